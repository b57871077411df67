package com.ibm.record;

import java.util.Enumeration;

/**
 * This is the base interface for fields 
 * in records.
 * It contains a name and an
 * IAnyType element, and provides access
 * to its size in bytes.
 * 
 * Fields can exist in an IRecord.
 * 
 */
public interface IAnyField extends Cloneable {

  /**
   * Values returned by getFieldKind and accepted by setFieldKind. setFieldKind throws
   * IllegalArgumentException for an invalid kind.
   */
  public final static int FIXEDLENGTHFIELD = 0;
  public final static int VARIABLELENGTHFIELD = 1;
  public final static int VARIABLELENGTHFIELDWITHMAXSIZE = 2;

  /**
   * checkConstantValue
   * Compares the supplied field value with constant value for the field
   * Returns true if and only if the value is the same
   */

  public boolean checkConstantValue(IRecord record, int fieldOffset);

  /** 
   * Returns a copy of this object
   * May be overridden in subclasses for a deep copy.
   */
  public Object clone();

  /**
   * Convert the supplied field within the supplied record to
   * to a boolean(if a valid conversion exists).
   */
  public boolean getBoolean(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * Convert the supplied field within the supplied record to
   * to a byte(if a valid conversion exists).
   */
  public byte getByte(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * getByteCache
   * Returns the cached bytes associated with this field.
   */
  public byte[] getByteCache();

  /** 
   * getBytes
   * Returns the bytes associated with this field based on
   * the field type.
   */
  public byte[] getBytes(IRecord record);

  /**
   * Convert the supplied field within the supplied record to
   * to a character(if a valid conversion exists).
   */
  public char getChar(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getConstantValue
   * Returns the constant value of the field if it
   * has one
   */
  public Object getConstantValue();

  /**
   * Convert the supplied field within the supplied record to
   * to a double(if a valid conversion exists).
   */
  public double getDouble(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getFieldKind
   * Returns a description of the kind of field.
   * Can be VARIABLELENGTHFIELD, VARIABLELENGTHFIELDWITHMAXSIZE
   * or FIXEDLENGTHFIELD
   */
  public int getFieldKind();

  /**
   * Convert the supplied field within the supplied record to
   * to a float(if a valid conversion exists).
   */
  public float getFloat(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getInitialValue
   * Returns the initial value of the field if it has
   * one
   */
  public Object getInitialValue();

  /**
   * Convert the supplied field within the supplied record to
   * to an integer(if a valid conversion exists).
   */
  public int getInt(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * Convert the supplied field within the supplied record to
   * to a long(if a valid conversion exists).
   */
  public long getLong(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * Returns the name of the field
   */
  public String getName();

  /**
   * Convert the supplied field within the supplied record to
   * a generic object(if a valid conversion exists).
   */
  public Object getObject(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getPossibleValue
   * Returns the values of possible value property associated with the key in the field
   */
  public Object[] getPossibleValue(String possibleValueKey);

  /**
   * getRelativeOffset
   * Returns the relative offset of this field in its parent type.
   */
  public int getRelativeOffset();

  /**
   * Convert the supplied field within the supplied record to
   * to a short(if a valid conversion exists).
   */
  public short getShort(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getSize
   * Returns the size of this field.
   */
  public int getSize();

  /**
   * Convert the supplied field within the supplied record to
   * a String(if a valid conversion exists).
   */
  public String getString(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * getType
   * Returns the type of this field.
   */
  public IAnyType getType();

  /**
   * hasConstantValue
   * Returns true if the field has a constant value and
   * false otherwise
   */
  public boolean hasConstantValue();

  /**
   * hasInitialValue
   * Returns true if the field has an initial value and
   * false otherwise
   */
  public boolean hasInitialValue();

  /**
   * hasPossibleValue
   * This is a quick way to see if there are any possible values associated with the 
   * current field
   * Returns true if this field has possible value properties
   * and false otherwise.
   *
   */
  public boolean hasPossibleValue();

  /**
   * isPossibleValue
   * Pass in the value to check and the key associated with a possible value to
   * find out if this value is a possible value of this key
   * Returns true if this value is an instance of the possible value
   * Returns false if this value doesnt match any of the possible value instances
   * Throws a RecordPossibleValueKeyNotFoundException if the key passed in is not
   * a possible value key for the current field
   */
  public boolean isPossibleValue(String possibleValueKey, Object value)
    throws RecordPossibleValueKeyNotFoundException;

  /**
   * isReadOnly
   * Returns whether or not the field is readonly or not.
   */
  public boolean isReadOnly();

  /**
   * possibleValueKeys
   * Returns an enumeration of distinct possible value keys.
   */
  public Enumeration possibleValueKeys();

  /**
   * putPossibleValue
   * Associates the specified possible values with the specified key
   * in this field. If the field previously
   * contained a mapping for this key, the old possible value is replaced by the
   * specified possible value.
   * Returns the previous possible value associated with <tt>key</tt>, or
   * <tt>null</tt> if there was no mapping for key.
   */
  public Object[] putPossibleValue(String possibleValueKey, Object[] possibleValues);

  /**
   * removePossibleValue
   * Removes the mapping for this key from the field
   * if present.
   * Returns the previous possible value associated with <tt>key</tt>, or
   * <tt>null</tt> if there was no mapping for key.
   */
  public Object[] removePossibleValue(String possibleValueKey);

  /** 
   * Set value as a boolean within the supplied record(if a valid conversion exists).
   */
  public void setBoolean(IRecord record, int fieldOffset, boolean value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a byte within the supplied record(if a valid conversion exists).
   */
  public void setByte(IRecord record, int fieldOffset, byte value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * setByteCache
   * Stores the supplied bytes as the cached bytes of this field.
   */
  public void setByteCache(byte[] byteCache);

  /** 
   * setBytes
   * Stores the supplied bytes associated with this field based on
   * the field type.
   * Returns the length of the bytes set
   */
  public int setBytes(IRecord record, byte[] byteArray, int offset);

  /** 
   * Set value as a character within the supplied record(if a valid conversion exists).
   */
  public void setChar(IRecord record, int fieldOffset, char value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setConstantValue
   * Sets the constant value of the field
   */
  public void setConstantValue(Object constantValue);

  /** 
   * Set value as a double within the supplied record(if a valid conversion exists).
   */
  public void setDouble(IRecord record, int fieldOffset, double value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setFieldKind
   * Sets the field kind.
   * @throws IllegalArgumentException if the supplied field kind is invalid
   */
  public void setFieldKind(int fieldKind) throws IllegalArgumentException;

  /** 
   * Set value as a float within the supplied record(if a valid conversion exists).
   */
  public void setFloat(IRecord record, int fieldOffset, float value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set the field to its initial value
   */
  public void setInitialValue(IRecord record, int fieldOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setInitialValue
   * Sets the initial value of the field.
   */
  public void setInitialValue(Object value);

  /** 
   * Set value as a integer within the supplied record(if a valid conversion exists).
   */
  public void setInt(IRecord record, int fieldOffset, int value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a long within the supplied record(if a valid conversion exists).
   */
  public void setLong(IRecord record, int fieldOffset, long value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setName
   * Sets the name of the field.
   */
  public void setName(String name);

  /** 
   * Set value as an object within the supplied record(if a valid conversion exists).
   */
  public void setObject(IRecord record, int fieldOffset, Object value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setReadOnly
   * Sets whether or not the field is readonly.
   */
  public void setReadOnly(boolean readOnly);


  /**
   * setRelativeOffset
   * Sets the relative offset of the field
   * within its parent type.
   */
  public void setRelativeOffset(int offset);

  /** 
   * Set value as a short within the supplied record(if a valid conversion exists).
   */
  public void setShort(IRecord record, int fieldOffset, short value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /** 
   * Set value as a String within the supplied record(if a valid conversion exists).
   */
  public void setString(IRecord record, int fieldOffset, String value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException;

  /**
   * setType
   * Sets the type of the field. If there
   * is a problem with the supplied type
   * an exception is thrown
   * */
  public void setType(IAnyType type) throws RecordFieldTypeNotValidException;
}
