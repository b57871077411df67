package com.ibm.record;

/**
 * A range of floats.
 * 
 */
public class FloatRange implements IRangeObject {

  private static String copyright = "(c) Copyright IBM Corporation 1999.";  //$NON-NLS-1$
  static final long serialVersionUID = -4489841197295344943L;

  protected float lowerRange_;
  protected float upperRange_;

  /**
   * Default constructor.
   */
  public FloatRange() {
    // The default range is 0 to 0, so only zero is in range until the bounds are set.
    this.lowerRange_ = 0.0f;
    this.upperRange_ = 0.0f;
  }

  /**
   * Constructor for a float range that takes two floats;
   * a lower and upper limit for the range.
   * Both limits are inclusive.
   */
  public FloatRange(float lowerRange, float upperRange) throws IllegalArgumentException {
    // Equal bounds are allowed and form a range of one value. Comparisons involving NaN are false,
    // so a NaN bound is not rejected here.
    if (upperRange < lowerRange) {
      throw new IllegalArgumentException(Float.toString(upperRange));
    }
    this.lowerRange_ = lowerRange;
    this.upperRange_ = upperRange;
  }

  /** 
   * clone
   * Returns a copy of this object
   */
  public Object clone() {
    try {
      FloatRange newType = (FloatRange) super.clone();
      // no deep copy of primitive types necessary
      return newType;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError(ex.getMessage());
    }
  }

  public int hashCode()
  {
    return 31 * (int) lowerRange_ + (int) upperRange_;
  }

  /** 
   * Compares this definition instance with another.
   * Returns true if and only if the all of the attributes of the 
   * definition are equivalent
   */
  public boolean equals(Object obj) {
    // check if the two objects are really the same
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // see if they are of same class
    if (!(obj instanceof FloatRange))
      return false;
    FloatRange tmpRange = (FloatRange) obj;
    // must be same lower and upper range 
    if (lowerRange_ != tmpRange.lowerRange_)
      return false;
    if (upperRange_ != tmpRange.upperRange_)
      return false;
    return true;
  }

  /**
   * getLowerRange
   * Returns the lower bound for the field.
   */
  public Object getLowerRange() {
    return new Float(this.lowerRange_);
  }

  /**
   * getUpperRange
   * Returns the upper bound for the field.
   */
  public Object getUpperRange() {
    return new Float(this.upperRange_);
  } 

  /** 
   * isInRange
   * The supplied value is checked against the supplied lower and
   * upper range boundaries and if it is within the range
   * the method returns true otherwise it returns false.
   * If the upper range is less than the lower range a
   * IllegalArgumentException is thrown.
   */
  public static boolean isInRange(float lowerRange, float upperRange, float value) throws IllegalArgumentException {
    if (upperRange < lowerRange) {
      throw new IllegalArgumentException(Float.toString(upperRange));
    }
    if ((value >= lowerRange) && (value <= upperRange)) {
      return true;
    } else {
      return false;
    }
  } 

  /**
   * isInRange
   * The supplied value is checked against candidate's bounds and
   * the method returns true if it is within the range, otherwise
   * it returns false.
   */

  public boolean isInRange(Object value) {
    // Only Float is accepted. A Double or Integer value returns false rather than being converted.
    if (!(value instanceof Float))
      return false;
    float floatVal = ((Float) value).floatValue();
    // Both bounds are inclusive. A NaN value fails both comparisons and is never in range.
    return isInRange(this.lowerRange_, this.upperRange_, floatVal);
  } // isInRange


  /**
   * setLowerRange
   * Sets the lower bound for the field.
   */
  public void setLowerRange(Object value) throws IllegalArgumentException {
    // checks if the supplied lower Range is float 
    if (!(value instanceof Float)) {
      // A null value throws NullPointerException from toString instead of
      // IllegalArgumentException.
      throw new IllegalArgumentException(value.toString());
    }
    // The setters do not recheck the order of the bounds, so lower can end up above upper.
    // isInRange then throws IllegalArgumentException.
    this.lowerRange_ = ((Float) value).floatValue();
  }

  /**
   * setUpperRange
   * Sets the upper bound for the field.
   */
  public void setUpperRange(Object value) throws IllegalArgumentException {
    // checks if the supplied upper Range is float 
    if (!(value instanceof Float)) {
      throw new IllegalArgumentException(value.toString());
    }
    this.upperRange_ = ((Float) value).floatValue();
  }

}
