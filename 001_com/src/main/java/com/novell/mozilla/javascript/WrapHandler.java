/*
 * Declares one callback that wraps an object for a scope, given its static type.
 */
package com.novell.mozilla.javascript;

public interface WrapHandler
{
    public Object wrap(Scriptable scope, Object obj, Class staticType);
}
