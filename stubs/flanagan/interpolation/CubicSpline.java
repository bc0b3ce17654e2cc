package flanagan.interpolation;

import java.util.Arrays;

/**
 * A small stand-in written for this project for the outside interpolation library: a natural cubic
 * spline (zero second derivative at both ends) through points given in any x order.
 */
public class CubicSpline {

	double[] x;
	double[] y;
	double[] d2;

	public CubicSpline(double[] x, double[] y) {
		Integer[] order = new Integer[x.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (a, b) -> Double.compare(x[a], x[b]));
		// Sorted ascending; a repeated x keeps its first point only.
		int n = 0;
		this.x = new double[x.length];
		this.y = new double[x.length];
		for (int i : order) {
			if (n == 0 || x[i] != this.x[n - 1]) {
				this.x[n] = x[i];
				this.y[n] = y[i];
				n++;
			}
		}
		this.x = Arrays.copyOf(this.x, n);
		this.y = Arrays.copyOf(this.y, n);
		d2 = new double[n];
		// Tridiagonal solve for the inner second derivatives.
		double[] u = new double[n];
		for (int i = 1; i < n - 1; i++) {
			double sig = (this.x[i] - this.x[i - 1]) / (this.x[i + 1] - this.x[i - 1]);
			double p = sig * d2[i - 1] + 2;
			d2[i] = (sig - 1) / p;
			double slope = (this.y[i + 1] - this.y[i]) / (this.x[i + 1] - this.x[i]) - (this.y[i] - this.y[i - 1]) / (this.x[i] - this.x[i - 1]);
			u[i] = (6 * slope / (this.x[i + 1] - this.x[i - 1]) - sig * u[i - 1]) / p;
		}
		for (int i = n - 2; i > 0; i--) {
			d2[i] = d2[i] * d2[i + 1] + u[i];
		}
	}

	/**
	 * Throws IllegalArgumentException outside [min x, max x]. A single point gives its own value at
	 * its x only.
	 */
	public double interpolate(double xx) {
		int n = x.length;
		if (n == 0 || !(xx >= x[0] && xx <= x[n - 1])) {
			throw new IllegalArgumentException(xx + " is outside the spline's range " + Arrays.toString(getLimits()));
		}
		if (n == 1) {
			return y[0];
		}
		int lo = 0;
		int hi = n - 1;
		while (hi - lo > 1) {
			int mid = (lo + hi) / 2;
			if (x[mid] > xx) {
				hi = mid;
			}
			else {
				lo = mid;
			}
		}
		double h = x[hi] - x[lo];
		double a = (x[hi] - xx) / h;
		double b = (xx - x[lo]) / h;
		return a * y[lo] + b * y[hi] + ((a * a * a - a) * d2[lo] + (b * b * b - b) * d2[hi]) * h * h / 6;
	}

	/**
	 * {min x, max x}; NaN for both when there are no points.
	 */
	public double[] getLimits() {
		if (x.length == 0) {
			return new double[] {Double.NaN, Double.NaN};
		}
		return new double[] {x[0], x[x.length - 1]};
	}
}
