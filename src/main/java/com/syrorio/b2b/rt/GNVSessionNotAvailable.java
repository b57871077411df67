/*
 * Exception for an unavailable session. Each constructor passes a message key, with optional
 * arguments and cause, to GNVException, and getBundle returns the com.syrorio.b2b.rt.RTMessages
 * bundle.
 */
package com.syrorio.b2b.rt;

/**
 * Thrown when a session is not available.
 */
public class GNVSessionNotAvailable extends GNVException {

    public GNVSessionNotAvailable(String docNumberStr, Object[] strVals) {
        super(docNumberStr, strVals);
    }

    public GNVSessionNotAvailable(String docNumberStr) {
        super(docNumberStr);
    }

    public GNVSessionNotAvailable(String docNumberStr, Throwable cause) {
        super(docNumberStr, cause);
    }

    public GNVSessionNotAvailable(String docNumberStr, Object[] strVals, Throwable cause) {
        super(docNumberStr, strVals, cause);
    }

    /**
     * Returns the runtime message bundle.
     */
    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.rt.RTMessages");
    }
}
