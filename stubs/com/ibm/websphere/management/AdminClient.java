// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.AdminClient): a JMX connection to a WebSphere
// process, made by AdminClientFactory from connection properties named by these keys.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * This stub declares only a few of the methods of WebSphere's AdminClient, which also has others
 * such as invoke and getAttribute.
 */
public interface AdminClient
{
    public static final String CONNECTOR_HOST = "host";
    public static final String CONNECTOR_PORT = "port";
    public static final String CONNECTOR_TYPE = "type";
    public static final String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public Session isAlive() throws ConnectorException;

    public ObjectName getServerMBean() throws ConnectorException;

    public Set queryNames(ObjectName name, QueryExp query) throws ConnectorException;

    public void addNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter, Object handback)
        throws ConnectorException, InstanceNotFoundException;

    public void removeNotificationListener(ObjectName name, NotificationListener listener)
        throws ConnectorException, InstanceNotFoundException, ListenerNotFoundException;
}
