/*
 * Exposes fixed screen dimensions to Rhino scripts as strings held in package-visible instance
 * fields. Reads go through get, which finds the id in a static name table, first exactly and then
 * lowercased, and calls execMethod, whose switch returns the matching getter's value. Names
 * missing from the table fall back to IdScriptable's lookup. getIdName and mapNameToId describe
 * the same ids to that machinery.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSScreen;

import java.util.Hashtable;

public class GNVRhinoScreen extends IdScriptable implements IGNVJSScreen
{
	/**
	 * Values are strings, so scripts see "1600" rather than a number; screen.width * 2 still gives
	 * 3200 through JavaScript coercion, but screen.width + 1 gives "16001".
	 */
	String availHeight =  "1168";
	

	String availWidth =   "1600" ;

	String colorDepth =  "32" ;

	String height =     "1200" ;

	String width =     "1600" ;
	String pixelDepth = "32";
	String availLeft = "0";
	String availTop = "0";

	
	/**
	 * Ids run from 1 to 8 without gaps; the maximum is the last one and is passed to setMaxId in
	 * the constructor.
	 */
	private static final int Id_availHeight       = 1,
                             Id_availWidth        = 2,
                             Id_colorDepth        = 3,
                             Id_height        	  = 4,
                             Id_width        	  = 5,
                             Id_pixelDepth        	  = 6,
                             Id_availLeft        = 7,
                             Id_availTop        = 8,
                             MAX_SCREEN_PROTOTYPE_ID = Id_availTop;

	/**
	 * Maps all eight property names to ids and is filled once in the static block below.
	 */
	private static Hashtable sAttributesGetterMapping = null;

    static {
        if (sAttributesGetterMapping == null) {
            sAttributesGetterMapping = new Hashtable();
            sAttributesGetterMapping.put("availHeight", new Integer(Id_availHeight));
            sAttributesGetterMapping.put("availWidth", new Integer(Id_availWidth));
            sAttributesGetterMapping.put("colorDepth", new Integer(Id_colorDepth));
            sAttributesGetterMapping.put("height", new Integer(Id_height));
            sAttributesGetterMapping.put("width", new Integer(Id_width));
            sAttributesGetterMapping.put("pixelDepth", new Integer(Id_pixelDepth));
            sAttributesGetterMapping.put("availLeft", new Integer(Id_availLeft));
            sAttributesGetterMapping.put("availTop", new Integer(Id_availTop));
        }

    }

	public GNVRhinoScreen()
	{
        super();
        setMaxId(MAX_SCREEN_PROTOTYPE_ID);
	}
/**
 * return String
 */
public String getAvailHeight() 
{
	return availHeight;
}
/**
 * return String
 */
public String getAvailLeft() 
{
	return availLeft;
}
/**
 * return String
 */
public String getAvailTop() 
{
	return availTop;
}
/**
 * return String
 */
public String getAvailWidth() 
{
	return availWidth;
}
/**
 * return String
 */
public String getColorDepth() 
{
	return colorDepth;
}
/**
 * return String
 */
public String getHeight() 
{
	return height;
}

/**
 * return String
 */
public String getPixelDepth() 
{
	return pixelDepth;
}
/**
 * return String
 */
public String getWidth() 
{
	return width;
}
    /**
     * A Boolean hint always yields TRUE, so the object converts to true when a boolean is asked
     * for; other hints use IdScriptable's conversion.
     */
    public Object getDefaultValue(Class typeHint)
    {
		if (typeHint == ScriptRuntime.BooleanClass)
			return Boolean.TRUE;
		
		return super.getDefaultValue(typeHint);
	}	
    public String getClassName() { return "Screen"; }

    /**
     * The lowercase retry helps only the all-lowercase keys; for example, "WIDTH" becomes "width"
     * and yields id 5, while "AVAILWIDTH" becomes "availwidth", misses, and goes to super.get. An
     * exception from execMethod is printed and the read falls through as well.
     */
    public Object get(String name, Scriptable start) {
    	
    	Integer iIndex = (Integer) sAttributesGetterMapping.get(name);
		if (iIndex == null)
			iIndex = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
		if (iIndex != null)
		{
		    try
		    {
		    	return execMethod(iIndex.intValue(),null,null,start,this,null);
		    }
		    catch(Exception ex) {ex.printStackTrace();}
		}    	
            
        return super.get(name, start);
    }
	
	
	/**
	 * Ignores the function, context and arguments, which get passes as null; an unknown id returns
	 * an empty string.
	 */
	public Object execMethod
		(
		int methodId, 
		IdFunction f,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args
		) throws JavaScriptException
	{
    	switch (methodId) 
    	{
			case Id_availHeight : return getAvailHeight();
			case Id_availWidth : return getAvailWidth();
			case Id_colorDepth : return getColorDepth();
			case Id_height : return getHeight();
			case Id_width : return getWidth();
			case Id_pixelDepth : return getPixelDepth();
			case Id_availLeft: return getAvailLeft();
			case Id_availTop : return getAvailTop();
		}	 
		
		return "";		
		
	}	
	
    /**
     * Reverse of the id constants; 0 or any unknown id gives an empty string.
     */
    protected String getIdName(int id) 
    {	
    	switch (id) 
    	{
			case Id_availHeight : return "availHeight";
			case Id_availWidth : return "availWidth";
			case Id_colorDepth : return "colorDepth";
			case Id_height : return "height";
			case Id_width : return "width";
			case Id_pixelDepth : return "pixelDepth";
			case Id_availLeft: return "availLeft";
			case Id_availTop : return "availTop";
		}	 
		
		return "";
    }
    
    /**
     * Case-insensitive match against seven names. "width" is not among them, so it maps to 0 here
     * and is reached only through get's table.
     */
    protected int mapNameToId(String s) 
    {
        
        if ("availHeight".equalsIgnoreCase(s)) 
            return Id_availHeight;
            
        if ("availWidth".equalsIgnoreCase(s)) 
            return Id_availWidth;

        if ("colorDepth".equalsIgnoreCase(s)) 
            return Id_colorDepth;

        if ("height".equalsIgnoreCase(s)) 
            return Id_height;

        if ("pixelDepth".equalsIgnoreCase(s)) 
            return Id_pixelDepth;

        if ("availLeft".equalsIgnoreCase(s)) 
            return Id_availLeft;

        if ("availTop".equalsIgnoreCase(s)) 
            return Id_availTop;

        return 0;
    }
    
    
	
}
