package com.syrorio.b2b.ee.sap.rt;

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
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVXMLDocProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This component handles SAP Service adapter components.  Essentially it receives RPC calls from the SAP
 * server and then determines which map models to load and to execute.
 *
 */
public class GNVSAPServiceComponent extends GNVSAPComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties {
	/**
	 * SAP Server passes the name of the function called to the Gem action so that 
	 * the case statements can be evaluated.  This defines the variable by which
	 * that function name is addressed in the JScript for the case statement.
	 */
	static public final String SAPSERVERFUNCNAME = "SAP_FUNCTION_NAME";
	
	private boolean mbFuncNameVarInstalled = false;
	private GNVSAPServiceSwitchAction mSwitchAction = null;
	
	private int miCurrentCaseNum = -1; // Number of the case which is being applied by the SAPConnection.
	private boolean mbApplyCaseFlag = false;
	
	/**
	 * constructor
	 * @param aGNVXObjectFactory
	 * @param asType
	 * @throws GNVException
	 */
	public GNVSAPServiceComponent(GNVXObjectFactory aGNVXObjectFactory, String asType) throws GNVException {
		super(aGNVXObjectFactory, asType);
		// The field is always null at this point. The switch action is created once per component
		// and added to the action model, where getSAPServiceSwitchAction can later find it.
		if (mSwitchAction == null){
			String lsType = "sapserviceswitchaction";
			mSwitchAction = (GNVSAPServiceSwitchAction)
					aGNVXObjectFactory.createGemAction(this, lsType);
			getActionModel().addAction(mSwitchAction);
		}
	}

	/* (non-Javadoc)
	 * @see com.syrorio.b2b.ee.sap.rt.GNVSAPComponent#init(com.syrorio.b2b.rt.GNVXObjectFactory)
	 */
	protected void init(GNVXObjectFactory aGNVXObjectFactory) throws GNVException {
		String lsConnType = "connection";
		mConnComp = new GNVSAPServiceConnectionComponent((GNVConnectionComponent)
				aGNVXObjectFactory.createXObject(lsConnType));

		// The true argument is passed along with this component to the wrapper. The root name
		// SAPSERVICE names the root used for this component's documents.
		mSAPWrapper = new GNVSAPJCoWrapper((GNVSAPComponent)this, true);
		mSAPWrapper.setRootName("SAPSERVICE");
	}

	/**
	 * handleRequest passes the incoming request to the JCo wrapper and executes the component.
	 * @param aRequest Object raw RPC bytestream from SAP server
	 * @return boolean always false
	 */
	public boolean handleRequest(Object aRequest) throws GNVException {
		boolean lbResult = false;
		try {
			// The wrapper must be initialised with the raw request before execute so that
			// execution sees this call's data. Any GNVException is rethrown unchanged, and the
			// method returns false on every path that does not throw.
			mSAPWrapper.init(aRequest);
			execute();
		}
		catch (GNVException gex) {
			throw gex;
		}
		return lbResult;
	}
	
	/**
	 * Set the connection name to the passed param.
	 * @param asSAPConnection
	 */
	public void setConnectionName(String asSAPConnection) {
		mConnComp.setConnectionName(asSAPConnection);
	}
	
