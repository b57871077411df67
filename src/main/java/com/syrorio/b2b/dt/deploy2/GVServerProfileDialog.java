/*
 * Edits one server profile held as flat properties keyed by the profile name, such as name.type
 * and name.data.server. The type box shows display names, and choosing one enables only the extra
 * fields that type's card uses. editProfile fills the fields from a stored profile and remembers
 * its name. OK removes that old profile, writes the new keys, encrypts a typed password and saves
 * all profiles.
 */
package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVPasswordField;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.event.ActionListener;

/**
 * Creates or edits a server profile: its name, server type, server and the values its type
 * needs, user name and password (kept encrypted). OK saves the profiles.
 */
public class GVServerProfileDialog extends GVStandardDialog
{
	/** Server types that copy the archive into a folder instead of deploying it to a server. */
	public static final String[] DEPLOY_PATH_TYPES = {"deploypath"};

	/**
	 * Parallel to DATA_MSGS and mData: index i gives the data key, its label message and its
	 * field, so 0 is server, 1 database, 2 targets, 3 logicalserver, 4 virtualhost and 5 username.
	 */
	private static final String[] DATA_KEYS = {"server", "database", "targets", "logicalserver", "virtualhost", "username"};
	private static final String[] DATA_MSGS = {"dtDEPLOYMENT000805", "dtDEPLOYMENT000806", "dtDEPLOYMENT000808", "dtDEPLOYMENT000817",
		"dtDEPLOYMENT000818", "dtDEPLOYMENT000814"};

	private final GVTextField mName = new GVTextField();
	private final GVComboBox mType = new GVComboBox();
	private final JTextField[] mData = new JTextField[DATA_KEYS.length];
	private final GVPasswordField mPassword = new GVPasswordField("", 14);
	private String msOldName = null;
	private boolean mbStatus = false;

