// Stand-in for WebLogic's MBean object names (weblogic.management.WebLogicObjectName):
// "domain:Name=name,Type=type".
package weblogic.management;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class WebLogicObjectName extends ObjectName
{
    public WebLogicObjectName(String name) throws MalformedObjectNameException
    {
        super(name);
    }

    public WebLogicObjectName(String name, String type, String domain) throws MalformedObjectNameException
    {
        super(domain + ":Name=" + name + ",Type=" + type);
    }

    public String getName()
    {
        return getKeyProperty("Name");
    }
}
