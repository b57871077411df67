/*
 * Panel that lists the parts of one WSDL message in a five-column table and hands the user's edits
 * back. labelPartsList sets the heading above the table. setupTableInfo replaces the rows with one
 * row per sampleDocInfo: a create flag, the part name, category, template and sample. The user
 * edits every column except the part name; the category editor is an editable combo box offering
 * DEFAULT_CATEGORY and the factory's XML categories. getSampleInfo then builds a new sampleDocInfo
 * from each row.
 */
package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the parts of one WSDL message: for each part, whether to create a template, and the
 * category, template and sample names to create it under.
 */
public class GVNewWSDLTemplate extends JPanel
{
	/**
	 * The first choice of the category editor; getSampleInfo returns it as text like any other
	 * category, so callers see it unless they test for it.
	 */
	public static final String DEFAULT_CATEGORY = "-- none selected --";

	/**
	 * Model column indices, in the order of the headers built in the constructor; the cell
	 * editors, the column widths and getSampleInfo all address columns through them.
	 */
	private static final int CREATE = 0, PART = 1, CATEGORY = 2, TEMPLATE = 3, SAMPLE = 4;

	/**
	 * A blank space rather than no text, so the label takes its line height before labelPartsList
	 * names a message.
	 */
	private final JLabel mLabel = new JLabel(" ");
	private final DefaultTableModel mModel;
	private final JTable mTable;

	public GVNewWSDLTemplate(GVFrame aFrame, String asResourceName, GNVXObjectFactory aFactory)
	{
		super(new BorderLayout());
		mModel = new DefaultTableModel(new Object[] {GVMessage.getMsg("wsdl.GVNewWSDLTemplate.Create"), GVMessage.getMsg("wsdl.GVNewWSDLTemplate.Part"),
			GVMessage.getMsg("wsdl.GVNewWSDLTemplate.Category"), GVMessage.getMsg("wsdl.GVNewWSDLTemplate.Template"), GVMessage.getMsg("wsdl.GVNewWSDLTemplate.Sample")}, 0)
		{
			// Declaring Boolean for the CREATE column makes JTable draw and edit it as a check
			// box.
			public Class getColumnClass(int aiCol)
			{
				return aiCol == CREATE ? Boolean.class : String.class;
			}

			// Only the part name is fixed; the create flag, category, template and sample can be
			// edited.
			public boolean isCellEditable(int aiRow, int aiCol)
			{
				return aiCol != PART;
			}
		};
		mTable = new JTable(mModel);
		GVComboBox lCategories = new GVComboBox();
		lCategories.addItem(DEFAULT_CATEGORY);
		// Without a factory the editor offers only DEFAULT_CATEGORY, though another name can still
		// be typed.
		if (aFactory != null)
			GVXObjectFactory.addXMLCatsToComboBox(lCategories, aFactory, false, false, false);
		lCategories.setEditable(true);
		mTable.getColumnModel().getColumn(CATEGORY).setCellEditor(new DefaultCellEditor(lCategories));
		mTable.getColumnModel().getColumn(CREATE).setMaxWidth(60);
		add(mLabel, BorderLayout.NORTH);
		add(new JScrollPane(mTable), BorderLayout.CENTER);
	}

	/** Names the message whose parts are listed. */
	public void labelPartsList(String asMessageName)
	{
		mLabel.setText(asMessageName);
	}

	/** Shows one row per part (sampleDocInfo), replacing the rows shown before. */
	public void setupTableInfo(Enumeration aInfos)
	{
		// Cancelling, not stopping, the running edit keeps its value from being written into a row
		// of the new list once the rows are replaced.
		if (mTable.isEditing())
			mTable.getCellEditor().cancelCellEditing();
		mModel.setRowCount(0);
		while (aInfos.hasMoreElements())
		{
			sampleDocInfo lInfo = (sampleDocInfo) aInfos.nextElement();
			mModel.addRow(new Object[] {Boolean.valueOf(lInfo.getCreateASample()), lInfo.getPartName(), lInfo.getCategory(), lInfo.getTemplate(), lInfo.getSample()});
		}
	}

	/** The rows as edited, one sampleDocInfo per part. */
	public Enumeration getSampleInfo()
	{
		// Stopping commits the value still being typed, so it appears in the returned infos.
		if (mTable.isEditing())
			mTable.getCellEditor().stopCellEditing();
		Vector lv = new Vector();
		for (int i = 0; i < mModel.getRowCount(); i++)
		{
			// The constructor takes part, sample, category, template, which is not the column
			// order.
			sampleDocInfo lInfo = new sampleDocInfo((String) mModel.getValueAt(i, PART), String.valueOf(mModel.getValueAt(i, SAMPLE)),
				String.valueOf(mModel.getValueAt(i, CATEGORY)), String.valueOf(mModel.getValueAt(i, TEMPLATE)));
			// Boolean.TRUE.equals counts a null or non-Boolean cell as false.
			lInfo.setCreateASample(Boolean.TRUE.equals(mModel.getValueAt(i, CREATE)));
			lv.addElement(lInfo);
		}
		return lv.elements();
	}
}
