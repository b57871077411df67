package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class returns ObjectStore Driver objects
 *
 */

public class GNVXObjectStoreFactory
{

public static final String CLASS_LOADER_1_2PLUS_NAME = "CLASS_LOADER_1_2PLUS";
private static final String CLASS_LOADER_1_2PLUS_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreCLDriver12Plus";
public static final String CLASS_LOADER_1_2_NAME = "CLASS_LOADER_1_2";
private static final String CLASS_LOADER_1_2_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver12";
public static final String CLASS_LOADER_VULTURING_NAME = "CLASS_LOADER_VULTURING";
private static final String CLASS_LOADER_VULTURING_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreDriverVulturing";
public static final String CLASS_LOADER_1_1_NAME = "CLASS_LOADER_1_1";
private static final String CLASS_LOADER_1_1_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver11";
public static final String FILE_SYSTEM_NAME = "FILE_SYSTEM";
private static final String FILE_SYSTEM_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreFileSystemDriver";
public static final String LDAP_SYSTEM_NAME = "LDAP_SYSTEM";
private static final String LDAP_SYSTEM_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreLDAPDriver";
public static final String CHAINED_DRIVER_NAME = "CHAINED_DRIVER";
private static final String CHAINED_DRIVER_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreChainedDriver";
public static final String EJB_DRIVER_NAME = "EJB_DRIVER";
private static final String EJB_DRIVER_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreEJBDriver";
public static final String SERVLET_DRIVER_NAME = "SERVLET_DRIVER";
private static final String SERVLET_DRIVER_CLASS = "com.syrorio.b2b.rt.GNVXObjectStoreServletDriver";

private static GNVXObjectStoreFactory mGNVXObjectStoreFactory = null;

private static Hashtable mDriverList = null;

private static int COMMONDRIVERCOUNT = 5;

/**
 * Creates the single factory instance and loads the drivers.
 *
 */
static
{
	// The following instantiates the class. Since we only require one instance of this
	// class, we can use this static block
	mGNVXObjectStoreFactory = new GNVXObjectStoreFactory();
	loadCommonDrivers();
	// Now try loading any extra drivers. This will only work when XConfig available
	try {
		// Extra drivers are optional here; any failure creating the config, including an Error, is
		// reported on stderr and only the common drivers stay registered.
		GNVConfig  xconfig = new GNVConfig(false);    // XConfig instance w/out registry (since this will be cached)
		loadExtraDrivers(xconfig);
	}
	catch (Throwable th)
	{
		System.err.println("Extra XObject Store driver load failure. XConfig not available.");
	}
}

/**
 * Constructor. The constructor is set to private so no-one can create a new instance of the factory.
 */
private GNVXObjectStoreFactory()
{
  // The table is sized to the common driver count plus room for five extras, with load factor 1.0
  // so it does not rehash until it is full.
  int defaultNumDrivers = COMMONDRIVERCOUNT + 5;
  mDriverList = new Hashtable(defaultNumDrivers, 1.0F);   // set loadingFactor to 1.0
}
/**
 * Reinit the xconfig driver list
 */
public static void reinit(GNVConfig  xconfig)
   throws GNVException
{
   // The lock is the factory's Class object, created lazily; two threads that both find
   // factoryClass null may lock on different references, each still the same Class.
   synchronized(factoryClass == null ? factoryClass = classForName("com.syrorio.b2b.rt.GNVXObjectStoreFactory") : factoryClass) {
      if (mGNVXObjectStoreFactory == null )
         mGNVXObjectStoreFactory = new GNVXObjectStoreFactory();
      // Clearing first is required because loadDriver skips names that are already registered.
      mDriverList.clear();
      // Common drivers are loaded before extra ones, so an extra driver reusing a built-in name is
      // rejected and reported as a duplicate.
      loadCommonDrivers();             // reload all drivers from scratch
      loadExtraDrivers(xconfig);       // pick up new ones
   }
}
private static void loadCommonDrivers()
{
   loadDriver(CLASS_LOADER_1_2PLUS_NAME, CLASS_LOADER_1_2PLUS_CLASS);
   loadDriver(CLASS_LOADER_1_2_NAME, CLASS_LOADER_1_2_CLASS);
   loadDriver(CLASS_LOADER_1_1_NAME, CLASS_LOADER_1_1_CLASS);
   loadDriver(FILE_SYSTEM_NAME, FILE_SYSTEM_CLASS);
   loadDriver(LDAP_SYSTEM_NAME, LDAP_SYSTEM_CLASS);
   loadDriver(CHAINED_DRIVER_NAME, CHAINED_DRIVER_CLASS);
   loadDriver(EJB_DRIVER_NAME, EJB_DRIVER_CLASS);
   loadDriver(CLASS_LOADER_VULTURING_NAME, CLASS_LOADER_VULTURING_CLASS);
   loadDriver(SERVLET_DRIVER_NAME, SERVLET_DRIVER_CLASS);
}


private static void loadExtraDrivers(GNVConfig xconfig)
{
	if ((xconfig != null) && (xconfig.getDriverCount() > 0))
	{
		try
		{
		   Enumeration e = xconfig.getDrivers();
		   if (e != null)
		   {
		   	while (e.hasMoreElements())
		   	{
		   		GNVKeyValuePair kv = null;
		   		kv = (GNVKeyValuePair)e.nextElement();
				loadDriver(kv.getKey(), (String)kv.getValue());
		   	}
		   }
		}
		catch (GNVException x)
		{
			// A failure partway through keeps the drivers already loaded from the config.
			System.err.println("Error loading drivers from XConfig");
		}
	}
}
/**
 * Add an Object Store driver
 *
 * @param driverName name of the driver to be accepted by this factory to create objects
 * @param className driver class name
 */
private static void loadDriver(String driverName, String className)
{
	// The first class registered under a name wins; later ones are only reported on stderr.
	if (mDriverList.get(driverName) == null)
	{
		// Try to load the class and put it in the list
		try
		{
			// A class that cannot be found is skipped silently, so the name is not listed and
			// createDriver reports it as unknown.
			Class newObj = Class.forName(className);
			mDriverList.put(driverName, newObj);
		}
		catch (ClassNotFoundException cnf)
		{
			// driver class not available; driver not added
		}
	}
	else
	{
		System.err.println("Duplicate driver name: " + driverName);
	}
}

/**
 * Lists the Object Store objects that can be created by this factory
 *
 * @return Enumeration of driver names that can be instantiated
 */
public static Enumeration getDriverNameList()
{
	return mDriverList.keys();
}
/**
 * getDriverClass()
 * Look up the Object Store class registered under a driver name
 *
 * @return driver class, or null if no such driver is registered
 */
private static Class getDriverClass(String driverName)
{
  return (Class)mDriverList.get(driverName);
}
/**
 * Class ClassLoader driver creator
 *
 * @param initialContext initial context to the object store
 * @return IGNVXObjectStoreDriver  CLASS_LOADER_1_2 driver
 *@exception GNVException  Thrown if an error occurs
 */
public static IGNVXObjectStoreDriver createDriver(String initialContext) throws GNVException
{
	return (createDriver(CLASS_LOADER_1_2_NAME, initialContext));
}
/**
 * Object Store factory creator.
 *
 * @param pDriverName Object Store driver name.
 * @param 	pInitialContext	location of resources
 * @return IGNVXObjectStoreDriver  - this object can be typecasted into appropriate driver
 * @exception GNVException thrown if err
 */
public static IGNVXObjectStoreDriver createDriver(String pDriverName,
																						      String pInitialContext)
	throws GNVException
{
	IGNVXObjectStoreDriver newObj = null;
	try
	{
		// Find the class refence and create a new instance
		Class objStoreClass = (Class)getDriverClass(pDriverName);
		if (objStoreClass == null)
		{
			throw new GNVException("rt001401", new Object[] {pDriverName});
		}

		// The driver class needs a public no-argument constructor; failures, including an unknown
		// name, come back wrapped as rt001402.
		newObj = (IGNVXObjectStoreDriver)objStoreClass.newInstance();
		// we get the object, assign the INITIAL_CONTEXT value
		newObj.setInitialContext(pInitialContext);
	}
	catch (Exception ix)
	{
		GNVMsgDebug.printError(ix);
		throw
			new GNVException("rt001402",
				new Object[] { pDriverName, ix.getClass().getName(), ix.getMessage()});
	}

	return newObj;
}
/**
 * Object Store factory creator.
 *
 * @param pDriverName Object Store driver name.
 * @param 	pInitialContext	location of resources
 * @param   pProjectName project name
 * @return IGNVXObjectStoreDriver  - this object can be typecasted into appropriate driver
 * @exception GNVException thrown if err
 */
public static IGNVXObjectStoreDriver createDriver(String pDriverName,
																						      String pInitialContext,
																									String pProjectName)
	throws GNVException
{
	IGNVXObjectStoreDriver newObj = createDriver(pDriverName, pInitialContext);
	newObj.setProjectName(pProjectName);
	return newObj;
}

/**
 * Method createDriver()
 * Object Store driver creator.
 *
 * @param paramsList parameters of hashtable with key/value pairs.  'Driver Name' is one of the keys and is required.
 * @return IGNVXObjectStoreDriver  - this object can be typecasted into appropriate driver
 * @exception GNVException thrown if error occurs
 */
public static IGNVXObjectStoreDriver createDriver(Hashtable paramsList)
	throws GNVException
{
	Object[]params;
  IGNVXObjectStoreDriver newObj = null;
  String driverName = "";
  
	// Initialize parameter values
	if (paramsList.size() < 2)
	{
			throw new GNVException("rt001403");
	}
   
	try 
	{
			// The driver name identifies the driver class.
		  driverName = (String)paramsList.get("Driver Name");
			if (driverName == null)
			{
					throw new GNVException("rt001404");
			}
			// Initialize parameters objects used in Reflection API
			params = new Object[]{ paramsList };
			// The constructor is matched on the table's runtime class, so a Hashtable subclass
			// passed in will not find a constructor declared with a Hashtable parameter.
			Class[] paramTypes = new Class[]{ paramsList.getClass() };
			Class objStoreClass = (Class)getDriverClass(driverName);
	    if (objStoreClass == null)
	    {
				throw new GNVException("rt001401", new Object[] {driverName});
	    }
			Constructor constr = objStoreClass.getConstructor(paramTypes);

	    // create the driver, passing it the parameter list
	    newObj = (IGNVXObjectStoreDriver)constr.newInstance(params);
	}
 	catch (InvocationTargetException ex)
	{
		 ex.printStackTrace();
	    throw
	      new GNVException("rt001405",
				  new Object[] { driverName, ex.getTargetException().getMessage() });
	}
 	catch (Exception exc)
	{
		 exc.printStackTrace();
	    throw
	      new GNVException("rt001406",
				  new Object[] { driverName });
	}

	return newObj;
}


/**
 * Factory method used to create a single chained object store driver object.
 * Just pass in the IGNVXObjectStoreDriver drivers to be used in processing
 * this driver.  They will be processed/chained together in the order found
 * on the list.
 * @param drivers List of IGNVXObjectStoreDriver driver objects
 *
 * @return IGNVXObjectStoreDriver chained object store driver
 * @exception GNVException thrown if error occurs
 */
public static IGNVXObjectStoreDriver createChainedDriver(Vector drivers)
	throws GNVException
{
	IGNVXObjectStoreDriver newObj = null;

 	// Ensure there is at least one driver
 	if (drivers.size() < 1)
 	{
		throw new GNVException("rt001403");
 	}

  // Now create chained driver and return it!
  newObj = new GNVXObjectStoreChainedDriver(drivers);

	return newObj;
}
/**
 * Method getDriverParamNameList()
 * @param  pDriverName name of driver
 * @return Enumeration of driver param names or null
 */
public static Enumeration getDriverParamNameList(String pDriverName)
{
	Enumeration enumParamNames = null;
	Class objStoreClass = (Class)getDriverClass(pDriverName);
	if(objStoreClass != null){
		try
		{
			// Put together a set of default library classes:
			Vector defaultLibraryClasses = new Vector();
			// Every driver reports these two parameters first, followed by whatever its own static
			// getParamNameList returns.
			defaultLibraryClasses.addElement("Driver Name");
			defaultLibraryClasses.addElement("Initial Context");
			// Try to get the names of the parameters associated w/ the specified
			// driver class so that the driver is configured with all necessary
			// info to operate properly (eg Object Store System database name, user
			// name, and user password values for LDAP_SYSTEM_NAME driver).
			String methName = "getParamNameList";
			String methRetType = "java.util.Enumeration";
			Method[] methods = objStoreClass.getMethods();
			Method meth = null;
			for (int iCnt = 0; iCnt < methods.length; iCnt++)
			{
				String methNamex = methods[iCnt].getName(); // actual method name
				String methRetTypex = methods[iCnt].getReturnType().getName();
				int methMod = methods[iCnt].getModifiers();
				// Only a public static method with that name returning Enumeration counts; if none
				// exists, just the two default names are returned.
				if (methNamex.equals(methName)
					&& methRetTypex.equals(methRetType)
					&& Modifier.isStatic(methMod))
				{
					meth = methods[iCnt];
					// Invoke static method
					enumParamNames = (Enumeration)meth.invoke(objStoreClass, null);
          // Now add to default library classes Vector:
          if (enumParamNames != null)
          {
            while (enumParamNames.hasMoreElements())
            {
              String paramName = (String)enumParamNames.nextElement();
              defaultLibraryClasses.addElement(paramName);
            }
          }
					break; // break out of loop
				}
			}
			return defaultLibraryClasses.elements();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
      return enumParamNames;
		}
	}
  // An unregistered driver name gives null rather than an empty enumeration.
  return enumParamNames;
}
  /**
   * Call Class.forName(paramString) sans throwing ClassNotFoundException
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

// class object used as the lock in reinit()
static Class factoryClass = null;

}
