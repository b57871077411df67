package com.syrorio.b2b.xs.deploy2.ws50;

import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.security.auth.WSSubject;

import java.io.File;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * Class to manage security based on WebSphere 5.0, given an authentication info
 * object
 */
public class GXSWS50AppManagerProxy
{
    /**
     * Fixed at construction; every operation below goes through this one JMX proxy.
     */
    private AppManagement mAppMgr = null;
    /**
     * Non-null only when security was enabled at construction; doAs runs each operation as this
     * subject.
     */
    private Subject mSubject = null;
    private boolean mbSecurityEnabled = false;

    /**
     * When security is enabled the login context must already be logged in, since its subject is
     * read here and reused for every later call.
     */
    public GXSWS50AppManagerProxy(IGXSWS50AuthInfo aAuthInfo)
                           throws Exception
    {
        // get the JMX proxy
        mAppMgr = AppManagementProxy.getJMXProxyForClient(aAuthInfo.getAdminClient());
        // save security state
        mbSecurityEnabled = aAuthInfo.isSecurityEnabled();
        // if security is enabled, save the subject
        if (isSecurityEnabled()) {
            LoginContext loginContext = aAuthInfo.getLoginContext();
            mSubject = loginContext.getSubject();
        }
    }

    public boolean isSecurityEnabled() {
        return mbSecurityEnabled;
    }

    protected Subject getSubject() {
        return mSubject;
    }

    protected AppManagement getAppMgr() {
        return mAppMgr;
    }

