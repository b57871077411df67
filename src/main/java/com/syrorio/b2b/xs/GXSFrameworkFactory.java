package com.syrorio.b2b.xs;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCConnectionComponent;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.GNVXObjectStoreFactory;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseFrameworkFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.EJBContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

/**
 * Base factory for services running in a servlet or EJB container; sessions come from the HTTP
 * request.
 */
public abstract class GXSFrameworkFactory extends GNVBaseFrameworkFactory implements IGXSFrameworkFactory {

    public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner servicerunner, String driverName) throws GNVException {
        return createObjectStoreDriver(servicerunner.getServiceProperty("servicename"), driverName);
    }
    
    public IGNVXObjectStoreDriver createObjectStoreDriver(IGXSServiceRunner servicerunner) throws GNVException {
        return createObjectStoreDriver(servicerunner.getServiceProperty("servicename"));
    }

    public IGNVXObjectStoreDriver createObjectStoreDriver(String serviceName, String driverName) throws GNVException {
        return GNVXObjectStoreFactory.createDriver(driverName, serviceName);
}
    
    public IGNVXObjectStoreDriver createObjectStoreDriver(String serviceName) throws GNVException {
        // Without a driver name, the "CLASS_LOADER_1_2" driver is used.
        return createObjectStoreDriver(serviceName, "CLASS_LOADER_1_2");          
}

    public Object getConnection(GNVConnectionComponent con)
        throws GNVException {

        // For JDBC connections with a pool name, the connection is taken from a JNDI DataSource
        // instead of the base factory.
        if (con.getConnectionType().equals("JDBC Connection")) {
            String dataSrc = con.getVar("Pool name");
            if (dataSrc != null && !dataSrc.equals("")) {
                try {
                    //use the data source defined in the server.
                    InitialContext ctx = getInitialContext();
			        DataSource ds = (DataSource)ctx.lookup(dataSrc);
			        Connection conn = ds.getConnection();
                    con.setConnectionHandler(conn);
                } catch (Exception e) {
                    GNVBaseMessage msg = new GXSMessage("xs003001", new Object[] {con.getVar("Pool name")});
		            System.err.println(msg.getText());
		            System.err.println(e.getMessage());
                    // Lookup or connect failures are printed to stderr and rethrown as rt004001
                    // with the connection name.
                    throw new GNVException("rt004001",
                                           new Object[] {con.getName()}, e);
                }
            } else {
                super.getConnection(con);
            }
            // A missing "SQL Transactions" variable counts as false.
            if ("true".equals(con.getVar("SQL Transactions"))) {
               try {
                    Connection conn = (Connection) con.getConnectionHandler();
                    // Save the original status of the autocommit.
                    ((GNVJDBCConnectionComponent)con).setOriginalAutoCommit(conn.getAutoCommit());
                    conn.setAutoCommit(false);
                } catch (SQLException e) {
                    throw new GNVException("rt004001",
                                           new Object[] {con.getName()}, e);
                }
                             
            }
        } else {
            super.getConnection(con);
        }
        
        return con.getConnectionHandler();
    }
    
    /**
     * Extract the Service Context.
     * The service context is the fully-qualified package name where the service resides.
     * e.g., the service context of com.syrorio.b2b.MyService is com/syrorio/b2b
     * @param fullServiceName the fully-qualified name of the service.
     * @return a String containing the fully-qualified service package
     * @see #getServiceName
     */
    public String getServiceContext(String fullServiceName) {
        String returnVal = null;
        // E.g. "com.a.Svc" gives context "com/a"; a name without a period has an empty context.
        int lastPeriod = fullServiceName.lastIndexOf('.');
        if (lastPeriod == -1)
            returnVal = "";
        else
            returnVal = fullServiceName.substring(0, lastPeriod).replace('.', '/');
        
        return returnVal;
    }

    /**
     * Extract the service name.
     * The service name is the base name of the service, i.e., it doesn't have the package name prepended.
     * @param fullServiceName the fully-qualified name of the service.
     * @return a String containing the base name of the service
     * @see #getServiceContext
     */
    public String getServiceName(String fullServiceName) {
        // E.g. "com.a.Svc" gives "Svc"; a name without a period is returned unchanged.
        int lastPeriod = fullServiceName.lastIndexOf('.');
        if (lastPeriod == -1)
            return fullServiceName;
        else
            return fullServiceName.substring(lastPeriod+1);
    }    

    public InitialContext getInitialContext() throws NamingException {
        InitialContext returnVal = new InitialContext();
        return returnVal;
    }

    /**
	 * Put a value in the session.  The implementation of this method is environment
	 * dependent.  When the service is running as a servlet, the value should be
	 * stored in the HttpSession object.
	 * @param key key name
	 * @param value Java Object containing the value of the key
	 */
	public void putSessionValue(String key, Object value)  throws GNVSessionNotAvailable {
		HttpServletRequest request = getHttpServletRequest();
		if (request == null)
			throw new GNVSessionNotAvailable("rt004002");
		// getSession(true) creates a session if none exists, so the null check guards only against
		// the container returning none.
		HttpSession session = request.getSession(true);
		if (session == null)
			throw new GNVSessionNotAvailable("rt004003");
		session.setAttribute(key, value);
	}
	
	/**
	 * Retrieve a value from the session.  The implementation of this method is environment
	 * dependent.  When the service is running as a servlet, the value should be
	 * retrieved from the HttpSession object.
	 * @param key session key name
	 * @return Object containing the value of the key
	 */
	public Object getSessionValue(String key)  throws GNVSessionNotAvailable {
		HttpServletRequest request = getHttpServletRequest();
		if (request == null)
			throw new GNVSessionNotAvailable("rt004002");
		HttpSession session = request.getSession(true);
		if (session == null)
			throw new GNVSessionNotAvailable("rt004003");
		return session.getAttribute(key);
	}
		
	/**
	 * Get the JNDI prefix.
	 * @return the JNDI prefix
	 */
	public String getJNDIPrefix() {
        return S3_JNDI_PREFIX;
    }
	/* (non-Javadoc)
	 * @see com.syrorio.b2b.rt.factory.GNVBaseFrameworkFactory#isEJBSupported()
	 */
	public boolean isEJBSupported() {
		return true;
	}


	
	/**
	 * Remove a value from the session.  Errors while accessing the HttpSession
	 * are ignored.
	 * @param key session key name
	 */
	public void removeSessionValue(String key)  throws GNVSessionNotAvailable {
		// A missing request still throws; only errors after that point are ignored.
		HttpServletRequest request = getHttpServletRequest();
		if (request == null)
			throw new GNVSessionNotAvailable("rt004002");
		try {
			HttpSession session = request.getSession(true);
			if(session==null) {
				throw new GNVSessionNotAvailable("rt004003");
			}
			Object obj= session.getAttribute(key);
		
			if (obj != null){
				session.removeAttribute(key);	
			}
		} catch(Exception e) {
		}	
	}
	
	public String[] getSessionKeys() throws GNVSessionNotAvailable {
		String[] returnVal = null;
		HttpServletRequest request = getHttpServletRequest();
		if (request == null)
			throw new GNVSessionNotAvailable("rt004002");
		
		HttpSession session = request.getSession(true);
		if (session == null)
			throw new GNVSessionNotAvailable("rt004003");	
		Enumeration enumeration = session.getAttributeNames();
		Vector vector = new Vector();
		
		while(enumeration.hasMoreElements()){
			vector.add(enumeration.nextElement());
		}
		// Throws ClassCastException if any attribute name is not a String.
		returnVal = (String [])vector.toArray(new String[0]);
		return returnVal;
	}
	/**
	 * Clearing the log is not supported here; this does nothing.
	 */
	public void clearLog() throws GNVException {
	}

	/**
	 * Log a message.  The implementation of this method depends on the framework
	 * environment.
	 * @param logMsg message to be logged
	 */
	public void log(String logMsg) throws GNVException {
		System.out.println(logMsg);
	}

	EJBContext mEJBContext;
	
	public void setEJBContext(EJBContext ctx) {
		mEJBContext = ctx;
	}
	
	public EJBContext getEJBContext() {
		return mEJBContext;
	}
	/**
	 * Public and not final, so any code can change the prefix for all factories.
	 */
	public static String S3_JNDI_PREFIX = "RMI/";
	protected IGNVTransactionManager mTransactionManager = null;
}
