package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVBaseRuntimeException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Unchecked counterpart of GNVJDBCException, using the same RTMessages bundle. Its cause
 * constructors take Exception, not Throwable.
 */
public class GNVJDBCRuntimeException extends GNVBaseRuntimeException {


    /**
     * Constructor
     * @param msgKey
     * @param args
     */
    public GNVJDBCRuntimeException(String msgKey, Object[] args) {
        super(msgKey,args);
    }

    /**
     * Constructor
     * @param msgKey
     */
    public GNVJDBCRuntimeException (String msgKey) {
        super(msgKey);
    }

    /**
     * Constructor
     * @param msgKey
     * @param e
     */
    public GNVJDBCRuntimeException (String msgKey, Exception e) {
        super(msgKey, e);
    }

    /**
     * Constructor
     * @param msgKey
     * @param args
     * @param cause
     */
    public GNVJDBCRuntimeException(String msgKey, Object[] args, Exception cause) {
		super(msgKey, args, cause);
	}

    /**
     * Get the message bundle containing the message strings
     */
    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jdbc.rt.RTMessages");
    }

}
