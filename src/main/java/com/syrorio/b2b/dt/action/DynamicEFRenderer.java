/*
 * One expression edit field draws every cell of the column: each call puts the cell's text into
 * the field's text area and returns that same field for the table to paint in the cell's place.
 */
package com.syrorio.b2b.dt.action;

import com.syrorio.b2b.dt.GVExpressionEditField;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the expression column of a WSDL message table as an expression edit field.
 */
public class DynamicEFRenderer implements TableCellRenderer
{
	private final GVExpressionEditField mField;

	public DynamicEFRenderer(GVWSDLMessageTable aTable, GVXComponentBaseWindow aFrame)
	{
		mField = new GVExpressionEditField(0, aFrame, "");
		mField.getTextArea().setBorder(null);
		mField.setBackground(Color.white);
	}

	public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean abSelected, boolean abFocus, int aiRow, int aiColumn)
	{
		// A null value shows as empty text.
		mField.getTextArea().setText(aValue == null ? "" : aValue.toString());
		return mField;
	}
}
