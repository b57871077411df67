/*
 * Exposes a fetched HTML page to Rhino scripts as the JavaScript document object, on top of the
 * XML document binding. The page's collections (anchors, applets, embeds, images, links, forms)
 * are built on first access from the DOM held by the window's HTTP result, then cached and indexed
 * by element name and id. Property reads and writes from scripts are lowercased, mapped through
 * two static tables to numeric ids, and run through execMethod, which unwraps arguments and routes
 * each id to a Java getter, setter or action. Script output from write and writeln collects in a
 * buffer and raises a reparse flag, which callers read with isReparseNeeded and getWriteBuffer and
 * clear with resetWriteBuffer. clearProperties drops every cached collection so the next access
 * rebuilds it from the current DOM.
 */
package com.syrorio.b2b.ee.http.rt.js.rhinobinding;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunction;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import com.syrorio.b2b.ee.http.rt.GNVHtmlFormHelper;
import com.syrorio.b2b.ee.http.rt.GNVHtmlFormInfo;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSHTMLDocument;
import HTTPClient.Cookie;
import com.syrorio.b2b.ee.httpclient.CookieModule;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVRhinoHTMLDocument
	extends GNVRhinoXMLDocument
	implements IGNVJSHTMLDocument {

	/**
	 * Cached script collections; each stays null until its getter first builds it, and
	 * clearProperties sets them back to null.
	 */
	private GNVRhinoArray mForms;
	private GNVRhinoArray mImages;
	private GNVRhinoArray mLinks;
	private GNVRhinoArray mAnchors;
	private GNVRhinoArray mApplets;
	private GNVRhinoArray mEmbeds;
	private GNVRhinoAllArray mAll;
	private GNVRhinoHtmlElement mBody;

	/**
	 * Image, applet and form wrappers stored under their name attribute, so get can resolve a bare
	 * name such as document.myForm; lookups here are case sensitive.
	 */
	private Hashtable mProperties = new Hashtable();
	/**
	 * Set by write, writeln and close; only resetWriteBuffer clears it.
	 */
	private boolean mbReparseDoc = false;
	/**
	 * Text written by scripts since the last resetWriteBuffer; writeln adds a newline after each
	 * string.
	 */
	private StringBuffer mWriteBuffer = new StringBuffer();
	private GNVRhinoWindow mWindow;
	/**
	 * Scope handed to every named put on the collection arrays.
	 */
	private Scriptable mScope;

	/**
	 * Needs a window whose HTTP result is present, since the super call and the last-modified and
	 * URL lookups all dereference it without a null check.
	 */
	public GNVRhinoHTMLDocument(Scriptable scope, GNVRhinoWindow window) {
	    super(scope, window.getHttpResult().getDocument());
	    // Raises the id range to the last HTML id so that ids 0x47 to 0x6f reach this class's
	    // execMethod and getIdName.
	    setMaxId(MAX_HTML_DOC_PROTOTYPE_ID);
	    mWindow = window;
	    mScope = scope;
	    if (mScope != null)
	    	setParentScope(mScope);
	    // Field initializers run before this body, so this value replaces the default date.
	    lastModified = mWindow.getHttpResult().getLastModified();
		try
		{
			// A malformed effective URL is ignored and leaves domain as the empty string.
			URL url = new URL(mWindow.getHttpResult().getEffectiveURL());
			domain = url.getHost();
		}
		catch (MalformedURLException mue)
		{
		}
	    // Builds the body wrapper up front; if no body element exists, mBody stays null and later
	    // calls search again.
	    getBody();
	}

	/**
	 * Read on every call rather than cached, so the collection getters see whatever document the
	 * window's HTTP result holds at that moment.
	 */
	public Document getDocument() {
	    if (mWindow != null && mWindow.getHttpResult() != null)
	        return mWindow.getHttpResult().getDocument();
		return null;
	}

	/**
	 * Returns a new empty array on every call; nothing is cached.
	 */
	public Object getLayers()
	{
		return new GNVRhinoArray(new Object[0]);
	}

	/**
	 * Always undefined to scripts, even though "all" is in the getter table.
	 */
	public Object getAll() throws GNVException, JavaScriptException {
		return Undefined.instance;
	}

	/**
	 * Anchors are a elements without an href attribute; those with href go to getLinks instead.
	 */
	public GNVRhinoArray getAnchors() throws GNVException, JavaScriptException {
		// With no document, the cache is replaced by an empty array on every call, so the XPath
		// branch below is skipped.
		if (getDocument() == null)
			mAnchors = new GNVRhinoArray(new GNVRhinoAnchor[]{});
		if (mAnchors == null) {
			try {
				NodeList nodelist = ((XNodeSet) GNVRhinoNode.evalXPath(
						getDocument(), "//a[not(@href)]")).nodelist();
				GNVRhinoAnchor[] anchors = new GNVRhinoAnchor[nodelist
						.getLength()];
				mAnchors = new GNVRhinoArray(anchors);
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element anchorElement = (Element) nodelist.item(i);
					anchors[i] = new GNVRhinoAnchor(anchorElement);
					// DOM getAttribute returns an empty string for a missing attribute, so the
					// length test is what decides whether a named entry is added.
					String anchorName = anchorElement.getAttribute("name");
					if (anchorName != null && anchorName.length() > 0) {
						// The same wrapper can end up under its index, its name and its id; if two
						// anchors share a key, the later one replaces the earlier under that key.
						mAnchors.put(anchorName, mScope, anchors[i]);
					}
					String anchorId = anchorElement.getAttribute("id");
					if (anchorId != null && anchorId.length() > 0) {
						mAnchors.put(anchorId, mScope, anchors[i]);
					}
				}
			} catch (TransformerException e) {
				// XPath failures reach the script as a JavaScriptException carrying only the
				// message.
				throw new JavaScriptException(e.getMessage());
			}
		}
		return mAnchors;
	}

	/**
	 * Built like getAnchors from applet elements, but names and ids are read through the wrapper's
	 * getName and getId.
	 */
	public GNVRhinoArray getApplets() throws GNVException, JavaScriptException {
		if (getDocument() == null)
			mApplets = new GNVRhinoArray(new GNVRhinoHtmlElement[]{});
		if (mApplets == null) {
			try {
				NodeList nodelist = ((XNodeSet) GNVRhinoNode.evalXPath(
						getDocument(), "//applet")).nodelist();
				GNVRhinoHtmlElement[] applets = new GNVRhinoHtmlElement[nodelist
						.getLength()];
				mApplets = new GNVRhinoArray(applets);
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element appletElement = (Element) nodelist.item(i);
					applets[i] = new GNVRhinoHtmlElement(appletElement);
					String appletName = applets[i].getName();
					if (appletName.length() > 0) {
						mApplets.put(appletName, mScope, applets[i]);
						// Only the applet name, not its id, is recorded for bare-name lookup in
						// get.
						mProperties.put(appletName, applets[i]);
					}
					String appletId = applets[i].getId();
					if (appletId != null && appletId.length() > 0)
						mApplets.put(appletId, mScope, applets[i]);
				}
			} catch (TransformerException e) {
				throw new JavaScriptException(e.getMessage());
			}
		}
		return mApplets;
	}

	/**
	 * Same pattern as getApplets for embed elements, except that embeds are never added to
	 * mProperties, so get cannot find them by bare name.
	 */
	public GNVRhinoArray getEmbeds() throws GNVException, JavaScriptException {
		if (getDocument() == null)
			mEmbeds = new GNVRhinoArray(new GNVRhinoHtmlElement[]{});
		if (mEmbeds == null) {
			try {
				NodeList nodelist = ((XNodeSet) GNVRhinoNode.evalXPath(
						getDocument(), "//embed")).nodelist();
				GNVRhinoHtmlElement[] embeds = new GNVRhinoHtmlElement[nodelist
						.getLength()];
				mEmbeds = new GNVRhinoArray(embeds);
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element embedElement = (Element) nodelist.item(i);
					embeds[i] = new GNVRhinoHtmlElement(embedElement);
					String embedName = embeds[i].getName();
					if (embedName.length() > 0) {
						mEmbeds.put(embedName, mScope, embeds[i]);
					}
					String embedId = embeds[i].getId();
					if (embedId != null && embedId.length() > 0)
						mEmbeds.put(embedId, mScope, embeds[i]);
				}
			} catch (TransformerException e) {
				throw new JavaScriptException(e.getMessage());
			}
		}
		return mEmbeds;
	}

	/**
	 * Joins the toString of every cookie the module lists for this component context, separated by
	 * commas: three cookies give "a,b,c", and none give the empty string.
	 */
	public String getCookie() {
		Cookie[] cookies = CookieModule.listAllCookies(mWindow.
				getHttpComponent().getComponentContext());
		StringBuffer buffer = new StringBuffer();
		for (int ii = 0; ii < cookies.length; ii++) {
			buffer.append(cookies[ii].toString());
			// The comma goes after every cookie except the last.
			if (ii < (cookies.length-1))
				buffer.append(',');
		}
		return buffer.toString();
	}

	/**
	 * Passes the raw assignment string to the cookie module together with the current location's
	 * host name and the component context.
	 */
	public void setCookie(String cookies) {
		CookieModule.addCookie(cookies, mWindow.getLocation().getHostname(),
							  mWindow.getHttpComponent().getComponentContext());
	}

	/**
	 * Each image wrapper is built from the src attribute alone; name and id serve only as keys.
	 */
	public GNVRhinoArray getImages() throws GNVException, JavaScriptException {
		if (getDocument() == null)
			mImages = new GNVRhinoArray(new GNVRhinoImage[]{});
		if (mImages == null) {
			try {
				NodeList nodelist = ((XNodeSet) GNVRhinoNode.evalXPath(
						getDocument(), "//img")).nodelist();
				GNVRhinoImage[] images = new GNVRhinoImage[nodelist.getLength()];
				mImages = new GNVRhinoArray(images);
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element imageElement = (Element) nodelist.item(i);
					String src = imageElement.getAttribute("src");
					images[i] = new GNVRhinoImage(src);
					String imageName = imageElement.getAttribute("name");
					if (imageName != null && imageName.length() > 0) {
						mImages.put(imageName, mScope, images[i]);
						// Image names go into mProperties so that document.someImage resolves in
						// get.
						mProperties.put(imageName, images[i]);
					}
					String imageId = imageElement.getAttribute("id");
					if (imageId != null && imageId.length() > 0) {
						mImages.put(imageId, mScope, images[i]);
					}
				}
			} catch (TransformerException e) {
				throw new JavaScriptException(e.getMessage());
			}
		}
		return mImages;
	}

	/**
	 * Links are a elements that carry an href; each wrapper keeps the resolved absolute URL and
	 * the element.
	 */
	public GNVRhinoArray getLinks() throws GNVException, JavaScriptException {
		if (getDocument() == null)
			mLinks = new GNVRhinoArray(new GNVRhinoLink[]{});
		if (mLinks == null) {
			try {
				NodeList nodelist = ((XNodeSet) GNVRhinoNode.evalXPath(
						getDocument(), "//a[@href]")).nodelist();
				GNVRhinoLink[] links = new GNVRhinoLink[nodelist.getLength()];
				mLinks = new GNVRhinoArray(links);
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element linkElement = (Element) nodelist.item(i);
					// A relative href is resolved against the page's base URL, as form actions are.
					String url = GNVHtmlFormHelper.getAbsoluteURL(mWindow.getHttpResult().getBaseURL(), linkElement.getAttribute("href"));
					links[i] = new GNVRhinoLink(url, linkElement);
					String linkName = linkElement.getAttribute("name");
					if (linkName != null && linkName.length() > 0) {
						mLinks.put(linkName, mScope, links[i]);
					}
					String linkId = linkElement.getAttribute("id");
					if (linkId != null && linkId.length() > 0) {
						mLinks.put(linkId, mScope, links[i]);
					}
				}
			} catch (TransformerException e) {
				throw new JavaScriptException(e.getMessage());
			}
		}
		return mLinks;
	}

	/**
	 * Plugins share the embeds collection, cache included.
	 */
	public Object getPlugins() throws GNVException, JavaScriptException {
		return getEmbeds();
	}

	/**
	 * Null arguments are skipped and the rest are appended in order, so write("a", null, "b") adds
	 * "ab".
	 */
	public void write(Object args[]) {
		for (int i = 0; i < args.length; i++)
			if (args[i] != null)
				write(args[i].toString());
	}

	/**
	 * Only appends and flags; the DOM is not touched here, and the caller decides when to reparse.
	 */
	public void write(String s) {
		mWriteBuffer.append(s);
		mbReparseDoc = true;
	}

	/**
	 * The newline goes after the text, so writeln("x") adds "x\n".
	 */
	public void writeln(String s) {
		write(s);
		mWriteBuffer.append("\n");
	}

	public String getWriteBuffer() {
		return mWriteBuffer.toString();
	}

	/**
	 * Only raises the reparse flag; the buffer is kept for the caller to read.
	 */
	public Boolean close() {
		mbReparseDoc = true;
		return Boolean.TRUE;
	}

	public boolean isReparseNeeded() {
		return mbReparseDoc;
	}

	/**
	 * Swaps in a new buffer and clears the flag, which the caller does once it has consumed the
	 * written text.
	 */
	public void resetWriteBuffer() {
		mWriteBuffer = new StringBuffer();
		mbReparseDoc = false;
	}

	/**
	 * Pairs the i-th parsed form info from the HTTP result with the i-th form element in document
	 * order.
	 */
	public GNVRhinoArray getForms() throws GNVException, JavaScriptException {
		if (mForms == null) {
			GNVHtmlFormInfo[] forminfos = mWindow.getHttpResult().getFormInfo();
			GNVRhinoForm[] forms = new GNVRhinoForm[forminfos.length];
			mForms = new GNVRhinoArray(forms);
			NodeList formElementsList =
					getDocument().getElementsByTagName("form");
			for (int i = 0; i < forminfos.length; i++) {
				// If there are more form infos than form elements, the extra slots stay null in
				// the array.
				if (i < formElementsList.getLength()) {
					Element formElement = (Element) formElementsList.item(i);
					// The last argument is the one-based position: the first form gets 1.
					forms[i] = new GNVRhinoForm(this, forminfos[i], formElement,
												i+1);

					String formName = forminfos[i].getFormName();
					// Names that are blank after trimming are skipped, but a non-blank name is
					// stored untrimmed.
					if (formName != null && formName.trim().length() > 0) {
						mProperties.put(formName, forms[i]);
						mForms.put(formName, mScope, forms[i]);
					}
				}
			}
		}
		return mForms;
	}


	private String title = null;
	private String domain = "";
	/**
	 * Replaced in the constructor by the HTTP result's last-modified value.
	 */
	private String lastModified = "January 1, 1970 GMT";
	private String referrer = "";
	private String vLinkColor = "";
	private String linkColor = "";
	private String fgColor = "";
	private String bgColor = "";
	private String aLinkColor = "";
	private String cookie = "";
	private String URL = "";

      /**
       * Computed once and cached: the text of the first title element, or "Default" when none
       * exists or the XPath evaluation throws. setTitle replaces the cached value.
       */
      public String getTitle(){
        if (title==null){
			try
			{
			  NodeList nl = ((XNodeSet) GNVRhinoNode.evalXPath(mWindow.getHttpResult().getDocument(), "//title")).nodelist();
	          if (nl.getLength() > 0)
	            title = GNVBase.getElementString((Element)nl.item(0));
			  else
			  	title = "Default";
			}
			catch (Exception e)
			{
				title = "Default";
			}
        } 
        return title; 
      }
      public void setTitle(String title){this.title=title;}

      /**
       * Returns NOT_FOUND if the XPath evaluation throws, and null when no body element exists; a
       * found body is cached.
       */
      public Object getBody() {
        if (mBody == null) {
        	try
			{
        	  NodeList nl = ((XNodeSet) GNVRhinoNode.evalXPath(mWindow.getHttpResult().getDocument(), "//body")).nodelist();
        	  if (nl.getLength() > 0)
        		  mBody = new GNVRhinoHtmlElement((Element)nl.item(0), this);
			}
        	catch (Exception e)
        	{
        		return NOT_FOUND;
        	}
      	}
        return mBody;
      }

      /**
       * setupColors runs only while this field is null; the other colour getters follow the same
       * rule.
       */
      public String getALinkColor(){
      	if (aLinkColor == null)
      		setupColors();
      	return aLinkColor;
      }
      public void setALinkColor(String aLinkColor){this.aLinkColor=aLinkColor;}

      public String getBgColor(){
      	if (bgColor == null)
	      	setupColors();
      	return bgColor;
      }
      public void setBgColor(String bgColor){this.bgColor=bgColor;}

      public String getFgColor(){
      	if (fgColor == null)
	      	setupColors();
      	return fgColor;
      }
      public void setFgColor(String fgColor){this.fgColor=fgColor;}

      public String getLinkColor(){
      	if (linkColor == null)
	      	setupColors();
      	return linkColor;
      }
      public void setLinkColor(String linkColor){this.linkColor=linkColor;}

      public String getVLinkColor(){
      	if (vLinkColor == null)
	      	setupColors();
      	return vLinkColor;
      }
      public void setVLinkColor(String vLinkColor){this.vLinkColor=vLinkColor;}

	  /**
	   * URL holds only what setURL stored; it is not taken from the HTTP result.
	   */
	  public String getURL() { return URL; }
      public void setURL(String URL) {this.URL = URL;}
      public String getDomain(){return domain;}

      public String getLastModified(){return lastModified;}
      public void setLastModified(String lastModified){this.lastModified=lastModified;}

      public String getReferrer(){return referrer;}

      /**
       * Fixed page size reported to scripts.
       */
      public int getHeight(){return 640;}
      public int getWidth(){return 800;}

      /**
       * The event methods delegate to the window.
       */
      public void captureEvents(String eventType) {mWindow.captureEvents(eventType);}
      public String getSelection(){return "";}
      public void releaseEvents(int eventType) {mWindow.releaseEvents(eventType);}
      public void routeEvent(Object eventObj) {mWindow.routeEvent(eventObj);}

      public GNVRhinoLocation getLocation() throws GNVException {
      	return mWindow.getLocation();
      }
      public void setLocation(String url) throws GNVException {
      	mWindow.setLocation(url);
      }

	  /**
	   * Fills only the colour fields that are still null from the first body element: alink,
	   * bgcolor, text, link and vlink in turn. Fields already set are not overwritten.
	   */
	  private void setupColors()
	  {
	  	try
	  	{
        	NodeList nl = ((XNodeSet) GNVRhinoNode.evalXPath(mWindow.getHttpResult().getDocument(), "//body")).nodelist();
        	// Without a body element, the null fields stay null.
        	if (nl.getLength() == 0)
        		return;
        	
        	Element bodyElement = (Element)nl.item(0);
        	
        	if (aLinkColor == null)
        		aLinkColor = GNVBase.getElementAttribute(bodyElement, "alink");
        	if (bgColor == null)        	
      			bgColor = GNVBase.getElementAttribute(bodyElement, "bgcolor");
        	if (fgColor == null)        		
      			fgColor = GNVBase.getElementAttribute(bodyElement, "text");
   	    	if (linkColor == null)
      			linkColor = GNVBase.getElementAttribute(bodyElement, "link");
        	if (vLinkColor == null)        	
      			vLinkColor = GNVBase.getElementAttribute(bodyElement, "vlink");
	  	}
	  	catch(Exception e)
	  	{
        	// On any failure, each field still null becomes the empty string, so a getter never
        	// returns null after this runs.
        	if (aLinkColor == null)
        		aLinkColor = "";
        	if (bgColor == null)        	
      			bgColor = "";
        	if (fgColor == null)        		
      			fgColor = "";
   	    	if (linkColor == null)
      			linkColor = "";
        	if (vLinkColor == null)        	
      			vLinkColor = "";
	  	}
	  }
	  
	/**
	 * Drops every cached collection and the bare-name table so the next getter rebuilds from the
	 * current document; mBody and title are not reset.
	 */
	public void clearProperties() {
		mProperties = new Hashtable();
		mForms = null;
		mImages = null;
		mApplets = null;
		mEmbeds = null;
		mLinks = null;
		mAnchors = null;
		mAll = null;
	}

	/**
	 * Dispatches a script call by numeric id; get and put also call it with null args. Any
	 * exception, from a getter or from argument access, is rethrown as a JavaScriptException with
	 * the same message.
	 */
	public Object execMethod(
		int id,
		IdFunction f,
		Context cx,
		Scriptable scope,
		Scriptable thisObj,
		Object[] args)
		throws JavaScriptException {
		try {
			Object[] argsTemp;
			// Null arguments become an empty array, so a getter dispatch from get needs no
			// arguments.
			if (args == null)
				argsTemp = new Object[0];
			else {
				argsTemp = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					argsTemp[i] = args[i];
					// Wrapped Java objects are unwrapped so the setters receive the underlying
					// value rather than the Rhino wrapper.
					if (args[i] != null && args[i] instanceof Wrapper)
						argsTemp[i] = ((Wrapper) args[i]).unwrap();
				}
			}

			switch (id) {
				case Id_close :
					return this.close();

				case Id_getALinkColor :
					return this.getALinkColor();

				case Id_setALinkColor :
					// A setter reached with no arguments throws an index error here, which the
					// outer catch turns into a JavaScriptException; a null argument is ignored but
					// still returns true.
					if (argsTemp[0] != null)
						this.setALinkColor(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getAll :
					return this.getAll();

				case Id_getAnchors :
					return this.getAnchors();

				case Id_getApplets :
					return this.getApplets();

				case Id_getBgColor :
					return this.getBgColor();

				case Id_setBgColor :
					if (argsTemp[0] != null)
						this.setBgColor(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getBody :
					return this.getBody();

				case Id_getCookie :
					return this.getCookie();

				case Id_setCookie :
					if (argsTemp[0] != null)
						this.setCookie(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getDomain :
					return this.getDomain();

				case Id_getEmbeds :
					return this.getEmbeds();

				case Id_getFgColor :
					return this.getFgColor();

				case Id_setFgColor :
					if (argsTemp[0] != null)
						this.setFgColor(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getForms :
					return this.getForms();

				case Id_getImages :
					return this.getImages();

				case Id_getLastModified :
					return this.getLastModified();

				case Id_setLastModified :
					if (argsTemp[0] != null)
						this.setLastModified(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getLayers :
					return this.getLayers();

				case Id_getLinkColor :
					return this.getLinkColor();

				case Id_setLinkColor :
					if (argsTemp[0] != null)
						this.setLinkColor(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getLinks :
					return this.getLinks();

				case Id_getLocation :
					return this.getLocation();

				case Id_setLocation :
					if (argsTemp[0] != null)
						this.setLocation(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getPlugins :
					return this.getPlugins();

				case Id_getReferrer :
					return this.getReferrer();

				case Id_getTitle :
					return this.getTitle();

				case Id_setTitle :
					if (argsTemp[0] != null)
						this.setTitle(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getURL :
					return this.getURL();

				case Id_setURL :
					if (argsTemp[0] != null)
						this.setURL(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getVLinkColor :
					return this.getVLinkColor();

				case Id_setVLinkColor :
					if (argsTemp[0] != null)
						this.setVLinkColor(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_write :
					// A single non-null argument goes through the string path; every other case
					// takes the array path, which skips nulls.
					if (argsTemp.length == 1 && argsTemp[0] != null) {
						this.write(argsTemp[0].toString());
					} else
						this.write(argsTemp);
					return Boolean.TRUE;

				case Id_writeln :
					if (argsTemp[0] != null)
						this.writeln(argsTemp[0].toString());
					return Boolean.TRUE;

				case Id_getHeight :
					return new Integer(this.getHeight());

				case Id_getWidth :
					return new Integer(this.getWidth());

				case Id_captureEvents:
					// captureEvents also accepts a call with no arguments and then passes an empty
					// string.
					String eventTypes = (argsTemp.length == 0) ? "" : argsTemp[0].toString(); //ie doesn't require args
					this.captureEvents(eventTypes);
					return Boolean.TRUE;

				case Id_getSelection:
					return this.getSelection();

				case Id_releaseEvents:
					// Non-Integer arguments are ignored; the call still returns true.
					if (argsTemp[0] != null && argsTemp[0] instanceof Integer)
						this.releaseEvents( ((Integer)argsTemp[0]).intValue() );
					return Boolean.TRUE;

				case Id_routeEvent:
					this.routeEvent(argsTemp[0]);
					return Boolean.TRUE;

			}
			// Ids not handled above go to the superclass with the original, still-wrapped
			// arguments.
			return super.execMethod(id, f, cx, scope, thisObj, args);
		} catch (Exception e) {
			throw new JavaScriptException(e.getMessage());
		}

	}

	/**
	 * Resolves a script property read: known attribute names run their getter, and any other name
	 * is looked up as an image, form or applet name before falling back to the superclass.
	 */
	public Object get(String name, Scriptable start) {
		// Lowercasing makes "Title", "TITLE" and "title" all reach getTitle.
		Integer tempId = (Integer) sAttributesGetterMapping.get(name.toLowerCase());
		if (tempId != null) {
			try {
				return execMethod(tempId.intValue(), null, null, start, this, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Hits only names recorded by a collection that has already been built.
			Object result = mProperties.get(name);
			if (result != null)
				return result;

		    //Check Images, Forms and Applets
			try {
				// Builds the unbuilt collections one at a time in the order images, forms,
				// applets, and rechecks after each. For a form named myForm, the first read builds
				// images, misses, builds forms, then finds it.
				if (mImages == null) {
					getImages();
					result = mProperties.get(name);
					if (result != null)
						return result;
				}
				if (mForms == null) {
					getForms();
					result = mProperties.get(name);
					if (result != null)
						return result;
				}

				if (mApplets == null) {
					getApplets();
					result = mProperties.get(name);
					if (result != null)
						return result;
				}

			}catch (Exception e) {
				// Errors while building collections are printed, and the lookup falls through to
				// the superclass.
				e.printStackTrace();
			}
		}

		// Also reached when a mapped getter throws, since that exception is only printed.
		return super.get(name, start);
	}

	/**
	 * Known attribute names run their setter with the value as the single argument; all other
	 * names are stored by the superclass.
	 */
	public void put(String name, Scriptable start, Object value) {
		// Uses the setter table, so read-only names such as "forms" or "body" fall through to
		// super.put.
		Integer tempId = (Integer) sAttributesSetterMapping.get(name.toLowerCase());
		if (tempId != null) {
			try {
				execMethod(tempId.intValue(), null, null, start, this, new Object[] { value });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.put(name, start, value);
		}
	}


	/**
	 * Selects on the name's length first, then compares without regard to case; names not matched
	 * here go to the superclass.
	 */
	protected int mapNameToId(String s) {

		switch (s.length()) {
			case 5 :
				if (s.equalsIgnoreCase("close"))
					return Id_close;
				if (s.equalsIgnoreCase("write"))
					return Id_write;
				break;
			case 6 :
				if (s.equalsIgnoreCase("getAll"))
					return Id_getAll;
				if (s.equalsIgnoreCase("getURL"))
					return Id_getURL;
				if (s.equalsIgnoreCase("setURL"))
					return Id_setURL;
				break;
			case 7 :
				if (s.equalsIgnoreCase("writeln"))
					return Id_writeln;
				if (s.equalsIgnoreCase("getBody"))
					return Id_getBody;
				break;
			case 8 :
				if (s.equalsIgnoreCase("getForms"))
					return Id_getForms;
				if (s.equalsIgnoreCase("getLinks"))
					return Id_getLinks;
				if (s.equalsIgnoreCase("getWidth"))
					return Id_getWidth;
				break;
			case 9 :
				if (s.equalsIgnoreCase("getCookie"))
					return Id_getCookie;
				if (s.equalsIgnoreCase("setCookie"))
					return Id_setCookie;
				if (s.equalsIgnoreCase("getDomain"))
					return Id_getDomain;
				if (s.equalsIgnoreCase("getEmbeds"))
					return Id_getEmbeds;
				if (s.equalsIgnoreCase("getImages"))
					return Id_getImages;
				if (s.equalsIgnoreCase("getLayers"))
					return Id_getLayers;
				if (s.equalsIgnoreCase("getHeight"))
					return Id_getHeight;
				break;
			case 10 :
				if (s.equalsIgnoreCase("getAnchors"))
					return Id_getAnchors;
				if (s.equalsIgnoreCase("getApplets"))
					return Id_getApplets;
				if (s.equalsIgnoreCase("getBgColor"))
					return Id_getBgColor;
				if (s.equalsIgnoreCase("setBgColor"))
					return Id_setBgColor;
				if (s.equalsIgnoreCase("getFgColor"))
					return Id_getFgColor;
				if (s.equalsIgnoreCase("setFgColor"))
					return Id_setFgColor;
				if (s.equalsIgnoreCase("getPlugins"))
					return Id_getPlugins;
				if (s.equalsIgnoreCase("routeEvent"))
					return Id_routeEvent;
				break;
			case 11 :
				if (s.equalsIgnoreCase("getReferrer"))
					return Id_getReferrer;
				if (s.equalsIgnoreCase("getLocation"))
					return Id_getLocation;
				if (s.equalsIgnoreCase("setLocation"))
					return Id_setLocation;
				break;
			case 12 :
				if (s.equalsIgnoreCase("getLinkColor"))
					return Id_getLinkColor;
				if (s.equalsIgnoreCase("setLinkColor"))
					return Id_setLinkColor;
				if (s.equalsIgnoreCase("getSelection"))
					return Id_getSelection;
				break;
			case 13 :
				if (s.equalsIgnoreCase("getALinkColor"))
					return Id_getALinkColor;
				if (s.equalsIgnoreCase("setALinkColor"))
					return Id_setALinkColor;
				if (s.equalsIgnoreCase("getVLinkColor"))
					return Id_getVLinkColor;
				if (s.equalsIgnoreCase("setVLinkColor"))
					return Id_setVLinkColor;
				if (s.equalsIgnoreCase("captureEvents"))
					return Id_captureEvents;
				if (s.equalsIgnoreCase("releaseEvents"))
					return Id_releaseEvents;
				break;
			case 15 :
				if (s.equalsIgnoreCase("getLastModified"))
					return Id_getLastModified;
				if (s.equalsIgnoreCase("setLastModified"))
					return Id_setLastModified;
				break;
		}

		return super.mapNameToId(s);
	}
	/**
	 * Reverse of the id mapping; ids outside this class's range fall to the superclass.
	 */
	protected String getIdName(int id) {
		switch (id) {
			case Id_close :
				return "close";

			case Id_getALinkColor :
				return "getALinkColor";

			case Id_setALinkColor :
				return "setALinkColor";

			case Id_getAll :
				return "getAll";

			case Id_getAnchors :
				return "getAnchors";

			case Id_getApplets :
				return "getApplets";

			case Id_getBgColor :
				return "getBgColor";

			case Id_setBgColor :
				return "setBgColor";

			case Id_getBody :
				return "getBody";

			case Id_getCookie :
				return "getCookie";

			case Id_setCookie :
				return "setCookie";

			case Id_getDomain :
				return "getDomain";

			case Id_getEmbeds :
				return "getEmbeds";

			case Id_getFgColor :
				return "getFgColor";

			case Id_setFgColor :
				return "setFgColor";

			case Id_getForms :
				return "getForms";

			case Id_getImages :
				return "getImages";

			case Id_getLastModified :
				return "getLastModified";

			case Id_setLastModified :
				return "setLastModified";

			case Id_getLayers :
				return "getLayers";

			case Id_getLinkColor :
				return "getLinkColor";

			case Id_setLinkColor :
				return "setLinkColor";

			case Id_getLinks :
				return "getLinks";

			case Id_getLocation :
				return "getLocation";

			case Id_setLocation :
				return "setLocation";

			case Id_getPlugins :
				return "getPlugins";

			case Id_getReferrer :
				return "getReferrer";

			case Id_getTitle :
				return "getTitle";

			case Id_setTitle :
				return "setTitle";

			case Id_getURL :
				return "getURL";

			case Id_setURL :
				return "setURL";

			case Id_getVLinkColor :
				return "getVLinkColor";

			case Id_setVLinkColor :
				return "setVLinkColor";

			case Id_write :
				return "write";

			case Id_writeln :
				return "writeln";

			case Id_getHeight :
				return "getHeight";

			case Id_getWidth :
				return "getWidth";

			case Id_captureEvents :
				return "captureEvents";

			case Id_getSelection :
				return "getSelection";

			case Id_releaseEvents :
				return "releaseEvents";

			case Id_routeEvent :
				return "routeEvent";

		}

		return super.getIdName(id);
	}


	/**
	 * Built once in the static blocks; keys are lowercase to match the lowercasing in get and put.
	 */
	private static Hashtable sAttributesGetterMapping = null;
	private static Hashtable sAttributesSetterMapping = null;

	private static String id = "document";

	/**
	 * The ids run contiguously from 0x47 to 0x6f, and MAX_HTML_DOC_PROTOTYPE_ID must equal the
	 * highest; a new id needs a higher value, an updated maximum and matching cases in
	 * mapNameToId, getIdName and execMethod.
	 */
	protected static final int

		Id_close = 0x47,
		/* ALink */
		Id_getALinkColor = 0x48,
		Id_setALinkColor = 0x49,
		/* All */
		Id_getAll = 0x4a,
		/* Anchors */
		Id_getAnchors = 0x4b,
		/* Applets */
		Id_getApplets = 0x4c,
		/* BgColor */
		Id_getBgColor = 0x4d,
		Id_setBgColor = 0x4e,
		/* Body */
		Id_getBody = 0x4f,
		/* Cookie */
		Id_getCookie = 0x50,
		Id_setCookie = 0x51,
		/* Domain */
		Id_getDomain = 0x52,
		/* Embeds */
		Id_getEmbeds = 0x53,
		/* FgColor */
		Id_getFgColor = 0x54,
		Id_setFgColor = 0x55,
		/* Forms */
		Id_getForms = 0x56,
		/* Images */
		Id_getImages = 0x57,
		/* LastModified */
		Id_getLastModified = 0x58,
		Id_setLastModified = 0x59,
		/* Layers */
		Id_getLayers = 0x5a,
		/* LinkColor */
		Id_getLinkColor = 0x5b,
		Id_setLinkColor = 0x5c,
		/* Links */
		Id_getLinks = 0x5d,
		/* Location */
		Id_getLocation = 0x5e,
		Id_setLocation = 0x5f,
		/* Plugins */
		Id_getPlugins = 0x60,
		/* Referrer */
		Id_getReferrer = 0x61,
		/* Title */
		Id_getTitle = 0x62,
		Id_setTitle = 0x63,
		/* URL */
		Id_getURL = 0x64,
		Id_setURL = 0x65,
		/* VLinkColor */
		Id_getVLinkColor = 0x66,
		Id_setVLinkColor = 0x67,

		Id_write = 0x68,
		Id_writeln = 0x69,

		Id_getHeight = 0x6a,
		Id_getWidth = 0x6b,

		Id_captureEvents = 0x6c,
		Id_getSelection = 0x6d,
		Id_releaseEvents = 0x6e,
		Id_routeEvent = 0x6f,

		MAX_HTML_DOC_PROTOTYPE_ID = 0x6f;

	private static final int
		ConstructorId_fromCharCode = -1,
		Id_length = 1,
		MAX_HTML_DOC_INSTANCE_ID = MAX_HTML_DOC_PROTOTYPE_ID;

	static {
		sAttributesGetterMapping = null;
		// Maps each readable document property, in lowercase, to its getter id.
		sAttributesGetterMapping = new Hashtable();

		sAttributesGetterMapping.put("alinkcolor", new Integer(Id_getALinkColor));
		sAttributesGetterMapping.put("all", new Integer(Id_getAll));
		sAttributesGetterMapping.put("anchors", new Integer(Id_getAnchors));
		sAttributesGetterMapping.put("bgcolor", new Integer(Id_getBgColor));
		sAttributesGetterMapping.put("body", new Integer(Id_getBody));
		sAttributesGetterMapping.put("cookie", new Integer(Id_getCookie));
		sAttributesGetterMapping.put("domain", new Integer(Id_getDomain));
		sAttributesGetterMapping.put("embeds", new Integer(Id_getEmbeds));
		sAttributesGetterMapping.put("fgcolor", new Integer(Id_getFgColor));
		sAttributesGetterMapping.put("forms", new Integer(Id_getForms));
		sAttributesGetterMapping.put("images", new Integer(Id_getImages));
		sAttributesGetterMapping.put("lastmodified", new Integer(Id_getLastModified));
		sAttributesGetterMapping.put("layers", new Integer(Id_getLayers));
		sAttributesGetterMapping.put("links", new Integer(Id_getLinks));
		sAttributesGetterMapping.put("linkcolor", new Integer(Id_getLinkColor));
		sAttributesGetterMapping.put("location", new Integer(Id_getLocation));
		sAttributesGetterMapping.put("plugins", new Integer(Id_getPlugins));
		sAttributesGetterMapping.put("referrer", new Integer(Id_getReferrer));
		sAttributesGetterMapping.put("title", new Integer(Id_getTitle));
		sAttributesGetterMapping.put("url", new Integer(Id_getURL));
		sAttributesGetterMapping.put("vlinkcolor", new Integer(Id_getVLinkColor));
		sAttributesGetterMapping.put("height", new Integer(Id_getHeight));
		sAttributesGetterMapping.put("width", new Integer(Id_getWidth));
	}

	static {
		sAttributesSetterMapping = null;
		// Maps each writable document property, in lowercase, to its setter id; names missing here
		// cannot be assigned through put's dispatch.
		sAttributesSetterMapping = new Hashtable();

		sAttributesSetterMapping.put("alinkcolor", new Integer(Id_setALinkColor));
		sAttributesSetterMapping.put("bgcolor", new Integer(Id_setBgColor));
		sAttributesSetterMapping.put("cookie", new Integer(Id_setCookie));
		sAttributesSetterMapping.put("fgcolor", new Integer(Id_setFgColor));
		sAttributesSetterMapping.put("lastmodified", new Integer(Id_setLastModified));
		sAttributesSetterMapping.put("linkcolor", new Integer(Id_setLinkColor));
		sAttributesSetterMapping.put("location", new Integer(Id_setLocation));
		sAttributesSetterMapping.put("title", new Integer(Id_setTitle));
		sAttributesSetterMapping.put("url", new Integer(Id_setURL));
		sAttributesSetterMapping.put("vlinkcolor", new Integer(Id_setVLinkColor));
	}




}
