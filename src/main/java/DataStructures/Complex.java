/*
 * Complex numbers whose operations each return a new Complex and leave both operands unchanged;
 * arg is in radians from -π to π.
 */
package DataStructures;

public class Complex {
	double re;
	double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public double getReal() {
		return re;
	}

	public double getImag() {
		return im;
	}

	/**
	 * Math.hypot avoids the overflow that re * re + im * im could reach for large parts.
	 */
	public double abs() {
		return Math.hypot(re, im);
	}

	public double arg() {
		return Math.atan2(im, re);
	}

	public Complex add(Complex c) {
		return new Complex(re + c.re, im + c.im);
	}

	public Complex multiply(Complex c) {
		return new Complex(re * c.re - im * c.im, re * c.im + im * c.re);
	}

	public Complex multiply(double d) {
		return new Complex(re * d, im * d);
	}

	public Complex conjugate() {
		return new Complex(re, -im);
	}
}
