package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;

import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is to be used for a HTTP request <code>GET</code> or <code>POST</code>.
 */
abstract public class GXSEJBServiceFromParams extends GXSEJBServiceRunner {
public GXSEJBServiceFromParams() {}
public String processRequest(HttpServletRequest request) throws ServletException {
	Enumeration paramNames = null;
	Node root = null;
	Document doc = null;

	paramNames = request.getParameterNames();

	try
	{
		doc = GNVXMLFactory.createDocument();
	}
	catch ( Exception e )
	{
		throw new ServletException( new GXSMessage( "xs003601", new Object[]{e} ).getText() );
	}

	// Get a root node for the DOM document
	String rootName = getRootName();
	if (rootName == null || rootName.length() == 0)
	{
		rootName = "ROOT";
	}
	root = doc.createElement(rootName);
	
	// Process the variables
	while(paramNames.hasMoreElements())
	{
		String name = (String)paramNames.nextElement();
		String[] vals = request.getParameterValues(name);
		// Make sure there are no hex 00 chars
		if (name.indexOf((char)0) != -1)
			name = GNVStringUtil.replaceText(new StringBuffer(name), "\u0000", "").toString();
			
		for (int i = 0; i < vals.length; i++)
		{
			Node ele = doc.createElement(name);
			
			// Make sure there are no hex 00 chars
			if (vals[i].indexOf((char)0) != -1)
			vals[i] = GNVStringUtil.replaceText(new StringBuffer(vals[i]), "\u0000", "").toString();
			
			Node textNode = doc.createTextNode(vals[i]);
			ele.appendChild(textNode);
			root.appendChild(ele);
		}
	}

	// Do the transformation
	doc.appendChild(root);
	try
	{
		String responseXML = GXSServiceFactory.convertDOMToString(doc);
		return responseXML;
	}
	catch (GXSException ex)
	{
		GXSMessage msg = new GXSMessage( "xs003602", new Object[]{ex} );
		throw new ServletException( "" + ex.getAllMessages() );
	}
}

abstract public String getRootName();
}
