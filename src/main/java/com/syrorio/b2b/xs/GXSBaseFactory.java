package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;

abstract public class GXSBaseFactory {

    /**
     * Retrieves the JSPC configuration file.
     * This method returns a clone of the JSPC configuration object, if it exists.
     * @return the stored JSPC configuration file object. If not found, an empty
     * GNVConfig object will be returned.
     */
    public static GNVConfig getConfig() {
        // A clone is returned, so the end user cannot overwrite any previously
        // loaded config entries.
        // Clones are also made when the original values are used internally.
        return new GNVConfig(getMasterConfig());
    }
    
    /**
     * Retrieves the actual JSPC configuration file.
     * This method returns the JSPC configuration object, if it exists.
     * Note that the contents of sConfig should not be modified externally.
     * @return the stored JSPC configuration file object. If not found,
     * an empty GNVConfig object will be returned.
     */
    public static GNVConfig getMasterConfig() {   
        // Returns the shared instance itself; any change made through it is seen by every later
        // getConfig clone. It is read on first use, so a refused licence is thrown to each caller.
        if (sConfig == null)
            sConfig = new GNVConfig();
        return sConfig;
    }

    /**
     * Get a new framework factory using the current configuration.
     * @return a new IGXSFrameworkFactory instance of the configured class.
     * @see GXSFrameworkFactory
     */
    public static IGXSFrameworkFactory getFrameworkFactory() throws GXSException {
        IGXSFrameworkFactory returnVal = null;
        try {
            // The class is resolved once and cached, so a config change to the framework factory
            // after the first call has no effect.
            if (sFrameworkFactoryClass==null)
                sFrameworkFactoryClass = Class.forName(getConfig().getFrameworkFactory());
            // A new factory instance is made on every call; only the class is cached.
            returnVal = (IGXSFrameworkFactory)sFrameworkFactoryClass.newInstance();
        } catch (Throwable t) {
            // Any failure, including a missing or wrong class, surfaces as xs005901 with the
            // cause's class name and message.
            throw new GXSException("xs005901", new Object[] {t.getClass().getName(), t.getMessage()});
        }
        return returnVal;        
    }

    /**
     * A null or empty driver name selects the framework factory's default object store driver.
     */
    static protected GNVXObject retrieveXObject(String xobjName, String fullServiceName,
        ClassLoader cl, String xobjDriverName) throws GXSException {
        GNVXObject returnVal = null;
        try {
            IGXSFrameworkFactory fac = GXSBaseFactory.getFrameworkFactory();
            // The full name is split into context and base name, e.g. "a.b.Svc" gives context
            // "a/b" and name "Svc".
            returnVal = GXSBaseFactory.createXObjectFactory(fac.getServiceContext(fullServiceName),
                cl, xobjDriverName).createXObjectByName(xobjName, fac.getServiceName(fullServiceName));
        } catch (Throwable t) {
            throw new GXSException("xs005902",
                new Object[] {fullServiceName, xobjName, t.getClass().getName(),
                    t.getMessage()}, t);
        }
        return returnVal;
    }

    /**
     * Retrieve an XObject instance.
     * @param xobjName name of XObject
     * @param fullServiceName fully-qualified name of service containing the object
     * @param cl Class loader to load the object
     * @return the GNVXObject object, or null if the specified object was not found
     * @see GNVXObjectFactory
     */
     public static GNVXObject retrieveXObject(String xobjName,
        String fullServiceName, ClassLoader cl) throws GXSException {
        return retrieveXObject(xobjName, fullServiceName, cl, null);
    }
    
    /**
     * Get a new XObject factory.
     * @param serviceContext the context this service is running in.
     * @param classLoader the class loader to be used.
     * @param objectStoreDriver the object store driver to be used.
     * @return GNVXObjectFactory object.
     * @see GNVXObjectFactory
     */
    public static GNVXObjectFactory createXObjectFactory(String serviceContext,
         ClassLoader classLoader, String objectStoreDriver) throws GXSException {
        GNVXObjectFactory returnVal = null;
        try {
            // Works on a copy of the config, so the XObject factory cannot alter the master
            // config.
            GNVConfig config = GXSBaseFactory.getConfig();
            IGXSFrameworkFactory fac = GXSBaseFactory.getFrameworkFactory();
            IGNVXObjectStoreDriver driver = null;
            // An empty or null driver name falls back to the factory's default driver.
            if (GNVStringUtil.isEmpty(objectStoreDriver))
                driver = fac.createObjectStoreDriver(serviceContext);
            else
                driver = fac.createObjectStoreDriver(serviceContext, objectStoreDriver);
            returnVal = new GNVXObjectFactory(driver, config, fac, classLoader);
        } catch (Throwable t) {
            // Every failure is wrapped as xs005903, keeping the original throwable as cause.
            throw new GXSException("xs005903",
                new Object[] {serviceContext, objectStoreDriver, t.getClass().getName(),
                    t.getMessage()}, t);
        }
        return returnVal;
    }

    // Static variables
    // The config object used in getConfig
    static private GNVConfig sConfig = null;
    // The frameworkfactory class used
    static private Class sFrameworkFactoryClass = null;
     
         
}
