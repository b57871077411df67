/*
 * Turns every HTTP request parameter into an XML document and serializes it as one string. The
 * root element is named from the runner's rootname property. Each value of each parameter becomes
 * a child element named after the parameter, with the value as its text. NUL characters are
 * stripped from names and values before use, since XML cannot hold them.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GXSInputFromHttpParams implements IGXSExInputConversion {

	IGXSServiceRunner mRunner = null;
	
	/**
	 * Constructor.
	 * 
	 * @param  runner
	 *                the service runner being used with the service.
	 */
	public GXSInputFromHttpParams(IGXSServiceRunner runner) {
	    mRunner = runner;
	}

	public String processRequest(HttpServletRequest request)
		throws GXSConversionException {
		return processMultipleRequests(request)[0];	
	}
	public String[] processMultipleRequests(HttpServletRequest request)
		throws GXSConversionException {
		String theDocString=null;
		Document theDoc=null;
		Enumeration en = request.getParameterNames();
		String[] params;
		Node headerNode = null;
		try {
		    theDoc = GNVXMLFactory.createDocument();
		} catch (Exception e) {
		    GNVBaseMessage msg = new GXSMessage("xs001401", new Object []{e});
		    throw new GXSConversionException(msg.getText());
		}
		String pName=null;
		String defaultns=null;
		String s = mRunner.getServiceProperty("rootname");
		if (s!=null && s.length()!=0) {
		    // A prefix up to the last colon becomes the default namespace; for example, rootname
		    // urn:x:Order gives defaultns urn:x and a root element named Order.
		    int pos = s.lastIndexOf(":");
		    if (pos!=-1) {
			defaultns = s.substring(0, pos);
			s = s.substring(pos+1);		
		    }
		} else {
		    // An unset or empty rootname gives a root element named ROOT with no namespace.
		    s = "ROOT";
		}
		headerNode = theDoc.createElement(s);
		if (defaultns!=null) 
		    ((Element)headerNode).setAttribute("xmlns", defaultns);
		while (en.hasMoreElements()) {
						
		    pName = (String)en.nextElement();
		    params =  request.getParameterValues(pName);
						
		    if (pName.indexOf(0)!=-1) {
			pName = 
			    GNVStringUtil.replaceText(new StringBuffer(pName),
						      "\0", "").toString();
		    }	
					
		    // A parameter sent several times yields one sibling element per value, in the order
		    // the container returns them.
		    for (int k=0;k<params.length;k++) {
			Node rw = theDoc.createElement(pName);
			if (params[k].indexOf(0)!=-1) {
			    params[k] = 
				GNVStringUtil.replaceText
				    (new StringBuffer(params[k]),
				     "\0", "").toString();
			}

			rw.appendChild(theDoc.createTextNode(params[k]));
			headerNode.appendChild(rw);
		    }
		}
		// The root is attached only after all its children are built, and it is the document's
		// single top-level element.
		theDoc.appendChild(headerNode);
		try {
		    theDocString = GXSServiceFactory.convertDOMToString(theDoc);
		} catch (GXSException p) {
		    GXSMessage msg = new GXSMessage("xs001402", new Object []{p});
		    throw new GXSConversionException(msg);
		}
		return new String[] {theDocString};
	}
}
