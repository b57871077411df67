package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStatus;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Registry of action factories, keyed by action type name. It is filled in a fixed order: built-in
 * actions, then the config document, then the component factories. The first entry stored under a
 * name wins.
 */
public class GNVActionFactory extends GNVBase {
	
	/**
	 * Table of defined and loaded action factories
	 */
	Hashtable	mXObjectActions;
	
	/**
	 * Track the major number of common advanced actions
	 */
	private int COMMON_ADVANCED_COUNT = 22;
	
	/**
	 * The configuration document
	 */
	private GNVConfig mXConfig = null;
	
	/**
	 * Action types
	 */
	public static final int ACTION_MAP = 0;
	public static final int ACTION_GROUP_REPEAT = 1;
	public static final int ACTION_ELEMENT_REPEAT = 2;
	public static final int ACTION_NAVIGATOR = 3;
	public static final int ACTION_FIELD_MAP = 4;
	public static final int ACTION_FUNCTION = 5;
	public static final int ACTION_GENERAL_REPEAT = 6;
	public static final int ACTION_JDBC_STATEMENT = 7;
	public static final int ACTION_COMPONENT = 8;
	public static final int ACTION_DECISION = 9;
	public static final int ACTION_LIST = 10;
	public static final int ACTION_COMMENT = 11;
	public static final int ACTION_DOC_IO = 12;
	public static final int ACTION_MULTIROW = 13;
	public static final int ACTION_LOG = 14;
	public static final int ACTION_TRY = 15;
	public static final int ACTION_THROW = 16;
	public static final int ACTION_SENDMAIL = 17;
	public static final int ACTION_EXIT = 18;
	public static final int ACTION_SENDKEY = 19;
	public static final int ACTION_GEAC_DAF = 20;
	public static final int ACTION_HTTP = 21;
	public static final int ACTION_XSL_PROCESS = 22;
	public static final int ACTION_GROUP = 23;
	public static final int ACTION_TRANSACTION = 24;
	public static final int ACTION_BREAK = 25;
	public static final int ACTION_CONTINUE = 26;
	public static final int ACTION_BATCH = 27;
	public static final int ACTION_ALIAS = 28;
	public static final int ACTION_MULTITHREAD = 29;
	public static final int ACTION_SWITCH = 30;
	public static final int ACTION_WSDL = 31;
	public static final int ACTION_CREATE_NS_DECL = 32;
	public static final int ACTION_READFILE = 33;
	public static final int ACTION_WRITEFILE = 34;
	public static final int ACTION_COMPOSERRESOURCE = 35;
	public static final int ACTION_XFORM_PROCESS = 36;
	public static final int ACTION_TODO = 37;
	public static final int ACTION_SPLITDOC = 38;
	public static final int ACTION_CONVERT_CB_XML = 39;
	public static final int ACTION_CONVERT_XML_CB = 40;

	/**
	 * Action Name Constants
	 */
	public static final String ACTION_MAP_NAME = "mapaction";
	public static final String ACTION_GROUP_REPEAT_NAME = "grouprepeataction";
	public static final String ACTION_ELEMENT_REPEAT_NAME = "elementrepeataction";
	public static final String ACTION_NAVIGATOR_NAME = "navigatoraction";
	public static final String ACTION_FIELD_MAP_NAME = "fieldmapaction";
	public static final String ACTION_FUNCTION_NAME = "functionaction";
	public static final String ACTION_GENERAL_REPEAT_NAME = "generalrepeataction";
	public static final String ACTION_JDBC_STATEMENT_NAME = "jdbcstatementaction";
	public static final String ACTION_COMPONENT_NAME = "componenexecutetaction";
	public static final String ACTION_DECISION_NAME = "decisionaction";
	public static final String ACTION_LIST_NAME = "listaction";
	public static final String ACTION_COMMENT_NAME = "commentaction";
	public static final String ACTION_DOC_IO_NAME = "docioaction";
	public static final String ACTION_MULTIROW_NAME = "multirowaction";
	public static final String ACTION_LOG_NAME = "logaction";
	public static final String ACTION_TRY_NAME = "tryaction";
	public static final String ACTION_THROW_NAME = "throwaction";
	public static final String ACTION_SENDMAIL_NAME = "sendmailaction";
	public static final String ACTION_EXIT_NAME = "exitaction";
	public static final String ACTION_SENDKEY_NAME = "sendkeyaction";
	public static final String ACTION_GEAC_DAF_NAME = "geacdafaction";
	public static final String ACTION_HTTP_NAME = "httpaction";
	public static final String ACTION_XSL_PROCESS_NAME = "xslprocessaction";
	public static final String ACTION_GROUP_NAME = "groupaction";
	public static final String ACTION_TRANSACTION_NAME = "transactionaction";
	public static final String ACTION_BREAK_NAME = "breakaction";
	public static final String ACTION_CONTINUE_NAME = "continueaction";
	public static final String ACTION_BATCH_NAME = "batchaction";
	public static final String ACTION_ALIAS_NAME = "aliasaction";
	public static final String ACTION_MULTITHREAD_NAME = "multithread";
	public static final String ACTION_SWITCH_NAME = "switchaction";
	public static final String ACTION_WSDL_NAME = "wsdlaction";
	public static final String ACTION_CREATE_NS_DECL_NAME = "createNSDecl";
	public static final String ACTION_READFILE_NAME = "readfileaction";
	public static final String ACTION_WRITEFILE_NAME = "writefileaction";
	public static final String ACTION_COMPOSERRESOURCE_NAME = "composerresourceaction";
	public static final String ACTION_XFORM_PROCESS_NAME = "xformprocessaction";
	public static final String ACTION_TODO_NAME = "todoaction";
	public static final String ACTION_SPLITDOC_NAME = "splitdocaction";
	public static final String ACTION_CONVERT_CB_XML_NAME = "convertCBtoXMLaction";
	public static final String ACTION_CONVERT_XML_CB_NAME = "convertXMLtoCBaction";
    
