/*
 * Defines the SAP plug-in's exception, which carries a message key with optional arguments and a
 * cause, and resolves its text against the plug-in's own RTMessages bundle rather than the base
 * bundle.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Custom exception for SAP component
 *
 */
public class GNVSAPException extends GNVException
{
    public GNVSAPException(String messageKey, Object[] arguments)
	{
        super(messageKey, arguments);
    }

    public GNVSAPException(String messageKey)
	{
        super(messageKey);
    }

    public GNVSAPException(String messageKey, Throwable cause)
	{
        super(messageKey, cause);
    }
    
    public GNVSAPException(String messageKey, Object[] arguments, Throwable cause)
	{
        super(messageKey, arguments, cause);
    }
    
    /**
     * Overrides the bundle lookup so each message key is read from the SAP runtime messages.
     */
    public GNVResourceBundle getBundle()
	{
    	return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sap.rt.RTMessages");
    }
}
