package FDData;

import Table.EMItem;

/**
 * One frequency-domain datum: the field at a receiver from a transmitter at one frequency over one
 * earth model, each named by its id.
 */
public class FDDatatype extends EMItem {
	public int recID;
	public int transID;
	public int freqAmpID;
	public int earthID;
	public Field field = new Field();

	public FDDatatype(int recID, int transID, int freqAmpID, int earthID) {
		this.recID = recID;
		this.transID = transID;
		this.freqAmpID = freqAmpID;
		this.earthID = earthID;
	}

	public class Field {
		public EHVector primary;
	}
}
