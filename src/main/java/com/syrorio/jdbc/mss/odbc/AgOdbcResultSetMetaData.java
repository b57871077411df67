/*
 * Answers JDBC column-metadata questions for an ODBC-backed result set. Every per-column getter
 * except getScale first translates the caller's index through the result set's mapColumn. It then
 * asks getMetaResults whether that column has an AgOdbcMetaResults entry; if so, the answer comes
 * from that entry or a fixed value, otherwise from a numbered ODBC column attribute. Numeric
 * attributes are fetched through the result set. String attributes go straight to the ODBC bridge
 * using the connection and statement handles captured at construction. Warnings raised during
 * string lookups are recorded on the result set instead of being thrown.
 */
package com.syrorio.jdbc.mss.odbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class AgOdbcResultSetMetaData extends AgOdbcObject implements ResultSetMetaData {

    /**
     * Bridge used for string attribute lookups in getColAttributeString.
     */
    protected AgOdbc ODBC;
    /**
     * Source of column mapping, meta entries, numeric attributes and the warning chain.
     */
    protected AgOdbcResultSetInterface m_resultSet;
    protected int m_hDBC;
    protected int m_hSTMT;

    //***********************************************************
    public AgOdbcResultSetMetaData(AgOdbc agOdbc, AgOdbcResultSetInterface rs) {
         ODBC = agOdbc;
         m_resultSet = rs;
         // Both handles are copied once here; string lookups use these copies rather than reading
         // the result set's handles again.
         m_hDBC = rs.getHDBC();
         m_hSTMT = rs.getHSTMT();
    }
    //***********************************************************
    public String getCatalogName(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getCatalogName ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);	//Check for Special Case
	// When the column has a meta entry, the catalog name is read from column 1 of the statement
	// instead of the mapped index.
	if (mr!=null) Idx = 1;
	return getColAttributeString( Idx, 17);
    }
    //***********************************************************
    protected int getColAttribute(int Idx, int infoType) throws SQLException {
	// Numeric attributes are delegated to the result set and do not use the handles stored here.
	return m_resultSet.getColAttribute( Idx, infoType);
    }
    //***********************************************************
    protected boolean getColAttributeBoolean(int Idx, int infoType) throws SQLException {
	int rc = getColAttribute( Idx, infoType);
	// Only exactly 1 counts as true; 0, 2 or any other value yields false.
	if (rc == 1) return true;
	return false;
    }
    //***********************************************************
    protected String getColAttributeString(int Idx, int infoType) throws SQLException {
	String s = null;
	// Earlier result-set warnings are cleared first, so a warning recorded in the catch below
	// belongs to this lookup.
	m_resultSet.clearWarnings();
	try {
	    s = ODBC.SQLColAttributesString( m_hDBC, m_hSTMT, Idx, infoType);
	} catch (AgOdbcSQLWarning e) {
	    // A warning still carries the call's result in its value field, so the lookup succeeds
	    // with that value and the warning is kept on the result set.
	    s = (String)e.value;
	    m_resultSet.setWarning(AgOdbc.convertWarning(e));
	}

	// Surrounding blanks are removed; a null result stays null.
	if (s!=null) s = s.trim();
	return s;
    }
    //***********************************************************
    public String getColumnClassName(int column) throws SQLException {
	return null;
    }
    //***********************************************************
    public int getColumnCount() throws SQLException {
	return m_resultSet.getColumnCount();

    }
    //***********************************************************
    public int getColumnDisplaySize(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getColumnDisplaySize ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr == null) return getColAttribute( Idx, 6);

	// Columns with a meta entry take their display size from that entry rather than from ODBC.
	return mr.getColumnDisplaySize();
    }
    //***********************************************************
    public String getColumnLabel(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getColumnLabel ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr == null) return getColAttributeString( Idx, 18);

	return mr.getColumnLabel();
    }
    //***********************************************************
    // ODBC 3.0 drivers: prefer the base column name, fall back to the column name
    public String getColumnName(int arg1) throws SQLException {

	if (TracingOn()) {
	    trace("ResultSetMetaData::getColumnName ("+arg1+")");
	}

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) {
	    // For columns with a meta entry the name is the same as the label.
	    return mr.getColumnLabel();
	}

        // true if ODBC major version number is 3 or higher
	boolean isODBC3 = false;
        if (m_resultSet != null) {
            // The cast requires the result set to be an AgOdbcResultSet.
            AgOdbcResultSet ars = (AgOdbcResultSet)m_resultSet;
            if (ars.m_ResultStmt != null) {
                AgOdbcStatement as = ars.m_ResultStmt;
                if (as.m_hDBC != null) {
                    isODBC3 = as.m_hDBC.getDriverODBCMajorVer() >= 3;
                }
            }
        }

        if (isODBC3 == true) {
            // A null or empty value from attribute 22 falls through to attribute 1; for example,
            // an empty string for a computed column ends with the attribute 1 value.
            String name = getColAttributeString(Idx, 22);

            if (name != null && name.length() > 0) {
                return name;
            }
        }

	return getColAttributeString( Idx, 1);
    }
    //***********************************************************
    public int getColumnType(int Idx) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getColumnType ("+Idx+")");

	// As in the other getters, the index is passed through mapColumn before the lookup.
	Idx = m_resultSet.mapColumn(Idx);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);

	if (mr == null) return m_resultSet.getColumnType(Idx);

	return mr.getColumnType()-1;
    }
    //***********************************************************
    public String getColumnTypeName(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getColumnTypeName ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	// Columns with a meta entry report an empty type name instead of null.
	if (mr == null) return getColAttributeString( Idx, 14);

	return "";
    }
    //***********************************************************
    public int getPrecision(int arg1) throws SQLException {

	if (TracingOn()) trace("ResultSetMetaData::getPrecision ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr == null) return getColAttribute( Idx, 4);

	// The precision of a column with a meta entry is derived from its display size; for example, a
	// display size of 11 yields a precision of 10.
	return mr.getColumnDisplaySize()-1;
    }
    //***********************************************************
    public int getScale(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getScale ("+arg1+")");

	return m_resultSet.getScale(arg1);
    }
    //***********************************************************
    public String getSchemaName(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getSchemaName ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);	//Check for Special Case
	// As in getCatalogName, a column with a meta entry is looked up as column 1.
	if (mr!=null) Idx = 1;
	return getColAttributeString( Idx, 16);
    }
    //***********************************************************
    public String getTableName(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::getTableName ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);	//Check for Special Case
	// As in getCatalogName, a column with a meta entry is looked up as column 1.
	if (mr!=null) Idx = 1;
	return getColAttributeString( Idx, 15);
    }
    //***********************************************************
    public boolean isAutoIncrement(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isAutoIncrement ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr == null) return getColAttributeBoolean( Idx, 11);

	// Columns with a meta entry are never reported as auto-increment.
	return false;
    }
    //***********************************************************
    public boolean isCaseSensitive(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isCaseSensitive ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	return getColAttributeBoolean( Idx, 12);
    }
    //***********************************************************
    public boolean isCurrency(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isCurrency ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	return getColAttributeBoolean( Idx, 9);
    }
    //***********************************************************
    public boolean isDefinitelyWritable(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isDefinitelyWritable ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);

	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	// Attribute 10 must be exactly 1; the value 2, which isWritable accepts, gives false here.
	int rc  = getColAttribute( Idx, 10);
	if (rc == 1)
	    return true;
	return false;
    }
    //***********************************************************
    public int isNullable(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isNullable ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr==null) return getColAttribute( Idx, 7);
	// Columns with a meta entry report 0 here without querying ODBC.
	return 0;
    }
    //***********************************************************
    public boolean isReadOnly(int arg1) throws SQLException {

	if (TracingOn())  trace("ResultSetMetaData::isReadOnly ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return true;
	// Attribute 10 is split across three methods: 0 means read-only, 1 makes isWritable and
	// isDefinitelyWritable both true, and 2 makes only isWritable true.
	int rc = getColAttribute( Idx, 10);
	if (rc == 0)
	    return true;

	return false;
    }
    //***********************************************************
    public boolean isSearchable(int arg1) throws SQLException {

	if (TracingOn()) trace("ResultSetMetaData::isSearchable ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	// Any nonzero attribute value counts as searchable, so 1, 2 or 3 all give true.
	int rc = getColAttribute( Idx, 13);
	if (rc != 0)
	    return true;

	return false;
    }
    //***********************************************************
    public boolean isSigned(int arg1) throws SQLException {

	if (TracingOn()) trace("ResultSetMetaData::isSigned ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	// The boolean is inverted: an attribute value of 1 gives false, and any other value, including
	// 0, reports the column as signed.
	if (!getColAttributeBoolean( Idx, 8))
	    return true;

	return false;
    }
    //***********************************************************
    public boolean isWritable(int arg1) throws SQLException {

	if (TracingOn()) trace("ResultSetMetaData::isWritable ("+arg1+")");

	int Idx = m_resultSet.mapColumn(arg1);
	AgOdbcMetaResults mr = m_resultSet.getMetaResults(Idx);
	if (mr != null) return false;

	int rc = getColAttribute( Idx, 10);
	// Accepts both 1 and 2, so isWritable is true whenever isDefinitelyWritable is, and also for
	// the value 2.
	if (rc == 1 || rc == 2)
	    return true;

	return false;
    }
}
