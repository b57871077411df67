package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.js.IGNVJSLocation;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 *  Corresponds to the Location object
 */
public class GNVESLocation
extends GNVESWrapper
implements IGNVJSLocation
{
	private static final String id = "location";
	private URL mURL;
	private GNVESWindow mWindow;
	
	public GNVESLocation(
	Evaluator evaluator, 
	String URL, 
	GNVESWindow window)
	{
		super(null, evaluator, true);
		// Runs before mWindow is assigned, so the window is still null during the initial setHref.
		setHref(URL);
		mWindow = window;
	}

	public Object getObject()
	{
		return id;
	}
	
	/**
	 *  get the full URL as a String
	 */
	public String getHref()
	{
		if (mURL == null) return "";
		return mURL.toString();
	}
	
	/**
	 * set the url
	 */
	public void setHref(String hrefNew)
	{
		setHref(hrefNew, true);
	}

	public void setHref(String hrefNew, boolean bAddHistory)
	{
		try
		{
			if (mURL == null) 
				mURL = new URL(hrefNew);
			else
				mURL = new URL(mURL, hrefNew);
			reload();
		}
		catch (MalformedURLException e)
		{
			// An invalid URL replaces the current one with about:blank where that protocol is
			// available; getHref returns "" while no URL is set.
			try{mURL = new URL("about:blank");}catch(MalformedURLException ex){}
		}
	}

    /**
     * Gets the anchor  name of this <code>URL</code>, if any. The anchor is
     * denoted by '#' at the very end of the <code>URL</code>.
     * @return  the  anchor (with the '#') of the <code>URL</code>
     *               represented by this <code>URL</code> object,
     *          or an empty string if it does not exist.
     */
	public String getHash()
	{
		if (mURL == null) return "";
		String ref = mURL.getRef();
		return (ref == null) ? "" : "#" + ref;
	}
		
	public void setHash(String hash)
	{}
	
    /**
     * Gets the host name of the server.
     *
     * @return 	the host name of the server.
     */
    public String getHost()
	{
		if (mURL == null) return "";
		return mURL.getHost();
	}
	
	public void setHost(String host)
	{}
	
    /**
     * Gets the host name of the server, plus the port number,
     * separated by a colon.
     *
     * @return 	the host name and port number of the server.
     */
	public String getHostname()
	{
		if (mURL == null) return "";
		StringBuffer sb = new StringBuffer(mURL.getHost());
		if (mURL.getPort() != -1)
		{
			sb.append(":");
			sb.append(mURL.getPort());
		}
		return sb.toString();
	}
	
	public void setHostname(String hostName)
	{}
	
    /**
     * Gets the path part of this <code>URL</code>.
     *
     * @return  the path part of this <code>URL</code>, or an
     *                <code>Empty String</code> if one does not exist
     */
	public String getPathname()
	{ 
		if (mURL == null) return "";
		return mURL.getPath(); 
	}
			
	public void setPathname(String pathName)
	{}
			
    /**
     * Gets the port number of the host.
     * @return  the port number, or -1 if one has not been
     *          explicitly specified.
     */
	public int getPort()
	{ 
		// 80 is returned only while no URL is set; after that a URL without an explicit port gives
		// -1.
		if (mURL == null) return 80;
		return mURL.getPort(); 
	}
	
	public void setPort(int port) 
	{}
	
    /**
     * Gets the protocol name of this <code>URL</code>.
     *
     * @return  the protocol of this <code>URL</code>.
     */
	public String getProtocol()
	{
		if (mURL == null) return "";
		return mURL.getProtocol();
	}
			
	public void setProtocol(String protocol)
	{}
			
    /**
     * Gets the query part of this <code>URL</code>.
     * @return  the query part of this <code>URL</code>,
     * or <code>null</code> if one does not exist.
     */
	public String getSearch()
	{ 
		if (mURL == null) return "";
		return mURL.getQuery(); 
	}
	
	public void setSearch(String search)
	{}
	
    /**
     * Reload the current URL
     */
	public void reload() 
	{}

	public void replace(String hrefNew)
	{ 
		setHref(hrefNew);
	}
}
