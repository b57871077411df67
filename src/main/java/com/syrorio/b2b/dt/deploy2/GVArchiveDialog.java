/*
 * Modal dialog that lets the user pick a deployment object and a server profile, then builds an
 * archive for that pair. The constructor builds the layout and fills both combo boxes from the
 * object factory and the profile manager. Choosing a profile swaps a CardLayout panel to the card
 * for the profile's server type and fills the read-only labels for name, database, targets, user
 * and masked password. The New, Edit and Delete buttons change the stored profiles and reload the
 * profile list. OK hands the chosen names to GVDeployManager.archive and reports the resulting
 * file name in the status bar.
 */
package com.syrorio.b2b.dt.deploy2;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVComboBox;
import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVProject;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.GVTextArea;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVBaseJ2EEDeployable;
import com.syrorio.ide.api.AgiProfileManager;
import com.syrorio.ide.framework.AgoProfileManager;
import com.syrorio.ide.framework.AgoProfileUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Combines the object and profile selectors, the server-type cards and the profile-management
 * buttons; getStatus tells the caller whether OK or Cancel closed the dialog.
 */
public class GVArchiveDialog extends GVStandardDialog {
	protected GVComboBox mArchive = new GVComboBox();
	protected GVComboBox mProfile = new GVComboBox();
	/**
	 * Holds the four cards under the names added in jbInit; only the card matching the selected
	 * profile's server type is shown.
	 */
	protected JPanel mServerSpecific = new JPanel();
	protected CardLayout mCardLayout = new CardLayout();
	protected NameAndDBCard mNameAndDBCard = new NameAndDBCard(this);
	protected NameAndTargetServersCard mNameAndTargetServersCards = new NameAndTargetServersCard(this);
	protected NameOnlyCard mNameOnlyCard = new NameOnlyCard(this);
	protected NameLogicalServerAndVirtualHostCard mNameLogicalServerAndVirtualHostCard = new NameLogicalServerAndVirtualHostCard(this);
	protected GVButton mNew = new GVButton();
	protected GVButton mEdit = new GVButton();
	protected GVButton mDelete = new GVButton();
	/**
	 * Set to true on OK and false on Cancel; callers read it through getStatus after the modal
	 * dialog returns.
	 */
	protected boolean mbStatus = true;
	/**
	 * Card shown for the current profile; reassigned by each showServerSpecificInfo call.
	 */
	protected IGVServerSpecificInfo mCurrentCard = null;
	Properties m_props;
	/**
	 * Message for the dialog title and header, built once in the static block so it exists before
	 * the constructor passes its title to super.
	 */
	protected static GVDeployMessage mMsg						= null;
	/**
	 * Static, so the last chosen archive name carries over to the next instance of the dialog and
	 * becomes its default selection.
	 */
	protected static String msLastArchiveObject					= null;
	/**
	 * Name of the explorer object the dialog was opened for; when set, it wins over
	 * msLastArchiveObject as the initial archive choice.
	 */
	protected String msCurrentArchiveObject						= null;
	JLabel mUserName											= new JLabel();
	JLabel mPassword											= new JLabel();

	static {
		mMsg						= new GVDeployMessage("dtDEPLOYMENT001501");
	}

	/**
	 * Opens the dialog with no preselected object, so the archive combo falls back to the last
	 * archive chosen or to the first sorted name.
	 */
	public GVArchiveDialog(GVFrame aFrame) {
		this(aFrame, null);
	}

