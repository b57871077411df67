/*
 * Represents one XML document component in the explorer and carries out the user's actions on it:
 * opening, deleting, renaming, copy and paste, properties and external editing of its samples.
 * Copy turns the component and each of its imported sample files into one tagged text for the
 * clipboard. Paste reads that text back, saves the component under a name not yet used in the
 * target category, then writes the sample files into the component's imports path. Delete removes
 * the component first and then only those samples and DTDs that no other component in the same
 * category still lists. Most actions end by refreshing the frame's detail list so the right entry
 * stays selected.
 */
package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.dt.GVBasicMenu;
import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVIconFactory;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.util.EncodingHelper;
import com.syrorio.b2b.rt.util.GNVRuntimeUtil;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class GVExplorerXMLObject extends GVExplorerBaseObject implements IGVExplorerObject {
	/**
	 * One icon is loaded once and shared by every instance, so getIcon never asks the icon factory
	 * again.
	 */
	private static Icon mXMLIcon = GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.XML);
	private int aiDtcId = -1;

	/**
	 * The start and end markers wrap the component's own definition string in the clipboard text
	 * built by getComponentContentString.
	 */
	static final String XML_START_TAG = "<-*-XMLDOCCOMPONENT-*->";
	static final String XML_END_TAG = "</-*-XMLDOCCOMPONENT-*->";

	/**
	 * Each imported sample file is wrapped as the start-tag begin, the file name, the start-tag
	 * end, then the file content and the end tag, so a parser can recover both name and content.
	 */
	static final String SAMPLE_START_TAG_BEGIN = "<-*-IMPORT-*- FILENAME=\"";
	static final String SAMPLE_START_TAG_END = "\">";
	static final String SAMPLE_END_TAG = "</-*-IMPORT-*->";

	public GVExplorerXMLObject(GVFrame aFrame, String asName, String asDocType, String asCategory,
			Date aModifiedDate) {
		super(aFrame, asName, asDocType, asCategory, aModifiedDate);
	}

	public void open() {
		// The old cursor is saved so the finally block can restore it whether or not the window
		// opens or an exception occurs.
		Cursor lSaveCursor = getFrame().getCursor();
		getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		GVComponentWindow lWindow = null;
		try {
			lWindow = GVXObjectFactory.createWindowForXMLTemplate(getFrame(), getCategory(), getName());

			// The explorer is only told about an opened component when the factory actually
			// returned a window.
			if (lWindow != null)
				GVExplorerFrame.getCurrentExplorerFrame().componentOpened(this, lWindow);
		} catch (Exception gex) {
			// Any failure, checked or not, is shown as a warning dialog with the exception's
			// message rather than thrown to the caller.
			GVMessageDialog.showMessageDialog(getFrame(), GVMessageDialog.WARNING, new GVException(
					"dt000901", new Object[] {gex.getMessage()}, gex));
		} finally {
			getFrame().setCursor(lSaveCursor);
		}
	}

	public Icon getIcon() {
		return mXMLIcon;
	}

	public void deleteObject(boolean abConfirmDelete) {
		int liUserResponse = JOptionPane.YES_OPTION;
		GVExplorerFrame lExplorerFrame = (GVExplorerFrame) mFrame;

		// ensure focus is on iconview instead of treeview so that
		// the next selection will be canculated correctly.
		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();
		// The name to select next is taken before anything is deleted, because afterwards the icon
		// panel can no longer find the deleted entry's neighbour.
		String lsNextName = lExplorerFrame.getDetailPanel().getIconPanel().getNameOfPreviousXObject(
				getName());

		// The {ANY} component of the {System} category is refused outright, compared without
		// regard to case; the list is refreshed with the same name so the selection stays on it.
		if (getCategory().equalsIgnoreCase("{System}")
				&& getName().equalsIgnoreCase("{ANY}")) {
			GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage(
					"dt001002"));
			lExplorerFrame.updateDetailList(getName());
			return;
		}

		// A component that has an open window cannot be deleted; the user is told and the
		// selection is kept.
		if (GVXObjectFactory.getOpenXObject(getComponentType(), getCategory(), getName()) != null) {
			GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage(
					"dt001003", new Object[] {getName()}));
			lExplorerFrame.updateDetailList(getName());
			return;
		}

		if (abConfirmDelete) {
			// A name that carries a sub-project part gets a confirmation naming both the local
			// name and the sub-project; a plain name gets the header-only form. Without
			// confirmation the response stays YES and deletion goes ahead.
			String lsProjectName = GNVXObjectFactory.getSubProjectName(getName());
			String lsLocalName = GNVXObjectFactory.getLocalName(getName());
			if (lsProjectName != null) {

				GVMessage lMsg = new GVMessage("dt010908", new Object[] {lsLocalName, lsProjectName});
				liUserResponse = GVOptionPane.showConfirmDialog(getFrame(), lMsg.getText(),
						lMsg.getTitle(), JOptionPane.YES_NO_OPTION);
			} else {
				GVMessage lMsg = new GVMessage("dt001004", new Object[] {getName()});
				liUserResponse = GVOptionPane.showConfirmDialog(getFrame(), lMsg.getHeader(),
						lMsg.getTitle(), JOptionPane.YES_NO_OPTION);
			}
		}

		if (liUserResponse == JOptionPane.YES_OPTION) {
			// before delete, we need get Samples and DTD list of this
			// component for further use
			GNVXMLDocComponent lComponent = createXMLComponent(getName());

			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			// When the store reports failure the method logs, shows a dialog and returns before
			// any samples or DTDs are touched.
			boolean lResult = lFactory.deleteXMLComponentObject(getCategory(), getName());
			if (!lResult) {
				System.err.println(GVMessage
						.getMsg("explorer.GVExplorerComponentObject.Error_deleting_component")
						+ ": " + getName());
				GVOptionPane.showMessageDialog(getFrame(), new GVMessage("dt000909",
						new Object[] {getName()}));
				return;
			}

			// delete the samples which are not referenced by sibling components
			if ((lComponent != null)) {
				// Cleanup is skipped when the component could not be loaded before deletion, since
				// there would be no sample or DTD list to work from.
				deleteSamplesAndDTD(lComponent);
			}

			// save visible rectangle for detail panel
			Rectangle lRect = lExplorerFrame.getDetailPanel().getIconPanel().getVisibleRect();
			lExplorerFrame.updateDetailList(lsNextName);
			lExplorerFrame.getDetailPanel().getIconPanel().scrollRectToVisible(lRect);
		} else {
			// On a NO answer the list is still refreshed, keeping the current entry selected and
			// the scroll position unchanged.
			Rectangle lRect = lExplorerFrame.getDetailPanel().getIconPanel().getVisibleRect();
			lExplorerFrame.updateDetailList(getName());
			lExplorerFrame.getDetailPanel().getIconPanel().scrollRectToVisible(lRect);
		}
	}

	public Transferable copy() {
		StringSelection lStrSelect = null;
		try {
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			String lsSep = lFactory.getXObjectStoreDriver().getSeparator();
			// The lookup name is the category, the store's separator and the local name, so any
			// sub-project part of the explorer name is dropped.
			String lsName = getCategory() + lsSep + GNVXObjectFactory.getLocalName(getName());
			GNVXMLDocComponent lComponent = (GNVXMLDocComponent) lFactory.createXObjectByName(
					getComponentType(), lsName);

			// On an unloadable component or any exception the method returns null, which means
			// nothing is placed on the clipboard.
			if (lComponent == null)
				GVOptionPane.showMessageDialog(getFrame(), GVMessage.getMsg("Invalid_xObject"));
			else
				lStrSelect = new StringSelection(getComponentContentString(lComponent));
		} catch (Exception gex) {
			System.err.println(GVMessage.getMsg("Error") + ": " + gex.getMessage());
			gex.printStackTrace();
		}
		return lStrSelect;
	}

	public void paste(String asComponentType, GVFrame aWindow) {
		GVExplorerFrame lExplorerFrame = (GVExplorerFrame) getFrame();
		// ensure focus is on iconview instead of treeview so that
		// the next selection will be canculated correctly.
		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();

		// Pasting always goes into this object's own category, whatever type of component the
		// clipboard holds.
		pasteObject(getCategory(), asComponentType, aWindow);
	}

	public static void pasteObject(String asCategory, String asComponentType, GVFrame aWindow) {
		try {
			// The clipboard text is parsed into a new object of the requested type; null means the
			// clipboard holds nothing pasteable, and the method does nothing.
			GNVXObject lNewXOne = GVExplorerBaseObject.generateExplorerObjectFromXMLString(
					asComponentType, aWindow);
			if (lNewXOne != null) {
				GNVXMLDocComponent lnewOne = (GNVXMLDocComponent) lNewXOne;
				lnewOne.setCategory(asCategory);
				GNVXObjectFactory lFactory = aWindow.getGNVXObjectFactory();
				String lsXObjectPath = lFactory.getXObjectPathByType(asComponentType);
				IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
				String lsCopyName = lnewOne.getName();
				// Copy names are searched from 1 upward. For example, pasting "Order" where
				// "Order" and the first copy name already exist tries the original, then the text
				// built from 1 and "Order", then from 2 and "Order", stopping at the first that no
				// entry matches. The base stays the original name because setName is only called
				// once a unique name is found.
				int i = 1;
				while (true) {
					// The category listing is fetched again on every try, and names are compared
					// without regard to case.
					Enumeration lEnum = lDriver.getXObjectList(lsXObjectPath
							+ lDriver.getSeparator() + asCategory);
					boolean lbUnique = true;
					while (lEnum != null && lEnum.hasMoreElements()) {
						GNVXObjectInfo lInfo = (GNVXObjectInfo) lEnum.nextElement();
						if (lsCopyName.equalsIgnoreCase(lInfo.getXObjectName())) {
							lbUnique = false;
							break;
						}
					}
					if (lbUnique) {
						lnewOne.setName(lsCopyName);
						break;
					}
					lsCopyName = new GVMessage("Copy_n_of", new Object[] {new Integer(i++).toString(),
							lnewOne.getName()}).getText();
				}
				// Sample files are written only after the component itself has been saved; if that
				// save fails nothing further is written and no error is shown.
				if (lnewOne.saveToXMLFile()) {
					GVExplorerFrame lExplorerFrame = (GVExplorerFrame) aWindow;
					lExplorerFrame.updateDetailList(lnewOne.getName());
					// save samples and DTDs
					saveSampleXMLandDTDContensToFiles((GNVXMLDocComponent) lNewXOne, aWindow);
				}
			}
		} catch (Exception gex) {
			// Any failure is logged with its stack trace and reported to the user through the
			// current explorer frame.
			System.err.println(GVMessage
					.getMsg("explorer.GVExplorerComponentObject.Paste_failed_Msg")
					+ ": " + gex.getMessage());
			gex.printStackTrace();
			GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), GVMessage
					.getMsg("explorer.GVExplorerComponentObject.Paste_Failed_Title"), GVMessage
					.getMsg("Error"));
		}
	}

	public boolean isPasteEnabled() {
		// A category that belongs to a sub-project never accepts a paste.
		if (GNVXObjectFactory.getSubProjectName(getCategory()) != null) {
			return false;
		}
		return isPasteEnabled(msComponentType, mFrame);
	}

	public static boolean isPasteEnabled(String asComponentType, GVFrame aFrame) {
		// Paste is enabled exactly when the clipboard text can be turned into an object of the
		// given type, so this builds a whole object on each check.
		if (GVExplorerBaseObject.generateExplorerObjectFromXMLString(asComponentType, aFrame) != null)
			return true;
		return false;
	}

	public boolean isEnabled(String aCommand) {
		// Only the Paste command gets special handling; every other command keeps the base class's
		// rule.
		if (aCommand.equals("Paste") && isPasteEnabled())
			return true;
		else
			return super.isEnabled(aCommand);
	}

	public void rename() {
		String lsOldName = getName();
		String newName = null;
		boolean lbResult = false;
		GVExplorerFrame lExplorerFrame;
		lExplorerFrame = (GVExplorerFrame) getFrame();
		// ensure focus is on iconview instead of treeview so that
		// the next selection will be canculated correctly.
		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();
		// Renaming is refused while the component is open in a window, the same rule delete
		// applies.
		if (GVXObjectFactory.getOpenXObject(getComponentType(), getCategory(), getName()) != null) {
			GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage(
					"dt001006", new Object[] {getName()}));
			lExplorerFrame.updateDetailList(getName());
			return;
		}
		GVRenameDialog renameInput = new GVRenameDialog(getFrame(), this);

		renameInput.show();
		newName = renameInput.getRenameString();
		renameInput.dispose();
		// An empty new name or one equal to the old name, compared with case, ends the rename with
		// no change and no refresh.
		if (newName.length() <= 0 || lsOldName.equals(newName))
			return;
		try {
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			IGNVXObjectStoreDriver lStoreDriver = lFactory.getXObjectStoreDriver();
			String lsSep = lStoreDriver.getSeparator();
			String lsName = getCategory() + lsSep + getName();
			GNVXObject lComponent = lFactory.createXObjectByName(getComponentType(), lsName);
			// A missing component sets the result to true so only the invalid-object message
			// appears, not the rename-failure message.
			if (lComponent == null) {
				GVOptionPane.showMessageDialog(getFrame(), GVMessage.getMsg("Invalid_xObject"));
				lbResult = true;
			} else {
				// When the dialog says an existing object of the new name may be replaced, that
				// object is deleted before the renamed one is saved.
				if (renameInput.overWriteExistedOne()) {
					String lsTemp = getCategory() + lsSep + newName;
					lFactory.deleteXObjectByName(getComponentType(), lsTemp);
				}
				lComponent.setName(newName);
				// The old entry is deleted only after the save under the new name succeeds, so a
				// failed save leaves the original in place.
				lbResult = lComponent.saveToXMLFile();
				if (lbResult == true) {
					String lsTemp = getCategory() + lsSep + lsOldName;
					lFactory.deleteXObjectByName(getComponentType(), lsTemp);
				}
				// Save again when the names differ only in case, since deleting
				// the old name may have removed the new one as well.
				if (lsOldName.equalsIgnoreCase(newName)) {
					lbResult = lComponent.saveToXMLFile();
				}
			}
		} catch (GNVException gex) {
			gex.printStackTrace();
			lbResult = false;
		}
		// On failure the user gets a beep, a status-bar message and a dialog naming both old and
		// new names; on success the list selects the new name.
		if (!lbResult) {
			GVMessage lMsg = new GVMessage("dt001007", new Object[] {lsOldName, newName});
			getFrame().getToolkit().beep();
			getFrame().setStatusBar(lMsg.getHeader());
			GVOptionPane.showMessageDialog(getFrame(), lMsg);
		} else {
			lExplorerFrame.updateDetailList(newName);
		}
	}

	public void openProperties() {
		GVExplorerFrame lFrame = (GVExplorerFrame) mFrame;
		String lsCategoryName = getCategory();
		// Without a category there is no path to load the component, so the method returns
		// silently.
		if (lsCategoryName == null || lsCategoryName.length() == 0)
			return;

		GVComponentWindow lWindow = GVXObjectFactory.getOpenXObject(getComponentType(),
				getCategory(), getName());

		// An open window shows its own properties, so the component is not loaded a second time
		// from the store.
		if (lWindow != null) {
			lWindow.properties();
			return;
		}

		// Get a handle to object factory
		GNVXObjectFactory lFactory = mFrame.getGNVXObjectFactory();
		try {
			// Get a handle to instance of GNVXMLDocComponent
			String lsSep = lFactory.getXObjectStoreDriver().getSeparator();
			String lsCat = null;
			lsCat = lsCategoryName + lsSep + GNVXObjectFactory.getLocalName(getName());
			GNVXMLDocComponent lComponent = (GNVXMLDocComponent) lFactory.createXObjectByName(
					getComponentType(), lsCat);

			if (lComponent != null) {
				// The editor is modal; dispose runs only after the user closes it.
				GVPropertiesEditor d = new GVPropertiesEditor(mFrame, GVMessage.getMsg("Properties"),
						true, lComponent);
				d.show();
				d.dispose();
			} else {
				GVOptionPane.showMessageDialog(lFrame, GVMessage.getMsg("Invalid_xObject"));
			}
		} catch (GNVException ex) {
			// The two exception types map to two different message codes, both shown as warnings.
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException(
					"dt000902", ex));
		} catch (GVException ex) {
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException(
					"dt000903", ex));
		}
	}

	public JPopupMenu modifyPopoupMenu(JPopupMenu aPopupMenu) {
		// Delegates to modifyPopupMenu so both spellings build the same menu.
		return modifyPopupMenu(aPopupMenu);
	}

	public JPopupMenu modifyPopupMenu(JPopupMenu aPopupMenu) {
		// What we want (sample)
		// -> Edit External Editor ->sample1
		// -> sample2
		// -> sample3
		// -> Edit DTD ->DTD1
		// -> DTD2

		aPopupMenu.addSeparator();
		// Both submenus are added before the category check, so they appear even when the method
		// returns early with no entries in them.
		JMenu lEditSample = new JMenu();
		setMenuitem(lEditSample, "External Editor", "External Editor", this);
		aPopupMenu.add(lEditSample);

		JMenu lEditDtd = new JMenu();
		setMenuitem(lEditDtd, "Edit DTD", "Edit DTD", this);
		aPopupMenu.add(lEditDtd);

		GVExplorerFrame lFrame = (GVExplorerFrame) mFrame;
		if (getCategory() == null || getCategory().length() == 0)
			return aPopupMenu;

		// Get a handle to object factory
		GNVXObjectFactory lFactory = mFrame.getGNVXObjectFactory();
		try {
			// Get a handle to instance of GNVXMLDocComponent
			String lsSep = lFactory.getXObjectStoreDriver().getSeparator();
			String lsCat = getCategory() + lsSep + GNVXObjectFactory.getLocalName(getName());
			// The component is loaded from the store each time the menu is built, so the entries
			// reflect the saved samples and DTD.
			GNVXMLDocComponent lComponent = (GNVXMLDocComponent) lFactory.createXObjectByName(
					getComponentType(), lsCat);

			if (lComponent != null) {
				// get all the samples first
				for (int i = 0; i < lComponent.getXMLElementCount(); i++) {
					String lsXMLName = lComponent.getXMLNameAt(i);
					JMenuItem lSubItem = new JMenuItem();
					setMenuitem(lSubItem, lsXMLName, "Edit XML Sample", this);
					lEditSample.add(lSubItem);
				}
				// get all the sample dtds
				String lsDTDName = lComponent.getEnforcedDTDName();
				// The DTD submenu is enabled only when the component names an enforced DTD; an
				// empty name disables it.
				if (!lsDTDName.equals("")) {
					JMenuItem lSubItem = new JMenuItem();
					setMenuitem(lSubItem, lsDTDName, "Edit Sample DTD", this);
					lEditDtd.add(lSubItem);
					lEditDtd.setEnabled(true);
				} else {
					lEditDtd.setEnabled(false);
				}
			} else {
				GVOptionPane.showMessageDialog(getFrame(), GVMessage.getMsg("Invalid_xObject"));
				// When the component cannot be loaded the method returns null instead of the menu.
				aPopupMenu = null;
			}
		} catch (GNVException gex) {}
		return aPopupMenu;
	}

	public void actionPerformed(ActionEvent evt) {
		String actionCommand = evt.getActionCommand();

		if (actionCommand.equals("Edit XML Sample") || actionCommand.equals("Edit Sample DTD")) {
			// Editing sample files directly is not offered for projects kept in an LDAP store; the
			// user gets a message instead.
			if (GVXObjectFactory.getProject().isLDAPProject()) {
				GVBasicMenu.showMessageNotAllowedInLDAPStore(mFrame, actionCommand);
				return;
			}

			GVExplorerFrame lFrame = (GVExplorerFrame) mFrame;
			lFrame.getTreePanel().repaint();
			JMenuItem lMenuItem = (JMenuItem) evt.getSource();

			GNVXObjectFactory lFactory = GVXObjectFactory.getGNVXObjectFactory();
			// The factory is chosen by the sub-project part of this object's name, so samples of a
			// sub-project component are found in that sub-project's store.
			lFactory = lFactory.findFactory(GNVXObjectFactory.getSubProjectName(msName));

			String lsXMLEditor = null;

			try {
				String lsPath = lFactory.getXObjectPathByType(getComponentType());
				IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
				String lsSep = lDriver.getSeparator();
				// The sample file lives under the component type's path, the local category name
				// and an imports folder, and the menu item's text is the file name.
				String lsSampleFileName = lDriver.buildXObjectLocation(lsPath + lsSep
						+ GNVXObjectFactory.getLocalName(getCategory()) + lsSep + "imports", lMenuItem
						.getText(), true);
				lsXMLEditor = GVXObjectFactory.getConfigDoc().getExtXMLEditor();
				GNVRuntimeUtil.execEditor(lsXMLEditor, lsSampleFileName);
			} catch (Exception e) {
				// Any failure to locate the file or start the editor ends in a beep and a
				// status-bar message naming the configured editor.
				getFrame().getToolkit().beep();
				getFrame().setStatusBar(
						new GVMessage("Can__t_open_external_editor", new Object[] {lsXMLEditor})
								.getText());
			}
		} else {
			super.actionPerformed(evt);
		}
	}

	// try to delete the Samples and DTDs of this component while making sure the
	// samples and DTDs are not referenced by other components
	void deleteSamplesAndDTD(GNVXMLDocComponent aComponent) {
		Enumeration lXMLSiblingcomponents = null;
		try {
			// The detail list is refreshed before reading the category's components, and a failure
			// to read them ends cleanup with a message and without deleting anything.
			GVExplorerFrame.getCurrentExplorerFrame().refreshDetailList();
			lXMLSiblingcomponents = GVXObjectFactory.getXMLDocList(getCategory(), getFrame()
					.getGNVXObjectFactory());
		} catch (Exception e) {
			GVOptionPane.showMessageDialog(getFrame(), new GVMessage("dt001008"));
			return;
		}
		// Both lists start with everything the deleted component used; each sibling then strikes
		// out what it still needs.
		Vector lVSamples = getXMLObjectSamples(aComponent);
		Vector lVDTDs = getXMLObjectDTDs(aComponent);

		if (lXMLSiblingcomponents != null && lVSamples != null && lVDTDs != null) {
			// The scan stops early once both lists are empty, since nothing is left that could be
			// deleted.
			while (lXMLSiblingcomponents.hasMoreElements()
					&& (lVSamples.size() > 0 || lVDTDs.size() > 0)) {
				// check samples and DTDs to ensure that they are
				// not referenced by sibling components
				GNVXObjectInfo lInfo = (GNVXObjectInfo) lXMLSiblingcomponents.nextElement();

				// A sibling that cannot be loaded is skipped and removes nothing from the lists.
				GNVXMLDocComponent lSibling = createXMLComponent(lInfo.getXObjectName());
				if (lSibling != null) {
					Vector lVSiblingSamples = getXMLObjectSamples(lSibling);
					Vector lVSiblingDTDs = getXMLObjectDTDs(lSibling);

					// if the sample or DTD is referenced by the sibling component
					// remove it from the delete list
					for (int i = 0; i < lVSamples.size(); i++) {
						if (lVSiblingSamples.contains(lVSamples.elementAt(i))) {
							// After a removal the index steps back so the element that shifted
							// into this slot is checked too. For example, with samples a, b, c and
							// a sibling that uses a and b, a is removed at index 0, b moves there
							// and is removed next, leaving only c.
							lVSamples.removeElementAt(i);
							i--;
						}
					}

					for (int i = 0; i < lVDTDs.size(); i++) {
						if (lVSiblingDTDs.contains(lVDTDs.elementAt(i))) {
							lVDTDs.removeElementAt(i);
							i--;
						}
					}
				}
			}
		}

		// now the list contains only unreferenced samples and DTDs
		// remove them from the storage
		GNVXObjectFactory lFactory = mFrame.getGNVXObjectFactory();
		// Whatever survives the scan is deleted from the category; DTD entries that are empty
		// strings are skipped because they name no file.
		if (lVSamples != null && lVDTDs != null) {
			for (int i = 0; i < lVSamples.size(); i++) {
				lFactory.deleteSampleByName(getCategory(), (String) lVSamples.elementAt(i));
			}
			for (int i = 0; i < lVDTDs.size(); i++) {
				String lsDTD = (String) lVDTDs.elementAt(i);
				if (!lsDTD.equals("")) {
					lFactory.deleteSampleByName(getCategory(), lsDTD);
				}
			}
		}
	}

	// create a component object according to component's name
	GNVXMLDocComponent createXMLComponent(String asName) {
		GNVXMLDocComponent lComponent;
		GNVXObjectFactory lFactory = mFrame.getGNVXObjectFactory();
		try {
			// Components are always looked up in this object's category, so siblings are found by
			// name within the same category.
			lComponent = (GNVXMLDocComponent) lFactory.createXMLDocObject(getCategory(), asName);
		} catch (com.syrorio.b2b.rt.GNVException e) {
			// A store error is printed and reported to the caller as null, which the callers treat
			// as "skip".
			System.err.print(e.getMessage());

			lComponent = null;
		}
		return lComponent;
	}

	// get all the Samples used by a component
	Vector getXMLObjectSamples(GNVXMLDocComponent aComponent) {
		// list for delete
		Vector lv = new Vector();
		// for all the samples referenced in this component
		for (int i = 0; i < aComponent.getXMLElementCount(); i++) {
			String lsSampleName = aComponent.getXMLNameAt(i);

			// save it for delete test later;
			if (!lv.contains(lsSampleName)) {
				lv.addElement(lsSampleName);
			}
		}

		return lv;
	}

	// get all the DTDs used by a component
	Vector getXMLObjectDTDs(GNVXMLDocComponent aComponent) {
		// list for delete
		Vector lv = new Vector();
		// for all the samples referenced in this component
		// get the DTDs
		for (int i = 0; i < aComponent.getXMLElementCount(); i++) {
			// get the current DTD for each sample
			String lsDTDName = aComponent.getCurrentDTDAt(i);

			// save it for delete test later;
			if (!lv.contains(lsDTDName)) {
				lv.addElement(lsDTDName);
			}

			// get the chain
			Enumeration leChainedDTDs = aComponent.getChainedDTDsAt(i);

			// An element with no chain returns null here and contributes only its current DTD.
			if (leChainedDTDs != null) {
				while (leChainedDTDs.hasMoreElements()) {
					String lsChainedDTD = (String) leChainedDTDs.nextElement();
					if (!lv.contains(lsChainedDTD)) {
						lv.addElement(lsChainedDTD);
					}
				}
			}
		}
		return lv;
	}

	// this function returns the string format of the given GNVXMLDocComponent
	// object. It will be used for clipboard cut and copy
	public static String getComponentContentString(GNVXMLDocComponent aComponent)
			throws GVException {
		String lsContent, lsFileName;

		try {
			// put comment about the component
			lsContent = XML_START_TAG + "\n";
			// the first part of the content string is the component's
			// definition string
			lsContent += aComponent.getComponentString();
			lsContent += XML_END_TAG + "\n";

			// now put in the sample XML content strings
			// get all the sample contents from file and add "start" and "end"
			// markers for future parsing
			String lsPath = aComponent.getImportsPath();

			// Empty names in the sample list are skipped, so no import block is written for them.
			Enumeration leList = aComponent.getSampleFileList();

			while (leList.hasMoreElements()) {
				lsFileName = (String) leList.nextElement();
				if (lsFileName.equals(""))
					continue;
				lsContent = lsContent + SAMPLE_START_TAG_BEGIN + lsFileName + SAMPLE_START_TAG_END
						+ "\n";
				lsContent = lsContent
						+ getFileContentString(lsPath, lsFileName, aComponent
								.getGNVXObjectFactory().getXObjectStoreDriver());
				lsContent = lsContent + SAMPLE_END_TAG + "\n";
			}
			return lsContent;
		} catch (GNVException e) {
			// Store errors are turned into the explorer's exception type with the original
			// message.
			throw new GVException("dt000901", new Object[] {e.getMessage()});
		}
	}

	// return the clipboard content
	public static String getXMLContentFromClipboard(GVFrame aWindow) {
		String lsXMLContent = GVExplorerBaseObject.getXMLContentFromClipboard(aWindow);
		// The clipboard text is split by the same markers copy writes; only the component
		// definition is returned, the sample files are left out.
		GNVParsingXMLComponentContent lComponentContent = new GNVParsingXMLComponentContent(
				lsXMLContent);
		// return only the XML (GNVXMLDocComponent) part of the content
		return lComponentContent.getComponentXMLString();
	}

	// save all the XML contents to files
	private static void saveSampleXMLandDTDContensToFiles(GNVXMLDocComponent aComponent,
			GVFrame aWindow) throws GVException {
		// The clipboard is read and parsed again here rather than reused from the paste, so it
		// must still hold the same text when this runs.
		String lsXMLContent = GVExplorerBaseObject.getXMLContentFromClipboard(aWindow);
		GNVParsingXMLComponentContent lSamples = new GNVParsingXMLComponentContent(lsXMLContent);
		// contruct the sample name (file name)
		// and save all the samples
		Enumeration leSamples = lSamples.getSampleContentList();
		String lsPath = aComponent.getImportsPath();
		while (leSamples.hasMoreElements()) {
			GNVFileElement lContent = (GNVFileElement) leSamples.nextElement();
			// Each parsed file element is written under its own file name in the new component's
			// imports path, replacing any file of that name.
			saveStringToFile(lsPath, lContent.getFilename(), lContent.getFileContent());
		}
	}

	// get a file content as string within the given subcontext
	public static String getFileContentString(String asSubContext, String asFileName,
			IGNVXObjectStoreDriver aDriver) throws GVException {
		byte[] lContent = getFileContentBytes(asSubContext, asFileName, aDriver);
		// The charset comes from the bytes' own XML declaration, so a sample saved in another
		// encoding comes back as the same characters.
		String lsXMLEncoding = EncodingHelper.getXMLEncoding(lContent);
		try {
			return new String(lContent, lsXMLEncoding);
		} catch (UnsupportedEncodingException ex) {
			throw new GVException("dt000901", new Object[] {ex.getMessage()});
		}
	}

	// get a file content as byte array within the given subcontext
	public static byte[] getFileContentBytes(String asSubContext, String asFileName,
			IGNVXObjectStoreDriver aDriver) throws GVException {
		int liByteCount = -1;
		// The stream is read in 1024-byte blocks until read returns -1; for example a 2500-byte
		// file arrives as 1024, 1024 and 452 bytes.
		int liBlockSize = 1024;
		byte[] lBuffer = new byte[liBlockSize];
		InputStream lIStream;
		ByteArrayOutputStream lOStream;
		try {
			lIStream = aDriver.getStreamObject(asSubContext, asFileName);
			lOStream = new ByteArrayOutputStream();
			while ((liByteCount = lIStream.read(lBuffer, 0, liBlockSize)) != -1) {
				lOStream.write(lBuffer, 0, liByteCount);
			}
			lIStream.close();
			return lOStream.toByteArray();
		} catch (IOException eio) {
			// Both I/O and store errors become the explorer's exception with the original message.
			throw new GVException("dt000901", new Object[] {eio.getMessage()});
		} catch (GNVException gex) {
			throw new GVException("dt000901", new Object[] {gex.getMessage()});
		}
	}

	// save a string to the given file (create or replace existed file)
	// within a subcontext
	public static void saveStringToFile(String asSubContext, String asFileName,
			String asContentString) throws GVException {
		try {
			// Unlike reading, writing uses the factory's global store driver rather than a driver
			// passed in by the caller.
			IGNVXObjectStoreDriver lDriver = GVXObjectFactory.getXObjectStoreDriver();
			// The charset is taken from the sample's XML header rather than the platform default,
			// matching the decoding done in getFileContentString.
			String lsXMLEncoding = EncodingHelper.getXMLEncoding(asContentString.getBytes("UTF-8"));
			// The content is encoded in that declared charset, and the byte stream is passed whole
			// to the store driver, which creates or replaces the file.
			InputStream lStream = new ByteArrayInputStream(asContentString.getBytes(lsXMLEncoding));

			lDriver.putStreamObject(asSubContext, asFileName, lStream);
			lStream.close();
		} catch (IOException eio) {
			throw new GVException("dt000901", new Object[] {eio.getMessage()});
		} catch (GNVException gex) {
			throw new GVException("dt000901", new Object[] {gex.getMessage()});
		}
	}
}
