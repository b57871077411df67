/*
 * Factory registered under GL_BAAN_TYPE_NAME that reports one adapter class, exposes build and
 * version details from GNVBaanBuildNumber, and takes its messages from the RTMessages bundle.
 */
package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseXObjectFactory;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterXObjectFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Factory that builds the adapters of the Baan type.
 */
public class GNVBaanXObjectFactory extends GNVIWAFBaseXObjectFactory implements IGNVAdapterXObjectFactory	
{	
    public final static String GL_BAAN_TYPE_NAME = "baan";  
 
    public GNVBaanXObjectFactory() throws GNVException 
    {
        super(GL_BAAN_TYPE_NAME);

        // The object path is a one-element array holding the same type name that was passed to the
        // superclass.
        setXObjectPath(new String[]{GL_BAAN_TYPE_NAME});
    }

    public void init(GNVXObjectFactory controller)	throws GNVException 
    {		
        super.init(controller);		
    }

    protected Enumeration getAdapters(String type) throws GNVException 
    {
        // The type argument is not used; every call returns an enumeration holding the single
        // fully qualified adapter class name.
        Vector   objList = new Vector();
        objList.add("com.syrorio.b2b.ee.baan.rt.GNVBaanAdapter");
        return objList.elements();
    }

    protected GNVResourceBundle getBundle ( ) 
    { 
        return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.baan.rt.RTMessages" );
    }

    public static Integer getBuildNumber()
    {
        return new Integer(GNVBaanBuildNumber.getBuildNumber());
    }

    protected int getProductType() 
    {
        return 18;
    }

    protected void initConfigValues()
    {
	  // No factory-specific configuration values are set up.
	  return ;  
    }
  
   public String getVersion()
   {
      return GNVBaanBuildNumber.getVersionNumber();
   }

}
