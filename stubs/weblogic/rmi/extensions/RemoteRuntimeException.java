// Stand-in for WebLogic's management API (weblogic.rmi.extensions.RemoteRuntimeException).
package weblogic.rmi.extensions;

public class RemoteRuntimeException extends RuntimeException
{
    public RemoteRuntimeException(String message)
    {
        super(message);
    }
}
