package com.syrorio.b2b.ee.tds.rt;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVField;
import com.syrorio.b2b.ee.tds.rt.terminal.IGNVScreen;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.GNVMapAction;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This action represents the navigation of a screen. It has a child GNVActionList
 * and multi-row transaction support
 */
public class GNVNavigatorAction extends GNVDefaultAction implements IGNVGemAction
{
    GNVActionList mActions;
    String msStyleSheet;
    int miFieldCount;
    int miNextScreenStep = 0;
	int miScreenWaitTimeOut;
	GNVMultiRow3270 mMultiRow = null;
	boolean mbErrorOnFieldCountChange = true;
	boolean mbOverrideConnectionDefaults = false;
	String msScreenEvaluationExpression = "";
    IGNVScreen         mCurrentScreen;
    GNVMultiRow3270    mApplyMultiRow;
    
    public GNVNavigatorAction(String actionTypeName, GNVActionComponent component)
    {
        super(actionTypeName, component);
    }
    
	public GNVNavigatorAction(GNVNavigatorAction navaction)
	{
		super(navaction.getActionTypeName(), navaction);
		mActions = new GNVActionList(navaction.mActions);
		mActions.setDescription(GNVTdsMessage.getMsg("Screen_Actions"));
		msStyleSheet = navaction.msStyleSheet;
		miFieldCount = navaction.miFieldCount;
		if (navaction.mMultiRow != null)
		{
			mMultiRow = new GNVMultiRow3270(navaction.mMultiRow);
		}
		else
		{
			mMultiRow = null;
		}
		mbErrorOnFieldCountChange = navaction.mbErrorOnFieldCountChange;
		mbOverrideConnectionDefaults = navaction.mbOverrideConnectionDefaults;
		miScreenWaitTimeOut = navaction.miScreenWaitTimeOut;
		msScreenEvaluationExpression = navaction.msScreenEvaluationExpression;
	}

    public GNVNavigatorAction(String actionTypeName, GNVActionComponent component, Element domElement)
    {
        super(actionTypeName, component, domElement);
        
        // An <XACTION> element may reference a <NAVIGATION> element of the
        //  component by a "pointer" specified by an <XNAVIGATOR> element.
        // This "pointer" is simply an integer ID. 
        if ( domElement.getElementsByTagName("XNAVIGATOR").getLength() > 0)
        {
            // There is an <XNAVIGATOR> element.  To read the referenced
            //  navigation, we must get a handle to the component's DOM.
            int navPointerID = GNVBase.getSubElementInt(domElement, "XNAVIGATOR");
            GNVComponent3270 compnnt =  get3270Component();
            Element componentNode = compnnt.getComponentNode();
            NodeList navNodes = componentNode.getElementsByTagName("NAVIGATION");
            // The ID is used as a zero-based index, but it is tested with <=, so an ID equal to
            // the count reaches item() and gets null.
            if ( navPointerID <= navNodes.getLength())
            {
                Element xNavigatorElement = (Element) navNodes.item(navPointerID);
                // read the <NAVIGATION> Element.
                readFromDOM(xNavigatorElement);
            }
        }
        else
        {
            // There is no <XNAVIGATOR> reference, just read from the dom.
            readFromDOM(domElement);
        }
        
    }
	
    GNVComponent3270 get3270Component()
    {
        return (GNVComponent3270) getComponent();
    }

