/*
 * Upgrades a database schema from the version stored in an engine-info table to the version
 * declared by a resource bundle of SQL. The constructor keeps the data source name and credentials
 * and loads the bundle for the database type. Each database method opens its own connection
 * through getConnection and closes it through releaseConnection. upgrade first corrects an Oracle
 * version record, then compares the two versions and runs the numbered DDL statements for that
 * version pair in one transaction.
 */
package com.syrorio.b2b.ee.process.rt.impl.db;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;

public class GNVDatabaseUpgrader
{
	/**
	 * Run only for type "ORA": sets a stored version of 0.5 to 1.0 when a table named
	 * XCPROCESSDEFS exists among the current user's tables.
	 */
	protected static final String SQL_CORRECT_ORACLE_DB_VERSION ="UPDATE xcEngineInfo SET VersionNumber = 1.0 " +
												"WHERE EXISTS (SELECT 1.0 FROM xcEngineInfo, user_tables " +
												"WHERE xcEngineInfo.VersionNumber = 0.5 " +
												"and user_tables.table_name LIKE 'XCPROCESSDEFS' and rownum = 1)";
	
	/**
	 * Bundle key of the query whose VersionNumber column getDatabaseVersion reads.
	 */
	protected static final String SQL_GET_ENGINEINFO = "sql4";	
	String msType;
	String msSource;
	String msLogin;
	String msPasswd;
	
	GNVResourceBundle mBundle = null;
	
	public GNVDatabaseUpgrader(String asDBType, String asDBSource, String asDBLogin, String asDBPasswd )
	{
		msType = asDBType;
		msSource = asDBSource;
		msLogin = asDBLogin;
		msPasswd = asDBPasswd;		
		// The database type becomes the locale variant, so each type can supply its own SQL and
		// DDL entries.
		mBundle = GNVResourceBundle.getBundle("com.syrorio.b2b.ee.process.rt.sql.DBResource", new Locale("en", "US", msType));		
	}
	
	public void upgrade() throws GNVProcessException
	{
		if("ORA".equals(msType))
		{
			// Corrected before the version is read, so the DDL prefix below is built from the
			// corrected number.
			correctOracleDatabaseVersion();
		}

		float lfVersion = getDatabaseVersion();
		float lfBundleVersion = getBundleVersion();
		// An equal or older bundle version leaves nothing to run, so the call fails before
		// touching the schema.
		if (lfBundleVersion <= lfVersion)
		{
			throw new GNVProcessException("rtPROCESS032001");
		}

		// Float.toString gives, for stored 1.0 and bundle 2.0, the prefix "ddl_up_1.0_2.0_", so
		// the statements are keys ddl_up_1.0_2.0_1, ddl_up_1.0_2.0_2 and so on.
		String lsDDLPrefix = new StringBuffer().append("ddl_up_").append(lfVersion).append("_").append(lfBundleVersion).append("_").toString();
		try
		{
			// Probing key 1 first reports a version pair with no script before any connection is
			// opened.
			mBundle.getString(new StringBuffer().append(lsDDLPrefix).append("1").toString());
		}
		catch (MissingResourceException mre)
		{
			throw new GNVProcessException("rtPROCESS032002");
		}

		int i = 0;

		java.sql.Connection lConn = getConnection();
		java.sql.PreparedStatement lStmt = null;
		java.sql.ResultSet lRs = null;
		try
		{
			String lsKey = new StringBuffer().append(lsDDLPrefix).append(++i).toString();
			// Autocommit is off so that all statements are committed together or rolled back
			// together on an SQLException.
			lConn.setAutoCommit(false);
			// run the numbered DDL statements of this upgrade step in one transaction
			while(mBundle.hasKey(lsKey))
			{
				lStmt = lConn.prepareStatement(mBundle.getString(lsKey));
				lStmt.executeUpdate();
				lStmt.close();
				lsKey = new StringBuffer().append(lsDDLPrefix).append(++i).toString();
			}
			lConn.commit();
			// Set only after the commit succeeds.
			GNVProcessStorageBase.DB_VERSION = lfBundleVersion;
		}
		catch (MissingResourceException mre) { }
		catch (SQLException se)
		{
			try
			{
				lConn.rollback();
			}
			catch (SQLException se2)
			{
				System.out.println(se2);
			}
			throw new GNVProcessException("Error upgrading database", se);
		}
		finally
		{
			try
			{
				if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			}
			catch (SQLException se) { }
			releaseConnection(lConn);
		}
	}

