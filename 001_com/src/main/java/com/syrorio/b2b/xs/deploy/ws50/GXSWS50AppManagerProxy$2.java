/*
 * Wraps one uninstall of a named application as a PrivilegedAction. run returns null when
 * uninstallApplication returns normally, or the caught exception, so failures reach the caller as
 * a value.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.application.AppManagement;

import java.security.PrivilegedAction;
import java.util.Hashtable;

class GXSWS50AppManagerProxy$2 implements PrivilegedAction
{
    private final String asSessionID;
    private final Hashtable aProps;
    private final String asAppName;
    private final AppManagement lAppMgr;

    /**
     * Name, properties and session are fixed here, so every run repeats the same uninstall.
     */
    GXSWS50AppManagerProxy$2(AppManagement lAppMgr, String asAppName, Hashtable aProps, String asSessionID) { this.lAppMgr = lAppMgr; this.asAppName = asAppName; this.aProps = aProps; this.asSessionID = asSessionID; }

    // Any failure is handed back as the result instead of being thrown.
    public Object run()
    {
        Exception lRetEx = null;
        try { this.lAppMgr.uninstallApplication(this.asAppName, this.aProps, this.asSessionID);
        } catch (Exception lEx) {
            lRetEx = lEx;
        }
        return lRetEx;
    }
}
