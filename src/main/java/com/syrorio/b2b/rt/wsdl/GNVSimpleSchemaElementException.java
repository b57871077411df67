package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;

/**
 * <p>
 * Purpose: Indicates that checking for whether a schema element is "simple"
 * encountered too complex an element to determine whether the element is simple
 * or complex.
 * </p>
 */

public class GNVSimpleSchemaElementException extends GNVException {

    /**
     * The key and arguments go straight to GNVException, so the message is resolved the same way
     * as in any other exception of that type.
     */
    public GNVSimpleSchemaElementException(String sKey, Object[] aArgs) {
        super(sKey, aArgs);
    }
}
