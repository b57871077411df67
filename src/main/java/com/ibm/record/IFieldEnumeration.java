package com.ibm.record;

import java.util.NoSuchElementException;

/**
 * Defines the interface to access a collection of fields and records while performing common navigation functions.
 * The enumeration class can identify, locate and manage the fields within a RecordType.
 */
public interface IFieldEnumeration {
	/**
	 * Gets the field that is currently identified by the enumeration pointer.
	 * @return The field that is currently identified.
	 */
	public abstract IAnyField field();

	/**
	 * Tests to see if there are more field to be retrieved.
	 * This function is similar to Java's Iterator interface.
	 */
	public abstract boolean hasMoreFields();

	/**
	 * Gets the index of the field.
	 * @return Gets the 0-origin index value for the current field.
	 */
	public abstract int indexOfField();

	/**
	 * Tests the validity of the enumeration pointer.
	 */
	public abstract boolean isValid();

	/**
	 * Locates a field.
	 * @param fieldName The name of the field.
	 * @return The field. If the field is not found then null.
	 */
	public abstract IAnyField locate(String fieldName);

	/**
	 * Gets the next field based on where the enumeration pointer is currently pointing.
	 * @return The field.
	 * @throws NoSuchElementException Thrown if there is no next field to be returned.
	 */
	public abstract IAnyField nextField() throws NoSuchElementException;

	/**
	 * Sets the enumeration pointer to the first field.
	 * @return True if successful.
	 */
	public abstract boolean setToFirst();

	/**
	 * Sets the enumeration pointer to the last field.
	 * @return True if successful.
	 */
	public abstract boolean setToLast();

	/**
	 * Sets the enumeration pointer to the next field.
	 * @return True if successful.
	 */
	public abstract boolean setToNext();

	/**
	 * Sets the enumeration pointer to the previous field.
	 * @return True if successful.
	 */
	public abstract boolean setToPrevious();
}
