package com.syrorio.jdbc.mss.odbc;

import com.syrorio.rt.util.AGC;

import java.math.BigDecimal;
import java.sql.DataTruncation;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * <P>
 * AgOdbc.class provides class methods to access Microsoft ODBC API.
 * 
 */
public class AgOdbc extends AgOdbcObject
{

	// Constants
	/**
	  *
	  */
	public final static int MajorVersion = 1;

	/**
	  *
	  */
	public final static int MinorVersion = 2001;

	/**
	  * maximum number of ODBC connections to maintain
	  */
	public final static int MAX_CONNECTIONS = 256;

	/**
	  * load library name
	  */
	public static final String SUNVM_AGLIBNAME = "agmss_jni";

	/**
	  * ini file MBCS property
	  */
	public static final String MBCS_AGLIBNAME_PROP = "com.syrorio.srv.ambry.mbcs.AgOdbc";

	/**
	  * ini file single thread property
	  */
	public static final String SINGLE_THREAD_PROP = "com.syrorio.srv.ambry.SingleThread.AgOdbc";

	/**
	  * boolean variable indicaint if MBCS is enabled
	  */
	public static boolean m_MBCS;

	/**
	  * boolean indication if AgOdbc library was loaded
	  */
	private static boolean AgOdbcLoaded = false;

	// Native instance variables

	/**
	  * reference to the AgodbcDriver
	  */
	protected AgOdbcDriver m_driver;

	/**
	  * native ENV handle
	  */
	protected int m_hENV;

	/**
	  * native STMT handle
	  */
	protected int m_hSTMT;

	/**
	  * native param handle
	  */
	protected int m_param;

	/**
	  * number of bytes read in for binary, or string data
	  */
	protected int m_bytesRead;

	/**
	  * error status from last ODBC call
	  */
	protected byte[] m_errorCode = new byte[3];

	/**
	  * native vendor error code
	  */
	protected int m_vendorErrorCode;

	/**
	  * used for native calls
	  */
	protected Calendar m_calendar;

	/**
	  * temp timestamp value
	  */
	protected Timestamp m_timestamp = new Timestamp(0);

	/**
	  * temp date value
	  */
	protected Date m_date;

	/**
	  * temp time value
	  */
	protected Time m_time;

	/**
	  * temp decimal value
	  */
	protected AgOdbcDecimal m_decimal = new AgOdbcDecimal();

	/**
	  * native variable indicating NULL value
	  */
	protected int m_wasNull;

	/**
	  * native integer value
	  */
	protected int m_int;

	/**
	  * native integer attribute
	  */
	protected int m_info_int;

	/**
	  * native SQLGetInfo buffer
	  */
	protected byte[] m_info_bytes;

	/**
	  * native SQL error message
	  */
	protected String m_SQLErrMsg;

	/**
	  * native SQLState value
	  */
	protected String m_SQLState;

	/**
	  * native error message
	  */
	protected String m_ErrMsg;

/**
  * class constructor, initializes AgOdbc connection
  *
  * @param driver the invoking AgOdbcDriver
  */
	public AgOdbc(AgOdbcDriver driver) throws SQLException
	{
		// Each construction re-reads both ini properties. The results go into static state (m_MBCS
		// and AgOdbcObject.DB_SUPPORTS_MULTITHREADING), so the last AgOdbc built decides them for
		// every instance.
		String s;

		m_driver = driver;
		// A missing property counts as "false". Any value that contains the substring "true"
		// anywhere turns MBCS on.
		s = AGC.getStringFromIni(MBCS_AGLIBNAME_PROP);
		if (s == null)
		s = "false";
		m_MBCS = (s.indexOf("true") > -1);

		// The single-thread property works the other way round. Multithreading stays enabled while
		// the value contains "false", and a missing property also leaves it enabled.
		s = AGC.getStringFromIni(SINGLE_THREAD_PROP);
		if (s == null)
		s = "false";

		AgOdbcObject.DB_SUPPORTS_MULTITHREADING = (s.indexOf("false") > -1);

		// The native library is loaded at most once per JVM. If loading fails the flag stays
		// false, so the next construction tries the load again.
		if (!AgOdbcLoaded)
		{
			try
			{
				System.loadLibrary(SUNVM_AGLIBNAME);
		}
		catch (java.lang.UnsatisfiedLinkError e1)
		{
				// The load error goes to standard output even when tracing is off, and is then
				// turned into an SQLException for the caller.
				System.out.println("Load error:" + e1.toString());
					if (AgOdbcObject.TracingOn())
						AgOdbcObject.trace("Unable to load " + SUNVM_AGLIBNAME + " library");

		throw new SQLException("Unable to load " + SUNVM_AGLIBNAME + " library");
		}
		}

		// This line is reached only after a successful load or an earlier one, so the flag never
		// becomes true without the library.
		AgOdbcLoaded = true;
		// The native connection table is sized to MAX_CONNECTIONS (256) on every construction, not
		// only on the first load.
		connection_init(0, MAX_CONNECTIONS);

		// A single Calendar per instance is reused by all bind methods. Together with the
		// synchronized methods, this keeps the setTime/get sequences from interleaving on one
		// instance.
		m_calendar = Calendar.getInstance();
	}

	// START - AG_SQLExecDirect
/**
  * This method executes a prepared statement
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param sql a string containing the execute command
  * 
  * @exception SQLException if any errors occur SQLException is thrown
  */
	public synchronized void AG_SQLExecDirect(int hDbc, int hStmt, byte[] sql)
	throws SQLException,
	java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Executing (AG_SQLExecDirect) hStmt:" + hStmt + " SQL string: ...");

		rc = AG_sql_exec_direct(hDbc, hStmt, sql);

		// On any return code other than success or success-with-info, the call either throws or,
		// for a warning with SQLState 00000, returns normally.
		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - AG_SQLExecDirect

	/**
	  * This command executes a prepared statement
	  *
	  * @param hDbc AgOdbc database connection handle
	  * @param hStmt AgOdbc database Statement handle
	  * @param sql a byte array containing the byte version SQL Statement
	  *
	  */
	protected native int AG_sql_exec_direct(int hDbc, int hStmt, byte[] sql);

	/**
	  * returns the row status (SQLFetchScroll()
	  * 
	  * @param hDbc A valid connection handle
	  * @param hStmt A valid STatement handle
	  * @return the value of the native request
	  * @throws SQLException exceptions caused by ODBC API calls are relayed
	  *            through this routine.
	  */
	public synchronized int GetRowStatus(int hDbc, int hStmt)
	throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("ODBC::GetRowStatus ");

		// The native row status is passed straight through without any error check.
		rc = get_row_status(hDbc, hStmt);
		return rc;
	}

	// START - SQLAllocConnect
/**
  * Allocate a new connection handle
  * 
  * @param hEnv associated environment handle
  * @return a valid connection handle
  * @exception SQLException if a new Connection cannot be retrieved an exception
  *            is raised
  */
	public synchronized int SQLAllocConnect(int hEnv)
	throws SQLException
	{
		long slot;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLAllocConnect Allocating connection handle ");

		// The native layer returns a slot number. Zero or a negative value means no handle was
		// allocated.
		slot = sql_alloc_connect(hEnv);

		if (slot <= 0)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("Connection handle allocation failed");
			// This always throws, so the cast below is reached only for a positive slot.
			throwGeneralError();
		}
		else
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("Connection handle allocated, slot:" + hEnv);
		}

		return (int) slot;
	}
	// END - SQLAllocConnect

	// START - SQLAllocEnv
/**
  * Allocates an environment handle
  * 
  * @return valid environment handle
  * @throws SQLException if the environment handle cannot be obtained an exception is
  *            thrown
  */
	public synchronized int SQLAllocEnv()
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLAllocEnv Allocating Environment handle ");

		// m_hENV is passed in by value, and the handle returned is the field as it stands after
		// the call.
		rc = sql_alloc_env(m_hENV);

		if (rc != SQL_SUCCESS)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("hENV Allocation failed rc:" + rc);
			throwGeneralError();
		}
		else
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("hENV Allocated:" + m_hENV);
		}

		return m_hENV;
	}
	// END - SQLAllocEnv

	// START - SQLAllocStmt
/**
  * This method allocates a Statement handle
  * 
  * @param hDbc valid Connection handle
  * @param hStmt existing Statement handle or 0 to have it allocated
  * @exception SQLException SQLException is thrown for any errors that arise
  * @return Statement handle
  */
	public synchronized int SQLAllocStmt(int hDbc, int hStmt) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Allocating Statement (SQLAllocStmt), for connection:" + hDbc);

		// Zero or a negative handle becomes 0, which the javadoc describes as asking the native
		// layer to allocate a new statement.
		if (hStmt > 0)
			m_hSTMT = hStmt;
		else
			m_hSTMT =  0;

		rc = sql_allocstmt(hDbc, m_hSTMT);

		// This passes the int rc with the OXO order and no statement handle, so diagnostics are
		// read from the connection.
		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError(rc, 0, hDbc, 0, "OXO");

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Statement handle:" + m_hSTMT);

		return m_hSTMT;
	}
	// END - SQLAllocStmt

	// START - SQLBindCol
/**
  * This method invokes AgOdbc bindCol calls. The method only supports AgOdbc
  * types which are represented by an JDBC type.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the bind column number
  * @param sqlType AgOdbc SQLType
  * @param objValue a java object value for binding of the column
  * 
  * @return always true
  * @exception SQLException thrown for any errors
  */
	public synchronized boolean SQLBindCol(int hDbc, int hStmt, int column, int sqlType, Object objValue)
	throws SQLException
	{
		int rc;
		int cType;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLBindCol statement:" + hStmt + " column:" + column + " sqltype:" + sqlType
			+ " objValue:" + ((objValue != null)
			? objValue
			: "null"));

		// A null value is bound through a separate native call before any type conversion, so no
		// cast is attempted for null.
		if (objValue == null)
		{
			rc = sql_bind_col_null(hDbc, hStmt, column);
		}
		else
		{
			try
			{
				// The JDBC-side sqlType is mapped to a C type code, and each case below casts
				// objValue to the wrapper that code expects. A mismatched wrapper, for example an
				// Integer for a Short code, is caught below and reported as an SQLException.
				cType = AgOdbcObject.convertCType(sqlType);
				switch (cType)
				{
					case 1 :
						// (SQL_C_CHAR)
						rc = sql_bind_col_string(hDbc, hStmt, column, cType, (String) objValue);
						break;

					// Both short codes take a Short and widen it to int for the native call.
					case -26 :
					case -15 :
						rc = sql_bind_col_int(hDbc, hStmt, column, cType, ((Short) objValue).shortValue());
						break;

					case -16 :
						rc = sql_bind_col_int(hDbc, hStmt, column, cType, ((Integer) objValue).intValue());
						break;

			
					// The whole array is bound; its length is the buffer length.
					case -2 : // SQL_C_BINARY
						byte[] bytes = (byte[]) objValue;
						rc = sql_bind_col_binary(hDbc, hStmt, column, cType, bytes, bytes.length);
						break;

					case 7 : // SQL_C_FLOAT
						rc = sql_bind_col_float(hDbc, hStmt, column, cType, ((Float) objValue).floatValue());
						break;

					case 8 : // SQL_C_DOUBLE
						rc = sql_bind_col_double(hDbc, hStmt, column, cType, ((Double) objValue).doubleValue());
						break;

					// For these two codes seconds are the finest unit sent, and nanos is always 0.
					case 9 :
					case 10 :
						m_calendar.setTime((java.util.Date) objValue);
						// Calendar months start at 0, so add 1. For example, March is 2 in
						// Calendar and is sent as 3.
						rc = sql_bind_col_datetime(hDbc, hStmt, column, cType, m_calendar.get(m_calendar.YEAR),
						m_calendar.get(m_calendar.MONTH) + 1, m_calendar.get(m_calendar.DAY_OF_MONTH),
						m_calendar.get(m_calendar.HOUR_OF_DAY), m_calendar.get(m_calendar.MINUTE),
						m_calendar.get(m_calendar.SECOND), 0);
						break;

					// m_calendar gives the fields down to seconds; the fraction comes from the
					// Timestamp.
					case 11 :
						m_calendar.setTime((java.util.Date) objValue);
						java.sql.Timestamp timestamp;
						if (objValue instanceof java.sql.Timestamp)
							timestamp = (java.sql.Timestamp) objValue;
						else
							timestamp = new java.sql.Timestamp(((java.util.Date) objValue).getTime());
						rc = sql_bind_col_datetime(hDbc, hStmt, column, cType, m_calendar.get(m_calendar.YEAR),
						m_calendar.get(m_calendar.MONTH) + 1, m_calendar.get(m_calendar.DAY_OF_MONTH),
						m_calendar.get(m_calendar.HOUR_OF_DAY), m_calendar.get(m_calendar.MINUTE),
						m_calendar.get(m_calendar.SECOND), timestamp.getNanos());
						break;

		

					// Codes with no case here are rejected before any native call.
					default :
						throw new SQLException("Update failed. Unknown object type.");
				}
			}
			catch (java.lang.ClassCastException e)
			{
				throw new SQLException(
				"Update failed. Object could not be converted into the database specific type.");
			}
		}

		// For column binds SQL_NEED_DATA counts as success. Success-with-info goes through
		// standardError and can throw a warning.
		if ((rc != SQL_SUCCESS) && (rc != SQL_NEED_DATA))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");

		// The result is always true; failure is reported only by exception.
		return true;
	}
	// END - SQLBindCol

	// START - SQLBindOutputParameter
/**
  * This methods is called in JDBC CallableStatement subsequent to the use of the
  * AgOdbcCallableStatement.registerOutputParameter routine to specify a valid
  * output parameter register type.
  * 
  * @param hDbc AgOdbc database connection hande
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the AgOdbc parameter number
  * @param sqlType the AgOdbcSQLType as retrieved by the JDBC type
  *            (registerOutputParameter(int, int) )
  * @param precision the precision value
  * @param scale the scale value
  * 
  * @exception SQLException thrown for any errors that are caused by incorrect
  *            parameter binding.
  */
	public synchronized void SQLBindOutputParameter(
	int hDbc,
	int hStmt,
	int paramNum,
	int sqlType,
	int precision,
	int scale)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindOutputParameter statement:").append(hStmt).append(" var:").append(
			paramNum).append(" type:").append(sqlType).append(" precision:").append(precision).append(" scale:").append(
			scale).toString());

		rc = sql_bind_output_parameter(hDbc, hStmt, paramNum, sqlType, precision, scale);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindOutputParameter

