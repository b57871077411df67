/*
 * Checked error type for the EDI run-time: each constructor passes an error code, optional message
 * parameters and an optional cause straight to GNVException, and getBundle names the bundle that
 * holds the message texts.
 */
package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * This exception class represents the all errors that happen in GNVEDI Acceleration Pack.
 */
public class GNVEDIException extends GNVException
{
    public GNVEDIException(String errorCode, Object[] parms)
    {
        super(errorCode, parms);
    }

	public GNVEDIException(String errorCode){
		super(errorCode);
	}

	public GNVEDIException(String errorCode, Throwable cause){
		super(errorCode, cause);
	}

	public GNVEDIException(String errorCode, Object[] parms, Throwable cause){
		super(errorCode, parms, cause);
	}

    /**
     * Error codes such as rtEDI000601 are looked up in the RTMessages bundle returned here.
     */
    public GNVResourceBundle getBundle() 
    {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.edi.rt.RTMessages");
    }    
}
