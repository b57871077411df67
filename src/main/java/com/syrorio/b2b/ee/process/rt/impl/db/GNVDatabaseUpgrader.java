/*
 * Brings an existing process database up to the version named in the DBResource bundle chosen for
 * the database type. upgrade reads the stored version with the bundle query sql4 and the target
 * version from the bundle's version key. It then runs the numbered upgrade statements for that
 * pair of versions in one transaction and records the new version in
 * GNVProcessStorageBase.DB_VERSION. Each helper opens its own connection from the JNDI data source
 * and releases it before returning, so the steps share only the bundle and the settings held in
 * the fields.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Utility class to upgrade the database.
 *
 * This class updates an existing process database to the
 * version given in the DDL resource bundle, running the
 * upgrade statements found in that bundle.
 */

public class GNVDatabaseUpgrader
{
    // Bundle key of the SQL for querying the version number record from xcEngineInfo table
    protected static final String SQL_GET_ENGINEINFO = "sql4";

    /**
     * Fixed statement that is not taken from the bundle. The EXISTS test does not refer to the row
     * being updated, so when any engine row holds 0.5 and a table XCPROCESSDEFS exists, every row
     * of xcEngineInfo is set to 1.0.
     */
    protected static final String SQL_CORRECT_ORACLE_DB_VERSION = "UPDATE xcEngineInfo SET VersionNumber = 1.0 WHERE EXISTS (SELECT 1.0 FROM xcEngineInfo, user_tables WHERE xcEngineInfo.VersionNumber = 0.5 and user_tables.table_name LIKE 'XCPROCESSDEFS' and rownum = 1)";
    // Fields for the database connection to be updated.
    String msEngineName;
    String msType;
    String msSource;
    String msLogin;
    /**
     * Sent only when both login and password are non-empty; otherwise getConnection asks the data
     * source for a connection without credentials.
     */
    String msPasswd;

    /**
     * Built in the constructor from msType; it supplies the version, the sql4 query and every
     * upgrade statement.
     */
    GNVResourceBundle mBundle = null;

    public GNVDatabaseUpgrader(String engineName, String type, String source,
                                                   String login, String password )
    {
        msEngineName = engineName;
        msType = type;
        msSource = source;
        msLogin = login;
        msPasswd = password;
        mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", msType));
    }

