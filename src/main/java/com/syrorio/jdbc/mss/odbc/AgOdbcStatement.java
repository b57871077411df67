package com.syrorio.jdbc.mss.odbc;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Wraps one ODBC statement handle on a connection. At most one result set is held at a time, and
 * every execute resets the handle first, so the next execute closes a result set from an earlier
 * one.
 */
public class AgOdbcStatement extends AgOdbcObject implements Statement {

    protected AgOdbc ODBC; // Instance of link library

    protected AgOdbcConnection m_hDBC; // Connection for this statement

    protected int m_hdbc; // handle number of the connection for this statement

    protected int m_hSTMT; // handle number of this statement

    protected SQLWarning m_lastWarning; // last warning recieved

    protected boolean m_noMoreResults;

    protected ResultSet m_ResultSet; // associated result set

    protected int m_ODBCCursorType = 0; // forward only

    protected int m_ODBCConcurrency = 1; // read only

    protected int m_ODBCScrollability = 1;

    protected int m_ODBCSensitivity = 2;

    protected int m_JDBCResultSetType = ResultSet.TYPE_FORWARD_ONLY;

    protected int m_JDBCConcurrency = ResultSet.CONCUR_READ_ONLY;
    
    protected String m_BatchString = "";
    
    protected boolean m_useCursorConcurrencyOnly = false;
    private ArrayList m_SQLs;


    /**
     * Construct a new Statement entity and associate it with the given
     * Connection. The statement handle is allocated here (does not return
     * until allocated).
     * 
     * @param hDBC -
     *            Connection to associate with this statment
     * 
     * @exception SQLException -
     *                if the statement can not be allocated.
     */
    public AgOdbcStatement(AgOdbcConnection hDBC) throws SQLException {
        // Forward-only and read-only are the defaults, so the other constructor sets no cursor
        // attributes for this call.
        this(hDBC, ResultSet.TYPE_FORWARD_ONLY, 
                ResultSet.CONCUR_READ_ONLY);
    }

    /**
     * Construct a new Statement entity and associate it with the given
     * Connection. The statement handle is allocated here (does not return
     * until allocated).
     * 
     * @param hDBC -
     *            Connection to associate with this statment
     * @param type -
     *            type of statement
     * @param concurrency -
     *            concurrency required for this statement
     * 
     * @exception SQLException -
     *                if the statement can not be allocated.
     */
    public AgOdbcStatement(AgOdbcConnection hDBC, int type, 
            int concurrency) throws SQLException {

        m_hDBC = hDBC;
        ODBC = m_hDBC.getODBC();
        m_hdbc = m_hDBC.getHDBC();
        m_hSTMT = 0;
        m_lastWarning = null;
        // The handle must exist before reset, which closes and configures it.
        allocate();

        // reset only applies cursor attributes when a non-default type or concurrency is asked
        // for, so the defaults skip that work. The fields are set first because reset reads them
        // and then rewrites them with what the driver actually granted.
        if (type != ResultSet.TYPE_FORWARD_ONLY
                || concurrency != ResultSet.CONCUR_READ_ONLY) {
            m_JDBCResultSetType = type;
            m_JDBCConcurrency = concurrency;
            reset();
        }
    }

    /**
     * Actually perform the SQL execute
     * 
     * @param sql -
     *            the SQL statement to executed
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public ResultSet AG_executeQuery(String sql) throws SQLException {
        if (TracingOn())
        {
            trace("Statement::AG_executeQuery (" + sql + ")");
        }

        // Make sure we are in a known state before continuing
        reset();

        try {
            // Pass the statement as bytes terminated by two zero bytes
            byte [] b = sql.getBytes();
            // Two zero bytes follow the text: "SELECT 1" gives 8 bytes and a 10-byte array.
            // getBytes uses the platform default charset.
            byte [] b2 = new byte[b.length + 2];
            System.arraycopy(b, 0, b2, 0, b.length);
            b2[b.length]=0x00;
            b2[b.length + 1]=0x00;
            ODBC.AG_SQLExecDirect(m_hdbc, m_hSTMT, b2);
        } catch (SQLWarning w) { // Always keep the warning
            setWarning(w);
        }

        // Cleared so that getResultSet will build a result set for this execution.
        m_noMoreResults = false;

        // If the query returned columns, then it must have generated
        // a result set. The result set object will get these later.
        if (getColumnCount() > 0) {
            // false skips a second column-count check, since one was just done here.
            return getResultSet(false);
        } else {
            // The statement has already run on the server when this is thrown.
            throw new SQLException("Statement::AG_executeQuery No ResultSet was produced");
        }
    }

    /**
     * Add an SQL statement to the current batch
     */
    public void addBatch(String sql) throws SQLException {
        
        if(TracingOn())trace("Statement::addBatch");
        // The list is created on first use. Null and empty both count as an empty batch.
        if (m_SQLs == null)
            m_SQLs = new ArrayList();
        
        m_SQLs.add(sql);
        
    }
    
