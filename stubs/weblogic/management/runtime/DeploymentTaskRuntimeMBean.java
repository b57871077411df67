// Stand-in for WebLogic's management API (weblogic.management.runtime.DeploymentTaskRuntimeMBean): a deployment task and its log.
package weblogic.management.runtime;

public interface DeploymentTaskRuntimeMBean extends TaskRuntimeMBean
{
    public void printLog(java.io.PrintWriter out);
}