	/**
	 * Constructor
	 * @param gemXObjFact the gem xobject factory
	 */
	public GNVActionFactory(GNVXObjectFactory gemXObjFact) throws GNVException{
		// The configuration must be read before the table is sized, because the capacity depends
		// on its counts.
		super(gemXObjFact);		
		
		// Get the configuration doc
		mXConfig = gemXObjFact.getConfigDoc();

		// Calculate the hashtable size/max cap
		int icap = COMMON_ADVANCED_COUNT + mXConfig.getActionFactoryCount() + mXConfig.getXObjectFactoryCount();
		
		// Initialize the action Hash
		mXObjectActions = new Hashtable(icap, 1.0f);
		
		// Initialize the actions to defaults
		init();
	}
	
	/**
	 * Get the number of action factories contained
	 * @return the number of action factories
	 */
	public int getActionFactoryCount(){
		// Counts every installed factory: built-in, config and component-supplied.
		return mXObjectActions.size();	
	}
	
	/**
	 * Initialize the factory to default settings
	 * @throws GNVException
	 */
	public void init() throws GNVException{
		
		// Clear existing actions
		mXObjectActions.clear();
		
		// Install the common actions
		loadCommonActions();
		
		// Install actions from the config doc
		loadXConfigActions();

		// Install actions from the component factories
		loadCustomActions(); 
	}
	