    /**
     * This method can be used to read this object from a DOM.
     * 
     * This method can be called in two manners:
     * 1: Regular <NAVIGATION> Element is passed in... readFromDom
     *  effectively only reads the guts of this Element.
     * 2: <XACTION> Element is passed in... readFromDom
     *  mostly reads from the <XACTION> Element (but as in step 1, must
     *  continue to read from the actual <NAVIGATION>.
     * 
     */
    protected void readFromDOM(Element xactionElement)
    {
        // Need to save current navigator action regardless... set anyway.
        get3270Component().setCurrentNavigator(this);
        
        // Read pieces for both scenarios. Set the ID if this has an <XACTION> Node.
        if (xactionElement.getNodeName().equals("XACTION"))
        {
            try
            {
                // A missing or non-numeric ID leaves the ID unchanged; the exception is dropped on
                // purpose.
                setID(Integer.parseInt(xactionElement.getAttribute("ID")));
            }
            catch(Exception e){}
        }

        // Retrieve the information from the DOM
        String sAID = GNVBase.getSubElementString(xactionElement, "AID", null);
        String sFieldCount = GNVBase.getSubElementString(xactionElement, "FIELDCOUNT", null);
        String sDoErrorCheck = GNVBase.getSubElementString(xactionElement, "DOERRORCHECK", null);
        String sOverrideDefaultConnection = GNVBase.getSubElementString(xactionElement, "OVERRIDEDEFAULTCONNECTION", null);
        String sScreenWaitTimeOut = GNVBase.getSubElementString(xactionElement, "SCREENWAIT", null);
        String sScreenEvaluationExpression = GNVBase.getSubElementString(xactionElement, "SCREENEVALUATIONEXPR", null);

        // Without a FIELDCOUNT there is nothing to compare against, so field-count checking is
        // turned off whatever DOERRORCHECK says.
        if (sFieldCount == null)
        {
            setErrorOnFieldCountChange(false);
        }
        else
        {
            // Determine if we are going to do an error check.
            if (sDoErrorCheck == null || sDoErrorCheck.equals("true"))
            {
                setErrorOnFieldCountChange(true);
            }
            else
            {
                setErrorOnFieldCountChange(false);
            }

            miFieldCount = Integer.parseInt(sFieldCount);
        }

        // Determine whether the default connection should be overridden.
        if (sOverrideDefaultConnection == null || sOverrideDefaultConnection.equals("false"))
        {
            setOverrideConnectionDefaults(false);
        }
        else
        {
            setOverrideConnectionDefaults(true);
        }
        
        // 0 means "not set"; getScreenWaitTimeOut then falls back to the connection's wait.
        if (sScreenWaitTimeOut == null)
        {
            sScreenWaitTimeOut = "0";
        }
        miScreenWaitTimeOut = Integer.parseInt(sScreenWaitTimeOut);

        if (sScreenEvaluationExpression == null)
        {
            sScreenEvaluationExpression = "";
        }
        msScreenEvaluationExpression = sScreenEvaluationExpression;

        
        // we need to setup the stylesheet tag. This will be used for screen creation.
        if (xactionElement.getElementsByTagName("GEMSTYLESHEET").getLength() > 0)
        {
            msStyleSheet = GNVBase.getSubElementString(xactionElement, "GEMSTYLESHEET");
            
        }
        else
        {
            msStyleSheet = GNVStyleSheet3270.GREENSCREEN_FLAVOR;
        }

        // Read the action list from the <NAVIGATION> Element.
        Element newTypeOfNavActionListEl;
    
        // First, find the <NAVIGATION> Element.
        newTypeOfNavActionListEl = (Element)GNVXMLDocument.findDescendentNode(xactionElement,"NAVIGATION");

        // initialize the action list steps and description.
        mActions = new GNVActionList(getComponent(),newTypeOfNavActionListEl );
        mActions.setDescription(GNVTdsMessage.getMsg("Screen_Actions"));

        
        // Retrieve the factory
        GNVXObjectFactory factory = getComponent().getGNVXObjectFactory();
        
        // If there are no step actions in the ActionList, create them
        //  from the <FIELDMAP> elements
        if (mActions.getActionCount() == 0)
        {
            // Retrieve the fieldmaps and create the actions
            NodeList fieldmaps = xactionElement.getElementsByTagName("FIELDMAP");
            int fieldcount = fieldmaps.getLength();
            for (int index = 0; index < fieldcount; ++index)
            {
                IGNVGemAction fieldmap = (IGNVGemAction) factory.createGemAction(getComponent(),(Element)fieldmaps.item(index));
                getChildActionList().addAction((GNVFieldMapAction) fieldmap);
            }
        }
        
        // Append the "AID" action to the list
        if (sAID != null)
        {
            GNVSendKeyAction aid = (GNVSendKeyAction)factory.createGemAction(getComponent(), "sendkeyaction");
            aid.setAid(sAID);
            getChildActionList().addAction(aid);
        }

        Node navNode = null;

        //  If this is a navigation node, just save the node;
        //  otherwise look for a navigation node among the children.
        if (xactionElement.getNodeName().equals("NAVIGATION"))
        {
            navNode = xactionElement;
        }
        else
        {
           // look thru descendents (check all immediate children)
            navNode = GNVXMLDocument.findDescendentNode(xactionElement,"NAVIGATION",true);
        }
        
        Node multiRowNode = null;
        if (navNode != null)
        {
            multiRowNode = GNVXMLDocument.findDescendentNode(navNode,"MULTIROW",true);
        }
        
        // Building the multi-row may make another navigator current, so its actions go to that
        // navigator and this one is made current again afterwards.
        if(null != multiRowNode)
        {
            // Create the multi-row transaction; this may change the current navigator.
            setMultiRow( (GNVMultiRow3270) factory.createGemAction(getComponent(),(Element)multiRowNode ));
        
            // Add the multi-row actions to the current navigator, then make this one current again.
            get3270Component().getCurrentNavigator().getChildActionList().addAction(getMultiRow().getActionList());
            get3270Component().setCurrentNavigator(this);
        }
    }