/**
  * Registers an input parameter (SQLBindParameter) as a reserved long data field
  * (i.e., SQL_DATA_AT_EXEC). This parameter must be subsequently updated via the
  * SQLPutData() method.
  * 
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * 
  * <p>
  * <table border >
  * <th height="56">
  * abbrev
  * </th>
  * <th>
  * precision - long description
  * </th>
  * <th>
  * scale - unit of measure
  * </th>
  * <tr>
  * <td>
  * LONGVARCHAR or LONG VARCHAR
  * </td>
  * <td>
  * Maximum length of a character or binary data type. The maximum precision of
  * the base data type, in characters.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * VARBINARY
  * </td>
  * <td>
  * Maximum length of a variable-length binary data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * LONGVARBINARY or LONG VARBINARY
  * </td>
  * <td>
  * Maximum length of a variable-length binary data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * </table>
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number for binding
  * @param sqlType the SQLType code
  * @param length the length of the column
  * @exception SQLException exceptions generated from this call
  */
	public synchronized void SQLBindParameterAtExec(int hDbc, int hStmt, int paramNum, int sqlType, int length)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterAtExec statement:").append(hStmt).append(
			" var:").append(paramNum).append(" type:").append(sqlType).append(" len:").append(length).toString());

		rc = sql_bind_parameter_at_exec(hDbc, hStmt, paramNum, sqlType, length);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterAtExec

/**
  * This method implements SQLBindParameter to set a binary parameter.
  * 
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * 
  * <p>
  * AgOdbcSQL Binary types
  * <p>
  * <table border >
  * <th height="56">
  * abbrev
  * </th>
  * <th>
  * precision - long description
  * </th>
  * <th>
  * scale - unit of measure
  * </th>
  * <tr>
  * <td>
  * BINARY
  * </td>
  * <td>
  * Maximum length of a fixed-length binary data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * VARBINARY
  * </td>
  * <td>
  * Maximum length of a variable-length binary data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * LONGVARBINARY or LONG VARBINARY
  * </td>
  * <td>
  * Maximum length of a variable-length binary data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * </table>
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number for binding
  * @param sqlType the sql type
  * @param bytes the binary data to send as a parameter.
  * 
  * @exception SQLException exceptions generated from this call
  */
	public synchronized void SQLBindParameterBinary(int hDbc, int hStmt, int paramNum, int sqlType, byte[] bytes)
	throws SQLException
	{
		int rc;
		int precision; // byte length

		// An empty array is bound with precision 2000 rather than 0; otherwise the precision is
		// the array length.
		precision = (bytes.length > 0)
		? bytes.length
		: 2000;

		// bind for BINARY, VARBINARY, LONGVARBINARY
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLBindParameterBinary statement:" + hStmt + ", var:" + paramNum + " type:"
			+ sqlType);

		rc = sql_bind_parameter_binary(hDbc, hStmt, paramNum, sqlType, bytes, precision);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterBinary

/**
  * This method implements SQLBindParameter to bind a date parameter.
  *
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  *
  * <p>
  * AgOdbcSQL Date types
  * <p>
  * <table border >
  * <th height="56">
  * abbrev
  * </th>
  * <th>
  * precision - long description
  * </th>
  * <th>
  * scale - unit of measure
  * </th>
  * <tr>
  * <td>
  * SMALLDATETIME
  * </td>
  * <td>
  * Number of digits to the right of the decimal point in a numeric data type.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * </table>
  *
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number
  * @param date a java.sql.Date object representing a sql date
  * @exception SQLException if the binding fails the exceptions are real
  */

	public synchronized void SQLBindParameterDate(int hDbc, int hStmt, int paramNum, Date date) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterDate statement:").append(hStmt).append(", var:").append(
			paramNum).append("date:").append(date.toString()).toString());

		// Only year, month and day are taken from the Date; the time of day is dropped.
		m_calendar.setTime(date);

		rc = sql_bind_parameter_date(
		hDbc,
		hStmt,
		paramNum,
		m_calendar.get(m_calendar.YEAR),
		m_calendar.get(m_calendar.MONTH) + 1,
		m_calendar.get(m_calendar.DAY_OF_MONTH));

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterDate

/**
  * This method implements SQLBindParameter to bind a parameter of a Real or a
  * Decimal type.
  *
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  *
  * <p>
  * AgOdbcSQL Real types
  * <p>
  * <table border >
  * <th height="56">
  * abbrev
  * </th>
  * <th>
  * precision - long description
  * </th>
  * <th>
  * scale - unit of measure
  * </th>
  * <tr>
  * <td>
  * DECIMAL or DEC
  * </td>
  * <td>
  * Maximum total number of decimal digits to be stored, both to the left and to
  * the right of the decimal point. The precision must be a value from 1 through
  * the maximum precision of the underlying DBMS. The minimum is system-defined.
  * </td>
  * <td>
  * The maximum number of digits to the right of the decimal point.
  * </td>
  * </tr>
  * <tr>
  * <td>
  * NUMERIC
  * </td>
  * <td>
  * Maximum total number of decimal digits to be stored, both to the left and to
  * the right of the decimal point. The precision must be a value from 1 through
  * the maximum precision of the underlying DBMS. The minimum is system-defined.
  * </td>
  * <td>
  * The maximum number of digits to the right of the decimal point.
  * </td>
  * </tr>
  * </table>
  *
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number
  * @param sqlType the SQLType (SQL_DECIMAL, SQL_NUMERIC)
  * @param precision the scale for this type
  * @param value the double value of the parameter to bind
  * @exception SQLException if the binding fails the exceptions are real
  */
	public synchronized void SQLBindParameterDouble(
	int hDbc,
	int hStmt,
	int paramNum,
	int sqlType,
	int precision,
	double value)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterDouble statement:").append(hStmt).append(", var:").append(
			paramNum).append(" type:").append(sqlType).append(" scale:").append(precision).append("  value:").append(
			value).toString());

		rc = sql_bind_parameter_double(hDbc, hStmt, paramNum, sqlType, precision, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterDouble

/**
  * This method implements SQLBindParameter to bind a parameter of a float type.
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * <p>
  * AgOdbcSQL float types
  * <p>
  * <table border >
  * <th height="56">
  * abbrev
  * </th>
  * <th>
  * precision - long description
  * </th>
  * <th>
  * scale - unit of measure
  * </th>
  * <tr>
  * <td>
  * FLOAT
  * </td>
  * <td>
  * Maximum number of significant digits in the approximate numeric data type,
  * except for DECIMAL and NUMERIC, these are the maximum precision.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * SMALLMONEY
  * </td>
  * <td>
  * Number of digits to the right of the decimal point in a numeric data type.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td>
  * MONEY
  * </td>
  * <td>
  * Number of digits to the right of the decimal point in a numeric data type.
  * </td>
  * <td>
  * NULL
  * </td>
  * </tr>
  * </table>
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter
  * @param sqlType the SQLType (SQL_MONEY, etc.)
  * @param scale the scale for this type
  * @param value the float value of the type
  * @exception SQLException if the binding fails the exceptions are real
  */
	public synchronized void SQLBindParameterFloat(int hDbc, int hStmt, int paramNum, int sqlType, int scale, float value)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterFloat statement:").append(hStmt).append(" var:").append(
			paramNum).append(" type:").append(sqlType).append(" scale:").append(scale).append(" float:").append(
			value).toString());

		rc = sql_bind_parameter_float(hDbc, hStmt, paramNum, sqlType, scale, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - ODBCBindParameterFloat

/**
  * This method implements SQLBindParameter to bind a parameter of bigint,
  * smallint, int, or tinyint Exact Numeric types.
  *
  *
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number (such as the ? in {? = call storedproc ( ...)}
  * @param sqlType the SQLType (SQL_BIGINT, SQL_SMALLINT, SQL_INTEGER, SQL_TINYINT, etc.)
  * @param value the int value of the parameter to bind
  * @exception SQLException if the binding fails the exceptions are real
  */
	public synchronized void SQLBindParameterInt(int hDbc, int hStmt, int paramNum, int sqlType, int value)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterInt statement:").append(hStmt).append(",  var:").append(
			paramNum).append(" type:").append(sqlType).append(", int:").append(value).toString());

		rc = sql_bind_parameter_int(hDbc, hStmt, paramNum, sqlType, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterInt

	// START - SQLBindParameterLong
/**
  * This method implements SQLBindParameter to bind a parameter of a bigint type.
  *
  *
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number (such as the ? in {? = call storedproc (
  *            ...)}
  * @param sqlType the SQLType (SQL_BIGINT, SQL_SMALLINT, SQL_INTEGER,
  *            SQL_TINYINT, etc.)
  * @param value the long value of the parameter to bind
  * @exception SQLException if the binding fails the exceptions are real
  */
	public synchronized void SQLBindParameterLong(int hDbc, int hStmt, int paramNum, int sqlType, long value)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterLong statement:").append(hStmt).append(",  var:").append(
			paramNum).append(" type:").append(sqlType).append(", long:").append(value).toString());

		rc = sql_bind_parameter_long(hDbc, hStmt, paramNum, sqlType, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterLong

	// START - SQLBindParameterNull
/**
  * This method calls SQLBindParameter for a null (exclusively)
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum number of the parameter
  * @param sqlType AgOdbcSQLType
  * @exception SQLException exceptions generated from this call
  */
	public synchronized void SQLBindParameterNull(int hDbc, int hStmt, int paramNum, int sqlType)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterNull statement:").append(hStmt).append(", var:").append(
			paramNum).append(" type:").append(sqlType).toString());

		rc = sql_bind_parameter_null(hDbc, hStmt, paramNum, sqlType);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterNull

/**
  * This method is specific to binding a parameter that is a String.
  * 
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * 
  * <p>
  * AgOdbcSQL String types.
  * <p>
  * <table border width="100%">
  * <th height="56" width="16%">
  * abbrev
  * </th>
  * <th width="40%" height="56">
  * precision - long description
  * </th>
  * <th width="34%" height="56">
  * scale - unit of measure
  * </th>
  * <tr>
  * <td width="16%" height="66">
  * CHAR
  * </td>
  * <td width="40%" height="66">
  * Maximum length of a fixed-length character or binary data type. The precision
  * of a character or binary data type is usually the number of bytes.
  * </td>
  * <td width="34%" height="66">
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td width="16%" height="66">
  * VARCHAR
  * </td>
  * <td width="40%" height="66">
  * Maximum length of a variable-length character data type. The precision of a
  * character or binary data type is usually the number of bytes.
  * </td>
  * <td width="34%" height="66">
  * NULL
  * </td>
  * </tr>
  * <tr>
  * <td width="16%" height="66">
  * LONGVARCHAR or LONG VARCHAR
  * </td>
  * <td width="40%" height="66">
  * Maximum length of a character or binary data type. The maximum precision of
  * the base data type, in characters.
  * </td>
  * <td width="34%" height="66">
  * NULL
  * </td>
  * </tr>
  * </table>
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter (as in {? = call storedproc ( ...)}
  * @param sqlType AgOdbcSQLType (SQL_VARCHAR, etc...)
  * @param precision the precision of the type
  * @param scale the scale of the type
  * @param strval the parameter for binding
  * @exception SQLException if the binding fails the exceptions are real
  */
	public synchronized void SQLBindParameterString(
	int hDbc,
	int hStmt,
	int paramNum,
	int sqlType,
	int precision,
	int scale,
	String strval)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterString statement:").append(hStmt).append(" var:").append(
			paramNum).append(" type:").append(sqlType).append(" precision:").append(precision).append(" scale:").append(
			scale).append(" stringval:").append(strval).toString());

		rc = sql_bind_parameter_string(hDbc, hStmt, paramNum, sqlType, precision, scale, strval);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterString

/**
  * This method implements SQLBindParameter for binding a Time type.
  * 
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * <p>
  * AgOdbcSQL time type.
  * <p>
  * <table border width="100%">
  * <th height="56" width="16%">
  * abbrev
  * </th>
  * <th width="40%" height="56">
  * precision - long description
  * </th>
  * <th width="34%" height="56">
  * scale - unit of measure
  * </th>
  * <tr>
  * <td width="16%" height="66">
  * SMALLDATETIME
  * </td>
  * <td width="40%" height="66">
  * Number of digits to the right of the decimal point in a numeric data type.
  * </td>
  * <td width="34%" height="66">
  * NULL
  * </td>
  * </tr>
  * </table>
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter such as the ? in {? = call
  *            storedproc ( ...) }
  * @param time the java time to set
  * @exception SQLException if the operation fails thrown exceptions are for real
  */
	public synchronized void SQLBindParameterTime(int hDbc, int hStmt, int paramNum, Time time) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterTime statement:").append(hStmt).append(" var:").append(
			paramNum).append(" time:").append(time.toString()).toString());

		// Only hour, minute and second are taken; the date part and milliseconds are dropped.
		m_calendar.setTime(time);
		rc = sql_bind_parameter_time(
		hDbc,
		hStmt,
		paramNum,
		m_calendar.get(m_calendar.HOUR_OF_DAY),
		m_calendar.get(m_calendar.MINUTE),
		m_calendar.get(m_calendar.SECOND));

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterTime

/**
  * This method is used for TimeStamp type binding.
  *
  *
  * <p>
  * A handle to an existing database connection is also required to obtain the
  * AgOdbcSQLTypes
  * <p>
  * AgOdbcSQL timestamp type.
  * <p>
  * <table border width="100%">
  * <th height="56" width="16%">
  * abbrev
  * </th>
  * <th width="40%" height="56">
  * precision - long description
  * </th>
  * <th width="34%" height="56">
  * scale - unit of measure
  * </th>
  * <tr>
  * <td width="16%" height="66">
  * SMALLDATETIME
  * </td>
  * <td width="40%" height="66">
  * Number of digits to the right of the decimal point in a numeric data type.
  * </td>
  * <td width="34%" height="66">
  * NULL
  * </td>
  * </tr>
  * </table>
  *
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter ie ?
  * @param value the timestamp used to set the parameter
  * @exception SQLException if the binding fails then the thrown SQLExceptions
  *            are for real
  */
	public synchronized void SQLBindParameterTimestamp(int hDbc, int hStmt, int paramNum, Timestamp value)
	throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLBindParameterTimestamp statement:").append(hStmt).append(" var:").append(
			paramNum).append(", timestamp:").append(value.toString()).toString());

		// A copy is made as a plain Date so the Calendar sees only milliseconds. The full nanos
		// are then passed separately from value.
		m_calendar.setTime(new java.util.Date(value.getTime()));
		rc = sql_bind_parameter_timestamp
		(
		hDbc,
		hStmt,
		paramNum,
		m_calendar.get(m_calendar.YEAR),
		m_calendar.get(m_calendar.MONTH) + 1,
		m_calendar.get(m_calendar.DAY_OF_MONTH),
		m_calendar.get(m_calendar.HOUR_OF_DAY),
		m_calendar.get(m_calendar.MINUTE),
		m_calendar.get(m_calendar.SECOND),
		value.getNanos()
		);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLBindParameterTimestamp

	// START - SQLBrowseConnect
