// Stand-in for WebLogic's management API (weblogic.management.runtime.TaskRuntimeMBean): a task the server runs.
package weblogic.management.runtime;

public interface TaskRuntimeMBean extends weblogic.management.WebLogicMBean
{
    public boolean isRunning();

    public Exception getError();
}
