package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVOptionPane;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.dt.properties.GVConnectionProperties;
import com.syrorio.b2b.dt.properties.GVParamPropertyInfo;
import com.syrorio.b2b.dt.properties.GVPrivateConnectionProperties;
import com.syrorio.b2b.dt.properties.IGVPropertiesPanel;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base of the design-time xObject factories: the type's name, category and icon, its connection
 * types with their variables (read from the factory's bundle, see GVParamPropertyInfo), the
 * actions it adds, and plain connection pages and test.
 */
public abstract class GVBaseXObjectFactory implements IGVInstallableXObjectFactory, IGVConnectionFactory
{
	/**
	 * Set once by the constructor. Subclasses may pass null when they override getXObjectTypeName.
	 */
	protected String msXObjectTypeName;
	protected String msXObjectCategoryName;
	protected String msXObjectIcon;
	/**
	 * Connection types are kept in the order they were added.
	 */
	protected final Vector mConnectionTypes = new Vector();
	/**
	 * Maps a connection type to its Vector of variables; adding a type again replaces its
	 * variables.
	 */
	protected final Hashtable mConnectionProps = new Hashtable();
	/**
	 * Maps an action type to its factory's class name; a later entry for the same type replaces
	 * the earlier one.
	 */
	protected final Hashtable mXObjectActions = new Hashtable();

	public GVBaseXObjectFactory(String asXObjectTypeName)
	{
		msXObjectTypeName = asXObjectTypeName;
	}

	protected abstract GNVResourceBundle getBundle();

	/** The prefix of the factory's keys in its bundle. */
	protected abstract String getRootPropertyName();

	public String getXObjectTypeName()
	{
		return msXObjectTypeName;
	}

	public boolean isServiceComponent()
	{
		return false;
	}

	public boolean isProcessComponent()
	{
		return false;
	}

	public void setXObjectCategoryName(String asName)
	{
		msXObjectCategoryName = asName;
	}

	/** The icon of the type: the bundle's "root.icon" entry, else the given name. */
	public void setXObjectIcon(String asIcon, GNVResourceBundle aRes)
	{
		String lsKey = getRootPropertyName() + ".icon";
		// The given bundle is read, not getBundle(). For the WSDL factory the key is
		// "dtWSDL.icon".
		msXObjectIcon = aRes.hasKey(lsKey) ? aRes.getString(lsKey) : asIcon;
	}

	public GVParamPropertyInfo getParamProperties(String asName)
	{
		return new GVParamPropertyInfo(asName, getBundle(), getRootPropertyName());
	}

	public void addConnectionType(String asType)
	{
		mConnectionTypes.addElement(asType);
	}

	public void addConnectionProps(String asType, Vector aProps)
	{
		mConnectionProps.put(asType, aProps);
	}

	/** The variables of one of the factory's connection types, or null. */
	public Vector getConnectionProps(String asType)
	{
		return (Vector) mConnectionProps.get(asType);
	}

	/** An action type the factory adds, with the class of its design-time factory. */
	public void addXObjectAction(String asActionType, String asClassName)
	{
		mXObjectActions.put(asActionType, asClassName);
	}

	/** The help shown when an object of the type is created. */
	public String getCreationHelpText()
	{
		String lsKey = getRootPropertyName() + ".CreationHelpText";
		// Without the key the help is empty, never null.
		return getBundle().hasKey(lsKey) ? getBundle().getString(lsKey) : "";
	}

	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		return new GVComponentWindow(aFrame, aComponent);
	}

	public IGVPropertiesPanel[] createPropertyPanels(GVFrame aFrame, GNVXObject aComponent, boolean abIsNew) throws GVException
	{
		// Null means the type has no property pages of its own.
		return null;
	}

	public JPanel getConnectionPropertiesPanel(GNVConnectionComponent aConnection, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception
	{
		return new GVConnectionProperties(aConnection, aFrame, aInfoPanel, abIsNewSession);
	}

	public JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception
	{
		return new GVPrivateConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}

	/** Tests the connection through the runtime factory of its type. */
	public void testConnection(GVFrame aFrame, GNVConnectionComponent aConnection) throws GVException
	{
		// The runtime factory is found by the connection's type and may be null.
		IGNVConnectionFactory lFactory = aConnection.getGNVXObjectFactory().getConnectionFactoryByConnectionType(aConnection.getConnectionType());
		try
		{
			// A missing or untestable factory shows dt009105. A test returning false shows
			// nothing; only true shows dt009108.
			if (lFactory == null || !lFactory.isTestable(aConnection.getConnectionType()))
				GVOptionPane.showMessageDialog(aFrame, new GVMessage("dt009105"));
			else if (lFactory.testConnection(aConnection))
				GVOptionPane.showMessageDialog(aFrame, new GVMessage("dt009108"));
		}
		catch (GNVException e)
		{
			// A runtime failure is passed on as dt009102, with the cause kept.
			throw new GVException("dt009102", e);
		}
	}
}
