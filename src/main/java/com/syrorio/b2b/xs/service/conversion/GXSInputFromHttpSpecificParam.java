/*
 * Returns the values of one named request parameter with NUL characters removed. The name comes
 * from the runner's xcs_paramname property, or is xmlfile by default. processRequest hands back
 * only the first value.
 */
package com.syrorio.b2b.xs.service.conversion;

import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import javax.servlet.http.HttpServletRequest;

public class GXSInputFromHttpSpecificParam implements IGXSExInputConversion {
	
	IGXSServiceRunner mRunner = null;
	/**
	 * Constructor.
	 * 
	 * @param  runner
	 *                the service runner being used with the service.
	 */
	public GXSInputFromHttpSpecificParam(IGXSServiceRunner runner) {
	    mRunner = runner;
	}

	public String processRequest(HttpServletRequest request)
		throws GXSConversionException{
		String[] values = processMultipleRequests(request);
		// A null result means the parameter was absent or had no values.
		if (values == null)
		    throw new GXSConversionException("Request parameter not found");
		return values[0];	
	}
	public String[] processMultipleRequests(HttpServletRequest request)
		throws GXSConversionException{
		String param = mRunner.getServiceProperty("xcs_paramname");
		if (param==null) param = "xmlfile";
		String[] params=request.getParameterValues(param);
		String[] tmp=null;

		// Returns null, not an empty array, when the parameter is absent; processRequest then
		// raises a conversion error.
		if (params!=null && params.length > 0) {
		    tmp = new String[params.length];
		    for (int i = 0; i < params.length; i++) {
			String thisParam = params[i];
			// Strips NUL characters, so a value a\0b becomes ab; a null entry stays null in the
			// result.
			if (thisParam!=null && thisParam.indexOf(0) != -1)
			    tmp[i] = GNVStringUtil.replaceText(new StringBuffer(thisParam),
							       "\0", "").toString();
			else if (thisParam!=null)
			    tmp[i] = new String(thisParam);
		    }
		}
		return tmp;
	}

}
