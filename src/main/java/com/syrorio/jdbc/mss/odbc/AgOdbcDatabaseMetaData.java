package com.syrorio.jdbc.mss.odbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

/**
 * An object that provides information about the whole database.
 */
public class AgOdbcDatabaseMetaData extends AgOdbcObject implements DatabaseMetaData {
	/**
	 * A Silverstream specific implementation of the odbc interface
	 */
	protected AgOdbc ODBC;	
	/**
	 * An ODBC Database Connection
	 */
	protected AgOdbcConnectionInterface DBConn;  			
	/**
	 * A handle to a valid data base connection
	 */
	protected int m_hDBC;					

/**
Construct the meta data object using the current connection
@param api A SILVERSTREAM specific extension to the ODBC API specification
@param dbConn An ODBC Database Connection
*/
public AgOdbcDatabaseMetaData(AgOdbc api, AgOdbcConnectionInterface dbConn)
{
	ODBC = api;
	DBConn = dbConn;
	// The connection handle is read once. Every later lookup reuses it, so this object is tied to
	// that one connection.
	m_hDBC = DBConn.getHDBC();
}
/**
Retrieves whether all procedures returned by getProcedures can be called.
return true if so; false otherwise
*/
public boolean allProceduresAreCallable() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::allProceduresAreCallable");
	return getSQLBooleanInfo((short) 20);
}

/**
Retrieves whether all tables returned by getTables can be selected.
return true if so; false otherwise
*/
public boolean allTablesAreSelectable() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::allTablesAreSelectable");
	return getSQLBooleanInfo((short) 19);
}

/**
Retrieves whether a data definition statement within a transaction forces the transaction to commit.
return true if so; false otherwise
*/
public boolean dataDefinitionCausesTransactionCommit() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::dataDefintionCausesTransactionCommit");

	int databasecommitbehaviour = getSQLInfo((short) 46);
	databasecommitbehaviour &= 3; 
	if (databasecommitbehaviour == 3)
	{
		return true;
	}
	
	return false;
}

/**
Retrieves whether a table within a transaction is ignored.
return true if so; false otherwise
*/
public boolean dataDefinitionIgnoredInTransactions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::dataDefintionIgnoredInTransactions");
	
	int databasecommitbehaviour = getSQLInfo((short) 46);
	// Only bit 4 of the transaction capability value is tested here. supportsTransactions treats
	// any nonzero value as support.
	databasecommitbehaviour &= 4; 
	if (databasecommitbehaviour > 0)
	{
		return true;
	}
	return false;
}

/**
Deletes are never detected.
return false
*/
public boolean deletesAreDetected(int type) throws SQLException
{
	// The detection and visibility answers are fixed at false for every result set type.
	return false;
}

/**
Retrieves whether the maximum row size includes long data.
return true if so; false otherwise
*/
public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::doesMaxRowSizeIncludeBlobs");
	return getSQLBooleanInfo((short) 103);
}

/**
Get a description of a table's optimal set of columns that uniquely identifies rows.
@param catalog the catalog of the table we are interested in
@param schema the schema of the table we are interested in
@param table the table we want information about
@param availableScope the scope of interest
@param nullOk include columns that are nullable
@return A result set of columns describing one column, per row
@exception SQLException if a database error occurs
*/

public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int availableScope, boolean nullOk) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	
	// meta_results stays null, so no columns are added to this result set.
	AgOdbcMetaResults meta_results[] = null;

	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getBestRowIdentifier ("+catalog+","+schema+","+table+","+availableScope+","+nullOk+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);
	// Identifier 1 requests the best row identifier. getVersionColumns uses 2 for columns that
	// change on update.
	short identifier = 1;	// best row id

	try
	{
		ODBC.SQLSpecialColumns(m_hDBC, hStmt, identifier, catalog, schema, table, availableScope, nullOk);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLSpecialColumns(m_hDBC, hStmt, identifier, "", schema, table, availableScope, nullOk);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getBestRowIdentifier ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);
	// ODBC 2 drivers get column 3 marked as the column holding the SQL type. The result set
	// presumably treats its values specially; the other type-returning methods do the same with
	// their own column numbers.
	if (DBConn.getODBCVer() == 2)
		odbcresultset.setSQLTypeColumn(3);	// the 3rd index column contains SQLType
	return odbcresultset;	
}

/**
Return the separator between a catalog name and a table name.
return The separator
*/
public String getCatalogSeparator() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getCatalogSeparator");
	return getSQLStringInfo((short) 41);
}
/**
What is a catalog called by the database vendor.
return The catalog terminology
*/
public String getCatalogTerm() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getCatalogTerm");
	return getSQLStringInfo((short) 42);
}
/**
Call getTables
@return - ResultSet - each row describes a catalog available in this database
*/
public ResultSet getCatalogs() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getCatalogs");
	// A "%" catalog with an empty schema and table asks SQLTables for catalogs only. Column 1 of
	// the table layout is then the only column exposed.
	AgOdbcResultSet odbcresultset = (AgOdbcResultSet)getTables("%", "", "", null);

	int map[] = new int[1];
	map[0] = 1;	// the 1st column of the table meta ResultSet describes catalogs
	odbcresultset.setColumnMappings(map);
	return odbcresultset;	
}
/**
Call SQLColumnPrivileges
@param catalog The name of a catalog. 
@param schema The schema name.
@param table the table we are interested in 
@param columnNamePattern A column name pattern
@return ResultSet each row is a column privilege description
*/
public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getColumnPrivileges ("+catalog+","+schema+","+table+","+columnNamePattern+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLColumnPrivileges(m_hDBC, hStmt, catalog, schema, table, columnNamePattern);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLColumnPrivileges(m_hDBC, hStmt, "", schema, table, columnNamePattern);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getColumnPrivileges ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);
	return odbcresultset;	
}
/** Call SQLColumns to get descriptions of columns available inside the specified catalogs. 
@param catalog A catalog name.
@param schemaPattern A schema name pattern.
@param tableNamePattern a table name pattern. 
@param columnNamePattern The pattern of a column name
@return ResultSet each row is a column description
*/
public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getColumns ("+catalog+","+schemaPattern+","+tableNamePattern+","+columnNamePattern+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLColumns(m_hDBC,  hStmt, catalog, schemaPattern, tableNamePattern, columnNamePattern);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLColumns(m_hDBC,  hStmt, "", schemaPattern, tableNamePattern, columnNamePattern);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getColumns ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);
	
	// For ODBC 2 drivers, six columns (13 through 18) are supplied from meta_results instead of
	// the driver. That matches the six entries filled in. Column 5 holds the SQL type.
	if (DBConn.getODBCVer() == 2)
	{
		AgOdbcMetaResults meta_results[] = new AgOdbcMetaResults[6];
		meta_results[0] = new AgOdbcMetaResults("COLUMN_DEF", Types.VARCHAR, 254);
        meta_results[1] = new AgOdbcMetaResults("SQL_DATA_TYPE",Types.SMALLINT,0);
        meta_results[2] = new AgOdbcMetaResults("SQL_DATETIME_SUB",Types.SMALLINT,0);
        meta_results[3] = new AgOdbcMetaResults("CHAR_OCTET_LENGTH",Types.INTEGER,0);
        meta_results[4] = new AgOdbcMetaResults("ORDINAL_POSITION",Types.INTEGER,0);
        meta_results[5] = new AgOdbcMetaResults("IS_NULLABLE",Types.VARCHAR,254);
        odbcresultset.setMetaResults(13, 18, meta_results);
        odbcresultset.setSQLTypeColumn(5);
	}
	return odbcresultset;	
}

/**
@return - Connection - the Connection used to create this DatabaseMetaData Object.
*/
public Connection getConnection() throws SQLException
{
	// This returns the same connection object passed to the constructor.
	return DBConn;
}
/**
@param primaryCatalog the primary catalog name
@param primarySchema the primary schema name
@param primaryTable the primary table name
@param foreignCatalog the foreign catalog name
@param foreignSchema the foreign schema name
@param foreignTable the foreign table name
@return A ResultSet with columns describing the imported keys and columns).
*/
public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable,
								   String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getCrossReference ("+primaryCatalog+","+primarySchema+","+primaryTable+","+foreignCatalog+","+foreignSchema+","+foreignTable+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLForeignKeys(m_hDBC, hStmt, primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				// On the S1C00 retry, both the primary and the foreign catalog are cleared, not
				// just one of them.
				ODBC.SQLForeignKeys(m_hDBC, hStmt, "", primarySchema, primaryTable, "", foreignSchema, foreignTable);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getCrossReference ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);

	// For ODBC 2 drivers, the DEFERRABILITY column is supplied at position 14, with 14 also given
	// as the end. That makes it a single added column.
	if (DBConn.getODBCVer() == 2)
	{
		AgOdbcMetaResults meta_results[] = new AgOdbcMetaResults[1];
		meta_results[0] = new AgOdbcMetaResults("DEFERRABILITY", Types.SMALLINT, 0);
        int add_position = 14;	// the 14th index column contains DEFERRABILITY
        odbcresultset.setMetaResults(add_position, 14, meta_results);
	}

	return odbcresultset;	
}

