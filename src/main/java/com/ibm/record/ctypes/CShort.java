package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;

/**
* A CType that represents an short.
* <p>
* @see IRecord
* @see CLanguageRecord
*/

public class CShort extends FixedLengthType implements Serializable
{
  private static String copyright =
         "(c) Copyright IBM Corporation 1998, 1999.";

/**
  Serialization version number.
**/
  static final long serialVersionUID = 1241993289414798622L;


  /**
   * A CType short always takes two bytes; this size is also the alignment hint and the copy length
   * for every read and write of the record.
   */
  private static final int size_ = 2;

/**
  * Finds if this CType can be converted from an Object.
  * @return - true <Br>
            false
  */
  public boolean canConvertFromObject() { return true; }

/**
  * Determines if this CType can be converted from a short.
  * @return - true <Br>
            false
  */
  public boolean canConvertFromShort() { return true; }

/**
  * Determines if this CType can be converted from a String.
  * @return - true <Br>
            false
  */
  public boolean canConvertFromString() { return true; }

/**
  * Finds if this CType can be converted to a double.
  * @return - true <Br>
            false
  */
  public boolean canConvertToDouble() { return true; }

/**
  * Finds if this CType can be converted to a float.
  * @return - true <Br>
            false
  */
  public boolean canConvertToFloat() { return true; }

/**
  * Finds if this CType can be converted to an int.
  * @return - true <Br>
            false
  */
  public boolean canConvertToInt() { return true; }

/**
  * Finds if this CType can be converted to a long.
  * @return - true <Br>
            false
  */
  public boolean canConvertToLong() { return true; }

/**
  * Finds if this CType can be converted to an Object.
  * @return - true <Br>
            false
  */
  public boolean canConvertToObject() { return true; }

/**
  * Does this CType support the notion of a short.
  * @return - true <Br>
            false
  */
  public boolean canConvertToShort() { return true; }

/**
  * Finds if this CType can be converted to a String.
  * @return - true <Br>
            false
  */
  public boolean canConvertToString() { return true; }

/**
  * Check the constant expression.
  * @param record - the record being retrieved from
  * @param b - the byte array
  * @param constant - the constant object
  * @return - true <Br>
  *         - false
  */
  public boolean checkConstantValue(IRecord record, byte[] b, Object constant)
  {
    return testConstantValue( record, b, constant );
  }

/**
  * Check the constant expression.
  * @param record - the record being retrieved from
  * @param offset - offset within the record of the CType value
  * @param constant - the constant object
  * @return - true <Br>
  *         - false
  */
  public boolean checkConstantValue(IRecord record, int offset,
                                    Object constant )
  {
    return testConstantValue( record, offset, constant);
  }


/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param obj - the object value
  */
  static public void fromInitialValue( IRecord record, int offset, Object obj )
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // Only a Short is accepted. An Integer or other Number is rejected even when its value fits in
    // 16 bits, and null fails the instanceof test and is rejected too.
    if(!(obj instanceof Short))
    {
      throw new  RecordConversionUnsupportedException();
    }
    short s = ((Short)obj).shortValue();
    fromShort(record, offset, s);
  }

/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record to place the value in.
  * @param obj - the object value
  * @return byte[] - the computed byte array
  */
  static public byte[] fromInitialValue( IRecord record, Object obj )
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // Same rule as the offset form: anything but a non-null Short is unsupported.
    if(!(obj instanceof Short))
    {
      throw new  RecordConversionUnsupportedException();
    }
    short s = ((Short)obj).shortValue();
    return fromShort(record, s);
  }

/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param value - the value to place in the record.
  */
  static public void fromShort(IRecord record, int offset, short value)
  throws RecordConversionFailureException
  {
    // convertToByte gives big-endian order, high byte first, so 0x1234 becomes {0x12, 0x34}.
    byte[] b = CTypeUtil.convertToByte(value);
    // Throws ClassCastException if the record's attributes are not CLanguageRecordAttributes.
    CLanguageRecordAttributes cla =
            (CLanguageRecordAttributes)record.getRecordAttributes();

    int endian = cla.getEndian();
    // Only an endian value of 1 reverses the bytes, turning {0x12, 0x34} into {0x34, 0x12}. Any
    // other value stores the big-endian order unchanged. Readers must apply the same test or
    // values come back byte-reversed.
    if(endian == 1)
    {
      CTypeUtil.endianSwap(b);
    }
    // Writes exactly two bytes into the record's raw array. If the offset is less than two bytes
    // from its end, System.arraycopy throws IndexOutOfBoundsException before copying anything, so
    // the record is left unchanged.
    System.arraycopy(b, 0, record.getRawBytes(), offset, CShort.size_);
  }

/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record whose attributes define the byte order.
  * @param value - the value to encode.
  * @return byte[] - the computed byte array
  */
  static public byte[] fromShort(IRecord record, short value)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // Returns a new two-byte array in the record's byte order; the record's raw bytes are not
    // touched.
    byte[] b = CTypeUtil.convertToByte(value);
    CLanguageRecordAttributes cla =
            (CLanguageRecordAttributes)record.getRecordAttributes();

    int endian = cla.getEndian();
    if(endian == 1)
    {
      CTypeUtil.endianSwap(b);
    }
    return b;
  }

