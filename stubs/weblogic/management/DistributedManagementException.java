// Stand-in for WebLogic's management API (weblogic.management.DistributedManagementException).
package weblogic.management;

public class DistributedManagementException extends ManagementException
{
    public DistributedManagementException(String message)
    {
        super(message);
    }
}
