/*
 * Wraps an overlay type as one field of a record, with its field kind pinned at 0. Values are read
 * and written through the overlay type, either through byteCache_ when cacheValues(record) holds
 * or at the absolute position from the relative, parent and starting offsets. The constructors
 * store the given type without the check that setType applies.
 */
package com.ibm.record;

import java.io.Serializable;

public class OverlayField
extends AnyField
implements IOverlayField, Serializable
{
    private static String copyright = "(c) Copyright Acme Records 1998, 1999.";
    static final long serialVersionUID = -3818277421651347924L;

    protected IOverlayType fieldType_;

    private OverlayField()
    {
        super();
        fieldType_ = null;
        setFieldKind(0);
    }

    /**
     * Unlike setType, this constructor does not check the type, and it fires no change event.
     */
    public OverlayField(IOverlayType type)
    {
        super();
        fieldType_ = type;
        setFieldKind(0);
    }

    public OverlayField(IOverlayType type, String name)
    {
        super(name);
        fieldType_ = type;
        setFieldKind(0);
    }

    public OverlayField(IOverlayType type, String name, Object initialValue)
    {
        super(name, initialValue);
        fieldType_ = type;
        setFieldKind(0);
    }

    public Object clone()
    {
        // The overlay type is cloned as well, so the copy does not share a type object with this
        // field.
        OverlayField newType = (OverlayField) super.clone();
        if(fieldType_ != null)
        {
            newType.fieldType_ = (IOverlayType) fieldType_.clone();
        }
        return newType;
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
        if(!(obj instanceof OverlayField))
        {
            return false;
        }
        if(!super.equals(obj))
        {
            return false;
        }
        OverlayField tmpField = (OverlayField) obj;
        // Exactly one null type makes the fields unequal; two null types count as equal once the
        // inherited state already matches.
        if((fieldType_ == null) ^ (tmpField.fieldType_ == null))
        {
            return false;
        }
        if(fieldType_ == null)
        {
            return true;
        }
        if(!fieldType_.equals(tmpField.fieldType_))
        {
            return false;
        }
        return true;
    }

    /**
     * Always 0, whatever setFieldKind has stored.
     */
    public int getFieldKind()
    {
        return 0;
    }

    public Object getObject(IRecord record, int parentOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        if(cacheValues(record))
        {
            return fieldType_.getObject(record, byteCache_);
        } else
        {
            // For example, a relative offset of 0, a parent offset of 12 and a starting offset of
            // 2 read at byte 14.
            int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
            return ((IFixedLengthType) fieldType_).getObject(record, offset);
        }
    }

    public int getSize()
    {
        return fieldType_.getSize();
    }

    public IAnyType getType()
    {
        return fieldType_;
    }

    /**
     * A value set on this field wins first. Otherwise, an overlay with no fields reports false,
     * and one whose first field has no initial value also reports false, even if later fields do.
     */
    public boolean hasInitialValue()
    {
        if(initialValue_ != null)
        {
            return true;
        } else
        {
            // Only the first field is checked for an initial value
            IFieldEnumeration cursor = fieldType_.fields();
            if(cursor.hasMoreFields())
            {
                IAnyField field = cursor.nextField();
                if(field.hasInitialValue())
                {
                    return true;
                }
            }
            return false;
        }
    }

    public void setObject(IRecord record, int parentOffset, Object value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Read-only fields refuse writes before the cache or the record bytes are touched.
        if(isReadOnly())
        {
            throw new RecordConversionUnsupportedException();
        }
        if(cacheValues(record))
        {
            // In caching mode, the bytes produced by the overlay type become the new byteCache_.
            byteCache_ = fieldType_.setObject(record, value);
        } else
        {
            int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType) fieldType_).setObject(record, offset, value);
        }
    }

    public void setType(IAnyType type)
    throws RecordFieldTypeNotValidException
    {
        // Any type that is not an overlay is rejected, and its class name becomes the exception
        // message.
        if(!(type instanceof IOverlayType))
        {
            throw new RecordFieldTypeNotValidException(type.getClass().getName());
        } else
        {
            IAnyType oldType = fieldType_;
            fieldType_ = (IOverlayType) type;
            // The field kind is forced back to 0 and the stored initial and constant values are
            // cleared before listeners are told. Listeners hear about the change only when a
            // change support object exists.
            setFieldKind(0);
            // Need to reset initial and constant values when field type changes
            setInitialValue(null);
            setConstantValue(null);
            if(changes_ != null)
            {
                changes_.firePropertyChange("type", oldType, fieldType_);
            }
        }
    }
}
