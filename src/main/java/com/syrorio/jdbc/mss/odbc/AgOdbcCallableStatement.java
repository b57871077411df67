/*
 * Implements JDBC CallableStatement output-parameter support over the ODBC bridge:
 * registerOutParameter records each parameter's JDBC type, output flag and scale, then binds an
 * output buffer sized for that type through ODBC.SQLBindOutputParameter. After execution, each
 * typed getter first calls isNull, which reads the parameter length from the driver and remembers
 * it for wasNull, and only then fetches the value with ODBC.SQLGetOutputParm using a fixed type
 * code. getObject dispatches on the JDBC type stored at registration, so registration must precede
 * execution and reads. Parameters are addressed only by their 1-based index; the name-based and
 * many newer JDBC methods throw.
 */
package com.syrorio.jdbc.mss.odbc;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class AgOdbcCallableStatement extends AgOdbcPreparedStatement implements CallableStatement {
   /**
    * Scale given to registerOutParameter, indexed directly by the 1-based parameter index, so
    * slots 1 to 255 are used and slot 0 stays unused; getObject reads it back for NUMERIC and
    * DECIMAL values, and the byte cast makes scales above 127 wrap when stored.
    */
   public byte[] m_parmScaleArray = new byte[256];
   /**
    * Length seen by the most recent isNull call, which wasNull reports; -1 marks a null value, and
    * the initial -2 makes wasNull return false before any parameter has been read.
    */
   private int lastParamLength = -2;

   /**
    * Uses the JDBC defaults ResultSet.TYPE_FORWARD_ONLY (1003) and CONCUR_READ_ONLY (1007).
    */
   public AgOdbcCallableStatement(String sql, AgOdbcConnection connection) throws SQLException {
      this(sql, connection, 1003, 1007);
   }

   public AgOdbcCallableStatement(String sql, AgOdbcConnection connection, int resultSetType, int resultSetConcurrency) throws SQLException {
      super(sql, connection, resultSetType, resultSetConcurrency);
   }

   /**
    * Array, Blob, Clob and Ref output parameters are not served; these getters always throw.
    */
   public Array getArray(int parameterIndex) throws SQLException {
      throw new SQLException("Operation not supported");
   }

   public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
      // With no scale given, the value is returned at its natural scale.
      return this.isNull(parameterIndex)?null:new BigDecimal((String)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 2));
   }

   /**
    * Reads the value as text and rounds it to the requested scale with BigDecimal.ROUND_HALF_UP
    * (4); for example "3.14159" with scale 2 gives 3.14, and "2.5" with scale 0 gives 3.
    */
   public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
      if(this.isNull(parameterIndex)) {
         return null;
      } else {
         String value = (String)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 2);
         BigDecimal result = new BigDecimal(value);
         result = result.setScale(scale, 4);
         return result;
      }
   }

   public Blob getBlob(int parameterIndex) throws SQLException {
      throw new SQLException("Operation not supported");
   }

   /**
    * Only the exact string "1" yields true, so "0", "true" or "Y" all give false, and a null value
    * also gives false; getString repeats the isNull check, which leaves the same length for
    * wasNull.
    */
   public boolean getBoolean(int parameterIndex) throws SQLException {
      if(this.isNull(parameterIndex)) {
         return false;
      } else {
         String value = this.getString(parameterIndex);
         return value.equals("1")?true:false;
      }
   }

   /**
    * Narrows the int read by getInt, so values outside -128..127 wrap; 300 becomes 44.
    */
   public byte getByte(int parameterIndex) throws SQLException {
      return (byte)this.getInt(parameterIndex);
   }

   /**
    * Raw bytes are returned as handed back by the bridge; a null parameter gives null rather than
    * an empty array.
    */
   public byte[] getBytes(int parameterIndex) throws SQLException {
      return this.isNull(parameterIndex)?null:(byte[])ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, -2);
   }

   public Clob getClob(int parameterIndex) throws SQLException {
      throw new SQLException("Operation not supported");
   }

   public Date getDate(int parameterIndex) throws SQLException {
      return this.isNull(parameterIndex)?null:(Date)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 9);
   }

   /**
    * The calendar is ignored, so the date is returned exactly as getDate(int) returns it.
    */
   public Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
      return this.getDate(parameterIndex);
   }

   public double getDouble(int parameterIndex) throws SQLException {
      // A null value comes back as 0.0, so callers must use wasNull to tell it apart from a real
      // zero.
      return this.isNull(parameterIndex)?0.0D:((Double)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 8)).doubleValue();
   }

   public float getFloat(int parameterIndex) throws SQLException {
      if(this.isNull(parameterIndex)) {
         return 0.0F;
      } else {
         Object value = ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 7);
         // The bridge may hand back either a Double or a Float for this type code, so both are
         // accepted and narrowed to float.
         return value instanceof Double?((Double)value).floatValue():((Float)value).floatValue();
      }
   }

   public int getInt(int parameterIndex) throws SQLException {
      // A null value comes back as 0; getByte and getShort build on this method, so they share
      // that rule.
      return this.isNull(parameterIndex)?0:((Integer)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, -16)).intValue();
   }

   public long getLong(int parameterIndex) throws SQLException {
      // The value is fetched as a Double and truncated toward zero by longValue, so 42.9 would
      // give 42.
      return this.isNull(parameterIndex)?0L:((Double)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 8)).longValue();
   }

   /**
    * Builds a Java object according to the JDBC type stored by registerOutParameter, reusing the
    * typed getters so null handling and wasNull stay consistent.
    */
   public Object getObject(int parameterIndex) throws SQLException {
      Object result = null;
      // getSqlType returns 9999 for an index outside the stream parameters, but isNull throws for
      // such an index before the switch is reached.
      int sqlType = this.getSqlType(parameterIndex);
      if(this.isNull(parameterIndex)) {
         return null;
      } else {
         switch(sqlType) {
         case -7:
            result = new Boolean(this.getBoolean(parameterIndex));
            break;
         case -6:
            result = new Integer(this.getInt(parameterIndex));
            break;
         case -5:
            result = new Long(this.getLong(parameterIndex));
            break;
         case -4:
         case -3:
         case -2:
            result = this.getBytes(parameterIndex);
            break;
         case -1:
         case 1:
         case 12:
            result = this.getString(parameterIndex);
            break;
         case 2:
         case 3:
            // Parameters beyond the scale table fall back to a scale of 4
            if(parameterIndex >= 256) {
               result = this.getBigDecimal(parameterIndex, 4);
            } else {
               // Uses the scale recorded at registration; with scale 2 a stored "12.345" is
               // rounded half-up to 12.35.
               result = this.getBigDecimal(parameterIndex, this.m_parmScaleArray[parameterIndex]);
            }
            break;
         case 4:
            result = new Integer(this.getInt(parameterIndex));
            break;
         case 5:
            // SMALLINT is returned as an Integer, as is TINYINT above, not as Short or Byte.
            result = new Integer(this.getShort(parameterIndex));
            break;
         case 6:
         case 7:
            result = new Float(this.getFloat(parameterIndex));
            break;
         case 8:
            result = new Double(this.getDouble(parameterIndex));
            break;
         case 91:
            result = this.getDate(parameterIndex);
            break;
         case 92:
            result = this.getTime(parameterIndex);
            break;
         case 93:
            result = this.getTimestamp(parameterIndex);
         }

         // JDBC types without a case here, such as OTHER or a type code the driver defines, leave
         // result as null even when the value is not null.
         return result;
      }
   }

   /**
    * The type map is ignored; the value is built exactly as in getObject(int).
    */
   public Object getObject(int parameterIndex, Map map) throws SQLException {
      return this.getObject(parameterIndex);
   }

   /**
    * Returns -1 both for an index outside 1..m_numStreamParms and, through the driver, for a null
    * value; isNull only calls this after confirming the index is in range.
    */
   public int getParamLength(int parameterIndex) {
      return parameterIndex > 0 && parameterIndex <= this.m_numStreamParms?ODBC.SQLGetParmLen(this.m_hdbc, this.m_hSTMT, parameterIndex):-1;
   }

   public Ref getRef(int parameterIndex) throws SQLException {
      throw new SQLException("Operation not supported");
   }

   /**
    * Narrows the int read by getInt, so values outside the short range wrap; 70000 becomes 4464.
    */
   public short getShort(int parameterIndex) throws SQLException {
      return (short)this.getInt(parameterIndex);
   }

   /**
    * m_streamParms is 0-based while JDBC indexes start at 1, hence the index minus one; 9999 is
    * the fallback for an out-of-range index.
    */
   protected int getSqlType(int parameterIndex) {
      int sqlType = 9999;
      if(parameterIndex > 0 && parameterIndex <= this.m_numStreamParms) {
         sqlType = this.m_streamParms[parameterIndex - 1].getSqlType();
      }

      return sqlType;
   }

   /**
    * getBoolean reads through this method, so any value the driver converts to text can be tested
    * there.
    */
   public String getString(int parameterIndex) throws SQLException {
      return this.isNull(parameterIndex)?null:(String)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 1);
   }

   public Time getTime(int parameterIndex) throws SQLException {
      return this.isNull(parameterIndex)?null:(Time)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 10);
   }

   public Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
      return this.getTime(parameterIndex);
   }

   public Timestamp getTimestamp(int parameterIndex) throws SQLException {
      return this.isNull(parameterIndex)?null:(Timestamp)ODBC.SQLGetOutputParm(this.m_hdbc, this.m_hSTMT, parameterIndex, 11);
   }

   public Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
      return this.getTimestamp(parameterIndex);
   }

   /**
    * Must be called before every value fetch: it rejects parameters not registered as output and
    * updates lastParamLength, which is the only state wasNull reads.
    */
   protected boolean isNull(int parameterIndex) throws SQLException {
      if(this.isOutputParameter(parameterIndex)) {
         this.lastParamLength = this.getParamLength(parameterIndex);
         return this.lastParamLength == -1?true:false;
      } else {
         throw new SQLException("AgOdbcCallableStatement::isNull Parameter:" + parameterIndex + " is not an OUTPUT parameter");
      }
   }

   /**
    * Out-of-range indexes are treated as not output, so reads on them fail in isNull with an
    * SQLException.
    */
   protected boolean isOutputParameter(int parameterIndex) {
      return parameterIndex > 0 && parameterIndex <= this.m_numStreamParms?this.m_streamParms[parameterIndex - 1].isOutputParameter():false;
   }

   /**
    * Registers with a scale of 0, so NUMERIC and DECIMAL values read through getObject come back
    * with no fraction digits.
    */
   public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
      this.registerOutParameter(parameterIndex, sqlType, 0);
   }

   /**
    * Stores the JDBC type and output flag on the parameter, then reuses sqlType to hold the type
    * code passed to the bind call; the JDBC type itself stays in the stream parameter for
    * getObject.
    */
   public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
      this.setSqlType(parameterIndex, sqlType);
      int bufferLength;
      if(parameterIndex < 256) {
         this.m_parmScaleArray[parameterIndex] = (byte)scale;
      }

      // Must be set before reads, because isNull throws for any parameter not flagged as output.
      this.setOutputParameter(parameterIndex, true);
      // Pick the output buffer length and the C type to bind for the SQL type
      switch(sqlType) {
      case -7:
         bufferLength = 1;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      // TINYINT gets 4 characters, enough for "-128".
      case -6:
         bufferLength = 4;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      // BIGINT is bound with code 2 and 20 characters, room for 19 digits plus a sign.
      case -5:
         bufferLength = 20;
         sqlType = 2;
         break;
      // NUMERIC and DECIMAL keep their own type code and get 38 characters; the scale reaches the
      // bind call unchanged.
      case 2:
      case 3:
         bufferLength = 38;
         break;
      // INTEGER gets 11 characters, 10 digits plus a sign; SMALLINT below gets 6, five digits plus
      // a sign.
      case 4:
         bufferLength = 11;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      case 5:
         bufferLength = 6;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      case 6:
      case 8:
         bufferLength = 22;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      case 7:
         bufferLength = 13;
         sqlType = AgOdbcObject.convertCType(sqlType);
         break;
      // DATE, TIME and TIMESTAMP use the lengths of "yyyy-mm-dd" (10), "hh:mm:ss" (8) and
      // "yyyy-mm-dd hh:mm:ss" (19).
      case 91:
         bufferLength = 10;
         sqlType = 9;
         break;
      case 92:
         bufferLength = 8;
         sqlType = 10;
         break;
      case 93:
         bufferLength = 19;
         // Adds the decimal point and the fraction digits; scale 3 makes the length 19 + 3 + 1 =
         // 23.
         if(scale > 0) {
            bufferLength += scale + 1;
         }

         sqlType = 11;
         break;
      default:
         // Other types take their precision as the length, clamped to 2000; a precision of 0 or of
         // 5000 both become 2000.
         bufferLength = getPrecision(sqlType);
         if(bufferLength <= 0 || bufferLength > 2000) {
            bufferLength = 2000;
         }

         sqlType = AgOdbcObject.convertCType(sqlType);
      }

      this.m_hasOutputParams = true;
      // The bound buffer is one longer than the chosen length, for example 12 for an INTEGER.
      ODBC.SQLBindOutputParameter(this.m_hdbc, this.m_hSTMT, parameterIndex, sqlType, bufferLength + 1, scale);
   }

   /**
    * The type name is ignored; registration proceeds as for registerOutParameter with scale 0.
    */
   public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
      this.registerOutParameter(parameterIndex, sqlType);
   }

   /**
    * Indexes outside 1..m_numStreamParms are silently ignored, so a parameter bound beyond that
    * range can never be read back.
    */
   protected void setOutputParameter(int parameterIndex, boolean output) {
      if(parameterIndex > 0 && parameterIndex <= this.m_numStreamParms) {
         this.m_streamParms[parameterIndex - 1].setOutputParameter(output);
      }
   }

   /**
    * Silently ignores out-of-range indexes in the same way as setOutputParameter.
    */
   protected void setSqlType(int parameterIndex, int sqlType) {
      if(parameterIndex > 0 && parameterIndex <= this.m_numStreamParms) {
         this.m_streamParms[parameterIndex - 1].setSqlType(sqlType);
      }
   }

   /**
    * Reports on the last parameter read through isNull, whichever getter triggered it, and returns
    * false if no parameter has been read yet.
    */
   public boolean wasNull() throws SQLException {
      return this.lastParamLength == -1?true:false;
   }

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public <T> T getObject(String p1, Class<T> p2) throws SQLException { throw notSupported(); }
	/**
	 * Even the typed index-based getObject throws; only getObject(int) and getObject(int, Map)
	 * return values.
	 */
	public <T> T getObject(int p1, Class<T> p2) throws SQLException { throw notSupported(); }
	public Object getObject(String p1) throws SQLException { throw notSupported(); }
	public Object getObject(String p1, java.util.Map<String, Class<?>> p2) throws SQLException { throw notSupported(); }
	public String getNString(String p1) throws SQLException { throw notSupported(); }
	public String getNString(int p1) throws SQLException { throw notSupported(); }
	public String getString(String p1) throws SQLException { throw notSupported(); }
	public boolean getBoolean(String p1) throws SQLException { throw notSupported(); }
	public byte getByte(String p1) throws SQLException { throw notSupported(); }
	public byte[] getBytes(String p1) throws SQLException { throw notSupported(); }
	public double getDouble(String p1) throws SQLException { throw notSupported(); }
	public float getFloat(String p1) throws SQLException { throw notSupported(); }
	public int getInt(String p1) throws SQLException { throw notSupported(); }
	public java.io.Reader getCharacterStream(String p1) throws SQLException { throw notSupported(); }
	public java.io.Reader getCharacterStream(int p1) throws SQLException { throw notSupported(); }
	public java.io.Reader getNCharacterStream(String p1) throws SQLException { throw notSupported(); }
	public java.io.Reader getNCharacterStream(int p1) throws SQLException { throw notSupported(); }
	public java.math.BigDecimal getBigDecimal(String p1) throws SQLException { throw notSupported(); }
	public java.net.URL getURL(String p1) throws SQLException { throw notSupported(); }
	public java.net.URL getURL(int p1) throws SQLException { throw notSupported(); }
	public java.sql.Array getArray(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Blob getBlob(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Clob getClob(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Date getDate(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Date getDate(String p1, java.util.Calendar p2) throws SQLException { throw notSupported(); }
	public java.sql.NClob getNClob(String p1) throws SQLException { throw notSupported(); }
	public java.sql.NClob getNClob(int p1) throws SQLException { throw notSupported(); }
	public java.sql.Ref getRef(String p1) throws SQLException { throw notSupported(); }
	public java.sql.RowId getRowId(String p1) throws SQLException { throw notSupported(); }
	public java.sql.RowId getRowId(int p1) throws SQLException { throw notSupported(); }
	public java.sql.SQLXML getSQLXML(String p1) throws SQLException { throw notSupported(); }
	public java.sql.SQLXML getSQLXML(int p1) throws SQLException { throw notSupported(); }
	public java.sql.Time getTime(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Time getTime(String p1, java.util.Calendar p2) throws SQLException { throw notSupported(); }
	public java.sql.Timestamp getTimestamp(String p1) throws SQLException { throw notSupported(); }
	public java.sql.Timestamp getTimestamp(String p1, java.util.Calendar p2) throws SQLException { throw notSupported(); }
	public long getLong(String p1) throws SQLException { throw notSupported(); }
	public short getShort(String p1) throws SQLException { throw notSupported(); }
	/**
	 * Output parameters cannot be registered by name; only the index-based registerOutParameter
	 * overloads bind a buffer.
	 */
	public void registerOutParameter(String p1, int p2) throws SQLException { throw notSupported(); }
	public void registerOutParameter(String p1, int p2, String p3) throws SQLException { throw notSupported(); }
	public void registerOutParameter(String p1, int p2, int p3) throws SQLException { throw notSupported(); }
	/**
	 * Every named setter below throws, so input values can only be supplied by parameter index.
	 */
	public void setAsciiStream(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setAsciiStream(String p1, java.io.InputStream p2, int p3) throws SQLException { throw notSupported(); }
	public void setAsciiStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setBigDecimal(String p1, java.math.BigDecimal p2) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String p1, java.io.InputStream p2, int p3) throws SQLException { throw notSupported(); }
	public void setBinaryStream(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setBlob(String p1, java.io.InputStream p2) throws SQLException { throw notSupported(); }
	public void setBlob(String p1, java.io.InputStream p2, long p3) throws SQLException { throw notSupported(); }
	public void setBlob(String p1, java.sql.Blob p2) throws SQLException { throw notSupported(); }
	public void setBoolean(String p1, boolean p2) throws SQLException { throw notSupported(); }
	public void setByte(String p1, byte p2) throws SQLException { throw notSupported(); }
	public void setBytes(String p1, byte[] p2) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String p1, java.io.Reader p2, int p3) throws SQLException { throw notSupported(); }
	public void setCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setClob(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setClob(String p1, java.sql.Clob p2) throws SQLException { throw notSupported(); }
	public void setDate(String p1, java.sql.Date p2) throws SQLException { throw notSupported(); }
	public void setDate(String p1, java.sql.Date p2, java.util.Calendar p3) throws SQLException { throw notSupported(); }
	public void setDouble(String p1, double p2) throws SQLException { throw notSupported(); }
	public void setFloat(String p1, float p2) throws SQLException { throw notSupported(); }
	public void setInt(String p1, int p2) throws SQLException { throw notSupported(); }
	public void setLong(String p1, long p2) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setNCharacterStream(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setNClob(String p1, java.io.Reader p2) throws SQLException { throw notSupported(); }
	public void setNClob(String p1, java.io.Reader p2, long p3) throws SQLException { throw notSupported(); }
	public void setNClob(String p1, java.sql.NClob p2) throws SQLException { throw notSupported(); }
	public void setNString(String p1, String p2) throws SQLException { throw notSupported(); }
	public void setNull(String p1, int p2) throws SQLException { throw notSupported(); }
	public void setNull(String p1, int p2, String p3) throws SQLException { throw notSupported(); }
	public void setObject(String p1, Object p2) throws SQLException { throw notSupported(); }
	public void setObject(String p1, Object p2, int p3) throws SQLException { throw notSupported(); }
	public void setObject(String p1, Object p2, int p3, int p4) throws SQLException { throw notSupported(); }
	public void setRowId(String p1, java.sql.RowId p2) throws SQLException { throw notSupported(); }
	public void setSQLXML(String p1, java.sql.SQLXML p2) throws SQLException { throw notSupported(); }
	public void setShort(String p1, short p2) throws SQLException { throw notSupported(); }
	public void setString(String p1, String p2) throws SQLException { throw notSupported(); }
	public void setTime(String p1, java.sql.Time p2) throws SQLException { throw notSupported(); }
	public void setTime(String p1, java.sql.Time p2, java.util.Calendar p3) throws SQLException { throw notSupported(); }
	public void setTimestamp(String p1, java.sql.Timestamp p2) throws SQLException { throw notSupported(); }
	public void setTimestamp(String p1, java.sql.Timestamp p2, java.util.Calendar p3) throws SQLException { throw notSupported(); }
	public void setURL(String p1, java.net.URL p2) throws SQLException { throw notSupported(); }
}
