package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;

/**
 * Standard type
 * - a 4 byte C int.
 * 
 * <P>
 * The bytes are endian swapped when the record is little endian.
 * 
 * @see FixedLengthType
 */
public class CInt
    extends FixedLengthType
    implements Serializable
{

    /**
     * Holds no state. The byte order comes from the record's attributes on every call. Unlike
     * CFloat there is no format choice, and only endianness is applied.
     */
    public CInt()
    {
        return;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertFromInt()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertFromObject()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertFromShort()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertFromString()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertToDouble()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertToFloat()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertToInt()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertToLong()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    * 
    */
    public boolean canConvertToObject()
    {
        return true;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertToString()
    {
        return true;
    }

    public boolean checkConstantValue(
        IRecord record,
        byte[] target,
        Object value)
    {
        return CInt.testConstantValue(record, target, value);
    }

    /**
    * Check whether the field at offset equals the constant value or not
    */
    public boolean checkConstantValue(
        IRecord record,
        int offset,
        Object value)
    {
        return CInt.testConstantValue(record, offset, value);
    }

    /**
    * Set initial value - static version. If user tried to set another 
    * Object besides Integer, an exception will be thrown.
    * @pre None
    * @param record caller record
    * @param offset this type's start position in record
    * @param value value to be set
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public static void fromInitialValue(
        IRecord record,
        int offset,
        Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Only an Integer is accepted. A Short, a Long or null is refused, even though setShort
        // takes a short.
        if (!(value instanceof Integer))
        {
            throw new RecordConversionUnsupportedException();
        }
        int iValue = ((Integer)value).intValue();
        fromInt(record, offset, iValue);
        return;
    }

    /**
    * Set initial value - static version. If user tried to set another 
    * Object besides Integer, an exception will be thrown.
    * @pre None
    * @param record caller record
    * @param value value to be set
    * @return arrary of byte that can be atached into a record 
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public static byte[] fromInitialValue(
        IRecord record,
        Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Same Integer-only rule as the offset version.
        if (!(value instanceof Integer))
        {
            throw new RecordConversionUnsupportedException();
        }
        int iValue = ((Integer)value).intValue();
        return fromInt(record, iValue);
    }

    /**
    * Convert int into 4 bytes, endian swapped for a little endian record.
    */
    public static byte[] fromInt(IRecord record, int value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        byte target[] = CTypeUtil.convertToByte(value);
        // The cast throws ClassCastException if the record's attributes are not
        // CLanguageRecordAttributes.
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            // The swap comes after encoding, mirroring toInt, which swaps before decoding. Keep
            // both in this order or values will not read back as written.
            CTypeUtil.endianSwap(target);
        }
        return target;
    }

    /**
    * Set Integer into this type. Please make sure offset is correct.
    */
    public static void fromInt(IRecord record, int offset, int value)
        throws RecordConversionFailureException
    {
        byte target[] = CTypeUtil.convertToByte(value);
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            CTypeUtil.endianSwap(target);
        }
        // Writes 4 bytes into the array from getRawBytes. An offset within 4 of its end makes
        // System.arraycopy throw IndexOutOfBoundsException, and then nothing is written.
        System.arraycopy(target, 0, record.getRawBytes(), offset, 4);
    }

    /**
    * Get Memory Boundary. This type is 4 bytes at the boundary.
    * @param none
    * @return int,  4
    */
    public int getAlignmentHint()
    {
        return 4;
    }

    /**
    * Convert bytes[] into Java double.
    * 
    * @param record this record that holds bytes[]
    * @param target bytes arrary
    * @return double result
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public double getDouble(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Every int converts to double exactly.
        return (double) CInt.toInt(record, target);
    }

    /**
    * Convert bytes[] into Java double.
    * 
    * @pre none
    * @param record this record that holds bytes[]
    * @param offset
    * @return double result
    * 
    * @exception RecordConversionFailureException
    */
    public double getDouble(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        return (double) toInt(record, offset);
    }

    /**
    * Convert bytes[] into Java float.
    * 
    * @param record
    * @param target
    * 
    * @return float conversion result
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public float getFloat(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Ints above 2^24 in magnitude lose precision as float. For example, a stored 16777217
        // reads back as 1.6777216E7.
        return (float) CInt.toInt(record, target);
    }

    /**
    * Convert bytes[] into Java float.
    * 
    * @pre none
    * @param record this record that holds bytes[]
    * @param offset
    * @return float result
    * 
    * @exception RecordConversionFailureException
    */
    public float getFloat(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        // Same int to float rounding above 16777216.
        return (float) toInt(record, offset);
    }

    /***********************************************************************
    * Public Services
    ***********************************************************************/
    /**
    * Convert bytes[] into Java int.
    * 
    * @param record this record that holds bytes[]
    * @param target bytes arrary
    * 
    * @return int conversion result
    * 
    * @exception RecordConversionFailureException will be throw if conversion 
    * fails
    * @exception RecordConversionUnsupportedException
    */
    public int getInt(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CInt.toInt(record, target);
    }

    /**
    * Convert bytes[] into Java int.
    * 
    * @pre none
    * @param record this record that holds bytes[]
    * @param offset this field's beginning position
    * @return int result
    * 
    * @exception RecordConversionFailureException
    */
    public int getInt(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        return toInt(record, offset);
    }

    /**
    * Convert bytes[] into Java long.
    * 
    * @pre none
    * @param record this record that holds bytes[]
    * @param target
    * @return long result
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public long getLong(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // The cast sign extends, so a stored -1 reads as -1L, not 4294967295.
        return (long)CInt.toInt(record, target);
    }

    /**
    * Convert bytes[] into Java long.
    * 
    * @pre none
    * @param record this record that holds bytes[]
    * @param offset this field's beginning position
    * @return long result
    * 
    * @exception RecordConversionFailureException
    */
    public long getLong(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        return (long) toInt(record, offset);
    }

    /**
    * Convert bytes[] into Java Object. Integer object will be returned
    * @pre none
    * @param record this record that holds bytes[]
    * @return Integer Object
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public Object getObject(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        int value = CInt.toInt(record, target);
        // A new Integer is boxed on each call, so compare results with equals.
        return new Integer(value);
    }

    /**
    * Convert bytes[] into Java Object. Integer object will be returned
    * @pre none
    * @param record this record that holds bytes[]
    * @param offset this field's beginning position
    * @return Integer Object
    * @exception RecordConversionFailureException
    */
    public Object getObject(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        int value = toInt(record, offset);
        return new Integer(value);
    }

    /**
    *  Get size, pre-defined.
    */
    public int getSize()
    {
        return CInt.size_;
    }

    /**
    * Convert bytes[] into Java string
    * 
    * @param record
    * @param target
    * @return String conversion result
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public String getString(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        int value = CInt.toInt(record, target);
        return Integer.toString(value);
    }

    public String getString(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        int value = toInt(record, offset);
        return Integer.toString(value);
    }

    /**
    * Set initial value. If user tried to set another initial value
    * besides Integer class, an exception will be thrown.
    * @pre None
    * @param offset this type's start position in record
    * @param value object to be set.
    */
    public void setInitialValue(
        IRecord record,
        int offset,
        Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        CInt.fromInitialValue(record, offset, value);
    }

    /**
    * Set initial value. If user tried to set another initial value
    * besides Integer class, an exception will be thrown.
    * @pre None
    * @param value object to be set.
    * @return byte array built.
    */
    public byte[] setInitialValue(IRecord record, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CInt.fromInitialValue(record, value);
    }

    /**
    * Convert int into 4 bytes, endian swapped for a little endian record.
    */
    public byte[] setInt(IRecord record, int value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CInt.fromInt(record, value);
    }

    /**
    * Set Integer into this type. Please make sure offset is correct.
    */
    public void setInt(IRecord record, int offset, int value)
        throws RecordConversionFailureException
    {
        CInt.fromInt(record, offset, value);
    }

    /**
    * Set Object at offset. If user tried to set another Object besides
    * Integer, an exception will be thrown.
    * @pre None
    * @param offset offset of this type
    * @param value object to be set.
    */
    public void setObject(IRecord record, int offset, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Only an Integer is accepted. A Long such as 5L is refused rather than narrowed.
        if (!(value instanceof Integer))
        {
            throw new RecordConversionUnsupportedException();
        }
        int iValue = ((Integer)value).intValue();
        CInt.fromInt(record, offset, iValue);
    }

    /**
    * Set Object. If user tried to set another Object besides
    * Integer, an exception will be thrown.
    * @pre None
    * @param value object to be set.
    * @return byte array built.
    */
    public byte[] setObject(IRecord record, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Same Integer-only rule as the offset version.
        if (!(value instanceof Integer))
        {
            throw new RecordConversionUnsupportedException();
        }
        int iValue = ((Integer)value).intValue();
        return CInt.fromInt(record, iValue);
    }

    /**
    * Set short into this type. Please make sure offset is correct.
    */
    public void setShort(IRecord record, int offset, short value)
        throws RecordConversionFailureException
    {
        // The cast sign extends, so (short) -1 is stored as int -1.
        CInt.fromInt(record, offset, (int) value);
    }

    /**
    * Convert short into 4 bytes.
    * @pre None
    * @param value value to be set.
    * @return byte array built.
    */
    public byte[] setShort(IRecord record, short value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CInt.fromInt(record, (int) value);
    }

    /**
    * Set String in. String will be converted into integer.
    * @pre none
    * @param record caller record
    * @param offset this type's start position in record
    * @param value String holding the integer value
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public void setString(
        IRecord record,
        int offset,
        String value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        try
        {
            // Integer.valueOf throws NumberFormatException for null, for decimals such as "1.5"
            // and for values past 2147483647. All of these become
            // RecordConversionFailureException, whereas CFloat lets null escape as
            // NullPointerException.
            Integer iValue = Integer.valueOf(value);
            CInt.fromInt(record, offset, iValue.intValue());
        } catch(NumberFormatException exc)
        {
            throw new RecordConversionFailureException(exc.getMessage());
        }
    }

    /**
    * @see FixedLengthType
    */
    public byte[] setString(IRecord record, String value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        try
        {
            // Same parsing rules as the offset version, null included.
            Integer iValue = Integer.valueOf(value);
            return CInt.fromInt(record, iValue.intValue());
        } catch(NumberFormatException exc)
        {
            throw new RecordConversionFailureException(exc.getMessage());
        }
    }

    /**
    * Test whether the byte[] equal to constant value or not.
    * 
    * @param byte[] target
    * @param value input constant value object
    * @return boolean true -> yes, false -> no
    */
    public static boolean testConstantValue(
        IRecord record,
        byte[] target,
        Object value)
    {
        // A null or non-Integer constant gives false. So a Long or Short with the same value never
        // matches.
        if (!(value instanceof Integer))
        {
            return false;
        }
        int iValue = ((Integer)value).intValue();
        int tmp;
        try
        {
            // toInt swaps a copy, so the caller's array keeps its order after this check.
            tmp = CInt.toInt(record, target);
        } catch(RecordException exc)
        {
            // Any conversion failure counts as not equal.
            return false;
        }

        if (iValue == tmp)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
    * Test whether this field equal to constant value or not.
    * 
    * @pre none
    * @param offset this field's start position
    * @param value input constant value object
    * @return boolean true -> yes, false -> no
    */
    public static boolean testConstantValue(
        IRecord record,
        int offset,
        Object value)
    {
        if (!(value instanceof Integer))
        {
            return false;
        }
        int iValue = ((Integer)value).intValue();
        int tmp;
        try
        {
            // Uses the copying toInt, so this check leaves the record's bytes unchanged.
            tmp = toInt(record, offset);
        } catch(RecordException exc)
        {
            return false;
        }

        if (iValue == tmp)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
    * Convert bytes into integer. A copy of the given array is endian
    * swapped for a little endian record.
    * <P>
    * 
    * @param byte[] target
    * @return int result
    */
    public static int toInt(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            // Swaps a copy, so the caller's array keeps its order. The length of target is not
            // checked here.
            target = (byte[]) target.clone();
            CTypeUtil.endianSwap(target);
        }

        int result = CTypeUtil.convertFromByteToInt(target);
        return result;
    }

    /**
    * Convert bytes into integer
    * @pre offset is position related to this record.
    * @param record Ptr to this record that client want to be operated
    * @param offset offset of this type
    * @return integer
    * 
    * @exception RecordConversionFailureException
    */
    public static int toInt(IRecord record, int offset)
        throws RecordConversionFailureException
    {
        // Copying first keeps the in-place swap away from the record's raw bytes, so reading never
        // changes the record.
        byte[] temp = new byte[4];
        System.arraycopy(record.getRawBytes(), offset, temp, 0, 4);
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            CTypeUtil.endianSwap(temp);
        }
        int result = CTypeUtil.convertFromByteToInt(temp);
        return result;
    }

    private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";
    /**
     * Changing this value stops earlier serialized CInt instances from deserializing.
     */
    static final long serialVersionUID = -8460911956763406486L;
    
    /**
     * Must match the literal 4 in the arraycopy calls and in new byte[4].
     */
    private static final int size_ = 4;

}
