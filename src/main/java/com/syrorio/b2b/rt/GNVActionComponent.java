package com.syrorio.b2b.rt;

import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import HTTPClient.AuthorizationInfo;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;
import com.syrorio.b2b.rt.action.GNVActionList;
import com.syrorio.b2b.rt.action.GNVActionModel;
import com.syrorio.b2b.rt.action.GNVAliasAction;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.action.GNVGroupAction;
import com.syrorio.b2b.rt.action.GNVRepeatAction;
import com.syrorio.b2b.rt.action.GNVSendMailAction;
import com.syrorio.b2b.rt.action.GNVSplitDocAction;
import com.syrorio.b2b.rt.action.GNVTransactionActionEvent;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.IGNVTransactionActionListener;
import com.syrorio.b2b.rt.codetable.GNVCodeTableMap;
import com.syrorio.b2b.rt.js.IGNVXPathContext;
import com.syrorio.b2b.rt.js.fesibinding.GNVESActionComponent;
import com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoActionComponent;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the implementation of the Action Component
 */
public class GNVActionComponent extends GNVComponent implements IGNVXMLDocProperties, IGNVTransactionActionListener {
    private Hashtable mGroupInfo = null;
    String msScript = null;
    private boolean mbExecComponentAsScript = false;
    private boolean mbComponentInEvaluator = false;
    
    //
    // Map version number. The "mComponentActions" member defines the sequence of the
    // actions as seen by the component. The order of the elements in mComponentActions is
    // the order in which the actions are traversed; each action is assigned an id
    // which is its index in mComponentActions.
    //
    // The mComponentActions and the writing of actions to the INFOXMAP must
    // be kept in sync: the action model must save the actions in the same order that they appear
    // in mComponentActions.
    //
    private static final int CURRENT_MAP_VERSION_NUMBER=1;
    //
    // The action model of this component
    //
    protected GNVActionModel mActionModel = null;
    //
    // The watch model of this component
    //
    protected GNVWatchModel mWatchModel = null;

    //
    // Pool of HTTPConnections, one per URL protocol/host/port per component
    //
    Hashtable mHttpConnectionPool = new Hashtable();

    //
    // A reference to a vector of all actions in a model
    //
    private Vector mComponentActions = null;

    private IGNVXPathContext mxContext = null;

    //
    // ComponentContext - the context that the HTTP connections created by this component
    // are associated with.
    //
    private Object mContext = null;

    //
    // References to the function handlers used during component execution.
    //
    private Object mXalanFuncHandler = null;
    private Object mJaxenFuncHandler = null;

    // Setting to indicate whether or not validation should be performed via the schema location
    // in the input XML document.
    private boolean mbValidationViaSchemaLocation = false;

    //
    // A map or action component will set true if it has a SplitDocAction
    // 
    private boolean mbComponentHasSplitDocAction = false;
    private Hashtable mSplitDocActionTable = new Hashtable();
    private transient boolean mbInSplitDocAction = false;

    private transient GNVFault mExecuteActionFault;

    /**
     * Creates the action component with its action model and watch model
     * @param factory The object factory
     * @param sType The type
     */
    public GNVActionComponent(GNVXObjectFactory factory, String sType) {
        super(factory, sType);

        mActionModel = new GNVActionModel( this );
            
        //
        // The definition of a watch model is part of the ActionComponent
        //
        mWatchModel = new GNVWatchModel( this );
    }

    /**
     * Read this object from the XML doc
     * @param element
     * @return
     */
    public Element readFromDOM(Element element) {
        Element actionComponent = super.readFromDOM(element);
        // Template components stop here and keep no action model, watch model or layout.
        if (isTemplateComponent()) return element;
        Element actionListElement = GNVBase.getSubElement(actionComponent, "INFOXMAP");
        
        getActionModel().setActionRoot( new GNVActionList( this, actionListElement ) );
        
        Element watchModelElement = GNVBase.getSubElement(actionComponent, "WATCH");
        getWatchModel().setWatchModelRoot( watchModelElement );
        
        setScript(GNVBase.getSubElementString(actionListElement, "XSCRIPT"));
        // A blank or whitespace-only script is stored as null, so writeToDOM does not emit an
        // empty XSCRIPT section. A missing XSCRIPT element fails here if getSubElementString
        // returns null.
        if(getScript().trim().equals("")) {
            setScript(null);
        }
        NodeList groupElements = actionListElement.getChildNodes();
        int nCount = groupElements.getLength();
        ArrayList actions = getActionModel().getActionRoot().getActionArray();

        for(int i=0; i< nCount; i++) {
            Node nd = groupElements.item(i);
            if(nd.getNodeName().equals("XGROUP")) {
                GNVGroupAction action = (GNVGroupAction)getGNVXObjectFactory().createGemAction(this, "groupaction");
                action.setGroupInfo(new GNVGroupInfo((Element)nd));
                // Each XGROUP is inserted before the current first action, so later groups in the
                // file end up ahead of earlier ones.
                if(actions.size() > 0) {
                    IGNVGemAction before = (IGNVGemAction) actions.get(0);
                    getActionModel().insertAction(before, action);
                } else {
                    getActionModel().addAction(action);
                }
            }
        }
        //
        // Window layout
        //
        NodeList windowLayoutList = actionComponent.getElementsByTagName("XWINDOWLAYOUT");
        if (windowLayoutList.getLength() > 0) {
            Element windowLayoutElement = (Element)windowLayoutList.item(0);
            setWindowLayoutForXMLDocPanel(GNVBase.getSubElementString(windowLayoutElement,"XMLDOCUMENTPANEL"));
            
            NodeList xmlDocDisplayList = actionComponent.getElementsByTagName("XMLDOCDISPLAY");
            if (xmlDocDisplayList.getLength() > 0) {

                NodeList xmlDisplayElements = actionComponent.getElementsByTagName("XMLDISPLAY");
                int nxmlDisplayElements = xmlDisplayElements.getLength();
    
                setXMLDocCount(nxmlDisplayElements);
                clearXMLDocDisplayInfo();
                
                for (int i = 0; i < nxmlDisplayElements; i++) {
                    Element displayElement = (Element)xmlDisplayElements.item(i);
                    addXMLDocDisplayInfo(GNVBase.getElementString(displayElement));
                }
            }
    
            setWindowLayoutForXComponentPanel(GNVBase.getSubElementString(windowLayoutElement,"XCOMPONENTPANEL"));
            setWindowLayoutForXActionModelPanel(GNVBase.getSubElementString(windowLayoutElement,"XACTIONMODELPANEL"));
        }
        
        setExecComponentAsScript(getConfigExecComponentAsScript());
        
        // A missing XHASSPLITDOCACTION element leaves the flag unchanged; any value other than
        // "true" also leaves it unchanged.
        String splitDocActionFlag = GNVBase.getSubElementString(actionListElement, "XHASSPLITDOCACTION", null);
        if( splitDocActionFlag != null )
        {
            if( splitDocActionFlag.equals( "true" ) )
                setComponentHasSplitDocAction( true );
        }

        // The INFOXMAP element is returned, not the component element that was passed in.
        return actionListElement;
    }
    
