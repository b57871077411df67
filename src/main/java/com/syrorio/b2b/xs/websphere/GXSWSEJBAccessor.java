package com.syrorio.b2b.xs.websphere;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.xs.GXSMessage;

/**
 * A utility class to access an EJB from WebSphere 5.0. The home interface
 * class is loaded through the current thread's context classloader.
 * This should handle the JNDI lookup. If the "create" step also needs to be
 * performed, this should be done by the caller.
 */
public class GXSWSEJBAccessor
{
	/**
	 * Retrieve any EJB's home bean.
	 * All the parameters of the remote connection must be supplied (no administrative defaults).
	 * @param className The home interface's full class name.
	 * @param jndiName The jndi name for the bean.
	 * @param host The host name or IP address of the remote server.
	 * @param port The port for the JNDI lookup.
	 * @return An instance that was retrieved from JNDI.
	 */
	public static Object getHomeBean(String className, String jndiName, String host, int port)
		throws Exception
	{
		// Null user and password mean the lookup runs without a security principal.
		return getHomeBean(className, jndiName, host, port, null, null);
	}
	/**
	 * Retrieve any EJB's home bean.
	 * All the parameters of the remote connection must be supplied (no administrative defaults).
	 * @param className The home interface's full class name.
	 * @param jndiName The jndi name for the bean.
	 * @param host The host name or IP address of the remote server.
	 * @param port The port for the JNDI lookup.
	 * @param user User name for authentication.
	 * @param password Password for authentication.
	 * @return An instance that was retrieved from JNDI.
	 */
	public static Object getHomeBean(String className, String jndiName, String host, int port, String user, String password)
		throws Exception
	{
		javax.naming.InitialContext ic = null;
		java.util.Hashtable env = new java.util.Hashtable();
		Object rawRef;
		Object pdoRef = null;
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,
				"com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		StringBuffer urlBuffer = new StringBuffer("iiop://");
		urlBuffer.append(host);
		urlBuffer.append(":");
		urlBuffer.append(Integer.toString(port));
		env.put(javax.naming.Context.PROVIDER_URL,urlBuffer.toString());
		// Credentials are added only when the user has content, and the password is then set even
		// if it is null.
		if (GNVStringUtil.hasContent(user)) {
			env.put("java.naming.security.principal",user);
			env.put("java.naming.security.credentials",password);
		}
		try {
			ic = new javax.naming.InitialContext(env);
			rawRef = ic.lookup(jndiName);
			// The home class is loaded through the context classloader so that application classes
			// can be seen, while the WebLogic accessor uses its own loader.
			ClassLoader pdoClassLoader = Thread.currentThread().getContextClassLoader();
			pdoRef = javax.rmi.PortableRemoteObject.narrow(rawRef,Class.forName(className,true,pdoClassLoader));
		}
		catch (Exception e) {
			// As in the WebLogic accessor, the cause survives only as text in the new Exception.
			GNVBaseMessage error = new GXSMessage("xs004201",new Object[]{urlBuffer.toString(),e});
			throw new Exception(error.getText());
		}
		return pdoRef;
	}
}
