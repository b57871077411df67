package com.syrorio.jdbc.mss.odbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * AgOdbcInputStream represents an input stream from which BLOB or CLOB
 * data can be read. It extends java.io.InputStream and inherits methods
 * read(). A reference to this stream will be returned from ResultSet
 * or PreparedStatement get Stream methods. Stream data is retrieved
 * using the SQLGetData method with a Statement handle.
 */
public class AgOdbcInputStream extends InputStream 
{
	/**
	 * Defines an Object of the native "C" class AgOdbc. This native 
	 * bridging library handles interfacing requests to the ODBC driver.
	 */
	protected AgOdbc ODBC;

	/**
	 * The statement handle from which Stream data is being retrieved
	 * using SQLGetData
	 */
	protected int m_hStmt;

	/**
	 * The connection handle from which Stream methods are being used
	 *  to retrieve data using SQLGetData
	 */
	protected int m_hDbc;

	/**
	 * The column number in the ResultSet currently being retrieved. This is
	 * a 1 based index and set at the time of getting this object back from
	 * a previous call to getXXXStream() on the ResultSet.
	 */
	protected int m_column;

	/**
	 * Indicates whether this stream is still valid and can be read from
	 */
	protected boolean m_invalid;

	/**
	 * The type of stream that this object is. This value is computed
	 * based on the method used to get this stream object and the type of
	 * data being extracted from the database.
	 */
	protected short m_stream_type;

	/**
	 * The main type of data being retrieved. Primarily used to indicate
	 * whether this class should multiply the buffer length by 2 to
	 * accomodate Unicode characters or not.
	 */
	protected int m_sqlType;

	public static final int MAX_BUF_LEN = 65536;

	protected int convertType;

	public static final int CONVERT_NONE = 0;
	public static final int CONVERT_UNICODE = 1;
	public static final int CONVERT_ASCII = 2;

	protected int convertMultiplier;

	protected Statement m_StreamStmt;

	protected String m_encoding;

	/**
	 * The second byte of a Unicode character that read() has converted but not yet
	 * returned, or -1 if there is none.
	 */
	protected int m_pendingByte = -1;

	/** 
	 *  This constructor sets the fields to the point in the ODBC interface
	 *  from which the data will be retrieved. The stream starts out valid.
	 *
	 *  @param o AgOdbc object calling this constructor from object
	 *  @param h_dbc int connection handle
	 *  @param h_stmt int statement handle
	 *  @param col int column to bind
	 *  @param type short
	 *  @param sqlType int representing the type of the column to bind
	 *  @param stmt AgOdbcStatement object
	 *  @return none
	 */
	public AgOdbcInputStream(AgOdbc o, int h_dbc, int h_stmt, int col, short type, int sqlType, AgOdbcStatement stmt) 
	{
		ODBC		= o;
		m_hDbc 		= h_dbc;
		m_hStmt 	= h_stmt;
		m_column 	= col;
		m_stream_type 	= type;
		m_invalid		= false;

		m_StreamStmt = stmt;

		// get encoding from our AgOdbcConnection object
		if ( m_StreamStmt != null )
			m_encoding = stmt.m_hDBC.m_encoding;

		m_sqlType = sqlType;

		// Determine if we are converting for any type of Unicode Data
		// and the number of output buffer bytes needed for conversion
		convertMultiplier = 1;
		convertType = CONVERT_NONE;
		// Stream type 1 is ASCII and 2 is Unicode. Only CONVERT_UNICODE changes data in
		// convertData. A Unicode stream over a non-binary column turns each byte into two, hence
		// the multiplier of 2.
		switch (m_stream_type)
		{
			case 1: // ASCII stream
				if ( m_sqlType == Types.BINARY )
				{
					convertMultiplier = 2;
					convertType = CONVERT_ASCII;
				}
				break;
			case 2: // Unicode stream
				if ( m_sqlType != Types.BINARY )
				{
					convertMultiplier = 2;
					convertType = CONVERT_UNICODE;
				}
				break;
		}
	}    


	/** 
	 *  This method is not currently supported (throws IOException).
	 *
	 *  @param none 
	 *  @return none
	 * @throws IOException
	 */
	public int available() throws IOException
	{
		throw new IOException ();
	}    


	/** 
	 *  This method performes the necessary character conversions to change
	 * the characters in the passed in buffer to two-byte Unicode values
	 *
	 *  @param inBuff 
	 *  @return NumOfChars
	 */
	protected int convertData(byte[] inBuff, int NumOfChars) throws IOException
	{
		String s  = null;
		int UPos = 0;

		if ( convertType != CONVERT_UNICODE )
			return ( NumOfChars );

		if ( NumOfChars <= 0 )
			return ( NumOfChars );

		// get the buffer to a String for easy conversion if necessary
		if ( ( inBuff.length % 2 ) != 0 )
		{
			throw new IOException ("Number of bytes for the Unicode Stream read method must be even");
		}

		// set start position for offset
		int i = 0;
        
		try
		{
			// The bytes are decoded into s before any write, so overwriting inBuff in place does
			// not corrupt the source. An unknown encoding falls back to the VM default.
			s = new String ( inBuff, 0, NumOfChars, m_encoding );
		}
		catch( UnsupportedEncodingException e )
		{
			// revert to using the current Java VM default code page
			s = new String ( inBuff, 0, NumOfChars );
		}

		// Each decoded character is written as two bytes, high byte first.
		// "abc" in a single-byte encoding becomes 00 61 00 62 00 63 and 6 is returned, so inBuff
		// must hold twice NumOfChars bytes.
		for ( i = 0; i < s.length(); i++, UPos+=2 )
		{
			char ch = s.charAt ( i );
			inBuff [ UPos ] = ( byte ) ( ch >>> 8 );
			inBuff [ UPos + 1 ] = ( byte ) ( ch & 0xFF );
		}

		// return number of bytes modified in buffer array
		return( UPos );
	}


