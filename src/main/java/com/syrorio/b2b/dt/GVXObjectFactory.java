package com.syrorio.b2b.dt;

import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.dt.factory.IGVConnectionFactory;
import com.syrorio.b2b.dt.factory.IGVInstallableXObjectFactory;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * The designer's access to the open project: its object factory and store, and the lists of
 * its objects that the screens offer for selection.
 */
public class GVXObjectFactory
{
	private static GVProject sProject;
	private static Hashtable sFactories;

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
			e.printStackTrace();
		}
	}

	/** The open window of the named xObject of a type, or null. */
	public static GVComponentWindow getOpenXObject(String asType, String asName)
	{
		for (int i = 0; i < GVComponentWindow.sOpenWindows.size(); i++)
		{
			GVComponentWindow lWindow = (GVComponentWindow) GVComponentWindow.sOpenWindows.elementAt(i);
			if (asType.equals(lWindow.getXComponent().getTypeName()) && asName.equals(lWindow.getXComponent().getName()))
				return lWindow;
		}
		return null;
	}

	/**
	 * The design-time factories of the project's xObject types: the VISUAL classes of
	 * xconfig.xml's component factories that are design-time factories, by type.
	 */
	static synchronized Hashtable getFactories()
	{
		if (sFactories == null)
		{
			sFactories = new Hashtable();
			try
			{
				Enumeration e = getConfigDoc().getXObjectFactories(true);
				while (e != null && e.hasMoreElements())
				{
					GNVKeyValuePair lPair = (GNVKeyValuePair) e.nextElement();
					try
					{
						// Runtime factories named there are not loaded, only looked at.
						Class lClass = Class.forName((String) lPair.getValue(), false, GVXObjectFactory.class.getClassLoader());
						if (IGVInstallableXObjectFactory.class.isAssignableFrom(lClass))
							sFactories.put(lPair.getKey(), lClass.getDeclaredConstructor().newInstance());
					}
					catch (Exception | LinkageError ex)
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
		return (IGVInstallableXObjectFactory) getFactories().get(asType);
	}

	/** The design-time factory that has the connection type, or null. */
	public static IGVConnectionFactory getConnectionFactoryByConnType(String asConnType)
	{
		if (asConnType == null)
			return null;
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
		return lFactory == null ? null : (Vector) ((GVBaseXObjectFactory) lFactory).getConnectionProps(asConnType).clone();
	}

	public static Enumeration getConnVarPropsList(String asConnType)
	{
		Vector lProps = getConnVarPropsVector(asConnType);
		return lProps == null ? null : lProps.elements();
	}

	/** The help of a connection type's page: its factory's creation help, or null. */
	public static String getConnHelpText(String asConnType)
	{
		IGVConnectionFactory lFactory = getConnectionFactoryByConnType(asConnType);
		String lsHelp = lFactory == null ? "" : ((GVBaseXObjectFactory) lFactory).getCreationHelpText();
		return lsHelp.length() == 0 ? null : lsHelp;
	}
}
