/*
 * Runtime side of the Lawson file service adapter, registered under adapter type
 * "lwsnfileservice". It reports one descriptor, "Lawson File Service Connection", with its
 * directory, polling and metadata property names. It maps that descriptor to the "File Listener"
 * target option and the "channel_" config prefix. It reuses the Lawson adapter's name, never
 * matches a request, and accepts three event types as component events.
 */
package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

public final class GNVLwsnFileServiceAdapterInterface extends GNVIWAFBaseServiceAdapterInterface implements IGNVServiceAdapterInterface
{
	public static final String 			GNV_ADAPTER_TYPE_LWSNFILESERVICE = "lwsnfileservice";
	public static final String			GNV_IWAF_FILELISTENER_OPTION = "File Listener";

	public static final String			GNV_LWSN_INDIR_TYPE = "indir";
	public static final String			GNV_LWSN_INRL_TYPE = "inrl";
	public static final String			GNV_LWSN_OUTDIR_TYPE = "outdir";
	public static final String			GNV_LWSN_ERRDIR_TYPE = "errdir";
	public static final String			GNV_LWSN_INTERVAL_TYPE = "interval";
	public static final String			GNV_LWSN_MODE_TYPE = "mode";
	public static final String			GNV_LWSN_LIMIT_TYPE = "limit";
	public static final String			GNV_IWAF_LWSNFILESERVICE_CONN = "Lawson File Service Connection";

	public GNVLwsnFileServiceAdapterInterface()
        throws GNVException
	{
		super(GNV_ADAPTER_TYPE_LWSNFILESERVICE);
	}


	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle ("com.syrorio.b2b.ee.lwsn.rt.service.RTMessages");
	}

	public String getIWAFAdapterName()
	{
		// Reads the mutable static on GNVLwsnAdapter, so a change there also changes this
		// adapter's name.
		return GNVLwsnAdapter.GNV_IWAF_LWSN_ADAPTER_NAME;
	}
	public Enumeration getConnectionTypes()
	{
		Vector lConnInfo = new Vector ();
		// The base IWAF parameter names come first, followed by the file service properties in the
		// order listed.
		super.addIWAFConnParamTypes (lConnInfo);
		lConnInfo.addElement (GNV_LWSN_INDIR_TYPE);
		lConnInfo.addElement (GNV_LWSN_INRL_TYPE);
		lConnInfo.addElement ("synctype");
		lConnInfo.addElement (GNV_LWSN_OUTDIR_TYPE);
		lConnInfo.addElement (GNV_LWSN_ERRDIR_TYPE);
		lConnInfo.addElement (GNV_LWSN_INTERVAL_TYPE);
		lConnInfo.addElement (GNV_LWSN_MODE_TYPE);
		lConnInfo.addElement (GNV_LWSN_LIMIT_TYPE);
		lConnInfo.addElement ("metadata_connname");
		lConnInfo.addElement ("jca_maxPoolSize");
		// First entry is the name of the connection descriptor (the name will appear in repository when user selects connection).
		// Rest are the property names for each connection descriptor.
		GNVKeyValuePair lPair = new GNVKeyValuePair (GNV_IWAF_LWSNFILESERVICE_CONN, lConnInfo);
		Vector lConnsVect = new Vector ();
		lConnsVect.addElement (lPair);
		return lConnsVect.elements ();
	}

	public String getTargetOption (String asConnTypeName)
	{
		String lsOption = null;
		// Only an exact match gives "File Listener"; other names give null, and a null name throws
		// NullPointerException.
		if (asConnTypeName.equals (GNV_IWAF_LWSNFILESERVICE_CONN))
			lsOption = GNV_IWAF_FILELISTENER_OPTION;
		return lsOption;
	}

	public String getConfigType (String asConnTypeName)
	{
		String lsCfgType = null;
		// This descriptor gets "channel_", whereas the Lawson connection adapter maps its
		// descriptor to "service_".
		if (asConnTypeName.equals (GNV_IWAF_LWSNFILESERVICE_CONN))
			lsCfgType = "channel_";
		return lsCfgType;
	}

	public String getActionDescription (String asExpr)
	{
		GNVLwsnServiceMessage lMsg = new GNVLwsnServiceMessage
			("rtLWSNSERVICE0000100", new Object [] { "<PROPERTY Name=Expression>" + asExpr + "</PROPERTY>" });
		return lMsg.getText ();
	}

	public boolean isRequestMatch (IGNVAdapterActionObject aAdapterAction, IGNVRecord aRecord) throws GNVException
	{
		// Returns false for every action and record; neither argument is read.
		return false;
	}
	public boolean isComponentEvent (String asType)
	{
		boolean lbResult = false;
		// Matching is exact and case-sensitive, so "operation" gives false; equals is called on
		// the literals, so a null type also gives false.
		if ("Operation".equals (asType) == true)
			lbResult = true;
		else
		if ("Message".equals (asType) == true)
			lbResult = true;
		else
		if ("EventOp".equals (asType) == true)
			lbResult = true;
		return lbResult;
	}
}