    public void upgrade()
        throws GNVProcessException
    {
        // An Oracle database still marked as version 0.5 that already has the
        // XCPROCESSDEFS table is corrected to version 1.0 before upgrading.
        if ("ORA".equals(msType))
        {
          correctOracleDatabaseVersion();
        }

        float nDBVer = getDatabaseVersion();
        float nThisVer = getBundleVersion();

        if (nThisVer <= nDBVer)
        {
            // version in database is not older so throw an error so no upgrade take place
            throw new GNVProcessException("rtPROCESS032001");
        }

        // Float-to-string conversion gives keys such as ddl_up_1.0_2.0_1 and ddl_up_1.0_2.0_2 for
        // a database at 1.0 and a bundle at 2.0, so the bundle keys have to spell the versions
        // exactly that way.
        String sqlBase = "ddl_up_" + nDBVer + "_" + nThisVer + "_";

        try
        {
            // make sure at least one upgrade statement exists
            mBundle.getString(sqlBase + "1");
        }
        catch (MissingResourceException e)
        {
            throw new GNVProcessException("rtPROCESS032002");
        }

        // Pre-increment makes the first key end in _1, the same key checked just above.
        int nCount = 0;
        String sql = null;

        Connection con = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            sql = sqlBase + (++nCount);
            // The statements here run as one transaction on con, those that take a parameter as
            // well, so a rollback undoes them all.
            con.setAutoCommit(false);
            // Statements run in key order and the loop stops at the first missing number, so a gap
            // hides every later statement.
            while (mBundle.hasKey(sql))
            {

                String dml = mBundle.getString(sql);
                // A statement with a '?' after its first character gets the engine name bound as
                // its only parameter; the others run with no parameters.
                if (dml.indexOf('?')>0){
                    ps = con.prepareStatement(dml);
                    ps.setString(1, msEngineName);
                    ps.execute();
                    ps.close();
                }else{

                    ps = con.prepareStatement(mBundle.getString(sql));
                    ps.executeUpdate();
                    ps.close();
                }
                sql = sqlBase + (++nCount);
            }
            // DB_VERSION is a static field shared with GNVProcessStorageBase, and it is set only
            // after the commit succeeds.
            con.commit();
            // set current db version
            GNVProcessStorageBase.DB_VERSION = nThisVer;
        }
        catch (MissingResourceException e)
        {
            // indicates we are done. Exit loop and ignore exception
        }
        catch (SQLException e)
        {
            // On an SQL failure every statement of this run is rolled back; a rollback failure is
            // printed and the original error is still thrown.
            try
            {
                con.rollback();
            }
            catch (SQLException ex)
            {
                System.out.println(ex);
            }
            throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("Error upgrading database", e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException ex)
            {
            }
            releaseConnection(con);
        }
    }

    /**
     * Reads VersionNumber from the first row of the sql4 query. Returns 0 when the query yields no
     * row, and wraps SQL errors as rtPROCESS032005.
     */
    protected float getDatabaseVersion()
        throws GNVProcessException
    {
        Connection con = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;

        float nVer = 0;

        try
        {
            ps = con.prepareStatement(mBundle.getString(SQL_GET_ENGINEINFO));
            rs = ps.executeQuery();
            if (rs.next())
            {
                nVer = rs.getFloat("VersionNumber");
            }
        }
        catch (SQLException e)
        {
            throw new GNVProcessException("rtPROCESS032005", e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException ex)
            {
            }
            releaseConnection(con);
        }

        return nVer;
    }

    /**
     * Parses the bundle's version key as a float. Gives 0 when there is no bundle, and throws
     * rtPROCESS032003 when the key is missing.
     */
    protected float getBundleVersion()
        throws GNVProcessException
    {
        float nVer = 0;
        try
        {
            if (mBundle != null)
            {
                nVer = Float.parseFloat(mBundle.getString("version"));
            }
        }
        catch (java.util.MissingResourceException e)
        {
            throw new GNVProcessException("rtPROCESS032003");
        }

        return nVer;
    }

    /**
     * Returns null when msSource is empty. Unlike GNVDBInit, empty login or password strings here
     * also fall back to the credential-free getConnection. Any lookup or connect failure becomes
     * rtPROCESS032004.
     */
    protected Connection getConnection() throws com.syrorio.b2b.ee.process.rt.GNVProcessException
    {
        Connection conn = null;

        try
        {
            if (msSource != null && msSource.length() > 0)
            {
                DataSource ds = (DataSource)(new InitialContext()).lookup(msSource);
                if (msLogin != null && msLogin.length() > 0 &&
                    msPasswd != null && msPasswd.length() > 0)
                {
                    conn = ds.getConnection(msLogin, msPasswd);
                }
                else
                {
                    conn = ds.getConnection();
                }
            }
        }
        catch (Exception e)
        {
            throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS032004", e);
        }

        return conn;
    }

    /**
     * Close errors are swallowed so that cleanup in the finally blocks cannot replace the main
     * result or exception.
     */
    protected void releaseConnection(Connection con)
    {
        try
        {
            con.close();
        }
        catch (SQLException e) {}
        return;
    }

    /**
     * Runs SQL_CORRECT_ORACLE_DB_VERSION on its own connection; upgrade calls it before reading
     * the stored version. Errors become rtPROCESS032006.
     */
    private void correctOracleDatabaseVersion()
        throws com.syrorio.b2b.ee.process.rt.GNVProcessException
    {
        Connection con = getConnection();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            ps = con.prepareStatement(SQL_CORRECT_ORACLE_DB_VERSION);
            ps.execute();
        }
        catch (SQLException e)
        {
            throw new com.syrorio.b2b.ee.process.rt.GNVProcessException("rtPROCESS032006", e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException ex)
            {
            }
            releaseConnection(con);
        }
    }
}
