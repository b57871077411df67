/*
 * Holds an inclusive range of int bounds and answers whether a boxed Integer lies inside it. The
 * bounds are kept as primitives and handed out as new Integer objects, and they can be set only
 * from Integer arguments. The static isInRange does the actual comparison, and the instance form
 * delegates to it.
 */
package com.ibm.record;

public class IntegerRange
implements IRangeObject 
{
  private static String copyright = "(c) Copyright Acme Records 1999.";
  static final long serialVersionUID = -7839365150075934254L;

  protected int lowerRange_;
  protected int upperRange_;

  public IntegerRange()
  {
    lowerRange_ = 0;
    upperRange_ = 0;
  }
  
  /**
   * Bounds are inclusive, so equal bounds are allowed and make a one-value range; for example (3,
   * 3) admits only 3, while (5, 2) throws with the message "5"... the message is the upper bound,
   * "2".
   */
  public IntegerRange(int lowerRange, int upperRange)
  throws IllegalArgumentException
  {
    if(upperRange < lowerRange)
    {
      throw new IllegalArgumentException(Integer.toString(upperRange));
    } else
    {
      lowerRange_ = lowerRange;
      upperRange_ = upperRange;
    }
  }
  
  /**
   * Object.clone copies both primitive bounds, so the copy shares no state with this range.
   */
  public Object clone()
  {
    try
    {
      IntegerRange newType = (IntegerRange) super.clone();
      return newType;
    } catch(CloneNotSupportedException ex)
    {
      // Should never get here if we support cloning and IntegerRange does implement Cloneable, so rethrow as a runtime exception.
      throw new InternalError(ex.getMessage());
    }
  }
  
  public int hashCode()
  {
    // For example, bounds 2 and 5 give 31 * 2 + 5 = 67; swapping them to 5 and 2 gives 157, so
    // order matters.
    return 31 * lowerRange_ + upperRange_;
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
    if(!(obj instanceof IntegerRange))
    {
      return false;
    }
    IntegerRange tmpRange = (IntegerRange) obj;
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
    return new Integer(lowerRange_);
  }
  
  public Object getUpperRange()
  {
    return new Integer(upperRange_);
  }
  
  /**
   * Both ends count as inside: with bounds 1 and 10, the value 10 gives true and 11 gives false.
   * Inverted bounds throw rather than return false.
   */
  public static boolean isInRange(int lowerRange, int upperRange, int value)
  throws IllegalArgumentException
  {
    if(upperRange < lowerRange)
    {
      throw new IllegalArgumentException(Integer.toString(upperRange));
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
    // Only an Integer is accepted, so a Long or a null argument yields false rather than an
    // exception.
    if(!(value instanceof Integer))
    {
      return false;
    }
    int intVal = (Integer) value;
    return isInRange(lowerRange_, upperRange_, intVal);
  }
  
  /**
   * The new lower bound is not compared against the current upper bound here.
   */
  public void setLowerRange(Object value)
  throws IllegalArgumentException
  {
    if(!(value instanceof Integer))
    {
      throw new IllegalArgumentException(value.toString());
    } else
    {
      lowerRange_ = (Integer) value;
    }
  }
  
  public void setUpperRange(Object value)
  throws IllegalArgumentException
  {
    if(!(value instanceof Integer))
    {
      throw new IllegalArgumentException(value.toString());
    } else
    {
      upperRange_ = (Integer) value;
    }
  }
}
