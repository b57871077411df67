/*
 * Wraps one redeploy of a named application from an EAR file as a PrivilegedAction. run returns
 * null on a normal return, or the caught exception, so the caller sees failures as a value.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.application.AppManagement;

import java.io.File;
import java.security.PrivilegedAction;
import java.util.Hashtable;

class GXSWS50AppManagerProxy$3 implements PrivilegedAction
{
    private final String asSessionID;
    private final Hashtable aProps;
    private final String asAppName;
    private final File aEarFile;
    private final AppManagement lAppMgr;

    GXSWS50AppManagerProxy$3(AppManagement lAppMgr, File aEarFile, String asAppName, Hashtable aProps, String asSessionID) { this.lAppMgr = lAppMgr; this.aEarFile = aEarFile; this.asAppName = asAppName; this.aProps = aProps; this.asSessionID = asSessionID; }

    // Any failure is handed back as the result instead of being thrown.
    public Object run()
    {
        Exception lRetEx = null;
        // The EAR path comes first and the application name second, which is the reverse of the
        // order the constructor takes them in.
        try { this.lAppMgr.redeployApplication(this.aEarFile.getPath(), this.asAppName, this.aProps, this.asSessionID);
        } catch (Exception lEx) {
            lRetEx = lEx;
        }
        return lRetEx;
    }
}
