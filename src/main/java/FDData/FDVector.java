/*
 * The three complex components, x, y and z, of one field vector.
 */
package FDData;

import DataStructures.Complex;

public class FDVector {
	public Complex x;
	public Complex y;
	public Complex z;

	public FDVector(Complex x, Complex y, Complex z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
