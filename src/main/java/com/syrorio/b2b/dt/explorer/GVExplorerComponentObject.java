package com.syrorio.b2b.dt.explorer;

import com.syrorio.b2b.dt.GVBasicMenu;
import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.GVXObjectFactory;
import com.syrorio.b2b.dt.properties.GVPropertiesEditor;
import com.syrorio.b2b.dt.todo.GVTodoList;
import com.syrorio.b2b.dt.xwb.GVXWBFramework;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVImageResource;
import com.syrorio.b2b.rt.GNVJarResource;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.GNVXSLResource;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.dtd.GNVDTDResource;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.jsp.GNVJspPage;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.util.GNVRuntimeUtil;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsil.GNVWSILResource;
import com.syrorio.b2b.rt.xwb.GNVXWBResource;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Represents any built-in component registered as an xComponent object in GEM project.
 * The run-time definitions for these built-in components are in com.syrorio.b2b.rt.XXX (where XXX is maps, schema, jsp, xsl, client etc.)
 * packages.  The design time UIs for these built-in components are in com.syrorio.b2b.dt.XXX packages.
 */
public class GVExplorerComponentObject extends GVExplorerBaseObject implements IGVExplorerObject {

	static final String XOBJECT_START_TAG = "\u003c-*-XOBJECT-*->";
	static final String XOBJECT_END_TAG = "\u003c/-*-XOBJECT-*->";
	static final String CONTENT_START_TAG_BEGIN = "\u003c-*-CONTENT-*- FILENAME=\"";
	static final String CONTENT_START_TAG_END = "\">";
	static final String CONTENT_END_TAG = "\u003c/-*-CONTENT-*->";
	static final String DATA_START_TAG = "\u003cDATA>";
	static final String DATA_END_TAG = "\u003c/DATA>";
	private static final String DEFAULT_SAMPLE_HEADER = "\u003c?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	/**
	 * Constructor.
	 * @param aFrame - frame window.
	 * @param asName - resource object name.
	 * @param asComponentType - type name of this resource object
	 */
	public GVExplorerComponentObject(GVFrame aFrame, String asName, String asComponentType, String asCategory, Date aModifiedDate) {
		super(aFrame, asName, asComponentType, asCategory, aModifiedDate);
	}

	/**
	 * Override the open method in GVExplorerBaseObject
	 */
	public void open() throws GVException {
		// change the cursor to indicate wait state
		Cursor lSaveCursor = getFrame().getCursor();
		// The wait cursor is restored in finally, so a failure to open still puts the old cursor
		// back.
		getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		GNVXObject lComponent = null;
		GVComponentWindow lWindow = null;
		try {
			lWindow = GVXObjectFactory.createWindowForGemComponent(getFrame(), this.getComponentType(), this.getName());
			if (lWindow != null) {
				GVExplorerFrame.getCurrentExplorerFrame().componentOpened(this, lWindow);
			}
		} catch (Exception gex) {
			throw new GVException("dt000901", new Object[] { gex.getMessage()}, gex);
		} finally {
			//Put back to old cursor
			getFrame().setCursor(lSaveCursor);
		}

	}

	/**
	 * get the icon related with this resource object
	 * @return Icon - icon associated with this resource type
	 */
	public Icon getIcon() {
		Icon lIcon = null;
		try {
			// A failure is only logged, so callers can get a null icon.
			lIcon = GVXObjectFactory.getXObjectDisplayIcon(this.getComponentType());
		} catch (GVException gex) {
			gex.printStackTrace();
		}
		return lIcon;
	}

	/**
	 * Get the modified date of this resource
	 * @return Date - date on which this resource is modified
	 */
	public Date getModifiedDate() {
		return super.getModifiedDate();
	}

