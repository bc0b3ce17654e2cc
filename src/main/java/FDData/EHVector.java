/*
 * The electric (E) and magnetic (H) field vectors of one datum.
 */
package FDData;

public class EHVector {
	public FDVector E;
	public FDVector H;

	public EHVector(FDVector E, FDVector H) {
		this.E = E;
		this.H = H;
	}
}
