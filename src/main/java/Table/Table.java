package Table;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Items by id, in id order.
 */
public class Table {
	TreeMap<Integer, EMItem> items = new TreeMap<Integer, EMItem>();
	int nextID = 0;

	/**
	 * An item without an id gets the next free one; an item that has one keeps it and replaces
	 * whatever the table held under that id. Returns the id, or -1 for null.
	 */
	public int addItem(EMItem item) {
		if (item == null) {
			return -1;
		}
		if (item.getID() < 0) {
			while (items.containsKey(nextID)) {
				nextID++;
			}
			item.setID(nextID);
		}
		items.put(item.getID(), item);
		return item.getID();
	}

	public EMItem getItem(int id) {
		return items.get(id);
	}

	public ArrayList<EMItem> getAllItems() {
		return new ArrayList<EMItem>(items.values());
	}
}
