/*
 * Places a fixed-size array type at one offset inside a record and hands every read and write to
 * that type. Each accessor turns the caller's offset into an absolute one, as relativeOffset_ plus
 * that offset plus the record's starting offset. It then passes that offset, with an element
 * position where one is given, to fieldType_. Every setter first refuses a read-only field.
 * setType clears the field kind, initial value and constant value each time it is called, and
 * clone gives the copy its own cloned type.
 */
package com.ibm.record;

import java.io.Serializable;

/**
 * A field holding a fixed-size array (an IArrayType). Whole-array access goes through
 * getObject/setObject or getArray/setArray; single elements through the accessors taking a
 * position, either a linear index or one index per dimension.
 */
public class ArrayField extends AnyField implements IArrayField, Serializable
{
    static final long serialVersionUID = 3176441109226470231L;

    /**
     * Null only until setType succeeds. Every constructor calls setType, which throws for anything
     * but an IArrayType, so a constructed field always has an array type here.
     */
    protected IArrayType fieldType_ = null;

    public ArrayField(IAnyType type) throws RecordFieldTypeNotValidException
    {
        setType(type);
    }

    public ArrayField(IAnyType type, String name) throws RecordFieldTypeNotValidException
    {
        super(name);
        setType(type);
    }

    /**
     * setType clears the initial value, so the given value has to be set after it or it would be
     * wiped.
     */
    public ArrayField(IAnyType type, String name, Object initialValue) throws RecordFieldTypeNotValidException
    {
        super(name);
        setType(type);
        setInitialValue(initialValue);
    }

