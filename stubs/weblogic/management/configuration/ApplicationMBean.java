// Stand-in for WebLogic's management API (weblogic.management.configuration.ApplicationMBean): an application and its modules.
package weblogic.management.configuration;

public interface ApplicationMBean extends weblogic.management.WebLogicMBean
{
    public ComponentMBean[] getComponents();

    public String getPath();

    public void setDeployed(boolean deployed) throws weblogic.management.DistributedManagementException, weblogic.management.DeploymentException, weblogic.management.UndeploymentException;
}