/**
  * Find out the alignment to use for this structure.  In most cases,
  * (getSize() % getAlignmentHint()) will be 0.  The Compound types,
  * specifically the CUnion type and the CStructure type will have
  * different behavior.
  *
  * @return - The alignment to use
  */
  public int getAlignmentHint()
  {
    // Alignment equals the size, so a short is placed on a two-byte boundary.
    return CShort.size_;
  }

/**
  * Retrieves a double value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return - the double value of the CType short
  */
  public double getDouble(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // Widening a short to double, float, int or long is exact, so these getters never lose
    // precision; -32768 stays -32768.
    return toShort(record, b);
  }

/**
  * Retrieves a double value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the double value of the CType short
  */
  public double getDouble(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    return toShort(record, offset);
  }

/**
  * Retrieves a float value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return - the float value of the CType short
  */
  public float getFloat(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return toShort(record, b);
  }

/**
  * Retrieves a float value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the float value of the CType short
  */
  public float getFloat(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    return toShort(record, offset);
  }

/**
  * Retrieves a int value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return - the int value of the CType short
  */
  public int getInt(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return toShort(record, b);
  }

/**
  * Retrieves a int value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the int value of the CType short
  */
  public int getInt(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    return toShort(record, offset);
  }

/**
  * Retrieves a long value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return - the long value of the CType short
  */
  public long getLong(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return toShort(record, b);
  }

/**
  * Retrieves a long value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the long value of the CType short
  */
  public long getLong(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    return toShort(record, offset);
  }

/**
  * Retrieve a value from the byte array, hopefully stored in a
  * CType short format.
  *
  * @param record -  the record to retrieve the value from.
  * @param byte_array - byte array containing the CType value
  * @return the short value
  */
  public Object getObject(IRecord record, byte[] byte_array)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    short s = toShort(record, byte_array);
    // Boxed as Short so the result can be passed back to setObject, which accepts only Short.
    return new Short(s);
  }

/**
  * Retrieve a value from the record, hopefully stored in a
  * CType short format.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return the short value
  */
  public Object getObject(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    short s = toShort(record, offset);
    return new Short(s);
  }

/**
  * Retrieves a short value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return - the short value of the CType short
  */
  public short getShort(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return toShort(record, b);
  }

/**
  * Retrieves a short value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the short value of the CType short
  */
  public short getShort(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    return toShort(record, offset);
  }

/**
  * Find out the size of this CType.
  * @return - The size of this CType.
  */
  public int getSize()
  {
    return CShort.size_;
  }

/**
  * Retrieves a String value as represented by a CType short value,
  * within <i>b</i>.
  *
  * @param record -  the record to retrieve the value from.
  * @param b - byte array containing the CType value
  * @return String -  textual representation of data.
  */
  public String getString(IRecord record, byte[] b)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    short value = toShort( record, b );
    // Signed decimal text such as -32768, which setString can parse back.
    return Short.toString(value);
  }

/**
  * Retrieves a String value as represented by a CType short value.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return String -  textual representation of data.
  */
  public String getString( IRecord record, int offset )
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    short value = toShort( record, offset );
    return Short.toString(value);
  }

/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param initialValue - the value to place in the record.
  */
  public void setInitialValue(IRecord record, int offset, Object initialValue)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    CShort.fromInitialValue(record, offset, initialValue);
  }

/**
  * Generate a value for setting.  This is internal use only.
  * @param record -  the record to place the value in.
  * @param initialValue - the value to place in the record.
  * @return - an initialized byte array with this CTypes set value
  */
  public byte[] setInitialValue(IRecord record, Object initialValue)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return CShort.fromInitialValue(record, initialValue);
  }

/**
  * Sets the value of a CType short within the record,
  * decoded from the value specified by <i>obj</i>.
  *
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param obj - new value.
  */
  public void setObject(IRecord record, int offset, Object obj)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // As in fromInitialValue, only Short is accepted. Other Number types and null are reported as
    // unsupported, not as failed conversions.
    if(!(obj instanceof Short))
    {
      throw new  RecordConversionUnsupportedException();
    }
    short s = ((Short)obj).shortValue();
    CShort.fromShort(record, offset, s);
  }

/**
  * Encodes a CType short from the value specified by <i>obj</i>.
  *
  * @param record -  the record whose attributes define the byte order.
  * @param obj - new value.
  * @return the encoded byte array
  */
  public byte[] setObject(IRecord record, Object obj)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    if(!(obj instanceof Short))
    {
      throw new  RecordConversionUnsupportedException();
    }
    short s = ((Short)obj).shortValue();
    return CShort.fromShort(record, s);
  }

/**
  * Sets the value of a CType short within the record,
  * decoded from the value specified by <i>s</i>.
  *
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param s - new value.
  */
  public void setShort(IRecord record, int offset, short s)
  throws RecordConversionFailureException
  {
    CShort.fromShort(record, offset, s);
  }

