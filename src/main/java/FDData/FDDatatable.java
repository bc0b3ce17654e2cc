/*
 * A Table subtype adding nothing; survey data rows are stored in it.
 */
package FDData;

import Table.Table;

public class FDDatatable extends Table {
}