/**
Retrieves the name of this database product.
@return - String - database product name
*/
public String getDatabaseProductName() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getDatabaseProductName");
	return getSQLStringInfo((short) 17);
}
/**
Retrieves the version number of this database product.
@return - String - database version number
*/
public String getDatabaseProductVersion() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getDatabaseProductVersion");
	return getSQLStringInfo((short) 18);
}
/**
Return the transaction isolation level
@return int The default transaction isolation level
@exception SQLException
*/
public int getDefaultTransactionIsolation() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getDefaultTransactionIsolation");
	// The driver's value is returned unchanged. No mapping to the Connection isolation constants
	// is done here.
	int nIsolation = getSQLInfo((short) 26);
	// simply return what the data source says
	return nIsolation;
}
/**
@return - int - JDBC driver major version number
*/
public int getDriverMajorVersion()
{
	// hard coded
	return 1;
}
/**
@return - int - JDBC driver minor version number
*/
public int getDriverMinorVersion()
{
	// hard coded
	return 2001;
}
/**
@return - String - JDBC driver name
*/
public String getDriverName()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getDriverName");
	// The fixed prefix is followed by the driver name string the ODBC driver reports.
	return new StringBuffer("Silverstream JDBC-ODBC Bridge ODBC Driver:").append(getSQLStringInfo((short) 6)).toString();
}
/**
@return - String - JDBC driver version number
*/
public String getDriverVersion()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getDriverVersion");
	// format is (major).(minor).(odbc driver version string)
	
	int minor = getDriverMinorVersion();	
	String sLeadingZeros = "";
	
	// add a leading zero
	if (minor < 1000 || minor < 100 || minor < 10)
	{	
		sLeadingZeros += "0";
	}
	
	String sMinorVer = sLeadingZeros +""+ minor;	

	return new StringBuffer().append(getDriverMajorVersion()).append(".").append(sMinorVer).append(".").append(getSQLStringInfo((short) 7)).toString();
}
/**
@param catalog the catalog name
@param schema the schema name
@param table the table name
@return A ResultSet with columns describing the exported keys and columns).
*/
public ResultSet getExportedKeys( String catalog, String schema, String table) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getExportedKeys ("+catalog+","+schema+","+table+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		// Exported keys are found by passing this table as the primary key table and leaving the
		// foreign table side null.
		ODBC.SQLForeignKeys( m_hDBC, hStmt, catalog,  schema,  table, null, null, null);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLForeignKeys( m_hDBC, hStmt, "",  schema,  table, null, null, null);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getExportedKeys ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}			 										
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);

	if (DBConn.getODBCVer() == 2)
	{
		AgOdbcMetaResults meta_results[] = new AgOdbcMetaResults[1];
		meta_results[0] = new AgOdbcMetaResults("DEFERRABILITY", Types.SMALLINT, 0);
        int add_position = 14;	// the 14th index column contains DEFERRABILITY
        odbcresultset.setMetaResults(add_position, 14, meta_results);
	}
	
	return odbcresultset;	
}
/**
Returns any characters than can be used in column names in addition to A-Z, a-z, 0-9 and _ 
@return - String - a string containing the extra characters
@exception SQLWarning
*/
public String getExtraNameCharacters() throws SQLException, SQLWarning
{
	if (TracingOn())
		trace("DatabaseMetaData::getExtraNameCharacters");
	String c = null;
	// A warning from the driver is printed and swallowed, and null is returned in that case. Other
	// SQLExceptions still propagate.
	try
	{
		c = getSQLStringInfo((short) 94);
	}
	catch (SQLWarning sw)
	{
		System.out.println("SQLGetInfo - exception:"+sw.toString());
	}	
	return c;
}
/**
String returns the quote string for the database    
@return - String - the string used to quote SQL identifiers
*/
public String getIdentifierQuoteString() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getIdentifierQuoteString");
	return getSQLStringInfo((short) 29);
}

/**
Retrieves a description of the primary key columns referenced by the given table's foreign key columns.
@param catalog
@param schema
@param table
@return - ResultSet - each row describes a foreign key
*/
public ResultSet getImportedKeys( String catalog, String schema, String table) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getImportedKeys ("+catalog+","+schema+","+table+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);
	
	try
	{
		// Imported keys are found by passing this table as the foreign key table and leaving the
		// primary table side null. getExportedKeys does the reverse.
		ODBC.SQLForeignKeys(m_hDBC, hStmt, null, null, null, catalog,  schema,  table);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLForeignKeys(m_hDBC, hStmt, null, null, null, "",  schema,  table);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getImportedKeys ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}									
	odbcresultset = new AgOdbcResultSet();			 										
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);
	
	if (DBConn.getODBCVer() == 2)
	{
		AgOdbcMetaResults meta_results[] = new AgOdbcMetaResults[1];
		meta_results[0] = new AgOdbcMetaResults("DEFERRABILITY", Types.SMALLINT, 0);
        int add_position = 14;	// the 14th index column contains DEFERRABILITY
        odbcresultset.setMetaResults(add_position, 14, meta_results);
	}
	
	return odbcresultset;	
}
/**
@param catalog
@param schema
@param table
@param unique - true to return only indices for unique values
@param approximate - true if the result may be approximate
@return - ResultSet - each row describes an index
*/
public ResultSet getIndexInfo( String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getIndexInfo ("+catalog+","+schema+","+table+","+unique+","+approximate+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);	
	
	try
	{
		ODBC.SQLStatistics(m_hDBC, hStmt, catalog, schema, table, unique, approximate);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLStatistics(m_hDBC, hStmt, "", schema, table, unique, approximate);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getIndexInfo ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
				 										
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);				
	return odbcresultset;		
}

/**
Return the maximum number of hex characters in a binary literal
@return int The maximum length of a binary literal
@exception SQLException
*/
public int getMaxBinaryLiteralLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxBinaryLiteralLength");
	return getSQLInfo((short) 112);
}

/**
Return maximum length allowed for a catalog name value
@return int The number of characters
@exception SQLException
*/
public int getMaxCatalogNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxCatalogNameLength");
	return getSQLInfo((short) 34);
}
/**
Return maximum length in chars of a character literal
@return int The number of chars
@exception SQLException
*/
public int getMaxCharLiteralLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxCharLiteralLength");
	return getSQLInfo((short) 108);
}
/**
Return the maximum length of a column name value
@return int The number of bytes in the largest length of a column name
@exception SQLException
*/
public int getMaxColumnNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnNameLength");
	return getSQLInfo((short) 30);
}
/**
Return maximum number of columns for use in a GROUP BY clause
@return int The number of columns maximum allowed in group by
@exception SQLException
*/
public int getMaxColumnsInGroupBy() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnsInGroupBy");
	return getSQLInfo((short) 97);
}
/**
Return maximum number of columns for use in an index
@return int The maximum number of columns allowed in an index
@exception SQLException
*/
public int getMaxColumnsInIndex() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnsInIndex");
	return getSQLInfo((short) 98);
}
/**
Return maximum number of columns for use in an ORDER BY clause. 
@return int The number of columns in an order by
@exception SQLException
*/
public int getMaxColumnsInOrderBy() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnsInOrderBy");
	return getSQLInfo((short) 99);	
}
/**
Return maximum number of columns in a SELECT statement
@return int The number of columns allowed in a select
@exception SQLException
*/
public int getMaxColumnsInSelect() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnsInSelect");
	return getSQLInfo((short) 100);	
}
/**
Return the maximum number of columns in a table
@return int the number of columns in a table
@exception SQLException
*/
public int getMaxColumnsInTable() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxColumnsInTable");
	return getSQLInfo((short) 101);
}
/**
Return maximum number of concurrent connections.
@return int The maximum number of concurrent connections possible
@exception SQLException
*/
public int getMaxConnections() throws SQLException
{
	if( TracingOn() )
		trace("DatabaseMetaData::getMaxConnections");
	return getSQLInfo((short) 0);
}

/**
Return maximum length of a cursor name
@return int The maximum length of a cursor name
@exception SQLException
*/
public int getMaxCursorNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxCursorNameLength");
	return getSQLInfo((short) 31);
}
/**
Return maximum length (in bytes) of an index
@return int The maximum length of an index
@exception SQLException
*/
public int getMaxIndexLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxIndexLength");
	return getSQLInfo((short) 102);
}
/**
Return the maximum length allowed for a procedure name value
@return int The maximum length of a procedure name
@exception SQLException
*/
public int getMaxProcedureNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxProcedureNameLength");
	return getSQLInfo((short) 33);
}
/**
Return maximum length of a single row in a table
@return int The number of bytes in the largest length of a single row in a table
@exception SQLException
*/
public int getMaxRowSize() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxRowSize");
	return getSQLInfo((short) 104);
}
/**
Return the maximum length allowed for a schema name value
@return int The number of bytes in the largest length of a schema name
@exception SQLException
*/
public int getMaxSchemaNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxSchemaNameLength");
	return getSQLInfo((short) 32);
}

/**
Return the maximum length of an SQL statement
@return int The number of bytes in the largest length of an SQL statement
@exception SQLException
*/
public int getMaxStatementLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxStatementLength");
	return getSQLInfo((short) 105);
}