    /**
     * Allocate the statement handle
     */
    protected void allocate() throws SQLException {
        if(TracingOn())trace("Statement::allocate");
        // The returned handle replaces the field. 0 means no handle, and close relies on that.
        m_hSTMT = ODBC.SQLAllocStmt(m_hdbc, m_hSTMT);
        if (TracingOn()) trace("Statement handle:"+m_hSTMT);
    }

    /**
     * Send a cancel request to the server which hopefully will do the work.
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public void cancel() throws SQLException {

        if(TracingOn())trace("Statement::cancel");

        // Afterwards only a warning from this cancel is kept.
        clearWarnings();

        try {
            ODBC.SQLCancel(m_hdbc, m_hSTMT);
        } catch (SQLWarning w) {
            setWarning(w);
        }
    }

    public void clearBatch() throws SQLException {
    	if (m_SQLs != null)
    		m_SQLs.clear();
    	
    }

    /**
     * Release the current result set
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    protected void clearResults() throws SQLException {
        if (m_ResultSet != null) {
            // Closed before the field is cleared. getResultSet refuses to build a new result set
            // while this field is set.
            m_ResultSet.close();
            m_ResultSet = null;
        }
    }

    /**
     * Clear any significant warnings from the Statement
     * 
     * @exception SQLException -
     *                Not currently thrown
     */
    public void clearWarnings() throws SQLException {
        m_lastWarning = null;
    }