    /**
     * Write the action component to the DOM 
     */
    public Element writeToDOM(Element element) {
		// The split-doc flag and table are rebuilt from scratch on every save, so actions still
		// present must register themselves again while the model is written.
		setComponentHasSplitDocAction(false);
		mSplitDocActionTable = new Hashtable();

        super.writeToDOM(element);
        if( isTemplateComponent() ) return element;

        //
        // Reset the next action id before attempting to
        // save actions via getActionModel().writeObjectToDOM(). We traverse
        // the action model to build the list of component actions as we
        // go (with the side effect that each action now has an ID)
        //
        resetNextActionID();
        ActionIDHelper actionIdHelper = new ActionIDHelper();
        getActionModel().getActionRoot().traverseActions( actionIdHelper );
        Element actionModelElement = GNVBase.createSubElement(element, "INFOXMAP");
        getActionModel().writeObjectToDOM(actionModelElement);
        if (getScript() != null) {
            GNVBase.createCDataSection(actionModelElement, "XSCRIPT", getScript());
        }
        
        getWatchModel().writeObjectToDOM(element);

        //
        // Window layout
        //
        Element windowLayoutElement = GNVBase.createSubElement(element,"XWINDOWLAYOUT");
        GNVBase.createSubElement(windowLayoutElement,"XMLDOCUMENTPANEL", getWindowLayoutForXMLDocPanel());
        Element xmlDocDisplayElement = GNVBase.createSubElement(windowLayoutElement,"XMLDOCDISPLAY", null);
        Enumeration xmlDocDisplayVector = getXMLDocDisplayInfo();
        while (xmlDocDisplayVector.hasMoreElements()) {
            String xmlDocDisplayInfoString = (String)xmlDocDisplayVector.nextElement();
            GNVBase.createSubElement(xmlDocDisplayElement,"XMLDISPLAY", xmlDocDisplayInfoString);
        }
        GNVBase.createSubElement(windowLayoutElement,"XCOMPONENTPANEL", getWindowLayoutForXComponentPanel());
        GNVBase.createSubElement(windowLayoutElement,"XACTIONMODELPANEL", getWindowLayoutForXActionModelPanel());
		
		// Add a new element to tell us if a component has a SplitDocAction or not.
		GNVBase.createSubElement( actionModelElement, "XHASSPLITDOCACTION",
								  getComponentHasSplitDocAction() ? "true" : "false" );
				
        return actionModelElement;

    }   


    /**
     * Get the actionmodel for this action component
     */
    public GNVActionModel getActionModel() {
        return mActionModel;
    }
    
    /**
     * Get the watchmodel for this action component
     */
    public GNVWatchModel getWatchModel() {
        return mWatchModel;
    }
    
    /**
     * This will execute this component as a script. When false the component will execute
     * as using native action objects.
     * @param bExec Execute as script
     */
    public void setExecComponentAsScript(boolean bExec) {
        mbExecComponentAsScript = bExec;
    }
    
    /**
     * Get whether or not componet is execute as JavaScript
     * @return Execute as script
     */
    public boolean getExecComponentAsScript() {
        // This always returns false whatever was set, so execute() always applies the action model
        // and never runs the script path.
        return false;
    }
    
    /**
     * This will return the reference to the ecma script actions
     * @return EcmaScript for just the staged actions
     */
    public String getEcmaActionsAsScript() throws GNVException {
        StringBuffer code = new StringBuffer();
        getActionModel().getActionRoot().getECMAScript( code , 2);
        return code.toString();
    }
    
    /**
     * Evaluates this component as a script
     */
    public void getECMAScript() throws GNVException {
        evaluateComponentAsScript();
    }

    /**
     * This will assign the action ids in case they got out of sync.
     */
    private void setupActionIds() {
        //
        // Reset the next action id and traverse the action model to build
        // the list of component actions (with the side effect that each action now has an ID)
        //
        resetNextActionID();
        ActionIDHelper actionIdHelper = new ActionIDHelper();
        getActionModel().getActionRoot().traverseActions(actionIdHelper);
        
    }
    
    /**
     * Runs the component either as a script or by applying the action model.
     */
    public void execute() throws GNVException {
        //
        // Call to an overridden method so that any component specific resources can be cleared
        // before executing the maps.
        //
        setupForExecute();
        
        try {
                // The Rhino context is created before the actions run so that "theComponent" is
                // registered in scope.
                if(GNVXObject.evaluateViaRhino()) 
                	getJSContext();
            if (getExecComponentAsScript() && GNVXObject.evaluateViaRhino()) {
                if (mComponentActions != null) {
                    //
                    // Outside of the runtime make sure that all objects get an id
                    //
                    if (!GNVXObjectFactory.isRuntime()) {
                        setupActionIds();
                    }
                } else {
                    //
                    // mComponentActions does not exist but we are trying to execute, so always
                    // setup the action ids in this case
                    //
                    setupActionIds();
                }

                evaluateComponentAsScript();
            } else {
                getActionModel().apply();
            }
        } finally {
            // Connections and export values are cleared even when an action throws, so no HTTP
            // connection outlives one run.
            finishExecute();
            //
            // Reset the JS Context after finishing the execution
            //
            resetJSContext();
        }
    }