/**
  * This method calls SQLBrowseConnect with the given connection string
  * 
  * @param hDbc AgOdbc connection handle
  * @param connStrIn a connection string
  * @exception SQLException thrown whenever the native call does not return success
  * @return the connection attributes returned on SQL_NEED_DATA, otherwise null
  */
	public synchronized String SQLBrowseConnect(int hDbc, String connStrIn) throws SQLException, java.sql.SQLWarning
	{
		int rc;
		String connStrOut = null;
		// The buffer is 2000 bytes; a longer output string from the native layer is not shown
		// here.
		byte[] strBuf = new byte[2000];

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Connecting (SQLBrowseConnect), slot:" + hDbc + ", szConnStrIn=" + connStrIn);

		rc = sql_browseconnect(hDbc, connStrIn, strBuf);

		if (rc == SQL_NEED_DATA)
			connStrOut = new String(strBuf).trim();
		// Only SQL_SUCCESS and SQL_NEED_DATA pass without a call to standardError; on SQL_SUCCESS
		// the method returns null.
		if ((rc != SQL_SUCCESS) && (rc != SQL_NEED_DATA))
			standardError(rc, 0, hDbc, 0, "OXO");

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Connection Attributes=" + connStrOut);
		return connStrOut;
	}
	// END - SQLBrowseConnect

	// START - SQLCancel
/**
  * This method cancels any pending statement on the passed AgOdbcStatement handle
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @exception SQLException the exception is raised only on errors
  * @exception java.sql.SQLWarning if an unusual event occurs during the cancel
  *            call.
  */
	public synchronized void SQLCancel(int hDbc, int hStmt) throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Cancelling (SQLCancel statement:" + hStmt);

		rc = sql_cancel(hDbc, hStmt);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLCancel

	// START - SQLColAttributes
/**
  * This method returns the result descriptor - column length, type, etc. - for
  * one column of the result set.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column defines the selected column in the result set
  * @param attribute AgOdbcFieldId capability expected of the driver
  * @return returns the attribute value as an int
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  * @exception java.sql.SQLWarning the SQLWarning is thrown on results information
  */
	public synchronized int SQLColAttributes(int hDbc, int hStmt, int column, int attribute)
	throws SQLException, AgOdbcSQLWarning
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLColAttributes statement:").append(hStmt).append(" var:").append(
			column).append(" type:").append(attribute).toString());

		// The attribute value is returned as is, with no check of the return code.
		return sql_col_attributes(hDbc, hStmt, column, attribute);
	}
	// END - SQLColAttributes

	// START - SQLColAttributesString
/**
  * This method returns the AgOdbcFieldId capability attribute info
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column defines the selected column in the result set
  * @param attribute AgOdbcFieldId describing the requested value
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  * @exception java.sql.SQLWarning the SQLWarning is thrown on results information
  */
	public synchronized String SQLColAttributesString(int hDbc, int hStmt, int column, int attribute)
	throws SQLException, AgOdbcSQLWarning
	{
		int bufferLen, rc;
		byte[] buffer;
		String s = null;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLGetDataString statement:").append(hStmt).append(" colnum:").append(
			column).append(", attribute:").append(attribute).toString());

		// Attribute strings are read into a fixed 4096-byte buffer.
		bufferLen = 4096;
		buffer = new byte[bufferLen];
		rc = sql_col_string_attributes(hDbc, hStmt, column, attribute, bufferLen, buffer);

		// A positive rc is taken as the number of bytes written. Zero or a negative value gives
		// null.
		if (rc > 0)
		{
			s = new String(buffer, 0, rc);
		}

		return s;
	}
	// END - SQLColAttributesString

	// START - SQLColumnPrivileges
/**
  * This method queries column privilege information.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog name
  * @param owner the schema or owner of the table
  * @param name the table object name
  * @param columnName the column name or NULL for all table columns
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  * @exception java.sql.SQLWarning thrown on warning messages
  */
	public synchronized void SQLColumnPrivileges(
	int hDbc,
	int hStmt,
	String qualifier,
	String owner,
	String name,
	String columnName)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLColumnPrivileges statement:").append(hStmt).append(" qualifier:").append(
			qualifier).append(" owner:").append(owner).append(" name:").append(name).append(", colname:").append(
			columnName).toString());

		rc = sql_column_privileges(hDbc, hStmt, qualifier, owner, name, columnName);

		// Catalog calls like this one accept only SQL_SUCCESS. Success-with-info also goes to
		// standardError, which can throw a warning.
		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLColumnPrivileges

	// START - SQLColumns
/**
  * This method returns column information of the given table accorindg to the
  * arguments
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier catalog name of the table to use for filtering output
  * @param owner the owner of the table to use for filtering output
  * @param name the table name of the table object
  * @param columnName the column name to return information for
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  * @exception java.sql.SQLWarning the SQLWarning is thrown on results information
  */
	public synchronized void SQLColumns(
	int hDbc,
	int hStmt,
	String qualifier,
	String owner,
	String name,
	String columnName)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLColumns statement:").append(hStmt).append(" qualifier:").append(
			qualifier).append(" owner:").append(owner).append(" name:").append(name).append(", colname:").append(
			columnName).toString());

		rc = sql_columns(hDbc, hStmt, qualifier, owner, name, columnName);
		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLColumns

	// START - SQLDisconnect
/**
  * This method is used to release the connection
  * 
  * @param hDbc AgOdbc database connection handle
  * @exception SQLException exceptions will be thrown upon failure to disconnect
  */
	public synchronized void SQLDisconnect(int hDbc) throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Disconnecting (SQLDisconnect), slot:" + hDbc);

		rc = sql_disconnect(hDbc);

		if (rc != SQL_SUCCESS)
		{
			// standardError usually throws, so the trace below runs only when it returns normally,
			// which happens for success-with-info whose SQLState is 00000.
			standardError(rc, 0, hDbc, 0, "OXO");
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("Disconnect failed rc:" + rc);
		}
	}
	// END - SQLDisconnect

	// START - SQLDriverConnect
/**
  * This is the main method used to establish connectivity to an AgOdbc source
  * 
  * @param hDbc AgOdbc database connection handle
  * @param connStrIn a connection URL
  * @exception SQLException the exception is thrown for any kind of error
  * @exception java.sql.SQLWarning the warning is only thrown on warning messages
  */
	public synchronized void SQLDriverConnect(int hDbc, String connStrIn) throws SQLException, java.sql.SQLWarning
	{
		long result;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Connecting (SQLDriverConnect), slot:" + hDbc + ", szConnStrIn=" + connStrIn);

		result = sql_driverconnect(hDbc, connStrIn);

		if (result != SQL_SUCCESS)
		{
			// Success-with-info counts as a connection.
			if (result != SQL_SUCCESS_WITH_INFO)
			{
				// -1 makes standardError build and throw the chained exception from the native
				// diagnostics. The SQLException below is thrown only if that call returns.
				standardError(-1, 0, hDbc, 0, "OXO");
				throw new SQLException("SQLDriverConnect: Unable to connect rc: " + result);
			}
		}
	}
	// END - SQLDriverConnect

	// START - SQLExecDirect
/**
  * This method directly executes dynamic sql statements ready for execution.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param sql an SQL statement
  * @exception SQLException for real errors
  * @exception java.sql.SQLWarning on warning messages
  */
	public synchronized void SQLExecDirect(int hDbc, int hStmt, String sql) throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(new StringBuffer("Executing (SQLExecDirect) hStmt:").append(hStmt).append(
			" SQL string:").append(sql).toString());

		rc = sql_exec_direct(hDbc, hStmt, sql);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLExecDirect

	// START - SQLExecute
/**
  * This method is used to execute previously prepared sql statements.
  * 
  * @param hDbc AgOdbc db connection handle
  * @param hStmt AgOdbc db Statement handle
  * @exception SQLException on any errors an SQLException will be thrown
  * @exception java.sql.SQLWarning if the event causes a warning java.sql.SQLWarning will be thrown
  * @return true if the execution needs parameter data (SQL_NEED_DATA), otherwise false
  */
	public synchronized boolean SQLExecute(int hDbc, int hStmt) throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(new StringBuffer("Executing (SQLExecute) for statement:").append(hStmt).toString());

		rc = sql_execute(hDbc, hStmt);
		// SQL_NEED_DATA is checked first, so data-at-exec parameters are reported as true rather
		// than as an error.
		if (rc == SQL_NEED_DATA)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("SQL_NEED_DATA returned");
			return true;
		}
		else if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
		{
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
		}

		return false;
	}
	// END - SQLExecute

	// START - SQLFetch
/**
  * This method advances the cursor one row in the result set. The fetching data
  * operation is driven by the columns bound via the bindColumn methods.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement connection handle
  * @exception SQLException if any error occurs an SQLException will be thrown.
  * @exception java.sql.SQLWarning a possible java.sql.SQLWarning will only be thrown on warning
  *            status.
  * @return true if more data, otherwise false (SQL_NO_DATA returned from the native call)
  */
	public synchronized boolean SQLFetch(int hDbc, int hStmt)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("ODBC::SQLFetch statement:" + hStmt);

		rc = sql_fetch(hDbc, hStmt);

		// SQL_NO_DATA ends the result set normally. standardError would turn that code into an
		// exception.
		if (rc == SQL_NO_DATA)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("End of result set (SQL_NO_DATA)");
			return false;
		}
		else if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
		{
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
		}

		return true;
	}
	// END - SQLFetch

	// START - SQLFetchScroll
/**
  * This method retrieves multiple rows using the selected orientation. The data
  * is then bound to the prptr pairs bound to the columns.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param orientation of row selection
  * @param offset used when selecting a row depending on orientation value
  * @return false if the end of the result set is reached otherwise true
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  * @exception java.sql.SQLWarning java.sql.SQLWarning for information only
  */
	public synchronized boolean SQLFetchScroll(int hDbc, int hStmt, int orientation, int offset)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLFetchScroll statement:" + hStmt);

		rc = sql_fetch_scroll(hDbc, hStmt, orientation, offset);

		if (rc == SQL_NO_DATA)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("End of result set (SQL_NO_DATA)");
			return false;
		}
		else if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
		{
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
		}

		return true;
	}
	// END - SQLFetchScroll

	// START - SQLForeignKeys
/**
  * This method returns a result set containing primary key names and their
  * respective foreign linkages for foreign key columns.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param pkQualifier catalog name of the table to use to to filter the results
  * @param pkOwner the schema or owner name of the table to filter the output
  *            results of
  * @param pkName the primary key table name of the table to use for filtering
  * @param fkQualifier the foreign key catalog name to use for filtering
  * @param fkOwner the foreign key schema or owner name to use for filtering
  * @param fkName the foreign key table name to use as a filter
  * @exception SQLException this method throws exceptions when errors occur this
  *            exception must be caught
  * @exception java.sql.SQLWarning the warning just passes messages up to the caller
  */
	public synchronized void SQLForeignKeys(
	int hDbc,
	int hStmt,
	String pkQualifier,
	String pkOwner,
	String pkName,
	String fkQualifier,
	String fkOwner,
	String fkName)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLForeignKeys statement:").append(hStmt).append(" PKqualifier:").append(
			pkQualifier).append(" PKowner:").append(pkOwner).append(" PKname:").append(pkName).append(
			" FKqualifier:").append(fkQualifier).append(" FKowner:").append(fkOwner).append(" FKname:").append(
			fkName).toString());

		rc = sql_foreign_keys(hDbc, hStmt, pkQualifier, pkOwner, pkName, fkQualifier, fkOwner, fkName);
		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLForeignKeys

	// START - SQLFreeConnect
/**
  * This method is used to release the handles of the connection.
  * 
  * @param hDbc AgOdbc database connection handle
  * @exception SQLException this method only throws SQLExceptions
  */
	public synchronized void SQLFreeConnect(int hDbc) throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("SQLFreeConnect), slot:" + hDbc);

		// Disconnect connection before freeing connection
		try
		{
			SQLDisconnect(hDbc);
		}
		catch (SQLException e)
		{
			sql_freeconnect(hDbc);
			throw e;
		}

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Closing connection (SQLFreeConnect), slot:" + hDbc);

		rc = sql_freeconnect(hDbc);

		if (rc != SQL_SUCCESS)
		{
			standardError(rc, 0, hDbc, 0, "OXO");
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("Free of connection handle failed rc:" + rc);
		}
	}
	// END - SQLFreeConnect

	// START - SQLFreeEnv
/**
  * This method free's the allotted ENV handle
  * 
  * @param hEnv AgODbc environment handle
  * @throws SQLException for errors
  */
	public synchronized void SQLFreeEnv(int hEnv) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLFreeEnv Closing environment handle:" + hEnv);

		rc = sql_free_env(hEnv);

		if (rc != SQL_SUCCESS)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("hENV Allocation failed rc:" + rc);
			// Any code other than SQL_SUCCESS gives the generic S1000 error, with no native
			// diagnostics.
			throwGeneralError();
		}
		else
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("hENV handle:" + hEnv + " freed");
		}
	}
	// END - SQLFreeEnv

	// START - SQLFreeStmt
/**
  * This method release the connection handle and allocated resources
  * 
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc Statement handle
  * @param option such as SQL_DROP
  * @exception SQLException if the freeing the Statement fails SQLExceptions thrown
  */
	public synchronized void SQLFreeStmt(int hDbc, int hStmt, int option) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Free statement (SQLFreeStmt) for statement:" + hStmt);

		rc = sql_freestmt(hDbc, hStmt, option);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLFreeStmt

	// START - SQLGetConnectionOption
/**
  * Used for databases that only support setting/getting integer options
  * 
  * @param hDbc AgOdbc db connection handle
  * @param option an int of the option to retrieve
  * @return an integer of the connection option value
  * @throws SQLException if a failure occurs on the option value,
  *            or trying to retrieve the value then an SQLException is thrown
  */
	public synchronized int SQLGetConnectionOption(int hDbc, int option) throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLGetConnectionOption Get connection option -  connection:" + hDbc + " option:" + option);

		// The native result is the option value itself and is returned without an error check.
		rc = sql_get_connection_option(hDbc, option);
		return rc;
	}
	// END - SQLGetConnectionOption

	// START - SQLGetConnectionOptionString
