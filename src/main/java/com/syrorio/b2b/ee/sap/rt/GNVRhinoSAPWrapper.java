package com.syrorio.b2b.ee.sap.rt;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.UniqueTag;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoWrapper;

/**
 * Subclass of GNVRhinoWrapper that handles methods for the IGNVSAPWrapper 
 * wrapper  
 */
public class GNVRhinoSAPWrapper extends GNVRhinoWrapper 
{
	/**
	 * Constructs a new <CODE>GNVRhinoSAPWrapper</CODE>.
	 */
	public GNVRhinoSAPWrapper(Scriptable scope, IGNVSAPWrapper object) 
	{
		// The runtime class of the wrapped object is passed, so its own methods become visible to
		// scripts.
		super(scope, object, object.getClass());
	}

	/**
	 * Returns the IGNVSAPWrapper object being wrapped
	 * @return The IGNVSAPWrapper object being wrapped
	 */
	public IGNVSAPWrapper getSAPWrapper() 
	{
		return (IGNVSAPWrapper)super.getObject();
	}
	
	/**
	 * Returns a String representing the GemBuilder class of the 
	 * <CODE>getObject()</CODE> represented by a particular
	 * <CODE>GNVRhinoWrapper</CODE> subclass 
	 * @return The GemBuilder class name.
	 */
	public String getClassName() 
	{
		return "SAPWrapper";
	}

	/**
	 * Retrieve an object property
	 */
	public Object get(String name, Scriptable start) 
	{
		// A UniqueTag result means the base lookup found nothing; only then are the wrapper's own
		// methods tried before NOT_FOUND is returned.
		Object result = super.get(name, start);
		if (!(result instanceof UniqueTag)) 
			return result;
		else 
		{
			Object m = checkWrapperMethod(name);
			if (m != null) 
				return m;
			else 
				return NOT_FOUND;
		}
	}
}
