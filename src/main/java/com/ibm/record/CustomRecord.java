package com.ibm.record;

import java.io.Serializable;

/**
 * Base of records whose layout and accessors are written by hand. The subclass supplies
 * checkBytes and setInitialValues; its type is a CustomRecordType that gives the size.
 */
public abstract class CustomRecord extends Record implements ICustomRecord, Serializable
{
    static final long serialVersionUID = 6097322190183527750L;

    protected ICustomRecordType recordType_ = null;

    public CustomRecord()
    {
        super();
    }

    public int getRecordKind()
    {
        return CUSTOMRECORD;
    }

    public IRecordType getRecordType()
    {
        return recordType_;
    }

    public int getSize()
    {
        if (recordType_ == null)
            return 0;
        // Without a type the size is 0 and the starting offset is ignored. Otherwise the offset is
        // added, so a type of size 20 at offset 4 gives 24.
        return recordType_.getSize() + startingOffset_;
    }

    public void setRecordType(IRecordType recordType) throws IllegalArgumentException
    {
        // A null type also fails instanceof and throws with a null message.
        if (!(recordType instanceof ICustomRecordType))
            throw new IllegalArgumentException(recordType == null ? null : recordType.getClass().getName());
        recordType_ = (ICustomRecordType) recordType;
    }
}
