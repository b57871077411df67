package com.syrorio.b2b.ee.http.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Exceptions.EcmaScriptException;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVHttpBaseAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This object wraps the HTTP request object and overrides the apply() method.
* 
*/
public class GNVHttpAction extends GNVHttpBaseAction
{
	// msHttpURL holds either a literal URL or an expression that is
	// evaluated at run time.  For example msHttpURL could equal "Screen1.HttpResult.HttpURL".
    private String msHttpURL = "";
    /**
     * Defaults to the owning component's screen URL when the action is created for a
     * GNVHttpComponent; a relative msHttpURL is resolved against the live screen URL in
     * getProcessor.
     */
    private String msSourceURL = "";
    private String msMethod = "GET";
    private String msConnectionName = null;
    private boolean mbFollowRedirections = true;
    private boolean mbEnableJavaScript = true;

    public static final int NOPARAM = 0;
    public static final int FORM = 1;
    public static final int MANUAL = 2;

    /**
     * One of NOPARAM, FORM or MANUAL; readFromDOM stores whatever integer the document holds
     * without checking the range.
     */
    private int miParamSource = NOPARAM;
    private String msFormName = null;
    /**
     * The four param arrays are parallel and indexed together, so they must always have the same
     * length; writeObjectToDOM and getEvaluatedParamValues index the others by mParamNames.length.
     */
    private String[] mParamNames = new String[0];
    private String[] mParamTypes = new String[0];
    private String[] mParamValues = new String[0];
    private String[] mParamDefaultValues = new String[0];	// Default param values, used when the expression
    														// of a param yields an empty node list.
    private String msTarget = "_top";
    private String msXPathForURL = "";
    private boolean mbUseXPathForURL = false;

    /** The HTTP Processor object for this request */
    private transient GNVHttpActionProcessor mProcessor = null;

    /**
    * Creates an HTTP action for the given component.
    * 
    * @param actionTypeName java.lang.String
    * @param context com.syrorio.b2b.rt.GNVActionComponent
    */
    public GNVHttpAction(String actionTypeName, GNVActionComponent context)
    {
        // The two-argument constructor inherits the screen URL and JavaScript default only from an
        // HTTP component; other contexts keep the field defaults, "" and true.
        super(actionTypeName, context);
        
        if (context instanceof GNVHttpComponent) {
        	GNVHttpComponent httpComp = (GNVHttpComponent) context;
        	
        	msSourceURL = httpComp.getScreenURL();
        	mbEnableJavaScript = httpComp.getDefaultEnableJavaScript();
        }
    }

    /**
    * Creates an HTTP action for the given component from a DOM element.
    * 
    * @param actionTypeName java.lang.String
    * @param context com.syrorio.b2b.rt.GNVActionComponent
    * @param action A DOM object to build the action from
    */
    public GNVHttpAction(String actionTypeName, GNVActionComponent context, Element action)
    {
        super(actionTypeName, context, action);
        readFromDOM(action);
    }

    /**
    * Copy constructor.
    * 
    * @param action To clone
    */
    public GNVHttpAction(GNVHttpAction action)
    {
        // Every field is copied through its setter, and setURL clears mProcessor, so a clone never
        // shares the source's processor. The param arrays are copies, because the getters clone
        // them.
        super(action.getActionTypeName(), action);

        setURL(action.getURL());
        setSourceURL(action.getSourceURL());
        setMethod(action.getMethod());
        setConnectionName(action.getConnectionName());
        setFollowRedirections(action.getFollowRedirections());
        setEnableJavaScript(action.getEnableJavaScript());
        setParamSource(action.getParamSource());
        setFormName(action.getFormName());
        setParamNames(action.getParamNames());
        setParamTypes(action.getParamTypes());
        setParamValues(action.getParamValues());
		setParamDefaultValues(action.getParamDefaultValues());
        setTarget(action.getTarget());
        setXPathForURL(action.getXPathForURL());
        setUseXPathForURL(action.getUseXPathForURL());
    }

