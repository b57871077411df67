package com.syrorio.b2b.ee.lwsn.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServiceConnectionProperties;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServicePrivateConnectionProperties;
import com.syrorio.b2b.ee.jca.dt.IGVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Adapter class is the main class of IWAF Service adapter. 
 * This Class provides important information for:
 * <br>
 * 1). Connection Descriptions<br>
 * 2). Connection Information expected from customer<br>
 * 3). UI components for Connection manipulator<br>
 * 4). Connection Information in Service repository - for Integration Server.
 *
 * @see GNVIWAFBaseAdapterInterface
 */
public class GVLwsnFileServiceAdapterInterface extends GVIWAFBaseServiceAdapterInterface implements IGVServiceAdapterInterface
{
	public GVLwsnFileServiceAdapterInterface()
        throws GVException
	{
		// "lwsnfileservice" matches the runtime GNV_ADAPTER_TYPE_LWSNFILESERVICE value.
		super("lwsnfileservice");
	}

	protected GNVResourceBundle getBundle()
	{
		// File service messages use the separate service bundle, not the adapter's DTMessages.
		return GNVResourceBundle.getBundle ("com.syrorio.b2b.ee.lwsn.dt.service.DTMessages");
	}

    /**
     * Returns the Service Connection Descriptions in Descriptor files. 
     *
     * @return Enumeration of connection descriptions.
     *
     * @see GNVBase
     */
	public Enumeration getConnectionTypes()
	{
		Vector lConnInfo = new Vector ();
		// Keep this list and its order in step with the runtime GNVLwsnFileServiceAdapterInterface
		// list; the runtime version also puts the base IWAF parameters first.
		lConnInfo.addElement ("indir");
		lConnInfo.addElement ("inrl");
		lConnInfo.addElement ("synctype");
		lConnInfo.addElement ("outdir");
		lConnInfo.addElement ("errdir");
		lConnInfo.addElement ("interval");
		lConnInfo.addElement ("mode");
		lConnInfo.addElement ("limit");
		lConnInfo.addElement ("metadata_connname");
		lConnInfo.addElement ("jca_maxPoolSize");
		// First entry is the name of the connection descriptor (the name will appear in repository when user selects connection).
		// Rest are the property names for each connection descriptor.
		GNVKeyValuePair lPair = new GNVKeyValuePair ("Lawson File Service Connection", lConnInfo);
		Vector lConnsVect = new Vector ();
		lConnsVect.addElement (lPair);
		return lConnsVect.elements ();
	}

    /**
     * Returns UI components for Entering connection properties.

     * 
     * @param aComponent Connection Component
     * @param aFrame Studio Frame
     * @param aInfoPanel Connection Manipulator information panel.
     * @param abIsNewSession boolean.
     *
     * @return Panel for Entering connection properties.
     *
     * @see GVConnectionInfoPanel
     */
	public JPanel getConnectionPropertiesPanel (GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws Exception
	{
		JPanel lProps = null;
		String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc ();
		// This string must stay identical to the descriptor key in getConnectionTypes; otherwise
		// no panel is returned.
		String lsFile = "Lawson File Service Connection";
		if (lsConnType.equals (lsFile))
			lProps = new GVIWAFServiceConnectionProperties (aComponent, aFrame, aInfoPanel, abIsNewSession);
		return lProps;
	}

    /**
     * Method for retrieving Private connection properties panel.
     *
     * @param aComponent private properties component
     * @param aFrame Studio Frame
     * @param aInfoPanel Connection Manipulator information panel.
     * @param abIsNewSession boolean.
     *
     * @return Private Connection info panel.
     *
     * @see GVIWAFServicePrivateConnectionProperties
     */
	public JPanel getPrivateConnectionPropertiesPanel (IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws Exception
	{
		JPanel lProps = null;
		// The selection is treated as a component name and resolved through the frame's factory
		// before its type is checked.
		String lCompName = aInfoPanel.getSelectedItemForConnectionDesc ();
		GNVConnectionComponent lComponent = null;
		GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory ();
		String lsConnType = "connection";
		lComponent = (GNVConnectionComponent)lFactory.createXObjectByName (lsConnType, lCompName);
		if (lComponent != null)
		{
			lsConnType = lComponent.getConnectionType ();
			String lsFile = "Lawson File Service Connection";
			// The method returns null when the component is missing or is not a file service
			// connection.
			if (lsConnType.equals (lsFile))
				lProps = new GVIWAFServicePrivateConnectionProperties (aComponent, aFrame, aInfoPanel, abIsNewSession);
		}
		return lProps;
	}

    public String getFileElementName (boolean abRequest)
	{
		// For true the result is "request", for false "response"; the schema and root names below
		// follow the same pattern.
		String lsResult = "request";
		if (abRequest == false)
			lsResult = "response";
		return lsResult;
	}

    public String getSchemaElementName (boolean abRequest)
	{
		// For true the result is "requestschema", for false "responseschema".
		String lsResult = "requestschema";
		if (abRequest == false)
			lsResult = "responseschema";
		return lsResult;
	}

    public String getRootElementName (boolean abRequest)
	{
		// For true the result is "requestroot", for false "responseroot".
		String lsResult = "requestroot";
		if (abRequest == false)
			lsResult = "responseroot";
		return lsResult;
	}
}
