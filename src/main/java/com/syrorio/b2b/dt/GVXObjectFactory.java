package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.dt.factory.IGVConnectionFactory;
import com.syrorio.b2b.dt.factory.IGVInstallableXObjectFactory;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;

/**
 * The designer's access to the open project: its object factory and store, and the lists of
 * its objects that the screens offer for selection.
 */
public class GVXObjectFactory
{
	/**
	 * Static, so all windows share one project.
	 */
	private static GVProject sProject;
	/**
	 * Built on first use and then kept; setProject does not clear it.
	 */
	private static Hashtable sFactories;
	/**
	 * Lists the Window menu's entries; GVWindowMenuInfo.close removes them.
	 */
	private static final Vector sWindowInfoList = new Vector();

	public static GVProject getProject()
	{
		return sProject;
	}

	public static void setProject(GVProject aProject)
	{
		sProject = aProject;
	}

	public static GNVXObjectFactory getGNVXObjectFactory()
	{
		// Null when no project is open; getXObjectStoreDriver and getConfigDoc need an open
		// project.
		return sProject == null ? null : sProject.getGNVXObjectFactory();
	}

	public static IGNVXObjectStoreDriver getXObjectStoreDriver()
	{
		return getGNVXObjectFactory().getXObjectStoreDriver();
	}

	public static GNVConfig getConfigDoc()
	{
		return getGNVXObjectFactory().getConfigDoc();
	}

	/** Entries (GNVXObjectInfo) of one kind, XOBJECT or CONTEXT, in a folder of the store. */
	static Enumeration list(GNVXObjectFactory aFactory, String asContext, String asKind)
	{
		Vector lv = new Vector();
		Enumeration e = aFactory.getXObjectStoreDriver().getXObjectList(asContext);
		// A null enumeration from the driver counts as an empty folder.
		while (e != null && e.hasMoreElements())
		{
			GNVXObjectInfo lInfo = (GNVXObjectInfo) e.nextElement();
			if (asKind.equals(lInfo.getObjectType()))
				lv.addElement(lInfo);
		}
		return lv.elements();
	}

	/** The XML template categories of the project. */
	public static Enumeration getXmlCategories(GNVXObjectFactory aFactory)
	{
		return list(aFactory, aFactory.getXObjectPathByType("xmldoc"), GNVXObjectInfo.TYPE_CONTEXT);
	}

	/** The XML templates of a category. */
	public static Enumeration getXMLDocList(String asCategory, GNVXObjectFactory aFactory)
	{
		// The folder of a category is the xmldoc folder, the store's separator, then the category
		// name.
		return list(aFactory, aFactory.getXObjectPathByType("xmldoc") + aFactory.getXObjectStoreDriver().getSeparator() + asCategory,
			GNVXObjectInfo.TYPE_XOBJECT);
	}

	/** The xObjects of a type in the project. */
	public static Enumeration getComponentList(String asType)
	{
		GNVXObjectFactory lFactory = getGNVXObjectFactory();
		return list(lFactory, lFactory.getXObjectPathByType(asType), GNVXObjectInfo.TYPE_XOBJECT);
	}

	public static boolean xObjectExists(String asType, String asName) throws GVException
	{
		GNVXObjectFactory lFactory = getGNVXObjectFactory();
		try
		{
			IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
			// The file name is the name, the driver's extension separator, then the type's
			// extension; store errors become dt000910 naming the object.
			return lDriver.exists(lFactory.getXObjectPathByType(asType), asName + lDriver.getExtSeparator() + lFactory.getXObjectExtensionByType(asType));
		}
		catch (GNVException e)
		{
			throw new GVException("dt000910", new Object[] {asName}, e);
		}
	}

	/** Fills the box with the category names; with abClear it is emptied first. */
	public static void addXMLCatsToComboBox(JComboBox aBox, GNVXObjectFactory aFactory, boolean abClear, boolean abUnused1, boolean abUnused2)
	{
		// Without abClear the names are appended to whatever the box holds.
		if (abClear)
			aBox.removeAllItems();
		for (Enumeration e = getXmlCategories(aFactory); e.hasMoreElements();)
			aBox.addItem(((GNVXObjectInfo) e.nextElement()).getXObjectName());
	}

