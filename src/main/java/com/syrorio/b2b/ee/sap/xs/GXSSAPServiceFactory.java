/*
 * Builds SAP service components and the object factories behind them. createSAPService looks up a
 * named object through retrieveXObject. retrieveXObject asks the framework factory for a step's
 * service context and service name, builds a GNVXObjectFactory through createXObjectFactory, and
 * creates the object by name. createXObjectFactory picks an object store driver by context, and by
 * service name when one is given. It gives that driver the application class loader unless the
 * driver is the EJB driver, then wraps driver, config, framework factory and loader in the new
 * factory. Each of these three methods turns any Throwable into a GXS exception that carries its
 * inputs and the cause's class name and message.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceComponent;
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

/**
 * GXSSAPServiceFactory
 * This class provides static utility methods for:
 * <p> * Constructing a SAP service component
 * <p> * Retrieving GNVX objects from a GNVX object factory.
 */
public class GXSSAPServiceFactory extends GXSBaseFactory {

   /**
    * objectType is passed as the object name and serviceName as the step name. Only the type
    * "sapservice" yields a component; any other type still does the lookup but returns null. A
    * retrieved object that is not a GNVSAPServiceComponent fails the cast, and that, like any
    * lookup failure, is rethrown as GXSSAPServiceException with the cause's class name and
    * message.
    */
   public static IGXSSAPServiceComponent createSAPService (String serviceName, String objectType, 
                                                              ClassLoader appClassLoader) throws GXSException {
      class LC {
         static final String ID_RETRIEVEOBJECTFAILED  = "xsSAP001101";
      }

      GNVXObject obj = null;
      GXSSAPServiceComponent comp = null;
      try {
         GNVXObject service = GXSSAPServiceFactory.retrieveXObject(objectType, serviceName, appClassLoader);
         if (objectType.equals("sapservice"))
            comp = new GXSSAPServiceComponent((GNVSAPServiceComponent)service);
      } catch (Throwable t) {
         throw new GXSSAPServiceException (LC.ID_RETRIEVEOBJECTFAILED,
                                           new Object[]{ t.getClass().getName(),t.getMessage() }, t);
      }

      return comp;
   }

   /**
    * contextName is forwarded to createXObjectFactory as its service name, while the context given
    * there is the framework factory's service context for stepName. The object is then created
    * under the step's service name. Any failure is rewrapped with the step and object names,
    * including a GXSException already thrown by createXObjectFactory.
    */
   protected static GNVXObject retrieveXObject(String objectName,
                                               String stepName, 
                                               ClassLoader appClassLoader,
                                               String contextName) throws GXSException  {
      class LC {
         static final String ID_RETRIEVEOBJECTFAILED      = "xs005902";
      }

      GNVXObject obj = null;
      try {                                           
         // Get the framework factory.
         IGNVFrameworkFactory frameworkFactory = getFrameworkFactory();
         
         // Retrieve the X object factory.
         GNVXObjectFactory xofactory = createXObjectFactory(frameworkFactory.getServiceContext(stepName),
                                                            appClassLoader, contextName);
         // Retrieve the X object.
         obj = xofactory.createXObjectByName(objectName, frameworkFactory.getServiceName(stepName));
         
      } catch (Throwable t) {
         throw new GXSException (LC.ID_RETRIEVEOBJECTFAILED,
                                 new Object[]{ stepName,objectName,t.getClass().getName(),t.getMessage() }, t);
      }
      return obj;
   }

   /**
    * Passes a null context name, which createXObjectFactory receives as its service name.
    */
   public static GNVXObject retrieveXObject(String objectName,
                                            String stepName, 
                                            ClassLoader serviceClassLoader) throws GXSException {
      return retrieveXObject (objectName, stepName, serviceClassLoader, (String)null);
   }

   /**
    * contextName selects the object store driver, and a non-empty serviceName switches to the
    * two-argument driver lookup.
    */
   public static GNVXObjectFactory createXObjectFactory(String contextName, 
                                                        ClassLoader appClassLoader,
                                                        String serviceName) throws GXSException {
      class LC {
         static final String ID_CANNOTCREATEFACTORY      = "xs005903";
      }

      GNVXObjectFactory xof = null;
      try {
         GNVConfig config = getConfig();                     

         // Get the framework factory.
         IGXSFrameworkFactory frameworkFactory = getFrameworkFactory();

         IGNVXObjectStoreDriver xodrv = null;
         if (GNVStringUtil.isEmpty(serviceName)) {
            xodrv = (IGNVXObjectStoreDriver)frameworkFactory.createObjectStoreDriver(contextName);
         } else {
            xodrv = (IGNVXObjectStoreDriver)frameworkFactory.createObjectStoreDriver(contextName, serviceName);
         }
         
         // Make sure we cast the X object factory driver in order to set the
         // java object loader for the current application's class loader to
         // the class loader.
         if (!xodrv.getDriverName().equals("EJB_DRIVER")) {
            // Only class-loader-aware drivers take the loader here; every driver type still
            // reaches the GNVXObjectFactory constructor together with the loader.
            if (xodrv instanceof GNVXObjectStoreClassLoaderDriver) {
               GNVMsgDebug.printInfo("Calling XObjectStoreDriver.setClassLoader()");
               ((GNVXObjectStoreClassLoaderDriver)xodrv).setClassLoader(appClassLoader);
            }
         }
         xof = new GNVXObjectFactory(xodrv, config, frameworkFactory, appClassLoader);
      } catch (Throwable t) {
         // Driver lookup and factory construction errors end here, including a null driver or
         // driver name, with the context and service names in the message.
         throw new GXSException (LC.ID_CANNOTCREATEFACTORY,
                                 new Object[]{ contextName,serviceName,t.getClass().getName(),t.getMessage() }, t);
      }         

      return xof;
   }

}
