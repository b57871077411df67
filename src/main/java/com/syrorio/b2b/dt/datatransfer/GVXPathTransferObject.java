/*
 * Lets a dragged expression also drop as XPath. A flavor whose type parameter is "xpath" yields
 * the stored XPath text, and any other flavor yields the parent's data.
 */
package com.syrorio.b2b.dt.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A dragged expression that also has an XPath form, given under sXPathFlavor.
 */
public class GVXPathTransferObject extends GVTransferObject
{
	public static final DataFlavor sXPathFlavor = flavor("type=xpath");

	private final String msXPath;

	public GVXPathTransferObject(String asExpression, String asParameters, String asXPath)
	{
		super(asExpression, asParameters);
		msXPath = asXPath;
	}

	public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException
	{
		// The parent's lookup runs for every flavor, the XPath one included, and only then is its
		// result replaced.
		Object lData = super.getTransferData(aFlavor);
		return "xpath".equals(aFlavor.getParameter("type")) ? msXPath : lData;
	}
}
