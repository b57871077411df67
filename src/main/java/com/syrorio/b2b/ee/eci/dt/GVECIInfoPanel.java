/*
 * Builds a label and a combo box listing the component's copybook names, preselects the default
 * one, and maps the chosen name back to its record on request.
 */
package com.syrorio.b2b.ee.eci.dt;

import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.ee.common.cobol.rt.GNVCOBOLRecord;
import com.syrorio.b2b.ee.common.cobol.rt.GNVECIComponent;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses which copybook of the component the window shows; the default copybook first.
 */
public class GVECIInfoPanel extends JPanel
{
	private final GNVECIComponent mComponent;
	private final GVComboBox mCopybook = new GVComboBox();

	public GVECIInfoPanel(GNVECIComponent aComponent)
	{
		// A 6-pixel horizontal gap separates the label on the west side from the combo box, which
		// goes in the centre and takes the remaining width.
		super(new BorderLayout(6, 0));
		mComponent = aComponent;
		for (Enumeration e = aComponent.getCopyBookList(); e.hasMoreElements();)
		{
			GNVCOBOLRecord lRecord = (GNVCOBOLRecord) e.nextElement();
			mCopybook.addItem(lRecord.getCobolRecordObjName());
			// If several records are marked default, the last one in list order stays selected.
			if (lRecord.isDefault())
				mCopybook.setSelectedItem(lRecord.getCobolRecordObjName());
		}
		add(new JLabel(GVMessage.getMsg("eci.GVECIInfoPanel.Copybook")), BorderLayout.WEST);
		add(mCopybook);
	}

	public GVComboBox getCopybook()
	{
		return mCopybook;
	}

	public GNVCOBOLRecord getSelectedRecord()
	{
		// The lookup goes by name, so the result is whatever record findCopyBookByName matches for
		// the selected text.
		return mComponent.findCopyBookByName((String) mCopybook.getSelectedItem());
	}
}
