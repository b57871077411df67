package com.ibm.record;

/**
 * Represents a valid range of byte values.
 */

public class ByteRange implements IRangeObject
{/**
	 * Generated serial version UID for this class.
	 */
	static final long serialVersionUID = -1979628129376064778L;
private static String copyright = "(c) Copyright Acme Systems 1999.";
	/**
	 * The lower limit of the byte range.
	 */
	protected byte lowerRange_;

	/**
	 * The upper limit of the byte range.
	 * @serial
	 */
	protected byte upperRange_;
	
	/**
	 * Constructs a ByteRange structure with a lower
	 * and upper range equal to 0x00.
	 */
	public ByteRange ()
	{
		this.lowerRange_ = (byte)0;
		this.upperRange_ = (byte)0;
	}
	
	
	/**
	 * Creates a ByteRange object.
	 * <b>upperRange</b> must be greater than or equal to
	 * <b>lowerRange</b>.
	 * @param lowerRange	lower byte of the range.
	 * @param upperRange  upper byte of the range.
	 * @throws IllegalArgumentException if an invalid range is specified.
	 */
	public ByteRange(byte lowerRange, byte upperRange)
	  throws IllegalArgumentException
	{
		// Bytes compare as signed, so (byte)0x80 is -128 and sorts below 0x7F; a range from 0x00
		// to (byte)0xFF is rejected because 0xFF is -1.
		if (upperRange < lowerRange)
		{
			throw new IllegalArgumentException(Byte.toString(upperRange));
		}
		
		this.lowerRange_ = lowerRange;
	  this.upperRange_ = upperRange;
	}
	
	/**
	 * Creates and returns a shallow copy of this object.
	 * @return a clone of this object.
	 */
	public Object clone() 
	{
		try 
		{
			ByteRange newType = (ByteRange)super.clone();
			return newType;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.getMessage());
		} 
	}

	/**
	 * Performs a deep comparison of two ByteRange objects.
	 * Two ByteRange objects are equal if their attributes contain
	 * the same values.
	 * @param obj  the object to which this object should be compared to for 
	 *  equality.  To be an equal to this object, <b>obj</b> must be the same 
	 *  class as this object, and the properties must be equal.
	 *  @return  <code>true</code> if this object and <b>obj</b> are equivalent;
   *   <code>false</code> otherwise
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		
		if (this == obj)
		{
			return true;
		}
		
		if ( ! (obj instanceof ByteRange) )
		{
			return false;
		}
		
		ByteRange tmpRange = (ByteRange)obj;
		
		// Comparing the primitive fields means a range equals any other ByteRange with the same
		// two bounds.
		if(this.lowerRange_ != tmpRange.lowerRange_)
		{
			return false;
		}
		
		if(this.upperRange_ != tmpRange.upperRange_)
		{
			return false;
		}
			
		return true;		
	}
	
	/**
	 * Returns a hash code consistent with equals.
	 * @return a hash code based on the lower and upper bounds
	 */
	public int hashCode()
	{
		return (this.lowerRange_ << 8) ^ (this.upperRange_ & 0xFF);
	}

	/**
	 * Returns the lower bound of a byte range.
	 * @return a lower bound of the byte range
	 */
	public Object getLowerRange() 
	{
		return new Byte(this.lowerRange_);
	}
	
	
	
	/**
	 * Returns the upper bound of a byte range.
	 * @return an upper bound of the byte range
	 */
	public Object getUpperRange()
	{
		return new Byte(this.upperRange_);		
	}
	
	/**
	 *	Tests if a number is within the range given the values.
	 *	@param lowerRange a byte representing a range boundary
	 *	@param upperRange a byte representing a range boundary
	 *  @param value a byte
	 *  @return a boolean - true if item is within the range; false, otherwise
	 *	@throws IllegalArgumentException if <b>upperRange</b> is less than 
	 *									<b>lowerRange</b>.
	 */
 	static public boolean isInRange (byte lowerRange, 
	                           byte upperRange,
	                           byte value)
								 throws IllegalArgumentException
	{
		// A reversed range throws rather than returning false, so callers must keep lower at or
		// below upper.
		if (upperRange < lowerRange)
		{
			throw new IllegalArgumentException(Byte.toString(upperRange));
		}
		
		// Both bounds are inclusive: with a range from 5 to 10, 5 and 10 are in range and 11 is
		// not.
		if ((value < lowerRange) || (value > upperRange))
		{
			return false;
		}	
		
		return true;
	}
	
	
	/**
	 *	Tests if a number is within the range.
	 *	@param value a Byte object
	 *  @return a boolean - true if item is a Byte within the range; false, otherwise
	 *	@throws IllegalArgumentException if this object's <b>upperRange</b> is
	 *									less than its <b>lowerRange</b>.
	 */
	public boolean isInRange (Object value) 
	{
		// Any non-Byte value, including null, gives false rather than an exception.
		if (! (value instanceof Byte) )
		{
			return false;
		}
		byte byteVal = ((Byte)value).byteValue();
		
		return ByteRange.isInRange (this.lowerRange_, 
									this.upperRange_, byteVal);
	}
	
	/**
	 * Sets the lower range of an object.
	 * @param value a valid Byte object
	 * @throws IllegalArgumentException if <b>value</b> is not of type Byte.
	 */
	 public void setLowerRange(Object value) 
	   throws IllegalArgumentException
	 {
		// Unlike the constructor, the setters do not check ordering, so lower can end up above
		// upper, after which isInRange throws. A null value throws NullPointerException from
		// toString, not IllegalArgumentException.
		if (! (value instanceof Byte) )
		{
			throw new IllegalArgumentException(value.toString());
		}

		this.lowerRange_ = ((Byte)value).byteValue();
	 }
		
	/**
	 *	Sets the upper range of an object.
	 *	@param value a valid Byte object
	 * @throws IllegalArgumentException if <b>value</b> is not of type Byte.
	 */
	public void setUpperRange(Object value) 
	   throws IllegalArgumentException
	{
		if (! (value instanceof Byte))
		{
			throw new IllegalArgumentException(value.toString());
		}

		this.upperRange_ = ((Byte)value).byteValue();
	}
	
}