	/** 
	 *  This method changes the state of this stream to invalid as there
	 *  is nothing to read from it.
	 *
	 *  @param none. 
	 *  @return none.
	 */
	public void invalidate()
	{
		m_invalid = true;
	}    


	/** 
	 *  Reads the next byte of data from the input stream.
	 *
	 *  @param none. 
	 *  @return int. Returns the next byte of data from the input stream.
	 * @throws IOException
	 */
	public int read() throws IOException
	{
		int res = 0;

		// A Unicode stream converts whole characters of two bytes, so the second byte of one is
		// kept and returned by the next call.
		if (m_pendingByte != -1)
		{
			res = m_pendingByte;
			m_pendingByte = -1;
			return (res);
		}
		byte[] b = new byte[( convertType == CONVERT_UNICODE ) ? 2 : 1];

		res = read(b);
		if (res == 2) m_pendingByte = (int)b[1] & (int)0xFF;
		// Masking maps the byte to 0..255, so only end of stream gives -1.
		if (res != -1) res = (int)b[0] & (int)0xFF;        	

		return (res);
	}


	/** 
	 *  This method reads up to b.length bytes of data from the input
	 *    stream into an array of bytes.
	 *
	 *  @param b byte[] . The buffer into which the data is read.
	 *  @return int. Returns the total number of bytes read into the buffer,
	 *   or -1 if there is no more data because the end of the stream
	 *    has been reached.
	 * @throws IOException
	 */
	public int read(byte[] b) throws IOException
	{
		int res = 0;

		// An empty buffer returns -1 without checking m_invalid or calling ODBC.
		if (b.length == 0) 
			res = -1;
		else
		{

			if ( m_invalid )
				throw new IOException ("Invalid InputStream !");

			res = readData(b);
                }
		return ( res );
	}


	/** 
	 *  This is a simple overloaded method of the read(b[]) method which
	 *  reads up to len bytes into the specified array. It calls
	 *  the readBinaryData() method with parameters off set, len and b[].
	 *
	 *  @param b byte[]. The buffer into which the data is read.
	 *  @param off int. The start offset of the data.
	 *  @param len int. The maximum number of bytes to read.
	 *  @return int. The actual number of bytes read, or -1 if the end
	 *   of the stream is reached.
	 * @throws IOException
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		int res = 0; 

		// This path skips both the m_invalid check and convertData, and returns the raw ODBC
		// count.
		res = readBinaryData(b, off, len);

		return ( res );
	}    

	/** 
	 *  This overloaded method of the read method reads the specified amount
	 *  of bytes into a byte array.
	 *
	 *  @param b byte[]. The buffer into which the data is read.
	 *  @param len int. The maximum number of characters to read.
	 *  @return int. The actual number of characters read, or -1 if the end
	 *   of the stream is reached.
	 * @throws IOException
	 */
	protected int readBinaryData(byte[] b, int len) throws IOException
	{
		int res = 0;

		try
		{
			// -2 is the ODBC SQL_C_BINARY target type
			res = ODBC.SQLGetDataBinary(m_hDbc, m_hStmt, m_column, -2, b, len);
		}
		// If warning then grab the returned value
		catch (AgOdbcSQLWarning e)
		{
			// A warning carries the byte count in e.value and is returned as a normal read. Any
			// other SQLException becomes an IOException that keeps only the message.
			res = ((Integer)e.value).intValue();
		}
		catch (SQLException e)
		{
			throw new IOException (e.getMessage());     
		}

		return(res);
	}


	/** 
	 * This is a simple overloaded method of the read(b[]) method which reads
	 *  up to len bytes into the specified array. It does not 
	 *  convert or demarcate for ASCII retrievals of byte arrays.
	 *
	 * @param b byte[]. The buffer into which the data is read.
	 * @param off int. The start offset of the data.
	 * @param len int. The maximum number of bytes to read.
	 *  @return int. The actual number of bytes read, or -1 if the end
	 *   of the stream is reached.
	 * @throws IOException
	 */
	protected int readBinaryData(byte[] b, int off, int len) throws IOException
	{
		int res = 0;

		try
		{
			// -2 is the ODBC SQL_C_BINARY target type
			res = ODBC.SQLGetDataBinaryOffset(m_hDbc, m_hStmt, m_column, -2, b, off, len);
		}
		// If warning then grab the returned value
		catch (AgOdbcSQLWarning e)
		{
			// Same warning handling as in the two-argument readBinaryData.
			res = ((Integer)e.value).intValue();
		}
		catch (SQLException e)
		{
			throw new IOException (e.getMessage());     
		}

		return(res);
	}


	/** 
	 * This method reads the next chunk of data from the stream. It notifies
	 *  the caller if there are more bytes left in buffer by returning the
	 *  correct values of bytes read. It performs necessary conversions
	 *  of the data returned based on the type of data used to create this
	 *  stream object.
	 *
	 *  @param buf byte[] buffer to read data into
	 *  @return res int representing bytes read into buffer
	 * @throws IOException
	 */
	protected int readData(byte[] buf) throws IOException
	{
		int res = 0;
		int numOfBytesRead = 0;

		res = -1;
		numOfBytesRead = 0;
        
		numOfBytesRead = readBinaryData(buf, ( convertType == CONVERT_UNICODE ) ? buf.length / 2 : buf.length);
		numOfBytesRead = convertData(buf, numOfBytesRead);

		// Zero or negative counts are reported as -1, so a read that returns no bytes ends the
		// stream.
		if ( numOfBytesRead > 0 ) 
			res = numOfBytesRead;

		return ( res );
	}
}
