// Stand-in for WebLogic's access to the deployer of the admin server
// (weblogic.management.deploy.DeployerRuntime): looks it up in the MBean home by type.
package weblogic.management.deploy;

import java.util.Iterator;

import weblogic.management.MBeanHome;
import weblogic.management.runtime.DeployerRuntimeMBean;

public class DeployerRuntime
{
    public static DeployerRuntimeMBean getDeployerRuntime(MBeanHome home)
    {
        Iterator it = home.getMBeansByType("DeployerRuntime").iterator();
        return it.hasNext() ? (DeployerRuntimeMBean) it.next() : null;
    }
}
