// Stand-in for WebLogic's deployment targets of a deployment task
// (weblogic.management.deploy.DeploymentData): target names, each with its modules (null: all).
package weblogic.management.deploy;

import java.util.Hashtable;

public class DeploymentData
{
    private final Hashtable mTargets = new Hashtable();

    public void addTarget(String target, String[] modules)
    {
        mTargets.put(target, modules != null ? modules : new String[0]);
    }
}
