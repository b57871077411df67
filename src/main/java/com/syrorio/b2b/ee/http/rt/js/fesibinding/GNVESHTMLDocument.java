/*
 * Exposes a fetched HTTP result to FESI scripts as their document object. Title, body colours and
 * forms are read from the result's DOM by XPath on first request and then cached. Each form with a
 * non-blank name also goes into a name table, and getProperty checks that table before the
 * wrapper's own lookup. executeMethod catches script calls to write and writeln, converts their
 * arguments and appends the text to an in-memory buffer. close() sets a flag the caller reads
 * through isReparseNeeded, and resetWriteBuffer clears both the buffer and the flag.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESLoader;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.ee.http.rt.GNVHtmlFormInfo;
import com.syrorio.b2b.ee.http.rt.GNVHttpResult;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSHTMLDocument;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import javax.xml.transform.TransformerException;
import org.apache.xpath.objects.XNodeSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVESHTMLDocument
extends GNVESWrapper
implements IGNVJSHTMLDocument
{
	/**
	 * Returned by getObject as this object's id.
	 */
	private static String id = "document";
	
	private String aLinkColor;
	private String bgColor;
	private String cookie;
	private String domain;
	private String fgColor;
	/**
	 * Returned by getLastModified until setLastModified replaces it.
	 */
	private String lastModified = "January 1, 1970 GMT";
	private String linkColor;
	// TODO:  obtain referrer
	private String referrer = "";
	private String title;
	private String URL;
	private String vLinkColor;
	/**
	 * Supplies the DOM, the form info and the effective URL; only getDocument checks it for null.
	 */
	private GNVHttpResult mResult;
	/**
	 * Null until the first getForms call and again after clearProperties.
	 */
	private GNVESForm[] mForms;
	/**
	 * Maps each non-blank form name to its GNVESForm wrapper; getForms fills it.
	 */
	private Hashtable mProperties = new Hashtable();
	private boolean mbReparseDoc = false;
	private StringBuffer mWriteBuffer = new StringBuffer();

	
	public GNVESHTMLDocument(
	Evaluator evaluator,
	GNVHttpResult result)
	{
		// setJavaObject(this) makes this instance the Java object behind the wrapper;
		// executeMethod below invokes reflected methods on it.
		super(null, evaluator, true);
		mResult = result;
		setJavaObject(this);
		try
		{
			// If the effective URL is malformed, domain stays null and getDomain returns null.
			this.domain = new URL(mResult.getEffectiveURL()).getHost();
		}
		catch (MalformedURLException e){}
	}

    /**
     *  get the DOM
     */
	public Document getDocument()
	{
		if (mResult != null)
			return mResult.getDocument();
		else return null;
	}
	
	/**
	 * This getter and the other collection getters down to getPlugins always return null.
	 */
	public Object getGetElementById()
	{
		return null;
	}

	public Object getLayers()
	{
		return null;
	}

	public Object getAll()
	{
		return null;
	}
	
	public Object getAnchors()
	{
		return null;
	}
	
	public Object getApplets()
	{
		return null;
	}
	
	public Object getEmbeds()
	{
		return null;
	}
	
	public Object getImages()
	{
		return null;
	}
	
	public Object getLinks()
	{
		return null;
	}
	
	public Object getPlugins()
	{
		return null;
	}
	
	public Object getObject()
	{
		return id;
	}
	
	/**
	 * Write the specified text to memory
	 */
	public void write(Object[] args)
	{
		// Each argument is appended through toString with no separator, so the arguments "<b>" and
		// "x" add "<b>x".
		for (int i = 0; i < args.length; i++)
		{
			mWriteBuffer.append(args[i].toString());
		}
	}
	
	/**
	 * Write the specified text to memory
	 */
	public void writeln(String args)
	{
		// executeMethod has already joined the script's arguments into this one string.
		mWriteBuffer.append(args);
		mWriteBuffer.append("\n");
	}
	
	/**
	 * get the write buffer
	 */
	public String getWriteBuffer()
	{
		return mWriteBuffer.toString();
	}
	
	/**
	 * Close the document - in normal browsers this is for 
	 * popup windows. We use it as a control item
	 */
	public void close()
	{
		// Only the flag changes; the buffered text stays until resetWriteBuffer.
		mbReparseDoc = true;
	}
	
	/**
	 * Is it necessary to re-parse the document, ie: close() has been called
	 */
	public boolean isReparseNeeded()
	{
		return mbReparseDoc;
	}
	
	/**
	 * Set the write buffer to empty
	 */
	public void resetWriteBuffer()
	{
		// A fresh buffer plus a cleared flag lets the caller start over after reparsing.
		mWriteBuffer = new StringBuffer();
		mbReparseDoc = false;
	}
	
	public GNVESForm [] getForms() throws EcmaScriptException
	{ 
		// try to get forms from DOM doc
		if (mForms == null)
		{
			// The number of form info entries sets the array size; the i-th entry is paired with
			// the i-th DOM form element.
			GNVHtmlFormInfo [] htmlForms = mResult.getFormInfo();
			
			mForms = new GNVESForm[htmlForms.length];
		
			try
			{
				// "//form" returns every form element in document order.
				XNodeSet nodeSet = (XNodeSet)GNVESNode.evalXPath(
					mResult.getDocument(), "//form");
				NodeList nlForms = nodeSet.nodelist();
				for (int i = 0; i < htmlForms.length; i++)
				{
					Element elemForm = null;
					// When there are more form info entries than DOM forms, the extra wrappers get
					// a null element after a message is printed.
					if (i < nlForms.getLength())
					{
						elemForm = (Element)nlForms.item(i);
					}
					else
					{
						System.out.println("Error. No DOM element for this form. " + 
							htmlForms[i].getName());
					}
				
					// The last argument is the 1-based position, so the first form gets 1.
					mForms[i] = new GNVESForm(getEvaluator(), htmlForms[i], elemForm, i+1);
					String sName  = htmlForms[i].getFormName();
					// Blank names are not registered; if two forms share a name, the later one
					// replaces the earlier in mProperties.
					if (sName != null && sName.trim().length() > 0)
						mProperties.put(sName, mForms[i]);
				}
				
			}
			catch (TransformerException e)
			{
				// mForms was assigned before the loop, so a later call returns the array as far as
				// it was filled.
				throw new EcmaScriptException(e.getMessage());
			}
		}
		return mForms;
	}

	public GNVESForm getForms(int i) throws EcmaScriptException
	{
		// The index is not checked; an out-of-range index throws ArrayIndexOutOfBoundsException.
		return getForms()[i];
	}
	
	public String getTitle()
	{
		// Computed once from the first title element's text; "Default" is used when there is no
		// title element or the lookup fails, and setTitle overrides it.
		if (title == null)
		{
			try
			{
				XNodeSet nodeSet = (XNodeSet)GNVESNode.evalXPath(
					mResult.getDocument(), "//title");
				NodeList nl = nodeSet.nodelist();
				if (nl.getLength() > 0)
				{
					title = GNVBase.getElementString((Element)nl.item(0));
				}
				else
				{
					title = "Default";
				}
			}
			catch (Exception e) 
			{
				title = "Default";
			}
		}
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getALinkColor()
	{
		// A null colour triggers setupColors; with no body element the colours stay null and are
		// looked up again on the next call.
		if (aLinkColor == null) setupColors();
		return aLinkColor;
	}

	public void setALinkColor(String aLinkColor)
	{
		this.aLinkColor = aLinkColor;
	}

	public String getBgColor()
	{
		if (bgColor == null) setupColors();
		return bgColor;
	}

	public void setBgColor(String bgColor)
	{
		this.bgColor = bgColor;
	}

	public String getFgColor()
	{
		if (fgColor == null) setupColors();
		return fgColor;
	}

	public void setFgColor(String fgColor)
	{
		this.fgColor = fgColor;
	}

	public String getLinkColor()
	{
		if (linkColor == null) setupColors();
		return linkColor;
	}

	public void setLinkColor(String linkColor)
	{
		this.linkColor = linkColor;
	}

	public String getVLinkColor()
	{
		if (vLinkColor == null) setupColors();
		return vLinkColor;
	}

	public void setVLinkColor(String vLinkColor)
	{
		this.vLinkColor = vLinkColor;
	}
           
	public String getURL()
	{
		return this.URL;
	}
	
	public void setURL(String url)
	{
		this.URL = url;
	}

	public String getDomain()
	{
		return this.domain;
	}
	
	public String getLastModified()
	{
		return this.lastModified;
	}
	
	public void setLastModified(String lastModified)
	{
		this.lastModified = lastModified;
	}
	
	public String getReferrer()
	{
		return this.referrer;
	}
	
	private void setupColors()
	{
		try
		{
			XNodeSet nodeSet = (XNodeSet)GNVESNode.evalXPath(
				mResult.getDocument(), "//body");
			NodeList nl = nodeSet.nodelist();
			// With no body element the colour fields are left as they were.
			if (nl.getLength() == 0) return;
			Element el = (Element)nl.item(0);
			// Only colours still null are filled, so values set through the setters win.
			if (aLinkColor == null)
				aLinkColor = GNVBase.getElementAttribute(el, "alink");
			if (bgColor == null)
				bgColor = GNVBase.getElementAttribute(el, "bgcolor");
			if (fgColor == null)
				fgColor = GNVBase.getElementAttribute(el, "text");
			if (linkColor == null)
				linkColor = GNVBase.getElementAttribute(el, "link");
			if (vLinkColor == null)
				vLinkColor = GNVBase.getElementAttribute(el, "vlink");
		}
		catch (Exception ex)
		{
			// After a failure, unset colours become "" so the getters do not retry.
			if (aLinkColor == null) aLinkColor = "";
			if (bgColor == null) bgColor = "";
			if (fgColor == null) fgColor = "";
			if (linkColor == null) linkColor = "";
			if (vLinkColor == null) vLinkColor = "";
		}
	}

	public ESValue getProperty(
	String propertyName, 
	int hint)
	throws EcmaScriptException
	{ 
		ESValue result;
		// Registers the form names first; an XPath failure in getForms propagates as
		// EcmaScriptException.
		getForms();
		// A form's name shadows a wrapper property of the same name, so a form named "title" is
		// returned for document.title.
		Object objProp = mProperties.get(propertyName);
		if (objProp == null)
		{
			result = super.getProperty(propertyName, hint);
		}
		else
		{
			result = (ESValue)objProp;
		}
		return result;
	}

	public void clearProperties()
	{
		// The next getForms call rebuilds the forms and their names from the current result.
		mProperties = new Hashtable();
		mForms = null;
	}

	/**
	 * Override to intercept calls to write/writeln
	 */
	protected ESValue executeMethod(
	Method    method,
	Evaluator evaluator,
	ESValue[] arguments)
	throws EcmaScriptException
	{ 
		ESValue result;
		if ( method != null )
		{
			String sMeth = method.getName();
			// Every method other than write and writeln is handled by the wrapper.
			if (!sMeth.equals("write") && !sMeth.equals("writeln"))
			{
				return super.executeMethod(method, evaluator, arguments);
			}
			Class returnType = method.getReturnType();
			Object[] argArray;
			Object calculatedResult = null;
			try
			{
				int l = arguments.length;
				argArray = new Object[l];
				for (int i = 0; i < l; i++) 
				{
					// An undefined argument is rejected with message code rt004501 before anything
					// is invoked.
					if (arguments[i] == ESUndefined.theUndefined)
					{
						GNVBaseException jte = new GNVException("rt004501", 
							new Object[]{sMeth});
						throw new EcmaScriptException(jte.getMessage());                
					}
					argArray[i] = arguments[i].toJavaObject();
				}
				// write gets all arguments as a single array; writeln gets them joined into one string
				if (sMeth.equals("writeln"))
				{
					// Arguments are joined with no separator, so writeln("a", "b") calls
					// writeln("ab").
					StringBuffer sbArgs = new StringBuffer();
					for (int i = 0; i < l; i++)
					{
						sbArgs.append(argArray[i]);
					}
					calculatedResult = method.invoke(this, new Object[]{sbArgs.toString()});
				}
				else
				{
					// Wrapping argArray in a one-element array passes it as the single Object[]
					// parameter of write.
					calculatedResult = method.invoke(this, new Object[]{argArray});
				}
			}
			catch (InvocationTargetException e)
			{
				// The exception thrown by write or writeln is kept as the cause.
				GNVBaseException jte = new GNVException("rt004502", 
					new Object[]{sMeth});
				throw new EcmaScriptException(jte.getMessage(), e.getTargetException());
			}
			catch (IllegalAccessException e)
			{
				GNVBaseException jte = new GNVException("rt004503", 
					new Object[]{sMeth, e.toString()});
				throw new EcmaScriptException(jte.getMessage());
			}
			catch (IllegalArgumentException e)
			{
				GNVBaseException jte = new GNVException("rt004504", 
					new Object[]{sMeth, e.toString()});
				throw new EcmaScriptException(jte.getMessage());
			}
			// write and writeln are void, so in practice the result is undefined.
			if (returnType != Void.TYPE)
			{
				result = ESLoader.normalizeValue(calculatedResult, evaluator);
			}
			else
			{
				result = ESUndefined.theUndefined;
			}
		}
		else
		{
			// A null method gives a null result.
			result = null;
		}
		return result;
	}
	
}
