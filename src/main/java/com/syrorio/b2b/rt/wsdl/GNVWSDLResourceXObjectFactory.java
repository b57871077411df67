package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.factory.GNVCoreXObjectFactory;

/**
 * Abstract base class for the object factory that supports the WSDL
 *   resource XObject.
 */

public abstract class GNVWSDLResourceXObjectFactory extends GNVCoreXObjectFactory 
{
  	/**
     * Constructor -- creates a new GNVWSDLResourceXObjectFactory object.
     */
    public GNVWSDLResourceXObjectFactory(String uniqueFactoryName) 
   	{
        super(uniqueFactoryName);
    }

	/**
	 * getBundle -- returns a reference to the resource bundle from which to 
	 * get the internationalization info for toolbar menu text, etc.
	 *
	 * @return the GNVResourceBundle object for this class
	 */
	protected GNVResourceBundle getBundle() 
	{
		// Messages come from this fixed bundle name for every subclass.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.wsdl.rt.RTMessages");
	}
	
}
