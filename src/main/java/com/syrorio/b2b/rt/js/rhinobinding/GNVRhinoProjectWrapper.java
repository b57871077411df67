/*
 * Extends a Rhino object so that property names it lacks are looked up as factories through
 * findFactory, each found factory being wrapped in a GNVRhinoScope. Wrappers are cached per name
 * in mCacheValue, so has and get hand back the same scope object on repeated lookups.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Hashtable;

public class GNVRhinoProjectWrapper extends NativeObject
{
    GNVXObjectFactory mFactory;
    Scriptable mScope;
	private Hashtable mCacheValue = new Hashtable();

    public GNVRhinoProjectWrapper(Scriptable scope, GNVXObjectFactory obj)
    {
        mFactory = obj;
        mScope = scope;
    }

    public boolean has(String id, Scriptable start)
    {
        boolean val = super.has(id, start);

        if (val)
        {
			return val;
		}
		else
		{
			// A name cached by an earlier has or get counts as present without asking the factory
			// again.
			if(mCacheValue.get(id) != null)
			{
				return true;
			}
			else
			{
		        GNVXObjectFactory factory = mFactory.findFactory(id);

		        if (factory != null)
		        {
					// The scope built while answering has is cached, so a following get returns
					// this same instance.
					GNVRhinoScope gnvScope = new GNVRhinoScope(factory);
					mCacheValue.put(id, gnvScope);
		        	return true;
		        }
			}
		}

       	return false;
    }


    public Object get(String id, Scriptable scope)
    {
        Object val = super.get(id, scope);

        if (val instanceof UniqueTag)
        {
        	// Own properties win; a name is resolved through the factory only when Rhino reports
        	// it missing, and a name no factory knows stays missing.
        	GNVRhinoScope gnvScope = (GNVRhinoScope)mCacheValue.get(id);

        	if(gnvScope == null)
        	{
		        GNVXObjectFactory factory = mFactory.findFactory(id);

		        if (factory != null)
		        {
		        	gnvScope = new GNVRhinoScope(factory);
		            mCacheValue.put(id, gnvScope);
		            return gnvScope;
		        }
        	}
        	else
        	{
				return gnvScope;
			}
		}

        return val;
    }
}
