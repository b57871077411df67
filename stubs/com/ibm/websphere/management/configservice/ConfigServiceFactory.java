// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.configservice.ConfigServiceFactory):
// the configuration service of the WebSphere process this runs in; outside one there is none.
package com.ibm.websphere.management.configservice;

public class ConfigServiceFactory
{
    /**
     * Null even inside a WebSphere process.
     */
    public static ConfigService getConfigService()
    {
        return null;
    }
}
