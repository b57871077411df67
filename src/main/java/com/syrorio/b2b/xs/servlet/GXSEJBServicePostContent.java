package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.rt.GNVStringUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This is to be used for a HTTP request posting the parameter <code>xmlfile</code>.
 */
abstract public class GXSEJBServicePostContent extends GXSEJBServiceRunner {
public GXSEJBServicePostContent() {
	super();
}
public String processRequest(HttpServletRequest request) throws ServletException {
	String[] xmlstr = request.getParameterValues("xmlfile");
	// Make sure there are no hex 00 chars
	if (xmlstr[0].indexOf((char)0) != -1)
		xmlstr[0] = GNVStringUtil.replaceText(new StringBuffer(xmlstr[0]), "\u0000", "").toString();
	return xmlstr[0];
}
}