	public GVServerProfileDialog(GVFrame aFrame, GVDeployMessage aTitle)
	{
		super(aFrame, aTitle.getTitle(), true);
		JPanel lPanel = new JPanel(new GridLayout(0, 2, 5, 3));
		lPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lPanel.add(new JLabel(new GVDeployMessage("dtDEPLOYMENT000803").getText()));
		lPanel.add(mName);
		lPanel.add(new JLabel(new GVDeployMessage("dtDEPLOYMENT000804").getText()));
		lPanel.add(mType);
		// Items are the types' display names, not their type keys; OK maps the selected name back
		// with getServerTypeFromName.
		for (Iterator i = AgoProfileManager.getInstance().getServerTypes().iterator(); i.hasNext();)
			mType.addItem(AgoProfileManager.getInstance().getServerTypeProperty((String) i.next(), "name"));
		for (int i = 0; i < DATA_KEYS.length; i++)
		{
			lPanel.add(new JLabel(new GVDeployMessage(DATA_MSGS[i]).getText()));
			lPanel.add(mData[i] = new GVTextField());
		}
		lPanel.add(new JLabel(new GVDeployMessage("dtDEPLOYMENT000815").getText()));
		lPanel.add(mPassword);
		mType.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				enableTypeFields();
			}
		});
		getContentPane().add(lPanel);
		// Runs once after every field exists, so the first selected type starts with the right
		// fields enabled; the listener handles later changes.
		enableTypeFields();
		setStandardBehavoir();
		setFocus(mName);
	}

	/** The card (set of values) a server type shows, by the type's name. */
	public static String getCardNameForServerType(String asTypeName)
	{
		// Matching is by lower-case substring in this order, so "WebLogic Server" gives
		// NameAndTargetCard; a null name becomes "" and, like any name matching none of the words,
		// gives NameOnlyCard.
		String lsType = asTypeName == null ? "" : asTypeName.toLowerCase();
		if (lsType.indexOf("weblogic") >= 0)
			return "NameAndTargetCard";
		if (lsType.indexOf("websphere") >= 0)
			return "NameServerAndVhost";
		if (lsType.indexOf("novell") >= 0 || lsType.indexOf("silverstream") >= 0)
			return "NameAndDBCard";
		return "NameOnlyCard";
	}

	/** Only the values of the selected type's card can be typed. */
	private void enableTypeFields()
	{
		String lsCard = getCardNameForServerType((String) mType.getSelectedItem());
		// Server and username stay enabled for every type. NameAndTargetCard enables only targets
		// among the middle four, and NameServerAndVhost enables logical server and virtual host.
		mData[1].setEnabled(lsCard.equals("NameAndDBCard"));
		mData[2].setEnabled(lsCard.equals("NameAndTargetCard"));
		mData[3].setEnabled(lsCard.equals("NameServerAndVhost"));
		mData[4].setEnabled(lsCard.equals("NameServerAndVhost"));
	}

	/** Fills the fields from a profile, which OK then replaces. */
	public void editProfile(Properties aProfile)
	{
		// Remembering the old name lets OK remove the old profile first, which is what makes a
		// rename work.
		msOldName = AgoProfileUtils.getServerProfileName(aProfile);
		mName.setText(msOldName);
		mType.setSelectedItem(AgoProfileManager.getInstance().getServerTypeProperty(AgoProfileUtils.getServerProperty(aProfile, msOldName, "type"), "name"));
		for (int i = 0; i < DATA_KEYS.length; i++)
			mData[i].setText(AgoProfileUtils.getServerDataProperty(aProfile, msOldName, DATA_KEYS[i]));
		String lsPassword = AgoProfileUtils.getServerDataProperty(aProfile, msOldName, "password");
		try
		{
			// A missing password shows an empty field, and so does a stored value whose decryption
			// throws IllegalArgumentException.
			mPassword.setText(lsPassword == null ? "" : HTTPConnection.decrypt(GNVXObject.getPasswordKeyObject(), lsPassword, 2));
		}
		catch (IllegalArgumentException e)
		{
			mPassword.setText("");
		}
	}

	public boolean getStatus()
	{
		return mbStatus;
	}

	public String getProfileName()
	{
		return mName.getText().trim();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		String lsName = getProfileName();
		// Keys are built as the name plus a dot and a suffix, so an empty name or one containing a
		// dot is refused and the dialog stays open.
		if (lsName.length() == 0 || lsName.indexOf('.') >= 0)
		{
			GVOptionPane.showMessageDialog(getFrame(), new GVDeployMessage("dtDEPLOYMENT000802").getText(), getTitle());
			return;
		}
		AgoProfileManager lManager = AgoProfileManager.getInstance();
		Properties lProfiles = lManager.getServerProfilesProps();
		if (msOldName != null)
			AgoProfileUtils.removeServerProfile(lProfiles, msOldName);
		lProfiles.setProperty(lsName + ".type", lManager.getServerTypeFromName((String) mType.getSelectedItem()));
		// Only enabled, non-empty fields are written, so values in fields the selected type does
		// not use are not stored.
		for (int i = 0; i < DATA_KEYS.length; i++)
			if (mData[i].isEnabled() && mData[i].getText().length() > 0)
				lProfiles.setProperty(lsName + ".data." + DATA_KEYS[i], mData[i].getText());
		// An empty password field writes neither a password key nor an encryptmethod key.
		if (mPassword.getPassword().length > 0)
		{
			lProfiles.setProperty(lsName + ".data.password", HTTPConnection.encrypt(GNVXObject.getPasswordKeyObject(), new String(mPassword.getPassword()), 2));
			lProfiles.setProperty(lsName + ".data.encryptmethod", "3");
		}
		try
		{
			// The status turns true and the dialog closes only after a successful save; on
			// IOException an error shows and the dialog stays open.
			lManager.saveServerProfiles();
			mbStatus = true;
			setVisible(false);
		}
		catch (IOException ex)
		{
			GVMessageDialog.showMessageDialog(getFrame(), new GVDeployMessage("dtDEPLOYMENT000714").getText(), new GVDeployException("dtDEPLOYMENT000715", ex));
		}
	}
}
