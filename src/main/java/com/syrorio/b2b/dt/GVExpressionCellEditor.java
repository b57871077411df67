package com.syrorio.b2b.dt;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Table cell editor of an expression: the cell is edited in an expression edit field.
 */
public class GVExpressionCellEditor extends DefaultCellEditor
{
	private final GVExpressionEditField mField;

	public GVExpressionCellEditor(GVExpressionEditField aField)
	{
		// This text field only satisfies the superclass. Editing happens in mField, which both
		// methods below use.
		super(new JTextField());
		mField = aField;
	}

	public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean abSelected, int aiRow, int aiColumn)
	{
		// A null cell value starts the editor empty.
		mField.getTextArea().setText(aValue == null ? "" : aValue.toString());
		return mField;
	}

	public Object getCellEditorValue()
	{
		return mField.getTextArea().getText();
	}
}
