/*
 * Checked exception type, built with or without a message.
 */
package com.syrorio.b2b.rt.xmlparser.print;

public class TreeTraversalException extends Exception {

    public TreeTraversalException() {
    }
    
    public TreeTraversalException(String msg) {
        super(msg);
    }    
}
