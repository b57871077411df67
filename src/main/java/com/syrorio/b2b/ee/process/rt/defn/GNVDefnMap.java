/*
 * Defines a mapping from a source location to a target location, each given as message, part and
 * field strings that start empty. readAttributes fills the six strings from element attributes.
 * writeAttributes writes back only those whose has* check passes, meaning non-null and non-empty.
 * The static getXPathExpression joins three strings into "$message/part/field", and GNVDefnLocator
 * uses it too. The set*XPathExpression methods split such a string back into the three fields.
 */
package com.syrorio.b2b.ee.process.rt.defn;

import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

//
// Map Definition Object
//
public class GNVDefnMap extends GNVDefnProcessObject
{
	//------
	// Data
	//------
	
	protected String msSourceMessage = "";
	protected String msSourcePart = "";
	protected String msSourceField = "";
	protected String msTargetMessage = "";
	protected String msTargetPart = "";
	protected String msTargetField = "";
	/**
	 * Has no setter and is not read from or written to the DOM here, so it keeps "" unless a
	 * subclass assigns it.
	 */
	protected String msConverter = "";
	
	//------
	// Methods
	//------
	
	// Constructors
	
	public GNVDefnMap()
	{
	}
	
	public GNVDefnMap(Element e)
	{
		this.readFromDOM(e);
	}

	// Overridden methods
	
	protected void readAttributes(Element e)
	{
		// Read in the base class attributes.
		
		super.readAttributes(e);

		// Read in this object's attributes.
				
		this.setSourceMessage(GNVBase.getElementAttribute(e, "sourceMessage"));
		// Each setter stores the attribute value as returned, replacing the "" default.
		this.setSourcePart(GNVBase.getElementAttribute(e, "sourcePart"));
		this.setSourceField(GNVBase.getElementAttribute(e, "sourceField"));
		this.setTargetMessage(GNVBase.getElementAttribute(e, "targetMessage"));
		this.setTargetPart(GNVBase.getElementAttribute(e, "targetPart"));
		this.setTargetField(GNVBase.getElementAttribute(e, "targetField"));
	}

	/**
	 * Empty or null values are omitted, so a mapping with only a source writes no target
	 * attributes at all.
	 */
	protected void writeAttributes(Element e)
	{
		// Write out the base class attributes.

		super.writeAttributes(e);
		
		// Write out this object's attributes.

		if (this.hasSourceMessage())
			e.setAttribute("sourceMessage", this.getSourceMessage());
		if (this.hasSourcePart())
			e.setAttribute("sourcePart", this.getSourcePart());
		if (this.hasSourceField())
			e.setAttribute("sourceField", this.getSourceField());
		if (this.hasTargetMessage())
			e.setAttribute("targetMessage", this.getTargetMessage());
		if (this.hasTargetPart())
			e.setAttribute("targetPart", this.getTargetPart());
		if (this.hasTargetField())
			e.setAttribute("targetField", this.getTargetField());
	}

	// Accessor/mutator methods

	public boolean hasSourceMessage() {return this.getSourceMessage() != null && !this.getSourceMessage().equals("");}
	/**
	 * Each has* method treats null and "" alike as absent.
	 */
	public String getSourceMessage() {return msSourceMessage;}
	public void setSourceMessage(String s) {msSourceMessage = s;}
	public boolean hasSourcePart() {return this.getSourcePart() != null && !this.getSourcePart().equals("");}
	public String getSourcePart() {return msSourcePart;}
	public void setSourcePart(String s) {msSourcePart = s;}
	public boolean hasSourceField() {return this.getSourceField() != null && !this.getSourceField().equals("");}
	public String getSourceField() {return msSourceField;}
	public void setSourceField(String s) {msSourceField = s;}
	public boolean hasTargetMessage() {return this.getTargetMessage() != null && !this.getTargetMessage().equals("");}
	public String getTargetMessage() {return msTargetMessage;}
	public void setTargetMessage(String s) {msTargetMessage = s;}
	public boolean hasTargetPart() {return this.getTargetPart() != null && !this.getTargetPart().equals("");}
	public String getTargetPart() {return msTargetPart;}
	public void setTargetPart(String s) {msTargetPart = s;}
	public boolean hasTargetField() {return this.getTargetField() != null && !this.getTargetField().equals("");}
	public String getTargetField() {return msTargetField;}
	public void setTargetField(String s) {msTargetField = s;}
	public String getConverter() {return msConverter;}
	
