/*
 * Defines one input, output or fault message within a message set. readAttributes takes the
 * message type from the element's own node name, and the name and message from its attributes.
 * writeAttributes writes back only the name and message. GNVDefnMessageSet turns the type into the
 * element tag, so a round trip keeps the type through the tag name rather than through an
 * attribute.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

//
// Message Definition Object
//
public class GNVDefnMessage extends GNVDefnProcessObject
{
	//------
	// Data
	//------
	
	protected String msMessageType;
	protected String msMessageName;
	/**
	 * Holds the "message" attribute, which is separate from the name given by msMessageName.
	 */
	protected String msMessage;
	
	//------
	// Constants
	//------
	
	public final static String INPUT_MESSAGE_TYPE         = "input";
	/**
	 * The three type values must equal the child element tag names, because GNVDefnMessageSet
	 * compares node names with them and writes each message using its type as the tag.
	 */
	public final static String OUTPUT_MESSAGE_TYPE        = "output";
	public final static String FAULT_MESSAGE_TYPE         = "fault";
	/**
	 * Fixed names for predefined fault messages.
	 */
	public final static String TIMEOUT_FAULT_NAME         = "_TimeoutFault";
	public final static String SYSTEM_FAULT_NAME         = "_SystemFault";
	public final static String NO_MESSAGE                 = "";
	public final static String ANY_MESSAGE                = "{All Results}";
	public final static String DEFAULT_INPUT_MESSAGE_SUFFIX  = "Input";
	public final static String DEFAULT_OUTPUT_MESSAGE_SUFFIX = "Output";
	public final static String DEFAULT_FAULT_MESSAGE_SUFFIX  = "Fault";
	public final static String DEFAULT_FAULT_INFO_SUFFIX  = "FaultInfo";
	
	//------
	// Methods
	//------
	
	// Constructors
	
	public GNVDefnMessage()
	{
	}
	
	public GNVDefnMessage(Element e)
	{
		this.readFromDOM(e);
	}

	// Overridden methods
	
	protected void readAttributes(Element e)
	{
		// Read in the base class attributes.
		
		super.readAttributes(e);

		// Read in this object's attributes.
				
		this.setMessageType(e.getNodeName());
		this.setMessageName(GNVBase.getElementAttribute(e, "name"));
		this.setMessage(GNVBase.getElementAttribute(e, "message"));
	}

	/**
	 * Writes name and message even when they are null or empty; the type is left to the caller,
	 * which uses it as the tag.
	 */
	protected void writeAttributes(Element e)
	{
		// Write out the base class attributes.

		super.writeAttributes(e);
		
		// Write out this object's attributes.

		e.setAttribute("name", this.getMessageName());
		e.setAttribute("message", this.getMessage());
	}

	//------------------------
	// Accessor/mutator methods
	//------------------------
	
	public String getMessageType()					{return msMessageType;}
	/**
	 * A value set here becomes the element tag when the enclosing set writes this message.
	 */
	public void setMessageType(String s)			{msMessageType = s;}

	public String getMessageName()					{return msMessageName;}
	public void setMessageName(String s)			{msMessageName = s;}
	
	public String getMessage()						{return msMessage;}
	public void setMessage(String s)				{this.msMessage = s;}
}