	/**
	 * Builds the whole dialog; if anything in the build throws, the stack trace is printed and the
	 * dialog is left as far as it got.
	 */
	public GVArchiveDialog(GVFrame aFrame, IGVExplorerObject aCurrentObject) {
		super(aFrame, mMsg.getTitle(), true);

		AgiProfileManager lProfileManager = AgoProfileManager.getInstance();

		if (aCurrentObject != null) {
			msCurrentArchiveObject  = aCurrentObject.getName();
		}

		// The profile properties are cloned so later changes through the profile manager do not
		// alter m_props.
		try	{
			// copy the server profiles
			m_props = (Properties) lProfileManager.getServerProfilesProps().clone();

			jbInit();

			pack();
			setStandardBehavoir();
			// Relabels the standard OK button with the archive text, so the button that runs
			// mOK_actionPerformed reads as the archive action.
			setButtonText("OK", GVDeployMessage.getMsg("Archive"));
			setFocus(mArchive);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Lays out help text, the two combo boxes, the card panel, the user and password rows and the
	 * button column, then fills both combo models; listeners are attached first, so the profile
	 * selection made while filling the models can already update the card panel.
	 */
	void jbInit() throws Exception {
		GVTextArea lHelpLabel        = GVDeployUtils.createMultilineLabel();
		lHelpLabel.setText(mMsg.getHeader());
		lHelpLabel.setPreferredSize(new Dimension(400,50));

		JLabel lArchiveLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000701").getText());
		lArchiveLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		JPanel lArchivePanel = GVDeployUtils.createLabeledField(lArchiveLabel,mArchive);

		JLabel lProfileLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000702").getText());
		lProfileLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		JPanel lProfilePanel = GVDeployUtils.createLabeledField(lProfileLabel,mProfile);

		// Each change to the archive choice is recorded in the static msLastArchiveObject so the
		// next dialog can restore it.
		mArchive.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				//save name of last archive selected.
				msLastArchiveObject = mArchive.getSelectedItem().toString();
			}
		});

