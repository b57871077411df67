// Stand-in for WebLogic's management API (weblogic.management.ManagementException).
package weblogic.management;

public class ManagementException extends Exception
{
    public ManagementException(String message)
    {
        super(message);
    }
}
