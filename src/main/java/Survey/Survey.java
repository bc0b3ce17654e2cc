package Survey;

import FDData.FDDatatable;

import Table.Table_2;

public class Survey {
	public Table_2 waveformTable = new Table_2();
	public Table_2 transmitterTable = new Table_2();
	public Table_2 receiverTable = new Table_2();
	public Table_2 earthTable = new Table_2();
	public FDDatatable dataTable = new FDDatatable();
}
