package com.ibm.record;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base for record field types. It supports no conversion: every canConvert method returns false
 * and every get or set conversion throws RecordConversionUnsupportedException. A concrete type
 * must supply getSize, getAlignmentHint, packageBytes and retrieveBytes. It then overrides only
 * the conversions it handles, keeping each canConvert answer in step with the matching getter or
 * setter.
 */
public abstract class AnyType implements IAnyType, Serializable
{


  private static String copyright  =
  "(c) Copyright Example Holdings 1998, 1999.";
  /**
   * Fixed so serialized instances stay readable. Changing it makes streams written under the old
   * value fail to deserialize with InvalidClassException.
   */
  static final long serialVersionUID = 3532916387177709813L;

  // Attributes

  protected transient PropertyChangeSupport changes_ = null;

  /**
   * Static, so one monitor is shared by every AnyType instance and subclass. Listener registration
   * on unrelated objects therefore serializes on the same lock. Being static, it is not part of
   * any object's serialized state.
   */
  private static byte[] resourceLock_ = {0};

  // Operations

  /**
   * Adds a listener for PropertyChange events.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
     // The lock covers both the null check and the creation. Without it, two threads adding first
     // listeners at once could each create a PropertyChangeSupport, and the listener added to the
     // overwritten one would be lost.
     synchronized(resourceLock_) {
	// changes_ is transient and is nulled by clone. So it is null on a new object, after
	// deserialization and on a clone. Listeners never carry over and must be added again.
	if (changes_ == null)
	   changes_ = new PropertyChangeSupport(this);
	changes_.addPropertyChangeListener(listener);
     }
  }

  /**
   * Returns true if the type can convert from a boolean; false otherwise.
   * If this method returns false, then setBoolean will throw
   * an exception.
   */
  public boolean canConvertFromBoolean() {
    // Every canConvertFrom method answers false here, matching the base setters, which all throw.
    // A subclass that overrides setX should also override canConvertFromX to return true, since
    // callers use false to mean the setter will throw.
    return false;
  }

  /**
   * Returns true if the type can convert from a byte; false otherwise. If this
   * method returns false, then setByte will throw an exception.
   */
  public boolean canConvertFromByte() {
    return false;
  }

  /**
   * Returns true if the type can convert from a char; false otherwise.
   * If this method returns false, then setChar will throw
   * an exception.
   */
  public boolean canConvertFromChar() {
    return false;
  }

  /**
   * Returns true if the type can convert from a double; false otherwise. If this
   * method returns false, then setDouble will throw an exception.
   */
  public boolean canConvertFromDouble() {
    return false;
  }

  /**
   * Returns true if the type can convert from a float; false otherwise. If this
   * method returns false, then setFloat will throw an exception.
   */
  public boolean canConvertFromFloat() {
    return false;
  }

  /**
   * Returns true if the type can convert from an int; false otherwise. If this
   * method returns false, then setInt will throw an exception.
   */
  public boolean canConvertFromInt() {
    return false;
  }

  /**
   * Returns true if the type can convert from a long; false otherwise. If this
   * method returns false, then setLong will throw an exception.
   */
  public boolean canConvertFromLong() {
    return false;
  }

  /**
   * Returns true if the type can convert from a Java Object into its
   * internal raw type; false otherwise. If this method returns false, then
   * setObject will throw an exception.
   */
  public boolean canConvertFromObject() {
    return false;
  }

  /**
   * Returns true if the type can convert from a short; false otherwise. If this
   * method returns false, then setShort will throw an exception.
   */
  public boolean canConvertFromShort() {
    return false;
  }

  /**
   * Returns true if the type can convert from a String; false otherwise.
   * If this method returns false,
   * then setString will throw an exception.
   */
  public boolean canConvertFromString() {
    return false;
  }

  /**
   * Returns true if the type can convert to a boolean; false otherwise.
   */
  public boolean canConvertToBoolean() {
    // Every canConvertTo method answers false here, matching the base getters, which all throw. A
    // subclass that overrides getX should also override canConvertToX, or callers will skip a
    // conversion that works.
    return false;
  }

  /**
   * Returns true if the type can convert to a byte; false otherwise.
   */
  public boolean canConvertToByte() {
    return false;
  }

  /**
   * Returns true if the type can convert to a char; false otherwise.
   * If this method returns false,
   * then getChar will throw an exception.
   */
  public boolean canConvertToChar() {
    return false;
  }

  /**
   * Returns true if the type can convert to a double; false otherwise.
   */
  public boolean canConvertToDouble() {
    return false;
  }

  /**
   * Returns true if the type can convert to a float; false otherwise.
   */
  public boolean canConvertToFloat() {
    return false;
  }

  /**
   * Returns true if the type can convert to an int; false otherwise.
   */
  public boolean canConvertToInt() {
    return false;
  }

  /**
   * Returns true if the type can convert to a long; false otherwise.
   */
  public boolean canConvertToLong() {
    return false;
  }

