/*
 * Runs a service request through the adapter wrapper: handleRequest executes the component and
 * returns the wrapper's response record, or null when the wrapper cannot respond. The constructor
 * adds a switch action to the action model, and reloadMapAliases maps that switch's request and
 * response document names to its action id. The flag mbFuncNameVarInstalled makes getEvaluator
 * (FESI) and getJSContext (Rhino) try to seed the ServiceRequest script variable once per context,
 * and resetJSContext clears it. The current case number and the editing-switch flag decide which
 * of ServiceRequest and ServiceResponse the filter methods hide from document lists.
 */
package com.syrorio.b2b.ee.jca.rt;

import FESI.Data.ESString;
import FESI.Data.GlobalObject;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.IGNVActionVisitor;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Vector;

import javax.resource.cci.Record;

/**
 * The JCA Adapter Service component
 *
 */
public class GNVAdapterServiceComponent extends GNVAdapterComponent
                                        implements IGNVGeneralProperties, 
                                                   IGNVPrivateConnectionProperties, 
                                                   IGNVXMLDocProperties
{
	/**
	 * Name of the script variable that is seeded with an empty string. It is also a document name
	 * that the filter methods hide.
	 */
	public static final String ADAPTER_REQUEST = "ServiceRequest";
	/**
	 * Set after the first attempt to install ADAPTER_REQUEST, even if that attempt fails.
	 * getEvaluator and getJSContext share it, and only resetJSContext clears it.
	 */
	private boolean mbFuncNameVarInstalled = false;

	private GNVAdapterServiceSwitchAction mSwitchAction = null;
	/**
	 * -1 means no case is selected, and getCurrentCase then returns null.
	 */
	private int miCurrentCaseNum = -1;
	private boolean mbApplyCaseFlag = false;
	private boolean mbIsEditingSwitch = false;
	
	public GNVAdapterServiceComponent(GNVXObjectFactory aGNVXObjectFactory, String asType)
		throws GNVException
	{
		super(aGNVXObjectFactory, asType);

		// add the adapter switch action to the component's action model
		if (mSwitchAction == null)
		{
			String lsType = "adapterserviceswitchaction";
			// The factory builds the switch action from its type name. Adding it to the action
			// model is what the alias, case and traversal methods below work from.
			mSwitchAction = (GNVAdapterServiceSwitchAction)aGNVXObjectFactory.createGemAction(this, lsType);
			getActionModel().addAction(mSwitchAction);
		}
    }

	protected void init(GNVXObjectFactory aGNVXObjectFactory) throws GNVException
	{
		String lsConnType = "connection";
		// Wraps a new connection component from the factory. setConnectionName later sets the name
		// on this wrapper.
		mConnComp = new GNVAdapterConnection((GNVConnectionComponent)aGNVXObjectFactory.createXObject(lsConnType));
	}

	public Record handleRequest(Record aRequest) throws GNVException
	{
		Record lResponseRecord = null;
		try
		{
			execute();	
			// If the wrapper cannot respond, the caller gets null rather than a record.
			if (getAdapterWrapper().canRespond())
			{
				lResponseRecord = getAdapterWrapper().getResponseRecord();	
			}
			return lResponseRecord;
		}
		catch (GNVException gex)
		{
			throw gex;
		}
	}
	
	public void execute() throws GNVException
	{
		super.execute();	
	}

	public void setConnectionName(String asAdapterConnection)
	{
		mConnComp.setConnectionName(asAdapterConnection);
	}
	
	private void createConnection(String asConnName)
	{
		// A null or empty name does nothing and leaves mConnComp unchanged.
		if (asConnName!=null && !asConnName.equals(""))
		{
			try
			{
				String lsConnType = "connection";
				GNVConnectionComponent lConnComp = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName(lsConnType, asConnName);
				// If the factory finds no connection, rtJCA000308 is logged with the name and the
				// previous mConnComp is kept. Any exception logs rtJCA000307 and its message, also
				// without replacing mConnComp.
				if (lConnComp!=null)
				{
					lConnComp.setComponent(this);
					mConnComp = new GNVAdapterConnection(lConnComp);
				}
				else
				{
					GNVAdapterMessage lMsg = new GNVAdapterMessage("rtJCA000308", new Object[] {asConnName});
					GNVMsgDebug.printError(lMsg);
				}
			}
			catch (GNVException gex)
			{
				// problem loading the connection component
				GNVAdapterMessage lMsg = new GNVAdapterMessage("rtJCA000307");
				GNVMsgDebug.printError(lMsg);
				GNVMsgDebug.printError(gex.getMessage());
			}
			catch (Exception ex)
			{
				GNVAdapterMessage lMsg = new GNVAdapterMessage("rtJCA000307");
				GNVMsgDebug.printError(lMsg);
				GNVMsgDebug.printError(ex.getMessage());
			}
		}
	}
	
	public GNVAdapterConnection getAdapterConnectionInfo()
	{
		return mConnComp;
	}
	
	public void setupForExecute() throws GNVException
	{
		super.setupForExecute();
	}
	
	public void finishExecute() throws GNVException
	{
		super.finishExecute();

        // The applying-case flag is cleared only after the superclass has finished executing.
        setApplyingCaseFlag(false);

	}
    
	public boolean releaseConnectionOnFinishExecute()
	{
		boolean lbResult = false;

		// lbResult is false on both paths, so this returns false whether or not the factory
		// reports runtime.
		if( GNVXObjectFactory.isRuntime())
			lbResult = false;

		return lbResult;
	}

    public JSGlobalObject getEvaluator() throws GNVException
    {
        JSGlobalObject lGlobal = super.getEvaluator();

		GlobalObject go = lGlobal.getEvaluator().getGlobalObject();

  		if (!mbFuncNameVarInstalled)
		{
			try
			{
				ESString esFunc = new ESString("");
				// Adds ServiceRequest as a hidden property of the FESI global object, holding an
				// empty string.
				go.putHiddenProperty(ADAPTER_REQUEST, esFunc);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// We should attempt this only once
				mbFuncNameVarInstalled = true;
			}
		}
        return lGlobal;
    }

    public Context getJSContext() throws GNVException
    {
        Context lc = super.getJSContext();

  		// This is the Rhino counterpart of the FESI install in getEvaluator. Both use the same
  		// flag, so whichever runs first does the install.
  		if (!mbFuncNameVarInstalled)
		{
			try
			{
				// invoke it via Rhino
				registerObject(ADAPTER_REQUEST, "");

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// We should attempt this only once
				mbFuncNameVarInstalled = true;
			}
		}

        return lc;
    }

	public void resetJSContext()
    {
        // The flag is cleared before the superclass reset, so the next getEvaluator or
        // getJSContext call installs ADAPTER_REQUEST again in the new context.
        mbFuncNameVarInstalled = false;

        super.resetJSContext();
    }

	/*
	 * This function will add the request and response alias info.
	 *
	 */
	public void reloadMapAliases()
	{
		String lsAliasName = null;
		try
		{
			// call super.reloadMapAliases to get default aliases 
			super.reloadMapAliases();

			// add additional aliases
			lsAliasName = mSwitchAction.getRequestDocName();
			// The request and the response document names both map to the same Integer id of the
			// switch action.
			int liID = mSwitchAction.getAdapterActionID();
			Integer lID = new Integer(liID);
			mAdapterAliases.put(lsAliasName, lID);

			lsAliasName = mSwitchAction.getResponseDocName();
			mAdapterAliases.put(lsAliasName, lID);
		}
		catch (Exception gex)
		{
			// lsAliasName is null if the failure came before the request name was read. Otherwise
			// it holds the name being added, and any aliases already put stay in the map.
			GNVAdapterServiceMessage lMsg = new GNVAdapterServiceMessage("rtJCASERVICE000201", new Object[] {lsAliasName}, null);
			GNVMsgDebug.printError(lMsg.getText());
			GNVMsgDebug.printError(gex.getMessage());
		}
	}

    public void setAdapterRequest(Record aRecord)
    {
    	try
    	{
    		// The record goes to the wrapper first. ADAPTER_REQUEST is then set to lsFuncName,
    		// which is null at this point on both paths.
    		getAdapterWrapper().setRequestRecord(aRecord);
            String lsFuncName = null;
    		
    		if ( GNVXObject.evaluateViaRhino())
    	    {
    	        // Calling getJSContext first lets the one-time empty-string install run before
    	        // registerObject overwrites the value.
    	        getJSContext();

    	        // invoke it via Rhino
    	        registerObject(ADAPTER_REQUEST, lsFuncName);
    	    }
    	    else
    	    {   	    	
    			// The FESI path calls super.getEvaluator directly, so this class's one-time
    			// install is not run here.
    			JSGlobalObject lGlobal = super.getEvaluator();
    			GlobalObject go = lGlobal.getEvaluator().getGlobalObject();

    	    	ESString esFunc = new ESString(lsFuncName);
    	    	go.putHiddenProperty(ADAPTER_REQUEST, esFunc);
    	    }    	
    	}
    	catch (Exception ex)
    	{
    		GNVMsgDebug.printError("Error setting ADAPTERFUNCNAME in Adapter Service");
    		ex.printStackTrace();
    	}
    }

	

    public void initRequestDocument(IGNVAdapterActionObject aAdapterAction) throws GNVException
    {
		boolean lbRequest = true;
		boolean lbReload = true;
        // Request document: the request flag is true, and a reload is always asked for.
        getAdapterDocument(aAdapterAction, lbRequest, lbReload);
    }

	public void initResponseDocument(IGNVAdapterActionObject aAdapterAction) throws GNVException
	{
		boolean lbRequest = false;
		boolean lbReload = true;
	  // Same as initRequestDocument, but with the request flag false, so it loads the response
	  // document.
	  getAdapterDocument(aAdapterAction, lbRequest, lbReload);
	}

	/*
	 * getAdapterServiceSwitchCount
	 */
	public int getAdapterServiceSwitchCount()
	{
	    // use a visitor helper to traverse the action model to 				
	    // check for other adapter services
	    GNVSwitchFindHelper lHelper = new GNVSwitchFindHelper();

	    // Each call walks the action model again from its root and counts the switch actions the
	    // visitor is given.
	    getActionModel().getActionRoot().traverseActions(lHelper);
		return lHelper.getSwitchActionCount();
	}
	
	/*
	 * getAdapterServiceSwitchAction - the last one found
	 */
	public GNVAdapterServiceSwitchAction getAdapterServiceSwitchAction()
	{
		// use a visitor helper to traverse the action model to				
		// See if there are other adapter services 
		GNVSwitchFindHelper lHelper = new GNVSwitchFindHelper();

		getActionModel().getActionRoot().traverseActions(lHelper);
		return lHelper.getSwitchAction();
	}


	/**
	 * Visitor helper that is used for traversing the action model for find switch actions	
	 */
	class GNVSwitchFindHelper implements IGNVActionVisitor
	{
		private int miCount = 0;
		private GNVAdapterServiceSwitchAction mSwitch = null;

		/**
		 * Every switch action seen raises the count and replaces mSwitch, so getSwitchAction gives
		 * the last one visited, or null if none was visited.
		 */
		public boolean processAction(IGNVGemAction aAction)
		{
			if (aAction instanceof GNVAdapterServiceSwitchAction)
			{
				mSwitch = (GNVAdapterServiceSwitchAction)aAction;
				miCount++;
			}
			return true;
		}

		public GNVAdapterServiceSwitchAction getSwitchAction()
		{
			return mSwitch;
		}

		public int getSwitchActionCount()
		{
			return miCount;
		}
	}

	/**
	 * @return int
	 */
	public int getCurrentCaseNum()
	{
		return miCurrentCaseNum;
	}

	/**
	 * @param aiCurrentCaseNum
	 */
	public void setCurrentCaseNum(int aiCurrentCaseNum)
	{
		miCurrentCaseNum = aiCurrentCaseNum;
	}

	/**
	 * Get the case being created/edited.
	 */
	private IGNVAdapterActionObject getCurrentCase()
	{
		// The switch is looked up by traversal on every call. A case number of -1 returns null
		// without asking the switch.
		GNVAdapterServiceSwitchAction lSwitch = getAdapterServiceSwitchAction();
		IGNVAdapterActionObject lCurrentCase = null;
		int liCurrentCaseNum = getCurrentCaseNum();
		if (liCurrentCaseNum != -1) {
			lCurrentCase = lSwitch.getCaseByNumber(liCurrentCaseNum);
		}
		return lCurrentCase;
	}

	/**
	 * Set the applying case flag
	 */
	 
	public void setApplyingCaseFlag(boolean abApplyCaseFlag)
	{
        mbApplyCaseFlag = abApplyCaseFlag;
	}

	/**
	 * Returns the applying case flag.
	 * @return boolean
	 */
	public boolean isApplyingCase()
	{
		return mbApplyCaseFlag;
	}

	/**
	 * Removes the docs to hide from the list of XML docs.
	 */
	public Enumeration filterDocList(Vector aDocList)
	{
		// The vector is changed in place, and the returned enumeration is over that same vector.
		// Example: hiding ServiceResponse from [A, ServiceResponse, ServiceResponse, B]: at i=1
		// the first match is removed and i drops back, so the second match, now at index 1, is
		// removed as well, leaving [A, B].
		Object[] lDocsToHide = getDocsToHideList(true);
		for (int i = 0; i < aDocList.size(); i++) {
			GNVXMLDocument lXMLDoc = (GNVXMLDocument)aDocList.elementAt(i);
			String lsXMLDocName = lXMLDoc.getTemplateName();
			for (int j = 0; j < lDocsToHide.length; j++) {
				String lsAliasName = (String)lDocsToHide[j];
				if (lsXMLDocName.equals(lsAliasName)) {
					aDocList.removeElementAt(i);
					// revisit the element that moved into this index
					i--;
					break;
				}
			}
		}
		return aDocList.elements();
	}

	/**
	 * Removes 'ServiceRequest' and 'ServiceResponse' from browse dialog document names.
	 */
	public Enumeration filterDocNamesList(Vector aDocList)
	{
		// The result is not used. Both names are removed here whatever the case and switch flags
		// are.
		getDocsToHideList(false);
		for (int i = 0; i < aDocList.size(); i++) {
			String lsXMLDocName = (String)aDocList.elementAt(i);
			if (lsXMLDocName.equals(ADAPTER_REQUEST) || lsXMLDocName.equals("ServiceResponse")) {
				aDocList.removeElementAt(i);
				// revisit the element that moved into this index
				i--;
			}
		}
		return aDocList.elements();
	}

	/**
	 * Gets a list of the docs to hide.
	 */
	public Object[] getDocsToHideList(boolean abMapping)
	{
		// Example with a current case: mapping and editing gives [ServiceResponse]; mapping and
		// not editing gives []; no mapping and editing gives [ServiceResponse]; no mapping and not
		// editing gives [ServiceRequest, ServiceResponse]. Without a current case, abMapping is
		// ignored: editing gives [ServiceResponse], and otherwise both names are hidden.
		Vector lVect = new Vector();
		IGNVAdapterActionObject lCurrentCase = getCurrentCase();
		if (lCurrentCase != null) {
			if ((!abMapping) && (!isEditingSwitch())) {
				lVect.add(ADAPTER_REQUEST);
			}
			if ((!abMapping) || (isEditingSwitch())) {
				lVect.add("ServiceResponse");
			}
		} else {
			if (!isEditingSwitch()) {
				lVect.add(ADAPTER_REQUEST);
			}
			lVect.add("ServiceResponse");
		}
		return lVect.toArray();
	}

	/**
	 * @return Returns the mbIsEditingSwitch.
	 */
	public boolean isEditingSwitch() {
		return mbIsEditingSwitch;
	}
	/**
	 * @param abIsEditingSwitch The mbIsEditingSwitch to set.
	 */
	public void setEditingSwitchFlag(boolean abIsEditingSwitch) {
		// Read by getDocsToHideList, so changing it changes which documents the filters hide.
		this.mbIsEditingSwitch = abIsEditingSwitch;
	}
}
