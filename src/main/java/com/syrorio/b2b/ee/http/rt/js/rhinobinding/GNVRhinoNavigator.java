/*
 * Exposes a fixed, browser-like navigator object to Rhino scripts, where every property reports a
 * constant string, boolean or shared empty array. A property read goes through get, which looks
 * the name up in a static name-to-id table, first exactly and then lowercased, and passes the id
 * to execMethod, whose switch calls the matching getter. Names missing from the table fall back to
 * IdScriptable's own lookup. getIdName and mapNameToId describe the same id space to that
 * machinery, and javaEnabled is reachable only there. All values are static, so every instance
 * reports the same answers.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSNavigator;

import java.util.Hashtable;

public class GNVRhinoNavigator extends IdScriptable implements IGNVJSNavigator
{
	private static String					id						= "navigator";

	private static final String				appCodeName				= "Mozilla";
	private static final String				appName					= "Netscape";
	private static final String				appVersion				= "5.0 (Windows; en-US)";
	private static final boolean				cookieEnabled			= true;
	private static final String				language				= "en";
	private static final String				systemLanguage			= "en";
	private static final String				userAgent				= "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.0.2) Gecko/20030208 Netscape/7.02";
	private static final String				userLanguage			= "en";
	private static final String				platform				= "Win32";
	private static final String				vendor					= "Netscape";
	private static final String				vendorSub				= "7.02";
	private static final String				product					= "Gecko";
	private static final String				productSub				= "20030208";
	
	/**
	 * One empty array is created when the class loads and returned for every mimeTypes read on
	 * every navigator instance; plugins below works the same way.
	 */
	private static final GNVRhinoArray		mimeTypes			= new GNVRhinoArray(new Object[0]);
	private static final GNVRhinoArray		plugins				= new GNVRhinoArray(new Object[0]);

	/*
	 *  Property and method IDs
	 */

	private static final int 					Id_appCodeName			  = 1;
	private static final int 					Id_appName				  = 2;
	private static final int 					Id_appVersion			  = 3;
	private static final int 					Id_cookieEnabled		  = 4;
	private static final int 					Id_language				  = 5;
	private static final int 					Id_mimeTypes			  = 6;
	private static final int 					Id_platform				  = 7;
	private static final int 					Id_plugins				  = 8;
	private static final int 					Id_systemLanguage		  = 9;
	private static final int				  	Id_userAgent			  	= 10;
	private static final int  					Id_userLanguage			  = 11;
	private static final int  					Id_vendor				  = 12;
	private static final int  					Id_vendorSub			  = 13;
	private static final int  					Id_product			  		= 14;
	private static final int  					Id_productSub			  = 15;
	/**
	 * Highest id in use; ids run from 1 to 16 with no gaps, and the switches below rely on them.
	 */
	private static final int  					Id_javaEnabled			  = 16;


	/**
	 * Passed to setMaxId in the constructor so IdScriptable accepts ids 1 through 16; an added id
	 * above 16 must raise this too.
	 */
	private static final int 					MAX_NAVIGATOR_PROTOTYPE_ID = Id_javaEnabled;

	/**
	 * Maps camelCase property names to ids for get; javaEnabled has no entry, so get leaves it to
	 * super.get.
	 */
	private static Hashtable 					sAttributesGetterMapping = null;

    static {
		// Always true here, since the static block runs once when the class is initialised.
		if (sAttributesGetterMapping == null) {
			sAttributesGetterMapping = new Hashtable();
			sAttributesGetterMapping.put("appCodeName", new Integer( Id_appCodeName));
			sAttributesGetterMapping.put("appName", new Integer( Id_appName));
			sAttributesGetterMapping.put("appVersion", new Integer( Id_appVersion));
			sAttributesGetterMapping.put("cookieEnabled", new Integer( Id_cookieEnabled));
			sAttributesGetterMapping.put("language", new Integer( Id_language));
			sAttributesGetterMapping.put("mimeTypes", new Integer( Id_mimeTypes));
			sAttributesGetterMapping.put("platform", new Integer( Id_platform));
			sAttributesGetterMapping.put("plugins", new Integer( Id_plugins));
			sAttributesGetterMapping.put("systemLanguage", new Integer( Id_systemLanguage));
			sAttributesGetterMapping.put("userAgent", new Integer( Id_userAgent));
			sAttributesGetterMapping.put("userLanguage", new Integer( Id_userLanguage));
			sAttributesGetterMapping.put("vendor", new Integer( Id_vendor));
			sAttributesGetterMapping.put("vendorSub", new Integer( Id_vendorSub));
			sAttributesGetterMapping.put("product", new Integer( Id_product));
			sAttributesGetterMapping.put("productSub", new Integer( Id_productSub));
		}
    }

	public GNVRhinoNavigator() 
	{
		super();
		// Registers the id range before any lookup, so IdScriptable can resolve names through
		// mapNameToId.
		setMaxId(MAX_NAVIGATOR_PROTOTYPE_ID);
	}

/**
 * return String
 */
public String getPlatform()
{
	return platform;
}
/**
 * return String
 */
public String getAppName()
{
	return appName;
}
/**
 * return String
 */
