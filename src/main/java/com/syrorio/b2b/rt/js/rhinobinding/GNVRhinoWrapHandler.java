package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapHandler;
import com.syrorio.b2b.rt.GNVException;

/**
 * Handles conversion between Java and Script Objects
 */
public class GNVRhinoWrapHandler implements WrapHandler {
	/**
	 * Installed as Rhino's wrap handler for converting Java values passed into scripts.
	 */
	public GNVRhinoWrapHandler() {
		super();
	}

	/**
	 * Wraps Java objects for use in scripts; returns null to fall back to the default wrapping
	 */
	public Object wrap(Scriptable scope, Object javaObject, Class staticType) {
		Object returnObject = null;
		
		try {
			// A GNVException carrying a fault is exposed to scripts as its fault object instead of
			// the exception.
			if (javaObject instanceof GNVException){
				GNVException ex = (GNVException)javaObject;
				if (ex.getFault() != null) {
					returnObject = ex.getFault();
					return new NativeJavaObject(scope, returnObject, returnObject.getClass());
				}
			}
			if (returnObject == null)
				returnObject = GNVRhinoWrapper.normalizeValue(javaObject, scope);
		} 
		catch( Exception ex ) {
		}
		// Returning null tells Rhino to apply its default wrapping, so an unchanged value or a
		// failed normalization falls back to it.
		if (returnObject == javaObject)
			returnObject = null;
		
		return returnObject;
	}

}
