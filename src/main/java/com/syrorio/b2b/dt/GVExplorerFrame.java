package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.context.GVContextMenuProcessor;
import com.syrorio.b2b.dt.explorer.GVExplorerBaseObject;
import com.syrorio.b2b.dt.explorer.GVExplorerComponentObject;
import com.syrorio.b2b.dt.explorer.GVExplorerXMLObject;
import com.syrorio.b2b.dt.explorer.IGVExplorerObject;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.event.MenuListener;

/**
 * The designer's main window over the open project; component windows and dialogs are opened
 * from it, and it shows their status text.
 */
public class GVExplorerFrame extends JFrame implements GVFrame
{
	private static GVExplorerFrame sCurrentFrame;
	private final JLabel mStatusBar = new JLabel(" ");
	protected IGVExplorerObject mCurrentObject;
	protected GVExplorerDetail mDetailPanel = new GVExplorerDetail();
	/** The type and the XML template category whose objects the detail list shows. */
	protected String msDetailType, msDetailCategory;

	public GVExplorerFrame(String asTitle)
	{
		super(asTitle);
		getContentPane().add(mStatusBar, BorderLayout.SOUTH);
		// The frame constructed last is the current one; a later frame replaces an earlier one.
		sCurrentFrame = this;
	}

	public static GVExplorerFrame getCurrentExplorerFrame()
	{
		return sCurrentFrame;
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return GVXObjectFactory.getGNVXObjectFactory();
	}

	public JFrame getJFrame()
	{
		return this;
	}

	public GVExplorerFrame getExplorerFrame()
	{
		return this;
	}

	public void setStatusBar(String asText)
	{
		// An empty text becomes a space, so the label keeps its line height.
		mStatusBar.setText(asText == null || asText.length() == 0 ? " " : asText);
	}

	/**
	 * Creates the XML template category (a folder below the templates' path) in the project; a
	 * failure is shown to the user.
	 */
	public void addXMLCategory(String asCategory)
	{
		GNVXObjectFactory lFactory = getGNVXObjectFactory();
		try
		{
			// The category is created below the path of type "xmldoc". On failure, no project
			// change is fired.
			lFactory.getXObjectStoreDriver().createContext(lFactory.getXObjectPathByType("xmldoc"), asCategory);
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return;
		}
		GVXObjectFactory.getProject().fireProjectChangedEvent();
	}

	/** Whether the designer runs as one main frame holding the windows (GVMainFrame). */
	public static boolean isMDI()
	{
		return GVMainFrame.getMainFrame() != null;
	}

	public static String getProductName()
	{
		return GVMessage.getMsg("ProductName");
	}

	/** The menu bar of the explorer; it is made on first use. */
	public GVBasicMenu getBasicMenu()
	{
		// A menu bar of any other class is replaced as well.
		if (!(getJMenuBar() instanceof GVBasicMenu))
			setJMenuBar(new GVExplorerMenu(this));
		return (GVBasicMenu) getJMenuBar();
	}

	public MenuListener getContextMenuProcessor()
	{
		// Each call returns a new processor.
		return new GVContextMenuProcessor(this);
	}

	public ActionListener getContextMenuItemProcessor()
	{
		return new GVContextMenuProcessor(this);
	}

	public boolean handleMenu(ActionEvent e)
	{
		// The explorer has no commands of its own, so this is always false.
		return false;
	}

	public boolean verifyComponentStatus()
	{
		return true;
	}

	public void activateAndRequestFocus()
	{
		getJFrame().toFront();
	}

	public String getFrameName()
	{
		return getJFrame().getTitle();
	}

	/** The desktop the component windows open on: the first one in the frame, or null. */
	public JDesktopPane getDesktop()
	{
		// The search is depth first, in component order.
		return findDesktop(getContentPane());
	}