	/**
	 * Installs the common actions
	 * @throws GNVException
	 */
	private void loadCommonActions() throws GNVException{
		
		// Package for the factories
		String spack = "com.syrorio.b2b.rt.action.factory." ;	
		
		// Install all of the standard action factories
		//   by putting the action factory instances in the hashtable
		loadAction(ACTION_MAP_NAME, spack + "GNVMapActionFactory");
		loadAction(ACTION_FUNCTION_NAME, spack + "GNVFunctionActionFactory");
		loadAction(ACTION_DECISION_NAME, spack + "GNVDecisionActionFactory");
		loadAction(ACTION_SWITCH_NAME, spack + "GNVSwitchActionFactory");
		loadAction(ACTION_GENERAL_REPEAT_NAME, spack + "GNVGeneralRepeatActionFactory");
		loadAction(ACTION_GROUP_REPEAT_NAME, spack + "GNVGroupRepeatActionFactory");
		loadAction(ACTION_ELEMENT_REPEAT_NAME, spack + "GNVElementRepeatActionFactory");
		loadAction(ACTION_COMMENT_NAME, spack + "GNVCommentActionFactory");
		loadAction(ACTION_LIST_NAME, spack + "GNVActionListFactory");
		loadAction(ACTION_ALIAS_NAME, spack + "GNVAliasActionFactory");
		loadAction(ACTION_TODO_NAME, spack + "GNVTodoActionFactory");
		loadAction(ACTION_SPLITDOC_NAME, spack + "GNVSplitDocActionFactory");
		
		// Install all of the advanced action factories
		loadAction(ACTION_COMPONENT_NAME, spack + "GNVComponentActionFactory");
		loadAction(ACTION_DOC_IO_NAME, spack + "GNVDocIOActionFactory");
		loadAction(ACTION_LOG_NAME, spack + "GNVLogActionFactory");
		loadAction(ACTION_SENDMAIL_NAME, spack + "GNVSendMailActionFactory");
		loadAction(ACTION_TRY_NAME, spack + "GNVTryActionFactory");
		loadAction(ACTION_THROW_NAME, spack + "GNVThrowActionFactory");
		loadAction(ACTION_XSL_PROCESS_NAME, spack + "GNVXSLProcessActionFactory");
		loadAction(ACTION_XFORM_PROCESS_NAME, spack + "GNVXFormProcessActionFactory");
		loadAction(ACTION_EXIT_NAME, spack + "GNVExitActionFactory");
		loadAction(ACTION_GROUP_NAME, spack + "GNVGroupActionFactory");
		loadAction(ACTION_TRANSACTION_NAME, spack + "GNVTransactionActionFactory");
		loadAction(ACTION_BREAK_NAME, spack + "GNVBreakActionFactory");
		loadAction(ACTION_CONTINUE_NAME, spack + "GNVContinueActionFactory");
		loadAction(ACTION_MULTITHREAD_NAME, spack + "GNVMultiThreadActionFactory");
		loadAction(ACTION_WSDL_NAME, spack + "GNVWSDLActionFactory");
		loadAction(ACTION_CREATE_NS_DECL_NAME, spack + "GNVCreateNSDeclActionFactory");
		loadAction(ACTION_READFILE_NAME, spack + "GNVReadFileActionFactory");
		loadAction(ACTION_WRITEFILE_NAME, spack + "GNVWriteFileActionFactory");
		loadAction(ACTION_COMPOSERRESOURCE_NAME, spack + "GNVComposerResourceActionFactory");	
		loadAction(ACTION_CONVERT_CB_XML_NAME, spack + "GNVConvertCBToXMLActionFactory");							
		loadAction(ACTION_CONVERT_XML_CB_NAME, spack + "GNVConvertXMLToCBActionFactory");							
	}
	
	/**
	 * Installs external actions as defined in the config document. These actions
	 * can either be the standard common actions or an alternate user specified
	 * action.
	 * @throws GNVException
	 */
	private void loadXConfigActions() throws GNVException{
		
		// Any failure while loading a config entry is rewrapped as rt001701, and the remaining
		// entries are not loaded. A null enumeration simply loads nothing.
		try{				
			// Load all of the actions defined in the configuration doc
			// and load them into the action hashtable
			Enumeration e = mXConfig.getActionFactories(false);
			while(e != null && e.hasMoreElements()){
				
				// Get the next key/value pair from the enumeration
				GNVKeyValuePair xfactory = (GNVKeyValuePair)e.nextElement();
	
				loadAction((String)xfactory.getKey(), (String)xfactory.getValue());	
			}
		}
		catch(GNVException xe){
			  throw new GNVException("rt001701", new Object[] {xe.getMessage()});
		}		
	}
	
	/**
	 * Load the action entries from the XObject Factories. This assumes that the 
	 * xobject factories have already been loaded.
	 * @throws GNVException
	 */
	private void loadCustomActions() throws GNVException{
		
		// Get the xobject factories
		Enumeration types = getGNVXObjectFactory().getComponentFactories();
		
		// Enumerate through all of the types
		while(types.hasMoreElements()){
			
			// The enumeration is used without a null check, so getComponentFactories must return a
			// non-null enumeration.
			String sType = (String)types.nextElement();
			
			// Get the factory
			IGNVInstallableXObjectFactory xof = null;			
			
			// An unknown type is only logged to stderr. That type is skipped and loading carries
			// on with the next one.
			try{
				xof = getGNVXObjectFactory().getXObjectFactoryByType(sType);
			}
			catch(GNVException e){
				System.err.println("Unknown xObject Factory Type: " + sType);  
			}	
			
			// Get the actions
			if(xof != null){
				Enumeration e = xof.getXObjectActions();
				if(e != null){
				   loadXObjectActions(e, sType);			
				}
			}				
		}		
	}	
	