    /**
     * Read an HTTP action from the DOM object for the representation
     *
     * @param actionElement The Element node with the HTTP event data
     */
    protected boolean readFromDOM(Element actionElement) 
    {
        // Missing elements fall back to defaults that differ from the field initialisers:
        // JavaScript defaults to false here but true in the field, and the target to "_self"
        // rather than "_top".
        Element httpAction = GNVBase.getSubElement(actionElement,"HTTPACTION");

        setURL(GNVBase.getSubElementString(httpAction,"HTTPURL",""));
        setSourceURL(GNVBase.getSubElementString(httpAction,"HTTPSOURCEURL",""));
        
        setMethod(GNVBase.getSubElementString(httpAction,"HTTPMETHOD","GET"));
        setConnectionName(GNVBase.getSubElementString(httpAction,"HTTPCONNECTION",null));
        // Any value other than a case-insensitive "true" turns redirection following off.
        setFollowRedirections(GNVBase.getSubElementString(httpAction,"HTTPFOLLOWREDIRECT","true").equalsIgnoreCase("true"));
        setEnableJavaScript(GNVBase.getSubElementString(httpAction,"HTTPENABLEJAVASCRIPT","false").equalsIgnoreCase("true"));

        setParamSource(GNVBase.getSubElementInt(httpAction,"HTTPPARAMSRC"));

        setFormName(GNVBase.getSubElementString(httpAction,"HTTPFORM",null));
        
        // Get the parameters
        Vector params = new Vector();
        GNVXMLDocument.getChildNodes(httpAction,"HTTPPARAMETER",params);
        
        // The vector is created just above, so this is always true; with no HTTPPARAMETER children
        // the arrays become empty.
        if (params != null)
        {
            mParamNames = new String[params.size()];
            mParamTypes = new String[params.size()];
            mParamValues = new String[params.size()];
            mParamDefaultValues = new String[params.size()];
            
            for (int i = 0; i < params.size(); i++)
            {
              mParamNames[i] = GNVBase.getSubElementString((Element)params.elementAt(i),"HTTPPARAMNAME");
              mParamTypes[i] = GNVBase.getSubElementString((Element)params.elementAt(i),"HTTPPARAMTYPE");
              mParamValues[i] = GNVBase.getSubElementString((Element)params.elementAt(i),"HTTPPARAMVALUE");
              // A missing default is stored as null, which getEvaluatedDefault treats as "no
              // values", and writeObjectToDOM then omits the element.
              mParamDefaultValues[i] = GNVBase.getSubElementString((Element)params.elementAt(i),"HTTPPARAMDEFAULT", null);
            }
        }

        setTarget(GNVBase.getSubElementString(httpAction,"HTTPTARGET","_self"));
        
        setXPathForURL(GNVBase.getSubElementString(httpAction,"HTTPXPATH", ""));
        setUseXPathForURL(GNVBase.getSubElementString(httpAction,"HTTPUSEXPATH", "false").equalsIgnoreCase("true"));

        return(true);
    }

