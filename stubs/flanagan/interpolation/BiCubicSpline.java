package flanagan.interpolation;

/**
 * A small stand-in written for this project for the outside interpolation library: natural cubic
 * splines along x2 for each x1 row, then along x1 through their values. Axes may be in any order;
 * a point outside either axis's range throws IllegalArgumentException.
 */
public class BiCubicSpline {

	double[] x1;
	CubicSpline[] rows;

	/**
	 * y[i][j] is the value at x1[i], x2[j].
	 */
	public BiCubicSpline(double[] x1, double[] x2, double[][] y) {
		this.x1 = x1;
		rows = new CubicSpline[x1.length];
		for (int i = 0; i < x1.length; i++) {
			rows[i] = new CubicSpline(x2, y[i]);
		}
	}

	public double interpolate(double xx1, double xx2) {
		double[] column = new double[rows.length];
		for (int i = 0; i < rows.length; i++) {
			column[i] = rows[i].interpolate(xx2);
		}
		return new CubicSpline(x1, column).interpolate(xx1);
	}
}
