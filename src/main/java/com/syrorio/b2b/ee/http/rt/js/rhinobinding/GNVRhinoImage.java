/*
 * Exposes a JavaScript Image object to Rhino whose only state is a source string, read and written
 * through the case-insensitive "src" property. init builds one instance, marks it as the prototype
 * and registers it with the constructor id 1. A script's "new Image(x)" then reaches execMethod
 * with that id, which unwraps a Java-wrapped argument, turns it into a string and returns a fresh
 * instance holding it. Any other property name falls through to IdScriptable's ordinary property
 * storage.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSImage;

/**
 * GNVRhinoImage is an implementation of the HTML Image DOM Element for JavaScript
 * execution against the Rhino JavaScript Engine
 */
public class GNVRhinoImage extends IdScriptable implements IGNVJSImage
{
	/**
	 * Null until a constructor receives a non-null source or setSrc is called; the no-argument
	 * script constructor stores "" instead.
	 */
	String msSource;
	private boolean prototypeFlag;

	// Methods
	private static final int Id_constructor = 1;
	private static final int ConstructorId_fromCharCode = -1;
    private static final int MAX_INSTANCE_ID = 1;


	public static void init(Context cx, Scriptable scope, boolean sealed)
    {
		GNVRhinoImage img = new GNVRhinoImage();
        img.prototypeFlag = true;
        img.addAsPrototype(Id_constructor, cx, scope, sealed);
    }

	public GNVRhinoImage()
    {
        // The id range is 1..1, so mapNameToId and getIdName only ever need to cover
        // "constructor".
        setMaxId(MAX_INSTANCE_ID);
    }

	public GNVRhinoImage(String source)
    {
		setMaxId(MAX_INSTANCE_ID);
        if (source != null) {
			msSource = source;
        }
    }

	public String getClassName()
    {
		return "Image";
	}


	/** 
     * getSrc
     * IGNVJSImage interface
     * 
     * @return  String
     */
	public String getSrc()
    {
		return msSource;
	}
	
	/** 
     * setSrc
     * IGNVJSImage interface
     * 
     * @param  source
     */
	public void setSrc(String source)
    {
		msSource = source;
	}
	
	/** 
     * get
     * 
     * @param  name
     * @param  start
     */
	@Override
	public Object get(String name, Scriptable start)
    {
		// call getter
		if ("src".equalsIgnoreCase(name)) {
			return getSrc();
		}
		return super.get(name, start);
	}

    /**
     * put
     *
     * @param  name
     * @param  start
     * @param  value
     */
	@Override
	public void put(String name, Scriptable start, Object value)
    {
		// Matching ignores case, so a script writing "SRC" or "Src" also reaches setSrc, and that
		// value is never kept as an ordinary property.
		if ("src".equalsIgnoreCase(name)) {
			// call setter
			setSrc(value.toString());
        } else {
			super.put(name, start, value);
        }
    }

	@Override
	protected String getIdName(int id)
    {
		switch (id) {
			case Id_constructor:
				return "constructor";

			default:
				return null;
		}
	}
	
	/**
     * Handles the "new Image(src)" constructor call.
     */
	@Override
	public Object execMethod(int id, IdFunction f,Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
		throws JavaScriptException
    {
		if (id == Id_constructor) {
            String s = "";
            // With no arguments the source becomes "" rather than null, so new Image() reads back
            // src as "".
            if (args.length > 0) {
				Object v = args[0];
                // A wrapped Java object is unwrapped first so that its own toString is used, not
                // the wrapper's.
                if (v instanceof Wrapper) {
					v = ((Wrapper)args[0]).unwrap();
                }
				s = v.toString();
            }
            return new GNVRhinoImage(s);
        }

		return super.execMethod(id, f, cx, scope, thisObj, args);
    }

	@Override
	protected int mapNameToId(String name)
    {
		if ("constructor".equals(name)) {
			return Id_constructor;
        }
		// 0 tells IdScriptable the name is not an id-backed member, so lookup continues with
		// ordinary properties.
		return 0;
	}
}
