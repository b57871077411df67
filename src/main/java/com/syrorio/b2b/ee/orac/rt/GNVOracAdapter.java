/*
 * Describes one adapter type to the base adapter framework. The constructor registers the type
 * key, and the getters answer the framework's questions about the display name, the message
 * bundle, the target option, the single connection kind with its parameter names, and how an
 * action is described. Each answer is rebuilt on every call, and the class keeps no instance state
 * of its own.
 */
package com.syrorio.b2b.ee.orac.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

public class GNVOracAdapter extends GNVIWAFBaseAdapterInterface
                                implements IGNVAdapterInterface
{
	public final static String GNV_ADAPTER_TYPE_ORAC = "orac";
	public static String GNV_IWAF_ORAC_ADAPTER_NAME = "Oracle Applications";
	public final static String GNV_ORAC_CONN = "Oracle Applications Connection";
	public final static String GNV_ORAC_HOST_TYPE = "host";
	public final static String GNV_ORAC_PORT_TYPE = "port";
	public final static String GNV_ORAC_SID_TYPE = "sid";
	public final static String GNV_ORAC_CONCURRENT_TNS_NAME_TYPE = "tnsname";
    public final static String GNV_ORAC_BATCH_SIZE_TYPE = "batchsize";
    public final static String GNV_ORAC_TARGET_THIN_CLIENT = "Thin Client";

	public GNVOracAdapter() throws GNVException
	{
		super(GNV_ADAPTER_TYPE_ORAC);
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.orac.rt.RTMessages");
	}

	public String getIWAFAdapterName()
	{
		return GNV_IWAF_ORAC_ADAPTER_NAME;
	}

	/**
	 * Only the connection name maps to the thin-client option, and any other type gives null. A
	 * null type throws NullPointerException because equals is called on it.
	 */
	public String getTargetOption(String type)
	{
		String option = null;
		if( type.equals(GNV_ORAC_CONN) )
             option = GNV_ORAC_TARGET_THIN_CLIENT;
		return option;
	}

    /**
     * Gives the prefix for the one known connection name and null for any other name.
     */
    public String getConfigType(String connType)
    {
        String ret = null;
        if( connType.equals(GNV_ORAC_CONN))
        {
            ret = "service_";
        }
        return ret;
    }

	/**
	 * Base parameter names come first, then this adapter's own, including sid, tnsname and
	 * batchsize. The enumeration holds exactly one pair, keyed by the connection name, whose value
	 * is the whole list.
	 */
	public Enumeration getConnectionTypes()
	{
		Vector vec = new Vector();
        super.addIWAFConnParamTypes(vec);
		vec.addElement(GNV_ORAC_HOST_TYPE);
		vec.addElement(GNV_ORAC_PORT_TYPE);
		vec.addElement(GNV_ORAC_SID_TYPE);
        vec.addElement(GNV_ORAC_CONCURRENT_TNS_NAME_TYPE);
        vec.addElement(GNV_ORAC_BATCH_SIZE_TYPE);
        vec.addElement("user");
        vec.addElement("password");
        vec.addElement("jca_initialPoolSize");
        vec.addElement("jca_maxPoolSize");
		GNVKeyValuePair pair = new GNVKeyValuePair(GNV_ORAC_CONN, vec);
		Vector vec2 = new Vector();
		vec2.addElement(pair);
		return vec2.elements();
	}

	public String getActionDescription(IGNVAdapterActionObject aao)
	{
		// The component name is wrapped in bold tags before it is inserted into message
		// rtORAC0000100, so the returned text carries HTML markup.
		String cname = getComponentName(aao);
		GNVBaseMessage baseMsg = new GNVOracMessage("rtORAC0000100", new Object[] {
			"<B>" + cname + "</B>" });

		StringBuffer buf = new StringBuffer("");
		buf.append(baseMsg.getText());
		return buf.toString();
	}
}