  /**
   * Returns true if the type can convert its internal raw type into a
   * Java Object; false otherwise.
   */
  public boolean canConvertToObject() {
    return false;
  }

  /**
   * Returns true if the type can convert to a short; false otherwise.
   */
  public boolean canConvertToShort() {
    return false;
  }

  /**
   * Returns true if the type can convert its internal type to a String
   * object; false otherwise.
   * If this method returns false, then getString will throw
   * an exception.
   */
  public boolean canConvertToString() {
    return false;
  }

  /**
   * Verifies the bytes of a field against its constant value.
   * Subclasses can override this method to change the behavior;
   * the base class version simply returns <code>true</code>.
   * @param record The IRecord the bytes belong to
   * @param bytes The byte array of the field
   * @param testConstant The correct constant value for the field
   * @return A <code>boolean</code> value, either <code>false</code> if
   * verification failed or <code>true</code>
   * if verification is to continue.
   */
  public boolean checkConstantValue(IRecord record, byte[] bytes, Object testConstant)
  { return true;
  }

  /**
   * Clones this type; the clone has no property change listeners.
   */
  public Object clone() {
     // The clone copies the type's fields but starts with no listeners.
     try {
        // Object.clone is a shallow copy. Without the next line the clone would share the
        // original's PropertyChangeSupport and listener list, so adding or removing a listener on
        // one object would affect both.
        AnyType temp = (AnyType)super.clone();
	temp.changes_ = null;
	return temp;
     } catch (CloneNotSupportedException cne) {
       // Object.clone throws this only when the runtime class does not implement Cloneable.
       // Rethrowing as an Error keeps clone free of a checked throws clause.
       throw new InternalError(cne.getMessage());
     }
  }

  /**
   * Returns <code>true</code> if the object is an AnyType with the same
   * size and alignment hint.
   *
   * @param obj The object to compare itself with.
   *
   * @return True if the objects are equal, else false.
   */
  public boolean equals(Object obj) {
     if (obj == null) return false;
     // Identity shortcut; it skips the calls to the abstract getters.
     if (this == obj) return true;
     if (!(obj instanceof AnyType)) return false;
     AnyType tmpType = (AnyType)obj;
     // Equality uses only size and alignment hint. Two different subclasses that each report size
     // 4 and alignment 4 compare equal, and registered listeners play no part. Subclass getters
     // must stay stable while an instance sits in a collection that relies on equals.
     if (getSize() != tmpType.getSize()) return false;
     if (getAlignmentHint() != tmpType.getAlignmentHint()) return false;
     return true;
  }

  /**
   * Returns a hash code built from the size and alignment hint, consistent with equals.
   */
  public int hashCode() {
     return 31 * getSize() + getAlignmentHint();
  }

  /**
   * Returns the alignment hint for the underlying type.
   *
   * @return The alignment hint for this field IAnyType.
   */
  public abstract int getAlignmentHint();

  /**
   * Returns a boolean value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to boolean is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a boolean value of.
   * @param bytes The byte array containing the data to convert to
   *            a boolean value.
   * @return The boolean value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public boolean getBoolean(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    // Default for every get method. It throws before reading record or bytes, so even null
    // arguments give the unsupported exception rather than a NullPointerException.
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a byte value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to byte is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a byte value of.
   * @param bytes The byte array containing the data to convert to
   *            a byte value.
   * @return The byte value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte getByte(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a char value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to char is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a char value of.
   * @param bytes The byte array containing the data to convert to
   *                a char value.
   * @return The char value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public char getChar (IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a double value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to double is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a double value of.
   * @param bytes The byte array containing the data to convert to
   *            a double value.
   * @return The double value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public double getDouble(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a float value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to float is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a float value of.
   * @param bytes The byte array containing the data to convert to
   *            a float value.
   * @return The float value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public float getFloat(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns an int value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to int is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a int value of.
   * @param bytes The byte array containing the data to convert to
   *            an int value.
   * @return The int value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public int getInt(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a long value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to long is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a long value of.
   * @param bytes The byte array containing the data to convert to
   *            a long value.
   * @return The long value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public long getLong(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Converts the byte stream to the allowed Object and returns that
   * object to the caller. If a conversion of this type is not
   * supported by the underlying data type, using this method will throw
   * a RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want an Object out of.
   * @param bytes The byte array containing the data to convert to
   *            an Object value.
   * @return The packed object that conforms to the allowed range
   *            and structure of this IAnyType.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public Object getObject(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns a short value out of the byte array that correlates to
   * this IAnyType. If a logical conversion to short is not supported
   * by the underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a short value of.
   * @param bytes The byte array containing the data to convert to
   *            a short value.
   * @return The short value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public short getShort(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the size of this IAnyType in bytes.
   *
   * @return The size in bytes of this IAnyType.
   */
  public abstract int getSize();

