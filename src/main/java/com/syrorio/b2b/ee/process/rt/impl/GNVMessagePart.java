/*
 * Describes one part of a message: its name, which attribute declares its type, the type value,
 * and an optional target namespace, location and attachment MIME type. It is filled either from
 * given values or from a DOM part element. All fields are plain and set through accessors.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import org.w3c.dom.Element;

public class GNVMessagePart
{
	String msName = null;
	String msTypeAttr = null;
	String msTypeValue = null;
	String msTargetNS = null;
	String msLocation = null;
	String msMimeType = null;

	// Attribute names by which a part declares its type
	public static final String MSGTYPING_ATTRIBUTE_ELEMENT = "element";
	public static final String MSGTYPING_ATTRIBUTE_TYPE = "type";

	public GNVMessagePart(String _name, String _typeAttr, String _typeValue)
	{
		msName = _name;
		msTypeAttr = _typeAttr;
		msTypeValue = _typeValue;
	}

	/**
	 * The type attribute is chosen as "element" over "type" when a part has both. With neither,
	 * the attribute name becomes "unknown", and the type value is read from an attribute of that
	 * name.
	 */
	public GNVMessagePart(Element _part)
	{
		msName = _part.getAttribute("name");
		if (_part.hasAttribute(MSGTYPING_ATTRIBUTE_ELEMENT))
		{
			msTypeAttr = MSGTYPING_ATTRIBUTE_ELEMENT;
		}
		else if (_part.hasAttribute(MSGTYPING_ATTRIBUTE_TYPE))
		{
			msTypeAttr = MSGTYPING_ATTRIBUTE_TYPE;
		}
		else
		{
			msTypeAttr = "unknown";
		}
		msTypeValue = _part.getAttribute(msTypeAttr);
	}

	public String getName()
	{
		return msName;
	}

	public void setName(String _name)
	{
		msName = _name;
	}

	public String getTypeAttr()
	{
		return msTypeAttr;
	}

	public void setTypeAttr(String _attr)
	{
		msTypeAttr = _attr;
	}

	public String getTypeValue()
	{
		return msTypeValue;
	}

	public void setTypeValue(String _value)
	{
		msTypeValue = _value;
	}

	public String getTargetNS()
	{
		return msTargetNS;
	}

	public void setTargetNS(String _targetNS)
	{
		msTargetNS = _targetNS;
	}

	public String getSOAPLocation()
	{
		return msLocation;
	}

	public void setLocation(String _loc)
	{
		msLocation = _loc;
	}
	
	public String getAttachmentType(){
		return msMimeType;
	}
	
	public void setAttachementType(String mimeType){
		msMimeType = mimeType;
	}

}
