/*
 * Holds an inclusive range of long bounds and answers whether a boxed Long lies inside it. The
 * bounds are stored as primitives and returned as new Long objects, and only Long arguments can
 * set them. The instance range test delegates to the static isInRange, which throws on inverted
 * bounds.
 */
package com.ibm.record;

public class LongRange
implements IRangeObject 
{
  private static String copyright = "(c) Copyright Acme Records 1999.";
  static final long serialVersionUID = -4163203380347322298L;

  protected long lowerRange_;
  protected long upperRange_;

  public LongRange()
  {
    lowerRange_ = 0l;
    upperRange_ = 0l;
  }
  
  /**
   * Equal bounds form a one-value range; an upper bound below the lower one throws, with the upper
   * bound as the message.
   */
  public LongRange(long lowerRange, long upperRange)
  throws IllegalArgumentException
  {
    if(upperRange < lowerRange)
    {
      throw new IllegalArgumentException(Long.toString(upperRange));
    } else
    {
      lowerRange_ = lowerRange;
      upperRange_ = upperRange;
    }
  }
  
  /**
   * Both bounds are primitives, so the shallow Object.clone copy is fully independent.
   */
  public Object clone()
  {
    try
    {
      LongRange newType = (LongRange) super.clone();
      return newType;
    } catch(CloneNotSupportedException ex)
    {
      // Should never get here if we support cloning and LongRange does implement Cloneable, so rethrow as a runtime exception.
      throw new InternalError(ex.getMessage());
    }
  }
  
  public int hashCode()
  {
    // The sum is computed in long arithmetic and the cast keeps only its low 32 bits; for example,
    // bounds 1 and 2 give 33.
    return (int) (31 * lowerRange_ + upperRange_);
  }

  public boolean equals(Object obj)
  {
    if(obj == null)
    {
      return false;
    }
    if(this == obj)
    {
      return true;
    }
    if(!(obj instanceof LongRange))
    {
      return false;
    }
    LongRange tmpRange = (LongRange) obj;
    if(lowerRange_ != tmpRange.lowerRange_)
    {
      return false;
    }
    if(upperRange_ != tmpRange.upperRange_)
    {
      return false;
    }
    return true;
  }

  public Object getLowerRange()
  {
    return new Long(lowerRange_);
  }
  
  public Object getUpperRange()
  {
    return new Long(upperRange_);
  }
  
  /**
   * Inclusive on both ends: with bounds 0 and 100, the values 0 and 100 are in range and 101 is
   * not.
   */
  public static boolean isInRange(long lowerRange, long upperRange, long value)
  throws IllegalArgumentException
  {
    if(upperRange < lowerRange)
    {
      throw new IllegalArgumentException(Long.toString(upperRange));
    } else
    {
      if((value < lowerRange) || (value > upperRange))
      {
        return false;
      }
    }
    return true;
  }
  
  public boolean isInRange(Object value)
  {
    // An Integer argument is not a Long, so it returns false even when its numeric value lies
    // inside the range.
    if(!(value instanceof Long))
    {
      return false;
    }
    long longVal = (Long) value;
    return isInRange(lowerRange_, upperRange_, longVal);
  }
  
  public void setLowerRange(Object value)
  throws IllegalArgumentException
  {
    if(!(value instanceof Long))
    {
      throw new IllegalArgumentException(value.toString());
    } else
    {
      lowerRange_ = (Long) value;
    }
  }
  
  public void setUpperRange(Object value)
  throws IllegalArgumentException
  {
    if(!(value instanceof Long))
    {
      throw new IllegalArgumentException(value.toString());
    } else
    {
      upperRange_ = (Long) value;
    }
  }
}
