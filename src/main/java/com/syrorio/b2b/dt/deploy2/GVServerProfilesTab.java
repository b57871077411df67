/*
 * Lists the server profile names in a scrolling list, with New, Edit and Delete buttons beside it.
 * New and Edit open a GVServerProfileDialog, which saves its own changes. Delete asks for
 * confirmation, removes the profile and saves. Each action ends by reloading the names from the
 * profile manager.
 */
package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The page of the server profiles: they are listed, and made, edited and deleted in place.
 */
public class GVServerProfilesTab extends JPanel
{
	protected GVFrame mFrame;
	protected JList mProfiles = new JList();

	public GVServerProfilesTab(GVFrame aFrame)
	{
		super(new BorderLayout(5, 5));
		mFrame = aFrame;
		add(new JScrollPane(mProfiles));
		JPanel lButtons = new JPanel(new GridLayout(0, 1, 0, 5));
		GVButton lNew = new GVButton(new GVDeployMessage("dtDEPLOYMENT000706").getText());
		GVButton lEdit = new GVButton(new GVDeployMessage("dtDEPLOYMENT000707").getText());
		GVButton lDelete = new GVButton(new GVDeployMessage("dtDEPLOYMENT000708").getText());
		lNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				edit(null);
			}
		});
		lEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With nothing selected getSelectedValue is null, and edit(null) then opens the
				// dialog for a new profile.
				edit((String) mProfiles.getSelectedValue());
			}
		});
		lDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				delete((String) mProfiles.getSelectedValue());
			}
		});
		lButtons.add(lNew);
		lButtons.add(lEdit);
		lButtons.add(lDelete);
		JPanel lEast = new JPanel(new BorderLayout());
		// Putting the button grid at NORTH keeps the buttons at their natural height at the top.
		lEast.add(lButtons, BorderLayout.NORTH);
		add(lEast, BorderLayout.EAST);
		refresh();
	}

	protected void refresh()
	{
		mProfiles.setListData(new Vector(AgoProfileManager.getInstance().getServerProfileNames()));
	}

	/** Edits the named profile, or makes a new one for null. */
	protected void edit(String asProfile)
	{
		// A null profile gets the new-profile title, and a name gets the edit title.
		GVServerProfileDialog lDialog = new GVServerProfileDialog(mFrame, new GVDeployMessage(asProfile == null ? "dtDEPLOYMENT000800" : "dtDEPLOYMENT000801"));
		if (asProfile != null)
			lDialog.editProfile(AgoProfileManager.getInstance().getServerProfileProps(asProfile));
		lDialog.setVisible(true);
		lDialog.dispose();
		// Refreshes whether the dialog was confirmed or cancelled, since a save may have added or
		// renamed a profile.
		refresh();
	}

	protected void delete(String asProfile)
	{
		// With no selection this returns without asking; otherwise any answer but Yes stops the
		// delete.
		if (asProfile == null || GVOptionPane.showConfirmDialog(this, new GVDeployMessage("dtDEPLOYMENT000716", new Object[] {asProfile}).getText(),
			new GVDeployMessage("dtDEPLOYMENT000717").getText(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		AgoProfileUtils.removeServerProfile(AgoProfileManager.getInstance().getServerProfilesProps(), asProfile);
		try
		{
			AgoProfileManager.getInstance().saveServerProfiles();
		}
		catch (IOException e)
		{
			// A failed save is reported, and the list is still refreshed below.
			GVMessageDialog.showMessageDialog(mFrame, new GVDeployMessage("dtDEPLOYMENT000714").getText(), new GVDeployException("dtDEPLOYMENT000715", e));
		}
		refresh();
	}
}
