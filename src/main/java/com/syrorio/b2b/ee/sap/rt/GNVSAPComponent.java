package com.syrorio.b2b.ee.sap.rt;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The class is the run time (execution) side of the SAP component.
 * <p>
 */
public class GNVSAPComponent extends GNVActionComponent implements
													IGNVGeneralProperties, 
													IGNVPrivateConnectionProperties,
													IGNVXMLDocProperties {

  // Constants
  public static final String SAPREQUESTROOT = "SAPRequest";
  public static final String SAPRESPONSEROOT = "SAPResponse";

	// The following variables represent the persistent properties
	// of the SAP component
  protected GNVSAPConnectionComponent mConnComp = null;

	// Instance Variables
	protected IGNVSAPWrapper mSAPWrapper = null;  // Wrapper script object.
  protected Hashtable mSAPAliases = null;       // Cached list of available SAP XML doc alias names that can be passed to MAP actions.
  protected Vector mSAPActionIDs = null;        // Cached list of available SAP action IDs so that each SAP action can uniquely identify itself.
  /**
   * Set to false while a parent component lends its connection, so this component will not release
   * it.
   */
  protected boolean mbOwnsConnection = true;    // Flag to prevent connection close by different SAPComponent instances.

	public GNVSAPComponent(GNVXObjectFactory newFactory, String newComponentName) throws GNVException {
		super(newFactory, newComponentName);
		init(newFactory);
	} // end public GNVSAPComponent(GNVXObjectFactory newFactory, String newComponentName) throws GNVException

	protected void init(GNVXObjectFactory newFactory) throws GNVException {
      // Starts with an unnamed connection; readFromDOM replaces it when a name is stored.
      mConnComp = new GNVSAPConnectionComponent( (GNVConnectionComponent)newFactory.createXObject("connection"));
		  
		// Create the default version of the sap wrapper
		mSAPWrapper = new GNVSAPJCoWrapper(this);  // Instantiate Wrapper
		mSAPWrapper.setRootName("SAP");

	} // end protected void init(GNVXObjectFactory newFactory)

	/**
	 * Reads all of the necessary properties from the
	 * DOM element and sets them appropriately.
	 * @param	comp			The element to read the property from.
	 */
	public Element readFromDOM(Element comp) {
		comp = super.readFromDOM(comp);
    // Must run after super.readFromDOM so the object factory is in place to look up the named
    // connection.
    createConnection(GNVBase.getSubElementString(comp, "SAPCONNNAME"));
		return comp;		
	} // end public void readFromDOM(Element elem)


	/**
	 * Write component properties to the DOM element 
	 * @param	elem		The DOM element into which the properties are to be written
	 * @return	Element	The updated DOM element
	 */
	public Element writeToDOM(Element elem) {
		elem = super.writeToDOM(elem);
    GNVBase.createSubElement(elem, "SAPCONNNAME", getConnectionName());
		return elem;
	} // end public Element writeToDOM(Element elem) 
  

  
 public void setGNVXObjectFactory(GNVXObjectFactory factory) 
  {
    super.setGNVXObjectFactory(factory);
    
    // A connection from another project is resolved through that project's factory; otherwise this
    // component's factory is used.
    if (mConnComp != null) 
    {
      if (mConnComp.getProjectName() != null && !mConnComp.getProjectName().equals(getProjectName())) 
      {
        mConnComp.setGNVXObjectFactory(factory.findFactory(mConnComp.getProjectName()));
      } 
      else
      {
          mConnComp.setGNVXObjectFactory(getGNVXObjectFactory());
      } 
    }
  } // setGNVXObjectFactory(GNVXObjectFactory factory)



	/**
	 * Gets the Context of the contained JavaScript objects.
	 * @return Context associated with component
	 */
	public Context getJSContext() throws GNVException {
		Context cx = super.getJSContext();

		// Add the sap wrapper
		if (getSAPWrapper() == null) throw new GNVSAPException("rtSAP000310");
		GNVRhinoSAPWrapper wrapper = new GNVRhinoSAPWrapper(getRhinoScriptScope(), getSAPWrapper());
		// Registers the wrapper under its root name, set to "SAP" in init, so scripts can reach it
		// by that name.
		registerObject(getSAPWrapper().getRootName(), wrapper);

  
		return cx;
	} // end public Context getJSContext()
	
	/**
	 * Gets the evaluator associated with the contained JavaScript objects
	 * @return JSGlobalObject	associated with component
	 */
	public JSGlobalObject getEvaluator() throws GNVException {
		JSGlobalObject jsGlobal = super.getEvaluator();

		try{
		// add the sap wrapper
			String name;
			ESWrapper wrapper = null;

			// This exception is not an EcmaScriptException, so it is not caught below and reaches
			// the caller.
			if (getSAPWrapper() == null) throw new GNVSAPException("rtSAP000311");
			wrapper = new ESWrapper(getSAPWrapper(), jsGlobal.getEvaluator(), true);
		
			name = getSAPWrapper().getRootName();
			// A hidden property keeps the wrapper off the global object's enumeration.
			jsGlobal.getEvaluator().getGlobalObject().putHiddenProperty( name, wrapper );

  		} catch (EcmaScriptException e) {
  			// Script errors are only printed; the evaluator is still returned, possibly without
  			// the wrapper.
  			e.printStackTrace();
  		}

		return jsGlobal ;
	} // end public JSGlobalObject getEvaluator()


	/**
	 * Gets the connection for this component. If a connection is not ready for use, it is requested.
	 * @return	A connection from the connection pool.
 	*/
  
	public Object getConnection() throws GNVException {
		// A handler passed in from another component is used as is, so no new connection is taken
		// from the pool.
		Object conn = null;
    
		try {
			conn = mConnComp.getConnectionHandler();
			if (conn == null) {
				conn = getGNVXObjectFactory().getFrameworkFactory().getConnection(mConnComp);
			} 
		} catch (Exception e) {
			throw new GNVSAPException("rtSAP000301", e);
		}

		return conn;
	} // end public Object getConnection()  
  

 	/**
	 * Release the connection associated with this component.
	 * @return   True indicates that the connection was released successfully, false indicates an error occurred.
 	*/
  
	public boolean releaseConnection() {
		boolean bRelease = true;
    
		// Releases only when a handler exists and this component owns it; a borrowed connection is
		// left open and true is still returned.
		if (mConnComp != null && mConnComp.getConnectionHandler() != null && isOwnsConnection()) {
			try {
				getGNVXObjectFactory().getFrameworkFactory().releaseConnection(mConnComp);
			} catch (Exception e) {
				bRelease = false;
				e.printStackTrace();
			}
		} 

		return bRelease;
	} // end public boolean releaseConnection() 
	
	
  
 
  /**
   * Returns the name of the connection contained within the component.
   */
  public String getConnectionName() {
    String connName = mConnComp.getConnectionName();

    // If the connection component is not in the same project as it is
    // referencing, fully qualfiy the reference.
    if (this.getGNVXObjectFactory() != mConnComp.getConnection().getGNVXObjectFactory()) {
      connName = mConnComp.getFullConnectionName();
    }

    return connName;
  } // end public String getConnectionName()

  
  
  public String getConnectionType() {
    return mConnComp.getConnectionType();
    } // end public String getConnectionType()
    
  
  /**
   * Sets the connection within the component.
   */
  public void setConnectionName(String connName) {
      mConnComp.setConnectionName(connName);
  } // end public void setConnectionName(String connName) 
  
  
    
  public GNVConnectionComponent getConnectionInfo() {
    return mConnComp;
  } // end public GNVConnectionComponent getConnectionInfo() 
  
  
  /**
   * Releases the current connection first so replacing the settings does not leave a pooled
   * connection open.
   */
  public void setConnectionInfo(GNVConnectionComponent conInfo) {
    // Destroy the current connection
	  releaseConnection();
    mConnComp.setConnection(conInfo);
  } // end public void setConnectionInfo(GNVConnectionComponent conInfo)

  
  private void createConnection(String name) {
    GNVConnectionComponent connComp = null;
    GNVConnectionXObjectFactory factory = new GNVConnectionXObjectFactory();

    // A null or empty name leaves the existing connection unchanged.
    if(name != null && !name.equals("")) {
      // Attempt to instantiate the connection from the remote repos. if it exists.
      try {
        connComp = (GNVConnectionComponent) getGNVXObjectFactory().createXObjectByName("connection", name);

        // The component was found so create the generic connection
        if (connComp != null) {
          // An unknown name only prints messages and keeps the previous connection.
          mConnComp = new GNVSAPConnectionComponent(connComp);
        } else {
          GNVBaseMessage msg = new GNVSAPMessage("rtSAP000308",new Object[]{name}, null );
          System.err.println(msg.getText());
          GNVBaseMessage msg2 = new GNVSAPMessage("rtSAP000309");
          System.err.println(msg2.getText());
        }
      } catch (GNVException ex) 
      {
        ex.printStackTrace();
      } catch (Exception ex) 
      {
        ex.printStackTrace();
      } // end catch (Exception ex)
    } // end if name is non-zero length
  } // end private void createConnection(String name) 

  public GNVSAPConnectionComponent getSAPConnectionInfo() {
    return mConnComp;
  } // end public GNVSAPConnectionComponent getSAPConnectionInfo() 

	/**
	 * Passes the connection handler of this component to the given component.
	 */
	public void passConnectionToComponent(GNVSAPComponent sapComponent) throws GNVException {
    Object conHandler = null;

    // Does nothing when either side is missing, so a null argument is not an error.
    if (mConnComp == null) {
      return;
    }

    if (sapComponent == null) 
      return;

    conHandler = getConnectionInfo().getConnectionHandler();
    // A null handler passes on too, which makes the target request its own connection.
    sapComponent.getConnectionInfo().setConnectionHandler(conHandler);
} // end public void passConnectionToComponent(GNVSAPComponent sapComponent)


	public IGNVSAPWrapper getSAPWrapper() {
		return mSAPWrapper;
	}

	 // This method sets up the component for execution
  public void setupForExecute() throws GNVException {
    // The trace listener is added even if setup fails, so finishExecute can always remove it.
    try {
      super.setupForExecute();
    
      // Obtain the connection before execution.
      getConnection();
    } finally {
      // Setup trace logging if specified.
      getSAPWrapper().addTraceListener();
    }
  } // end public void setupForExecute() throws GNVException

  
  public void finishExecute() throws GNVException {
    // The wrapper is always cleaned up, even when the release or the base finish throws.
    try {
      super.finishExecute();
      if (releaseConnectionOnFinishExecute()) {
	      releaseConnection();
      }
    } finally {
      getSAPWrapper().deInit(null);
      getSAPWrapper().removeTraceListener();
    }
  } // end public void finishExecute() throws GNVException 
  

  /**
   * Determines if the connection handler should be released after the component has 
   * finished executing. The default is true but may be overriden.
   * @return boolean, true indicates that the release should occurr.
   */
  protected boolean releaseConnectionOnFinishExecute() {
    return true;
  }
  
  	/**
	 * This method will create an empty RFC request document
	 * @param sapActionObj - SAP Action that has been created
	 */
	public void initRequestDocument(IGNVSAPActionObject sapActionObj) throws GNVException {
		// Create an empty SAP document
		getSAPDocument(sapActionObj, true, false);
    //Clear the existing request document.
		String docName = sapActionObj.getRequestDocName();
		if(docName != null && docName.length() > 0) 
    {
			clearDocumentDOM(docName);
   } // end if(docName != null && docName.length() > 0)

	} // end void initRequestDocument(IGNVSAPActionObject sapActionObj)

	/**
	 * This method will create an empty RFC response document
	 * @param sapActionObj - SAP Action that has been created
	 */
	public void initResponseDocument(IGNVSAPActionObject sapActionObj) throws GNVException {
		// Create an empty SAP document
		getSAPDocument(sapActionObj, false, true);
	} // end void initResponseDocument(IGNVSAPActionObject sapActionObj)
  
  	/**
	 * This method will remove the document from the hash if it is present
	 * @param docName - Document to be removed
	 */
	public void removeDocument(String docName) {
      if (mDocuments != null && docName != null) 
      {
        mDocuments.remove(docName); 
      } // end if (mDocuments != null && docName != null)
		
	} // end void removeDocument(String docName) 
  
	/**
	 * This method will return the RFC document defined by the request param. 
	 * If the document does not exist it will be created.
	 * @param sapActionObj - SAP Action that has been created
	 * @param bRequest - boolean defining whether the request or response document should be returned
	 * @param bFresh - boolean defining whether the document should be fresh
	 */
	public GNVXMLDocument getSAPDocument(IGNVSAPActionObject sapActionObj, boolean bRequest, boolean bFresh) throws GNVException {
		String docName;
		Document sapDoc =  null;
		GNVXMLDocument xmlSAPDoc = null;

		// Single call used for both request and reponse
		if (bRequest) {
			docName = sapActionObj.getRequestDocName();
		} else {
			docName =  sapActionObj.getResponseDocName();
		} // end else

		// A null name skips all work and returns null, not an exception.
		if (docName != null) {

			// See if the document on the component is already created and
			// do a fresh document is requested then remove it.
			if (bFresh) {
					removeDocument(docName);
			} // end if (bFresh)

			// Try to find the requested document on the component
         	xmlSAPDoc = findOrCreateDocument(docName, false);

			if (xmlSAPDoc == null) {
				// Create a default document if one is not found.
  					createSAPDocument(sapActionObj,bRequest);
  					xmlSAPDoc = findOrCreateDocument(docName, false);
 			} // end if (xmlSAPDoc == null)

			// Reached when createSAPDocument did not register a document under this name.
			if (xmlSAPDoc == null){
				throw new GNVSAPException("rtSAP000302", new Object[] {docName});
			}  // end if (xmlSAPDoc == null)

		} // end if (docName != null)

		return xmlSAPDoc;

	} // end GNVXMLDocument getSAPDocument(IGNVSAPActionObject sapActionObj, boolean bRequest, boolean bFresh)

	/**
	 * This method will create the RFC document defined by the request param. 
	 * @param sapActionObj - SAP Action that has been created
	 * @param bRequest - boolean defining whether the request or response document should be returned
	 */
	public void createSAPDocument(IGNVSAPActionObject sapActionObj, boolean bRequest) throws GNVException {
		Document document =  null;
		GNVXMLDocument xmlDoc = null;
    String docName = null;
 
		// Obtain the map document for the request or response
		
    try {
    			
			if (bRequest) {
				document = getSAPWrapper().getSAPRequestMapDoc(sapActionObj);
				docName = sapActionObj.getRequestDocName();
			} else {
				document = getSAPWrapper().getSAPResponseMapDoc(sapActionObj);
				docName = sapActionObj.getResponseDocName();
			} // end else
	
			// Registers the document under the alias before the map content is set.
			xmlDoc = findOrCreateDocument(docName, true);
			xmlDoc.setDocDetails(docName,"",docName,"");		
			xmlDoc.setDocument(document);

			// Register the SAP wrapper with the script engine.
			if (GNVXObject.evaluateViaRhino()) {
				getJSContext();
			} else {
				getEvaluator();
			} // end else
    
  		} catch(GNVException e) {
        throw new GNVSAPException("rtSAP000303", new Object[] {docName},e);
		} // end catch(GNVException e)
	} // end void createSAPDocument(IGNVSAPActionObject sapActionObj, boolean bRequest)
  
  	/**
	 * This method will reset the MAP documents for an action
	 * @param ibaActionObject - Action Document that has been created
	 */
	public void resetMAPDocuments (IGNVSAPActionObject ibaActionObject) throws GNVException {

     
		// Reset the request and response documents
     removeDocument(ibaActionObject.getRequestDocName());
     removeDocument(ibaActionObject.getResponseDocName());
      
	}  // end public void resetMAPDocuments (IGNVSAPActionObject ibaActionObject)


//======================================
  
  /**
   * This method will add a new name to the table of available SAP XML
   * request/response document aliases.
   */
  public void addAlias(IGNVSAPActionObject sapActionObj, boolean bRequest, boolean bAddActionID) {
    // Adding the same alias again replaces its action ID.
    String docName = null;
    try {
      if (mSAPAliases == null) 
        mSAPAliases = new Hashtable();

      if (bRequest) {
        docName = sapActionObj.getRequestDocName();
      } else {
        docName = sapActionObj.getResponseDocName();
      }

      if (docName != null && docName.length() > 0) {
        int actionID = -1;
        // An action ID of -1 means the alias is not tied to any action.
        if(bAddActionID == true) {
          actionID = sapActionObj.getSAPActionID();
        }
        Integer actionIDInteger = new Integer(actionID);
        mSAPAliases.put(docName, actionIDInteger);      
      }
    } catch (Exception ex) {
        GNVMsgDebug.printError(new GNVSAPMessage("rtSAP000304", new Object[] {docName}, null).getText());
        GNVMsgDebug.printError(ex.getMessage());
    }
  } // end public void addAlias(IGNVSAPActionObject sapActionObj, boolean bRequest, boolean bAddActionID) 

  
  
  /**
   * This method will add alias for both the request and response documents.
   */
  public void addAliases(IGNVSAPActionObject sapActionObj, boolean bAddActionID) {
      addAlias(sapActionObj, true, bAddActionID);
      addAlias(sapActionObj, false, bAddActionID);
  } // end public void addAliases(IGNVSAPActionObject sapActionObj, boolean bAddActionID) 

  
  /**
   * This method will remove a document alias from the cache and remove
   * the document from the internal document cache.
   * @return boolean indicating whether the document was present in the alias cache.
   */
  public boolean removeAlias(IGNVSAPActionObject sapActionObj, boolean bRequest) {
    boolean bFoundAndRemoved = false;
      
    if (mSAPAliases == null) 
      mSAPAliases = new Hashtable();

    String docName = null;
    try {
      if (bRequest) {
        docName = sapActionObj.getRequestDocName();
      } else {
        docName = sapActionObj.getResponseDocName();
      }

      // The cached document is removed even when the alias was not registered.
      if (docName != null && docName.length() > 0) {
        if(mSAPAliases.containsKey(docName)) {
          mSAPAliases.remove(docName);
          bFoundAndRemoved = true;
        }

        // Remove the document.
        this.removeDocument(docName);

      } // end if (docName != null && docName.length() > 0)
    } catch (Exception ex) {
        GNVMsgDebug.printError(new GNVSAPMessage("rtSAP000306", new Object[] {docName}, null).getText()); 
        GNVMsgDebug.printError(ex.getMessage());
    }

      return bFoundAndRemoved;
  } // end public boolean removeAlias(IGNVSAPActionObject sapActionObj, boolean bRequest) 

  
  
  /**
   * This method returns a request/response document alias name that is not
   * yet in the table of available SAP XML document aliases.
   */
  public String getUniqueAlias(boolean bRequest) {
    String uniqueDocName = null;
    String docName = null;

    if (mSAPAliases == null) 
      mSAPAliases = new Hashtable();

    // Tries the root name, then adds 1, 2, and so on; for example, SAPRequest and SAPRequest1
    // taken gives SAPRequest2.
    int count = 1;

    if(bRequest == true) {
      docName = SAPREQUESTROOT;
    } else {
      docName = SAPRESPONSEROOT;
    }
  
    uniqueDocName =  docName;
    while (mSAPAliases.containsKey(uniqueDocName)) {
      uniqueDocName = new StringBuffer().append(docName).append(count).toString();
      count++;
    } 

    return uniqueDocName;
  } // end public String getUniqueAlias(boolean bRequest) 

  /**
   * This method returns whether the alias name is not yet in use.
   */
  public boolean isUniqueAlias(String docName) {
      boolean bUnique = true;
      if (mSAPAliases == null) 
        mSAPAliases = new Hashtable();

      if(mSAPAliases.containsKey(docName)) {
          bUnique = false;
      }
      return bUnique;
  } // end public boolean isUniqueAlias(String docName) 

  
 /** 
  * This method searches the SAP RFC actions within the component
  * in order to reload the aliases.
  **/
  public void reloadMapAliases() { 
    if (mSAPAliases == null) 
      mSAPAliases = new Hashtable();

    // Clears the cache first so aliases of deleted actions do not stay.
    mSAPAliases.clear();
        
    GNVFindSAPRFCAction findSAPAction = new GNVFindSAPRFCAction();
    // Action IDs are not tracked here; the visitor passes false, so every alias is stored with -1.
    this.getActionModel().getActionRoot().traverseActions(findSAPAction);
  } // end public void reloadMapAliases() 

  
  /**
   * Gets the name of the alias used for the request or response document.
   *
   */
  
public GNVKeyValuePair getAlias(IGNVSAPActionObject sapActionObj, boolean bRequest) {
        GNVKeyValuePair alias = null;
        
        if (mSAPAliases == null) 
            mSAPAliases = new Hashtable();

        String aliasName = null;
        if(bRequest == true) 
          aliasName = sapActionObj.getRequestDocName();
        else
    		  aliasName = sapActionObj.getResponseDocName();
      
        // Returns null when the alias is not registered.
        Integer actionID = (Integer)mSAPAliases.get(aliasName);
        if(actionID != null) {
          alias = new GNVKeyValuePair(aliasName, actionID);
        }

        return alias;
    } // end public GNVKeyValuePair getAlias(IGNVSAPActionObject sapActionObj, boolean bRequest) 

    
 /**
   * This method returns the SAP XML alias names that where retieved from the
   * search of the component.
   */
    public Enumeration getAliasNames() {
        if (mSAPAliases == null) 
            mSAPAliases = new Hashtable();

      // The keys come straight from the live table, so later changes to it can affect an open
      // enumeration.
      Enumeration aliasNames = mSAPAliases.keys();
      return aliasNames;
  } // end public Enumeration getAliasNames() 

  
  
//==

    /**
    * This method will add a new SAP action ID to the list of available SAP
    * action IDs.
    */
  public void addSAPActionID(int actionID) {
    if (mSAPActionIDs == null) 
      mSAPActionIDs = new Vector();

    Integer actionIDInteger = new Integer(actionID);

    // Duplicates are not checked; removeSAPActionID removes only one copy.
    mSAPActionIDs.addElement(actionIDInteger);
  } // end public void addSAPActionID(int actionID) 

  
  
  /**
   * This method will remove a SAP action ID from the list of available SAP
   * action IDs.
   */
public void removeSAPActionID(int actionID) {
        if (mSAPActionIDs == null) 
            mSAPActionIDs = new Vector();

        Integer actionIDInteger = new Integer(actionID);

        // Removes by value, as an Integer, not by index.
        mSAPActionIDs.remove(actionIDInteger);
  } // end public void removeSAPActionID(int actionID) 

  
  
  /**
   * This method returns the SAP action IDs.
   */
  public Vector getSAPActionIDs() {
    if (mSAPActionIDs == null)
      mSAPActionIDs = new Vector();

    return mSAPActionIDs;
  } // end public Vector getSAPActionIDs() 

  
  
  /**
   * This method returns a unique ID for a new SAP action.
   */
  public int getUniqueSAPActionID() {
    if (mSAPActionIDs == null)
      mSAPActionIDs = new Vector();

    // Returns the smallest unused ID, starting at 1; for example, with IDs 1, 2 and 4 in use the
    // result is 3.
    int uniqueID = 1;
        
    Integer int1 = new Integer(uniqueID);

    while (mSAPActionIDs.contains(int1)) {
      uniqueID++;
      int1 = new Integer(uniqueID);
    }

    return uniqueID;
  } // end public int getUniqueSAPActionID() 

  
  
  /**
   * This method validates that the ID is unique.
   */
public boolean isUniqueSAPActionID(int actionID) {
    if (mSAPActionIDs == null) {
         mSAPActionIDs = new Vector();
    }

    boolean isUnique = true;

    Integer int1 = new Integer(actionID);

    if (mSAPActionIDs.contains(int1)) {
      isUnique = false;
    }

    return isUnique;
} // end public boolean isUniqueSAPActionID(int actionID)

  
//--

  // This method sets the mbOwnsConnection variable. When this variable is set
  // to false it indicates that the SAPComponent should not release the connection.
  // This is used to pass the connection from one GNVSAPComponent to another.
  public void setOwnsConnectionFlag(boolean bOwnsConnection) {
    mbOwnsConnection = bOwnsConnection;
  } // end public void setOwnsConnectionFlag(boolean bOwnsConnection)
  
  // This method simply returns the value of the mbOwnsConnection variable.
  private boolean isOwnsConnection() {
    return mbOwnsConnection;
  } // end private boolean isOwnsConnection() 

//======================================
  

  /**
   * Visitor used to collect the document aliases of all SAP RFC actions in the component.
   */
class GNVFindSAPRFCAction implements IGNVActionVisitor {

    /**
    * This method is used to enumerate all actions within the component
    * hierarchy. For each SAP RFC action encountered this method adds the
    * request and response document alias names to the alias cache.
    **/  
	  public boolean processAction(IGNVGemAction action) {
	    if (action instanceof GNVSAPRFCAction) {
        
	      try {
		      GNVSAPRFCAction sapAction = (GNVSAPRFCAction) action;
		      addAliases(sapAction, false);
        } catch (Exception ex) {
              // Failures are reported with a message but not the exception, and the traversal
              // continues.
              GNVBaseMessage em = new GNVSAPMessage("rtSAP000307");
              System.err.println(em.getText());
        }
	    }

	    // Returning true lets the traversal go on through every action.
	    return true;
	  } // end public boolean processAction(IGNVGemAction action)      
	} // end class GNVFindSAPRFCAction implements IGNVActionVisitor

	
	  
} // end public class GNVSAPComponent extends GNVActionComponent