	/** Fills the box with the names of the project's connections that objects of the type can use. */
	public static void addConnectionsForTypeToComboBox(GNVXObjectFactory aFactory, JComboBox aBox, String asXObjectType)
	{
		try
		{
			for (Enumeration e = aFactory.getConnectionsForXObjectType(asXObjectType); e.hasMoreElements();)
				aBox.addItem(e.nextElement());
		}
		catch (GNVException e)
		{
			// A failure is only printed, and the box keeps the connections added before it.
			e.printStackTrace();
		}
	}

	/** The open window of the named xObject of a type, or null. */
	public static GVComponentWindow getOpenXObject(String asType, String asName)
	{
		return getOpenXObject(asType, null, asName);
	}

	/** The open window of the named xObject of a type (an XML template: of the category), or null. */
	public static GVComponentWindow getOpenXObject(String asType, String asCategory, String asName)
	{
		for (int i = 0; i < sWindowInfoList.size(); i++)
		{
			GVFrame lFrame = ((GVWindowMenuInfo) sWindowInfoList.elementAt(i)).getFrame();
			GNVXObject lXObject = lFrame instanceof GVComponentWindow ? ((GVComponentWindow) lFrame).getXComponent() : null;
			// && binds tighter than ||, so when a category is given, only a GNVXMLDocComponent of
			// that category matches; the first match in list order wins.
			if (lXObject != null && asType.equals(lXObject.getTypeName()) && asName.equals(lXObject.getName())
				&& (asCategory == null || lXObject instanceof GNVXMLDocComponent && asCategory.equals(((GNVXMLDocComponent) lXObject).getCategory())))
				return (GVComponentWindow) lFrame;
		}
		return null;
	}

	/** The open windows (GVWindowMenuInfo) that the Window menu lists. */
	public static Vector getWindowInfoList()
	{
		// The live list, not a copy; changes made through it show in the menu.
		return sWindowInfoList;
	}

	/** The xObject type of a name shown in the menus; the menus show the type names. */
	public static String getXObjectTypeName(String asDisplayName) throws GVException
	{
		try
		{
			// The lookup only checks that the type is known; an unknown type throws dt001924, and
			// a known one comes back as given.
			GNVXObjectFactory.getXObjectFactoryByTypeS(asDisplayName);
			return asDisplayName;
		}
		catch (GNVException e)
		{
			throw new GVException("dt001924", new Object[] {asDisplayName}, e);
		}
	}

	public static String getXObjectDisplayName(String asType) throws GVException
	{
		return getXObjectTypeName(asType);
	}

	/** The icon the explorer shows for the objects of a type; the product's images are not in the sources, so all share a placeholder. */
	public static Icon getXObjectDisplayIcon(String asType) throws GVException
	{
		// Called only so that an unknown type throws before an icon is returned.
		getXObjectTypeName(asType);
		return GVIconFactory.getGVIconFactory().getIcon(GVIconFactory.SEARCH);
	}

	/** The shown names of the installed types of a category (IGNVInstallableXObjectFactory's; all for null), sorted. */
	public static String[] getXObjectDisplayNameList(String asCategory)
	{
		Vector lNames = new Vector();
		for (Enumeration e = GNVXObjectFactory.getInstallableFactories(); e.hasMoreElements();)
		{
			IGNVInstallableXObjectFactory lFactory = (IGNVInstallableXObjectFactory) e.nextElement();
			// A type offered by several factories is listed once.
			if ((asCategory == null || asCategory.equals(lFactory.getXObjectCategoryName())) && !lNames.contains(lFactory.getXObjectTypeName()))
				lNames.addElement(lFactory.getXObjectTypeName());
		}
		GNVXObjectFactory.sortVector(lNames);
		return (String[]) lNames.toArray(new String[lNames.size()]);
	}

	public static Enumeration getXmlCategories() throws GVException
	{
		// With no project open this throws dt001925, rather than failing on a null factory.
		if (getGNVXObjectFactory() == null)
			throw new GVException("dt001925");
		return getXmlCategories(getGNVXObjectFactory());
	}

	public static boolean XMLXObjectExists(String asCategory, String asTemplate) throws GVException
	{
		GNVXObjectFactory lFactory = getGNVXObjectFactory();
		try
		{
			IGNVXObjectStoreDriver lDriver = lFactory.getXObjectStoreDriver();
			return lDriver.exists(lFactory.getXObjectPathByType("xmldoc") + lDriver.getSeparator() + asCategory,
				asTemplate + lDriver.getExtSeparator() + lFactory.getXObjectExtensionByType("xmldoc"));
		}
		catch (GNVException e)
		{
			throw new GVException("dt000910", new Object[] {asTemplate}, e);
		}
	}