    /**
    * Writes this action's HTTP settings into the given element.
    * 
    * @param document
    * @return Element The HTTPACTION element
    */
    public Element writeObjectToDOM(Element document)
    {
        // The base class writes its own data first; the HTTP settings go into a separate
        // HTTPACTION child, which is the element readFromDOM looks up.
        super.writeObjectToDOM(document);

        Element httpAction = GNVBase.createSubElement(document,"HTTPACTION");
        
        GNVBase.createSubElement(httpAction,"HTTPURL",getURL());
        GNVBase.createSubElement(httpAction,"HTTPSOURCEURL",getSourceURL());
        GNVBase.createSubElement(httpAction,"HTTPMETHOD",getMethod());
        if (getConnectionName() != null) {
            GNVBase.createSubElement(httpAction,"HTTPCONNECTION",getConnectionName());
        }
        GNVBase.createSubElement(httpAction,"HTTPFOLLOWREDIRECT",(getFollowRedirections()?"true":"false"));
        GNVBase.createSubElement(httpAction,"HTTPENABLEJAVASCRIPT",(getEnableJavaScript()?"true":"false"));

        GNVBase.createSubElement(httpAction,"HTTPPARAMSRC",Integer.toString(getParamSource()));

        if (getFormName() != null) {
            GNVBase.createSubElement(httpAction,"HTTPFORM",getFormName());
        }

        // Put the parameters
        Element param;
        for (int i = 0; i < mParamNames.length; i++)
        {
            param = GNVBase.createSubElement(httpAction,"HTTPPARAMETER");
            GNVBase.createSubElement(param,"HTTPPARAMNAME",mParamNames[i]);
            GNVBase.createSubElement(param,"HTTPPARAMTYPE",mParamTypes[i]);
            GNVBase.createSubElement(param,"HTTPPARAMVALUE",mParamValues[i]);
			// Only defaults are optional here; name, type and value are always written, even when
			// null.
			if (mParamDefaultValues[i] != null) {
				GNVBase.createSubElement(param,"HTTPPARAMDEFAULT",mParamDefaultValues[i]);
			}
        }
        
        // An empty or blank target is left out, so reading it back yields "_self".
        if (msTarget != null && msTarget.trim().length() != 0) {
            GNVBase.createSubElement(httpAction,"HTTPTARGET",getTarget());
        }
        
        if (getXPathForURL() != null && getXPathForURL().trim().length() != 0) {
            GNVBase.createSubElement(httpAction,"HTTPXPATH",getXPathForURL());
        }
        
        GNVBase.createSubElement(httpAction,"HTTPUSEXPATH",(getUseXPathForURL()?"true":"false"));

        return httpAction;
    }

    /** 
     * Execute the action.
     * 
     */
    public void executeStatement() throws GNVException
    {
        // Generate the data and apply it to the action	
        apply();
    }

    /**
    * Answer the owning HTTP component.
    * 
    * @return com.syrorio.b2b.ee.http.rt.GNVHttpComponent
    */
    GNVHttpComponent getHttpComponent()
    {
        return(GNVHttpComponent) getComponent();
    }

