package com.syrorio.b2b.xs.servlet.sssw;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.servlet.GXSServiceRunner;
import com.syrorio.srv.busobj.AgoHttpRequestEvent;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Implement the processRequest method by extracting the content from a file in an incoming HTTP request.
 * The file is stored in a Parameter named xmlfile.
 */
public abstract class GXSS3ServiceSentFile extends GXSServiceRunner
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
			// The encoding named in the XML declaration is used to decode the bytes; when none is
			// found, the platform default charset is used.
			String result = EncodingHelper.getXMLEncoding(content);
			if (result.length()>0)
			{
				stringContent = new String(content,EncodingHelper.getStreamEncodingValue(result));
			}
			else
			{
				stringContent = new String(content);
			}
		}
		catch(Exception e)
		{
			GNVBaseMessage msg = new GXSMessage("xs003701", new Object[]{e});
			throw new ServletException(msg.getText());
		}
		return stringContent;
	}
	//-------------------------------------------------------------------------

}