	// XPath expression methods

	// Returns an XPath expression string derived from the supplied strings.
	protected static String getXPathExpression(String sMessage, String sPart, String sField)
	{
		// Nothing is written unless the message is non-empty, so part and field alone give "".
		// When the part is empty but the field is not, an extra '/' is written: message "Order"
		// and field "id" give "$Order//id". The parsers then find the second slash at index 0 of
		// "/id" and read back part "" and field "id".
		StringBuffer sb = new StringBuffer();
		if (sMessage != null && !sMessage.equals(""))
		{
			sb.append('$');
			sb.append(sMessage);
			if (sPart != null && !sPart.equals(""))
			{
				sb.append('/');
				sb.append(sPart);
			}
			if (sField != null && !sField.equals(""))
			{
				if (sPart == null || sPart.equals(""))
					sb.append('/');
				sb.append('/');
				sb.append(sField);
			}
		}
		return sb.toString();
	}
	
	public String getSourceXPathExpression()
	{
		// Example: source message "In", part "p" and field "" give "$In/p".
		return GNVDefnMap.getXPathExpression(
			this.getSourceMessage(),
			this.getSourcePart(),
			this.getSourceField()
		);
	}
	
	public String getTargetXPathExpression()
	{
		return GNVDefnMap.getXPathExpression(
			this.getTargetMessage(),
			this.getTargetPart(),
			this.getTargetField()
		);
	}
	
	/**
	 * Uses the same parsing as GNVDefnLocator.setXPathExpression. It drops the first character,
	 * takes the text before the first slash as the message, and splits the rest at its first slash
	 * into part and field. A part starting with a quote is kept whole.
	 */
	public void setSourceXPathExpression(String sExpression)
	{
		// Set the source message, part, and field properties using the supplied
		// XPath expression.
		
		int iFirstSlash, iSecondSlash;
		String sParsed;
		
		iFirstSlash = sExpression.indexOf('/');
		if (iFirstSlash > 0)
		{
			this.setSourceMessage(sExpression.substring(1, iFirstSlash));
			sParsed = sExpression.substring(iFirstSlash + 1);
			iSecondSlash = sParsed.indexOf('/');
                        // If the first character in the part is a quote, make sure we take the whole
                        // part.
                        if (!sParsed.equals("") && (sParsed.charAt(0) == '"' || sParsed.charAt(0) == '\''))
                           iSecondSlash = -1;
			if (iSecondSlash >= 0)
			{
				this.setSourcePart(sParsed.substring(0, iSecondSlash));
				this.setSourceField(sParsed.substring(iSecondSlash + 1));
			}
			else
			{
				this.setSourcePart(sParsed);
				this.setSourceField("");					
			}
		}
		else
		{
			this.setSourceMessage(sExpression.substring(1));
			this.setSourcePart("");
			this.setSourceField("");
		}
	}

	/**
	 * Parses like setSourceXPathExpression but has no quote check, so "$M/'a/b'" splits into part
	 * "'a" and field "b'". An empty argument throws at substring(1).
	 */
	public void setTargetXPathExpression(String sExpression)
	{
		// Set the target message, part, and field properties using the supplied
		// XPath expression.
		
		int iFirstSlash, iSecondSlash;
		String sParsed;
		
		iFirstSlash = sExpression.indexOf('/');
		if (iFirstSlash > 0)
		{
			this.setTargetMessage(sExpression.substring(1, iFirstSlash));
			sParsed = sExpression.substring(iFirstSlash + 1);
			iSecondSlash = sParsed.indexOf('/');
			if (iSecondSlash >= 0)
			{
				this.setTargetPart(sParsed.substring(0, iSecondSlash));
				this.setTargetField(sParsed.substring(iSecondSlash + 1));
			}
			else
			{
				this.setTargetPart(sParsed);
				this.setTargetField("");					
			}
		}
		else
		{
			this.setTargetMessage(sExpression.substring(1));
			this.setTargetPart("");
			this.setTargetField("");
		}
	}
	
	public Enumeration getExpressionPropertyNames()
	{
		// Returns an Enumeration of pseudo-property names.  These are properties of
		// the object which should be gotten using their XPath expression methods
		// rather than getting directly the properties they represent.
		
		Vector v = new Vector(2);
		// Target comes before source in the returned enumeration.
		v.add("TargetXPathExpression");
		v.add("SourceXPathExpression");
		return v.elements();
	}
}
