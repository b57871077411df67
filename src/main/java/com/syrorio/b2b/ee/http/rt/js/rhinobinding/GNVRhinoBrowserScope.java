/*
 * Acts as the top-level Rhino scope and routes name lookups and assignments through the scope's
 * "window" property when it holds a GNVRhinoWindow.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoScope;

public class GNVRhinoBrowserScope extends GNVRhinoScope
{
    public GNVRhinoBrowserScope( GNVXObjectFactory factory )
    {
        super(factory);
    }

    //Methods get, has and put look in the window object
    //first, so its members can be used without the
    //"window." prefix.

    public Object get(String name, Scriptable scriptable)
    {
        //Math is always resolved in the scope itself
        if ( name.equalsIgnoreCase("Math") )
            return super.get(name,scriptable);

        // Reads the window through the superclass so the lookup does not recurse into this method.
        Object wo = super.get("window",scriptable);
        if ( !(wo==Scriptable.NOT_FOUND || wo==null) && wo instanceof GNVRhinoWindow )
        {
            GNVRhinoWindow window = (GNVRhinoWindow)wo;
            // When the window reports stop-looking, lookup skips it and goes straight to the
            // scope.
            if ( !window.getStopLooking() )
            {
                Object o = window.get(name, scriptable);
                // A window property holding null is treated like a missing one, so the scope's
                // value is returned instead.
                if ( !(o==null || o==NOT_FOUND) )
                    return o;
            }
        }

        return super.get(name,scriptable);
    }

    public boolean has(String name, Scriptable scriptable)
    {
        Object wo = super.get("window",scriptable);
        // The name counts as present if either the window or the scope has it.
        if ( !(wo==Scriptable.NOT_FOUND || wo==null) && wo instanceof GNVRhinoWindow )
        {
            if ( ((GNVRhinoWindow)wo).has(name,scriptable) )
                return true;
        }
        return super.has(name,scriptable);
    }

    public void put(String name, Scriptable scriptable, Object value)
    {
        Object wo = super.get("window",scriptable);
        if ( !(wo==Scriptable.NOT_FOUND || wo==null) && wo instanceof GNVRhinoWindow )
        {
            GNVRhinoWindow window = (GNVRhinoWindow)wo;
            // Writes go to the window only for names it already has. A new global name, such as an
            // assignment to an undeclared x, is stored in the scope instead.
            if ( window.has(name,scriptable) )
            {
              window.put(name, scriptable, value);
              return;
            }
        }
        super.put(name,scriptable,value);
    }



}
