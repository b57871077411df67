package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.rt.util.StreamHelper;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.BufferedReader;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This is to be used for a HTTP request <code>POST CONTENT</code>.
 */
abstract public class GXSEJBServiceFromContent extends GXSEJBServiceRunner {
public String processRequest(HttpServletRequest request) throws ServletException {
	StringWriter sb = new StringWriter();
	try
	{
		// The content is read character by character, so line terminators are kept as sent.
		BufferedReader rd = new BufferedReader(request.getReader());;
	
		StreamHelper.copyOut(rd, sb);
	}
	catch (Exception ex)
	{
		throw new ServletException( new GXSMessage( "xs003501", new Object[]{ex}).getText() );
	}

	return sb.toString();
}
}
