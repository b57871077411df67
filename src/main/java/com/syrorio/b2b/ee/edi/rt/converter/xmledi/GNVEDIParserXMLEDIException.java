/*
 * Error type for the XML-to-EDI writer, extending GNVEDIParserException. Constructors that take a
 * Node put Tags.getNodePath of that node and ": " before the message; the tagged form with a node
 * first resolves the tag and arguments through rb.
 */
package com.syrorio.b2b.ee.edi.rt.converter.xmledi;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;

import org.w3c.dom.Node;

public class GNVEDIParserXMLEDIException extends GNVEDIParserException
{
	public GNVEDIParserXMLEDIException()
	{
		super();
	}

	public GNVEDIParserXMLEDIException(String pcString)
	{
		super(pcString);
	}

	public GNVEDIParserXMLEDIException(String pcString, Node loNode)
	{
		super(Tags.getNodePath(loNode) + ": " + pcString);
	}

    public GNVEDIParserXMLEDIException(String pcMessageTag, Object[] paoMessageArgs) {
		super(pcMessageTag, paoMessageArgs);
	}
	
    public GNVEDIParserXMLEDIException(String pcMessageTag, Object[] paoMessageArgs, Node loNode)
    {
		super(Tags.getNodePath(loNode) + ": " + rb.getResourceString(pcMessageTag, paoMessageArgs));
    }
}