	/**
	 * Opens the xObject in the window of its type's design-time factory, or brings its open window to the front.
	 * @return the window
	 */
	public static GVComponentWindow createWindowForGemComponent(GVFrame aFrame, String asType, String asName) throws GVException
	{
		// An open window is found by type and name alone, and reused.
		GVComponentWindow lWindow = getOpenXObject(asType, asName);
		if (lWindow != null)
		{
			lWindow.activateAndRequestFocus();
			return lWindow;
		}
		try
		{
			return openWindow(aFrame, getGNVXObjectFactory().createXObjectByName(asType, asName), asType, asName);
		}
		catch (GNVException e)
		{
			throw new GVException("dt001926", new Object[] {asName}, e);
		}
	}

	/**
	 * Opens the XML template of a category in its window.
	 * @return the window
	 */
	public static GVComponentWindow createWindowForXMLTemplate(GVFrame aFrame, String asCategory, String asTemplate) throws GVException
	{
		try
		{
			// The name is passed as "category:template" so openWindow can split it for the recent
			// list.
			return openWindow(aFrame, getGNVXObjectFactory().createXMLDocObject(asCategory, asTemplate), "xmldoc", asCategory + ":" + asTemplate);
		}
		catch (GNVException e)
		{
			throw new GVException("dt001926", new Object[] {asTemplate}, e);
		}
	}

	private static GVComponentWindow openWindow(GVFrame aFrame, GNVXObject aXObject, String asType, String asName) throws GVException
	{
		IGVInstallableXObjectFactory lFactory = getXObjectFactoryByType(asType);
		JDesktopPane lDesktop = aFrame.getExplorerFrame().getDesktop();
		// A null factory means the type has no design-time factory.
		if (aXObject == null || lFactory == null || lDesktop == null)
			throw new GVException("dt001927", new Object[] {asName, asType});
		GVComponentWindow lWindow = lFactory.createXObjectWindow(aFrame, aXObject);
		lDesktop.add(lWindow);
		// Placed at the top left at 3/4 of the desktop: 1200 x 800 gives 900 x 600.
		lWindow.setBounds(0, 0, lDesktop.getWidth() * 3 / 4, lDesktop.getHeight() * 3 / 4);
		lWindow.setVisible(true);
		lWindow.activateAndRequestFocus();
		if (aFrame.getExplorerFrame().getJMenuBar() instanceof GVBasicMenu)
		{
			if (asType.equals("xmldoc"))
				aFrame.getBasicMenu().addXObjectToRecentListTop(asType, asName.substring(0, asName.indexOf(':')), asName.substring(asName.indexOf(':') + 1));
			else
				aFrame.getBasicMenu().addXObjectToRecentListTop(asType, asName);
		}
		return lWindow;
	}

	/** Asks for the name of a new xObject of the type, creates it in the project and opens it. */
	public static void createNewGemComponent(GVFrame aFrame, String asDisplayName)
	{
		try
		{
			String lsType = getXObjectTypeName(asDisplayName);
			String lsName = GVOptionPane.showInputDialog(aFrame, GVMessage.getMsg("GVXObjectFactory.Name_of_the_new_xObject"), asDisplayName, "");
			// A cancelled dialog or a blank name ends without any message.
			if (lsName == null || lsName.trim().length() == 0)
				return;
			lsName = lsName.trim();
			// An invalid file name or an existing object of the type gets a warning, and nothing
			// is created.
			if (!GVNewProjectDialog.isValidFileName(lsName) || xObjectExists(lsType, lsName))
			{
				GVMessageDialog.showMessageDialog(aFrame, GVMessageDialog.WARNING, new GVException("dt001928", new Object[] {lsName}));
				return;
			}
			GNVXObject lXObject = getGNVXObjectFactory().createXObject(lsType);
			lXObject.setName(lsName);
			// The new object must be in the store before createWindowForGemComponent can load it
			// by name.
			if (!lXObject.saveToXMLFile())
				throw new GVException("dt001926", new Object[] {lsName});
			aFrame.getExplorerFrame().refreshDetailList();
			createWindowForGemComponent(aFrame, lsType, lsName);
		}
		catch (Exception e)
		{
			// Every exception ends here as a warning; nothing reaches the caller.
			GVMessageDialog.showMessageDialog(aFrame, GVMessageDialog.WARNING, e);
		}
	}

