package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Exception class used by all JCA components and actions
 */
public class GNVAdapterException extends GNVException 
{
    public GNVAdapterException(String strMsgCode, Object[] params)
    {
        super(strMsgCode, params);
    }    
    public GNVAdapterException(String strMsgCode)
    {
        super(strMsgCode);
    }    
    /**
     * The cause is kept so the original failure stays visible in the chained exception.
     */
    public GNVAdapterException(String strMsgCode, Throwable cause)
    {
        super(strMsgCode, cause);
    }    
    public GNVAdapterException(String strMsgCode, Object[] params, Throwable cause)
    {
        super(strMsgCode, params, cause);
    }
    
    /* Must override this method in order to return the proper bundle */
    public GNVResourceBundle getBundle() 
    {
        // Messages for this exception's codes live in the JCA runtime bundle, not the base one.
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jca.rt.RTMessages");
    }    
}
