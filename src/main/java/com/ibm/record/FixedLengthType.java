package com.ibm.record;

import java.io.Serializable;

/**
 * An abstract superclass for all fixed-length types.
 * 
 * Provides an abstract representation for type attributes.
 */
public abstract class FixedLengthType extends AnyType implements IFixedLengthType, Serializable {

  private static String copyright = "(c) Copyright IBM Corporation 1998, 1999."; //$NON-NLS-1$
  static final long serialVersionUID = -6305358015723288030L;

  /**
   * default FixedLengthType constructor
   */
  public FixedLengthType() {
    super();
    return;
  }

  /** 
   * Checks the field within the supplied record against the supplied
   * constant value. Always returns true.
   */
  public boolean checkConstantValue(IRecord record, int fieldOffset, Object constantValue) {

    // The check is a no-op here, so any field passes a constant-value check unless a subclass
    // overrides it.
    return true;
  }

  /** 
   * Returns a copy of this object.
   * May be overridden in subclasses for a deep copy.
   */
  public Object clone() {
    // Only a shallow copy is made. A subclass that holds mutable state must override this to copy
    // that state.
    FixedLengthType newType = (FixedLengthType) super.clone();
    return newType;
  }

  /**
   * Compares this IFixedLengthType instance with another.
   * Returns true if and only if the all of the attributes of the 
   * IFixedLengthType are equivalent.
   * 
   * This should be overidden by classes that have more attributes
   * to compare.
   */
  public boolean equals(Object obj) {

    // check if the two objects are really the same
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }

    // see if they are of same class
    if (!(obj instanceof FixedLengthType)) {
      return false;
    }
    if(! super.equals(obj)) {
      return false;
    }

    return true;
  }


  /** 
   * Returns an alignment hint for packing.
   * A number that should be a power of two,
   * indicating to what number of bytes the
   * field should be aligned relative to the 
   * first byte of the record.
   * 
   */
  public abstract int getAlignmentHint();


  /** 
   * Convert the supplied field within the supplied record to
   * a boolean(if a valid conversion exists).
   */
  public boolean getBoolean(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    // The default for every typed getter and setter is to throw an unsupported-conversion error. A
    // subclass opts in by overriding only the conversions it supports.
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a byte(if a valid conversion exists).
   */
  public byte getByte(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a character(if a valid conversion exists).
   */
  public char getChar(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a double(if a valid conversion exists).
   */
  public double getDouble(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a float(if a valid conversion exists).
   */
  public float getFloat(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to an integer(if a valid conversion exists).
   */
  public int getInt(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a long(if a valid conversion exists).
   */
  public long getLong(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * a generic object(if a valid conversion exists).
   */
  public Object getObject(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Convert the supplied field within the supplied record to
   * to a short(if a valid conversion exists).
   */
  public short getShort(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Returns the length of the field in bytes
   */
  public abstract int getSize();

  /** 
   * Convert the supplied field within the supplied record to
   * a String(if a valid conversion exists).
   */
  public String getString(IRecord record, int fieldOffset)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * packages a byte array with no padding and no changes
   */
  public byte[] packageBytes(IRecord record, byte[] byteArray) {
    // The bytes are returned as they are, not copied, so the caller and the record share the same
    // array.
    return byteArray;
  }

  /**
   * retrieveBytes gets the field bytes associated with the supplied
   * byte array, starting at the supplied offset, and returns them
   * as a copy of getSize() bytes.
   */
  public TypeData retrieveBytes(IRecord record, byte[] byteArray, int offset) {
    // copy the field's bytes into a new buffer
    int length = getSize();
    byte[] bytes = new byte[length];
    // The array must hold at least offset plus getSize() bytes, or arraycopy throws
    // IndexOutOfBoundsException.
    System.arraycopy(byteArray, offset, bytes, 0, length);
    // The copy is exactly getSize() bytes long, and that length is stored together with the data.
    return new TypeData(bytes, length);
  }

  /** 
   * Set value as a boolean within the supplied record(if a valid conversion exists).
   */
  public void setBoolean(IRecord record, int fieldOffset, boolean value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a byte within the supplied record at the supplied offset
   * (if a valid conversion exists).
   */
  public void setByte(IRecord record, int fieldOffset, byte value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a character within the supplied record(if a valid conversion exists).
   */
  public void setChar(IRecord record, int fieldOffset, char value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a double within the supplied record(if a valid conversion exists).
   */
  public void setDouble(IRecord record, int fieldOffset, double value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a float within the supplied record(if a valid conversion exists).
   */
  public void setFloat(IRecord record, int fieldOffset, float value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set the initial value of the field
   */
  public void setInitialValue(IRecord record, int fieldOffset, Object initialValue)
    throws RecordConversionFailureException, RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a integer within the supplied record(if a valid conversion exists).
   */
  public void setInt(IRecord record, int fieldOffset, int value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a long within the supplied record(if a valid conversion exists).
   */
  public void setLong(IRecord record, int fieldOffset, long value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as an object within the supplied record(if a valid conversion exists).
   */
  public void setObject(IRecord record, int fieldOffset, Object value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a short within the supplied record(if a valid conversion exists).
   */
  public void setShort(IRecord record, int fieldOffset, short value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }

  /** 
   * Set value as a String within the supplied record(if a valid conversion exists).
   */
  public void setString(IRecord record, int fieldOffset, String value)
    throws RecordConversionUnsupportedException, RecordConversionFailureException {
    throw new RecordConversionUnsupportedException();
  }
  
}
