package com.syrorio.b2b.ee.sap.rt;

import FESI.Data.ESWrapper;
import FESI.Data.GlobalObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;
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
 * SAP component.
 * Holds the SAP connection component, the JCO wrapper and the SAP map
 * documents and aliases used by its SAP RFC actions.
 */
public class GNVSAPComponent extends GNVActionComponent
							 implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	public static final String SAPREQUESTROOT  = "SAPRequest";		      // Root name for request documents.
	public static final String SAPRESPONSEROOT = "SAPResponse";		      // Root name for response documents.
	
	// Handle to the connection component
	// The connection component contains the SAP connection info needed to 
   // establish a connection to SAP.
	private GNVSAPConnectionComponent mConnComp = null;
		
	// The SAP wrapper is a wrapper around the JCO functionnality.
	private IGNVSAPWrapper mSAPWrapper = null;	
	
	private Hashtable    mSAPAliases  = null;
   private Vector       mSAPActionIDs = null;

   // Connection handling mechanism.
   private boolean      mbOwnsConnection = true;   // If I'm the owner of the connection.
	//--------------------------------------------------------------------------
	// Constructor section
	//--------------------------------------------------------------------------
	public GNVSAPComponent(GNVXObjectFactory aGNVXObjectFactory, String asType) throws GNVException
	{
		// The default connection component is created from the factory's generic "connection"
		// type; readFromDOM may later replace it with a named one.
		super(aGNVXObjectFactory, asType);
		// Create the connection component.
		String lsConnType = "connection";
		mConnComp = new GNVSAPConnectionComponent((GNVConnectionComponent) aGNVXObjectFactory.createXObject(lsConnType));
		
		// JCO wrapper
		mSAPWrapper = new GNVSAPJCoWrapper(this);		
	}

	//--------------------------------------------------------------------------
	// GNVBase method(s) section
	//--------------------------------------------------------------------------
	/**
	 * Parse out any of the SAP specific data from the xml dom
	 * @param aNode the Xml data parent node.
	 * @return Element is the parent of the xml persisted data.
	 */	
	public Element readFromDOM(Element aNode)
	{
		// The stored connection name is resolved after the base data is read, so the factory used
		// for lookup is already set.
		Element lParent = super.readFromDOM(aNode);
		String lsConnName = getSubElementString(lParent, "SAPCONNNAME");
		createConnection(lsConnName);
		return lParent;
	}

	public Element writeToDOM(Element aParent)
	{
		Element lXParent = super.writeToDOM(aParent);		
		// Writes the full path when the connection belongs to another factory, so the component
		// can find it again on read.
		createSubElement(lXParent, "SAPCONNNAME", getConnectionName());
		return lXParent;
	}
	
	public void setGNVXObjectFactory(GNVXObjectFactory aGNVXObjectFactory)
	{
		super.setGNVXObjectFactory(aGNVXObjectFactory);
		// The connection component is kept on the same factory as this component so connection
		// lookups resolve in the same place.
		if (mConnComp != null)
			mConnComp.setGNVXObjectFactory(aGNVXObjectFactory);
	}

	public JSGlobalObject getEvaluator() throws GNVException
	{
		JSGlobalObject lGlobal = super.getEvaluator();
		
		// Expose the SAP wrapper to scripts under its root name.
		try
		{
			// Throwing here with an empty message is outside the catch below, so a missing wrapper
			// fails the whole call.
			if (getSAPWrapper() == null)
				throw new GNVSAPException("");
			ESWrapper lWrapper = new ESWrapper(getSAPWrapper(), lGlobal.getEvaluator(), true);
			GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
			// The root name is reset before each publish so scripts always see the wrapper under
			// its default name.
			getSAPWrapper().setRootNameToDefault();
			go.putHiddenProperty(getSAPWrapper().getRootName(), lWrapper);
		}
		catch (EcmaScriptException ex)
		{
		   ex.printStackTrace();
		}
		
		return lGlobal;
	}
	
	//--------------------------------------------------------------------------
	// Public method(s) section
	//--------------------------------------------------------------------------	
	/**
	 * Negotiate a connection with the connection factory.
	 */	
	public void getConnection() throws GNVException
	{
		try
		{
			Object lConn = mConnComp.getConnectionHandler();
			// A connection is requested from the framework only when none is attached yet, so
			// repeated calls reuse the current handler.
			if (lConn == null)
				((IGNVConnectionFactory) getGNVXObjectFactory().getFrameworkFactory()).getConnection(mConnComp);	
		}
		catch(Exception gex)
		{
			// Any failure, including a factory that is not a connection factory, is reported as a
			// single SAP exception that wraps the cause.
			throw new GNVSAPException("rtSAP000301", gex); 
		}
	}

	/**
	 * Release a connection with the connection factory.
	 */	
	public void releaseConnection()
	{
	   try
	   {
		   boolean lbResult = true;
		   // Nothing is released when there is no handler or when this component does not own the
		   // connection, as with one passed in from another component.
		   if ((mConnComp != null) && (mConnComp.getConnectionHandler() != null))
			   if (isOwnsConnection())
				   ((IGNVConnectionFactory) getGNVXObjectFactory().getFrameworkFactory()).releaseConnection(mConnComp);	
	   }
	   catch(Exception ex)
	   {
		   // Release errors are printed and swallowed so that finishing and setting a new
		   // connection can go on.
		   ex.printStackTrace();
	   }
	}

	/**
	 * Get the SAP connection name.
	 * @return String is a connection name
	 */	
	public String getConnectionName()
	{
		String lsConnName = mConnComp.getConnectionName();
		// If the connection's parent is not the same as my parent, then its a copy
		// so return the full path to the connection.
		if (getGNVXObjectFactory() != mConnComp.getConnection().getGNVXObjectFactory())
			lsConnName = mConnComp.getFullConnectionName();
		return lsConnName;
	}

	/**
	 * Get the SAP connection type from the connection component.
	 * @return String is a connection type
	 */	
	public String getConnectionType()
	{
		return mConnComp.getConnectionType();
	}
	
	/**
	 * Set the SAP connection name.
	 * @param asSAPConnection is the name of the SAP connection.
	 */	
	public void setConnectionName(String asSAPConnection)
	{
		mConnComp.setConnectionName(asSAPConnection);
	}
	
	/**
	 * Get the SAP connection info. i.e connection type, connection name, etc.
	 * @return GNVConnectionComponent
	 */		
	public GNVConnectionComponent getConnectionInfo()
	{
		return mConnComp;	
	}
	/**
	 * Set the SAP connection info. i.e connection type, connection name, etc.
	 * @param aConnection designates the connection component to use.
	 */		
	public void setConnectionInfo(GNVConnectionComponent aConnection)
	{
		// The current connection is released before the new one is set, so the old handler is not
		// left open.
		releaseConnection();
		mConnComp.setConnection(aConnection);
	}	

	private void createConnection(String asConnName)
	{
		// The factory object is constructed and dropped; only the constructor runs.
		new GNVConnectionXObjectFactory();
		// A null or empty name keeps the default connection component from the constructor.
		if ((asConnName != null) && !asConnName.equals(""))
		{
			try
			{
				String lsConnType = "connection";
				GNVConnectionComponent lConnection = (GNVConnectionComponent) getGNVXObjectFactory().createXObjectByName(lsConnType, asConnName);
				if (lConnection != null)
					mConnComp = new GNVSAPConnectionComponent(lConnection);
				else
				{
				   // When no connection has that name, two messages go to standard error and the
				   // default component stays in place.
				   GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000308", new Object[]{asConnName}, null);
				   System.err.println(lMsg.getText());
				   lMsg = new GNVSAPMessage("rtSAP000309");
				   System.err.println(lMsg.getText());
				}
			}
			catch (GNVException gex)
			{
			   gex.printStackTrace();
			}
			catch (Exception ex)
			{
			   ex.printStackTrace();
			}			
		}
	}

	/**
	 * Get the SAP connection info. i.e connection type, connection name, etc.
	 * @return GNVSAPConnectionComponent
	 */		
	public GNVSAPConnectionComponent getSAPConnectionInfo()
	{
		return mConnComp;	
	}
	
	/**
	 * Only the handler is shared; the receiver should be marked as not owning the connection so it
	 * does not release it.
	 */
	public void passConnectionToComponent(GNVSAPComponent aComponent) throws GNVException
	{
		if (mConnComp == null)
			return;
		
		if (aComponent == null)
			return;
		
		Object lHandler = getConnectionInfo().getConnectionHandler();
		aComponent.getConnectionInfo().setConnectionHandler(lHandler);
	}
	
	/**
	 * Gets the JCO java wrapper.
	 * @return IGNVSAPWrapper
	 */
	public IGNVSAPWrapper getSAPWrapper()
	{
		return mSAPWrapper;
	}
	
	//--------------------------------------------------------------------------
	// GNVComponent method(s) section
	//--------------------------------------------------------------------------
	public void setupForExecute() throws GNVException
	{
	   // The trace listener is added even when setup or connecting fails, so finishExecute can
	   // always remove it.
	   try
	   {
		   super.setupForExecute();
		   getConnection();
	   }
	   finally
	   {
		   getSAPWrapper().addTraceListener();
	   }
	}
	
	public void finishExecute() throws GNVException
	{
	   // The wrapper is de-initialised and its trace listener removed even when release or the
	   // base finish throws.
	   try
	   {
		   super.finishExecute();
		   releaseConnection();
	   }
	   finally
	   {
		   getSAPWrapper().deInit(null);
		   getSAPWrapper().removeTraceListener();
	   }
	}
	
	protected boolean releaseConnectionOnFinishExecute()
	{
		boolean lbResult = false;
		// Connections are released on finish only at runtime.
		if (GNVXObjectFactory.isRuntime() == true)
			lbResult = true;
		return lbResult;
	}	
	
	//--------------------------------------------------------------------------
	// SAP MAP document handler methods
	//--------------------------------------------------------------------------
	public void initRequestDocument(GNVSAPRFCAction aSAPAction) throws GNVException
	{
		// The request document is built from the map only when not cached; its DOM is then cleared
		// for the new call.
		boolean lbRequest = true;
		boolean lbReload  = false;
		getSAPDocument(aSAPAction, lbRequest, lbReload);
		String lsAlias = aSAPAction.getRequestDocName();
		if ((lsAlias != null) && (lsAlias.length() > 0))
			clearDocumentDOM(lsAlias);
	}

	public void initResponseDocument(GNVSAPRFCAction aSAPAction) throws GNVException
	{
		boolean lbRequest = false;
		// The response document is always dropped and rebuilt so no data from an earlier call
		// remains.
		boolean lbReload  = true;
		getSAPDocument(aSAPAction, lbRequest, lbReload);
	}

	public void removeDocument(String asName)
	{
	   if ((mDocuments != null) && (asName != null))
		  mDocuments.remove(asName);
	}

	/**
	 * Returns null when the action has no alias for that side; throws when the document still
	 * cannot be found after being built from the map.
	 */
	public GNVXMLDocument getSAPDocument(GNVSAPRFCAction aSAPAction, boolean abRequest, boolean abReload) throws GNVException
	{
		String lsAlias = null;
		if (abRequest)
			lsAlias = aSAPAction.getRequestDocName();
		else
			lsAlias = aSAPAction.getResponseDocName();

		// Let's look for the right document.
		// If we have alias (name), look for it in the document collection.
		GNVXMLDocument lXMLDoc = null;
		if (lsAlias != null)
		{
			// If flag is set, then clear the document.
			if (abReload)
				removeDocument(lsAlias);

			// If not cached, create it.
			lXMLDoc = findOrCreateDocument(lsAlias , false);
			if (lXMLDoc == null)
			{
				// Get the SAP xml document from the
				// mapping object.
				createSAPDocument(aSAPAction, abRequest);
				// Second lookup after createSAPDocument, which registers the map document under
				// the same alias.
				lXMLDoc = findOrCreateDocument(lsAlias , false);
			}

			if (lXMLDoc == null)
				throw new GNVSAPException("rtSAP000302", new Object[]{lsAlias});
		}
		return lXMLDoc;
		
	}

	public void createSAPDocument(GNVSAPRFCAction aSAPAction, boolean abRequest)  throws GNVException
	{
		String lsAlias = null;
		try
		{
			Document lDoc = null;
			if (abRequest)
			{
			    // Get the SAP xml document from the request mapping.
				lDoc = getSAPWrapper().getSAPRequestMapDoc(aSAPAction);
				lsAlias = aSAPAction.getRequestDocName();
			}
			else
			{
			    lDoc = getSAPWrapper().getSAPResponseMapDoc(aSAPAction);
				lsAlias = aSAPAction.getResponseDocName();
			}
			// The document is registered under the alias and takes the name and display name from
			// it.
			GNVXMLDocument lXMLDoc = findOrCreateDocument(lsAlias, true);
			lXMLDoc.setDocDetails(lsAlias, "", lsAlias, "");
			lXMLDoc.setDocument(lDoc);

			// Attach the document to the evaluator.
			getEvaluator();
		}
		catch (GNVException gex)
		{
			throw new GNVSAPException("rtSAP000303", new Object[] {lsAlias}, gex);
		}
	}

	public void resetMAPDocuments(GNVSAPRFCAction aSAPAction) throws GNVException
	{
		removeDocument(aSAPAction.getRequestDocName());
		removeDocument(aSAPAction.getResponseDocName());
	}

	//--------------------------------------------------------------------------
	// Alias handler methods
	//--------------------------------------------------------------------------

	public void addAlias(GNVSAPRFCAction aSAPAction, boolean abRequest, boolean abUseActionID)
	{
		String lsAliasName = null;
		try {
			if (mSAPAliases == null)
				mSAPAliases = new Hashtable();
				
			if (abRequest)
				lsAliasName = aSAPAction.getRequestDocName();
			else
				lsAliasName = aSAPAction.getResponseDocName();
			if ((lsAliasName != null) && (lsAliasName.length() > 0))
			{
				// Without action IDs the alias maps to -1, which reloadMapAliases always uses.
				int liID = -1;
				if (abUseActionID)
				   liID = aSAPAction.getSAPActionID();
				Integer lID = new Integer(liID);
				// A later action with the same alias overwrites the earlier ID.
				mSAPAliases.put(lsAliasName, lID);
			}
		} catch (Exception gex) 
		{
			GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000304", new Object[]{lsAliasName}, null);
			GNVMsgDebug.printError(lMsg.getText());
			GNVMsgDebug.printError(gex.getMessage());
		}
	}

	public void addAliases(GNVSAPRFCAction aSAPAction, boolean abUseActionID)
	{
		addAlias(aSAPAction, true, abUseActionID);
		addAlias(aSAPAction, false, abUseActionID);
	}

	public boolean removeAlias(GNVSAPRFCAction aSAPAction, boolean abRequest)
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();
		boolean lbResult = false;
		String lsAliasName = null;
		try {
			if (abRequest)
				lsAliasName = aSAPAction.getRequestDocName();
			else
				lsAliasName = aSAPAction.getResponseDocName();
			if ((lsAliasName != null) && (lsAliasName.length() > 0))
			{
				if (mSAPAliases.containsKey(lsAliasName))
				{
					mSAPAliases.remove(lsAliasName);
					lbResult = true;
				}
				// The cached document is dropped even when the alias was not registered.
				removeDocument(lsAliasName);
			}
		} catch (Exception gex) {
			GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000306", new Object[]{lsAliasName}, null);
			GNVMsgDebug.printError(lMsg.getText());
			GNVMsgDebug.printError(gex.getMessage());
		}
		return lbResult;
	}

	public String getUniqueAlias(boolean abRequest)
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();
		String lsRoot = null;
		if (abRequest)
			lsRoot = SAPREQUESTROOT;
		else
			lsRoot = SAPRESPONSEROOT;

		int liInc = 1;
		String lsAlias = lsRoot;

		// The bare root is tried first, then numbered suffixes: with "SAPRequest" and
		// "SAPRequest1" taken, it returns "SAPRequest2".
		while (mSAPAliases.containsKey(lsAlias))
		{
			lsAlias = lsRoot + String.valueOf(liInc);
			liInc++;
		}
		return lsAlias;
	}

	public boolean isUniqueAlias(String asAlias)
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();

		boolean lbResult = true;
		if (mSAPAliases.containsKey(asAlias))
		{
			lbResult = false;
		}
		return lbResult;
	}

	public void reloadMapAliases()
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();
		// Aliases are rebuilt from scratch by visiting every action in the action model.
		mSAPAliases.clear();
		GNVFindSAPRFCAction lFindSAPAction = new GNVFindSAPRFCAction();
		getActionModel().getActionRoot().traverseActions(lFindSAPAction);
	}

	public GNVKeyValuePair getAlias(GNVSAPRFCAction aSAPAction, boolean abRequest)
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();
		String lsAliasName = aSAPAction.getRequestDocName();
		if (!abRequest)
			lsAliasName = aSAPAction.getResponseDocName();
		// Returns null when the alias is not registered, and also when the action has no alias
		// name.
		Integer lID = (lsAliasName == null) ? null : (Integer) mSAPAliases.get(lsAliasName);
		GNVKeyValuePair lPair = null;
		if (lID != null)
			lPair = new GNVKeyValuePair(lsAliasName, lID);
		return lPair;
	}

	public Enumeration getAliasNames()
	{
		if (mSAPAliases == null)
			mSAPAliases = new Hashtable();
		return mSAPAliases.keys();
	}

	class GNVFindSAPRFCAction implements IGNVActionVisitor
	{
		public boolean processAction(IGNVGemAction aAction)
		{
			if (aAction instanceof GNVSAPRFCAction)
			{
				try {
					GNVSAPRFCAction lSAPAction = (GNVSAPRFCAction) aAction;
					addAliases(lSAPAction, false);
				} catch (Exception gex) {
					GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000307");
					System.err.println(lMsg.getText());
				}
			}
			// Returns true so traversal goes on through all actions, even after a failure.
			return true;
		}
	}	
	
   //--------------------------------------------------------------------------
   // SAP Activity ID handling.
   //--------------------------------------------------------------------------   
   /** 
    * This method add a SAP Action ID to determine what activities are running.
    * @param aiID is an unique ID associated with an activity.
    */
   public void addSAPActionID(int aiID)
   {
      if (mSAPActionIDs == null)
         mSAPActionIDs = new Vector();
      // Duplicates are kept; one removeSAPActionID call removes only one copy.
      mSAPActionIDs.addElement(new Integer(aiID));
   }
   
   /** 
    * This method removes a SAP Action ID to determine what activities are running.
    * @param aiID is an unique ID associated with an activity.
    */
   public void removeSAPActionID(int aiID)
   {
      if (mSAPActionIDs == null)
         mSAPActionIDs = new Vector();
      mSAPActionIDs.remove(new Integer(aiID));
   }   

   /** 
    * This method retrieves the SAP Action IDs that represents the running activities.
    * @return Vector is a collection of action IDs.
    */
   public Vector getSAPActionIDs()
   {
      if (mSAPActionIDs == null)
         mSAPActionIDs = new Vector();
      // The live vector is returned, so callers changing it change the IDs held here.
      return mSAPActionIDs;
   }     

   /** 
    * This method returns a unique SAP Action ID.  It is guaranteed to be a unique ID.
    * @return int is the lowest positive ID not yet in use.
    */
   public int getUniqueSAPActionID()
   {
      if (mSAPActionIDs == null)
         mSAPActionIDs = new Vector();
      // Starts at 1 and scans up; with 1 and 2 in use and 3 free, it returns 3.
      int liID = 1;
      Integer lID;
      while (true)
      {
         lID = new Integer(liID);
         if (mSAPActionIDs.contains(lID) == false)
            break;
         liID++;
      }
      return liID;   
   }

   /** 
    * This method returns true if the action ID is unique.
    * @param aiID is an unique ID associated with an activity.
    * @return boolean is an indicator.
    */
   public boolean isUniqueSAPActionID(int aiID)
   {
      if (mSAPActionIDs == null)
         mSAPActionIDs = new Vector();
      boolean lbResult = true;
      if (mSAPActionIDs.contains(new Integer(aiID)))
         lbResult = false;
      return lbResult;
   }       

   /** 
    * This method indicate if this component owns and maintains the connection.
    * @param abOwnsConnection is an flag.
    */
   public void setOwnsConnectionFlag(boolean abOwnsConnection)
   {
      mbOwnsConnection = abOwnsConnection;
   }          
   
   private boolean isOwnsConnection()
   {
      return mbOwnsConnection;
   }
}
