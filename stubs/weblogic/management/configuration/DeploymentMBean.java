// Stand-in for WebLogic's management API (weblogic.management.configuration.DeploymentMBean): a deployed unit and the targets it is deployed to.
package weblogic.management.configuration;

public interface DeploymentMBean extends weblogic.management.WebLogicMBean
{
    public TargetMBean[] getTargets();

    public void setTargets(TargetMBean[] targets) throws javax.management.InvalidAttributeValueException, weblogic.management.DistributedManagementException;

    public boolean removeTarget(TargetMBean target) throws javax.management.InvalidAttributeValueException, weblogic.management.DistributedManagementException;
}
