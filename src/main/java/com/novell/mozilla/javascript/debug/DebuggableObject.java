package com.novell.mozilla.javascript.debug;

public interface DebuggableObject
{
    /**
     * Return array of property ids for <tt>HIDDEN</tt> properties.
     */
    public Object[] getAllIds();
}
