/*
 * Describes the Siebel adapter to the base adapter framework: its type key, display name, message
 * bundle and the single connection type it offers. getConnectionTypes returns one key-value pair
 * that ties the "Siebel Connection" name to its parameter names, with the base class's parameters
 * first and then the Siebel-specific ones. getTargetOption and getConfigType map only that
 * connection name to a value and return null for any other name. getActionDescription builds an
 * action's text from a localized message with the component name in bold.
 */
package com.syrorio.b2b.ee.sbl.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>
 * <b>GNVSblAdapter</b> is the Siebel JCA implementation of the
 * {@link com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface}.
 * </p>
 */
public final class GNVSblAdapter
            extends GNVIWAFBaseAdapterInterface
            implements IGNVAdapterInterface
{
    /**
     * Passed to the base constructor as this adapter's type key.
     */
    public static final String GNV_ADAPTER_TYPE_SBL = "sbl";
    
    /**
     * Name of the IWAF adapter.
     */
    public static String GNV_IWAF_SBL_ADAPTER_NAME = "Siebel";
    
    /**
     * Gateway Server
     */
    public static final String GNV_SBL_GATEWAY_SERVER_TYPE = "jdb.gServer";
    
    /**
     * Enterprise name
     */
    public static final String GNV_SBL_ENT_NAME_TYPE = "jdb.eName";
    
    /**
     * Siebel Server
     */
    public static final String GNV_SBL_SERVER_TYPE = "jdb.sServer";
    
    /**
     * Username
     */
    public static final String GNV_SBL_USER_TYPE = "user";
    
    /**
     * Password
     */
    public static final String GNV_SBL_PASSWORD_TYPE = "password";
    
    /**
     * Language code for operation on localizable data
     */
    public static final String GNV_SBL_LANG_TYPE = "jdb.language";
    
    /**
     * Name of Object Manager
     */
    public static final String GNV_SBL_OBJMGR_TYPE = "jdb.objMgr";
    
    /**
     * Name of the repository
     */
    public static final String GNV_SBL_REPOS_TYPE = "jdb.repository";
    
    /**
     * The only connection type name returned by getConnectionTypes and matched by getTargetOption
     * and getConfigType.
     */
    public static final String GNV_SBL_CONN = "Siebel Connection";
    /**
     * Constructor.
     * 
     * @throws GNVException
     */
    public GNVSblAdapter() throws GNVException
    {
        super(GNVSblAdapter.GNV_ADAPTER_TYPE_SBL);
    }
    
    protected GNVResourceBundle getBundle()
    {
        // Uses the same message bundle as GNVSblXObjectFactory.
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }
    
    public String getIWAFAdapterName()
    {
        return GNVSblAdapter.GNV_IWAF_SBL_ADAPTER_NAME;
    }
    
      /**
       * Returns "Java Data Bean Connection" for GNV_SBL_CONN and null for any other name; a null
       * argument throws NullPointerException from equals.
       */
      public String getTargetOption(String asConnTypeName) {
          
        String lsOption = null;
        
          if (asConnTypeName.equals(GNV_SBL_CONN))
          {
            lsOption = "Java Data Bean Connection";
        }
        
        return lsOption;
      }
      
      /**
       * Returns the prefix "service_" for GNV_SBL_CONN and null otherwise; like getTargetOption,
       * it needs a non-null name.
       */
      public String getConfigType(String asConnTypeName) {
         
          String lsCfgType = null;
          
          if(asConnTypeName.equals(GNV_SBL_CONN)) {
              
              lsCfgType = "service_";
          }
          
          return lsCfgType;
      }
      
    public Enumeration getConnectionTypes()
    {
        Vector lConnInfo = new Vector();
        
        // The base class fills in its shared parameter names first, so the Siebel names follow
        // them in the list.
        super.addIWAFConnParamTypes(lConnInfo);
        
        // additional stuff for Siebel Connection type (non JCA)
        
        lConnInfo.addElement(GNV_SBL_GATEWAY_SERVER_TYPE);
        lConnInfo.addElement(GNV_SBL_ENT_NAME_TYPE);
        lConnInfo.addElement(GNV_SBL_SERVER_TYPE);
        lConnInfo.addElement(GNV_SBL_USER_TYPE);
        lConnInfo.addElement(GNV_SBL_PASSWORD_TYPE);
        lConnInfo.addElement(GNV_SBL_LANG_TYPE);
        lConnInfo.addElement(GNV_SBL_OBJMGR_TYPE);
        lConnInfo.addElement(GNV_SBL_REPOS_TYPE);
        // Written as a literal rather than a constant, so any change to this name must be made
        // here directly.
        lConnInfo.addElement("jca_maxPoolSize");
        
        // Pairs the connection type name with its full parameter list, so callers get one entry
        // for "Siebel Connection".
        GNVKeyValuePair lPair = new GNVKeyValuePair(GNV_SBL_CONN, lConnInfo);
        
        Vector lConnsVect = new Vector();
        lConnsVect.addElement(lPair);
        
        // The enumeration always holds exactly one pair.
        return lConnsVect.elements();
    }
    
    public String getActionDescription(IGNVAdapterActionObject aAdapterAction)
    {
        // The component name is looked up through the base class from the action object.
        String lsCompName = getComponentName(aAdapterAction);

        Object[] lObj = new Object[1];
        // Wraps the name in bold markup before it is substituted into message rtSBL0000100.
        lObj[0] = "<B>" + lsCompName + "</B>";
        GNVSblMessage lMsg = new GNVSblMessage("rtSBL0000100", lObj);
        StringBuffer lBuf = new StringBuffer("");
        lBuf.append(lMsg.getText());

        return lBuf.toString();
    }
}
