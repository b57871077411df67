// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.configservice.ConfigServiceProxy): the
// configuration service of the process an admin client is connected to; without a connection
// there is none.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.AttributeList;
import javax.management.ObjectName;

public class ConfigServiceProxy implements ConfigService
{
    /**
     * Unlike WebSphere's, which proxies the connected process's ConfigService MBean, this stub's
     * constructor always throws ConnectorException after calling isAlive, so the methods below are
     * never reached.
     */
    public ConfigServiceProxy(AdminClient client) throws ConnectorException
    {
        client.isAlive();
        throw new ConnectorException("no ConfigService MBean in the connected process");
    }

    private static ConnectorException notConnected()
    {
        return new ConnectorException("not connected");
    }

    public ObjectName[] resolve(Session session, String path) throws Exception { throw notConnected(); }

    public Object getAttribute(Session session, ObjectName object, String name) throws Exception { throw notConnected(); }

    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) throws Exception { throw notConnected(); }

    public ObjectName[] getRelationship(Session session, ObjectName object, String name) throws Exception { throw notConnected(); }

    public ObjectName createConfigData(Session session, ObjectName parent, String name, String type, AttributeList attrs) throws Exception { throw notConnected(); }

    public void deleteConfigData(Session session, ObjectName object) throws Exception { throw notConnected(); }

    public void save(Session session, boolean overwrite) throws Exception { throw notConnected(); }

    public void discard(Session session) throws Exception { throw notConnected(); }
}
