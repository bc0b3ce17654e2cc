package DataStructures;

/**
 * A position in metres, z negative downwards from the sea surface.
 */
public class Point3D {
	double x;
	double y;
	double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	/**
	 * The point turned about centre by o.declination radians in the x-y plane; z is kept.
	 */
	public Point3D rotateAroundPoint(Point3D centre, Orientation2D o) {
		double cos = Math.cos(o.declination);
		double sin = Math.sin(o.declination);
		double dx = x - centre.x;
		double dy = y - centre.y;
		return new Point3D(centre.x + dx * cos - dy * sin, centre.y + dx * sin + dy * cos, z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
