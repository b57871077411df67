/*
 * Describes one adapter type to the base adapter framework. The constructor registers the type
 * key, and the getters answer the framework's questions about the display name, the message
 * bundle, the single connection kind with its parameter names, and how an action is described.
 * Each answer is rebuilt on every call, and the class keeps no instance state of its own.
 */
package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

public class GNVLwsnAdapter extends GNVIWAFBaseAdapterInterface
                                implements IGNVAdapterInterface
{
	public final static String GNV_ADAPTER_TYPE_LWSN = "lwsn";
	public static String GNV_IWAF_LWSN_ADAPTER_NAME = "Lawson";
	public final static String GNV_LWSN_HOST_TYPE = "host";
	public final static String GNV_LWSN_PORT_TYPE = "port";
	public final static String GNV_LWSN_CGIROOT_TYPE = "cgiroot";
    public final static String GNV_LWSN_HTTPS_TYPE = "https";
    public final static String GNV_LWSN_CONN = "Lawson Connection";

	public GNVLwsnAdapter() throws GNVException
	{
		super(GNV_ADAPTER_TYPE_LWSN);
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.lwsn.rt.RTMessages");
	}

	public String getIWAFAdapterName()
	{
		return GNV_IWAF_LWSN_ADAPTER_NAME;
	}

	/**
	 * Returns null for every type, the connection name included. A null type throws
	 * NullPointerException because equals is called on it.
	 */
	public String getTargetOption(String type)
	{
		String option = null;
		if( type.equals(GNV_LWSN_CONN) )
			option = null;
		return option;
	}


    /**
     * Gives the prefix for the one known connection name and null for any other name.
     */
    public String getConfigType(String connType)
    {
        String ret = null;
        if( connType.equals(GNV_LWSN_CONN))
        {
            ret = "service_";
        }
        return ret;
    }

	/**
	 * Base parameter names come first, then this adapter's own. The enumeration holds exactly one
	 * pair, keyed by the connection name, whose value is the whole list.
	 */
	public Enumeration getConnectionTypes()
	{
		Vector vec = new Vector();
        super.addIWAFConnParamTypes(vec);
		vec.addElement(GNV_LWSN_HOST_TYPE);
		vec.addElement(GNV_LWSN_PORT_TYPE);
		vec.addElement(GNV_LWSN_CGIROOT_TYPE);
        vec.addElement("user");
        vec.addElement("password");
        vec.addElement(GNV_LWSN_HTTPS_TYPE);
        vec.addElement("jca_initialPoolSize");
        vec.addElement("jca_maxPoolSize");
		GNVKeyValuePair pair = new GNVKeyValuePair(GNV_LWSN_CONN, vec);
		Vector vec2 = new Vector();
		vec2.addElement(pair);
		return vec2.elements();
	}

	public String getActionDescription(IGNVAdapterActionObject aao)
	{
		// The component name is wrapped in bold tags before it is inserted into message
		// rtLWSN0000100, so the returned text carries HTML markup.
		String cname = getComponentName(aao);
		GNVBaseMessage baseMsg = new GNVLwsnMessage("rtLWSN0000100", new Object[] {
			"<B>" + cname + "</B>" });

		StringBuffer buf = new StringBuffer("");
		buf.append(baseMsg.getText());
		return buf.toString();
	}
}
