package com.syrorio.b2b.xs;

import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCConnectionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSessionNotAvailable;
import com.syrorio.b2b.rt.IGNVTransactionManager;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Framework factory for use outside J2EE: transactions use a non-JTA manager and session values
 * live in one static table.
 */
public class GXSNonJ2EEFrameworkFactory extends GXSFrameworkFactory {

    
    /**
     * Get a connection for the connection component, reusing a connection
     * of the current transaction if there is one.
     */
    public Object getConnection(GNVConnectionComponent con) throws GNVException {
        if (con.isTransactionSupported()) {
            if (getTransactionManager().isInTransaction()) {
                // if in transation then we get an existing connection out from java transaction list
                GNVConnectionComponent conn = GXSNonJTATransactionManager.reuseConnection(con);
                if (conn != null) {
                    con.quickCopy(conn);
                } else {
                    super.getConnection(con);
                }
                // Autocommit is turned off and the connection recorded, so commit or rollback
                // covers every use in the transaction.
                con.setAutocommit(false);
                GXSNonJTATransactionManager.putConnectionToTransactionList(con);
            } else {
                super.getConnection(con);
            }
        } else {
            super.getConnection(con);
        }
        // Applies after any of the branches above, so a JDBC connection with SQL transactions is
        // switched to manual commit here too.
        if (con.getConnectionType().equals("JDBC Connection")
            && "true".equals(con.getVar("SQL Transactions"))) {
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
        
        return con.getConnectionHandler();
    }

    /**
     *  Release the connection of the connection component.
     *  Inside a transaction it is only marked released and kept in the transaction list.
     */
    public void releaseConnection(GNVConnectionComponent con) throws GNVException {
        // Inside a transaction the connection stays open and listed for the transaction manager to
        // finish it.
        if (con.isTransactionSupported() && getTransactionManager().isInTransaction()) {
            con.setConnectionReleased(true);
            GXSNonJTATransactionManager.putConnectionToTransactionList(con);
        } else {
            super.releaseConnection(con);
        }
    }
    
      
    /**
     * Get the transaction manager, created on first use.
     * @return transaction manager
     */
    public IGNVTransactionManager getTransactionManager() throws GNVException {
        // Created lazily on first call and then reused by this factory instance.
        if (mTransactionManager == null) {
            mTransactionManager = new GXSNonJTATransactionManager(this,
                                                                  getUserTransactionJNDILookupName());
        }
        return mTransactionManager;
    }
    
    /**
     * get jndi name.
     * @return jndi name
     */
    public String getUserTransactionJNDILookupName() {
        return "RMI/SilverStream-UserTransaction";
    }

	/**
	 * Put a value in the session.  Outside J2EE the values are kept in a
	 * table shared by all instances.
	 * @param key key name
	 * @param value Java Object containing the value of the key
	 * 
	 */
	public void putSessionValue(String key, Object value)  throws GNVSessionNotAvailable {
		// Static table shared across all instances and threads; Hashtable rejects null keys and
		// values.
		mNonJ2EESessionValues.put(key, value);
	}
	
	/**
	 * Retrieve a value from the session.  Outside J2EE the values are kept in a
	 * table shared by all instances.
	 * @param key session key name
	 * @return Object containing the value of the key
	 */
	public Object getSessionValue(String key) throws GNVSessionNotAvailable {
		return mNonJ2EESessionValues.get(key);
	}

	public void removeSessionValue(String key) throws GNVSessionNotAvailable {
		mNonJ2EESessionValues.remove(key);
	}
		
	public String[] getSessionKeys() throws GNVSessionNotAvailable {
		String[] returnVal = null;
		
		Enumeration enumeration = mNonJ2EESessionValues.keys();
		returnVal = (String[])new String[mNonJ2EESessionValues.size()];
		// Size is read on every pass; a concurrent change can make the enumeration run short or
		// cast a non-String key.
		for (int i = 0; i < mNonJ2EESessionValues.size(); i++)
			returnVal[i] = (String) enumeration.nextElement();
		return returnVal;
	}
    /**
	 * Connectors are not supported outside J2EE.
	 */
	public boolean isConnectorSupported() {
            return false;
        }
	
	/* 
	 * provide dummy methods 
	 * 
	 */
	public String getConnectorJNDIPrefix() {
	    return null;
	}
	public boolean isEJBSupported() {
	    return false;
	}
	
	private Hashtable mSessionValues = null;
    static Hashtable mNonJ2EESessionValues  = new Hashtable();


}
