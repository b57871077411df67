/*
 * Modal dialog that asks how to map a copybook and a document of the open component onto each
 * other. The constructor fills the copybook combo with the record object names of the handler's
 * ECI component. The document combo gets the component's input document 0, its output document and
 * its temporary documents. The category combo gets the project's XML categories. Choosing a
 * category refills the template combo. After the dialog closes, the caller checks isOK and reads
 * the choices through the getters; isNewCategory and isNewTemplate compare the typed names with
 * the lists loaded here.
 */
package com.syrorio.b2b.ee.common.cobol.dt;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVXObjectInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import java.awt.event.ActionListener;

/**
 * Asks how to map a copybook and a document of the component onto each other: which copybook,
 * which document, which way, and whether the document becomes an XML template (in which
 * category, under which name; a name or category not in the project is new).
 */
public class GVECIAutoXMLDialog extends GVStandardDialog
{
	private final GVComboBox mCopybook = new GVComboBox(), mDocument = new GVComboBox();
	private final GVComboBox mCategory = new GVComboBox(), mTemplate = new GVComboBox();
	/**
	 * Starts selected, so by default the document is mapped into the copybook; the ButtonGroup
	 * built in the constructor keeps exactly one of the two buttons selected.
	 */
	private final JRadioButton mToCopybook = new JRadioButton(GVMessage.getMsg("cobol.GVECIAutoXMLDialog.XMLToCopybook"), true);
	private final JRadioButton mToXML = new JRadioButton(GVMessage.getMsg("cobol.GVECIAutoXMLDialog.CopybookToXML"));
	private final GVCheckBox mCreateTemplate = new GVCheckBox(GVMessage.getMsg("cobol.GVECIAutoXMLDialog.CreateTemplate"));
	/**
	 * The category names as loaded, kept apart from the editable combo so that isNewCategory can
	 * test a typed name against them.
	 */
	private final Vector mCategories = new Vector();
	private boolean mbOK;

	public GVECIAutoXMLDialog(GVFrame aFrame, IGVCopybookHandler aHandler)
	{
		super(aFrame, GVMessage.getMsg("cobol.GVECIAutoXMLDialog.Title"), true);
		for (Enumeration e = aHandler.getECIComponent().getCopyBookList(); e.hasMoreElements();)
			mCopybook.addItem(((GNVCOBOLRecord) e.nextElement()).getCobolRecordObjName());
		GNVActionComponent lComp = aHandler.getOpenComponent();
		// The first two entries are input document 0 and the output document; the temporary
		// documents follow.
		mDocument.addItem(lComp.getInputDocument(0, true).getName());
		mDocument.addItem(lComp.getOutputDocument().getName());
		for (Enumeration e = lComp.getTempDocNames(); e.hasMoreElements();)
			mDocument.addItem(e.nextElement());
		for (Enumeration e = GVXObjectFactory.getXmlCategories(lComp.getGNVXObjectFactory()); e.hasMoreElements();)
			mCategories.addElement(((GNVXObjectInfo) e.nextElement()).getXObjectName());
		for (int i = 0; i < mCategories.size(); i++)
			mCategory.addItem(mCategories.elementAt(i));
		mCategory.setEditable(true);
		mTemplate.setEditable(true);
		// Each category choice, including a typed name confirmed in the editor, refills the
		// template list.
		mCategory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fillTemplates();
			}
		});
		// The listener is added after the categories, so this call fills the templates for the
		// initial category; without it the template combo would start empty.
		fillTemplates();
		ButtonGroup lWay = new ButtonGroup();
		lWay.add(mToCopybook);
		lWay.add(mToXML);
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		add(lPanel, "Copybook", mCopybook);
		add(lPanel, "Document", mDocument);
		lPanel.add(mToCopybook);
		lPanel.add(mToXML);
		lPanel.add(mCreateTemplate);
		// An empty label fills the second cell, so Category starts a new row of the two-column
		// grid.
		lPanel.add(new JLabel());
		add(lPanel, "Category", mCategory);
		add(lPanel, "Template", mTemplate);
		getContentPane().add(lPanel);
		setStandardBehavoir();
	}

	/**
	 * The label text is found under "cobol.GVECIAutoXMLDialog." plus the given key; the order of
	 * the calls decides the grid rows.
	 */
	private void add(JPanel aPanel, String asLabel, GVComboBox aBox)
	{
		aPanel.add(new JLabel(GVMessage.getMsg("cobol.GVECIAutoXMLDialog." + asLabel)));
		aPanel.add(aBox);
	}

	/** The templates of the chosen category. */
	private void fillTemplates()
	{
		mTemplate.removeAllItems();
		// {ANY} is always item 0, and isNewTemplate skips it by starting at index 1.
		mTemplate.addItem("{ANY}");
		// A new category gets only {ANY}, because there are no project templates to list for it.
		if (!isNewCategory())
			for (Enumeration e = GVXObjectFactory.getXMLDocList(getCategoryName(), GVXObjectFactory.getGNVXObjectFactory()); e.hasMoreElements();)
				mTemplate.addItem(((GNVXObjectInfo) e.nextElement()).getXObjectName());
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// OK only requires a selected copybook; if the component has no copybooks, nothing can be
		// selected and isOK stays false.
		mbOK = mCopybook.getSelectedItem() != null;
		setVisible(false);
	}

	public boolean isOK()
	{
		return mbOK;
	}

	public String getCopyBookName()
	{
		return (String) mCopybook.getSelectedItem();
	}

	/** Whether the document is mapped into the copybook (else the copybook into the document). */
	public boolean isInputMap()
	{
		return mToCopybook.isSelected();
	}

	public String getDocumentName()
	{
		return (String) mDocument.getSelectedItem();
	}

	public boolean getCreateXMLTemplate()
	{
		return mCreateTemplate.isSelected();
	}

	public String getCategoryName()
	{
		Object lItem = mCategory.getSelectedItem();
		// Trimmed, so a typed " Orders " counts as "Orders" in isNewCategory.
		return lItem == null ? "" : lItem.toString().trim();
	}

	public boolean isNewCategory()
	{
		// Vector.contains uses equals, so the match is exact and case-sensitive: "orders" is new
		// when only "Orders" was loaded.
		return !mCategories.contains(getCategoryName());
	}

	public String getTemplateName()
	{
		Object lItem = mTemplate.getSelectedItem();
		// With nothing selected the name is {ANY}, the same as the first item.
		return lItem == null ? "{ANY}" : lItem.toString().trim();
	}

	public boolean isNewTemplate()
	{
		// Starting at 1 skips {ANY}, so {ANY} itself reports true, as does any typed name not
		// listed. For example, with the items {ANY}, A and B, typing "B " trims to B and gives
		// false.
		for (int i = 1; i < mTemplate.getItemCount(); i++)
			if (mTemplate.getItemAt(i).equals(getTemplateName()))
				return false;
		return true;
	}
}