/**
Return the maximum number of active statements for a single connection
@return int The number of active statements that can exist on one connection
@exception SQLException
*/
public int getMaxStatements() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxStatements");
	return getSQLInfo((short) 1);
}
/**
Return the maximum length allowed for a table name value
@return int The maximum length of a table name
@exception SQLException
*/
public int getMaxTableNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxTableNameLength");
	return getSQLInfo((short) 35);
}
/**
Return maximum number of tables allowed in a SELECT statement
@return int The maximum number of tables in a select
@exception SQLException
*/
public int getMaxTablesInSelect() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxTablesInSelect");
	return getSQLInfo((short) 106);
}
/**
Return the maximum length allowed for a user name value
@return int The maximum length of a user name
@exception SQLException
*/
public int getMaxUserNameLength() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getMaxUserNameLength");
	return getSQLInfo((short) 107);
}
/**
Retrieves a comma-separated list of math functions available with this database.
@return - String - a list of math functions
*/
public String getNumericFunctions()throws SQLException
{
	String returnParam = "";
	if (TracingOn())
		trace("DatabaseMetaData::getNumericFunctions");
	int nNumericFunctions = getSQLInfo((short) 49);	
	
	// Each set bit appends a name and a comma, in bit order. For example, a mask of 0x5 gives
	// "ABS,ASIN," before the trim below. A mask of 0 yields an empty string.
	if ((nNumericFunctions & 0x1) !=0) 
		returnParam += "ABS,";
 	if ((nNumericFunctions & 0x2) !=0) 
		returnParam += "ACOS,";	
    if ((nNumericFunctions & 0x4) !=0) 
		returnParam += "ASIN,";	
    if ((nNumericFunctions & 0x8) !=0) 
		returnParam += "ATAN,";													
	if ((nNumericFunctions & 0x10) !=0) 
		returnParam += "ATAN2,";
	if ((nNumericFunctions & 0x20) !=0) 
		returnParam += "CEILING,";										
	if ((nNumericFunctions & 0x40) !=0) 
		returnParam += "COS,";										
	if ((nNumericFunctions & 0x80) !=0) 
		returnParam += "COT,";										
	if ((nNumericFunctions & 0x100) !=0) 
		returnParam += "EXP,";										
	if ((nNumericFunctions & 0x200) !=0) 
		returnParam += "FLOOR,";										
	if ((nNumericFunctions & 0x400) !=0) 
		returnParam += "LOG,";										
	if ((nNumericFunctions & 0x800) !=0) 
		returnParam += "MOD,";										
	if ((nNumericFunctions & 0x1000) !=0) 
		returnParam += "SIGN,";										
	if ((nNumericFunctions & 0x2000) !=0) 
		returnParam += "SIN,";										
	if ((nNumericFunctions & 0x4000) !=0) 
		returnParam += "SQRT,";										
	if ((nNumericFunctions & 0x8000) !=0) 
		returnParam += "TAN,";										
	if ((nNumericFunctions & 0x10000) !=0) 
		returnParam += "PI,";										
	if ((nNumericFunctions & 0x20000) !=0) 
		returnParam += "RAND,";										
	if ((nNumericFunctions & 0x40000) !=0) 
		returnParam += "DEGREES,";										
	if ((nNumericFunctions & 0x80000) !=0) 
		returnParam += "LOG10,";										
	if ((nNumericFunctions & 0x100000) !=0) 
		returnParam += "POWER,";										
	if ((nNumericFunctions & 0x200000) !=0) 
		returnParam += "RADIANS,";										
	if ((nNumericFunctions & 0x400000) !=0) 
		returnParam += "ROUND,";										
	if ((nNumericFunctions & 0x800000) !=0) 
		returnParam += "TRUNCATE,";										
													
	// The trim is guarded, so an empty result stays "" instead of failing on substring(0, -1).
	if (returnParam.length() > 0)
	{
		// strip the last comma for nice presentation
		int nLastLetter = returnParam.length() - 1;
		returnParam = returnParam.substring(0, nLastLetter);
	}
	
	return returnParam;													
}
/**
Return a table's primary key columns
@param catalog A catalog name 
@param schema A schema Name
@param table A table name
*/
public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getPrimaryKeys ("+catalog+","+schema+","+table+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLPrimaryKeys(m_hDBC, hStmt, catalog, schema, table);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLPrimaryKeys(m_hDBC, hStmt, "", schema, table);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getPrimaryKeys ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}												    										
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);				 										
	return odbcresultset;	
}
/**
Retrieve the description columns for input and output parameters
@param catalog - This is a catalog name; it must match the catalog name as it is stored in the database.
@param schemaPattern - A schema name pattern; must match the schema name as it is stored in the database.
@param procedure - a procedure name pattern; must match the procedure name as it is stored in the database
@param columnPattern - a column name pattern; must match the column name as it is stored in the database
@return - ResultSet - each row is a stored procedure parameter or column description
@exception SQLException if a database error occurs
*/		
public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedure, String columnPattern) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getProcedureColumns ("+catalog+","+schemaPattern+","+procedure+","+columnPattern+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLProcedureColumns(m_hDBC, hStmt, catalog, schemaPattern, procedure, columnPattern);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLProcedureColumns(m_hDBC, hStmt, "", schemaPattern, procedure, columnPattern);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getProcedureColumns ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}											
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);
	
	if (DBConn.getODBCVer() == 2)
	{
		// For ODBC 2 drivers, column 6 is marked as holding the SQL type.
		odbcresultset.setSQLTypeColumn(6);	// the 6th index column contains SQLType
	}
	
	return odbcresultset;	
}

/** This term for a stored procedure
@return The procedure term
*/
public String getProcedureTerm() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getProcedureTerm");
	return getSQLStringInfo((short) 40);
}


/**
@param catalog - This is a catalog name; it must match the catalog name as it is stored in the database.
@param schemaPattern - A schema name pattern; must match the schema name as it is stored in the database.
@param procedureNamePattern - a procedure name pattern; must match the procedure name as it is stored in the database
@return - ResultSet - each row is a stored procedure description
*/		
public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getProcedures ("+catalog+","+schemaPattern+","+procedureNamePattern+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLProcedures(m_hDBC, hStmt, catalog, schemaPattern, procedureNamePattern);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLProcedures(m_hDBC, hStmt, "", schemaPattern, procedureNamePattern);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getProcedures ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}											
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);				 										
	return odbcresultset;	
}

/**
Retrieve a Boolean SQLGetInfo value
@param infoType system parameter for JDBC-ODBC SQLGetInfo Bridge
@return true if the driver reports Y
@exception SQLException if an ODBC error occurs
*/
protected boolean getSQLBooleanInfo(short infoType) throws SQLException
{
	// Every info lookup checks the connection first. A closed connection therefore surfaces as an
	// SQLException from validateConnection, before the driver is called.
	validateConnection();
	String StringValue = ODBC.SQLGetInfoString(m_hDBC, infoType);
	// Only "Y" in either case means true. Any other string, including an empty one, is treated as
	// false.
	return StringValue.equalsIgnoreCase("Y");
}
/**
Retrieve a numeric SQLGetInfo value
@param infoType system parameter for JDBC-ODBC SQLGetInfo Bridge
@return the numeric value
@exception SQLException if an ODBC error occurs
*/
public int getSQLInfo(short infoType)throws SQLException
{
	validateConnection();
	int value = ODBC.SQLGetInfo(m_hDBC, infoType);
	return value;
}

/**
Return keywords for this DBMS.
@return - String - a comma-separated list of keywords
*/
public String getSQLKeywords() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getSQLKeywords");
	// A larger buffer length is passed here, because the keyword list can exceed what the
	// one-argument overload reads.
	return getSQLStringInfo((short) 89, 4096); // keywords can be big
}

/**
Retrieve a string SQLGetInfo value
@param infoType system parameter for JDBC-ODBC SQLGetInfo Bridge
@return the string value
@exception SQLException if an ODBC error occurs
*/
protected String getSQLStringInfo(short infoType) throws SQLException
{
	validateConnection();
	String SilverstreamBranding = ODBC.SQLGetInfoString(m_hDBC, infoType);
	return SilverstreamBranding;
}
/**
Retrieve a string SQLGetInfo value
@param infoType system parameter for JDBC-ODBC SQLGetInfo Bridge
@param length the buffer length
@return the string value
@exception SQLException if an ODBC error occurs
*/
protected String getSQLStringInfo(short infoType, int length) throws SQLException
{
	validateConnection();	
	String SilverstreamBranding = ODBC.SQLGetInfoString(m_hDBC, infoType, length);
	return SilverstreamBranding;
}

/**
Return the term for a table schema in the database
@return The schema term
*/
public String getSchemaTerm() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getSchemaTerm");
	return getSQLStringInfo((short) 39);
}

/**
Uses getTables with an empty catalog name, a "%" schema and an empty table name
@return ResultSet - each row describes a schema
*/
public ResultSet getSchemas()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getSchemas");
	// An empty catalog and table with a "%" schema asks SQLTables for the schema list only. The
	// mapping then exposes just column 2 of the usual table result layout.
	AgOdbcResultSet resultset = (AgOdbcResultSet)getTables("", "%", "", null);
	// the 2nd column of the table meta ResultSet describes schemas
	int map[] = new int[1];
	map[0] = 2;
	resultset.setColumnMappings(map);
	return resultset;		
}

/**
Return the string that can be used to escape wildcard characters
@return String the string used to escape wildcard characters
@exception SQLException
*/
public String getSearchStringEscape() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getSearchStringEscape");
	return getSQLStringInfo((short) 14);
}


