/*
 * Chooses the Rhino wrapper class for a form control from its tag name and type attribute.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.w3c.dom.Element;

public class GNVRhinoFormElementFactory
{
	private GNVRhinoFormElementFactory()
	{
	}

	/**
	 * Checks run in order. A select tag gives a select wrapper. A textarea, or an input whose type
	 * is missing, blank, "text" or "password", gives a text wrapper. Then checkbox, then radio;
	 * any other type, such as "hidden", gives the generic form element.
	 */
	public static GNVRhinoFormElement createFormElement(Element elem, GNVRhinoForm form)
	{
		String name = elem.getNodeName();
		String type = elem.getAttribute("type");

		if (name.equalsIgnoreCase("select"))
		{
			return new GNVRhinoSelectElement(elem, form);
		}
		else
		if (name.equalsIgnoreCase("textarea") ||
			type == null || type.trim().length() == 0 ||
			type.equalsIgnoreCase("text") || type.equalsIgnoreCase("password"))
		{
			return new GNVRhinoTextElement(elem, form);
		}
		else
		if (type.equalsIgnoreCase("checkbox"))
		{
			return new GNVRhinoCheckboxElement(elem, form);
		}
		else
		if (type.equalsIgnoreCase("radio"))
		{
			return new GNVRhinoRadioElement(elem, form);
		}

		return new GNVRhinoFormElement(elem, form);
	}
}
