/*
 * An action component that fetches and scripts HTML pages. It keeps an HTML screen document in the
 * shared XML doc manager, a tree of HTTP results with a root and a current frame, listeners told
 * of page events, and settings stored under an INFOHTTP element. Script evaluation first goes
 * through the inherited engine and falls back to the current frame's script processor when that
 * throws. The first call to either getJSContext or getEvaluator installs the HTML globals and
 * helper functions, guarded by one shared flag. setupForExecute discards cookies and clears the
 * result tree before each run.
 */
package com.syrorio.b2b.ee.http.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Interpreter.Evaluator;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSHistory;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSNavigator;
import com.syrorio.b2b.ee.http.rt.js.IGNVJSScreen;
import com.syrorio.b2b.ee.http.rt.js.fesibinding.GNVESNavigator;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoImage;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoNavigator;
import com.syrorio.b2b.ee.http.rt.js.rhinobinding.GNVRhinoOptionElement;
import HTTPClient.CookieModule;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.nio.charset.Charset;

public class GNVHttpComponent extends GNVActionComponent
	implements IGNVGeneralProperties, IGNVXMLDocProperties
{
	// Minor version number of this xobject.
	private static final int CURRENT_HTTP_VERSION_NUMBER = 1;

	// HTML Screen Document name
	public static final String HTMLDOCNAME = "HTMLScreenDoc";
	GNVHTMLDocument mHTMLScreenDocument = null;
	String msScreenURL;
	private IGNVJSNavigator mJSNav = null;
	private IGNVJSHistory mHistory = null;
	private IGNVJSScreen mJSScreen = null;
	private Vector mHttpActionListeners = new Vector();
	GNVHttpResult mRootResult = null;
	GNVHttpResult mCurrentFrameResult = null;
	private boolean mbHTMLVariablesInstalled = false;
	/**
	 * Set once per class by the static initializer below and shared by every instance; it is the
	 * fallback used by getEnableJavaScript when no frame result exists.
	 */
	private static boolean mbDefaultEnableJavaScript = false;
	/**
	 * readFromDOM uses this flag to pick the XPath processor: jaxen when true, xalan when false.
	 */
	private boolean mbCreatedWith_4_0 = true; // cleared when the CREATEDWITH attr is missing or not 4.x
	private boolean mbFollowRedirectsFromNonVisuals = false;
	private boolean mbIE6Compatibility = false;
	private boolean mbEncodingAutoSelect = false;
	/**
	 * "-- Default --" is a sentinel that setHttpGetEncoding stores without checking it as a
	 * charset name.
	 */
	private String msHttpGetEncoding = "-- Default --";

	static {
		// Only the text "ON", in any case, of the first ENABLE_JAVASCRIPT element turns JavaScript
		// on. A missing element, any other text, or an exception while reading the config (for
		// example no "html" element) all leave it false.
		try {
			GNVConfig cfg = new GNVConfig();
			String lsValue = null;
			Element eHTML = cfg.getXObjectElement("html");
			NodeList lList = eHTML.getElementsByTagName("ENABLE_JAVASCRIPT");
			if (lList != null && lList.getLength() > 0) {
				Node lNode = lList.item(0);
				lsValue = GNVXMLDocument.getNodeStringValue(lNode);
			}
			if (lsValue != null && lsValue.equalsIgnoreCase("ON"))
				mbDefaultEnableJavaScript = true;
			else
				mbDefaultEnableJavaScript = false;
		}
		catch(Exception e) {
			mbDefaultEnableJavaScript = false;
		}
	}

	public GNVHttpComponent(GNVXObjectFactory dc, String id)
	{
		super(dc, id);
		// Building the HTML document here means mHTMLScreenDocument is non-null before readFromDOM
		// calls setXPathProcessor on it.
		addHTMLScreenDocument();
	}

	/**
	 * Replaces the parent's version of this method.
	 * Reads the HTTP component element's info from the DOM.
	 */
	public Element readFromDOM(Element xobject)
	{
		// Get HTTP component's version info from DOM
		xobject = super.readFromDOM(xobject);

		// Get HTTP component's info from DOM.
		xobject = GNVBase.getSubElement(xobject, "INFOHTTP");

		// 4.0 only setting
		String lsVer = null;
		// xobject now refers to the INFOHTTP child and is null when that child is absent. For
		// example, a CREATEDWITH of "4.5" keeps the flag, while "3.2", an empty attribute or a
		// missing child clears it.
		if (xobject != null)
			lsVer = xobject.getAttribute("CREATEDWITH");
		if (xobject == null || lsVer == null || !lsVer.startsWith("4"))
			mbCreatedWith_4_0 = false;
		if (mbCreatedWith_4_0)
			mHTMLScreenDocument.setXPathProcessor("jaxen");
		else
			mHTMLScreenDocument.setXPathProcessor("xalan");

		// Only a case-insensitive "true" changes the setting. Any other value leaves the current
		// setting as it was rather than clearing it.
		String lsFollow = xobject != null ? xobject.getAttribute("FOLLOW_REDIRECTS_VIA_NV") : "";
		if (lsFollow.length() > 0 && "true".equalsIgnoreCase(lsFollow))
			setFollowRedirectsViaNonVisuals(true);
		// Returns the INFOHTTP child, which may be null, instead of the element passed in, so an
		// overriding subclass reads its own settings beneath it.
		return xobject;
	}

	/**
	 * Replaces the parent's version of this method.
	 * Creates the HTTP component's element, then fills in the
	 * component's part.
	 */
	public Element writeToDOM(Element parent)
	{
		// Create HTTP component's element in the DOM.
		parent = super.writeToDOM(parent);
		// The child is created under the element returned by the parent's write, matching
		// readFromDOM, which looks it up under the element returned by the parent's read. Only the
		// redirect flag is written here; CREATEDWITH is not.
		Element xobject = GNVBase.createSubElement(parent, "INFOHTTP");

		// Fill in the component's data.
		xobject.setAttribute("FOLLOW_REDIRECTS_VIA_NV", getFollowRedirectsViaNonVisuals() ? "true" : "false");

		return xobject;
	}

	/**
	 * Registers the HTTP component type.
	 *
	 * @return This component's type.
	 * @see com.syrorio.b2b.rt.GNVBase#getType
	 */
	public int getType()
	{
		return 5;
	}

	/**
	 * Prepares the HTTP component for execution.
	 * This must be called by subclasses that override it.
	 */
	public void setupForExecute() throws GNVException
	{
		// The parent is set up first. Then the cookies held for this component's context are
		// dropped and the root and frame results are cleared, so a new run carries no session
		// state from an earlier run.
		super.setupForExecute();
		//remove all cookies
		CookieModule.discardAllCookies(getComponentContext());
		resetResults();
	}

	/**
	 * Return the minor version number of this Xobject.  This is the version
	 * of the xobject not component itself.
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_HTTP_VERSION_NUMBER;
	}

	/**
	 * Gets the Component's HTML document.
	 *
	 */
	public GNVHTMLDocument getHTMLScreenDocument()
	{
		// The document is recreated lazily if the field has been cleared; addHTMLScreenDocument
		// reuses the manager's entry if one is still registered.
		if (mHTMLScreenDocument == null) {
			addHTMLScreenDocument();
		}
		return mHTMLScreenDocument;
	}

	/**
	 * Adds the HTML document to the XML doc manager
	 * and creates a document DOM object.
	 *
	 */
	private void addHTMLScreenDocument()
	{
		// An existing document registered under HTMLDOCNAME is reused, but its DOM is always
		// replaced by a fresh one holding only an empty html root element, so any earlier page
		// content is discarded.
		GNVHTMLDocument lDoc = (GNVHTMLDocument)getXMLDocManager().get(HTMLDOCNAME);
		if (lDoc == null) {
			lDoc = new GNVHTMLDocument(getGNVXObjectFactory(), HTMLDOCNAME, "", this);
			getXMLDocManager().put(lDoc);
		}
		lDoc.setDocument(GNVXMLFactory.createDocument());
		Element rootElem = lDoc.getDocument().createElement("html");
		lDoc.getDocument().appendChild(rootElem);
		mHTMLScreenDocument = lDoc;
	}

	/**
	 * Add GNVHttpListener
	 */
	public void addActionListener(IGNVHttpListener l)
	{
		// Duplicates are allowed. A listener added twice is called twice per event, and
		// removeActionListener removes only its first occurrence.
		mHttpActionListeners.addElement(l);
	}

	/**
	 * Remove GNVHttpListener
	 */
	public void removeActionListener(IGNVHttpListener l)
	{
		mHttpActionListeners.removeElement(l);
	}

	/**
	 * Update GNVHttpListeners
	 */
	public void updateActionListeners(GNVHttpPageEvent oPageEvent)
	{
		// Listeners are called in the order they were added, on the caller's thread. An exception
		// from one listener stops the call before the listeners after it are reached.
		Enumeration e = mHttpActionListeners.elements();

		if (e != null) {
			while (e.hasMoreElements()) {
				IGNVHttpListener l = (IGNVHttpListener)e.nextElement();
				l.actionPerformed(oPageEvent);
			}
		}
	}

	/**
	 * Set URL of HTML page
	 */
	public void setScreenURL(String url)
	{
		msScreenURL = url;
	}

	/**
	 * Get URL of HTML page
	 */
	public String getScreenURL()
	{
		return msScreenURL;
	}

	public IGNVJSNavigator getJSNavigator()
	{
		return mJSNav;
	}

	public void setJSNavigator(IGNVJSNavigator qryNav)
	{
		mJSNav = qryNav;
	}

	public IGNVJSScreen getJSScreen()
	{
		return mJSScreen;
	}

	public void setJSScreen (IGNVJSScreen qryScrn)
	{
		mJSScreen = qryScrn;
	}

	public IGNVJSHistory getJSHistory()
	{
		return mHistory;
	}

	public void setJSHistory(IGNVJSHistory qryHistory)
	{
		mHistory = qryHistory;
	}

	public boolean getFollowRedirectsViaNonVisuals()
	{
		return mbFollowRedirectsFromNonVisuals;
	}

	public void setFollowRedirectsViaNonVisuals(boolean bFollow)
	{
		mbFollowRedirectsFromNonVisuals = bFollow;
	}

	/**
	 * Return the JavaScript context used in this component, installing the
	 * HTML specific objects on first use.
	 *
	 * @return This context.
	 */
	public Context getJSContext() throws GNVException
	{
		// This is the Rhino path. Any navigator set earlier through setJSNavigator is replaced by
		// a new GNVRhinoNavigator here.
		Context jsContext = super.getJSContext();
		if (!mbHTMLVariablesInstalled) {
			try {
				// Register some HTML specific objects and events.
				// register create the embedded navigator object.
				mJSNav = new GNVRhinoNavigator();
				registerObject("navigator", mJSNav);

				registerObject("HTMLText", new String(""));
				registerObject("HTMLURL", new String(""));

				//register Image function
				GNVRhinoImage.init(jsContext, getScriptScope(), false); //not a standard object
				GNVRhinoOptionElement.init(jsContext, getScriptScope(), false); //not a standard object

			} catch(Exception exc) {
				throw new GNVHttpException("Error trying to get an evaluator for the component");
			} finally {
				// The flag is set in finally, so a failed install is not retried and later calls
				// return the context without these objects. getEvaluator shares the flag, so only
				// the engine reached first gets the HTML objects.
				mbHTMLVariablesInstalled = true;
			}
			// Level -1 makes Rhino interpret scripts instead of compiling them to classes.
			jsContext.setOptimizationLevel(-1);
			// register predefined functions
			StringBuffer strBuf = new StringBuffer();
			// The flag is already set, so any call back into this method while the helper script
			// runs skips the install block.
			buildComponentControlScript(strBuf);
			evaluateObjectExpression(strBuf.toString());
		}

		return jsContext;
	}

	/**
	 * Return the evaluator used in this component, installing the
	 * HTML specific objects on first use.
	 *
	 * @return This evaluator.
	 */
	public JSGlobalObject getEvaluator() throws GNVException
	{
		JSGlobalObject evaluatr = super.getEvaluator();

		if (!mbHTMLVariablesInstalled) {
			// This is the FESI path. The same names are installed as hidden properties of the
			// global object, and mJSNav becomes a GNVESNavigator.
			ESObject globalObj = evaluatr.getEvaluator().getGlobalObject();
			try {
				Evaluator evaluator = evaluatr.getEvaluator();
				// Register some HTML specific objects and events.

				// register create the embedded navigator object.
				mJSNav = new GNVESNavigator(evaluator);
				globalObj.putHiddenProperty("navigator", (GNVESNavigator)mJSNav);

				globalObj.putHiddenProperty("HTMLText", new ESString(""));
				globalObj.putHiddenProperty("HTMLURL", new ESString(""));
			} catch(Exception exc) {
				throw new GNVHttpException("Error trying to get an evaluator for the component");
			} finally {
				mbHTMLVariablesInstalled = true;
			}
			// register predefined functions
			StringBuffer strBuf = new StringBuffer();
			buildComponentControlScript(strBuf);
			evaluateObjectExpression(strBuf.toString());
		}

		return evaluatr;
	}

	/**
	 * Appends four script helpers that edit form state in the HTML DOM. They clear "selected" on a
	 * node list, set "selected" only on the entries whose text matches a value, clear "checked",
	 * and toggle "selected" on one option of a list element.
	 */
	private void buildComponentControlScript(StringBuffer apStrBuf)
	{
		apStrBuf.append("function removeSelectedAttr(nodelist)\n");
		apStrBuf.append("{\n");
		apStrBuf.append("var i = 0;\n");
		apStrBuf.append("for(i = 0; i < nodelist.getLength(); i++)\n");
		apStrBuf.append("  {\n");
		apStrBuf.append("  var elem = nodelist.item(i);\n");
		apStrBuf.append(" var attr = elem.getAttribute(\"selected\");\n");
		apStrBuf.append(" if(attr != null)\n");
		apStrBuf.append(" elem.removeAttribute(\"selected\");\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");

		// Both sides are trimmed Java strings compared with equals. For example, node text " US "
		// and asRExpr "US" both become "US", so that element gets selected="selected" and every
		// other element loses the attribute.
		apStrBuf.append("function updateSelectedAttr(nodelist, asRExpr)\n");
		apStrBuf.append("{\n");
		apStrBuf.append("var i = 0;\n");
		apStrBuf.append("for(i = 0; i < nodelist.getLength(); i++)\n");
		apStrBuf.append("  {\n");
		apStrBuf.append("  var elem = nodelist.item(i);\n");
		apStrBuf.append(" var lVal1 = Packages.com.syrorio.b2b.rt.GNVXMLDocument.getNodeStringValue(elem);\n");
		apStrBuf.append(" var lVal = new java.lang.String(lVal1);\n");
		apStrBuf.append("lVal = lVal.trim();\n");
		apStrBuf.append(" var rVal = new java.lang.String(asRExpr);\n");
		apStrBuf.append("var rVal = rVal.trim();\n");
		apStrBuf.append("if(lVal.equals(rVal))\n { ");
		apStrBuf.append("elem.setAttribute(\"selected\", \"selected\");\n }");
		apStrBuf.append("else {\n");
		apStrBuf.append(" var attr = elem.getAttribute(\"selected\");\n");
		apStrBuf.append(" if(attr != null)\n");
		apStrBuf.append(" elem.removeAttribute(\"selected\");\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");

		apStrBuf.append(" function removeCheckedAttr(nodelist)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("var i = 0;\n");
		apStrBuf.append("for(i = 0; i < nodelist.getLength(); i++)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("  var elem = nodelist.item(i);\n");
		apStrBuf.append(" var attr = elem.getAttribute(\"checked\");\n");
		apStrBuf.append(" if(attr != null)\n");
		apStrBuf.append("  elem.removeAttribute(\"checked\");\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");

		// An option's value attribute is used when present, and its text when absent; the
		// comparison uses JavaScript == without trimming. The loop stops at the first match, so
		// with two options valued "b" only the first is changed.
		apStrBuf.append("function toggleListSelectedAttr(elem, asValue, abAddAttr)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("var lOptionList = elem.getElementsByTagName(\"option\");\n");
		apStrBuf.append("var i = 0;\n");
		apStrBuf.append("for(i = 0; i < lOptionList.getLength(); i++)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("  var child = lOptionList.item(i);\n");
		apStrBuf.append("var lsChildAttrVal; \n");
		apStrBuf.append("if (child.getAttributeNode(\"value\") != null) \n");
		apStrBuf.append(" lsChildAttrVal = child.getAttribute(\"value\");\n");
		apStrBuf.append("else\n");
		apStrBuf.append(" lsChildAttrVal = child.getText();\n");
		apStrBuf.append("if(lsChildAttrVal == asValue)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("if(abAddAttr == true)\n");
		apStrBuf.append(" {\n");
		apStrBuf.append("child.setAttribute(\"selected\", \"selected\");\n");
		apStrBuf.append(" }\n");
		apStrBuf.append("else\n");
		apStrBuf.append(" {\n");
		apStrBuf.append(" child.removeAttribute(\"selected\");\n");
		apStrBuf.append(" }\n");
		apStrBuf.append("break;\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");
		apStrBuf.append(" }\n");
	}
	
	public GNVHttpResult getRootResult()
	{
		return mRootResult;
	}
	
	public void setRootResult(GNVHttpResult atResult)
	{
		mRootResult = atResult;
	}

	public GNVHttpResult getCurrentFrameResult()
	{
	    return mCurrentFrameResult;
	}
    
	public void setCurrentFrameResult(GNVHttpResult aResult)
	{
		setCurrentFrameResult(aResult, false);
	}

	/**
	 * With abBelow false only the current-frame pointer moves. With abBelow true, aResult is first
	 * placed in the result tree according to its target name and then becomes the current frame.
	 */
	public void setCurrentFrameResult(GNVHttpResult aResult, boolean abBelow)
	{
		if (abBelow) {
		    String lsTgt = aResult.getTarget();
			GNVHttpResult lRef = null;
			// lRef is assigned only when the earlier tests fail, so in the branches after this one
			// it holds the current frame's non-null parent. In this branch aResult becomes the new
			// root and takes the old root's target name unless that name starts with "_".
			if (lsTgt.equalsIgnoreCase("_top") || lsTgt.equalsIgnoreCase("_blank") || mCurrentFrameResult == null || (lRef = mCurrentFrameResult.getParent()) == null) {
				if (mRootResult != null && !mRootResult.getTarget().startsWith("_"))
					aResult.setTarget(mRootResult.getTarget());
		        mRootResult = aResult;
			} else if (lsTgt.equalsIgnoreCase("_self")) {
				aResult.setParent(lRef);
				aResult.setTarget(mCurrentFrameResult.getTarget());
				lRef.replaceChild(mCurrentFrameResult, aResult);
			} else if (lsTgt.equalsIgnoreCase("_parent")) {
				GNVHttpResult lParentRes = lRef.getParent();
				if (lParentRes == null) {
					if (mRootResult != null && !mRootResult.getTarget().startsWith("_"))
						aResult.setTarget(mRootResult.getTarget());
					else
						aResult.setTarget("_top");
					mRootResult = aResult;
				} else {
				    aResult.setParent(lParentRes);
				    aResult.setTarget(lRef.getTarget());
				    lParentRes.replaceChild(lRef, aResult);
				}
			} else if (lsTgt.trim().length() > 0) {
				GNVHttpResult lTgtRes = mRootResult.getHttpResultByTarget(lsTgt);
				if (lTgtRes == null) {
					mRootResult = aResult;
				} else {
					lRef = lTgtRes.getParent();
					if (lRef == null) {
						if (mRootResult != null)
							aResult.setTarget(mRootResult.getTarget());
						mRootResult = aResult;
					} else {
						aResult.setParent(lRef);
						aResult.setTarget(lTgtRes.getTarget());
						lRef.replaceChild(lTgtRes, aResult);
					}
				}
			} else {
				// blank target: leave the current frame unchanged
				return;
			}
		}

	    // Reached in every case except a blank target under abBelow.
	    mCurrentFrameResult = aResult;
	}

    public void resetResults()
	{
		mRootResult = null;
		mCurrentFrameResult = null;
	}

    
	/**
	 * Evaluates ecma script expressions. This will evalute a javascript
	 * expression that makes up part of a link.
	 *
	 * @return        Result of the evaluation.
	 */
	public String evaluateExpression( String pJSCriptCode) throws GNVException
	{
		return evaluateExpression(pJSCriptCode, (Scriptable)null);
	}

	public String evaluateExpression( String pJSCriptCode
																	, Scriptable localContext
																	) throws GNVException
	{
		try {
			// Rhino receives localContext, while the FESI branch always passes a null scope and
			// ignores it. On a GNVException the current frame's script processor, if any, runs the
			// code instead, and its own failures propagate.
			return evaluateViaRhino() ? super.evaluateExpression(pJSCriptCode, localContext, false) : super.evaluateExpression(pJSCriptCode, (ESObject)null, false);
		}
		catch(GNVException e) {
			if (mCurrentFrameResult != null && mCurrentFrameResult.getScriptProcessor() != null)
				return mCurrentFrameResult.getScriptProcessor().executeScript(pJSCriptCode);
			else
				throw e;
		}
	}

	public Object evaluateObjectExpression( String pJSCriptCode) throws GNVException
	{
		return evaluateObjectExpression(pJSCriptCode, (Scriptable)null);
	}

	public Object evaluateObjectExpression( String pJSCriptCode
																				, Scriptable localContext
																				) throws GNVException
	{
		Object lResult = null;
		try {
			// Unlike evaluateExpression, this makes no choice between engines; it always calls the
			// parent's Scriptable overload, with the same fallback to the frame's script
			// processor.
			lResult = super.evaluateObjectExpression(pJSCriptCode, localContext, false);
			return lResult;
		}
		catch(GNVException e) {
			if (mCurrentFrameResult != null && mCurrentFrameResult.getScriptProcessor() != null)
				return mCurrentFrameResult.getScriptProcessor().executeObjectScript(pJSCriptCode);
			else
				throw e;
		}
	}

	public boolean getEnableJavaScript()
	{
		// A current frame's own setting overrides the class-wide default.
		if (mCurrentFrameResult != null)
			return mCurrentFrameResult.getEnableJavaScript();
		else
			return mbDefaultEnableJavaScript;
	}

	public boolean getDefaultEnableJavaScript()
	{
		return mbDefaultEnableJavaScript;
	}

	public boolean getIE6Compatibility() {
		return mbIE6Compatibility;
	}

	public void setIE6Compatibility(boolean aCompat) {
		mbIE6Compatibility = aCompat;
	}
	
	public boolean isEncodingAutoSelect() {
		return mbEncodingAutoSelect;
	}
	
	public void setEncodingAutoSelect(boolean bAutoSelect) {
		mbEncodingAutoSelect = bAutoSelect;
	}
	
	public void setHttpGetEncoding(String asEncoding) throws GNVHttpException {
		// check for valid encoding
		if (asEncoding.equals("-- Default --"))
		    this.msHttpGetEncoding = asEncoding;
		else {
		    try {
                Charset.forName(asEncoding);
                this.msHttpGetEncoding = asEncoding;
            } 
            catch (IllegalArgumentException e) {
                throw new GNVHttpException("rtHTML000401", new Object[] { asEncoding });
            }   
		}
	}
	public String getHttpGetEncoding() {
	    return this.msHttpGetEncoding;
	}
}
