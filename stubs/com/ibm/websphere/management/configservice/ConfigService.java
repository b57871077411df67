// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.configservice.ConfigService): reads and
// changes configuration objects of a workspace session.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

import javax.management.AttributeList;
import javax.management.ObjectName;

public interface ConfigService
{
    public ObjectName[] resolve(Session session, String containmentPath) throws Exception;

    public Object getAttribute(Session session, ObjectName object, String name) throws Exception;

    public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) throws Exception;

    public ObjectName[] getRelationship(Session session, ObjectName object, String name) throws Exception;

    public ObjectName createConfigData(Session session, ObjectName parent, String name, String type, AttributeList attrs) throws Exception;

    public void deleteConfigData(Session session, ObjectName object) throws Exception;

    public void save(Session session, boolean overwrite) throws Exception;

    public void discard(Session session) throws Exception;
}