    /**
     * Runs the HTTP request and notifies the component's action listeners.
     */
    public void apply() throws GNVException
    {
        // iType is 1 on success and 3 once an exception is caught; the finally block passes it to
        // GNVHttpPageEvent.
        int		iType = 1;
        URL		URL = null;
        String	URLString = "";
        GNVHttpResult httpResult = null;

        try
        {
        	// Get the html result from the processor.
            httpResult = getProcessor().getHttpResult();
            
            // The current result must be installed on the component before createXMLDOM runs,
            // because the DOM is built from the screen document's current state.
            httpResult.setEnableJavaScript(getEnableJavaScript());

            // Set the current result and indicate that it was created by an action
            getHttpComponent().setCurrentFrameResult(httpResult,true);

            // execute the HTTP request with the current results associated with it
            getProcessor().createXMLDOM(getHttpComponent().getHTMLScreenDocument());
            
            getHttpComponent().getHTMLScreenDocument().setHttpResult(httpResult);
            
            // With auto-select on, the page's encoding becomes the component's encoding for later
            // GET requests.
            if (getHttpComponent().isEncodingAutoSelect() && httpResult.getEncoding() != null) {
                getHttpComponent().setHttpGetEncoding(httpResult.getEncoding());
            }
            
            // Set the URL to the returned URL
            URL = getProcessor().getURL();
            // This dereferences URL without a null check; a null processor URL is caught by the
            // generic handler below and reported as error type 3.
            String url = URL.toString();
            getHttpComponent().setScreenURL(URL.toString());

			if (getEnableJavaScript()) {
				getHttpComponent().getJSHistory().addToList(url);
			}
				
            // Update the HTMLText variable in our scope
            String html = "";	// default is an empty string (for null results)
            if (httpResult != null) {
                html = httpResult.getDataString();
            }
            
			// HTMLText and HTMLURL are published to whichever script engine is active. For FESI
			// they become hidden globals; otherwise they are registered as objects, after
			// unregistering any earlier values.
			if (!GNVXObject.evaluateViaRhino()) {
				ESObject thisObj = getComponent().getEvaluator().getEvaluator().getGlobalObject();
				thisObj.putHiddenProperty("HTMLText", new ESString(html));
				thisObj.putHiddenProperty("HTMLURL", new ESString(url));
			}
			else {
				getComponent().unRegisterObject("HTMLText");
				getComponent().unRegisterObject("HTMLURL");
				getComponent().registerObject("HTMLText", new String(html));
				getComponent().registerObject("HTMLURL", new String(url));
			}
        }
        catch (EcmaScriptException e)
        {
            // A script-engine failure is only printed; iType stays 1 and listeners are still told
            // of a successful page.
            e.printStackTrace();
        }
        catch (Exception e)
        {
        	// Create a result so that we can display the error and continue
        	iType = 3;
            
        	if (URL != null) {
        		URLString = URL.toString();
        	}
        	
			// This result exists only until the throw below. Because the local is non-null, the
			// finally block sends it to listeners with the exception message as its status.
			httpResult = new GNVHttpResult(URLString, getHttpComponent(), mbEnableJavaScript);
			httpResult.setStatusMessage(e.getMessage());
			
            throw new GNVHttpException("rtHTML000200",e);
        }
        finally
        {
            // If we took an error make sure there was a URL
            if (URL != null) {
                URLString = URL.toString();
            }
            
            // A page event is always delivered, even when the processor could not be built; in
            // that case it gets an empty result, or one that carries the URL if the URL was known.
            if (httpResult == null) {
            	httpResult = new GNVHttpResult(URLString, getHttpComponent(), mbEnableJavaScript);
            }

			GNVHttpPageEvent pageEvent = new GNVHttpPageEvent(iType,httpResult);
	        getHttpComponent().updateActionListeners(pageEvent);
	        // The next execution builds its processor from the URL and screen URL current then.
	        mProcessor = null;
        }
    }

    /** 
     * Answer the HTTP URL.
     * 
     * @return java.lang.String HTTP URL
     */
    public String getURL()
    {
        return msHttpURL;
    }

    /** 
     * Set the HTTP URL.
     * 
     * @param newHttpURL java.lang.String
     */
    public void setURL(String newHttpURL)
    {
        msHttpURL = newHttpURL;
        // The cached processor is bound to the URL it was built with, so changing the URL must
        // force getProcessor to build a new one.
        mProcessor = null;
    }

    /**
     * Answer the source URL.
     * 
     * @return java.lang.String Source URL
     */
    public String getSourceURL()
    {
        return msSourceURL;
    }

    /**
     * Set the source URL.
     * 
     * @param newSourceURL java.lang.String
     */
    public void setSourceURL(String newSourceURL)
    {
        msSourceURL = newSourceURL;
    }
    
    public String getMethod()
    {
        return msMethod;
    }

    public void setMethod(String newMethod)
    {
        // Anything other than a case-insensitive "POST" becomes "GET", so msMethod is always
        // exactly one of the two. A null argument throws.
        if (newMethod.equalsIgnoreCase("POST")) {
        	msMethod = "POST";
        }
        else {
        	msMethod = "GET";
        }
    }

    public String getConnectionName()
    {
        return msConnectionName;
    }

    public void setConnectionName(String newConnectionName)
    {
        msConnectionName = newConnectionName;
    }

    public boolean getFollowRedirections()
    {
        return mbFollowRedirections;
    }

    public void setFollowRedirections(boolean newFollowRedirect)
    {
        mbFollowRedirections = newFollowRedirect;
    }

    public boolean getEnableJavaScript()
    {
        return mbEnableJavaScript;
    }