	/**
	 * Set the connection according to passed param
	 * @param asConnName
	 */
	private void createConnection(String asConnName) {
		new GNVConnectionXObjectFactory();
		
		// A null or empty name leaves the current mConnComp unchanged. If the named connection
		// cannot be created, messages go to stderr and the old connection is kept.
		if (asConnName != null && !asConnName.equals("")) {
			try {
				String lsConnType = "connection";
				GNVConnectionComponent lConnection = (GNVConnectionComponent) 
						getGNVXObjectFactory().createXObjectByName(lsConnType, asConnName);
				if (lConnection != null) {
					mConnComp = new GNVSAPServiceConnectionComponent(lConnection);
				}
				else {
					GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000308", new Object[]{asConnName}, null);
					System.err.println(lMsg.getText());
					lMsg = new GNVSAPMessage("rtSAP000309");
					System.err.println(lMsg.getText());
				}

			}
			catch (GNVException gex) {
				gex.printStackTrace();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Used by the GNVSAPJCoWrapper to get information about the connection for
	 * processing the RPC Data.
	 * @return GNVSAPConnectionComponent
	 */
	public GNVSAPConnectionComponent getSAPConnectionInfo() {
		return mConnComp;
	}

	/**
	 * Prepares the component for execution.
	 */
	public void setupForExecute() throws GNVException {
		super.setupForExecute();
	}

	/**
	 * Finishes execution and clears the applying-case flag.
	 */
	public void finishExecute() throws GNVException {
		super.finishExecute();
		// Clearing the flag after the superclass finishes means isApplyingCase reports false once
		// any execution ends.
		setApplyingCaseFlag(false);
	}

	/**
	 * Should not release the connection on finish when running in the runtime.
	 * @return
	 */
	protected boolean releaseConnectionOnFinishExecute() {
		boolean lbResult = true;
		// Inside the runtime the connection is kept open after execution, and it is released only
		// outside the runtime.
		if (GNVXObjectFactory.isRuntime()){
			lbResult = false;
		}
		return lbResult;
	}
	/**
	 * Returns the evaluator, installing the SAP_FUNCTION_NAME variable once
	 * after each reset of the JavaScript context.
	 */
	public JSGlobalObject getEvaluator() throws GNVException{
		JSGlobalObject lGlobal = super.getEvaluator();
		GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
		// The flag is set in finally, so a failed install is not retried until resetJSContext
		// clears it. The variable starts as an empty string until setSAPServerFunctionName assigns
		// the called function's name.
		if (!mbFuncNameVarInstalled){
			try {
				go.putHiddenProperty(SAPSERVERFUNCNAME, new ESString(""));
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			finally {
				mbFuncNameVarInstalled = true;
			}
		}
		return lGlobal;
	}

	/**
	 * @see com.syrorio.b2b.rt.GNVXObject#getJSContext()
	 */
	public Context getJSContext() throws GNVException {
		Context lc = super.getJSContext();
		// This shares one flag with getEvaluator, so whichever of the two runs first after a reset
		// installs the variable, and the other then skips its own install.
		if (!mbFuncNameVarInstalled){
			try {
				registerObject(SAPSERVERFUNCNAME, "");
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			finally {
				mbFuncNameVarInstalled = true;
			}
		}
		return lc;
	}

	/**
	 * @see com.syrorio.b2b.rt.GNVComponent#resetJSContext()
	 */
	public void resetJSContext(){
		// Clearing the flag before the reset makes the next getEvaluator or getJSContext call
		// install SAP_FUNCTION_NAME in the new context.
		mbFuncNameVarInstalled = false;
		super.resetJSContext();
	}

	/**
	 * Reloads the map aliases and adds the request and response document
	 * aliases of the switch action.
	 */
	public void reloadMapAliases() {
		String lsAliasName = null;
		try {
			super.reloadMapAliases();
			// The request and response document aliases both map to the same switch action ID. On
			// failure, lsAliasName names the alias being resolved; it is null if the superclass
			// reload itself failed.
			lsAliasName = mSwitchAction.getRequestDocName();
			int liID = mSwitchAction.getSAPActionID();
			Integer lID = new Integer(liID);
			mSAPAliases.put(lsAliasName, lID);
			lsAliasName = mSwitchAction.getResponseDocName();
			mSAPAliases.put(lsAliasName, lID);
		}
		catch (Exception gex) {
			GNVSAPServiceMessage lMsg = new GNVSAPServiceMessage("rtSAPSERVICE000201",
					new Object[]{lsAliasName}, null);
			GNVMsgDebug.printError(lMsg.getText());
			GNVMsgDebug.printError(gex.getMessage());
		}
	}

	/*
	 * Sets the SAP_FUNCTION_NAME script variable to the name of the function
	 * called by the SAP server.
	 */
	public void setSAPServerFunctionName(String asFuncName){
		try {
			// Under Rhino, getJSContext is called first so the context exists and the variable is
			// installed. The registration that follows then overwrites it with the function name.
			if (GNVXObject.evaluateViaRhino()){
				getJSContext();
				registerObject(SAPSERVERFUNCNAME, asFuncName);
			}
			else {
				// super.getEvaluator is called directly, skipping this class's override, so the
				// install step does not reset the value just before it is written.
				JSGlobalObject lGlobal = super.getEvaluator();
				GlobalObject go = lGlobal.getEvaluator().getGlobalObject();
				go.putHiddenProperty(SAPSERVERFUNCNAME, new ESString(asFuncName));
			}
		}
		catch (Exception ex){
			GNVMsgDebug.printError("Error setting " + SAPSERVERFUNCNAME + " in SAP Service");
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads the request document of the given SAP action.
	 * @param aSAPAction
	 * @throws GNVException
	 */
	public void initRequestDocument(IGNVSAPActionObject aSAPAction) throws GNVException {
		boolean lbRequest = true;
		boolean lbReload = true;
		getSAPDocument(aSAPAction, lbRequest, lbReload);
	}

	/**
	 * Reloads the response document of the given SAP action.
	 * @param aSAPAction
	 * @throws GNVException
	 */
	public void initResponseDocument(IGNVSAPActionObject aSAPAction) throws GNVException {
		boolean lbRequest = false;
		boolean lbReload = true;
		getSAPDocument(aSAPAction, lbRequest, lbReload);
	}
	
	/**
	 * @return int the number of SAP service switch actions in the action model
	 */
	public int getSAPServiceSwitchCount(){
		GNVSwitchFindHelper lHelper = new GNVSwitchFindHelper();
		getActionModel().getActionRoot().traverseActions(lHelper);
		return lHelper.getSwitchActionCount();
	}
	
	/**
	 * @return GNVSAPServiceSwitchAction the last SAP service switch action found in the action model
	 */
	public GNVSAPServiceSwitchAction getSAPServiceSwitchAction(){		
		GNVSwitchFindHelper lHelper = new GNVSwitchFindHelper();
		getActionModel().getActionRoot().traverseActions(lHelper);
		return lHelper.getSwitchAction();
	}

	/**
	 * Visitor helper class to find the gem switch action for the select case dialog as well as to count
	 * the number of switches in the action model.  There should only be one.  Should be able to capture
	 * the error if there are two or more switches but for now we are assuming only one case in the
	 * action model.
	 *
	 */
	class GNVSwitchFindHelper implements IGNVActionVisitor {
		private int miCount = 0;
		private GNVSAPServiceSwitchAction mSwitch = null;

		/* (non-Javadoc)
		 * @see com.syrorio.b2b.rt.action.IGNVActionVisitor#processAction(com.syrorio.b2b.rt.action.IGNVGemAction)
		 */
		public boolean processAction(IGNVGemAction aAction) {
			// The visitor returns true for every action so the whole tree is traversed. This means
			// mSwitch ends up as the last switch visited, and miCount counts all of them.
			if (aAction instanceof GNVSAPServiceSwitchAction) {
				mSwitch = (GNVSAPServiceSwitchAction) aAction;
				miCount++;
			}
			return true;
		}

		/**
		 * getSwitchAction
		 * @return GNVSAPServiceSwitchAction returns the last or only usually GNVSAPServiceSwitchAction found
		 */
		public GNVSAPServiceSwitchAction getSwitchAction() {
			return mSwitch;
		}
		
		/**
		 * getSwitchActionCount
		 * @return int the number of GNVSAPServiceSwitchActions found
		 */
		public int getSwitchActionCount() {
			return miCount;
		}
	}
	
	/**
	 * getCurrentCaseNum
	 * @return int returns the number of the case being executed.
	 */
	public int getCurrentCaseNum(){
		return miCurrentCaseNum;
	}
	
	/**
	 * setCurrentCaseNum 
	 */
	public void setCurrentCaseNum(int aiCurrentCaseNum){
		miCurrentCaseNum = aiCurrentCaseNum;
	}
	
	/**
	 * getCurrentCase 
	 */
	private IGNVSAPActionObject getCurrentCase(){
		GNVSAPServiceSwitchAction lSwitch = this.getSAPServiceSwitchAction();
		IGNVSAPActionObject lCurrentCase = null;
		int liCurrentCaseNum = getCurrentCaseNum();
		// -1 means no case is being applied. Any other number is looked up on the switch action
		// found in the action model.
		if (liCurrentCaseNum != -1)
			lCurrentCase = (IGNVSAPActionObject)lSwitch.getCaseByNumber(liCurrentCaseNum);
		return lCurrentCase;
	}

	/**
	 * setApplyingCaseFlag 
	 */
	public void setApplyingCaseFlag(boolean abApplyCaseFlag){
		mbApplyCaseFlag = abApplyCaseFlag;
	}
	
	/**
	 * isApplyingCase 
	 */
	public boolean isApplyingCase(){
		return mbApplyCaseFlag;
	}
	
	public Enumeration filterDocList(Vector aDocList){
		Object[] lDocsToHide = getDocsToHideList();
		
		// Elements are removed in place, so i is stepped back after each removal to recheck the
		// element that shifted into slot i. The caller's Vector is modified and its enumeration
		// returned.
		for (int i=0; i<aDocList.size(); i++){
			GNVXMLDocument lXMLDoc = (GNVXMLDocument)aDocList.elementAt(i);
			String lsXMLDocName = lXMLDoc.getTemplateName();
			for (int j=0; j<lDocsToHide.length; j++){
				String lsAliasName = (String)lDocsToHide[j];
				if (lsXMLDocName.equals(lsAliasName)){
					// The break stops the inner loop once the document is removed, so the same
					// index is not compared against the remaining hide names.
					aDocList.removeElementAt(i);
					i--;
					break;
				}
			}
		}
		return aDocList.elements();
	}
	
	public Enumeration filterDocNamesList(Vector aDocList){
		// The returned list is not used here. Both service documents are always removed by name,
		// whatever the current case.
		getDocsToHideList();

		for (int i=0; i<aDocList.size(); i++){
			String lsXMLDocName = (String)aDocList.elementAt(i);
			if (lsXMLDocName.equals("SAPServiceRequest") ||
					lsXMLDocName.equals("SAPServiceResponse")){
				aDocList.removeElementAt(i);
				i--;
			}
		}
		return aDocList.elements();
	}
	
	/**
	 * Hidden names for the current case: a document stays visible only if the case uses that map
	 * model. With no current case (case number -1), both SAPServiceRequest and SAPServiceResponse
	 * are hidden.
	 */
	private Object[] getDocsToHideList(){
		Vector lVect = new Vector();
		IGNVSAPActionObject lCurrentCase = getCurrentCase();
		
		if (lCurrentCase != null){
			if (!lCurrentCase.isUseRequestMapModel())
				lVect.add("SAPServiceRequest");
			if (!lCurrentCase.isUseResponseMapModel())
				lVect.add("SAPServiceResponse");
		}
		else {
			lVect.add("SAPServiceRequest");
			lVect.add("SAPServiceResponse");
		}
		
		return lVect.toArray();		
	}
	
}
