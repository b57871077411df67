package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The WHERE clause of a statement built from its table, as the statement makes it of its
 * conditions.
 */
public class GVJDBCSQLWhereClausePanel extends JPanel
{
	public GVJDBCSQLWhereClausePanel(GVJDBCComponentWindow aWindow, GNVJDBCStatementAction aStatement)
	{
		super(new BorderLayout());
		// The label shows the statement's table name.
		add(new JLabel(aStatement.getTableName()), BorderLayout.NORTH);
		GVTextArea lText = new GVTextArea();
		// Read-only: the clause is shown as the statement builds it, not edited here.
		lText.setEditable(false);
		lText.setLineWrap(true);
		// With no where group, the text stays empty.
		if (aStatement.getWhereGroupClause() != null)
			lText.setText(aStatement.getWhereGroupClause().getWhereClause(false));
		add(new JScrollPane(lText));
	}
}
