package com.ibm.record;

/**
 * Defines a particular type of RecordType where each field is a fixed length field or fields, and fields are separated by fixed length
 * padding fields.
 */

public interface IFixedLengthRecordType extends IAnyFixedLengthRecordType {

	/**
	 * Adds a padding field at the specified offset. <br>
	 * If the offset is 0, then the position is before the first field.
	 * 
	 * @param positionIndex
	 *            Specified position (0 origin).
	 * @throws IllegalArgumentException
	 *             if the position is not valid.
	 */
	public void addPadding(int positionIndex) throws IllegalArgumentException;

	/**
	 * Adds padding right after a specified field.
	 * 
	 * @param length
	 *            Length of the padding.
	 * @param prevFieldName
	 *            Name of the field after which the padding is to be added to this structure.
	 * 
	 * @throws IllegalArgumentException
	 *             if the length is not valid.
	 * @throws RecordFieldNotFoundException
	 *             Thrown when the field is not found in the structure
	 * 
	 */
	public void addPaddingAfter(int length, String prevFieldName) throws IllegalArgumentException, RecordFieldNotFoundException;

	/**
	 * Creates a name for a possible padding field to be added to the structure.
	 * 
	 * @return The name of the padding field
	 */
	public abstract String createPaddingFieldName();

}