	/**
	 * Delete this object
	 */
	public void deleteObject(boolean abConfirmDelete) {

		int liUserResponse = 0;
		GVExplorerFrame lExplorerFrame = (GVExplorerFrame) mFrame;
		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();
		// The neighbour's name is read before the delete so that, once this entry is gone, the
		// list can select the previous item.
		String lsNextName = lExplorerFrame.getDetailPanel().getIconPanel().getNameOfPreviousXObject(getName());
		// An open component cannot be deleted; the list is refreshed and nothing is removed.
		if (GVXObjectFactory.getOpenXObject(getComponentType(), getName()) != null) {
			GVMessageDialog.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage("dt000907", new Object[] { getName()}));
			lExplorerFrame.updateDetailList(getName());
			return;
		}
		if (abConfirmDelete) {
			String lsProjectName = GNVXObjectFactory.getSubProjectName(getName());
			String lsLocalName = GNVXObjectFactory.getLocalName(getName());
			if (lsProjectName != null) {
				GVMessage lMsg = new GVMessage("dt010908", new Object[] { lsLocalName, lsProjectName });
				liUserResponse = GVOptionPane.showConfirmDialog(getFrame(), lMsg.getText(), lMsg.getTitle(), 0);
			}
			else {
				GVMessage lMsg = new GVMessage("dt000908", new Object[] { getName()});
				liUserResponse = GVOptionPane.showConfirmDialog(getFrame(), lMsg.getHeader(), lMsg.getTitle(), 0);
			}
		}
		// A response of 0 is the first option of the confirm dialog. Calling with abConfirmDelete
		// false leaves it at 0, so the delete runs with no prompt.
		if (liUserResponse == 0) {
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			boolean lbResult = true;
			// clean up the component's dependencies first; if it cannot be loaded, the delete is cancelled
			try {
				GNVXObject lxo = lFactory.createXObjectByName(getComponentType(), getName());
				if (lxo != null) {
					lxo.cleanupDependencies();
					lxo = null;
				}
			}
			catch (GNVException ee) {
				// If the component cannot be loaded, its dependencies cannot be cleaned, so the
				// store delete is skipped and reported as a failure.
				lbResult = false;
			}
			if (lbResult)
				lbResult = lFactory.deleteXObjectByName(getComponentType(), getName());
			if (lbResult == false) {
				System.err.println(GVMessage.getMsg("explorer.GVExplorerComponentObject.Error_deleting_component")+": "+getName());
				GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(),new GVMessage("dt000909", new Object[] { getName() }));
			}
			else {
				// The visible area is saved before the list refresh and restored after it, so the
				// icon panel does not jump when the list is rebuilt.
				Rectangle lRect = lExplorerFrame.getDetailPanel().getIconPanel().getVisibleRect();

				lExplorerFrame.updateDetailList(lsNextName);
				lExplorerFrame.getDetailPanel().getIconPanel().scrollRectToVisible(lRect);
				/**Updates to the todo list**/
				try {
					GVTodoList lTodoList = (GVTodoList) GVXWBFramework.getFramework().getTodoList();
					lTodoList.removeComponent(this.getName(), this.getComponentType());
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		else {
			Rectangle lRect = lExplorerFrame.getDetailPanel().getIconPanel().getVisibleRect();
			lExplorerFrame.updateDetailList(getName());
			lExplorerFrame.getDetailPanel().getIconPanel().scrollRectToVisible(lRect);
		}
	}

	/**
	 * Get the type of this resource
	 * @return String - type of this resource
	 */
	public String getComponentType() {
		return msComponentType;
	}

	/**
	 * override the copy method in GVExplorerBaseObject
	 *
	 * If the component has external content (like a local file that accompinies the component)
	 * we copy a combination of the xml string and the contents of the file. At the other end,
	 * the pasting method will check for and split appropriately as required.
	 */
	public Transferable copy() {
		StringSelection lStrSelect = null;
		try {
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			IGNVInstallableXObjectFactory lInstallFactory = lFactory.getXObjectFactoryByType(this.getComponentType());
			GNVXObject lComponent = lFactory.createXObjectByName(this.getComponentType(), this.getName());
			if (lComponent == null)
				GVOptionPane.showMessageDialog(this.getFrame(), GVMessage.getMsg("Invalid_xObject"));
			else {
				String lsConType = "connection";
				if (lComponent.getTypeName().equalsIgnoreCase(lsConType)) {
					GNVConnectionComponent lConnComp = (GNVConnectionComponent) lComponent;
					// The default flag is cleared only on the copied connection object, so a paste
					// does not create a second default connection.
					lConnComp.setDefault(false);
					lComponent = lConnComp;
				}
				String lsCopy = "";
				if (lComponent.getTypeName().equals("schema")) {
					// For these types the object name is appended as an XML comment, so the name
					// survives the copy; pasteObject strips it again with
					// removeAddedObjectNameComment. The type lists in copy and pasteObject must
					// match.
					lsCopy = lComponent.getComponentString() + "<!--" + GNVSchemaResource.SCHEMA_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lComponent.getTypeName().equals("wsdl")) {
					lsCopy = lComponent.getComponentString() + "<!--" + GNVWSDLResource.WSDL_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lComponent.getTypeName().equals("wsil")) {
					lsCopy = lComponent.getComponentString() + "<!--" + GNVWSILResource.WSIL_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lComponent.getTypeName().equals("xml_resource")) {
					lsCopy = lComponent.getComponentString() + "<!--" + GNVXMLResource.XML_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lComponent.getTypeName().equals("xsl")) {
					lsCopy = lComponent.getComponentString() + "<!--" + GNVXSLResource.XSL_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lComponent.getTypeName().equals("xhtml")) {
					lsCopy = lComponent.getComponentString() + "<!--" + GNVXWBResource.XFORM_OBJECT_NAME + lComponent.getName() + "-->"+ " ";
				}
				else if (lInstallFactory.hasExternalFile()&& (!lInstallFactory.getXObjectTypeName().equals("jar"))) {
					// the component has an external file: copy the xobject string together with the file contents

					lsCopy = GVExplorerComponentObject.getComponentContentString(lComponent);

				}
				else {
					lsCopy = lComponent.getComponentString();
				}
				lStrSelect = new StringSelection(lsCopy);

			}
		} catch (GNVException gex) {
			System.err.println(GVMessage.getMsg("Error")+": "+gex.getMessage());
		} catch (GVException ex) {
			System.err.println("Error "+ex.getMessage());
		}
		// Null when the component could not be loaded or an error was logged, so callers must
		// allow for no transferable.
		return lStrSelect;
	}

	/**
	 * Checks whether the clipboard holds an object of the given type that can be pasted.
	 *
	 * @param asComponentType
	 * @param aFrame
	 * @return true if an object can be generated from the clipboard content
	 */
	public static boolean isPasteEnabled(
		String asComponentType,
		GVFrame aFrame) {
		// Builds a trial object from the clipboard just to test it, so this check costs a full
		// parse each time it is called.
		if (GVExplorerBaseObject.generateExplorerObjectFromXMLString(asComponentType,
				aFrame,
				true) != null)
				return true;
		return false;
	}

	/**
	 * Checks whether the given command is enabled for this object.
	 *
	 * @param aCommand
	 * @return true if the command is enabled
	 */
	public boolean isEnabled(String aCommand) {
		if (aCommand.equals("Paste") && GVExplorerComponentObject.isPasteEnabled(msComponentType,mFrame))
			return true;
		
		return super.isEnabled(aCommand);
	}

	/**
	 * Pastes an object of the given type from the clipboard.
	 *
	 * @param asComponentType
	 * @param aWindow
	 */
	public void paste(String asComponentType, GVFrame aWindow) {
		GVExplorerFrame lExplorerFrame = (GVExplorerFrame) getFrame();
		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();
		pasteObject(asComponentType,aWindow);
	}

	/**
	 * Method that handles the pasting by the clipboard method (see above)
	 * @param asComponentType
	 * @param aWindow
	 */
	public static void pasteObject(String asComponentType, GVFrame aWindow) {

		boolean lbHasExternalFile = false;
		try{
			GNVXObject lNewOne = GVExplorerBaseObject.generateExplorerObjectFromXMLString(asComponentType,aWindow);

			// The type-specific casts assume the clipboard object matches asComponentType. They
			// run before the null check, so a null from the clipboard passes through them as null.
			if (asComponentType.equals("schema")) {
				GNVSchemaResource lNewSchema = (GNVSchemaResource) lNewOne;
				lNewSchema.removeAddedObjectNameComment();
			}
			else if (asComponentType.equals("wsdl")) {
				GNVWSDLResource lNewWsdl = (GNVWSDLResource) lNewOne;
				lNewWsdl.removeAddedObjectNameComment();
			}
			else if (asComponentType.equals("wsil")) {
				GNVWSILResource lNewWsil = (GNVWSILResource) lNewOne;
				lNewWsil.removeAddedObjectNameComment();
			}
			else if (asComponentType.equals("xml_resource")) {
				GNVXMLResource lNewXml = (GNVXMLResource) lNewOne;
				lNewXml.removeAddedObjectNameComment();
			}
			else if (asComponentType.equals("xsl")) {
				GNVXSLResource lNewXsl = (GNVXSLResource) lNewOne;
				lNewXsl.removeAddedObjectNameComment();
			}
			else if (asComponentType.equals("xhtml")) {
				GNVXWBResource lNewXhtml = (GNVXWBResource) lNewOne;
				lNewXhtml.removeAddedObjectNameComment();
			}
			if (lNewOne != null) {

				
				GNVXObjectFactory lFactory = aWindow.getGNVXObjectFactory();

				IGNVInstallableXObjectFactory lInstallFactory = lFactory.getXObjectFactoryByType(asComponentType);
				lbHasExternalFile = lInstallFactory.hasExternalFile();

				String lsXObjectPath = lFactory.getXObjectPathByType(asComponentType);
				IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
				String lsCopyName = lNewOne.getName();
				int liCopyIndex = 1;
				// find a name not yet used by an xobject of this type
				while (true) {
					Enumeration lEnum = lDriver.getXObjectList(lsXObjectPath);
					boolean lbUnique = true;
					while (lEnum != null && lEnum.hasMoreElements()) {
						GNVXObjectInfo lInfo = (GNVXObjectInfo) lEnum.nextElement();
						// Compares with ==, so this matches only when both strings are the same
						// interned instance.
						if (lInfo.getObjectType() == "XOBJECT") {
							// The match ignores case, so "Foo" and "foo" count as the same name
							// and a copy of either gets a numbered name.
							if (lsCopyName.equalsIgnoreCase(lInfo.getXObjectName())) {
								lbUnique = false;
								break;
							}
						}
					}
					if (lbUnique)
						break;

					// Tries "Copy 1 of X", "Copy 2 of X" and so on, always built from the pasted
					// name, not the last candidate, and rescans the whole store list on each try.
					// The exact wording comes from the "Copy_n_of" message.
					lsCopyName = new GVMessage("Copy_n_of", new Object[] { "" + (liCopyIndex++), lNewOne.getName()}).getText();
				}
				// A jar keeps its pasted name even when it clashes with an existing one.
				if (lNewOne instanceof GNVJarResource)
					;
				else
					lNewOne.setName(lsCopyName);

				if (lNewOne instanceof GNVImageResource) {
					GNVImageResource lNewRes = (GNVImageResource) lNewOne;
					// An image resource path is the bare new name; other non-jar resources get the
					// type name as their extension, e.g. name "Copy 1 of a" with type "xsl" gives
					// "Copy 1 of a.xsl".
					lNewRes.setResourcePath(lsCopyName);
				}
				else if ((lNewOne instanceof GNVResourceBase) && !(lNewOne instanceof GNVJarResource)) {
					GNVResourceBase lNewRes = (GNVResourceBase) lNewOne;
					lNewRes.setResourcePath(lsCopyName + "." + lNewRes.getTypeName());
				}
				if (lNewOne.saveToXMLFile()) {
					
					GVExplorerFrame lExplorerFrame = (GVExplorerFrame) aWindow;
					lExplorerFrame.updateDetailList(lNewOne.getName());
					
					if ((lNewOne instanceof GNVResourceBase) && lbHasExternalFile && (!(lNewOne instanceof GNVJarResource)))
						GVExplorerComponentObject.saveExternalContentsToFiles((GNVResourceBase) lNewOne, aWindow);

					if (lNewOne instanceof GNVJarResource) {
						GVXObjectFactory.getProject().fireProjectChangedEvent();
					}
					if (lNewOne instanceof GNVActionComponent) {
						GVTodoList lTodoList = (GVTodoList) GVXWBFramework.getFramework().getTodoList();
						lTodoList.addItems(((GNVActionComponent) lNewOne).getActionModel().getActionRoot());
					}

					
				}
			}
		}
		catch(Exception ex){	
			System.err.println(GVMessage.getMsg("explorer.GVExplorerComponentObject.Paste_failed_Msg")+": "+ex.getMessage());
			GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(),GVMessage.getMsg("explorer.GVExplorerComponentObject.Paste_Failed_Title"), GVMessage.getMsg("Error"));
		}
	}

