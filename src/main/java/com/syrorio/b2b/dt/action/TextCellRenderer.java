package com.syrorio.b2b.dt.action;

import java.awt.Color;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the read-only text columns of a WSDL message table, greyed.
 */
public class TextCellRenderer extends DefaultTableCellRenderer
{
	public TextCellRenderer(GVWSDLMessageTable aTable)
	{
		setForeground(Color.darkGray);
		// The table's background is taken once; later changes to it are not followed.
		setBackground(aTable.getBackground());
	}
}