    public Object clone()
    {
        // super.clone leaves both fields pointing at one type object; cloning it keeps later
        // changes to the copy's type out of the original.
        ArrayField newField = (ArrayField) super.clone();
        if (fieldType_ != null)
            newField.fieldType_ = (IArrayType) fieldType_.clone();
        return newField;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ArrayField) || !super.equals(obj))
            return false;
        IArrayType other = ((ArrayField) obj).fieldType_;
        // Two null types count as equal; otherwise the type's own equals decides.
        return fieldType_ == null ? other == null : fieldType_.equals(other);
    }

    /**
     * Returns fieldType_ unchanged. The per-element accessors go through it, while the whole-array
     * ones read the field directly.
     */
    private IArrayType arrayType()
    {
        return fieldType_;
    }

    /** Absolute offset of the array in the record's bytes. */
    private int offset(IRecord record, int parentOffset)
    {
        // Example: a relative offset of 4 inside a parent at 10, in a record starting at 100,
        // gives 104 + 10 = 114.
        return relativeOffset_ + parentOffset + record.getStartingOffset();
    }

    private void checkWritable() throws RecordConversionUnsupportedException
    {
        // Runs before the offset is worked out or any byte is written. A read-only field therefore
        // fails with RecordConversionUnsupportedException, carrying its name, even when the
        // requested position is out of range.
        if (isReadOnly())
            throw new RecordConversionUnsupportedException(getName());
    }

    public int getSize()
    {
        // The size of the whole array, taken from the type, not that of one element.
        return fieldType_.getSize();
    }

    public IAnyType getType()
    {
        return fieldType_;
    }

    public void setType(IAnyType type) throws RecordFieldTypeNotValidException
    {
        // A null or non-array type is refused. The exception carries the offered class name, or
        // null when no type was given.
        if (!(type instanceof IArrayType))
            throw new RecordFieldTypeNotValidException(type == null ? null : type.getClass().getName());
        // The previous type is kept for the change event; on the first call from a constructor it
        // is null.
        IAnyType oldType = fieldType_;
        fieldType_ = (IArrayType) type;
        // The kind, initial value and constant value are reset on every type change, so callers
        // must set values after the type, as the three-argument constructor does.
        setFieldKind(0);
        setInitialValue(null);
        setConstantValue(null);
        if (changes_ != null)
            changes_.firePropertyChange("type", oldType, fieldType_);
    }

    /**
     * An array of records has no initial value of its own; each element gets the initial values
     * of the record's fields.
     */
    public void setInitialValue(IRecord record, int parentOffset)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        IFixedLengthType base = fieldType_.getBaseType();
        // A field with its own initial value, or one whose elements are not dynamic records, uses
        // the inherited behaviour instead.
        if (hasInitialValue() || !(base instanceof IAnyDynamicRecordType))
        {
            super.setInitialValue(record, parentOffset);
            return;
        }
        // count is the product of the dimensions: for {2, 3} it is 6, and an empty dimension list
        // leaves it at 1.
        int count = 1;
        int[] dimensions = fieldType_.getDimensions();
        for (int i = 0; i < dimensions.length; i++)
            count *= dimensions[i];
        for (int i = 0; i < count; i++)
        {
            // A fresh enumeration is taken for each element, because the while loop below uses up
            // the previous one.
            IFieldEnumeration cursor = ((IAnyDynamicRecordType) base).fields();
            // Each element's fields get the base parentOffset + relativeOffset_ +
            // getElementOffset(i). Unlike offset(), this step does not add the record's starting
            // offset.
            while (cursor.hasMoreFields())
                cursor.nextField().setInitialValue(record, parentOffset + relativeOffset_ + fieldType_.getElementOffset(i));
        }
    }

    public Object getArray(IRecord record, int index, Class componentType)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // index is used as the parent offset, so the array is read from relativeOffset_ + index +
        // the record's starting offset. componentType tells the array type which Java element type
        // to return.
        return fieldType_.getArray(record, offset(record, index), componentType);
    }

    public void setArray(IRecord record, int index, Object v, Class componentType)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // The read-only check runs before anything is written; turning v into bytes is left to the
        // array type.
        checkWritable();
        fieldType_.setArray(record, offset(record, index), v, componentType);
    }

    public Object getObject(IRecord record, int parentOffset)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // This two-argument form returns the whole array; the overloads taking a position return a
        // single element.
        return fieldType_.getObject(record, offset(record, parentOffset));
    }

    public void setObject(IRecord record, int parentOffset, Object value)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        checkWritable();
        // A whole-array write; a read-only field throws before the type ever sees the value.
        fieldType_.setObject(record, offset(record, parentOffset), value);
    }

    public boolean getBoolean(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // pos is a linear element position. A position outside the array surfaces as
        // ArrayIndexOutOfBoundsException from the type.
        return arrayType().getBoolean(record, offset(record, index), pos);
    }

    public void setBoolean(IRecord record, int index, int pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setBoolean(record, offset(record, index), pos, v);
    }

    /**
     * Here pos holds one index per dimension; the array type maps it to an element.
     */
    public boolean getBoolean(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getBoolean(record, offset(record, index), pos);
    }

    public void setBoolean(IRecord record, int index, int[] pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setBoolean(record, offset(record, index), pos, v);
    }

    public byte getByte(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // The same offset rule as every accessor. This class does no conversion; the byte comes
        // from the array type as it reads it.
        return arrayType().getByte(record, offset(record, index), pos);
    }

    public void setByte(IRecord record, int index, int pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setByte(record, offset(record, index), pos, v);
    }

    public byte getByte(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getByte(record, offset(record, index), pos);
    }

    public void setByte(IRecord record, int index, int[] pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setByte(record, offset(record, index), pos, v);
    }

    public char getChar(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // Turning stored bytes into a char is the array type's work; this method only supplies the
        // absolute offset and the position.
        return arrayType().getChar(record, offset(record, index), pos);
    }

    public void setChar(IRecord record, int index, int pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setChar(record, offset(record, index), pos, v);
    }

    public char getChar(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getChar(record, offset(record, index), pos);
    }

    public void setChar(IRecord record, int index, int[] pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setChar(record, offset(record, index), pos, v);
    }

    public double getDouble(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // As with all element accessors, index is the enclosing structure's offset, not an element
        // number. Passing an element number here would shift the whole array, and pos alone
        // selects the element.
        return arrayType().getDouble(record, offset(record, index), pos);
    }

    public void setDouble(IRecord record, int index, int pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setDouble(record, offset(record, index), pos, v);
    }

    public double getDouble(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getDouble(record, offset(record, index), pos);
    }

    public void setDouble(IRecord record, int index, int[] pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setDouble(record, offset(record, index), pos, v);
    }

    public float getFloat(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // Float reads follow the double path, with the offset from offset() and the element chosen
        // by pos.
        return arrayType().getFloat(record, offset(record, index), pos);
    }

    public void setFloat(IRecord record, int index, int pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setFloat(record, offset(record, index), pos, v);
    }

    public float getFloat(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getFloat(record, offset(record, index), pos);
    }

    public void setFloat(IRecord record, int index, int[] pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setFloat(record, offset(record, index), pos, v);
    }

    public int getInt(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // int elements follow the same pattern; values that cannot be converted raise
        // RecordConversionFailureException from the array type.
        return arrayType().getInt(record, offset(record, index), pos);
    }

    public void setInt(IRecord record, int index, int pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setInt(record, offset(record, index), pos, v);
    }

    public int getInt(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getInt(record, offset(record, index), pos);
    }

    public void setInt(IRecord record, int index, int[] pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setInt(record, offset(record, index), pos, v);
    }

    public long getLong(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // long elements follow the same offset and position rules as the int accessors.
        return arrayType().getLong(record, offset(record, index), pos);
    }

    public void setLong(IRecord record, int index, int pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setLong(record, offset(record, index), pos, v);
    }

    public long getLong(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getLong(record, offset(record, index), pos);
    }

    public void setLong(IRecord record, int index, int[] pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setLong(record, offset(record, index), pos, v);
    }

    public Object getObject(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // This element overload returns only the element at pos, whereas getObject(record,
        // parentOffset) returns the whole array.
        return arrayType().getObject(record, offset(record, index), pos);
    }

    public void setObject(IRecord record, int index, int pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // The value is passed on unchecked; whether its Java type fits the element is decided by
        // the array type, which raises the conversion exceptions.
        checkWritable();
        arrayType().setObject(record, offset(record, index), pos, v);
    }

    public Object getObject(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getObject(record, offset(record, index), pos);
    }

    public void setObject(IRecord record, int index, int[] pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setObject(record, offset(record, index), pos, v);
    }

    public short getShort(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // short elements follow the same pattern; any narrowing or range handling belongs to the
        // array type.
        return arrayType().getShort(record, offset(record, index), pos);
    }

    public void setShort(IRecord record, int index, int pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setShort(record, offset(record, index), pos, v);
    }

    public short getShort(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getShort(record, offset(record, index), pos);
    }

    public void setShort(IRecord record, int index, int[] pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setShort(record, offset(record, index), pos, v);
    }

    public String getString(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // String elements go the same way; padding or trimming of text, if any, is left to the
        // array type.
        return arrayType().getString(record, offset(record, index), pos);
    }

    public void setString(IRecord record, int index, int pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        checkWritable();
        arrayType().setString(record, offset(record, index), pos, v);
    }

    public String getString(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return arrayType().getString(record, offset(record, index), pos);
    }

    public void setString(IRecord record, int index, int[] pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // Like every setter, this refuses a read-only field before the offset is computed or the
        // array type is called.
        checkWritable();
        arrayType().setString(record, offset(record, index), pos, v);
    }
}
