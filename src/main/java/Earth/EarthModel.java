package Earth;

import Table.EMItem;

import java.util.ArrayList;

/**
 * Layers from the sea surface down, the water first and the halfspace last, with the bodies in
 * them.
 */
public class EarthModel extends EMItem {
	ArrayList<Layer> layering = new ArrayList<Layer>();
	public ArrayList<EarthBody> bodies = new ArrayList<EarthBody>();

	public EarthModel(ArrayList<Layer> layering) {
		this.layering = layering;
	}

	public ArrayList<Layer> getLayering() {
		return layering;
	}
}
