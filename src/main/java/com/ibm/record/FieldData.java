package com.ibm.record;

/**
FieldData is used by classes implementing the IRecord interface.  Instances
of this class are typically used to traverse the tree representation of a
IAnyComposedField during recursion.  It retains a reference to a field and
the relative starting offset (i.e. parent offset) of the field.
*/
public class FieldData
{
    private static String copyright =
        "(c) Copyright Example Vendor 1998.";

    /** A reference to a field. */
    public IAnyField field_;
    /** The absolute starting offset of the parent of the field. */
    public int parentOffset_;

    /**
    Constructs a FieldData with default values
    */
    public FieldData()
    {
        field_ = null;
        parentOffset_ = 0;
    }

    /**
    Constructs a FieldData with specified values
    */
    public FieldData(IAnyField field, int parentOffset)
    {
        // Both values are stored as given, with no check. The fields are also public, so they can
        // change without these setters.
        field_ = field;
        parentOffset_ = parentOffset;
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
        else if(!(obj instanceof FieldData))
            return false;

        // The offsets are compared first. Then both fields null counts as equal, one null as
        // unequal, and otherwise the field's equals decides.
        FieldData tmpData = (FieldData) obj;

        // Compare the data members.
        if(parentOffset_ != tmpData.parentOffset_)
            return false;

        // Unless only one of the objects has a null data member...
        if(!((field_ == null) ^ (tmpData.field_ == null)))
        {
            if(field_ == null)
                return true;
            else if(field_.equals(tmpData.field_))
                return true;
        }
        return false;
    }

    /**
    Gets the reference to the field.

    @return The reference to the field.
    */
    public IAnyField getField()
    {
        return field_;
    }

    /**
    Gets the parent offset.

    @return The parent offset.
    */
    public int getParentOffset()
    {
        return parentOffset_;
    }

    /**
    Sets the reference to the field.
    */
    public void setField(IAnyField field)
    {
        field_ = field;
    }

    /**
    Sets the parent offset.
    */
    public void setParentOffset(int parentOffset)
    {
        parentOffset_ = parentOffset;
    }

}
