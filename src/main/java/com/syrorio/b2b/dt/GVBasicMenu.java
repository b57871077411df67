/*
 * Builds the Swing menu bar that each frame carries and routes most item clicks to the inner
 * GVMenuProcessor, which picks the action by comparing the event's command text with fixed labels
 * and passes anything it does not match to the frame's handleMenu. The static recent-project and
 * recent-xObject vectors are shared by every instance; they are saved to and loaded from the
 * config document and the current project, and the Recent and Window submenus are rebuilt from
 * them each time they open. Project open, create, save-as and delete all follow one order: close
 * windows, save the old project's state, switch the store driver and project, then reload.
 * setMenuBarResources can relabel the finished bar from a resource bundle.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVContextMenu;
import com.syrorio.b2b.dt.deploy2.GVDeployDialog;
import com.syrorio.b2b.dt.deploy2.GVDeployProfileWindow;
import com.syrorio.b2b.dt.deploy2.GVServerProfilesTab;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.dt.factory.IGVInstallableXObjectFactory;
import com.syrorio.b2b.dt.todo.GVTodoList;
import com.syrorio.b2b.dt.xwb.GVXWBFramework;
import com.syrorio.b2b.dt.xwb.GVXWBHelpSystem;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.GNVXObjectStoreChainedDriver;
import com.syrorio.b2b.rt.GNVXObjectStoreLDAPDriver;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.GNVXMLDocXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xt.framework.GXTFrameworkFactory;
import com.syrorio.b2b.xt.framework.IGXTComposerFramework;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GVBasicMenu extends JMenuBar {
	/**
	 * Created by createMenuProcessor before menuInit runs, because menuInit and the setup methods
	 * register this listener on many items; if it were still null then, those items would get no
	 * handler.
	 */
	protected GVMenuProcessor mMenuProcessor;
	/**
	 * Added by addImpl to every JMenu placed on the bar when GVMainFrame.sbUseHafnium is set; it
	 * makes the menu opaque only while it is selected.
	 */
	protected MyMenuListener mMenuListener = new MyMenuListener();
	/**
	 * One instance serves all top-level menus when sbUseHafnium is off, so its mouse-over field
	 * follows whichever menu the pointer is over.
	 */
	protected MySystemLAFMenuListener mSystemLAFMenuListener = new MySystemLAFMenuListener(this);
	/**
	 * These listener fields hold the anonymous listeners built in menuInit so that dispose can
	 * drop them along with the menus.
	 */
	protected MenuListener mRecentXObjectsMenuListener = null;
	protected MenuListener mRecentProjectsMenuListener = null;
	protected MenuListener mOpenComponentsMenuListener = null;
	protected MenuListener mMenuListenerGeneral  = null;
	/**
	 * A GVContextMenu, so items added with addContextMenuItem are kept in its own context list,
	 * which clearMenu walks instead of the popup's components.
	 */
	protected GVContextMenu mFileMenu = new GVContextMenu("File");
	protected JMenu mNewMenu = new GVCascadeMenu("New");
	protected JMenuItem mNewXObject = new JMenuItem("xObject...");
	protected JMenuItem mNewProject = new JMenuItem("Project...");
	protected JMenuItem mOpenProject = new JMenuItem("Open Project...");
	protected JMenuItem mDeleteProject = new JMenuItem("Delete Project...");
	protected JMenuItem mSaveProjectAs = new JMenuItem("Save Project As...");
	protected JMenuItem mFileDeploy = new JMenuItem("Deploy Project...");

	protected JMenuItem mFileOpenXObject = new JMenuItem("Open");
	protected JMenuItem mCloseXObject = new JMenuItem("Close");
	protected JMenuItem mCloseXObjectAll = new JMenuItem("Close All");
	protected JMenuItem mFileDeleteXObject = new JMenuItem("Delete");
   /**
    * Save, Save As and Save All get the menu processor as listener in setupFileMenu, but this
    * class places none of them in a menu.
    */
   protected JMenuItem mSave  = new JMenuItem("Save");
   protected JMenuItem mSaveAs = new JMenuItem("Save As...");
   protected JMenuItem mSaveAll = new JMenuItem("Save All"); 
	protected JMenuItem mFileImportXObject = new JMenuItem("Import xObject...");
	protected JMenuItem mFileProperties = new JMenuItem("Properties...");
	protected JMenuItem mFilePrint = new JMenuItem("Print...");
	protected JMenuItem mFilePrintNoDialog = new JMenuItem("Print");
	/**
	 * Rebuilt from the two static recent lists by checkAndPopulateRecentProjectMenu each time it
	 * is selected, so its items never outlive one opening.
	 */
	protected JMenu mRecentProject = new GVCascadeMenu("Recent");
	protected JMenuItem mFileExit = new JMenuItem("Exit");
	protected GVContextMenu mEditMenu = new GVContextMenu("Edit");
	protected JMenuItem mEditUndo = new JMenuItem("Undo");
	protected JMenuItem mEditRedo = new JMenuItem("Redo");
	protected JMenuItem mEditCut = new JMenuItem("Cut");
	protected JMenuItem mEditCopy = new JMenuItem("Copy");
	protected JMenuItem mEditPaste = new JMenuItem("Paste");
	protected JMenuItem mEditDelete = new JMenuItem("Delete");
	protected JMenuItem mEditSelectAll = new JMenuItem("Select All");
	protected JMenuItem mFind = new JMenuItem("Find...");
	protected JMenuItem mFindNext = new JMenuItem("Find Next");
	protected JMenuItem mReplace = new JMenuItem("Replace...");
	protected JMenu mViewMenu = new JMenu("View");
	/**
	 * These three checkboxes start checked; the View menu listener copies the main frame's real
	 * pane states onto them every time the menu opens.
	 */
	protected JCheckBoxMenuItem mViewNavigator = new JCheckBoxMenuItem("Navigator Pane", true);
	protected JCheckBoxMenuItem mViewOutput = new JCheckBoxMenuItem("Output Pane", true);
	protected JCheckBoxMenuItem mViewDocTab = new JCheckBoxMenuItem("Document Tabs", true);
	protected JSeparator mViewXObjectsSep = new JSeparator();
	/**
	 * Shown only when the current project has sub-projects; its two items act as a pair that
	 * mirrors the chained driver's search-sub-projects flag.
	 */
	protected JMenu       mViewXObjects = new GVCascadeMenu("Filter xObjects");
	protected JCheckBoxMenuItem mViewAll = new JCheckBoxMenuItem("No Filter", true);
	protected JCheckBoxMenuItem mViewCurrent = new JCheckBoxMenuItem("Main Project Only", false);
	protected JMenu mToolsMenu = new JMenu("Tools");
	protected JMenuItem mToolsFind = new JMenuItem("Find");
	protected JMenuItem mToolsNextOccurnace = new JMenuItem("Next Occurrence");
	protected JMenuItem mToolsPrevOccurnace = new JMenuItem("Previous Occurrence");
	protected JMenuItem mToolsConfig = new JMenuItem("Preferences...");
	protected JMenuItem mToolsProjects = new JMenuItem("Project Settings...");
	protected JMenuItem mToolsProfiles = new JMenuItem("Profiles...");
	protected JMenu mWindows = new JMenu("Window");
	/**
	 * Stays null until setupHelpMenu builds it from XML or from the fallback; dispose clears it
	 * and sets it back to null.
	 */
	protected JMenu mHelpMenu = null;
	protected GVFrame mFrame;
	/**
	 * Holds Undo and Redo only for frames that are not GVExplorerFrame instances;
	 * getEditMenuItemsForUndo hands out its elements.
	 */
	protected Vector mEditMenuItemsForUndo = new Vector();

	/**
	 * Static, so every GVBasicMenu instance in the process reads and writes these same lists; a
	 * change made through one menu bar shows up in all others.
	 */
	protected static Vector mComponentTypeList = new Vector();
	protected static Vector mResourceTypeList = new Vector();
	protected static Vector mRecentXObjectsList = new Vector();
	protected static Vector mRecentProjectsList = new Vector();
	protected static Vector mSessionTopicsList = new Vector();
	protected static Vector mProjectTopicsList = new Vector();
	/**
	 * Read once when the class loads; updateSubNameToFit uses it as the width to which long
	 * project and xObject paths are cut in the Recent menu.
	 */
	public static int MAX_FILENAME_LENGTH = GVXObjectFactory.getConfigDoc().getMaxProjectNameLength();
	
	/**
	 * Part of the resource bundle key for the location of the resource bundle.
	 */
	public final static String RES_BUNDLE_LOC_PART = "resourcebundle";	//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the menu key.
	 */
	public final static String MENU_PART = "menu";					//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the text for this menu item.
	 */
	public final static String TEXT_PART = "text";					//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the tool tip short description.
	 */
	public final static String SHORT_DESC_PART = "short_description";//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the accelerator.
	 */
	public final static String ACCEL_PART = "accelerator";			//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the mnemonic.
	 */
	public final static String MNEUMONIC_PART = "mnemonic";			//$NON-NLS-1$
	/**
	 * Part of the resource bundle key for the small icon.
	 */
	public final static String SMALL_ICON_PART = "small_icon";		//$NON-NLS-1$
	
	/**
	 * The resource bundle for menus in the Composer's menu properties file.
	 */
	protected GNVResourceBundle mMenuBundle = null;
	
	/**
	 * The order matters: the processor must exist before menuInit wires items to it, and menuInit
	 * adds File, Edit, View and Window before setupHelpMenu appends Help at the end of the bar.
	 */
	public GVBasicMenu(GVFrame frame) {
		mFrame = frame;

		setFont(GVFrame.getDefaultSmallFont());
		setOpaque(false);
		setBorder(null);
		createMenuProcessor(frame);
		menuInit();
		setupFileMenu();
		setupToolsMenu();
		setupHelpMenu();
	}

	/**
	 * Overridable so a subclass can install its own processor; whatever it creates is the listener
	 * menuInit and the setup methods register.
	 */
	protected void createMenuProcessor(GVFrame frame) {
		mMenuProcessor = new GVMenuProcessor(frame);
	}
	
	/**
	 * Adds the top-level menus, attaches the frame's context processors, sets accelerators and
	 * mnemonics, and installs the listeners that rebuild dynamic menus on each selection.
	 */
	protected void menuInit() {
		add(mFileMenu);
		add(mEditMenu);
		
      // The View menu and its items are added only in MDI mode; the fields still exist otherwise,
      // which is why dispose clears mViewMenu separately.
      if (GVExplorerFrame.isMDI()) {
         add(mViewMenu);
         mViewMenu.add(mViewNavigator);
         mViewMenu.add(mViewOutput);
         mViewMenu.add(mViewDocTab);
         mViewMenu.add(mViewXObjectsSep);
         mViewXObjects.add(mViewAll);
         mViewXObjects.add(mViewCurrent);
         mViewMenu.add(mViewXObjects);
		   // The trailing separator is left out for GVExplorerMenu, which may add its own items
		   // after it.
		   if (!(this instanceof GVExplorerMenu)) {
			  mViewMenu.addSeparator();
		   }
      }
      
		add(mWindows);
		mViewMenu.addMenuListener(mFrame.getContextMenuProcessor());
		mWindows.addMenuListener(mFrame.getContextMenuProcessor());
		mToolsMenu.addMenuListener(mFrame.getContextMenuProcessor());
		// Rebuilding on each selection keeps the Recent submenu in step with the shared static
		// lists, which other menu bars may have changed.
		mRecentProject.addMenuListener(mRecentProjectsMenuListener = new MenuListener() {
			public void menuSelected(MenuEvent e) {
				checkAndPopulateRecentProjectMenu();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		
		mViewMenu.addMenuListener(mMenuListenerGeneral = new MenuListener() {
			//
			//  Prevent the "check" from staying when the user closes MDI window and views the menu.
			//
			public void menuSelected(MenuEvent e) {
            // Copying the main frame's flags here keeps a checkbox from staying checked after its
            // pane was closed some other way.
            if (GVExplorerFrame.isMDI()) {
               mViewNavigator.setState(GVMainFrame.getMainFrame().getViewNavigator());
               mViewOutput.setState(GVMainFrame.getMainFrame().getViewOutput());
               mViewDocTab.setState(GVMainFrame.getMainFrame().getViewDocTab());
            }
				//check to see if the loaded project has sub-projects
				//if so, show the view xObjects menu
				if (GVXObjectFactory.getProject().hasSubProjects()) {
					// A project with sub-projects is expected to use a
					// GNVXObjectStoreChainedDriver; the cast below relies on that.
					mViewXObjectsSep.setVisible(true);
					mViewXObjects.setVisible(true);
					//get the search sub projects flag from the chained driver
					GNVXObjectStoreChainedDriver d = (GNVXObjectStoreChainedDriver)GVXObjectFactory.getXObjectStoreDriver();
					//check the menu to reflect this value
					mViewAll.setState(d.getSearchSubProjects());
					// The two filter items always show opposite states: No Filter checked means
					// sub-projects are searched, Main Project Only checked means they are not.
					mViewCurrent.setState(!d.getSearchSubProjects());
				} else {
					//if no sub-projects, hide the view xObjects menu
					mViewXObjectsSep.setVisible(false);
					mViewXObjects.setVisible(false);
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		
		// Undo and Redo exist only for non-explorer frames; the casts assume such a frame is a
		// GVComponentWindow whose undo manager listens to both the Edit menu and the two items.
		if (!(mFrame instanceof GVExplorerFrame)) {
			mEditMenu.add(mEditUndo);
			mEditMenu.add(mEditRedo);
			mEditMenuItemsForUndo.add(mEditUndo);
			mEditMenuItemsForUndo.add(mEditRedo);
			mEditMenu.addSeparator();
			mEditMenu.addMenuListener(((GVComponentWindow) mFrame).getUndoManager());
			mEditUndo.addActionListener(((GVComponentWindow) mFrame).getUndoManager());
			mEditRedo.addActionListener(((GVComponentWindow) mFrame).getUndoManager());
		}

		// Cut, Copy, Paste, Delete and Select All go in as context items handled by the frame's
		// context item processor, not by mMenuProcessor.
		mEditMenu.addContextMenuItem(mEditCut);
		mEditMenu.addContextMenuItem(mEditCopy);
		mEditMenu.addContextMenuItem(mEditPaste);
		mEditMenu.addSeparator();
		mEditMenu.addContextMenuItem(mEditDelete);
		mEditMenu.addContextMenuItem(mEditSelectAll);
		// Find, Find Next and Replace are added only outside the explorer menu bar.
		if (!(this instanceof GVExplorerMenu)) {
			mEditMenu.addSeparator();
			mEditMenu.addContextMenuItem(mFind);
			mEditMenu.addContextMenuItem(mFindNext);
			mEditMenu.addContextMenuItem(mReplace);
		}
		mEditMenu.addMenuListener(mFrame.getContextMenuProcessor());

		mEditCut.addActionListener(mFrame.getContextMenuItemProcessor());
		mEditCopy.addActionListener(mFrame.getContextMenuItemProcessor());
		mEditPaste.addActionListener(mFrame.getContextMenuItemProcessor());
		mEditDelete.addActionListener(mFrame.getContextMenuItemProcessor());
		mEditSelectAll.addActionListener(mFrame.getContextMenuItemProcessor());

		//
		//  Set the accelerators
		//
		mFileOpenXObject.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.KeyEvent.CTRL_MASK));
		// Print... and Print share Ctrl+P; setupFileMenu only places Print... in the File menu.
		mFilePrint.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.KeyEvent.CTRL_MASK));
		mFilePrintNoDialog.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.KeyEvent.CTRL_MASK));
		mFileExit.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.KeyEvent.ALT_MASK));
		mEditUndo.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.KeyEvent.CTRL_MASK));
		mEditRedo.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.KeyEvent.CTRL_MASK));
		mEditCut.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.KeyEvent.CTRL_MASK));
		mEditCopy.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.KeyEvent.CTRL_MASK));
		mEditPaste.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.KeyEvent.CTRL_MASK));
		// Delete uses no modifier, so the plain Delete key fires the Edit menu item.
		mEditDelete.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0));
		mFind.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.KeyEvent.CTRL_MASK));
		mFindNext.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0));
		// F4 alone moves to the next find result and Shift+F4 to the previous one, while Alt+F4 is
		// bound to Exit above.
		mToolsNextOccurnace.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, 0));
		mToolsPrevOccurnace.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.KeyEvent.SHIFT_MASK));

		//*******************************************
		//  Mnemonics
		//*******************************************
		mFileMenu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());
		mEditMenu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());
		mViewMenu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());
		mWindows.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());
		
		mNewMenu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, 0).getKeyCode());
		mNewXObject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, 0).getKeyCode());
		mNewProject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, 0).getKeyCode());
		mFileOpenXObject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, 0).getKeyCode());
		mFileDeleteXObject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, 0).getKeyCode());
		mRecentProject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, 0).getKeyCode());
		mFileImportXObject.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M, 0).getKeyCode());
		mFileDeploy.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Y, 0).getKeyCode());
		mFileProperties.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, 0).getKeyCode());
		mFilePrint.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, 0).getKeyCode());
		mFilePrintNoDialog.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, 0).getKeyCode());
		mFileExit.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, 0).getKeyCode());

		mEditUndo.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_U, 0).getKeyCode());
		mEditRedo.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, 0).getKeyCode());
		mEditCut.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, 0).getKeyCode());
		mEditCopy.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, 0).getKeyCode());
		mEditPaste.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, 0).getKeyCode());
		mEditDelete.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, 0).getKeyCode());
		mFind.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F, 0).getKeyCode());
		mFindNext.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, 0).getKeyCode());
		mReplace.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, 0).getKeyCode());

		// The pane toggles use Ctrl+Shift combinations; the mnemonic letter is set separately and
		// does not need to match, as Document Tabs shows with D and T.
		mViewNavigator.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
		mViewNavigator.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, 0).getKeyCode());
		mViewOutput.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
		mViewOutput.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, 0).getKeyCode());
		mViewDocTab.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, java.awt.event.InputEvent.CTRL_MASK | java.awt.event.InputEvent.SHIFT_MASK));
		mViewDocTab.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, 0).getKeyCode());

		// GVMenuProcessor recognises these by their labels "Navigator Pane", "Output Pane" and
		// "Document Tabs" and calls the matching toggle method.
		mViewNavigator.addActionListener(mMenuProcessor);
		mViewOutput.addActionListener(mMenuProcessor);
		mViewDocTab.addActionListener(mMenuProcessor);

		// The processor matches these two by comparing the command with each item's current text,
		// so a relabelled item still matches as long as its command tracks its text.
		mViewAll.addActionListener(mMenuProcessor);
		mViewCurrent.addActionListener(mMenuProcessor);

		mFind.addActionListener(mFrame.getContextMenuItemProcessor());
		mFindNext.addActionListener(mFrame.getContextMenuItemProcessor());
		mReplace.addActionListener(mFrame.getContextMenuItemProcessor());
		
		//edit menu items will be disabled at start up
		mEditUndo.setEnabled(false);
		mEditRedo.setEnabled(false);

		// Filled once now so the Window menu has content before its first opening, then rebuilt by
		// the listener below on every selection.
		checkAndPopulateWinMenu();
		mWindows.addMenuListener(mOpenComponentsMenuListener = new MenuListener() {
			//
			//  Prevent the "check" from staying when the user closes MDI window and views the menu.
			//
			public void menuSelected(MenuEvent e) {
				checkAndPopulateWinMenu();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		// The command "Properties" differs from the label, so GVMenuProcessor matches none of its
		// branches and passes the event to the frame's handleMenu; the context item processor also
		// receives it.
		mFileProperties.setActionCommand("Properties");
		populateSessionTopicsMenu();
	   populateProjectTopicsMenu();
	}
	
	/**
	 * Shows the deployment dialog only when the professional suite is not installed and shows a
	 * message otherwise; when called from a GVDeployProfileWindow the dialog opens with that
	 * window's object already selected.
	 */
	public static void deploy(GVFrame frame) {
      GVDeployDialog deployTool;
		if(!GVXObjectFactory.getGNVXObjectFactory().getConfigDoc().isProfessionalSuiteInstalled())
		{
	
		// show blocks until the dialog closes, so dispose can follow straight after it.
		deployTool = new GVDeployDialog(frame);
			if (frame instanceof GVDeployProfileWindow) {
				deployTool.setDeploymentObjectSelection(GNVXObjectFactory.getLocalName(frame.getFrameName()));
			}
		deployTool.show();
		deployTool.dispose();
		}
		else {
			GVMessageDialog.showMessageDialog(frame,new GVMessage("dt001919"));
		}
	}

	/**
	 * Builds a JMenu from a help-menu XML element, recursing into any child element that is not a
	 * "menu-item". Returns null when neither the element nor its descendants contain a "menu"
	 * element; the recursive caller skips a null submenu.
	 */
	protected JMenu buildHelpMenu(Element menuElem) throws Exception {
		JMenu menu = null;
		Node nMenu = null;
		
		if (menuElem.getNodeName().equals("menu")) {
			nMenu = menuElem;
		} else {
			// When the root is not itself a "menu" element, the first descendant "menu" found is
			// used and any others at that level are ignored.
			nMenu = GNVXMLDocument.findDescendentNode((Element) menuElem, "menu");
		}

		if (nMenu != null) {
			String sMenuName = GNVXMLDocument.getAttrValueFromElementByLocalName((Element) nMenu, "name");
			menu = new JMenu(sMenuName);
			String sAccelType = GNVXMLDocument.getAttrValueFromElementByLocalName((Element) nMenu, "accelerator");
			// An "accelerator" attribute of F1 on the menu element sets Alt+H as the mnemonic of
			// the whole menu; any other value sets none.
			if ("F1".equalsIgnoreCase(sAccelType)) {
				menu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());
			}

			menu.addMenuListener(mFrame.getContextMenuProcessor());

			NodeList nl = nMenu.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				if (nl.item(i) instanceof Element) {
					Element e = (Element) nl.item(i);
					if (e.getNodeName().equals("menu-item")) {
						JMenuItem item = null;
						String sItemName = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "name");
						String sMnemonic = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "mnemonic");
						String sActionId = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "action-id");
						String sActionType = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "action-type");
						String sActionData = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "action-data");
						String sAccelerator = GNVXMLDocument.getAttrValueFromElementByLocalName(e, "accelerator");
						// An item whose action-id is "separator" becomes a plain separator, and
						// its other attributes are not used.
						if (!"separator".equalsIgnoreCase(sActionId)) {
							item = new JMenuItem(sItemName);
							// URL items get their own GVHelpURLProcessor holding action-data; all
							// other items take action-id as their command and go to
							// GVMenuProcessor, which matches it against labels such as "Composer
							// Help".
							if ("url".equalsIgnoreCase(sActionType)) {
								item.addActionListener(new GVHelpURLProcessor(sActionData));
							} else {
								item.addActionListener(mMenuProcessor);
								item.setActionCommand(sActionId);
							}
							// Only the first character of the mnemonic attribute is used, so
							// "Help" gives H.
							if (sMnemonic != null && sMnemonic.length() > 0) {
								item.setMnemonic(sMnemonic.charAt(0));
							}
							if (sAccelerator != null && sAccelerator.length() > 0) {
								// The text is parsed with KeyStroke.getKeyStroke(String), for
								// example "control shift H"; text it cannot parse yields null,
								// which leaves the item with no accelerator.
								item.setAccelerator(KeyStroke.getKeyStroke(sAccelerator));
							}
							menu.add(item);
						} else {
							menu.addSeparator();
						}
					} else {
						// Nested menus are built the same way, so the XML can nest to any depth.
						JMenu submenu = buildHelpMenu(e);
						if (submenu != null) {
							menu.add(submenu);
						}
					}
				}
			}
		}
		return menu;		
	}
	
	/**
	 * Builds the Help menu once and appends it to the bar. The menu comes from the
	 * composer_help_menu.xml resource on the system class path; any exception while loading or
	 * parsing it, including a missing resource, falls back to a fixed two-item menu whose labels
	 * match GVMenuProcessor's "Composer Help" and About branches.
	 */
	protected void setupHelpMenu() {
		if (mHelpMenu == null) {
			JMenu menu = null;

			try {
				InputStream is = ClassLoader.getSystemResource("com/syrorio/b2b/dt/composer_help_menu.xml").openStream();
				Document xmlMenu = GNVXMLFactory.createParser(null).parseXML(is, "composer_help_menu.xml");
				is.close();
				menu = buildHelpMenu(xmlMenu.getDocumentElement());
			} catch (Exception ex) {
				menu = new JMenu("Help");
				menu.addMenuListener(mFrame.getContextMenuProcessor());
				menu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, java.awt.event.KeyEvent.ALT_MASK).getKeyCode());

				JMenuItem menuItemComposerHelp = new JMenuItem("Composer Help");
				menuItemComposerHelp.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
				
				// The About label is built the same way GVMenuProcessor builds the text it
				// compares against, so both must change together.
				JMenuItem menuItemAbout = new JMenuItem(new StringBuffer().append("About ").append(GVExplorerFrame.getProductName()).append("...").toString());

				menuItemComposerHelp.addActionListener(mMenuProcessor);
				menuItemAbout.addActionListener(mMenuProcessor);
				menu.add(menuItemComposerHelp);
				menu.add(menuItemAbout);
			}
			mHelpMenu = menu;
		}
		add(mHelpMenu);
	}
	
	/**
	 * Fills the File menu. New > Project is offered only when the professional suite is not
	 * installed, the same condition that allows deployment in deploy.
	 */
	protected void setupFileMenu() {
		mFileMenu.add(mNewMenu);
		mNewMenu.add(mNewXObject);
		
		if(!GVXObjectFactory.getGNVXObjectFactory().getConfigDoc().isProfessionalSuiteInstalled())
		{
		mNewMenu.add(mNewProject);
		}
		
		mFileMenu.add(mFileOpenXObject);
		mFileMenu.add(mFileDeleteXObject);
		mFileMenu.addSeparator();
		mFileMenu.add(mOpenProject);
		mFileMenu.add(mSaveProjectAs);
		mFileMenu.add(mDeleteProject);
		mFileMenu.add(mFileDeploy);
		mFileMenu.addSeparator();
		mFileMenu.add(mFileImportXObject);
		// Properties goes in as a context item so GVContextMenu governs it, and it gets both the
		// frame's context item processor and the menu processor as listeners.
		mFileMenu.addContextMenuItem(mFileProperties);
		mFileMenu.addSeparator();
		mFileMenu.addMenuListener(mFrame.getContextMenuProcessor());
		mFileProperties.addActionListener(mFrame.getContextMenuItemProcessor());
		mFileMenu.add(mFilePrint);
		mFileMenu.addSeparator();
		mFileMenu.add(mRecentProject);
		mFileMenu.addSeparator();
		mFileMenu.add(mFileExit);

		mNewProject.addActionListener(mMenuProcessor);
		mOpenProject.addActionListener(mMenuProcessor);
		mSaveProjectAs.addActionListener(mMenuProcessor);
		mDeleteProject.addActionListener(mMenuProcessor);
		
		mNewXObject.addActionListener(mMenuProcessor);
		mFileOpenXObject.addActionListener(mMenuProcessor);
		mFileDeleteXObject.addActionListener(mMenuProcessor);
		mSave.addActionListener(getMenuProcessor());
      mSaveAs.addActionListener(getMenuProcessor());
      mSaveAll.addActionListener(getMenuProcessor());
		mFileImportXObject.addActionListener(getMenuProcessor());
		mFileProperties.addActionListener(getMenuProcessor());
		mFilePrint.addActionListener(getMenuProcessor());
		mFileExit.addActionListener(getMenuProcessor());
		mFileDeploy.addActionListener(getMenuProcessor());
		// Ctrl+F5 opens the deploy dialog through the processor's "Deploy Project..." branch.
		mFileDeploy.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, java.awt.event.KeyEvent.CTRL_MASK));
		
		mCloseXObject.addActionListener(getMenuProcessor());
		mCloseXObjectAll.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.KeyEvent.CTRL_MASK | java.awt.event.KeyEvent.SHIFT_MASK));
		mCloseXObjectAll.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_A, 0).getKeyCode());
		// Close All bypasses GVMenuProcessor and calls closeAllOpenWindows directly; it is enabled
		// only when the shared window list has at least one entry when this method runs.
		mCloseXObjectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeAllOpenWindows();
			}
		});
		mCloseXObjectAll.setEnabled(getWindowInfoList().size() > 0);
	}

	/**
	 * Linear search of the File menu by action command; separators come back as null from getItem
	 * and are skipped. It returns 0 both when the match is the first item and when nothing
	 * matches, and itemToFind must have a non-null command.
	 */
	protected int getIndexInFileMenu(JMenuItem itemToFind) {
		int rc = 0;
		for (int i = 0; i < mFileMenu.getItemCount(); i++) {
			JMenuItem item = mFileMenu.getItem(i);
			if (item != null) {
				String command = item.getActionCommand();
				if (itemToFind.getActionCommand().equals(command)) {
					return i;
				}
			}
		}
		return rc;
	}

	/**
	 * Builds the Tools menu with Find, the two occurrence items, and the settings dialogs; Find
	 * and the three settings items are routed to mMenuProcessor by their labels.
	 */
	protected void setupToolsMenu() {
		mToolsMenu.add(mToolsFind);
		mToolsMenu.add(mToolsNextOccurnace);
		mToolsMenu.add(mToolsPrevOccurnace);
		mToolsMenu.addSeparator();
		mToolsMenu.add(mToolsConfig);
		mToolsMenu.add(mToolsProjects);
		mToolsMenu.add(mToolsProfiles);


		mToolsFind.addActionListener(mMenuProcessor);
		mToolsConfig.addActionListener(mMenuProcessor);
		mToolsProjects.addActionListener(mMenuProcessor);
		mToolsProfiles.addActionListener(mMenuProcessor);

		mToolsMenu.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.InputEvent.ALT_MASK).getKeyCode());

		mToolsFind.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_D, 0).getKeyCode());
		mToolsConfig.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_R, 0).getKeyCode());
		mToolsProjects.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_S, 0).getKeyCode());
		mToolsProfiles.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, 0).getKeyCode());

		mToolsFind.setEnabled(true);
		mToolsConfig.setEnabled(true);
		mToolsProjects.setEnabled(true);
		mToolsProfiles.setEnabled(true);

		// enable the occurrence items depending on the current search results
		mToolsMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				if (isNextAvailable())
					mToolsNextOccurnace.setEnabled(true);
				else
					mToolsNextOccurnace.setEnabled(false);
				if (isPreviousAvailable())
					mToolsPrevOccurnace.setEnabled(true);
				else
					mToolsPrevOccurnace.setEnabled(false);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});

		// The occurrence items have direct listeners rather than going through GVMenuProcessor.
		mToolsNextOccurnace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doNextOccuranceAction();
			}
		});

		mToolsPrevOccurnace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doPrevOccuranceAction();
			}

		});
	}

	/**
	 * Same search as getIndexInFileMenu over the Tools menu, with the same result of 0 for no
	 * match.
	 */
	protected int getIndexInToolsMenu(JMenuItem itemToFind) {
		int rc = 0;
		for (int i = 0; i < mToolsMenu.getItemCount(); i++) {
			JMenuItem item = mToolsMenu.getItem(i);
			if (item != null) {
				String command = item.getActionCommand();
				if (itemToFind.getActionCommand().equals(command)) {
					return i;
				}
			}
		}
		return rc;
	}

	/**
	 * True only in MDI mode when the Find tab holds a GVExplorerDetail and either nothing is
	 * selected yet but at least one result icon exists, or the selected result has a next one. The
	 * output pane must have a tab titled with the localized "Find" message; openProject puts a
	 * GVTextArea there, so both checks return false until a search replaces it.
	 */
	protected boolean isNextAvailable() {
		boolean rc = false;
      if (GVExplorerFrame.isMDI()) {
         GVTabbedPane pane = GVMainFrame.getMainFrame().getOutputTabPane();
         int index = pane.indexOfTab(GVMessage.getMsg("Find"));
         if (pane.getComponentAt(index) instanceof GVExplorerDetail) {
            GVExplorerDetail resultList = (GVExplorerDetail) pane.getComponentAt(index);
            GVExplorerIconPanel iconPanel = (GVExplorerIconPanel) resultList.getIconPanel();

            if (iconPanel.getCurrentObject() != null) {
               if (iconPanel.getNextXObject() != null) {
                  rc = true;
               }
            } else if (iconPanel.getExplorerIcons().size() > 0) {
               rc = true;
            }
         }
      }
		return rc;
	}

	/**
	 * With no current result, selects the first icon and focuses it; otherwise moves to the next
	 * result and focuses its renderer. The selected object is then opened. A GVException from any
	 * step is caught and dropped.
	 */
	protected void doNextOccuranceAction() {
		int index;
		GVExplorerDetail resultList;
		GVExplorerIconPanel iconPanel;
		try {
			if (GVExplorerFrame.isMDI()) {
				GVTabbedPane pane = GVMainFrame.getMainFrame().getOutputTabPane();
				index = pane.indexOfTab(GVMessage.getMsg("Find"));
				if (pane.getComponentAt(index) instanceof GVExplorerDetail) {
					resultList = (GVExplorerDetail) pane.getComponentAt(index);
					iconPanel = (GVExplorerIconPanel) resultList.getIconPanel();
					// Check if the current object is null.
					if (iconPanel.getCurrentObject() == null) {
						// check if icon explorer has any object linked to it
						if (iconPanel.getIconExplorerObject(0) != null) {
							iconPanel.setCurrentObject(iconPanel.getIconExplorerObject(0));
							iconPanel.getComponent(0).requestFocus();
						}
					} else if (iconPanel.getNextXObject() != null) {
						iconPanel.setCurrentObject(iconPanel.getNextXObject());
						iconPanel.getIconRenderer(iconPanel.getCurrentObject()).requestFocus();
					}
					IGVExplorerObject o = iconPanel.getCurrentObject();
					// open the search result component
					o.open();
				}
			}
		} catch (GVException e) {
		}
	}

	/**
	 * Unlike isNextAvailable, an unselected list counts as not available: both a current result
	 * and one before it are needed.
	 */
	protected boolean isPreviousAvailable() {
		boolean rc = false;
      if (GVExplorerFrame.isMDI()) {
         GVTabbedPane pane = GVMainFrame.getMainFrame().getOutputTabPane();
         int index = pane.indexOfTab(GVMessage.getMsg("Find"));
		 
         if (pane.getComponentAt(index) instanceof GVExplorerDetail) {
            GVExplorerDetail resultList = (GVExplorerDetail) pane.getComponentAt(index);
            GVExplorerIconPanel iconPanel = (GVExplorerIconPanel) resultList.getIconPanel();
            if (iconPanel.getCurrentObject() != null && iconPanel.getPreviousXObject() != null) {
               rc = true;
            }
         }
      }
		return rc;
	}

	/**
	 * Steps back one result, focuses it and opens it; nothing happens unless a current and a
	 * previous result both exist.
	 */
	protected void doPrevOccuranceAction() {
		int index;
		GVExplorerDetail resultList;
		GVExplorerIconPanel iconPanel;
		try {
			if (GVExplorerFrame.isMDI()) {
				GVTabbedPane pane = GVMainFrame.getMainFrame().getOutputTabPane();
				index = pane.indexOfTab(GVMessage.getMsg("Find"));
				if (pane.getComponentAt(index) instanceof GVExplorerDetail) {
					resultList = (GVExplorerDetail) pane.getComponentAt(index);
					iconPanel = (GVExplorerIconPanel) resultList.getIconPanel();
					if (iconPanel.getCurrentObject() != null && iconPanel.getPreviousXObject() != null) {
						iconPanel.setCurrentObject(iconPanel.getPreviousXObject());
						iconPanel.getIconRenderer(iconPanel.getCurrentObject()).requestFocus();

						IGVExplorerObject o = iconPanel.getCurrentObject();
						// open the search result component
						o.open();
					}
				}
			}
		} catch (GVException e) {
		}
	}

	/**
	 * Tears the menu bar down so its listeners and items can be released: the cascade menus first,
	 * then every menu on the bar, then Tools, View and Help by field, because Tools is not placed
	 * on the bar here and View is absent outside MDI. Clearing a menu a second time finds nothing
	 * to remove.
	 */
	public void dispose() {
		if(mRecentProject != null) ((GVCascadeMenu) mRecentProject).dispose();
		if(mNewMenu != null) ((GVCascadeMenu) mNewMenu).dispose();
		if(mViewXObjects != null) ((GVCascadeMenu) mViewXObjects).dispose();

		// clear out the os listeners for the cascading menus and remove all menu items.
		// Start with the most basic menus
		for (int x = 0; x < this.getMenuCount(); x++) {
			clearMenu(getMenu(x));
		}
		
		if (mToolsMenu != null) {
			clearMenu(mToolsMenu);
			mToolsMenu = null;
		}
		if (mViewMenu != null) {
			clearMenu(mViewMenu);
			mViewMenu = null;
		}
		if (mHelpMenu != null) {
			clearMenu(mHelpMenu);
			mHelpMenu = null;
		}
		
		// Focus listeners are removed from the bar itself; the menus' own listeners were removed
		// by clearMenu above.
		FocusListener flArray[] = this.getFocusListeners();
		
		for (int x = 0; x < flArray.length; x++) {
			removeFocusListener(flArray[x]);
		}

		// now clear this menu bar
		this.removeAll();	

		// then clear all of our class vars
		mRecentXObjectsMenuListener = null;
		mRecentProjectsMenuListener = null;
		mOpenComponentsMenuListener = null;
		mMenuListenerGeneral = null;
		mCloseXObject = null;
		mCloseXObjectAll = null;
		mDeleteProject = null;
		mEditCopy = null;
		mEditCut = null;
		mEditDelete = null;
		mEditPaste = null;
		mEditRedo = null;
		mEditSelectAll = null;
		mEditUndo = null;
		mFileDeleteXObject = null;
		mFileDeploy = null;
		mFileExit = null;
		mFileImportXObject = null;
		mFileOpenXObject = null;
		mFilePrint = null;
		mFilePrintNoDialog = null;
		mFileProperties = null;
		mFind = null;
		mFindNext = null;
		mFrame = null;
		mMenuListener = null;
		mMenuListenerGeneral = null;
		mMenuProcessor = null;
		mNewMenu = null;
		mNewProject = null;
		mNewXObject = null;
		mOpenComponentsMenuListener = null;
		mOpenProject = null;
		mFileMenu = null;
		mWindows = null;
		mEditMenu = null;
		mViewMenu = null;
		mViewXObjects = null;
		
		mRecentProject = null;
		mFrame = null;
		
	}
	
	/**
	 * Removes every menu and action listener from the menu and recurses into submenus and items,
	 * then empties it. For a GVContextMenu the children come from getContextMenuItems rather than
	 * from the popup's components. A null menu is ignored.
	 */
	public static void clearMenu(JMenu mi) {
		
		if (mi == null) return;
    	if (mi instanceof GVCascadeMenu) {
    		((GVCascadeMenu) mi).dispose();
    	}
		MenuListener mlArray[];
		
		mlArray = mi.getMenuListeners();
		for (int x = 0; x < mlArray.length; x++) {
			mi.removeMenuListener(mlArray[x]);
		}
		
		ActionListener alArray[] = mi.getActionListeners();
		for (int y = 0; y < alArray.length; y++) {
			mi.removeActionListener(alArray[y]);			
		}
		
		Component componentArray[] = mi.getMenuComponents();
		if (mi instanceof GVContextMenu) {
			componentArray = ((GVContextMenu) mi).getContextMenuItems();
		}
		
		for (int z = 0; z < componentArray.length; z++) {
			if (componentArray[z] instanceof JMenu) {
				clearMenu((JMenu) componentArray[z]);
			} else {
				if (componentArray[z] instanceof JMenuItem) {
					clearMenuItem((JMenuItem) componentArray[z]);
				}
			}
		} // end for
		mi.removeAll();	
	}
	
	/**
	 * Same walk as clearMenu over the children, but the menu's own listeners are left in place, so
	 * it can be refilled and reused.
	 */
	public static void clearMenuChildren(JMenu mi) {
		
		if (mi == null) return;
		
		Component componentArray[] = mi.getMenuComponents();
		if (mi instanceof GVContextMenu) {
			componentArray = ((GVContextMenu) mi).getContextMenuItems();
		}
		
		for (int z = 0; z < componentArray.length; z++) {
			if (componentArray[z] instanceof JMenu) {
				clearMenu((JMenu) componentArray[z]);
			} else {
				if (componentArray[z] instanceof JMenuItem) {
					clearMenuItem((JMenuItem) componentArray[z]);
				}
			}
		} // end for
		mi.removeAll();	
	}
	
	/**
	 * Drops the item's action listeners and any child components.
	 */
	public static void clearMenuItem(JMenuItem mi) {
		ActionListener alArray[] = mi.getActionListeners();
		for (int i = 0; i < alArray.length; i++) {
			mi.removeActionListener(alArray[i]);
		}
		mi.removeAll();
	}
	
	/**
	 * Rebuilds the Window menu from the shared window list. In MDI mode Tile and Cascade come
	 * first and are enabled only with two or more windows; with one window they are disabled but
	 * the separator is still added. Each window then gets a checkbox labelled by getMenuItemName
	 * with its list index, checked when it belongs to this menu bar's frame.
	 */
	protected void checkAndPopulateWinMenu() {
		if (mWindows.getMenuComponentCount() > 0) {
			mWindows.removeAll();
		}

		Vector infoWindowList = getWindowInfoList();

      if (GVExplorerFrame.isMDI()) {
         boolean doJWindows = infoWindowList.size() > 1;
         
         //
         //  Add in TILE, and CASCADE menu items
         //
         JMenuItem tileH = new JMenuItem("Tile Horizontally");
         tileH.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_H, 0).getKeyCode());
         tileH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               GVMainFrame.getMainFrame().tileWindows(0, 1);
            }
         });
         tileH.setEnabled(doJWindows);
         mWindows.add(tileH);
         
         JMenuItem tileV = new JMenuItem("Tile Vertically");
         tileV.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, 0).getKeyCode());
         tileV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               GVMainFrame.getMainFrame().tileWindows(1, 0);
            }
         });
         tileV.setEnabled(doJWindows);
         mWindows.add(tileV);
         
         JMenuItem cascade = new JMenuItem("Cascade");
         cascade.setMnemonic(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, 0).getKeyCode());
         cascade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               GVMainFrame.getMainFrame().cascadeWindows();
            }
         });
         cascade.setEnabled(doJWindows);
         mWindows.add(cascade);
         
         if (infoWindowList.size() > 0) {
            mWindows.addSeparator();
         }         
      }

		int i = 0;
		if (!infoWindowList.isEmpty()) {  // the info window list is populated

			for (Enumeration en = infoWindowList.elements(); en.hasMoreElements();) {
				GVWindowMenuInfo menuWin = (GVWindowMenuInfo) en.nextElement();
				// The label depends on the index i, and myWindowChangeAction finds the window
				// again by rebuilding labels with the same indexes, so the list order must not
				// change between building and clicking.
				myWindowChangeAction changeAction = new myWindowChangeAction(this, menuWin.getMenuItemName(i++));
				JCheckBoxMenuItem checkItem = new JCheckBoxMenuItem(changeAction);
				if (mFrame.equals(menuWin.getFrame())) {
					checkItem.setState(true);
				} else {
					checkItem.setState(false);
				}
				mWindows.add(checkItem);
			}
		}
	}

	/**
	 * Closes all open windows except for main frame
	 * @return boolean: true for success; false for no save of some or all opened xObjects
	 */
	public boolean closeAllOpenWindows() {
		GVExplorerFrame.getCurrentExplorerFrame().getBasicMenu();
		Vector infoWindowList  = getWindowInfoList();
		int i = 0;
      // Outside MDI the shared list also holds the explorer frame's own entry, so the loop stops
      // when one entry remains; in MDI it runs until the list is empty.
      int skipWindowCount = (GVExplorerFrame.isMDI() ? 0 : 1);
		boolean rc = true;

		// do until we have only the main window left
      while (infoWindowList.size() > skipWindowCount) {
 	      // i only moves past the explorer frame's entry; any other entry is closed in place and
 	      // the same index is read again, so each pass depends on a successful close removing that
 	      // entry from the shared list. The first refused close stops the loop and returns false.
 	      GVWindowMenuInfo menuWin = (GVWindowMenuInfo) infoWindowList.elementAt(i); 
			// don't close Main/Project window
			if (menuWin.getFrame() == GVExplorerFrame.getCurrentExplorerFrame()) {
				i++;
			} else {
				rc = menuWin.close();
				if (!rc) {  // not closed
					break;
				}
			}
		}
		return rc;
	}

	/**
	 * saves all open windows with the exception of main frame
	 * @return boolean: false indicates cancel was used in some save(s)
	 */
	public boolean saveAllOpenWindows() {
		GVExplorerFrame.getCurrentExplorerFrame().getBasicMenu();
		Vector infoWindowList = getWindowInfoList();
		boolean rc = true;

		// Outside MDI the first entry is skipped, along with the explorer frame's entry wherever
		// it is; the first save that returns false stops the loop and is returned.
		int skipWindowCount = (GVExplorerFrame.isMDI() ? 0 : 1);
		for (int i = skipWindowCount; i < infoWindowList.size(); i++) {
			GVWindowMenuInfo menuWin = (GVWindowMenuInfo) infoWindowList.elementAt(i);
			if (menuWin.getFrame() == mFrame.getExplorerFrame()) {
				continue;
			} else {
				rc = menuWin.save();
				if (!rc) {  // canceled one of the saves
					return rc;
				}
			}
		}
		return rc;
	}

	public static void showMessageNotAllowedInLDAPStore(GVFrame frame, String action) {
		// The action name is placed into the dt001918 message, which is shown for project actions
		// refused in an LDAP store.
		GVOptionPane.showMessageDialog(frame, new GVMessage("dt001918", new Object[] { action }).getText());
	}

	/**
	 * Adds one item per display name whose factory is neither xmldoc, a service component, nor a
	 * process component; a name whose type or factory lookup throws GVException is logged and
	 * skipped so the rest are still added.
	 */
	protected void addComponentSubTypes(JMenu menu, Vector names) {
		for (Enumeration en = names.elements(); en.hasMoreElements();) {
			String componentTypeName = (String) en.nextElement();
			try {
				String typeName = GVXObjectFactory.getXObjectTypeName(componentTypeName);
				IGVInstallableXObjectFactory factory = GVXObjectFactory.getXObjectFactoryByType(typeName);
				if (!typeName.equals("xmldoc") && !factory.isServiceComponent()
						&& !factory.isProcessComponent()) {
				   JMenuItem menuItem = new JMenuItem(componentTypeName);
				   menu.add(menuItem);
				   menuItem.addActionListener(mMenuProcessor);
				}
			} catch (GVException e) {
				System.out.println(GVMessage.getMsg("GVBasicMenu.ERROR__Bad_type_for_menu") + componentTypeName);
			}
		}
	}

	/**
	 * Counterpart of addComponentSubTypes that keeps only service components; unknown names are
	 * logged and skipped the same way.
	 */
	protected void addServiceSubTypes(JMenu menu, Vector names) {
		for (Enumeration en = names.elements(); en.hasMoreElements();) { 
		   String componentTypeName = (String) en.nextElement();
			try {
				String typeName = GVXObjectFactory.getXObjectTypeName(componentTypeName);
				IGVInstallableXObjectFactory factory = GVXObjectFactory.getXObjectFactoryByType(typeName);
				if (factory.isServiceComponent()) {
       			JMenuItem menuItem = new JMenuItem(componentTypeName);
			 	   menu.add(menuItem);
				   menuItem.addActionListener(mMenuProcessor);
				}
			} catch (GVException e) {
				System.out.println(GVMessage.getMsg("GVBasicMenu.ERROR__Bad_type_for_menu") + componentTypeName);
			}
		}
	}	

	/**
	 * Appends the display names for a type to the caller's vector; on any exception the names
	 * added so far stay and the stack trace is printed.
	 */
	private void getComponentTypeList(String type, Vector menuItemNameList) {
		try {
			String componentTypeList[] = GVXObjectFactory.getXObjectDisplayNameList(type);
			for (int i = 0; i < componentTypeList.length; i++) {
				menuItemNameList.addElement(componentTypeList[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
	/*
	 * extract the recent components for the current project to persist
	 */
	public void saveProjectInfo() {
		//check to make sure that driver has been intialized with project
		if (GVXObjectFactory.getProject() == null) {
			   // Without a project there is nowhere to store the list, so nothing is saved.
			   return;
		}
	  
		Vector pairs = new Vector();
		try{
			Enumeration en = getRecentXObjectsList().elements();
			while ( en.hasMoreElements() ) {
				RecentObjectInfo roi = (RecentObjectInfo) en.nextElement();
				//resolve the localized name to the static name
				String staticName = GVXObjectFactory.getXObjectTypeName(roi.getName());
				GNVKeyValuePair nextPair= new GNVKeyValuePair(staticName, roi.getSubName());
				pairs.addElement(nextPair);
			}
			//now persist the list
			GVXObjectFactory.getProject().setRecentXObjects(pairs.elements());
		}catch(GVException ex) {
			GVOptionPane.showMessageDialog(mFrame,ex.getMessage());
		}
	}

   /**
    * loadProjectInfo
    */
   public void loadProjectInfo() {
      //reset the list
      getRecentXObjectsList().clear();   
      
	  //get the project from the factory
      GVProject p = GVXObjectFactory.getProject();
      // Rebuilds the shared recent-xObject list from the current project and puts that project at
      // the top of the recent projects. At most getMaxRecentXObjectsInMenu entries are kept, but
      // entries whose type no longer resolves are skipped without being counted: with a limit of 4
      // and the second of six stored entries invalid, entries 1, 3, 4 and 5 are loaded.
      try{
         if ( p != null ) {
         	 addProjectToRecentListTop(p.getProjectName(),p.getProjectFileLocation()); 
         
            Enumeration en = p.getRecentXObjects();
            int maxRecent = p.getMaxRecentXObjectsInMenu();
            int count =0;
            //iterator over the xobjects to populate the menus
            while ((null != en) && en.hasMoreElements() && (count <maxRecent))
            {
               //enumerator contains the name/value pairs
               GNVKeyValuePair nextPair = (GNVKeyValuePair) en.nextElement();
               JMenuItem xobjectItem = new JMenuItem();
               xobjectItem.addActionListener(getMenuProcessor());
               RecentObjectInfo ri = null;
               try{   
                  //pull out the localized if possible and display it to the user
                  String locName = GVXObjectFactory.getXObjectDisplayName(nextPair.getKey());                  
                  ri = new RecentObjectInfo(locName, (String)nextPair.getValue());
                  getRecentXObjectsList().addElement(ri);
                  count++;                 
               } catch (GVException ve) {                        
               	    //unlocatable item -- skip to next one and put warning on stdio
                    System.err.println(GVMessage.getMsg("GVBasicMenu.Error_loading_recent_xObject_Invalid_type"));
               }
            }
   	  	    populateProjectTopicsMenu();
		 }
      } catch (GVException pe) {
      	 // Errors reading the project's recent list become a warning dialog; any entries loaded
      	 // before the failure stay in the list.
      	 GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001901",pe));   
      }      
   }
	
   /*
    * addXObjectToRecentList
    * 
    */
   public void addXObjectToRecentListTop(String component, String componentTypeName) {
   	// Moves an entry to the front of the shared recent-xObject list, then trims from the end down
   	// to the project's limit. With [A,B,C,D] and a limit of 4, adding C gives [C,A,B,D] and adding
   	// E then gives [E,C,A,B]. The display name must match exactly; the sub-name ignores case. If
   	// the type's display name cannot be found, the list is left as it was.
   	try{
   		String localizedType = GVXObjectFactory.getXObjectDisplayName(component);
   		for (int i = 0; i < getRecentXObjectsList().size(); i++) {
   			RecentObjectInfo info = (RecentObjectInfo) getRecentXObjectsList().elementAt(i);
   			if (info.getName().equals(localizedType) && info.getSubName().equalsIgnoreCase(componentTypeName)) {
   				getRecentXObjectsList().removeElementAt(i);
   				break;
      		}
	  	  }
   		
     	    RecentObjectInfo info = new RecentObjectInfo(localizedType, componentTypeName);
     	    getRecentXObjectsList().insertElementAt(info, 0);   	
    
     	    //make sure we only have the max number specified by the user
     	    int max = 4;
     	    try{
     		    max = GVXObjectFactory.getProject().getMaxRecentXObjectsInMenu();
     	    }catch(GVException e) {
     	    	GVOptionPane.showMessageDialog(mFrame,(GVMessage.getMsg("GVBasicMenu.Error_getting_Max_Recent_xObjects")));
     	    }
   		
     	    while (getRecentXObjectsList().size() > max){
     		    getRecentXObjectsList().removeElementAt(getRecentXObjectsList().size() - 1);  	  
     	    }
   	}catch(GVException e ) {
   		//unable to add to recent list which is not a major problem
   		return; 
   	}
  }

/**
 * adds xObject whose type is xmldoc to this list
 * @param component
 * @param category
 * @param xml
 */
	public void addXObjectToRecentListTop(String component, String category, String xml) {
		// xmldoc variant: the entry is stored with sub-name "category:template", and duplicates
		// are found through getCategoryName and getTemplateName, both case-insensitive. Ordering
		// and trimming work as in the two-argument version.
		try {
			String localizedType = GVXObjectFactory.getXObjectDisplayName(component);
			for (int i = 0; i < getRecentXObjectsList().size(); i++) {
				RecentObjectInfo info = (RecentObjectInfo) getRecentXObjectsList().elementAt(i);
				if (info.getName().equals(localizedType)
					&& info.getCategoryName().equalsIgnoreCase(category)
					&& info.getTemplateName().equalsIgnoreCase(xml)) {
					getRecentXObjectsList().removeElementAt(i);
					break;
				}
			}

			RecentObjectInfo info = new RecentObjectInfo(localizedType, category, xml);
			getRecentXObjectsList().insertElementAt(info, 0);

			//make sure we only have the max number specified by the user
			int max = 4;
			try {
				max = GVXObjectFactory.getProject().getMaxRecentXObjectsInMenu();
			} catch (GVException e) {
				GVOptionPane.showMessageDialog(
					mFrame,
					(GVMessage.getMsg("GVBasicMenu.Error_getting_Max_Recent_xObjects")));
			}

			while (getRecentXObjectsList().size() > max) {
				getRecentXObjectsList().removeElementAt(getRecentXObjectsList().size() - 1);
			}
		} catch (GVException e) {
			//unable to add to recent list which is not a major problem
			return;
		}
	}
  
   public void removeXObjectFromRecentList(String component, String componentTypeName){
   	try{
			// Removes only the first matching entry; an unknown type leaves the list unchanged.
			String localizedType = GVXObjectFactory.getXObjectDisplayName(component);
     		for (int i = 0; i < getRecentXObjectsList().size(); i++) {
     			RecentObjectInfo info = (RecentObjectInfo) getRecentXObjectsList().elementAt(i);
     			if (info.getName().equals(localizedType) && info.getSubName().equalsIgnoreCase(componentTypeName)) {
     			    getRecentXObjectsList().removeElementAt(i);
     			    break;
     	      		}
     	    }
   	}catch(GVException e ) {
   		//unable to remove from recent list which is not a major problem
   		return; 
   	}	
   }
   /*
    * resetWindowsInfoList
    */
   private void resetWindowsInfoList(){
      //reset the list
      mWindows.removeAll();
      // Empties both the Window menu and the shared list. Outside MDI the explorer frame is then
      // re-added as the first entry, which is the entry closeAllOpenWindows and saveAllOpenWindows
      // skip with their count of 1.
      getWindowInfoList().clear();
      try {
         // The store driver's initial context names the entry when no project is loaded; otherwise
         // the project name replaces it.
         String projectName = GVXObjectFactory.getXObjectStoreDriver().getInitialContext();
         if (GVXObjectFactory.getProject() != null)
         {
            projectName = GVXObjectFactory.getProject().getProjectName();
         }
         if (!GVExplorerFrame.isMDI()) {
             addWindowToList(GVExplorerFrame.getProductName() + ": " + projectName, mFrame.getExplorerFrame());
         }
      } catch (RuntimeException pe) {
         pe.printStackTrace();
         System.err.println(GVMessage.getMsg("GVBasicMenu.Error_reseting_windows_list"));
      }
   }
   
   /*
    * saveSessionInfo
    */
   public void saveSessionInfo() {
      // Saves the recent projects as name and path pairs and records the current project's file as
      // the default, then saves the project's recent xObjects through saveProjectInfo. A
      // GNVException shows a warning and skips whatever steps remain.
      Vector pairs = new Vector();
      
      Enumeration en = getRecentProjectsList().elements();
      while ( en.hasMoreElements() ) {
         RecentObjectInfo roi = (RecentObjectInfo) en.nextElement();
         GNVKeyValuePair nextPair= new GNVKeyValuePair(roi.getName(), roi.getSubName());
         pairs.addElement(nextPair);
       }
         
      try{
			GVProject p = GVXObjectFactory.getProject();
			if (p != null)
			{
         	GVXObjectFactory.getConfigDoc().setDefaultProjectFileName(p.getProjectFileLocation());
			}
         GVXObjectFactory.getConfigDoc().setRecentProjects(pairs.elements());
         saveProjectInfo();
       
      } catch (GNVException ex) {         
         GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001902",ex));   
      }
    }

	/*
	 * loadSessionInfo
	 */
	public void loadSessionInfo() {
		// Appends up to getMaxRecentProjectsInMenu entries from the config document to the shared
		// list, which is not cleared first, then calls populateSessionTopicsMenu.
		GNVKeyValuePair nextPair = null;
		try {
			Enumeration en = GVXObjectFactory.getConfigDoc().getRecentProjects();
			int max = GVXObjectFactory.getConfigDoc().getMaxRecentProjectsInMenu();

			int count = 0;
			while ((null != en) && en.hasMoreElements() && (count < max)) {
				nextPair = (GNVKeyValuePair) en.nextElement();
				RecentObjectInfo info = new RecentObjectInfo((String) nextPair.getKey(), (String) nextPair.getValue());
				getRecentProjectsList().addElement(info);
				count++;
			}
			populateSessionTopicsMenu();
      } catch (GNVException ge){         
         GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001903",ge));			
      }
  }
	
   /**
    * Shortens a path longer than MAX_FILENAME_LENGTH to the first folder, at most half the width,
    * plus "..." plus enough of the tail to fill the width. With a width of 20 and '/' as
    * separator, "/home/user/projects/alpha/beta.spf" (34 chars) keeps "/home/" (folderSep 1 plus
    * nextFolderSep 5), adds "..." to reach 9 characters, then appends the last 11, giving
    * "/home/...ha/beta.spf", exactly 20.
    */
   protected String updateSubNameToFit(String subName) {
      int limit = MAX_FILENAME_LENGTH / 2;
      String ellipsis = "...";
      int folderSep = 0;
      int nextFolderSep = 0;
      String subNameLocal = subName;
      int subLen = subNameLocal.length();

      //If the length is short enough then just return the original name
      if (subLen <= MAX_FILENAME_LENGTH) {
         return subNameLocal;
      }
   
      folderSep = subNameLocal.indexOf(File.separatorChar) + 1;
      if (folderSep < 0) {
         folderSep = 1;
      }
      nextFolderSep = subNameLocal.substring(folderSep).indexOf(File.separatorChar) + 1;
      if (nextFolderSep < 0) {
         nextFolderSep = folderSep;
      }
      // if the next folder is further than we want to go, cut it off. 
      // The user won't know the name enough.
      if (nextFolderSep > limit) {
         nextFolderSep = limit;
      }
      subNameLocal = subNameLocal.substring(0, folderSep + nextFolderSep) + ellipsis;
      folderSep = subNameLocal.length();
      subNameLocal = subNameLocal + subName.substring(subLen - (MAX_FILENAME_LENGTH - folderSep), subLen);
      return subNameLocal;
   }
   /**
    * Same move-to-front as addXObjectToRecentListTop, but both name and path ignore case and the
    * limit comes from the config document, falling back to 4 if it cannot be read.
    */
   public void addProjectToRecentListTop(String locName, String subName) {
   
      for (int i = 0; i <  getRecentProjectsList().size(); i++) {
         RecentObjectInfo info = (RecentObjectInfo) getRecentProjectsList().elementAt(i);
         if (info.getName().equalsIgnoreCase(locName) && info.getSubName().equalsIgnoreCase(subName)) {
            getRecentProjectsList().removeElementAt(i);
            break;
         }
       }
    
      RecentObjectInfo info = new RecentObjectInfo(locName, subName);
      getRecentProjectsList().insertElementAt(info, 0);   	
     
       //make sure we only have the max number specified by the user
       int max = 4;
       try{
        max = GVXObjectFactory.getConfigDoc().getMaxRecentProjectsInMenu();
       }catch(GNVException e) {
       	GVOptionPane.showMessageDialog(mFrame,(GVMessage.getMsg("GVBasicMenu.Error_getting_Max_Recent_Projects")));
       }
       while (getRecentProjectsList().size() > max){
        getRecentProjectsList().removeElementAt(getRecentProjectsList().size() - 1);  	  
       }
	 }
	 
   /**
    * Removes the first entry whose name and path both match without regard to case; no match
    * leaves the list alone.
    */
   public void removeProjectFromRecentList(String locName, String subName){
   
     		for (int i = 0; i < getRecentProjectsList().size(); i++) {
     			RecentObjectInfo info = (RecentObjectInfo) getRecentProjectsList().elementAt(i);
     			if (info.getName().equalsIgnoreCase(locName) && info.getSubName().equalsIgnoreCase(subName)) {
         		    getRecentProjectsList().removeElementAt(i);
         		    break;
     	      }
     	   }   	
   }
   
   /**
    * Static, so any code can register a window; the entry goes at the end of the shared list that
    * every menu bar's Window menu reads.
    */
   public static void addWindowToList(String winName, GVFrame winObject) {
      GVWindowMenuInfo info = new GVWindowMenuInfo(winName, winObject);
      getWindowInfoList().addElement(info);
   } // end addWindowToList
   
   /**
    * Makes the Window menu's checkboxes act like radio buttons: only the given item stays checked,
    * and non-checkbox entries such as Tile are left alone.
    */
   private void setStateOnForThisItem(JCheckBoxMenuItem aMenuItem) {
	   Component componentList[] = mWindows.getMenuComponents();
	   for (int i = 0; i < componentList.length; i++) {
	   	if (componentList[i] instanceof JCheckBoxMenuItem)	{
	   		JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) componentList[i];
			if (cbmi == aMenuItem) {
				cbmi.setState(true);
			} else {
				cbmi.setState(false);
			}
		}
	}
   }
   
   /**
    * Removes the first entry whose frame equals win; the break stops the enumeration right after
    * the shared vector has changed.
    */
   public void removeWindowFromList(Object win) {
   	  Enumeration e = getWindowInfoList().elements();
   	  while (e.hasMoreElements()) {
   	  	GVWindowMenuInfo w = (GVWindowMenuInfo) e.nextElement();
   	  	w.getWinName();
   	  	if (win.equals(w.getFrame())) {
   	  		getWindowInfoList().removeElement(w);
   	  		break;
   	  	}
   	  }
   } // end removeWindowFromList


   void populateSessionTopicsMenu()
   {
   	
   }
   
   void populateProjectTopicsMenu()
   {
   	
   }

   /**
    * Returns the static vector itself, so callers that change it change the list seen by every
    * menu bar.
    */
   protected Vector getRecentProjectsList() {
   	   return mRecentProjectsList;
   }   
   
   /**
    * Rebuilds the Recent submenu: projects first, labelled with letters A, B, C by
    * getMenuItemName, then a separator, then xObjects numbered from 1 by getXObjectMenuItemName.
    * Each mnemonic is the label's first character, so the second project uses B and the third
    * xObject uses 3. The separator is added even when both lists are empty.
    */
   protected void checkAndPopulateRecentProjectMenu() {
      if (mRecentProject.getMenuComponentCount() > 0){
         mRecentProject.removeAll();
      }   
      for (int i=0; i<getRecentProjectsList().size() ; i++) {
          RecentObjectInfo info = (RecentObjectInfo) getRecentProjectsList().elementAt(i);
          // The action keeps only the label; myRecentProjectChangeAction finds the entry again by
          // rebuilding each label with the same index.
          JMenuItem jm = new JMenuItem(new myRecentProjectChangeAction(this, info.getMenuItemName(i)));
          jm.setMnemonic(info.getMenuItemName(i).charAt(0));
          mRecentProject.add(jm);
      }
            
      //separate the recent projects from the recent xObjects
      mRecentProject.addSeparator();
 
       //iterate over the recent xObjects
	  for (int i = 0; i<getRecentXObjectsList().size(); i++) {
 	      RecentObjectInfo info = (RecentObjectInfo) getRecentXObjectsList().elementAt(i);
	      String menuEntry = info.getXObjectMenuItemName(i);
	      JMenuItem jm = new JMenuItem(new myRecentObjectChangeAction(this, menuEntry)); 
	      //set the mnemonic for the key letter used in the string
	      jm.setMnemonic(info.getXObjectMenuItemName(i).charAt(0));
	      mRecentProject.add(jm);
	   }
   }

   public Vector getRecentXObjectsList() {      
   	  return mRecentXObjectsList; 
      }

   /**
    * The window list lives in GVXObjectFactory, so every menu bar reads and changes the same
    * vector.
    */
   protected static Vector getWindowInfoList() {
	  return GVXObjectFactory.getWindowInfoList();
	}
	
   
   /**
    * Any frame other than the explorer passes the check to the explorer's menu bar so it runs from
    * one place. Each window's verifyComponentStatus is asked in turn and the first false is
    * returned; an exception from any window ends the loop with true.
    */
   public boolean verifyOpenComponentsStatus() {
		if (mFrame.getExplorerFrame() != mFrame) {
			return mFrame.getExplorerFrame().getBasicMenu().verifyOpenComponentsStatus();
		}

		boolean rc = true;	//assume everything is ok
		Vector infoWindowList = getWindowInfoList();

		Enumeration e = infoWindowList.elements();
		while (e.hasMoreElements()) {
			GVWindowMenuInfo menuWin = (GVWindowMenuInfo) e.nextElement();
			try {
				// check status
				rc = menuWin.getFrame().verifyComponentStatus();
				if (!rc) {  // we have an error
					return rc;
				}
			} catch (Exception ex) {
				rc = true;
				break;
			}
		}
		return rc;
	}

	
	protected ActionListener getMenuProcessor() {
	    return mMenuProcessor;
	}
	
	/**
	 * Public entry that hands the import to the menu processor, where the dialog and storage steps
	 * live.
	 */
	public void importComponent(String componentTypeName, boolean project) {
		mMenuProcessor.importComponent(componentTypeName, project);
	}
	
	/**
	 * Flips the main frame's output-pane flag and sets the checkbox to the new value, so the
	 * checkbox matches even when the change came from elsewhere than a click on it.
	 */
	public void toggleOutputTabs() {
		boolean viewOutput = !GVMainFrame.getMainFrame().getViewOutput();

		GVMainFrame.getMainFrame().setViewOutput(viewOutput);
		mViewOutput.setState(viewOutput);
	}
	/**
	 * Same flip-and-mirror pattern for the navigator pane.
	 */
	public void toggleNavigatorTabs() {
		boolean viewNavigator = !GVMainFrame.getMainFrame().getViewNavigator();

		GVMainFrame.getMainFrame().setViewNavigator(viewNavigator);
		mViewNavigator.setState(viewNavigator);
	}

	/**
	 * Same flip-and-mirror pattern for the document tabs.
	 */
	public void toggleDocumentTabs() {
		boolean viewDocTab = !GVMainFrame.getMainFrame().getViewDocTab();
		
		GVMainFrame.getMainFrame().setViewDocTab(viewDocTab);
		mViewDocTab.setState(viewDocTab);
	}
   
    /*
     * create and setup project
     * 
     */
	private void createProject() {
		// Creates a project through the new-project dialog. Open windows are closed only after the
		// user confirms; refusing any close stops before initProject, leaving the current project
		// loaded.
		GVNewProjectDialog dlg = new GVNewProjectDialog(mFrame);
		dlg.show();
		dlg.dispose();
		boolean continueOK = dlg.isOK();
		//determine if user pursued project creation
		//prior to clearing open windows
      if (continueOK) {
         continueOK = closeAllOpenWindows();
      }
      if (continueOK) {
		   try{
		   	  initProject(dlg, false); 
			}catch(GVException e) {
		   	GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001910", e));   
			}		
		}
	}
	
   private void initProject(GVNewProjectDialog dlg, boolean isSaveProjectAs) throws GVException {
	   String productName = GVExplorerFrame.getProductName(); 
	   String projectName = dlg.getProjectName();
	   String deploymentContext = dlg.getDeploymentContext();
	   String projectLocation = dlg.getProjectLocation();
	   Hashtable projectParams = dlg.getProjectParams();
	   
	   GVExplorerFrame frame = GVExplorerFrame.getCurrentExplorerFrame();
	   // save the todo list of the current project
	   GVXWBFramework.getFramework().saveTodoList();
	   GNVXObjectFactory otf = GVXObjectFactory.getGNVXObjectFactory();
      if (!isSaveProjectAs) {
         otf.clearSubProjectFactories();
      }
	   GVProject p = new GVProject(otf, projectParams, projectName, deploymentContext, projectLocation, -1);
	   // The store driver is switched before saveProjectInfo, which then writes the old project's
	   // recent xObjects into that old project object.
	   otf.setXObjectStoreDriver(p.getProjectDriver());
	   
		//persist the project info
	   saveProjectInfo();
	   
	   //add existing TODOs to the new project
	   if (isSaveProjectAs) {
          GVProject currProject = GVXObjectFactory.getProject();
          if (null != currProject) {
             p.setTodoItems(currProject.getTodoList());
             GVTodoList todoList = p.getTodoList();
             if (null != todoList) {
                todoList.renameProjectTodoList(currProject.getProjectName(), projectName);
             }
      	     p.setSubProjects(currProject.getSubProjectsEnum());
          }
	   }
	   
		GVXObjectFactory.setProject(p);

		frame.setTitle(productName + ": " + projectName);
		frame.generateXMLCategories();
		frame.refreshDetailList();
		
		loadProjectInfo();

		// load the todo list of the new project
		GVXWBFramework.getFramework().loadTodoList();
		p.fireProjectChangedEvent();
   }
   
   void saveProjectAs() {
	   GVNewProjectDialog dlg = new GVSaveProjectDialog(mFrame);
	   	   
	   //show project options
      dlg.show();
      try {
         if (dlg.isOK()&&(1==1)) {
	            initProject(dlg, true);
         }
      }catch(Exception e) {
         // Any exception, not only GVException, becomes the dt001917 warning; the dialog is
         // disposed afterwards either way.
         GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001917", e));   
      }
      dlg.dispose();
  }
   
 /**
   * openProject
   * @param fileLocation : the location of the project on the local file system
   */
   public void openProject(String fileLocation) {            
      // Opens a project from a file path or LDAP location. For a non-LDAP file ending in "xcp" in
      // any case, the user is asked to convert it first; declining returns null and nothing else
      // happens. Windows are then closed, and refusing any close cancels the open with the current
      // project still loaded.
      String localFileLocation = fileLocation;

		boolean isLDAPProject;
      try {
          isLDAPProject = GNVXObjectStoreLDAPDriver.isLDAPProject(localFileLocation);
          if (!isLDAPProject) {
              File convertFile = new File(localFileLocation);              
              String convertFileName = convertFile.getName();    
              if (convertFileName.toLowerCase().endsWith("xcp")){
                  convertFile = confirmProjectConversion(convertFile, mFrame);                
              }     
              if (convertFile == null) return;
              localFileLocation = convertFile.getAbsolutePath();
          }                    
          //first close out ALL existing opened windows
          boolean continueOK = closeAllOpenWindows();
    
          //check if close actions OK
          if (!continueOK) {
        //return from here on cancel
              return;      
          }
            
          try{
            GVXWBFramework.getFramework().saveTodoList();
            GNVXObjectFactory otf = GVXObjectFactory.getGNVXObjectFactory();
            otf.clearSubProjectFactories();
				GVProject p = new GVProject(localFileLocation);

				//refuse projects of this type whose SPF type is not composer
				if (p.getProjectType() == 1) {

					// When getProjectType returns 1, projects whose SPF type is neither empty nor
					// "composer" are refused after the windows have been closed, but before the
					// driver or project changes.
					if (!verifySPFType(p))
					{
						GVMessage mes = new GVMessage("dt001914");
						GVOptionPane.showMessageDialog(GVExplorerFrame.getCurrentExplorerFrame(), mes);
						return;
					}
				}

            // saveSessionInfo runs after the driver switch but before setProject, so the saved
            // default project and recent xObjects still belong to the old project.
            otf.setXObjectStoreDriver(p.getProjectDriver());
			  
            //persist the current session info
            saveSessionInfo();
					
            GVXObjectFactory.setProject(p);
            p.initializeSubProjects();
				
            // The explorer is retitled and its categories and details are reloaded from the new
            // project's store.
            GVExplorerFrame.getCurrentExplorerFrame().setTitle(GVExplorerFrame.getProductName() + ": " + p.getProjectName());
            GVExplorerFrame.getCurrentExplorerFrame().generateXMLCategories();
            GVExplorerFrame.getCurrentExplorerFrame().refreshDetailList();
		    if (GVExplorerFrame.isMDI()) {
					//replace the find results tab of the previous project
					GVTabbedPane pane = GVMainFrame.getMainFrame().getOutputTabPane();
					// Any existing Find tab is removed and an empty GVTextArea takes its place,
					// which makes the occurrence checks report nothing until a new search fills
					// it.
					int index1 = pane.indexOfTab(GVMessage.getMsg("GVBasicMenu.Find"));
					if (index1 > -1) {
						pane.remove(index1);
					}
					// The config document decides whether the new Find tab carries the search
					// icon.
					if (GVXObjectFactory.getConfigDoc().shouldDisplayIconOnTab()) {
						ImageIcon icon2 = GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.SEARCH);
						pane.addTab(GVMessage.getMsg("Find"), icon2, new GVTextArea());
					} else {
						pane.addTab(GVMessage.getMsg("Find"), new GVTextArea());
					}
				}
             //recover project information
             loadProjectInfo();	
             // load the todo list of the opened project
             GVXWBFramework.getFramework().loadTodoList();
             p.fireProjectChangedEvent();
         } catch (GVException e) {
				// The inner handler covers GVException from the switch; the outer one covers
				// anything else, including failures in conversion and window closing, and both
				// show dt001911.
				System.err.println(GVMessage.getMsg("GVBasicMenu.Error_opening_project") + localFileLocation + ".  " + e.getMessage());
				GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001911", e));
         }

		} catch (Exception e) {
			System.err.println(GVMessage.getMsg("GVBasicMenu.Error_opening_project") + localFileLocation + ".  " + e.getMessage());
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001911", e));
		}
	}
   
/*
 * openProjectDialog
 * provides user with option to specify project location
 */
private void openProjectDialog(){
   // openProject runs only when the user confirms the dialog.
   GVOpenProjectDialog dlg = new GVOpenProjectDialog(mFrame);
   dlg.show();    
   dlg.dispose();
   // check on OK status
	  
   boolean continueOK = dlg.isOK();
   if ( continueOK ) {
      //open the project specifed
      openProject(dlg.getProjectFileLocation());
   }
}

public JMenu getEditMenu() {
   return mEditMenu;
}

public JMenuItem getUndoEditMenuItem() {
   return mEditUndo;
}

public JMenuItem getRedoEditMenuItem() {
   return mEditRedo;
}

/**
 * The enumeration covers Undo and Redo only for frames where menuInit added them; otherwise it is
 * empty.
 */
public Enumeration getEditMenuItemsForUndo() {
   return mEditMenuItemsForUndo.elements();
}

/**
 * Deletes the project chosen in the dialog after a confirmation naming it, with an extra warning
 * when it is the current project, found by comparing the two project files with compareTo. Open
 * windows are closed only for the current project. If deletion leaves files behind, the remaining
 * xObjects are listed; if the current project was deleted, project is set to null and the user
 * must open or create one or exit.
 */
private void deleteProject(){
   GVDeleteProjectDialog dlg = new GVDeleteProjectDialog(mFrame);
   dlg.show();
   dlg.dispose();
   // check on OK status
	  
   boolean continueOK = dlg.isOK();
   if ( continueOK ) {
       
      try{          
          //create a project object representing the deleted project
          GVProject projectToDelete = new GVProject(dlg.getProjectFile().getAbsolutePath());
          
          //check to see if the user has selected the same project
          boolean current = false;
          GVProject mainProject = GVXObjectFactory.getProject();
          File mainFile = mainProject.getProjectFile();
          File deleteFile = projectToDelete.getProjectFile();
          StringBuffer warning = new StringBuffer("");
          if ( deleteFile.compareTo(mainFile) == 0 ) {
              current = true;
              warning.append(GVMessage.getMsg("GVBasicMenu.You_have_selected_the_current_project"));
          }
          //warn user this action will wipe out all project resources          
          warning.append(GVMessage.getMsg("GVBasicMenu.Deleting_a_project_will_delete_all_files"));
          warning.append(GVMessage.getMsg("GVBasicMenu.within_the_project_location.__Are_you"));
          warning.append(GVMessage.getMsg("GVBasicMenu.certain_you_want_to_delete_the_project_named"));
          warning.append(projectToDelete.getProjectName());
		  warning.append("?");
          // Only YES goes ahead; NO or closing the dialog leaves everything untouched.
          int response = GVOptionPane.showConfirmDialog(mFrame,warning.toString(), GVMessage.getMsg("GVBasicMenu.Confirm_Project_Delete"), JOptionPane.YES_NO_OPTION);                    
          if (response == JOptionPane.YES_OPTION) {
		    //close all open windows only in the case where the current project was
		    //specified for deletion
              if ( current ) {
                  continueOK = closeAllOpenWindows();
              }
              //check if the close went OK ( whether user saved components or not )
              //if so then commence with deletion of project
              if ( continueOK ){//delete project
                 // deleteProject returns false when it could not remove everything, which leads to
                 // the list of remaining xObjects below.
                 continueOK = GVXObjectFactory.deleteProject(projectToDelete);
              }
             
              boolean projectRemoved = false;
              if ( current && continueOK ) {
                  //the current project space was deleted, inform user
                  GVXObjectFactory.setProject(null);
                  //get up a project options dialog with the exit option
                  projectOptions(GVMessage.getMsg("GVBasicMenu.You_have_deleted_the_current_project"),true);                
                  projectRemoved = true;
              }else if ( continueOK == false ){
                  //inform user of the xObjects that remain in the project
                  Enumeration locked = projectToDelete.getProjectDriver().getXObjectList(null,IGNVXObjectStoreDriver.ALL_FILTER,true);
                  StringBuffer message = new StringBuffer();
                  while ( ( null != locked ) && locked.hasMoreElements() ) {
                     GNVXObjectInfo obj = (GNVXObjectInfo) locked.nextElement(); 
                     message.append(obj.getXObjectName());
                     message.append("\n");
                  }
                  GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVMessage("dt001912",null,new Object[]{message.toString()}));                    
               }else {
                  projectRemoved = true;
               }
               //remove the project from the recent list
               if ( projectRemoved  ) {
                   String fileLocation = projectToDelete.getProjectFile().getAbsolutePath();
                   removeProjectFromRecentList(projectToDelete.getProjectName(),fileLocation);
               }               
          }
      }catch(Exception e){
         // Any exception during the delete, including from building the project object, shows the
         // dt001913 warning.
         GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001913", e));
      }
      
   }   
}

/**
    * Provide user with options: Open, Create or Exit
    * Used in cases where there is no main project file specified
    * and the user has alternatives to resolve this situation
    * @param message String, information provided to user in dialog
    * @param cancelOption boolean if true then the exit button is enabled and cancelling exits
    */
   private void projectOptions(String message, boolean cancelOption) throws GVException {
       // Offers create, open or exit. Selection 0 creates and 1 opens. With cancelOption true,
       // cancelling, or finishing with still no project, ends the process through System.exit(0);
       // with it false the method just returns.
       int response = 0;
       
       GVProjectOptionDialog dlg = new GVProjectOptionDialog(null, message);
	   dlg.enableExitButton(cancelOption);
       dlg.show();
       dlg.dispose();
       if (dlg.isOK()) {
		   response = dlg.getSelected();                
		   //check if creating a new project is preferred OR opening existing one
           if ( response == 0 ) {   
           	   createProject();                                       
           }else if ( response == 1 ){                
               // Call open dialog
               openProjectDialog();
           }
           //user cancelled by not creating or choosing existing project
           if ( ( GVXObjectFactory.getProject() == null ) && cancelOption ){        
               System.exit(0);
           }
       }else if (cancelOption) {
	        //user cancelled and cancel is Ok -> exit Composer
		   System.exit(0);
	   }
   }
   
	/**
	 * Creates a menu item group for the XML menu item.
	 */
	public JMenu createXMLViewSubMenu()
	{
	 	// The three items use their labels as commands; GVMenuProcessor has no branch for them, so
	 	// clicks reach the frame's handleMenu.
	 	JMenu jmSubMenu = new JMenu("XML Documents");
	 	jmSubMenu.setEnabled(true);

		JMenuItem jmiTree = new JMenuItem();
		JMenuItem jmiText = new JMenuItem();
		JMenuItem jmiStylized = new JMenuItem();

		jmiTree.addActionListener(mMenuProcessor);
      jmiText.addActionListener(mMenuProcessor);
      jmiStylized.addActionListener(mMenuProcessor);

		addMenuItemToJMenu(jmSubMenu, jmiTree, "As Tree", "As Tree");
		addMenuItemToJMenu(jmSubMenu, jmiText, "As Text", "As Text");
		addMenuItemToJMenu(jmSubMenu, jmiStylized, "As Stylized", "As Stylized");

      return jmSubMenu;
	}
	/**
	 * Sets text and command separately so a later relabel does not change the command handlers
	 * compare against.
	 */
	static void addMenuItemToJMenu(JMenu jmSubMenu, JMenuItem jmiItem, String sMenuName, String sItemName)
	{
		jmiItem.setText(sMenuName);
		jmiItem.setActionCommand(sItemName);

		jmSubMenu.add(jmiItem);
	}
	/*
	 * Takes the String topic variable and resolves it into a topic URL for viewing
	 * in a browser
	 */
   private String resolveProjectTopicURL(String topic) {
      String rc = null;
      URL tmpURL = null;
      try {
          tmpURL = new URL(topic);
          if ( topic.toLowerCase().startsWith("file:/")) {  // If file check whether it exists or not
                File fTestExists = new File(tmpURL.getFile());       
                if (fTestExists.exists()) {
                    rc = tmpURL.toExternalForm();
                }
          } 
          else {
				rc = tmpURL.toExternalForm();

          }
      }catch(MalformedURLException me){
		  //if failed for the first case attempt to make it relative to the project home
		  try {
		  	StringBuffer normalizedURL = new StringBuffer("");
		  	if ( !topic.toLowerCase().startsWith("www.") )
		  	{
		  		normalizedURL.append("file:///");
				IGNVXObjectStoreDriver driver = GVXObjectFactory.getProject().getProjectDriver();
				String sepChar = driver.getSeparator();
				String contextName = driver.getInitialContext();
				// The context used is the driver's initial context or the project's own context,
				// depending on the driver name check.
				if ( driver.getDriverName() != "FILE_SYSTEM" )
					contextName = GVXObjectFactory.getProject().getProjectContext();

				normalizedURL.append(contextName);
				normalizedURL.append(sepChar);
				normalizedURL.append(topic);
				tmpURL = new URL(normalizedURL.toString());
		  		File fRelativeTest = new File(tmpURL.getFile());
				if (fRelativeTest.exists()) {
					rc = tmpURL.toExternalForm();
				}
		  	}
		  	else
		  	{
		  		normalizedURL.append("http://");
		  		normalizedURL.append(topic);
		  		rc = (new URL(normalizedURL.toString())).toExternalForm();
		  	}
          }catch(MalformedURLException me2){
              // Unresolvable topics are logged and null is returned, which callers treat as a
              // failure.
              System.err.println(GVMessage.getMsg("GVBasicMenu.Unable_to_resolve_URL") + topic);
          }
      }
      return rc;
   }
   
	/**
	 * confirmProjectConversion
	 * ask user whether they want to convert the project or exit
	 * @params projFile : File to convert to spf
	 * @returns File: converted spf
	 *
	 */
	public static File confirmProjectConversion(File projFile, GVFrame mFrame) throws GVException {
		// Asks whether to convert an old project and returns the converted file, or null when the
		// user declines, the dialog fails, or the backup prompt is cancelled. When the dialog
		// throws, the warning is shown and convert stays false, so the result is null.
		boolean convert = false;  
		String selectedContext = null;
      
		try{
			GVConfirmConversionDialog dialog = new GVConfirmConversionDialog(mFrame,projFile);
			dialog.show();
			dialog.dispose();
		    //determine if the user has confirm project conversion action
		    convert = dialog.isOK();
		    selectedContext = dialog.getProjectContext();
       }catch(GVException e){
       	GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001911",e));
       }
		
		if (convert == false) {
			projFile = null;
		}
		else
		{
			//user has confirmed conversion
			int result = -1;
			//first back up project 
			result = backupProject(projFile, mFrame);
			// Only CANCEL stops the conversion; answering NO to the backup question returns 1 and
			// conversion goes ahead without a backup.
			if (result == JOptionPane.CANCEL_OPTION)
			{
				projFile = null;
			}

			//now attempt to convert project file
			if (projFile != null) {
				File tmpProj = null;
				// The converter gets the context chosen in the dialog and produces the new project
				// file that replaces the old one for opening.
				GVProjectConverter projConvert = new GVProjectConverter(projFile, selectedContext);
				tmpProj = projConvert.getNewProjectFile();
				projFile = tmpProj;
			}
		} // end else user has confirmed conversion		
		return projFile;
	}  // end confirmProjectConversion

	/**
	 * Backup the project to a zip file 
	 * @param projectDirFile project file to backup
	 * @param frame parent frame
	 * @returns the user's response; 2 means the user cancelled
	 */
	private static int backupProject(File projectDirFile, GVFrame frame) throws GVException{
		// Asks YES/NO/CANCEL; on YES (0) a file chooser suggests a zip name from the project file,
		// and the project's parent directory is archived there. Cancelling the chooser or refusing
		// to overwrite asks the whole question again, so the result is the answer from the last
		// prompt; a completed backup returns 0 from either the overwrite prompt or the chooser's
		// APPROVE_OPTION.
		int userResponse = -1;  
		userResponse = GVOptionPane.showConfirmDialog(frame, GVMessage.getMsg("GVBasicMenu.Do_you_want_to_backup_the_existing_project"),JOptionPane.YES_NO_CANCEL_OPTION);
		if (userResponse == 0)  // YES Option: backup project
		{ 
			File saveTo = null;
			JFileChooser chooser = new JFileChooser();  
			//register the zip file extension to be saved out to
			GVFileExtensionFilter filePattern = new GVFileExtensionFilter(new String[] { ".zip"}, "Zip Files (*.zip)");
			chooser.addChoosableFileFilter(filePattern);
			chooser.setFileFilter(filePattern);

			//set the user file name to match their current project
			String projectName = projectDirFile.getName();
			String slashRemoved = "";

	        // Remove the extention from the project name
   	    int extSparator = projectName.indexOf('.');
      	if (extSparator > -1) 
	      	slashRemoved = projectName.substring(0,extSparator);
   	    else {
      		slashRemoved = GVMessage.getMsg("GVBasicMenu.backup");
      	}

			//set the file name
			chooser.setSelectedFile(new File(slashRemoved + ".zip") );

			//now launch a new jfilechooser dialog				
			if (frame != null)
				userResponse = chooser.showSaveDialog(frame.getJFrame());
			else
				userResponse = chooser.showSaveDialog(null);

			if (userResponse == JFileChooser.APPROVE_OPTION)
			{
				saveTo = chooser.getSelectedFile();
				if (saveTo.isFile ( ))
				{
					//ask before overwriting an existing file, 0==yes, 1==no
					userResponse = GVOptionPane.showConfirmDialog(frame, GVMessage.getMsg("GVBasicMenu.The_file") + saveTo.getPath() + GVMessage.getMsg("GVBasicMenu._already_exists._Do_you_want_to_overwrite_it"), JOptionPane.YES_NO_OPTION);
					if (userResponse == 0)    // Yes option
					{
							// The archive holds the project file's parent directory, not only the
							// file.
							GVProjectArchiver archiver = new GVProjectArchiver(projectDirFile.getParentFile(), saveTo);
							archiver.buildArchive();
					}
					else  // NO option
					{
						userResponse = backupProject(projectDirFile ,frame);
					}
				}
				else  // User saved file with a name not already existing
				{
					GVProjectArchiver archiver = new GVProjectArchiver(projectDirFile.getParentFile(), saveTo);
					archiver.buildArchive();
				}
			}
			else // User canceled FileChooser dialog
			{
				//ask user for backup again
				userResponse = backupProject(projectDirFile ,frame);
			}
		} // end YES backup
		return userResponse;
	}  // end backupProject

	/**
	* Verifies that the SPF type of a project allows it to be opened
	* @param project to be opened
	* @return true: if the type is not set or is "composer"
	*		  false: otherwise
	*/
	public static boolean verifySPFType(GVProject project) throws GVException {
		// A null SPF type counts as allowed, so projects that carry no type open normally.
		String spfType = project.getSPFType();
		if (spfType == null || spfType.equalsIgnoreCase("composer"))
			return true;
		else 
			return false;
	}

	/**
	 * Every path that adds a component to the bar passes through here, so each top-level JMenu,
	 * including those added in menuInit and setupHelpMenu, starts transparent and gets the
	 * listener chosen by GVMainFrame.sbUseHafnium that turns opacity on while it is selected or
	 * hovered.
	 */
	protected void addImpl(Component menu, Object constraints, int index) {

		if (menu instanceof JMenu) {
			JMenu theMenu = (JMenu) menu;
			theMenu.setOpaque(false);

			if (GVMainFrame.sbUseHafnium) {
				theMenu.addMenuListener(mMenuListener);				
			} else {
				theMenu.addMenuListener(mSystemLAFMenuListener);
				theMenu.addMouseListener(mSystemLAFMenuListener);				
			}
		}

		super.addImpl(menu, constraints, index);
	}
	
	/**
	 * Relabels every top-level menu and its tree from the resource bundle, starting each with an
	 * empty parent key. generateMenuFile returns false in this class, so without a loadable bundle
	 * nothing changes and dt020101 is printed with the bundle location.
	 */
	public void setMenuBarResources(){
		if(getMenuBundle() != null || generateMenuFile()){
			Component [] comps = this.getComponents();
			for(int i = 0; i < comps.length; i++){
				if(comps[i] instanceof JMenuItem){
					JMenuItem menu = (JMenuItem)comps[i];
					setMenuAttributes("",menu);
				}
			}
		}
		else{
			GVMessage m = new GVMessage("dt020101",new Object[] {getBundleLocation()},null);
			System.err.println(m.getText());
		}
	}
	
	/**
	 * Loaded lazily; a failed load is silent and leaves the field null, so the next call tries
	 * again.
	 */
	protected GNVResourceBundle getMenuBundle(){
		if(mMenuBundle == null){
			try{
				mMenuBundle = GNVResourceBundle.getBundle(getBundleLocation());
			}
			catch(Exception e){
			}
		}
		return mMenuBundle;	
	}
	
	/**
	 * Finds and sets the menu attributes for the specified parent JMenuItem and all its child menu items.
	 * This recursive method goes through its hierarchy by calling itself and setting the attributes.
	 * 
	 * @param parent The name to prepend to this menu.
	 * @param menu The parent menu item whose hierarchy to setup with menu attributes from the resource bundle.
	 */
	public void setMenuAttributes(String parent, JMenuItem menu){
		// Builds each item's bundle key from its parent's key and its own converted command, then
		// recurses through popup children. "File" gives "file", its child "New" gives "file-new",
		// and "xObject..." under that gives "file-new-xobject". Separators are not JMenuItems and
		// are skipped.
		StringBuffer buffer = new StringBuffer("");	//$NON-NLS-1$
		if(parent.length() > 0){
			buffer.append(parent.toLowerCase());
			buffer.append("-");				//$NON-NLS-1$
			buffer.append(convertActionCommand(menu.getActionCommand()));
		}
		else{
			buffer.append(convertActionCommand(menu.getActionCommand()));
		}
		setAttributes(menu,buffer.toString());
		//find the subelements for menu
		MenuElement [] elements = menu.getSubElements();
		for(int i = 0; i < elements.length; i++){
			if(elements[i] instanceof JPopupMenu){
				//pop up menu will have child menues, menu items are part of JPopMenu
				JPopupMenu popUp = (JPopupMenu)elements[i];
				Component [] items = popUp.getComponents();
				//the components could be either JMenu, JMenuItem or JPopMenu
				//we need to take items from JPopMenu and pass them here
				for(int j = 0; j < items.length; j++){
					Component c = items[j];
					if(c instanceof JMenuItem){
						JMenuItem m = (JMenuItem)c;
						setMenuAttributes(buffer.toString(),m);
					}
				}
			}
		}
	}
	/**
	 * Helper method that puts the properties in the resource bundle for this menu item.
	 * This uses the method {@link #setMenuItemAttributes(JMenuItem,String) setMenuItemAttributes(JMenuItem,String)}
	 * to set the attributes.
	 * @param menu The JMenuItem for which to find and set the menu attributes.
	 * @param currentBundleKey The current resource bundle key that addresses the menu item up to this point.
	 */
	private void setAttributes(JMenuItem menu, String currentBundleKey){
		// Missing keys are appended to the properties file only when generateMenuFile allows it,
		// and reported only when error debugging is active; isResourceable keeps per-window
		// entries out of both.
		boolean setFromResource = setMenuItemAttributes(menu,currentBundleKey);
		if(!setFromResource && isResourceable(currentBundleKey) && generateMenuFile()){
			addComposerMenuEntry(getBundleLocation(),menu,currentBundleKey);
		}
		if(!setFromResource && isResourceable(currentBundleKey)){
			if(GNVMsgDebug.isErrorsActive()){
				//someone is missing resource strings
				GVMessage message = new GVMessage("dt020102",new Object[] {currentBundleKey},null);
				System.err.println(message.getText());
			}
		}		
	}
	/**
	 * Reads text, tooltip, accelerator and mnemonic for the item from the bundle, using
	 * "<key>.menu" as base for a JMenu. Returns true once the text key exists, even if the other
	 * keys are absent. For a leaf "file-open_project" the text key is "file-open_project.text".
	 */
	private boolean setMenuItemAttributes(JMenuItem menu, String currentBundleKey){
		boolean rc = false;
		String baseKey = currentBundleKey;
		// Fixing the command to the current label before setText replaces it keeps the events'
		// command text unchanged, so GVMenuProcessor's string comparisons still match after
		// localisation.
		if(menu.getModel().getActionCommand() == null){
			String text = menu.getText();
			menu.getModel().setActionCommand(text);
		}
		if(isPopup(menu)) {
			baseKey = baseKey + "." + MENU_PART;	//$NON-NLS-1$
		}
		String key = baseKey + "." + TEXT_PART;		//$NON-NLS-1$
		String value = null;
		GNVResourceBundle rb = findMenuBundle(key);
		if(rb != null){
			rc = true;
			menu.setText(rb.getString(key));
			
			key = baseKey + "." + SHORT_DESC_PART;	//$NON-NLS-1$
			if(rb.hasKey(key)){
				value = rb.getString(key);
				if(value.length() > 0){
					menu.setToolTipText(value);
				}
			}

			key = baseKey + "." + ACCEL_PART;		//$NON-NLS-1$
			// Accelerators are skipped for JMenu entries, which cannot use them.
			if(rb.hasKey(key) && !(menu instanceof JMenu)){
				value = rb.getString(key);
				if(value.length() > 0){
					menu.setAccelerator(KeyStroke.getKeyStroke(value.trim()));
				}
			}

			key = baseKey + "." + MNEUMONIC_PART;	//$NON-NLS-1$
			if(rb.hasKey(key)){
				value = rb.getString(key);
				if(value.length() > 0){
					// Only the first character of the trimmed value is used as mnemonic.
					menu.setMnemonic(value.trim().charAt(0));
				}
			}
			
			key = baseKey + "." + SMALL_ICON_PART;	//$NON-NLS-1$
			if(rb.hasKey(key)){
				// small icons are not loaded from the bundle
			}

		}
		return rc;
	
	}
	
	/**
	 * Overridable; it names the bundle getMenuBundle loads and the file addComposerMenuEntry
	 * writes, while findMenuBundle looks keys up in the base bundle name whatever this returns.
	 */
	protected String getBundleLocation(){
		return "com.syrorio.b2b.dt.GVBasicMenu";
	}

	/**
	 * returns true if we are debugging to generate the menu entries
	 */
	protected boolean generateMenuFile(){
		// Returns false in this class, so the properties-file writing in setAttributes and
		// setMenuBarResources is off unless a subclass turns it on.
		boolean rc = false;
		return rc;
	}
	
	/**
	 * Helper method that returns the menu resource bundle if it contains the given key.
	 * @param key The current bundle key to narrow down to the resource bundle present for this 
	 * menu option.
	 * @return GNVResourceBundle The bundle containing the key, or null if not found.
	 */	
	protected GNVResourceBundle findMenuBundle(String key){
		// Loads the base bundle on each call and returns it only when it holds the key; load
		// failures are silent and give null, the same as a missing key.
		GNVResourceBundle rb = null;
		GNVResourceBundle parent = null;
			
		try{
			parent = GNVResourceBundle.getBundle("com.syrorio.b2b.dt.GVBasicMenu");
		}
		catch(Exception e){
			
		}
		if(parent != null && parent.hasKey(key)){
			rb = parent;
		}
		return rb;			
	}
	
	/**
	 * Keys starting with "window" that contain a colon are left out, which matches Window menu
	 * entries whose labels include a colon.
	 */
	protected boolean isResourceable(String key){
		boolean rc = true;
		if(key.startsWith("window") && key.indexOf(':') != -1){
			rc = false;
		}
		return rc;
	}
	
	/**
	 * Makes a key fragment from a command: spaces and slashes become underscores, everything from
	 * the first "..." is cut, remaining dots become underscores, and the result is lowercased.
	 * "Save Project As..." gives "save_project_as" and "a/b.c" gives "a_b_c". The command must not
	 * be null.
	 */
	public static String convertActionCommand(String command){
		command = command.replace(' ', '_');
		command = command.replace('/', '_');
		
		int pos = command.indexOf("...");
		
		if(pos != -1){
			command =  command.substring(0,pos);
		}
		return command.replace('.','_').toLowerCase();
	}
	
	/**
	 * Appends one block to the bundle's properties file: a "# key" comment line, then text, short
	 * description, accelerator for non-menus, mnemonic and an empty small icon, then a blank line.
	 * The file is opened in append mode and closed in finally; errors are printed and reported but
	 * not thrown.
	 */
	public static void addComposerMenuEntry(String bundleName, JMenuItem menu, String bundleKey){
		FileWriter w = null;
		try{
			File propFile = getMenuPropsFile(bundleName);
			w = new FileWriter(propFile,true);

			StringBuffer entry = new StringBuffer("#");
			entry.append(" ");
			String key = bundleKey;
			// Menus get the ".menu" suffix, matching the base key setMenuItemAttributes uses when
			// reading back.
			if(isPopup(menu)){
				key = key + "." + MENU_PART;	//$NON-NLS-1$
			}
			entry.append(key);
			entry.append("\n");
			w.write(entry.toString());
			
			entry.setLength(0);
			entry.append(key);

			entry.append(".");				//$NON-NLS-1$
			entry.append(TEXT_PART);
			entry.append(" = ");			//$NON-NLS-1$
			if(menu.getText() != null){
				entry.append(menu.getText());
			}
			entry.append("\n");
			w.write(entry.toString());

			entry.setLength(0);
			entry.append(key);
			entry.append(".");				//$NON-NLS-1$
			entry.append(SHORT_DESC_PART);
			entry.append(" = ");			//$NON-NLS-1$
			if(menu.getToolTipText() != null){
				entry.append(menu.getToolTipText());
			}
			entry.append("\n");
			w.write(entry.toString());

			if(!(menu instanceof JMenu)){
				entry.setLength(0);
				entry.append(bundleKey);
				entry.append(".");			//$NON-NLS-1$
				entry.append(ACCEL_PART);
				entry.append(" = ");		//$NON-NLS-1$
				if(menu.getAccelerator() != null){
					KeyStroke accel = menu.getAccelerator();
					// The accelerator is written in the form KeyStroke.getKeyStroke accepts:
					// modifier text with "+" turned into spaces and lowercased, then the key text
					// in upper case, so Ctrl+Shift+F4 is written as "ctrl shift F4".
					String mod = accel.getModifiers() != 0 ? InputEvent.getModifiersExText(accel.getModifiers()) : "";
					entry.append(mod.replace('+', ' ').toLowerCase());
					if(!entry.toString().endsWith(" ")){
						entry.append(" ");
					}
					entry.append(KeyEvent.getKeyText(accel.getKeyCode()).toUpperCase());
				}
				entry.append("\n");
				w.write(entry.toString());
			}
			
			entry.setLength(0);
			entry.append(key);
			entry.append(".");				//$NON-NLS-1$
			entry.append(MNEUMONIC_PART);
			entry.append(" = ");			//$NON-NLS-1$
			if(menu.getMnemonic() > 0){
				// A mnemonic of 0 means none was set, and the value is left blank.
				entry.append(KeyEvent.getKeyText(menu.getMnemonic()));
			}
			entry.append("\n");
			w.write(entry.toString());
		
			entry.setLength(0);
			entry.append(key);
			entry.append(".");				//$NON-NLS-1$
			entry.append(SMALL_ICON_PART);
			entry.append(" = ");			//$NON-NLS-1$
			if(menu.getIcon()!=null){
				// icon names are not written
			}
			entry.append("\n");
			w.write(entry.toString());
			
			w.write("\n");
		}
		catch(Exception e){
			e.printStackTrace();
			GNVMsgDebug.printError(GVMessage.getMsg("GVBasicMenu.File_I_O_error_Make_sure_the_property_file_is_writeable"));	//$NON-NLS-1$
		}
		finally{
			if(w != null){
				try{
					w.close();
				}
				catch(Exception e){}
			}
		}
	}

	/**
	 * Builds a backslash-separated path under the system directory. "com.syrorio.b2b.dt.GVBasicMenu"
	 * in system dir D becomes "D\gemrun\com\sssw\b2b\dt\GVBasicMenu.properties", or "gemrun_ee"
	 * for enabler bundles. The package directory is created first.
	 */
	public static File getMenuPropsFile(String bundleName){
		// The package directories are created before the path is returned, so FileWriter can
		// create the file itself. Dots are replaced before ".properties" is appended, so the
		// extension keeps its dot: bundle "a.b.C" under system directory "D:\x" gives
		// "D:\x\gemrun\a\b\C.properties".
		StringBuffer dir = new StringBuffer(getSystemDir());
		if(!dir.toString().endsWith("\\")){
			dir.append("\\");
		}
		if(!isEnabler(bundleName)){
			dir.append("gemrun\\");
		}
		else{
			dir.append("gemrun_ee\\");
		}
		StringBuffer dir2 = new StringBuffer(dir.toString());
		dir2.append(bundleName.substring(0, bundleName.lastIndexOf('.')));
		dir2 = GNVStringUtil.replaceText(dir2, ".", "\\");
		File dirFile = new File(dir2.toString());
		dirFile.mkdirs();
		dir.append(bundleName);
		dir = GNVStringUtil.replaceText(dir, ".", "\\");
		dir.append(".properties");

		String fileName = dir.toString();
		return new File(fileName);	

	}

	/**
	 * True when the bundle name contains "ee" but none of "ee.common", "ee.jdbc" or "ee.wsdl"; for
	 * example "x.ee.tools.Menu" is true and "x.ee.jdbc.Menu" is false.
	 */
	private static boolean isEnabler(String bundleName){
		boolean rc = false;	
		if(bundleName.indexOf("ee") != -1 && bundleName.indexOf("ee.common") == -1
			&& bundleName.indexOf("ee.jdbc") == -1 & bundleName.indexOf("ee.wsdl") == -1){
			rc = true;
		}
		return rc;
	}

	/**
	 * Returns null when the config document has no system directory set.
	 */
	public static String getSystemDir(){
		String rc = null;
		try{
			rc = GVXObjectFactory.getConfigDoc().getSystemDirectory();
		}
		catch(GNVException g){
			//System directory not set
		}
		return rc;
	}
	/**
	 * Any JMenu counts as a popup, since its items live in a popup menu; this decides the ".menu"
	 * key suffix.
	 */
	public static boolean isPopup(JMenuItem mi){
		boolean rc = false;

		if(mi instanceof JMenu){
			rc = true;
		}
		return rc;
	}
	
	public JMenuItem getPropertiesMenuItem() {
		return mFileProperties;
	}

	class GVHelpURLProcessor implements ActionListener {
		String mUrl = null;
		GVHelpURLProcessor(String url) {
			mUrl = url;
		}

		public void actionPerformed(ActionEvent ae) {
			try {
				String url = mUrl;
				if (url.indexOf("http://") != -1 ||
					url.indexOf("file://") != -1 ||
					url.indexOf("%XC_DIR%") != -1)
				{
					if (url.indexOf("%XC_DIR%") != -1) {
						String s = GVXObjectFactory.getConfigDoc().getSystemDirectory();
						// Only the first occurrence is replaced: "%XC_DIR%/help/a.html" with
						// system directory "D:\sys" becomes "D:\sys/help/a.html".
						url = url.substring(0, url.indexOf("%XC_DIR%")) + s + url.substring(url.indexOf("%XC_DIR%") + "%XC_DIR%".length());
					}
				} else {
					url = GVXWBHelpSystem.getHelpBaseURL() + mUrl;

					//
					//  Local file.
					//
					if (url != null && url.length() > 3 && Character.isJavaIdentifierStart(url.charAt(0)) && url.charAt(1) == ':' && (url.charAt(2) == '\\' || url.charAt(2) == '/')) {
						url = "file:///" + url; 
					}
				}
				
				if (url != null) {
					String browserLoc = "";
					browserLoc = GVXObjectFactory.getConfigDoc().getBrowserDir();
					Runtime r = Runtime.getRuntime();
					// The browser path is quoted so a path with spaces stays one argument; the URL
					// follows after a space.
					r.exec(new StringBuffer().append("\"").append(browserLoc).append("\" ").append(url).toString());
				} else {
					GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVMessage("dt001907", new Object[] { url }, null));
				}
			} catch (Exception e) {
				GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001908", e));
			}
		}
	}
	
	/**
	 * Dispatches menu commands by their text. The first chain marks handled commands;
	 * "Profiles..." returns at once. The view filter commands change the chained driver's scope
	 * without marking handled, so they also reach the frame's handleMenu at the end. Unhandled
	 * commands go through a second chain of File, Help and Exit labels, and anything still
	 * unmatched goes to the frame.
	 */
	class GVMenuProcessor implements ActionListener {
		GVFrame mFrame;

		GVMenuProcessor(GVFrame frame) {
			mFrame = frame;
		}

		public void actionPerformed(ActionEvent event) {
			// The status bar is reset to the Ready message before every command.
			mFrame.setStatusBar(GVMessage.getMsg("GVBasicMenu.Ready"));

			String actionCommand = event.getActionCommand();
			boolean handled = false;
			if (actionCommand.equals("XML Template Category...")) {
			 	GVNewXMLCategory newCategory = new GVNewXMLCategory(mFrame);
				newCategory.show();
				if (newCategory.isOK()) {
					mFrame.addXMLCategory(newCategory.getXMLCategory());
				}
				handled = true;
				newCategory.dispose();
			} else if (actionCommand.equals("Find")) {
				GVFindComponentFrame f = GVFindComponentFrame.getFindFrame(mFrame);
				f.show();
				handled = true;
			} else if (actionCommand.equals("Navigator Pane")) {
				toggleNavigatorTabs();
				handled = true;
			} else if (actionCommand.equals("Output Pane")) {
				toggleOutputTabs();
				handled = true;
			}else if (actionCommand.equals("Document Tabs")) {
				toggleDocumentTabs();
				handled = true;
			}else if (actionCommand.equals("Preferences...")) {
				GVConfigDialog dlg = new GVConfigDialog(mFrame);
				dlg.show();
				dlg.dispose();
				handled = true;
			} else if (actionCommand.equals("Project Settings...")) {
                    //present the user with project preferences
					GVProjectConfigDialog dlg = new GVProjectConfigDialog(mFrame);
					dlg.show();
					dlg.dispose();
				handled = true;
			} else if (actionCommand.equals("Profiles...")) {
            	IGXTComposerFramework fwk = (IGXTComposerFramework) GXTFrameworkFactory.getFramework();
            	Vector panels = new Vector();
            	// The profile dialog receives one panel, the servers tab, paired with its
            	// localized title.
            	panels.add(new GNVKeyValuePair(GVMessage.getMsg("GVBasicMenu.Servers"), new GVServerProfilesTab(mFrame)));
            	fwk.openProfileDialog(panels);
            	return;
            } else if (actionCommand.equals(mViewAll.getText())) {
                //alert project to search scope recursively
				if ( GVXObjectFactory.getXObjectStoreDriver() instanceof GNVXObjectStoreChainedDriver) {
					((GNVXObjectStoreChainedDriver) GVXObjectFactory.getXObjectStoreDriver()).setSearchSubProjects(true);		
					//notify the explorer that there has been a property change
					mFrame.getExplorerFrame().generateXMLCategories();
					// After changing the search scope the explorer rebuilds its categories and
					// details so its views match the new scope.
					mFrame.getExplorerFrame().refreshDetails();
				}
			} else if (actionCommand.equals(mViewCurrent.getText())) {
				if (GVXObjectFactory.getXObjectStoreDriver() instanceof GNVXObjectStoreChainedDriver) {
					//alert project to search scope non-recursively
					((GNVXObjectStoreChainedDriver) GVXObjectFactory.getXObjectStoreDriver()).setSearchSubProjects(false);
					//notify the explorer that there has been a property change
					mFrame.getExplorerFrame().generateXMLCategories();
					mFrame.getExplorerFrame().refreshDetails();
				}
			}
			
			// Import is checked after the first chain, so a command handled above is not imported.
			if (!handled && event.getActionCommand().equals("Import xObject...")) {
				importComponent(null, false);
				handled = true;
			}
			
			if (!handled) {
				// The About label is rebuilt here the same way setupHelpMenu built it, so the two
				// stay equal.
				if (actionCommand.equals(new StringBuffer().append("About ").append(GVExplorerFrame.getProductName()).append("...").toString())) {
					GVAboutDialog abtDlg = new GVAboutDialog(mFrame);
					abtDlg.show();
					abtDlg.dispose();
				} else if (actionCommand.equals("Open") ) {
					GVExplorerFrame frame = mFrame.getExplorerFrame();
					GVOpenComponent dlg = new GVOpenComponent(frame, frame.getCurrentObject());
					dlg.show();
					dlg.dispose();
				} else if (actionCommand.equals("xObject...") ) {
					GVExplorerFrame frame = mFrame.getExplorerFrame();
					
					GVNewXObjectDialog dlg = new GVNewXObjectDialog(frame);
					dlg.show();
					dlg.dispose();					
				} else if (actionCommand.equals("Print...") ) {
					// "Print..." reaches the frame as a new event whose command is "Print".
					mFrame.handleMenu(new ActionEvent("Print", 0, "Print" ));				
				} 	else if (actionCommand.equals("Deploy Project...") ) {
					deploy(mFrame);
				} 	else if (actionCommand.equals("Delete") ) {
					GVExplorerFrame frame = mFrame.getExplorerFrame();
					GVDeleteComponent dlg = new GVDeleteComponent(frame, frame.getCurrentObject());
					dlg.show();
					dlg.dispose();
				} 	else if (actionCommand.equals("Project...") ) {
					createProject();
				} 	else if (actionCommand.equals("Open Project...") ) {
					openProjectDialog();
				} 	else if (event.getActionCommand().equals("Save Project As...") ) {
					// LDAP projects cannot be saved under a new name; the user is told and nothing
					// else happens.
					if(GVXObjectFactory.getProject().isLDAPProject()) {
						showMessageNotAllowedInLDAPStore(mFrame, event.getActionCommand());
					}				
					else {
						saveProjectAs();
					}
				} 	else if (actionCommand.equals("Delete Project...") ){
					deleteProject();
				} 	else if (actionCommand.equals("Project Specific Help") ) {	
					invokeHelp("Project");
				} 	else if (actionCommand.equals("Composer Help") ) {	
					invokeHelp("Context");
				} 	else if (actionCommand.equals("Exit") ) {
				//show a dialog verifying user is sure they want to exit
					int option = GVOptionPane.showConfirmDialog(mFrame,new StringBuffer().append(GVMessage.getMsg("GVBasicMenu.Are_you_sure_you_want_to_exit")).append(GVExplorerFrame.getProductName()).append("?").toString(), GVMessage.getMsg("GVBasicMenu.Confirm"), JOptionPane.YES_NO_OPTION);
					if (option == JOptionPane.YES_OPTION) {
						if (verifyOpenComponentsStatus()) {
							//persist down session info
							mFrame.saveSessionInfo();
							GVXWBFramework.getFramework().saveTodoList();
							mFrame.setVisible(false);
                            // persist down session info for explorer if this frame is not the explorer
                            if (mFrame.getExplorerFrame() != mFrame) {
								mFrame.getExplorerFrame().saveSessionInfo();
								mFrame.getExplorerFrame().setVisible(false);
							} 
							//closeProject
							GVProject p = GVXObjectFactory.getProject();
							p.close();
							System.exit(0);
						}
					}
				} 	else if (actionCommand.equals("OpenXObjectProperties")) {
					mFrame.properties();
				} 	else {
						String topic = null;

					//now invoke the help topic resolved through url rules
					if (handled) {
						try{
							//don't process if the topic is not resolvable
							String resolvedURL = resolveProjectTopicURL(topic);
							if (resolvedURL != null ) {
								String browserLoc = "";
								browserLoc = GVXObjectFactory.getConfigDoc().getBrowserDir();
								Runtime r = Runtime.getRuntime();
								r.exec(new StringBuffer().append("\"").append(browserLoc).append("\"").append(resolvedURL).toString());
							} else {
								GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVMessage("dt001907", new Object[] { topic }, null));
							}
						} catch (Exception e) {
							GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001908", e));
						}
					}

					// Commands no branch matched, such as "Properties" or "As Tree", go to the
					// frame's own handleMenu.
					if (!handled && mFrame != null) {
						mFrame.handleMenu(event);
					}
				}
			}
		}

		/**
		 * "Project" opens the configured project HTML page in the browser; "Context" opens context
		 * help for the frame's focus owner. Any failure shows dt001909.
		 */
		private void invokeHelp(String context) {
			try{
				if (context.equals("Project")) {
					String browserLoc = "";
					browserLoc = GVXObjectFactory.getConfigDoc().getBrowserDir();
					Runtime r = Runtime.getRuntime();
					String tmpURL = GVXObjectFactory.getConfigDoc().getProjectHTML();
					r.exec(new StringBuffer().append("\"").append(browserLoc).append("\" ").append(tmpURL).toString());
				} else if (context.equals("Context")) {
					GVHelpProcessor.processHelp(mFrame.getFocusOwner());
				}						
			} catch (Exception e) {
				GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001909", e));
			}
		}

    /**
     * @param dlg the import dialog holding the XML file to import
     */
	private void importXMLfile(GVImportComponent dlg) {
		// Imports an XML file as an xmldoc template in four steps: store the file, create the
		// template object, save it, then save its elements pointed at an Imports folder. With
		// category "orders", template "po", separator "/" and extension separator ".", the stored
		// path is "orders/po." followed by the first XML filter entry.
		String category = dlg.getCategoryName();
		String templateName = dlg.getComponentName();
		String filePath = dlg.getFileName();
		InputStream is = null;
		GNVXObjectFactory otf = null;
		try {
			otf = mFrame.getGNVXObjectFactory();
			is = dlg.getInputStream();
			// 1) put the xml file
			IGNVXObjectStoreDriver driver = otf.getXObjectStoreDriver();
				
			String xmlPath =
				new StringBuffer().append(category).append(driver.getSeparator()).append(templateName).append(driver.getExtSeparator()).append(IGNVXObjectStoreDriver.XML_FILTER[0])
					.toString();
			GNVXMLDocXObjectFactory xmlFactory = new GNVXMLDocXObjectFactory();

			// If the file already is at its place in the project directory,
			// there is nothing to import.
			if (is instanceof FileInputStream) {
				// When the chosen file is already the stored file, compared by canonical paths,
				// nothing is copied or created; finally still closes the stream and refreshes.
				File stream = new File(filePath);
				File pathToXMLFile =
					new File(
						new StringBuffer().append(driver.getInitialContext()).append(driver.getSeparator()).append(xmlFactory.getXObjectPath(driver)).append(
							driver.getSeparator()).append(xmlPath).toString());
				if (stream.getCanonicalPath().equals(pathToXMLFile.getCanonicalPath())) {
					return;
				}
			}

			driver.putStreamObject(xmlFactory.getXObjectPath(driver), xmlPath, is);

			// 2) create the template
			GNVXMLDocComponent nc = (GNVXMLDocComponent) otf.createXMLDocObject(category, templateName);
			if (nc != null) {
				nc.setName(templateName);
				nc.setDescription(dlg.getDescription());
				nc.setCategory(category);
				// 3) save it
				if (nc.saveToXMLFile()) {
					// The element files go into an "Imports" directory beside the imported file.
					String shortFileName = GNVXMLDocComponent.getFileNameWithoutPath(filePath);

					// The Imports folder sits beside the source file: "C:\data\po.xml" gives
					// "C:\data\Imports", which with "/" as store separator becomes
					// "C:/data/Imports/".
					String directoryPath = filePath.substring(0, filePath.length() - shortFileName.length());
					String importsPath = (directoryPath + "Imports");									//$NON-NLS-1$
					// convert the importsPath to the object store separator format
					importsPath = new String(GNVStringUtil.replaceText(new StringBuffer(importsPath), "\\", driver.getSeparator()));
					// Append the object store separator to the importsPath
					importsPath +=driver.getSeparator();
					for (int i = 0; i < nc.getXMLElementCount(); i++) {
						nc.setCurrentXMLDirectoryAt(i, importsPath);
						// Each element is marked new so it is written to the Imports folder even
						// if an element of the same name already exists elsewhere.
						nc.setNewElementTagAt(i, true);  // in case it's the same name, but different directory.
					}
					// 4) Associate/save the two
					if (nc.getXMLElementCount() > 0) {
						nc.saveAllXMLElements();
					}

				} else {
					GVOptionPane.showMessageDialog(
						mFrame,
						(GVMessage.getMsg("GVBasicMenu.Error_saving_component")),
						(GVMessage.getMsg("GVBasicMenu.Import_Component_Error")));
					// A failed save removes the half-created template so the store holds no
					// template without its saved XML.
					otf.deleteXMLComponentObject(category, templateName);
				}
			} else {
				//invalid component
				GVOptionPane.showMessageDialog(
					mFrame,
					(GVMessage.getMsg("GVBasicMenu.Invalid_component")),
					(GVMessage.getMsg("GVBasicMenu.Import_Component_Error")));
			}
		} catch (Exception e) {
			// Any exception shows dt001916 and, once the factory is known, deletes the template by
			// category and name.
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVException("dt001916", e));
			if (otf != null) {
				// Cleanup
				otf.deleteXMLComponentObject(category, templateName);
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				// The dialog is disposed and the explorer refreshed on every path, including the
				// early return above.
				dlg.dispose();
				mFrame.getExplorerFrame().refreshDetailList();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Collects the names of the category entries whose object type is "CONTEXT"; a GVException is
	 * printed and the names gathered so far are returned.
	 */
	private Vector getCategories() {
		Vector v = new Vector();
		try {
			Enumeration e = GVXObjectFactory.getXmlCategories();
			while ((null != e) && e.hasMoreElements()) {
				GNVXObjectInfo info = (GNVXObjectInfo) e.nextElement();
				if (info.getObjectType() == "CONTEXT") {
					v.addElement(info.getXObjectName());
				}
			}
		} catch (GVException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
		return v;
	}
   
	/**
	 * Shows the import dialog and, on OK, either imports an XML template or stores the stream
	 * under the type's path as "<name><extSeparator><extension>" and creates and saves the
	 * xObject. Every failure path deletes the xObject by type and name so no half-imported object
	 * stays; finally closes the stream and refreshes the explorer.
	 */
	public void importComponent(String componentTypeName, boolean project) {
		GVImportComponent dlg = new GVImportComponent(mFrame, componentTypeName, project);
		dlg.show();
		dlg.dispose();
		if (dlg.isOK()) {
			if (dlg.isImportXMLComponent()) {

				importXMLfile(dlg);
				return;
			}
			componentTypeName = dlg.getComponentTypeName();
			String componentName = dlg.getComponentName();
			String filePath = dlg.getFileName();
			InputStream is = null;
			GNVXObjectFactory otf = null;
			try {
				otf = mFrame.getGNVXObjectFactory();
				// The dialog may change the type, so the type read back from it decides the
				// storage path and extension.
				String xObjectPath = otf.getXObjectPathByType(componentTypeName);
				is = dlg.getInputStream();

				IGNVXObjectStoreDriver driver = otf.getXObjectStoreDriver();
				
				String ext = mFrame.getGNVXObjectFactory().getXObjectExtensionByType(componentTypeName);
				driver.putStreamObject(xObjectPath, new StringBuffer().append(componentName).append(driver.getExtSeparator()).append(ext).toString(), is);

				GNVXObject no = otf.createXObjectByName(componentTypeName, componentName);
				if (no != null) {
					no.setName(componentName);
					no.setDescription(dlg.getDescription());
					// save it
					if (!no.saveImportedXMLFile(filePath)) {
						GVOptionPane.showMessageDialog(
							mFrame,
							(GVMessage.getMsg("GVBasicMenu.Error_saving_component")),
							(GVMessage.getMsg("GVBasicMenu.Import_Component_Error")));
						otf.deleteXObjectByName(componentTypeName, componentName);
					}
				} else {
					//invalid component
					GVOptionPane.showMessageDialog(
						mFrame,
						(GVMessage.getMsg("GVBasicMenu.Invalid_component")),
						(GVMessage.getMsg("GVBasicMenu.Import_Component_Error")));
					otf.deleteXObjectByName(componentTypeName, componentName);
				}

			} catch (Exception e) {
				// The exception's own message is shown when it has one; otherwise a generic
				// invalid-component message is shown.
				if (e.getMessage() != null) {
					GVOptionPane.showMessageDialog(mFrame, e.getMessage(), (GVMessage.getMsg("GVBasicMenu.Invalid_component2")));
				} else {
					GVOptionPane.showMessageDialog(mFrame, (GVMessage.getMsg("GVBasicMenu.Invalid_component2")));
				}

				if (otf != null) {
					otf.deleteXObjectByName(componentTypeName, componentName);
				}
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					mFrame.getExplorerFrame().refreshDetailList();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	private void processComponentTypeAction(String componentType) {
		// Hands creation of a new component of the given type to GVXObjectFactory with this frame
		// as owner.
		GVXObjectFactory.createNewGemComponent(mFrame, componentType);
	}
}

	/**
	 * RecentObjectInfo
	 *
	 * This class encapsulates a pair which represents
	 * msName the name or type of the xObject
	 * msSubName the location of the file or physical resource
	 */
	protected class RecentObjectInfo
	{
	   /**
	    * msName holds the display name of the type, or the project name for project entries;
	    * msSubName holds the path, xObject name, or "category:template" for xmldoc entries.
	    */
	   String msName;
	   String msSubName;
	   

	   RecentObjectInfo(String aName, String aSubName) {
		  msName  = aName;
		  msSubName = aSubName;         
	   } 
	   /**
	    * The three-argument form joins category and template with a colon, which getCategoryName
	    * and getTemplateName split again.
	    */
	   RecentObjectInfo(String aName, String category, String template) {
		  msName  = aName;
		  msSubName = category + ":" + template;
	   }

	/**
	 * Prefixes a letter for the index: getNumericValue('A') is 10, so index 0 becomes digit 10,
	 * 'a', then 'A', and index 2 gives 'C'. Only indexes 0 to 25 give letters, since forDigit
	 * returns the null character for digits of 36 or more.
	 */
	private String getMenuItemName(int letterVal) {
	StringBuffer menuItemName = new StringBuffer();
	
	menuItemName.append(new String(new char[]{ Character.forDigit(Character.getNumericValue('A') + letterVal,36)}).toUpperCase());
	menuItemName.append(" ");
	menuItemName.append(updateSubNameToFit(msSubName));
	return menuItemName.toString();
	}

   /**
    * Labels are numbered from 1, as in "1 TypeName: path", and the number doubles as the mnemonic.
    */
   private String getXObjectMenuItemName(int i) {
		StringBuffer menuItemName = new StringBuffer();
		menuItemName.append((i + 1) + " ");
		menuItemName.append(getName());
		menuItemName.append(": ");
		menuItemName.append(updateSubNameToFit(msSubName));
		return menuItemName.toString();
	}

	//access to the name and subname information
	String getName(){
	    return msName;
	  }
	  String getSubName(){
	    return msSubName;
	  }
	/**
	 * @return String
	 */
	String getCategoryName() {
		// Only xmldoc entries have a category; others return an empty string. With two colons the
		// category is everything before the second, so "a:b:c" gives "a:b"; with one, "orders:po"
		// gives "orders". The result is trimmed.
		String retval = "";
		try {
			if (GVXObjectFactory.getXObjectTypeName(msName).equals("xmldoc")) {
				// if category:template then there will be one ':' 
				int firstIndex = msSubName.indexOf(":");
				int secondIndex = -1;
				if (firstIndex >= 0) {
					// look for second ':'
					secondIndex = msSubName.indexOf(":", firstIndex + 1);
				}
				if (secondIndex >= 0) {
					// then there were 2 ':'
					retval = msSubName.substring(0, secondIndex);
				} else if (firstIndex >= 0) {
					//if there was only 1 then that's the category
					retval = msSubName.substring(0, firstIndex);
				}
				// else stick with the blank retval
			}
		} catch (GVException e) {
			e.printStackTrace();
		}
		return retval.trim();
	}

	/**
	 * @return String
	 */
	String getTemplateName() {
		// Mirror of getCategoryName: "a:b:c" gives "c" and "orders:po" gives "po"; non-xmldoc
		// entries give an empty string.
		String retval = "";
		try {
			if (GVXObjectFactory.getXObjectTypeName(msName).equals("xmldoc")) {
				int firstIndex = msSubName.indexOf(":");
				int secondIndex = -1;
				if (firstIndex >= 0) {
					// look for second ':'
					secondIndex = msSubName.indexOf(":", firstIndex + 1);
				}
				if (secondIndex >= 0) {
					retval = msSubName.substring(secondIndex + 1);
				} else if (firstIndex >= 0) {
					//if there was only 1 then the rest is the template
					retval = msSubName.substring(firstIndex + 1);
				}
			}
		} catch (GVException e) {
			e.printAllStackTraces();
		}
		return retval.trim();
	}

}	
	/**
	 * Used when GVMainFrame.sbUseHafnium is set: the menu is opaque only while selected, so the
	 * bar shows through otherwise.
	 */
	class MyMenuListener implements MenuListener {
	   public void menuSelected(MenuEvent e) {
		  JMenu jMenu = (JMenu) e.getSource();
		  jMenu.setOpaque(true);
	   }

	   public void menuDeselected(MenuEvent e) {
		  JMenu jMenu = (JMenu) e.getSource();

		  jMenu.setOpaque(false);
	   }

	   public void menuCanceled(MenuEvent e) {
		  JMenu jMenu = (JMenu) e.getSource();

		  jMenu.setOpaque(false);
	   }
	}

	/**
	 * Used with the system look and feel: a menu stays opaque while it is selected or under the
	 * mouse, and becomes transparent only when neither holds.
	 */
	static class MySystemLAFMenuListener extends MouseAdapter implements MenuListener {
  		private JMenu mMouseOverItem;
		private final GVBasicMenu basicMenu;
  		
		MySystemLAFMenuListener(GVBasicMenu paramBasicMenu) {
   		super();
   		basicMenu = paramBasicMenu;
   		
   		mMouseOverItem = null;
	   }
	
		public void menuSelected(MenuEvent e) {
			JMenu jMenu = (JMenu) e.getSource();

			jMenu.setOpaque(true);
		}
	
		public void menuDeselected(MenuEvent e) {
			JMenu jMenu = (JMenu) e.getSource();
			
			// Deselecting the menu under the pointer keeps it opaque; mouseExited clears it later.
			if (jMenu != mMouseOverItem) {
				jMenu.setOpaque(false);
			}
		}
			
		public void menuCanceled(MenuEvent e) {
			JMenu jMenu = (JMenu) e.getSource();
			
			if (jMenu != mMouseOverItem) {
				jMenu.setOpaque(false);
			}
		}
			
		public void mouseEntered(MouseEvent e) {
			JMenu jMenu = (JMenu) e.getSource();
			
			mMouseOverItem = jMenu;
			jMenu.setOpaque(true);
		}
			
		public void mouseExited(MouseEvent e) {
			JMenu jMenu = (JMenu) e.getSource();
			
			mMouseOverItem = null;
			// Leaving a menu that is still open keeps it opaque until menuDeselected or
			// menuCanceled runs.
			if (!jMenu.isSelected()) {
				jMenu.setOpaque(false);
			}
		}
	}
	static class myWindowChangeAction extends AbstractAction {
		private final GVBasicMenu basicMenu;

		myWindowChangeAction(GVBasicMenu paramBasicMenu, String name) {
			super(name);
			basicMenu = paramBasicMenu;
		}

		/**
		 * Finds the window by rebuilding each entry's label with its index and comparing it with
		 * the clicked label; the first match is activated and focused.
		 */
		public void actionPerformed(ActionEvent e) {
			int i = 0;
			String actionCommand = e.getActionCommand();
			Vector infoWindowList = GVBasicMenu.getWindowInfoList();

			for (Enumeration en = infoWindowList.elements(); en.hasMoreElements();) {
				GVWindowMenuInfo menuWin = (GVWindowMenuInfo) en.nextElement();
				if (actionCommand.equals(menuWin.getMenuItemName(i++))) {
					menuWin.getFrame().activateAndRequestFocus();
					break;
				}
			}
		}
	}

	static class myRecentProjectChangeAction  extends AbstractAction {
		private final GVBasicMenu basicMenu;

		myRecentProjectChangeAction(GVBasicMenu paramBasicMenu, String name) {
			super(name);
			basicMenu = paramBasicMenu;
		}

		/**
		 * Rebuilds each project label with its index to find the clicked entry. Choosing the
		 * project that is already open does nothing; a file that isValidProjectFile rejects with 0
		 * leads to the option dialog without the exit choice; anything else is opened.
		 */
		public void actionPerformed(ActionEvent e) {
			String action = e.getActionCommand();
			for (int i = 0; i < basicMenu.getRecentProjectsList().size(); i++) {
				RecentObjectInfo m = (RecentObjectInfo) basicMenu.getRecentProjectsList().elementAt(i);
				String staticName = m.getMenuItemName(i);
				if (action.equals(staticName)) {
					if (GVXObjectFactory.getProject().getProjectFileLocation() != null && GVXObjectFactory.getProject().getProjectFileLocation().equals(m.getSubName())) {
						break;
					}
					int start = GVProject.isValidProjectFile(m.getSubName(), basicMenu.mFrame.getGNVXObjectFactory().getConfigDoc());
					if ( start == 0) {
						String tempVal = new StringBuffer().append(GVMessage.getMsg("GVBasicMenu.Invalid_project")).append(m.getSubName()).toString();
						basicMenu.mFrame.setStatusBar(tempVal);
						try{
							basicMenu.projectOptions(tempVal,false);
						}
						catch(GVException e1) {
							System.err.println(GVMessage.getMsg("GVBasicMenu.Error_creating_opening_project"));
						}
					}else
						basicMenu.openProject(m.getSubName());
					break;
				}
			}
		}
	}

	static class myRecentObjectChangeAction  extends AbstractAction {
		private final GVBasicMenu basicMenu;

		myRecentObjectChangeAction(GVBasicMenu paramBasicMenu, String name) {
			super(name);
			basicMenu = paramBasicMenu;
		}

		/**
		 * Finds the clicked xObject the same way, by rebuilding numbered labels, and opens the
		 * first match.
		 */
		public void actionPerformed(ActionEvent e) {
			int i = 0;
			String action = e.getActionCommand();

			for (i = 0; i < basicMenu.getRecentXObjectsList().size(); i++) {
				RecentObjectInfo m = (RecentObjectInfo) basicMenu.getRecentXObjectsList().elementAt(i);
				String staticName = m.getXObjectMenuItemName(i);
				if (action.equals(staticName)) {
					setupComponentWindow(m);
					break;
				}
			}

			return;
		}

		/**
		 * Opens a window for the entry if the object still exists, checked by category and
		 * template for xmldoc and by type and sub-name otherwise. A missing object is reported in
		 * the status bar, dropped from the recent list, and the Open dialog is shown so the user
		 * can pick another.
		 */
		private void setupComponentWindow(RecentObjectInfo m) {
			try{
            String typeName = GVXObjectFactory.getXObjectTypeName(m.getName());
				boolean exists;
				if (typeName.equals("xmldoc")) {
					exists = GVXObjectFactory.XMLXObjectExists(m.getCategoryName(), m.getTemplateName());
				} else {
					exists = GVXObjectFactory.xObjectExists(typeName, m.getSubName());
				}

				if (exists) {
					if (typeName.equals("xmldoc")) {
						GVXObjectFactory.createWindowForXMLTemplate(basicMenu.mFrame, m.getCategoryName(), m.getTemplateName());
					} else {
						GVXObjectFactory.createWindowForGemComponent(basicMenu.mFrame, typeName, m.getSubName());
					}
				}
				else {
              //the object may have been moved or deleted by an outside agent
			   		String tempS = new StringBuffer().append(m.getName()).append(GVMessage.getMsg("GVBasicMenu.component")).append(m.getSubName()).append(GVMessage.getMsg("GVBasicMenu.not_found")).toString();
			   		basicMenu.mFrame.setStatusBar(tempS);
			   		// The type name is passed as the component; removeXObjectFromRecentList
			   		// converts it back to the display name stored in the entry.
			   		basicMenu.removeXObjectFromRecentList(typeName, m.getSubName());

					// let the user choose the xObject again
					IGVExplorerObject expObject = basicMenu.mFrame.getCurrentObject();
					GVOpenComponent dlg = new GVOpenComponent(basicMenu.mFrame, expObject);
					dlg.show();
					dlg.dispose();													
				}
			} catch (GVException e) {
				GVMessageDialog.showMessageDialog(basicMenu.mFrame, GVMessageDialog.WARNING, new GVException("dt001906",e));   
			}
         }
	}

	static class GVMenuItem extends JMenuItem {
		private final GVBasicMenu basicMenu;

		/**
		 * The label shown and the command sent are set separately, so the processor can match a
		 * fixed command while the label changes.
		 */
		public GVMenuItem(GVBasicMenu paramBasicMenu, String label, String actionCommand)
		{
			super(label);
			basicMenu = paramBasicMenu;
			setActionCommand(actionCommand);
		} // end GVMenuItem ctor
	} // end class GVMenuItem

}
