// Stand-in for WebLogic's management API (weblogic.management.configuration.ComponentMBean): a module of an application.
package weblogic.management.configuration;

public interface ComponentMBean extends DeploymentMBean
{
}
