package com.ibm.ivj.eab.record.cobol;

import java.io.Serializable;

/**
 * The initial value of a COBOL field, given as "value,rest": the text before the last comma
 * is the value (it may itself hold commas); the part after it is ignored.
 * For example "12,null" has the value "12".
 */
public class CobolInitialValueObject implements Serializable
{
    static final long serialVersionUID = 8021863513457745530L;

    private String value_;

    public CobolInitialValueObject(String spec)
    {
        // Only the last comma splits, so "1,2,x" gives "1,2"; a spec without a comma is kept whole
        // and a null spec throws NullPointerException.
        int comma = spec.lastIndexOf(',');
        value_ = comma < 0 ? spec : spec.substring(0, comma);
    }

    public String getValue()
    {
        return value_;
    }

    public boolean equals(Object obj)
    {
        // Only the value is compared, so "12,a" equals "12,b", which matches hashCode.
        return (obj instanceof CobolInitialValueObject) && value_.equals(((CobolInitialValueObject) obj).value_);
    }

    public int hashCode()
    {
        return value_.hashCode();
    }
}
