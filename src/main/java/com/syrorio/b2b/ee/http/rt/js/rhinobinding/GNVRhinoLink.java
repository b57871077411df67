package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import com.syrorio.b2b.rt.GNVXMLDocument;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Element;

/**
 * Implementation of Rhino Binding to JavaScript for links in a web application 
 */

public class GNVRhinoLink extends GNVRhinoHtmlElement
{

	private Element mLinkElem;
	private URL mURL;
	private String msText;
	private String msTarget;

	/**
	 * The href is set before the target and text are read; with a null mURL at this point, setHref
	 * parses the url as an absolute URL.
	 */
	public GNVRhinoLink(String url, Element elem)
	{
		super(elem);
		this.setHref(url);
		msTarget = mElemDOM.getAttribute("target");
		if (msTarget == null) {
			msTarget = "";
		}
		msText = GNVXMLDocument.getNodeStringValue(mElemDOM);
		if (msText == null) {
			msText = "";
		}
	}

	/**
	 * Get the URL of the link
	 *
	 * @return    a String
	 */
	public String getHref()
	{
		if (mURL == null) {
			System.out.println("Attempting to access null URL in location getHref");
			return "";
		}
		// Only reached with a non-null mURL.
		String sURL = mURL.toString();
		return sURL;
	}

	/**
	 * Set the URL of the link
	 *
	 * 	 @param    url   a String
	 */
	public void setHref(String url)
	{
		try {
			if (mURL == null) {
				mURL = new URL(url);
			} else {
				mURL = new URL(mURL, url);
			}
		} catch (MalformedURLException badURLEx) {
			try {
				// java.net.URL has no about: protocol, so this fallback fails too and mURL keeps its
				// value: null for a new link whose href is no absolute URL (the document passes hrefs
				// resolved against the page).
				mURL = new URL("about:blank");
			} catch (MalformedURLException be) {
			}
		}
	}

	/**
	 * @return    A String containing the string value of the "#" character if present
	 */
	public String getHash()
	{
		if (mURL == null) {
			return "";
		}
		String ref = mURL.getRef();
		return (ref == null) ? "" : "#" + ref;
	}

	/**
	 * Not supported; the value is ignored.
	 *
	 * @param  hash a property of the form "#foo" where foo is an anchor in the HTML document
	 */
	public void setHash(String hash)
	{
		return;
	}

	/**
	 * @return    A String containing the full hostname specified in the current link
	 */
	public String getHost()
	{
		if (mURL == null) {
			return "";
		}
		return mURL.getHost();
	}

	/**
	 * @param    host   a String with the hostname to be used in the URL for the current link
	 */
	public void setHost(String host)
	{
		return;
	}

	/**
	 * @return    A String containing the full hostname for the document specified in the current link including the port number
	 */
	public String getHostname()
	{
		if (mURL == null) {
			return "";
		} else {
			StringBuffer sB = new StringBuffer(this.mURL.getHost());
			if (this.mURL.getPort() != -1) {
				sB.append(":");
				sB.append(this.mURL.getPort());
			}
			return sB.toString();
		}
	}

	/**
	 * @param     hostname   a String containing the hostname (including port number) to be used in the URL for the current link
	 */
	public void setHostname(String hostname)
	{
		return;
	}

	/**
	 * @return    a String containing the file, script, or servlet name in the URL for the current link
	 */
	public String getPathname()
	{
		if (mURL == null) {
			return "";
		}

		return mURL.getPath();
	}

	/**
	 * @param    pathname   a String containing the path to be used in the URL for the current link
	 */
	public void setPathname(String pathname)
	{
		return;
	}

	/**
	 * @return    the port number specified in the URL for the current link
	 */
	public int getPort()
	{
		if (mURL == null) {
			return 80;
		}
		return mURL.getPort();
	}

	/**
	 * @param    port   the port number to be used in the URL for the current link
	 */
	public void setPort(int port)
	{
		return;
	}

	/**
	 * @return    A String containing the protocol name of the URL for the current link.
	 */
	public String getProtocol()
	{
		if (mURL == null) {
			return "";
		}
		return mURL.getProtocol();
	}

	/**
	 * @param    protocol   a String containing the protocol to be used in the URL for the current link
	 */
	public void setProtocol(String protocol)
	{
		return;
	}

	/**
	 * @return    A String containing the query portion of the URL for the current link
	 */
	public String getSearch()
	{
	  // Unlike the location object, the query is returned without a leading "?".
	  if (mURL == null || this.mURL.getQuery() == null) {
      return "";
    }
    return mURL.getQuery();
	}

	/**
	 * @param    search   a String containing the query string to be used in the URL for the current link
	 */
	public void setSearch(String search)
	{
		return;
	}

	/**
	 * @return   A string representing the text of the link
	 */
	 public String getText()
	 {
		 return msText;
	 }

	 public void setText()
	 {
		 // no action
	 }

	/**
	 * @return   A string representing the target attribute of the current link
	 */
	 public String getTarget()
	 {
		 return msTarget;
	 }

	 public void setTarget()
	 {
		 // no action
	 }

	 public void watch()
	 {
		 // no action
	 }

	 public void unwatch()
	 {
		 // no action
	 }
}
