/*
 * Runs WebSphere application-management operations (install, redeploy, uninstall, export, list,
 * existence check) through a JMX AppManagement proxy built from the supplied auth info. When admin
 * security is off, each public method calls the proxy directly; when it is on, the same call is
 * wrapped in a PrivilegedAction and run through WSSubject.doAs under the Subject captured at
 * construction. Because run() cannot throw checked exceptions, every action catches its exception
 * and returns it as the result, and the calling method rethrows it. The two inner action classes
 * keep their result in a field, which the caller reads only after doAs has returned without an
 * exception.
 */
package com.syrorio.b2b.xs.deploy.ws50;

import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.security.auth.WSSubject;

import java.io.File;
import java.security.PrivilegedAction;
import java.util.Hashtable;
import java.util.Vector;

import javax.security.auth.Subject;

/**
 * Convenience Proxy handler for creating WebSphere App Manager Proxies.<br>
 * First, instantiate a new proxy, then just call the App Manager methods. This
 * class will convert all App Manager calls to run under the WebSphere
 * Subject every time if Admin Security is enabled.
 */
class GXSWS50AppManagerProxy {
	private GXSWS50DeployInfoBean mInfoBean = null;
	private AppManagement mAppMgr = null;
	/**
	 * Stays null when security is disabled; it is only read in the secured branches.
	 */
	private Subject mSubject = null;
	private boolean mbSecurityEnabled = false;

	GXSWS50AppManagerProxy(IGXSWS50AuthInfo aAuthInfo) throws Exception {

		// Any failure building the JMX proxy propagates out of the constructor, so no instance
		// exists without an AppManagement proxy.
		mAppMgr = AppManagementProxy.getJMXProxyForClient(aAuthInfo.getAdminClient());
		mbSecurityEnabled = aAuthInfo.isSecurityEnabled();

		// The login context is consulted only when security is enabled, and the Subject is fetched
		// once here and reused for every later call.
		if (isSecurityEnabled())
			mSubject = aAuthInfo.getLoginContext().getSubject();
	}

	/**
	 * Check if security (initially determined from <code>IGXSWS50AuthInfo</code>) is
	 * enabled.
	 * 
	 * @return <code>true</code> if Admin Security is enabled on the server deploying
	 *         to; <code>false</code> otherwise.
	 */
	public boolean isSecurityEnabled() {
		return mbSecurityEnabled;
	}

	protected Subject getSubject() {
		return mSubject;
	}

	protected AppManagement getAppMgr() {
		return mAppMgr;
	}

	public void exportApplication(String asAppName, File aExportPath, Hashtable aProps, String asSessionID)
			throws Exception {

		AppManagement lAppMgr = getAppMgr();

		if (!isSecurityEnabled()) {

			lAppMgr.exportApplication(asAppName, aExportPath.getPath(), aProps, asSessionID);
		} else {

			Subject lSubj = getSubject();
			// The action returns the caught exception instead of throwing it, so a null result
			// means the export succeeded.
			PrivilegedAction lPrivAction = new PrivilegedAction() {
				public Object run() {
					Exception lRetEx = null;
					try {
						lAppMgr.exportApplication(asAppName, aExportPath.getPath(), aProps, asSessionID);

					} catch (Exception lEx) {
						lRetEx = lEx;
					}
					return lRetEx;
				}
			};

			// doAs hands back whatever run() returned; a non-null value is the original exception
			// from AppManagement, rethrown unchanged to the caller.
			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;
		}
	}

	public Vector listApplications(Hashtable aProps, String asSessionID) throws Exception {

		AppManagement lAppMgr = getAppMgr();

		Vector lAppList = null;
		if (!isSecurityEnabled()) {
			lAppList = lAppMgr.listApplications(aProps, asSessionID);
		} else {

			Subject lSubj = getSubject();
			// A named action class is used here so the vector can be read back after doAs
			// finishes.
			PrivAppList lPrivAction = new PrivAppList(aProps, asSessionID);

			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;

			// This is reached only when run() returned null, so the list is the one AppManagement
			// produced rather than the initial null.
			lAppList = lPrivAction.getAppList();
		}

		return lAppList;
	}