    /**
     * Paranoia...close the statement and make sure we have cleared anything
     * that might be pending
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public void close() throws SQLException {
        if (TracingOn())
        {
			trace("Statement::close");
        }

        clearResults();

		// Decremented only while the handle is still allocated, so a second close does not count
		// again.
		if (DEBUG_ON && (m_hDBC.isMSSQLServer && m_hSTMT != 0)) {
            m_hDBC.decrementStmtCount();
        }

        try {
            // Free should return but lets play it safe and
            // not allow it to throw SQLException
            clearWarnings();

            // SQL_DROP frees the handle itself, not just its cursor.
            if (m_hSTMT != 0)
                ODBC.SQLFreeStmt(m_hdbc, m_hSTMT, 1); // SQL_DROP

        } catch (SQLException e) {
			if (DEBUG_ON)
	            dp(">>> SQLException closing statement:"+e.toString());

		}

        // Zeroed even when the free failed, so later close calls, including the one from finalize,
        // skip the free.
        m_hSTMT = 0;
    }

    public boolean execute(String sql) throws SQLException {
        // An execute direct generates either a result set or
        // an update count.

        if(TracingOn())trace("Statement::execute ("+sql+")");

        // Make sure we are in a known state before continuing
        reset();
        // Set after reset and before the execute so that the lock mode applies to this statement.
        lockForUpdate(sql);

        try {
            // Only warnings are caught. Any other SQLException leaves execute before
            // m_noMoreResults is touched.
            ODBC.SQLExecDirect(m_hdbc, m_hSTMT, sql);
        } catch (SQLWarning w) { // Always keep the warning
            setWarning(w);
        }

        m_noMoreResults = false;

        // If the query returned columns, then it must have generated
        // a result set. The result set object will get these later.
        if (getColumnCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int [] executeBatch() throws SQLException, BatchUpdateException {

        // An empty batch returns a zero-length array without touching the server.
        if (m_SQLs == null || m_SQLs.size() == 0)
            return new int [0];
        
        int n = m_SQLs.size();
        int [] update_counts = new int[n];
        
        try {
            for (int i = 0; i < n; i++) {
                try{
                    // Each entry goes through executeUpdate, so a batched statement that begins
                    // with SELECT fails the batch.
                    update_counts[i] = executeUpdate((String) m_SQLs.get(i));
                } catch (SQLException anySQLException) {
                    // Report the update counts of the statements that succeeded
                    int [] partialUpdateCounts = new int[i];
                    for (int j = 0; j < i; j++)
                        partialUpdateCounts[j] = update_counts[j];
                    // Counts cover only the statements before the failing one: a failure at i = 2
                    // reports two counts. The original exception is chained as the next exception.
                    BatchUpdateException bue = new BatchUpdateException(anySQLException.toString(), partialUpdateCounts);
                    bue.setNextException(anySQLException);
                    throw bue;
                }
            }
        } finally {
            // The batch is emptied on success and on failure, so after a failure executeBatch has
            // nothing left to re-run.
            clearBatch();
        }
        return update_counts;
    }

    /**
     * Perform the actual execution of the SQL statement
     * 
     * @param sql -
     *            the SQL to be executed
     * 
     * @return result set
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public ResultSet executeQuery(String sql) throws SQLException {

        if(TracingOn())trace("Statement::executeQuery ("+sql+")");

        // Check the statement type
        if (execute(sql) == false) {
            throw new SQLException("Statement::executeQuery No ResultSet was produced");
        }

        // execute already confirmed that there are columns, so getResultSet(false) builds without
        // checking again.
        AgOdbcResultSet rs = (AgOdbcResultSet)getResultSet(false);

        if (m_JDBCResultSetType != ResultSet.TYPE_FORWARD_ONLY) {
            if (rs != null) {
                // Scrollable result sets are positioned before the first row explicitly.
                rs.beforeFirst();
            }
        }

        return rs;
    }

    /**
     * Perform the execute for void/DDL SQL statements
     * 
     * @param sql -
     *            SQL statement to be executed
     * 
     * @return The update count
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public int executeUpdate(String sql) throws SQLException {
        int uc;
        if(TracingOn())trace("Statement::executeUpdate ("+sql+")");

		// Make sure query is not a select statement
        if (sql.toUpperCase().startsWith("SELECT")) {
            throw new SQLException("A query is passed to executeUpdate");
        }

        // A statement that still produced columns is not rejected. Its column count goes to
        // standard output, and the row count is returned anyway.
        if (execute(sql) == true) {
            System.out.println("Execute Direct column_count:"+getColumnCount());
        }
        // This always asks the driver for the row count.
        uc = getRowCount();
        return uc;
    }

    protected void finalize()
    {
        if(TracingOn())trace("Statement::finalize "+this);
        // Errors from close are ignored here. A closed statement has a zero handle, so it is not
        // freed again.
        try { close(); } catch (SQLException e) { }
    }

    /**
     * Return the number of columns in the result set (could be zero)
     * 
     * @exception SQLException -
     *                if a database error happens
     */
    protected int getColumnCount() throws SQLException {
        return ODBC.SQLNumResultCols(m_hdbc, m_hSTMT);
    }

    public Connection getConnection() throws SQLException {
        return m_hDBC;
    }

    public int getFetchDirection() throws SQLException {
        // Only forward fetching is reported
        return ResultSet.FETCH_FORWARD;

    }

    /**
     * setFetchSize throws, so this value never changes.
     */
    public int getFetchSize() throws SQLException {
        // Fetch size is not configurable
        return 1;
    }

    public int getMaxFieldSize() throws SQLException {
        if(TracingOn())trace("Statement::getMaxFieldSize");
        return getStmtOption(3); // SQL_MAX_LENGTH
    }

    public int getMaxRows() throws SQLException {
        // Does not look at m_ResultSet (needed if moving to a cursor type
        // result)

        if(TracingOn())trace("Statement::getMaxRows");
        return getStmtOption(1); // SQL_MAX_ROWS
    }

    public boolean getMoreResults() throws SQLException {
        // Handles sequential results in a statement

        if(TracingOn())trace("Statement::getMoreResults");
        boolean bRet = false;
        SQLWarning w = null;
        // Earlier warnings and the current result set are dropped before the driver moves to the
        // next result.
        clearWarnings();
        clearResults();

        try {
            bRet = ODBC.SQLMoreResults(m_hdbc, m_hSTMT);
        } catch (SQLWarning ww) // Keep warnings
        {
            w = ww;
        }

        // A row-count result also returns false but leaves m_noMoreResults false, so
        // getUpdateCount still reports its count.
        if (bRet == false) {
            // From here on getResultSet returns null without asking the driver.
            m_noMoreResults = true;
        } else {
        // If the next result has no columns, we must have a
        // row count.

            if(getColumnCount() == 0) bRet = false;
        }
        // Stored even when null, which clears any earlier warning.
        setWarning(w);
        return bRet;
    }

