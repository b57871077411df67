package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Standard type
 * - a 4 byte C float.
 * 
 * <ul>
 * <li>
 *  The bytes are read and written in S/390 format when the record's
 *  floating point format is 0, otherwise in IEEE format.
 * <li>
 *  The bytes are endian swapped when the record is little endian.
 *  </ul>
 * @see FixedLengthType
 */
public class CFloat
    extends FixedLengthType
    implements Serializable
{

    /**
     * Holds no state of its own. Every conversion reads the floating point format and the
     * endianness from the record passed in, so one instance can serve records with different
     * attributes.
     */
    public CFloat()
    {
        return;
    }

    /**
    * Override super quality to return true.
    */
    public boolean canConvertFromFloat()
    {
        return true;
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
        return CFloat.testConstantValue(record, target, value);
    }

    /**
    * Check whether the field at offset equals the constant value or not
    */
    public boolean checkConstantValue(
        IRecord record,
        int offset,
        Object value)
    {
        return CFloat.testConstantValue(record, offset, value);
    }

    /**
    * Convert float into 4 bytes, in S/390 or IEEE format according to
    * this record's CLanguageRecordAttributes, endian swapped for a
    * little endian record.
    * 
    * @param value float value that will be converted into 4 bytes
    * @return byte[] converted bytes
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public static byte[] fromFloat(IRecord record, float value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        byte target[] = null;
        // The cast throws ClassCastException if the record's attributes are not
        // CLanguageRecordAttributes. Every conversion in this class depends on that cast.
        CLanguageRecordAttributes att = (CLanguageRecordAttributes) 
            record.getRecordAttributes();
        // Format 0 selects S/390. Any other value selects IEEE.
        if (att.getFloatingPointFormat() == 0)
        {
            // S/390
            try
            {
                target = CTypeUtil.convertToByte(
                    Float390.floatToS390IntBits(value));
            } catch(IOException exc)
            {
                // Only the IOException's message is kept. Its type and stack trace are not passed
                // on.
                throw new RecordConversionFailureException(
                    exc.getMessage());
            }
        }
        else
        {
            // IEEE
            target = CTypeUtil.convertToByte(value);
        }
        // 1: little endian
        if (att.getEndian() == 1)
        {
            // The swap comes after encoding, mirroring toFloat, which swaps before decoding. Keep
            // both in this order or values will not read back as written.
            CTypeUtil.endianSwap(target);
        }
        return target;
    }

    /**
    * Convert float into 4 bytes, in S/390 or IEEE format according to
    * this record's CLanguageRecordAttributes, endian swapped for a
    * little endian record, and copy them into the record's raw bytes.
    * 
    * @param value float value that will be converted into 4 bytes
    * @param offset int offset the start position of raw bytes
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public static void fromFloat(
        IRecord record,
        int offset,
        float value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        byte target[] = null;
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // Same encoding and swap as the array version, and the result is then copied into the
        // record.
        if (att.getFloatingPointFormat() == 0)
        {
            // S/390
            try
            {
                target = CTypeUtil.convertToByte(
                    Float390.floatToS390IntBits(value));
            } catch(IOException exc)
            {
                throw new RecordConversionFailureException(
                    exc.getMessage());
            }
        }
        else
        {
            // IEEE
            target = CTypeUtil.convertToByte(value);
        }
        // 1: little endian
        if (att.getEndian() == 1)
        {
            CTypeUtil.endianSwap(target);
        }
        // Writes exactly 4 bytes into the array from getRawBytes. An offset within 4 of its end
        // makes System.arraycopy throw IndexOutOfBoundsException, and then nothing is written.
        System.arraycopy(target, 0, record.getRawBytes(), offset, 4);
    }

    /**
    * Set initial value - static version. If user tried to set another 
    * Object besides Float, an exception will be thrown.
    * @pre None
    * @param record caller record
    * @param offset this type's start position in record
    * @param value value to be set
    * 
    * @return none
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
        // Only a Float is accepted. A null, a Double or an Integer is refused, because instanceof
        // is false for null.
        if (!(value instanceof Float))
        {
            throw new RecordConversionUnsupportedException();
        }
        float iValue = ((Float)value).floatValue();
        fromFloat(record, offset, iValue);
        return;
    }

    /**
    * Set initial value - static version. If user tried to set another 
    * Object besides Float, an exception will be thrown.
    * @pre None
    * @param record caller record
    * @param value value to be set
    * @return byte[] converted bytes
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
        // Same rule as the offset version: a Double initial value such as 1.5 is refused, not
        // narrowed.
        if (!(value instanceof Float))
        {
            throw new RecordConversionUnsupportedException();
        }
        float iValue = ((Float)value).floatValue();
        return fromFloat(record, iValue);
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
    * @param record
    * @param target
    * 
    * @return double conversion result
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public double getDouble(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Widens the decoded float. The double keeps the float's value exactly, not the original
        // decimal, so 0.1f reads back as 0.10000000149011612.
        return CFloat.toFloat(record, target);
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
    * @exception RecordConversionUnsupportedException
    */
    public double getDouble(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return toFloat(record, offset);
    }

    public float getFloat(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CFloat.toFloat(record, target);
    }

    public float getFloat(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return toFloat(record, offset);
    }

    public Object getObject(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        float value = CFloat.toFloat(record, target);
        // A new Float is boxed on each call, so compare results with equals.
        return new Float(value);
    }

    /**
    * Convert bytes[] into Java Object. Float object will be returned
    * 
    * 
    * @param record
    * @param offset
    * 
    * @return Object
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public Object getObject(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        float value = toFloat(record, offset);
        return new Float(value);
    }

    /**
    *  Get size, pre-defined.
    */
    public int getSize()
    {
        return CFloat.size_;
    }

    public String getString(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        float value = toFloat(record, target);
        // Float.toString gives text that Float.valueOf reads back to the same float, e.g. 1.0E10
        // for 1e10f. So setString of this result stores the same value.
        return Float.toString(value);
    }

    /**
    * Convert bytes[] into Java string
    * 
    * @param record
    * @param offset
    * @return String conversion result
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public String getString(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        float value = toFloat(record, offset);
        return Float.toString(value);
    }

    /**
    * Convert Float into bytes[]
    * @param record that holds bytes[]
    * @param value data to be converted
    * @return byte[] after the convertion is done
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public byte[] setFloat(IRecord record, float value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CFloat.fromFloat(record, value);
    }

    /**
    * Convert Float into bytes[]
    * @pre bytes[] will be over-written and start position is offset.
    *      offset is position related to this record.
    * @param record Ptr to this record that client want to be operated
    * @param offset offset of this float type
    * @param value
    * 
    * @return nothing is returned
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public void setFloat(IRecord record, int offset, float value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        CFloat.fromFloat(record, offset, value);
    }

    /**
    * Set initial value. If user tried to set another initial value
    * besides Float class, an exception will be thrown.
    * @pre None
    * @param offset this type's start position in record
    * @return None
    */
    public void setInitialValue(
        IRecord record,
        int offset,
        Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        CFloat.fromInitialValue(record, offset, value);
    }

    /**
    * Set initial value. If user tried to set another initial value
    * besides Float class, an exception will be thrown.
    * @pre
    * @param value object to be set.
    * @return byte array built.
    */
    public byte[] setInitialValue(IRecord record, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CFloat.fromInitialValue(record, value);
    }

    /**
    * Convert int into float bytes[]
    * @param record Ptr to this record that client want to be operated
    * @param value
    * 
    * @return byte[] after the convertion is done
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public byte[] setInt(IRecord record, int value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // The int widens implicitly to float, which is exact only up to 2^24. For example,
        // 16777217 is stored as 16777216.
        return CFloat.fromFloat(record, value);
    }

    /**
    * Convert Int into float bytes[]
    * @pre bytes[] will be over-written and start position is offset.
    *      offset is position related to this record.
    * @param record Ptr to this record that client want to be operated
    * @param offset offset of this float type
    * @param value
    * 
    * @return nothing is returned
    * 
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public void setInt(IRecord record, int offset, int value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Same implicit int to float widening, so magnitudes above 16777216 may round.
        CFloat.fromFloat(record, offset, value);
    }

    public void setObject(IRecord record, int offset, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Only a Float is accepted here, even though setInt and setShort take numbers. A boxed
        // Integer is refused rather than converted.
        if (!(value instanceof Float))
        {
            throw new RecordConversionUnsupportedException();
        }
        float iValue = ((Float)value).floatValue();
        CFloat.fromFloat(record, offset, iValue);
    }

    public byte[] setObject(IRecord record, Object value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Same Float-only rule as the offset version.
        if (!(value instanceof Float))
        {
            throw new RecordConversionUnsupportedException();
        }
        float iValue = ((Float)value).floatValue();
        return CFloat.fromFloat(record, iValue);
    }

    public void setShort(IRecord record, int offset, short value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Every short fits a float exactly, so this cast never rounds.
        CFloat.fromFloat(record, offset, (float) value);
    }

    public byte[] setShort(IRecord record, short value)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        return CFloat.fromFloat(record, (float) value);
    }

    /**
    * Set String in. String will be converted into float.
    * @pre none
    * @param record caller record
    * @param offset this type's start position in record
    * @param value String holding the float value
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
            Float temp = Float.valueOf(value);
            // Float.valueOf throws NumberFormatException for bad text
            // and NullPointerException for null
            float iValue = temp.floatValue();
            // Text past the float range, such as "1e40", parses to Infinity rather than throwing.
            // That Infinity then reaches fromFloat.
            CFloat.fromFloat(record, offset, iValue);
        } catch(NumberFormatException exc)
        {
            // Only NumberFormatException is wrapped. The NullPointerException for null passes
            // through unwrapped.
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
            Float temp = Float.valueOf(value);
            // Float.valueOf throws NumberFormatException for bad text
            // and NullPointerException for null
            float iValue = temp.floatValue();
            return CFloat.fromFloat(record, iValue);
        } catch(NumberFormatException exc)
        {
            // As in the offset version, a null value escapes as NullPointerException.
            throw new RecordConversionFailureException(exc.getMessage());
        }
    }

    /**
    * Test whether the byte[] equal to constant value or not.
    * 
    * @pre none
    * @param byte[] target
    * @param value input constant value object
    * @return boolean true -> yes, false -> no
    */
    public static boolean testConstantValue(
        IRecord record,
        byte[] target,
        Object value)
    {
        // A null or non-Float constant gives false, not an exception. So a Double 1.0 never
        // matches.
        if (!(value instanceof Float))
        {
            return false;
        }
        float iValue = ((Float)value).floatValue();
        float tmp;
        try
        {
            // toFloat swaps a copy, so the caller's array keeps its order after this check.
            tmp = CFloat.toFloat(record, target);
        } catch(RecordException exc)
        {
            // Any conversion failure counts as not equal.
            return false;
        }
        // This is primitive float ==. A NaN constant never matches, even stored NaN, while -0.0f
        // matches 0.0f.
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
        if (!(value instanceof Float))
        {
            return false;
        }
        float iValue = ((Float)value).floatValue();
        float tmp;
        try
        {
            // Reads through the copying toFloat, so this check leaves the record's bytes
            // unchanged.
            tmp = CFloat.toFloat(record, offset);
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
    * Convert bytes into float, from S/390 or IEEE format according to
    * the record attributes. A copy of the given array is endian swapped
    * for a little endian record.
    * @param byte[] data
    * @return float Java float
    */
    public static float toFloat(IRecord record, byte[] target)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // temp is a copy, so target keeps its order. The length of target is not checked here.
        byte[] temp = (byte[]) target.clone();
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            CTypeUtil.endianSwap(temp);
        }
        float i = 0;
        if (att.getFloatingPointFormat() == 0)
        {
            // S/390
            try
            {
                // The bytes are decoded as an int bit pattern first. S/390 bits are not IEEE bits,
                // so they go through Float390.
                i = Float390.intS390BitsToFloat(
                    CTypeUtil.convertFromByteToInt(temp));
            } catch(IOException exc)
            {
                throw new RecordConversionFailureException(
                    exc.getMessage());
            }
        } else
        {
            // IEEE
            i = CTypeUtil.convertFromByteToFloat(temp);
        }
        return i;
    }

    /**
    * Convert bytes into float
    * @pre offset is position related to this record.
    * @param record Ptr to this record that client want to be operated
    * @param offset offset of this float type
    * @return float converted java float
    * @exception RecordConversionFailureException
    * @exception RecordConversionUnsupportedException
    */
    public static float toFloat(IRecord record, int offset)
        throws
            RecordConversionFailureException,
            RecordConversionUnsupportedException
    {
        // Copying 4 bytes first keeps the in-place swap away from the record's raw bytes, so
        // reading never changes the record.
        byte[] temp = new byte[4];
        System.arraycopy(record.getRawBytes(), offset, temp, 0, 4);
        CLanguageRecordAttributes att = 
            (CLanguageRecordAttributes) record.getRecordAttributes();
        // 1: little endian
        if (att.getEndian() == 1)
        {
            CTypeUtil.endianSwap(temp);
        }
        float i = 0;
        if (att.getFloatingPointFormat() == 0)
        {
            // S/390
            try
            {
                i = Float390.intS390BitsToFloat(
                    CTypeUtil.convertFromByteToInt(temp));
            } catch(IOException exc)
            {
                throw new RecordConversionFailureException(
                    exc.getMessage());
            }
        } else
        {
            // IEEE
            i = CTypeUtil.convertFromByteToFloat(temp);
        }
        return i;
    }
    private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";
    /**
     * Changing this value stops earlier serialized CFloat instances from deserializing.
     */
    static final long serialVersionUID = 5858199007264639286L;
    
    /**
     * Must match the literal 4 in the arraycopy calls and in new byte[4].
     */
    private static final int size_ = 4;
}
