// Stand-in for WebLogic's management API (weblogic.management.configuration.RepositoryMBean): the domain's configuration repository, which saves a domain's configuration.
package weblogic.management.configuration;

public interface RepositoryMBean extends weblogic.management.WebLogicMBean
{
    public void saveDomain(String domain) throws ConfigurationException;
}
