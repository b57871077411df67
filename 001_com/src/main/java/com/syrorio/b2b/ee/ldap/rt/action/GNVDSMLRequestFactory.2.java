package com.syrorio.b2b.ee.ldap.rt.action;

import com.syrorio.b2b.ee.ldap.rt.GNVLdapMessage;
import com.syrorio.b2b.rt.GNVStringUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * GNVDSMLRequestFactory is a singleton class that is responsible for 
 * creating GNVDSMLRequest object instances.
 */
public class GNVDSMLRequestFactory implements IGNVDSMLConstants{


	/**
	 * The singleton instance of the GNVDSMLRequestFactory
	 */
	private static GNVDSMLRequestFactory mDSMLRequestFactory;
	
    /**
     * This is used to map the operation types to the 
     * GNVDSMLRequest classes
     */
	private static Hashtable mRequestMap = new Hashtable();

	/**
	 * Cache for class objects so they won't be recreated every time we 
	 * need the operation request class
	 */
	private Hashtable mClassMapCache = new Hashtable();
	
	/**
	 * DSML operation types
	 */
	public static final String DSML_OPTYPE_SEARCH = "Search";
	/**
	 * These values are the keys of mRequestMap and of DSML_OPTYPES.
	 */
	public static final String DSML_OPTYPE_ADD = "Add";
	public static final String DSML_OPTYPE_MODIFY = "Modify";
	public static final String DSML_OPTYPE_DELETE = "Delete";
	public static final String DSML_OPTYPE_RENAME = "Rename";
	public static final String DSML_OPTYPE_COMPARE = "Compare";
	
	/**
	 * The order must match DSML_LOCAL_OPTYPES index for index. getLocalOpTypeForOperation maps
	 * between the two arrays by position.
	 */
	public static final String[] DSML_OPTYPES = new String[]
		   				{DSML_OPTYPE_ADD,
		   				 DSML_OPTYPE_COMPARE,
		   				 DSML_OPTYPE_DELETE,
						 DSML_OPTYPE_MODIFY,
						 DSML_OPTYPE_RENAME,
						 DSML_OPTYPE_SEARCH};
	
	
	/**
	 * Localised operation type values
	 */
	public static final String DSML_LOCAL_OPTYPE_ADD = (new GNVLdapMessage(DSML_OPTYPE_ADD)).getText();
	public static final String DSML_LOCAL_OPTYPE_COMPARE = (new GNVLdapMessage(DSML_OPTYPE_COMPARE)).getText();
	public static final String DSML_LOCAL_OPTYPE_DELETE = (new GNVLdapMessage(DSML_OPTYPE_DELETE)).getText();
	public static final String DSML_LOCAL_OPTYPE_MODIFY = (new GNVLdapMessage(DSML_OPTYPE_MODIFY)).getText();
	public static final String DSML_LOCAL_OPTYPE_RENAME = (new GNVLdapMessage(DSML_OPTYPE_RENAME)).getText();
	public static final String DSML_LOCAL_OPTYPE_SEARCH = (new GNVLdapMessage(DSML_OPTYPE_SEARCH)).getText();
	
	/**
	 * This has the same alphabetical order as DSML_OPTYPES. Reordering only one of them pairs
	 * operations with the wrong localized names.
	 */
	public static final String[] DSML_LOCAL_OPTYPES = new String[]
		   		{DSML_LOCAL_OPTYPE_ADD,
		   		 DSML_LOCAL_OPTYPE_COMPARE,
		   	     DSML_LOCAL_OPTYPE_DELETE,
		   		 DSML_LOCAL_OPTYPE_MODIFY,
		   		 DSML_LOCAL_OPTYPE_RENAME,
		   		 DSML_LOCAL_OPTYPE_SEARCH};
		   				     		
	
	/**
	 * Constants for the request classes
	 */
	public static final String SEARCH_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLSearchRequest";
	public static final String ADD_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLAddRequest";
	public static final String MODIFY_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLModifyRequest";
	public static final String DELETE_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLDeleteRequest";
	public static final String RENAME_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLRenameRequest";
	public static final String COMPARE_REQUEST = "com.syrorio.b2b.ee.ldap.rt.action.GNVDSMLCompareRequest";
	
	/**
	 * This runs after the static field initializers above it, so mRequestMap already exists.
	 * Moving the block above that declaration would fail with a null map.
	 */
	static
	{
		// initialize the request map
		mRequestMap.put(DSML_OPTYPE_SEARCH, SEARCH_REQUEST);
		mRequestMap.put(DSML_OPTYPE_ADD, ADD_REQUEST);
		mRequestMap.put(DSML_OPTYPE_MODIFY, MODIFY_REQUEST);
		mRequestMap.put(DSML_OPTYPE_DELETE, DELETE_REQUEST);
		mRequestMap.put(DSML_OPTYPE_RENAME, RENAME_REQUEST);
		mRequestMap.put(DSML_OPTYPE_COMPARE, COMPARE_REQUEST);
	}
	
