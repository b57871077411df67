/*
 * Gives scripts a defaultValue property that starts as the element's value attribute and can be
 * reassigned; all other properties go to the form element base.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;

import org.w3c.dom.Element;

/**
 * A text, password or textarea field. Its defaultValue is the value the page gave it.
 */
public class GNVRhinoTextElement extends GNVRhinoFormElement
{
	private static final String id = "textelement";
	private String msDefaultValue;

	public GNVRhinoTextElement(Element elem, GNVRhinoForm form)
	{
		super(elem, form);
		// A missing value attribute yields an empty string under DOM rules.
		msDefaultValue = elem.getAttribute("value");
	}

	public Object getObject()
	{
		return id;
	}

	public Object get(String name, Scriptable start)
	{
		if (name.equals("defaultValue"))
			return msDefaultValue;
		return super.get(name, start);
	}

	public void put(String name, Scriptable start, Object value)
	{
		// Assigning null stores an empty string, so defaultValue stays a string.
		if (name.equals("defaultValue"))
			msDefaultValue = value == null ? "" : value.toString();
		else
			super.put(name, start, value);
	}
}