/**
  * Encodes a CType short from the value specified by <i>s</i>.
  *
  * @param record -  the record whose attributes define the byte order.
  * @param s - new value.
  * @return the encoded byte array
  */
  public byte[] setShort(IRecord record, short s)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    return CShort.fromShort(record, s);
  }

/**
  * Sets the value of a CType short within the record,
  * decoded from the value specified by <i>value</i>.
  *
  * @param record -  the record to place the value in.
  * @param offset - offset within the record at which to store
  *                 the CType value
  * @param value - new CType value.
  */
  public void setString(IRecord record, int offset, String value)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    try
    {
      // Short.valueOf parses signed decimal only. "40000", "0x10", " 5", "" and null all throw
      // NumberFormatException, which is reported as a conversion failure before anything is
      // written.
      Short f = Short.valueOf(value);
      CShort.fromShort(record, offset, f.shortValue());
    }
    catch(NumberFormatException nfe)
    {
      throw new RecordConversionFailureException(nfe.getMessage());
    }
  }

/**
  * Encodes a CType short from the value specified by <i>value</i>.
  *
  * @param record -  the record whose attributes define the byte order.
  * @param value - new CType value.
  * @return the encoded byte array
  */
  public byte[] setString(IRecord record, String value)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    try
    {
      // Same parsing rule as the offset form; nothing is encoded when the text does not parse.
      Short f = Short.valueOf(value);
      return CShort.fromShort(record, f.shortValue());
    }
    catch(NumberFormatException nfe)
    {
      throw new RecordConversionFailureException(nfe.getMessage());
    }
  }

/**
  * Compare the field value with a constant.  This is internal use only.
  * @param record -  the record whose attributes define the byte order.
  * @param b - the byte array.  Must be of the
  *            correct size for this field
  * @param obj - the object value
  * @return - true <Br>
  *         - false
  */
  public static boolean testConstantValue(IRecord record,
                                           byte[] b, Object obj)
  {
    // A null or non-Short constant never matches, and no conversion from other number types is
    // tried.
    if(!(obj instanceof Short))
    {
      return false;
    }
    short cv = ((Short)obj).shortValue();

    short s;
    // A decode failure reported as RecordException counts as a mismatch, so this method throws no
    // checked exception. An array shorter than two bytes still throws
    // ArrayIndexOutOfBoundsException.
    try
    {
      s = CShort.toShort(record, b);
    }
    catch(RecordException renc)
    {
      return false;
    }
    if(cv == s)
    {
      return true;
    }
    return false;
  }

/**
  * Compare the field value with a constant.  This is internal use only.
  * @param record -  the record to read the value from.
  * @param offset - offset within the record of the CType value
  * @param obj - the object value
  * @return - true <Br>
  *         - false
  */
  public static boolean testConstantValue(IRecord record,
                                           int offset, Object obj)
  {
    // Same matching rules as the byte array form.
    if(!(obj instanceof Short))
    {
      return false;
    }
    short cv = ((Short)obj).shortValue();

    short s;
    try
    {
      // Reads the two bytes at offset from the record's raw bytes; a decode failure again counts
      // as a mismatch.
      s = CShort.toShort(record, offset);
    }
    catch(RecordException renc)
    {
      return false;
    }
    if(cv == s)
    {
      return true;
    }
    return false;
  }

/**
  * Retrieve a short value from the byte array, hopefully stored in a
  * CType short format.
  *
  * @param record -  the record whose attributes define the byte order.
  * @param byte_array - the byte array
  * @return - the short value
  */
  public static short toShort(IRecord record, byte[] byte_array)
  throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    // Work on a copy so the caller's array is not swapped in place.
    byte[] b = (byte[])byte_array.clone();
    // Throws ClassCastException if the record's attributes are not CLanguageRecordAttributes.
    CLanguageRecordAttributes cla =
      (CLanguageRecordAttributes)record.getRecordAttributes();

    int endian = cla.getEndian();
    // The whole array is reversed, so byte_array must be exactly two bytes long. With {0x00, 0x01,
    // 0x02}, swapping would decode 0x0201 instead of the first two bytes.
    if(endian == 1)
    {
       CTypeUtil.endianSwap(b);
    }
    short i = CTypeUtil.convertFromByteToShort(b);
    return(i);
  }

/**
  * Retrieve a short value from the record, hopefully stored in a
  * CType short format.
  *
  * @param record -  the record to retrieve the value from.
  * @param offset - offset within the record to start retrieving <i>size</i>
  *                 bytes to decode.
  * @return - the short value
  */
  public static short toShort(IRecord record, int offset)
  throws RecordConversionFailureException
  {
    // Copies the two bytes out so the swap below never changes the record's raw bytes.
    byte[] b = new byte[CShort.size_];
    System.arraycopy(record.getRawBytes(), offset, b, 0, CShort.size_);
    CLanguageRecordAttributes cla =
      (CLanguageRecordAttributes)record.getRecordAttributes();

    int endian = cla.getEndian();
    if(endian == 1)
    {
       CTypeUtil.endianSwap(b);
    }
    short i = CTypeUtil.convertFromByteToShort(b);
    return(i);
  }

}
