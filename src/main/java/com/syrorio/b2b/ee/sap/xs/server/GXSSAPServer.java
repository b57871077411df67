package com.syrorio.b2b.ee.sap.xs.server;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.server.GNVSAPServer;
import com.syrorio.b2b.ee.sap.xs.GXSSAPServiceController;
import com.syrorio.b2b.ee.sap.xs.GXSSAPServiceMessage;
import com.syrorio.b2b.ee.sap.xs.IGXSSAPServiceComponent;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Properties;

/**
 * This is the XCS SAP server component.  It passes received functions to the
 * SAP service component and keeps the controller counts up to date.
 *
 */
public class GXSSAPServer extends GNVSAPServer {

    /**
     * The service controller associated with this group.
     */
    GXSSAPServiceController mController = null;

    /**
     * Constructor.
     *
     * @param controllerIn The service controller.
     * @param connComp The connection component for this service connection.
     * @param propsIn The properties to use for this server.
     * @param repoIn The SAP repository object.
     * @param handleIn The server handle.
     * @exception GNVException General runtime exception.
     */
    public GXSSAPServer(GXSSAPServiceController controllerIn,
                        IGXSSAPServiceComponent connComp,
                        Properties propsIn,
                        IRepository repoIn,
                        int handleIn)
                        throws GNVException
    {
        // The connection component is only used here to reach its SAP service component; it is not
        // stored.
        super(connComp.getSAPServiceComponent(), propsIn, repoIn, handleIn);
        setController(controllerIn);
    }

    /**
     * Handle the RFC request.  The function is passed to the SAP service
     * component; an ABAP exception raised by the wrapper is rethrown, and any
     * other error is translated into an ABAP exception for the caller.
     *
     * @param funcIn The received JCO Function object.
     *
     */
    protected void handleRequest(JCO.Function funcIn)  {
        try {
            if (GNVMsgDebug.isInfoActive()) {
                String progId = getProgID();
                String sysnum = Integer.toString(getServerNumber());
                GNVBaseMessage m = new GXSSAPServiceMessage("xsSAPSERVICE001205",
                                       new Object[]{progId, sysnum});
                GNVMsgDebug.printInfo(m.getText());
            }
            GXSSAPServiceController ctr = getController();
            // Both the controller and its parent group are counted before the call, and the
            // finally block always decrements the group's in-use count, so these must stay paired.
            ctr.incrementCount();
            ctr.getParentGroup().incrementCounts();

            mSAPComp.setSAPServerFunctionName(funcIn.getName());
            mSAPComp.handleRequest(funcIn);
            // Reaches "Ready" only when the component returned without throwing.
            getController().setServiceInfo("Ready");

            // Check for user thrown exception and rethrow it if found
            JCO.AbapException aex = (JCO.AbapException)mSAPComp.getSAPWrapper().getRaisedABAPException();
            if (aex != null) throw aex;

        } catch (JCO.AbapException aex) {

            // See if the user threw an exception during the call
            GNVMsgDebug.printInfo(GXSSAPServiceMessage.getMsg("throwing_user_raised_JCO_ABAPException"));
            GNVBaseMessage m = new GXSSAPServiceMessage("xsSAP001201");
            getController().incrementBadCount();
            getController().setServiceInfo(m.getText());
            // Rethrown unchanged so the caller sees the user's own ABAP exception rather than the
            // generic one built below.
            throw aex;

        } catch (Throwable t) {

            GNVMsgDebug.printError(GXSSAPServiceMessage.getMsg("Unhandled_exception_caught"));
            GNVMsgDebug.printError(GXSSAPServiceMessage.getMsg("Throwing_JCO_ABAPException"));
            if (   GNVMsgDebug.isErrorsActive()) {
                if (t instanceof GNVBaseException) {
                   ((GNVBaseException)t).printAllStackTraces();
                } else if (t instanceof JCO.Exception) {
                   JCO.Exception jex = (JCO.Exception)t;
                   System.err.println("JCo Group: " + jex.getGroup());
                   System.err.println("JCo Key: " + jex.getKey());
                   jex.printStackTrace();
                } else {
                   System.out.println(t.toString());
                }
            }
            // Record the unexpected failure on the controller
            GNVBaseMessage m = new GXSSAPServiceMessage("xsSAP001201");
            getController().incrementBadCount();
            getController().setServiceInfo(m.getText());

            // Throw an appropriate SAP Abap exception for this error
            String key = "rtSAPSERVICE001203";
            String defaultMsg = new GXSSAPServiceMessage("xsSAPSERVICE001202").getText();
            String resMsg = new GXSSAPServiceMessage("xsSAPSERVICE001204").getText();
            // The throwable's own message replaces the default text only when it is non-null and
            // non-empty.
            if (t.getMessage() != null && t.getMessage().length() > 0) {
                resMsg = t.getMessage();
            }
            Object args[] = new Object[]{funcIn.getName(), resMsg};
            GNVBaseMessage gm = new GXSSAPServiceMessage(key, null, args);
            // Every other failure, including Errors, is turned into an ABAP exception so the RFC
            // caller gets a reply naming the function.
            throw new JCO.AbapException(defaultMsg, gm.getText());

        } finally {
            // Runs on success and on both exception paths, keeping the group's in-use count
            // balanced.
            getController().getParentGroup().decrementInUseCount();
        }

    }

    /**
     * Sets the controller for this server.
     *
     * @param controllerIn The controller to store.
     */
    private void setController(GXSSAPServiceController controllerIn) {
        mController = controllerIn;
    }

    /**
     * Retrieves the current controller for this server.
     *
     * @return The controller to use.
     */
    private GXSSAPServiceController getController() {
        return mController;
    }
}
