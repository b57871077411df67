/*
 * Wraps a new instance of the given class as a Rhino Java object. If creating it with the
 * no-argument constructor fails, a message is printed and the wrapped object stays the null passed
 * to the superclass.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

public class GNVRhinoApplet extends NativeJavaObject
{

    public GNVRhinoApplet( Scriptable scope, Class clazz )
    {
        super( scope, null, clazz );
        try
        {
            javaObject = clazz.newInstance();
        }
        catch(Exception e)
        {
            System.out.println( "Error instantiating " + clazz.getName() );
        }
    }

    public GNVRhinoApplet()
    {
    }
}
