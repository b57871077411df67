/*
 * Holds one servlet init parameter (name, value, description and a private flag) and copies it to
 * and from attributes of a DOM element. writeToDOM writes the flag as the text "true" or "false",
 * and readFromDOM parses that text back into the flag.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

public class GNVServletParam {
	String msName;	
	String msValue;
	String msDesc;
	boolean mbPrivate;
	
	public void setName(String name) {
		msName = name;
	}
	
	public String getName() {
		return msName;
	}
	
	public void setValue(String value) {
		msValue = value;
	}
	
	public String getValue() {
		return msValue;
	}
	
	public void setDescription(String desc) {
		msDesc = desc;
	}
	
	public String getDescription() {
		return msDesc;
	}
	
	public void setPrivate(boolean isPrivate) {
		mbPrivate = isPrivate;
	}
	
	public boolean isPrivate() {
		return mbPrivate;
	}
	
	public void writeToDOM(Element elem) throws GNVException {
		elem.setAttribute("name", getName());
		elem.setAttribute("value", getValue());
		elem.setAttribute("description", getDescription());
		elem.setAttribute("private", "" + isPrivate());
	}

	public void readFromDOM(Element elem) throws GNVException {
		setName(elem.getAttribute("name"));
	    setValue(elem.getAttribute("value"));
	    setDescription(elem.getAttribute("description"));
	    // Boolean.valueOf is true only for the text "true", ignoring case, so any other text, or
	    // an absent attribute, leaves the parameter not private.
	    setPrivate(((Boolean)Boolean.valueOf(elem.getAttribute("private"))).booleanValue());
	    
	}
	
}
