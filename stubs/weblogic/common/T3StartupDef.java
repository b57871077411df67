// Stand-in for WebLogic's startup class interface (weblogic.common.T3StartupDef): the server
// hands a startup class its services, then calls startup with the configured name and arguments.
package weblogic.common;

import java.util.Hashtable;

public interface T3StartupDef
{
    public void setServices(T3ServicesDef services);

    public String startup(String name, Hashtable args) throws Exception;
}
