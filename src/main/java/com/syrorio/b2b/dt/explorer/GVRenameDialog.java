package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVDialog;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Asks for the new name of an explorer object. A name another object of its type (in its
 * category) has is taken only when the user agrees to overwrite that object.
 */
public class GVRenameDialog extends GVDialog
{
	private final GVExplorerBaseObject mObject;
	private final JTextField mName;
	private String msName = "";
	private boolean mbOverwrite;

	public GVRenameDialog(GVFrame aFrame, GVExplorerBaseObject aObject)
	{
		super(aFrame, GVMessage.getMsg("explorer.GVRenameDialog.Title"), true);
		mObject = aObject;
		// The field holds the local name, the same form ok() compares against, so leaving it
		// unchanged never counts as taken.
		mName = new JTextField(GNVXObjectFactory.getLocalName(aObject.getName()), 24);
		GVButton lOK = new GVButton(GVMessage.getMsg("OK"));
		GVButton lCancel = new GVButton(GVMessage.getMsg("Cancel"));
		lOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		lCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel hides the dialog without touching msName or mbOverwrite.
				setVisible(false);
			}
		});
		JPanel lName = new JPanel(new BorderLayout(6, 0));
		lName.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		lName.add(new JLabel(GVMessage.getMsg("explorer.GVRenameDialog.NewName")), BorderLayout.WEST);
		lName.add(mName, BorderLayout.CENTER);
		JPanel lButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lButtons.add(lOK);
		lButtons.add(lCancel);
		getContentPane().add(lName, BorderLayout.CENTER);
		getContentPane().add(lButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(lOK);
		pack();
	}

	void ok()
	{
		String lsName = mName.getText().trim();
		// A name equal to the current one, even in another case, is never taken, so renaming only
		// the case does not ask to overwrite the object itself.
		boolean lbTaken = !lsName.equalsIgnoreCase(GNVXObjectFactory.getLocalName(mObject.getName())) && exists(lsName);
		// Any answer but Yes returns with the dialog still open and the earlier results kept.
		if (lbTaken && GVOptionPane.showConfirmDialog(this, MessageFormat.format(GVMessage.getMsg("explorer.GVRenameDialog.Overwrite"), lsName),
			getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// Both results are set only here, when the name is accepted.
		msName = lsName;
		mbOverwrite = lbTaken;
		setVisible(false);
	}

	/** Whether an object of the type (in the category) has the name, compared without case. */
	boolean exists(String asName)
	{
		try
		{
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
			String lsPath = lFactory.getXObjectPathByType(mObject.getComponentType());
			// A null or empty category lists the type's own path, with no separator added.
			if (mObject.getCategory() != null && mObject.getCategory().length() > 0)
				lsPath += lDriver.getSeparator() + mObject.getCategory();
			// A null list counts as no objects.
			for (Enumeration e = lDriver.getXObjectList(lsPath); e != null && e.hasMoreElements();)
				if (asName.equalsIgnoreCase(((GNVXObjectInfo) e.nextElement()).getXObjectName()))
					return true;
		}
		catch (Exception e)
		{
		}
		// Any failure while listing counts as the name not being taken.
		return false;
	}

	/** The new name; empty if the dialog was cancelled. */
	public String getRenameString()
	{
		return msName;
	}

	/** Whether the object that has the new name is to be overwritten. */
	public boolean overWriteExistedOne()
	{
		return mbOverwrite;
	}
}
