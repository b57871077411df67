package com.syrorio.b2b.ee.sbl.rt;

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
 * This class is the adapter interface implementation for SBL.
 *
 */
public class GNVSblAdapter extends GNVIWAFBaseAdapterInterface implements IGNVAdapterInterface {

    /**
     * The constant that represents the protocol name for this adapter.
     */
    public static final String GNV_ADAPTER_TYPE_SBL = "sbl";

    /**
     * The constant that represents this adapter's display type.
     */
    public static String GNV_IWAF_SBL_ADAPTER_NAME = "Siebel";

    // Following contants are the actual names of the connection parameters (suffix)

    /**
     * The constant that represents a Siebel gateway server parameter
     */
    public static final String GNV_SBL_GATEWAY_SERVER_TYPE = "jdb.gServer";

    /**
     * The constant that represents a Siebel ent name parameter
     */
    public static final String GNV_SBL_ENT_NAME_TYPE = "jdb.eName";

    /**
     * The constant that represents a Siebel server parameter
     */
    public static final String GNV_SBL_SERVER_TYPE = "jdb.sServer";

    /**
     * The constant that represents a user parameter
     */
    public static final String GNV_SBL_USER_TYPE = "jdb.user";

    /**
     * The constant that represents a password parameter
     */
    public static final String GNV_SBL_PASSWORD_TYPE = "jdb.password";

    /**
     * The constant that represents a language parameter
     */
    public static final String GNV_SBL_LANG_TYPE = "jdb.language";

    /**
     * The constant that represents an object manager parameter
     */
    public static final String GNV_SBL_OBJMGR_TYPE = "jdb.objMgr";

    /**
     * The constant that represents a repository parameter
     */
    public static final String GNV_SBL_REPOS_TYPE = "jdb.repository";

    /**
     * Name of the only connection type this adapter defines; getTargetOption and getConfigType
     * return null for any other type.
     */
    public static final String GNV_SBL_CONN = "Siebel Connection";

    /**
     * Constructor.
     *
     * @exception GNVException Thrown if there is an error creating the adapter.
     */
    public GNVSblAdapter() throws GNVException {
        super(GNV_ADAPTER_TYPE_SBL);
    }

    /**
     * Returns the current resource bundle.
     *
     * @return The bundle associated with the protocol package.
     */
    protected GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.sbl.rt.RTMessages");
    }

    /**
     * Returns the current true adapter name for display.
     *
     * @return The current display name.
     */
    public String getIWAFAdapterName() {
        return GNV_IWAF_SBL_ADAPTER_NAME;
    }

    /**
     * Returns the current target option for display.
     *
     * @return The current target option.
     */
    public String getTargetOption(String connType) {

        String targetOption=null;

        // connType must not be null, or equals throws NullPointerException.
        if (connType.equals(GNV_SBL_CONN)) {
           targetOption = "Java Data Bean Connection";
        }

        return targetOption;

    }

    /**
     * Return the configuration type string to use.
     *
     * @return The currentconfiguration type to use.
     */
    public String getConfigType(String connType) {

        String configType=null;

        if (connType.equals(GNV_SBL_CONN)) {
           // Prefix used for configuration entries of a Siebel connection.
           configType = "service_";
        }
        return configType;
    }

    /**
     * Return the list of connection types that are defined.
     *
     * @return Enumeration of the connection types
     */
    public Enumeration getConnectionTypes() {

        Vector vParamList = new Vector();
        // The base adapter's parameters come first, followed by the Siebel-specific ones and the
        // pool sizes.
        super.addIWAFConnParamTypes(vParamList);

        vParamList.addElement(GNV_SBL_GATEWAY_SERVER_TYPE);
        vParamList.addElement(GNV_SBL_ENT_NAME_TYPE);
        vParamList.addElement(GNV_SBL_SERVER_TYPE);
        vParamList.addElement(GNV_SBL_USER_TYPE);
        vParamList.addElement(GNV_SBL_PASSWORD_TYPE);
        vParamList.addElement(GNV_SBL_LANG_TYPE);
        vParamList.addElement(GNV_SBL_OBJMGR_TYPE);
        vParamList.addElement(GNV_SBL_REPOS_TYPE);
        vParamList.addElement("jca_initialPoolSize");
        vParamList.addElement("jca_maxPoolSize");

        // All parameters belong to one connection type, so the enumeration always holds a single
        // key/value pair.
        GNVKeyValuePair kvp = new GNVKeyValuePair(GNV_SBL_CONN,vParamList);
        Vector vArguments = new Vector();
        vArguments.addElement(kvp);

        return vArguments.elements();
    }

    /**
     * Returns the description of the action, naming its component in bold.
     *
     * @param aoIn The action object to describe.
     */
    public String getActionDescription(IGNVAdapterActionObject aoIn) {

        String cn = getComponentName(aoIn);

        // The component name is wrapped in HTML bold tags before substitution into the message
        // text.
        GNVBaseMessage msg = new GNVSblMessage("rtSBL0000100", new Object[]{"<B>"+cn+"</B>"});
        StringBuffer buf = new StringBuffer("");
        buf.append(msg.getText());
        return buf.toString();
    }
}
