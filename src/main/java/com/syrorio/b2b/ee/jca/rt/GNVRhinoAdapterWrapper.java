/*
 * Exposes an IGNVAdapterWrapper to Rhino scripts under the class name "AdapterWrapper". A property
 * lookup first goes to the base wrapper, and only when that finds nothing does it try the wrapper
 * methods through checkWrapperMethod.
 */
package com.syrorio.b2b.ee.jca.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

public class GNVRhinoAdapterWrapper extends GNVRhinoWrapper
{
    public GNVRhinoAdapterWrapper(Scriptable parentScope, IGNVAdapterWrapper wrapper)
    {
        super(parentScope, wrapper, wrapper.getClass());
    }

    public IGNVAdapterWrapper getAdapterWrapper()
    {
        return (IGNVAdapterWrapper)this.getObject();
    }

    public String getClassName() {
        return "AdapterWrapper";
    }

    public Object get(String name, Scriptable start) {
        Object obj = super.get(name, start);
        // Rhino signals a failed lookup with a UniqueTag such as NOT_FOUND, so any other result,
        // including null, is a real value and is returned at once.
        if (!(obj instanceof UniqueTag)) {
            return obj;
        }

        // A non-null result from the base class's method check satisfies the lookup; otherwise the
        // script sees the property as missing.
        Object r = checkWrapperMethod(name);
        if (r != null) {
            return r;
        }

        return Scriptable.NOT_FOUND;
    }

}
