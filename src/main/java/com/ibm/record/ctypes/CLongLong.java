package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;

/** This class converts to type Java long.
 *
 * @see com.ibm.record.ctypes.CTypeUtil
 */
public class CLongLong extends FixedLengthType
    implements Serializable
{
    private static String copyright =
	"(c) Copyright Acme Systems 1998, 1999.";

    static final long serialVersionUID = -5505182596404345504L;

    private static final int size_ = 8;

    /**
     * Standard constructor.
     */
    public  CLongLong() {
	super();
    }

    /** Indicates whether conversions from int are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromInt() {
	return true;
    }

    /** Indicates whether conversions from long are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromLong() {
	return true;
    }

    /** Indicates whether conversions from Object are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromObject() {
	return true;
    }

    /** Indicates whether conversions from short are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromShort() {
	return true;
    }

    /** Indicates whether conversions from String are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromString() {
	return true;
    }

    /** Indicates whether conversions to double are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToDouble() {
	return true;
    }
    
    /** Indicates whether conversions to long are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToLong() {
	return true;
    }

    /** Indicates whether conversions to Object are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToObject() {
	return true;
    }

    /** Indicates whether conversions to String are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToString() {
	return true;
    }

    public boolean checkConstantValue(IRecord r, byte[] b, Object o) {
	return testConstantValue(r, b, o);
    }


    public boolean checkConstantValue(IRecord r, int offset, Object o) {
	return testConstantValue(r, offset, o);
    }

    /** Generic conversion from initialization Object into raw bytes.
     *
     * @param r
     * @param offset
     * @param o
     */
    public static void fromInitialValue(IRecord r, int offset, Object o)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException
    {
	// Only a Long is accepted. An Integer or Short initial value, or null, throws
	// RecordConversionUnsupportedException, even though setInt and setShort accept those widths.
	if (! (o instanceof Long))
	    throw new RecordConversionUnsupportedException();
	
	long l = ((Long)o).longValue();      
	fromLong(r, offset, l);
    }

    
    /** Generic conversion from initialization Object into raw bytes.
     *
     * @param r
     * @param o
     * @return byte[] repersenting the converted data.
     */
    public static byte [] fromInitialValue(IRecord r, Object o) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException 
    { 
	if (! (o instanceof Long))
	    throw new RecordConversionUnsupportedException();

	long l = ((Long)o).longValue();
	return fromLong(r, l);
    }


    /** Conversion routine to convert long to bytes.
     *
     * @see com.ibm.record.ctypes.CTypeUtil
     * @param l
     */
    public static void fromLong(IRecord r, int offset, long l)
	throws RecordConversionFailureException
    {
	// The long is converted to bytes first, then reordered when getEndian() returns 1, and only
	// then copied into the record.
	byte [] tb = CTypeUtil.convertToByte(l);
	
	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(tb);
	}

	// Exactly size_ (8) bytes are written at the offset. The record must hold offset + 8 bytes, or
	// arraycopy throws IndexOutOfBoundsException.
	System.arraycopy(tb, 0, r.getRawBytes(), offset, size_);
    }

    public static byte [] fromLong(IRecord r, long l)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException
    {
	byte [] tb = CTypeUtil.convertToByte(l);
      
	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(tb);
	}

	return tb;
    }

    /**
     * Returns the Type's alignment hint.
     */
    public int getAlignmentHint() {
        // The alignment equals the 8-byte size, so the field is placed on an 8-byte boundary.
        return size_;
    }

    /** Allows the caller to convert the contents of bytes to a double.
     *
     * @param r
     * @param bytes
     * @return converted bytes
     */
    public double getDouble(IRecord r, byte [] bytes)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException
    {
	// Widening long to double rounds values above 2^53 in magnitude. For example, 9007199254740993
	// reads back as 9007199254740992.0.
	return toLong(r, bytes);
    }

    /** Allows the caller to convert the contents of source bytes to a double,
     * specified by an offset.
     *
     * @param r
     * @param offset
     * @return converted bytes
     */
    public double getDouble(IRecord r, int offset) 
	throws RecordConversionFailureException {
	return toLong(r, offset);
    }
         

    /** Allows the caller to convert the contents of bytes to a long.
     *
     * @param r
     * @param bytes
     * @return converted bytes
     */
    public long getLong(IRecord r, byte [] bytes)
        throws RecordConversionFailureException,
	RecordConversionUnsupportedException
    {
	// toLong reorders a copy of the caller's array, so repeated reads of one array are stable
	// when getEndian() returns 1.
	return toLong(r, bytes);
    }

    /** Allows the caller to convert the contents of source bytes to a long,
     * specified by an offset.
     *
     * @param r
     * @param offset
     * @return long value
     */
    public long getLong(IRecord r, int offset) 
	throws RecordConversionFailureException {
	return toLong(r, offset);
    }

    public Object getObject(IRecord r, byte[] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	long l = toLong(r, bytes);	
	return (Object) new Long(l);
    }


    public Object getObject(IRecord r, int offset)
	throws RecordConversionFailureException {
       long l = toLong(r, offset);	
	return (Object) new Long(l);
    }

  
    /**
     * Returns the Type's Java Size.
     */
    public int getSize() {
        return size_;
    }

    /** Allows the caller to convert the contents of source bytes to a String.
     *
     * @param r
     * @param bytes
     * @return converted bytes 
     */
    public String getString(IRecord r, byte [] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	long value = toLong(r, bytes);
	return java.lang.Long.toString(value);
    }


    /** Allows the caller to convert the contents of source bytes to a String,
     * specified by an offset.
     *
     * @param r
     * @param offset
     * @return converted bytes
     */
    public String getString(IRecord r, int offset) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	long value = toLong(r, offset);	
	return java.lang.Long.toString(value);
    }

    /** Allows the caller to use the field's initial value.
     *
     * @param r
     * @param offset
     * @param o initial value
     */
    public void setInitialValue(IRecord r, int offset, Object o) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	fromInitialValue(r, offset, o);
    }


    /** Allows the field's initial value to be used. 
     *
     * @param r
     * @param o
     * @return converted initial value 
     */
    public byte [] setInitialValue(IRecord r, Object o)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	return fromInitialValue(r, o);
    }
    
    /** Allows the caller to convert an int to bytes.
     *
     * @param r
     * @param l
     * @return converted int
     */
    public byte [] setInt(IRecord r, int l) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	// The int is widened to long with its sign kept. For example, -1 becomes eight 0xFF bytes.
	return fromLong(r, l);
    }

    /** Allows the caller to convert an int to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param l
     */
    public void setInt(IRecord r, int offset, int l)
	throws RecordConversionFailureException {
	fromLong(r, offset, l);
    }

    /** Allows the caller to convert a long to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param l
     */
    public void setLong(IRecord r, int offset, long l) 
	throws RecordConversionFailureException {
	fromLong(r, offset, l);
    }


    /** Allows the caller to convert a long to bytes.
     *
     * @param r
     * @param l
     * @return converted long
     */
    public byte [] setLong(IRecord r, long l)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	return fromLong(r, l);
    }

    /** Allows the caller to convert an Object to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param o 
     */
    public void setObject(IRecord r, int offset, Object o)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {

	if (! (o instanceof Long))
	    throw new RecordConversionUnsupportedException();


	long l = ((Long) o).longValue();
	fromLong(r, offset, l);
    }

    /** Allows the caller to convert an Object to raw bytes
     *
     * @param r
     * @param o
     */
    public byte [] setObject(IRecord r, Object o)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {

	if (! (o instanceof Long))
	    throw new RecordConversionUnsupportedException();

	long l = ((Long)o).longValue();
	return fromLong(r, l);
    }

    /** Allows the caller to convert a short to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param s
     */
    public void setShort(IRecord r, int offset, short s)
	throws RecordConversionFailureException {
	// The short is sign-extended to a long before writing, so a negative value fills all eight
	// bytes with its sign.
	fromLong(r, offset, s);
    }

    /** Allows the caller to convert a short to bytes.
     *
     * @param r
     * @param s
     * @return converted short
     */
    public byte [] setshort(IRecord r, short s) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	return fromLong(r, (long)s);
    }
    
    /** Allows the caller to convert the contents of a String into bytes
     * at a certain offset.
     *
     * @param r
     * @param offset
     * @param s
     */
    public void setString(IRecord r, int offset, String s) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	try {
	    // Long.valueOf throws NumberFormatException for null, empty or out-of-range text such as
	    // "9223372036854775808". It is rethrown as RecordConversionFailureException.
	    Long l = Long.valueOf(s);
	    fromLong(r, offset, l.longValue());
	} catch(NumberFormatException nfe) {
	    throw new RecordConversionFailureException(nfe.getMessage());
	}
    }

    public byte [] setString(IRecord r, String s) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	try {
	    Long l = Long.valueOf(s);
	    return fromLong(r, l.longValue());
	} catch(NumberFormatException nfe) {
	    throw new RecordConversionFailureException(nfe.getMessage());
	}
    }

    /** Determine whether or not the constant value of this RecordField
     * matches the given Object.
     *
     * @param r
     * @param b
     * @param o
     * @return True, if the assumed constant value matches the expected; false, otherwise
     */
    public static boolean testConstantValue(IRecord r, byte [] b, Object o) {
	// A null or non-Long expected value gives false, so an Integer constant never matches even
	// when it is numerically equal.
	if (!(o instanceof Long))
	    return false;

	long cv = ((Long)o).longValue();
	long l;

	// Reading through the byte[] form leaves b as given, and any RecordException is turned
	// into a plain mismatch.
	try {	
	    l = toLong(r, b);
	} catch(RecordException re) { 
	    return false;
	}
	
	if (cv == l)
	    return true;
	
	return false;

    }


    /** Determine whether or not the constant value of this RecordField
     * matches the given Object.
     *
     * @param r
     * @param offset
     * @param o
     * @return True, if the assumed constant value matches the expected; false, otherwise
     */
    public static boolean testConstantValue(IRecord r, int offset, Object o) {
	if (!(o instanceof Long))
	    return false;

	long cv = ((Long)o).longValue();
	long l;

	try {	
	    l = toLong(r, offset);
	} catch(RecordException re) { 
	    return false;
	}
	
	if (cv == l)
	    return true;
	
	return false;

    }



    /** Converts the bytes into a long.
     *
     * @see com.ibm.record.ctypes.CTypeUtil
     * @param bytes
     * @return converted bytes
     */
    public static long toLong(IRecord r, byte [] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {

	long l;
	// sb is a copy of the caller's array, so the swap below leaves the caller's bytes as given.
	byte [] sb = (byte []) bytes.clone();

	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(sb);
	}

	l = CTypeUtil.convertFromByteToLong(sb);

	return l; 
    }

    /** Converts the bytes into a long, specified by an offset.
     *
     * @param r
     * @param offset
     * @return converted bytes
     */
    public static long toLong(IRecord r, int offset) 
	throws RecordConversionFailureException {

	long l;
	// A fresh 8-byte buffer keeps the swap away from the record's raw bytes.
	byte [] sb = new byte[size_];

	System.arraycopy(r.getRawBytes(), offset, sb, 0, size_);

	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(sb);
	}

	l = CTypeUtil.convertFromByteToLong(sb);

	return l; 
    }
    
}