/**
  * Used for databases that support string options
  * 
  * @param hDbc AgOdbc database connection handle
  * @param option the int of the option to retrieve
  * @return String value of the connection option
  * @throws SQLException if a failure occurs in retrieving the option
  */
	public synchronized String SQLGetConnectionOptionString(int hDbc, int option) throws SQLException
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLGetConnectionOption Get connection option -  connection:" + hDbc + " option:" + option);

		return sql_get_connection_option_string(hDbc, option);
	}
	// END - SQLGetConnectionOptionString

	// START - SQLGetCursorName
/**
  * This method returns the cursor name of the given statement handle.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @exception SQLException if an error occurs internally
  * @return a string with the cursor name
  */
	public synchronized String SQLGetCursorName(int hDbc, int hStmt) throws SQLException
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("SQLGetCursorName for statement:" + hStmt);

		return sql_get_cursor_name(hDbc, hStmt);
	}
	// END - SQLGetCursorName

	// START - SQLGetDataBinary
/**
  * This method core routine for applying SQLGetData for binary data.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the col being retrieved
  * @param sqlType SQLType code for indicating target buffer
  * @param buffer byte array meant to hold the retrieved data
  * @param bufferLen specifies how much data is to be retrieved per retrieval
  *            call
  * @return int number of bytes put into buffer
  * @exception SQLException raised on actual errors
  * @exception java.sql.SQLWarning java.sql.SQLWarning raised for only informative messages
  */
	public synchronized int SQLGetDataBinary(int hDbc, int hStmt, int column, int sqlType, byte[] buffer, int bufferLen)
	throws SQLException,
	AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("Get binary data (SQLGetDataBinary statement:").append(hStmt).append(" col:").append(
			column).append(" type:").append(sqlType).append(" len:").append(bufferLen).toString());

		rc = sql_get_data_binary(hDbc, hStmt, column, sqlType, buffer, bufferLen, m_bytesRead, m_wasNull);

		// -1 marks the end of the stream. m_bytesRead is what the caller receives.
		if (rc == SQL_NO_DATA)
			m_bytesRead = -1;

		// SQL_NO_DATA is excluded here because it is already turned into -1 above and would
		// otherwise become an exception.
		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO) && (rc != SQL_NO_DATA))
			try
			{
				standardError((short) rc, 0, hDbc, hStmt, "OOX");
			}
			catch (AgOdbcSQLWarning warning)
			{
				if (AgOdbcObject.TracingOn())
				{
					if (m_wasNull > 0)
						AgOdbcObject.trace("sql_get_data_binary returned NULL");
					else
						AgOdbcObject.trace("Bytes: " + m_bytesRead);
				}
			}

		return m_bytesRead;
	}
	// END - SQLGetDataBinary

	// START - SQLGetDataBinary
/**
  * This method is an alias for SQLGetDataBinary
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the column to retrieve data for
  * @param buffer a byte array to which to retrieve data into
  * @exception SQLException raised on actual errors
  * @exception java.sql.SQLWarning java.sql.SQLWarning raised for only informative messages
  * @return int the integer number of bytes retrieved from in this call
  */
	public synchronized int SQLGetDataBinary(int hDbc, int hStmt, int column, byte[] buffer)
	throws SQLException,
	AgOdbcSQLWarning
	{
		// -2 is the SQL_C_BINARY code, and the whole buffer is offered for one read.
		return SQLGetDataBinary(hDbc, hStmt, column, -2, buffer, buffer.length); // SQL_C_BINARY
	}
	// END - SQLGetDataBinary

	// START - SQLGetDataBinaryOffset
/**
  * This method is the core routine for SQLGetData with offset logic for streaming
  * binary data.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the col being retrieved
  * @param sqlType SQLType code for indicating target buffer
  * @param buffer byte array meant to hold the retrieved data
  * @param offset offset of data
  * @param length specifies how much data is to be retrieved per retrieval call
  * @return int number of bytes put into buffer
  * @exception SQLException raised on actual errors
  * @exception java.sql.SQLWarning java.sql.SQLWarning raised for only informative messages
  */
	public synchronized int SQLGetDataBinaryOffset(
	int hDbc,
	int hStmt,
	int column,
	int sqlType,
	byte[] buffer,
	int offset,
	int length)
	throws SQLException,
	AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("Get binary data (SQLGetDataBinaryOffset statement:").append(hStmt).append(" col:").append(
			column).append(" type:").append(sqlType).append(" offset:").append(offset).append(" len:").append(
			length).toString());

		// This is the same contract as SQLGetDataBinary, except that the read goes into the given
		// part of the buffer.
		rc = sql_get_data_binary_offset(hDbc, hStmt, column, sqlType, buffer, offset, length, m_bytesRead, m_wasNull);

		if (rc == SQL_NO_DATA)
			m_bytesRead = -1;

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO) && (rc != SQL_NO_DATA))
			try
			{
				standardError((short) rc, 0, hDbc, hStmt, "OOX");
			}
			catch (AgOdbcSQLWarning warning)
			{
				if (AgOdbcObject.TracingOn())
				{
					if (m_wasNull > 0)
						AgOdbcObject.trace("sql_get_data_binary_offset returned NULL");
					else
						AgOdbcObject.trace("SQLWarning - " + warning.getMessage() + " Bytes read: " + m_bytesRead);
				}
			}

		return m_bytesRead;
	}
	// END - SQLGetDataBinaryOffset

	// START - SQLGetDataDate
/**
  * This method is the core date retrieval routine for SQLGetData
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the col being retrieved
  * @exception SQLException raised on actual errors
  * @exception java.sql.SQLWarning java.sql.SQLWarning raised for only informative messages
  * @return Date data retrieved
  */
	public synchronized java.sql.Date SQLGetDataDate(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataDate statement:" + hStmt + " var:" + column);

		// m_wasNull decides the result: 1 means SQL NULL and returns null, and -1 means an error
		// and goes through the standard path with SQL_ERROR.
		m_date = sql_get_data_date(hDbc, hStmt, column, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return m_date;
	}
	// END - SQLGetDataDate

	// START - SQLGetDataDecimal
/**
  * This method is the base procedure for SQLGetData of a decimal type
  * 
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @return a BigDecimal value of the data, or null
  * @exception SQLException the exceptions thrown relay true errors
  * @exception java.sql.SQLWarning the java.sql.SQLWarnings are returned on only warnings
  */
	public synchronized BigDecimal SQLGetDataDecimal(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		// this procedure retrieves the decimal data as a string then
		// discerns the data to work with in a java format
		// circumventing AgOdbcDecimal
		String data;
		
		// The decimal is read as text of up to 255 characters and parsed. Text that is not numeric
		// makes BigDecimal throw NumberFormatException rather than SQLException.
		data = SQLGetDataString(hDbc, hStmt, column, 255);
		// SQLGetDataString returns null for SQL NULL, which becomes a null BigDecimal.
		if (data == null)
		{
			return null;
		}
		else
		{
			return new BigDecimal(data);
		}
	}
	// END - SQLGetDataDecimal

	// START - SQLGetDataDouble
/**
  * This method is the base procedure for SQLGetData of a double type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @exception SQLException the exceptions thrown relay true errors
  * @exception java.sql.SQLWarning the java.sql.SQLWarnings are returned on only warnings
  * @return Double - a double value of the data
  */
	public synchronized Double SQLGetDataDouble(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		Double data;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataDouble statement:" + hStmt + " col:" + column);

		data = sql_get_data_double(hDbc, hStmt, column, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return data;
	}
	// END - SQLGetDataDouble

	// START - SQLGetDataFloat
/**
  * This method is the base procedure for SQLGetData of a Real type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @exception SQLException the exceptions thrown relay true errors
  * @exception java.sql.SQLWarning the java.sql.SQLWarnings are returned on only warnings
  * @return Float a float value of the data
  */
	public synchronized Float SQLGetDataFloat(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		Float data;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataFloat statement:" + hStmt + " col:" + column);

		data = sql_get_data_float(hDbc, hStmt, column, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return data;
	}
	// END - SQLGetDataFloat

	// START - SQLGetDataInteger
/**
  * This method is the base procedure for SQLGetData of an integer type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc statement handle
  * @param column the col to be retrieved
  * @exception SQLException if a serious error occurs an SQLException will be
  *            thrown
  * @exception java.sql.SQLWarning non ending event warning messages are added as a java.sql.SQLWarning
  * @return Integer an int of the retrieved data
  */
	public synchronized Integer SQLGetDataInteger(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		int data;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataInteger statement:" + hStmt + " col:" + column);

		data = sql_get_data_integer(hDbc, hStmt, column, m_wasNull);
		// A NULL column returns null and never a boxed 0.
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return new Integer(data);
	}
	// END - SQLGetDataInteger

	// START - SQLGetDataString
/**
  * This method is the core data string retrieval procedure for SQLGetData
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column a column to retrieve data from
  * @param maxLen the limit for the amount of data to be retrieved
  * @exception SQLException the exception for actual errors is taken care of
  * @exception java.sql.SQLWarning any events that need to be flagged as warnings are thrown as
  *                a java.sql.SQLWarning
  * @return String value retrieved in the call
  */
	public synchronized String SQLGetDataString(int hDbc, int hStmt, int column, int maxLen)
	throws SQLException,
	AgOdbcSQLWarning
	{
		String s = null;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataString statement:" + hStmt + " var:" + column + " len:" + maxLen);

		s = sql_get_data_string(hDbc, hStmt, column, maxLen, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return s;
	}
	// END - SQLGetDataString

	// START - SQLGetDataTime
/**
  * This method is the core time data retrieval routine for the SQLGetData call
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @exception SQLException the exception for actual errors is taken care of
  * @exception java.sql.SQLWarning any events that need to be flagged as warnings are thrown as
  *                a java.sql.SQLWarning
  * @return Time a time value to be retrieved
  */
	public synchronized Time SQLGetDataTime(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataDate statement:" + hStmt + " var:" + column);

		m_time = sql_get_data_time(hDbc, hStmt, column, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return m_time;
	}
	// END - SQLGetDataTime

	// START - SQLGetDataTimestamp
/**
  * This method is the core timestamp data retrieval routine for SQLGetData
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @exception SQLException the exception for actual errors is taken care of
  * @exception java.sql.SQLWarning any events that need to be flagged as warnings are thrown as
  *                a java.sql.SQLWarning
  * @return Timestamp a timestamp of the retrieved data
  */
	public synchronized Timestamp SQLGetDataTimestamp(int hDbc, int hStmt, int column)
	throws SQLException,
	AgOdbcSQLWarning
	{
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetDataDate statement:" + hStmt + " var:" + column);

		m_timestamp = sql_get_data_timestamp(hDbc, hStmt, column, m_wasNull);
		if (m_wasNull == 1)
			return null;
		else if (m_wasNull == -1)
			standardError(-1, 0, hDbc, hStmt, "OOX");

		return m_timestamp;
	}
	// END - SQLGetDataTimestamp

	// START - SQLGetInfo
/**
  * This method return information about the datasource, that is returned from the
  * driver
  * 
  * @param hDbc AgOdbc database connection handle
  * @param infoType an integer which indicates the type of info being requested
  *            from the URL
  * @exception SQLException the exception thrown here is valid and a serious
  *            indicator the query has failed
  * @return int - an integer value of the query for information
  */
	public synchronized int SQLGetInfo(int hDbc, short infoType) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLGetInfo) hDBC:" + hDbc + " Info option:" + infoType);

		// The value returned is the m_info_int field as it stands after the call, not anything
		// derived from rc.
		rc = sql_get_info(hDbc, infoType, m_info_int);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, 0, "OXO");

		return m_info_int;
	}
	// END - SQLGetInfo

	// START - SQLGetInfoString
/**
  * This method return information about the data source, that is returned from
  * the driver
  * 
  * @param hDbc AgOdbc database connection handle
  * @param infoType an integer which indicates the type of info being requested
  *            from the URL
  * @exception SQLException the exception thrown here is valid and a serious
  *            indicator the query has failed
  * @return String a value string of the query for information
  */
	public synchronized String SQLGetInfoString(int hDbc, short infoType) throws SQLException
	{
		// Shorter variant: it always uses a 1024-byte buffer.
		return SQLGetInfoString(hDbc, infoType, 1024);
	}
	// END - SQLGetInfoString

	// START - SQLGetInfoString
/**
  * This method return information about the data source, that is returned from
  * the driver
  * 
  * @param hDbc AgOdbc database connection handle
  * @param infoType an integer which indicates the type of info being requested
  *            from the URL
  * @param maxLen is the length of the buffer available for return
  * @exception SQLException the exception thrown here is valid and a serious
  *            indicator the query has failed
  * @exception java.sql.SQLWarning warnings that are harmless are thrown as a java.sql.SQLWarning
  * @return String the string value delivered by the driver
  */
	public synchronized String SQLGetInfoString(int hDbc, short infoType, int maxLen)
	throws SQLException, SQLWarning
	{
		int rc;
		String s;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			new StringBuffer("ODBC::SQLGetInfo)  hDBC:").append(hDbc).append(" info_option:").append(
			infoType).append(" maxlen:").append(maxLen).toString());

		// A fresh buffer is used per call and cleared afterwards, so no info bytes stay on the
		// instance.
		m_info_bytes = new byte[maxLen];
		rc = sql_get_info_string(hDbc, infoType, maxLen, m_info_bytes);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, 0, "OXO");

		s = new String(m_info_bytes);
		m_info_bytes = null;
		// trim() removes the zero-byte padding of the unused part of the buffer.
		return s.trim();
	}
	// END - SQLGetInfoString

	// START - SQLGetOutputParm
/**
  * This method reaches back to AgOdbc to get an output parameter.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the call to get an outputParameter parm ie: ? in (? = proc(...))
  * @param sqlType an int containing the SQLType that was registered
  * @exception AgOdbcSQLWarning thrown if an event has occurred during the read
  * @exception SQLException thrown for error conditions
  * @return Object
  */
	public synchronized Object SQLGetOutputParm(int hDbc, int hStmt, int paramNum, int sqlType)
	throws SQLException,
	AgOdbcSQLWarning
	{
		Object data;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetOutputParm statement:" + hStmt + " parmnum:" + paramNum);

		data = sql_get_output_parm_obj(hDbc, hStmt, paramNum, sqlType, m_wasNull);
		// Any positive null flag means SQL NULL for an output parameter.
		if (m_wasNull > 0)
			return null;
		else
		{
			if ((data != null) && (AgOdbcObject.TracingOn()))
				AgOdbcObject.trace("AgOdbc::SQLGetOutputParmObj - value:" + data.toString());
		}
		return data;
	}
	// END - SQLGetOutputParm

