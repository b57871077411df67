/*
 * Declares the connection contract this driver works with, extending java.sql.Connection with
 * driver-specific calls. getHDBC exposes the native connection handle, getODBCVer reports the ODBC
 * version, getURL returns the stored URL, and validateConnection throws once the connection is
 * closed. Several standard Connection methods are declared again here.
 */
package com.syrorio.jdbc.mss.odbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public interface AgOdbcConnectionInterface extends Connection {

	public void clearWarnings() throws SQLException;

	public void close() throws SQLException;

	public void commit() throws SQLException;

	public Statement createStatement() throws SQLException;

	public boolean getAutoCommit() throws SQLException;

	public String getCatalog() throws SQLException;

	/**
	 * Returns the raw ODBC connection handle, which is 0 before a connection has been allocated.
	 */
	public int getHDBC();

	public DatabaseMetaData getMetaData() throws SQLException;
	
	public int getODBCVer();

	public int getTransactionIsolation() throws SQLException;

	public String getURL();

	public SQLWarning getWarnings() throws SQLException;

	public boolean isClosed() throws SQLException ;
	
	public boolean isReadOnly() throws SQLException ;
	
	public String nativeSQL(String SQL) throws SQLException;

	public CallableStatement prepareCall( String SQL )
			throws SQLException;

	public PreparedStatement prepareStatement( String SQL)
			throws SQLException;

	public void rollback() throws SQLException;

	public void setAutoCommit(boolean in_autoCommit) throws SQLException;

	public void setCatalog( String catalog) throws SQLException;

	public void setReadOnly(boolean in_readOnly) throws SQLException;

	public void setTransactionIsolation(int in_transactionIsolation)
			throws SQLException;

	/**
	 * Expected to throw SQLException when the connection is closed, so callers can check it before
	 * using the handle.
	 */
	public void validateConnection() throws SQLException;
}
