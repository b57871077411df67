/*
 * Runtime COBOL error carrying a message key with optional values and a cause; getBundle points
 * key lookup at the RTMessages bundle in this package, where keys such as rtCobol000705 are
 * resolved.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

public class GNVCobolException extends GNVException {
    public GNVCobolException(String sKey, Object[] oValues) {
        super(sKey, oValues);
    }

    public GNVCobolException(String msg) {
        super(msg);
    }

    public GNVCobolException(String sKey, Throwable t) {
        super(sKey, t);
    }

    public GNVCobolException(String sKey, Object[] oValues, Throwable t) {
        super(sKey, oValues, t);
    }

    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.common.cobol.rt.RTMessages");
    }
}
