package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;

/**
 * Builds the service of an adapter service controller from the deployed project's object.
 */
public class GXSAdapterServiceFactory extends GXSBaseFactory
{
   /**
    * The adapter service component named serviceName (context.name) of type objectType.
    */
   public static IGXSAdapterServiceComponent createAdapterService(String serviceName, String objectType, ClassLoader loader)
      throws GXSException
   {
      GNVXObject service = retrieveXObject(objectType, serviceName, loader);
      // instanceof is false for null, so a null result and an object of another kind both give
      // 000510, naming the service and the type.
      if (!(service instanceof GNVAdapterServiceComponent))
         throw new GXSAdapterServiceException("xsJCASERVICE000510", new Object[] {serviceName, objectType}, null);
      return new GXSAdapterServiceComponent((GNVAdapterServiceComponent) service);
   }
}