	/**
	 * load xobject actions into the actions hashtable
	 * @param actions - the enumeration of actions
	 * @throws GNVException
	 */
	public void loadXObjectActions(Enumeration actions, String sTypeName) throws GNVException{
		
		// Each element must be a GNVKeyValuePair with String key and value: the action name and
		// the factory class name. sTypeName ties class-loading failures to that component's
		// status.
		while(actions != null && actions.hasMoreElements()) {
			
			// Get the next key/value pair
			GNVKeyValuePair xaction = (GNVKeyValuePair)actions.nextElement();
			
			// Load the action
			loadAction((String)xaction.getKey(), (String)xaction.getValue(), sTypeName);			
		}		
	}
	
	/**
	 * Loads an action entry by instantiating the action factory instance
	 * @param sActionType - the action type
	 * @param sActionFactoryClass - the action factory
	 * @throws GNVException
	 */
	private void loadAction(String sActionType, String sActionFactoryClass) throws GNVException{
		// An empty type name marks a built-in or config entry.
		loadAction(sActionType, sActionFactoryClass, "");		
	}
	
	/**
	 * Loads an action entry by instantiating the action factory instance
	 * @param sActionType - the action type
	 * @param sActionFactoryClass - the action factory
	 * @throws GNVException
	 */
	private void loadAction(String sActionType, String sActionFactoryClass, String sTypeName) throws GNVException{
		
		// Steps run in a fixed order: load the class, check the interface, check the name, then
		// register. The table is changed only after every check has passed.
		try{
			// Initialize an instance of the ActionFactory
			Class classFactory = getGNVXObjectFactory().getClassForName(sActionFactoryClass);
			Object objActionFactory = classFactory.newInstance();			
	
			// Check the action factory interface
			if(!(objActionFactory instanceof IGNVInstallableActionFactory)){
				throw new GNVException("rt001702",new Object[] {sActionFactoryClass});		
			}
			
			// Validate the Action Type
			String sFactoryType = ((IGNVInstallableActionFactory)objActionFactory).getActionTypeName();
			// The factory's own reported name must equal the key it is registered under, so
			// lookups by name always return a factory that reports that name.
			if(!sFactoryType.equals(sActionType)){
				throw new GNVException("rt001703", new Object[] {sActionType, sFactoryType});													
			}
			
			// Check to see if it was already defined
			IGNVInstallableActionFactory xactionFactory = 
			  (IGNVInstallableActionFactory) mXObjectActions.get(sActionType);			
			
			// Log a warning if a duplicate definition was found or
			// install the new one if no configuration was specified
			if(xactionFactory != null){
				// A repeat registration of the same class is silently ignored. A different class
				// under a taken name is only warned about; the first one stays installed.
				if(!xactionFactory.getClass().getName().equals(sActionFactoryClass)){
					System.err.println("Duplicate definition for factory: " + sActionType);
				}	
			}
			else{
			    // Load into the action map	
			    mXObjectActions.put(sActionType, objActionFactory);				
			}
		 }
		  catch(ClassNotFoundException ece){			 	
		    // Wrap in a GNV Exception
			GNVException xe = new GNVException("rt001704", new Object[] {sActionFactoryClass});
				
			// Do not throw an exception generically if we can locate the
			// componenent factory for which an action could not be found
			GNVXObjectStatus xstatus = (GNVXObjectStatus) getGNVXObjectFactory().getXObjectStatus().get(sTypeName);
			// A missing class is fatal only when the type has no status entry or is a core type.
			// Otherwise the component is marked as failed, and loading continues without this
			// action.
			if(xstatus == null || xstatus.isCore()){
				throw xe;
			}
			else{
				// Setting the status flag to false, and including the
				// error message for the details. Also, setting all errors
				// will mark the status errors to "true" indicating that some
				// load errors have happened
				xstatus.setStatusFlag(false);
				// The status records why the component failed.
				xstatus.setStatusDetail(xe.getMessage());
				// Marks the whole xobject factory as having load errors, so the failure stays
				// visible after init returns.
				getGNVXObjectFactory().setLoadErrors(true);	
			}						
		 }
		 catch(InstantiationException ie){
		 	throw new GNVException("rt001705", new Object[] {sActionFactoryClass});
		 }
		 catch(IllegalAccessException iae){
		 	throw new GNVException("rt001706", new Object[] {sActionFactoryClass});
		 }
		  catch(Throwable t){
		 	// Every other failure ends up here and is reported as rt001704. That includes the
		 	// rt001702 and rt001703 exceptions raised above inside the try block.
		 	throw new GNVException("rt001704", new Object[] {sActionFactoryClass});
		 }		
	}
	