/**
@return - String - a comma-separated list of string functions
*/
public String getStringFunctions()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getStringFunctions");

	int nStringFunctions = getSQLInfo((short) 50);	
			
	String returnParam = "";
		
	// The bits are mapped to names in ascending order. For example, 0x1 | 0x800 gives
	// "CONCAT,SUBSTRING".
	if ((nStringFunctions & 0x1) !=0) 
		returnParam += "CONCAT,";
 	if ((nStringFunctions & 0x2) !=0) 
		returnParam += "INSERT,";	
    if ((nStringFunctions & 0x4) !=0) 
		returnParam += "LEFT,";	
    if ((nStringFunctions & 0x8) !=0) 
		returnParam += "LTRIM,";													
	if ((nStringFunctions & 0x10) !=0) 
		returnParam += "LENGTH,";
	if ((nStringFunctions & 0x20) !=0) 
		returnParam += "LOCATE,";										
	if ((nStringFunctions & 0x40) !=0) 
		returnParam += "LCASE,";										
	if ((nStringFunctions & 0x80) !=0) 
		returnParam += "REPEAT,";										
	if ((nStringFunctions & 0x100) !=0) 
		returnParam += "REPLACE,";										
	if ((nStringFunctions & 0x200) !=0) 
		returnParam += "RIGHT,";										
	if ((nStringFunctions & 0x400) !=0) 
		returnParam += "RTRIM,";										
	if ((nStringFunctions & 0x800) !=0) 
		returnParam += "SUBSTRING,";										
	if ((nStringFunctions & 0x1000) !=0) 
		returnParam += "UCASE,";
	if ((nStringFunctions & 0x2000) !=0) 
		returnParam += "ASCII,";											
	if ((nStringFunctions & 0x4000) !=0) 
		returnParam += "CHAR,";										
	if ((nStringFunctions & 0x8000) !=0) 
		returnParam += "DIFFERENCE,";										
	if ((nStringFunctions & 0x10000) !=0) 
		returnParam += "LOCATE_2,";										
	if ((nStringFunctions & 0x20000) !=0) 
		returnParam += "SOUNDEX,";										
	if ((nStringFunctions & 0x40000) !=0) 
		returnParam += "SPACE,";										

	if (returnParam.length() > 0)
	{
		// strip the last comma for nice presentation
		int nLastLetter = returnParam.length() - 1;
		returnParam = returnParam.substring(0, nLastLetter);
	}
	
	return returnParam;													
}
/**
@return - String - a comma-separated list of system functions
*/
public String getSystemFunctions()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getSystemFunctions");
	int nSystemFunctions = getSQLInfo((short) 51);	
			
	String returnParam = "";
		
	
 	// The bits are tested from high to low, so a mask of 7 produces "IFNULL,DBNAME,USERNAME".
 	if ((nSystemFunctions & 0x4) !=0) 
		returnParam += "IFNULL,";	
    if ((nSystemFunctions & 0x2) !=0) 
		returnParam += "DBNAME,";	
    if ((nSystemFunctions & 0x1) !=0) 
		returnParam += "USERNAME,";												


	if (returnParam.length() > 0)
	{
		// strip the last comma for nice presentation
		int nLastLetter = returnParam.length() - 1;
		returnParam = returnParam.substring(0, nLastLetter);
	}
	return returnParam;													
}
/**
Retrieve a description of the access rights for each table
@param catalog a catalog name 
@param schema a schema pattern name
@param table a table name pattern
@return ResultSet - each row is a table privilege description
@exception SQLException if a database access error occurs
*/
public ResultSet getTablePrivileges(String catalog, String schema, String table) throws SQLException
{
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getTablePrivileges ("+catalog+","+schema+","+table+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLTablePrivileges(m_hDBC, hStmt, catalog, schema, table);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLTablePrivileges(m_hDBC, hStmt, "", schema, table);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getTablePrivileges ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}												    										
	odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);	
	odbcresultset.setWarning(odbcwarning);				 										
	return odbcresultset;	
}

/**
Retrieves the table types available in this DBMS
by calling getTables with a "%" table type
@return ResultSet - each row describes a table type
*/
public ResultSet getTableTypes() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getTableTypes");
	// A single "%" table type with empty names asks SQLTables for the list of table types. Column
	// 4 of the table layout holds them.
	String types[] = new String[1];
	types[0] = "%";
	// The cast holds because getTables always returns an AgOdbcResultSet. setColumnMappings is
	// specific to that class.
	AgOdbcResultSet resultset = (AgOdbcResultSet)getTables("", "", "", types);
	// the 4th column of the table meta ResultSet describes table types
	int map[] = new int[1];
	map[0] = 4;
	resultset.setColumnMappings(map);
	return resultset;	
}

/**
Calls SQLTables with the given qualifier (catalog), owner (schema), table name and
a comma-separated list of the given table types; pass null for all types.

@return A resultset containing all the tables 
@exception SQLException a database error occurs
*/
public ResultSet getTables( String qualifier, String owner, String tablename, String[] types) throws SQLException
{
	String TheType = null;	
	SQLWarning odbcwarning = null;
	AgOdbcResultSet odbcresultset;

	// The type names are joined with commas. For example, {"TABLE","VIEW"} becomes "TABLE,VIEW". A
	// null array leaves TheType null, so no type filter is passed. An empty array passes an empty
	// string.
	if (types != null)
	{
		TheType = "";
		for (int i = 0; i < types.length; i++)
		{
			String typein = types[i];
			if (i > 0)
				TheType += ",";
			TheType += typein;
		}
	}
	
	// allocate a statement handle
	int nOptions = 0;	
	if (TracingOn())
		trace("DatabaseMetaData::getTables (Qualifier:"+qualifier+" Owner:"+owner+" Name:"+tablename +" Type:"+TheType+")");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);

	try
	{
		ODBC.SQLTables(m_hDBC, hStmt,  qualifier, owner, tablename, TheType);
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		// SQLSTATE S1C00 is the only failure that is retried. The retry passes an empty catalog
		// and keeps every other argument. If the retry succeeds, the caller gets the rows plus a
		// warning saying the catalog was ignored.
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLTables(m_hDBC, hStmt,  "", owner, tablename, TheType);
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getTables ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				// If the retry fails, the handle is freed with option 1 before the exception is
				// rethrown. Otherwise the handle allocated above would have no owner, since no
				// result set was built for it.
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			// Any other error also frees the handle before rethrowing. Every method that allocates
			// a statement follows the same rule: free on failure, hand over to the result set on
			// success.
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}	
	odbcresultset = new AgOdbcResultSet();
	// From here on the result set owns hStmt. This method never frees it on the success path.
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);
	
	return odbcresultset;
}
/**
Retrieves a list of date/time functions available with this database.
@return - String - a list of date/time functions
*/
public String getTimeDateFunctions()throws SQLException
{
	String returnParam = "";
	if (TracingOn())
		trace("DatabaseMetaData::getTimeDateFunctions");
	
	int nDateTimeFunctions = getSQLInfo((short) 52);
	
	// The mapping works the same way as the other function lists. For example, 0x3 gives
	// "NOW,CURDATE", and 0 gives "".
	if ((nDateTimeFunctions & 0x1) !=0)
		returnParam += "NOW,";							
 	if ((nDateTimeFunctions & 0x2) !=0)
		returnParam += "CURDATE,";		
 	if ((nDateTimeFunctions & 0x4) !=0)
		returnParam += "DAYOFMONTH,"; 
 	if ((nDateTimeFunctions & 0x8) !=0)
		returnParam += "DAYOFWEEK,";
 	if ((nDateTimeFunctions & 0x10) !=0)
		returnParam += "DAYOFYEAR,";
	if ((nDateTimeFunctions & 0x20) !=0)
		returnParam += "MONTH,";
	if ((nDateTimeFunctions & 0x40) !=0)
		returnParam += "QUARTER,";
	if ((nDateTimeFunctions & 0x80) !=0)
		returnParam += "WEEK,";
	if ((nDateTimeFunctions & 0x100) !=0)
		returnParam += "YEAR,";		
	if ((nDateTimeFunctions & 0x200) !=0)
		returnParam += "CURTIME,";
	if ((nDateTimeFunctions & 0x400) !=0)
		returnParam += "HOUR,";		
	if ((nDateTimeFunctions & 0x800) !=0)
		returnParam += "MINUTE,";	
	if ((nDateTimeFunctions & 0x1000) !=0)
		returnParam += "SECOND,";	
	if ((nDateTimeFunctions & 0x2000) !=0)
		returnParam += "TIMESTAMPADD,";	
	if ((nDateTimeFunctions & 0x4000) !=0)
		returnParam += "TIMESTAMPDIFF,";	
	if ((nDateTimeFunctions & 0x8000) !=0)
		returnParam += "DAYNAME,";		
	if ((nDateTimeFunctions & 0x10000) !=0)
		returnParam += "MONTHNAME,";																	
													
	if (returnParam.length() > 0)
	{
		// strip the last comma for nice presentation
		int nLastLetter = returnParam.length() - 1;
		returnParam = returnParam.substring(0, nLastLetter);
	}												
	return returnParam;													
}
/**
@return - ResultSet - typeInfo - each row is a SQL type description
*/
public ResultSet getTypeInfo() throws SQLException
{
	// allocate a statement handle
	int nOptions = 0;
	SQLWarning odbcwarning = null;
	if (TracingOn())
		trace("DatabaseMetaData::getTypeInfo");
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);
	
	try
	{
		// Type code 0 requests every type. There is no catalog argument, so unlike the other
		// lookups there is no S1C00 retry: any failure frees the handle and is rethrown.
		ODBC.SQLGetTypeInfo(m_hDBC,  hStmt, (short) 0);	// all types
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
		throw psqlex;
	}
				
	AgOdbcResultSet odbcresultset = new AgOdbcResultSet();
	odbcresultset.initialize(ODBC, m_hDBC, hStmt, false, null);
	odbcresultset.setWarning(odbcwarning);	
		
	// For ODBC 2 drivers, columns 16 through 18 are supplied from meta_results, and column 2 is
	// marked as holding the SQL type.
	if (DBConn.getODBCVer() == 2)
	{
		AgOdbcMetaResults meta_results[] = new AgOdbcMetaResults[5];
		meta_results[0] = new AgOdbcMetaResults("SQL_DATA_TYPE",Types.SMALLINT,0);
        meta_results[1] = new AgOdbcMetaResults("SQL_DATETIME_SUB",Types.SMALLINT,0);
        meta_results[2] = new AgOdbcMetaResults("NUM_PREC_RADIX",Types.SMALLINT,0);
        int add_position = 16;	// the added columns start at the 16th index column
        odbcresultset.setMetaResults(add_position, 18, meta_results);
        odbcresultset.setSQLTypeColumn(2);	// the 2nd index column contains SQLType
	}
	
	return odbcresultset;	
}
/**
User defined types are not supported; a new result set is returned.
@param catalog - a catalog name
@param schemaPattern - a schema name pattern
@param typeNamePattern - a type name pattern
@param types - a list of user defined types (UDT) to include
@return - ResultSet - a new result set
*/		
public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
{
	// No statement handle is allocated, so there is nothing to free. The result set is returned
	// without initialize being called.
	AgOdbcResultSet odbcresultset = new AgOdbcResultSet();
	return odbcresultset;
}

