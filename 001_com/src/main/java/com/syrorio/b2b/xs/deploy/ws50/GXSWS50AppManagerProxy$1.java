/*
 * Wraps one export of a named application to a file path as a PrivilegedAction, the form
 * AccessController.doPrivileged accepts. run never throws: it returns null when exportApplication
 * returns normally, and otherwise returns the caught exception for the caller to inspect.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.application.AppManagement;

import java.io.File;
import java.security.PrivilegedAction;
import java.util.Hashtable;

class GXSWS50AppManagerProxy$1 implements PrivilegedAction
{
    private final String asSessionID;
    private final Hashtable aProps;
    private final File aExportPath;
    private final String asAppName;
    private final AppManagement lAppMgr;

    /**
     * All five values are fixed here, so every run repeats the same export with the same
     * properties and session.
     */
    GXSWS50AppManagerProxy$1(AppManagement lAppMgr, String asAppName, File aExportPath, Hashtable aProps, String asSessionID) { this.lAppMgr = lAppMgr; this.asAppName = asAppName; this.aExportPath = aExportPath; this.aProps = aProps; this.asSessionID = asSessionID; }

    // Any failure is handed back as the result instead of being thrown.
    public Object run()
    {
        Exception lRetEx = null;
        // The target is passed as File.getPath(), which is the path as it was given and is not
        // made absolute.
        try { this.lAppMgr.exportApplication(this.asAppName, this.aExportPath.getPath(), this.aProps, this.asSessionID);
        } catch (Exception lEx) {
            lRetEx = lEx;
        }
        return lRetEx;
    }
}