    protected int getPrecision(int sqlType) {
        // -1 is returned for variable-length types and for types not listed. Other values are
        // decimal digits: TINYINT 3 covers 255, SMALLINT 5 covers 32767, INTEGER 10 covers
        // 2147483647.
        int len = -1;

        switch (sqlType) {
        case Types.BIT:
            len = 1;
            break;

        case Types.TINYINT:
            len = 3;
            break;

        case Types.VARBINARY:
        case Types.BINARY:
            len = -1;
            break;

        case Types.CHAR:
            len = -1;
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
            len = 10;
            break;

        case Types.INTEGER:
            len = 10;
            break;

        case Types.SMALLINT:
            len = 5;
            break;

        case Types.FLOAT:
        case Types.DOUBLE:
            len = 15;
            break;

        case Types.REAL:
            len = 7;
            break;

        case 9: // ODBC date
            len = 10;
            break;

        case 10: // ODBC time
            len = 8;
            break;


        }

        return len;
    }

    public int getQueryTimeout() throws SQLException {
        if(TracingOn())trace("Statement::getQueryTimeout");
        return getStmtOption(0); // SQL_QUERY_TIMEOUT
    }

    public ResultSet getResultSet() throws SQLException {
        if(TracingOn())trace("Statement::getResultSet");
        return getResultSet(true);
    }

    public ResultSet getResultSet(boolean clearState) throws SQLException {

        // The server may send multiple results to the client in the buffer.
        // It may contain (1) a result set (2) an update count (3) no more
        // results.

        // If we have hit the point where no more results are available, then
        // there is no point to check the server
        if (m_noMoreResults)
            return null;

        // A result set is still held. Calling getResultSet() twice without getMoreResults or a new
        // execute in between ends here.
        if (m_ResultSet != null) {
            throw new SQLException("Invalid state for getResultSet");
        }

        AgOdbcResultSet rs = null;
        // The public path checks for columns and returns null when there are none. The internal
        // path trusts its caller.
        if (clearState == true) {
            if (getColumnCount() > 0) {

                rs = new AgOdbcResultSet();

                rs.initialize(ODBC, m_hdbc, m_hSTMT, true, this);

            } else {
                clearResults();
            }
        } else {
            rs = new AgOdbcResultSet();
            rs.initialize(ODBC, m_hdbc, m_hSTMT, true, this);
        }

        // Stored even when null, so a null return does not block the next call.
        m_ResultSet = rs;

        return rs;
    }

    public int getResultSetConcurrency() throws SQLException {
        return m_JDBCConcurrency;
    }

    public int getResultSetType() throws SQLException {
        return m_JDBCResultSetType;
    }

    protected int getRowCount() throws SQLException {
        return ODBC.SQLRowCount(m_hdbc, m_hSTMT);
    }

    protected int getStmtOption(int opt) throws SQLException {
        // Reading an option clears earlier warnings.
        clearWarnings();
        return ODBC.SQLGetStmtOption(m_hdbc, m_hSTMT, opt);
    }

    public int getUpdateCount() throws SQLException {
        if(TracingOn())trace("Statement::getUpdateCount");

        // The row count is only reported while results are pending and
        // the current result has no columns
        int uc = -1;
        if (!m_noMoreResults && getColumnCount() == 0) {
            uc = getRowCount();
        }
        return uc;
    }

    public SQLWarning getWarnings() throws SQLException {
        if(TracingOn())trace("Statement::getWarnings");
        return m_lastWarning;
    }

    protected boolean lockForUpdate(String s) throws SQLException {
        boolean forUpdateFound = false;
        // A 'FOR UPDATE' statement gets the exclusive lock mode
        if (s.toUpperCase().indexOf(" FOR UPDATE") > -1) {
            forUpdateFound = true;
            if(TracingOn())trace("Set LOCK-MODE for update");
            int lockMode = 2;
            try {
                // Nothing in this class sets the lock mode back after this call.
                ODBC.SQLSetStmtOption(m_hdbc, m_hSTMT, 7, lockMode);
            } catch(SQLWarning w){
                setWarning(w);
            }
        }
        return forUpdateFound;
    }

