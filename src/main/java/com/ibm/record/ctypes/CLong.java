package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;

/** This class converts to type Java Int.
 *
 * @see com.ibm.record.ctypes.CTypeUtil
 */
public class CLong extends FixedLengthType
	implements Serializable
{
    private static String copyright =
	"(c) Copyright Acme Systems 1998, 1999.";

    static final long serialVersionUID = 8400650641181086146L;

    private static final int size_ = 4;

    /**
     * Standard constructor.
     */
    public  CLong() {
	super();
    }

    /** Indicates whether conversions from int are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertFromInt() {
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
    
    /** Indicates whether conversions to float are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToFloat() {
	return true;
    }
    
    /** Indicates whether conversions to int are supported.
     * @return True, if conversions are supported; false, otherwise.
     */
    public boolean canConvertToInt() {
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
	if (! (o instanceof Integer))
	    throw new RecordConversionUnsupportedException();
	
	int i = ((Integer)o).intValue();      
	fromInt(r, offset, i);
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
	// The same type rule applies as in the offset form: anything other than an Integer, null
	// included, is unsupported.
	if (! (o instanceof Integer))
	    throw new RecordConversionUnsupportedException();

	int i = ((Integer)o).intValue();
	return fromInt(r, i);
    }


    /** Conversion routine to convert int to bytes.
     *
     * @see com.ibm.record.ctypes.CTypeUtil
     * @param i
     */
    public static byte [] fromInt(IRecord r, int i)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException
    {
	// The int is turned into its byte form before the order check. When getEndian() returns 1 the
	// array is passed to endianSwap, and the reordered array is what gets returned.
	byte [] tb = CTypeUtil.convertToByte(i);
      
	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	// The order flag is read fresh from the record's attributes on every call. The cast needs the
	// record's attributes to be a CLanguageRecordAttributes, or a ClassCastException escapes.
	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(tb);
	}

	return tb;
    }

    public static void fromInt(IRecord r, int offset, int l)
	throws RecordConversionFailureException
    {
	// This writes straight into the record's raw bytes. The offset must leave at least size_ (4)
	// bytes, or System.arraycopy throws IndexOutOfBoundsException after conversion is already
	// done.
	byte [] tb = CTypeUtil.convertToByte(l);
	
	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(tb);
	}

	// Only size_ bytes are copied into the record, so exactly four bytes are overwritten at the
	// offset.
	System.arraycopy(tb, 0, r.getRawBytes(), offset, size_);
    }

    /**
     * Returns the Type's alignment hint.
     */
    public int getAlignmentHint() {
        // The alignment equals the field size, so a 4-byte field is placed on a 4-byte boundary.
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
	return toInt(r, bytes);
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
	return toInt(r, offset);
    }

    /** Allows the caller to convert the contents of bytes to a float.
     *
     * @param r
     * @param bytes
     * @return converted bytes
     */
    public float getFloat(IRecord r, byte [] bytes)
	throws RecordConversionFailureException,
		RecordConversionUnsupportedException
    {
	// The int is widened to float, which can round values above 2^24 in magnitude. For example,
	// 16777217 becomes 16777216.0f.
	return toInt(r, bytes);
    }

    /** Allows the caller to convert the contents of source bytes to a float,
     * specified by an offset.
     *
     * @param r
     * @param offset
     * @return float value
     */
    public float getFloat(IRecord r, int offset) 
	throws RecordConversionFailureException {
	return toInt(r, offset);
    }
    
    /** Allows the caller to convert the contents of source bytes to an int.
     *
     * @param r
     * @param bytes
     * @return converted bytes 
     */
    public int getInt(IRecord r, byte [] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	// The caller's array is handed directly to toInt. When getEndian() returns 1 toInt swaps a
	// copy, so reading the same array twice gives the same result.
	return toInt(r, bytes);
    }


    /** Allows the caller to convert the contents of source bytes to an int,
     * specified by an offset.
     *
     * @param r
     * @param offset
     * @return int value
     */
    public int getInt(IRecord r, int offset) 
	throws RecordConversionFailureException {
	return toInt(r, offset);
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
	return toInt(r, bytes);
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
	return toInt(r, offset);
    }

    public Object getObject(IRecord r, byte[] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	int i = toInt(r, bytes);	
	return (Object) new Integer(i);
    }


    public Object getObject(IRecord r, int offset)
	throws RecordConversionFailureException {
	int i = toInt(r, offset);	
	return (Object) new Integer(i);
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
	int value = toInt(r, bytes);
	return java.lang.Integer.toString(value);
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
	int value = toInt(r, offset);	
	return java.lang.Integer.toString(value);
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
     * @param i
     * @return converted int
     */
    public byte [] setInt(IRecord r, int i) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	return fromInt(r, i);
    }

    /** Allows the caller to convert an int to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param l
     */
    public void setInt(IRecord r, int offset, int l)
	throws RecordConversionFailureException {
	fromInt(r, offset, l);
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

	if (! (o instanceof Integer))
	    throw new RecordConversionUnsupportedException();


	// A short widened to int keeps its sign. For example, short -1 becomes int -1, and every byte
	// written is 0xFF.
	int i = ((Integer) o).intValue();
	fromInt(r, offset, i);
    }

    /** Allows the caller to convert an Object to raw bytes
     *
     * @param r
     * @param o 
     */
    public byte [] setObject(IRecord r, Object o)
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {

	if (! (o instanceof Integer))
	    throw new RecordConversionUnsupportedException();

	int i = ((Integer)o).intValue();
	return fromInt(r, i);
    }

    /** Allows the caller to convert a short to bytes at a certain offset
     *
     * @param r
     * @param offset
     * @param s
     */
    public void setShort(IRecord r, int offset, short s)
	throws RecordConversionFailureException {
	// The implicit widening keeps the sign, so a negative short fills all four bytes with the
	// sign.
	fromInt(r, offset, s);
    }

    /** Allows the caller to convert a short to bytes.
     *
     * @param r
     * @param s
     * @return converted short
     */
    public byte [] setShort(IRecord r, short s) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	return fromInt(r, (int)s);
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
	// Integer.valueOf accepts only values in the int range and throws NumberFormatException for
	// null. For example, "2147483648" fails, and every such failure is reported as
	// RecordConversionFailureException with the parser's message.
	try {
	    Integer i = Integer.valueOf(s);
	    fromInt(r, offset, i.intValue());
	} catch(NumberFormatException nfe) {
	    throw new RecordConversionFailureException(nfe.getMessage());
	}
    }

    public byte [] setString(IRecord r, String s) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {
	// Parsing errors, including null, empty or out-of-range text, all surface as
	// RecordConversionFailureException and never as NumberFormatException.
	try {
	    Integer i = Integer.valueOf(s);
	    return fromInt(r, i.intValue());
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
	// A null or non-Integer expected value, or any RecordException raised while reading, simply
	// gives false rather than throwing.
	if (!(o instanceof Integer))
	    return false;

	int cv = ((Integer)o).intValue();
	int i;

	// With the byte[] form, toInt reorders a copy of b when getEndian() returns 1, so the
	// caller's array is not changed by the check.
	try {	
	    i = toInt(r, b);
	} catch(RecordException re) { 
	    return false;
	}
	
	if (cv == i)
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
	if (!(o instanceof Integer))
	    return false;

	int cv = ((Integer)o).intValue();
	int i;

	// Here the bytes are copied out of the record first, so the record itself is left unchanged by
	// the check.
	try {	
	    i = toInt(r, offset);
	} catch(RecordException re) { 
	    return false;
	}
	
	if (cv == i)
	    return true;
	
	return false;

    }



    /** Converts the bytes into an int.
     *
     * @see com.ibm.record.ctypes.CTypeUtil
     * @param bytes
     * @return converted bytes
     */
    public static int toInt(IRecord r, byte [] bytes) 
	throws RecordConversionFailureException,
	RecordConversionUnsupportedException {

	int i;
	
	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();

	// A copy of the caller's array is passed to endianSwap, and its length is not
	// checked against size_.
	if (recAttr.getEndian() == 1) {
	    bytes = (byte []) bytes.clone();
	    CTypeUtil.endianSwap(bytes);
	}
	
	i = CTypeUtil.convertFromByteToInt(bytes);

	return i; 
    }

    /** Converts the bytes into an int, specified by an offset.
     *
     * @param r
     * @param offset
     * @return converted bytes
     */
    public static int toInt(IRecord r, int offset) 
	throws RecordConversionFailureException {

	int i;
	// A private 4-byte copy keeps the swap from changing the record's raw bytes. The offset must
	// leave size_ bytes available, or arraycopy throws IndexOutOfBoundsException.
	byte [] sb = new byte[size_];

	System.arraycopy(r.getRawBytes(), offset, sb, 0, size_);

	CLanguageRecordAttributes recAttr = 
	    (CLanguageRecordAttributes) r.getRecordAttributes();
	
	if (recAttr.getEndian() == 1) {
	    CTypeUtil.endianSwap(sb);
	}

	i = CTypeUtil.convertFromByteToInt(sb);

	return i; 
    }
    
}
