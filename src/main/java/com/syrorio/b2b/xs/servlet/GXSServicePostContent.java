package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.rt.GNVStringUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This is to be used for a HTTP request <code>POST XMLFILE</code>.
 * At the request level, the parameter key should be named <code>xmlfile</code>.
 */
abstract public class GXSServicePostContent extends GXSServiceRunner {
public GXSServicePostContent() {
	super();
}
public String processRequest(HttpServletRequest request) throws ServletException {
	String[] xmlstr = request.getParameterValues("xmlfile");
	if (xmlstr == null)
		throw new ServletException("Missing request parameter: xmlfile");
	// Make sure there are no hex 00 chars
	if (xmlstr[0].indexOf((char)0) != -1)
		xmlstr[0] = GNVStringUtil.replaceText(new StringBuffer(xmlstr[0]), "\u0000", "").toString();
	return xmlstr[0];
}
}
