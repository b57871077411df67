package com.ibm.record;

/**
 * Defines the interface that must be supported by <em>any</em>
 * classes that represent a actual field types that can be numeric or inner types (e.g. strings, boolean, or array).
 * 
 * These are the reference definitions of members used by all supported field types.
 */
public interface IFixedLengthType extends IAnyType {

	/**
	 * Tests if the data contained within a field in a record is a constant value.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param keyValue
	 *            The value to compare.
	 * @return 'True' if the field contains the requested value, otherwise 'False'.
	 */
	public abstract boolean checkConstantValue(IRecord record, int positionIndex, Object keyValue);
	
	/**
	 * Gets a value from a field within a record as a boolean.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>boolean</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract boolean getBoolean(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a value from a field within a record as a byte.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>byte</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract byte getByte(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a character value from a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>char</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract char getChar(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a double value from a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>double</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract double getDouble(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a float value from a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>float</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract float getFloat(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets an integer value from a field within a record. The field is converted to the requested type, if possible.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>int</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract int getInt(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a long integer value from the field within a record. The field is converted to the requested type, if possible.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>long</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract long getLong(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets an object value from a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return Object containing the value of the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract Object getObject(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a short integer value from a field within a record. The field is converted to the requested type, if possible.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>short</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract short getShort(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Gets a string value from a field within a record. The field is converted to the requested type.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * 
	 * @return <code>String</code> value.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract String getString(IRecord record, int positionIndex) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a boolean value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Boolean value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setBoolean(IRecord record, int positionIndex, boolean value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a byte value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Byte value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setByte(IRecord record, int positionIndex, byte value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a char value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Char value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setChar(IRecord record, int positionIndex, char value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a double value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Double value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setDouble(IRecord record, int positionIndex, double value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a float value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Float value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setFloat(IRecord record, int positionIndex, float value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets the initial value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Initial value to store into the field.
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setInitialValue(IRecord record, int positionIndex, Object value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets an integer value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Integer value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setInt(IRecord record, int positionIndex, int value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a long integer value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Long value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setLong(IRecord record, int positionIndex, long value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets an object value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Object containing the value of the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setObject(IRecord record, int positionIndex, Object value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a short integer value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            Short Integer value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setShort(IRecord record, int positionIndex, short value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

	/**
	 * Sets a string value within a field within a record.
	 * 
	 * @param record
	 *            Record that contains the field.
	 * @param positionIndex
	 *            Array offset of the field (0-origin).
	 * @param value
	 *            String value to store into the field.
	 * 
	 * @exception RecordConversionFailureException
	 *                Thrown if the field cannot be converted.
	 * @exception RecordConversionUnsupportedException
	 *                Thrown if the conversion is not supported.
	 */
	public abstract void setString(IRecord record, int positionIndex, String value) throws RecordConversionFailureException,
			RecordConversionUnsupportedException;

}
