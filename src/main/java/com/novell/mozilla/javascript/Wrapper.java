package com.novell.mozilla.javascript;

/**
 * Defines the method to recover the Java Object being wrapped.
 */

public interface Wrapper
{
    /**
     * Return the Java Object being wrapped.
     */
    public Object unwrap();
}
