package com.syrorio.b2b.xs.deploy2.wl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.deploy2.GXSBaseDeployInfoBean;
import com.syrorio.shr.codec.Base64Encoder;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 *
 * This is the JavaBean to use for capturing user input of Weblogic
 * 6.0 admin server information.
 */
public class GXSWLDeployInfoBean extends GXSBaseDeployInfoBean implements Serializable {
    /* instance variables */
    private String msSystemUser = "system";
    private String msSystemPswd = "";
    private String msAdminHost = "";
    private String msAdminPort = "";
    private String msTargets[] = { "" };
    private String msHelperName = null;

    private GXSWLBaseDeployHelper mHelper = null;

    /** constructor */
    public GXSWLDeployInfoBean() {
        try {
            // These config values only seed defaults; any failure while reading them is ignored
            // and the field defaults stay.
            GNVConfig config = new GNVConfig(false);
            Element rootElem = config.getDocument().getDocumentElement();
            Element elem = GNVBase.getSubElement(rootElem, "WEBLOGIC_600");
            String host = GNVBase.getSubElementString(elem, "ADMIN_HOST");
            String port = GNVBase.getSubElementString(elem, "ADMIN_PORT");
            String helper = GNVBase.getSubElementString(elem, "HELPER_CLASS");

            if (GNVStringUtil.hasContent(host))
                msAdminHost = host;
            if (GNVStringUtil.hasContent(port))
                msAdminPort = port;
            if (GNVStringUtil.hasContent(helper))
                msHelperName = helper;
        } catch (Throwable t) {
            // config'd defaults are used if config doesn't exist or elem's don't exist
        }
    }

    public String getSystem_user() {
        return msSystemUser;
    }
    public void setSystem_user(String psUser) {
        msSystemUser = psUser;
    }

    public String getSystem_pswd() {
        return msSystemPswd;
    }
    public String getEncodedSystemPswd() {
        // The password is only Base64 encoded, which anyone can reverse.
        Base64Encoder encoder = new Base64Encoder(msSystemPswd);
        return encoder.processString();
    }
    public void setSystem_pswd(String psPswd) {
        msSystemPswd = psPswd;
    }

    public String getAdmin_host() {
        return msAdminHost;
    }
    public void setAdmin_host(String psHost) {
        msAdminHost = psHost;
    }

    public String getAdmin_port() {
        return msAdminPort;
    }
    public void setAdmin_port(String psPort) {
        msAdminPort = psPort;
    }
    /**
     * check to see if the current values entered by the user are valid.
     * this is estimated by trying to connect to the admin server.  If the
     * connection is successful, the values are valid.
     */
    public boolean isValid() {
        GNVMsgDebug.printInfo("isValid()");
        boolean bIsValid = false;

        try {
            if (getHelper() != null) {
                // A helper that cannot be created makes the values invalid without any connection
                // attempt.
                bIsValid = connect();
            }
        } catch (Throwable t) {
            // if anything went wrong, it is not valid
            t.printStackTrace();
            GNVMsgDebug.printError(new GXSMessage("xs008801"));
            GNVMsgDebug.printError(t);
            bIsValid = false;
        }

        return bIsValid;
    }

    /**
     * resets the connection.  After this method, no connections are
     * maintained.
     */
    public void resetConnection() {
        GNVMsgDebug.printInfo("resetConnection()");
        mHelper = null;
    }

    /**
     * performs the connection to the WebLogic admin server using the
     * configuration supplied by the JavaBean.
     *
     * @return a boolean indicating the success/failure of the connection.
     *         if the connection failed, then a message is printed to the
     *         log/trace.
     */
    public boolean connect() {
        GNVMsgDebug.printInfo("connect()");

        boolean bSuccessful = false;
        try {
            // always destroy the connection before making a new one
            resetConnection();

            // get the helper and make sure the connection gets
            // initialized.
            GXSWLBaseDeployHelper helper = getHelper();
            // mHelper is tested rather than the local; both are the same object here because
            // getHelper caches what it returns.
            if (mHelper != null) {
                helper.initConnection();
                bSuccessful = true;
            }
        } catch (Throwable t) {
            GNVMsgDebug.printError(new GXSMessage("xs008802"));
            GNVMsgDebug.printError(t);
            bSuccessful = false;
        }

        return bSuccessful;
    }

    /**
     * returns a list of all of the available targets on the admin host.
     * if any errors occur, the array will have a length of 0.
     *
     * @return targets - an array of target server names.
     */
    public String[] getAvailableTargets() {
        String[] aTargets = new String[0];

        try {
            if (connect()) {
                // The targets returned are those of the application "exteNdComposer", not every
                // server on the host; getAllServerNames on the helper lists servers.
                aTargets = getHelper().getTargets("exteNdComposer");
            }
        } catch (Throwable t) {
            aTargets = new String[0];
            GNVMsgDebug.printError(new GXSMessage("xs008803"));
            GNVMsgDebug.printError(t);
        }

        return aTargets;
    }

    /**
     * Returns the deploy helper.  This method uses createDeployHelper to
     * actually make the deploy helper.
     */
    public GXSWLBaseDeployHelper getHelper() {
        GNVMsgDebug.printInfo("getHelper()");
        GXSWLBaseDeployHelper helper = null;

        try {
            if (mHelper == null) {
                String sHelperName = msHelperName;

                // if the helper name is null or empty, then get it from the
                // config file.
                if (GNVStringUtil.isEmpty(sHelperName)) {
                    // The config is read again here because the helper class may have been added
                    // after the bean was constructed.
                    GNVConfig config = new GNVConfig(false);
                    Element rootElem = config.getDocument().getDocumentElement();
                    Element elem = GNVBase.getSubElement(rootElem, "WEBLOGIC_600");
                    sHelperName = GNVBase.getSubElementString(elem, "HELPER_CLASS");
                }

                if (GNVStringUtil.hasContent(sHelperName)) {
                    helper = GXSWLBaseDeployHelper.createDeployHelper(sHelperName);
                    helper.setHostName(msAdminHost);
                    // An empty or non-numeric port makes parseInt throw; the error is logged and
                    // null is returned, and mHelper stays null so the next call tries again.
                    helper.setListenPort(Integer.parseInt(msAdminPort));
                    helper.setUsername(msSystemUser);
                    helper.setPassword(msSystemPswd);
                }
                // A missing class name caches null as well, so the next call looks it up again.
                mHelper = helper;
            } else {
                helper = mHelper;
            }
        } catch (Throwable t) {
            GNVMsgDebug.printError(new GXSMessage("xs008804"));
            GNVMsgDebug.printError(t);
        }
        return helper;
    }

    public String[] getDeployTargets() {
        return msTargets;
    }
    public String getDeployTargets(int piIndex)
        throws ArrayIndexOutOfBoundsException {
        return msTargets[piIndex];
    }
    public void setDeployTargets(String[] paTarget) {
        // The caller's array is stored as is, not copied, so later changes to it show here.
        msTargets = paTarget;
    }
    public void setDeployTargets(int piIndex, String psServerName)
        throws ArrayIndexOutOfBoundsException {
        msTargets[piIndex] = psServerName;
    }
    private String[] testTargets;
}
