/*
 * The tables one loaded survey is held in, each starting empty.
 */
package Survey;

import FDData.FDDatatable;

import Table.Table;

public class Survey {
	public Table waveformTable = new Table();
	public Table transmitterTable = new Table();
	public Table receiverTable = new Table();
	public Table earthTable = new Table();
	public FDDatatable dataTable = new FDDatatable();
}