    /**
     * @See GNVBase#writeObjectToDOM
     * This method writes out all properties managed by the base action (PROPERTY elements and label)
     * then adds a NAVIGATION Element. Under the NAVIGATION Element, ERRORCHECK, OVERRIDECONNECTION and 
     * GEMSTYLESHEET are written out. Then, finally the action list is written out under the NAVIGATION
     * Element.
     */
    public Element writeObjectToDOM(Element xmlElement)
    {
        // write base properties out
        super.writeObjectToDOM(xmlElement);
        
        // The element names written here (ERRORCHECK, OVERRIDECONNECTION) differ from the parents
        // readFromDOM searches. It finds the leaves with getSubElementString, whose matching depth
        // is not shown.
        Element nvNode = GNVBase.createSubElement(xmlElement, "NAVIGATION");
        Element errorNode = GNVBase.createSubElement(nvNode, "ERRORCHECK");

        String errorCheckFlag = "false";
        if (isErrorOnFieldCountChange())
        {
            errorCheckFlag = "true";
        }
        GNVBase.createSubElement(errorNode, "DOERRORCHECK", errorCheckFlag);
        GNVBase.createSubElement(errorNode, "FIELDCOUNT", Integer.toString(getFieldCount()));

        Element overrideNode = GNVBase.createSubElement(nvNode, "OVERRIDECONNECTION");
        String overrideDefault = "false";
        if (isOverrideConnectionDefaults())
        {
            overrideDefault = "true";
        }
        GNVBase.createSubElement(overrideNode, "OVERRIDEDEFAULTCONNECTION", overrideDefault);
        // Writes the effective wait, so a 0 that fell back to the connection is saved as that
        // connection value.
        GNVBase.createSubElement(overrideNode, "SCREENWAIT", Integer.toString(getScreenWaitTimeOut()));
        GNVBase.createSubElement(overrideNode, "SCREENEVALUATIONEXPR", getScreenEvaluationExpression());
        
        
        String styleSheetEName = "GEMSTYLESHEET";
        GNVBase.createSubElement(nvNode, styleSheetEName, getStyleSheet());

        // Let all the actions in the list write themselves out to the dom
        getChildActionList().writeObjectToDOM(nvNode);

        // all done
        return nvNode;
    }
    
    /**
     * Makes this the current navigator, waits for the next screen, checks it, then runs the child
     * actions on it. It returns early when navigation is done.
     */
    public void apply() throws GNVException
    {
        int iTimeOut;
        boolean nextScreenReady = true;
        
        get3270Component().setCurrentNavigator(this);
        
        // The override decides which wait is used. getScreenWaitTimeOut may still fall back to the
        // connection value when its own value is 0.
        if (isOverrideConnectionDefaults())
        {
            iTimeOut = getScreenWaitTimeOut();
        }
        else
        {
            iTimeOut = get3270Component().getConnection3270().getConnectionScreenWait();
        }

        // Loops at most once per call: the child actions run on the first ready screen and then
        // the flag is cleared; every other path leaves by return or exception.
        while (nextScreenReady)
        {
            // Synchronize with the Screen receiver code
            for (; (miNextScreenStep < 1000) && !get3270Component().isNextScreenReady() && !get3270Component().isNavigationDone(); ++miNextScreenStep)
            {
                try
                {
                    // A zero wait makes this a busy loop of up to 1000 passes.
                    Thread.sleep(iTimeOut);
                }
                catch(Exception e)
                {
                    throw new GNVTdsException("rtTds_000301", e);
                }
            }

            // The poll ran out without a ready screen: reset the counter so the next apply starts
            // a full wait.
            if (!get3270Component().isNextScreenReady())
            {
                miNextScreenStep = 0;
                throw new GNVTdsException("rtTds_000302", new Object[] { get3270Component().getName(), "" + this.getID() });
            }
            // Check for NavigationDone
            if (get3270Component().isNavigationDone())
            {
                miNextScreenStep = 0;
                return;
            }
            
            IGNVScreen screen = get3270Component().getNextScreen();
            if (hasAID())
            {
                screen.setAID(getAID());
            }
            
            if (isOverrideConnectionDefaults())
            {
                String sScreenEvaluationExpression = getScreenEvaluationExpression();
                // An empty expression always accepts the screen. A false result gives the ready
                // screen back and waits again by recursion, so a screen that never matches ends in
                // the timeout exception once the shared counter reaches 1000.
                if (!sScreenEvaluationExpression.equals("") && !get3270Component().evaluateBooleanExpression(sScreenEvaluationExpression))
                {
                    // we need to start over
                    get3270Component().incrementScreenReady(-1);
                    apply();
                    return;
                }
                else
                {
                    miNextScreenStep = 0;
                }
            }
            // Only checked when the flag is set. readFromDOM clears it when no FIELDCOUNT was
            // given, so a count of 0 is never compared by default.
            if (isErrorOnFieldCountChange() && getFieldCount() != screen.getFieldCount())
            {
                miNextScreenStep = 0;
                throw new GNVTdsException("rtTds_000303", new Object[] { Integer.toString(getFieldCount()), Integer.toString(screen.getFieldCount()) });
            }
            setCurrentScreen(screen);
                
            if (nextScreenReady)
            {
                miNextScreenStep = 0;
                getChildActionList().apply();
                nextScreenReady = false;
            }
        } 
    }
    