/**
  * This method queries AgOdbc for the length of a parameter.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the parameter number
  * @return the parameter length as an int, or -1 if the native layer reports null
  */
	public synchronized int SQLGetParmLen(int hDbc, int hStmt, int paramNum)
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetParmLen statement:" + hStmt + " parmnum:" + paramNum);

		rc = sql_get_parm_len(hDbc, hStmt, paramNum, m_wasNull);

		// -1 is returned for NULL, so callers cannot tell NULL apart from a length of -1.
		if (m_wasNull > 0)
			return -1;
		return rc;
	}
	// END - SQLGetParmLen

	// START - SQLGetStmtAttr
/**
  * This method is used to get statement attributes.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param attribute AgOdbcSQLStmtAttr statement attribute type (ex. ,
  *            SQL_ATTR_CURSOR_TYPE)
  * @exception SQLException thrown when real errors occur
  * @throws AgOdbcSQLWarning thrown on warnings
  * @return an value of the requested statement attribute
  */
	public synchronized int SQLGetStmtAttr(int hDbc, int hStmt, int attribute)
	throws SQLException,
	AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Get statement attribute (SQLGetStmtAttr) for statement" + hStmt
			+ " attribute:" + attribute);

		rc = sql_get_stmt_attr(hDbc, hStmt, attribute);

		// Attribute values are assumed to be non-negative, and a negative value is treated as a
		// return code.
		if (rc < 0)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("attribute:" + attribute + " value:" + rc);

		return rc;
	}
	// END - SQLGetStmtAttr



	// START - SQLGetStmtOption
/**
  * This method is used to get statement options.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param option SQLStmtoption (such as SQL_CURSOR_TYPE)
  * @return a value of the request option as an int
  * @exception SQLException thrown when real errors occur
  * @exception AgOdbcSQLWarning thrown on warnings
  */
	public synchronized int SQLGetStmtOption(int hDbc, int hStmt, int option) throws SQLException, AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("Get statement option (SQLGetStmtOption) for statement" + hStmt + " option:" + option);

		rc = sql_get_stmt_option(hDbc, hStmt, option);

		// The rule is the same as for attributes: a negative value is an error code, and anything
		// else is the option value.
		if (rc < 0) standardError((short) rc, 0, hDbc, hStmt, "OOX");

		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("option:" + option + " value:" + rc);

		return rc;
	}
	// END - SQLGetStmtOption

	// START - SQLGetTypeInfo
/**
  * This method retrieves information about the data types that are supported by
  * the datasource.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param dataType an integer SQLType value
  * @exception SQLException thrown when the native call does not succeed
  */
	public synchronized void SQLGetTypeInfo(int hDbc, int hStmt, short dataType) throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetTypeInfo statement:" + hStmt + " type:" + dataType);

		rc = sql_get_type_info(hDbc, hStmt, dataType);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLGetTypeInfo

	// START - SQLMoreResults
/**
  * This method fetches multiple results for query
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return true if more, otherwise false
  * @throws SQLException exceptions are thrown only for real errors
  * @throws java.sql.SQLWarning thrown on warning messages
  */
	public synchronized boolean SQLMoreResults(int hDbc, int hStmt)
	throws SQLException,
	java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Get more results (SQLMoreResults) for statement:" + hStmt);

		rc = sql_more_results(hDbc, hStmt);
		// SQL_NO_DATA means no further result sets and is not an error.
		if (rc == SQL_NO_DATA)
			return false;
		else if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Statement has more results");
		return true;
	}
	// END - SQLMoreResults

	// START - SQLNativeSql
/**
  * This method returns the native form of the given SQL text.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param sql Java string containing SQL command text
  * @return the SQL text as returned by the native call
  * @exception SQLException thrown if the native call returns no text
  */
	public synchronized String SQLNativeSql(int hDbc, String sql) throws SQLException
	{
		String s = null;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLExecDirect) hDBC:" + hDbc + " SQL string:" + sql);

		s = sql_native_sql(hDbc, sql);

		// A null native result is the only sign of failure. It is reported as SQL_ERROR with the
		// connection's diagnostics.
		if (s == null)
			standardError(-1, 0, hDbc, 0, "OXO");

		return s;
	}
	// END - SQLNativeSql

	// START - SQLNumParams
/**
  * This method returns the parameter count.
  * 
  * @param hDbc AgOdbc database connection
  * @param hStmt AgOdbc database statement
  * @return the number of parameters of the statement
  * @exception SQLException thrown upon SQL errors.
  * @exception java.sql.SQLWarning java.sql.SQLWarning only upon SQL informative messages.
  */
	public synchronized int SQLNumParams(int hDbc, int hStmt) throws SQLException, AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("ODBC::SQLNumParams statement:" + hStmt);

		rc = sql_numparams(hDbc, hStmt);

		// A negative count is a return code, and zero parameters is a valid result.
		if (rc < 0) standardError((short) rc, 0, hDbc, hStmt, "OOX");

		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("Parms for stmt:" + hStmt + " : " + rc);

		return rc;
	}
	// END - SQLNumParams

	// START - SQLNumResultCols
/**
  * This method returns the column count.
  * 
  * @param hDbc AgOdbc database connection
  * @param hStmt AgOdbc database statement
  * @return the number of columns in the result set
  * @exception SQLException thrown upon SQL errors.
  * @exception java.sql.SQLWarning java.sql.SQLWarning only upon SQL informative messages.
  */
	public synchronized int SQLNumResultCols(int hDbc, int hStmt) throws SQLException, AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("Number of result columns (SQLNumResultCols), for statement:" + hStmt);

		rc = sql_num_result_cols(hDbc, hStmt);

		// A negative return value signals an error; a resulting warning
		// carries -1 as its value.
		if (rc < 0)
		{
			try
			{
				standardError(rc, 0, hDbc, hStmt, "OOX");
			}
			catch (AgOdbcSQLWarning e)
			{
				if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("result columns value error:" + (-1));
				// The warning's value is set to -1, so a caller that catches it can see that no
				// column count was obtained.
				e.value = BigDecimal.valueOf(-1);
				throw e;
			}
		}
		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("Number of result columns:" + rc);

		return rc;
	}
	// END - SQLNumResultCols

	// START - SQLParamData
/**
  * This method gets partial parameter data at execution time
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return the parameter
  * @exception SQLException the exceptions that are thrown, are real exceptions
  * @exception java.sql.SQLWarning java.sql.SQLWarning will be thrown for java.sql.SQLWarnings on this call
  */
	public synchronized int SQLParamData(int hDbc, int hStmt) throws SQLException, AgOdbcSQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLParamData statement:" + hStmt);

		rc = sql_param_data(hDbc, hStmt, m_param);

		// SQL_NEED_DATA also counts as success here. On any other code, m_param is set to -1
		// before standardError runs.
		if ((rc == SQL_SUCCESS) || (rc == SQL_NEED_DATA))
			rc = SQL_SUCCESS;
		else
			m_param = -1;

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Parameter needing data=" + m_param);

		// The parameter number comes from the m_param field, not from rc.
		return m_param;
	}
	// END - SQLParamData

	// START - SQLPrepare
/**
  * This method prepares an SQL Statement.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param sql the SQL string
  * @exception SQLException exceptions thrown here are real 
  * @exception java.sql.SQLWarning java.sql.SQLWarnings are thrown on events that are not serious
  */
	public synchronized void SQLPrepare(int hDbc, int hStmt, String sql) throws SQLException, java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn()) AgOdbcObject.trace("Preparing (SQLPrepare statement:" + hStmt + " SQL:" + sql);

		rc = sql_prepare(hDbc, hStmt, sql);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO)) standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLPrepare

	// START - SQLPrimaryKeys
/**
  * This method gets the table primary keys
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the table catalog name
  * @param owner the schema or user name to use as a filter
  * @param name the name of the primary key table
  * @exception SQLException exceptions thrown here are real
  * @exception java.sql.SQLWarning the java.sql.SQLWarning are not critical and just forward
  *                information to the caller
  */
	public synchronized void SQLPrimaryKeys(int hDbc, int hStmt, String qualifier, String owner, String name)
	throws SQLException,
	java.sql.SQLWarning
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLPrimaryKeys statement:" + hStmt + " qualifier:" + qualifier + " owner:"
			+ owner + " name:" + name);

		rc = sql_primary_keys(hDbc, hStmt, qualifier, owner, name);
		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLPrimaryKeys

	// START - SQLProcedureColumns
/**
  * This method retrieves column definitions of stored procedures.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog for the table to be queried (table qualifier)
  * @param owner the schema or user of the table
  * @param procName the name of the procedure to be inspected
  * @param columnName the column to return information about
  * @exception java.sql.SQLWarning thrown on warning messages
  * @exception SQLException this exception is only thrown when real
  *            errors occur, that might cause a failure
  */
	public synchronized void SQLProcedureColumns(
	int hDbc,
	int hStmt,
	String qualifier,
	String owner,
	String procName,
	String columnName)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLProcedureColumns statement:" + hStmt + " qualifier:" + qualifier
			+ " owner:" + owner + " procname:" + procName + " colname:" + columnName);

		rc = sql_procedure_columns(hDbc, hStmt, qualifier, owner, procName, columnName);
		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLProcedureColumns

	// START - SQLProcedures
/**
  * This method peforms a broad query for procedures in a database
  * 
  * @param hDbc AgOdbc database connection
  * @param hStmt AgOdbc Statement handle
  * @param qualifier the catalog table qualifier
  * @param owner the schema or user name to use as a filter
  * @param name the procedure name
  * @exception java.sql.SQLWarning thrown on warning messages
  * @exception SQLException thrown on errors
  */
	public synchronized void SQLProcedures(int hDbc, int hStmt, String qualifier, String owner, String name)
	throws SQLException,
	java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLProcedures statement:" + hStmt + " qualifier:" + qualifier
			+ " owner:" + owner + " name:" + name);
		rc = sql_procedures(hDbc, hStmt, qualifier, owner, name);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLProcedures

	// START - SQLPutData
/**
  * This method supports the passing of data for the BLOB types, or binary types.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param sqlType the SQLType (SQL_BINARY, SQL_LONGVARBINARY, SQL_VARBINARY,
  *            etc)
  * @param data a byte array
  * @param length the length of the data in the array
  * @exception SQLException on actual errors
  */
	public synchronized void SQLPutData(int hDbc, int hStmt, int sqlType, byte[] data, int length)
	throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLPutData statement:" + hStmt + " var:" + sqlType + " len:" + length);

		rc = sql_put_data(hDbc, hStmt, data, length);

		// SQL_NEED_DATA is accepted because more data-at-exec parameters can follow this chunk.
		if ((rc != SQL_SUCCESS) && (rc != SQL_NEED_DATA))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLPutData

	// START - SQLRowCount
/**
  * This method gathers a count of the number of rows affected by the previous
  * call.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return the number of rows returned
  * @throws SQLException a real event - exception takes care of this
  * @throws AgOdbcSQLWarning a warning event is harmless and the warning
  *             handles this
  */
	public synchronized int SQLRowCount(int hDbc, int hStmt)
	throws SQLException,
	AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("Rows affected (SQLRowCount) for statement:" + hStmt);

		rc = sql_rowcount(hDbc, hStmt);
		// an unknown count (-1) from the SQLSRV32 driver at DBMS version 07.00 is reported as 1
		if (rc == -1)
		{
			if (SQLGetInfoString(hDbc, (short) 6).indexOf("SQLSRV32") > -1)
			{
				if (SQLGetInfoString(hDbc, (short) 18).indexOf("07.00") > -1)
					rc = 1;

			}
		}

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("row_count:" + rc);

		return rc;
	}
	// END - SQLRowCount

	// START - SQLSetConnectionOption
/**
  * This method sets the connection option for an integer option type
  * 
  * @param hDbc AgOdbc connection handle
  * @param option AgOdbcSQLConnectOption
  * @param value integer value for the option
  * @throws SQLException if an error occurs setting the option
  *            an SQLException will be thrown
  */
	public synchronized void SQLSetConnectionOption(int hDbc, int option, int value) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLSetConnectionOption Set connection option - connection:" + hDbc + " option:" + option + " value:" + value);

		rc = sql_set_connection_option(hDbc, option, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, 0, "OXO");
	}
	// END - SQLSetConnectionOption

	// START - SQLSetConnectionOption
/**
  * This method sets the connection option for a String option type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param option the option SQLConn
  * @param value a String value of the option to set
  * @throws SQLException if unable to set the option SQLExceptions are thrown
  *            relaying the status
  */
	public synchronized void SQLSetConnectionOption(int hDbc, int option, String value) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLGetConnectionOption Set connection option -  connection:" + hDbc + " option:" + option + " value:" + value);

		rc = sql_set_connection_option_string(hDbc, option, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, 0, "OXO");
	}
	// END - SQLSetConnectionOption

	// START - SQLSetCursorName
/**
  * This method set a name for a result set
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param name a String to be used for associating with a specific cursor
  * @exception SQLException thrown for real errors
  */
	public synchronized void SQLSetCursorName(int hDbc, int hStmt, String name) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("SQLSetCursorName for statement:" + hStmt + " name:" + name);

		rc = sql_set_cursor_name(hDbc, hStmt, name);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLSetCursorName

	// START - SQLSetPos
/**
  * This method is used to send data from the system back to the database.
  * 
  * @param hDbc AgOdbc databas connection handle
  * @param hStmt AgOdbc database statement handle
  * @param rowNumber the row to which the operation applies
  * @param operation is the type of operation to be performed on the entire
  *            row
  * @exception SQLException SQLExceptions are thrown for real errors
  * @return always true
  */
	public synchronized boolean SQLSetPos(int hDbc, int hStmt, int rowNumber, int operation)
	throws SQLException
	{
		int rc;
		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLSetPos statement:" + hStmt + " operation:" + operation);

		// The last native argument is always 0.
		rc = sql_set_pos(hDbc, hStmt, rowNumber, operation, 0);

		// As with column binds, SQL_NEED_DATA is allowed for positioned operations.
		if ((rc != SQL_SUCCESS) && (rc != SQL_NEED_DATA))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");

		return true;
	}
	// END - SQLSetPos

	// START - SQLSetStmtAttr