    /**
     * Set the state of the Statement object back to empty/ known state;
     * overhead is bearable for the correctness
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    protected void reset() throws SQLException {
        if(TracingOn())trace("Statement::reset");
        clearWarnings();

        if (m_ResultSet != null) {
            clearResults();
        }

        // SQL_CLOSE closes any open cursor but keeps the handle for reuse.
        ODBC.SQLFreeStmt(m_hdbc, m_hSTMT, 0); // SQL_CLOSE

        // Cursor attributes are only set when the defaults are not wanted
        if (m_JDBCResultSetType != ResultSet.TYPE_FORWARD_ONLY
                || m_JDBCConcurrency != ResultSet.CONCUR_READ_ONLY) {
            // Forward-only, and dynamic read-only, set only cursor type and concurrency. The other
            // combinations also set scrollability and sensitivity.
            m_useCursorConcurrencyOnly = false;
            // A type or concurrency outside these cases leaves the ODBC fields at their previous
            // values.
            switch (m_JDBCResultSetType) {
            case ResultSet.TYPE_FORWARD_ONLY:
                switch (m_JDBCConcurrency) {
                case ResultSet.CONCUR_READ_ONLY:
                    m_ODBCCursorType = 0;
                    m_ODBCConcurrency = 1;
                    m_useCursorConcurrencyOnly = true;
                    break;
                case ResultSet.CONCUR_UPDATABLE:
                    m_ODBCCursorType = 0;
                    m_ODBCConcurrency = 2;
                    m_useCursorConcurrencyOnly = true;
                    break;
                }
                break;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                // Static, insensitive cursor
                switch (m_JDBCConcurrency) {
                case ResultSet.CONCUR_READ_ONLY:
                    m_ODBCCursorType = 3;
                    m_ODBCConcurrency = 1;
                    m_ODBCScrollability = 1;
                    m_ODBCSensitivity = 1;
                    break;
                case ResultSet.CONCUR_UPDATABLE:
                    m_ODBCCursorType = 3;
                    m_ODBCConcurrency = 2;
                    m_ODBCScrollability = 1;
                    m_ODBCSensitivity = 1;
                    break;
                }
                break;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
                // Dynamic cursor
                switch (m_JDBCConcurrency) {
                case ResultSet.CONCUR_READ_ONLY:
                    m_ODBCCursorType = 2;
                    m_ODBCConcurrency = 1;
                    m_useCursorConcurrencyOnly = true;
                    break;
                case ResultSet.CONCUR_UPDATABLE:
                    m_ODBCCursorType = 2;
                    m_ODBCConcurrency = 2;
                    m_ODBCScrollability = 1;
                    m_ODBCSensitivity = 2;
                    break;
                }
                break;
            }

            // 6 = cursor type, 7 = concurrency,
            // -1 = scrollability, -2 = sensitivity
            ODBC.SQLSetStmtAttr(m_hdbc, m_hSTMT, 6,
                    m_ODBCCursorType, 0);
            ODBC.SQLSetStmtAttr(m_hdbc, m_hSTMT, 7,
                    m_ODBCConcurrency, 0);
            if (!m_useCursorConcurrencyOnly) {
                ODBC.SQLSetStmtAttr(m_hdbc, m_hSTMT, -1,
                        m_ODBCScrollability, 0);
                ODBC.SQLSetStmtAttr(m_hdbc, m_hSTMT, -2,
                        m_ODBCSensitivity, 0);
            }

            // Verify attributes
            m_ODBCCursorType = ODBC.SQLGetStmtAttr(m_hdbc, m_hSTMT,
                    6);
            m_ODBCConcurrency = ODBC.SQLGetStmtAttr(m_hdbc, m_hSTMT,
                    7);
            m_ODBCScrollability = ODBC.SQLGetStmtAttr(m_hdbc, m_hSTMT,
                    -1);
            m_ODBCSensitivity = ODBC.SQLGetStmtAttr(m_hdbc, m_hSTMT,
                    -2);

            switch (m_ODBCConcurrency) {
            case 1:
                m_JDBCConcurrency = ResultSet.CONCUR_READ_ONLY;
                break;
            // Any concurrency other than read-only is reported as updatable.
            default:
                m_JDBCConcurrency = ResultSet.CONCUR_UPDATABLE;
                break;
            }
            switch (m_ODBCCursorType) {
            case 0: // forward only
                m_JDBCResultSetType = ResultSet.TYPE_FORWARD_ONLY;
                break;
            case 1: // keyset driven
                // Keyset-driven cursors are also reported as scroll-sensitive.
                m_JDBCResultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;
                break;
            case 2: // dynamic
                m_JDBCResultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;
                break;
            case 3: // static
                m_JDBCResultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
                break;
            default:
                // Thrown after the attributes have already been applied to the handle.
                throw new SQLException(
                        "Unsupported ODBC cursor type specified");
            }
        }
    }

    public void setCursorName(String name) throws SQLException {

        if(TracingOn())trace("Statement::setCursorName "+name+")");
        ODBC.SQLSetCursorName(m_hdbc, m_hSTMT, name);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {

        if(TracingOn())trace("Statement::setEscapeProcessing ("+enable+")");
        // Inverted: enabling escape processing turns SQL_NOSCAN off with 0.
        int escapeProc = enable ? 0 : 1;
        ODBC.SQLSetStmtOption(m_hdbc, m_hSTMT, 2, escapeProc); // SQL_NOSCAN
    }

    public void setFetchDirection(int direction) throws SQLException {
        // We do no support this call, throw an exception
        //
        throw new SQLException("Operation not supported");
    }

    public void setFetchSize(int rows) throws SQLException {
        // We do no support this call, throw an exception
        //

        throw new SQLException("Operation not supported");
    }

	/**
     * Set the maximum # bytes to provide for BINARY,VARBINARY, CHAR,VARCHAR or
     * LONGVARCHAR fields
     * 
     * @param maxFieldSize -
     *            size limit (in bytes)
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public void setMaxFieldSize(int maxFieldSize) throws SQLException {

        if(TracingOn())trace("Statement::setMaxFieldSize ("+
            maxFieldSize+")");
        // Zero is passed through. Only negative sizes are rejected.
        if (maxFieldSize < 0)
            throw new SQLException("Invalid maximum field size");
        ODBC.SQLSetStmtOption(m_hdbc, m_hSTMT, 3, maxFieldSize); // SQL_MAX_LENGTH
    }

    public void setMaxRows(int maxRows) throws SQLException {

        if(TracingOn())trace("Statement::setMaxRows ("+
            maxRows+")");

        // Zero is passed through. Only negative limits are rejected.
        if (maxRows < 0)
            throw new SQLException("Invalid maximum rows size");

        // Set at the statment level *not* m_ResultSet
        ODBC.SQLSetStmtOption(m_hdbc, m_hSTMT, 1, maxRows); // SQL_MAX_ROWS
    }

	/**
     * Set the time being to wait for a query (or any statement) to return
     * results
     * 
     * @param seconds -
     *            # seconds to wait
     * 
     * @exception SQLException -
     *                if a database error occurs.
     */
    public void setQueryTimeout(int seconds) throws SQLException {

        if(TracingOn())trace("Statement::setQueryTimeout ("+
            seconds+")");

        // Set at the statment level
        if (seconds < 0)
            throw new SQLException("Invalid query time out");
        ODBC.SQLSetStmtOption(m_hdbc, m_hSTMT, 0, seconds); // SQL_QUERY_TIMEOUT
    }

