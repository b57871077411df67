/*
 * Supplies configuration metadata for one adapter type: the connection configuration it accepts,
 * that configuration's parameter names, its target option and config type, and a localized action
 * description. Each lookup keyed by a configuration name recognizes only GNV_BAAN_CONN and returns
 * null for any other name. Message text comes from the RTMessages bundle named in getBundle.
 */
package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Adapter for Baan connections.
 */
public class GNVBaanAdapter extends GNVIWAFBaseAdapterInterface  implements IGNVAdapterInterface
{
  
   final static public String GNV_ADAPTER_TYPE_BAAN = "baan"; 
   public static String GNV_IWAF_BAAN_ADAPTER_NAME = "Baan";
   final static public String GNV_BAAN_DATABASE_DRIVER_TYPE = "DataBaseDriver";
   final static public String GNV_BAAN_DATABASE_URL_TYPE = "DataBaseURL";

   final static public String GNV_BAAN_CONN = "Baan Connection";

    public GNVBaanAdapter() throws GNVException 
    {
       // Registers this adapter with the base class under GNV_ADAPTER_TYPE_BAAN.
       super(GNV_ADAPTER_TYPE_BAAN);
    }

	protected GNVResourceBundle getBundle ( )
	{
	   return GNVResourceBundle.getBundle( "com.syrorio.b2b.ee.baan.rt.RTMessages" );
	}

    public String getIWAFAdapterName() 
    {
       return GNV_IWAF_BAAN_ADAPTER_NAME;
    }

    public String getTargetOption( String sConfigName )	 
    {	  	
      String locTargetOption = null;
      // sConfigName must be non-null, since equals is called on it.
      if ( sConfigName.equals(GNV_BAAN_CONN) ) {				 	       
        locTargetOption = "Basic";	
      }	
      return locTargetOption;
    }   	
   
    public String getConfigType( String sConfigName)
    {
     String configType = null;
     if ( sConfigName.equals(GNV_BAAN_CONN) ) {
      	 configType = "service_";
      }
     return configType;
    }

   public Enumeration getConnectionTypes() 
   {      
	  // The list starts with the base class's common connection parameters, then appends the
	  // driver, URL, credential and pool-size names in this order.
	  Vector vct = new Vector();	 
	  super.addIWAFConnParamTypes(vct);
	  
	  vct.addElement(GNV_BAAN_DATABASE_DRIVER_TYPE);
	  vct.addElement(GNV_BAAN_DATABASE_URL_TYPE);

      vct.addElement( "user" );
      vct.addElement( "password" );

      vct.addElement( "jca_initialPoolSize" );
      vct.addElement( "jca_maxPoolSize" );
 
    	// Returns a one-element enumeration: a single pair that maps the connection configuration
    	// name to its parameter list.
    	GNVKeyValuePair kvp1 = 
        new GNVKeyValuePair( GNV_BAAN_CONN, vct);
    	
    	Vector vector = new Vector();
    	vector.addElement(kvp1);

      return vector.elements();
   }

    /**
     * Overrides IGNVAdapterInterface method
     */
    public String getActionDescription(IGNVAdapterActionObject  action) 
    {
	   GNVBaseMessage msg = null;
	   String reason = "";
	   StringBuffer buffer = new StringBuffer(reason);

      String cname = getComponentName(action);

		// The component name is wrapped in bold markup and passed as the only argument of message
		// rtBAAN0000100. Because the StringBuffer starts empty, the result is just that message's
		// text.
		msg = new GNVBaanMessage(
			"rtBAAN0000100",
			new Object[] { "<B>" +  cname + "</B>"});		

      buffer.append(msg.getText()) ; 
      return buffer.toString();
    }
}
