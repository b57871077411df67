/*
 * Widens JDBC's ResultSet with the handle, column-attribute, column-mapping, type and scale
 * lookups and the warning hook that other classes of this driver call on the result sets it
 * returns.
 */
package com.syrorio.jdbc.mss.odbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Result set operations used by other classes of the driver.
 */

public interface AgOdbcResultSetInterface extends ResultSet {
    
    public int getHDBC();
    public int getHSTMT();
    public int getColAttribute(int column, int fieldIdentifer) throws SQLException;
    public void setWarning(SQLWarning warning) throws SQLException;
    public int getColumnCount() throws SQLException;
    public int mapColumn(int a_columnNumber);
    public AgOdbcMetaResults getMetaResults(int column);
    public int getColumnType(int index) throws SQLException;
    public int getScale(int column) throws SQLException;
}
