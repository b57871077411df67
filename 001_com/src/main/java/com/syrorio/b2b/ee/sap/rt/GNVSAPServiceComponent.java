package com.syrorio.b2b.ee.sap.rt;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVBaseMessage;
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
 * Service component whose action model holds a GNVSAPServiceSwitchAction that picks a case from
 * the value of SAP_FUNCTION_NAME; the constructor adds one switch action to the action model.
 */
public class GNVSAPServiceComponent extends GNVSAPComponent implements IGNVGeneralProperties, IGNVPrivateConnectionProperties, IGNVXMLDocProperties
{
	/**
	 * Name of the hidden script variable the switch expression reads; it is installed empty and
	 * set per request by setSAPServerFunctionName.
	 */
	public static final String SAPSERVERFUNCNAME = "SAP_FUNCTION_NAME";

	// Functions for supporting switch action
	private boolean mbFuncNameVarInstalled = false;
	private GNVSAPServiceSwitchAction	mSwitchAction = null;
    private int miCurrentCaseNum = -1;
	// This is true during apply of the case. Used to handle the filter logic for mapping docs.
	private boolean mbApplyCaseFlag = false;

	public GNVSAPServiceComponent(GNVXObjectFactory caller, String type) throws GNVException
	{
		super(caller, type);

		// The field initializer has already run when the constructor body starts, so this test is
		// always true here and exactly one switch action is added.
		if ( mSwitchAction == null)
		{
			mSwitchAction = (GNVSAPServiceSwitchAction) caller.createGemAction(this, GNVSAPServiceSwitchActionFactory.ACTION_SAP_SERVICE_SWITCH_NAME);

			getActionModel().addAction(mSwitchAction);
		}
	}

	protected void init( GNVXObjectFactory caller ) throws GNVException
	{
		// Called before this constructor body runs, so it must not depend on the switch action; it
		// also replaces any connection chosen earlier.
		mConnComp = new GNVSAPServiceConnectionComponent( (GNVConnectionComponent) caller.createXObject("connection"));
		mSAPWrapper = new GNVSAPJCoWrapper(this, true);
		mSAPWrapper.setRootName("SAPSERVICE");
	}

	/**
	 * Function handleRequest(Object oInput)
	 *
	 * throws GNVException
	 *
	 * Initializes the SAP wrapper with the incoming request and executes the component.
	 */
	public boolean handleRequest(Object oInput) throws GNVException
	{
		// Stays false, so callers never get true from this method; failures are reported only by
		// the thrown GNVException.
		boolean bRet = false;

		try
		{
			// Initialize the JCO Input object
			mSAPWrapper.init( oInput);

			// Execute the Program Component
			execute();

			// Always returns false.
		}
		catch (GNVException ex)
		{
				throw ex;
		}

		return(bRet);
	}
		
	public void setConnectionName(String newConnName)
	{
		mConnComp.setConnectionName(newConnName);
	}

