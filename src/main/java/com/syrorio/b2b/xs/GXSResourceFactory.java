package com.syrorio.b2b.xs;

import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Document;

/**
 * This class is util or factory class provided to retrieve GNV XML resources.
 *
 */
public class GXSResourceFactory extends GXSBaseFactory {
    /**
     * This function retrieves a GNV Resource given a service runner object.
     *
     * @return a GNV Resource
     * @exception GXSException general exception message
     * @param service service runner object
     * @param the resource type
     * @param the resource name
     */
    public static String getXMLResource(IGXSServiceRunner service, String aResourceType, String aResourceName) throws GXSException {
	  // The runner's class loader is used so resources visible to that service are found.
	  ClassLoader loader = service.getClassLoader();
	  String resourceXML = getXMLResource(loader,aResourceType,aResourceName);
	  return resourceXML;
   }

    /**
     * This function retrieves a service resource given a class loader object.
     *
     * @return a GNV resource
     * @exception GXSException general exception message
     * @param ClassLoader the class loader to use to retrieve the resource object
     * @param the resource type
     * @param the resource name
     */
    public static String getXMLResource(ClassLoader aLoader,String aResoureType,String aResourceName) throws GXSException
    {
	String result = null;
	  try {
	    // Null is returned when no object is found, when it is not XML-only, or when it has no
	    // document.
	    GNVXObject xobject = retrieveXObject(aResoureType,aResourceName,aLoader);
	    if (xobject != null) {
		Document doc = null;
		if (xobject.isXMLOnly()) {
		   GNVXMLResource resource = (GNVXMLResource)xobject;
		   doc = resource.getXMLDocument().getDocument();
		}
		if (doc != null) {
		   result = GXSServiceFactory.convertDOMToString(doc);
		}
	    }
	    return result;
	 } catch (GXSException se) {
	     throw se;
	 } catch (Throwable t) {
	     Object[] args = {aResourceName,aResoureType,t.getClass().getName(),t.getMessage()};
	     throw new GXSException("xs006001",args,t);
         }
    }
}