	public void setupForExecute() throws GNVException {
		// Before any of the actions are executed, clear the contents of the output
		// documents - this is to make sure that any content from a previous run is cleared
		// and not appended to.
		for( int i = 0; i < getOutputDocCount(); i++ )
		{
			clearDocumentDOM( getOutputDocument( i ).getName() );
		}

		clearTempDocumentDOM( );
        
        clearFaultDocumentDOM();
        // This must run after the documents are cleared, since it replaces each split input
        // document's DOM.
        if( getComponentHasSplitDocAction() )
	   		setupExecuteForSplitDocAction();
	}

	private void setupExecuteForSplitDocAction()
	{
		// Hand the text of each split input document to its SplitDocAction and give the document an empty DOM.
		for( int i = 0; i < getInputDocCount(); i++ )
		{
			String docName = getInputDocument( i ).getName();
			GNVXMLDocument doc = (GNVXMLDocument)mDocuments.get( docName );

			// Check to see if there is a SplitDocAction on this document 
			if( isSplitDocOnDoc( docName ) )
			{
				GNVSplitDocAction splitdocaction = (GNVSplitDocAction)mSplitDocActionTable.get( docName );
				// With no stored text, the current DOM is serialized so the split action still
				// receives the input; a serialization failure is ignored and the action then gets
				// null.
				if( doc.getDocumentText() == null )
				{
					try{ doc.setDocumentText( GNVRhinoNode.getXMLString( doc.getDocument() ) ); } catch( GNVException e ) {}
				}
				if( splitdocaction != null )
		   			splitdocaction.setDocumentText( doc.getDocumentText() );
				// The input document is given an empty DOM, so its content reaches the actions
				// only through the SplitDocAction.
				doc.setDocument( GNVXMLFactory.createDocument() );
			}
		}
	}
	
    public void finishExecute() throws GNVException {
        super.finishExecute();

        //
        // Stop and empty the http connection pool
        //
        stopAllHttpConnections();
        mHttpConnectionPool.clear(); 
        
        //
        // Clear the hashtable that holds all the exportVars.
        //
        clearExportValues();
    }

	public void setupSplitDocActionStream( String docName, GNVSplitDocAction actionOnDoc )
	{
		mSplitDocActionTable.put( docName, actionOnDoc );		
	}
	
	public boolean isSplitDocOnDoc( String docName )
	{
		boolean isAction = false;
		Object actionOnDoc = mSplitDocActionTable.get( docName );
		if( actionOnDoc != null )
			isAction = true;
		return isAction;	
	}	

	public void setSplitDocContents( String docName, String docContent ) throws GNVException
	{
		GNVSplitDocAction actionOnDoc = (GNVSplitDocAction)mSplitDocActionTable.get( docName );
		if( actionOnDoc != null )
			actionOnDoc.setDocumentText( docContent );
		else
			throw new GNVException( "rt000304" );
	}

	public void setComponentHasSplitDocAction( boolean tf )
	{
		mbComponentHasSplitDocAction = tf;
	}
	
	public boolean getComponentHasSplitDocAction()
	{
		return mbComponentHasSplitDocAction;
	}

	public void setInSplitDocAction( boolean tf )
	{
		mbInSplitDocAction = tf;
	}

	public boolean isInSplitDocAction()
	{
		return mbInSplitDocAction;
	}


	public void tempApplyGroup() {
        try {
            getActionModel().tempApplyGroup();
        } catch(GNVException gex){
            // squelch it here. This method can be called without causing an exception to be thrown
        }
    }
    

    
    public String generateScript() {
        return getActionModel().generateScript();
    }
    
    /**
     * The GNVActionComponent should contain the action model script
     * @return script
     */
    public String getScript() {
        return msScript;
    }
    
    /**
     * The GNVActionComponent should contain the action model script
     * @param s script
     */
    public void setScript(String s) {
        msScript = s;
    }
        
    public Hashtable getGroupInfo() {
        if(mGroupInfo == null) {
            mGroupInfo = new Hashtable(10, 1.0f);
        }
        return mGroupInfo;
    }
    
    public GNVGroupInfo findGroupInfo(String sGroupName) {
        GNVGroupInfo gi = null;
        if(mGroupInfo != null) {
            gi = (GNVGroupInfo) mGroupInfo.get(sGroupName);
        }
        return gi;
    }
    
    public void getGroupNames(Vector v) {
        if (mGroupInfo != null) {
	        Enumeration e = mGroupInfo.elements();
	        // This loop relies on size() matching the number of elements the enumeration returns;
	        // null entries are skipped.
	        for (int zi = 0; zi < mGroupInfo.size(); zi++){
	            GNVGroupInfo giTmp = (GNVGroupInfo)e.nextElement();
	            if(giTmp != null)
	                v.addElement(giTmp.getGroupName());
	        }
        }
        
    }
    
    public void deletegroupInfo(GNVGroupInfo gi) {
        // If no group info has ever been added, mGroupInfo is null and this throws
        // NullPointerException.
        if(mGroupInfo.get(gi.getGroupName()) != null){
            mGroupInfo.remove(gi.getGroupName());
        }
    }
    
    public boolean addgroupInfo( GNVGroupInfo gi ) {
        if( mGroupInfo == null )
        {
            mGroupInfo = new Hashtable( 10, 1.0f );
        }
        GNVGroupInfo giOld = (GNVGroupInfo)mGroupInfo.get( gi.getGroupName() );
        // Any existing entry for the same group name is replaced by the put below.
        if( giOld != null )
        {
            mGroupInfo.remove(giOld);
        }
        mGroupInfo.put( gi.getGroupName(), gi );
        return true;
    }
    
