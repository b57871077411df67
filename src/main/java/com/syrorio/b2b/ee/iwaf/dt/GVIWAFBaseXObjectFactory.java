/*
 * Design-time factory base for iWay adapter component types. The constructor builds the
 * design-time adapter class named by the first pair that the subclass's getAdapters returns. It
 * then registers each connection type that adapter reports, together with the property descriptors
 * of that type's variables. Component windows and connection property pages are all created
 * through that adapter, and service components get the service window.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVComponentWindow;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.factory.GVBaseXObjectFactory;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterXObjectFactory;
import com.syrorio.b2b.ee.jca.dt.IGVServiceAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Design-time factory of an iWay adapter's components: its adapter's design-time side (named by
 * getAdapters next to the runtime adapter) gives the connection types with their variables and
 * the connection pages, and the components open in the adapter component window (a service's in
 * the adapter service component window).
 */
public abstract class GVIWAFBaseXObjectFactory extends GVBaseXObjectFactory implements IGVAdapterXObjectFactory
{
	/**
	 * Set once by the constructor; every window and connection page this factory makes goes
	 * through it.
	 */
	protected IGVAdapterInterface mAdapter;

	protected GVIWAFBaseXObjectFactory(String asType) throws GVException
	{
		super(asType);
		setXObjectCategoryName("COMPONENT");
		Enumeration e = getAdapters(asType);
		try
		{
			// The value of the first pair names the class, built through its no-argument
			// constructor; only that pair is read, and an empty enumeration makes nextElement
			// throw NoSuchElementException.
			mAdapter = (IGVAdapterInterface) Class.forName((String) ((GNVKeyValuePair) e.nextElement()).getValue()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException ex)
		{
			// Any reflective failure becomes dtIWAF001204 with the type as argument: a missing
			// class, no no-argument constructor, an inaccessible constructor, or a constructor
			// that throws.
			throw new GVIWAFBaseException("dtIWAF001204", new Object[] {asType}, ex);
		}
		// Each connection type is a pair of the type key and a Vector of variable names. Each name
		// becomes one properties entry through getParamProperties, in the same order.
		for (Enumeration c = mAdapter.getConnectionTypes(); c.hasMoreElements();)
		{
			GNVKeyValuePair lType = (GNVKeyValuePair) c.nextElement();
			Vector lProps = new Vector();
			for (Enumeration v = ((Vector) lType.getValue()).elements(); v.hasMoreElements();)
				lProps.addElement(getParamProperties((String) v.nextElement()));
			// The type is registered before its properties are attached under the same key.
			addConnectionType(lType.getKey());
			addConnectionProps(lType.getKey(), lProps);
		}
	}

	/** Pairs of the runtime and the design-time adapter class of the type. */
	protected abstract Enumeration getAdapters(String asXObjectType);

	protected String getRootPropertyName()
	{
		// For example, a type named abc gives dtABC_000000.
		return "dt" + msXObjectTypeName.toUpperCase() + "_000000";
	}

	public GVComponentWindow createXObjectWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		// A service component needs a service adapter; the cast throws ClassCastException if the
		// adapter is not an IGVServiceAdapterInterface.
		if (aComponent instanceof GNVAdapterServiceComponent)
			return new GVAdapterServiceComponentWindow(aFrame, (GNVAdapterServiceComponent) aComponent, (IGVServiceAdapterInterface) mAdapter);
		return new GVAdapterComponentWindow(aFrame, (GNVAdapterComponent) aComponent, mAdapter);
	}

	public JPanel getConnectionPropertiesPanel(GNVConnectionComponent aConnection, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception
	{
		// Both connection pages come from the adapter, so each adapter decides the page for its
		// own connection types.
		return mAdapter.getConnectionPropertiesPanel(aConnection, aFrame, aInfoPanel, abIsNewSession);
	}

	public JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception
	{
		return mAdapter.getPrivateConnectionPropertiesPanel(aComponent, aFrame, aInfoPanel, abIsNewSession);
	}
}
