/*
 * Extracts one uploaded file from a multipart HTTP request and returns its content as a string,
 * decoded in the encoding found inside the bytes. The form field name comes from the runner's
 * xcs_paramname property. The MultipartRequest is built through an overridable hook, so a subclass
 * changes only how the request is parsed.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class GXSInputFromHttpMultiPartRequest
	implements IGXSExInputConversion {
	
	IGXSServiceRunner mRunner = null;
	
	/**
	 * Constructor.
	 * 
	 * @param  runner
	 *                the service runner being used with the service.
	 */
	public GXSInputFromHttpMultiPartRequest(IGXSServiceRunner runner) {
	    mRunner = runner;
	}

	public String processRequest(HttpServletRequest request)
		throws GXSConversionException {
		return processMultipleRequests(request)[0];
    	}
	public String[] processMultipleRequests(HttpServletRequest request)
		throws GXSConversionException {
		MultipartRequest multi = null;
		String xmlcontent = null;
		String param = mRunner.getServiceProperty("xcs_paramname");
		// Falls back to the field name xmlfile when the property is unset.
		if (param==null) param = "xmlfile";
		try {
		    multi = createMPRequest(request);
		    byte[] srcBuffer = multi.getFileContent(param);
			// Derive encoding here
			String xmlenc = EncodingHelper.getXMLEncoding(srcBuffer);
			xmlcontent = new String(srcBuffer, xmlenc);
		} catch (Exception e) {
		    GXSMessage msg = new GXSMessage("xs001601", new Object []{param, e});
		    throw new GXSConversionException(msg);
		}
		if (null != xmlcontent) {
		    return new String [] {xmlcontent};
		} else {
		    GXSMessage msg = new GXSMessage("xs001602",
						    new Object [] {param});
		    throw new GXSConversionException(msg);
		}
	}

	protected MultipartRequest createMPRequest(HttpServletRequest request) throws IOException {
		return new MultipartRequest(request, true);
	}

}
