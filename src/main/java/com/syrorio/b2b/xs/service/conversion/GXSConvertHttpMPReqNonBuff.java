/*
 * Reuses the multipart input conversion unchanged and only overrides the hook that builds the
 * MultipartRequest, passing false as its second argument where the parent passes true.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

public class GXSConvertHttpMPReqNonBuff
	extends GXSInputFromHttpMultiPartRequest {
	/**
	 * Constructor.
	 * 
	 * @param  runner
	 *                the service runner being used with the service.
	 */
	public GXSConvertHttpMPReqNonBuff(IGXSServiceRunner runner) {
	  super(runner);
	}

	protected MultipartRequest createMPRequest(HttpServletRequest request) throws IOException {
		return new MultipartRequest(request, false);
	}

}