/** Retrieves the URL for this DBMS.
@return String a String specifying the URL
@see  DatabaseMetaData#getURL
*/
public String getURL()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getURL");
	// The URL comes from the connection, not from the driver's info values.
	return DBConn.getURL();
}
/**
@return - String - the current user name
*/
public String getUserName()throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::getUserName");
	return getSQLStringInfo((short) 47);
}
/**
Retrieves a description of a table's columns that are automatically updated 
when any value in a row is updated.
@param catalog A catalog name
@param schema a schema name 
@param table A table name
@return ResultSet A resultset describing the table's columns
@exception SQLException
*/
public ResultSet getVersionColumns( String catalog, String schema, String table ) throws SQLException 
{
	SQLWarning odbcwarning = null;
	if (TracingOn())
		trace("DatabaseMetaData::getVersionColumns ("+ catalog + ","+ schema + ","+ table+")" );
	int nOptions = 0;
	int hStmt = ODBC.SQLAllocStmt(m_hDBC, nOptions);
	
	// row version columns
	short identifier = 2;	
	int scope = 0;
	boolean nullable = false;
	try
	{
		ODBC.SQLSpecialColumns(m_hDBC, hStmt, identifier, catalog, schema, table, scope, nullable); 		
	}
	catch (SQLWarning psw)
	{
		odbcwarning = psw;
	}
	catch (SQLException psqlex)
	{
		if (psqlex.getSQLState().trim().equalsIgnoreCase("S1C00"))
		{
			try
			{
				ODBC.SQLSpecialColumns(m_hDBC, hStmt, identifier, "", schema, table, scope, nullable);	
				odbcwarning = new SQLWarning("ODBC driver does not support catalog names. Method getVersionColumns ignored this parameter");
			}
			catch (SQLException sqlex)
			{
				ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
				throw sqlex;
			}
		}
		else
		{	
			ODBC.SQLFreeStmt(m_hDBC, hStmt, 1);
			throw psqlex;
		}
	}
											
	AgOdbcResultSet aAgResultSet = new AgOdbcResultSet();	
	aAgResultSet.initialize(ODBC, m_hDBC, hStmt, false, null);
	aAgResultSet.setWarning(odbcwarning);				
	// For ODBC 2 drivers, column 3 is marked as holding the SQL type, the same as in
	// getBestRowIdentifier.
	if (DBConn.getODBCVer() == 2)
		aAgResultSet.setSQLTypeColumn(3);	// the 3rd index column contains SQLType	
	return aAgResultSet;			
}

/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - always false
*/
public boolean insertsAreDetected(int type) throws SQLException
{
	return false;
}

/**
Retrieves whether the catalog appears at the start of a fully qualified table name
return true if so; false otherwise
*/
public boolean isCatalogAtStart() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::isCatalogAtStart");
	
	// Only the exact value 1 counts as catalog at start.
	if (getSQLInfo((short) 114) == 1)
		return true;
	return false;
}
/**
@return - true if this database is in read-only mode; false otherwise
*/
public boolean isReadOnly() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::isReadOnly");
	return getSQLBooleanInfo((short) 25);
}
/**
@return - true if NULL plus a non-null value is null; false otherwise
*/
public boolean nullPlusNonNullIsNull() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::nullPlusNullIsNull");
	boolean returnVal = false;
	// Only 0 is taken to mean that NULL combined with a non-null value yields NULL. Every other
	// value returns false.
	int sb = getSQLInfo((short) 22);
	if (sb == 0)
		returnVal = true;
	

	return returnVal;
}
/**
@return - true if NULL values are sorted at the end return true if so; false otherwise
*/
public boolean nullsAreSortedAtEnd() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::nullsAreSortedAtEnd");
	// The NULL sort position is read from info 85. A value of 4 means at end and 2 means at start.
	if (getSQLInfo((short) 85) == 4)
		return true;
	return false;
}
/**
@return - true if NULL values are sorted at the start; false otherwise
*/
public boolean nullsAreSortedAtStart() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::nullsAreSortedAtStart");
	if (getSQLInfo((short) 85) == 2)
		return true;
	return false;
}
/**
@return - true if NULL values are sorted high
*/
public boolean nullsAreSortedHigh() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::nullsAreSortedHigh");
	if (getSQLInfo((short) 85) == 0)
		return true;
	return false;
}
/**
@return - true if NULL values are sorted low
*/
public boolean nullsAreSortedLow() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::nullsAreSortedLow");
	if (getSQLInfo((short) 85) == 1 )
		return true;
	return false;
}
/**
@param type - one of the ResultSet constants for the type of result set
@return - always false
*/
public boolean othersDeletesAreVisible(int type) throws SQLException
{
	return false;	
}
/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - always false
*/
public boolean othersInsertsAreVisible(int type) throws SQLException
{
	return false;
}


/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - always false
*/
public boolean othersUpdatesAreVisible(int type) throws SQLException
{
	return false;
}
/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - true if deletes made by this ResultSet object are visible for the given type; false otherwise
*/
public boolean ownDeletesAreVisible(int type) throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::ownDeletesAreVisible");
	// The info value depends on the result set type, with the same mapping as
	// supportsResultSetConcurrency. Bit 0x20 answers for deletes, 0x10 for inserts and 0x40 for
	// updates. Any other type returns false without querying the driver.
	switch (type)
	{
		case ResultSet.TYPE_FORWARD_ONLY:
			if ((getSQLInfo((short) 147) & 0x20) != 0x20 )
				return false;
			return true;
		
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if ((getSQLInfo((short) 168) & 0x20) != 0x20 )
				return false;
			return true;

		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if ((getSQLInfo((short) 145) & 0x20) != 0x20 )
				return false;
			return true;

		default:
			return false;
	}
}

/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - true if inserts made by this ResultSet object are visible for the given type; false otherwise
*/
public boolean ownInsertsAreVisible(int type) throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::ownInsertsAreVisible");
	switch (type)
	{
		case ResultSet.TYPE_FORWARD_ONLY:
			if ((getSQLInfo((short) 147) & 0x10) != 0x10 )
				return false;
			return true;
		
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if ((getSQLInfo((short) 168) & 0x10) != 0x10 )
				return false;
			return true;

		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if ((getSQLInfo((short) 145) & 0x10) != 0x10 )
				return false;
			return true;

		default:
			return false;
	}
}
/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - true if updates made by this ResultSet object are visible for the given type; false otherwise
*/
public boolean ownUpdatesAreVisible(int type) throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::ownUpdatesAreVisible");
	switch (type)
	{
		case ResultSet.TYPE_FORWARD_ONLY:
			if ((getSQLInfo((short) 147) & 0x40) != 0x40 )
				return false;
			return true;
		
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if ((getSQLInfo((short) 168) & 0x40) != 0x40 )
				return false;
			return true;

		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if ((getSQLInfo((short) 145) & 0x40) != 0x40 )
				return false;
			return true;

		default:
			return false;
	}
}

/**
@return - true if this database stores table names in lower case; false otherwise
*/
public boolean storesLowerCaseIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesLowerCaseIdentifiers");
	// Value 2 of info 28 means lower case, 4 means mixed and 1 means upper. The quoted variants
	// read 93 with the same values.
	if (getSQLInfo((short) 28) == 2)
	{
		return true;
	}
	return false;
}
/**
@return - true if this database stores lower case quoted SQL identifiers
*/
public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesLowerCaseQuotedIdentifiers");
	if (getSQLInfo((short) 93) == 2)
		return true;
	return false;
}
/**
@return - true if this database stores mixed case SQL identifiers
*/
public boolean storesMixedCaseIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesMixedCaseIdentifiers");
	if (getSQLInfo((short) 28) == 4)
		return true;
	return false;
}
/**
@return - true if this database stores mixed case quoted SQL identifiers
*/
public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesMixedCaseQuotedIdentifiers");
	if (getSQLInfo((short) 93) == 4)
		return true;
	return false;
}
/**
@return - true if this database stores table names in upper case; false otherwise
*/
public boolean storesUpperCaseIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesUpperCaseIdentifiers");
	if (getSQLInfo((short) 28) == 1)
		return true;
	return false;
}
/**
@return - true if this database stores upper case quoted SQL identifiers
*/
public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::storesUpperCaseQuotedIdentifiers");
	if (getSQLInfo((short) 93) == 1)
		return true;
	return false;
}

/**
@return - true if the database supports ANSI92 entry level SQL; false otherwise
*/
public boolean supportsANSI92EntryLevelSQL() throws SQLException
{
	// These answers are fixed and are not read from the driver.
	return true;
}
/**
@return - true if the database supports ANSI92 full SQL; false otherwise
*/
public boolean supportsANSI92FullSQL() throws SQLException
{
	return false;
}
/**
@return - true if the database supports ANSI92 intermediate SQL; false otherwise
*/
public boolean supportsANSI92IntermediateSQL() throws SQLException
{
	return false;
}

