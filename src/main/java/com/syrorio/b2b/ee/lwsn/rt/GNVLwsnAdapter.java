/*
 * Runtime side of the Lawson connection adapter, registered under adapter type "lwsn".
 * getConnectionTypes reports a single descriptor, "Lawson Connection", with its property names,
 * and getConfigType and getTargetOption map that descriptor name to a config prefix and a target
 * option. For a request, updataModel reads the action's COMPLOCATION path and writes its first and
 * last segments into the record's productLine and token name attributes.
 */
package com.syrorio.b2b.ee.lwsn.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import javax.resource.cci.Record;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public final class GNVLwsnAdapter extends GNVIWAFBaseAdapterInterface implements IGNVAdapterInterface
{
	public static final String 			GNV_ADAPTER_TYPE_LWSN = "lwsn";
	/**
	 * Not final, and GNVLwsnFileServiceAdapterInterface.getIWAFAdapterName returns this same
	 * field, so both adapters report whatever value it holds at the time.
	 */
	public static String				GNV_IWAF_LWSN_ADAPTER_NAME = "Lawson";

	public static final String			GNV_LWSN_HOST_TYPE = "host";
	public static final String			GNV_LWSN_PORT_TYPE = "port";
	public static final String			GNV_LWSN_CGIROOT_TYPE = "cgiroot";
	public static final String			GNV_LWSN_HTTPS_TYPE = "https";
	public static final String			GNV_LWSN_CONN = "Lawson Connection";

	public GNVLwsnAdapter()
        throws GNVException
	{
		super(GNV_ADAPTER_TYPE_LWSN);
	}

	protected GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle ("com.syrorio.b2b.ee.lwsn.rt.RTMessages");
	}
	
	public String getIWAFAdapterName()
	{
		return GNV_IWAF_LWSN_ADAPTER_NAME;
	}

	/**
	 * Every input gives null, including the Lawson descriptor name; a null argument throws
	 * NullPointerException because equals is called on it.
	 */
	public String getTargetOption (String asConnTypeName)
	{
		String lsOption = null;
		if (asConnTypeName.equals (GNV_LWSN_CONN))
			lsOption = null;
		return lsOption;
	}

	/**
	 * Only an exact, case-sensitive match on "Lawson Connection" yields "service_"; any other name
	 * gives null.
	 */
	public String getConfigType (String asConnTypeName)
	{
		String lsCfgType = null;
		if (asConnTypeName.equals (GNV_LWSN_CONN))
			lsCfgType = "service_";
		return lsCfgType;
	}

	public Enumeration getConnectionTypes()
	{
		Vector lConnInfo = new Vector ();
		// The base IWAF parameter names go in first, so the Lawson properties follow them, from
		// host through jca_maxPoolSize.
		super.addIWAFConnParamTypes (lConnInfo);
		lConnInfo.addElement (GNV_LWSN_HOST_TYPE);
		lConnInfo.addElement (GNV_LWSN_PORT_TYPE);
		lConnInfo.addElement (GNV_LWSN_CGIROOT_TYPE);
		lConnInfo.addElement ("user");
		lConnInfo.addElement ("password");
		lConnInfo.addElement (GNV_LWSN_HTTPS_TYPE);
		lConnInfo.addElement ("jca_maxPoolSize");
		// First entry is the name of the connection descriptor (the name will appear in repository when user selects connection).
		// Rest are the property names for each connection descriptor.
		GNVKeyValuePair lPair = new GNVKeyValuePair (GNV_LWSN_CONN, lConnInfo);
		Vector lConnsVect = new Vector ();
		lConnsVect.addElement (lPair);
		return lConnsVect.elements ();
	}

	public String getActionDescription (IGNVAdapterActionObject aAdapterAction)
	{
		String lsCompName = getComponentName (aAdapterAction);
		// The component name, wrapped in bold tags, is the only argument substituted into message
		// rtLWSN0000100.
		GNVLwsnMessage lMsg = new GNVLwsnMessage ("rtLWSN0000100", new Object[] { "<B>" + lsCompName + "</B>" });
		StringBuffer lBuf = new StringBuffer ("");
		lBuf.append (lMsg.getText ());
		return lBuf.toString ();
	}

	/**
	 * Only requests are changed, and the result is false whether or not attributes were written; a
	 * GNVException from the XML helpers is rethrown wrapped as rtLWSN0000101.
	 */
	public boolean updataModel (IGNVAdapterActionObject aAdapterAction, Record aRecord, boolean abRequest) throws GNVException
	{
		boolean lbResult = false;
		try
		{
			if (abRequest == true)
			{
				Element lInterInfo = aAdapterAction.getInteractionInfoElement ();
				Element lProdLineName = GNVBase.getSubElement (lInterInfo, "COMPLOCATION");
				String lsValue = GNVBase.getElementString (lProdLineName); // = /Financials/IV/LA8150
				// One leading and one trailing slash are trimmed, so "/Financials/IV/LA8150/"
				// becomes "Financials/IV/LA8150".
				if (lsValue.startsWith ("/"))
					lsValue = lsValue.substring (1);
				if (lsValue.endsWith ("/"))
					lsValue = lsValue.substring (0, lsValue.length () - 1);
				String lsProduct = lsValue, lsToken = lsValue;
				// The product is the text before the first slash and the token the text after the
				// last slash, so the example gives "Financials" and "LA8150" and drops "IV"; with
				// no slash, both take the whole value.
				int liIndex = lsValue.indexOf ('/');
				if (liIndex != -1)
					lsProduct = lsValue.substring (0, liIndex);
				liIndex = lsValue.lastIndexOf ('/');
				if (liIndex != -1)
					lsToken = lsValue.substring (liIndex + 1);
				IGNVRecord lRecord = (IGNVRecord)aRecord;
				Element lRootElem = lRecord.getRootTree ();
				Element lProductElem = GNVBase.getSubElement (lRootElem, "productLine");
				// If the record has no productLine element nothing is written, and the token name
				// is set only when a token element sits under productLine.
				if (lProductElem != null)
				{
					Attr lAttr = GNVXMLFactory.createAttribute (lRecord.getDocument (), null, "name");
					lAttr.setValue (lsProduct);
					GNVXMLFactory.setAttr (lProductElem, lAttr);
					
					Element lTokenElem = GNVBase.getSubElement (lProductElem, "token");
					if (lTokenElem != null)
					{
						lAttr = GNVXMLFactory.createAttribute (lRecord.getDocument (), null, "name");
						lAttr.setValue (lsToken);
						GNVXMLFactory.setAttr (lTokenElem, lAttr);
					}
				}
					
			}
		}
		catch (GNVException gex)
		{
			throw new GNVLwsnException ("rtLWSN0000101", gex);
		}
		return lbResult;
	}
}