/**
  * This method is used to set statement attributes.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param attribute an int value representing an AgOdbcSQLStmtAttr statement
  *            attribute value
  * @param value an integer value indicating the new value of the attribute
  * @param stringLength passed on to the native call
  * @throws SQLException on errors SQLException thrown
  * @throws AgOdbcSQLWarning thrown on warnings
  */
	public synchronized void SQLSetStmtAttr(int hDbc, int hStmt, int attribute, int value, int stringLength)
	throws SQLException, AgOdbcSQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"Set statement attribute (SQLSetStmtAttr) connection:" + hDbc + " Statement:" + "hStmt:" + hStmt + " option:" + attribute + " value:" + value
			+ " string length:" + stringLength);

		rc = sql_set_stmt_attr(hDbc, hStmt, attribute, value, stringLength);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLSetStmtAttr

	// START - SQLSetStmtOption
/**
  * This method is used to set statement option OBDC 2 only.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param fOption the integer value of the AgOdbcSQLStmtOption statement option
  *            to set
  * @param value the option value
  * @throws SQLException on errors the SQLException is thrown
  */
	public synchronized void SQLSetStmtOption(int hDbc, int hStmt, int fOption, int value) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"Set statement option (SQLSetStmtOption) connection:" + hDbc + " Statement:" + "hStmt:" + hStmt + " option:" + fOption + " value:" + value);

		rc = sql_set_stmt_option(hDbc, hStmt, fOption, value);

		if ((rc != SQL_SUCCESS) && (rc != SQL_SUCCESS_WITH_INFO))
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLSetStmtOption

	// START - SQLSpecialColumns
/**
  * This method retrieves a list of columns that uniquely identifies a row
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param type the column type code
  * @param catalog the catalog where the data originates
  * @param owner the schema or owner name where the data originates
  * @param name the tablename of the table to inspect
  * @param scope the minimum scope the returned columns must be
  * @param nullable true will mean that the method will return columns that might
  *            be null
  * @exception SQLException throws an SQLException on errors
  * @exception java.sql.SQLWarning java.sql.SQLWarning on warning events
  */
	public synchronized void SQLSpecialColumns(
	int hDbc,
	int hStmt,
	short type,
	String catalog,
	String owner,
	String name,
	int scope,
	boolean nullable)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;
		// The boolean is mapped to the ODBC constants: true gives SQL_NULLABLE and false gives
		// SQL_NO_NULLS.
		int nullabletmp = (nullable)? SQL_NULLABLE : SQL_NO_NULLS;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLSpecialColumns statement:" + hStmt + " type:" + type + " catalog:" + catalog
			+ " owner:" + owner + " name" + name + " scope:" + scope + ", nullable:" + nullable);

		rc = sql_special_columns(hDbc, hStmt, type, catalog, owner, name, scope, nullabletmp);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLSpecialColumns

	// START - SQLStatistics
/**
  * This method returns statistics about a single table and the indexes
  * associated with the table from a datasource
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param qualifier the catalog name and table name to be inspected
  * @param owner the schema or user name for the table to be inspected
  * @param name the name of the table to be inspected
  * @param unique indicates whether only unique indexes are required
  * @param accuracy indicates the ACCURACY option that is to be performed of the
  *            information presented
  * @throws SQLException exceptions are thrown for real errors
  * @throws java.sql.SQLWarning java.sql.SQLWarnings are thrown to only report informative
  *             messages
  */
	public synchronized void SQLStatistics(
	int hDbc,
	int hStmt,
	String qualifier,
	String owner,
	String name,
	boolean unique,
	boolean accuracy)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;
		// true asks for unique indexes only, and false for all indexes.
		int unique_tmp = (unique)? SQL_INDEX_UNIQUE : SQL_INDEX_ALL;
		// true asks for SQL_ENSURE, and false for the faster SQL_QUICK.
		int accuracy_tmp = (accuracy)? SQL_ENSURE : SQL_QUICK;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLStatistics statement:" + hStmt + " qualifier:" + qualifier + " owner:" + owner
			+ " name:" + name + " index unique:" + unique + " ensure accuracy:" + accuracy);

		rc = sql_statistics(hDbc, hStmt, qualifier, owner, name, unique_tmp, accuracy_tmp);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLStatistics

	// START - SQLTablePrivileges
/**
  * This method queries table privilege information.
  * 
  * @param hDbc AgODbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param qualifier the catalog name
  * @param owner the schema or user name of the table to be queried
  * @param name the name of the table to be queried
  * @throws SQLException real errors thrown here
  * @throws java.sql.SQLWarning thrown on warning messages
  */
	public synchronized void SQLTablePrivileges(
	int hDbc,
	int hStmt,
	String qualifier,
	String owner,
	String name)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace(
			"ODBC::SQLTablePrivileges statement:" + hStmt + " qualifier:" + qualifier + " owner:" + owner
			+ " name:" + name);

		rc = sql_table_privileges(hDbc, hStmt, qualifier, owner, name);

		if (rc != SQL_SUCCESS)
			standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLTablePrivileges

	// START - SQLTables
/**
  * This method returns a list of the tables available from a datasource
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog name; for filtering purposes
  * @param owner the schema or owner name for filtering records
  * @param name the table name to be inquired about
  * @param types a String filter that matches table types specified by a list
  * @throws SQLException exception thrown for actual errors
  * @throws java.sql.SQLWarning thrown on warning messages
  */
	public synchronized void SQLTables(int hDbc, int hStmt, String qualifier, String owner, String name, String types)
	throws SQLException, java.sql.SQLWarning
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLTables statement:" + hStmt + " qualifier:" + qualifier + " owner:" + owner + " name:" + name + ", types:" + types);

		rc = sql_tables(hDbc, hStmt, qualifier, owner, name, types);

		if (rc != SQL_SUCCESS) standardError((short) rc, 0, hDbc, hStmt, "OOX");
	}
	// END - SQLTables

	// START - SQLTransact
/**
  * This method handles transactional requests for committing or rolling back
  * transaction pending results
  * 
  * @param hEnv AgOdbc environment handle
  * @param hDbc AgOdbc database connection handle
  * @param option the SQL transaction handle option
  * @throws SQLException real errors cause an SQLException to be thrown
  */
	public synchronized void SQLTransact(int hEnv, int hDbc, short option) throws SQLException
	{
		int rc;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ODBC::SQLTransact) ENV:" + hEnv + " hDBC:" + hDbc + " option:" + option);

		rc = sql_transact(hEnv, hDbc, option);

		// Transaction failures give the generic S1000 error without native diagnostics, and
		// success-with-info is silent.
		if (!((rc == SQL_SUCCESS) || (rc == SQL_SUCCESS_WITH_INFO)))
			throwGeneralError();
	}
	// END - SQLTransact

	// #######################################################################################
	// Support Methods
	// #######################################################################################


	// START - connection_init-
/**
  * This routine manages the initial set up of connections.
  * 
  * @param rtType - Real Time type
  * @param numConnections - maximum number of connections to be allowed in the
  *            pool
  * @return A boolean indicating the status of the initialization (successful or
  *         not)
  */
	protected native boolean connection_init(int rtType, int numConnections);
	// END - connection_init


	// START - convertWarning-
/**
  * This method returns the given AgOdbc warning as a JDBC warning
  * 
  * @param warning the AgOdbc warning object returned from the native call
  * @return the passed warning
  */
	protected static SQLWarning convertWarning(AgOdbcSQLWarning warning)
	{
		// The result is the same object cast to SQLWarning; the DataTruncation built below is not
		// used.
		AgOdbcSQLWarning native_warning = warning;
		SQLWarning java_warning;

		// a data truncation warning is built but not returned
		if (native_warning.getSQLState().equals("01004"))
			java_warning = new DataTruncation(-1, false, true, 0, 0);

		return (SQLWarning) native_warning;
	}
	// END - convertWarning



	// START - createSQLException-
/**
  * This routine creates an SQLException and establishes its SQLState value and
  * message value.<BR>
  * Routine iterates through the native layers buffer (which may address more
  * than one Message/State pair). The first exception of the chain is returned.
  * 
  * @param hEnv ODBC ENV handle (derived from the hDbc)
  * @param hDbc ODBC Connection handle
  * @param hStmt ODBC Statement handle
  * @param handleOrder type of processing to be done by the ERROR procedure <OL>
  *            <LI> OXO - normal order (ie, hDbc, hEnv) <LI> OOX - reverse order
  *            (ie, hStmt, hEnv)
  * @return an SQLException to be passed to the client
  */
	private synchronized SQLException createSQLException(int hEnv, int hDbc, int hStmt, String handleOrder)
	{

		SQLException rootException = null;
		SQLException exception = null;
		boolean moreErrors = true;
		byte[] bSQLState;
		byte[] bErrMsg;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ERROR - Generating SQLException...");

		// Each call to sql_error reads the next diagnostic record. The loop ends when the native
		// call returns anything other than SQL_SUCCESS.
		while (moreErrors)
		{
			// The state buffer is 6 bytes: a five-character SQLState plus a terminator. Messages
			// longer than 1024 bytes are limited by that buffer.
			bSQLState = new byte[6];
			bErrMsg = new byte[1024];

			int rc = sql_error(hEnv, hDbc, hStmt, bSQLState, bErrMsg, handleOrder);

			m_SQLState = new String(bSQLState);
			m_ErrMsg = new String(bErrMsg);

			// The state and message filled in by the call that ended the loop are not added to the
			// chain.
			if (rc != SQL_SUCCESS)
				moreErrors = false;

			if (moreErrors)
			{
				SQLException foo =
				new SQLException(m_ErrMsg.trim(), m_SQLState.trim(), m_vendorErrorCode);

				// Records are appended in the order read, and the first becomes the root that is
				// returned.
				if (rootException != null)
					exception.setNextException(foo);
				else
					rootException = foo;

				exception = foo;
			}
		}

		// No SQL error text was available
		if (rootException == null)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("ERROR - S1000:GeneralError");

			rootException = new SQLException("S1000", "GeneralError");
		}

		return rootException;
	}
	// END - createSQLException


	// START - createSQLWarning-
/**
  * This routine creates an SQLWarning and establishes its SQLState value and
  * message value.<BR>
  * Routine iterates through the native layers buffer (which may address more
  * than one Message/State pair). The first warning of the chain is returned.
  * 
  * @param hEnv ODBC ENV handle (derived from the hDbc)
  * @param hDbc ODBC Connection handle
  * @param hStmt ODBC Statement handle
  * @param handleOrder type of processing to be done by the ERROR procedure <OL>
  *            <LI> OXO - normal order (ie, hDbc, hEnv) <LI> OOX - reverse order
  *            (ie, hStmt, hEnv)
  * @return an SQLWarning to be passed to the client, or null for SQLState 00000
  */
	private SQLWarning createSQLWarning(int hEnv, int hDbc, int hStmt, String handleOrder)
	{

		SQLWarning rootException = null;
		SQLWarning exception = null;
		boolean moreErrors = true;
		byte[] bSQLState;
		byte[] bErrMsg;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ERROR - Generating SQLWarning...");

		while (moreErrors)
		{
			bSQLState = new byte[6];
			bErrMsg = new byte[1024];

			int rc = sql_error(hEnv, hDbc, hStmt, bSQLState, bErrMsg, handleOrder);

			m_SQLState = new String(bSQLState);
			m_ErrMsg = new String(bErrMsg);

			// Avoid spurious warnings from the server ("00000")
			if (m_SQLState.indexOf("00000") > -1)
				return null;

			// Every warning's SQLState goes to standard output, whether or not tracing is on.
			System.out.println("SQLWarning SQLState:" + m_SQLState);

			if (rc != SQL_SUCCESS)
				moreErrors = false;

			if (moreErrors)
			{
				SQLWarning foo =
				new SQLWarning(m_ErrMsg.trim(), m_SQLState.trim(), m_vendorErrorCode);

				if (rootException != null)
					exception.setNextWarning(foo);
				else
					rootException = foo;

				exception = foo;
			}
		}

		// No SQL warning text was available
		if (rootException == null)
		{
			if (AgOdbcObject.TracingOn())
				AgOdbcObject.trace("WARNING - S1000:GeneralWarning");

			rootException = new SQLWarning("S1000", "GeneralWarning");
		}

		return rootException;
	}
	// END - createSQLWarning


	// START - get_row_status
/**
  * Returns the status of the record
  * 
  * @return The native value of the request
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc Statement handle
  */
	protected native int get_row_status(int hDbc, int hStmt);
	// END - get_row_status


	// START - sql_alloc_connect
/**
  * Allocate a new connection handle
  * 
  * @param hEnv associated environment handle
  * @return a valid connection handle
  * @see #SQLAllocConnect
  */
	protected native int sql_alloc_connect(int hEnv);
	// END - sql_alloc_connect


	// START - sql_alloc_env
/**
  * Native access to allocate Environment handle
  * 
  * @param hENV An initialized ENV
  * @return the status of the call
  */
	protected native int sql_alloc_env(int hENV);
	// END - sql_alloc_env


	// START - sql_allocstmt
/**
  * This is a native interface for allocating a statement handle.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @see #SQLAllocStmt
  */
	protected native int sql_allocstmt(int hDbc, int hStmt);
	// END - sql_allocstmt


	// START - sql_bind_col_binary
/**
  * This method directly calls SQLBindCol call for a binary type.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the column to bind
  * @param sqlType the AgOdbcSQLType
  * @param buffer the buffer for the data
  * @param bufferLen the length of the buffer
  * @return the status to be returned from this call
  */
	protected native int sql_bind_col_binary(int hDbc, int hStmt, int column, int sqlType, byte[] buffer, int bufferLen);
	// END - sql_bind_col_binary


	// START - sql_bind_col_datetime
/**
  * This method directly calls SQLBindCol call for all datetime values.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement
  * @param column the column to be bound
  * @param sqlType the AgOdbcSQLType to use
  * @param year the year
  * @param month the month
  * @param day the day
  * @param hour the hour
  * @param minute the minute
  * @param second the second
  * @param nanos the nanoseconds
  * @return the status of the call
  */
	protected native int sql_bind_col_datetime(
	int hDbc,
	int hStmt,
	int column,
	int sqlType,
	int year,
	int month,
	int day,
	int hour,
	int minute,
	int second,
	int nanos);
	// END - sql_bind_col_datetime


	// START - sql_bind_col_double
/**
  * This is the core bind column call for making a bind_column call for real
  * double values.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the number of the bound column.
  * @param sqlType the AgOdbcSQLType
  * @param value the double value to be bound to the column.
  * @return status value
  */
	protected native int sql_bind_col_double(int hDbc, int hStmt, int column, int sqlType, double value);
	// END - sql_bind_col_double


	// START - sql_bind_col_float
/**
  * This is the core bind column call for making a bind_column call for real float
  * values.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the number of the bound column.
  * @param sqlType the AgOdbcSQLType
  * @param value the float value to be bound to the column.
  * @return status value
  */
	protected native int sql_bind_col_float(int hDbc, int hStmt, int column, int sqlType, float value);
	// END - sql_bind_col_float


	// START - sql_bind_col_int
