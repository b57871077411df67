// Stand-in for WebLogic's management API (weblogic.management.WebLogicMBean): the MBean of a managed object, known by its name.
package weblogic.management;

public interface WebLogicMBean
{
    public String getName();
}
