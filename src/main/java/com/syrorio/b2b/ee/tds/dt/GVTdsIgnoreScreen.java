/*
 * A modal dialog over two stores the caller owns: a property Hashtable for TN3270E settings and a
 * connection table variable of system-screen rows, each a screen and a key. The constructor copies
 * both into check boxes, a text field and a table model, and OK copies them back, rebuilding the
 * table variable from scratch. The TN3270E panel is shown only for the TN3270 connection type.
 * When the dialog is not editable, every input and OK are disabled, so nothing is written back.
 */
package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.connection.GNVConnectionPropertyInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import java.awt.event.ActionListener;

/**
 * The advanced settings of a 3270 connection: TN3270E with its resource (device) name, and the
 * system screens a session skips (a screen matching the expression gets the attention key).
 */
public class GVTdsIgnoreScreen extends GVStandardDialog
{
	/**
	 * These are the variable names of each table row, read in the constructor and written on OK.
	 */
	private static final String SCREEN = "systemScreen", KEY = "attnKey";

	private final Hashtable mProps;
	private final GNVConnectionTableVar mScreens;
	private final GVCheckBox mEnable = new GVCheckBox(GVTdsMessage.getMsg("GVTdsIgnoreScreen.EnableTN3270E"));
	private final GVCheckBox mExpression = new GVCheckBox(GVTdsMessage.getMsg("GVTdsIgnoreScreen.Expression"));
	private final GVTextField mResource = new GVTextField();
	private final DefaultTableModel mModel = new DefaultTableModel(new Object[] {GVTdsMessage.getMsg("GVTdsIgnoreScreen.Screen"),
		GVTdsMessage.getMsg("GVTdsIgnoreScreen.Key")}, 0);
	private final JTable mTable = new JTable(mModel);

	GVTdsIgnoreScreen(GVFrame aFrame, Hashtable aProps, GNVConnectionTableVar aScreens, String[] asKeys, boolean abEditable)
	{
		super(aFrame, GVTdsMessage.getMsg("GVTdsIgnoreScreen.Title"), true);
		mProps = aProps;
		mScreens = aScreens;
		// This is an exact, case-sensitive match. For other types the TN3270E panel is hidden, but
		// OK still writes its values.
		boolean lbTN3270 = "TN3270 Connection".equals(aProps.get(GV3270ConnectionProperties.CONNECTION_TYPE));
		// Boolean properties are kept as strings. equalsIgnoreCase also accepts TRUE or True, and
		// a missing value leaves the box cleared.
		mEnable.setSelected("true".equalsIgnoreCase((String) aProps.get("Enable TN3270E")));
		mResource.setText((String) aProps.get("Resource Name"));
		mExpression.setSelected("true".equalsIgnoreCase((String) aProps.get(GV3270ConnectionProperties.IS_EXPRESSION)));
		JPanel lTN = new JPanel(new GridLayout(0, 2, 5, 3));
		lTN.setBorder(BorderFactory.createTitledBorder("TN3270E"));
		lTN.add(mEnable);
		lTN.add(new JLabel());
		lTN.add(new JLabel(GVTdsMessage.getMsg("GVTdsIgnoreScreen.ResourceName")));
		lTN.add(mResource);
		lTN.add(mExpression);
		// A null table variable gives an empty table, and OK then writes no rows back.
		for (int i = 0; aScreens != null && i < aScreens.getRowCount(); i++)
			mModel.addRow(new Object[] {aScreens.getUnevaluatedVar(i, SCREEN), aScreens.getUnevaluatedVar(i, KEY)});
		GVComboBox lKeys = new GVComboBox(new javax.swing.DefaultComboBoxModel(asKeys));
		// The key column is edited through a combo box of the keys passed in.
		mTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(lKeys));
		JPanel lScreens = new JPanel(new BorderLayout());
		lScreens.setBorder(BorderFactory.createTitledBorder(GVTdsMessage.getMsg("GVTdsIgnoreScreen.SystemScreens")));
		JScrollPane lScroll = new JScrollPane(mTable);
		lScroll.setPreferredSize(new Dimension(380, 120));
		lScreens.add(lScroll, BorderLayout.CENTER);
		JPanel lRowButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton lAdd = new JButton(GVTdsMessage.getMsg("GVTdsIgnoreScreen.Add"));
		JButton lRemove = new JButton(GVTdsMessage.getMsg("GVTdsIgnoreScreen.Remove"));
		lAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new row starts with blank screen text and the first allowed key, or a blank
				// key when none are given.
				mModel.addRow(new Object[] {"", asKeys.length > 0 ? asKeys[0] : ""});
			}
		});
		lRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// getSelectedRow returns -1 when no row is selected, so Remove then does nothing.
				if (mTable.getSelectedRow() >= 0)
					mModel.removeRow(mTable.getSelectedRow());
			}
		});
		lRowButtons.add(lAdd);
		lRowButtons.add(lRemove);
		lScreens.add(lRowButtons, BorderLayout.SOUTH);
		JPanel lPanel = new JPanel(new BorderLayout());
		lPanel.add(lTN, BorderLayout.NORTH);
		lPanel.add(lScreens, BorderLayout.CENTER);
		getContentPane().add(lPanel);
		lTN.setVisible(lbTN3270);
		// In read-only mode every input and both row buttons are disabled, and OK is disabled
		// below.
		for (java.awt.Component c : new java.awt.Component[] {mEnable, mResource, mExpression, mTable, lAdd, lRemove})
			c.setEnabled(abEditable);
		mOK.setEnabled(abEditable);
		setStandardBehavoir();
	}

	/** Shows the settings; when editable, OK writes them back into aProps and aScreens. */
	public static void showAdvancedDialog(GVFrame aFrame, Hashtable aProps, GNVConnectionTableVar aScreens, String[] asKeys, boolean abEditable)
	{
		GVTdsIgnoreScreen lDialog = new GVTdsIgnoreScreen(aFrame, aProps, aScreens, asKeys, abEditable);
		// A modal setVisible blocks until the dialog is hidden; the results land in aProps and
		// aScreens, not in a return value.
		lDialog.setVisible(true);
		lDialog.dispose();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// Commits a cell still being edited; otherwise the last typed value would be missing from
		// the model.
		if (mTable.isEditing())
			mTable.getCellEditor().stopCellEditing();
		mProps.put("Enable TN3270E", Boolean.toString(mEnable.isSelected()));
		mProps.put("Resource Name", mResource.getText());
		mProps.put(GV3270ConnectionProperties.IS_EXPRESSION, Boolean.toString(mExpression.isSelected()));
		if (mScreens != null)
		{
			// Clearing first makes removed rows disappear: with three stored rows and two left in
			// the table, the variable ends with rows 0 and 1 only.
			mScreens.clear();
			for (int i = 0; i < mModel.getRowCount(); i++)
			{
				mScreens.setVar(i, new GNVConnectionPropertyInfo(SCREEN, true), String.valueOf(mModel.getValueAt(i, 0)));
				mScreens.setVar(i, new GNVConnectionPropertyInfo(KEY, false), String.valueOf(mModel.getValueAt(i, 1)));
			}
		}
		setVisible(false);
	}
}
