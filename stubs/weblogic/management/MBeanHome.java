// Stand-in for WebLogic's management API (weblogic.management.MBeanHome): the server's registry of MBeans, looked up by name or type.
package weblogic.management;

public interface MBeanHome
{
    public WebLogicMBean getActiveDomain();

    public WebLogicMBean getMBean(String name, String type, String domain) throws javax.management.InstanceNotFoundException;

    public WebLogicMBean getMBean(WebLogicObjectName name) throws javax.management.InstanceNotFoundException;

    public java.util.Set getMBeansByType(String type);
}
