package Earth;

import DataStructures.Point3D;

/**
 * A box of one resistivity: centred on centreX, centreY, spanning topZ down to topZ - height, with
 * dimension holding its length (x), width (y) and height (z).
 */
public class EarthBody {
	public double centreX;
	public double centreY;
	public double topZ;
	public Point3D dimension;
	double resistivity;

	public EarthBody(double centreX, double centreY, double topZ, Point3D dimension, double resistivity) {
		this.centreX = centreX;
		this.centreY = centreY;
		this.topZ = topZ;
		this.dimension = dimension;
		this.resistivity = resistivity;
	}

	public double getResistivity() {
		return resistivity;
	}

	@Override
	public String toString() {
		return "Body at (" + centreX + ", " + centreY + ", " + topZ + ") size " + dimension + ", " + resistivity + " Ohm m";
	}
}
