package com.syrorio.b2b.ee.edi.rt;

import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;

/**
 * ResourceXObject factory base class. Currently, the only common
 * functionality inherited is the bundle in this product.
 *
 */

public abstract class GNVEDIResourceXObjectFactory extends GNVBaseXObjectFactory
{

    public GNVEDIResourceXObjectFactory(String theResourceType)
    {
        super(theResourceType);
    }

    ////////////////
    // Bundle

    /**
     *This method returns the bundle in this product.
     *
     */
    protected GNVResourceBundle getBundle()
    {
        // Messages for this package resolve from the RTMessages bundle here.
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.edi.rt.RTMessages");
    }

    ///////////
    /**
     * Returns the build number of this XObject factory.
     *
     * @return	this factory's build number
    */
    public static Integer getBuildNumber()
    {	return new Integer(GNVEDIBuildNumber.getBuildNumber());
    }

}
