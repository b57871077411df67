/*
 * Builds message service components through object store lookups. createMsgService picks the
 * EJB_DRIVER store driver when called from a message driven bean and fetches the object through
 * retrieveXObject. It wraps the result in a GXSMsgServiceComponent only for the type jmsservice.
 * retrieveXObject asks the framework factory for a type's service context and name, gets an object
 * factory from createXObjectFactory, and creates the object by name. The three lookup methods with
 * a catch turn any Throwable into a GXSException carrying the inputs and the cause.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.ee.jms.rt.GNVMsgServiceComponent;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.IGXSFrameworkFactory;

public class GXSMsgServiceFactory extends GXSBaseFactory {

	public static IGXSMsgServiceComponent createMsgService(String isName,
														   String isServiceType,
														   ClassLoader classLoader,
														   boolean ibMdb) throws GXSException {
		IGXSMsgServiceComponent objMsgServiceComponent = null;
		GNVXObject xObject	= null;

		try {			
			String driver = null;
			// When ibMdb is false the driver stays null, and createXObjectFactory's empty-driver
			// check decides which store driver is used.
			if (ibMdb == true) { 
				driver = "EJB_DRIVER";
			}
        	
			xObject = retrieveXObject(isServiceType, isName, classLoader, driver);
        	
			// Any other service type returns null instead of throwing, provided the lookup itself
			// succeeded.
			if (isServiceType.equals("jmsservice")) {
				objMsgServiceComponent = new GXSMsgServiceComponent((GNVMsgServiceComponent)xObject);
			} 
		} catch (Throwable exception) {
			// Throwable is caught here, so even a GXSException from the lookup is wrapped again
			// under xsJMS000704.
			throw new GXSMsgServiceException(		
					"xsJMS000704", 
					new Object[] {exception.getClass().getName(), exception.getMessage()}, 
					exception);
		}			
        return objMsgServiceComponent;
	}

	protected static GNVXObject retrieveXObject(String isName,
												String isServiceType,
												ClassLoader classLoader,
												String driver) throws GXSException {
		GNVXObject xobject = null;		

		try {
			IGNVFrameworkFactory frameworkFactory = getFrameworkFactory();
			String svcContext = frameworkFactory.getServiceContext(isServiceType);
			String svcName = frameworkFactory.getServiceName(isServiceType);
			GNVXObjectFactory factory = 
			createXObjectFactory(svcContext, classLoader, driver);
			xobject = factory.createXObjectByName(isName, svcName);
		} catch (Throwable throwable) {
			throw new GXSException("xs005902",
								   new Object[] {isServiceType,
												 isName,
												 throwable.getClass().getName(),
												 throwable.getMessage()},
								   throwable);
		}
		return xobject;
	}


	public static GNVXObject retrieveXObject(String isName, 
    										 String isServiceType,
    										 ClassLoader iClassLoader) throws GXSException {
    	return retrieveXObject(isName, isServiceType, iClassLoader, null);
    }
    
	
	public static GNVXObjectFactory createXObjectFactory(String isServiceContext, 
			 											 ClassLoader iClassLoader,
			 											 String isStoreDriver) throws GXSException {	
		GNVXObjectFactory xobjectFactory = null;
		
		try {
			GNVConfig config = getConfig();
			IGXSFrameworkFactory frameworkFactory = getFrameworkFactory();
			IGNVXObjectStoreDriver objectStoreDriver = null;

			// An empty driver name selects the context's default store driver; otherwise the named
			// driver is requested.
			if (GNVStringUtil.isEmpty(isStoreDriver)) {
				objectStoreDriver = frameworkFactory.createObjectStoreDriver(isServiceContext);
			} else {
				objectStoreDriver = frameworkFactory.createObjectStoreDriver(isServiceContext, isStoreDriver); 
			}

			// Only class-loader-aware drivers other than EJB_DRIVER receive the caller's class
			// loader.
			if ( (objectStoreDriver.getDriverName().equals("EJB_DRIVER") == false)
					&& (objectStoreDriver instanceof GNVXObjectStoreClassLoaderDriver) ) {
				GNVMsgDebug.printInfo("Calling XObjectStoreDriver.setClassLoader()");
				((GNVXObjectStoreClassLoaderDriver)objectStoreDriver).setClassLoader(iClassLoader);
			}

			xobjectFactory = new GNVXObjectFactory(objectStoreDriver, config, frameworkFactory, iClassLoader);
		} catch (Throwable throwable) {
			throw new GXSException("xs005903",
								   new Object[] {isServiceContext,
												 isStoreDriver,
												 throwable.getClass().getName(),
												 throwable.getMessage()},
								   throwable);
		}
		return xobjectFactory;
	}

}
