package com.syrorio.jts.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * LogLSN
 *
 * Embodies a LSN (Log Sequence Number) strongly associated with the log
 * files. Extents of the file are counted and prefixed to the more conventional
 * sequence number, so that the same space may be recycled while LSNs stay
 * unambiguous.
 *
 * Equality and ordering (lessThan, greaterThan) methods are defined.
 */
public class LogLSN
{
   /**
    * Ordering compares extent first, so a recycled log with a higher extent sorts after every LSN
    * of lower extent regardless of offset. Example: (1,500) is less than (2,0), and (2,0) is less
    * than (2,8).
    */
   private int _extent;								// hi portion of LSN
   private int _offset;								// lo portion of LSN

   /**
    * (0,0) is the null LSN. Real LSNs start at extent 1 (FIRST_LSN), so offset 0 in a live log
    * never reads as null.
    */
   public static final LogLSN NULL_LSN = new LogLSN();
   public static final LogLSN FIRST_LSN = new LogLSN( 1,0 );
   public static final LogLSN MAX_LSN = new LogLSN( -1,-1 );
   //-------------------------------------------------------------------
   // LogLSN
   //-------------------------------------------------------------------
   /**
	* LogLSN
	*
	* Build a null LogLSN instance.  It will be invalid as a log LSN.
	*/
   public LogLSN()
	{ this( 0, 0 ); }
   //-------------------------------------------------------------------
   // LogLSN
   //-------------------------------------------------------------------
   /**
	* LogLSN
	*
	* Build a LSN instance.
	*
	* @param extent int file extent
	* @param offset int file offset
	* @see com.syrorio.jts.util.Log Log object
	* @see com.syrorio.jts.util.LogRecord LogRecord object
	*/
   public LogLSN( int extent, int offset )
	{
	   _extent = extent;
	   _offset = offset;
	}
   //-------------------------------------------------------------------
   // LogLSN
   //-------------------------------------------------------------------
   /**
	* LogLSN (copy constructor)
	*
	* Build a LogLSN object copied from the object to be copied
	*
	* @param copy LogLSN to be copied
	*/
   public LogLSN( LogLSN copy )
	{ this( copy._extent, copy._offset ); }
   //-------------------------------------------------------------------
   // LogLSN
   //-------------------------------------------------------------------
   /**
	* LogLSN
	*
	* Build a LSN instance starting at specified offset in some byte array of
	* sufficient length.
	*
	* @param buf byte array containing LSN info
	* @param offset offset into byte array
	* @see com.syrorio.jts.util.LogRecord LogRecord object
	* @see com.syrorio.jts.util.Log Log object
	*/
   public LogLSN( byte[] buf, int offset )
	{ this( readInt( buf, offset ), readInt( buf, offset+4 ) ); }
   //-------------------------------------------------------------------
   // equals
   //-------------------------------------------------------------------
   /**
	* equals
	*
	* Compare with another LogLSN and determine it they are equal.
	*
	* @param lsn LogLSN to be compared
	* @return boolean true if equals, false if not
	*/
   public final boolean equals( LogLSN lsn )
	{ return(( _extent == lsn._extent ) && ( _offset == lsn._offset )); }
   //-------------------------------------------------------------------
   // equals
   //-------------------------------------------------------------------
   /**
	* equals
	*
	* Compare with another LogLSN and determine it they are equal.
	*
	* @param o Object to be compared
	* @return boolean true if equals, false if not
	*/
   public final boolean equals( Object o)
	{
	   // A non-LogLSN argument yields false through the failed cast.
	   try
		 { return( equals( (LogLSN) o) ); }
	   catch ( ClassCastException cce )
		 { return( false ); }
	}
   //-------------------------------------------------------------------
   // extent
   //-------------------------------------------------------------------
   /**
	* extent
	*
	* The portion of the LSN signifying an extent count.
	*
	* @return int file extent count
	*/
   public final int extent()
	{ return _extent; }
   //-------------------------------------------------------------------
   // greaterThan
   //-------------------------------------------------------------------
   /**
	* greaterThan
	*
	* Compare with another LSN and determine if greater than
	*
	* @param lsnB LogLSN to be compared
	* @return true if "this" follows parameter in time, false if not
	*/
   public boolean greaterThan( LogLSN lsnB )
	{ return( lsnB.lessThan( this ) ); }
   //-------------------------------------------------------------------
   // isNull
   //-------------------------------------------------------------------
   /**
	* isNull
	*
	* Compare self with a null LSN and return true if matches.
	*
	*/
   public final boolean isNull()
	{ return( equals( NULL_LSN ) ); }
   //-------------------------------------------------------------------
   // lessThan
   //-------------------------------------------------------------------
   /**
	* lessThan
	*
	* Compare with another LSN and determine if prior in time
	*
	* @param lsnB LogLSN to be compare
	* @return true if "this" preceeds parameter in time, false if not
	*/
   public boolean lessThan( LogLSN lsnB )
	{ return(((lsnB._extent ^ Integer.MIN_VALUE) > (_extent ^ Integer.MIN_VALUE)) ||
		     ((lsnB._extent == _extent) &&
		      ((lsnB._offset ^ Integer.MIN_VALUE) > (_offset ^ Integer.MIN_VALUE))) ); }
   //-------------------------------------------------------------------
   // offset
   //-------------------------------------------------------------------
   /**
	* offset
	*
	* The portion of the LSN signifying an extent offset.
	*
	* @return int file extent offset
	*/
   public final int offset()
	{ return _offset; }
   //-------------------------------------------------------------------
   // read
   //-------------------------------------------------------------------
   /**
	* read
	*
	* Build a LSN instance reading value from input
	*
	* @param di data input stream
	* @return LogLSN instance created from data input stream
	*/
   public final static LogLSN read( DataInput di )
	throws IOException
	{ return new LogLSN( di.readInt(), di.readInt() ); }
   //-------------------------------------------------------------------
   // read
   //-------------------------------------------------------------------
   /**
	* read
	*
	* Build a LSN instance
	*
	* @param buf Byte array input buffer
	* @param offset Offset into the input buffer
	* @return LogLSN instance created from the buffer
	*/
   public final static LogLSN read( byte[] buf, int offset )
	{ return new LogLSN( buf, offset ); }
   //-------------------------------------------------------------------
   // readInt
   //-------------------------------------------------------------------
   /**
	* readInt
	*
	* Read a big-endian int from the array.
	*
	* @param b
	* @param off
	* @return int integer constructed from data
	*/
   private final static int readInt( byte[] b, int off )
   {
		  // Big-endian, 8 bytes per LSN (extent then offset). This is the same layout
		  // DataOutput.writeInt produces, so the byte-array and stream forms interchange. Each
		  // shifted byte is sign-extended, and the mask keeps only its own 8 bits. Example: bytes
		  // 00 00 01 2C give 300, and FF FF FF FF give -1.
		  return( (b[ off++ ] << 24 )&0xFF000000 |
				  (b[ off++ ] << 16 )&0x00FF0000 |
				  (b[ off++ ] << 8  )&0x0000FF00 |
				  (b[ off++ ] )&0x000000FF );
   }
   //-------------------------------------------------------------------
   // write
   //-------------------------------------------------------------------
   /**
	* write
	*
	* Write out the record using an output stream.
	*
	* @param da DataOutputStream destination
	*/
   public final void write( DataOutput da )
	throws IOException
   {
	  // Matches read(DataInput): extent then offset, 4 big-endian bytes each.
	  da.writeInt( _extent );
	  da.writeInt( _offset );
   }
   //-------------------------------------------------------------------
   // write
   //-------------------------------------------------------------------
   /**
	* write
	*
	* Write the record in an array at a specified offset.
	*
	* @param buf byte array destination
	*/
   public final void write(byte[] buf, int offset) {
     // buf needs 8 bytes from offset. The same layout is read back by LogLSN(byte[], int).
     writeInt(buf,offset,_extent);
     writeInt(buf,offset+4,_offset);
   }
   //-------------------------------------------------------------------
   // writeInt
   //-------------------------------------------------------------------
   /**
	* writeInt
	*
	* Write a big-endian int into the array.
	*
	* @param b
	* @param off
	* @param v
	*/
   private final static void writeInt( byte[] b,int off,int v )
   {
	  // >>> with & 0xFF takes each byte in turn, high byte first. Example: 300 becomes 00 00 01
	  // 2C.
	  b[off++] = (byte) ((v >>> 24) & 0xFF);
	  b[off++] = (byte) ((v >>> 16) & 0xFF);
	  b[off++] = (byte) ((v >>> 8) & 0xFF);
	  b[off++] = (byte) ((v) & 0xFF);
   }
}
