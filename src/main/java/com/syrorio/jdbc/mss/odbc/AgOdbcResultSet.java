/*
 * Presents an ODBC statement handle as a JDBC ResultSet. Every cursor move, read, update and
 * status query is a call on the shared AgOdbc bridge, using the connection and statement handles
 * stored by initialize. Most column getters first translate the caller's 1-based index through
 * mapColumn. They answer SQL NULL for any column inside the setMetaResults range, and otherwise
 * read the value from the driver, recording nullness in m_wasNull for wasNull. Each column's type,
 * length and open input stream are cached in m_streamCols, and every fetch-based cursor move
 * closes those streams first because they read from the current row. Update methods bind new
 * values with SQLBindCol, and updateRow or insertRow then apply them through SQLSetPos; driver
 * warnings are caught and kept as the single last warning.
 */
package com.syrorio.jdbc.mss.odbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

/**
 * The ASCII, UNICODE and BINARY constants near the end name the stream kinds that getAsciiStream,
 * getUnicodeStream and getBinaryStream pass to getStream.
 */
public class AgOdbcResultSet extends AgOdbcObject implements AgOdbcResultSetInterface{
    /**
     * Shared driver bridge, null until initialize; next checks it so that an uninitialized result
     * set reports no row instead of failing.
     */
    protected AgOdbc ODBC;
    /**
     * Connection and statement handles passed on every driver call; close sets m_hSTMT to 0, so a
     * second close finds no handle left to release.
     */
    protected int    m_hDBC,
    		      m_hSTMT;
    /**
     * Column count taken once in initialize; it sizes m_streamCols and bounds every per-column
     * cache lookup, so columns outside 1..m_numberOfCols are never cached.
     */
    protected int m_numberOfCols;
    /**
     * -1 means the driver has not yet been asked; getColumnCount fills it and keeps reusing it
     * afterwards.
     */
    protected int m_numResultCols;
    /**
     * Count of leading columns that getColumnCount exposes; it can be smaller than m_numResultCols
     * after the attribute scan.
     */
    protected int m_numVisibleResultCols;
    /**
     * Inclusive range of mapped column numbers answered from m_metaResults; getters report SQL
     * NULL for those columns, and a positive m_lastMetaCol becomes the column count.
     */
    protected int m_firstMetaCol;
    protected int m_lastMetaCol;
    /**
     * When set, entry i-1 holds the driver column for caller column i; mapColumn applies it and
     * getColumnCount reports its length.
     */
    protected int[] colMappings;
    /**
     * One entry per column at index column-1, caching that column's type, its length and its
     * currently open input stream.
     */
    protected AgOdbcStreams[] m_streamCols;
    /**
     * Indexed by column number minus m_firstMetaCol, as getMetaResults reads it.
     */
    protected AgOdbcMetaResults[] m_metaResults;
    /**
     * Metadata obtained on the first findColumn call and reused by later lookups.
     */
    protected ResultSetMetaData m_rsmd;

    /**
     * When true, close leaves the statement handle allocated and only forgets it.
     */
    protected boolean  m_saveStmtHandle;
    /**
     * Owning statement; it is the source of getType and getConcurrency and is handed to each input
     * stream.
     */
    protected AgOdbcStatement m_ResultStmt;
    /**
     * Only the latest warning is kept: setWarning replaces it and never chains.
     */
    protected SQLWarning     m_lastWarning;
    protected int            m_fetchSize;
    /**
     * Driver column number whose values are ODBC type codes, converted when read by getInt and
     * getDataString; it stays 0 when never set, which matches no mapped column.
     */
    private int m_sqlTypeColumn;
    /**
     * Set only by close once a live handle is released; isClosed and getMetaData read it, and
     * finalize skips close when it is set.
     */
    private boolean          closed;
    private boolean    m_wasNull;
    /**
     * Lazy caches for findColumn, mapping label to number and number to label, filled as the scan
     * visits columns and created together with m_rsmd.
     */
    private Hashtable colNameToNum;
    private Hashtable colNumToName;

    // The following are needed for cursor update.
    private boolean   m_insertRow = false;

    /**
     * Counts start at -1 so that the first getColumnCount asks the driver; handles stay 0 until
     * initialize supplies them.
     */
    public AgOdbcResultSet(){
        ODBC = null;
        m_hDBC = 0;
        m_hSTMT = 0;
        m_lastWarning = null;
        m_saveStmtHandle = false;
	m_numResultCols = -1;
	m_numVisibleResultCols = -1;
        m_wasNull = false;
        m_fetchSize = 1;
    }

