package com.syrorio.b2b.ee.lwsn.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFConnectionProperties;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFPrivateConnectionProperties;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Adapter class is the main class of IWAF adapter. 
 * Adapter Interface class provides important information for:
 * <br>
 * 1). Connection Descriptions<br>
 * 2). Connection Information expected from customer<br>
 * 3). UI components for Connection manipulator<br>
 *
 * @see GNVIWAFBaseAdapterInterface
 */
public class GVLwsnAdapter extends GVIWAFBaseAdapterInterface implements IGVAdapterInterface
{

	/**
	 * The type string "lwsn" matches GNVLwsnAdapter.GNV_ADAPTER_TYPE_LWSN on the runtime side, so
	 * the two must change together.
	 */
	public GVLwsnAdapter()
        throws GVException
	{
		super("lwsn");
	}

	protected GNVResourceBundle getBundle()
	{
		// Design-time messages come from this bundle, which is kept apart from the runtime
		// RTMessages bundle.
		return GNVResourceBundle.getBundle ("com.syrorio.b2b.ee.lwsn.dt.DTMessages");
	}

    /**
     * Returns Panel for Entering connection properties.
     *
     * @param aComponent Connection Component
     * @param aFrame Studio Frame.
     * @param aInfoPanel Connection Manipulator information panel.
     * @param abIsNewSession boolean.
     *
     * @return properties panel
     *
     * @see GVConnectionInfoPanel
     */
	public JPanel getConnectionPropertiesPanel (GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws Exception
	{
		JPanel lProps = null;
		// The selected description must be non-null, because equals is called on it directly.
		String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc ();
		// Only "Lawson Connection" gets a panel; for any other description the caller receives
		// null.
		if (lsConnType.equals ("Lawson Connection"))
            lProps = new GVIWAFConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
		return lProps;
	}

    /**
     * Method for retrieving private connection properties panel.

     * 
     * @param aComponent private properties component
     * @param aFrame Studio Frame
     * @param aInfoPanel Connection Manipulator information panel.
     * @param abIsNewSession boolean.
     *
     * @return properties panel
     *
     * @see GVIWAFPrivateConnectionProperties
     */
	public JPanel getPrivateConnectionPropertiesPanel (IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws Exception
	{
		JPanel lProps = null;
		// Here the selected item is used as a component name and looked up, not compared directly
		// as in getConnectionPropertiesPanel.
		String lCompName = aInfoPanel.getSelectedItemForConnectionDesc ();
		GNVConnectionComponent lComponent = null;
		GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory ();
		String lsConnType = "connection";
		// The object is created under the "connection" type; the same variable is reused later to
		// hold the component's connection type.
		lComponent = (GNVConnectionComponent)lFactory.createXObjectByName (lsConnType, lCompName);
		if (lComponent != null)
		{
			lsConnType = lComponent.getConnectionType ();
			// If the component is missing or has another type, the method returns null.
			if (lsConnType.equals ("Lawson Connection"))
                lProps = new GVIWAFPrivateConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession);
		}
		return lProps;
	}

    /**
     * Returns Connection descriptions in Descriptor files. 
     *
     * @return Enumeration of connection descriptions.
     *
     * @see GNVBase
     */
	public Enumeration getConnectionTypes()
	{
		// These property names and their order mirror the runtime GNVLwsnAdapter list, which also
		// puts the base IWAF parameters first.
		Vector lConnInfo = new Vector ();
		lConnInfo.addElement ("host");
		lConnInfo.addElement ("port");
		lConnInfo.addElement ("cgiroot");
		lConnInfo.addElement ("user");
		lConnInfo.addElement ("password");
		lConnInfo.addElement ("https");
		lConnInfo.addElement ("jca_maxPoolSize");
		// "Lawson Connection" is the key that both panel methods compare against, so renaming it
		// here breaks them.
		GNVKeyValuePair lPair = new GNVKeyValuePair ("Lawson Connection", lConnInfo);
		Vector lConnsVect = new Vector ();
		lConnsVect.addElement (lPair);
		return lConnsVect.elements ();
	}

    /**
     * Overrides the IWAF base filter function. 
     *
     * @param abRequest boolean. 
     *
     * @return boolean. True - if connection manipulator can filter the event list, False if not.
     *
     * @see GVIWAFBaseAdapterInterface
     */
	public boolean canFilter (boolean abRequest)
	{
		// The result always equals abRequest, so filtering applies to requests only.
		boolean lbResult = true;
		if (abRequest == false)
			lbResult = false;
		return lbResult;
	}
}
