package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESLoader;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.IGNVJSAttribute;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is a wrapper for Attributes.
 */
public class GNVESAttribute extends GNVESNode implements IGNVJSAttribute
{
	private transient Exception lastError=null;

	// Wrapped DOM attribute
	private Attr mAttribute=null;

	
	/**
	 * Instantiates wrapper with the specified data
	 *
	 * @param evaluator ECMA evaluator
	 * @param jsAttribute JavaScript Attribute object
	 */
	public GNVESAttribute(Evaluator evaluator, Attr jsAttribute)
	throws EcmaScriptException
	{
		// The wrapper registers with the node base class, passing true as the third argument, and
		// keeps its own typed reference to the attribute.
		super( jsAttribute, evaluator, true);
		mAttribute = jsAttribute;
	}

	
	/**
	 * Get the name of the attribute
	 * 
	 * @return String name of the object class
	 */
	public String getESClassName(){
	
	    return "Attribute";
	}

	/**
	 * Get detailed string description of this object
	 * 
	 * @return String detailed description of this object
	 */
	public String toDetailString(){
    
		return "ES:[Object: builtin "
			+ this.getClass().getName()+":"+this.toString()+"]";
	}

	/**
	 * Return the last value thrown by an exception,
	 *
	 * @return ESValue last exception value thrown by an exception.
	 */
	public ESValue getLastError()
	throws EcmaScriptException
	{
		if (lastError == null)
		{
			return ESUndefined.theUndefined;
		}
		else
		{
			// lastError is never assigned in this class, so the undefined branch is the one
			// reached here.
			return ESLoader.normalizeValue(lastError,evaluator);
		}
	}

	/**
	 * Helper function to set the text on the node.
	 *
	 * @param string value to set the attribute to.
	 */
	public void setText( String string ){
	
		mAttribute.setNodeValue( string );
	}


	/**
	 * Convert object to string
	 * 
	 * @return String string value of this attribute
	 */
	public String toString()
	{
		return mAttribute.getNodeValue();
	}

	/**
	 * Retrieve the value of the attribute
	 * 
	 * @return Attribute java attribute object
	 */
	public Attr getAttribute()
	{
		return mAttribute;
	}

    
	/**
	 * Sets the value of the attribute
	 * 
	 * @param attr java attribute
	 */
	public void setAttribute(Attr attr)
	{
  	    mAttribute = attr;
	}	


	/**
	 * Sets a node's value; if the attribute's value contains nodes,
	 * it will only set the first node
	 *
	 * @param value value to set the value to
	 */
	public void setValue( Object value )
	{
		// Called with an empty null value, advanced mode and split points of -1. The split points
		// and the mode flag are not read by this class's setValueAdvanced.
		setValueAdvanced(value, "", true, -1, -1);
	}

	/**
	 * Advanced version of setValue; it sets a node's value; if the attribute's value
	 * contains nodes, it will only set the first node
	 *
	 * @param value value for the attribute.
	 * @param nullValue the value to use when the node list is empty
	 * @param advancedMode use the AdvancedMode
	 * @param startSplitPoint if > -1, then this is the AdvancedMode start
	 * @param endSplitPoint if > -1, then this is the AdvancedMode end
	 * 
	 * @see GNVESNode
	 */
    public void setValueAdvanced( Object value, String nullValue,
        boolean advancedMode, int startSplitPoint, int endSplitPoint ) 
	{
		// A null value leaves the attribute unchanged. It does not clear the attribute.
		if ( value == null ) return;

		if(value instanceof Node)
		{
            Node node = ((Node)value);
            // set the value of the attribute to the string value of the node
            setText( GNVXMLDocument.getNodeStringValue( node )); 
		}
		else if ( value instanceof NodeList )
		{
			// list of nodes
			NodeList nodeList = (NodeList)value;
			// Only the first node of a list is used, and the rest are ignored. An empty list
			// writes nullValue, which is the empty string when called from setValue.
			if(nodeList.getLength() >= 1)
			{
				Node firstNode = nodeList.item(0);
				// Elements and attributes are written as their full string value, while other
				// nodes such as text nodes use their raw node value, which may be null.
				if((firstNode instanceof Element) || (firstNode instanceof Attr))
				{
					// if this is an element, or an attribute, then set the value of the attribute to
					// the string value of that node
					setText(GNVXMLDocument.getNodeStringValue(firstNode)); 
				}
				else
				{
					// this should just be a basic node, so set the text
					// equal to the node value as is

					setText(firstNode.getNodeValue());
				}
			}
			else
			{
				// no value in the XPath
				setText(nullValue);
			}
		}
		// non complex object (i.e. primitive java type like String, int, etc...)
		else setText(value.toString());
	}


	// JavaScript
	/**
	 * Return JavaScript object which was used to construct
	 * this ES object
	 *
	 * @return mAttribute the JavaScript Attribute
	 */
	public Object getObject()
	{
		return this.getAttribute();
	}

	/**
	 * getProperty
	 * 
     * Get property value from extensions or delegate to super.
     * 
     * @param propertyName Name of property
     * @param hint Array hint
     * 
     * @return ESValue property value
	 */
	public ESValue getProperty(String propertyName, int hint)
	throws EcmaScriptException
	{
		ESValue value=null;
		try
		{
			// An extension lookup that throws is treated the same as one that finds nothing, so
			// either way the lookup falls back to the ordinary property resolution of the
			// superclass.
			value=checkExtensionProperty(propertyName, hint);
		}
		catch(EcmaScriptException e)
		{
			value=null;
		}
		
		if(value==null)
			return super.getProperty(propertyName, hint);
			
		return value;
	}

    /**
     * setCDataValue
     * 
     * Set the Attribute's CDATA value equal to a String
     * 
     * @param value value of the Attribute
     */
    public void setCDataValue( String value ) throws EcmaScriptException
    {
        // Attributes cannot hold CDATA sections, so the string is stored as plain attribute text.
        setValue( value );
    }

}