    /**
     * Replaces the old script text in the component script with the new script text
     * @param sOldScript
     * @param sNewScript
     * @return false when the old script text was not found in the script
     */
    public boolean updateScript(String sOldScript, String sNewScript) {
        boolean bAllReferencesUpdated = true;
        boolean bNewParmReplacedOldParm = false;


        if (getScript() != null)
        {
            //
            // Try to replace, if we can't, that could be a problem
            //
            if( sOldScript != null )
            {
                int index = getScript().indexOf(sOldScript);
                if (index >= 0) {
                    //
                    // Replace with the new script
                    //
                    String leftScript = "";
                    String rightScript = "";
                    String newScript = "";
                    // With index 0 the left part stays empty, so a match at the very start is
                    // replaced cleanly.
                    if (index > 0) {
                        leftScript = getScript().substring(0,index);
                    }
                    
                    if(sNewScript != null) {
                        //
                        // Insert the new script if provided
                        //
                        newScript = leftScript + sNewScript;
                        bNewParmReplacedOldParm = true;
                    } else {
                        newScript = leftScript;
                    }
                    //
                    // Reconstruct the script without the old script
                    //
                    rightScript = getScript().substring(index + sOldScript.length(),getScript().length());
                    newScript = newScript + rightScript;
                    //
                    // Now with the old script replaced set this as the new script
                    //
                    setScript(newScript);
                } else {
                    //
                    // The old script was not found. If a new script was given
                    // it is prepended below
                    //
                    bAllReferencesUpdated = false;
                }
            
            }
            // New text that did not replace anything is prepended, including when sOldScript is
            // null; a null script is never changed and the method returns true.
            if (sNewScript != null && ! bNewParmReplacedOldParm) {
                setScript(sNewScript + getScript());
            }
        }

        return bAllReferencesUpdated;
    }
 
    
    //
    // Find the topmost node of the document for rootId and collect all the nodes
    // matching the xpath with its first segment stripped
    // (for example "Emperor.one.oo1.a1").
    //
    private void getFirstElementNode(String rootId, String xpath, Vector nodes) {
        GNVXMLDocument gnvDoc = findOrCreateDocument(rootId, false); // do not associate a doc
        Node firstElementNode = gnvDoc.getDocument().getDocumentElement();

        if (firstElementNode != null) {
            // The walk goes up to the Document node, so the search starts above the root element.
            while (firstElementNode.getParentNode() != null) {
                firstElementNode = firstElementNode.getParentNode(); 
            }  

            // The first dotted segment names the document and is dropped, e.g.
            // "Emperor.one.oo1.a1" becomes "one.oo1.a1". Without a dot, firstDot is -1 and the
            // whole path is kept.
            int firstDot = xpath.indexOf(".");
            String strippedXPath = new String(xpath.toCharArray(), firstDot +1, xpath.length() - (firstDot +1));

            GNVXMLDocument.getAllNodes(firstElementNode, strippedXPath, nodes, true);
        }
    }

    //
    // Replace any occurence of a alias with the actual path based on the alias
    // definition in the INFOXMAP. 
    //
    public String getExprForAliases(String sExpr) {
        AliasHelper helper = new AliasHelper( sExpr );
        getActionModel().getActionRoot().traverseActions( helper );
        return helper.getExpr();
    }

    //
    // Given a Repeat Alias, return the expression that the action contains
    // If no alias found, return null
    //
    public String getRepeatAliasExpr(String psAliasName) {
        AliasHelper helper = new AliasHelper();
        getActionModel().getActionRoot().traverseActions( helper );
        return helper.getAliasExpr(psAliasName);
    }

    public Iterator getDeclaredAliases() {
        DeclareAliasHelper helper = new DeclareAliasHelper();
        getActionModel().getActionRoot().traverseActions( helper );
        return helper.getAliases();
    }
    
    //
    // Returns the alias paths whose resolved path matches the given path.
    //
    public Iterator getMatchingDeclaredAliases(String psPathToAliasLookup) {
        DeclareAliasHelper helper = new DeclareAliasHelper();
        getActionModel().getActionRoot().traverseActions( helper );
        return helper.getMatchingAliases(psPathToAliasLookup);
    }

    public Iterator getResolvedDeclaredAliases() {
        DeclareAliasHelper helper = new DeclareAliasHelper();
        getActionModel().getActionRoot().traverseActions( helper );
        return helper.getResolvedAliases();
    }
        
    public Node getNode(String sRootId, String sXPath) {
        GNVXMLDocument gnvDoc = findOrCreateDocument(sRootId, false); // do not associate a doc
        if (gnvDoc == null) {
            return null;
        }
        Document doc = gnvDoc.getDocument();
        if ( doc == null ) {
            return null;
        }
        
        Node node = doc.getDocumentElement();
        if ( node == null ) {
            return null;
        }
        
        // Visited paths are keyed by dotted name, not by node, so of several siblings with the
        // same name only the first subtree is searched.
        String docName = getName() + "." + node.getNodeName();
        
        Hashtable hTVisitedNodes = new Hashtable();
        hTVisitedNodes.put(docName,docName);
        return getNode( sRootId, node, docName, sXPath, hTVisitedNodes );
    }

    /**
     * This is a depth-first search that returns the first node for which checkNode matches.
     */
    private Node getNode( String sRootId, Node node, String sCurrPath, String sXPath, Hashtable pHTVisitedNodes  ) {

        Node n = null;
        
        // Check the node this function was called for.
        n = checkNode( sRootId, sXPath, node ); 
        if ( n != null ) {
            return n;
        }     
        
        Node nNode;
        NodeList nodes = node.getChildNodes();

        for (int zi = 0; zi < nodes.getLength(); zi++){
           nNode = nodes.item(zi);
           
           //
           // check the kids iff element node type
           //
           if(nNode.getNodeType() == Node.ELEMENT_NODE) {
               String sDocNode = sCurrPath + "." + nodes.item(zi).getNodeName();
               if (pHTVisitedNodes.get(sDocNode) == null) {
                   pHTVisitedNodes.put(sDocNode,sDocNode);
                   n = getNode( sRootId, nodes.item(zi), sDocNode, sXPath, pHTVisitedNodes );
                   if ( n != null ) {
                       return n;
                   }
               }
           }
        }
        return null;
    }