		// Each profile change reloads that profile's properties and redraws the card and the
		// credential labels.
		mProfile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aEvent) {
				showServerSpecificInfo(getSelectedServerProfile(), mProfile.getSelectedItem().toString());
			}
		});

		// These card names are what CardLayout.show looks up, so they must equal the names
		// GVServerProfileDialog.getCardNameForServerType returns; CardLayout ignores a name it
		// does not know and keeps the old card.
		mServerSpecific.setLayout(mCardLayout);
		// add all the "cards" here:
		mServerSpecific.add(mNameAndDBCard, "NameAndDBCard");
		mServerSpecific.add(mNameAndTargetServersCards, "NameAndTargetCard");
		mServerSpecific.add(mNameOnlyCard,"NameOnlyCard");
		mServerSpecific.add(mNameLogicalServerAndVirtualHostCard, "NameServerAndVhost");
		mCardLayout.show(mServerSpecific, "NameAndDBCard");
		mServerSpecific.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 10, 5, 10)));

		JPanel lButtons = new JPanel();
		lButtons.setLayout(new GridLayout(3, 1, 0, 5));
		// The large top inset of 90 pushes the New, Edit and Delete buttons down beside the
		// profile area rather than level with the help text.
		lButtons.setBorder(BorderFactory.createEmptyBorder(90, 10, 0, 0));
		mNew.setAction(new NewAction(this, new GVDeployMessage("dtDEPLOYMENT000706").getText()));
		mEdit.setAction(new EditAction(this, new GVDeployMessage("dtDEPLOYMENT000707").getText()));
		mDelete.setAction(new DeleteAction(this, new GVDeployMessage("dtDEPLOYMENT000708").getText()));
		lButtons.add(mNew);
		lButtons.add(mEdit);
		lButtons.add(mDelete);

		Box lBox = Box.createVerticalBox();
		lBox.add(lArchivePanel);
		lBox.add(lProfilePanel);
		lBox.add(mServerSpecific);

		// One XYLayout of 400 by 20 serves both the user-name and password rows, giving them the
		// same size; value labels sit at x 82 so they line up under each other.
		XYLayout lLayout = new XYLayout();
		lLayout.setWidth(400);
		lLayout.setHeight(20);
		JLabel lUserNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000814").getText());
	    JPanel	lUserNamePanel = new JPanel();
		lUserNamePanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		lUserNamePanel.setLayout(lLayout);
		lUserNamePanel.add(lUserNameLabel, new com.borland.jbcl.layout.XYConstraints(2, 5, -1, -1));
		lUserNamePanel.add(mUserName, new com.borland.jbcl.layout.XYConstraints(82, 5, -1, -1));

		JLabel lPasswordLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000815").getText());
	    JPanel	lPasswordPanel = new JPanel();
		lPasswordPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		lPasswordPanel.setLayout(lLayout);
		lPasswordPanel.add(lPasswordLabel, new com.borland.jbcl.layout.XYConstraints(2, 0, -1, -1));
		lPasswordPanel.add(mPassword, new com.borland.jbcl.layout.XYConstraints(82, 0, -1, -1));

		lBox.add(lUserNamePanel);
		lBox.add(lPasswordPanel);

		JPanel lPanel                = new JPanel();
		lPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
		lPanel.setPreferredSize(new Dimension(500,275));
		lPanel.setLayout(new BorderLayout());
		lPanel.add(lHelpLabel, BorderLayout.NORTH);
		lPanel.add(lBox, BorderLayout.CENTER);
		lPanel.add(lButtons, BorderLayout.EAST);

		// Archive entries go in first; filling the profile model then selects a profile and shows
		// its card and credentials.
		setupArchiveComboModel();
		setupProfileComboModel();

		getContentPane().add(lPanel);
	}

	/**
	 * Returns the stored properties for the profile named in the combo box, fetched from the
	 * profile manager at each call; yields null when nothing or an empty name is selected.
	 */
	public Properties getSelectedServerProfile() {
		String lsProfileName           = (String) mProfile.getSelectedItem();

		if (GNVStringUtil.isEmpty(lsProfileName)) {
			return null;
		}

		AgiProfileManager lProfileManager = AgoProfileManager.getInstance();
		return lProfileManager.getServerProfileProps(lsProfileName);
	}

	/**
	 * Reads the profile's server type, maps the type's display name to a card name and shows that
	 * card; then clears and refills the card and sets the user name and a masked password. Returns
	 * at once when asProfile is empty.
	 */
	protected void showServerSpecificInfo(Properties aProps, String asProfile) {
		if (GNVStringUtil.isEmpty(asProfile)) {
			return;
		}

		String lsType            = AgoProfileUtils.getServerProperty(aProps, asProfile, "type");
		String lsTypeName        = AgoProfileManager.getInstance().getServerTypeProperty(lsType, "name");
		mCardLayout.show(mServerSpecific, GVServerProfileDialog.getCardNameForServerType(lsTypeName));
		// If no card reports itself visible, the loop below takes the first IGVServerSpecificInfo
		// in the order added, which is the NameAndDBCard.
		mCurrentCard = getVisibleCard();

		if (mCurrentCard == null) {
			Component[] lCards = mServerSpecific.getComponents();

			for(int i = 0; i < lCards.length; i++) {
				Component lCard = lCards[i];
				if (lCard instanceof IGVServerSpecificInfo) {
					mCurrentCard = (IGVServerSpecificInfo) lCard;
					break;
				}
			}
		}
		
		if(mCurrentCard != null ) {
			// clear runs before init so labels for keys missing from the new profile do not keep
			// text from the previous one.
			mCurrentCard.clear();
			mCurrentCard.init(aProps);
		}

		mUserName.setText(AgoProfileUtils.getServerDataProperty(aProps, asProfile, "username"));

		String lsPassword = AgoProfileUtils.getServerDataProperty(aProps, asProfile, "password");
		String lsEncryptMethod = AgoProfileUtils.getServerDataProperty(aProps, asProfile, "encryptmethod");

		// A missing encryptmethod is treated like an empty one, which takes the mode-2 decrypt
		// path below.
		if (lsEncryptMethod == null) {
			lsEncryptMethod = "";
		}

		if (lsPassword != null) {
			try
			{
				// Method "3" or no method decrypts with mode 2; any other value uses mode 1, both
				// with the shared password key object.
				if (lsEncryptMethod.equals("3") || lsEncryptMethod.equals("")){
					lsPassword = HTTPConnection.decrypt(GNVXObject.getPasswordKeyObject(), lsPassword, 2);
				}
				else{
					lsPassword = HTTPConnection.decrypt(GNVXObject.getPasswordKeyObject(), lsPassword, 1);
				}
			}
			catch(Exception ex) {
				// A password that cannot be decrypted is shown as empty instead of ending the
				// profile display with an error.
				lsPassword = "";
			}
		}
		else
			lsPassword = "";

		// The regex "." replaces each character with an asterisk, so a decrypted "abc" shows as
		// "***"; only the length is revealed.
		mPassword.setText(lsPassword.replaceAll(".","*"));		
	}

	/**
	 * CardLayout keeps only the shown card visible, so the first visible IGVServerSpecificInfo
	 * child is the active card; null if none is visible.
	 */
	public IGVServerSpecificInfo getVisibleCard() {
		Component[] lCards = mServerSpecific.getComponents();

		for(int i = 0; i < lCards.length; i++) {
			Component lCard = lCards[i];
			if (lCard.isVisible() && lCard instanceof IGVServerSpecificInfo) {
				return (IGVServerSpecificInfo) lCard;
			}
		}

		return null;
	}


	/**
	 * Checks that both lists have entries, stores the chosen profile as the project's default,
	 * hides the dialog and runs the archive. A GVException from the archive step is shown in a
	 * message dialog.
	 */
	protected void mOK_actionPerformed(ActionEvent e) {
		// The deployable layer is given the frame's object factory before any archiving so it
		// resolves objects through the same factory as the designer.
		GNVBaseJ2EEDeployable.setCurrentXObjectFactory(getFrame().getGNVXObjectFactory());

		if (mArchive.getItemCount() == 0) {
			GVOptionPane.showMessageDialog(getFrame(), GVDeployMessage.getMsg("No-deployment-object"), GVDeployMessage.getMsg("Deployment-error"));
			return;
		}

		if (mProfile.getItemCount() == 0) {
			GVOptionPane.showMessageDialog(getFrame(), GVDeployMessage.getMsg("No-server-profile-to-deploy"), GVDeployMessage.getMsg("Deployment-error"));
			return;
		}

		mbStatus = true;

		// The dialog is hidden before the archive work so the modal call returns to the frame
		// while the status bar and message dialogs are updated.
		setVisible(false);

		try {
			GVProject lMainProject = GVXObjectFactory.getProject();
			lMainProject.setDefaultServerProfile(mProfile.getSelectedItem().toString());

			String lArchiveName = mArchive.getSelectedItem().toString();

			//verify status before deploying
			GVComponentWindow lCompWindow = GVXObjectFactory.getOpenXObject("deployment", lArchiveName);
			if (lCompWindow != null && lCompWindow instanceof GVDeployProfileWindow) {
				GVDeployProfileWindow lArchivementWindow = (GVDeployProfileWindow) lCompWindow;
				if (!lArchivementWindow.verifyComponentStatus()) {
					return;
				}
			}

			GVDeployManager lArchiveMgr = GVDeployManager.getInstance();
			String lsEarFileName = lArchiveMgr.archive(lArchiveName, getSelectedServerProfile());

			GVDeployMessage lg = new GVDeployMessage("dtDEPLOYMENT001503", new Object[] {lsEarFileName});
			getFrame().setStatusBar(lg.getText());

			// The same status text is also echoed to standard output.
			System.out.println(lg.getText());
		}
		catch(GVException gve) {
			GVMessageDialog.showMessageDialog(getFrame(), new GVDeployMessage("dtDEPLOYMENT001502").getText(), gve);
		}
	}

	protected void mCancel_actionPerformed(ActionEvent e) {
		mbStatus = false;
		setVisible(false);
	}

	public boolean getStatus() {
		return mbStatus;
	}


	/**
	 * Lists deployment objects whose names contain no colon, sorts them and picks the initial
	 * selection: the opening object first, else the last used name.
	 */
	protected void setupArchiveComboModel() {
		Vector lNames = new Vector();

		Enumeration lEnum = GVXObjectFactory.getComponentList("deployment");
		while (lEnum != null && lEnum.hasMoreElements()) {
			GNVXObjectInfo lInfo = (GNVXObjectInfo) lEnum.nextElement();
			String lsName        = lInfo.getXObjectName();
			if (lsName.indexOf(":") == -1) {
				lNames.addElement(lsName);
			}
		}
		//Sort the list.
		GNVXObjectFactory.sortVector(lNames);
		// A DefaultComboBoxModel built from a non-empty vector selects its first element, so
		// without a stored name the first sorted name is chosen.
		DefaultComboBoxModel lModel = new DefaultComboBoxModel(lNames);
		mArchive.setModel(lModel);
		
		if (msCurrentArchiveObject != null) {
			mArchive.setSelectedItem(msCurrentArchiveObject);
		}
		else if (msLastArchiveObject != null) {
			mArchive.setSelectedItem(msLastArchiveObject);
		}

		// Records whatever ended up selected so a later dialog starts from it even if the user
		// never changes the choice.
		if (mArchive.getSelectedItem() != null) {
			msLastArchiveObject = mArchive.getSelectedItem().toString();
		}
		
	}


	/**
	 * Lets callers preselect an archive by name; surrounding blanks are trimmed and null is
	 * ignored.
	 */
	public void setArchivementObjectSelection(String asName) {
		if (asName != null) {
			mArchive.setSelectedItem(asName.trim());
		}
	}


	/**
	 * Reloads profile names from the profile manager, selects the project's default profile when
	 * one is set, and refreshes the card panel for the selected profile. Also called after New,
	 * Edit and Delete so the list matches the stored profiles.
	 */
	protected void setupProfileComboModel() {
		AgiProfileManager lProfileManager = AgoProfileManager.getInstance();
		List lList = lProfileManager.getServerProfileNames();

		DefaultComboBoxModel lModel = new DefaultComboBoxModel(new Vector(lList));
		mProfile.setModel(lModel);

		GVProject lMainProject			 = GVXObjectFactory.getProject();
		String lsDefaultProfile		 = lMainProject.getDefaultServerProfile();

		if (! GNVStringUtil.isEmpty(lsDefaultProfile)) {
			mProfile.setSelectedItem(lsDefaultProfile);
		}

		if (mProfile.getSelectedItem() != null) {
			showServerSpecificInfo(getSelectedServerProfile(), mProfile.getSelectedItem().toString());
		}
	}

	/**
	 * Opens a blank GVServerProfileDialog; when it closes with a true status the profile list is
	 * reloaded and the new profile selected, which fires the combo listener and redraws its card.
	 */
	static class NewAction extends AbstractAction {
		final GVArchiveDialog mDialog;

		public NewAction(GVArchiveDialog dialog, String asText) {
			super(asText);
			mDialog = dialog;
		}

		public void actionPerformed(ActionEvent aEvent) {
			GVServerProfileDialog lDlg = new GVServerProfileDialog(mDialog.getFrame(), new GVDeployMessage("dtDEPLOYMENT000800"));
			lDlg.show();

			if (lDlg.getStatus()) {
				mDialog.setupProfileComboModel();
				mDialog.mProfile.setSelectedItem(lDlg.getProfileName());
			}

			lDlg.dispose();
		}
	}

	/**
	 * Opens GVServerProfileDialog on the selected profile's properties; on a true status the list
	 * is reloaded and the edited profile reselected, since the name may have changed. Shows an
	 * error and stops when no profile exists.
	 */
	static class EditAction extends AbstractAction {
		final GVArchiveDialog mDialog;

		public EditAction(GVArchiveDialog dialog, String asText) {
			super(asText);
			mDialog = dialog;
		}

		public void actionPerformed(ActionEvent aEvent) {
			if (mDialog.mProfile.getItemCount() == 0) {
				GVOptionPane.showMessageDialog(mDialog.getFrame(), GVDeployMessage.getMsg("No-server-profile-to-edit"), GVDeployMessage.getMsg("Archivement-error"));
				return;
			}

			GVServerProfileDialog lDlg = new GVServerProfileDialog(mDialog.getFrame(), new GVDeployMessage("dtDEPLOYMENT000801"));
			Properties lProps            = mDialog.getSelectedServerProfile();

			lDlg.editProfile(lProps);
			lDlg.show();

			if (lDlg.getStatus()) {
				mDialog.setupProfileComboModel();
				mDialog.mProfile.setSelectedItem(lDlg.getProfileName());
			}

			lDlg.dispose();
		}
	}

	/**
	 * Asks for Yes/No confirmation, removes the selected profile from the manager's server
	 * properties and saves them; the list is reloaded only after a successful save.
	 */
	static class DeleteAction extends AbstractAction {
		final GVArchiveDialog mDialog;

		public DeleteAction(GVArchiveDialog dialog, String asText) {
			super(asText);
			mDialog = dialog;
		}

		public void actionPerformed(ActionEvent aEvent) {
			if (mDialog.mProfile.getItemCount() == 0) {
				GVOptionPane.showMessageDialog(mDialog.getFrame(), GVDeployMessage.getMsg("No-server-profile-to-delete"), GVDeployMessage.getMsg("Archivement-error"));
				return;
			}

			String lsProfileName = mDialog.mProfile.getSelectedItem().toString();

			String lsMsg = new GVDeployMessage("dtDEPLOYMENT000716", new Object[] {lsProfileName}, null).getText();
			int liSelection = GVOptionPane.showConfirmDialog(mDialog.getFrame(), lsMsg, new GVDeployMessage("dtDEPLOYMENT000717").getText(), JOptionPane.YES_NO_OPTION);

			// Any answer other than Yes, including closing the confirmation window, leaves the
			// profiles unchanged.
			if (liSelection != JOptionPane.YES_OPTION) {
				return;
			}

			AgiProfileManager lProfManager = AgoProfileManager.getInstance();
			Properties lServerProps        = lProfManager.getServerProfilesProps();

			AgoProfileUtils.removeServerProfile(lServerProps, mDialog.mProfile.getSelectedItem().toString());

			try {
				// A fresh AgoProfileManager is given the edited properties and writes them; an
				// IOException here is wrapped in GVDeployException and shown, and the combo keeps
				// its old entries.
				lProfManager = new com.syrorio.ide.framework.AgoProfileManager();
				lProfManager.setServerProfiles(lServerProps);
				lProfManager.saveServerProfiles();
				mDialog.setupProfileComboModel();
			}
			catch (IOException e) {
				GVDeployException dvde = new GVDeployException("dtDEPLOYMENT000715", e);
				GVMessageDialog.showMessageDialog(mDialog.getFrame(), new GVDeployMessage("dtDEPLOYMENT000714").getText(), dvde);

			}
		}
	}

	/**
	 * Card for server types that show a server name and a database; labels in the west column and
	 * values in the centre are paired row by row by matching two-row grids.
	 */
	static class NameAndDBCard extends JPanel implements IGVServerSpecificInfo {
		JLabel mServerName;
		JLabel mDBName;
		final GVArchiveDialog mDialog;

		public NameAndDBCard(GVArchiveDialog dialog) {
			mDialog  = dialog;
			mServerName = new JLabel();
			mDBName = new JLabel();

			JLabel lServerNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000805").getText());
			JLabel lDBNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000806").getText());

			JPanel lWest = new JPanel();
			lWest.setLayout(new GridLayout(2, 1));
			lWest.add(lServerNameLabel);
			lWest.add(lDBNameLabel);

			JPanel lCenter = new JPanel();
			lCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			lCenter.setLayout(new GridLayout(2, 1));
			lCenter.add(mServerName);
			lCenter.add(mDBName);

			setLayout(new BorderLayout());
			add(lWest, BorderLayout.WEST);
			add(lCenter, BorderLayout.CENTER);
		}

		public void clear() {
			mServerName.setText("");
			mDBName.setText("");
		}

		/**
		 * Finds the profile name stored in aProps and reads its server and database entries into
		 * the value labels.
		 */
		public void init(Properties aProps) {
			String lsProfile = AgoProfileUtils.getServerProfileName(aProps);
			mServerName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "server"));
			mDBName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "database"));
		}

		/**
		 * The card only displays values, so save leaves aProps untouched.
		 */
		public void save(Properties aProps, String asProfileName) throws GVDeployException {
		}
	}

	/**
	 * Card showing the server name and the targets entry of the profile, laid out as paired
	 * two-row grids.
	 */
	static class NameAndTargetServersCard extends JPanel implements IGVServerSpecificInfo {
		JLabel mServerName;
		JLabel mTargetName;
		final GVArchiveDialog mDialog;

		public NameAndTargetServersCard(GVArchiveDialog dialog) {
			mDialog  = dialog;
			mServerName = new JLabel();
			mTargetName = new JLabel();

			JLabel lServerNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000805").getText());
			JLabel lTargetsLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000808").getText());

			JPanel lWest = new JPanel();
			lWest.setLayout(new GridLayout(2, 1));
			lWest.add(lServerNameLabel);
			lWest.add(lTargetsLabel);

			JPanel lCenter = new JPanel();
			lCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			lCenter.setLayout(new GridLayout(2, 1));
			lCenter.add(mServerName);
			lCenter.add(mTargetName);

			setLayout(new BorderLayout());
			add(lWest, BorderLayout.WEST);
			add(lCenter, BorderLayout.CENTER);
		}

		public void clear() {
			mServerName.setText("");
			mTargetName.setText("");
		}

		/**
		 * Fills the labels from the profile's server and targets keys.
		 */
		public void init(Properties aProps) {
			String lsProfile = AgoProfileUtils.getServerProfileName(aProps);
			mServerName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "server"));
			mTargetName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "targets"));
		}

		public void save(Properties aProps, String asProfileName) throws GVDeployException {
		}
	}
	/**
	 * Card for server types whose profiles show only a server name.
	 */
	static class NameOnlyCard extends JPanel implements IGVServerSpecificInfo {
		JLabel mServerName;
		final GVArchiveDialog mDialog;

		public NameOnlyCard(GVArchiveDialog dialog) {
			mDialog  = dialog;
			mServerName = new JLabel();

			JLabel lServerNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000805").getText());

			JPanel lWest = new JPanel();
			lWest.setLayout(new GridLayout(1, 1));
			lWest.add(lServerNameLabel);

			JPanel lCenter = new JPanel();
			lCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			lCenter.setLayout(new GridLayout(1, 1));
			lCenter.add(mServerName);

			setLayout(new BorderLayout());
			add(lWest, BorderLayout.WEST);
			add(lCenter, BorderLayout.CENTER);
		}

		public void clear() {
			mServerName.setText("");
		}

		public void init(Properties aProps) {
			String lsProfile = AgoProfileUtils.getServerProfileName(aProps);
			mServerName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "server"));
		}

		public void save(Properties aProps, String asProfileName) throws GVDeployException {
		}
	}
	/**
	 * Card showing server name, logical server and virtual host in three paired rows.
	 */
	static class NameLogicalServerAndVirtualHostCard extends JPanel implements IGVServerSpecificInfo {
		JLabel mServerName;
		JLabel mLogicalServerName;
		JLabel mVirtualHostName;
		final GVArchiveDialog mDialog;

		public NameLogicalServerAndVirtualHostCard(GVArchiveDialog dialog) {
			mDialog  = dialog;
			mServerName = new JLabel();
			mLogicalServerName = new JLabel();
			mVirtualHostName  = new JLabel();
			JLabel lServerNameLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000805").getText());
			JLabel lLogicalServerLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000817").getText());
			JLabel lVirtualHostLabel = new JLabel(new GVDeployMessage("dtDEPLOYMENT000818").getText());

			JPanel lWest = new JPanel();
			lWest.setLayout(new GridLayout(3, 1));
			lWest.add(lServerNameLabel);
			lWest.add(lLogicalServerLabel);
			lWest.add(lVirtualHostLabel);

			JPanel lCenter = new JPanel();
			lCenter.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			lCenter.setLayout(new GridLayout(3, 1));
			lCenter.add(mServerName);
			lCenter.add(mLogicalServerName);
			lCenter.add(mVirtualHostName);

			setLayout(new BorderLayout());
			add(lWest, BorderLayout.WEST);
			add(lCenter, BorderLayout.CENTER);
		}

		public void clear() {
			mServerName.setText("");
			mLogicalServerName.setText("");
			mVirtualHostName.setText("");
		}

		/**
		 * Reads the server, logicalserver and virtualhost keys of the profile named in aProps into
		 * the three value labels.
		 */
		public void init(Properties aProps) {
			String lsProfile = AgoProfileUtils.getServerProfileName(aProps);
			mServerName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "server"));
			mLogicalServerName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "logicalserver"));
			mVirtualHostName.setText(AgoProfileUtils.getServerDataProperty(aProps, lsProfile, "virtualhost"));
		}

		public void save(Properties aProps, String asProfileName) throws GVDeployException {
		}
	}
}
