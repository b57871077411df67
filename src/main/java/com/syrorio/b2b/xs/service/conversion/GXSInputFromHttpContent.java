/*
 * Reads the whole raw HTTP request body into memory and decodes it into one string, using the
 * encoding that EncodingHelper reports for the buffered stream. A read failure becomes a
 * conversion error with key xs001501, and an unsupported encoding becomes one with key xs001401.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.xs.GXSMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

public class GXSInputFromHttpContent implements IGXSExInputConversion {
    public String processRequest(HttpServletRequest request)
	throws GXSConversionException{
	// Single-value form, which returns element 0 of the one-element array built below.
	return processMultipleRequests(request)[0];
    }

    public String[] processMultipleRequests(HttpServletRequest request)
	throws GXSConversionException {
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	String encoding = EncodingHelper.DefaultEncoding;
	String xmlenc;
	int bytesRead;
    try {
        BufferedInputStream bris =
                            new BufferedInputStream(request.getInputStream());
        xmlenc = EncodingHelper.getXMLEncoding(bris);
        byte [] buffer = new byte[4096];
        bytesRead = 0;
        // A read that returns 0 or -1 ends the loop.
        while ((bytesRead = bris.read(buffer)) > 0) {
            baos.write(buffer, 0, bytesRead);
        }
    } catch (Exception e) {
      GXSMessage msg = new GXSMessage("xs001501", new Object []{e});
      throw new GXSConversionException(msg);
    }
	String value="";
	try {
	    value = baos.toString(xmlenc);
	} catch (UnsupportedEncodingException e) {
      GXSMessage msg = new GXSMessage("xs001401", new Object []{e});
      throw new GXSConversionException(msg);
    }
	return new String[] {value};
    }
}