    public Node checkNode( String sRootId, String sXPath, Node node ) {
        String sCurrXPath = GNVXMLDocument.getFullNodeName(sRootId,node);
        String sNodeName = node.getNodeName();

        //
        // NOTE: getExprForAliases is only called when the xpath contains "["
        // to prevent a performance hit on every iteration through
        //
        if (sXPath.indexOf("[") != -1) {
            String sAliasExpr = getExprForAliases(sCurrXPath);
            if (sXPath.equals(sAliasExpr)) {
                return node;
            }
        }        
                
        if (sXPath.equals(sCurrXPath)) {
            return node;
        }      
        
        // A bare node name matches any node with that name, so the first one found in document
        // order wins.
        if (sXPath.equals(sNodeName)) {
            return node;
        }      

        return null;
    }   
    
    public void resetJSContext()
    {
    	mbComponentInEvaluator = false;
    	super.resetJSContext();
    }
    
    public Context getJSContext() throws GNVException{
    	Context cx = super.getJSContext();
    	try {
			// The flag makes "theComponent" register once per context; resetJSContext clears it so
			// that the next run registers again.
			if(!mbComponentInEvaluator) {
				mbComponentInEvaluator = true;
				GNVRhinoActionComponent rhinoAC = new GNVRhinoActionComponent(getRhinoScriptScope(),this);
				// The class object is looked up once and cached in a static field.
				registerObject("theComponent", new NativeJavaObject( getRhinoScriptScope(), rhinoAC, rhinoActionComponentClass == null ? (rhinoActionComponentClass = classForName("com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoActionComponent")) : rhinoActionComponentClass ) );
			}	
    	} catch (Exception ee) {
    		throw new GNVException("rt000303" , new Object[] {getName()},  (Exception)ee);
    	}	
		return cx;
	}

    /**
     * Top level entry point for creating and initializing the evaluator. Using a flag to indicate
     * if the component has already been registered with the evaluator.
     * @exception GNVException
     */
    public JSGlobalObject getEvaluator() throws GNVException {
    	// Under Rhino there is no FESI evaluator, so callers must be ready for null.
    	if(GNVXObject.evaluateViaRhino()) {
    		return null;
    	} else {
	        JSGlobalObject evaluator = super.getEvaluator();
	        if (evaluator.getAggregateEvaluator() == null) {
		        GNVAggregateEvaluator aggregateEvaluator = new GNVAggregateEvaluator();
		        evaluator.setAggregateEvaluator(aggregateEvaluator);
		        aggregateEvaluator.setComponent(this);
	        }
	        try {
	            if(!mbComponentInEvaluator) {
	                mbComponentInEvaluator = true;            
	                ESObject global = (ESObject)evaluator.getEvaluator().getGlobalObject();
	                GNVESActionComponent gnvESAC = new GNVESActionComponent(evaluator.getEvaluator(), this);
	                global.putHiddenProperty("theComponent", gnvESAC);
	                ((GNVESXPathExtension)evaluator.getEvaluator().getExtension("com.syrorio.b2b.rt.js.fesibinding.GNVESXPathExtension")).addProperty("theComponent",gnvESAC);
	            } 
	        } catch(EcmaScriptException ee) {
	            throw new GNVException("rt000303", new Object[] {getName()}, (Exception) ee);
	        }
	        return evaluator;
    	}
    }

    /**
     * Sets up the aggregate evaluator for this component if there is none yet.
     * @exception GNVException
     */
    public void setupAggregateEvaluator() throws GNVException {
    	if(GNVXObject.evaluateViaRhino()) {
    		return;
    	} else {
	        JSGlobalObject evaluator = null;
	        if (getAggregateEvaluator() == null) {
		        GNVAggregateEvaluator aggregateEvaluator = new GNVAggregateEvaluator();
		        setAggregateEvaluator(aggregateEvaluator);
		        aggregateEvaluator.setComponent(this);    
	        }	
    	}	
    }
  
    protected int getMinorVersionNumber() {
        return CURRENT_MAP_VERSION_NUMBER;
    }
    
    
	
    /**
     * Evaluate the code table map given the code table and the value, returning the transformed value
     * @param psCodeTableName
     * @param psInputData
     * @return transformed data
     * @throws GNVException
     */
    public String evalCodeTableMap(String psCodeTableName, String psInputData) throws GNVException {
        GNVCodeTableMap codeTable = (GNVCodeTableMap) getGNVXObjectFactory().createXObjectByName("codetablemap", psCodeTableName);
        return codeTable.getOutputString(psInputData);
    }

    /**
     * Sends a mail
     * @param SendToEmailAddress
     * @param SendFromEmailAddress
     * @param SendCCEmailAddress
     * @param SendBCCEmailAddress
     * @param Subject
     * @param Body
     * @throws GNVException
     */
    public void sendMail(String SendToEmailAddress, String SendFromEmailAddress,String SendCCEmailAddress, String SendBCCEmailAddress, String Subject, String Body) throws GNVException {
        GNVSendMailAction.sendMail(SendToEmailAddress, SendFromEmailAddress, SendCCEmailAddress, SendBCCEmailAddress, Subject, Body);
    }

    /**
     * Search this object for the resource criteria
     * @param xgrphobjcrit the search criteria
     * @return true when the object matches the search criteria
     */
    public boolean searchForResource(GNVSearchCriteria xgrphobjcrit) {
        return false;
    }

    /**
     * Search this object for both resource criteria and contained text/component
     * @param criteria the search criteria
     * @return true when the object matches the search criteria
     */
    public boolean search(GNVSearchCriteria criteria) {
        // With a resource search, the resource result decides what is searched next;
        // searchForResource here always returns false, so mbByResource is set true.
        boolean retFlg = !criteria.mbByResource;

        if(criteria.mbByResource) {
            retFlg = searchForResource(criteria);
        }
        
        // the actionmodel may be null
        if( getActionModel() == null )
        {
            return false;
        }

        // search this component's actions
        GNVActionList rootActionList = getActionModel().getActionRoot();
        // clear find by resource flag in the search criteria
        criteria.mbByResource = !retFlg;
        SearchHelper searchHelper = new SearchHelper(criteria); 
        rootActionList.traverseActions(searchHelper);
        return searchHelper.isContainedTextComponentResourceFound();
    }
    
