package com.ibm.record;

import java.io.Serializable;

/**
 * Filler bytes that only take up room in a record, for example to align the next field.
 * They hold no value, so no conversion is offered.
 */
public class PaddingType extends FixedLengthType implements Serializable
{
    static final long serialVersionUID = -2466035447356624186L;

    protected int size_;

    public PaddingType(int length) throws IllegalArgumentException
    {
        // A length of zero is allowed and gives padding that takes no bytes.
        if (length < 0)
            throw new IllegalArgumentException(Integer.toString(length));
        size_ = length;
    }

    public int getAlignmentHint()
    {
        // Alignment 1 lets padding start at any byte.
        return 1;
    }

    public int getSize()
    {
        return size_;
    }
}
