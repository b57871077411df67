// Stand-in for WebLogic's management API (weblogic.management.configuration.TargetMBean): a server or cluster an application is deployed to.
package weblogic.management.configuration;

public interface TargetMBean extends weblogic.management.WebLogicMBean
{
}
