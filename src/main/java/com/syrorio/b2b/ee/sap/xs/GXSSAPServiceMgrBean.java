/*
 * Wraps GXSSAPServiceList's static start, stop, delete and listing calls in bean methods that
 * catch failures. Each method clears the shared error list, makes its call, and on failure logs
 * the exception and records its message. hasErrors and getErrors therefore describe only the
 * latest call. The overloads that take a GXSSAPServicePropsBean use only its server name.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class GXSSAPServiceMgrBean implements Serializable {

    /**
     * Messages of the failures from the most recent call. A Throwable without a message adds a
     * null entry.
     */
    private Vector mErrors = null;

    public GXSSAPServiceMgrBean() {
        super();
        mErrors = new Vector();
    }

    /**
     * Reads the ENABLER_VERSION child of the sapservice configuration element. When the lookup
     * throws GNVException, it returns null and records the message.
     */
    public String getVersionName() {

        String lS = null;

        mErrors.clear();
        try {
            GNVConfig lConfig = new GNVConfig();

            lS = lConfig.getChildNodeString(
                "ENABLER_VERSION",
                 lConfig.getXObjectElement("sapservice"),
                 true
                 );
        }
        catch (GNVException e) {
            GNVMsgDebug.printError("!SAP! Exception during version number retrieval !SAP!");
            GNVMsgDebug.printError((Throwable) e);
            mErrors.add(e.getMessage());
        }

        return lS;
    }

    public Enumeration getErrors() {
        return mErrors.elements();
    }

    public boolean delete(GXSSAPServicePropsBean poProps) {
        return delete(poProps.getServerName());
    }

    /**
     * Returns the list's result: true only when a group of that name was present and has been
     * stopped. It returns false both when no such group existed and when deletion threw, so check
     * hasErrors to tell the two apart.
     */
    public boolean delete(String psServerName) {
        boolean b = false;

        mErrors.clear();
        try {
            b = GXSSAPServiceList.delete(psServerName);
        }
        catch (Throwable t) {
            GNVMsgDebug.printError("!SAP! Exception deleting server group !SAP!");
            GNVMsgDebug.printError(t);
            mErrors.add(t.getMessage());
        }
        return b;
    }

    public boolean start(GXSSAPServicePropsBean poProps) {
        return start(poProps.getServerName());
    }

    /**
     * true means only that GXSSAPServiceList.start returned without throwing.
     */
    public boolean start(String psServerName) {
        boolean b = false;

        mErrors.clear();
        try {
            GXSSAPServiceList.start(psServerName);
            b = true;
        }
        catch (Throwable t) {
            GNVMsgDebug.printError("!SAP! Exception starting server group !SAP!");
            GNVMsgDebug.printError(t);
            mErrors.add(t.getMessage());
        }
        return b;
    }

    public boolean stop(GXSSAPServicePropsBean poProps) {
        return stop(poProps.getServerName());
    }

    public boolean stop(String psServerName) {
        boolean b = false;

        mErrors.clear();
        try {
            GXSSAPServiceList.stop(psServerName);
            b = true;
        }
        catch (Throwable t) {
            GNVMsgDebug.printError("!SAP! Exception stopping server group !SAP!");
            GNVMsgDebug.printError(t);
            mErrors.add(t.getMessage());
        }

        return b;
    }

    /**
     * On failure it returns an empty enumeration rather than null, so callers can iterate without
     * a null check.
     */
    public Enumeration getServerInfo() {
        Enumeration lEnum = null;

        mErrors.clear();
        try {
            lEnum = GXSSAPServiceList.getServiceListInfo();
        }
        catch (Throwable t) {
            lEnum = (new java.util.Vector()).elements();
            mErrors.add(t.getMessage());
            GNVMsgDebug.printError("!SAP! Exception in the getServerInfo() method !SAP!");
            GNVMsgDebug.printError(t);
        }

        return lEnum;
    }

    public boolean hasErrors() {
        return mErrors.size() > 0;
    }
}