    public void setEnableJavaScript(boolean newEnableJavaScript)
    {
        mbEnableJavaScript = newEnableJavaScript;
    }

    public int getParamSource()
    {
        return miParamSource;
    }

    public void setParamSource(int newSource)
    {
        miParamSource = newSource;
    }

    public String getFormName()
    {
        return msFormName;
    }

    public void setFormName(String newForm)
    {
        msFormName = newForm;
    }

    public String[] getParamNames()
    {
        // The getters return copies but the setters keep the caller's array, so an array passed to
        // a setter stays shared with this action.
        return (String[]) mParamNames.clone();
    }

    public void setParamNames(String[] newParamValues)
    {
        mParamNames = newParamValues;
    }

    public String[] getParamTypes()
    {
        return (String[]) mParamTypes.clone();
    }

    public void setParamTypes(String[] newParamValues)
    {
        mParamTypes = newParamValues;
    }

    public String[] getParamValues()
    {
        return (String[]) mParamValues.clone();
    }

    public void setParamValues(String[] newParamValues)
    {
        mParamValues = newParamValues;
    }

	private String[] getParamDefaultValues()
	{
		return (String[]) mParamDefaultValues.clone();
	}
	
	public void setParamDefaultValues(String[] newParamDefaultValues)
	{
		mParamDefaultValues = newParamDefaultValues;
	}

    public String getTarget()
    {
        return msTarget;
    }

    public void setTarget(String newTarget)
    {
        msTarget = newTarget;
    }

    public String getXPathForURL()
    {
        return msXPathForURL;
    }

    public void setXPathForURL(String newXPathForURL)
    {
        msXPathForURL = newXPathForURL;
    }

    public boolean getUseXPathForURL()
    {
        return mbUseXPathForURL;
    }

    public void setUseXPathForURL(boolean newUseXPathForURL)
    {
        mbUseXPathForURL = newUseXPathForURL;
    }
    
    // Create one if we don't have one
    public GNVHttpActionProcessor getProcessor() throws GNVException
    {
        // Get the URL
		String url = getComponent().evaluateExpression(getURL());
         
        if (mProcessor == null)
        {
			try
			{
				// Get the current screen URL
				String sourceURL = getHttpComponent().getScreenURL();     
        
					// Build the URL
					URL httpURL = null;
        
					if (!url.startsWith("http") && sourceURL != null && sourceURL.length() > 0) {
						httpURL = new URL(new URL(sourceURL),url);
					}
					else {
						httpURL = new URL(url);
					}
 
					mProcessor = new GNVHttpActionProcessor(this, httpURL);
			} catch (MalformedURLException e) {
				// A "javascript" pseudo-URL gets its own error, rtHTML000110; all other malformed
				// URLs report the evaluated text through rtHTML000107.
				if (url.startsWith("javascript")) {
					throw new GNVHttpException("rtHTML000110",e);
				}
				else {
					throw new GNVHttpException("rtHTML000107",new Object[]{url},e);
				}
			}
        }
    
        return mProcessor;
    }
    
    public String getDescription()
    {
        GNVBaseMessage msg = null;
        int index = 0;
        Object[] msgArgs = null;
		String method = null;
		String property = null;
		String connection = null;

		// setMethod keeps the method as exactly "GET" or "POST", so checking the first character
		// is enough to tell them apart.
		if (getMethod() != null && getMethod().charAt(index) != 'G') {
			method = "Post";
		}
		else {
			method = "Get";
		}
		
		if (getUseXPathForURL()) {
			property = "<PROPERTY Name=URL>" + getXPathForURL() + "</PROPERTY>";
		}
		else {
			property = "<PROPERTY Name=URL>" + getURL() + "</PROPERTY>";
		}  

		if ((connection = getConnectionName()) != null
			&& connection.length() > 0 && !connection.equals("<none>")) {
			connection = "<PROPERTY Name=ConnectionName>" + connection + "</PROPERTY>";
			msgArgs = new Object[] { method, property, connection };
			msg = new GNVHtmlMessage("rtHTML000201", msgArgs); 
		}
		else {
			msgArgs = new Object[] { method, property };
			msg = new GNVHtmlMessage("rtHTML000202", msgArgs); 
		}

		return msg.getText();
    }
    