    /**
     * This sets the MultiRow action used when applying this action.
     * 
     * @param tran The repeat action encapsulating this navigatoraction
     */
    public void setApplyMultiRow(GNVMultiRow3270 tran)
    {
        mApplyMultiRow = tran;
    }
    
    /**
     * @see setApplyMultiRow
     */
    public GNVMultiRow3270 getApplyMultiRow()
    {
        return mApplyMultiRow;
    }

    /**
     * Retrieve the Action list for this set of GEM Actions
     */
    public GNVActionList getChildActionList()
    {
        // Created lazily, so this never returns null; the null checks in hasAID and getAID never
        // fire.
        if (mActions == null)
        {
            mActions = new GNVActionList(getComponent());
            mActions.setDescription(GNVTdsMessage.getMsg("Screen_Actions"));
        }
        return mActions;
    }
    
    public IGNVScreen getCurrentScreen()
	{
		return mCurrentScreen;
	}

	public void setCurrentScreen(IGNVScreen currentScreen)
	{
		this.mCurrentScreen = currentScreen;
	}
	
    public String getDescription()
    {
        GNVBaseMessage msg;
        StringBuffer text = new StringBuffer("");

        if (!isErrorOnFieldCountChange())
        {
            msg = new GNVTdsMessage("rtTds_000304");
        }
        else
        {
            msg = new GNVTdsMessage("rtTds_000305",
                                    new Object[]{ "<PROPERTY Name=FieldCount>" + getFieldCount() + "</PROPERTY>"});
        }
            
        text.append(msg.getText());
        
        return text.toString();
    }
    
    /**
     * @See GNVBase#clone
     */
    public Object clone()
    {
        return new GNVNavigatorAction(this);
    }
    
    /**
     * Set the field count used to verify this transaction against another screen
     * 
     * @param iFieldCount Number of fields expected
     */
    public void setFieldCount(int iFieldCount)
    {
        miFieldCount = iFieldCount;
    }

    /**
     * Get the field count used to verify this transaction against another screen
     * 
     * @return int The field count used in the verification process
     */
    public int getFieldCount()
    {
        return miFieldCount;
    }
    
    /**
     * Set ScreenWaitTimeOut value.
     */
    public void setScreenWaitTimeOut(int iTimeOut) {
        miScreenWaitTimeOut = iTimeOut;
    }
    
    /**
     * Get ScreenWaitTimeOut value.
     * 
     * @return ScreenWaitTimeOut value. 
     */
    public int getScreenWaitTimeOut() {
    	// Any value of 0 or below counts as unset.
    	if(miScreenWaitTimeOut > 0) return miScreenWaitTimeOut;
        return get3270Component().getConnection3270().getConnectionScreenWait();
    }
    
    /**
     * Set ScreenEvaluationExpression value.
     */
    public void setScreenEvaluationExpression(String sExpression) {
        msScreenEvaluationExpression = sExpression;
    }
    