	/**
	 * We saved a combination of the xml string and the external contents in the xml string.
	 * That makes it easier and more robust to have everything in one place on the
	 * clipboard. After the xml string goes back into an object, we save the xml string
	 * to file and check the string for any external contents. If we find any, we save them
	 * now.
	 * @param aComponent the xcomponent object
	 * @param aWindow the frame
	 * @exception GVException
	 * @exception GNVException
	 */private static void saveExternalContentsToFiles(GNVResourceBase aComponent, GVFrame aWindow) throws GVException, GNVException {
		// the clipboard content has xobject tags and content tags
		GNVParsingXComponentContent lXComp = new GNVParsingXComponentContent(GVExplorerBaseObject.getXMLContentFromClipboard(aWindow));
		// The clipboard is read again here, after saveToXMLFile, so it must still hold the same
		// text that produced the component; changing the clipboard between the two reads would
		// pair the new object with other file contents.
		Enumeration lContents = lXComp.getExternalContents();
		String lsPath = aComponent.getAbsoluteResourcePath();
        while (lContents.hasMoreElements()) {
        	GNVFileElement lContent =(GNVFileElement)lContents.nextElement();
        	// Skips, without error, any embedded file whose name is not a plain relative path, so
        	// clipboard text can never make the paste write outside the component's own path.
        	if (!isRelativeName(lContent.getFilename()))
        		continue;
        	aComponent.saveCopyOfExternalFile(lsPath,lContent.getFilename(),lContent.getFileContentBytes());
        }
    }

