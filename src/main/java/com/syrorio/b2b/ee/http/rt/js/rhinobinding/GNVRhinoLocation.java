/*
 * Binds a JavaScript location object over one java.net.URL and the window that owns it. Reads and
 * writes of the property names in the two static tables (hash, host, href and the rest) become
 * execMethod calls with the matching getter or setter id, and execMethod also serves the prototype
 * functions that mapNameToId resolves. Only href, directly or through replace, changes the URL:
 * the new value is resolved against the current one and, unless suppressed as in the constructor,
 * reload builds an HTTP action from the window's current result and fetches the new page. The
 * other setters accept their value and ignore it.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.IdScriptable;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.GNVHttpAction;
import com.syrorio.b2b.ee.http.rt.GNVHttpActionFactory;
import com.syrorio.b2b.ee.http.rt.GNVHttpResult;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSLocation;
import com.syrorio.b2b.rt.GNVException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Implementation of Rhino Binding to JavaScript the location attribute in a web application
 */
 
public class GNVRhinoLocation extends IdScriptable implements IGNVJSLocation
{

	private static final String id="location";
	
	/**
	 * Null only until the first successful setHref; every later href is resolved relative to it.
	 */
	private URL mURL;
	private GNVRhinoWindow mWindow;

	/**
	 * The ids run without gaps from 1 to 19 because setMaxId takes the highest one as the range,
	 * and execMethod, getIdName and mapNameToId must all agree on each number.
	 */
	protected static final int
		Id_toString=1,
		Id_getHash=2,
		Id_setHash=3,
		Id_getHost=4,
		Id_setHost=5,
		Id_getHostname=6,
		Id_setHostname=7,
		Id_getHref=8,
		Id_setHref=9,
		Id_getPathname=10,
		Id_setPathname=11,
		Id_getPort=12,
		Id_setPort=13,
		Id_getProtocol=14,
		Id_setProtocol=15,
		Id_getSearch=16,
		Id_setSearch=17,
		Id_replace=18,
		Id_reload=19,

		MAX_LOCATION_PROTOTYPE_ID = Id_reload;
		
    /**
     * Both tables are keyed by lower-case property names, which is why get and put retry with the
     * lower-cased name.
     */
    private static Hashtable sAttributesGetterMapping = null;
    private static Hashtable sAttributesSetterMapping = null;

    static {
	if(sAttributesGetterMapping == null){
            sAttributesGetterMapping = new Hashtable();
	    sAttributesGetterMapping.put("hash", new Integer(Id_getHash));
	    sAttributesGetterMapping.put("host", new Integer(Id_getHost));
	    sAttributesGetterMapping.put("hostname", new Integer(Id_getHostname));
	    sAttributesGetterMapping.put("href", new Integer(Id_getHref));
	    sAttributesGetterMapping.put("pathname", new Integer(Id_getPathname));
	    sAttributesGetterMapping.put("port", new Integer(Id_getPort));
	    sAttributesGetterMapping.put("protocol", new Integer(Id_getProtocol));
	    sAttributesGetterMapping.put("search", new Integer(Id_getSearch));
	}

	if(sAttributesSetterMapping == null){
            sAttributesSetterMapping = new Hashtable();
	    sAttributesSetterMapping.put("hash", new Integer(Id_setHash));
	    sAttributesSetterMapping.put("host", new Integer(Id_setHost));
	    sAttributesSetterMapping.put("hostname", new Integer(Id_setHostname));
	    sAttributesSetterMapping.put("href", new Integer(Id_setHref));
	    sAttributesSetterMapping.put("pathname", new Integer(Id_setPathname));
	    sAttributesSetterMapping.put("port", new Integer(Id_setPort));
	    sAttributesSetterMapping.put("protocol", new Integer(Id_setProtocol));
	    sAttributesSetterMapping.put("search", new Integer(Id_setSearch));
	}
    }
	
