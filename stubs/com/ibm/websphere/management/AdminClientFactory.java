// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.AdminClientFactory): connects to the
// process at the host and port of the properties. No WebSphere process can be had here, so the
// connection is refused as when none answers.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Properties;

public class AdminClientFactory
{
    /**
     * Throws even when a process answers there.
     */
    public static AdminClient createAdminClient(Properties props) throws ConnectorException
    {
        throw new ConnectorException("no WebSphere " + props.getProperty(AdminClient.CONNECTOR_TYPE) + " connector at "
            + props.getProperty(AdminClient.CONNECTOR_HOST) + ":" + props.getProperty(AdminClient.CONNECTOR_PORT));
    }
}
