package Table;

/**
 * An item of a Table. Its id is -1 until a table gives it one, and kept after that, so an item
 * keeps its id in every table it is added to.
 */
public class EMItem {
	int id = -1;

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
}
