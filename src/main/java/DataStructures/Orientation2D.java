/*
 * A pair of angles, which the constructor takes declination first.
 */
package DataStructures;

public class Orientation2D {
	public double declination;
	public double inclination;

	public Orientation2D(double declination, double inclination) {
		this.declination = declination;
		this.inclination = inclination;
	}
}