	public GNVRhinoLocation(String url, GNVRhinoWindow win)
	{
        // doJump must be false here: mWindow is assigned only on the next line, and reload reads
        // it.
        setMaxId(MAX_LOCATION_PROTOTYPE_ID);
        setHref(url,false);
		mWindow = win;
	}
	
	public String getClassName()
	{
		return "Location";
	}

	public Object get(String name, Scriptable start)
	{
	    // The exact name is tried first, then its lower-case form, so "HREF" misses the first
	    // lookup and finds "href" on the second.
	    Integer id = (Integer)sAttributesGetterMapping.get(name);
	    if(id == null)
	    {
		id = (Integer)sAttributesGetterMapping.get(name.toLowerCase());
	    }
	    
	    if(id != null)
	    {
		try
		{
		    // The getter branches of execMethod read neither f, cx nor args, so passing nulls is
		    // enough. If a getter throws, the trace is printed and the read falls through to the
		    // ordinary property of that name.
		    return execMethod(id.intValue(),null,null,start,this,null);
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	    }

	    return super.get(name, start);
	}

	public void put(String name, Scriptable start, Object value)
	{
	    Integer id = (Integer)sAttributesSetterMapping.get(name);
	    if(id == null)
	    {
		id = (Integer)sAttributesSetterMapping.get(name.toLowerCase());
	    }
	    
	    if(id != null)
	    {
		try
		{
		    // The value becomes args[0] for the setter. The port setter casts it to Integer. Any
		    // exception is printed and the write is dropped, and a mapped name is never stored as
		    // an ordinary property.
		    execMethod(id.intValue(),null,null,start,this,new Object[]{value});
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	    }
	    else
	    {
		super.put(name, start, value);
	    }
	}

	public String getHref()
	{
		if (mURL == null) {
    	    System.out.println("Attempting to access null URL in location getHref");
		}
		String sURL = mURL.toString();
		return sURL;
	}


	public void setHref(String url)
	{
		setHref(url, true);
	}

	public void setHref(String url, boolean doJump)
	{
		try
		{
			if (mURL == null)
			{
				mURL = new URL(url);
			}
			else
			{
				mURL = new URL(mURL, url);
			}
			// reload runs only after mURL has been updated, so it fetches the new address.
			if(doJump)
			{
				reload();
			}
		}
		catch (MalformedURLException badURLEx) {
			try {
				mURL = new URL("about:blank");
			} catch (MalformedURLException be) { }
		}
	}


	public String getHash()
	{
		if (mURL == null) {
			return "";
		}

		String ref = mURL.getRef();
		return (ref == null) ? "" : "#" + ref;
	}

	public void setHash(String hash)
	{
		return;
	}

	public String getHost()
	{
		if (mURL == null) {
			return "";
		} else {
			// The port is appended only when the URL gives one explicitly.
			StringBuffer sB = new StringBuffer(this.mURL.getHost());
			if (this.mURL.getPort() != -1) {
				sB.append(":");
				sB.append(this.mURL.getPort());
			}
			return sB.toString();
		}
	}

	public void setHost(String host)
	{
		return;
	}


	public String getHostname()
	{
		if (mURL == null) {
			return "";
		} else {
			return this.mURL.getHost();
		}
	}

	public void setHostname(String hostname)
	{
		return;
	}

	public String getPathname()
	{
		if (mURL == null) {
			return "";
        } else {
			return mURL.getPath();
		}
	}

	public void setPathname(String pathname)
	{
		return;
	}

	public int getPort()
	{
		if (mURL == null)
		{
			return 80;
		}
		else
		{
			// java.net.URL returns -1 when the URL names no port, so 80 is returned only while
			// mURL is null.
			return mURL.getPort();
		}
	}

	public void setPort(int port)
	{
		return;
	}

	public String getProtocol()
	{
		if (mURL == null) {
			return "";
		}
		return mURL.getProtocol();
	}

	public void setProtocol(String protocol)
	{
		return;
	}

	public String getSearch()
	{
		if (mURL == null || this.mURL.getQuery() == null) {
			return "";
		} else {
			// The "?" is prefixed here, so a query of "a=1" reads back as "?a=1", matching how
			// getHash prefixes "#".
			String qry = mURL.getQuery();
			StringBuffer sb = new StringBuffer();
			sb.append("?").append(qry);
			String ss = sb.toString();
			return ss;
		}
	}

	public void setSearch(String search)
	{
		return;
	}

	public void reload()
	{
   	    // The old result is read first because its target, effective URL, parent and name all seed
   	    // the new request.
   	    GNVHttpResult frsOld = mWindow.getHttpResult();

		GNVHttpActionFactory hafFactory = new GNVHttpActionFactory();
    	    GNVHttpAction haAction = (GNVHttpAction) hafFactory.createAction(mWindow.getHttpComponent());
    	    StringBuffer sbURL = new StringBuffer();
    	    sbURL.append("\"").append(mURL.toString()).append("\"");
    	    haAction.setURL(sbURL.toString());
    	    haAction.setTarget(frsOld.getTarget());
    	
	    haAction.setEnableJavaScript(true);
	    // The page being left is recorded as the source of the new request.
	    haAction.setSourceURL(frsOld.getEffectiveURL());
            
	    try
	    {
		// The new result object is taken before apply so that its parent and name are set before
		// the page is fetched into it. The old result, which the window holds, is then handed the
		// new one through copy.
		GNVHttpResult frs = haAction.getProcessor().getHttpResult();
		
		// set parent and name..
		frs.setParent(frsOld.getParent());
		frs.setName(frsOld.getName());
		
		haAction.apply();
		frsOld.copy(frs);
	    }
	    catch (GNVException ge){
		// A page that could not be loaded fails the script; the old page stays.
		throw new EvaluatorException(ge.getMessage());
	    }
    }

	public void replace(String newurl){
		if (mURL != null){
			try{
				URL testURL = new URL(mURL, newurl);
				if (testURL.toString().equalsIgnoreCase(mURL.toString())){
					return ;
				}
			} 
			catch (Exception e){}
		}
		setHref(newurl);
	}
	
	 
	
	
	/**
    * @param    id   pointing to the function prototype being executed 
    * @param    f    IdFunction
    * @param    cx   Context
    * @param    scope    Scriptable
    * @param    thisObj  Scriptable
    * @param    args[] an Object being passed 
    * @return   Object
    * @throws JavaScriptException
    */

	public Object execMethod(int id, IdFunction f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) throws JavaScriptException {
		// Each setter branch returns Boolean.TRUE whatever the setter did, and the port getter
		// boxes its int as an Integer for the script.
		switch(id) {
			
			case Id_toString:
				return toString();
				
			case Id_getHash:
				return getHash();
            
			case Id_setHash:
				setHash(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getHost:
				return getHost();
				
			case Id_setHost:
				setHost(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getHostname:
				return getHostname();
				
			case Id_setHostname:
				setHostname(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getHref:
				return getHref();
				
			case Id_setHref:
				setHref(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getPathname:
				return getPathname();
				
			case Id_setPathname:
				setPathname(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getPort:
				return new Integer(getPort());

			case Id_setPort:
				setPort(((Integer)args[0]).intValue());
				return Boolean.TRUE;
				
			case Id_getProtocol:
				return getProtocol();

			case Id_setProtocol:
				setProtocol(args[0].toString());
				return Boolean.TRUE;
				
			case Id_getSearch:
				return getSearch();

			case Id_setSearch:
				setSearch(args[0].toString());
				return Boolean.TRUE;
				
			case Id_replace:
				replace(args[0].toString());
				return Boolean.TRUE;
				
			case Id_reload:
				reload();
				return Boolean.TRUE;
				
			default:
				return super.execMethod(id, f, cx, scope, thisObj, args);
		}		
    }
	/**
	 * Returns the string name of an object from his prototype
	 * @param id, int 
	 * @return String
	*/
	protected String getIdName(int id) {
		// Gives IdScriptable the script-visible name for each id. It has to mirror mapNameToId, or
		// a function would be registered under one name and looked up under another.
		switch(id) {
			
			case Id_toString:
				return "toString";
			case Id_getHash:
				return "getHash";
			case Id_setHash:
				return "setHash";
			case Id_getHost:
				return "getHost";
			case Id_setHost:
				return "setHost";
			case Id_getHostname:
				return "getHostname";
			case Id_setHostname:
				return "setHostname";
			case Id_getHref:
				return "getHref";
			case Id_setHref:
				return "setHref";
			case Id_getPathname:
				return "getPathname";
			case Id_setPathname:
				return "setPathname";
			case Id_getPort:
				return "getPort";
			case Id_setPort:
				return "setPort";
			case Id_getProtocol:
				return "getProtocol";
			case Id_setProtocol:
				return "setProtocol";
			case Id_getSearch:
				return "getSearch";
			case Id_setSearch:
				return "setSearch";
			case Id_replace:
				return "replace";
			case Id_reload:
				return "reload";
			
			default:
				return null;
		}
	}
	/**
	 * maps name of prototype function to number stored in prototypeId of IdScriptable
	 */
	protected int mapNameToId(String name)
	{
		// Matching ignores case, so "TOSTRING" or "reLoad" resolve to the same ids. The final 0
		// means the name is not an id-backed member.
		if ("toString".equalsIgnoreCase(name)) {
			return Id_toString;
		}
			
		if ("getHash".equalsIgnoreCase(name)) {
			return Id_getHash;
		}
		
		if ("setHash".equalsIgnoreCase(name)) {
			return Id_setHash;
		}
		
		if ("getHost".equalsIgnoreCase(name)) {
			return Id_getHost;
		}
		
		if ("setHost".equalsIgnoreCase(name)) {
			return Id_setHost;
		}
		
		if ("getHostname".equalsIgnoreCase(name)) {
			return Id_getHostname;
		}
		
		if ("setHostname".equalsIgnoreCase(name)) {
			return Id_setHostname;
		}
		
		if ("getHref".equalsIgnoreCase(name)) {
			return Id_getHref;
		}
		if ("setHref".equalsIgnoreCase(name)) {
			return Id_setHref;
		}
		
		if ("getPathname".equalsIgnoreCase(name)) {
			return Id_getPathname;
		}
		
		if ("setPathname".equalsIgnoreCase(name)) {
			return Id_setPathname;
		}
		
		if ("getPort".equalsIgnoreCase(name)) {
			return Id_getPort;
		}
		
		if ("setPort".equalsIgnoreCase(name)) {
			return Id_setPort;
		}
		
		if ("getProtocol".equalsIgnoreCase(name)) {
			return Id_getProtocol;
		}
		
		if ("setProtocol".equalsIgnoreCase(name)) {
			return Id_setProtocol;
		}
		
		if ("getSearch".equalsIgnoreCase(name)) {
			return Id_getSearch;
		}
		if ("setSearch".equalsIgnoreCase(name)) {
			return Id_setSearch;
		}
		if ("replace".equalsIgnoreCase(name)) {
			return Id_replace;
		}
		if ("reload".equalsIgnoreCase(name)) {
			return Id_reload;
		}
		return 0;
	}
	/**
	 * getDefaultValue
	 * @param hint, Class
	 *
	 * @return Object
	 */
	public Object getDefaultValue(Class hint) {
		
		// Any boolean conversion of a location yields true. Every other hint, such as string, goes
		// to IdScriptable.
		if (hint == ScriptRuntime.BooleanClass)
			return Boolean.TRUE;
		return super.getDefaultValue(hint);
	}
	/**
	 * toString representation of JavaScript
	 */
	public String toString()
    	{
		// String conversion of the object in a script gives the full resolved URL, the same text
		// as getHref.
		return mURL.toString();
    	}
}
