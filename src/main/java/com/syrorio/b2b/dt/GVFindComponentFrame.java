package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.rt.GNVXObjectInfo;

import java.awt.BorderLayout;
import java.util.Enumeration;

/**
 * Finds the project's xObjects whose name contains a text, of one type or of all; the results
 * go to the Find tab of the main frame (into the dialog when there is no main frame), where a
 * double click or Tools, Next Occurrence opens them.
 */
public class GVFindComponentFrame extends GVFormDialog
{
	/**
	 * Only one dialog is kept. It is rebuilt when a different frame asks for it.
	 */
	private static GVFindComponentFrame sFindFrame;

	protected GVTextField mText = new GVTextField("", 25);
	protected GVComboBox mType = new GVComboBox();
	protected GVExplorerDetail mResults;

	public static GVFindComponentFrame getFindFrame(GVFrame aFrame)
	{
		if (sFindFrame == null || sFindFrame.getFrame() != aFrame)
			sFindFrame = new GVFindComponentFrame(aFrame);
		return sFindFrame;
	}

	protected GVFindComponentFrame(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVFindComponentFrame.Find_xObjects"));
		setModal(false);
		// Index 0 is "All types" and the xObject types follow from index 1, which accept() relies
		// on.
		mType.addItem(GVMessage.getMsg("GVFindComponentFrame.All_types"));
		String[] lsTypes = GVXObjectFactory.getXObjectDisplayNameList(null);
		for (int i = 0; i < lsTypes.length; i++)
			mType.addItem(lsTypes[i]);
		addField(GVMessage.getMsg("GVFindComponentFrame.Name_contains"), mText);
		addField(GVMessage.getMsg("GVOpenComponent.Type"), mType);
		setStandardBehavoir();
		setButtonText(mOK.getText(), GVMessage.getMsg("Find"));
		setFocus(mText);
	}

	/** Searches, and shows the results. The dialog stays open. */
	protected boolean accept()
	{
		// Empty text matches every name, since indexOf("") is 0.
		String lsText = mText.getText().trim().toLowerCase();
		GVExplorerDetail lResults = new GVExplorerDetail();
		// Starts at 1 to skip "All types". With that entry selected every type is searched,
		// otherwise only the selected one.
		for (int i = 1; i < mType.getItemCount(); i++)
		{
			String lsType = (String) mType.getItemAt(i);
			if (mType.getSelectedIndex() != 0 && mType.getSelectedIndex() != i)
				continue;
			for (Enumeration e = GVXObjectFactory.getComponentList(lsType); e.hasMoreElements();)
			{
				String lsName = ((GNVXObjectInfo) e.nextElement()).getXObjectName();
				if (lsName.toLowerCase().indexOf(lsText) >= 0)
					lResults.getIconPanel().addExplorerObject(new FoundObject(getFrame(), lsType, lsName));
			}
		}
		// With a main frame the results go to its output tabs, otherwise they go into this dialog.
		if (GVExplorerFrame.isMDI())
		{
			GVTabbedPane lPane = GVMainFrame.getMainFrame().getOutputTabPane();
			// An earlier Find tab is removed, so only the latest results are shown.
			int i = lPane.indexOfTab(GVMessage.getMsg("Find"));
			if (i >= 0)
				lPane.remove(i);
			lPane.addTab(GVMessage.getMsg("Find"), lResults);
			lPane.setSelectedComponent(lResults);
		}
		else
		{
			// The previous results are replaced, and pack() resizes the dialog to fit the new
			// ones.
			if (mResults != null)
				getContentPane().remove(mResults);
			mResults = lResults;
			mResults.setPreferredSize(new java.awt.Dimension(400, 150));
			getContentPane().add(mResults, BorderLayout.NORTH);
			pack();
		}
		// The status bar shows how many xObjects were found.
		getFrame().setStatusBar(new GVMessage("dt001936", new Object[] {String.valueOf(lResults.getIconPanel().getExplorerIcons().size())}).getText());
		// Returning false keeps the dialog open for another search.
		return false;
	}

	/** An xObject found: opening it opens its window. */
	static class FoundObject implements IGVExplorerObject
	{
		final GVFrame mFrame;
		final String msType;
		final String msName;

		FoundObject(GVFrame aFrame, String asType, String asName)
		{
			mFrame = aFrame;
			msType = asType;
			msName = asName;
		}

		public String getName()
		{
			return msName;
		}

		public void open() throws GVException
		{
			GVXObjectFactory.createWindowForGemComponent(mFrame, msType, msName);
		}
	}
}