/**
@return - true if this database supports ALTER TABLE with add column; false otherwise
*/
public boolean supportsAlterTableWithAddColumn() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsAlterTableWithAddColumn");
	
	// Info 86 is a bitmask. Bit 1 is add column and bit 2 is drop column.
	int nCapabilities = getSQLInfo((short) 86);
	nCapabilities = nCapabilities & 1;
	
	if (nCapabilities > 0)
		return true;
	return false;
}
/**
@return - true if this database supports ALTER TABLE with drop column; false otherwise
*/
public boolean supportsAlterTableWithDropColumn() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsAlterTableWithDropColumn");
	
	int nCapabilities = getSQLInfo((short) 86);
	nCapabilities = nCapabilities & 2;
	
	if (nCapabilities > 0)
		return true;
	return false;
}
/**
@return - return true if the database supports batch updates
*/
public boolean supportsBatchUpdates() throws SQLException	
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsBatchUpdates");
	// This answer is fixed and is not read from the driver.
	return true;
}
/**
@return - true if a catalog name can be used in a data manipulation statement; false otherwise
*/
public boolean supportsCatalogsInDataManipulation() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCatalogsInDataManipulation");
	
	// Info 92 is a bitmask of where catalog names may appear. Bit 1 is data manipulation, 2 is
	// procedure calls, 4 is table definitions, 8 is index definitions and 0x10 is privilege
	// definitions. The variable name is reused from the transaction methods.
	int databasecommitbehaviour = getSQLInfo((short) 92); 
	if ((databasecommitbehaviour & 1) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a catalog name can be used in an index definition statement; false otherwise
*/
public boolean supportsCatalogsInIndexDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCatalogsInIndexDefinitions");
		
	int databasecommitbehaviour = getSQLInfo((short) 92); 
	if ((databasecommitbehaviour & 8) > 0)
	{
		return true;
	}
	return false;

}
/**
@return - true if a catalog name can be used in a privilege definition statement; false otherwise
*/
public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCatalogsInPrivilegeDefintions");
	
	int databasecommitbehaviour = getSQLInfo((short) 92); 
	if ((databasecommitbehaviour & 0x10) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a catalog name can be used in a procedure call statement; false otherwise
*/
public boolean supportsCatalogsInProcedureCalls() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCatalogsInProcedureCalls");
		
	int databasecommitbehaviour = getSQLInfo((short) 92); 
	if ((databasecommitbehaviour & 2) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a catalog name can be used in a table definition statement; false otherwise
*/
public boolean supportsCatalogsInTableDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCatalogsInTableDefinitions");
		
	int databasecommitbehaviour = getSQLInfo((short) 92); 
	if ((databasecommitbehaviour & 4) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return true if column aliasing is supported; false otherwise
*/
public boolean supportsColumnAliasing() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsColumnAliasing");
	return getSQLBooleanInfo((short) 87);
}
/**
@return - true if JDBC/ODBC bridge supports the ODBC CONVERT syntax
*/
public boolean supportsConvert() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsConvert");
	// Only the exact value 1 returns true for the no-argument form.
	if (getSQLInfo((short) 48) == 1)
		return true;
	return false;
}
/**
@param from - the type to convert from
@param to - the type to convert to
@return - true if JDBC/ODBC bridge supports CONVERT between fromType and toType; false otherwise
*/
public boolean supportsConvert(int from, int to) throws SQLException
{
	
	// The info type for the source type gives a bitmask of the
	// types it can be converted to.
	
	if (TracingOn())
		trace("DatabaseMetaData::supportsConvert ("+from+","+to+")");
	
	int SQL_SQL_CONVERT_JAVA_TYPE_INFO;		
	// The source JDBC type picks which info value to read. That value is a bitmask of the target
	// types the source can be converted to.
	switch (from)
	{
		case Types.BIGINT:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 53;
		break;
		
		case Types.BINARY:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 54;
		break;
		
		case Types.BIT:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 55;
		break;
		
		case Types.CHAR:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 56;
		break;
		
		case Types.DATE:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 57;
		break;
		
		case Types.DECIMAL:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 58;
		break;
		
		case Types.DOUBLE:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 59;
		break;

		case Types.FLOAT:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 60;
		break;

		case Types.INTEGER:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 61;
		break;

		case Types.LONGVARBINARY:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 71;
		break;

		case Types.LONGVARCHAR:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 62;
		break;

		case Types.NUMERIC:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 63;
		break;

		case Types.REAL:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 64;
		break;

		case Types.SMALLINT:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 65;
		break;

		case Types.TIME:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 66;
		break;

		case Types.TIMESTAMP:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 67;
		break;

		case Types.TINYINT:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 68;
		break;

		case Types.VARBINARY:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 69;
		break;
	
		case Types.VARCHAR:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 70;
		break;
		default:
		SQL_SQL_CONVERT_JAVA_TYPE_INFO = 0;
	}
	
	// Get the conversion capabilities of the source type
	int dd = getSQLInfo((short) SQL_SQL_CONVERT_JAVA_TYPE_INFO);
   
		int SQL_SQL_CONVERT_TO_INFO;
	
		// Each target JDBC type maps to one bit of the mask read above. An unlisted target gets
		// mask 0, so the test below is always false for it. For example, from INTEGER reads info
		// 61, and the answer for VARCHAR is true only when bit 256 is set.
		switch (to)
		{
			case Types.BIGINT:
			SQL_SQL_CONVERT_TO_INFO = 16384;
			break;
		
			case Types.BINARY:
			SQL_SQL_CONVERT_TO_INFO = 1024;
			break;
		
			case Types.BIT:
			SQL_SQL_CONVERT_TO_INFO = 4096;
			break;
		
			case Types.CHAR:
			SQL_SQL_CONVERT_TO_INFO = 1;
			break;
		
			case Types.DATE:
			SQL_SQL_CONVERT_TO_INFO = 32768;
			break;
		
			case Types.DECIMAL:
			SQL_SQL_CONVERT_TO_INFO = 4;
			break;
		
			case Types.DOUBLE:
			SQL_SQL_CONVERT_TO_INFO = 128;
			break;

			case Types.FLOAT:
			SQL_SQL_CONVERT_TO_INFO = 32;
			break;

			case Types.INTEGER:
			SQL_SQL_CONVERT_TO_INFO = 8;
			break;

			case Types.LONGVARBINARY:
			SQL_SQL_CONVERT_TO_INFO = 262144;
			break;

			case Types.LONGVARCHAR:
			SQL_SQL_CONVERT_TO_INFO = 512;
			break;

			case Types.NUMERIC:
			SQL_SQL_CONVERT_TO_INFO = 2;
			break;

			case Types.REAL:
			SQL_SQL_CONVERT_TO_INFO = 64;
			break;

			case Types.SMALLINT:
			SQL_SQL_CONVERT_TO_INFO = 16;
			break;

			case Types.TIME:
			SQL_SQL_CONVERT_TO_INFO = 65536;
			break;

			case Types.TIMESTAMP:
			SQL_SQL_CONVERT_TO_INFO = 131072;
			break;

			case Types.TINYINT:
			SQL_SQL_CONVERT_TO_INFO = 8192;
			break;

			case Types.VARBINARY:
			SQL_SQL_CONVERT_TO_INFO = 2048;
			break;
	
			case Types.VARCHAR:
			SQL_SQL_CONVERT_TO_INFO = 256;
			break;
			default:
			SQL_SQL_CONVERT_TO_INFO = 0;
		}
		
		// Every mask in the switch is a single positive bit, so "> 0" is the same as testing that
		// bit is set.
		if ((dd & SQL_SQL_CONVERT_TO_INFO) > 0)
			return true;
		return false;
	}
	

/**
@return - true if the database supports ODBC Core SQL grammar; false otherwise
*/
public boolean supportsCoreSQLGrammar() throws SQLException
{
	int nODBCCoreSqlGrammar = 0;
	if (TracingOn())
		trace("DatabaseMetaData::supportsCoreSQLGrammar");
		
	// The grammar levels are nested. A value of 2 satisfies the minimum, core and extended checks,
	// 1 satisfies minimum and core, and 0 satisfies only minimum.
	nODBCCoreSqlGrammar = getSQLInfo((short) 15);
    if (nODBCCoreSqlGrammar == 1 || nODBCCoreSqlGrammar == 2 )
    	return true;
    return false;
}
/**
return true if the database supports correlated subqueries; false otherwise
*/
public boolean supportsCorrelatedSubqueries() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsCorrelatedSubqueries");
		
	int SqlSubqueryCap = getSQLInfo((short) 95);
	// Info 95 is a bitmask. Bit 1 is comparisons, 2 is EXISTS, 4 is IN, 8 is quantified and 0x10
	// is correlated subqueries.
	if (( SqlSubqueryCap & 0x10) > 0)
	{
		return true;
	}
	return false;
}
/**
@return - true if both data definition and data manipulation statements within a transaction are supported; false otherwise
*/
public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsDataDefinitionAndDataManipulationTransactions");
	// Bit 2 of info 46 is tested for data definition plus data manipulation, and bit 1 for data
	// manipulation only.
	if ((getSQLInfo((short) 46) & 2) > 0)
		return true;
	return false;
}
/**
@return - true if only data manipulation statements within a transaction are supported; false otherwise
*/
public boolean supportsDataManipulationTransactionsOnly() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsDataManipulationTransactionsOnly");
	if ((getSQLInfo((short) 46) & 1) > 0)
		return true;
	return false;
}
/**
@return - true if table correlation names must differ from the table names; false otherwise
*/
public boolean supportsDifferentTableCorrelationNames() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsDifferentTableCorrelationNames");
		
	int nCapabilities = getSQLInfo((short) 74);
	if (nCapabilities == 1)
		return true;	
	return false;
}
/**
@return true if expressions in ORDER BY lists are supported; false otherwise
*/
public boolean supportsExpressionsInOrderBy() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsExpressionsInOrderBy");
	return getSQLBooleanInfo((short) 27);
}
/**
@return - true if the database supports ODBC extended SQL grammar; false otherwise
*/
public boolean supportsExtendedSQLGrammar() throws SQLException
{
	int nODBCExtendedSqlGrammar = 0;
	if (TracingOn())
		trace("DatabaseMetaData::supportsExtendedSQLGrammar");
		
	// Only the highest level, 2, counts as extended grammar.
	nODBCExtendedSqlGrammar = getSQLInfo((short) 15);
	if (nODBCExtendedSqlGrammar == 2)
		return true;
	return false;
}
/**
@return - true if full nested outer joins are supported; false otherwise
*/
public boolean supportsFullOuterJoins() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsFullOuterJoins");
		
	// The outer join answers are all fixed at false, whatever the driver reports.
	return false;
}
/**
@return true if at least some form of GROUP BY clause is supported; false otherwise
*/
public boolean supportsGroupBy() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsGroupBy");
	// Any nonzero value means some form of GROUP BY. Value 2 and value 3 are tested separately by
	// the two methods below.
	if (getSQLInfo((short) 88) != 0)
		return true;
	return false;
}
/**
@return true if a GROUP BY clause can use columns that are not in the SELECT clause
*/
public boolean supportsGroupByBeyondSelect() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsGroupByBeyondSelect");
	if (getSQLInfo((short) 88) == 2)
		return true;
	return false;
}
/**
@return true if a SELECT statement can have a GROUP BY clause that
        doesn't have any relationship to the selected columns; false otherwise
*/
public boolean supportsGroupByUnrelated() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsGroupByUnrelated");
	if (getSQLInfo((short) 88) == 3)
		return true;
	return false;
}
/**
@return true if the ODBC driver supports the Integrity Enhancement Facility
*/
public boolean supportsIntegrityEnhancementFacility() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsIntegrityEnhancementFacility");
	return getSQLBooleanInfo((short) 73);
}
/**
@return true if the ODBC driver supports the ODBC like escape clause; false otherwise
*/
public boolean supportsLikeEscapeClause() throws SQLException
{
	
	if (TracingOn())
		trace("DatabaseMetaData::supportsLikeEscapeClause");
	return getSQLBooleanInfo((short) 113);
}
/**
@return true if the database supports some form of outer join; false otherwise
*/
public boolean supportsLimitedOuterJoins() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsLimitedOuterJoins");
		
	return false;
}
/**
Returns true if the ODBC driver supports the ODBC minimum SQL grammar; false otherwise
*/
public boolean supportsMinimumSQLGrammar() throws SQLException
{
	int nODBCMinimumSqlGrammar = 0;
	if (TracingOn())
		trace("DatabaseMetaData::supportsMinimumSQLGrammar");
	nODBCMinimumSqlGrammar = getSQLInfo((short) 15);
    // All three known levels count, so any value outside 0 to 2 returns false.
    if (nODBCMinimumSqlGrammar == 0 || nODBCMinimumSqlGrammar == 1 ||  nODBCMinimumSqlGrammar == 2 )
    	return true;
    return false;
}
/**
@return true if the ODBC driver supports mixed case unquoted SQL identifiers; false otherwise
*/
public boolean supportsMixedCaseIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsMixedCaseIdentifiers");
	// This returns true only for value 3, which none of storesUpperCase, storesLowerCase and
	// storesMixedCase test.
	int nCase = getSQLInfo((short) 28);
	if (nCase == 3)
		return true;
	return false;
}
/**
@return - true if the ODBC driver supports mixed case quoted SQL identifiers; false otherwise
*/
public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsMixedCaseQuotedIdentifiers");
		
	// This uses the same rule as supportsMixedCaseIdentifiers, but applied to the quoted
	// identifier value 93.
	int nCase = getSQLInfo((short) 93);
	if (nCase == 3)
		return true;
	return false;
}
/**
@return - true if multiple result sets are supported; false otherwise
*/
public boolean supportsMultipleResultSets() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsMultipleResultSets");
	return getSQLBooleanInfo((short) 36);
}

