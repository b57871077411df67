package com.syrorio.b2b.xt.framework;

import com.syrorio.b2b.dt.GVComponentWindow;

/**
 * The designer's services to the resource windows: the WSDL of a window, and its publication
 * to a UDDI registry.
 */
public interface IGXTFramework
{
	/** The name of the WSDL resource open in the window. */
	String getWSDLName(GVComponentWindow aWindow);

	/** The text of the WSDL file of the resource open in the window, or null if it cannot be read. */
	String getWSDLText(GVComponentWindow aWindow);

	/**
	 * Implementations decide what publishing does; GXTFrameworkFactory only shows a message.
	 */
	void publishToUDDI(String asName, String asWSDLText);
}
