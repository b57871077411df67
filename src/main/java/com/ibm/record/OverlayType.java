package com.ibm.record;

import java.io.Serializable;

/**
 * A fixed-length record type whose fields all start at its first byte, so they overlay one
 * another (a C union, a COBOL REDEFINES). Its size is that of its largest field.
 */
public abstract class OverlayType extends AnyFixedLengthRecordType implements IOverlayType, Serializable
{
    static final long serialVersionUID = 1937622805914046351L;

    /**
     * Stays 0 until pack runs.
     */
    protected int size_ = 0;

    public OverlayType()
    {
        super();
    }

    public OverlayType(int packingHint)
    {
        super(packingHint);
    }

    public boolean equals(Object obj)
    {
        // The computed size must match too, so an unpacked copy differs from a packed one.
        if (!(obj instanceof OverlayType) || !super.equals(obj))
            return false;
        return size_ == ((OverlayType) obj).size_;
    }

    public int getSize()
    {
        return size_;
    }

    /** Every field is placed at offset 0; the size is the largest field, padded to the alignment. */
    public void pack(int startingOffset)
    {
        int size = 0;
        IFieldEnumeration cursor = fields();
        while (cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            field.setRelativeOffset(0);
            if (field.getType() instanceof IAnyComposedType)
                ((IAnyComposedType) field.getType()).pack(startingOffset);
            size = Math.max(size, field.getSize());
        }
        // Example: a largest field of 6 bytes with hints 4 and 8 uses 4 and pads the size to 8.
        int hint = Math.min(getAlignmentHint(), getPackingHint());
        while ((size % hint) != 0)
            size++;
        size_ = size;
    }

    /**
     * The members share their bytes, so only the first member's initial value is written.
     */
    public void setInitialValue(IRecord record, int fieldOffset, Object initialValue)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        IFieldEnumeration cursor = fields();
        if (cursor.hasMoreFields())
            cursor.nextField().setInitialValue(record, fieldOffset - record.getStartingOffset());
    }
}