public String getUserAgent()
{
	return userAgent;
}

	public String getAppCodeName()
	{
		return appCodeName;
	}
	
	public String getAppVersion()
	{
		return appVersion;
	}
	
	/**
	 * Always true; scripts reach it only through the Id_javaEnabled entry, not through get's
	 * table.
	 */
	public boolean javaEnabled()
	{
		return true;
	}
	
	public boolean getCookieEnabled()
	{
		return cookieEnabled  ;
	}
	
	public String getLanguage()
	{
		return language;
	}
	
	public String getSystemLanguage()
	{
		return systemLanguage;
	}
	
	public String getUserLanguage()
	{
		return userLanguage;
	}
	
	public String getVendor()
	{
		return vendor;
	}
	
	public String getVendorSub()
	{
		return vendorSub;
	}
	
	public String getProduct()
	{
		return product;
	}
	
	public String getProductSub()
	{
		return productSub;
	}
	
	public GNVRhinoArray getMimeTypes()
	{
		return mimeTypes;
	}
	
	public GNVRhinoArray getPlugins()
	{
		return plugins;
	}
    public String getClassName() 
    { 
    	return "Navigator"; 
    }

    /**
     * Example: "userAgent" is found directly as id 10 and returns the user-agent string.
     * "PLATFORM" lowercases to "platform", which is a key, so it resolves to id 7. "USERAGENT"
     * lowercases to "useragent", which is not a key, so it falls through to super.get. The
     * lowercase retry therefore helps only keys that are already all lowercase, such as language,
     * platform, plugins, vendor and product.
     */
    public Object get(String name, Scriptable start) 
    {
	    	Integer iIndex = (Integer) sAttributesGetterMapping.get(name);
		if (iIndex == null)
			iIndex = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
		if (iIndex != null)
		{
		    try
		    {
		    	// execMethod receives a null function, context and argument array; every id in the
		    	// table returns a getter value without reading them.
		    	return execMethod(iIndex.intValue(),null,null,start,this,null);
		    }
		    catch(Exception ex) {ex.printStackTrace();}
		}    
    	return super.get(name, start);
    }

	
	/**
	 * Dispatches an id to its getter and boxes the two boolean results as Boolean objects, because
	 * script-facing results are returned as objects.
	 */
	public Object execMethod
		(
		int id, 
		IdFunction f,
		Context cx, 
		Scriptable scope, 
		Scriptable thisObj, 
		Object[] args
		) throws JavaScriptException
	{
		 	 
		switch (id)
		{
								
			case Id_appCodeName: 
			{
				return getAppCodeName(); 
			}
			
			case Id_appName: 
			{
				return getAppName(); 
			}

			case Id_appVersion: 
			{
				return getAppVersion(); 
			}

			case Id_cookieEnabled: 
			{
				return new Boolean(getCookieEnabled());
			}

			case Id_language: 
			{
				return getLanguage(); 
			}

			case Id_mimeTypes: 
			{
				return getMimeTypes(); 
			}

			case Id_platform: 
			{
				return getPlatform(); 
			}

			case Id_plugins: 
			{
				return getPlugins(); 
			}

			case Id_systemLanguage: 
			{
				return getSystemLanguage(); 
			}

			case Id_userAgent: 
			{
				return getUserAgent(); 
			}
			
			case Id_userLanguage: 
			{
				return getUserLanguage(); 
			}

			case Id_vendor: 
			{
				return getVendor(); 
			}
		
			case Id_vendorSub: 
			{
				return getVendorSub(); 
			}

			case Id_product: 
			{
				return getProduct(); 
			}

			case Id_productSub: 
			{
				return getProductSub(); 
			}
		
			case Id_javaEnabled: 
			{
				return new Boolean(javaEnabled()); 
			}

		}		
		// Ids outside 1 to 16 yield an empty string rather than being passed to super.execMethod.
		return "";
	}
    /**
     * Reverse of mapNameToId; 0 or any unknown id gives an empty string.
     */
    protected String getIdName(int id) 
    {	
    	switch (id) 
    	{
			case Id_appCodeName : return "appCodeName";
			case Id_appName : return "appName";
			case Id_appVersion : return "appVersion";
			case Id_cookieEnabled : return "cookieEnabled";
			case Id_language : return "language";
			case Id_mimeTypes : return "mimeTypes";
			case Id_platform : return "platform";
			case Id_plugins : return "plugins";
			case Id_systemLanguage : return "systemLanguage";
			case Id_userAgent : return "userAgent";
			case Id_userLanguage : return "userLanguage";
			case Id_vendor : return "vendor";
			case Id_vendorSub : return "vendorSub";
			case Id_product : return "product";
			case Id_productSub : return "productSub";
			case Id_javaEnabled : return "javaEnabled";
		}	 
		
		return "";
    }
    /**
     * Matches case-insensitively, so "USERAGENT" yields 10 here even though get's table lookup
     * misses it; 0 means the name is not one of these properties.
     */
    protected int mapNameToId(String s) 
    {
 
	if ("appCodeName".equalsIgnoreCase(s))
		return Id_appCodeName;
	if ("appName".equalsIgnoreCase(s))
		return Id_appName;
	if ("appVersion".equalsIgnoreCase(s))
		return Id_appVersion;
	if ("cookieEnabled".equalsIgnoreCase(s))
		return Id_cookieEnabled;
	if ("language".equalsIgnoreCase(s))
		return Id_language;
	if ("mimeTypes".equalsIgnoreCase(s))
		return Id_mimeTypes;
	if ("platform".equalsIgnoreCase(s))
		return Id_platform;
	if ("plugins".equalsIgnoreCase(s))
		return Id_plugins;
	if ("systemLanguage".equalsIgnoreCase(s))
		return Id_systemLanguage;
	if ("userAgent".equalsIgnoreCase(s))
		return Id_userAgent;
	if ("userLanguage".equalsIgnoreCase(s))
		return Id_userLanguage;
	if ("javaEnabled".equalsIgnoreCase(s))
		return Id_javaEnabled;
	if ("vendor".equalsIgnoreCase(s))
		return Id_vendor;
	if ("vendorSub".equalsIgnoreCase(s))
		return Id_vendorSub;
	if ("product".equalsIgnoreCase(s))
		return Id_product;
	if ("productSub".equalsIgnoreCase(s))
		return Id_productSub;

	return 0;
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
}
