/*
 * Exception type for the SAP Service runtime. Each constructor passes the message ID, optional
 * replacement tokens and optional cause straight to GNVException.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVSAPServiceException extends GNVException 
{
    public GNVSAPServiceException (String sBaseMsgString, Object [] replacementTokens ) 
    {
        super (sBaseMsgString, replacementTokens);
    }
    public GNVSAPServiceException (String sBaseMsgString ) 
    {
        super (sBaseMsgString);
    }
    public GNVSAPServiceException (String sBaseMsgString, Throwable ex ) 
    {
        super (sBaseMsgString, ex);
    }
    public GNVSAPServiceException (String sBaseMsgString, Object [] replacementTokens, Throwable ex ) 
    {
        super (sBaseMsgString, replacementTokens, ex);
    }

	/**
	 * Names the SAP Service RTMessages bundle, where the message IDs given to this exception's
	 * constructors are to be found.
	 */
	public GNVResourceBundle getBundle()
	{
		GNVResourceBundle	bundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.rt.service.RTMessages");
		return(bundle);
	}
}