	public boolean checkIfAppExists(String asAppName, Hashtable aProps, String asSessionID) throws Exception {

		AppManagement lAppMgr = getAppMgr();
		boolean lbExists = false;

		if (!isSecurityEnabled()) {

			lbExists = lAppMgr.checkIfAppExists(asAppName, aProps, asSessionID);

		} else {

			Subject lSubj = getSubject();
			// As with listing, the flag lives on the action object and is read after the
			// privileged call completes.
			PrivAppCheck lPrivAction = new PrivAppCheck(asAppName, aProps, asSessionID);

			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;

			// Only reached after a successful check, so false here means the application was
			// reported absent, not that the call failed.
			lbExists = lPrivAction.doesAppExist();
		}

		return lbExists;
	}

	public void uninstallApplication(String asAppName, Hashtable aProps, String asSessionID) throws Exception {

		AppManagement lAppMgr = getAppMgr();

		if (!isSecurityEnabled()) {

			lAppMgr.uninstallApplication(asAppName, aProps, asSessionID);

		} else {

			Subject lSubj = getSubject();
			// This follows the same capture-and-return exception pattern as the export action.
			PrivilegedAction lPrivAction = new PrivilegedAction() {
				public Object run() {
					Exception lRetEx = null;
					try {
						lAppMgr.uninstallApplication(asAppName, aProps, asSessionID);

					} catch (Exception lEx) {
						lRetEx = lEx;
					}
					return lRetEx;
				}
			};

			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;
		}
	}

	public void redeployApplication(File aEarFile, String asAppName, Hashtable aProps, String asSessionID)
			throws Exception {

		AppManagement lAppMgr = getAppMgr();

		if (!isSecurityEnabled()) {

			lAppMgr.redeployApplication(aEarFile.getPath(), asAppName, aProps, asSessionID);

		} else {

			Subject lSubj = getSubject();
			// The EAR location is passed as its path string both here and in the unsecured branch.
			PrivilegedAction lPrivAction = new PrivilegedAction() {
				public Object run() {
					Exception lRetEx = null;
					try {
						lAppMgr.redeployApplication(aEarFile.getPath(), asAppName, aProps, asSessionID);

					} catch (Exception lEx) {
						lRetEx = lEx;
					}
					return lRetEx;
				}
			};

			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;
		}
	}

	public void installApplication(File aEarFile, String asAppName, Hashtable aProps, String asSessionID)
			throws Exception {

		AppManagement lAppMgr = getAppMgr();

		if (!isSecurityEnabled()) {
			lAppMgr.installApplication(aEarFile.getPath(), aProps, asSessionID);

		} else {

			// Security is on, so install under the stored Subject
			Subject lSubj = getSubject();
			// The install call inside the action mirrors the unsecured branch exactly, so the two
			// paths differ only in the Subject they run under.
			PrivilegedAction lPrivAction = new PrivilegedAction() {
				public Object run() {
					Exception lRetEx = null;
					try {
						lAppMgr.installApplication(aEarFile.getPath(), aProps, asSessionID);

					} catch (Exception lEx) {
						lRetEx = lEx;
					}
					return lRetEx;
				}
			};

			Exception lEx = (Exception) WSSubject.doAs(lSubj, lPrivAction);
			if (lEx != null)
				throw lEx;
		}
	}

	/*
	 * Check whether an application exists using AppManagement.checkIfAppExists.
	 */
	class PrivAppCheck implements PrivilegedAction {
		/**
		 * Starts false and changes only when run() completes the check, so it must not be read
		 * before doAs returns.
		 */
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

		public Object run() {
			Exception lRetEx = null;
			try {
				// As an inner class, the action reaches the enclosing proxy's AppManagement
				// through getAppMgr(), so it must be created from a proxy instance.
				mbExists = getAppMgr().checkIfAppExists(msAppName, mProps, msSessionID);
			} catch (Exception lEx) {
				lRetEx = lEx;
			}
			return lRetEx;
		}
	}

	/*
	 * List the applications currently deployed using AppManagement.listApplications.
	 */
	class PrivAppList implements PrivilegedAction {
		/**
		 * Remains null until run() succeeds; a failed call leaves it null and returns the
		 * exception instead.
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

		public Object run() {
			Exception lRetEx = null;
			try {
				// An exception here is stored as the return value rather than thrown, matching how
				// the outer method interprets the doAs result.
				mAppList = getAppMgr().listApplications(mProps, msSessionID);
			} catch (Exception lEx) {
				lRetEx = lEx;
			}
			return lRetEx;
		}
	}
}