    /**
    * Method getActionType.
    * 
    * @return int
    */
    public int getActionType()
    {
            return 21;
    }
	
    /**
    * Method clone.
    * 
    * @return         The cloned HTTP action
    */
    public Object clone()
    {
        return new GNVHttpAction(this);
    }

	/**
	 * Will evaluate the URL expression and return the URL.
	 *   
	 * @return                   String The evaluated URL
	 * @exception GNVException
	 */
	public String getEvaluatedURL() throws GNVException
	{
		String ognl = null;
		String url = null;
	
		if (getUseXPathForURL()) {
			ognl = getXPathForURL();
		}
		else {
			ognl = getURL();
		}
		
		//
		// Evaluate the expressions
		//
		url = getComponent().evaluateExpression(ognl);
		
		return(url);
	}

	/**
	 * Will evaluate the named parameter and return its values as an array of strings.
	 *   
	 * @return                   String[] The evaluated parameter values
	 * @exception GNVException
	 */
	public String[] getEvaluatedParamValues(String name) throws GNVException
	{
		String[] values = null;
		int i = 0;
		
    	// Names are matched case-insensitively, and the first match wins when there are
    	// duplicates. An unknown name or a blank value expression yields an empty array, not null.
    	while (i < mParamNames.length && !mParamNames[i].equalsIgnoreCase(name)) { i++; }
    	if (i == mParamNames.length)
    		return new String[0];
			if(mParamValues[i].trim().length() == 0)
				return new String[0];
		//
		// Evaluate the expressions
		//
			Object obj = getComponent().evaluateObjectExpression(mParamValues[i]);

			if (obj == null) {
				values = new String[0];
			}
			else if (obj instanceof NodeList) {
				NodeList nodes = (NodeList) obj;
				// The default expression is tried only when the main expression gives an empty
				// node list; a null result gives an empty array and skips the default.
				if (nodes.getLength() == 0) {
					values = getEvaluatedDefault(i);
				}
				else {
					values = new String[nodes.getLength()];
					for (int j = 0; j < values.length; j++) {
						Node n = nodes.item(j);
						// Element nodes contribute their string value from GNVXMLDocument;
						// attributes and text nodes contribute getNodeValue. Any non-NodeList
						// result becomes a single entry through toString().
						if (n instanceof Element) {
							values[j] = GNVXMLDocument.getNodeStringValue(n);
						}
						else {
							values[j] = n.getNodeValue();
						}
					}
				}
			}
			else {
				values = new String[1];
				values[0] = obj.toString();
			}

		return(values);
	}

	/**
	 * Evaluates the expression that was defined as the default parameter value.
	 *   
	 * @return                   String[] The evaluated default values
	 * @exception GNVException
	 */
	private String[] getEvaluatedDefault(int i) throws GNVException
	{
		String[] values = null;
		if (mParamDefaultValues[i] == null)
				return new String[0];

		//
		// Evaluate the expressions
		//
			Object obj = getComponent().evaluateObjectExpression(mParamDefaultValues[i]);
	
			if (obj == null) {
				values = new String[0];
			}
			else if (obj instanceof NodeList) {
				NodeList nodes = (NodeList) obj;
				values = new String[nodes.getLength()];
				for (int j = 0; j < values.length; j++) {
					Node n = nodes.item(j);
					if (n instanceof Element) {
						values[j] = GNVXMLDocument.getNodeStringValue(n);
					}
					else {
						values[j] = n.getNodeValue();
					}
				}
			}
			else {
				values = new String[1];
				values[0] = obj.toString();
			}
	
		return(values);
	}

}