	private static JDesktopPane findDesktop(Container aContainer)
	{
		Component[] lChildren = aContainer.getComponents();
		for (int i = 0; i < lChildren.length; i++)
		{
			// A JDesktopPane is matched before its own children would be searched.
			JDesktopPane lDesktop = lChildren[i] instanceof JDesktopPane ? (JDesktopPane) lChildren[i]
				: lChildren[i] instanceof Container ? findDesktop((Container) lChildren[i]) : null;
			if (lDesktop != null)
				return lDesktop;
		}
		return null;
	}

	/** The object selected in the detail list, else the one last opened. */
	public IGVExplorerObject getCurrentObject()
	{
		// A selection in the detail list wins over the object last opened.
		return mDetailPanel.getIconPanel().getCurrentObject() != null ? mDetailPanel.getIconPanel().getCurrentObject() : mCurrentObject;
	}

	/** Shows the properties of the explorer's current object. */
	public void properties()
	{
		if (getCurrentObject() instanceof GVExplorerBaseObject)
			((GVExplorerBaseObject) getCurrentObject()).openProperties();
	}

	/** Notes the object opened in the window as the explorer's current object. */
	public void componentOpened(IGVExplorerObject aObject, GVComponentWindow aWindow)
	{
		mCurrentObject = aObject;
	}

	/** The list of explorer objects (GVExplorerComponentObject, GVExplorerXMLObject) whose commands the explorer carries out. */
	public GVExplorerDetail getDetailPanel()
	{
		return mDetailPanel;
	}

	/** The view of the project's objects by type; the frame alone has no navigator, so its content. */
	public JComponent getTreePanel()
	{
		// The content pane is cast to JComponent, so it must stay one.
		return (JComponent) getContentPane();
	}

	/**
	 * Reads the project's objects again, the detail list with them (the objects of the type and
	 * category it lists), and makes the named object the list's current one.
	 */
	public void updateDetailList(String asName)
	{
		refreshDetailList();
		// This uses the last type and category. Before any list was shown, only the named object
		// is matched.
		showDetailList(msDetailType, msDetailCategory, asName);
	}

	/**
	 * Lists the objects of the type (the XML templates of the category) in the detail list and
	 * makes the named object the list's current one.
	 */
	public void showDetailList(String asType, String asCategory, String asName)
	{
		msDetailType = asType;
		msDetailCategory = asCategory;
		GVExplorerIconPanel lPanel = mDetailPanel.getIconPanel();
		// A null type leaves the list as it is and only selects the named object.
		if (asType != null)
		{
			// "xmldoc" lists the templates of the category; any other type lists its components.
			boolean lbXML = asType.equals("xmldoc");
			lPanel.removeAllExplorerObjects();
			for (Enumeration e = lbXML ? GVXObjectFactory.getXMLDocList(asCategory, getGNVXObjectFactory()) : GVXObjectFactory.getComponentList(asType); e.hasMoreElements();)
			{
				GNVXObjectInfo lInfo = (GNVXObjectInfo) e.nextElement();
				lPanel.addExplorerObject(lbXML ? new GVExplorerXMLObject(this, lInfo.getXObjectName(), asType, asCategory, lInfo.getXObjectDate())
					: new GVExplorerComponentObject(this, lInfo.getXObjectName(), asType, asCategory, lInfo.getXObjectDate()));
			}
		}
		// The loop ends at the first null, one past the last object. With duplicate names the last
		// match becomes current, and a null name matches nothing.
		for (int i = 0; lPanel.getIconExplorerObject(i) != null; i++)
			if (lPanel.getIconExplorerObject(i).getName().equals(asName))
				lPanel.setCurrentObject(lPanel.getIconExplorerObject(i));
	}

	/** Tells the explorer views to read the project's objects again. */
	public void refreshDetailList()
	{
		// Without an open project nothing happens.
		if (GVXObjectFactory.getProject() != null)
			GVXObjectFactory.getProject().fireProjectChangedEvent();
	}

	public void refreshDetails()
	{
		refreshDetailList();
	}

	/** Shows the XML template categories of the (new) project. */
	public void generateXMLCategories()
	{
		refreshDetailList();
	}

	public void saveSessionInfo()
	{
		// This may create the menu bar first.
		getBasicMenu().saveSessionInfo();
	}
}