	/**
	 * Get a IGNVInstallableActionFactory xobject factory by name/type
	 * @param sActionFactoryName
	 * @return the action factory
	 * @throws GNVException
	 */
	public IGNVInstallableActionFactory getActionFactoryByType(String sActionFactoryName) throws GNVException{
		
		// Get the xobject factory by name
		IGNVInstallableActionFactory factory = sActionFactoryName == null ? null :
         (IGNVInstallableActionFactory)mXObjectActions.get(sActionFactoryName);
		
		// Throw an exception if null
		if(factory == null){
			// Lookup is exact and case-sensitive against the registered names. An unregistered
			// name always throws and never returns null.
			throw new GNVException("rt001707", new Object[] {sActionFactoryName});
		}
		
		return factory;
	}	

	/**
	 * Get the list of action factories
	 * @return the list of action factories
	 */
	public Enumeration getActionFactories(){
		// The enumeration is backed by the live table, so it reflects a later init() or
		// loadXObjectActions call.
		return mXObjectActions.elements();
	}
		
	/**
	 * Builds an action from its XML definition. The XACTIONTYPE sub-element may hold either a type
	 * name or a numeric id. Any failure is printed to stderr and null is returned, so callers must
	 * handle null.
	 */
	public IGNVGemAction createGemAction(GNVActionComponent gemActionComponent, Element eGemAction){
		IGNVGemAction oGemAction = null;
		
		String sGemActionType = getSubElementString(eGemAction, "XACTIONTYPE");
		try
		{
			// A numeric value is mapped through the ACTION_* ids. For example "9" becomes
			// "decisionaction". A value that is not a number fails to parse and is used unchanged
			// as the type name.
			sGemActionType = GNVActionFactory.getActionTypeNameFromId(new Integer(sGemActionType));
		}
		catch (NumberFormatException nfe)
		{
		}
		try
		{
			// The factory builds the action from the full element, not only from its type.
			oGemAction = getActionFactoryByType(sGemActionType).createAction(gemActionComponent, eGemAction);
		}
		catch (GNVException ge)
		{
			System.err.println(ge.getMessage());
		}
		return oGemAction;
	}

	/**
	 * Creates an empty action of the named type without XML. It returns null, after printing the
	 * error, when no factory is registered under that name.
	 */
	public IGNVGemAction createGemAction(GNVActionComponent gemActionComponent, String sActionType){
		IGNVGemAction oGemAction = null;
		try
		{
			oGemAction = getActionFactoryByType(sActionType).createAction(gemActionComponent);
		}
		catch (GNVException ge)
		{
			System.err.println(ge.getMessage());
		}
		return oGemAction;
	}
	