/**
  * This method directly calls SQLBindCol call for a bind of a common integer
  * type.
  * 
  * @param hDbc AgODbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the column number to bind to
  * @param sqlType the AgOdbcSQLType
  * @param value the value to bind for this call
  * @return a number representing the native status
  */
	protected native int sql_bind_col_int(int hDbc, int hStmt, int column, int sqlType, int value);
	// END - sql_bind_col_


	// START - sql_bind_col_null
/**
  * This method directly calls SQLBindCol call for setting null
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the column to bind and set null
  * @return the status from the sql_bind call
  */
	protected native int sql_bind_col_null(int hDbc, int hStmt, int column);
	// END - sql_bind_col_null


	// START - sql_bind_col_string
/**
  * This method directly calls SQLBindCol call using a string value.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the column number to bind the new value to
  * @param sqlType the AgOdbcSQLType
  * @param value the string value to set this column to
  * @return a value indicting the status of the native call
  */
	protected native int sql_bind_col_string(int hDbc, int hStmt, int column, int sqlType, String value);
	// END - sql_bind_col_string


	// START - sql_bind_output_parameter
/**
  * Native interface for registering an OUTPUT parameter.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStamt AgOdbc database statement handle
  * @param paramNum AgOdbc variable number
  * @param sqlType the AgOdbcSQLType of the parameter
  * @param precision the number of digits of accuracy of the data
  * @param scale the number of digits to the right of the decimal place to show
  * @return this is an integer indicating the status of this call
  * @see #SQLBindOutputParameter
  */
	protected native int sql_bind_output_parameter(int hDbc, int hStamt, int paramNum, int sqlType, int precision, int scale);
	// END - sql_bind_output_parameter


	// START - sql_bind_parameter_at_exec
/**
  * Method for registering an input parameter as a long data input or for
  * handling long data.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum variable number according to AgOdbc
  * @param sqlType the AgOdbcSQLType to be registered
  * @param length the length of the long data
  * @return a value indicating the returned code of the sql_bind procedure call
  *         in AgOdbc
  * @see #SQLBindParameterAtExec
  */
	protected native int sql_bind_parameter_at_exec(int hDbc, int hStmt, int paramNum, int sqlType, int length);
	// END - sql_bind_parameter_at_exec


	// START - sql_bind_parameter_binary
	protected native int sql_bind_parameter_binary(int hDbc, int hStmt, int paramNum, int sqlType, byte[] bytes, int precision);
	// END - sql_bind_parameter_binary


	// START - sql_bind_parameter_date
	protected native int sql_bind_parameter_date(int hDbc, int hStmt, int paramNum, int year, int month, int day);
	// END - sql_bind_parameter_date


	// START - sql_bind_parameter_double
/**
  * method for registering doubles as parameters and binding them accordingly.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the AgOdbcSQLParam number
  * @param sqlType the AgOdbcSQLType of the registered parameter
  * @param scale the scale of the data
  * @param value the double representation of the value
  * @return returns a value indicating the status from the underlying sql_bind
  *         argument
  * @see #SQLBindParameterDouble
  */
	protected native int sql_bind_parameter_double(int hDbc, int hStmt, int paramNum, int sqlType, int scale, double value);
	// END - sql_bind_parameter_double


	// START - sql_bind_parameter_float
/**
  * Core parameter binding routine for binding a float.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter
  * @param sqlType a value representing the AgOdbcSQLType
  * @param scale the number of parameters to the right of the decimal point
  * @param value the float value
  * @return a value indicating the status of the Native call to bind
  * @see #SQLBindParameterFloat
  */
	protected native int sql_bind_parameter_float(int hDbc, int hStmt, int paramNum, int sqlType, int scale, float value);
	// END - sql_bind_parameter_float


	// START - sql_bind_parameter_int
/**
  * Core parameter bind routine for an integer type.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the ODBC variable number
  * @param sqlType the AgOdbcSQLType value
  * @param value the integer value to bind
  * @see #SQLBindParameterInt
  */
	protected native int sql_bind_parameter_int(int hDbc, int hStmt, int paramNum, int sqlType, int value);
	// END - sql_bind_parameter_int


	// START - sql_bind_parameter_long
/**
  * Parameter binding routine for a long AgOdbcSQL type.
  * 
  * @param hDbc AgOdbc dabatse connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the number of the param to bind as in {? = call storedproc(
  *            ... )}
  * @param sqlType the AgOdbcSQLType
  * @param value the long value
  * @see #SQLBindParameterLong
  */
	protected native int sql_bind_parameter_long(int hDbc, int hStmt, int paramNum, int sqlType, long value);
	// END - sql_bind_parameter_long


	// START - sql_bind_parameter_null
/**
  * This method directly calls SQLBindParameter calls to create and register an
  * assignment type of null.
  * 
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc statement handle
  * @param paramNum the number of the parameter for binding
  * @param sqlType the AgOdbcSQLType
  * @see #SQLBindParameterNull
  */
	protected native int sql_bind_parameter_null(int hDbc, int hStmt, int paramNum, int sqlType);
	// END - sql_bind_parameter_null


	// START - sql_bind_parameter_string
/**
  * This method is used to call SQLBindParameter to bind a high level string
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the number of the parameter for binding
  * @param sqlType the SQLType to be set.
  * @param precision the precision of the data
  * @param scale the scale of the data
  * @param strval the data this the long String value
  * @see #SQLBindParameterString
  */
	protected native int sql_bind_parameter_string(int hDbc, int hStmt, int paramNum, int sqlType, int precision, int scale, String strval);
	// END - sql_bind_parameter_string


	// START - sql_bind_parameter_time
	protected native int sql_bind_parameter_time(int hDbc, int hStmt, int paramNum, int hour, int minute, int second);
	// END - sql_bind_parameter_time


	// START - sql_bind_parameter_timestamp
	protected native int sql_bind_parameter_timestamp(
	int hDbc,
	int hStmt,
	int paramNum,
	int year,
	int month,
	int day,
	int hour,
	int minute,
	int second,
	int nanos);
	// END - sql_bind_parameter_timestamp


	// START - sql_browseconnect
/**
  * This is the native interface for SQLBrowseConnect
  * 
  * @param hDbc is the Connection handle
  * @param connStrIn expected either a Data Source Name or the Physical Server
  *            Name
  * @param buffer receives the returned connection string
  * @see #SQLBrowseConnect
  */
	protected native int sql_browseconnect(int hDbc, String connStrIn, byte[] buffer);
	// END - sql_brouseconnect


	// START - sql_cancel
/**
  * This is the native interface for SQLCancel
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return the value to be passed to a retCode exception
  */
	protected native int sql_cancel(int hDbc, int hStmt);
	// END - sql_cancel


	// START - sql_col_attributes
/**
  * This method makes the native call to get results information for a column of
  * the result set - length, type etc.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param column the column of the result set to get information about
  * @param attribute the requested attribute
  * @return the attribute value
  * @see #SQLColAttributes
  */
	protected native int sql_col_attributes(int hDbc, int hStmt, int column, int attribute);
	// END - sql_col_attributes


	// START - sql_col_string_attributes
	protected native int sql_col_string_attributes(int hDbc, int hStmt, int column, int attribute, int bufferLen, byte[] buffer);
	// END - sql_col_string_attributes


	// START - sql_column_privileges
/**
  * This method makes the native call to get AgOdbc column privilege information
  * 
  * @param hDbc AgODbc connection handle
  * @param hStmt AgOdbc statement handle
  * @param qualifier the catalog name of the table to be queried
  * @param owner the schema or username of the table to be queried
  * @param name the name of the table inspected
  * @param columnName the name of the column to query privilege information from
  * @return a native value indicating the status of the call
  * @see #SQLColumnPrivileges
  */
	protected native int sql_column_privileges(int hDbc, int hStmt, String qualifier, String owner, String name, String columnName);
	// END - sql_column_privileges


	// START - sql_columns
/**
  * This method makes the native call to get column information from the AgOdbc.
  * 
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc statement handle
  * @param qualifier the catalog name of columns from
  * @return a value indicating the status of the call
  */
	protected native int sql_columns(int hDbc, int hStmt, String qualifier, String owner, String name, String columnName);
	// END - sql_columns


	// START - sql_disconnect
/**
  * This method makes the native call to terminate the connection.
  * 
  * @param hDbc AgOdb database connect handle
  */
	protected native int sql_disconnect(int hDbc);
	// END - sql_disconnect


	// START - sql_driverconnect
/**
  * This method makes the native call to create the datasource connection in
  * AgOdbc.
  * 
  * @param hDbc database AgOdbc connection handle
  * @param connStrIn a URL string containing connection information
  * @return the status of the call
  */
	protected native int sql_driverconnect(int hDbc, String connStrIn);
	// END - sql_driverconnect


	// START - sql_error
/**
  * This method retrieves the next SQL error record for the given handles.
  * 
  * @param hEnv ODBC environment handle
  * @param hDbc AgOdbc connection handle
  * @param hStmt AgOdbc statement handle
  * @param sqlState SQL state reference contents
  * @param errMsg return error message content
  * @param handleOrder a String indicating the handle ordering sent to AgOdbc 
  * @return a value indicating the status of the call
  */
	protected synchronized native int sql_error(
	int hEnv,
	int hDbc,
	int hStmt,
	byte[] sqlState,
	byte[] errMsg,
	String handleOrder);
	// END - sql_error


	// START - sql_exec_direct
/**
  * This method executes a statement directly
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param sql a string containing the execute command
  * @return an integer indicating the success or failure of the statement to be
  *         executed
  * @see #SQLExecDirect
  */
	protected native int sql_exec_direct(int hDbc, int hStmt, String sql);
	// END - sql_exec_direct


	// START - sql_execute
/**
  * This method executes a prepared statement
  * 
  * @param hDbc A AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return this is an integer indicating the status of the call to execute
  */
	protected native int sql_execute(int hDbc, int hStmt);
	// END - sql_execute


	// START - sql_fetch
/**
  * This method fetches a single row of data from AgOdbc and makes the native
  * call for the fetch procedure
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  */
	protected native int sql_fetch(int hDbc, int hStmt);
	// END - sql_fetch


	// START - sql_fetch_scroll
/**
  * This method moves the cursor to a position in the sqlres and returns data at
  * the appropriate row
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param orientation orientation of the direction and manner of fetcing dat a
  *            from the AgOdbc engine.
  * @param offset the starting offset of the cursor
  * @return the native value returned from the call
  */
	protected native int sql_fetch_scroll(int hDbc, int hStmt, int orientation, int offset);
	// END - sql_fetch_scroll


	// START - sql_foreign_keys
	protected native int sql_foreign_keys(
	int hDbc,
	int hStmt,
	String pkQualifier,
	String pkOwner,
	String pkName,
	String fkQualifier,
	String fkOwner,
	String fkName);
	// END - sql_foreign_keys


	// START - sql_free_env
/**
  * Native access to AgOdbc for the purpose of accessing freeing the Environment
  * handle.
  * 
  * @param hENV An initialized ENV handle
  * @return the integer status of the sql_free_env call
  */
	protected native int sql_free_env(int hENV);
	// END - sql_free_env


	// START - sql_freeconnect
/**
  * This method frees an AgODbc connection handle
  * 
  * @param hDbc AgOdbc database connection handle
  * @return 0 for successfull, native call otherwise
  */
	protected native int sql_freeconnect(int hDbc);
	// END - sql_freeconnect


	// START - sql_freestmt
/**
  * This method directly calls the FreeStatement method options
  * 
  * @param hDbc AgOdbc db connection handle
  * @param hStmt AgOdbc db statement handle
  * @param option the option SQL_DROP()
  * @return the status value
  */
	protected native int sql_freestmt(int hDbc, int hStmt, int option);
	// END - sql_freestmt



	// START - sql_get_connection_option
	protected native int sql_get_connection_option(int hDbc, int option);
	// END - sql_get_connection_option


	// START - sql_get_connection_option_string
	protected native String sql_get_connection_option_string(int hDbc, int option);
	// END - sql_get_connection_option_string


	// START - sql_get_cursor_name
	protected native String sql_get_cursor_name(int hDbc, int hStmt);
	// END - sql_get_cursor_name


	// START - sql_get_data_binary
/**
  * This method returns binary data using very basic procedure.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement
  * @param column which column
  * @param sqlType the AgOdbcSQLType to read from (ie, be on the look for)
  * @param buffer byte array space
  * @param bufferLen the length of the buffer
  * @param bytesRead an int continue the tally for multiple calls with the same
  *            params
  * @param wasNull an integer indication if NULL was found in data
  * @return an integer value denoting the return value of the call
  */
	protected native int sql_get_data_binary(
	int hDbc,
	int hStmt,
	int column,
	int sqlType,
	byte[] buffer,
	int bufferLen,
	int bytesRead,
	int wasNull);
	// END - sql_get_data_binary


	// START - sql_get_data_binary_offset
/**
  * This method returns binary data using the offset on top of the typical
  * procedure that is invoked.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the column to be retrieved from
  * @param sqlType the AgOdbcSQLType
  * @param buffer the byte array allotted to read data in
  * @param offset the offest into the data
  * @param length the limit of the data to be retreived from
  * @param bytesRead the number of bytes read in
  * @param wasNull a flag indicating that NULL information was retreived during
  *            the call
  * @return an int value usually indicating the result of this very call - retrn
  *         value
  */
	protected native int sql_get_data_binary_offset(
	int hDbc,
	int hStmt,
	int column,
	int sqlType,
	byte[] buffer,
	int offset,
	int length,
	int bytesRead,
	int wasNull);
	// END - sql_get_data_binary_offset


	// START - sql_get_data_date
/**
  * This method is the database date type data retrieval routine for SQLGetData
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc statement handle
  * @param column the column to retrieve data from
  * @param wasNullPtr indication if a null data was retrieved
  * @return the date value retrieved
  */
	protected native java.sql.Date sql_get_data_date(int hDbc, int hStmt, int column, int wasNullPtr);
	// END - sql_get_data_date


	// START - sql_get_data_double
/**
  * This method is the base procedure for SQLGetData of a double type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgODbc Statement handle
  * @param column the col to be retrieved
  * @param wasNull flag indicating that a NULL value was retrieved
  * @return the double value of the column
  */
	protected native Double sql_get_data_double(int hDbc, int hStmt, int column, int wasNull);
	// END - sql_get_data_double


	// START - sql_get_data_float
