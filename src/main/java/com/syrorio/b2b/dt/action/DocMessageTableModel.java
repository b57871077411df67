package com.syrorio.b2b.dt.action;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Rows (vectors) of message, part, type and expression of a WSDL message table; only the
 * expression can be edited.
 */
public class DocMessageTableModel extends DefaultTableModel
{
	public DocMessageTableModel(GVWSDLMessageTable aTable, Vector aData, Vector aColumns)
	{
		super(aData, aColumns);
	}

	public boolean isCellEditable(int aiRow, int aiColumn)
	{
		// Columns are message, part, type and expression; only column 3, the expression, takes
		// edits.
		return aiColumn == 3;
	}
}