/**
@return - true if the ODBC driver supports multiple transactions; false otherwise
*/
public boolean supportsMultipleTransactions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsMultipleTransactions");
		
	return getSQLBooleanInfo((short) 37);
}
/**
@return - true if the ODBC driver supports defining columns as NOT
        NULL; false otherwise
*/
public boolean supportsNonNullableColumns() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsNonNullableColumns");
	// Only value 1 counts as support for NOT NULL columns.
	if (getSQLInfo((short) 75) == 1)
		return true;
	return false;
}
/**
@return - true if cursors always remain open across commits; false otherwise
*/
public boolean supportsOpenCursorsAcrossCommit() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsOpenCursorsAcrossCommit");
	// Cursors count as staying open only for value 2. Statements, checked below, stay usable for
	// value 1 or 2.
	if (getSQLInfo((short) 23) == 2)
		return true;
	return false;
}
/**
@return - true if cursors always remain open across rollbacks; false otherwise
*/
public boolean supportsOpenCursorsAcrossRollback() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsOpenCursorsAcrossRollback");
	if (getSQLInfo((short) 24) == 2)
		return true;
	return false;
}
/**
@return - true if statements always remain open across commits; false otherwise
*/
public boolean supportsOpenStatementsAcrossCommit() throws SQLException
{
 if (TracingOn())
		trace("DatabaseMetaData::supportsOpenStatementsAcrossCommit");
	int nCursorCommitBehavior = getSQLInfo((short) 23);
	// Value 1 or 2 keeps the statement usable. Any other value returns false.
	if (nCursorCommitBehavior == 1 || nCursorCommitBehavior == 2)
		return true;
	return false;
}
/**
@return - true if statements always remain open across rollbacks; false otherwise
*/
public boolean supportsOpenStatementsAcrossRollback() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsOpenStatementsAcrossRollback");
	int nCursorRollbackBehavior = getSQLInfo((short) 24);
	if (nCursorRollbackBehavior == 1 || nCursorRollbackBehavior == 2)
		return true;
	return false;
}

/**
@return - true if ORDER BY clause can contain columns that are not in the SELECT clause; false otherwise
*/
public boolean supportsOrderByUnrelated() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsOrderByUnrelated");
	return !getSQLBooleanInfo((short) 90);
}
/**
@return - true if some form of outer join is supported; false otherwise
*/
public boolean supportsOuterJoins() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsOuterJoins");
		
	return false;
}

/**
@return - true if positioned DELETE is supported; false otherwise
*/
public boolean supportsPositionedDelete() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsPositionedDelete");
	// Info 80 is a bitmask. Bit 1 is positioned delete, 2 is positioned update and 4 is SELECT FOR
	// UPDATE.
	if((getSQLInfo((short) 80) & 1) > 0 )
		return true;
	
	return false;
}
/**
@return - true if positioned UPDATE is supported; false otherwise
*/
public boolean supportsPositionedUpdate() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsPositionedUpdate");
	if((getSQLInfo((short) 80) & 2) > 0 )
		return true;
		
	return false;
}
/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@param concurrency - one of the ResultSet constants for the concurrency type:
        		             ResultSet.CONCUR_READ_ONLY or ResultSet.CONCUR_UPDATABLE
@see  Connection
*/
public boolean supportsResultSetConcurrency( int type, int concurrency ) throws SQLException 
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsResultSetConcurrency");
	// An unsupported result set type is rejected before any concurrency bit is read. This means a
	// type that fails supportsResultSetType never reports any concurrency.
	if (! supportsResultSetType(type) )
		return false;
	
	// Only the two JDBC concurrency constants are accepted. Any other value returns false without
	// querying the driver.
	if (concurrency != ResultSet.CONCUR_READ_ONLY && concurrency != ResultSet.CONCUR_UPDATABLE )
		return false;
	
	// Each result set type reads its own info value: 147 for forward only, 168 for scroll
	// insensitive, 145 for scroll sensitive. The own*AreVisible methods use the same three values.
	// Bit 1 means read only and bit 8 means updatable.
	switch (type)
	{	
		case ResultSet.TYPE_FORWARD_ONLY:			
			switch (concurrency)
			{
			case ResultSet.CONCUR_READ_ONLY:
				if (( getSQLInfo((short) 147) & 1 ) != 1 )
					return false;
				return true;
			case ResultSet.CONCUR_UPDATABLE:
				if (( getSQLInfo((short) 147) & 8 ) != 8 )
					return false;
				return true;
			}
			// The inner switches always return for the two accepted concurrencies, so these breaks
			// only run for values already rejected above. The method then ends with false.
			break;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			
			switch (concurrency)
			{
				case ResultSet.CONCUR_READ_ONLY:
					if (( getSQLInfo((short) 168) & 1 ) != 1 )
						return false;
					return true;
				case ResultSet.CONCUR_UPDATABLE:
					if (( getSQLInfo((short) 168) & 8 ) != 8 )
						return false;
					return true;
			}
			break;
			
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			switch (concurrency)
			{
				case ResultSet.CONCUR_READ_ONLY:
					if (( getSQLInfo((short) 145) & 1 ) != 1 )
						return false;
					return true;
				case ResultSet.CONCUR_UPDATABLE:
					if (( getSQLInfo((short) 145) & 8 ) != 8 )
						return false;
					return true;
			}		
	}
	return false;	 
}