    //
    // Process the transaction
    //
    /**
     * Returns false if execution is to be aborted ...contract specific to runtime implementation
     */
    public boolean transactionActionPerformed(GNVTransactionActionEvent aae) throws GNVException {
        boolean bReturn = true;
        return bReturn;
    }
    /**
     * Allows the user of the raw socket interface to obtain the http connection by host/port 
     * @param url the URL
     * @throws ProtocolNotSuppException when not proper protocol
     */
    public HTTPConnection getHttpConnection(URL url) throws ProtocolNotSuppException {
        String urlKey = url.getProtocol() + ":" + "//" + url.getHost() + ":" + url.getPort();
        HTTPConnection httpConn = (HTTPConnection)mHttpConnectionPool.get(urlKey);
        if(httpConn == null) {
            httpConn = new HTTPConnection(url);
            //
            // Associate connection to the context
            //
            httpConn.setContext(getComponentContext());
            mHttpConnectionPool.put(urlKey, httpConn);

			GNVConfig gnvConfig = getGNVXObjectFactory().getConfigDoc();
			//Check if it is a proxy connection
			if(httpConn.getProxyHost() != null) {
				// Get necessary info from the config file for NTLM
				if(gnvConfig.getProxyNTLMProtected() == true) {
					String host = null;
					try {
						host = gnvConfig.getHttpHost();
					} catch(GNVException gex) {
						host = "";
					}
					String userName = gnvConfig.getNTLMUser();
					String password = gnvConfig.getNTLMPassword();
					String domainName = gnvConfig.getNTLMDomain();

					//Need to decrypt the password first
					try{
						String decryptedPass = HTTPConnection.decrypt(gnvConfig, password, 1); 
						password = decryptedPass;

						//Now Add the authorization
						String authString = "";
						// NTLM credentials are registered only when a non-blank host is
						// configured; any failure while decrypting or registering is ignored and
						// the connection is returned without proxy authorization.
						if (host != null && host.trim().length() > 0) {
							NVPair[] namevalues = new NVPair[4];
							namevalues[0] = new NVPair("host", host);
							namevalues[1] = new NVPair("user", userName);
							namevalues[2] = new NVPair("password", password);
							namevalues[3] = new NVPair("domain", domainName);
							AuthorizationInfo.addAuthorization(httpConn.getProxyHost(), httpConn.getProxyPort(), "NTLM", authString, null, namevalues, null, httpConn.getContext());
						}
					} catch(Exception ex){
					}
				}
			}
        } 

        return httpConn;
    }
    
    
    public Object getComponentContext() {
        // The context is created lazily and kept for the life of the component, so pooled
        // connections stay on the same context across runs.
        if (mContext == null) {
            mContext = new Object();
        }
        return mContext;
    }
    
    public void stopAllHttpConnections() {
        Enumeration e = mHttpConnectionPool.elements();
        while (e.hasMoreElements()) {
            HTTPConnection conn = (HTTPConnection)e.nextElement();
            conn.stop();
        }
    }
    

    /**
     * Adds an action to the end of the component actions vector, assigning its id
     */
    protected void addNextAction(GNVBaseAction action) {
        //
        // The next add will become the id
        //
        action.setID(getNextActionID());
        // The id was taken from the size before the add, so each action's id equals its index in
        // mComponentActions, e.g. the third action added gets id 2.
        mComponentActions.add(action);
    }
    
    /**
     * The size of the vector is the next id
     */
    public int getNextActionID() {
        // The vector is created lazily here, so callers that add actions must ask for an id first;
        // addNextAction relies on this to find mComponentActions non-null.
        if (mComponentActions == null) {
           mComponentActions = new Vector(10, 10);
        }

        return mComponentActions.size();
    }
    
    /**
     * Clear the mComponentActions since we are starting to traverse the model and build
     * the id's again. This does not clear any object ids assigned, it just clears the vector
     */
    private void resetNextActionID() {
       //
       // Since we are explicitly resetting action id's, we
       // need to clear out the list
       //
        if (mComponentActions != null) {
           mComponentActions.clear();
        }        
    }
    
    /**
     * @param o the objectId of the action to find
     */ 
    public GNVBaseAction findActionByID(Object o) throws GNVException {
        if (o == null) {
            (new Exception("ObjectID is null")).printStackTrace();
        }
        
        int nId = 0;

        if ( o instanceof Double ) {
            // Script engines pass numbers as Double, so an id of 3.0 maps to index 3; any fraction
            // is truncated toward zero.
            nId = ((Double)o).intValue();
        } else {
            // A null id reaches this call and throws NullPointerException after the stack trace
            // above is printed; non-numeric text throws NumberFormatException rather than the
            // "rt000302" fault.
            nId = Integer.parseInt( o.toString() );
        }
        
        if (mComponentActions == null) {

            (new Exception("mComponentActions is null")).printStackTrace();
        }
        
        // Ids are indexes into mComponentActions, so valid ids run from 0 to size-1; anything else
        // ends in the "rt000302" fault below. If the vector was never built, this line throws
        // NullPointerException after the trace above.
        if (nId >= 0 && nId < mComponentActions.size()) {
            GNVBaseAction baseAction = (GNVBaseAction)mComponentActions.elementAt(nId);

            if (baseAction == null) {
                (new Exception("BaseAction is null")).printStackTrace();
            }
            
            return baseAction;
        }
        //
        // Id is not in our range, error out
        //
        throw new GNVException("rt000302");
    }    
    
    /**
     * Get the xpath context available at runtime
     * @return the xpath context
     */
    public IGNVXPathContext getXPathContext() {
        return mxContext;
    }    

    /**
     * Get the jaxen function handler at runtime
     * @return the jaxen function handler
     */
    public Object getJaxenFuncHandler() {
        return mJaxenFuncHandler;
    }    
    
    /**
     * Set the function handler
     */
    public void setJaxenFuncHandler(Object handler) {
        mJaxenFuncHandler = handler;
    }
    
    /**
     * Get the xalan function handler at runtime
     * @return the xslt function handler
     */
    public Object getXalanFuncHandler() {
        return mXalanFuncHandler;
    }
    
    /**
     * Set the xslt function handler
     */
    public void setXalanFuncHandler(Object handler) {
        mXalanFuncHandler = handler;
    }
    
    /**
     * Set the xpath context used at runtime
     * @param context the xpath context
     */
    public void setXPathContext(IGNVXPathContext context) {
       mxContext = context; 
    }

