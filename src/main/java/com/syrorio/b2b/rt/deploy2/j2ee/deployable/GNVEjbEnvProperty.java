/*
 * Holds the name, value, description and type of one environment property. Each field maps
 * one-to-one to an attribute of its "envproperty" element. No value is trimmed or checked here.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.deployable;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Element;

/**
 * GNVEjbEnvProperty
 *
 */
public class GNVEjbEnvProperty
{
    String msName;
    String msValue;
    String msDesc;
    String msType;

    public GNVEjbEnvProperty()
    {
    }

	public void setName(String isName)
	{
		msName = isName;
	}


	public String getName()
	{
		return msName;
	}


	public void setValue(String isValue)
	{
		msValue = isValue;
	}


	public String getValue()
	{
		return msValue;
	}


	public void setDescription(String isDesc)
	{
		msDesc = isDesc;
	}


	public String getDescription()
	{
		return msDesc;
	}


	public void setType(String isType)
	{
		msType = isType;
	}


	public String getType()
	{
		return msType;
	}




    /**
     * Writes exactly the attributes readFromDOM reads, so a property survives a round trip.
     */
    public void writeToDOM(Element ioParentElement) throws GNVException
    {
		ioParentElement.setAttribute("name", getName());
		ioParentElement.setAttribute("value", getValue());
		ioParentElement.setAttribute("description", getDescription());
		ioParentElement.setAttribute("type", getType());
    }

    /**
     * A missing attribute is read as an empty string, not null, so a stored name is never null
     * after reading.
     */
    public void readFromDOM(Element ioParentElement) throws GNVException
    {
		setName(ioParentElement.getAttribute("name"));
		setValue(ioParentElement.getAttribute("value"));
		setDescription(ioParentElement.getAttribute("description"));
		setType(ioParentElement.getAttribute("type"));
    }
}