	//========================================================================
	// Constructor(s)
	//========================================================================
	
	/**
	 * Default Private Constructor
	 */
	private GNVDSMLRequestFactory()
	{
	}

	//========================================================================
	// Public Methods
	//========================================================================	
	/**
	 * Public static method to get the one and only instance of 
	 * the GNVDSMLRequestFactory.
	 * @return GNVDSMLRequestFactory the singleton instance of the factory
	 */
	public static GNVDSMLRequestFactory getInstance()
	{          
        // The instance is created lazily, and the creation step runs under the class lock. The
        // inner check keeps a second thread that waited on the lock from creating another
        // instance.
        if (mDSMLRequestFactory == null) 
        {
            synchronized(GNVDSMLRequestFactory.class)
            {
                if (mDSMLRequestFactory == null) 
                {
                	mDSMLRequestFactory = new GNVDSMLRequestFactory();
                }
            }
        }
        return mDSMLRequestFactory;
	}
	
	/**
	 * Retrieve the specified class from cache.  If not found in cache, 
	 * then use Class.forName(..) to retrieve it.
	 * @param asClassName The name of the class to retrieve
	 * @return Class The Class object corresponding to the specified name
	 * @throws ClassNotFoundException  If the class cannot be located
     *         java.lang.ClassNotFoundException
	 */
	private Class getClassByName(String asClassName) throws ClassNotFoundException
	{
		// The Hashtable synchronizes each call. Two threads may both load a class, but each stores
		// the same Class object.
		Class lClass = (Class)mClassMapCache.get(asClassName);
		if (lClass == null)
		{
			lClass = Class.forName(asClassName);
			mClassMapCache.put(asClassName, lClass);
		}
		return lClass;
	}
	
	/**
	 * Creates an instance of the specified request class
	 * @param asRequestType The Request type to instantiate
	 * @return the new request, or null if it could not be created
	 */
	public IGNVDSMLRequest createRequest(String asRequestType)
	{
		// An unregistered type gives a null class name, which the Hashtable lookup rejects with
		// NullPointerException. Only the three checked exceptions below become a null result.
		IGNVDSMLRequest lRequest = null;
		Class lClass = null;
		try 
		{
			String lsClassName = (String)mRequestMap.get(asRequestType);
			lClass = getClassByName(lsClassName);
			// Each registered class needs an accessible no-argument constructor and must implement
			// IGNVDSMLRequest.
			lRequest = (IGNVDSMLRequest) lClass.newInstance();
		} 
		catch (ClassNotFoundException e) 
		{
		} 
		catch (IllegalAccessException e2) 
		{
		} 
		catch (InstantiationException e3) 
		{
		}
		return lRequest;
	}
	
	
	/**
	 * A utility method for retrieving an operation based
	 * on the instance of the class. 
	 * @param aRequest The request to check
	 * @return the corresponding Operation name. 
	 */
	public static String getOperationName(IGNVDSMLRequest aRequest)
	{
		// The result stays null when the class is not registered. The match uses the exact class
		// name, so a subclass of a registered request has no operation name.
		String lsOperation = null;
		String lsKey = null;
		String lsValue = null;
		
		String lsClassName = aRequest.getClass().getName();
		
		// enumerate the request map to find the request
		Enumeration lEnum = mRequestMap.keys();
		while (lEnum.hasMoreElements() && lsOperation == null){
			lsKey = (String) lEnum.nextElement();
			lsValue = (String)mRequestMap.get(lsKey);
			if (lsValue.equals(lsClassName))
			{
				lsOperation = lsKey;
			}
		} // end while
		return lsOperation;
	}
	
	
	/**
	 * Return the localized operation type for the operation.
	 * @param asOperation The operation type to get the localized value for
	 * @return String The localized string
	 */
	public static String getLocalOpTypeForOperation(String asOperation)
	{
		// Empty or unknown operations give an empty string instead of null.
		String lsLocalName = "";
		if (GNVStringUtil.isEmpty(asOperation))
			return lsLocalName;
		
		for (int i = 0; i < DSML_OPTYPES.length; i++)
		{
			if (asOperation.equals(DSML_OPTYPES[i]))
			{
				return DSML_LOCAL_OPTYPES[i];
			}
		}
		return lsLocalName;
	}
		


}