	/**
	 * Maps the numeric ACTION_* ids to their name constants. Any id without a case below yields
	 * null; that includes ACTION_ALIAS, ACTION_MULTITHREAD, ACTION_COMPOSERRESOURCE and
	 * ACTION_SPLITDOC. A new action id needs both a constant and a case here before numeric
	 * XACTIONTYPE values can resolve to it.
	 */
	private static String getActionTypeNameFromId(int iActionType)
	{
		String sActionType = null;
		switch(iActionType)
		{
		case GNVActionFactory.ACTION_MAP:
			sActionType = GNVActionFactory.ACTION_MAP_NAME;
			break;
		case GNVActionFactory.ACTION_GROUP_REPEAT:
			sActionType = GNVActionFactory.ACTION_GROUP_REPEAT_NAME;
			break;
		case GNVActionFactory.ACTION_ELEMENT_REPEAT:
			sActionType = GNVActionFactory.ACTION_ELEMENT_REPEAT_NAME;
			break;
		case GNVActionFactory.ACTION_NAVIGATOR:
			sActionType = GNVActionFactory.ACTION_NAVIGATOR_NAME;
			break;
		case GNVActionFactory.ACTION_FIELD_MAP:
			sActionType = GNVActionFactory.ACTION_FIELD_MAP_NAME;
			break;
		case GNVActionFactory.ACTION_FUNCTION:
			sActionType = GNVActionFactory.ACTION_FUNCTION_NAME;
			break;
		case GNVActionFactory.ACTION_GENERAL_REPEAT:
			sActionType = GNVActionFactory.ACTION_GENERAL_REPEAT_NAME;
			break;
		case GNVActionFactory.ACTION_JDBC_STATEMENT:
			sActionType = GNVActionFactory.ACTION_JDBC_STATEMENT_NAME;
			break;
		case GNVActionFactory.ACTION_COMPONENT:
			sActionType = GNVActionFactory.ACTION_COMPONENT_NAME;
			break;
		case GNVActionFactory.ACTION_DECISION:
			sActionType = GNVActionFactory.ACTION_DECISION_NAME;
			break;
		case GNVActionFactory.ACTION_LIST:
			sActionType = GNVActionFactory.ACTION_LIST_NAME;
			break;
		case GNVActionFactory.ACTION_COMMENT:
			sActionType = GNVActionFactory.ACTION_COMMENT_NAME;
			break;
		case GNVActionFactory.ACTION_DOC_IO:
			sActionType = GNVActionFactory.ACTION_DOC_IO_NAME;
			break;
		case GNVActionFactory.ACTION_MULTIROW:
			sActionType = GNVActionFactory.ACTION_MULTIROW_NAME;
			break;
		case GNVActionFactory.ACTION_LOG:
			sActionType = GNVActionFactory.ACTION_LOG_NAME;
			break;
		case GNVActionFactory.ACTION_TRY:
			sActionType = GNVActionFactory.ACTION_TRY_NAME;
			break;
		case GNVActionFactory.ACTION_THROW:
			sActionType = GNVActionFactory.ACTION_THROW_NAME;
			break;
		case GNVActionFactory.ACTION_SENDMAIL:
			sActionType = GNVActionFactory.ACTION_SENDMAIL_NAME;
			break;
		case GNVActionFactory.ACTION_EXIT:
			sActionType = GNVActionFactory.ACTION_EXIT_NAME;
			break;
		case GNVActionFactory.ACTION_SENDKEY:
			sActionType = GNVActionFactory.ACTION_SENDKEY_NAME;
			break;
		case GNVActionFactory.ACTION_GEAC_DAF:
			sActionType = GNVActionFactory.ACTION_GEAC_DAF_NAME;
			break;
		case GNVActionFactory.ACTION_HTTP:
			sActionType = GNVActionFactory.ACTION_HTTP_NAME;
			break;
		case GNVActionFactory.ACTION_XSL_PROCESS:
			sActionType = GNVActionFactory.ACTION_XSL_PROCESS_NAME;
			break;
		case GNVActionFactory.ACTION_GROUP:
			sActionType = GNVActionFactory.ACTION_GROUP_NAME;
			break;
		case GNVActionFactory.ACTION_TRANSACTION:
			sActionType = GNVActionFactory.ACTION_TRANSACTION_NAME;
			break;
		case GNVActionFactory.ACTION_BREAK:
			sActionType = GNVActionFactory.ACTION_BREAK_NAME;
			break;
		case GNVActionFactory.ACTION_CONTINUE:
			sActionType = GNVActionFactory.ACTION_CONTINUE_NAME;
			break;
		case GNVActionFactory.ACTION_BATCH:
			sActionType = GNVActionFactory.ACTION_BATCH_NAME;
			break;
		case GNVActionFactory.ACTION_SWITCH:
			sActionType = GNVActionFactory.ACTION_SWITCH_NAME;
			break;
		case GNVActionFactory.ACTION_WSDL:
			sActionType = GNVActionFactory.ACTION_WSDL_NAME;
			break;
		case GNVActionFactory.ACTION_CREATE_NS_DECL:
			sActionType = GNVActionFactory.ACTION_CREATE_NS_DECL_NAME;
			break;
		case GNVActionFactory.ACTION_READFILE:
			sActionType = GNVActionFactory.ACTION_READFILE_NAME;
			break;
		case GNVActionFactory.ACTION_WRITEFILE:
			sActionType = GNVActionFactory.ACTION_WRITEFILE_NAME;
			break;
		case GNVActionFactory.ACTION_XFORM_PROCESS:
			sActionType = GNVActionFactory.ACTION_XFORM_PROCESS_NAME;
			break;
		case GNVActionFactory.ACTION_TODO:
			sActionType = GNVActionFactory.ACTION_TODO_NAME;
			break;
		case GNVActionFactory.ACTION_CONVERT_CB_XML:
			sActionType = GNVActionFactory.ACTION_CONVERT_CB_XML_NAME;
			break;
		case GNVActionFactory.ACTION_CONVERT_XML_CB:
			sActionType = GNVActionFactory.ACTION_CONVERT_XML_CB_NAME;
			break;
		}
		return sActionType;
	}

}