    /**
     * Get ScreenEvaluationExpression value.
     * 
     * @return ScreenEvaluationExpression value. 
     */
    public String getScreenEvaluationExpression() {
        return msScreenEvaluationExpression;
    }

    /**
     * This method checks for the presence of an AID or attention Key. 
     * It gets the child action list and checks to see if there is a last action
     * and whether it is a "sendkeyaction". If that is true it returns that it
     * has an attentionKey
     * 
     * @return boolean has an attentionKey
     */
    public boolean hasAID()
    {
        boolean bHasAID = false;
        GNVActionList childActionList = getChildActionList();
        
        // Does this action have children?
        if ((childActionList != null) && 
            (childActionList.getActionVector() != null) &&
            (childActionList.getActionVector().size() > 0))
        {
            // Retrieve the tail of the list
            IGNVGemAction actionStep = (IGNVGemAction) childActionList.getActionVector().lastElement();
            // Is this is an AID ?
            if (actionStep.getActionTypeName().equals("sendkeyaction"))
            {
                bHasAID = true;
            }
        }
        return bHasAID;
    }
    
    /**
     * Retrieve the attention key
     * 
     * @return String Attention key
     */
    public String getAID()
    {
        String AID = "";
        GNVActionList childActionList = getChildActionList();
        
        // Does this action have children?
        if ((childActionList != null) && 
            (childActionList.getActionVector() != null) &&
            (childActionList.getActionVector().size() > 0))
        {
            // Retrieve the tail of the list
            IGNVGemAction actionStep = (IGNVGemAction) childActionList.getActionVector().lastElement();
            // Is this is an AID ?
            if (actionStep.getActionTypeName().equals("sendkeyaction"))
            {
                AID = ((GNVSendKeyAction) actionStep).getAid();
            }
        }
        return AID;
    }
    
    /**
     * This method creates a field map between a single field on the page and a gem element. 
     * Fields inside a multi-row record are added to the repeat action list of the multi-row
     * transaction; all others to this action's child action list.
     * 
     * @param fieldIdx Position of the field on the page
     * @param outMapExpr The fully-qualified name of the element in the GEM; preceeded by
     *        a dollar-sign and action context ($context/blah/blah). This will cause the map
     *        action Xpath expressions to be based off the root context.
     * @return GNVMapAction reference to the Map Action
     */
    public GNVMapAction createMap(int fieldIdx, String outMapExpr)
    {
        // Stays empty when there is no current screen or no field at the index; the map is
        // then created without a target.
        String targetPath = new String("");
        if (get3270Component().getCurrentScreen() != null)
        {
            // Get the field by its index
            IGNVScreen screen = get3270Component().getCurrentScreen();
            IGNVField field = screen.getField(fieldIdx);
            if (field != null)
            {
                targetPath = field.getFieldDomName();
            }
        }
        GNVMapAction newMapAction = (GNVMapAction) getComponent().getGNVXObjectFactory().createGemAction(get3270Component(), "mapaction");
        String targetContStr = null;
        String targetExprStr = null;
        // "$ctx/a/b" splits into context "ctx" and expression "a/b". A path without '$' leaves
        // both null.
        if (targetPath.length() > 0 && targetPath.charAt(0) == '$')
        {
            int idx = targetPath.indexOf("/");
            targetContStr = targetPath.substring(1, idx);
            targetExprStr = targetPath.substring(idx+1);
        }
        newMapAction.setTargetExpr(targetExprStr);
        newMapAction.setTargetContext(targetContStr);
        newMapAction.setTargetExprType(0);
      
        // Check to see whether the field is in a transaction
        if (targetPath.indexOf("RECORD") > 0 && 
            targetPath.indexOf("FIELD") > targetPath.indexOf("RECORD"))
        {
            // Determine whether the map is for the active transaction
            if (outMapExpr != null)
            {
                String mapPrefixStr = null;
                StringBuffer buf = new StringBuffer();

                buf.append('$');
                buf.append(mMultiRow.getXPathContext());
                buf.append('/');
                buf.append(mMultiRow.getXMLExpression());
                mapPrefixStr = buf.toString();

                // Only expressions under "$<context>/<expression>" of the active multi-row are
                // made relative to its alias.
                if ( (outMapExpr != null) && outMapExpr.startsWith(mapPrefixStr) )
                {
                    // Set the context to that of the currently active transaction
                    newMapAction.setSourceContext(mMultiRow.getXMLAlias());
                    
                    // Set the expression
                        String sRemaining = outMapExpr.substring(mapPrefixStr.length());
                    if (sRemaining.startsWith("["))
                    {
                        // skip the index predicate and the following slash
                        int iEnd = sRemaining.indexOf(']');
                        // Drops the predicate and its slash: "[3]/name" becomes "name". A missing
                        // ']' gives index -1, so 1 character is cut.
                        sRemaining = sRemaining.substring(iEnd+2);
                    }
                    else
                    {
                        // chop off the leading slash - assume that it is always followed by something
                        sRemaining = sRemaining.substring(1);
                    }                                   
                    newMapAction.setSourceExpr(sRemaining);
                    newMapAction.setSourceExprType(0);
                }
                
            }
            mMultiRow.getRepeatChildActionList().addAction(newMapAction);
        }
        else
        {
            getChildActionList().addAction(newMapAction);
        }
        return newMapAction;
    }

