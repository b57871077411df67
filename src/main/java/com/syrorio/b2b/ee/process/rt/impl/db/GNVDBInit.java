/*
 * Sets up the process database from the command line or for callers: connection settings are saved
 * to GNVProcessConfig, then read back to open a JDBC connection, either through a JNDI data source
 * or through a driver class and URL. The schema is built or removed by running the numbered ddl or
 * drop statements from a DBResource bundle, which is fetched with the database type as its locale
 * variant. testDB checks that each table in mTables can be queried. initDB and dropDB read their
 * settings from a fresh GNVProcessConfig, which main fills first through promptUser and
 * saveDBConfig.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessConfig;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class GNVDBInit {

    
    /**
     * Tables that testDB queries one by one; a failure on any of them makes the whole test fail.
     */
    protected static String [] mTables = {
        "xcEngineInfo",
        "xcProcessInfo",
        "xcProcessState",
        "xcEngineLog",
        "xcTimedEvents",
        "xcPendingActivity"
    };
    /**
     * True only when the configuration holds both a data source name and a database type, so a
     * driver and URL alone do not count; a GNVException while reading the configuration gives
     * false instead of propagating.
     */
    public static boolean isConfigured() {
        try  {
            GNVProcessConfig cfg = new GNVProcessConfig();
            if (cfg.getDatabaseDataSource() != null && cfg.getDatabaseType() != null)
                return true;
        }
        catch (GNVException e) {
        }
        return false;
    }
    
    /**
     * Creates the schema and its first row: runs ddl1, ddl2 and so on until a key is missing or
     * empty, then inserts through sql3 and runs sql35. isJ2EE picks the JNDI data source when true
     * and the driver and URL otherwise. If no connection comes back, nothing runs and no error is
     * raised.
     */
    public static void initDB(boolean isJ2EE) throws Exception {
        Connection conn = null;
        GNVProcessConfig cfg = new GNVProcessConfig();
        String dbType = cfg.getDatabaseType();
        GNVResourceBundle bundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", dbType));
        int count = 1;
        String sql = null;
        String value;
        
        if (isJ2EE) 
            conn = getDBConn(cfg.getDatabaseDataSource(), cfg.getDatabaseLogin(), cfg.getDatabasePassword());
        else
            conn = getDBConn(cfg.getDatabaseDriver(), cfg.getDatabaseURL(), cfg.getDatabaseLogin(), cfg.getDatabasePassword());
            
        if (conn != null)
        {
            try {
                // Example: with ddl1 and ddl2 defined and no ddl3, two statements run and the loop
                // ends when count reaches 3.
                do 
                {
                    try
                    {
                        sql = "ddl" + count;
                        if (!bundle.hasKey(sql)) break;
                        value = bundle.getString(sql);
                        if (value == null || value.length() <= 0) break;
                        // A failing DDL statement is only printed and the loop still moves on to
                        // the next number, so one bad statement does not stop the rest.
                        try {
                            Statement stmt = conn.createStatement();    
                            stmt.execute(value);
                            stmt.close();
                        } 
                        catch (SQLException e)
                        {
                            System.out.println("Error executing statement: " + value);
                            System.out.println(e);
                        }                                            
                        count++;
                    }
                    catch (MissingResourceException e2) 
                    {
                        break;
                    }
                }
                while(true);
                
                // use prepared statement
                PreparedStatement ps = conn.prepareStatement(bundle.getString("sql3"));
                // Every parameter is a fixed value except the third, which is the bundle's version
                // parsed as a float; the order has to match the placeholders in sql3.
                ps.setInt(1, 0);
                ps.setInt(2, 0);
                ps.setFloat(3, Float.parseFloat(bundle.getString("version")));
                ps.setInt(4, 0);
                ps.setInt(5, 0);
                ps.setInt(6, 60);
                ps.setInt(7, 10);
                ps.executeUpdate();
                ps.close();
                
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(bundle.getString("sql35"));
                stmt.close();
            }
            catch (SQLException e) 
            {
                // Only errors from the sql3 insert and sql35 reach here; errors from the DDL loop
                // were already caught inside it.
                throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS022003", e);
            }

            finally 
            {
                // The connection is closed whether or not the inserts succeed, and a close failure
                // is ignored.
                if (conn != null)
                {
                    try
                    {
                        conn.close();
                    }
                    catch (SQLException e) {}
                }
            }
        }      
    }

    /**
     * Removes the schema by running drop1, drop2 and so on, with the same stop and error rules as
     * the ddl loop in initDB; nothing is inserted afterwards.
     */
    public static void dropDB(boolean isJ2EE) throws Exception {
        Connection conn = null;
        GNVProcessConfig cfg = new GNVProcessConfig();
        String dbType = cfg.getDatabaseType();
        GNVResourceBundle bundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", dbType));
        int count = 1;
        String sql = null;
        String value;
        
        if (isJ2EE) 
            conn = getDBConn(cfg.getDatabaseDataSource(), cfg.getDatabaseLogin(), cfg.getDatabasePassword());
        else
            conn = getDBConn(cfg.getDatabaseDriver(), cfg.getDatabaseURL(), cfg.getDatabaseLogin(), cfg.getDatabasePassword());
            
        if (conn != null)
        {
            do 
            {
                try
                {
                    sql = "drop" + count;
                    if (!bundle.hasKey(sql)) break;
                    value = bundle.getString(sql);
                    if (value == null || value.length() <= 0) break;
                    try {
                        Statement stmt = conn.createStatement();    
                        stmt.execute(value);
                        stmt.close();
                    } 
                    catch (SQLException e)
                    {
                        System.out.println("Error executing statement: " + value);
                        System.out.println(e);
                    }                                            
                    count++;
                }
                catch (MissingResourceException e2) 
                {
                    break;
                }
            }
            while(true);
            try
            {
                conn.close();
            }
            catch (SQLException e) {}
        }      
    }
    
    /**
     * Looks up dataSourceName through JNDI and opens a connection, passing login and password only
     * when both are non-null. Returns null without a lookup when the name is null, and wraps any
     * lookup, cast or connect failure as rtPROCESS022004.
     */
    protected static Connection getDBConn(String dataSourceName, String login, String password) 
            throws GNVProcessException {
        Connection conn = null;
        try
        {
            if (dataSourceName != null) {
                DataSource ds = (DataSource) new InitialContext().lookup(dataSourceName);
                if (login != null && password != null) {
                    conn = ds.getConnection(login, password);
                }
                else {
                    conn = ds.getConnection();
                }
            }
        }
        catch (Exception e) 
        {
            throw new GNVProcessException("rtPROCESS022004", e);
        }
        return conn;
    }

    
    /**
     * Loads the driver class by name, then asks DriverManager for a connection to url; a missing
     * driver class or a failed connect is wrapped as rtPROCESS022004.
     */
    protected static Connection getDBConn(String driver, String url, String login, String password) 
            throws GNVProcessException {
        Connection conn = null;
        try
        {
            Class.forName(driver);
            conn = java.sql.DriverManager.getConnection(url, login, password);
        }
        catch (Exception e) 
        {
            throw new GNVProcessException("rtPROCESS022004", e);
        }
        return conn;
    }

    /**
     * Stores all seven settings in the process configuration and saves it. Only a blank dbType is
     * rejected (rtPROCESS022001), and the password is handed over with the connection component's
     * default encryption type.
     */
    public static void saveDBConfig(String dbType, String driver, String url, 
            String dataSource, String login, String password, String engine) 
            throws Exception {
        
        if (dbType.trim().length() == 0)
            throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS022001");

        // save settings to the process configuration
        GNVProcessConfig cfg = new GNVProcessConfig();
        cfg.setDatabaseType(dbType);
        cfg.setDatabaseDriver(driver);
        cfg.setDatabaseURL(url);
        cfg.setDatabaseDataSource(dataSource);
        cfg.setDatabaseLogin(login);
        cfg.setDatabasePassword(password, GNVConnectionComponent.getDefaultEncryptType());
        cfg.setEngineName(engine);
        cfg.save();
    }

    /**
     * Test database validity
     */
    public static void testDB(String dataSource, String driver, String url, String login, String password) 
            throws GNVProcessException {
        // At least one way to connect is needed: either driver and URL are both non-blank, or
        // dataSource is non-blank; otherwise rtPROCESS022002 is thrown. Example: an empty driver
        // with any URL and an empty dataSource fails here.
        if ((driver.trim().length() == 0) || (url.trim().length() == 0)) {
            if (dataSource.trim().length() == 0) {
                throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS022002");
            }
        }
        Connection conn = null;
        try
        {
            // A non-blank data source wins over driver and URL when both are given.
            if (dataSource != null && dataSource.trim().length() > 0)
                conn = getDBConn(dataSource, login, password);
            else
                conn = getDBConn(driver, url, login, password);
                
           if (conn != null)
           {
                Statement stmt = null;
                StringBuffer sql; 
                // Any missing table raises an SQLException, which is printed and then passed to
                // the caller as rtPROCESS022003.
                for (int i=0; i < mTables.length; i++) {
                    // Builds for example "SELECT * from xcEngineInfo"; the result set is closed at
                    // once because only the success of the query matters.
                    sql = new StringBuffer("SELECT * from ");
                    sql.append(mTables[i]);
                    stmt = conn.createStatement();
                    stmt.executeQuery(sql.toString()).close();
                    stmt.close();
                }
            }
        }
        catch (SQLException e) 
        {
            System.out.println(e);
            throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS022003", e);
        }
        finally
        {
            try {
                if (conn != null) conn.close();
            }
            catch (SQLException e) {}
        }
    }

    /**
     * Reads seven lines from standard input in a fixed order and saves them. Pressing Enter gives
     * an empty string, which saveDBConfig stores as it is, except an empty database type, which it
     * rejects.
     */
    public static void promptUser() throws Exception {
        BufferedReader PromptReader = new BufferedReader(new InputStreamReader(System.in));
        String dbType, driver, url, dataSource, login, password, engine;
        
        System.out.print("Enter Database Type (ASA,ORA,DB2): ");
        dbType = PromptReader.readLine();
        System.out.print("Enter Database Driver (or Enter for none): ");
        driver = PromptReader.readLine();
        System.out.print("Enter Database URL (or Enter for none): ");
        url = PromptReader.readLine();
        System.out.print("Enter Database Login (or Enter for none): ");
        login = PromptReader.readLine();
        System.out.print("Enter Database Password (or Enter for none): ");
        password = PromptReader.readLine();
        System.out.print("Enter DataSource name (or Enter for none): ");
        dataSource = PromptReader.readLine();
        System.out.print("Enter Engine name: ");
        engine = PromptReader.readLine();
        saveDBConfig(dbType, driver, url, dataSource, login, password, engine);
    }


    /**
     * Only the first argument is looked at: -reinit drops and then recreates the tables, -drop
     * only drops them, and anything else prompts for settings, saves them and creates the schema.
     * Every path connects through driver and URL, never through a data source.
     */
    public static void main(String args[]) throws Exception{
        if ((args.length > 0) && args[0].equals("-reinit")) {
            dropDB(false);
            System.out.println("Tables have been dropped");
            initDB(false);
            System.out.println("New tables created");
            return;
        }
        else if ((args.length > 0) && args[0].equals("-drop")) {
            dropDB(false);
            System.out.println("Tables have been dropped");
            return;
        }    
        
        try {
            promptUser();
            System.out.println("Connected: initializing database");
            initDB(false);
            System.out.println("Database is ready for use.");
        }
        catch (ClassNotFoundException ce) {System.out.println("Unable to find specified driver."); }
        catch (SQLException se) {System.out.println("Database error: " + se.toString());}
    }
}
