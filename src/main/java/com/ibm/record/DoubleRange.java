package com.ibm.record;

/**
A DoubleRange is an IRangeObject which contains range information for double floating
point values (Java double).
*/
public class DoubleRange implements IRangeObject
{
	private static String copyright =
		"(c) Copyright Example Vendor 1999.";

	/**
	The version identifier used by the serializer when writing or reading
	versions of this class.
	*/
	static final long serialVersionUID = 3380398617924967024L;

	/** The lower end of the range.  */
	protected double lowerRange_ ;
	/** The upper end of the range.  */
	protected double upperRange_ ;

	/**
	Default Constructor.  Both range values are set to 0.
	*/
	public DoubleRange()
	{
		// The default range 0.0..0.0 contains only zero, since both ends are inclusive.
		lowerRange_ = 0.0;
		upperRange_ = 0.0;
	}

	/**
	Constructor for setting both range values when constructing the DoubleRange.

	@param lowerRange The double value representing the lower end of the range.
	@param upperRange The double value representing the upper end of the range.
	@exception IllegalArgumentException This is thrown if the lower range value is
	greater than the upper range value.
	*/
	public DoubleRange(double lowerRange, double upperRange) throws IllegalArgumentException
	{
		// Equal bounds are allowed. A NaN bound passes this check because every comparison with
		// NaN is false, and such a range then contains no value.
		if(upperRange < lowerRange)
			throw new IllegalArgumentException(Double.toString(upperRange));

		lowerRange_ = lowerRange;
		upperRange_ = upperRange;
	}

	/**
	Returns new instance which is an exact duplicate of this one.<p>

	@return A clone of this instance.
	*/
	public Object clone()
	{
		try
		{
			DoubleRange newType = (DoubleRange)super.clone();
			return newType;
		}
		catch(CloneNotSupportedException ex)
		{
			// Should never get here since DoubleRange implements cloning.
			throw new InternalError(ex.getMessage());
		}
	}

	public int hashCode()
	{
		return 31 * (int) lowerRange_ + (int) upperRange_;
	}

	/**
	Compares this object against the specified object.  Returns true if the
	objects are the same.<p>

	Two objects are the same if they are the same class and if all of their
	data members have the same values.<p>

	@return True if the objects are the same.  False otherwise.
	*/
	public boolean equals(Object obj)
	{
		if(obj == null)
			return false;
		else if(this == obj)
			return true;
		else if(!(obj instanceof DoubleRange))
			return false;

		// Compare the data members.

		DoubleRange tmpRange = (DoubleRange) obj;
		// The bounds are compared with ==, so 0.0 and -0.0 match, while a NaN bound never matches,
		// not even in its own copy.
		if (this.lowerRange_ != tmpRange.lowerRange_)
			return false;

		if (this.upperRange_ != tmpRange.upperRange_)
			return false;

		return true;
	}

	/**
	Return the Object representation of the lower end of this IRangeObject.

	@see #setLowerRange
	@return The value of the lower end.
	*/
	public Object getLowerRange()
	{
		// A new Double wraps the primitive on each call.
		return new Double(lowerRange_);
	}

	/**
	Return the Object representation of the upper end of this IRangeObject.

	@see #setUpperRange
	@return The value of the upper end.
	*/
	public Object getUpperRange()
	{
		return new Double(upperRange_);
	}

	/**
	This method returns true if the specified value is contained within
	the specified range.  This method is provided so that users do not have to
	create an instance of the IRangeObject before calling this method.

	@param lowerRange The value that is the lower end of the range.
	@param upperRange The value that is the upper end of the range.
	@param value The value to test.
	@return <code>true</code> if the value is within the range; <code>false</code> otherwise.

	@exception IllegalArgumentException This is thrown if the lower range value is greater than
	the upper range value.
	*/
	public static boolean isInRange(double lowerRange, double upperRange, double value)
		throws IllegalArgumentException
	{
		// This is checked on every call, so an instance whose setters left lower above upper
		// throws here rather than returning false.
		if(upperRange < lowerRange)
			throw new IllegalArgumentException(Double.toString(upperRange));

		// Both ends are inclusive. For 1.0..2.0 the values 1.0 and 2.0 are in, and 2.0001 is not.
		if((value >= lowerRange) && (value <= upperRange))
			return true;
		else
			return false;
	}

	/**
	Returns true if the value is within the range.

	@param value The value to test, represented as an Object.
	@return <code>true</code> if the value is within the range; <code>false</code> otherwise.
	*/
	public boolean isInRange(Object value)
	{
		// Only a Double qualifies. A Float, an Integer or null returns false instead of being
		// widened.
		if(!(value instanceof Double))
			return false;

		double doubleVal = ((Double) value).doubleValue();

		return isInRange(lowerRange_, upperRange_, doubleVal);
	}

	/**
	Set the value of the lower end of the range. The range value is expected
	to wrap an double floating point value (i.e. Java double primitive)
	in an Object.

	@see #getLowerRange
	@see #setUpperRange
	@param value  An Object wrapping an double floating point value to be set as the lower
	end of the range.
	@exception IllegalArgumentException This is thrown if the value is not an Object of
	the correct class.
	*/
	public void setLowerRange(Object value) throws IllegalArgumentException
	{
		// A null value is not a Double, and building the message from it raises
		// NullPointerException. The new lower bound is not checked against the upper one.
		if(!(value instanceof Double))
			throw new IllegalArgumentException(value.toString());

		lowerRange_ = ((Double) value).doubleValue();
	}

	/**
	Set the value of the upper end of the range. The range value is expected
	to wrap an double floating point value (i.e. Java double primitive)
	in an Object.

	@see #setLowerRange
	@see #getUpperRange
	@param value  An Object wrapping an double floating point value to be set as the upper
	end of the range.
	@exception IllegalArgumentException This is thrown if the value is not an Object of
	the correct class.
	*/
	public void setUpperRange(Object value) throws IllegalArgumentException
	{
		// Same rules as setLowerRange; the upper bound may be set below the lower one.
		if(!(value instanceof Double))
			throw new IllegalArgumentException(value.toString());

		upperRange_ = ((Double) value).doubleValue();
	}
}
