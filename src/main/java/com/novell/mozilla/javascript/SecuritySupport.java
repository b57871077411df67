/*
 * Declares delegated security operations: defining classes within a security domain, looking up
 * the class context and a class's domain, and deciding which class names scripts can see.
 */
package com.novell.mozilla.javascript;

/**
 * Abstraction for security operations.
 */
public interface SecuritySupport
{
    Class defineClass(String name, byte[] data, Object securityDomain);

    Class[] getClassContext();

    Object getSecurityDomain(Class cl);

    boolean visibleToScripts(String fullClassName);
}