    /**
     * This method retrieves an existing field map for the field,
     * or creates a new field map between a single field on the page and a gem element. 
     * @see createMap(int fieldIdx, String outMapExpr)
     * 
     * @param fieldIdx Position of the field on the page
     * @param outMapExpr The fully-qualified name of the element in the GEM; preceeded by
     *        a dollar-sign and action context ($context/blah/blah). This will cause the map
     *        action Xpath expressions to be based off the root context.
     * @return GNVMapAction New map action instance if it has to be created
     */
    public GNVMapAction findOrCreateMap(int fieldIdx, String outMapExpr)
    {
        GNVMapAction newMap = getFieldMap(fieldIdx);
        if (newMap == null)
        {
            newMap = createMap(fieldIdx, outMapExpr);
        }
        return newMap;
    }

    /**
     * This method returns the multi-row transaction.
     * 
     * @return GNVMultiRow3270 or null 
     */
    public GNVMultiRow3270 getMultiRow()
    {
        return mMultiRow;
    }
    
    /**
     * This method allows the setting of the multi-row transaction.
     */
    public void setMultiRow(GNVMultiRow3270 multirow)
    {
        mMultiRow = multirow;
    }

    /**
     * @see IGNVGemAction#getStyleSheet
     */
    public String getStyleSheet() {
        return msStyleSheet;
    }
    /**
     * Setter for the style sheet
     */
    public void setStyleSheet ( String stylesheet )
    {
        msStyleSheet = stylesheet;
    }

    /**
     * This method determines whether an error is raised when the field count
     * of the next screen differs from the expected field count.
     */
    public boolean isErrorOnFieldCountChange()
    {
        return mbErrorOnFieldCountChange;
    }

    public void setErrorOnFieldCountChange(boolean mbErrorOnFieldCountChange)
    {
        this.mbErrorOnFieldCountChange = mbErrorOnFieldCountChange;
    }
    
    /**
     * Check for whether this connection has overriden the default connection
     */
    public boolean isOverrideConnectionDefaults()
    {
        return mbOverrideConnectionDefaults;
    }

    /**
     * Enable/Disable overriding default connection values
     */
    public void setOverrideConnectionDefaults(boolean mbOverrideConnectionDefaults)
    {
        this.mbOverrideConnectionDefaults = mbOverrideConnectionDefaults;
    }

    public GNVFieldMapAction getFieldMap(int miField)
    {
        // When several field maps share a number, the visitor keeps the last one found. Only the
        // child list is searched, not the multi-row repeat list.
        GNVFindFieldMap finder = new GNVFindFieldMap(miField);

        getChildActionList().traverseActions(finder);
        
        return finder.getFieldMap();
    }
    
    // This makes it easy to search the Navigator for a specific
    // Field Map.
    //
    class GNVFindFieldMap implements IGNVActionVisitor
    {
        GNVFieldMapAction mFieldMap = null;
        int miField = -1;

        protected GNVFindFieldMap(int iField)
        {
            setField(iField);
        }
        
        protected void setField(int iField)
        {
            miField = iField;
            mFieldMap = null;
        }
        
        protected GNVFieldMapAction getFieldMap()
        {
            return mFieldMap;
        }

        /**
         * @see IGNVActionVisitor#processAction
         */
        public boolean processAction(IGNVGemAction action)
        {
            if ((action instanceof GNVFieldMapAction) &&
                    (miField == ((GNVFieldMapAction) action).getFieldNumber()))
                {
                    mFieldMap = (GNVFieldMapAction) action;
                }
            // Always returns true, so the traversal does not stop at the first match.
            return true;
        }
    }
    
}
