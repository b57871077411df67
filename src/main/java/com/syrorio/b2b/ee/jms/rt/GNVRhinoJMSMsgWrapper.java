/*
 * Exposes an IGNVMsgWrapper to Rhino scripts under the class name MsgWrapper. A property lookup
 * first asks the base wrapper. Only when that yields a UniqueTag does it try checkWrapperMethod,
 * and it returns Scriptable.NOT_FOUND if that also yields null.
 */
package com.syrorio.b2b.ee.jms.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

public class GNVRhinoJMSMsgWrapper extends GNVRhinoWrapper
{
    public GNVRhinoJMSMsgWrapper(Scriptable scope, IGNVMsgWrapper wrapper)
    {
        super(scope, wrapper, wrapper.getClass());
    }

    public IGNVMsgWrapper getJMSWrapper()
    {
        // The object handed to the base constructor.
        return (IGNVMsgWrapper) getObject();
    }

    public String getClassName()
    {
        return "MsgWrapper";
    }

    public Object get(String id, Scriptable start)
    {
        Object result = super.get(id, start);

        // Anything the base wrapper resolves is returned as is
        if (!(result instanceof UniqueTag))
        {
            return result;
        }

        // Now see if id is one of our supported functions
        result = checkWrapperMethod(id);

        if (result != null)
        {
            return result;
        }

        // NOT_FOUND tells Rhino the property is not defined on this object.
        result = Scriptable.NOT_FOUND;

        return result;
    }


}
