/*
 * Checks the ids a Table returns: an item keeps its id across tables and on repeated adds, and a
 * new item gets the lowest id not yet used there.
 */
package Table;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TableTest {

	@Test
	void itemsKeepTheirIdsAcrossTablesWithoutDuplicates() {
		Table first = new Table();
		EMItem a = new EMItem();
		EMItem b = new EMItem();
		assertEquals(0, first.addItem(a));
		assertEquals(1, first.addItem(b));

		Table second = new Table();
		// b keeps id 1 in the second table; adding it again returns 1 without a second entry, so
		// the size is 3.
		assertEquals(1, second.addItem(b));
		assertEquals(1, second.addItem(b));
		EMItem c = new EMItem();
		assertEquals(0, second.addItem(c));
		assertEquals(2, second.addItem(new EMItem()));
		assertSame(b, second.getItem(1));
		assertEquals(3, second.getAllItems().size());
		assertSame(c, second.getAllItems().get(0));
	}
}
