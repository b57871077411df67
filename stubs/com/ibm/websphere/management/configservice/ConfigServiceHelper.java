// Stand-in for WebSphere 5's admin client API (com.ibm.websphere.management.configservice.ConfigServiceHelper):
// reads and sets attributes of an attribute list, and names the configuration object that an
// attribute list describes by its id and type attributes.
package com.ibm.websphere.management.configservice;

import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper
{
    public static Object getAttributeValue(AttributeList attrs, String name)
    {
        for (Iterator it = attrs.iterator(); it.hasNext(); )
        {
            Attribute a = (Attribute) it.next();
            if (a.getName().equals(name))
                return a.getValue();
        }
        return null;
    }

    public static void setAttributeValue(AttributeList attrs, String name, Object value)
    {
        for (int i = 0; i < attrs.size(); i++)
        {
            if (((Attribute) attrs.get(i)).getName().equals(name))
            {
                attrs.set(i, new Attribute(name, value));
                return;
            }
        }
        attrs.add(new Attribute(name, value));
    }

    public static ObjectName createObjectName(AttributeList attrs) throws MalformedObjectNameException
    {
        return new ObjectName("WebSphere:_Websphere_Config_Data_Id=" + ObjectName.quote(String.valueOf(getAttributeValue(attrs, "_Websphere_Config_Data_Id")))
            + ",_Websphere_Config_Data_Type=" + getAttributeValue(attrs, "_Websphere_Config_Data_Type"));
    }
}
