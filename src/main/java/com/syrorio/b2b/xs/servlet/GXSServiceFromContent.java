package com.syrorio.b2b.xs.servlet;

import com.syrorio.b2b.xs.GXSMessage;

import java.io.BufferedReader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * This is to be used for a HTTP request <code>POST CONTENT</code>.
 *
 */
abstract public class GXSServiceFromContent extends GXSServiceRunner {
public GXSServiceFromContent() {
	super();
}
public String processRequest(HttpServletRequest request) throws ServletException {
	StringBuffer sb = new StringBuffer();
	try
	{
		// readLine strips line terminators, so a newline is appended after each line to keep
		// the lines apart.
		BufferedReader rd = new BufferedReader(request.getReader());;
		String line = null;
	
		while ((line = rd.readLine()) != null)
		{
			sb.append(line).append('\n');
		}
	}
	catch (Exception ex)
	{
		throw new ServletException( new GXSMessage( "xs003501", new Object[]{ex}).getText() );
	}

	return sb.toString();
}
}
