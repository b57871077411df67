// Stand-in for WebLogic's management API (weblogic.management.UndeploymentException).
package weblogic.management;

public class UndeploymentException extends ManagementException
{
    public UndeploymentException(String message)
    {
        super(message);
    }
}
