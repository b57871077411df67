// Stand-in for WebLogic's management API (weblogic.management.configuration.ConfigurationException).
package weblogic.management.configuration;

public class ConfigurationException extends weblogic.management.ManagementException
{
    public ConfigurationException(String message)
    {
        super(message);
    }
}