	/**
	 * An empty or null name leaves the current connection in place; a name that cannot be found is
	 * reported on standard error and the old connection is kept.
	 */
	private void createConnection(String connName )
	{
		GNVConnectionXObjectFactory connectionFactory = new GNVConnectionXObjectFactory();

		if (connName != null && !connName.equals("") )
		{
			try 
			{
				GNVConnectionComponent conn = (GNVConnectionComponent)
						getGNVXObjectFactory().createXObjectByName("connection", connName);

				if ( conn != null )
				{
					mConnComp = new GNVSAPServiceConnectionComponent(conn);
				}
				else
				{
					// Name Selected but not there
					GNVBaseMessage gmess = new GNVSAPMessage("rtSAP000308", new Object[] {connName}, null );

					System.err.println( gmess.getText() );

					gmess = new GNVSAPMessage("rtSAP000309" );

					System.err.println( gmess.getText() );
				}
			} 
			catch ( GNVException gex )
			{
				gex.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}

	public GNVSAPConnectionComponent getSAPConnectionInfo()
	{
		return mConnComp;
	}

	public void setupForExecute() throws GNVException
	{
		super.setupForExecute();
	}

	/**
	 * The apply flag is cleared after every execution so that the document filtering outside an
	 * apply sees the normal list.
	 */
	public void finishExecute() throws GNVException
	{
		super.finishExecute();
		setApplyingCaseFlag( false );
	}

	// The connection is kept open at runtime and released otherwise.
	protected boolean releaseConnectionOnFinishExecute()
	{
		// Outside the runtime the connection is released after each execution.
		boolean bRet = true;

		if ( GNVXObjectFactory.isRuntime() )  // Keep the connection for the RT.
		{
			bRet = false;
		}
		return bRet;
	}

	public JSGlobalObject getEvaluator() throws GNVException
	{
		JSGlobalObject globalEval = super.getEvaluator();

		// Get the global object from the evaluator.
		ESObject glob = globalEval.getEvaluator().getGlobalObject();

		// We need to add the Service Name variable here.
		if ( mbFuncNameVarInstalled == false)
		{
			try
			{
				glob.putHiddenProperty(SAPSERVERFUNCNAME, new ESString(""));
			}
			catch( Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				mbFuncNameVarInstalled = true;
			}
		}
		
		return( globalEval );
	}

	public Context getJSContext() throws GNVException
	{
		Context ctx = super.getJSContext();

		// We need to add the Service Name variable here.
		if ( mbFuncNameVarInstalled == false)
		{
			try
			{
				registerObject(SAPSERVERFUNCNAME, "");
			}
			catch( Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				mbFuncNameVarInstalled = true;
			}
		}
		
		return( ctx );
	}

	/**
	 * Maps both fixed document names to the switch action's ID (-2), so the request and response
	 * documents resolve to the service action; on failure only an error is printed.
	 */
	public void reloadMapAliases()
	{
		String sDocName = null;

		try
		{
			super.reloadMapAliases();

			sDocName = mSwitchAction.getRequestDocName();

			int iActionID = mSwitchAction.getSAPActionID();

			Integer iActionIDKey = new Integer(iActionID);

			mSAPAliases.put( sDocName, iActionIDKey);

			sDocName = mSwitchAction.getResponseDocName();
			
			mSAPAliases.put( sDocName, iActionIDKey);
		}
		catch (Exception e)
		{
			GNVBaseMessage msg = new GNVSAPServiceMessage( "rtSAPSERVICE000201",  new Object[] {sDocName});
			GNVMsgDebug.printError(msg.getText());
			GNVMsgDebug.printError(e.getMessage());
		}
	}

	public void setSAPServerFunctionName(String sValue)
	{
		try
		{
			// Rhino needs the context created before the object can be registered; the other path
			// writes straight into the FESI global object.
			if ( GNVXObject.evaluateViaRhino() )
			{
				getJSContext();
				registerObject( SAPSERVERFUNCNAME, sValue);
			}
			else
			{
				super.getEvaluator().getEvaluator().getGlobalObject().putHiddenProperty(SAPSERVERFUNCNAME, new ESString(sValue));
			}
		}
		catch (Exception ex)
		{
			GNVMsgDebug.printError("Error setting SAP_FUNCTION_NAME in SAP Service" );
			ex.printStackTrace();
		}
	}

    // Initializes the request map document
	public void initRequestDocument(IGNVSAPActionObject ao) throws GNVException
	{
		getSAPDocument(ao, true, true);
	}

    // Initializes the response map document
	public void initResponseDocument(IGNVSAPActionObject ao) throws GNVException
	{
		getSAPDocument(ao, false, true);
	}

	// Helper traversal class used to find the switch actions and count them
	class GNVSwitchFindHelper implements IGNVActionVisitor
	{
		private int miCount = 0;
		private GNVSAPServiceSwitchAction mSwitch = null;
	
		public GNVSwitchFindHelper()
		{
			super();
		}
	
		public boolean processAction(IGNVGemAction action)
		{
			if ( action instanceof GNVSAPServiceSwitchAction)
			{
				mSwitch = (GNVSAPServiceSwitchAction) action;
				miCount++;
			}
	
			return(true);
		}

		public GNVSAPServiceSwitchAction getSwitchAction()
		{
			return mSwitch;
		}

		public int getSwitchActionCount()
		{
			return miCount;
		}
	}

	/**
	 * Walks the whole action tree; the count decides whether a switch action may be deleted.
	 */
	public int getSAPServiceSwitchCount()
	{
		// Find the switch block
		GNVSwitchFindHelper h = new GNVSwitchFindHelper();
		getActionModel().getActionRoot().traverseActions( h );

		return h.getSwitchActionCount();
	}

	/**
	 * When several switch actions exist, the last one visited is returned.
	 */
	public GNVSAPServiceSwitchAction getSAPServiceSwitchAction()
	{
		// Find the switch block
		GNVSwitchFindHelper h = new GNVSwitchFindHelper();
		getActionModel().getActionRoot().traverseActions( h );

		return h.getSwitchAction();
	}

    public int getCurrentCaseNum()
    {
        return miCurrentCaseNum;
    }

    public void setCurrentCaseNum(int actNum )
    {
        miCurrentCaseNum = actNum;
    }

	/**
	 * A case number of -1 means no case is selected and null is returned; that makes both service
	 * documents hidden.
	 */
	private IGNVSAPActionObject getCurrentCase()
	{
		GNVSAPServiceSwitchAction swAction = getSAPServiceSwitchAction();

		IGNVSAPActionObject currentCase = null;
		int iCaseNum = getCurrentCaseNum();

		if (iCaseNum != -1)
		{
			currentCase = swAction.getCaseByNumber( iCaseNum );
		}

		return(currentCase);
	}

    /**
     *  Sets the flag that tells whether a case is currently being applied.
     *  @param flag - true is to indicate we're applying, false is to show we're done with it
     */
    public void setApplyingCaseFlag( boolean flag )
    {
        mbApplyCaseFlag = flag;
    }

    /**
     * get the flag on whether apply is being called.
     * @return - true if in the midst of applying a case, false if we're not doing apply action.
     */
    public boolean isApplyingCase()
    {
        return mbApplyCaseFlag;
    }

	/**
	 * Filters the list of GNVXMLDocs and removes the ones that are supposed to be hidden.
	 * The hiding depends on the check boxes on the case element
	 */
	public Enumeration filterDocList(Vector docs)
	{
		// Get the list doc templates that don't want to be displayed due to the mapping type override
		Object [] hideList = getDocsToHideList();

		// After a removal the index steps back so the element that moved into slot i is still
		// checked.
		for (int i = 0; i < docs.size(); i++)
		{
			GNVXMLDocument gDoc = (GNVXMLDocument) docs.elementAt(i);
			String sTName = gDoc.getTemplateName();

			for (int j = 0; j < hideList.length; j++)
			{
				String sTemplateToHide = (String) hideList[j];

				if ( sTName.equals(sTemplateToHide))
				{
					docs.removeElementAt(i);
					i--;

					break;
				}
			}
		}

		return( docs.elements() );
	}

	/**
	 * Removes the SAP Service request and response document names from the list.
	 */
	public Enumeration filterDocNamesList(Vector data)
	{
		// Get the list doc templates that don't want to be displayed due to the mapping type override
		getDocsToHideList();

		for (int i = 0; i < data.size(); i++)
		{
			String sDocName = (String) data.elementAt(i);

			if ( sDocName.equals(GNVSAPServiceSwitchAction.SAPSERVICEREQUESTROOT) || sDocName.equals(GNVSAPServiceSwitchAction.SAPSERVICERESPONSEROOT) )
			{
				data.removeElementAt(i);
				i--;
			}
		}

		return( data.elements() );
	}

	private Object[] getDocsToHideList()
	{
		Vector docsToHideVector = new Vector();

		// If the mapping components has any overrides then we might have 
		// to add the appropriate request/response to the list for reference.
		IGNVSAPActionObject currentCase = (IGNVSAPActionObject) getCurrentCase();
		if ( currentCase != null)
		{
			// A case that does not use its own request or response map model hides that document.
			if ( currentCase.isUseRequestMapModel() == false)
				docsToHideVector.add(GNVSAPServiceSwitchAction.SAPSERVICEREQUESTROOT);

			if ( currentCase.isUseResponseMapModel() == false)
				docsToHideVector.add(GNVSAPServiceSwitchAction.SAPSERVICERESPONSEROOT);
		}
		else
		{
			docsToHideVector.add(GNVSAPServiceSwitchAction.SAPSERVICEREQUESTROOT);
			docsToHideVector.add(GNVSAPServiceSwitchAction.SAPSERVICERESPONSEROOT);
		}

		return docsToHideVector.toArray();
	}
}
