package com.ibm.record;

import java.io.Serializable;

/**
 * Defines an Interface for all possible value ranges.
 * A range has a lower and an upper range value and can test
 * whether a value lies within it.
 */
public interface IRangeObject extends Serializable, Cloneable
{
	/**
	 * Creates a clone of a RangeObject.
	 * 
	 * @return An duplicate object with the same range.
	 */
	public Object clone();

	/**
	 * Gets the lower range of the object.
	 * 
	 * @return The lower range value of the range object.
	 */
	public Object getLowerRange();

	/**
	 * Gets the upper range of the object.
	 * 
	 * @return The upper range value of the range object.
	 */
	public Object getUpperRange();

	/**
	 * Tests to see if the value is in range.
	 * 
	 * @param value An object to test.
	 * 
	 * @return True if the value is in range, otherwise false.
	 */
	public boolean isInRange(Object value); 

	/**
	 * Sets the lower range value.
	 * @param lowerRange The lower range object.
	 * @throws IllegalArgumentException Thrown if the object is not of a type that can be used as a
	 * range value.
	 */
    public void setLowerRange(Object lowerRange) throws IllegalArgumentException;
    
	/**
	 * Sets the upper range value.
	 * @param upperRange The upper range object.
	 * @throws IllegalArgumentException Thrown if the object is not of a type that can be used as a
	 * range value.
	 */
    public void setUpperRange(Object upperRange) throws IllegalArgumentException;
}