	/**
     * *** INTERNAL method ***
     * 
     * Pass an SQLWarning back from the driver to the statement object
     * 
     * @param w -
     *            the SQLWarning to keep (may be null)
     * 
     */
    public void setWarning(SQLWarning w) throws SQLException {
        // Replaces rather than chains, so getWarnings only shows the most recent warning.
        this.m_lastWarning = w;
    }
    

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public boolean execute(String p1, String[] p2) throws SQLException { throw notSupported(); }
	public boolean execute(String p1, int p2) throws SQLException { throw notSupported(); }
	public boolean execute(String p1, int[] p2) throws SQLException { throw notSupported(); }
	public boolean getMoreResults(int p1) throws SQLException { throw notSupported(); }
	public boolean isCloseOnCompletion() throws SQLException { throw notSupported(); }
	public boolean isClosed() throws SQLException { return m_hSTMT == 0; }
	public boolean isPoolable() throws SQLException { throw notSupported(); }
	public int executeUpdate(String p1, String[] p2) throws SQLException { throw notSupported(); }
	public int executeUpdate(String p1, int p2) throws SQLException { throw notSupported(); }
	public int executeUpdate(String p1, int[] p2) throws SQLException { throw notSupported(); }
	public int getResultSetHoldability() throws SQLException { throw notSupported(); }
	public java.sql.ResultSet getGeneratedKeys() throws SQLException { throw notSupported(); }
	public void closeOnCompletion() throws SQLException { throw notSupported(); }
	public void setPoolable(boolean p1) throws SQLException { throw notSupported(); }
}
