package com.syrorio.b2b.xs.weblogic;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSMessage;

/**
 * A utility class to access an EJB from Weblogic 6.0.
 * This should handle the JNDI lookup.
 * If the "create" step also needs to be performed, this should
 * be done by the caller.
 */
public class GXSWLEJBAccessor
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
		javax.naming.InitialContext ic = null;
		java.util.Hashtable env = new java.util.Hashtable();
		Object rawRef;
		Object pdoRef = null;
		// The WebLogic context factory is used with a t3 URL, so the target must be a WebLogic
		// server.
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,"weblogic.jndi.WLInitialContextFactory");
		StringBuffer urlBuffer = new StringBuffer("t3://");
		urlBuffer.append(host);
		urlBuffer.append(":");
		urlBuffer.append(Integer.toString(port));
		env.put(javax.naming.Context.PROVIDER_URL,urlBuffer.toString());
		try {
			ic = new javax.naming.InitialContext(env);
			rawRef = ic.lookup(jndiName);
			// The class is resolved by Class.forName, which uses the classloader of this class,
			// not the thread context loader.
			pdoRef = javax.rmi.PortableRemoteObject.narrow(rawRef,Class.forName(className));
		}
		catch (Exception e) {
			// Any failure in context creation, lookup, class loading or narrowing ends up as one
			// plain Exception carrying the URL in its text, and the original exception object is
			// not chained as the cause.
			GNVBaseMessage error = new GXSMessage("xs004201",new Object[]{urlBuffer.toString(),e});
			throw new Exception(error.getText());
		}
		return pdoRef;
	}
}