    public void exportApplication(final String asAppName,
                                  final File aExportPath,
                                  final Hashtable aProps,
                                  final String asSessionID)
                           throws Exception
    {
        // Final so the anonymous action below can capture it.
        final AppManagement lAppMgr = getAppMgr();
        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            // Without security the call runs on the current thread's identity and exceptions
            // propagate directly.
            lAppMgr.exportApplication(asAppName,
                                      aExportPath.getPath(),
                                      aProps,
                                      asSessionID);
        // else use doAs call
        } else {
            // This action will run the export. If any exception is thrown,
            // return it as the method result. If no exception is thrown,
            // return null and ignore the method result
            PrivilegedAction lExportAppPriv = new PrivilegedAction()
            {
                // PrivilegedAction.run cannot throw checked exceptions, so the failure is handed
                // back as the return value instead.
                public Object run() {
                    Exception lException = null;
                    try {
                        lAppMgr.exportApplication(asAppName,
                                                  aExportPath.getPath(),
                                                  aProps,
                                                  asSessionID);

                    } catch (Exception e) {
                        lException = e;
                    }
                    return lException;
                }
            };
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lExportAppPriv);
            if (lException != null) {
                throw lException;
            }
        }
    }

    /**
     * Returns whatever listApplications returns; the doAs path reads the list from the action
     * after it runs.
     */
    public Vector listApplications(Hashtable aProps,
                                   String asSessionID)
                            throws Exception
    {
        Vector lAppNames = null;
        // get the JMX proxy to use
        AppManagement lAppMgr = getAppMgr();

        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            lAppNames = lAppMgr.listApplications(aProps, asSessionID);
        // else use doAs call
        } else {
            // This action will retrieve the application list. If any exception
            // is thrown rethrow it. If no exception is thrown, just save
            // the list
            PrivilegedAction lAppListPriv = new PrivAppList(aProps, asSessionID);
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lAppListPriv);
            // Rethrown before reading the list, because the list is still null when the call
            // failed.
            if (lException != null) {
                throw lException;
            }
            // retrieve the list
            lAppNames = ((PrivAppList)lAppListPriv).getAppList();
        }

        return lAppNames;
    }

    public boolean checkIfAppExists(String asAppName,
                                    Hashtable aProps,
                                    String asSessionID)
                             throws Exception
    {
        boolean lbExists = false;
        // get the JMX proxy to use
        AppManagement lAppMgr = getAppMgr();

        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            lbExists = lAppMgr.checkIfAppExists(asAppName, aProps, asSessionID);
        // else use doAs call
        } else {
            // This action will run the check. If any exception is thrown,
            // rethrow it. If no exception is thrown, just save the results
            PrivilegedAction lAppCheckPriv = new PrivAppCheck(asAppName, aProps, asSessionID);
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lAppCheckPriv);
            if (lException != null) {
                throw lException;
            }
            // Get the results
            lbExists = ((PrivAppCheck)lAppCheckPriv).doesAppExist();
        }

        return lbExists;
    }

    public void uninstallApplication(final String asAppName,
                                     final Hashtable aProps,
                                     final String asSessionID)
                                throws Exception
    {
        final AppManagement lAppMgr = getAppMgr();
        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            lAppMgr.uninstallApplication(asAppName, aProps, asSessionID);
        // else use doAs call
        } else {
            // This action will run the uninstall. If any exception is thrown,
            // return it as the method result. If no exception is thrown,
            // return null and ignore the method result
            PrivilegedAction lUninstallAppPriv = new PrivilegedAction()
            {
                public Object run() {
                    Exception lException = null;
                    try {
                        lAppMgr.uninstallApplication(asAppName, aProps, asSessionID);

                    } catch (Exception e) {
                        lException = e;
                    }
                    return lException;
                }
            };
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lUninstallAppPriv);
            if (lException != null) {
                throw lException;
            }
        }
    }

    /**
     * Passes the EAR's path string, not the File, to the JMX call.
     */
    public void redeployApplication(final File aEarFile,
                                    final String asAppName,
                                    final Hashtable aProps,
                                    final String asSessionID)
                             throws Exception
    {
        final AppManagement lAppMgr = getAppMgr();
        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            lAppMgr.redeployApplication(aEarFile.getPath(), asAppName, aProps, asSessionID);
        // else use doAs call
        } else {
            // This action will run the redeploy. If any exception is thrown,
            // return it as the method result. If no exception is thrown,
            // return null and ignore the method result
            PrivilegedAction lRedeployAppPriv = new PrivilegedAction()
            {
                public Object run() {
                    Exception lException = null;
                    try {
                        lAppMgr.redeployApplication(aEarFile.getPath(), asAppName,
                                                    aProps, asSessionID);

                    } catch (Exception e) {
                        lException = e;
                    }
                    return lException;
                }
            };
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lRedeployAppPriv);
            if (lException != null) {
                throw lException;
            }
        }
    }

    /**
     * Passes the EAR's path string, not the File, to the JMX call.
     */
    public void installApplication(final File aEarFile,
                                   final String asAppName,
                                   final Hashtable aProps,
                                   final String asSessionID)
                            throws Exception
    {
        final AppManagement lAppMgr = getAppMgr();
        // if security is not enabled, just run the code
        if (!isSecurityEnabled()) {
            lAppMgr.installApplication(aEarFile.getPath(), asAppName, aProps, asSessionID);
        // else use doAs call
        } else {
            // This action will run the install. If any exception is thrown,
            // return it as the method result. If no exception is thrown,
            // return null and ignore the method result
            PrivilegedAction lInstallAppPriv = new PrivilegedAction()
            {
                public Object run() {
                    Exception lException = null;
                    try {
                        lAppMgr.installApplication(aEarFile.getPath(), asAppName,
                                                   aProps, asSessionID);

                    } catch (Exception e) {
                        lException = e;
                    }
                    return lException;
                }
            };
            // now run the action, if an exception was thrown by the action, then rethrow
            Exception lException = (Exception)WSSubject.doAs(getSubject(), lInstallAppPriv);
            if (lException != null) {
                throw lException;
            }
        }
    }

    /**
     * Retrieves the application list; returns any thrown exception as the result
     */
    class PrivAppList
      implements PrivilegedAction
    {
        /**
         * Stays null until run succeeds.
         */
        private Vector mAppList = null;
        private Hashtable mProps = null;
        private String msSessionID = null;

        public PrivAppList(Hashtable aProps, String asSessionID) {
            mProps = aProps;
            msSessionID = asSessionID;
        }

        public Vector getAppList() {
            return mAppList;
        }

        /**
         * Returns the caught exception, or null on success, for the caller to rethrow.
         */
        public Object run()
        {
            Exception lException = null;
            try {
                AppManagement lAppMgr = getAppMgr();
                mAppList = lAppMgr.listApplications(mProps, msSessionID);

            } catch (Exception e) {
                lException = e;
            }

            return lException;
        }
    }

    /**
     * Checks whether an application exists; returns any thrown exception as the result
     */
    class PrivAppCheck
      implements PrivilegedAction
    {
        private boolean mbExists = false;
        private String msAppName = null;
        private Hashtable mProps = null;
        private String msSessionID = null;

        public PrivAppCheck(String asAppName, Hashtable aProps, String asSessionID) {
            msAppName = asAppName;
            mProps = aProps;
            msSessionID = asSessionID;
        }

        public boolean doesAppExist() {
            return mbExists;
        }

        /**
         * Returns the caught exception, or null on success; the result lives in mbExists.
         */
        public Object run()
        {
            Exception lException = null;
            try {
                AppManagement lAppMgr = getAppMgr();
                mbExists = lAppMgr.checkIfAppExists(msAppName, mProps, msSessionID);
            } catch (Exception e) {
                lException = e;
            }

            return lException;
        }
    }
}
