package com.syrorio.b2b.ee.jdbc.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVCoreXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * JDBC XObject Factory class.
 * 
 */
public final class GNVJDBCXObjectFactory extends
        GNVCoreXObjectFactory implements IGNVInstallableXObjectFactory { 

    public static final String GNV_JDBC_CONN_TYPE         = "JDBC Connection";
    public static final String GNV_JDBC_DRIVER              = "JDBC Driver";
    public static final String GNV_JDBC_URL                 = "JDBC URL";
    public static final String GNV_JDBC_POOL_NAME           = "Pool name";
    public static final String GNV_JDBC_SQL_TRANSACTIONS    = "SQL Transactions";
    public static final String GNV_JDBC_DBPARAMS            = "DBParams";

    /**
     * Constructor method.
     */
    public GNVJDBCXObjectFactory() {
        super("jdbc");

        setXObjectCategoryName("COMPONENT");
        setXObjectPath(new String[] { "jdbc" });

        // The order here is the order of the connection properties registered for the JDBC
        // connection type.
        Vector v = new Vector();
        v.addElement(GNV_JDBC_DRIVER);
        v.addElement(GNV_JDBC_URL);
        v.addElement("userid");
        v.addElement("password");
        v.addElement(GNV_JDBC_POOL_NAME);
        v.addElement(GNV_JDBC_SQL_TRANSACTIONS);
        v.addElement(GNV_JDBC_DBPARAMS);
        addConnection(GNV_JDBC_CONN_TYPE, v);

        addXObjectAction("jdbcstatementaction", 
           "com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementActionFactory");
        
        addXObjectAction("batchaction", "com.syrorio.b2b.ee.jdbc.rt.GNVBatchActionFactory");
    }
     
    /**
     * Creates and returns an instance of the JDBC component
     * @param inParent the parent JDBC XObjectFactory instance
     */
    public GNVXObject createXObject(GNVXObjectFactory inParent)
            throws GNVException {
        String lsType = getXObjectTypeName();
        return new GNVJDBCComponent(inParent, lsType);
    }

    /**
     * Creates and returns an instance of the JDBC component
     * @param inParent the parent JDBC XObjectFactory instance
     * @param inElv the Element containing JDBC component properties
     */
    public GNVXObject createXObject(GNVXObjectFactory inParent, Element inElv)
            throws GNVException {
        String lsType = getXObjectTypeName();
        GNVJDBCComponent lcomp = new GNVJDBCComponent(inParent, lsType);

        //
        // Always set the component property values from the Element
        //
        lcomp.readFromDOM(inElv);

        return lcomp;
    }
    
    /**
     * Test a JDBC connection.
     * @param inConn a JDBC component
     * @return <Code>true</code> if the connection is good
     *          or <Code>false</code> if the connection is bad
     */
    public boolean testConnection(GNVConnectionComponent inConn)
            throws GNVException {

         int liCounter = 0;
        Connection lconn = null;

        try {
            GNVJDBCConnectionComponent ljc = null;
            // Any other connection component is wrapped in a JDBC connection component, so the
            // base test always receives the JDBC type.
            if (inConn instanceof GNVJDBCConnectionComponent)
                ljc = (GNVJDBCConnectionComponent)inConn;
            else
                ljc = new GNVJDBCConnectionComponent(inConn);

                return super.testConnection(ljc);
        }            
        catch (GNVException ge) {
            // Every failure of the base test is rethrown under a single JDBC-specific code, and
            // the original exception is kept as the cause.
            throw new GNVJDBCException("rtJDBC000404", ge); //$NON-NLS-1$
        }
    }

    /**
     * Creates a connection for the specified component.
     * @param inComp a JD BC component used to describe the connection
     * @return a Connection object
     */
    public Object getConnection(GNVConnectionComponent inComp)
        throws GNVException  {
        try {
            // Get the component
            GNVConnectionComponent comp = (GNVConnectionComponent)inComp;

            // Get the JDBC URL property value
            String urlstring = comp.getVar(GNV_JDBC_URL);

            // Try to get the driver from the driver manager. If the driver
            // manager does not know a driver for the URL, load the driver
            // class through the context classloader and instantiate it.
            Driver lDriver = null;
            try {
                // DriverManager throws SQLException when no registered driver accepts the URL;
                // only that case falls back to loading the configured driver class.
                lDriver = DriverManager.getDriver(urlstring);
            }
            catch (SQLException se) {
                Class klazz = Thread.currentThread().
                    getContextClassLoader().loadClass(
                        comp.getVar(GNV_JDBC_DRIVER));
                try {
                    if (klazz != null)
                        lDriver = (Driver)klazz.newInstance();
                }
                catch (Exception e) {
                    throw se;
                }
            }

            // Create the property bag - it contains the user id and password
            Properties props = new Properties();
            String userid = comp.getVar("userid");
            String passwd = comp.getVar("password");
            // A null userid or password is left out of the properties, so the driver's own
            // defaults apply.
            if (userid != null)
                props.put("user", userid); //$NON-NLS-1$
            if (passwd != null)
                props.put("password", passwd); //$NON-NLS-1$
            
            // try to get a connection
            Connection conn = lDriver.connect(urlstring, props);
                 
            // This cast requires every component passed here to be a GNVJDBCConnectionComponent;
            // any other type fails with ClassCastException, which is not converted to
            // GNVJDBCException.
            GNVJDBCConnectionComponent jcomp = (GNVJDBCConnectionComponent)inComp;
            // Save off the autoCommit setting for later.
            jcomp.setOriginalAutoCommit(conn.getAutoCommit());

            // Process the database parameters if they exist.
            processDBParams(jcomp, conn);
            
            // Only the exact lowercase string "true" turns on manual commit; a missing property
            // counts as false.
            if ("true".equals(comp.getVar(GNV_JDBC_SQL_TRANSACTIONS))) {
                conn.setAutoCommit(false);
            }
            // Set the connection handler
            comp.setConnectionHandler(conn);
            // Return the connection
            return conn;
        }
        catch (ClassNotFoundException e)
            {
            System.err.print("ClassNotFoundException: "); //$NON-NLS-1$
            System.err.println(e.getMessage());
            throw new GNVJDBCException("rtJDBC000401", e); //$NON-NLS-1$
            }
        catch (java.sql.SQLException e)
            {
            System.err.println("SQLException: " + e.getMessage()); //$NON-NLS-1$
            throw new GNVJDBCException("rtJDBC000402", e); //$NON-NLS-1$
            }
    }

    /**
     * Close the connection for the specified component.
     * @param inComp a connection component
     */
    public void releaseConnection(GNVConnectionComponent inComp)
        throws GNVException
        {
        try {
            GNVConnectionComponent comp = (GNVConnectionComponent)inComp;
            //Rollback Connection
            
            if (comp != null && comp.getConnectionHandler() != null) {
                Connection conn = (Connection) comp.getConnectionHandler();
                //Check if SQL transactions is true before setting the autocommit
                //flag

                if ("true".equals(comp.getVar(GNV_JDBC_SQL_TRANSACTIONS))) {
                    GNVJDBCConnectionComponent jcomp = (GNVJDBCConnectionComponent) comp;
                    if (jcomp != null) {
                        // Uncommitted work is rolled back before close. A rollback failure is
                        // ignored so the connection can still be closed, and the dirty flag is
                        // cleared either way.
                        if (jcomp.getIsDirty()) {
                            try {
                                conn.rollback();
                            }
                            catch (java.sql.SQLException se) {
                                ;// Do nothing for now. Need to see how to deal with this exception
                               
                            }
                            jcomp.setIsDirty(false);

                        }
                        //Restore the state of autcommit flag 
                        if (!conn.isClosed()) {
                            conn.setAutoCommit(jcomp.getOriginalAutoCommit());
                        }
                    }
                }

                conn.close();

            }
            

            // Set the connection handler to null
            comp.setConnectionHandler(null);

            // Set the database property to null
            comp.setComponent(null);

        } catch (java.sql.SQLException e) {
            System.err.println("SQLException: " + e.getMessage()); //$NON-NLS-1$
            throw new GNVJDBCException("rtJDBC000403", e); //$NON-NLS-1$
        }
    }

    /**
     * Process the database parameters stored in the component's
     * DBParams property.
     *
     * @param inComponent the connection component with a DBParams
     * property - not <code>null</code>
     * @exception java.sql.SQLException
     */
    public void processDBParams(GNVJDBCConnectionComponent inComponent,
            Connection      inConnection) throws java.sql.SQLException, GNVException {

        // DBParams is a list of name=value pairs separated by ";". StringTokenizer skips empty
        // entries, and an entry without "=" is ignored. Names and values are not trimmed, so "
        // USEEXECUTEQUERY=TRUE" does not match.
        StringTokenizer lst = new StringTokenizer(inComponent.
            getVar(GNV_JDBC_DBPARAMS), ";");

        while (lst.hasMoreElements()) {
            String lsParam = (String)lst.nextElement();

            if (lsParam == null)
                continue;

            int liIndex = lsParam.indexOf('=');

            if (liIndex < 0)
                continue;

            String lsName = lsParam.substring(0, liIndex);
            // Only the first "=" splits an entry, so the value may itself contain "=".
            String lsValue = lsParam.substring(liIndex + 1,
                lsParam.length());

            if (lsName == null || lsValue == null)
                continue;

            // When this parameter is true, a connection-level authentication option is set on the
            // server. A failure is rethrown as rtJDBC000405, and the statement is closed in every
            // case.
            if (lsName.equalsIgnoreCase("S3SQLANYWHEREAUTH") &&
                    lsValue.equalsIgnoreCase("TRUE")) {

                Statement lstmt = null;
                try {
                    lstmt = inConnection.createStatement();
                    lstmt.executeUpdate("SET TEMPORARY OPTION " +
                    "CONNECTION_AUTHENTICATION=" +
                    "'Company=ExampleCorp;Application=ExampleCorp;Signature=" +
                    "<SIGNATURE>'");
                }
                catch (SQLException se) {
                    throw new GNVJDBCException("rtJDBC000405", se); //$NON-NLS-1$
                } // end of try-catch
                finally {
                    if (lstmt != null)
                        lstmt.close();

                } // end of finally

            }
            else if (lsName.equalsIgnoreCase("USEEXECUTEQUERY") &&
                    lsValue.equalsIgnoreCase("TRUE")) {
               
                // This flag is only ever set to true here; it is never cleared by this method.
                inComponent.setUseExecuteQueryFlag(true);

            }

        }
    }
    
    /**
     * Returns whether or not a component on this Xobject should be 
     * testable through the UI.
     *
     * @param asName the name of the component
     * @return <code>true</code> if the xobject is testable,
     *          otherwise <code>false</code>
     */
    public boolean isTestable(String asName) {
        return true;
    }

    /**
     * Get the resource bundle for this component.
     *
     * @return a ResourceBundle object
     */
    protected GNVResourceBundle getBundle() {

        // There are no JDBC resources
        return null;
    }

    /**
     * Validates the license key. Always returns an empty string.
     */
    public String validateLicense(String aLicense)
        throws GNVLicenseException {
        // Any key is accepted; the result is always an empty string.
        return "";
    }

}