    public void setValidationViaSchemaLocation(boolean b) {
        mbValidationViaSchemaLocation = b;
    }

    public boolean getValidationViaSchemaLocation() {
        return mbValidationViaSchemaLocation;
    }   
     
    public boolean hasPeformanceFilterDefined() {
        return false;
    }
    
    public Vector getPerformanceXPathLocationsForDoc(String docName) {
        Vector xpathList = new Vector();
        return xpathList;
    }

    public GNVFault getExecuteActionFault() {
		return mExecuteActionFault;
	}

	public void setExecuteActionFault(GNVFault mExecuteActionFault) {
		this.mExecuteActionFault = mExecuteActionFault;
	}

    static Class rhinoActionComponentClass;
    static Class classForName(String name) {
        try {
          return Class.forName(name);
        } 
        catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      }


    /**
     * Visitor that assigns ids to each of the actions in traversal order.
     */
    class ActionIDHelper implements IGNVActionVisitor {
        public ActionIDHelper() {
            // Starting each traversal from an empty vector makes ids run from 0 in traversal
            // order, matching the order the action model writes to the INFOXMAP.
            resetNextActionID();
        }
        public boolean processAction(IGNVGemAction a) {
            if (a instanceof GNVBaseAction) {
                addNextAction((GNVBaseAction)a);
            }
            return true;
        }
    }

    //
    // Collects the declared alias actions by alias name
    //
    class DeclareAliasHelper implements IGNVActionVisitor {
        HashMap mAliases = null;
        
        public DeclareAliasHelper() {
            mAliases = new HashMap();
        }
        
        public Iterator getAliases() {
            return ( mAliases.entrySet().iterator() );
        }

        public Iterator getResolvedAliases() {
        	
        	HashMap resolvedMap = new HashMap();
        	
        	for ( Iterator it = this.mAliases.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                GNVAliasAction aliasAction = (GNVAliasAction)entry.getValue();
                
                String aliasName = aliasAction.getAliasName();
                String resolvedPath = resolveAlias(aliasAction.getAliasExpr());
                
                if (resolvedPath != null && resolvedPath.length() > 0)
                	resolvedMap.put(aliasName, resolvedPath);
                
        	}

            return resolvedMap.entrySet().iterator();
        }
        
        public Iterator getMatchingAliases(String psPathToAliasLookup)
        {
            Iterator ilResolvedAliases = null;
            // The vector is never null, so a non-null iterator is always returned, possibly with
            // no elements.
            Vector matchedAliases = new Vector(); 
            String paramName = ""; 
            String paramPath = ""; 

            for ( Iterator it = this.mAliases.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                GNVAliasAction aliasAction = (GNVAliasAction)entry.getValue();
                
                String aliasName = aliasAction.getAliasName();
                String resolvedPath = resolveAlias(aliasAction.getAliasExpr());

                if (resolvedPath == null || resolvedPath.length()<=0) {
                	continue;
                }
                
                // The resolved path is cut at the first dot, e.g. "Doc.a.b" becomes "Doc";
                // lookups are matched against that prefix.
                int tempInt = resolvedPath.indexOf('.');
                if (tempInt != -1) {
                    resolvedPath = resolvedPath.substring(0,tempInt);
                }
                
                if (!psPathToAliasLookup.startsWith(resolvedPath)) {
                    continue;
                }
                
                if (psPathToAliasLookup.length()>resolvedPath.length()) {
                	// The lookup path is expected to continue past the prefix with one separator
                	// character, which the +1 skips.
                	paramName = psPathToAliasLookup.substring(resolvedPath.length()+1);
                	paramPath = "$" + aliasName + "/" + paramName;
                } else {
                	paramPath = "$"+aliasName+"/"+".";
                }

                matchedAliases.add(paramPath); 
            }

            if (matchedAliases != null) {
            	ilResolvedAliases = matchedAliases.iterator(); 
            }
            
            return ilResolvedAliases; 
        }
        
        //
        // Replaces the alias at the start of the expression with the path it resolves to
        //
        private String resolveAlias(String expr) {
            boolean bisExpr = false; 
            int idxOfExpr = -1;
            StringBuffer sb = new StringBuffer(expr); 
            String aliasName = null; 
            StringBuffer strBuff = new StringBuffer("");

            idxOfExpr = expr.indexOf('/');
        	// Expressions that use ".XPath" or ".createXPath" take the alias name from before the
        	// first dot. Path expressions starting with "$" take it from between the first
        	// character and the first "/".
        	if (expr.indexOf(".XPath") != -1 || expr.indexOf(".createXPath") != -1 ) {
        		bisExpr = true; 
        	}
            
            if (bisExpr == true) { 
                aliasName = expr.substring(0, expr.indexOf('.')); 
            } else if (idxOfExpr != -1) {
            	aliasName = expr.substring(1, idxOfExpr);
            } else if (expr.indexOf('.') != -1) {
            	aliasName = expr.substring(0, expr.indexOf('.'));
            }
            
        	if (aliasName != null) {
	            // Names that are real documents are left as they are; only alias names are
	            // resolved.
	            if (getXMLDocManager().get(aliasName) == null) {
	                GNVAliasAction alias = (GNVAliasAction)mAliases.get(aliasName);
	                String resolvedName = aliasName;
	                if (alias != null) {
	                    // Recurse until outermost alias is resolved.
	                    resolvedName = resolveAlias(alias.getAliasExpr()); 
	                } else {
	                    String aliasExpr = getRepeatAliasExpr(aliasName);
	                    if ( aliasExpr != null) {
	                        resolvedName = resolveAlias(aliasExpr); 
	                    }
	                }

	                int idxOfDollar = resolvedName.indexOf('$');

	                // For path forms the leading "$" is stripped only when the resolved name
	                // contains "$", and then alias text is replaced by the resolved path.
	                if (bisExpr == false) {
	                	if (idxOfDollar != -1) {
	                		resolvedName = resolvedName.substring(1);
	                	}
	                	strBuff = GNVStringUtil.replaceText(sb,aliasName,resolvedName);
	                } else {
	                	// For XPath forms the quoted argument is appended after the resolved name,
	                	// e.g. a.XPath("x/y") resolving a to D gives "D/x/y".
	                	int indexOfQuote1 = expr.indexOf('\"') + 1;
	                	int indexOfQuote2 = expr.lastIndexOf('\"');
	                	strBuff.append(resolvedName);
	                	strBuff.append("/");
	                	strBuff.append(expr.substring(indexOfQuote1,indexOfQuote2));
	                }
	            } else {
	            	strBuff.append(expr);
	            }
        	}
        	
        	// Expressions with no "/" and no "." return an empty string, which the callers skip.
        	return strBuff.toString();
      }

