/*
 * Modal dialog that edits the copybook search settings kept by an IGVCopybookHandler. The text
 * field and check boxes start from the handler's current values. OK writes all five settings back
 * and hides the dialog. The caller then asks isOK whether there is any text to search for.
 */
package com.syrorio.b2b.ee.common.cobol.dt;

import com.syrorio.b2b.dt.GVCheckBox;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks what to find in a copybook tree: the text, whether in the field structure and/or the
 * data, ignoring case, as a whole word. OK stores the settings in the handler.
 */
public class GVCopybookSearchDialog extends GVStandardDialog
{
	private final IGVCopybookHandler mHandler;
	private final GVTextField mText;
	private final GVCheckBox mStructure, mData, mIgnoreCase, mWholeWord;
	/**
	 * Stays false unless OK is pressed while the text field holds at least one character.
	 */
	private boolean mbOK;

	public GVCopybookSearchDialog(GVFrame aFrame, IGVCopybookHandler aHandler)
	{
		super(aFrame, GVMessage.getMsg("cobol.GVCopybookSearchDialog.Title"), true);
		mHandler = aHandler;
		mText = new GVTextField(aHandler.getSearchText(), 24);
		mStructure = new GVCheckBox(GVMessage.getMsg("cobol.GVCopybookSearchDialog.Structure"), aHandler.isSearchStructure());
		mData = new GVCheckBox(GVMessage.getMsg("cobol.GVCopybookSearchDialog.Data"), aHandler.isSearchData());
		mIgnoreCase = new GVCheckBox(GVMessage.getMsg("cobol.GVCopybookSearchDialog.IgnoreCase"), aHandler.isIgnoreCase());
		mWholeWord = new GVCheckBox(GVMessage.getMsg("cobol.GVCopybookSearchDialog.WholeWord"), aHandler.isWholeWord());
		// Two columns: the Find label and the text field on the first row, then the four check
		// boxes two per row.
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 6, 4));
		lPanel.add(new JLabel(GVMessage.getMsg("cobol.GVCopybookSearchDialog.Find")));
		lPanel.add(mText);
		lPanel.add(mStructure);
		lPanel.add(mData);
		lPanel.add(mIgnoreCase);
		lPanel.add(mWholeWord);
		getContentPane().add(lPanel);
		setFocus(mText);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// The settings are stored even when the text is empty. For example, pressing OK with no
		// text keeps the ticked boxes in the handler, while isOK returns false, so no search
		// should follow.
		mHandler.setSearchText(mText.getText());
		mHandler.setSearchStructure(mStructure.isSelected());
		mHandler.setSearchData(mData.isSelected());
		mHandler.setIgnoreCase(mIgnoreCase.isSelected());
		mHandler.setWholeWord(mWholeWord.isSelected());
		mbOK = mText.getText().length() > 0;
		setVisible(false);
	}

	public boolean isOK()
	{
		return mbOK;
	}
}
