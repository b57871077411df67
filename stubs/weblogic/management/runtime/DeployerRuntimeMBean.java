// Stand-in for WebLogic's management API (weblogic.management.runtime.DeployerRuntimeMBean): the server's deployer, which starts deployment tasks.
package weblogic.management.runtime;

public interface DeployerRuntimeMBean extends weblogic.management.WebLogicMBean
{
    public DeploymentTaskRuntimeMBean activate(String source, String name, String stagingMode, weblogic.management.deploy.DeploymentData info, String id) throws weblogic.management.ManagementException;

    public DeploymentTaskRuntimeMBean remove(String name, weblogic.management.deploy.DeploymentData info, String id) throws weblogic.management.ManagementException;
}