/**
@param type - a type of ResultSet object: ResultSet.TYPE_FORWARD_ONLY,
        			      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - true if the database supports the given ResultSet type; false otherwise
*/
public boolean supportsResultSetType(int type) throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsResultSetType");

	// All three types are tested against bits of the one info value 44: bit 1 for forward only,
	// 0x10 for scroll insensitive, 4 for scroll sensitive. An unknown type returns false.
	switch (type)
	{
		case ResultSet.TYPE_FORWARD_ONLY:
			if (( getSQLInfo((short) 44) & 1 ) != 1 )
				return false;
			return true;
		case ResultSet.TYPE_SCROLL_INSENSITIVE:
			if (( getSQLInfo((short) 44) & 0x10 ) != 0x10 )
				return false;
			
			return true;
			
		case ResultSet.TYPE_SCROLL_SENSITIVE:
			if (( getSQLInfo((short) 44) & 4 ) != 4 )
				return false;	
			return true;
			
		default: return false;
	}
}
/**
@return - true if a schema name can be used in a data manipulation statement; false otherwise
*/
public boolean supportsSchemasInDataManipulation() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSchemasInDataManipulation");
	
	// Info 91 uses the same bit layout for schema names as info 92 does for catalog names.
	int databasecommitbehaviour = getSQLInfo((short) 91); 
	if ((databasecommitbehaviour & 1) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a schema name can be used in an index definition statement; false otherwise
*/
public boolean supportsSchemasInIndexDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSchemasInIndex");
		
	int databasecommitbehaviour = getSQLInfo((short) 91); 
	if ((databasecommitbehaviour & 8) > 0)
	{
		return true;
	}
	return false;
}
/**
@return - true if a schema name can be used in a privilege definition statement; false otherwise
*/
public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSchemasInPrivilegeDefintions");
	
	int databasecommitbehaviour = getSQLInfo((short) 91); 
	if ((databasecommitbehaviour & 0x10) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a schema name can be used in a procedure call statement; false otherwise
*/
public boolean supportsSchemasInProcedureCalls() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSchemasInProcedureCalls");
		
	int databasecommitbehaviour = getSQLInfo((short) 91); 
	if ((databasecommitbehaviour & 2) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if a schema name can be used in a table definition statement; false otherwise
*/
public boolean supportsSchemasInTableDefinitions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSchemasInTableDefinitions");
		
	int databasecommitbehaviour = getSQLInfo((short) 91); 
	if ((databasecommitbehaviour & 4) > 0)
	{
		return true;
	}
	
	return false;
}
/**
@return - true if SELECT FOR UPDATE statements are supported; false otherwise
*/
public boolean supportsSelectForUpdate() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSelectForUpdate");
		
	if ((getSQLInfo((short) 80) & 4) > 0)
		return true;
	
	return false;
}
/**
@return - true if stored procedure calls are supported; false otherwise
*/
public boolean supportsStoredProcedures() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsStoredProcedures");
	return getSQLBooleanInfo((short) 21);
}
/**
@return - true if subqueries in comparison expressions are supported; false otherwise
*/
public boolean supportsSubqueriesInComparisons() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSubqueriesInComparisions");
		
	if ((getSQLInfo((short) 95) & 1) > 0)
		return true;
	return false;
}
/**
@return - true if subqueries in EXISTS expressions are supported; false otherwise
*/
public boolean supportsSubqueriesInExists() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSubqueriesInExists");
		
	if ((getSQLInfo((short) 95) & 2) > 0)
		return true;
	return false;
}
/**
@return - true if subqueries in IN expressions are supported; false otherwise
*/
public boolean supportsSubqueriesInIns() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSubqueriesInIns");
		
	if ((getSQLInfo((short) 95) & 4) > 0)
		return true;
	return false;
}
/**
@return - true if subqueries in quantified expressions are supported; false otherwise
*/
public boolean supportsSubqueriesInQuantifieds() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsSubqueriesInQuantifieds");
		
	if ((getSQLInfo((short) 95) & 8) > 0)
		return true;
	return false;
	
}
/**
@return - true if table correlation names are supported; false otherwise
*/
public boolean supportsTableCorrelationNames() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsTableCorrelationNames");
		
	// Either value 1 or 2 means correlation names are supported.
	// supportsDifferentTableCorrelationNames accepts only 1.
	int nCapabilities = getSQLInfo((short) 74);
	if (nCapabilities == 2 || nCapabilities == 1	)
		return true;	
	return false;
}
/**
@param level - one of the transaction isolation levels defined in java.sql.Connection
@return - true if the database supports the given transaction isolation level; false otherwise
@see   #getDefaultTransactionIsolation
@see Connection
*/
public boolean supportsTransactionIsolationLevel (int level ) throws SQLException 
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsTransactionIsolationLevel ("+level+")");
		
	// TRANSACTION_NONE is supported only when transactions are not
	if (level == Connection.TRANSACTION_NONE)
	{
		// TRANSACTION_NONE counts as supported exactly when supportsTransactions is false. This
		// means a driver that reports any transaction capability answers false for NONE.
		if (! supportsTransactions())
			return true;
		return false;
	}
	
	// The isolation mask is read only after TRANSACTION_NONE has been handled, because that level
	// is answered from supportsTransactions instead. Bits 1, 2, 4 and 8 stand for read
	// uncommitted, read committed, repeatable read and serializable.
	int nIsolation = getSQLInfo((short) 72);
	switch (level)
	{
		case Connection.TRANSACTION_READ_UNCOMMITTED: 
			if ((nIsolation & 1) > 0)
				return true;
			return false;
		case Connection.TRANSACTION_READ_COMMITTED:
			if ((nIsolation & 2) > 0)
				return true;
			return false;
		case Connection.TRANSACTION_REPEATABLE_READ:
			if ((nIsolation & 4) > 0)
				return true;
			return false;
		case Connection.TRANSACTION_SERIALIZABLE:
			if ((nIsolation & 8) > 0)
				return true;
			return false;
		default:
			return false;	
	}
}
/**
@return - true if transactions are supported; false otherwise
*/
public boolean supportsTransactions() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsTransactions");
		
	// Any nonzero value counts as transaction support. Only 0 means none.
	int nLevels = getSQLInfo((short) 46);
	if (nLevels != 0)
		return true;
	return false;
}
/**
@return - true if UNION is supported; false otherwise
*/
public boolean supportsUnion() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsUnion");
		
	// Info 96 is a bitmask. Bit 1 is UNION and 2 is UNION ALL.
	if ((getSQLInfo((short) 96) & 1) > 0)
		return true;
	return false;
}
/**
@return - true if UNION ALL is supported; false otherwise
*/
public boolean supportsUnionAll() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::supportsUnionAll");
		
	if ((getSQLInfo((short) 96) & 2) > 0)
		return true;
	return false;
}
/**
@param type - one of the ResultSet constants for the type of result set: ResultSet.TYPE_FORWARD_ONLY,
		      ResultSet.TYPE_SCROLL_INSENSITIVE, or ResultSet.TYPE_SCROLL_SENSITIVE
@return - always false
*/
public boolean updatesAreDetected(int type) throws SQLException
{
	return false;
}
/**
@return - true if the database uses a file for each table; false otherwise
*/
public boolean usesLocalFilePerTable() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::usesLocalFilePerTable");
	
	// Info 84 answers both file questions. A value of 1 means a file per table and 2 means local
	// files.
	if (getSQLInfo((short) 84) == 1)
		return true;
	return false;
}
/**
@return - true if the database stores tables in a local file; false otherwise
*/
public boolean usesLocalFiles() throws SQLException
{
	if (TracingOn())
		trace("DatabaseMetaData::usesLocalFiles");
		
	if (getSQLInfo((short) 84) == 2)
		return true;
	return false;
}


/**
Verify that the user requested dbc connection is still active
@exception SQLException if no active connection exists
*/
protected void validateConnection()throws SQLException
{
	DBConn.validateConnection();
}

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { throw notSupported(); }
	public boolean generatedKeyAlwaysReturned() throws SQLException { throw notSupported(); }
	public boolean locatorsUpdateCopy() throws SQLException { throw notSupported(); }
	public boolean supportsGetGeneratedKeys() throws SQLException { throw notSupported(); }
	public boolean supportsMultipleOpenResults() throws SQLException { throw notSupported(); }
	public boolean supportsNamedParameters() throws SQLException { throw notSupported(); }
	public boolean supportsResultSetHoldability(int p1) throws SQLException { throw notSupported(); }
	public boolean supportsSavepoints() throws SQLException { throw notSupported(); }
	public boolean supportsStatementPooling() throws SQLException { throw notSupported(); }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { throw notSupported(); }
	public int getDatabaseMajorVersion() throws SQLException { throw notSupported(); }
	public int getDatabaseMinorVersion() throws SQLException { throw notSupported(); }
	public int getJDBCMajorVersion() throws SQLException { throw notSupported(); }
	public int getJDBCMinorVersion() throws SQLException { throw notSupported(); }
	public int getResultSetHoldability() throws SQLException { throw notSupported(); }
	public int getSQLStateType() throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getAttributes(String p1, String p2, String p3, String p4) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getClientInfoProperties() throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getFunctions(String p1, String p2, String p3) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getSchemas(String p1, String p2) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getSuperTables(String p1, String p2, String p3) throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getSuperTypes(String p1, String p2, String p3) throws SQLException { throw notSupported(); }
	public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException { throw notSupported(); }
}