        public boolean processAction(IGNVGemAction a) {
            if ( a.getActionTypeName().equals("aliasaction")) {
                GNVAliasAction alias = (GNVAliasAction)a;
                mAliases.put(alias.getAliasName(), alias);
            }
            return true;
        }
    }
    
    
    class AliasHelper implements IGNVActionVisitor {
        String msExpr = "";
        boolean mbFinished = false;
        HashMap mAliases = null;
        
        public AliasHelper() {
            mAliases = new HashMap();
        }
        
        public AliasHelper(String psExpr) {
            msExpr = psExpr;
            mAliases = new HashMap();
        }
        
        public String getExpr() {
            return msExpr;
        }
        
        public String getAliasExpr(String psAliasName) {
            Object objExpr = mAliases.get(psAliasName);
            String sExpr = null;
            
            if ( objExpr != null )
            {
                sExpr = (String)objExpr;
            }
            
            return sExpr;
        }
        
        public boolean processAction(IGNVGemAction a) {
            String sTypeName = a.getActionTypeName();
            if ( sTypeName.equals("elementrepeataction") || 
                 sTypeName.equals("grouprepeataction") || 
                 sTypeName.equals("generalrepeataction") 
                 ) {
                GNVRepeatAction repeat = (GNVRepeatAction)a;
                String sElementAlias = repeat.getElementAlias();
                String sRepeatVia = repeat.getRepeatingVia();
                String sOutputAlias = repeat.getOutputAlias();
                String sOutputExpr = repeat.getOutputExpr();
                
                // The output alias is always recorded, even when it or its expression is null.
                mAliases.put(sOutputAlias,sOutputExpr);
                
                if ( sElementAlias != null && sElementAlias.length() > 0 )
                {
                    mAliases.put(sElementAlias,sRepeatVia);
                }
                if ( sTypeName.equals("grouprepeataction") ) {
                    // Start at the repeatvia and go up the tree replacing enclosing parent 
                    // elements that match the xgrouprepeatingvia information.
                    // Each level up adds a "../" to the match string.
                    
                    String sMatchString = sRepeatVia;
                    GNVGroupInfo groupInfo = findGroupInfo(sRepeatVia);
                    // Without group info for the repeat path this stops the grouprepeat handling
                    // and also skips the output-alias check below, while traversal continues.
                    if(groupInfo == null)
                        return true;
                    String sGroupPath = groupInfo.getMainGroupElement();
                    int idx = -1;
                    int iCount = 0;
                    // Each level up from the main group element adds one more "../", e.g. a group
                    // path a/b/c matched at a gives "$via/../rest".
                    while ( (idx = sGroupPath.lastIndexOf("/")) != -1) {
                        sGroupPath = sGroupPath.substring(0,idx);
                        // Every enclosing level that prefixes the expression rewrites it, so after
                        // the first match later levels test against the rewritten text.
                        if(msExpr.startsWith(sGroupPath)) {
                            sMatchString += "/";
                            for(int y=0; y<iCount;y++) {
                                sMatchString += "../";
                            }
                            if (msExpr.length()>sGroupPath.length()) {
                                // The +1 skips the separator after the matched prefix; an
                                // expression equal to the prefix becomes ".".
                                msExpr = "$" + sMatchString + msExpr.substring(sGroupPath.length() + 1);
                            } else {
                                msExpr = "$" + sMatchString + ".";
                            }
                            mbFinished = true;
                        }
                        iCount++;
                    }
                } else if ( sTypeName.equals("elementrepeataction") ) {
                    if (msExpr.startsWith(sRepeatVia) ) {
                        if (msExpr.length()>sRepeatVia.length()) {
                            msExpr = "$" + sElementAlias + "/" + msExpr.substring(sRepeatVia.length() + 1);
                        } else {
                            msExpr = "$" + sElementAlias + "/" + ".";
                        }
                        mbFinished = true;
                    }
                }
                
                //
                // Some repeats use the document as the source of their output alias, in which
                // case an expression beginning with the output expression is replaced here.
                //
                // NB: If a document's root element has the same tag name as the output alias
                // of such a repeat, a script referencing this document beginning at the root
                // will not resolve properly.
                //
                if (!sOutputExpr.trim().equals("") && msExpr.startsWith(sOutputExpr) ) {
                    if (msExpr.length()>sOutputExpr.length()) {
                        msExpr = "$" + sOutputAlias + "/" + msExpr.substring(sOutputExpr.length() + 1);
                    } else {
                        msExpr = "$" + sOutputAlias + "/" + ".";
                    }
                    mbFinished = true;
                }
            }
            // Returning false ends the traversal, so the first repeat that rewrites the expression
            // wins.
            return !mbFinished;
        }
    }

    /**
     * Visitor that applies the search criteria to each action.
     */
    class SearchHelper implements IGNVActionVisitor {
        private GNVSearchCriteria mSearchCriteria = null;
        
        public SearchHelper(GNVSearchCriteria pSearchCriteria) {
            mSearchCriteria = pSearchCriteria;
        }

        public boolean processAction(IGNVGemAction a) {
            a.fitsSearchCriteria(mSearchCriteria);
            return true;
        }

        public boolean isContainedTextComponentResourceFound() {
            // A match needs each requested criterion to be met and no unrequested one to be
            // reported as met.
            return mSearchCriteria.mbByText == mSearchCriteria.mbFitsText &&
                   mSearchCriteria.mbByComponent == mSearchCriteria.mbFitsComponent &&
                   mSearchCriteria.mbByResource == mSearchCriteria.mbFitsResource;
        }
    }
    
}
