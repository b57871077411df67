package com.syrorio.b2b.ee.jdbc.dt;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The columns of the current statement's table, those the statement selects checked; checking
 * one changes the statement's selection.
 */
public class GVJDBCSelectColumnsPanel extends JPanel
{
	public GVJDBCSelectColumnsPanel(final GVJDBCComponentWindow aWindow)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// With no statement or no table, the panel stays empty.
		if (aWindow.getCurrentStatement() == null || aWindow.getCurrentStatement().getTableName() == null)
			return;
		final Vector lSelected = aWindow.getCurrentStatement().getSelectionColumnsVector();
		GVJDBCTableDataHelper lHelper = aWindow.getDataHelper();
		for (Enumeration e = lHelper.getColumnList(lHelper.getTableName(aWindow.getCurrentStatement().getTableName())).elements(); e.hasMoreElements();)
		{
			String lsColumn = ((GVJDBCTableDataHelper.GNVColumnInfoDetail) e.nextElement()).getColumnName();
			// Columns come as TABLE.COLUMN. Only the part after the last dot is shown and kept in
			// the selection: ORDERS.ID gives ID.
			final String lsName = lsColumn.substring(lsColumn.lastIndexOf('.') + 1);
			// Starts checked when the statement's selection already holds the name.
			final JCheckBox lBox = new JCheckBox(lsName, lSelected.contains(lsName));
			lBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					// Changes the statement's selection vector directly. Unchecking removes only
					// the first equal name.
					if (lBox.isSelected())
						lSelected.addElement(lsName);
					else
						lSelected.removeElement(lsName);
				}
			});
			add(lBox);
		}
	}
}
