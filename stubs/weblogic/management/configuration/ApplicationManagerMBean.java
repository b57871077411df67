// Stand-in for WebLogic's management API (weblogic.management.configuration.ApplicationManagerMBean): the server's application poller.
package weblogic.management.configuration;

public interface ApplicationManagerMBean extends weblogic.management.WebLogicMBean
{
    public int getAutoUpdateInterval();

    public boolean isAutoDeployedEnabled();

    public void setAutoDeployedEnabled(boolean enabled) throws javax.management.InvalidAttributeValueException;
}
