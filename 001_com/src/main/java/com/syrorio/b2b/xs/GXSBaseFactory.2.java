package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;

/**
 * A set of common utility methods used by service factories.  This class is NOT
 * part of the public Service API, and end users should not use it directly.
 * 
 * @see GXSServiceFactory
 */
public abstract class GXSBaseFactory {
    /**
     * Shared master configuration for every factory; callers get copies unless they ask for the
     * master.
     */
    private static GNVConfig sConfig = new GNVConfig();
    /**
     * Framework factory class, loaded once from the configured name and reused afterwards.
     */
    private static Class sFrameworkFactoryClass = null;
    
    /**
     * Returns a fresh copy, so callers can change it without touching the shared configuration.
     */
    public static GNVConfig getConfig() {
        return new GNVConfig (sConfig);
    }
    
    /**
     * Returns the shared instance itself; changes made to it are seen by every later getConfig
     * call.
     */
    public static GNVConfig getMasterConfig() {
        return sConfig;
    }

    /**
     * Creates a new framework factory instance on every call; only the Class lookup is cached.
     */
    public static IGXSFrameworkFactory getFrameworkFactory() throws GXSException {
        IGXSFrameworkFactory frameworkFactory = null;

        try {
            // The unsynchronized check lets two threads both load the class, which is harmless
            // because they load the same name.
            if (sFrameworkFactoryClass == null) {
                sFrameworkFactoryClass = Class.forName (getConfig().getFrameworkFactory());
            }

            frameworkFactory = (IGXSFrameworkFactory) sFrameworkFactoryClass.newInstance();
        }
        catch (Throwable e) {
            throw new GXSException("xs005901", new Object[] {
                                   e.getClass().getName(), e.getMessage()
                                   });
        }

        return frameworkFactory;
    }

    protected static GNVXObject retrieveXObject (String objectName, String serviceContext, ClassLoader classLoader, 
                                                 String xobjectStoreImpl) throws GXSException {
        GNVXObject xobj = null;

        try {
            IGNVFrameworkFactory frameworkFactory = getFrameworkFactory();

            // The service context string is turned into the framework's service context and
            // service name before the object is looked up by name.
            xobj = createXObjectFactory (frameworkFactory.getServiceContext (serviceContext), classLoader, xobjectStoreImpl)
                    .createXObjectByName (objectName, frameworkFactory.getServiceName (serviceContext));
        }
        catch (Throwable e) {
            throw new GXSException ("xs005902", new Object[] {
                                    serviceContext, objectName, e.getClass().getName(), e.getMessage()
                                    }, e);
        }

        return xobj;
    }

    public static GNVXObject retrieveXObject (String objectName, String serviceContext, ClassLoader classLoader) throws GXSException {
        return retrieveXObject (objectName, serviceContext, classLoader, null);
    }

    public static GNVXObjectFactory createXObjectFactory (String serviceContext, ClassLoader classLoader, String xobjectStoreImpl) 
    		throws GXSException {
        GNVXObjectFactory xobjFactory = null;

        try {
            GNVConfig config = getConfig();
            IGXSFrameworkFactory frameworkFactory = getFrameworkFactory();
            IGNVXObjectStoreDriver store = null;
    
            // An empty or null store implementation name selects the framework's default store
            // driver for the context.
            if (GNVStringUtil.isEmpty (xobjectStoreImpl)) {
                store = frameworkFactory.createObjectStoreDriver (serviceContext);
            }
            else {
    			store = frameworkFactory.createObjectStoreDriver (serviceContext, xobjectStoreImpl);
            }
    
            xobjFactory = new GNVXObjectFactory (store, config, frameworkFactory, classLoader);
        }
        catch (Throwable e) {
            throw new GXSException ("xs005903", new Object[] {
                                    serviceContext, xobjectStoreImpl, e.getClass().getName(), e.getMessage()
                                    }, e);
        }

        return xobjFactory;
    }
}