  /**
   * Returns a character string value out of the byte array that
   * correlates to this IAnyType. If a logical conversion to character
   * string is not supported by the underlying data type, using this
   * method will throw a RecordConversionUnsupportedException.
   *
   * @param record The IRecord whos data we want a String value of.
   * @param bytes The byte array containing the data to convert to
   *            a String value.
   * @return The String value of the byte array.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public String getString(IRecord record, byte[] bytes)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Packages the passed in bytes to fit the parent record's proper
   * boundaries. Some data types do nothing and simply return
   * the original bytes.
   *
   * @param record The IRecord who needs to be packaged around.
   * @param original The original data which needs packaging if
   *            required.
   * @return The original bytes with or without more packaged
   *            around to fit the parent record's proper boundaries.
   */
  public abstract byte[] packageBytes(IRecord record, byte[] original);

  /**
   * Removes a listener for PropertyChange events.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
     synchronized(resourceLock_) {
	// Removing a listener when none was ever added, or after deserialization or cloning, is a
	// silent no-op. It does not create a PropertyChangeSupport.
	if (changes_ != null) changes_.removePropertyChangeListener(listener);
     }
  }

  /**
   * Returns the TypeData containing the data of this field type taken
   * from the byte array at the given position.
   * @param record The IRecord the byte array belongs to.
   * @param bytes The byte array from which a piece of the underlying
   * data will be returned.
   * @param posn The byte position of the field in the record to validate
   * @return The TypeData which contains the data for this field type.
   */
  public abstract TypeData retrieveBytes(IRecord record, byte[] bytes, int posn);

  /**
   * Returns the passed in byte array with a boolean value updated into it.
   * If a logical conversion from boolean is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the boolean will be set to
   *            this IAnyType.
   * @param boolValue The boolean value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the boolValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setBoolean(IRecord record, boolean boolValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    // Default for every set method. It throws before using the value or record, so no byte array
    // is returned. An override should be paired with canConvertFrom returning true for the same
    // type.
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a byte value updated into it.
   * If a logical conversion from byte is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the byte will be set to
   *            this IAnyType.
   * @param byteValue The byte value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the byteValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setByte(IRecord record, byte byteValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a char value updated into it.
   * If a logical conversion from char is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the char will be set to
   *            this IAnyType.
   * @param charValue The char value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the charValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setChar(IRecord record, char charValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a double value updated into it.
   * If a logical conversion from double is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the double will be set to
   *            this IAnyType.
   * @param doubleValue The double value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the doubleValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setDouble(IRecord record, double doubleValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a float value updated into it.
   * If a logical conversion from float is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the float will be set to
   *            this IAnyType.
   * @param floatValue The float value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the floatValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setFloat(IRecord record, float floatValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with the initial value set and set to the
   * passed in IRecord.
   *
   * @param record The IRecord where the initial value is set to.
   * @param initialValue The initial starting value to be set as a byte array
   *            for the passed in IRecord.
   * @return The byte array for the passed in IRecord with the initialValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setInitialValue(IRecord record, Object initialValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    // Unlike the other setters, this has no canConvert counterpart. Callers cannot ask in advance
    // whether an initial value is accepted; they can only catch the exception. Subclasses that
    // allow initial values must override it.
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with an int value updated into it.
   * If a logical conversion from int is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the int will be set to
   *            this IAnyType.
   * @param intValue The int value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the intValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setInt(IRecord record, int intValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a long value updated into it.
   * If a logical conversion from long is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the long will be set to
   *            this IAnyType.
   * @param longValue The long value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the longValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setLong(IRecord record, long longValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a Object value updated into it.
   * If a logical conversion from Object is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the Object will be set to
   *        this IAnyType.
   * @param objectValue The Object value, set as a byte array for the
   *        passed in IRecord.
   * @return The byte array for the passed in IRecord with the objectValue
   *        set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setObject(IRecord record, Object objectValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    // setObject is paired with canConvertFromObject, which is false here. An override that accepts
    // Objects should change both.
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a short value updated into it.
   * If a logical conversion from short is not supported by the
   * underlying data type, using this method will throw a
   * RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the short will be set to
   *            this IAnyType.
   * @param shortValue The short value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the shortValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setShort(IRecord record, short shortValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

  /**
   * Returns the passed in byte array with a String value updated into it.
   * If a logical conversion from character
   * string is not supported by the underlying data type, using this
   * method will throw a RecordConversionUnsupportedException.
   *
   * @param record The IRecord where the String will be set to
   *            this IAnyType.
   * @param stringValue The String value, set as a byte array for the
   *            passed in IRecord.
   * @return The byte array for the passed in IRecord with the stringValue
   *            set correctly.
   * @exception RecordConversionFailureException Conversion to the
   *                desired type failed.
   * @exception RecordConversionUnsupportedException Conversion to
   *                the desired type is not supported.
   */
  public byte[] setString(IRecord record, String stringValue)
           throws RecordConversionFailureException,
                  RecordConversionUnsupportedException {
    throw new RecordConversionUnsupportedException();
  }

}
