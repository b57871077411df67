// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.application.AppManagementProxy):
// the application management MBean of the process an admin client is connected to; without a
// connection there is none.
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.exception.ConnectorException;

public class AppManagementProxy
{
    /**
     * Throws even for a live client.
     */
    public static AppManagement getJMXProxyForClient(AdminClient client) throws ConnectorException
    {
        client.isAlive();
        throw new ConnectorException("no AppManagement MBean in the connected process");
    }
}
