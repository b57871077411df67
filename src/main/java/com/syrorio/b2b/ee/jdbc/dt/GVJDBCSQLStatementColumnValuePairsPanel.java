package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVTable;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.event.TableModelListener;
import javax.swing.event.TableModelEvent;

/**
 * The columns an INSERT or UPDATE statement sets and the expressions of their values; an
 * edited value goes into the statement.
 */
public class GVJDBCSQLStatementColumnValuePairsPanel extends JPanel
{
	public GVJDBCSQLStatementColumnValuePairsPanel(GVJDBCComponentWindow aWindow, GNVJDBCStatementAction aStatement)
	{
		super(new BorderLayout());
		// The listener below writes edits straight into this Hashtable.
		final Hashtable lPairs = aStatement.getColumnValuePairs();
		final DefaultTableModel lModel = new DefaultTableModel(new Object[] {GVJDBCMessage.getMsg("GVJDBCPanel.Column"),
			GVJDBCMessage.getMsg("GVJDBCPanel.Value")}, 0)
		{
			public boolean isCellEditable(int aiRow, int aiColumn)
			{
				// Only values can be edited. Column names are the map keys, and renaming one would
				// leave the old key behind.
				return aiColumn == 1;
			}
		};
		// Rows come in Hashtable key order, which need not match the statement's column order.
		for (Enumeration e = lPairs.keys(); e.hasMoreElements();)
		{
			Object lColumn = e.nextElement();
			lModel.addRow(new Object[] {lColumn, lPairs.get(lColumn)});
		}
		lModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				// Header-row events have a first row of -1 and are skipped.
				for (int i = e.getFirstRow(); i >= 0 && i <= e.getLastRow(); i++)
					lPairs.put(lModel.getValueAt(i, 0), lModel.getValueAt(i, 1));
			}
		});
		GVTable lTable = new GVTable();
		lTable.setModel(lModel);
		add(new JScrollPane(lTable));
	}
}