/**
  * This method is the base procedure for SQLGetData of a float type
  * 
  * @param hDbc AgODbc database connection handle
  * @param hStmt AgOdbc Statement handle
  * @param column the col to be retrieved
  * @param wasNull flag indicating that NULL data was retrieved
  * @return a float value of the retrieved column
  */
	protected native Float sql_get_data_float(int hDbc, int hStmt, int column, int wasNull);
	// END - sql_get_data_float


	// START - sql_get_data_integer
/**
  * This method is the base procedure for SQLGetData for a standard integer type
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the col being retrieved
  * @param wasNull flag for wasNull operation indicating the NULL data was found
  *            in retrieved column
  * @return the integer value of the column
  */
	protected native int sql_get_data_integer(int hDbc, int hStmt, int column, int wasNull);
	// END - sql_get_data_integer


	// START - sql_get_data_string
/**
  * This is the core method for obtaining string data from the AgOdbc engine
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statemetn handle
  * @param column a column to retrieve data from
  * @param maxLen the limit for the amount of data to be retrieved as a String
  * @param wasNull flag indicating NULL value was retrieved.
  * @return String the String type format of the data retrieved
  */
	protected native String sql_get_data_string(int hDbc, int hStmt, int column, int maxLen, int wasNull);
	// END - sql_get_data_string


	// START - sql_get_data_time
/**
  * This method is the core time data retrieval routine for the SQLGetData call
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc statement handle
  * @param column the col to be retrieved
  * @param wasNull flag indicationg no data was retrieved (NULL)
  * @return a time abbreviation of the data
  */
	protected native Time sql_get_data_time(int hDbc, int hStmt, int column, int wasNull);
	// END - sql_get_data_time


	// START - sql_get_data_timestamp
/**
  * This method is the core timestamp data retrieval routine for SQLGetData
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param column the col to be retrieved
  * @param wasNull flag decinging that NULL data was returned
  * @return timestamp the retrieved value (could be null)
  */
	protected native Timestamp sql_get_data_timestamp(int hDbc, int hStmt, int column, int wasNull);
	// END - sql_get_data_timestamp



	// START - sql_get_info
/**
  * This method makes the JNI call for info about the data source
  * 
  * @param hDbc Database connection handle
  * @param infoType an integer which indicates the type of info being requested
  *            from the URL
  * @param infoInt the retrieved integer value of the info type of the data
  *            source
  * @return the native value from the get_info call
  */
	protected native int sql_get_info(int hDbc, int infoType, int infoInt);
	// END - sql_get_info


	// START - sql_get_info_string
/**
  * This method makes the JNI call for info about the data source
  * 
  * @param hDbc AgOdbc database connection handle
  * @param infoType an integer which indicates the type of info being requested
  *            from the URL
  * @param maxLen specifies the maximum length of the String to be returned
  * @param buffer the native value of the info type being requested
  * @return a value indicating the result of the call
  */
	protected native int sql_get_info_string(int hDbc, int infoType, int maxLen, byte[] buffer);
	// END - sql_get_info_string


	// START - sql_get_output_parm_obj
/**
  * This method performs the native call to retrieve the output value of a
  * parameter.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the AgOdbc parameter number
  * @param sqlType the SQLType to be registered
  * @param wasNull the out flag indicating null
  * @return the object value of the parameter
  */
	protected native Object sql_get_output_parm_obj(int hDbc, int hStmt, int paramNum, int sqlType, int wasNull);
	// END - sql_get_output_parm_obj


	// START - sql_get_parm_len
/**
  * This method directly calls the AgOdbc procedure to get the length of the
  * parameter.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database statement handle
  * @param paramNum the parameter number
  * @param wasNull flag indicating null
  * @return the length of the parameter
  */
	protected native int sql_get_parm_len(int hDbc, int hStmt, int paramNum, int wasNull);
	// END - sql_get_parm_len


	// START - sql_get_stmt_attr
/**
  * This method makes the native call to the AgOdbc engine for statement
  * attributes
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param attribute the AgOdbcSQLStmtAttr AgOdbcSQLAttr type
  * @return the native value of the statement attribute
  */
	protected native int sql_get_stmt_attr(int hDbc, int hStmt, int attribute);
	// END - sql_get_stmt_attr


	// START
/**
  * This method makes the native call to the AgOdbc engine for the statement
  * option
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param option the AgOdbcSQLStmtOption statement type such as SQL_CURSOR_TYPE
  * @return the native value of the OUT parameter
  */
	protected native int sql_get_stmt_option(int hDbc, int hStmt, int option);
	// END - sql_get_stmt_option


	// START - sql_get_type_info
/**
  * This method calls the native interface to query the result set for SQL type
  * information
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param dataType an integer with the AgOdbcSQLType
  * @return a native value indicating the results of the call (retCode)
  */
	protected native int sql_get_type_info(int hDbc, int hStmt, int dataType);
	// END - sql_get_type_info


	// START - sql_more_results
	protected native int sql_more_results(int hDbc, int hStmt);
	// END - sql_more_results


	// START - sql_native_sql
	protected native String sql_native_sql(int hDbc, String sql);
	// END - sql_native_sql


	// START - sql_num_result_cols
/**
  * This method makes the native call to the odbc jni interface to get the number
  * of result columns associated with a query result set.
  * 
  * @param hDbc AgODBC database connection handle
  * @param hStmt AgODBC Statement handle
  * @return number of columns in the result set
  */
	protected native int sql_num_result_cols(int hDbc, int hStmt);
	// END - sql_num_result_cols


	// START
/**
  * This method gets the number of params for binding to a query
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return the number of parameters of the statement.
  */
	protected native int sql_numparams(int hDbc, int hStmt);
	// END


	// START - sql_param_data
/**
  * This method gets AgOdbc partial parameter data for a parameter being bound
  * 
  * @param hDbc AgODbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param paramNum the number of the parameter being read
  * @return a native int value indicating the status of the call
  */
	protected native int sql_param_data(int hDbc, int hStmt, int paramNum);
	// END - sql_param_data


	// START - sql_prepare
/**
  * Method makes the call to AgOdbc to prepare a Statement handle with an SQL
  * query.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param sql a String containing the call to AgOdbc
  * @return integer indicating the results from the native sql_prepare call
  */
	protected native int sql_prepare(int hDbc, int hStmt, String sql);
	// END - sql_prepare


	// START - sql_primary_keys
/**
  * This method queries AgOdbc for primary key information
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier catalog name
  * @param owner the name of the schema or owner
  * @param name the name of the primary key table
  * @return an integer representing the status of the call according to AgOdbc
  */
	protected native int sql_primary_keys(int hDbc, int hStmt, String qualifier, String owner, String name);
	// END - sql_primary_keys


	// START - sql_procedure_columns
/**
  * This method queries AgOdbc for column information about stored procedures
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog name if available
  * @param owner the name of the schema or owner if available
  * @param procName the name of the stored procedure
  * @param columnName the name of the column the user is interested in
  * @return an integer indicating the status of the call according to ODBC design
  */
	protected native int sql_procedure_columns(int hDbc, int hStmt, String qualifier, String owner, String procName, String columnName);
	// END - sql_procedure_columns



	// START - sql_procedures
/**
  * This method queries AgOdbc for finding out about procedures
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog name of the procedures if available
  * @param owner the schema or owner name of the procedures if available
  * @param name the procedure name
  * @return a value indicating the status of the call
  */
	protected native int sql_procedures(int hDbc, int hStmt, String qualifier, String owner, String name);
	// END - sql_procedures


	// START - sql_put_data
/**
  * This method sends data forward in a streaming fashion to the data source.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param data the bytes to be streamed
  * @param length the number of bytes to use in the stream
  * @return integer indicating the status of the native call
  */
	protected native int sql_put_data(int hDbc, int hStmt, byte[] data, int length);
	// END - sql_put_data


	// START - sql_rowcount
/**
  * selects the amount of rows affected by the last query, the native call
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @return the integer return value of the AgOdbc call for the RowCount.
  */
	protected native int sql_rowcount(int hDbc, int hStmt);
	// END - sql_rowcount


	// START - sql_set_connection_option
	protected native int sql_set_connection_option(int hDbc, int option, int value);
	// END - sql_set_connection_option


	// START - sql_set_connection_option_string
	protected native int sql_set_connection_option_string(int hDbc, int option, String value);
	// END - sql_set_connection_option_string


	// START - sql_set_cursor_name
/**
  * Native call to perform SQLSetCursorName on AgOdbc
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param name a String containing a name of the cursor.
  * @return a native integer indicating the result from executing the command
  */
	protected native int sql_set_cursor_name(int hDbc, int hStmt, String name);
	// END - sql_set_cursor_name


	// START - sql_set_pos
	protected native int sql_set_pos(int hDbc, int hStmt, int rowNumber, int operation, int options);
	// END - sql_set_pos


	// START - sql_set_stmt_attr
/**
  * This method makes the AgOdbc call to set a statement attribute.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param attribute An integer indicating the attribute being set
  * @param value the value to which the attribute is being set
  * @param stringLength passed on to the native call
  * @return a value indicating the status of the call according to ODBC
  */
	protected native int sql_set_stmt_attr(int hDbc, int hStmt, int attribute, int value, int stringLength);
	// END - sql_set_stmt_attr


	// START - sql_set_stmt_option
/**
  * This method makes the native call to set a statement option.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param fOption an integer indicating the option for statements to be set
  * @param value the value to set this statement to
  * @return a value indicating the status of the call as received by ODBC
  * @see #SQLSetStmtOption
  */
	protected native int sql_set_stmt_option(int hDbc, int hStmt, int fOption, int value);
	// END - sql_set_stmt_option


	// START - sql_special_columns
	protected native int sql_special_columns(
	int hDbc,
	int hStmt,
	int type,
	String catalog,
	String owner,
	String name,
	int scope,
	int nullable);
	// END - sql_special_columnsw


	// START - sql_statistics
/**
  * Query statistic info and table index info
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt the AgOdbc statement handle
  * @param catalog catalog optional filter
  * @param owner schema optional filter
  * @param name object name to filter
  * @param unique SQL_INDEX_UNIQUE or SQL_INDEX_ALL
  * @param accuracy SQL_ENSURE or SQL_QUICK
  * @return whether the value retrieval worked
  */
	protected native int sql_statistics(
	int hDbc,
	int hStmt,
	String catalog,
	String owner,
	String name,
	int unique,
	int accuracy);
	// END - sql_statistics


	// START - sql_table_privileges
/**
  * This method native call to query AgOdbc for table privilege information
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the name of the catalog if available
  * @param owner the schema or user name if available
  * @param name the table name
  * @return an integer value indicating the native result of the call
  */
	protected native int sql_table_privileges(int hDbc, int hStmt, String qualifier, String owner, String name);
	// END - sql_table_privileges


	// START - sql_tables
/**
  * This method makes the native call to get table information from the session.
  * 
  * @param hDbc AgOdbc database connection handle
  * @param hStmt AgOdbc database Statement handle
  * @param qualifier the catalog name of the table
  * @param owner the user name or schema of the table
  * @param name the name of the table
  * @param type the type requested
  * @return an integer value indicating the status of the call
  */
	protected native int sql_tables(int hDbc, int hStmt, String qualifier, String owner, String name, String type);
	// END - sql_tables


	// START - sql_transact
/**
  * This method makes the native call to transact a pending result or rollback the
  * transaction
  * 
  * @param hEnv AgOdbc enviromment handle
  * @param hDbc AgOdbc database connection handle
  * @param option the handle option <OL>
  *            <LI>SQL_COMMIT - commit pending transactions concerning the
  *            connection or environment <LI>SQL_ROLLBACK - roll back all pending
  *            transations
  *            </OL>
  * @return an integer indicating status of the native call
  */
	protected native int sql_transact(int hEnv, int hDbc, int option);
	// END - sql_transact


	// START - standardError-
/**
  * Standard Error Checking code for exceptions relaying processed errors.
  * <p>
  * Method sets up the parameters to create a thrown SQLException. Warnings are
  * also created and are thrown.
  * 
  * @param hEnv ODBC ENV handle (derived from the hDbc)
  * @param hDbc ODBC Connection handle
  * @param hStmt ODBC Statement handle
  * @param handleOrder type of processing to be done by the ERROR procedure <OL>
  *            <LI> OXO - normal order (ie, hDbc, hEnv) <LI> OOX - reverse order
  *            (ie, hStmt, hEnv)
  * @param rc after inspection the rc indicates an action to be taken.
  */
	private void standardError(int rc, int hEnv, int hDbc, int hStmt, String handleOrder) throws SQLException, SQLWarning
	{
		SQLWarning warning;

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("RETCODE:" + rc);

		// Using the return code of a native ODBC call, logic is set up for
		// processing API errors
		switch (rc)
		{
			// Errors
			case SQL_ERROR : // -1
				// Only SQL_ERROR reads the native diagnostic records; the other error codes get
				// fixed messages.
				throw createSQLException(hEnv, hDbc, hStmt, handleOrder);

			case SQL_INVALID_HANDLE : // -2
				if (AgOdbcObject.TracingOn())
					AgOdbcObject.trace("ERROR - SQL_INVALID_HANDLE");
				throw new SQLException("ERROR - SQL_INVALID_HANDLE");

			// SQL_NO_DATA is an error here, so callers that treat it as end-of-data check for it
			// before calling.
			case SQL_NO_DATA : // 100
				if (AgOdbcObject.TracingOn())
					AgOdbcObject.trace("ERROR - SQL_NO_DATA");
				throw new SQLException("ERROR - SQL_NO_DATA");

			// Warnings
			case SQL_SUCCESS_WITH_INFO : // 1
				// A warning is thrown like an exception. Callers that want to continue must catch
				// it.
				warning = createSQLWarning(hEnv, hDbc, hStmt, handleOrder);
				if (warning != null)
					throw warning;

				// The method returns normally only here, when the warning chain reported state
				// 00000.
				break;

			// Every other code, including SQL_NEED_DATA and positive counts, becomes the generic
			// S1000 error.
			default :
				throwGeneralError();
				break;
		}
	}
	// END - standardError




	// START - throwGeneralError-
/**
  * This method throws a general SQLException, because the return value was not
  * successful.
  */
	private void throwGeneralError() throws SQLException
	{
		String msg = "General error";
		String state = "S1000";

		if (AgOdbcObject.TracingOn())
			AgOdbcObject.trace("ERROR - " + state + " " + msg);

		// Message first, then SQLState, so getSQLState() returns S1000.
		throw new SQLException(msg, state);
	}
	// END - throwGeneralError-
}
	// #######################################################################################
	// End class AgOdbc
	// #######################################################################################
