// Stand-in for WebLogic's JNDI environment builder (weblogic.jndi.Environment): the provider URL
// and credentials of an initial context through WebLogic's context factory.
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Environment
{
    private final Hashtable mEnv = new Hashtable();

    public Environment()
    {
        mEnv.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
    }

    public void setProviderUrl(String url)
    {
        mEnv.put(Context.PROVIDER_URL, url);
    }

    public void setSecurityPrincipal(String principal)
    {
        mEnv.put(Context.SECURITY_PRINCIPAL, principal);
    }

    public void setSecurityCredentials(Object credentials)
    {
        mEnv.put(Context.SECURITY_CREDENTIALS, credentials);
    }

    public Context getInitialContext() throws NamingException
    {
        return new InitialContext(mEnv);
    }
}
