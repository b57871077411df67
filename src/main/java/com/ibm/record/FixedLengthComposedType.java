package com.ibm.record;

import java.io.Serializable;

/**
This abstract class represents the fixed-length composite data types.
*/
public abstract class FixedLengthComposedType extends FixedLengthType
    implements IFixedLengthComposedType, Serializable
{
    private static String copyright =
        "(c) Copyright Example Vendor 1998, 1999.";

    /**
    The version identifier used by the serializer when writing or reading
    versions of this class.
    */
    static final long serialVersionUID = -7351018160840642989L;

    /** An int representing a packing hint. */
    protected int  packingHint_;


    /**
    Default constructor.  The packing hint is set to 8.
    */
    public FixedLengthComposedType()
    {
        // 8 unless a caller sets another value. Neither this nor setPackingHint checks the value.
        packingHint_ = 8;
    }

    /**
    Constructor which sets the packing hint.

    @param packingHint  An int representing the packing hint.  This determines
    whether the size should be a minimum or always a multiple of the alignment
    hint.
    */
    public FixedLengthComposedType(int packingHint)
    {
        packingHint_ = packingHint;
    }

    /**
    Returns new instance which is an exact duplicate of this one.<p>

    @return A clone of this instance.
    */
    public Object clone()
    {
        // This class adds only an int, so the copy from super.clone is returned as is.
        FixedLengthComposedType newType = (FixedLengthComposedType)super.clone();
        return newType;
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
        else if(!(obj instanceof FixedLengthComposedType))
            return false;
        else if(super.equals(obj) == false)
            return false;

        // Now just need to compare specific data members.
        FixedLengthComposedType tmpType = (FixedLengthComposedType) obj;
        // super.equals has already compared the inherited members; only the packing hint is left.
        if(packingHint_ != tmpType.packingHint_)
            return false;

        return true;
    }

    /**
    Returns the byte alignment necessary to represent an instance of this
    type in memory.

    @return An int representing the alignment.  It is implemented by the
    concrete types that inherit from this class.
    */
     public abstract int getAlignmentHint();

    /**
    Return the packing hint for this IAnyComposedType.  This value determines how
    many of the available bytes can be used by this data type.

    @see #setPackingHint
    @return An int representing the packing hint for this IAnyComposedType.
    */
    public int getPackingHint()
    {
        return packingHint_;
    }

    /**
    Return the size of this type.

    @return The size, in bytes, of this type.
    */
    public abstract int getSize();

    /**
    Packs this type using the given packing hint.
    */
    public abstract void pack(int packingHint);

    /**
    Set the packing hint for this Data Type.  This is a suggested value, which
    may or may not be honored.

    @param  packingHint An int representing the packing hint for this IAnyComposedType.
    This determines whether the size should be a minimum or always a multiple of
    the alignment hint.
    */
    public void setPackingHint(int packingHint)
    {
        // Only the stored hint changes. Nothing is repacked here, since packing is done separately
        // through pack(int).
        int oldPackHint = packingHint_;
        packingHint_ = packingHint;
        // Old and new hints are boxed because the event carries Objects. It fires only when a
        // change support object exists.
        if(changes_ != null)
           changes_.firePropertyChange("packingHint", new Integer(oldPackHint), new Integer(packingHint_));
    }
}
