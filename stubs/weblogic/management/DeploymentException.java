// Stand-in for WebLogic's management API (weblogic.management.DeploymentException).
package weblogic.management;

public class DeploymentException extends ManagementException
{
    public DeploymentException(String message)
    {
        super(message);
    }
}
