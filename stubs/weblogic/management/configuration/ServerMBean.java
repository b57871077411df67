// Stand-in for WebLogic's management API (weblogic.management.configuration.ServerMBean): a server of the domain.
package weblogic.management.configuration;

public interface ServerMBean extends TargetMBean
{
}
