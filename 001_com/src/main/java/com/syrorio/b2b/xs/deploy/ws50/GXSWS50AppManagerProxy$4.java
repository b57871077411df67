/*
 * Wraps one install of an EAR file as a PrivilegedAction. run returns null when installApplication
 * returns normally, or the caught exception instead of throwing it.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.application.AppManagement;

import java.io.File;
import java.security.PrivilegedAction;
import java.util.Hashtable;

class GXSWS50AppManagerProxy$4 implements PrivilegedAction
{
    private final String asSessionID;
    private final Hashtable aProps;
    private final File aEarFile;
    private final AppManagement lAppMgr;

    GXSWS50AppManagerProxy$4(AppManagement lAppMgr, File aEarFile, Hashtable aProps, String asSessionID) { this.lAppMgr = lAppMgr; this.aEarFile = aEarFile; this.aProps = aProps; this.asSessionID = asSessionID; }

    // Any failure is handed back as the result instead of being thrown.
    public Object run()
    {
        Exception lRetEx = null;
        // No application name is passed. Only the EAR path, properties and session reach
        // installApplication.
        try { this.lAppMgr.installApplication(this.aEarFile.getPath(), this.aProps, this.asSessionID);
        } catch (Exception lEx) {
            lRetEx = lEx;
        }
        return lRetEx;
    }
}
