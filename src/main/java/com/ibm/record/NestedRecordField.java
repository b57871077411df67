/*
 * Embeds a dynamic record type as a single field of an enclosing record. Reads, writes, initial
 * values and constant checks all walk the nested type's fields, passing the enclosing offset plus
 * this field's relative offset down to each field. setType sorts the nested type into a field
 * kind: 0 for fixed length, 2 for variable length with a fixed size, and 1 otherwise. getBytes and
 * setBytes branch on that kind and on the enclosing record kind. In those branches, kind 0 places
 * field bytes at their relative offsets, while the other kinds pack fields one after another.
 */
package com.ibm.record;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class NestedRecordField
extends AnyField
implements INestedRecordField, Serializable
{
    private static String copyright = "(c) Copyright Acme Records 1998, 1999.";
    static final long serialVersionUID = -1356340806655987342L;

    protected IAnyDynamicRecordType fieldType_;
    /**
     * Holds 0, 1 or 2 as assigned in setType; it is compared in equals and tested in setBytes.
     */
    protected int fieldKind_;

    private NestedRecordField()
    {
        super();
        fieldType_ = null;
    }

    public NestedRecordField(IAnyDynamicRecordType type)
    throws RecordFieldTypeNotValidException
    {
        super();
        setType(type);
    }

    public NestedRecordField(IAnyDynamicRecordType type, String name)
    throws RecordFieldTypeNotValidException
    {
        super(name);
        setType(type);
    }

    /**
     * Walks the nested fields in order and stops at the first one whose constant check fails. Each
     * nested field sees the enclosing offset shifted by this field's relative offset; a nested
     * type with no fields passes.
     */
    public boolean checkConstantValue(IRecord record, int parentOffset)
    {
        IFieldEnumeration cursor = fieldType_.fields();
        IAnyField field;

        while(cursor.hasMoreFields())
        {
            field = cursor.nextField();
            if(!field.checkConstantValue(record, parentOffset + relativeOffset_))
            {
                return false;
            }

        }
        return true;
    }

    /**
     * The nested record type is cloned too, so changing the copy's type does not change this
     * field's type.
     */
    public Object clone()
    {
        NestedRecordField newType = (NestedRecordField) super.clone();
        if(fieldType_ != null)
        {
            newType.fieldType_ = (IAnyDynamicRecordType) fieldType_.clone();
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
        if(!(obj instanceof NestedRecordField))
        {
            return false;
        }
        if(!super.equals(obj))
        {
            return false;
        }
        NestedRecordField tmpField = (NestedRecordField) obj;
        if(fieldKind_ != tmpField.fieldKind_)
        {
            return false;
        }
        // The XOR is true when exactly one side has a null type, which makes the two fields
        // unequal. If both types are null, the fields are equal at that point.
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
    
    public byte[] getBytes(IRecord record)
    {
    	// Fixed-length and custom enclosing records return null here, so callers get no packed
    	// bytes for those kinds.
    	if(
    		(record.getRecordKind() == IRecord.FIXEDLENGTHRECORD) ||
    		(record.getRecordKind() == IRecord.CUSTOMRECORD)
    	  )
		{
			return null;
		}
		
        // The bytes of each nested field are collected in field order; the two branches below then
        // merge them according to the field kind.
        Vector bufferVec = new Vector();
        IFieldEnumeration cursor = ((IAnyDynamicRecordType) getType()).fields();
        while(cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            bufferVec.addElement(field.getBytes(record));
        }

        byte[] fieldBytes = null;
        if(getFieldKind() != 0)
        {
            int size = 0;
            Enumeration cursor1 = bufferVec.elements();
            while(cursor1.hasMoreElements())
            {
                byte[] buf = (byte[]) cursor1.nextElement();
                size += buf.length;
            }
            fieldBytes = new byte[size];
            int offset = 0;
            Enumeration cursor2 = bufferVec.elements();
            while(cursor2.hasMoreElements())
            {
                byte[] buf = (byte[]) cursor2.nextElement();
                System.arraycopy(buf, 0, fieldBytes, offset, buf.length);
                offset += buf.length;
            }
        } else
        {
            // In the fixed kind, the buffer is sized to the whole nested type, and each piece is
            // copied to its field's relative offset, so gaps stay zero. A null piece is skipped,
            // and the loop stops when either the pieces or the fields run out.
            fieldBytes = new byte[getSize()];
            Enumeration cursor1 = bufferVec.elements();
            IFieldEnumeration fieldCursor = ((IAnyDynamicRecordType) getType()).fields();
            while(cursor1.hasMoreElements() && fieldCursor.hasMoreFields())
            {
                byte[] buf = (byte[]) cursor1.nextElement();
                IAnyField field = fieldCursor.nextField();
                if(buf != null)
                {
                    System.arraycopy(buf, 0, fieldBytes, field.getRelativeOffset(), buf.length);
                }
            }
        }
        // The merged bytes go through the nested type's packageBytes before they are returned, so
        // the caller receives the type's packaged form.
        fieldBytes = getType().packageBytes(record, fieldBytes);

        return fieldBytes;
    }
    
    public Object getObject(IRecord record, int parentOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // When cacheValues(record) holds, the value comes from byteCache_ rather than from record
        // bytes. Otherwise, the absolute position is the relative offset plus the parent offset
        // plus the record's starting offset; for example, 4 + 8 + 2 = 14.
        if(cacheValues(record))
        {
            return fieldType_.getObject(record, byteCache_);
        } else
        {
            int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
            return ((IFixedLengthType) fieldType_).getObject(record, offset);
        }
    }

    /**
     * Size is delegated entirely to the nested type, so it changes if setType installs a different
     * type.
     */
    public int getSize()
    {
        return fieldType_.getSize();
    }

    public IAnyType getType()
    {
        return fieldType_;
    }

    /**
     * Ignores any initial value stored on this field itself and reports true as soon as one nested
     * field has one.
     */
    public boolean hasInitialValue()
    {
        // Every field is checked for an initial value
        IFieldEnumeration cursor = fieldType_.fields();
        while(cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            if(field.hasInitialValue())
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns how many bytes of byteArray this field consumed, so the caller can advance its own
     * offset. Nested fields are unpacked from the type's retrieved buffer rather than from
     * byteArray directly.
     */
    public int setBytes(IRecord record, byte[] byteArray, int currentOffset)
    {
        int offset = currentOffset;
        int numBytesUsed = 0;
        TypeData data;
        
        // Pull out the initial bytes as well as the raw bytes of the thing to use.
        switch(record.getRecordKind())
        {
            case IRecord.CUSTOMRECORD:
            case IRecord.FIXEDLENGTHRECORD:
                // Only the field size is consumed for these record kinds
                numBytesUsed = getSize();
                break;
	
            // The consumed count is the full field size. A local offset walks data.bytes_ from
            // zero: in kind 0, plain fields are stepped over by their size and only nested record
            // fields are unpacked, while other kinds unpack every field and advance by what each
            // one reports.
            case IRecord.FIXEDWITHVARIABLESUBRECORD:
                numBytesUsed = getSize();
                data = getType().retrieveBytes(record, byteArray, currentOffset);
                offset = 0;
                // Fixed fields are skipped over; nested records and other fields are unpacked from the type buffer
                IFieldEnumeration cursor = ((IAnyDynamicRecordType) getType()).fields();
                while(cursor.hasMoreFields())
                {
                    IAnyField field = cursor.nextField();
                    if(fieldKind_ == 0 && !(field instanceof INestedRecordField))
                    {
                        offset += field.getSize();
                    } else
                    {
                        offset += field.setBytes(record, data.bytes_, offset);
                    }
                }
                break;
	
            // The consumed count comes from what retrieveBytes reports, not from getSize. In kind
            // 0, each field reads at its own relative offset; otherwise, fields read one after
            // another at the running offset.
            case IRecord.VARIABLELENGTHRECORD:
                data = getType().retrieveBytes(record, byteArray, currentOffset);
                numBytesUsed = data.numBytesUsed_;
                offset = 0;
                // Unpack the field bytes from the proper offsets of the type buffer
                IFieldEnumeration cursor2 = ((IAnyDynamicRecordType) getType()).fields();
                while(cursor2.hasMoreFields())
                {
                    IAnyField field = cursor2.nextField();
                    if(getFieldKind() == 0)
                    {
                        offset += field.setBytes(record, data.bytes_, field.getRelativeOffset());
                    } else
                    {
                        offset += field.setBytes(record, data.bytes_, offset);
                    }
                }
                break;
        }
        return numBytesUsed;
    }

    /**
     * Applies initial values to every nested field.
     */
    public void setInitialValue(IRecord record, int parentOffset)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Each nested field gets its initial value at the parent offset shifted by this field's
        // relative offset, in field order.
        IFieldEnumeration cursor = fieldType_.fields();

        while(cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            field.setInitialValue(record, parentOffset + relativeOffset_);
        }
    }

    public void setObject(IRecord record, int parentOffset, Object value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // A read-only field throws before anything is written, leaving both the cache and the
        // record unchanged.
        if(isReadOnly())
        {
            throw new RecordConversionUnsupportedException();
        }
        if(cacheValues(record))
        {
            // In caching mode, the nested type turns the value into bytes, and those bytes replace
            // byteCache_.
            byteCache_ = fieldType_.setObject(record, value);
        } else
        {
            // Same absolute position rule as getObject: relative offset plus parent offset plus
            // the record's starting offset.
            int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType) fieldType_).setObject(record, offset, value);
        }
    }

    public void setType(IAnyType type)
    throws RecordFieldTypeNotValidException
    {
        // Only dynamic record types are accepted, and overlay types are rejected even though they
        // are dynamic, since OverlayField handles them.
        if(!(type instanceof IAnyDynamicRecordType) || (type instanceof IOverlayType))
        {
            throw new RecordFieldTypeNotValidException(type.getClass().getName());
        } else
        {
            IAnyType oldType = fieldType_;
            fieldType_ = (IAnyDynamicRecordType) type;
            // The kind is set before the old initial and constant values are cleared, and the
            // change event is fired last. The change event carries both the old and the new type,
            // and it is fired only when a change support object exists.
            if(fieldType_ instanceof IFixedLengthRecordType)
            {
                setFieldKind(0);
            } else
            if(((IVariableLengthRecordType) fieldType_).hasFixedSize())
            {
                setFieldKind(2);
            } else
            {
                setFieldKind(1);
            }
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
