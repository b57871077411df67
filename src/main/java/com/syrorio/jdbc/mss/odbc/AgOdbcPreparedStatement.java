/*
 * Wraps one prepared ODBC statement handle behind the JDBC PreparedStatement interface. The
 * constructor prepares the SQL, and the ODBC parameter count then sizes both the per-parameter
 * stream slots and the set-tracking array. Each set* method binds its value to the handle at once,
 * or after the first addBatch call stores it in a bind-variable helper. execute runs SQLExecute
 * and then feeds data-at-execution parameters through a SQLParamData/putParamData loop.
 * m_readyToExec and m_setParams together keep executeUpdate and executeBatch from running until
 * every parameter has been supplied. executeBatch runs the first parameter set from the direct
 * bindings, replays each stored helper before its own run, and ends by clearing all batch state.
 */
package com.syrorio.jdbc.mss.odbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class AgOdbcPreparedStatement extends AgOdbcStatement
  implements PreparedStatement
{
  protected boolean m_readyToExec;              // True if all parameter are set (not Batch)
  protected int m_numStreamParms;               // Number of input parameter streams
  /**
   * Element i holds the stream state for parameter i+1; one slot exists for every parameter
   * marker, not only for those given a stream.
   */
  protected AgOdbcStreams[] m_streamParms;      // For putdata - streaming input parameters
  protected PvBindVariableHelper m_bvHelper;    // For Batch: current bind variable list
  /**
   * Helper i-1 belongs to batch execution i, because execution 0 uses the values bound directly
   * before the first addBatch.
   */
  protected ArrayList m_bindVariables;          // For Batch: List of helpers for all List
  protected Vector m_readyList;                 // For Batch: Ready status for all Lists
  protected boolean[] m_setParams;              // Track which parameters have been set
  protected boolean m_batchModeOn = false;      // True if batch method set
  protected boolean m_hasOutputParams = false;  // True if output bind parameters set for callable statements

  /**
   * Defaults to a forward-only, read-only result set.
   */
  public AgOdbcPreparedStatement(String a_sqlStatement, AgOdbcConnection a_conn)
    throws SQLException
  {
    this(a_sqlStatement, a_conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }
   
  public AgOdbcPreparedStatement(String a_sqlStatement, AgOdbcConnection a_conn, int a_RSType, int a_RSConcurrency)
    throws SQLException
  {
    super(a_conn, a_RSType, a_RSConcurrency);
    // A warning from SQLPrepare is kept on the statement and construction continues; any other
    // SQLException frees the handle and is rethrown, so no half-built statement keeps it.
    try
      { ODBC.SQLPrepare(m_hdbc, m_hSTMT, a_sqlStatement); }
    catch(SQLWarning w)
      { setWarning(w); }
    catch(SQLException e)
    {
      ODBC.SQLFreeStmt(m_hdbc, m_hSTMT, 1);   // Drop the statement
      throw e;
    }
    
    // Initialize streaming parameter stuff
    initStreamParam();
    
    // With no parameter markers m_setParams stays null, so getReadyToExecStatus reports ready and
    // updateReadyToExec records nothing.
    if(m_numStreamParms == 0)       // No parameters to track
    {
      m_readyToExec = true;
      return;
    }
    
    // Track binding of parameters - can be set out-of-sequence
    m_setParams = new boolean[m_numStreamParms];
    for(int i=0; i<m_numStreamParms; i++)   
      m_setParams[i] = false;
    m_readyToExec = false;  
  }
  
  /**
   * The first call only records readiness and switches batch mode on, since the values set before
   * it are already bound to the handle. Each later call queues the current helper. After n calls
   * m_readyList holds n flags and m_bindVariables holds n-1 helpers; for example, set/addBatch
   * done three times gives 3 flags and 2 helpers.
   */
  public void addBatch() throws SQLException
  {
    // Create Arraylist of bind variable helper lists, if necessary
    if(m_bindVariables == null)
      m_bindVariables = new ArrayList();
      
    // Create vector of ready to exec status flags, if necessary
    if(m_readyList == null)
      m_readyList = new Vector();
    
    // Record current ready status flag for list
    m_readyList.add(new Boolean(getReadyToExecStatus()));
    // Cleared so that readiness for the next parameter set is worked out again from the freshly
    // cleared m_setParams; otherwise getReadyToExecStatus would return true at once.
    m_readyToExec = false;
    
    // Clear parameter set tracking list for subsequent batch SQL statements
    if(m_setParams != null)
      for(int i=0; i<m_setParams.length; i++)
        m_setParams[i] = false;
      
    // Add the helper to the list of bind variable helpers.
    // Current helper only added for statements after initial statement, since
    // the initial statement's parameters are bound directly.
    if(m_batchModeOn)
    {
      // Allocating here queues a helper even when no set* call ran since the last addBatch, which
      // keeps helper i-1 lined up with ready flag i.
      allocateBVHelper();
      m_bindVariables.add(m_bvHelper);
      // Dropped so the next set* call starts a new helper instead of writing into one already
      // queued.
      m_bvHelper = null;
    }
    
    m_batchModeOn = true;   // Turn on barrier telling set* methods to store data in helper, not bind
  }

  /**
   * Reuses the current helper, so every set* call for one parameter set lands in the same helper
   * until addBatch queues it.
   */
  protected void allocateBVHelper()
  {
    if(m_bvHelper == null)
      m_bvHelper = new PvBindVariableHelper();
  }

  protected void bindBinary(int a_paramNumber, int a_dataType, byte[] a_data) throws SQLException
  {
    ODBC.SQLBindParameterBinary(m_hdbc, m_hSTMT, a_paramNumber, AgOdbcObject.convertCType(a_dataType), a_data);
  }
  
  /**
   * Precision from getPrecision is forced to 2000 when it is negative or above 2000, and for
   * DECIMAL and NUMERIC it is then raised to the string length. For example, "12345.678" as
   * NUMERIC with precision 5 is bound with precision 9.
   */
  protected void bindChar(int a_paramNumber, int a_dataType, int a_scale, String a_data) throws SQLException
  {
    int precision = getPrecision(a_dataType);
      
    if(precision < 0 || precision > 2000)   // Guard against small/bogus expected length
      precision = 2000;

    // Keep DECIMAL/NUMERIC values from being truncated
    if((a_dataType == Types.DECIMAL)
    ||(a_dataType == Types.NUMERIC))
      if(precision < a_data.length())
        precision = a_data.length();
    ODBC.SQLBindParameterString(m_hdbc, m_hSTMT, a_paramNumber, AgOdbcObject.convertCType(a_dataType), precision, a_scale, a_data);
  }

  protected void bindDate(int a_paramNumber, java.sql.Date a_data) throws SQLException
  {
    ODBC.SQLBindParameterDate(m_hdbc, m_hSTMT, a_paramNumber, a_data);
  }

  protected void bindDouble(int a_paramNumber, double a_data) throws SQLException
  {
    ODBC.SQLBindParameterDouble(m_hdbc, m_hSTMT, a_paramNumber, 8, 0, a_data);
  }

  protected void bindFloat(int a_paramNumber, float a_data) throws SQLException
  {
    ODBC.SQLBindParameterFloat(m_hdbc, m_hSTMT, a_paramNumber, 7, 0, a_data);
  }

  protected void bindInt(int a_paramNumber, int a_dataType, int a_data) throws SQLException
  {
    ODBC.SQLBindParameterInt(m_hdbc, m_hSTMT, a_paramNumber, a_dataType, a_data);
  }

  protected void bindLong(int a_paramNumber, long a_data) throws SQLException
  {
    ODBC.SQLBindParameterLong(m_hdbc, m_hSTMT, a_paramNumber, -16, a_data);
  }

  protected void bindNull(int a_paramNumber, int a_datatype) throws SQLException
  {
    ODBC.SQLBindParameterNull(m_hdbc, m_hSTMT, a_paramNumber, AgOdbcObject.convertCType(a_datatype));
  }

  /**
   * Declares the parameter as data supplied at execution with the given length, then stores the
   * stream, length and stream type (1 ASCII, 2 Unicode, 3 binary, as the callers pass them) where
   * putParamData reads them during execute.
   */
  public void bindStream(int a_paramNumber, InputStream a_stream, int a_length, int a_datatype,
  int a_streamType) throws SQLException
  {
    // Data for this parameter is supplied at execution time
    ODBC.SQLBindParameterAtExec(m_hdbc, m_hSTMT, a_paramNumber, a_datatype, a_length);
    
    m_streamParms[a_paramNumber-1].setInputStream(a_stream, a_length);
    m_streamParms[a_paramNumber-1].setStreamType(a_streamType);
    
  }
  
  protected void bindTime(int a_paramNumber, java.sql.Time a_data) throws SQLException
  {
    ODBC.SQLBindParameterTime(m_hdbc, m_hSTMT, a_paramNumber, a_data);
  }

  protected void bindTimestamp(int a_paramNumber, java.sql.Timestamp a_data) throws SQLException
  {
    ODBC.SQLBindParameterTimestamp(m_hdbc, m_hSTMT, a_paramNumber, a_data);
  }

  /**
   * Valid numbers run from 1 to the parameter count, so a statement without parameters rejects
   * every number.
   */
  public void checkBindVariableRange(int a_paramNumber) throws SQLException
  {
    if((a_paramNumber <= 0) || (a_paramNumber > m_numStreamParms))
      throw new SQLException( "Invalid bind parameter number: " + a_paramNumber);
  }
  
  /**
   * Drops every queued parameter set and leaves batch mode, so set* calls bind directly again; the
   * clearParameters call also removes the direct bindings.
   */
  public void clearBatch() throws SQLException
  {
    clearParameters();
    if(m_bindVariables != null)
      m_bindVariables.clear();
    if(m_readyList != null)
      m_readyList.clear();
    m_bvHelper = null;
    m_batchModeOn = false;
  }

  public void clearParameters() throws SQLException
  {
    // Forces getReadyToExecStatus to rescan m_setParams; when the statement has no parameters the
    // array is null and the rescan reports ready again.
    m_readyToExec = false;
    
    // Clear out the tracking of which parameters have been set
    if(m_numStreamParms > 0)
      for(int i=0; i<m_numStreamParms; i++)
        m_setParams[i] = false;

    // Output parms have to be rebound, so take out output bind var barrier
    m_hasOutputParams = false;
    // After this no earlier value is bound on the handle, so every parameter must be set again
    // before the next execution.
    ODBC.SQLFreeStmt(m_hdbc, m_hSTMT, 3);   // Release all parameter bindings
  }
  
  /**
   * Releases the caller's streams before the handle is closed; the slots exist only when there are
   * parameters, hence the guard.
   */
  public void close() throws SQLException
  {
    // Clean up any streams
    if(m_numStreamParms > 0)
    {
      for(int i=0; i<m_streamParms.length; i++)
        m_streamParms[i].setInputStream(null, 0);
    }
    
    super.close();
  }
  
  public boolean execute() throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::execute");

    // Returns true if the statement produced a result set
    
    boolean needData=false;

    // reset is inherited; it is called before every run, including each execution inside
    // executeBatch.
    reset();
    
    try
    {
      // SQLExecute returns true when some parameter was bound as data at execution and its data
      // must now be sent.
      needData = ODBC.SQLExecute(m_hdbc, m_hSTMT);
    
      // Deal with set streams
      while(needData)
      {
        // Each SQLParamData call yields the number of the parameter whose data is needed next, or
        // 0 or -1 when no more is needed; putParamData then streams that parameter's bytes.
        int param=ODBC.SQLParamData(m_hdbc, m_hSTMT);
        if ((param==-1)||(param==0))
          needData = false;
        else
          putParamData(param);
      }
    }
    catch(SQLWarning w)
    {
      // Warnings while sending stream data are ignored
    }
    
    // If a warning interrupted the first loop while data was still needed, the exchange resumes
    // here, and only -1 ends it.
    while(needData)
    {
      int param=ODBC.SQLParamData(m_hdbc, m_hSTMT);
      if (param==-1)
        needData = false;
      else
        putParamData(param);
    }

    m_noMoreResults = false;
    // Any result column means the statement produced a result set, which is the JDBC meaning of
    // execute's return value.
    if(getColumnCount() > 0)
      return true;
    else
      return false;
  }
  
  /**
   * The SQL-text variants are refused with SQLState IM001; a prepared statement runs only its
   * prepared SQL.
   */
  public boolean execute(String a_sqlStatement) throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::execute (" + a_sqlStatement + ")");
    
    throw new SQLException("Driver not capable error", "IM001");
  }
  
  /**
   * Example: after three addBatch calls numSQL is 2 and updateCounts has 3 slots. Run 0 uses the
   * direct bindings, run 1 binds helper 0 and run 2 binds helper 1, and each run goes through
   * executeUpdate.
   */
  public int[] executeBatch() throws SQLException
  {
    // Without addBatch nothing runs and an empty array comes back.
    if(!m_batchModeOn)
      return new int[0];
    if(m_hasOutputParams)
      throw new BatchUpdateException("Callable statements with output parameters set are not allowed in batch updates", new int[0]);

    // Array to hold the update counts of the executed statements
    int [] updateCounts = null;

    // Number of successfully executed statements
    // Used in SQL Exception, if necessary
    int successCounter = 0;
    
    int numSQL=0;
    if(m_bindVariables != null)
      numSQL = m_bindVariables.size();    // subsequent SQL statements in m_bindVariables
    updateCounts = new int[numSQL+1];     // Add one for the initial statement
    
    try
    {
      for(int i=0; i<=numSQL; i++)
      {
        // Get value for m_readyToExec for this execution list.
        // This value was put into m_readyList() vector in addBatch().
        m_readyToExec = ((Boolean)m_readyList.get(i)).booleanValue();
        if(!m_readyToExec)
          throw new SQLException("Some or all parameters have not been set");
          
        // The stored values are applied through this statement, so they take the place of the
        // previous run's bindings before it executes.
        if(i > 0)   // Statements after the first bind the values stored by addBatch()
          ((PvBindVariableHelper)m_bindVariables.get(i-1)).preparedBindAll(this);
        // executeUpdate throws if the run yields a result set, which ends the batch through the
        // catch below.
        updateCounts[i] = executeUpdate();
      
        // Counts the runs that finished; if run 2 fails it stays 2, and the exception carries
        // updateCounts[0] and [1].
        successCounter = i + 1;
      }
    }
    catch(SQLException e)
    {
      // Create array of the update counts of the successfully executed statements
      int [] successfulUpdates = null;
      successfulUpdates = new int[successCounter];

      for(int j=0;j<successCounter;j++)
        successfulUpdates[j] = updateCounts[j];

      // The original exception is chained so the caller can still see the driver's own error after
      // the batch failure.
      BatchUpdateException b = new BatchUpdateException(e.toString(), successfulUpdates);
      b.setNextException(e);
      throw(b);
    }
    finally
    {
      // Runs on success and on failure alike, so the statement always leaves batch mode and all
      // parameters must be set again.
      clearBatch();   // clearParameters() is implicit
    }
    
    // No BatchUpdateException condition detected, return regular array
    return updateCounts;
  }
  
  /**
   * Fails when the execution yields no result columns; getResultSet is inherited.
   */
  public ResultSet executeQuery() throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::executeQuery");
    
    if(!execute())
      throw new SQLException("PreparedStatement::executeQuery No ResultSet was produced");
    else
      return getResultSet(false);
  }
  
  public ResultSet executeQuery(String a_sqlStatement) throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::executeQuery (" + a_sqlStatement + ")");
    
    throw new SQLException("Driver not capable", "IM001");
  }
  
  /**
   * getReadyToExecStatus is called for its side effect of refreshing m_readyToExec, which is then
   * tested.
   */
  public int executeUpdate() throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::executeUpdate");
    
    getReadyToExecStatus();
    if(!m_readyToExec)
      throw new SQLException("Some or all parameters are not set");

    if(execute())
      throw new SQLException("executeUpdate() of statement produced result set");
    else
      return getUpdateCount();
  }
   
  public int executeUpdate(String a_sqlStatement) throws SQLException
  {
    if(AgOdbcObject.TracingOn())
      AgOdbcObject.trace("PreparedStatement::executeUpdate (" + a_sqlStatement + ")");
    
    throw new SQLException("Driver not capable error", "IM001");
  }
     
  public ResultSetMetaData getMetaData() throws SQLException
  {
    throw new SQLException("Not yet supported");
  }
  
  /**
   * Once the flag is true it stays true and no scan runs, until clearParameters or addBatch resets
   * it. A null m_setParams, meaning a statement without parameters, counts as ready.
   */
  private boolean getReadyToExecStatus()
  {
    // Check to see if all of the parameters were set
    // Easy path first based on class boolean variable
    if(!m_readyToExec)
    {
      m_readyToExec = true;    // Assume all have been set
      
      if(m_setParams != null)  // Parameters are being tracked
      {
        // Any not set?
        for(int i=0; i<m_numStreamParms; i++)
        {
          if(!m_setParams[i])
          {
            m_readyToExec = false;  // Found one!
            break;
          }
        }        
      }
    }
  
    return m_readyToExec;  
  }
  
  /**
   * Maps a Java value to the java.sql.Types code that setObject's switch dispatches on; null maps
   * to NULL, and setObject sends null to setNull before the switch.
   */
  public static int getTypeFromObject(Object o)
  {
    if(o == null)
      return Types.NULL;
    
    if(o instanceof String)
      return Types.CHAR;
    
    if(o instanceof BigDecimal)
      return Types.NUMERIC;
    
    if(o instanceof Boolean)
      return Types.BIT;
    
    if(o instanceof Integer)
      return Types.INTEGER;
    
    if(o instanceof Long)
      return Types.BIGINT;
    
    if(o instanceof Float)
      return Types.FLOAT;
    
    if(o instanceof Double)
      return Types.DOUBLE;
    
    if(o instanceof byte[])
      return Types.VARBINARY;
    
    if(o instanceof Date)
      return Types.DATE;

    if(o instanceof Time)
      return Types.TIME;
    
    if(o instanceof Timestamp)
      return Types.TIMESTAMP;
    
    // No case in setObject matches this value, so setObject throws for any other class.
    return 666;   // Unknown type
  }
  
  /**
   * m_numStreamParms is the total parameter count reported by ODBC, and it serves as the bound for
   * range checks and for readiness tracking as well as for the stream slots.
   */
  protected void initStreamParam() throws SQLException
  {
    // Also initialize information necessary to access Parameter streams
    m_numStreamParms = ODBC.SQLNumParams(m_hdbc, m_hSTMT);
    if(m_numStreamParms > 0)
    {
      m_streamParms = new AgOdbcStreams[m_numStreamParms];
      for(int i=0; i < m_numStreamParms; i++)
      {
        m_streamParms[i] = new AgOdbcStreams();
        m_streamParms[i].initialize();
      }
    }
  }
  
  /**
   * Sends one data-at-execution parameter in chunks of at most 8192 bytes through SQLPutData until
   * the declared length is used up or the stream ends.
   */
  protected void putParamData(int param) throws SQLException, AgOdbcSQLWarning
  {
    // Assumption is that only streams are being bound, no string or other
    // ODBC data types
    
    byte data[] = new byte[8192];   // Hardwire read and write size
    boolean done = false;
    int totalRead=0,totalWritten=0;
    
    
    // A parameter number outside the slots sends nothing and returns quietly.
    if((param < 1) || (param > m_numStreamParms))
    {
      if(AgOdbcObject.TracingOn())
        AgOdbcObject.trace("Invalid bind variable index for putParamData()");
      return;
    }
      
    InputStream inputStream = m_streamParms[param-1].getInputStream();
    int inputStreamLen = m_streamParms[param-1].getInputStreamLen();
    int binaryOrChar = m_streamParms[param-1].getStreamType();
    
    // Can't assume length passed in is accurate, being that it is user-provided
    while(!done)  // Loop through the putData calls until EOF or length reached
    {
      try
      {
        int bytesRead;
        if(AgOdbcObject.TracingOn())
          AgOdbcObject.trace("Reading from input stream");
        bytesRead = inputStream.read(data);
        if(AgOdbcObject.TracingOn())
          AgOdbcObject.trace("Bytes read: " + bytesRead);
        if (bytesRead == -1)    // EOF reached
        {
          // EOF is reached only when the stream is shorter than declared: if 10000 bytes are
          // declared and the stream yields 8192 and then EOF, 1808 remain and this throws.
          if (inputStreamLen !=0)
            throw new SQLException("EOF on InputStream before specified length reachedset");
          return;
        }
        
        // Huh?  They gave us more than they said they were gonna give us?        
        if(bytesRead > inputStreamLen)
        {
        	// Sends only what remains and stops: with 100 bytes left and a read of 8192, just 100
        	// bytes go out.
        	bytesRead = inputStreamLen;
        	done = true;
        }
        
        int bytesToSend = bytesRead;
        byte [] tempData;
        // Type 2 comes from setUnicodeStream; each byte pair becomes one char, high byte first, so
        // bytes 0x00 0x41 give U+0041.
        if(binaryOrChar==2)
        {    
          // Unicode put data - combine each byte pair into one character
          StringBuffer sbufString = new StringBuffer();
          for(int i=0; i<bytesToSend; i=i+2)
          {
              // An odd trailing byte is padded with 0
              sbufString.append((char)((((int)(data[i])&0x00FF)<<8)|
               (i+1 < bytesToSend?(int)(data[i+1])&0x00FF:0)));
          }
          // getBytes() encodes with the platform default charset, so the length sent can differ
          // from the number of bytes read.
          tempData = sbufString.toString().getBytes();
          ODBC.SQLPutData(m_hdbc, m_hSTMT, param,tempData,tempData.length);
        }
        else
          ODBC.SQLPutData(m_hdbc, m_hSTMT, param,data,bytesToSend);

        // The remaining count falls by the raw bytes read, not by the converted length sent.
        inputStreamLen = inputStreamLen - bytesRead;
        if(AgOdbcObject.TracingOn())
          AgOdbcObject.trace("" + inputStreamLen + " bytes remaining");
        
        if(inputStreamLen == 0)
            done=true;        
      }
      catch (IOException e)
      {
        // Only the IOException's message is kept in the SQLException.
        throw new SQLException(e.getMessage());
      }
    }
  }
  
  public void setArray(int i, Array x)
    throws SQLException
  {
    throw new SQLException("Operation not supported");
  }
  
  public void setAsciiStream(int a_paramNumber, InputStream a_is, int a_length)
    throws SQLException
  {
    // A null stream binds a LONGVARCHAR null; otherwise the data goes as stream type 1 under
    // Types.CHAR.
    if(a_is==null)
      setNull(a_paramNumber, Types.LONGVARCHAR);
    else
    {    
      // All stream implementations put into setStream()
      setStream(a_paramNumber, a_is, a_length, Types.CHAR, 1);
    }
  }
  
  /**
   * Sent as text with the value's own scale: 12.50 goes as "12.50" with scale 2 through setChar
   * and bindChar.
   */
  public void setBigDecimal(int a_paramNumber, BigDecimal a_bigDecimal) throws SQLException
  {
    if(a_bigDecimal == null)
      setNull(a_paramNumber, Types.NUMERIC);
    else
      setChar(a_paramNumber, Types.NUMERIC, a_bigDecimal.scale(), a_bigDecimal.toString());
  }
  
  /**
   * Shows the pattern most set* methods follow: range check, then either store in the helper in
   * batch mode or bind at once, then mark the parameter as set.
   */
  protected void setBinary(int a_paramNumber, int a_dataType, byte[] a_data) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_dataType, a_data);      
    }
    else
      bindBinary(a_paramNumber, a_dataType, a_data);
    updateReadyToExec(a_paramNumber);
  }
  
  public void setBinaryStream(int a_paramNumber, InputStream a_is, int a_length) throws SQLException
  {
    // A null stream binds a LONGVARBINARY null; otherwise the data goes as stream type 3 under
    // Types.BINARY.
    if(a_is==null)
      setNull(a_paramNumber, Types.LONGVARBINARY);
    else
    {    
      // All stream implementations put into setStream()
      setStream(a_paramNumber, a_is, a_length, Types.BINARY, 3);
    }    
  }

  public void setBlob(int i, Blob x)
    throws SQLException
  {
    throw new SQLException("Operation not supported");
  }
  
  public void setBoolean(int a_paramNumber, boolean a_boolean) throws SQLException
  {
    // true goes as 1 and false as 0 through the same integer path as setInt.
    setInt(a_paramNumber, a_boolean?1:0);
  }
  public void setByte(int a_paramNumber, byte a_byte) throws SQLException
  {
    setIntTyped(a_paramNumber, Types.TINYINT, a_byte);
  }

  public void setBytes(int a_paramNumber, byte[] a_bytes) throws SQLException
  {
    if(a_bytes == null)
      setNull(a_paramNumber, Types.BINARY);
    else
      setBinary(a_paramNumber, Types.BINARY, a_bytes);
  }

  protected void setChar(int a_paramNumber, int a_dataType, int a_scale, String a_data) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_dataType, a_scale, a_data);      
    }
    else
      bindChar(a_paramNumber, a_dataType, a_scale, a_data);
    updateReadyToExec(a_paramNumber);
  }

  public void setCharacterStream(int a_paramNumber, Reader a_reader, int a_length)
    throws SQLException
  {
    throw new SQLException("Operation not supported");
  }
  
  public void setClob(int i, Clob x)
    throws SQLException
  {
    throw new SQLException("Operation not supported");
  }
  
  public void setDate(int a_paramNumber, java.sql.Date a_date) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    // A null date goes through setNull, which marks the parameter as set itself.
    if(a_date == null)
      setNull(a_paramNumber, Types.DATE);
    else
    {    
      if(m_batchModeOn)
      {
        allocateBVHelper();
        m_bvHelper.setValue(a_paramNumber, a_date);      
      }
      else
        bindDate(a_paramNumber, a_date);
      updateReadyToExec(a_paramNumber);
    }
  }
  
  public void setDate(int a_paramNumber, java.sql.Date a_date, Calendar a_cal) throws SQLException
  {
    // The calendar is not used
    setDate(a_paramNumber, a_date);
  }
  
  public void setDecimal(int a_paramNumber, BigDecimal a_bigDecimal) throws SQLException
  {
    if(a_bigDecimal == null)
      setNull(a_paramNumber, Types.DECIMAL);
    else
      setChar(a_paramNumber, Types.DECIMAL, a_bigDecimal.scale(), a_bigDecimal.toString());
  }
  
  public void setDouble(int a_paramNumber, double a_double) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_double);      
    }
    else
      bindDouble(a_paramNumber, a_double);
    updateReadyToExec(a_paramNumber);
  }
  
  public void setFloat(int a_paramNumber, float a_float) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_float);      
    }
    else
      bindFloat(a_paramNumber, a_float);
    updateReadyToExec(a_paramNumber);
  }
  
  public void setInt(int a_paramNumber, int a_int) throws SQLException
  {
    // setByte, setShort and setInt all share setIntTyped and differ only in the type code passed.
    setIntTyped(a_paramNumber, -16, a_int);   // ODBC signed long C type
  }
    
  private void setIntTyped(int a_paramNumber, int a_ODBCType, int a_int) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_ODBCType, a_int);      
    }
    else
      bindInt(a_paramNumber, a_ODBCType, a_int);
    updateReadyToExec(a_paramNumber);
  }
 
  public void setLong(int a_paramNumber, long a_long) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_long);      
    }
    else
      bindLong(a_paramNumber, a_long);
    updateReadyToExec(a_paramNumber);
  }
  
  /**
   * A null counts as a supplied value, so the parameter is marked as set.
   */
  public void setNull(int a_paramNumber, int a_datatype) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setNull(a_paramNumber, a_datatype);      
    }
    else
      bindNull(a_paramNumber, a_datatype);
    updateReadyToExec(a_paramNumber);
  }
  
  public void setNull(int i, int i1, String s)
    throws SQLException
  {
    // The type name is ignored.
    setNull(i, i1);
  }
  
  public void setObject(int a_paramNumber, Object a_object) throws SQLException
  {
    // The SQL type comes from the value's class; for example, a Long maps to BIGINT and ends in
    // setLong.
    setObject(a_paramNumber, a_object, getTypeFromObject(a_object));
  }
  
  public void setObject(int a_paramNumber, Object a_object, int a_datatype) throws SQLException
  {
    setObject(a_paramNumber, a_object, a_datatype, 0);
  }
  
  public void setObject(int a_paramNumber, Object a_object, int a_datatype, int a_scale) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    // A null is bound as a null of the requested type before any cast is tried.
    if(a_object == null)
    {
      setNull(a_paramNumber, a_datatype);   // null value overrides all!
      return;
    }
    
    // The object must be of the class each case casts to, or a ClassCastException results; BIGINT
    // accepts any Number, while INTEGER needs an Integer.
    switch(a_datatype)
    {
      case Types.BIT:
        setBoolean(a_paramNumber, ((Boolean)a_object).booleanValue());
        break;
        
      case Types.BIGINT:
        setLong(a_paramNumber, ((Number)a_object).longValue());
        break;
        
      case Types.LONGVARBINARY:
        setBinary(a_paramNumber, a_datatype, (byte [])a_object);
        break;

      case Types.VARBINARY:
        setBinary(a_paramNumber, a_datatype, (byte [])a_object);
        break;
      
      case Types.BINARY:
        setBytes(a_paramNumber, (byte[])a_object);
        break;
       
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        // LONGVARCHAR and VARCHAR keep their own type code with scale 0; CHAR goes through
        // setString instead.
        setChar(a_paramNumber, a_datatype, 0, (String)a_object);
        break;
      
      case Types.CHAR:
        setString(a_paramNumber, (String)a_object);
        break;
      
      case Types.DATE:
        setDate(a_paramNumber, (Date)a_object);
        break;
        
      case Types.DECIMAL:
        setDecimal(a_paramNumber, (BigDecimal)a_object);
        break;
      
      case Types.NUMERIC:
        setBigDecimal(a_paramNumber, (BigDecimal)a_object);
        break;
      
      case Types.INTEGER:
        setInt(a_paramNumber, ((Integer)a_object).intValue());
        break;
      
      case Types.FLOAT:
        setFloat(a_paramNumber, ((Float)a_object).floatValue());
        break;
      
      case Types.DOUBLE:
        setDouble(a_paramNumber, ((Double)a_object).doubleValue());
        break;
      
      case Types.SMALLINT:
        // SMALLINT and TINYINT expect an Integer and narrow it, so 300 sent as TINYINT becomes 44.
        setShort(a_paramNumber, ((Integer)a_object).shortValue());
        break;
      
      case Types.TINYINT:
        setByte(a_paramNumber, ((Integer)a_object).byteValue());
        break;
      
      case Types.TIME:
        setTime(a_paramNumber, (Time)a_object);
        break;
      
      case Types.TIMESTAMP:
        setTimestamp(a_paramNumber, (Timestamp)a_object);
        break;
        
      case Types.REAL:
        setReal(a_paramNumber, ((Float)a_object).floatValue());
        break;
      
      default:
        throw new SQLException("setObject - Unknown SQL Type: " + a_datatype);
    }
  }
  
  public void setReal(int i, float f)
    throws SQLException
  {
      // REAL is bound exactly as FLOAT.
      setFloat(i, f);
  }
  
  public void setRef(int i, Ref x)
    throws SQLException
  {
    throw new SQLException("Operation not supported");
  }
  
  public void setShort(int a_paramNumber, short a_short) throws SQLException
  {
    setIntTyped(a_paramNumber, Types.SMALLINT, a_short);
  }

  public void setStream(int a_paramNumber, InputStream a_inputStream, int a_length,
    int a_dataType, int a_streamType) throws SQLException
  {
    // Sets stream for input into parameter of Prepared or Callable statement
    checkBindVariableRange(a_paramNumber);
    
    // In batch mode the stream is only stored and is not read until executeBatch replays its
    // helper.
    if(m_batchModeOn)
    {
      allocateBVHelper();
      m_bvHelper.setValue(a_paramNumber, a_inputStream, a_length, a_dataType, a_streamType);      
    }
    else
      bindStream(a_paramNumber, a_inputStream, a_length, a_dataType, a_streamType);
    updateReadyToExec(a_paramNumber);
  }
  
  public void setString(int a_paramNumber, String a_string) throws SQLException
  {
    // A null string binds a CHAR null.
    if(a_string == null)
      setNull(a_paramNumber, Types.CHAR);
    else
      setChar(a_paramNumber, Types.CHAR, 0, a_string);
  }
  
  public void setTime(int a_paramNumber, java.sql.Time a_time) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(a_time == null)
      setNull(a_paramNumber, Types.TIME);
    else
    {    
      if(m_batchModeOn)
      {
        allocateBVHelper();
        m_bvHelper.setValue(a_paramNumber, a_time);      
      }
      else
        bindTime(a_paramNumber, a_time);
      updateReadyToExec(a_paramNumber);
    }
  }
  
  public void setTime(int a_paramNumber, java.sql.Time a_time, Calendar a_cal) throws SQLException
  {
    // The calendar is not used
    setTime(a_paramNumber, a_time);
  }
 
  public void setTimestamp(int a_paramNumber, java.sql.Timestamp a_timestamp) throws SQLException
  {
    checkBindVariableRange(a_paramNumber);
    
    if(a_timestamp == null)
      setNull(a_paramNumber, Types.TIMESTAMP);
    else
    {    
      if(m_batchModeOn)
      {
        allocateBVHelper();
        m_bvHelper.setValue(a_paramNumber, a_timestamp);      
      }
      else
        bindTimestamp(a_paramNumber, a_timestamp);
      updateReadyToExec(a_paramNumber);
    }
  }
  
  public void setTimestamp(int a_paramNumber, java.sql.Timestamp a_timestamp, Calendar a_cal) throws SQLException
  {
    // The calendar is not used
    setTimestamp(a_paramNumber, a_timestamp);
  }
   
  public void setUnicodeStream(int i, InputStream inputstream, int j)
    throws SQLException
  {
    // Stream type 2 makes putParamData join byte pairs into characters before sending.
    if(inputstream == null)
      setNull(i, Types.LONGVARCHAR);
    else
      setStream(i, inputstream, j, Types.CHAR, 2);
  }
  
  /**
   * Marks are recorded only while not yet ready; addBatch and clearParameters clear the flag and
   * the array together, so a skipped mark never leaves them out of step.
   */
  private void updateReadyToExec(int a_paramNumber)
  {
    // Update the tracking for parameters set
    if(!m_readyToExec && (m_setParams != null))
      m_setParams[a_paramNumber-1] = true;
  }

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public java.sql.ParameterMetaData getParameterMetaData() throws SQLException { throw notSupported(); }
	public void setAsciiStream(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setAsciiStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setBinaryStream(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setBinaryStream(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setBlob(int p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setBlob(int p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setClob(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setNClob(int p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setNClob(int p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setNClob(int p1, java.sql.NClob p2) throws SQLException { throw notSupported(); }
	public void setNString(int p1, String p2) throws SQLException { throw notSupported(); }
	public void setRowId(int p1, java.sql.RowId p2) throws SQLException { throw notSupported(); }
	public void setSQLXML(int p1, java.sql.SQLXML p2) throws SQLException { throw notSupported(); }
	public void setURL(int p1, java.net.URL p2) throws SQLException { throw notSupported(); }
}