    public boolean absolute(int row) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::absolute "+this);
        // Scrolling moves need a scrollable statement; the type is read from the owning statement
        // on each call.
        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        // Open streams read from the current row, so they are closed before the cursor leaves it.
        closeInputStreams();
        this.clearWarnings();
        // A warning from the fetch is stored and reported as no row, false, rather than thrown.
        try{
            return ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, 5, row); // absolute
        } catch (SQLWarning e){
            setWarning(e);
            return false;
        }
    }

    public void afterLast() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::afterLast "+this);
        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");

        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        closeInputStreams();
        this.clearWarnings();
        try {
            // Two fetches are needed: landing on the last row and then stepping once more leaves
            // the cursor past the end. A warning from the first fetch skips the second and is
            // stored.
            ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Goto last
                    3, 0);
            ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Get next, off end
                    1, 0);
        } catch (SQLWarning e){
            setWarning(e);
        }
    }

    public void beforeFirst() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::beforeFirst "+this);
        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        
        closeInputStreams();
        this.clearWarnings();
        try {
            // Mirror of afterLast: move to the first row, then step back once to rest before it.
            ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Goto first
                    2, 0);
            ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Get previous, off end
                    4, 0);
        } catch (SQLWarning e){
            setWarning(e);
        }
    }

    public void cancelRowUpdates() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::cancelRowUpdates "+this);

        // Unbinding the columns drops the values bound by the update methods before any updateRow
        // applies them; this is refused while on the insert row.
        if (m_insertRow)
            throw new SQLException("InsertRow is the current row");
        this.clearWarnings();
        try {
            ODBC.SQLFreeStmt(m_hDBC, m_hSTMT, 2); // unbind
        } catch (AgOdbcSQLWarning e){
            setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void clearWarnings() throws SQLException {
        m_lastWarning = null;
    }

    public void close() throws SQLException{
        closeInputStreams();
        this.clearWarnings();
        m_wasNull = false;
        // Only a result set holding a live handle is marked closed; a later call finds m_hSTMT at
        // 0 and just clears streams, warnings and the null flag.
        if ((ODBC != null) && (m_hSTMT != 0)) {
            // A saved handle stays allocated for its owner; in both cases this object forgets it.
            if (!m_saveStmtHandle)
                ODBC.SQLFreeStmt(m_hDBC, m_hSTMT, 1); // drop
            m_hSTMT = 0;
            closed = true;
        }
    }

    protected void closeInputStreams() {
        // Before initialize m_numberOfCols is 0, so the loop does nothing even though m_streamCols
        // is still null.
        for(int i = 0; i < m_numberOfCols; i++) {
            m_streamCols[i].closeInputStream();
        }
    }

    public void deleteRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::deleteRow "+this);
        // Deletes by positioned operation on row 1 of the current rowset; refused when the result
        // set is read-only or the cursor is on the insert row.
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        this.clearWarnings();
        try {
            ODBC.SQLSetPos(m_hDBC, m_hSTMT, 1, 3); // delete
        } catch (AgOdbcSQLWarning e){
            setWarning(AgOdbc.convertWarning(e));
        }
    }

    /**
     * Releases the handle if the user never called close; failures are ignored because nothing
     * here could receive them.
     */
    protected void finalize() {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::finalize "+this);
        try{
            if (!closed)
                close();
        } catch (SQLException e){}
    }

    public int findColumn(String columnLabel) throws SQLException {
	// The first lookup builds the metadata and both caches together; getMetaData throws if the
	// result set is already closed.
	if(m_rsmd == null) {
	    m_rsmd = this.getMetaData();
	    colNameToNum = new Hashtable();
	    colNumToName = new Hashtable();
	}
	// The fast path matches only the exact label string as cached; any other spelling falls
	// through to the scan.
	Integer temp = (Integer)colNameToNum.get(columnLabel);
	if(temp != null)
	    return temp.intValue();
	String check;
	// The scan compares labels ignoring case and caches every label it reads. Example: with label
	// "Name" at column 2, findColumn("NAME") misses the table, caches columns 1 and 2, and returns
	// 2; a later findColumn("Name") answers 2 straight from the table.
	for(int i=1; i<=m_rsmd.getColumnCount(); i++) {
	    check = (String)colNumToName.get(new Integer(i));
	    if(check==null) {
		check = m_rsmd.getColumnLabel(i);
		colNameToNum.put(check, new Integer(i));
		colNumToName.put(new Integer(i), check);
	    }
	    if(check.equalsIgnoreCase(columnLabel))
		return i;
	}
	// Reached only after every column label has been compared without a match.
	throw new SQLException("Column not found", "S0022");
    }

    public boolean first() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::first "+this);
      	if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
	    throw new SQLException("Result set is forward only");
    
	if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        closeInputStreams();
        this.clearWarnings();
        try {
            // A warning drops through to the final return false.
            return ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Get first
                                   2, 0);
        } catch (SQLWarning e){
            setWarning(e);
        }	
	return false;
    }

    public Array getArray(int i) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public Array getArray(String colName) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException{
	// ASCII tells the stream what kind of data the caller wants; the ODBC C type itself is chosen
	// from the column type in getStream.
	return getStream(columnIndex, AgOdbcResultSet.ASCII);
    }

    public InputStream getAsciiStream(String columnName) throws SQLException{
        return getAsciiStream(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException{
        BigDecimal retValue = null;
        this.clearWarnings();
        m_wasNull = false;
        // The meta-range check below uses driver numbering, so the caller's index is mapped before
        // it.
        int colIndex = mapColumn(columnIndex);
        if(getMetaResults(colIndex) == null){
            try {
                // A warning leaves retValue null, so the value reads as SQL NULL while the warning
                // is kept.
                retValue =  ODBC.SQLGetDataDecimal(m_hDBC, m_hSTMT, colIndex);
            } catch (AgOdbcSQLWarning e){
                setWarning(AgOdbc.convertWarning(e));
            }
        }
        if (retValue == null)
            m_wasNull = true;
        return retValue;
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException{
        
	BigDecimal retValue = null;

        this.clearWarnings();
        m_wasNull = false;

         int colIndex = mapColumn(columnIndex);

	// The scale argument is not consulted; the value is brought to the column's own scale from
	// getScale. Example: with column scale 2, a driver value of 3.14159 becomes 3.14 using half-up
	// rounding, and 2.5 becomes 2.50.
	if(getMetaResults(colIndex) == null){
        try {
            retValue = ODBC.SQLGetDataDecimal(m_hDBC, m_hSTMT, colIndex);
	    if(retValue != null) {
		if(retValue.scale() != this.getScale(colIndex)){
		    retValue =  retValue.setScale(this.getScale(colIndex),
			BigDecimal.ROUND_HALF_UP);
		}
	    }
        } catch (AgOdbcSQLWarning e){
	    // A warning discards any value already read, so the column reads as SQL NULL.
	    retValue = null;
            setWarning(AgOdbc.convertWarning(e));
        }
	}

	if (retValue == null)
            m_wasNull = true;
        return retValue;
    }

    public BigDecimal getBigDecimal(String columnName) throws SQLException{
        return getBigDecimal(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException{
        return getBigDecimal(findColumn(columnName), scale);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException{
	return getStream(columnIndex, AgOdbcResultSet.BINARY);
    }

    public InputStream getBinaryStream(String columnName) throws SQLException{
	return getBinaryStream(findColumn(columnName));
	
    }

    public Blob getBlob(int i) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public Blob getBlob(String colName) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        this.clearWarnings();
        m_wasNull = false;
        boolean retValue = false;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null) {
            m_wasNull = true;
            return retValue;
        }

        // getInt receives the caller's index, not colIndex, because it maps the column itself, and
        // passing colIndex would map it twice. Any nonzero integer, for example 2 or -1, reads as
        // true, and getInt's null flag carries through.
        int val = getInt(columnIndex);
        retValue = (val != 0) ? true : false;

	return retValue;
    }

    public boolean getBoolean(String columnName) throws SQLException{
        return getBoolean(findColumn(columnName));
    }

    public byte getByte(int columnIndex) throws SQLException{
        this.clearWarnings();
        m_wasNull = false;
        byte retValue = 0;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null) {
            m_wasNull = true;
            return retValue;
        }
        // The narrowing cast keeps the low 8 bits, so 200 becomes -56 and 300 becomes 44; getInt
        // is again given the unmapped index.
        retValue = (byte) getInt(columnIndex);
        return retValue;
    }

    public byte getByte(String columnName) throws SQLException{
        return getByte(findColumn(columnName));
    }
    public byte[] getBytes(int columnIndex) throws SQLException{
        this.clearWarnings();
        m_wasNull = false;
        byte[] retValue = null;

        int colIndex = mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null) {
            m_wasNull = true;
            return retValue;
        }
	
	// The buffer size is the column length capped at 8192, or 8192 when the length is unknown.
	int columnSize = getMaxBinaryLen(colIndex);
        if (columnSize == -1) {
            m_wasNull = true;
            return retValue;
        }
	int columnType = getColumnType(colIndex);
        int result = 0;
	byte[] data = new byte[columnSize];

        try {
            // The call answers the number of bytes placed in data, or -1 for SQL NULL. A warning
            // carries that count in its value instead and is not stored as this result set's
            // warning.
            result = ODBC.SQLGetDataBinary(m_hDBC, m_hSTMT, colIndex, data);
        } catch (AgOdbcSQLWarning e) {
            result = ((Integer) e.value).intValue();
        }
	if(result == -1 ) {
            m_wasNull = true;
            return retValue;
        }

	// a buffer that is not full holds all the data, unless the column is fixed width binary
	if((columnType == Types.BINARY) || (result == columnSize)){
	    // Example: a BINARY(16) column returns its 16-byte buffer directly. A column whose first
	    // read fills all 8192 bytes falls through to the chunk loop.
	    if(result < 8192)
		return data;
	} else {
	    // A variable-width value shorter than the buffer is copied to exactly result bytes; for
	    // example, a VARBINARY(100) holding 40 bytes returns a 40-byte array.
	    byte[] newData = new byte[result];
	    System.arraycopy(data,0,newData,0,result);
	    return newData;
	}

	// a full 8192 byte buffer means more data is pending, so read the rest in chunks
	int totalLen = 0;
	// Chunks are keyed by read order so they can be joined in sequence. Each chunk is a copy
	// because data is overwritten by the next read.
	Hashtable byteStreams = new Hashtable();
	int totalStreams = 0;
	// Each pass first records the chunk already read, then reads again, and the loop stops only
	// when the driver answers -1. Example: 20000 bytes arrive as 8192, 8192 and 3616, so totalLen
	// ends at 20000.
	while(result != -1){
	    totalLen += result;
	    byteStreams.put(new Integer(totalStreams), Arrays.copyOf(data, result));
	    totalStreams++;
	    try {
		result = ODBC.SQLGetDataBinary(m_hDBC, m_hSTMT, colIndex, data);
	    } catch (AgOdbcSQLWarning e) {
		result = ((Integer) e.value).intValue();
	    }
	}

	if(AgOdbcObject.TracingOn()) this.trace("Total bytes read: "+totalLen+".  Creating buffer");
	// Joins the chunks in key order 0..totalStreams-1 into one array of exactly totalLen bytes.
	byte[] returnData = new byte[totalLen];
	int currentPos = 0;
	for (int i = 0; i < totalStreams; i++) {
	    byte[] chunk = (byte[]) byteStreams.get(new Integer(i));
	    System.arraycopy(chunk,0,returnData,currentPos,chunk.length);
	    currentPos += chunk.length;
	}
	return returnData;
    }

    public byte[] getBytes(String columnName) throws SQLException{
	byte[] temp = getBytes(findColumn(columnName));
	return temp;
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException{
        return null;
    }

    public Reader getCharacterStream(String columnName) throws SQLException{
        return null;
    }

    public Clob getClob(int i) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public Clob getClob(String colName) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public int getColAttribute(int iCol,
                               int fDescType) throws SQLException {
        int iValue;
        this.clearWarnings();
        try {
            iValue = ODBC.SQLColAttributes(m_hDBC, m_hSTMT, iCol, fDescType);
        } catch (AgOdbcSQLWarning e) {
            // On a warning the attribute arrives as a BigDecimal in the warning's value and is
            // returned, with the warning kept.
            iValue = ((BigDecimal) e.value).intValue();
            setWarning(AgOdbc.convertWarning(e));
        } 
        return iValue;
    }
	
    /**
     * Answers, in order: the last meta column if meta results are set, then the mapping length,
     * and otherwise the driver count trimmed to the visible columns. Only the first driver query
     * computes the visible count; later calls return m_numVisibleResultCols.
     */
    public int getColumnCount() throws SQLException{
        int columnCount;
	boolean getAttribVisCol = false;
        this.clearWarnings();
	if(m_lastMetaCol > 0){
	    return m_lastMetaCol;
	}
	if(colMappings != null)
	    return colMappings.length;
        try {
            if(m_numResultCols == -1){
		getAttribVisCol = true;
		m_numResultCols = ODBC.SQLNumResultCols(m_hDBC, m_hSTMT);
		m_numVisibleResultCols = m_numResultCols;
	    }
	    columnCount = m_numVisibleResultCols;
        } catch (AgOdbcSQLWarning e){
            // On a warning the count comes from the warning's BigDecimal value; m_numResultCols
            // then stays -1, so the next call asks the driver again.
            columnCount = ((BigDecimal) e.value).intValue();
            setWarning(AgOdbc.convertWarning(e));
        } 
	// A failing attribute query ends the scan silently, leaving the visible count equal to the
	// driver count.
	try {
	if(getAttribVisCol){
	    // the visible columns end at the first column with attribute 1211 set
	    int col = 1;
	    // Example: with 5 columns and attribute 1211 first positive on column 4, 3 columns are
	    // visible. When no column has it, col ends at 6 and all 5 stay visible.
	    while(col <= columnCount){
		if(this.getColAttribute(col, 1211) <= 0){
		    col++;
		    continue;
		}else{
		    break;
		}
	    }
	    m_numVisibleResultCols = col-1;
	    columnCount = col-1;
	}
	}catch(SQLException e) {}
        return columnCount;
    }

    public int getColumnLength(int column) throws SQLException{
	int type = -1;
	// Columns within 1..m_numberOfCols use the cache, where -1 means not yet known, so a driver
	// answer of -1 is asked for again on every call. Any other column number always queries
	// attribute 3.
	if((column > 0) && (column <= m_numberOfCols))
	    type = m_streamCols[column-1].getLength();
        if(type == -1){
	    type = getColAttribute(column, 3);
	    if((column > 0) && (column <= m_numberOfCols))
		m_streamCols[column-1].setLength(type);
	}
	return type;
    }

    public int getColumnType(int column) throws SQLException{
	// 9999 stands for a type not yet cached. The driver's type passes through convertOdbcDateTime
	// before caching, so the cache holds the converted value.
	int type = 9999;
	if((column > 0) && (column <= m_numberOfCols))
	    type = m_streamCols[column-1].getType();
        if(type == 9999) {
	    type = AgOdbcObject.convertOdbcDateTime(getColAttribute(column, 2));
	    if((column > 0) && (column <= m_numberOfCols))
		m_streamCols[column-1].setType(type);
	}
	return type;
    }

    public int getConcurrency() throws SQLException {

        // Read from the owning statement, so it needs initialize to have stored one.
        return this.getStatement().getResultSetConcurrency();

    }

    public String getCursorName() throws SQLException{
        String strValue;
        this.clearWarnings();
        try {
            strValue =  ODBC.SQLGetCursorName(m_hDBC, m_hSTMT);
        } catch (AgOdbcSQLWarning e){
            strValue = (String)e.value;
            setWarning(AgOdbc.convertWarning(e));
        }
        return strValue.trim();
    }

    /**
     * Reads the driver column number exactly as given, with no mapping, no meta-range check and no
     * clearing of warnings; the index-taking getters map and check before calling it.
     */
    public java.lang.Double getDataDouble(int columnIndex) throws SQLException {
        java.lang.Double dValue;
        m_wasNull = false;
        try {
            dValue = ODBC.SQLGetDataDouble(m_hDBC, m_hSTMT, columnIndex);
        } catch (AgOdbcSQLWarning e) {
            dValue = (java.lang.Double) e.value;
            setWarning(AgOdbc.convertWarning(e));
        }
        if (dValue == null)
            m_wasNull = true;
        return dValue;
    }

    public java.lang.Float getDataFloat(int columnIndex) throws SQLException {
        java.lang.Float fValue;
        m_wasNull = false;
        try {
            fValue = ODBC.SQLGetDataFloat(m_hDBC, m_hSTMT, columnIndex);
        } catch (AgOdbcSQLWarning e) {
            fValue = (java.lang.Float) e.value;
            setWarning(AgOdbc.convertWarning(e));
        }
        if (fValue == null)
            m_wasNull = true;
        return fValue;
    }
    
    /**
     * Goes through a double, so integers beyond 2^53 come back as the nearest double; for example,
     * 9007199254740993 reads as 9007199254740992.
     */
    public java.lang.Long getDataLong(int columnIndex) throws SQLException {
        java.lang.Long lValue = null;
	java.lang.Double dValue;
        dValue = getDataDouble(columnIndex);
        if(dValue != null)
          lValue = new java.lang.Long(dValue.longValue());
        return lValue;
    }
    
    /**
     * bufLen is handed to the driver as the read size; getString passes maxLen+1.
     */
    public String getDataString(int columnIndex,
                                int bufLen) throws SQLException {
        String strValue;
        m_wasNull = false;
        try {
            strValue =  ODBC.SQLGetDataString(m_hDBC, m_hSTMT, columnIndex, bufLen);
        } catch (AgOdbcSQLWarning e){
            strValue = (String)e.value;
            setWarning(AgOdbc.convertWarning(e));
        }
        if(strValue == null)
            m_wasNull = true;
        else {
            // The integer text is parsed, converted with convertOdbcType and turned back into
            // text. Text that does not parse stays as read, because the exception is ignored.
            if(columnIndex == m_sqlTypeColumn){
                try {
                    int iType =  Integer.valueOf(strValue).intValue();
                    strValue = String.valueOf(AgOdbcObject.convertOdbcType(iType));
                } catch (Exception e) {} // the type column holds an ODBC type code; convert it
            }
        }
        return strValue;
    }

    public Date getDate(int columnIndex) throws SQLException{
        Date retValue = null;
        this.clearWarnings();
        m_wasNull = false;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) == null){
            try {
                retValue =  ODBC.SQLGetDataDate(m_hDBC, m_hSTMT, colIndex);
            } catch (AgOdbcSQLWarning e){
                setWarning(AgOdbc.convertWarning(e));
            }
        }
        if (retValue == null)
            m_wasNull = true;
        return retValue;
    }

    /**
     * The Calendar is ignored; the date comes back exactly as getDate(int) reads it.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException{
        return getDate(columnIndex);
    }

    public Date getDate(String columnName) throws SQLException{
        return getDate(findColumn(columnName));
    }

    public Date getDate(String columnName, Calendar cal) throws SQLException{
        return getDate(columnName);
    }

    public double getDouble(int columnIndex) throws SQLException {
        this.clearWarnings();
        m_wasNull = false;
        Double dValue =  null;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null) {
            m_wasNull = true;
        }
        else {
            dValue = getDataDouble(colIndex);
            if(dValue != null)
              return dValue.doubleValue();
        }
        // Both SQL NULL and a meta-range column answer 0, so callers must check wasNull to tell
        // them from a real zero.
        return 0;
    }

    public double getDouble(String columnName) throws SQLException{
        return getDouble(findColumn(columnName));
    }

    public int getFetchDirection() throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    /**
     * Answers the value set in the constructor, 1.
     */
    public int getFetchSize() throws SQLException {
        return m_fetchSize;
    }

    public float getFloat(int columnIndex) throws SQLException {
        this.clearWarnings();
        m_wasNull = false;
        Float fValue = null;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null){
            m_wasNull = true;
        }
        else {
            fValue = getDataFloat(colIndex);
            if(fValue != null)
              return fValue.floatValue();
        }
        return 0;
    }

    public float getFloat(String columnName) throws SQLException{
        return getFloat(findColumn(columnName));
    }

    public int getHDBC() {
        return m_hDBC;
    }

    public int getHSTMT() {
        return m_hSTMT;
    }

    public int getInt(int columnIndex) throws SQLException {
        int iValue = 0;
        this.clearWarnings();
        m_wasNull = false;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null)  {
            m_wasNull = true;
        }
        else {
            Integer eValue = ODBC.SQLGetDataInteger(m_hDBC, m_hSTMT, colIndex);
            if(eValue == null)
		    m_wasNull = true;
            else {
                	// Type-code column values get the same convertOdbcDateTime conversion that
                	// getColumnType applies to the driver's type.
                	if(colIndex == m_sqlTypeColumn)
        				eValue = new Integer(AgOdbcObject.convertOdbcDateTime(eValue.intValue()));
            }
            if(eValue != null)
                iValue = eValue.intValue();
        }
        return iValue;
    }

    public int getInt(String columnName) throws SQLException{
        return getInt(findColumn(columnName));
    }

    public long getLong(int columnIndex) throws SQLException {
        this.clearWarnings();
        m_wasNull = false;
        Double d = null;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null) {
            m_wasNull = true;
        }
        else {
            // Uses the double reader like getDataLong, with the same precision limit above 2^53;
            // NULL and meta columns answer 0.
            d = getDataDouble(colIndex);
            if(d != null)
              return d.longValue();
        }
        return 0;
    }

    public long getLong(String columnName) throws SQLException{
        return getLong(findColumn(columnName));
    }

    /**
     * Example: a length of 100 stays 100, while 20000 or an unknown length of -1 becomes 8192, the
     * chunk size getBytes reads with.
     */
    protected int getMaxBinaryLen(int columnNumber) throws SQLException{

	int length = getColumnLength(columnNumber);
	if ((length == -1) || (length > 8192)) {
	    length = 8192;
	}
	return length;
    }

    protected int getMaxCharLen(int columnNumber) throws SQLException{

	int length = 0;
	int type = getColumnType(columnNumber);
	length = getColumnLength(columnNumber);

	// An unknown length is passed back as -1, which makes getString return null without reading.
	if(length == -1)
	    return length;
	
	// Fixed widths fit the longest text of each type: -2147483648 is 11 characters, -32768 is 6,
	// -128 is 4 and -9223372036854775808 is 20. Dates read as yyyy-mm-dd (10), times as hh:mm:ss
	// (8) and timestamps as yyyy-mm-dd hh:mm:ss.fffffffff (29).
	switch (type) {
	case Types.INTEGER:
	    length = 11;
	    break;
	case Types.SMALLINT:
	    length = 6;
	    break;
	case Types.TINYINT:
	    length = 4;
	    break;
	case Types.REAL:
	    length = 13;
	    break;
	case Types.FLOAT:
	case Types.DOUBLE:
	    length = 22;
	    break;
	case Types.BIT:
	    length = 1;
	    break;
	case Types.DATE:
	    length = 10;
	    break;
	case Types.TIME:
	    length = 8;
	    break;
	case Types.TIMESTAMP:
	    length = 29;
	    break;
	case Types.DECIMAL:
	case Types.NUMERIC:
	    // Precision plus two, for a sign and a decimal point; DECIMAL(10,2) therefore allows 12
	    // characters.
	    length += 2;
	    break;
	case Types.BIGINT:
	    length = 20;
	    break;
	case Types.BINARY:
	case Types.VARBINARY:
	case Types.LONGVARBINARY:
	    length *= 2;	  // bytes -> characters
	    break;
	}

	// Any non-positive width or width above 8192 is clamped, so a VARBINARY(5000), doubled to
	// 10000 characters, is read as 8192.
	if ((length <= 0) || (length > 8192)) {
	    length = 8192;
	}
	return length;
	
    }

    /**
     * Builds a new metadata object on each call, bound to this result set and the bridge.
     */
    public ResultSetMetaData getMetaData() throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::getMetaData");
        if (!closed)
	    return new AgOdbcResultSetMetaData(ODBC,this);
	else {
	    throw new SQLException("ResultSet already closed");
	}
    }

    public AgOdbcMetaResults getMetaResults(int columnIndex)
    {
	AgOdbcMetaResults meta = null;
	
	// Example: with first 3 and last 5, columns 3..5 answer entries 0..2. While both are 0 (never
	// set), no column qualifies and every call answers null.
	if ((columnIndex > 0) && (columnIndex >= m_firstMetaCol) &&
                (columnIndex <= m_lastMetaCol))
	    meta = m_metaResults[columnIndex - m_firstMetaCol];
	return meta;
    }

    public Object getObject(int columnIndex) throws SQLException{
        // The type comes from the mapped driver column, while each typed getter below receives the
        // caller's index and maps it again itself.
        int type =  getColumnType(mapColumn(columnIndex));
        this.clearWarnings();
        m_wasNull = false;
        Object o = null;
        int colIndex =  mapColumn(columnIndex);
	if(getMetaResults(colIndex) != null)
	{
            m_wasNull = true;
            return o;
        }
        switch (type) {
        case Types.BIGINT:
            Long Tlong = new Long(getLong(columnIndex));
            // The primitive getters answer 0 or false for NULL, so m_wasNull decides between
            // returning the wrapper and returning null.
            if(m_wasNull) {
                return o;
            }
            return Tlong;

        case Types.INTEGER:
        case Types.TINYINT:
        case Types.SMALLINT:
            Integer Tint = new Integer(getInt(columnIndex));
            if(m_wasNull) {
                return o;
            }
            return Tint;

        case Types.REAL:
            Float Tfloat = new Float(getFloat(columnIndex));
            if(m_wasNull) {
                return o;
            }
            return Tfloat;

        case Types.FLOAT:
        case Types.DOUBLE:
            Double Tdouble = new Double(getDouble(columnIndex));
            if(m_wasNull) {
                return o;
            }
            return Tdouble;

        case Types.DECIMAL:
        case Types.NUMERIC:
            return getBigDecimal(columnIndex, getScale(colIndex));

        case Types.VARBINARY:
        case Types.BINARY:
        case Types.LONGVARBINARY:
            return getBytes(columnIndex);

        case Types.BIT:
            Boolean Tboolean =  new Boolean(getBoolean(columnIndex));
            if(m_wasNull) {
                return o;
            }
            return Tboolean;

        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NVARCHAR:
            return getString(columnIndex);

        case Types.DATE:
            return getDate(columnIndex);

        case Types.TIME:
            return getTime(columnIndex);

        case Types.TIMESTAMP:
            return getTimestamp(columnIndex);

        // Types not listed here, such as BLOB or OTHER, answer null while wasNull stays false.
        default:
            return null;
        }
    }

    /**
     * The type map is ignored.
     */
    public Object getObject(int i, Map map) throws SQLException{
        return getObject(i);
    }

    public Object getObject(String columnName) throws SQLException{
        return getObject(findColumn(columnName));
    }

    public Object getObject(String colName, Map map) throws SQLException{
        return getObject(colName);
    }

    public Ref getRef(int i) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public Ref getRef(String colName) throws SQLException{
        throw new SQLException("Operation not supported");
    }

    public int getRow() throws SQLException {
        int iValue = 0;
        this.clearWarnings();
        try {
            // Any other SQLException becomes -1, which isAfterLast and isBeforeFirst read as being
            // off the rows; a warning leaves 0 and is stored.
            iValue = ODBC.SQLGetStmtAttr(m_hDBC, m_hSTMT, 14); // row number
        }catch (AgOdbcSQLWarning e){
            	setWarning(AgOdbc.convertWarning(e));
        }catch (SQLException e) {
            iValue = -1;
        }
        return iValue;
    }

    public int getRowCount() throws SQLException {
        int iValue;
        this.clearWarnings();
        try {
            iValue = ODBC.SQLRowCount(m_hDBC, m_hSTMT);
        } catch (AgOdbcSQLWarning e){
            // On a warning the count arrives as a BigDecimal in the warning's value.
            iValue = ((BigDecimal) e.value).intValue();
            setWarning(AgOdbc.convertWarning(e));
        }
        return iValue;
    }

    /**
     * Asks for the same row-number attribute as getRow, through the statement-option call; here
     * errors other than warnings propagate.
     */
    public int getRowNumber() throws SQLException{
        int iValue;
        this.clearWarnings();
        try {
            iValue = ODBC.SQLGetStmtOption(m_hDBC, m_hSTMT, 14); // row number
        } catch (AgOdbcSQLWarning e){
            iValue = ((BigDecimal) e.value).intValue();
            setWarning(AgOdbc.convertWarning(e));
        }
        return iValue;
    }

    /**
     * Takes a driver column number that is already mapped; meta-range columns answer 0 and set
     * m_wasNull.
     */
    public int getScale(int columnIndex) throws SQLException{
        int retValue = 0;
        if(getMetaResults(columnIndex) == null)
            retValue =  getColAttribute(columnIndex, 5); // scale
        else
            m_wasNull = true;
        return retValue;
    }

    public short getShort(int columnIndex) throws SQLException
    {
        this.clearWarnings();
        m_wasNull = false;
        short retValue = 0;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) != null){
            m_wasNull = true;
            return retValue;
        }
        // Narrowing keeps the low 16 bits, so 40000 becomes -25536.
        retValue = (short) getInt(columnIndex);
        return retValue;
    }

    public short getShort(String columnName) throws SQLException{
        return getShort(findColumn(columnName));
    }

    public Statement getStatement() throws SQLException {
	return m_ResultStmt;
    }

    public InputStream getStream(int columnIndex, int cType) throws SQLException {
        this.clearWarnings();
        m_wasNull = false;
	int odbcCType;
	AgOdbcInputStream retVal;
	// The stream kind cType comes from the caller. The driver C type depends only on the column
	// type, so every non-character column reads as binary.
	int colIndex =  mapColumn(columnIndex);
	int type =  getColumnType(colIndex);
	
	switch (type) {
	case Types.NVARCHAR:
	case Types.LONGVARCHAR:
	case Types.CHAR:
	case Types.VARCHAR:
	    odbcCType = 1;	// SQL_C_CHAR
	    break;
	default:
	    odbcCType = -2;	// SQL_C_BINARY
	}
	
	retVal =  new AgOdbcInputStream(ODBC, m_hDBC, m_hSTMT, colIndex, (short) cType, odbcCType, this.m_ResultStmt);
	// Registering the stream in the column cache lets the next cursor move or close shut it; a
	// column outside the cache range is not registered.
	setInputStream(colIndex, retVal);
	return (InputStream) retVal;
    }
    
    public String getString(int columnIndex) throws SQLException{
        String retValue = null ;
        this.clearWarnings();
        m_wasNull = false;
        int colIndex = mapColumn(columnIndex);

        int maxLen;
	
        if(getMetaResults(colIndex) != null){
            m_wasNull = true;
            return retValue;
        }
	
        // maxLen is the text width from getMaxCharLen, at most 8192; the driver is asked for
        // maxLen+1 characters.
        maxLen = getMaxCharLen(colIndex);
	
	if(maxLen == -1) { 
	    return retValue;
        } 
		
	int columnType = getColumnType(colIndex);
	
	retValue = this.getDataString(colIndex, (maxLen + 1));
    if (retValue == null){
            m_wasNull = true;
	}
	else {
            // A reply of maxLen+1 characters is cut back to maxLen.
            if (retValue.length() == maxLen + 1) {
		retValue = retValue.substring(0, maxLen);
	    }

	    // A non-long column whose first read filled maxLen characters may hold more, so the loop
	    // keeps reading while each piece is a full 8192, stopping at a shorter piece or null.
	    // Example: a column of length 10000 holding 20000 characters arrives as 8192, 8192 and
	    // 3616. LONGVARCHAR and LONGVARBINARY keep the single read.
	    if ((columnType != Types.LONGVARCHAR) && 
		(columnType != Types.LONGVARBINARY) &&
		(retValue.length() == maxLen)) {
		
		String buffer = retValue;
		while (buffer.length() == 8192) {
		    buffer = getDataString(colIndex, (maxLen + 1));
		    // A null continuation ends the read with what has been gathered so far.
		    if(buffer == null)
			return retValue;
		    if(AgOdbcObject.TracingOn()) this.trace(buffer.length()+" byte(s) read");
		    if (buffer.length() == maxLen + 1) {
			buffer = buffer.substring(0, maxLen);
		    }
		    retValue = retValue + buffer;
		    if(AgOdbcObject.TracingOn()) this.trace(retValue.length()+" bytes total");
		}
	    }
	}
	
        return retValue;
    }

    public String getString(String columnName) throws SQLException{
	return getString(findColumn(columnName));
    }

    public Time getTime(int columnIndex) throws SQLException{
        Time retValue =  null;
        this.clearWarnings();
        m_wasNull = false;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) == null) {
            try {
                retValue = ODBC.SQLGetDataTime(m_hDBC, m_hSTMT, colIndex);
            } catch (AgOdbcSQLWarning e){
                setWarning(AgOdbc.convertWarning(e));
            }
        }
        if (retValue == null)
            m_wasNull = true;
        return retValue;
    }

    /**
     * As with getDate, the Calendar is not applied.
     */
    public Time getTime(int columnIndex, Calendar cal) throws SQLException{
        return getTime(columnIndex);
    }

    public Time getTime(String columnName) throws SQLException{
        return getTime(findColumn(columnName));
    }

    public Time getTime(String columnName, Calendar cal) throws SQLException{
        return getTime(columnName);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException{
        Timestamp retValue =  null;
        this.clearWarnings();
        m_wasNull = false;
        int colIndex =  mapColumn(columnIndex);
        if(getMetaResults(colIndex) == null) {
            try {
                retValue =  ODBC.SQLGetDataTimestamp(m_hDBC, m_hSTMT, colIndex);
            } catch (AgOdbcSQLWarning e){
                setWarning(AgOdbc.convertWarning(e));
            }
        }
        if (retValue == null) {
            m_wasNull = true;
        }
        return retValue;
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException{
        return getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnName) throws SQLException{
        return getTimestamp(findColumn(columnName));
    }

    public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException{
        return getTimestamp(columnName);
    }

    public int getType() throws SQLException {
        return this.getStatement().getResultSetType();
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
	return getStream(columnIndex, AgOdbcResultSet.UNICODE);
    }
	
    public InputStream getUnicodeStream(String columnName) throws SQLException{
	return getUnicodeStream(findColumn(columnName));
    }

    public SQLWarning getWarnings() throws SQLException{
        return m_lastWarning;
    }
	
    public void initialize(AgOdbc odbc,
                           int hDBC,
                           int hSTMT,
                           boolean saveStmtHandle,
                           Statement stmt) throws SQLException {
        // The handles must be stored first because getColumnCount queries the driver. Any column
        // mappings or meta results set before this call decide that count, and the stream cache
        // keeps that size afterwards.
        ODBC = odbc;
        m_hDBC = hDBC;
        m_hSTMT = hSTMT;
        m_saveStmtHandle = saveStmtHandle;
	m_numberOfCols = this.getColumnCount();
	m_streamCols = new AgOdbcStreams[m_numberOfCols];
	for(int i=0; i<m_numberOfCols; i++){
	    m_streamCols[i] = new AgOdbcStreams(); 
	}
        // The cast requires an AgOdbcStatement; getType, getConcurrency and getStream depend on it
        // from here on.
        this.m_ResultStmt = (AgOdbcStatement) stmt;
    }

    //========================================
    // Cursor update operations.
    //========================================

    public void insertRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::insertRow "+this);

        // Needs moveToInsertRow first; the bound values are then added through SQLSetPos at row 1
        // of the rowset.
        if (!m_insertRow || this.getConcurrency() == ResultSet.CONCUR_READ_ONLY) {
            throw new SQLException("Current row is not an insert row");
        } else {
            this.clearWarnings();
            try {
                ODBC.SQLSetPos(m_hDBC, m_hSTMT, 1, 4); // add
            } catch (AgOdbcSQLWarning e){
                setWarning(AgOdbc.convertWarning(e));
            }
        }
    }
    
    public boolean isAfterLast() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::isAfterLast "+this);

        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            throw new SQLException("Result set is forward only");
        } else if (m_insertRow) {
            throw new SQLException("Operation failed. Row pointer is on insert row");
        } else if (this.getRow() == -1) {
            if (this.isBeforeFirst())
                return false;
            else
                return true;
        }
        return false;
    }
    
    public boolean isBeforeFirst() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::isBeforeFirst "+this);

        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            throw new SQLException("Result set is forward only");
        } else if (m_insertRow) {
            throw new SQLException("Operation failed. Row pointer is on insert row");
        } else if (this.getRow() == -1) {
            // Probes by fetching forward: a real row after the step means the cursor was before
            // the first row, so previous moves it back, while a row number still at -1 means it
            // was past the end. The probe closes open streams and clears warnings like any fetch.
            this.next();
            if (this.getRow() == -1) {
                return false;
            } else {
                this.previous();
                return true;
            }
        }
        return false;
    }
    
    public boolean isFirst() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::isFirst "+this);


        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            throw new SQLException("Result set is forward only");
        } else if (m_insertRow) {
            throw new SQLException("Operation failed. Row pointer is on insert row");
        } else if (this.getRow() == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean isLast() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::isLast "+this);

        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY) {
            throw new SQLException("Result set is forward only");
        } else if (m_insertRow) {
            throw new SQLException("Operation failed. Row pointer is on insert row");
        } else if (this.getRow() == this.getRowCount()) {
            return true;
        } else {
            return false;
        }
    }
    
    public boolean last() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::last "+this);
        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
	closeInputStreams();
        this.clearWarnings();
        try {
            return ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, // Get last
                                   3, 0);
        } catch (SQLWarning e){
            setWarning(e);
	return false;		
        }
    }

    public int mapColumn(int columnIndex){
	int retValue = columnIndex;
	if(colMappings != null){
	    // Indexes outside 1..length give -1, which flows on to the driver calls as a column
	    // number; without mappings the index passes through unchanged. Example: with mappings {4,
	    // 2}, 1 maps to 4, 2 maps to 2 and 3 maps to -1.
	    if((columnIndex > 0) &&
               (columnIndex <= colMappings.length))
               retValue = colMappings[columnIndex-1];
	    else
		retValue = -1;
	}
	return retValue;
    }
    
    /**
     * Only leaves insert mode; moveToInsertRow never moved the underlying cursor.
     */
    public void moveToCurrentRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::moveToCurrentRow "+this);
        m_insertRow = false;
    }
    
    /**
     * Insert mode is just this flag; fetches and positioned operations check it and refuse to run
     * while it is set.
     */
    public void moveToInsertRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::moveToInsertRow "+this);
        if (this.getConcurrency() != ResultSet.CONCUR_READ_ONLY) {
            m_insertRow = true;
        } else {
            throw new SQLException("ResultSet concurrency level is CONCUR_READ_ONLY");
        }
    }
    
    public boolean next() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::next "+this);
	// Unlike the scrolling moves, next does not check the result set type, so forward-only cursors
	// use it.
	if(ODBC == null)
	    return false;
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
	closeInputStreams();
        this.clearWarnings();
        try {
            return ODBC.SQLFetch(m_hDBC, m_hSTMT);
        } catch (SQLWarning e){

            setWarning(e);
	return false;
        }
    }
    
    public boolean previous() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::previous "+this);
        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        closeInputStreams();
        this.clearWarnings();
        try {
            return ODBC.SQLFetchScroll(m_hDBC, m_hSTMT,
                                   4, 0); // previous
        } catch (SQLWarning e){
            setWarning(e);
	return false;
        }
    }

    public void refreshRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::refreshRow "+this);

        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        this.clearWarnings();
        try {
            // The current row number from getRow is passed as the rowset position, while
            // updateRow, deleteRow and insertRow always pass 1.
            ODBC.SQLSetPos(m_hDBC, m_hSTMT, this.getRow(), 
			       1); // refresh
        } catch (AgOdbcSQLWarning e) {
            setWarning(AgOdbc.convertWarning(e));
        }
    }
    
    public boolean relative(int rows) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::relative "+this);

        if (this.getType() == ResultSet.TYPE_FORWARD_ONLY)
            throw new SQLException("Result set is forward only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        closeInputStreams();
        this.clearWarnings();
        try {
            return ODBC.SQLFetchScroll(m_hDBC, m_hSTMT, 6, rows); // relative
        } catch (SQLWarning e){
            setWarning(e);
        }
	return false;
    } 

    public boolean rowDeleted() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::rowDeleted "+this);

        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        // Asks the driver for the current row's status; only status 1 answers true here.
        int rtCode = ODBC.GetRowStatus(m_hDBC, m_hSTMT);
        if (rtCode != 1) { // deleted
            return false;
        }
        return true;
    }
    
    public boolean rowInserted() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::rowInserted "+this);


        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        int rtCode = ODBC.GetRowStatus(m_hDBC, m_hSTMT);
        if (rtCode == 4) { // added
            return true;
        }
        return false;
    }
    
    public boolean rowUpdated() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::rowUpdated "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        int rtCode = ODBC.GetRowStatus(m_hDBC, m_hSTMT);
        if (rtCode == 2) { // updated
            return true;
        }
        return false;
    }

    /**
     * The array reference is kept as given, so later changes by the caller show through. Set it
     * before initialize if the stream cache should match its length.
     */
    public void setColumnMappings(int[] mappings) {
	this.colMappings = mappings;    
    }
    
    /**
     * Direction requests are accepted and ignored; getFetchDirection always answers FETCH_FORWARD.
     */
    public void setFetchDirection(int direction) throws SQLException {
    }

    /**
     * Only validates: a negative size throws, and any other size is accepted.
     */
    public void setFetchSize(int fetchSize) throws SQLException {
        if(fetchSize < 0)
            throw new SQLException("Invalid fetch size");
    }

    /**
     * Column numbers outside the cache are ignored, so such streams are not closed by cursor
     * moves.
     */
    protected void setInputStream(int columnNumber,
				  AgOdbcInputStream inStream){
	if((columnNumber > 0) && (columnNumber <= m_numberOfCols))
	    m_streamCols[columnNumber-1].setInputStream(inStream);
    }

    /**
     * columnIndex and last are inclusive driver column numbers, and metaResults needs at least
     * last-columnIndex+1 entries; last also becomes the column count.
     */
    public void setMetaResults(int columnIndex, int last, AgOdbcMetaResults[] metaResults) {
	if(AgOdbcObject.TracingOn()) this.trace("(setMetaResults) first:"+columnIndex+" last:"+last);
	m_firstMetaCol = columnIndex;
	m_lastMetaCol = last;
	m_metaResults = metaResults;
    }
    
    /**
     * iCol is a driver column number, compared with mapped indexes in getInt and getDataString.
     */
    public void setSQLTypeColumn(int iCol){
	m_sqlTypeColumn = iCol;
    }

    public void setWarning(SQLWarning warning) throws SQLException {
        m_lastWarning = warning;
    }
    
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException{
	throw new SQLException("Operation not supported");
    } 
    
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException{
	throw new SQLException("Operation not supported");
    } 
    
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBigDecimal "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
        // Sent as text, so 12.50 is bound as the string "12.50" and keeps its scale.
        this.updateString(columnIndex, x.toString());
    }
	
    public void updateBigDecimal(String columnName, BigDecimal x)  throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBigDecimal "+this);

        this.updateBigDecimal(this.findColumn(columnName), x);
    }
	
    public void updateBinaryStream(int columnIndex,
				   InputStream x, 
				   int length) throws SQLException{
	throw new SQLException("Operation not supported");
    }

    public void updateBinaryStream(String columnName, InputStream x, int length)  throws SQLException{
	throw new SQLException("Operation not supported");
    }
    
    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBoolean "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        // Booleans are bound as the strings 1 and 0, with the column's own type.
        String data = (x == true) ? "1" : "0";
        try {
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), data);
        } catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateBoolean(String columnName, boolean x) throws SQLException {

        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBoolean "+this);
        this.updateBoolean(this.findColumn(columnName), x);

    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateByte "+this);
        // Widened to short so the value binds through updateShort and its read-only check.
        this.updateShort(columnIndex, (short) x);

    }

    public void updateByte(String columnName, byte x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateByte "+this);
        this.updateByte(this.findColumn(columnName), x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBytes "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateBytes(String columnName, byte[] x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateBytes "+this);
        this.updateBytes(this.findColumn(columnName), x);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException{
	throw new SQLException("Operation not supported");
    }

    public void updateCharacterStream(String columnName, Reader x, int length) throws SQLException{
	throw new SQLException("Operation not supported");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateDate "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateDate(String columnName, Date x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateDate "+this);
        this.updateDate(this.findColumn(columnName), x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateDouble "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");

        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), new java.lang.Double(x));
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateDouble(String columnName, double x)  throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateDouble "+this);
        this.updateDouble(this.findColumn(columnName), x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateFloat "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            // The float is widened to a Double before binding, so 0.1f binds as
            // 0.10000000149011612.
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), new java.lang.Double(x));
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateFloat(String columnName, float x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateFloat "+this);
        this.updateFloat(this.findColumn(columnName), x);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateInt "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), new java.lang.Integer(x));
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateInt(String columnName, int x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateInt "+this);
        this.updateInt(this.findColumn(columnName), x);
    }

    public void updateLong(int columnIndex, long x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateLong "+this);
	    // Bound as text so all 64 bits survive; Long.MAX_VALUE goes as "9223372036854775807", and
	    // the read-only check happens in updateString.
	    this.updateString(columnIndex, Long.toString(x));
    }

    public void updateLong(String columnName, long x)  throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateLong "+this);
        this.updateLong(this.findColumn(columnName), x);
    }

    public void updateNull(int columnIndex) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateNull "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
	    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            // Binds with type -1 and no value; the column's type is not looked up.
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            -1, null);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateNull(String columnName) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateNull "+this);
        this.updateNull(this.findColumn(columnName));
    }
	
    /**
     * The object is passed through unconverted, together with the column's type.
     */
    public void updateObject(int columnIndex, Object x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateObject "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateObject "+this);

        // setScale without a rounding mode throws ArithmeticException when digits would be lost,
        // so 1.25 at scale 1 fails while 1.2 at scale 3 becomes 1.200.
        if(x instanceof BigDecimal)
            this.updateObject(columnIndex, ((BigDecimal)x).setScale(scale));
        else
            this.updateObject(columnIndex, x);
    }

    public void updateObject(String columnName, Object x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateObject "+this);
        this.updateObject(this.findColumn(columnName), x);
    }

    public void updateObject(String columnName, Object x, int scale) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateObject "+this);
        this.updateObject(this.findColumn(columnName), x, scale);
    }

    /**
     * Writes the bound column values to the current row.
     */
    public void updateRow() throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateRow "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");

        if (m_insertRow)
            throw new SQLException("Operation failed. Row pointer is on insert row");
        this.clearWarnings();
        try {
            // Row 1 is the position within the current rowset, applying the values bound by the
            // update methods.
            ODBC.SQLSetPos(m_hDBC, m_hSTMT, 1, // row # 
			   2); // update
        } catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }
    
    public void updateShort(int columnIndex, short x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateShort "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
	    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), new java.lang.Short(x));
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateShort(String columnName, short x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateShort "+this);
        this.updateShort(this.findColumn(columnName), x);
    }

    /**
     * The text-based updates, updateLong and updateBigDecimal, end here, so this check also guards
     * updateLong, which has none of its own.
     */
    public void updateString(int columnIndex, String x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateString "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateString(String columnName, String x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateString "+this);
        this.updateString(this.findColumn(columnName), x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateTime "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateTime(String columnName, Time x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateTime "+this);
        this.updateTime(this.findColumn(columnName), x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateTimeStamp "+this);
        if (this.getConcurrency() == ResultSet.CONCUR_READ_ONLY)
            throw new SQLException("Result set is read only only");
    
        this.clearWarnings();
        int colIndex = mapColumn(columnIndex);
        try{
            ODBC.SQLBindCol(m_hDBC, m_hSTMT, colIndex,
                            getColumnType(colIndex), x);
        }catch (AgOdbcSQLWarning e){
            this.setWarning(AgOdbc.convertWarning(e));
        }
    }

    public void updateTimestamp(String columnName, Timestamp x) throws SQLException{
        if(AgOdbcObject.TracingOn()) this.trace("ResultSet::updateTimeStamp "+this);
        this.updateTimestamp(this.findColumn(columnName), x);
    }

    /**
     * Reflects only the most recent value getter, since each one resets the flag to false before
     * reading; close also resets it.
     */
    public boolean wasNull() throws SQLException{
        return m_wasNull;
    }

    //==================== Constants ====================
    public static final short
		ASCII=1,
                UNICODE=2,
                BINARY=3;

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw notSupported(); }
	public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw notSupported(); }
	public String getNString(String p1) throws SQLException { throw notSupported(); }
	public String getNString(int p1) throws SQLException { throw notSupported(); }
	public boolean isClosed() throws SQLException { return closed; }
	public int getHoldability() throws SQLException { throw notSupported(); }
	public java.io.Reader getNCharacterStream(String p1) throws SQLException { throw notSupported(); }
	public java.io.Reader getNCharacterStream(int p1) throws SQLException { throw notSupported(); }
	public java.net.URL getURL(String p1) throws SQLException { throw notSupported(); }
	public java.net.URL getURL(int p1) throws SQLException { throw notSupported(); }
	public java.sql.NClob getNClob(String p1) throws SQLException { throw notSupported(); }
	public java.sql.NClob getNClob(int p1) throws SQLException { throw notSupported(); }
	public java.sql.RowId getRowId(String p1) throws SQLException { throw notSupported(); }
	public java.sql.RowId getRowId(int p1) throws SQLException { throw notSupported(); }
	public java.sql.SQLXML getSQLXML(String p1) throws SQLException { throw notSupported(); }
	public java.sql.SQLXML getSQLXML(int p1) throws SQLException { throw notSupported(); }
	public void updateArray(String p1, java.sql.Array p2) throws SQLException { throw notSupported(); }
	public void updateArray(int p1, java.sql.Array p2) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateAsciiStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateBinaryStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateBlob(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateBlob(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateBlob(String p1, java.sql.Blob p2) throws SQLException { throw notSupported(); }
	public void updateBlob(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void updateBlob(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void updateBlob(int p1, java.sql.Blob p2) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateClob(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateClob(String p1, java.sql.Clob p2) throws SQLException { throw notSupported(); }
	public void updateClob(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateClob(int p1, java.sql.Clob p2) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateNCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateNClob(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateNClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateNClob(String p1, java.sql.NClob p2) throws SQLException { throw notSupported(); }
	public void updateNClob(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void updateNClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void updateNClob(int p1, java.sql.NClob p2) throws SQLException { throw notSupported(); }
	public void updateNString(String p1, String p2) throws SQLException { throw notSupported(); }
	public void updateNString(int p1, String p2) throws SQLException { throw notSupported(); }
	public void updateRef(String p1, java.sql.Ref p2) throws SQLException { throw notSupported(); }
	public void updateRef(int p1, java.sql.Ref p2) throws SQLException { throw notSupported(); }
	public void updateRowId(String p1, java.sql.RowId p2) throws SQLException { throw notSupported(); }
	public void updateRowId(int p1, java.sql.RowId p2) throws SQLException { throw notSupported(); }
	public void updateSQLXML(String p1, java.sql.SQLXML p2) throws SQLException { throw notSupported(); }
	public void updateSQLXML(int p1, java.sql.SQLXML p2) throws SQLException { throw notSupported(); }
}
