/*
 * Holds an inclusive pair of short bounds and tests whether a boxed Short lies between them,
 * passing bounds to callers as Short objects. The constructor and the static check require upper
 * >= lower, while each setter replaces one bound without comparing it with the other.
 */
package com.ibm.record;

public class ShortRange implements IRangeObject{
    private static String copyright  = "(c) Copyright Sample Vendor 1999.";
    static final long serialVersionUID = 5533999846555242362L;
    protected short lowerRange_;
    protected short upperRange_;


    public ShortRange() {
        lowerRange_ = 0;
        upperRange_ = 0;
    }

    /**
     * Rejects an inverted pair and puts the upper value in the exception message; equal bounds
     * make a one-value range, e.g. (4, 4) accepts only 4.
     */
    public ShortRange(short lowerRange, short upperRange)
    throws IllegalArgumentException {
        if (upperRange < lowerRange) {
            throw new IllegalArgumentException(java.lang.Short.toString(upperRange));
        }
        lowerRange_ = lowerRange;
        upperRange_ = upperRange;
    }


    /**
     * The copy from super.clone() holds only the two primitive bounds, so changing it leaves this
     * range untouched; a CloneNotSupportedException becomes an InternalError.
     */
    public java.lang.Object clone() {
        try {
            ShortRange newType;
            newType = (ShortRange)super.clone();

            return newType;
        } catch (java.lang.CloneNotSupportedException ex) {
            throw new java.lang.InternalError(ex.getMessage());
        }
    }


    public boolean equals(java.lang.Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ShortRange)) {
            return false;
        }

        ShortRange tmpRange = (ShortRange)obj;

        if (lowerRange_ != tmpRange.lowerRange_) {
            return false;
        }

        if (upperRange_ != tmpRange.upperRange_) {
            return false;
        }
        return true;
    }


    /**
     * Uses both bounds so that equal ranges hash alike, e.g. lower 2 and upper 5 give 31*2+5 = 67.
     */
    public int hashCode() {
        return 31 * lowerRange_ + upperRange_;
    }


    public java.lang.Object getLowerRange() {
        return new java.lang.Short(lowerRange_);
    }


    public java.lang.Object getUpperRange() {
        return new java.lang.Short(upperRange_);
    }


    /**
     * Any value that is not a Short, null included, counts as out of range; a Short goes through
     * the static check, which throws if the setters left the bounds inverted.
     */
    public boolean isInRange(java.lang.Object value) {
        if (!(value instanceof java.lang.Short)) {
            return false;
        }

        short shortVal = ((java.lang.Short)value).shortValue();
        return isInRange(lowerRange_,  upperRange_, shortVal);
    }


    public static boolean isInRange(short lowerRange,
                                    short upperRange, short value)
    throws IllegalArgumentException {
        if (upperRange < lowerRange) {
            throw new IllegalArgumentException(java.lang.Short.toString(upperRange));
        }

        // Both ends are inclusive: for 1..10, the value 10 passes and 11 fails.
        if (value < lowerRange || value > upperRange) {
            return false;
        }
        return true;
    }


    public void setLowerRange(java.lang.Object value)
    throws IllegalArgumentException {
        if (!(value instanceof java.lang.Short)) {
            throw new IllegalArgumentException(value.toString());
        }
        lowerRange_ = ((java.lang.Short)value).shortValue();
    }


    public void setUpperRange(java.lang.Object value)
    throws IllegalArgumentException {
        if (!(value instanceof java.lang.Short)) {
            throw new IllegalArgumentException(value.toString());
        }
        upperRange_ = ((java.lang.Short)value).shortValue();
    }
}
