// Stand-in for WebLogic's management API (weblogic.management.configuration.WebAppComponentMBean): a web application module.
package weblogic.management.configuration;

public interface WebAppComponentMBean extends ComponentMBean
{
}
