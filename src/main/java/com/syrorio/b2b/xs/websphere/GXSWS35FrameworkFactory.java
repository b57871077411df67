package com.syrorio.b2b.xs.websphere;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCConnectionComponent;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectStoreClassLoaderDriver;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSFrameworkFactory;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.omg.SecurityLevel2.Credentials;

/**
 * This is an extension of GXSFrameworkFactory for WebSphere.
 * This is the server versions.
 *
 */
public class GXSWS35FrameworkFactory extends GXSFrameworkFactory
{
	/**
	 * Create the object store driver using a ClassLoader Driver specific to J2EE 1.2 and later.
	 * @return The ObjectStore driver.
	 * @param runner The runner requesting the driver.
	 */
	public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner runner)
		throws GNVException
	{
		// This mirrors the WebLogic factory: the service's context and the runner's classloader
		// drive the object store.
		GNVXObjectStoreClassLoaderDriver objdriver = (GNVXObjectStoreClassLoaderDriver)GNVXObjectStoreFactory.createDriver("CLASS_LOADER_1_2PLUS",getServiceContext(runner.getServiceProperty("servicename")));
		objdriver.setClassLoader(runner.getClassLoader());
		return objdriver;
	}
	/**
	 * The JNDI name used to look up the UserTransaction.
	 * @return The JNDI lookup name.
	 */
	public String getUserTransactionJNDILookupName()
	{
		// This is the WebSphere-specific UserTransaction name, unlike the java-style name used for
		// WebLogic.
		return("jta/usertransaction");
	}
	/**
	 * This allows us to get an InitialContext for the application server.
	 * The lookup of the lookup() method on specific resources is delayed until later.
	 * @return An InitialContext, ready to use.
	 * @throws NamingException If the lookup failed.
	 */
	public InitialContext getInitialContext() throws NamingException
	{
		// Only the factory class is set, so the naming server defaults to the local one.
		Hashtable props = new Hashtable(1);
		props.put(Context.INITIAL_CONTEXT_FACTORY,"com.ibm.ejs.ns.jndi.CNInitialContextFactory");
		return(new InitialContext(props));
	}
	/**
	 * Create (and bind to) a database connection.
	 * This version can either start with a pool name for datasource access
	 * (the provider must bind the pool) or a direct JDBC connection.
	 * There are optional provisions for user id and password.
	 * @param connection The connection component to initialize.
	 * @return The JDBC Connection component successfully get at.
	 */
	public Object getConnection(GNVConnectionComponent connection) throws GNVException
	{
		// Only "JDBC Connection" components get pool handling, and every other type goes to the
		// base factory.
		if (connection.getConnectionType().equals("JDBC Connection")) {
			String poolname = connection.getVar("Pool name");
			// A missing or empty pool name falls back to the base factory for a direct JDBC
			// connection.
			if ((poolname == null) || (poolname.equals(""))) {
				super.getConnection(connection);
			}
			else {
				try {
					String userid = connection.getVar("userid");
					String password = connection.getVar("password");
					InitialContext jndictxt = getInitialContext();
					DataSource dsource = (DataSource)jndictxt.lookup(poolname);
					// The userid and password vars are passed as they stand, even when they are
					// null.
					Connection wrapped = dsource.getConnection(userid,password);
					connection.setConnectionHandler(wrapped);
				}
				catch (Exception ex) {
					GNVBaseMessage msg = new GXSMessage("xs003001",new Object[]{"Pool name"});
					System.err.print(msg.getText());
					System.err.println(ex.getMessage());
					// The pool-name hint is printed to stderr, and the thrown exception chains the
					// original cause.
					throw new GNVException("rt004001",new Object[]{connection.getName()},ex);
				}
			}
				// Augment to insure that SQL database transactions are handled as a unit
			if ("true".equals(connection.getVar("SQL Transactions"))) {
				try {
					Connection cl = (Connection)connection.getConnectionHandler();
					((GNVJDBCConnectionComponent)connection).setOriginalAutoCommit(cl.getAutoCommit());
					// Turning auto-commit off makes the SQL statements commit together as one
					// unit.
					cl.setAutoCommit(false);
				}
				catch (SQLException se) {
					throw new GNVException("rt004001",new Object[]{connection.getName()},se);
				}
			}
		}
		else
			super.getConnection(connection);
		// The return value is the handler set either by the pool branch or by the base factory.
		return(connection.getConnectionHandler());
	}
	/**
	 * What is the prefix for model jndi resource access in the current J2EE environment?
	 * WebSphere is OK (it provides literal jndi access)
	 * @return The prefix for JNDI access (or a null).
	 */
	public String getJNDIPrefix()
	{
		return("");
	}
	/**
	 * This application server is not a J2EE 1.3 server.
	 * @return False.
	 */
	public boolean isConnectorSupported()
	{
		// Connectors are not supported here, so the connector prefix below is not used.
		return(false);
	}
	/**
	 * Return the prefix for access to connectors from this application server.
	 * For WebSphere, this is irrelevant.
	 * @return The prefix, or null if not supported.
	 */
	public String getConnectorJNDIPrefix()
	{
		return("");
	}
	/** 
	 * Is authentication on Websphere enabled?
 	 * @return true if it is
 	 */
	public static boolean isSecurityEnabled() {
		try {
			// Security is judged enabled only if the authenticator can be constructed; any
			// exception from construction counts as disabled.
			new ServerSideAuthenticator();
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	/** 
	 * Login a user
	 * @param userid The userid.
	 * @param userpassword The password.
	 * @exception GXSException If the login was not successful.
	 * @return ServerSideAuthenticator 
	 */
	public static ServerSideAuthenticator loginServer(String userid, String userpassword)
		throws GXSException
	{
		// The authenticator is created outside the try, so a failure at construction escapes
		// without being wrapped.
		ServerSideAuthenticator ssauth = new ServerSideAuthenticator();
		try {
			Credentials creds = ssauth.login(userid,userpassword,true);
			// The new credentials become the invocation credentials of the current thread of work.
			ssauth.setInvocationCredentials(creds);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			// Every Throwable, Errors included, is turned into a GXSException that carries the
			// class name and message.
			throw new GXSException("xs007307",new Object[]{t.getClass().getName(),t.getMessage()});
		}
		return ssauth;
	}
	/** 
	 * Authenticate a user
	 * @param userid The userid.
	 * @param userpassword The password.
	 */
	public static void authenticate(String userid, String userpassword)
		throws GXSException
	{
		ServerSideAuthenticator ssauth = new ServerSideAuthenticator();
		try {
			ssauth.authenticate(userid,userpassword);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			throw new GXSException("xs007307",new Object[]{t.getClass().getName(),t.getMessage()});
		}
	}
	/** 
	 * Get the current invocation credentials
	 * @return Credentials 
	*/
	public static Credentials getInvocationCreds()
		throws GXSException
	{
		Credentials creds = null;
		try {
			ServerSideAuthenticator ssauth = new ServerSideAuthenticator();
			creds = ssauth.getInvocationCredentials();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			throw new GXSException("xs007307",new Object[]{t.getClass().getName(),t.getMessage()});
		}
		return creds;
	}
	/** 
	 * Logout a user
	 * @param servSideAuth ServerSideAuthenticator from login
	*/
	public static void logoutServer(ServerSideAuthenticator servSideAuth)
	{
		try {
			if (servSideAuth != null) {
				// Clearing the invocation credentials ends the login, and a null authenticator is
				// simply ignored.
				servSideAuth.setInvocationCredentials(null);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * This application server does not support transaction manager factories.
	 * @return Always null.
	 */
	public IGNVTransactionManager getTransactionManager()
		throws GNVException
	{
		// Callers must handle null, meaning there is no XA transaction support on this server.
		return null;
	}
}