	/**
	 * Deletes the folder of a project with everything in it.
	 * @return whether nothing of it is left
	 */
	public static boolean deleteProject(GVProject aProject)
	{
		// The whole folder holding the project file goes, with any other files in it.
		File lDir = aProject.getProjectFile().getParentFile();
		delete(lDir);
		return !lDir.exists();
	}

	private static void delete(File aFile)
	{
		// listFiles gives null for a plain file, which ends the recursion; children go first
		// because File.delete fails on a directory that is not empty.
		File[] lChildren = aFile.listFiles();
		for (int i = 0; lChildren != null && i < lChildren.length; i++)
			delete(lChildren[i]);
		// A failed delete is ignored here; deleteProject only checks whether the folder is still
		// there.
		aFile.delete();
	}

	/**
	 * The design-time factories of the project's xObject types: the VISUAL classes of
	 * xconfig.xml's component factories that are design-time factories, by type.
	 */
	static synchronized Hashtable getFactories()
	{
		if (sFactories == null)
		{
			// The table is assigned before it is filled, so if reading the configuration fails,
			// the partial table is kept.
			sFactories = new Hashtable();
			try
			{
				Enumeration e = getConfigDoc().getXObjectFactories(true);
				while (e != null && e.hasMoreElements())
				{
					GNVKeyValuePair lPair = (GNVKeyValuePair) e.nextElement();
					// Each entry is tried on its own: a class that cannot be found, linked or
					// built is reported, and the other entries are still loaded.
					try
					{
						// Runtime factories named there are not loaded, only looked at.
						Class lClass = Class.forName((String) lPair.getValue(), false, GVXObjectFactory.class.getClassLoader());
						// Only design-time factories are instantiated, through their no-argument
						// constructor.
						if (IGVInstallableXObjectFactory.class.isAssignableFrom(lClass))
							sFactories.put(lPair.getKey(), lClass.getDeclaredConstructor().newInstance());
					}
					catch (Exception ex)
					{
						System.err.println(new GVMessage("dt000911", new Object[] {lPair.getValue()}).getText());
					}
					catch (LinkageError ex)
					{
						System.err.println(new GVMessage("dt000911", new Object[] {lPair.getValue()}).getText());
					}
				}
			}
			catch (GNVException ex)
			{
				ex.printStackTrace();
			}
		}
		return sFactories;
	}

	public static IGVInstallableXObjectFactory getXObjectFactoryByType(String asType)
	{
		// Null when the type has no design-time factory.
		return (IGVInstallableXObjectFactory) getFactories().get(asType);
	}

	/** The design-time factory that has the connection type, or null. */
	public static IGVConnectionFactory getConnectionFactoryByConnType(String asConnType)
	{
		if (asConnType == null)
			return null;
		// Hashtable order is not specified, so if several factories know the connection type,
		// which one is returned is not fixed.
		for (Enumeration e = getFactories().elements(); e.hasMoreElements();)
		{
			Object lFactory = e.nextElement();
			if (lFactory instanceof GVBaseXObjectFactory && ((GVBaseXObjectFactory) lFactory).getConnectionProps(asConnType) != null)
				return (IGVConnectionFactory) lFactory;
		}
		return null;
	}

	/** The variables (GVParamPropertyInfo) of a connection type, or null. */
	public static Vector getConnVarPropsVector(String asConnType)
	{
		IGVConnectionFactory lFactory = getConnectionFactoryByConnType(asConnType);
		// A shallow copy: callers can change the list without touching the factory's, but the
		// property objects are shared.
		return lFactory == null ? null : (Vector) ((GVBaseXObjectFactory) lFactory).getConnectionProps(asConnType).clone();
	}

	public static Enumeration getConnVarPropsList(String asConnType)
	{
		Vector lProps = getConnVarPropsVector(asConnType);
		// Null, not an empty enumeration, when no factory has the connection type.
		return lProps == null ? null : lProps.elements();
	}

	/** The help of a connection type's page: its factory's creation help, or null. */
	public static String getConnHelpText(String asConnType)
	{
		IGVConnectionFactory lFactory = getConnectionFactoryByConnType(asConnType);
		String lsHelp = lFactory == null ? "" : ((GVBaseXObjectFactory) lFactory).getCreationHelpText();
		// Both a missing factory and empty help give null.
		return lsHelp.length() == 0 ? null : lsHelp;
	}
}
