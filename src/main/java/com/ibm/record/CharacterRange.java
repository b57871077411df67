package com.ibm.record;

/**
 * Represents a valid range of characters.
 *  
 */
public class CharacterRange implements IRangeObject
{/**
	 * Generated serial version UID for this class.
	 */
	static final long serialVersionUID = -4062258957317422887L;
private static String copyright = "(c) Copyright Acme Systems 1999.";
	/**
	 * The lower limit of the character range.
	 */
	protected char lowerRange_;

	/**
	 * The upper limit of the character range.
	 * @serial
	 */
	protected char upperRange_;
	
	/**
	 * Constructs a CharacterRange structure with a lower
	 * and upper range equal to 'A.'
	 */
	public CharacterRange ()
	{
		this.lowerRange_ = 'A';
		this.upperRange_ = 'A';
	}
	
	
	/**
	 * Creates a CharacterRange object.
	 * Both bounds must be letters, and <b>upperRange</b> must be
	 * greater than or equal to <b>lowerRange</b>.
	 *  
	 * @param lowerRange	lower character of the range.
	 * @param upperRange  upper character of the range.
	 * @throws IllegalArgumentException if an invalid range is specified.
	 */
	public CharacterRange(char lowerRange, char upperRange)
	  throws IllegalArgumentException
	{
        // Both bounds must be letters as reported by Character.isLetter, which is Unicode-wide,
        // not only A to Z.
        if(!Character.isLetter(lowerRange))
        {
            throw new IllegalArgumentException(new Character(lowerRange).toString());
        }
        if(!Character.isLetter(upperRange))
        {
            throw new IllegalArgumentException(new Character(upperRange).toString());
        }
        // Ordering is by UTF-16 code unit, so 'Z' sorts before 'a', and a range from 'a' to 'Z'
        // throws.
        if(upperRange < lowerRange)
		{
			throw new IllegalArgumentException(new Character(upperRange).toString());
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
			CharacterRange newType = (CharacterRange)super.clone();
			return newType;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.getMessage());
		} 
	}


	/**
	 * Performs a deep comparison of two CharacterRange objects.
	 * Two CharacterRange objects are equal if their attributes contain
	 * the same values.
	 * @param obj  the object to which this object should be compared to for 
	 *  equality.  To be an 
	 * equal to this object, <b>obj</b> must be the same 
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
		
		if ( ! (obj instanceof CharacterRange) )
		{
			return false;
		}
		
		CharacterRange tmpRange = (CharacterRange)obj;
		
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
	 * @return a hash code built from the lower and upper bounds
	 */
	public int hashCode()
	{
		return (this.lowerRange_ << 16) | this.upperRange_;
	}
	
	/**
	 * Returns the lower bound of an character range.
	 * @return a lower bound of the character range
	 */
	public Object getLowerRange() 
	{
		return new Character(this.lowerRange_);
	}
    
    /**
     * Return the letters contained in the CharacterRange.
     * @return an Object array containing the letters of the range.
     */
    public Object[] getRangeValues()
    {
        // The first pass counts the letters so the array is sized exactly. A range from 'A' to 'z'
        // holds 58 code units, but the six non-letters between 'Z' and 'a' are skipped, giving 52
        // entries.
        int arrayLength = 0;
        for(int i = lowerRange_; i <= upperRange_; i++)
        {
            if(Character.isLetter((char)i))
            {
                ++arrayLength;
            }
        }
        Character[] values = new Character[arrayLength];
        
        int j = 0;
        // The second pass must apply the same test as the first, or the array would be under- or
        // over-filled.
        for(int i = lowerRange_; i <= upperRange_; i++)
        {
            if(Character.isLetter((char)i))
            {
                values[j] = new Character((char)i);
                ++j;
            }
        }
        return (Object [])values;
    }
			
	
	
	/**
	 * Returns the upper bound of an character range.
	 * @return an upper bound of the character range
	 */
	public Object getUpperRange()
	{
		return new Character(this.upperRange_);		
	}
	
	/**
	 *	Tests if a character is within the range given the values.
	 *	@param lowerRange a letter representing a range boundary
	 *	@param upperRange a letter representing a range boundary
	 *	@param value a letter
	 *  @return a boolean - true if item is within the range; false, otherwise
	 *	@throws IllegalArgumentException if any argument is not a letter or 
	 *			<b>upperRange</b> is less than <b>lowerRange</b>.
	 */
 	static public boolean isInRange (char lowerRange, 
	                          char upperRange,
                              char value)
								 throws IllegalArgumentException
	{
        if(!Character.isLetter(lowerRange))
        {
            throw new IllegalArgumentException(new Character(lowerRange).toString());
        }
        if(!Character.isLetter(upperRange))
        {
            throw new IllegalArgumentException(new Character(upperRange).toString());
        }
        // A value that is not a letter throws instead of returning false, even for a well-formed
        // range.
        if(!Character.isLetter(value))
        {
            throw new IllegalArgumentException(new Character(value).toString());
        }
        if(upperRange < lowerRange)
		{
			throw new IllegalArgumentException(new Character(upperRange).toString());
		}
		
		if((value < lowerRange) || (value > upperRange))
		{
			return false;
		}	
		
		return true;
	}
	
	
	/**
	 *	Tests if a character is within the range.
	 *	@param value a Character object
	 *  @return a boolean - true if item is a Character within the range; false, otherwise
	 *	@throws IllegalArgumentException if <b>value</b> or a bound is not a letter or 
	 *			<b>upperRange</b> is less than <b>lowerRange</b>.
	 */
	public boolean isInRange (Object value) 
	{
		// Any non-Character value, including null, gives false; a Character that is not a letter
		// still reaches the static check and throws.
		if (! (value instanceof Character) )
		{
			return false;
		}
		char charVal = ((Character)value).charValue();
		
		return CharacterRange.isInRange (this.lowerRange_, 
										 this.upperRange_, 
										 charVal);
	}
	
	/**
	 * Sets the lower range of an object.
	 * @param value a valid Character object
	 * @throws IllegalArgumentException if <b>value</b> is not of type Character.
	 */
	 public void setLowerRange(Object value) 
	   throws IllegalArgumentException
	 {
		// The setters skip the letter and ordering checks the constructor applies, so bad bounds
		// only surface later, when isInRange throws. A null value throws NullPointerException from
		// toString.
		if (! (value instanceof Character) )
		{
			throw new IllegalArgumentException(value.toString());
		}

		this.lowerRange_ = ((Character)value).charValue();
	 }
		
	/**
	 *	Sets the upper range of an object.
	 *	@param value a valid Character object
	 * @throws IllegalArgumentException if <b>value</b> is not of type Character.
	 */
	public void setUpperRange(Object value) 
	   throws IllegalArgumentException
	{
		if (! (value instanceof Character))
		{
			throw new IllegalArgumentException(value.toString());
		}
		
		this.upperRange_ = ((Character)value).charValue();
	}
	
}
