package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Checked exception for this package. getBundle names the RTMessages bundle, so message keys such
 * as rtJDBC000501 passed to the constructors belong to that bundle.
 */
public class GNVJDBCException extends GNVException {


    /**
     * Constructor
     * @param msgKey
     * @param args
     */
    public GNVJDBCException(String msgKey, Object[] args) {
        super(msgKey,args);
    }

    /**
     * Constructor
     * @param msgKey
     */
    public GNVJDBCException (String msgKey) {
        super(msgKey);
    }

    /**
     * Constructor
     * @param msgKey
     * @param cause
     */
    public GNVJDBCException (String msgKey, Throwable cause) {
        super(msgKey, cause);
    }

    /**
     * Constructor
     * @param msgKey
     * @param args
     * @param cause
     */
    public GNVJDBCException(String msgKey, Object[] args, Throwable cause) {
		super(msgKey, args, cause);
	}

    /**
     * Get the message bundle containing the message strings
     */
    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jdbc.rt.RTMessages");
    }

}
