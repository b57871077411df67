/*
 * Wraps an ODBC connection handle as a JDBC Connection, passing each call through an AgOdbc native
 * wrapper with numeric option codes. The constructor only stores the environment handle and the
 * driver. init then allocates the connection handle, connects, caches driver type info and marks
 * the connection open. Most operations call validateConnection first, which relies on m_closed, so
 * m_closed and m_hDBC together are the shared state. When DEBUG_ON is set and the driver looks
 * like SQL Server, createStatement, prepareStatement, prepareCall and decrementStmtCount keep a
 * running statement count and dump a stack trace when more than one is open.
 */
package com.syrorio.jdbc.mss.odbc;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;


public class AgOdbcConnection extends AgOdbcObject
		implements AgOdbcConnectionInterface {
	/**
	 * The native wrapper used for every ODBC call; it is either this connection's own instance or
	 * the one shared by the caller, chosen in the constructor.
	 */
	protected AgOdbc ODBC;
	protected AgOdbcDriverInterface m_Driver;
	protected int m_hENV;
	protected int m_hDBC;
	protected SQLWarning lastWarning;
	/**
	 * Starts true and turns false only after a successful connect in init; validateConnection and
	 * isValid both depend on it.
	 */
	protected boolean m_closed;
	protected String m_URL;
	protected int odbcVer;
	/**
	 * Maps an Integer SQL type code to its AgOdbcDataTypeProps; buildTypeInfo fills it after
	 * connecting.
	 */
	protected java.util.Hashtable m_dataTypeInfo;
	/**
	 * Only changed when DEBUG_ON and isMSSQLServer are both true, so it stays 0 otherwise.
	 */
	protected int stmt_count;
	protected boolean isMSSQLServer = false;  // set to true if connect to MSS

	protected String m_encoding = java.nio.charset.Charset.defaultCharset().name();

	public AgOdbcConnection(AgOdbc hLibrary, int henv,
			AgOdbcDriver in_Driver) {
		// Multi-threaded environment: load AgOdbc library
		if (DB_SUPPORTS_MULTITHREADING) {
			try {
				ODBC = new AgOdbc(in_Driver);
			} catch (Exception e) {
				if (TracingOn())
					trace("Unable to load AgOdbc library");
				// On failure the constructor returns here, before m_Driver, m_hENV and
				// m_dataTypeInfo are assigned, so they keep their default null or 0 values.
				return;
			}
		} else // Single-threaded environment: provide pass-thru pointer
		{
			if (TracingOn())
				trace("Driver execution single-threaded");
			ODBC = hLibrary;
		}

		m_Driver = in_Driver;
		m_hENV = henv;
		m_hDBC = 0;
		m_URL = null;
		lastWarning = null;
		// Marked closed until init connects, which also makes init allocate a fresh connection
		// handle.
		m_closed = true;
		m_dataTypeInfo = new java.util.Hashtable();
	}

	/**
	 * Reads the standard getTypeInfo columns: 1 is TYPE_NAME, 2 is DATA_TYPE and 3 is PRECISION.
	 * Only the first row seen for a type code is kept, so later rows with the same code are
	 * skipped. It needs an open connection, because getMetaData validates it first.
	 */
	protected void buildTypeInfo() throws SQLException {
		ResultSet rs = getMetaData().getTypeInfo();
		while (rs.next()) {
			String name = rs.getString(1);
			int type = rs.getInt(2);
			Integer typeItem = new Integer(type);
			AgOdbcDataTypeProps props = (AgOdbcDataTypeProps) m_dataTypeInfo
					.get(typeItem);
			if (props == null) {
				props = new AgOdbcDataTypeProps();
				props.setName(name);
				props.setType(type);
				props.setPrecision(rs.getInt(3));
				m_dataTypeInfo.put(typeItem, props);
			}
		}
		rs.close();
	}

	public void clearWarnings() throws SQLException {
		lastWarning = null;
	}

	public void close() throws SQLException {
		try {
			// If closeConnection throws, the next line is skipped and m_closed stays false, so a
			// later close tries again; the exception itself is only traced.
			if (!m_closed)
				m_Driver.closeConnection(m_hDBC);
			m_closed = true;
		} catch (SQLException e) {
			if (TracingOn())
				trace("Connection::close SQLException: " + e.toString());
		}
	}

	public void commit() throws SQLException {
		if (TracingOn())
			trace("Connection::commit");
		// 0 = commit
		ODBC.SQLTransact(m_hENV, m_hDBC, (short) 0);
	}

	public Statement createStatement() throws SQLException {
		if (TracingOn())
			trace("Connection::createStatement");
		AgOdbcStatement stmt = new AgOdbcStatement(this);

		// Counts statements only for diagnostics; the returned statement is the same whether or
		// not the check runs.
		if (DEBUG_ON) {
			if (isMSSQLServer) {
				stmt_count++;
				if (stmt_count > 1) {
					dp(">>> AgOdbcConnection::createStatement "
							+ " WARNING - connection:" + m_hDBC
							+ " has more than 1 open statement." + " stmt count:"
							+ stmt_count);
					Thread.dumpStack();
				}
			}
		}

		return stmt;
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (TracingOn())
			trace("Connection::createStatement");

		AgOdbcStatement stmt = new AgOdbcStatement(this, resultSetType,
				resultSetConcurrency);

		if (DEBUG_ON) {
			if (isMSSQLServer) {
				stmt_count++;
				if (stmt_count > 1) {
					dp(">>> AgOdbcConnection::createStatement "
							+ " WARNING - connection:" + m_hDBC
							+ " has more than 1 open statement." + " stmt count:"
							+ stmt_count);
					Thread.dumpStack();
				}
			}
		}

		return stmt;
	}

	/**
	 * Undoes one increment made by the create and prepare methods, with the same DEBUG_ON and
	 * isMSSQLServer guards, and reports if the count goes below zero.
	 */
	public void decrementStmtCount() {
		if (DEBUG_ON) {
			if (isMSSQLServer) {
				stmt_count--;
				if (stmt_count < 0) {
					dp(">>> AgOdbcConnection::createStatement "
							+ " WARNING - connection:" + m_hDBC
							+ " negative statement count!" + " stmt count:"
							+ stmt_count);
					Thread.dumpStack();
				}
			}
		}
	}

	/**
	 * close already catches the SQLException from the driver, so this catch only covers the
	 * checked exception that close declares.
	 */
	protected void finalize() {
		if (TracingOn())
			trace("Connection::finalize " + this);
		try {
			close();
			return;
		} catch (SQLException e) {
		}
	}

	public boolean getAutoCommit() throws SQLException {
		if (TracingOn())
			trace("Connection::getAutoCommit");
		validateConnection();
		// 102 = autocommit option, 1 = on
		if (ODBC.SQLGetConnectionOption(m_hDBC, 102) == 1)
			return true;
		else
			return false;
	}

	public String getCatalog() throws SQLException {
		// 109 = current qualifier option
		return ODBC.SQLGetConnectionOptionString(m_hDBC, 109);
	}

	/**
	 * Tries to determine the AgOdbc Driver's ODBC version information and
	 * returns the major part (the first two characters).
	 * NOTE: There is no meta-data call to retrieve the Drivers ODBC version
	 * information. "00:00:0000" is used if an exception is encountered,
	 * which causes a return value of 0.
	 * 
	 * @return The major ODBC version.
	 */
	public int getDriverODBCMajorVer() throws SQLException {
		String connInfo = "00:00:0000"; // default value
		try {
			// 77 = driver ODBC version info type
			connInfo = ODBC.SQLGetInfoString(m_hDBC, (short) 77);
		} catch (SQLException e) {
		}

		// The first two characters are parsed as an integer. For example, "03.52.0000" gives "03",
		// which is 3, and the default "00:00:0000" gives 0.
		return new Integer(connInfo.substring(0, 2));
	}

	/**
	 * Tries to determine the AgOdbc Driver's ODBC version information and
	 * returns the minor part (the character at index 3).
	 * NOTE: There is no meta-data call to retrieve the Drivers ODBC version
	 * information. "00:00:0000" is used if an exception is encountered,
	 * which causes a return value of 0.
	 * 
	 * @return The minor ODBC version.
	 */
	public int getDriverODBCMinorVer() throws SQLException {
		String connInfo = "00:00:0000"; // default value
		try {
			// 77 = driver ODBC version info type
			connInfo = ODBC.SQLGetInfoString(m_hDBC, (short) 77);
		} catch (SQLException e) {
		}

		// Only the single character at index 3 is parsed. For example, "03.52.0000" gives "5",
		// which is 5.
		return new Integer(connInfo.substring(3, 4));
	}

	public int getHDBC() {
		return m_hDBC;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		if (TracingOn())
			trace("Connection::getMetaData");
		validateConnection();
		return new AgOdbcDatabaseMetaData(ODBC, this);
	}

	public AgOdbc getODBC() {
		return ODBC;
	}

	/**
	 * Returns the leading two characters of the ODBC version string as an int. If the query fails,
	 * the default "-1" is parsed whole, so the result is -1.
	 */
	public int getODBCVer() {
		String connInfo = "-1";
		try {
			// 10 = ODBC version info type
			connInfo = ODBC.SQLGetInfoString(m_hDBC, (short) 10);
		} catch (SQLException e) {
		}
		return new Integer(connInfo.substring(0, 2));
	}

	public int getTransactionIsolation() throws SQLException {
		if (TracingOn())
			trace("Connection::getTransactionIsolation");
		validateConnection();
		// 108 = transaction isolation option
		return ODBC.SQLGetConnectionOption(m_hDBC, 108);
	}

	public java.util.Map getTypeMap() throws SQLException {
		return null;
	}

	public String getURL() {
		return m_URL;
	}

	public SQLWarning getWarnings() throws SQLException {
		if (TracingOn())
			trace("Connection::getWarnings");
		return lastWarning;
	}

	/**
	 * Connects this object, and must run before any method that calls validateConnection. A handle
	 * is allocated only while m_closed is true. The login timeout is set on that handle before
	 * SQLDriverConnect runs, since it has to be in place when the login happens.
	 */
	public void init(String s, Properties props, int logintimeout)
			throws SQLException {
		String userID, password;
		if (m_closed)
			m_hDBC = m_Driver.allocConnection(m_hENV);

		// set the login timeout before connecting
		if (logintimeout > 0)
			setLoginTimeout(logintimeout);

		userID = props.getProperty("user", "");
		password = props.getProperty("password", "");

		String connStr;

		// if s contains '=', s should be the full connection string :
		// DSN=xxx;UID=xxx;PWD=xxx;APP=xxx;WSID=xxx;
		if (s.indexOf("=") != -1) {
			connStr = s;
		} else {
			// Everything up to and including the first ':' is dropped. For example, "odbc:sales"
			// with empty user and password properties becomes "DSN=sales;UID=;PWD=".
			int idx = s.indexOf(':');
			if (idx >= 0)
				s = s.substring(idx + 1);
			connStr = "DSN=" + s;
			if (userID != null)
				connStr += ";UID=" + userID;
			if (password != null)
				connStr += ";PWD=" + password;
		}

		try {
			// Perform low-level ODBC Connection with the connection string
			// using SQLDriverConnect function rather than SQLConnect
			ODBC.SQLDriverConnect(m_hDBC, connStr);
		} catch (SQLWarning warning) {
			lastWarning = warning;
		} catch (SQLException e) {
			try {
				// The handle is released on failure and m_closed stays true, so a retry of init
				// allocates a new one.
				m_Driver.closeConnection(m_hDBC);
			} catch (Exception ex) {
			}
			throw e;
		}

		// This must come before getMetaData, which calls validateConnection and would otherwise
		// throw.
		m_closed = false;

		DatabaseMetaData meta = getMetaData();

		// SQL Server is detected by the driver name containing "SQLSRV32", and only this enables
		// the statement-count checks.
		if (meta.getDriverName().indexOf("SQLSRV32") > -1)
			isMSSQLServer = true;

		if (TracingOn()) {
			trace("Driver name:    " + meta.getDriverName());
			trace("Driver version: " + meta.getDriverVersion());
		}

		buildTypeInfo();
	}

	public boolean isClosed() throws SQLException {
		return m_closed;
	}

	public boolean isReadOnly() throws SQLException {
		if (TracingOn())
			trace("Connection::isReadOnly");
		validateConnection();
		// 101 = access mode option, 1 = read only
		if (ODBC.SQLGetConnectionOption(m_hDBC, 101) == 1)
			return true;
		else
			return false;
	}

	public String nativeSQL(String SQL) throws SQLException {
		if (TracingOn())
			trace("Connection::nativeSQL (" + SQL + ")");
		String native_sql;
		try {
			// If the driver cannot translate the statement, the input text is returned unchanged
			// instead of an error.
			native_sql = ODBC.SQLNativeSql(m_hDBC, SQL);
		} catch (SQLException e) {
			native_sql = SQL;
		}
		return native_sql;
	}

	public CallableStatement prepareCall(String SQL) throws SQLException {
		if (TracingOn())
			trace("Connection::prepareCall (" + SQL + ")");
		// 1003 and 1007 are the JDBC values of ResultSet.TYPE_FORWARD_ONLY and
		// ResultSet.CONCUR_READ_ONLY.
		return prepareCall(SQL, 1003, 1007);
	}

	public CallableStatement prepareCall(String SQL, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (TracingOn())
			trace("Connection::prepareCall (" + SQL + "," + resultSetType
					+ "," + resultSetConcurrency + ")");

		if (DEBUG_ON) {
			if (isMSSQLServer) {
				stmt_count++;
				if (stmt_count > 1) {
					dp(">>> AgOdbcConnection::prepareCall "
							+ " WARNING - connection:" + m_hDBC
							+ " has more than 1 open statement." + " stmt count:"
							+ stmt_count);
					Thread.dumpStack();
				}
			}
		}

		return new AgOdbcCallableStatement(SQL, this, resultSetType,
				resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String SQL) throws SQLException {
		if (TracingOn())
			trace("Connection::prepareStatement (" + SQL + ")");
		// Uses the same forward-only, read-only defaults (1003 and 1007) as prepareCall.
		return prepareStatement(SQL, 1003, 1007);
	}

	public PreparedStatement prepareStatement(String SQL, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (TracingOn())
			trace("Connection::prepareStatement (" + SQL + "," + resultSetType
					+ "," + resultSetConcurrency + ")");

		if (DEBUG_ON) {
			if (isMSSQLServer) {
				stmt_count++;
				if (stmt_count > 1) {
					dp(">>> AgOdbcConnection::prepareStatement "
							+ " WARNING - connection:" + m_hDBC
							+ " has more than 1 open statement." + " stmt count:"
							+ stmt_count);
					Thread.dumpStack();
				}
			}
		}

		return new AgOdbcPreparedStatement(SQL, this, resultSetType,
				resultSetConcurrency);
	}

	public void rollback() throws SQLException {
		if (TracingOn())
			trace("Connection::rollback");
		validateConnection();
		// 1 = rollback
		ODBC.SQLTransact(m_hENV, m_hDBC, (short) 1);
	}

	public void setAutoCommit(boolean in_autoCommit) throws SQLException {
		if (TracingOn())
			trace("Connection::setAutoCommit (" + in_autoCommit + ")");
		validateConnection();
		// 102 = autocommit option
		if (in_autoCommit)
			ODBC.SQLSetConnectionOption(m_hDBC, 102, 1);
		else
			ODBC.SQLSetConnectionOption(m_hDBC, 102, 0);

	}

	public void setCatalog(String catalog) throws SQLException {
		if (TracingOn())
			trace("Connection::setCatalog (" + catalog + ")");
		validateConnection();
		// 109 = current qualifier option
		ODBC.SQLSetConnectionOption(m_hDBC, 109, catalog);
	}

	protected void setLoginTimeout(int seconds) throws SQLException {
		// 103 = login timeout option
		ODBC.SQLSetConnectionOption(m_hDBC, 103, seconds);
	}

	public void setReadOnly(boolean in_readOnly) throws SQLException {
		if (TracingOn())
			trace("Connection::setReadOnly (" + in_readOnly + ")");
		validateConnection();
		// Only a request for read-only mode reaches the driver, and a failure is traced and
		// ignored. Passing false changes nothing.
		if (in_readOnly)
			try {
				// 101 = access mode option, 1 = read only
				ODBC.SQLSetConnectionOption(m_hDBC, 101, 1);
			} catch (SQLException e) {
				// Couldn't be set on this driver - no "else" clause to
				// revert
				// to READ_WRITE, so do nothing.
				if (TracingOn())
					trace("setReadOnly exception ignored");
			}

		// No else clause, since ODBC data source should have a default
		// value.
	}

	public void setTransactionIsolation(int in_transactionIsolation)
			throws SQLException {
		if (TracingOn())
			trace("Connection::setTransactionIsolation ("
					+ in_transactionIsolation + ")");
		validateConnection();

		// No transaction: set AutoCommit on
		if (in_transactionIsolation == 0)
			setAutoCommit(true);

		// 108 = transaction isolation option
		ODBC.SQLSetConnectionOption(m_hDBC, 108, in_transactionIsolation);
	}

	public void setTypeMap(java.util.Map map) throws SQLException {
		throw new SQLException("Operation not supported");
	}

	public void setURL(String in_URL) {
		m_URL = in_URL;
	}

	/**
	 * Throws once m_closed is true, whether the connection was never opened by init or has since
	 * been closed.
	 */
	public void validateConnection() throws SQLException {
		if (isClosed())
			throw new SQLException("Connection already closed");
	}

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public String getClientInfo(String p1) throws SQLException { throw notSupported(); }
	public String getSchema() throws SQLException { throw notSupported(); }
	/**
	 * The timeout argument is ignored, and no round trip to the driver is made; only the local
	 * closed flag is checked.
	 */
	public boolean isValid(int p1) throws SQLException { return !m_closed; }
	public int getHoldability() throws SQLException { throw notSupported(); }
	public int getNetworkTimeout() throws SQLException { throw notSupported(); }
	public java.sql.Array createArrayOf(String p1, Object[] p2) throws SQLException { throw notSupported(); }
	public java.sql.Blob createBlob() throws SQLException { throw notSupported(); }
	public java.sql.CallableStatement prepareCall(String p1, int p2, int p3, int p4) throws SQLException { throw notSupported(); }
	public java.sql.Clob createClob() throws SQLException { throw notSupported(); }
	public java.sql.NClob createNClob() throws SQLException { throw notSupported(); }
	public java.sql.PreparedStatement prepareStatement(String p1, String[] p2) throws SQLException { throw notSupported(); }
	public java.sql.PreparedStatement prepareStatement(String p1, int p2) throws SQLException { throw notSupported(); }
	public java.sql.PreparedStatement prepareStatement(String p1, int p2, int p3, int p4) throws SQLException { throw notSupported(); }
	public java.sql.PreparedStatement prepareStatement(String p1, int[] p2) throws SQLException { throw notSupported(); }
	public java.sql.SQLXML createSQLXML() throws SQLException { throw notSupported(); }
	public java.sql.Savepoint setSavepoint() throws SQLException { throw notSupported(); }
	public java.sql.Savepoint setSavepoint(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Statement createStatement(int p1, int p2, int p3) throws SQLException { throw notSupported(); }
	public java.sql.Struct createStruct(String p1, Object[] p2) throws SQLException { throw notSupported(); }
	public java.util.Properties getClientInfo() throws SQLException { throw notSupported(); }
	public void abort(java.util.concurrent.Executor p1) throws SQLException { throw notSupported(); }
	public void releaseSavepoint(java.sql.Savepoint p1) throws SQLException { throw notSupported(); }
	public void rollback(java.sql.Savepoint p1) throws SQLException { throw notSupported(); }
	/**
	 * Both setClientInfo overloads throw SQLClientInfoException, because their signatures declare
	 * that type rather than the SQLFeatureNotSupportedException used by the others.
	 */
	public void setClientInfo(String p1, String p2) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
	public void setClientInfo(java.util.Properties p1) throws java.sql.SQLClientInfoException { throw new java.sql.SQLClientInfoException(); }
	public void setHoldability(int p1) throws SQLException { throw notSupported(); }
	public void setNetworkTimeout(java.util.concurrent.Executor p1, int p2) throws SQLException { throw notSupported(); }
	public void setSchema(String p1) throws SQLException { throw notSupported(); }
}
