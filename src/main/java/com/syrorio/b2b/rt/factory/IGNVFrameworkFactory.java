package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVSessionContext;
import com.syrorio.b2b.rt.IGNVTransactionManager;

import java.io.IOException;
import java.net.Socket;
import java.util.Locale;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

/**
 * Gives access to the services of the hosting application server container.
 * This is a name resolution service that maps framework APIs to used
 * container APIs.
 */
public interface IGNVFrameworkFactory extends IGNVConnectionFactory,
		IGNVSessionContext {

	// allows this factory to delegate back to the xobject factory
	public void setGNVXObjectFactory(GNVXObjectFactory aXObjFactory);

	/**
	 * Clears the logs.
	 */
	public void clearLog() throws GNVException;

	/**
	 * Logs a message to the log service.
	 */
	public void log(String pMessage) throws GNVException;

	/**
	 * Gets the current thread's session context.
	 * 
	 * @param pKey
	 *            The context key.
	 * @return The context value.
	 */
	public String getServiceContext(String pKey);
	/**
	 * Gets the current thread's service name.
	 * 
	 * @param pKey
	 *            The context key.
	 * @return The context value.
	 */
	public String getServiceName(String pKey);

	/**
	 * Sets the EJB context.
	 * 
	 * @param pCtx
	 *            The context.
	 */
	public void setEJBContext(EJBContext pCtx);

	/**
	 * Gets the current thread's EJB context.
	 * 
	 * @return The context.
	 */
	public EJBContext getEJBContext();

	/**
	 * Creates a new Context object with the given properties using the
	 * provider's context factory.
	 * 
	 * @return The initial context.
	 */
	public InitialContext getInitialContext() throws NamingException;

	/**
	 * @return The XA transaction manager.
	 */
	public IGNVTransactionManager getTransactionManager() throws GNVException;

	/**
	 * set the HttpServletRequest for this run context.
	 */
	public void setHttpServletRequest(HttpServletRequest aRequest);

	/**
	 * get current HttpServletRequest for this run context.
	 * 
	 * @return HttpServletRequest
	 */
	public HttpServletRequest getHttpServletRequest();

	/**
	 * Is our thread class loader acceptable for using contexts and such on this
	 * app server.
	 */
	public boolean isMultiThreadClassLoaderOK();

	/**
	 * @return Socket A socket for the given arguments.
	 */
	public Socket getSocket(String pHostName, int pHostPort) throws IOException;

	/**
	 * @return The thread that we'd like to use for this app server.
	 */
	public Thread createThread(Runnable pRunner, String pThreadName);

	/**
	 * @return The thread that we'd like to use for this app server.
	 */
	public Thread createThread(ThreadGroup pGroup, Runnable pRunner,
			String pThreadName);

	/**
	 * Returns the user locale of the current request. (i) Normal scenario: This
	 * is the locale of the incomming request. (ii) Exceptional scenario This is
	 * the server/default locale.
	 * 
	 * @return Locale - the users locale.
	 */
	public Locale getSessionUserLocale();

	/**
	 * @return True If we support the connector object model.
	 */
	public boolean isConnectorSupported();

	/**
	 * @return The JNDI prefix, used to adjust JNDI name usage.
	 */
	public String getConnectorJNDIPrefix();
	
}
