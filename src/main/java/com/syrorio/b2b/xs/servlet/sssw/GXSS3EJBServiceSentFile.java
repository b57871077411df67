package com.syrorio.b2b.xs.servlet.sssw;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.servlet.GXSEJBServiceRunner;
import com.syrorio.srv.busobj.AgoHttpRequestEvent;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Implement the processRequest method by extracting the content from a file in an incoming HTTP request.
 * The file is stored in a Parameter named xmlfile.
 */
public abstract class GXSS3EJBServiceSentFile extends GXSEJBServiceRunner
{

	/**
	* Return the string content of the file
	*/
	public String processRequest(HttpServletRequest request)
		throws ServletException
	{
		String stringContent = null;
		// This cast assumes the container passes its own request event type; any other request
		// type fails here and is reported as an error.
		AgoHttpRequestEvent aghttp = (AgoHttpRequestEvent)request;
		try
		{
			byte[] content = aghttp.getFileContent("xmlfile");
			// The bytes are decoded with the encoding given by a byte order mark or the XML
			// declaration, and as UTF-8 when neither is present.
			stringContent = decode(content);
		}
		catch(Exception e)
		{
			GNVBaseMessage msg = new GXSMessage("xs003701", new Object[]{e});
			throw new ServletException(msg.getText());
		}
		return stringContent;
	}

	private static final Pattern XML_ENCODING =
		Pattern.compile("^<\\?xml[^>]*?\\sencoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._\\-]*)[\"']");

	private static String decode(byte[] content) throws UnsupportedEncodingException
	{
		int n = content.length;
		if (n >= 3 && (content[0] & 0xFF) == 0xEF && (content[1] & 0xFF) == 0xBB && (content[2] & 0xFF) == 0xBF)
			return new String(content, 3, n - 3, "UTF-8");
		if (n >= 2 && (((content[0] & 0xFF) == 0xFE && (content[1] & 0xFF) == 0xFF)
			|| ((content[0] & 0xFF) == 0xFF && (content[1] & 0xFF) == 0xFE)))
			return new String(content, "UTF-16");
		Matcher m = XML_ENCODING.matcher(new String(content, 0, Math.min(n, 256), "ISO-8859-1"));
		return new String(content, m.find() ? m.group(1) : "UTF-8");
	}
	//-------------------------------------------------------------------------

}
