/*
 * One earth layer: its thickness, its resistivity and whether it is the halfspace; only the
 * thickness can be changed after construction.
 */
package Earth;

public class Layer {
	double thickness;
	double resistivity;
	boolean halfspace;

	public Layer(double thickness, double resistivity, boolean halfspace) {
		this.thickness = thickness;
		this.resistivity = resistivity;
		this.halfspace = halfspace;
	}

	public double getResistivity() {
		return resistivity;
	}

	public double getThickness() {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	public boolean isHalfspace() {
		return halfspace;
	}
}