	/**
	 * Reads the first row of the engine-info query; with no row the result stays 0.0.
	 */
	protected float getDatabaseVersion() throws GNVProcessException
	{
		java.sql.Connection lConn = getConnection();
		java.sql.PreparedStatement lStmt = null;
		java.sql.ResultSet lRs = null;
		float lfVersion = 0.0f;
		try
		{
			lStmt = lConn.prepareStatement(mBundle.getString(SQL_GET_ENGINEINFO));
			lRs = lStmt.executeQuery();
			if (lRs.next())
			{
				lfVersion = lRs.getFloat("VersionNumber");
			}
		}
		catch (SQLException se)
		{
			throw new GNVProcessException("rtPROCESS032005", se);
		}
		finally
		{
			try
			{
				if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			}
			catch (SQLException se) { }
			releaseConnection(lConn);
		}
		return lfVersion;
	}

	/**
	 * A missing "version" key becomes a process exception, while a null bundle gives 0.0.
	 */
	protected float getBundleVersion() throws GNVProcessException
	{
		float lfVersion = 0.0f;
		try
		{
			if (mBundle != null)
			{
				lfVersion = Float.parseFloat(mBundle.getString("version"));
			}
		}
		catch (MissingResourceException mre)
		{
			throw new GNVProcessException("rtPROCESS032003");
		}
		return lfVersion;
	}

	/**
	 * Looks up the data source by its JNDI name and passes the login and password only when both
	 * are non-empty; an empty source name returns null.
	 */
	protected java.sql.Connection getConnection() throws GNVProcessException
	{
		java.sql.Connection lConn = null;
		try
		{
			if (msSource != null && msSource.length() > 0)
			{
				javax.naming.InitialContext lCtxt = new javax.naming.InitialContext();
				javax.sql.DataSource lDs = (javax.sql.DataSource)lCtxt.lookup(msSource);
				if (msLogin != null && msLogin.length() > 0 && msPasswd != null && msPasswd.length() > 0)
				{
					lConn = lDs.getConnection(msLogin, msPasswd);
				}
				else
				{
					lConn = lDs.getConnection();
				}
			}
		}
		catch (Exception e)
		{
			throw new GNVProcessException("rtPROCESS032004", e);
		}
		return lConn;
	}
	
	/**
	 * SQLExceptions from close are discarded.
	 */
	protected void releaseConnection(java.sql.Connection aConn)
	{
		try
		{
			aConn.close();
		}
		catch (SQLException se) { }
	}
	
	/**
	 * A failure is wrapped as rtPROCESS032006.
	 */
	public void correctOracleDatabaseVersion() throws GNVProcessException
	{
		java.sql.Connection lConn = getConnection();
		java.sql.PreparedStatement lStmt = null;
		java.sql.ResultSet lRs = null;
		try
		{
			lStmt = lConn.prepareStatement(SQL_CORRECT_ORACLE_DB_VERSION);
			lStmt.execute();
		}
		catch (SQLException se)
		{
			throw new GNVProcessException("rtPROCESS032006", se);
		}
		finally
		{
			try
			{
				if (lRs != null) lRs.close();
				if (lStmt != null) lStmt.close();
			}
			catch (SQLException se) { }
			releaseConnection(lConn);
		}
	}
}
