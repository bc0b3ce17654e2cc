package FDData;

import Table.Table_2;

public class FDDatatable extends Table_2 {
}
