package com.ibm.record;

/**
 * Interface for Any Type.
 * 
 * Provides a common grouping for all types.
 * 
 */
public interface IAnyType extends ISizeable, Cloneable {

  /**
   * canConvertFromBoolean
   Returns true if a boolean value can be converted to the type
   */
  public boolean canConvertFromBoolean();

  /**
   * canConvertFromByte
   Returns true if a byte value can be converted to the type
   */
  public boolean canConvertFromByte();

  /**
   * canConvertFromChar
   Returns true if a char value can be converted to the type
   */
  public boolean canConvertFromChar();

  /**
   * canConvertFromDouble
   Returns true if a double value can be converted to the type
   */
  public boolean canConvertFromDouble();

  /**
   * canConvertFromFloat
   Returns true if a float value can be converted to the type
   */
  public boolean canConvertFromFloat();

  /**
   * canConvertFromInt
   Returns true if a int value can be converted to the type
   */
  public boolean canConvertFromInt();

  /**
   * canConvertFromLong
   Returns true if a long int value can be converted to the type
   */
  public boolean canConvertFromLong();

  /**
   * canConvertFromObject
   Returns true if an arbitrary object can be converted to the type
   */
  public boolean canConvertFromObject();

  /**
   * canConvertFromShort
   Returns true if a Short value can be converted to the type
   */
  public boolean canConvertFromShort();

  /**
   * canConvertFromString
   Returns true if a String value can be converted to the type
   */
  public boolean canConvertFromString();

  /**
   * canConvertToBoolean
   Returns true if the type can be converted to a boolean
   */
  public boolean canConvertToBoolean();

  /**
   * canConvertToByte
   Returns true if the type can be converted to a byte
   */
  public boolean canConvertToByte();

  /**
   * canConvertToChar
   Returns true if the type can be converted to a char
   */
  public boolean canConvertToChar();

  /**
   * canConvertToDouble
   Returns true if the type can be converted to a double
   */
  public boolean canConvertToDouble();

  /**
   * canConvertToFloat
   Returns true if the type can be converted to a float
   */
  public boolean canConvertToFloat();

  /**
   * canConvertToInt
   Returns true if the type can be converted to an int
   */
  public boolean canConvertToInt();

  /**
   * canConvertToLong
   Returns true if the type can be converted to an long int
   */
  public boolean canConvertToLong();

  /**
   * canConvertToObject
   Returns true if the type can be converted to an object
   */
  public boolean canConvertToObject();

  /**
   * canConvertToShort
   Returns true if the type can be converted to a short
   */
  public boolean canConvertToShort();

  /**
   * canConvertToString
   Returns true if the type can be converted to a String
   */
  public boolean canConvertToString();

  /**
   * checkConstantValue
   * Compares the supplied field value with constant value for the type
   * Returns true if and only if the value is the same
   */
  public boolean checkConstantValue(IRecord record, byte[] byteArray, Object constantValue);

  /** 
   * Returns an alignment hint for packing.
   * A number that should be a power of two,
   * indicating to what number of bytes the
   * variable should be aligned relative to the 
   * first byte of the record.
   * 
   */
  public int getAlignmentHint();

  /** 
   * Convert the supplied field within the supplied record to
   * a boolean(if a valid conversion exists).
   */
  public boolean getBoolean(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * to a byte(if a valid conversion exists).
   */
  public byte getByte(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * to a character(if a valid conversion exists).
   */
  public char getChar(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * a double(if a valid conversion exists).
   */
  public double getDouble(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * a float(if a valid conversion exists).
   */
  public float getFloat(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * an integer(if a valid conversion exists).
   */
  public int getInt(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * to a long(if a valid conversion exists).
   */
  public long getLong(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * a generic object(if a valid conversion exists).
   */
  public Object getObject(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * a short(if a valid conversion exists).
   */
  public short getShort(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Convert the supplied field within the supplied record to
   * a String(if a valid conversion exists).
   */
  public String getString(IRecord record, byte[] byteArray)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * Packages the supplied field bytes for the record.
   */
  public byte[] packageBytes(IRecord record, byte[] byteArray);

  /**
   * retrieveBytes gets the field bytes associated with the supplied
   * byte array, starting at the supplied offset.
   */
  public TypeData retrieveBytes(IRecord record, byte[] byteArray, int offset);

  /** 
   * Set value as a boolean within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setBoolean(IRecord record, boolean value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a byte within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setByte(IRecord record, byte value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a character within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setChar(IRecord record, char value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a double within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setDouble(IRecord record, double value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a float within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setFloat(IRecord record, float value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set the initial value of the field
   * Returns the new byte array of the field value
   */
  public byte[] setInitialValue(IRecord record, Object initialValue)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a integer within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setInt(IRecord record, int value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a long within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setLong(IRecord record, long value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as an object within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setObject(IRecord record, Object value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a short within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setShort(IRecord record, short value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a String within the supplied record(if a valid conversion exists).
   * Returns the new byte array of the field value
   */
  public byte[] setString(IRecord record, String value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

}