	/**
	 * Checks that a file name is relative and does not climb out of the folder it is resolved against.
	 * @param asFileName the file name
	 * @return true if the name stays below its base folder
	 */
	private static boolean isRelativeName(String asFileName) {
		if (asFileName == null || asFileName.length() == 0)
			return false;
		// Rejects names that could resolve outside the component's resource folder: absolute
		// paths, a leading slash or backslash, and any colon (a drive letter like "C:x" or a
		// stream suffix). Only these relative names are written by saveExternalContentsToFiles.
		if (new File(asFileName).isAbsolute() || asFileName.startsWith("/") || asFileName.startsWith("\\") || asFileName.indexOf(':') >= 0)
			return false;
		// Splits on both separators so "a\..\..\b" is caught on any platform; a ".." segment
		// anywhere fails the check, while a name like "a..b" still passes.
		String[] lParts = asFileName.split("[/\\\\]");
		for (int i = 0; i < lParts.length; i++) {
			if (lParts[i].equals(".."))
				return false;
		}
		return true;
	}

	/**
	 * Rename this object.
	 */
	public void rename() {
		String oldName = getName();
		String newName = null;
		boolean lbResult = false;
		GVExplorerFrame lExplorerFrame = (GVExplorerFrame) getFrame();

		lExplorerFrame.getDetailPanel().getIconPanel().requestFocus();
		// As with delete, an open component cannot be renamed.
		if (GVXObjectFactory.getOpenXObject(getComponentType(), getName()) != null) {
			GVMessageDialog.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), new GVMessage("dt000904", new Object[] { getName()}));
			lExplorerFrame.updateDetailList(getName());
			return;
		}
		GVRenameDialog renameInput = new GVRenameDialog(getFrame(), this);
		renameInput.show();

		newName = renameInput.getRenameString();
		renameInput.dispose();

		// Assumes the dialog returns a non-null string; an empty or unchanged name does nothing.
		if (newName.length() > 0 && !oldName.equals(newName)) {
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			// Overwriting deletes the existing target only when the names differ by more than
			// case. A case-only rename goes straight to renameXObjectByName.
			if (!newName.equalsIgnoreCase(oldName) && renameInput.overWriteExistedOne()) {
				lFactory.deleteXObjectByName(getComponentType(), newName, false);
			}
			lbResult = lFactory.renameXObjectByName(getComponentType(), oldName, newName);
			if (lbResult == false) {
				GVMessage errMsg = new GVMessage("dt000905", new Object[] { oldName, newName});
				getFrame().getToolkit().beep();
				getFrame().setStatusBar(errMsg.getHeader());
				GVMessageDialog.showMessageDialog(getFrame(), errMsg);
			}
			else {
				/**Updates to the todo list**/
				GVTodoList lTodoList = (GVTodoList) GVXWBFramework.getFramework().getTodoList();
				lTodoList.renameComponent(oldName, this.getComponentType(), newName);
				lExplorerFrame.updateDetailList(newName);
			}

		}
	}

	/**
	 * Open the properties dialog for this resource object
	 */
	public void openProperties() {
		try {

			// When the component is already open, its window shows the properties, so the dialog
			// does not edit a second, separate copy of the object.
			GVComponentWindow lWindow = GVXObjectFactory.getOpenXObject(this.getComponentType(), this.getName());
			if (lWindow != null) {
				lWindow.properties();
				return;
			}
			GNVXObjectFactory lFactory = getFrame().getGNVXObjectFactory();
			GNVXObject lComponent = lFactory.createXObjectByName(this.getComponentType(), this.getName());

			if (lComponent != null) {
				GVPropertiesEditor lPropsEditor = new GVPropertiesEditor(mFrame, GVMessage.getMsg("Properties"), true, lComponent);
				lPropsEditor.show();
				lPropsEditor.dispose();
			}
			else GVOptionPane.showMessageDialog(this.getFrame(), GVMessage.getMsg("Invalid_xObject"));
		} catch (GNVException ex) {
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt000902", ex));
		} catch (GVException ex) {
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt000903", ex));
		}
	}

	/**
	 * Same as modifyPopupMenu.
	 *
	 * @param aPopupMenu
	 * @return the modified popup menu
	 */
	public JPopupMenu modifyPopoupMenu(JPopupMenu aPopupMenu) {
		return this.modifyPopupMenu(aPopupMenu);
	}

	/**
	 * Adds the external editor item to the popup menu for jsp, xml and xsl components.
	 *
	 * @param aPopupMenu
	 * @return the modified popup menu
	 */
	public JPopupMenu modifyPopupMenu(JPopupMenu aPopupMenu) {
		//Add items for specific components if necessary
		if (this.getComponentType() == "jsp" || this.getComponentType() == "xml_resource" || this.getComponentType() == "xsl") {
			aPopupMenu.addSeparator();
			JMenuItem lEditItem = new JMenuItem();
			this.setMenuitem(lEditItem, "External Editor", "External Editor", this);
			aPopupMenu.add(lEditItem);
		}
		return aPopupMenu;
	}

	/**
	 * Handles menu item action events; opens the external editor for this component.
	 *
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {
		String actionCommand = evt.getActionCommand();
		if (actionCommand.equals("External Editor")) {
			// External editing works on files on disk, so it is refused for LDAP-backed projects.
			if (GVXObjectFactory.getProject().isLDAPProject()) {
				GVBasicMenu.showMessageNotAllowedInLDAPStore(mFrame, actionCommand);
				return;
			}
			GVExplorerFrame lFrame = (GVExplorerFrame) mFrame;
			lFrame.getTreePanel().repaint();
			JMenuItem lMenuItem = (JMenuItem) evt.getSource();
			GNVXObjectFactory lFactory = GVXObjectFactory.getGNVXObjectFactory();
			// The factory is switched to the sub-project named in msName, so the path is resolved
			// in the store that owns the component.
			lFactory = lFactory.findFactory(GNVXObjectFactory.getSubProjectName(msName));
			String lsXMLEditor = null;
			try {

				String lsPath = lFactory.getXObjectPathByType(getComponentType());

				IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
				lDriver.getSeparator();
				String lsFileName = null;
				if (getComponentType().equals("jsp")) {
					GNVJspPage lObj = (GNVJspPage) lFactory.createXObjectByName(getComponentType(), msName);
					lsFileName = lObj.getAbsoluteResourcePath();
				}
				else if (getComponentType().equals("dtd")) {
					GNVDTDResource lObj = (GNVDTDResource) lFactory.createXObjectByName(getComponentType(), msName);
					lsFileName = lObj.getAbsoluteResourcePath();
				}
				else {
					lsFileName = lDriver.buildXObjectLocation(lsPath, GNVXObjectFactory.getLocalName(msName), false);
				}
				// The editor is chosen from the file extension. When no extension matches,
				// lsXMLEditor stays null and is passed to execEditor as is.
				if (lsFileName.endsWith(".xml"))
					lsXMLEditor = GVXObjectFactory.getConfigDoc().getExtXMLEditor();
				if (lsFileName.endsWith(".xsl"))
					lsXMLEditor = GVXObjectFactory.getConfigDoc().getExtXSLEditor();
				if (lsFileName.endsWith(".jsp"))
					lsXMLEditor = GVXObjectFactory.getConfigDoc().getExtJSPEditor();
				if (lsFileName.endsWith(".dtd"))
					lsXMLEditor = GVXObjectFactory.getConfigDoc().getExtDTDEditor();
				GNVRuntimeUtil.execEditor(lsXMLEditor, lsFileName);
			}
			catch (Exception e) {
				getFrame().getToolkit().beep();
				getFrame().setStatusBar((new GVMessage("Can__t_open_external_editor", new Object[] { lsXMLEditor })).getText());
			}
		}
		else
			super.actionPerformed(evt);
	}

	/**
	 * Given the resource object, get the contents that has to be copied
	 * to the clipboard for copy and paste, cut and paste and drag & drop
	 * from the explorer or palette to the open window of the workbench.
	 *
	 * Note that if the xobject has an external or additional file associated
	 * with it, we need to put and retrieve in both files.
	 */
	public static String getComponentContentString(GNVXObject aComponent) throws GVException {
		try {
			String lsFileName = aComponent.getExternalFileName();
			String lsExtPath = aComponent.getExternalPath();
			// Clipboard layout: the xobject string between XOBJECT tags, then, when there is an
			// external file, one CONTENT block named by FILENAME holding an XML header and the
			// base64 file bytes inside DATA. getXMLContentFromClipboard and
			// saveExternalContentsToFiles split this same layout, so the tags must stay in step
			// with their parser.
			StringBuffer lsContent = new StringBuffer(XOBJECT_START_TAG);
			lsContent.append('\n').append(aComponent.getComponentString());
			lsContent.append(XOBJECT_END_TAG).append('\n');

			// With no external file name only the XOBJECT block is written; the paste side then
			// finds no contents to save.
			if (lsFileName != null && !lsFileName.equals("")) {
				String lsEncoded = null;
				lsContent.append(CONTENT_START_TAG_BEGIN);
				lsContent.append(lsFileName);
				lsContent.append(CONTENT_START_TAG_END).append('\n');
				lsContent.append(DEFAULT_SAMPLE_HEADER);
				lsContent.append(DATA_START_TAG);
				byte[] lExtFileBytes = GVExplorerXMLObject.getFileContentBytes(lsExtPath, lsFileName, aComponent.getGNVXObjectFactory().getXObjectStoreDriver());
				try {
					// A failure to encode is swallowed, leaving lsEncoded null, so "null" is
					// appended as the data text.
					lsEncoded = GNVJDBCStatementAction.base64Encode(lExtFileBytes);
				} catch (Throwable t) {
				}
				lsContent.append(lsEncoded);
				lsContent.append(DATA_END_TAG).append('\n');
				lsContent.append(CONTENT_END_TAG).append('\n');
			}
			return lsContent.toString();
		}
		catch (GNVException e) {
			throw new GVException("dt000901", new Object[] { e.getMessage() });
		}
	}

	public static String getXMLContentFromClipboard(GVFrame aWindow, String asComponentType) {
		String lsXMLContent = GVExplorerBaseObject.getXMLContentFromClipboard(aWindow);
		boolean lbComponentHasExtFile = false;
		IGNVInstallableXObjectFactory lInstallFactory = null;
		try {
			GNVXObjectFactory lFactory = aWindow.getGNVXObjectFactory();
			lInstallFactory = lFactory.getXObjectFactoryByType(asComponentType);
			// Only types with an external file, other than jars, use the tagged clipboard layout.
			// For these, only the xobject string is returned and the embedded file contents are
			// dropped; for every other type the raw clipboard text is returned.
			if (lInstallFactory != null && lInstallFactory.hasExternalFile()&& (!lInstallFactory.getXObjectTypeName().equals("jar")))
				lbComponentHasExtFile = true;
		} catch (GNVException ex) {
			ex.printStackTrace();
		}

		if (lbComponentHasExtFile) {
			// strip the external contents and keep only the xobject string
			GNVParsingXComponentContent lComponentContent = new GNVParsingXComponentContent(lsXMLContent);
			return lComponentContent.getXComponentString();
		}
		else
			return lsXMLContent;
	}

}
