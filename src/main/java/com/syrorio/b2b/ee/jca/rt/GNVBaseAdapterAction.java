/*
 * Base for adapter actions that keep their settings in a private DOM element: adapter type,
 * interaction type, info, options and an interaction map holding request and response document
 * names plus nested child actions. Constructors either build that skeleton, read it from a saved
 * element or deep-copy another action's element; outside runtime each instance also takes a fresh
 * ID from its GNVAdapterComponent. The adapter is reached through the component's
 * GNVAdapterConnection, and expressions in the element are expanded by parseExpression through the
 * component's evaluator. Child actions load lazily from INTERACTIONMAPACTIONS and are written back
 * there on save.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.dom.DocumentImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings({"unchecked"})
public abstract class GNVBaseAdapterAction extends GNVDefaultAction implements IGNVAdapterActionObject
{
    public final static String ADAPTERTYPE = "ADAPTERTYPE";
    public final static String INTERACTIONTYPE = "INTERACTIONTYPE";
    public final static String INTERACTIONINFO = "INTERACTIONINFO";
    public final static String INTERACTIONOPTIONS = "INTERACTIONOPTIONS";
    public final static String INTERACTIONMAP = "INTERACTIONMAP";
    public final static String REQUEST = "REQUEST";
    public final static String RESPONSE = "RESPONSE";
    public final static String DOCNAME = "DOCNAME";
    public final static String INTERACTIONMAPACTIONS = "INTERACTIONMAPACTIONS";
    
    private Element mAdapterElement = null;
    private boolean mbNewActionFlag = false;
    
    protected GNVAdapterActionList mActions = null;
    private int miAdapterActionID = -1;

	public GNVBaseAdapterAction(String actionTypeName, GNVActionComponent comp)
	{
		super(actionTypeName, comp);
		// Builds the empty skeleton in a new document. The root is named by the action type and
		// holds ADAPTERTYPE, INTERACTIONTYPE, INTERACTIONINFO, INTERACTIONOPTIONS and
		// INTERACTIONMAP. The map holds REQUEST and RESPONSE, each with a DOCNAME, plus
		// INTERACTIONMAPACTIONS for child actions.
		Document doc = ((Document)GNVXMLFactory.createDocument());
		Element element = doc.createElement(actionTypeName);
		doc.appendChild(element);
		GNVBase.createSubElement(element, ADAPTERTYPE);
		GNVBase.createSubElement(element, INTERACTIONTYPE);
		GNVBase.createSubElement(element, INTERACTIONINFO);
		GNVBase.createSubElement(element, INTERACTIONOPTIONS);
		Element mapElement = GNVBase.createSubElement(element, INTERACTIONMAP);
		Element reqElement = GNVBase.createSubElement(mapElement, REQUEST);
		GNVBase.createSubElement(reqElement, DOCNAME);
		Element respElement = GNVBase.createSubElement(mapElement, RESPONSE);
		GNVBase.createSubElement(respElement, DOCNAME);
		GNVBase.createSubElement(mapElement, INTERACTIONMAPACTIONS);
		setAdapterElement(element);
		mActions = new GNVAdapterActionList(comp);
		setNewActionFlag(true);
		// IDs are handed out and registered with the adapter component only at design time; at
		// runtime the ID stays -1.
		if (!GNVXObjectFactory.isRuntime())
		{
			setAdapterActionID(getAdapterComponent().getUniqueAdapterActionID());
			getAdapterComponent().addAdapterActionID(getAdapterActionID());			
		}
	}
	
	public GNVBaseAdapterAction(String actionTypeName, GNVActionComponent comp, Element element)
	{
		super(actionTypeName, comp, element);
		// The saved element nests the adapter data under a child named after the action type;
		// getChildActionList then builds the child actions from its INTERACTIONMAPACTIONS.
		Element adaptElement = GNVBase.getSubElement(element, getActionTypeName());
		setAdapterElement(adaptElement);
		getChildActionList();
		setNewActionFlag(false);
		if (!GNVXObjectFactory.isRuntime())
		{
			setAdapterActionID(getAdapterComponent().getUniqueAdapterActionID());
			getAdapterComponent().addAdapterActionID(getAdapterActionID());			
		}
	}	
	
	protected boolean readFromDOM(Element element) 
	{
		boolean bRet = true;
		return bRet; 
	}

	public GNVBaseAdapterAction(GNVBaseAdapterAction copy, boolean bCopyChildren)
	{
		super(copy.getActionTypeName(), copy);
		Document doc = ((Document)GNVXMLFactory.createDocument());
		// A deep copy is imported into a new document, so edits to this action do not reach the
		// source's element.
		Element orig = (Element)(((DocumentImpl)doc)).importNode(copy.getAdapterElement(), true);
		setAdapterElement(orig);
		// When children are not copied, mActions stays null and getChildActionList later rebuilds
		// the list from the copied DOM.
		if (bCopyChildren)
		{
			mActions = new GNVAdapterActionList(copy.mActions);
		}
		setNewActionFlag(copy.isNewAction());
		if (!GNVXObjectFactory.isRuntime())
		{
			// The copy gets its own new ID rather than the source's.
			setAdapterActionID(getAdapterComponent().getUniqueAdapterActionID());
			getAdapterComponent().addAdapterActionID(getAdapterActionID());			
		}
	}
	

    /**
     * Writes this action to the DOM and, if requested, its child actions too.
     * @return the parent element
     */
    public Element writeObjectToDOM(Element parent, boolean bSaveChildren)
    {
        super.writeObjectToDOM(parent);
		if (bSaveChildren)
		{
			// Loads the child list before its element is removed. Because getChildActionList reads
			// lazily from INTERACTIONMAPACTIONS, calling it after the swap would read an empty
			// element.
			getChildActionList();
			// Remove the child elements from the DOM object
			Element mapElem = GNVBase.getSubElement(getAdapterElement(), INTERACTIONMAP);
			Element mapElemList = GNVBase.getSubElement(mapElem, INTERACTIONMAPACTIONS);
			mapElem.removeChild(mapElemList);
		
			// Add the child elements back to the DOM object
			mapElemList = GNVBase.createSubElement(mapElem, INTERACTIONMAPACTIONS);
			mActions.setDescription(getChildDescription());
			mActions.writeObjectToDOM(mapElemList);
            // The adapter element is appended to the parent only when children are saved. The cast
            // needs the parent's document to be a Xerces DocumentImpl.
            parent.appendChild(((org.apache.xerces.dom.DocumentImpl)parent.getOwnerDocument()).
                               importNode(getAdapterElement(),true));
		}
		
		return parent;
    }

    public String getAdapterNodeValue(String parent, String child)
    {
    	// Searches all descendants for the first element named parent and returns its child's
    	// text, or an empty string when no such element exists.
    	Element pElem = (Element)GNVXMLDocument.findDescendentNode(getAdapterElement(), parent);
    	String value = "";
    	if (pElem != null)
    		value = GNVBase.getSubElementString(pElem, child);
    	return (value);
    }
    
	public String getDescription()
	{
		StringBuffer sb = new StringBuffer("");
		try
		{
			// Uses the initialized adapter, which may create and initialize it; any failure is
			// logged and yields an empty description.
			IGNVAdapterInterface adapter = getInitGNVAdapter();
			if (adapter != null)
				sb.append(adapter.getActionDescription(this));
		}
		catch (Exception e)
		{
			GNVMsgDebug.printError("Error getting adapter for action decription");
		}		
		return (sb.toString());
	}
	
	private void appendActionInfo(StringBuffer buf)
	{
		int id = getAdapterActionID();
		buf.append(" ID=");
		buf.append(id);
	}
	
    public String getAdapterType()
    {
        String strRet = null;
        // Returns null, after logging rtJCA000405, when the element is missing; otherwise it
        // returns the element's text with an empty default.
        Element adapTypeElem = GNVBase.getSubElement(getAdapterElement(), ADAPTERTYPE);
        if (adapTypeElem == null)
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000405"));
        else
            strRet = GNVBase.getElementString(adapTypeElem, "");
        return strRet;
    }

    public void setAdapterType(String strType)
    {
        Element adapTypeElem = GNVBase.getSubElement(getAdapterElement(), ADAPTERTYPE);
        if (adapTypeElem == null)       
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000405"));
        else
            GNVXMLDocument.setNodeStringValue(adapTypeElem, strType);
    }
	
    public String getInteractionType()
    {
        String strRet = null;
        Element intType = GNVBase.getSubElement(getAdapterElement(), INTERACTIONTYPE);
        if (intType == null)
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000408"));
        else
            strRet = GNVBase.getElementString(intType, "");
        return strRet;
    }

    public void setInteractionType(String strType)
    {
        Element intType = GNVBase.getSubElement(getAdapterElement(), INTERACTIONTYPE);
        if (intType == null)
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000408"));
        else
            GNVXMLDocument.setNodeStringValue(intType, strType);
    }
    
	public Element getAdapterElement()
	{
		return mAdapterElement;
	}

	private void setAdapterElement(Element element)
	{
		mAdapterElement = element;
	}
	
	public boolean isNewAction()
	{
		return mbNewActionFlag;
	}

	public void setNewActionFlag(boolean bNewActionFlag)
	{
		mbNewActionFlag = bNewActionFlag;
	}
	
    /**
     * Returns the adapter of this action's connection.
     * 
     * @return IGNVAdapterInterface The adapter
     * @exception GNVException If the adapter cannot be obtained
     */
    public IGNVAdapterInterface getGNVAdapter() throws GNVException
    {
    	IGNVAdapterInterface adapter = null;
        Throwable exception = null;
        try
        {
			// Any Throwable is wrapped as rtJCA000401 with the cause kept, including a
			// ClassCastException when the component or its connection info has another type.
			GNVAdapterComponent comp = (GNVAdapterComponent)getComponent();
			GNVAdapterConnection adapterInterface = (GNVAdapterConnection)comp.getConnectionInfo();
			adapter = adapterInterface.getAdapter();
        }
        catch (Throwable e)
        {
            exception = e;
        }
        if (exception != null)
        {
           throw new GNVAdapterException("rtJCA000401", exception);
        }

    	return adapter;
    }
    
    /**
     * Returns the adapter of this action's connection, initialized if needed.
     * 
     * @return IGNVAdapterInterface The initialized adapter
     * @exception GNVException If the adapter cannot be obtained or initialized
     */
    public IGNVAdapterInterface getInitGNVAdapter() throws GNVException
    {
    	IGNVAdapterInterface adapter = null;
        Throwable exception = null;
        try
        {
			GNVAdapterComponent comp = (GNVAdapterComponent)getComponent();
			GNVAdapterConnection adapterInterface = (GNVAdapterConnection)comp.getConnectionInfo();
			// Same path as getGNVAdapter, but it also initializes the adapter with this action's
			// object factory; failures become rtJCA000402.
			adapter = adapterInterface.getInitAdapter(getXObjectFactory());
        }
        catch (Throwable e)
        {
            exception = e;
        }
        if (exception != null)
        {
           throw new GNVAdapterException("rtJCA000402", exception);
        }

    	return adapter;
    }

	public Object getConnectionHandler() throws GNVException
    {
        return ((GNVAdapterComponent)getAdapterComponent()).getConnection();
    }

    /**
     * @throws GNVException 
     */
    public void apply() throws GNVException
    {
		// Applies the child actions, loading them first if needed.
		getChildActionList().apply();
    }
    
	public abstract Object clone();
	
	public IGNVGemAction find(String name)
	{
		return null;
	}
	
	public GNVActionList getChildActionList()
	{
		if (mActions == null)
		{
			// Built once from INTERACTIONMAPACTIONS under INTERACTIONMAP, or as an empty list when
			// that element is absent; later calls return the same list.
			Element adapter = GNVBase.getSubElement(getAdapterElement(), INTERACTIONMAP);
			Element subActions = GNVBase.getSubElement(adapter, INTERACTIONMAPACTIONS);
			if (subActions != null)
			{
				mActions = new GNVAdapterActionList(getComponent(), subActions);
			}
			else
			{
				mActions = new GNVAdapterActionList(getComponent());
			}
		}
		return mActions;
	}
	
    /**
     * @return Returns the interactionInfoElement.
     */
    public Element getInteractionInfoElement()
    {
        return GNVBase.getSubElement(getAdapterElement(), INTERACTIONINFO);
    }

    /**
     * @return Returns the interactionMapElement.
     */
    public Element getInteractionMapElement()
    {
        return GNVBase.getSubElement(getAdapterElement(), INTERACTIONMAP);
    }

    /**
     * @return Returns the requestElement.
     */
    public Element getRequestElement()
    {
        return GNVBase.getSubElement(getInteractionMapElement(), REQUEST);
    }

    /**
     * @return Returns the responseElement.
     */
    public Element getResponseElement()
    {
        return GNVBase.getSubElement(getInteractionMapElement(), RESPONSE);
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject#getRequestDocName()
     */
    public String getRequestDocName()
    {
        return GNVBase.getElementString(GNVBase.getSubElement(getRequestElement(), DOCNAME), "");
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject#setRequestDocName(java.lang.String)
     */
    public void setRequestDocName(String docName)
    {
        Element elemRequest = getRequestElement();
        if (elemRequest == null)
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000403"));
        else
        {
            Element nameElem = GNVBase.getSubElement(elemRequest, DOCNAME);
            // A missing DOCNAME is created, while a missing REQUEST element is only logged as
            // rtJCA000403.
            if (nameElem == null)
                 nameElem = GNVBase.createSubElement(elemRequest, DOCNAME);
            GNVXMLDocument.setNodeStringValue(nameElem, docName);
        }
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject#getResponseDocName()
     */
    public String getResponseDocName()
    {
        return GNVBase.getElementString(GNVBase.getSubElement(getResponseElement(), DOCNAME), "");
    }

    /* (non-Javadoc)
     * @see com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject#setResponseDocName(java.lang.String)
     */
    public void setResponseDocName(String docName)
    {
        Element elemResponse = getResponseElement();
        if (elemResponse == null)
            GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000404"));
        else
        {
            Element nameElem = GNVBase.getSubElement(elemResponse, DOCNAME);
            // Mirrors setRequestDocName for the response side, logging rtJCA000404 when RESPONSE
            // is missing.
            if (nameElem == null)
                nameElem = GNVBase.createSubElement(elemResponse, DOCNAME);
            GNVXMLDocument.setNodeStringValue(nameElem, docName);
        }
    }

    public GNVAdapterComponent getAdapterComponent()
    {
    	return ((GNVAdapterComponent)getComponent());
    }
    
    public abstract GNVActionList getMappingParent();
    
	public String getExpr()
	{
		String expVal = "";
		// Takes the first EXPRESSION element anywhere under the adapter element, or an empty
		// string when there is none.
		Element expElement = (Element)GNVXMLDocument.findDescendentNode(getAdapterElement(), "EXPRESSION");
		if (expElement != null)
		{
			expVal = GNVBase.getElementString(expElement, "");
		}
		
		return expVal;		
	}
	
    /**
	 * @param expVal the new expression; ignored if null
	 */
	public void setExpr(String expVal)
	{
		Element expElement = (Element)GNVXMLDocument.findDescendentNode(getAdapterElement(), "EXPRESSION");
		// Without an existing EXPRESSION element the call does nothing; it never creates one.
		if (expElement != null && expVal != null)
		{
			GNVXMLDocument.setNodeStringValue(expElement, expVal);
		}
	}

	public String getParsedExpr()
	{
		return parseExpression(getExpr());
	}

/**
 * Replaces each expression introduced by a colon with its evaluated value.
 * A colon preceded by a backslash is kept as a literal colon.
 */
public String parseExpression(String sExpression)
{
    String parsedExpr = "";
    
    // Null or empty input gives an empty string.
    if (sExpression==null || sExpression.length()<=0)
        return parsedExpr;

    char allExprChar[] = sExpression.toCharArray();
    String sExprValue = "";
    int i = 0;

    while (i < allExprChar.length)
    {
        // Look for ':'
        int iFirstColon = sExpression.indexOf(':', i);
        
        // If none found, return remaining sExpression
        if (iFirstColon < 0)
        {
            // With no colon left, the rest of the text is copied unchanged.
            parsedExpr += sExpression.substring(i);
            break;
        }
        
        // If found, check if preceded by a backslash, means it's a literal ':'
        if (iFirstColon > 0 && sExpression.charAt(iFirstColon-1) == '\\')
        {
            // Add literal to parsed sExpression
            parsedExpr += sExpression.substring(i, iFirstColon-1);
            // Add the character and move to next char
            parsedExpr += ':';           
            // The backslash is dropped and the colon kept, so "a\:b" becomes "a:b". The first
            // colon is at index 2, "a" is copied, then ':' is added, and scanning resumes at index
            // 3.
            i = iFirstColon+1;
            // Cycle back up and find next colon or end
            continue;
        }        
        
        // Append everything up to the sExpression
        if (iFirstColon > i)
        {
            parsedExpr += sExpression.substring(i, iFirstColon);
        }
        
        // Reads the name after the colon: Java identifier characters and dots, plus a
        // parenthesised argument list tracked by bracket depth, so nested parentheses and spaces
        // inside them are kept. Scanning stops at the first other character at depth zero, and i
        // is left there for the next pass. For "Total :order.sum(1) due" the value is
        // "order.sum(1)", and i stops on the space before "due".
        int iBracketLevel = 0;
        sExprValue = "";      
        for (i = iFirstColon+1; i < allExprChar.length; i++)
        {
            // Inside parentheses every character is taken until the depth returns to zero; an
            // unclosed '(' takes the rest of the string.
            if (iBracketLevel>0)
            {
                if (allExprChar[i]=='(')
                   iBracketLevel++;
                else if (allExprChar[i]==')')
                   iBracketLevel--;

                sExprValue += allExprChar[i];                   
            }
            else if (Character.isJavaIdentifierPart(allExprChar[i]) || allExprChar[i]=='.')
            {
                sExprValue += allExprChar[i];                   
            }
            else if (allExprChar[i]=='(')
            {
                // Expression with parameters
                iBracketLevel++;
                sExprValue += allExprChar[i];
            }
            else
                break;                
        }

        // A colon not followed by a name adds nothing, so the colon itself is dropped: "a : b"
        // becomes "a  b".
        if (!sExprValue.trim().equals(""))
        {
            try 
            {
                // Call out to component to parse the results
                parsedExpr += getComponent().evaluateExpression(sExprValue);
            }
            catch (Exception e)
            {
                // A failed evaluation is logged with the expression and contributes nothing;
                // parsing continues with the rest of the text.
                GNVMsgDebug.printError(new GNVAdapterMessage("rtJCA000406", new Object[]{sExprValue}));
                GNVMsgDebug.printError(e.getMessage());
            }
        }      
    }        
    // Trimming applies to the whole result, not to each evaluated value.
    return parsedExpr.trim();
}

    public abstract IGNVGemAction findMap(String name, boolean copy);
    public abstract IGNVGemAction getLastAction(boolean copy);
    public abstract IGNVGemAction findExpression(String expr);
    protected abstract String getChildDescription();

	private void setAdapterActionID(int value)
	{
		miAdapterActionID = value;
	}
	
	public int getAdapterActionID()
	{
		return miAdapterActionID;
	}
	
	public abstract boolean isExpr();
	public abstract boolean isSameFunction(String str);
	public abstract boolean isAdapterServiceAction();
	public abstract String getFunctionLocation();
	public abstract String getFunctionName();
	public abstract GNVActionList getBeforeExecuteList();
	public abstract GNVActionList getAfterExecuteList();
	public IGNVGemAction getBaseAction()
	{
		return this;
	}
	
}
