package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import org.w3c.dom.Element;

/**
 * Settings of the adapter services, read from the service type's element of the configuration.
 */
public class GXSAdapterServiceList
{
	/**
	 * The value of the named setting of the service type, or null when it has none.
	 */
	public static synchronized String getConfigValue(GNVXObjectFactory poFactory, String psServiceType, String psVarName)
		throws GXSAdapterServiceException
	{
		// Null means the type's configuration has no element by this name, and the callers then
		// fall back to their own default.
		String s = null;
		try {
			// Only a GNVException is wrapped, as 000511 naming the setting. The class-level lock
			// makes these lookups run one at a time.
			Element element = (Element) GNVXMLDocument.findDescendentNode(poFactory.getConfigDoc()
					.getXObjectElement(psServiceType), psVarName);
			if (element != null)
				s = GNVBase.getElementString(element);
		} catch (GNVException e) {
			throw new GXSAdapterServiceException("xsJCASERVICE000511", new Object[] { psVarName }, e);
		}
		return s;
	}
}
