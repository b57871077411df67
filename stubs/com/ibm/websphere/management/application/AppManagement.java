// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.application.AppManagement): installs,
// redeploys, exports, lists and removes applications; the preferences and the workspace session
// id go with each call.
package com.ibm.websphere.management.application;

import java.util.Hashtable;
import java.util.Vector;

public interface AppManagement
{
    public boolean checkIfAppExists(String appName, Hashtable prefs, String workspace) throws Exception;

    public Vector listApplications(Hashtable prefs, String workspace) throws Exception;

    public void installApplication(String earPath, Hashtable prefs, String workspace) throws Exception;

    public void installApplication(String earPath, String appName, Hashtable prefs, String workspace) throws Exception;

    public void redeployApplication(String earPath, String appName, Hashtable prefs, String workspace) throws Exception;

    public void exportApplication(String appName, String earPath, Hashtable prefs, String workspace) throws Exception;

    public void uninstallApplication(String appName, Hashtable prefs, String workspace) throws Exception;
}
