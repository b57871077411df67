/*
 * Edits the first INTO entry of the owning panel's current statement: refreshPanel copies that
 * entry into the fields, and saveComponentInfo replaces the statement's whole INTO list with one
 * entry built from them. Clicking the stored procedure box makes the SQL text panel refresh its
 * panels.
 */
package com.syrorio.b2b.ee.jdbc.dt;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCInto;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;

import java.awt.GridLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Where a custom statement's result goes: the document and the path of its rows, and whether
 * the statement is a stored procedure call whose parameters are mapped.
 */
public class GVJDBCMappingPanel extends JPanel
{
	private GVJDBCPanel mPanel;
	private final GVTextField mContext = new GVTextField();
	private final GVTextField mResult = new GVTextField();
	private final GVCheckBox mStoredProcedure = new GVCheckBox(GVJDBCMessage.getMsg("GVJDBCMappingPanel.StoredProcedure"));

	public GVJDBCMappingPanel(GVJDBCPanel aPanel)
	{
		super(new GridLayout(0, 2, 6, 6));
		mPanel = aPanel;
		add(new JLabel(GVJDBCMessage.getMsg("GVJDBCMappingPanel.Document")));
		add(mContext);
		add(new JLabel(GVJDBCMessage.getMsg("GVJDBCMappingPanel.Result")));
		add(mResult);
		add(mStoredProcedure);
		mStoredProcedure.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				mPanel.getSQLTextPanel().refreshPanels();
			}
		});
		refreshPanel();
	}

	/** Shows the mapping of the current statement. */
	public void refreshPanel()
	{
		GNVJDBCStatementAction lStmt = mPanel.getCurrentStatement();
		Enumeration e = lStmt == null ? null : lStmt.getIntoList();
		// Only the first INTO entry is shown; with no statement or no entries the fields show
		// "Output" and an empty path, and with no statement the box is unchecked.
		GNVJDBCInto lInto = e != null && e.hasMoreElements() ? (GNVJDBCInto) e.nextElement() : null;
		mContext.setText(lInto == null ? "Output" : lInto.getContext());
		mResult.setText(lInto == null ? "" : lInto.getOutputExpr());
		mStoredProcedure.setSelected(lStmt != null && lStmt.isSPMapSelected());
	}

	/** Writes the mapping into the current statement. */
	public void saveComponentInfo()
	{
		GNVJDBCStatementAction lStmt = mPanel.getCurrentStatement();
		lStmt.setSPMapSelected(mStoredProcedure.isSelected());
		// Every other INTO entry is dropped; unlike refreshPanel, this needs a current statement.
		lStmt.clearIntoList();
		lStmt.addToIntoList(mContext.getText(), mResult.getText(), false);
	}

	public GVCheckBox getStoredProcedureCheckBox()
	{
		return mStoredProcedure;
	}

	public void dispose()
	{
		// Drops the owning panel, so refreshPanel, saveComponentInfo and the box's listener must
		// not run after this.
		mPanel = null;
	}
}
