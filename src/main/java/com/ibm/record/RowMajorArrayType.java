/*
 * Describes a fixed-length array field over one fixed-length base type, laid out in row-major
 * order, and converts between record bytes and Java values. The layout comes from dimensions_ and
 * baseType_: the element size is the base type's size, and strides come from product over the
 * trailing dimensions. Each single-element access adds getElementOffset to the array's own offset
 * and then calls the base type. Whole-array reads and writes recurse one dimension per level
 * through readArray and writeArray, with readElement and writeElement choosing the typed accessor
 * by component type. Both dimensions and base type must be set before sizing or converting; until
 * then getSize reports 0.
 */
package com.ibm.record;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A fixed-size array of one fixed-length base type, stored row by row: the last index varies
 * fastest. Element (i, j) of a [3][4] array lies at (i * 4 + j) * getElementSize().
 */
public class RowMajorArrayType extends FixedLengthComposedType implements IArrayType, Serializable
{
    static final long serialVersionUID = -4478301625306337870L;

    /**
     * Type of every element; its size is the element size and its alignment becomes the array's.
     * It is null until set, and setBaseType refuses null.
     */
    protected IFixedLengthType baseType_ = null;
    /**
     * Length of each dimension, outermost first. setDimensions requires it to be non-empty and
     * non-negative, so a zero length gives an empty array of size 0.
     */
    protected int[] dimensions_ = null;

    /**
     * Leaves both layout fields null, so getSize reports 0 until setDimensions and setBaseType are
     * called.
     */
    protected RowMajorArrayType()
    {
    }

    public RowMajorArrayType(int[] dimensions)
    {
        setDimensions(dimensions);
    }

    public RowMajorArrayType(int[] dimensions, int packingHint)
    {
        super(packingHint);
        setDimensions(dimensions);
    }

    public RowMajorArrayType(int[] dimensions, int packingHint, IFixedLengthType baseType)
        throws RecordArrayBaseTypeNotValidException
    {
        // Dimensions are validated first, so bad dimensions fail before the base type is looked
        // at.
        this(dimensions, packingHint);
        setBaseType(baseType);
    }

    public RowMajorArrayType(int[] dimensions, IFixedLengthType baseType) throws RecordArrayBaseTypeNotValidException
    {
        this(dimensions);
        setBaseType(baseType);
    }

    /** The lengths of a (possibly nested) Java array, outermost first; empty for a non-array. */
    protected int[] calculateArrayDimensions(Object value)
    {
        // The first loop follows element 0 down each level to count the nesting depth and stops at
        // an empty level. For example, new int[2][3] counts 2 and yields {2, 3}, while new
        // int[0][5] counts 1 and yields {0}, because an empty level has no element to descend
        // into.
        int count = 0;
        for (Object o = value; o != null && o.getClass().isArray(); o = Array.getLength(o) > 0 ? Array.get(o, 0) : null)
            count++;
        int[] dims = new int[count];
        Object o = value;
        for (int i = 0; i < count; i++)
        {
            dims[i] = Array.getLength(o);
            // Mirrors the counting loop, so o is an array on each of the count passes.
            o = dims[i] > 0 ? Array.get(o, 0) : null;
        }
        return dims;
    }

    /** Each element is checked against the matching element of an array, or against the value itself. */
    public boolean checkConstantValue(IRecord record, int fieldOffset, Object constantValue)
    {
        int count = getElementCount();
        for (int i = 0; i < count; i++)
        {
            // A non-array value, including null, is checked against every element. Elements that
            // the array lacks are skipped and so count as matching.
            Object constant = constantValue;
            if (constantValue != null && constantValue.getClass().isArray())
            {
                constant = elementOf(constantValue, i);
                if (constant == null)
                    continue;
            }
            // Element i sits i element sizes past fieldOffset, the same row-major order elementOf
            // uses to pick its constant; the first mismatch ends the check.
            if (!baseType_.checkConstantValue(record, fieldOffset + i * getElementSize(), constant))
                return false;
        }
        return true;
    }

    /** Element number i (row-major) of a nested Java array, or null when the array is shorter. */
    private Object elementOf(Object array, int i)
    {
        Object o = array;
        for (int dim = 0; dim < dimensions_.length; dim++)
        {
            int stride = product(dim + 1);
            // stride is the element count of one step in this dimension, so the index here is (i /
            // stride) modulo its length. For dimensions {3, 4} and i = 7 that gives (7/4)%3 = 1,
            // then (7/1)%4 = 3, which is array[1][3].
            int index = (i / stride) % dimensions_[dim];
            // A short array, a null row, or an array nested less deeply than dimensions_ gives
            // null, which callers take as no value for this element. A flat array given for a
            // two-dimensional type therefore supplies no element.
            if (o == null || !o.getClass().isArray() || index >= Array.getLength(o))
                return null;
            o = Array.get(o, index);
        }
        // A null stored in the Java array also comes back as null and is skipped the same way.
        return o;
    }

    public Object clone()
    {
        RowMajorArrayType newType = (RowMajorArrayType) super.clone();
        // The dimensions array is copied and the base type cloned, so the new type holds its own
        // instances of both rather than the originals.
        if (dimensions_ != null)
            newType.dimensions_ = dimensions_.clone();
        if (baseType_ != null)
            newType.baseType_ = (IFixedLengthType) baseType_.clone();
        return newType;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof RowMajorArrayType) || !super.equals(obj))
            return false;
        RowMajorArrayType other = (RowMajorArrayType) obj;
        // Dimensions compare by content, so two separately built {3, 4} arrays are equal. The base
        // type is compared with its own equals, and null matches only null.
        if (!java.util.Arrays.equals(dimensions_, other.dimensions_))
            return false;
        return baseType_ == null ? other.baseType_ == null : baseType_.equals(other.baseType_);
    }

    public int getAlignmentHint()
    {
        // The array needs no stricter alignment than one element, since every element starts a
        // whole number of element sizes after the first.
        return baseType_ == null ? 1 : baseType_.getAlignmentHint();
    }

    public IFixedLengthType getBaseType()
    {
        return baseType_;
    }

    public int[] getDimensions()
    {
        return dimensions_;
    }

    /** The offset of an element by its row-major position, counted over all dimensions. */
    public int getElementOffset(int pos) throws ArrayIndexOutOfBoundsException
    {
        // pos is a linear index over all elements, in [0, product of dimensions). With 4-byte
        // elements, pos 5 maps to offset 20.
        if (pos < 0 || pos >= getElementCount())
            throw new ArrayIndexOutOfBoundsException(pos);
        return pos * getElementSize();
    }

    public int getElementOffset(int[] pos) throws ArrayIndexOutOfBoundsException
    {
        // Exactly one index per dimension is required; the exception carries no detail for a wrong
        // count.
        if (pos.length != dimensions_.length)
            throw new ArrayIndexOutOfBoundsException();
        int index = 0;
        for (int i = 0; i < pos.length; i++)
        {
            if (pos[i] < 0 || pos[i] >= dimensions_[i])
                throw new ArrayIndexOutOfBoundsException(pos[i]);
            // Accumulates the row-major index one dimension at a time. For dimensions {3, 4} and
            // pos {1, 2}, index goes 0*3+1 = 1, then 1*4+2 = 6, so the offset is 6 element sizes.
            index = index * dimensions_[i] + pos[i];
        }
        return index * getElementSize();
    }

    public int getElementSize()
    {
        // Needs baseType_ set; every offset and stride in this class is a multiple of this size.
        return baseType_.getSize();
    }

    private int product(int fromDim)
    {
        // Product of the dimensions from fromDim to the last. An empty range gives 1, so the
        // innermost dimension's stride is one element.
        int count = 1;
        for (int i = fromDim; i < dimensions_.length; i++)
            count *= dimensions_[i];
        return count;
    }

    private int getElementCount()
    {
        return product(0);
    }

    public int getSize()
    {
        // Zero until both dimensions and base type exist; a zero-length dimension also gives 0.
        if (baseType_ == null || dimensions_ == null)
            return 0;
        return getElementSize() * getElementCount();
    }

    /** Lays out a composed base type; the elements themselves need no packing. */
    public void pack(int startingOffset)
    {
        // All elements share the base type, so packing it once lays out every element; a
        // non-composed base type needs nothing.
        if (baseType_ instanceof IAnyComposedType)
            ((IAnyComposedType) baseType_).pack(startingOffset);
    }

    public void setBaseType(IFixedLengthType type) throws RecordArrayBaseTypeNotValidException
    {
        // A null base type is refused, so once set, baseType_ stays non-null.
        if (type == null)
            throw new RecordArrayBaseTypeNotValidException();
        IFixedLengthType old = baseType_;
        baseType_ = type;
        // Listeners are told only when changes_ is set, and they receive both the replaced and the
        // new type.
        if (changes_ != null)
            changes_.firePropertyChange("baseType", old, type);
    }

    public void setDimensions(int[] dimensions)
    {
        // Null or empty arrays are refused, as is any negative length; a zero length is allowed.
        if (dimensions == null || dimensions.length == 0)
            throw new IllegalArgumentException();
        for (int i = 0; i < dimensions.length; i++)
            if (dimensions[i] < 0)
                throw new IllegalArgumentException(Integer.toString(dimensions[i]));
        int[] old = dimensions_;
        dimensions_ = dimensions;
        if (changes_ != null)
            changes_.firePropertyChange("dimensions", old, dimensions);
    }

    /** The whole array as a Java array of componentType with the array's dimensions. */
    public Object getArray(IRecord record, int offset, Class componentType)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Starts at dimension 0; for dimensions {3, 4} and int.class the result is an int[3][4].
        return readArray(record, offset, 0, componentType);
    }

    public Object getObject(IRecord record, int offset)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Object.class makes every element come from the base type's getObject.
        return readArray(record, offset, 0, Object.class);
    }

    public void setArray(IRecord record, int offset, Object value, Class componentType)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        writeArray(record, offset, 0, value, componentType);
    }

    public void setObject(IRecord record, int offset, Object value)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        writeArray(record, offset, 0, value, Object.class);
    }

    /** An array value sets the elements it has; any other value is given to every element. */
    public void setInitialValue(IRecord record, int offset, Object initialValue)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        int count = getElementCount();
        for (int i = 0; i < count; i++)
        {
            Object value = initialValue;
            // A non-array value, including null, goes to every element. For an array value,
            // elements it does not reach are left as they are.
            if (initialValue != null && initialValue.getClass().isArray())
            {
                value = elementOf(initialValue, i);
                if (value == null)
                    continue;
            }
            baseType_.setInitialValue(record, offset + i * getElementSize(), value);
        }
    }

    private Object readArray(IRecord record, int offset, int dim, Class componentType)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // rest holds the dimensions from dim inward, so Array.newInstance builds this level's
        // sub-array with the right nesting.
        int[] rest = new int[dimensions_.length - dim];
        System.arraycopy(dimensions_, dim, rest, 0, rest.length);
        Object array = Array.newInstance(componentType, rest);
        // stride is the byte distance between consecutive entries at this level: the element count
        // of one entry times the element size. For {3, 4} with 4-byte elements it is 16 at dim 0
        // and 4 at dim 1.
        int stride = product(dim + 1) * getElementSize();
        for (int i = 0; i < dimensions_[dim]; i++)
        {
            int at = offset + i * stride;
            // Inner levels recurse and the last level reads single elements, which Array.set
            // unwraps into a primitive array when componentType is primitive.
            if (dim + 1 < dimensions_.length)
                Array.set(array, i, readArray(record, at, dim + 1, componentType));
            else
                Array.set(array, i, readElement(record, at, componentType));
        }
        return array;
    }

    private void writeArray(IRecord record, int offset, int dim, Object value, Class componentType)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Each level must be a non-null array whose length equals this dimension's length, and the
        // recursion checks it level by level. A mismatch found in a later row leaves the earlier
        // rows already written.
        if (value == null || !value.getClass().isArray() || Array.getLength(value) != dimensions_[dim])
            throw new RecordConversionUnsupportedException();
        int stride = product(dim + 1) * getElementSize();
        for (int i = 0; i < dimensions_[dim]; i++)
        {
            int at = offset + i * stride;
            if (dim + 1 < dimensions_.length)
                writeArray(record, at, dim + 1, Array.get(value, i), componentType);
            else
                writeElement(record, at, componentType, Array.get(value, i));
        }
    }

    private Object readElement(IRecord record, int at, Class c)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Only the primitive TYPE classes and String pick a typed getter; wrapper classes such as
        // Integer.class fall through to getObject.
        if (c == Boolean.TYPE) return Boolean.valueOf(baseType_.getBoolean(record, at));
        if (c == Byte.TYPE) return Byte.valueOf(baseType_.getByte(record, at));
        if (c == Character.TYPE) return Character.valueOf(baseType_.getChar(record, at));
        if (c == Double.TYPE) return Double.valueOf(baseType_.getDouble(record, at));
        if (c == Float.TYPE) return Float.valueOf(baseType_.getFloat(record, at));
        if (c == Integer.TYPE) return Integer.valueOf(baseType_.getInt(record, at));
        if (c == Long.TYPE) return Long.valueOf(baseType_.getLong(record, at));
        if (c == Short.TYPE) return Short.valueOf(baseType_.getShort(record, at));
        if (c == String.class) return baseType_.getString(record, at);
        return baseType_.getObject(record, at);
    }

    private void writeElement(IRecord record, int at, Class c, Object v)
        throws RecordConversionUnsupportedException, RecordConversionFailureException
    {
        // Values arrive boxed from Array.get and are unboxed by cast, so an element of another
        // wrapper type throws ClassCastException.
        if (c == Boolean.TYPE) baseType_.setBoolean(record, at, ((Boolean) v).booleanValue());
        else if (c == Byte.TYPE) baseType_.setByte(record, at, ((Byte) v).byteValue());
        else if (c == Character.TYPE) baseType_.setChar(record, at, ((Character) v).charValue());
        else if (c == Double.TYPE) baseType_.setDouble(record, at, ((Double) v).doubleValue());
        else if (c == Float.TYPE) baseType_.setFloat(record, at, ((Float) v).floatValue());
        else if (c == Integer.TYPE) baseType_.setInt(record, at, ((Integer) v).intValue());
        else if (c == Long.TYPE) baseType_.setLong(record, at, ((Long) v).longValue());
        else if (c == Short.TYPE) baseType_.setShort(record, at, ((Short) v).shortValue());
        else if (c == String.class) baseType_.setString(record, at, (String) v);
        else baseType_.setObject(record, at, v);
    }

    // Single elements, by linear index (one dimension) or by one index per dimension.

    public boolean getBoolean(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // pos is linear over all dimensions, so for a [3][4] array pos 7 is element (1, 3).
        return baseType_.getBoolean(record, offset + getElementOffset(pos));
    }

    public void setBoolean(IRecord record, int offset, int pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // Bounds are checked before the base type is called, so an out-of-range pos writes
        // nothing.
        baseType_.setBoolean(record, offset + getElementOffset(pos), v);
    }

    public boolean getBoolean(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // The int[] form needs one index per dimension, each within that dimension's length.
        return baseType_.getBoolean(record, offset + getElementOffset(pos));
    }

    public void setBoolean(IRecord record, int offset, int[] pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setBoolean(record, offset + getElementOffset(pos), v);
    }

    public byte getByte(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getByte(record, offset + getElementOffset(pos));
    }

    public void setByte(IRecord record, int offset, int pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setByte(record, offset + getElementOffset(pos), v);
    }

    public byte getByte(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getByte(record, offset + getElementOffset(pos));
    }

    public void setByte(IRecord record, int offset, int[] pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setByte(record, offset + getElementOffset(pos), v);
    }

    public char getChar(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getChar(record, offset + getElementOffset(pos));
    }

    public void setChar(IRecord record, int offset, int pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setChar(record, offset + getElementOffset(pos), v);
    }

    public char getChar(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getChar(record, offset + getElementOffset(pos));
    }

    public void setChar(IRecord record, int offset, int[] pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setChar(record, offset + getElementOffset(pos), v);
    }

    public double getDouble(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getDouble(record, offset + getElementOffset(pos));
    }

    public void setDouble(IRecord record, int offset, int pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setDouble(record, offset + getElementOffset(pos), v);
    }

    public double getDouble(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getDouble(record, offset + getElementOffset(pos));
    }

    public void setDouble(IRecord record, int offset, int[] pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setDouble(record, offset + getElementOffset(pos), v);
    }

    public float getFloat(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getFloat(record, offset + getElementOffset(pos));
    }

    public void setFloat(IRecord record, int offset, int pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setFloat(record, offset + getElementOffset(pos), v);
    }

    public float getFloat(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getFloat(record, offset + getElementOffset(pos));
    }

    public void setFloat(IRecord record, int offset, int[] pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setFloat(record, offset + getElementOffset(pos), v);
    }

    public int getInt(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // offset is where the array starts in the record. With offset 8, 4-byte elements and pos
        // 2, the element is read at offset 16.
        return baseType_.getInt(record, offset + getElementOffset(pos));
    }

    public void setInt(IRecord record, int offset, int pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setInt(record, offset + getElementOffset(pos), v);
    }

    public int getInt(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getInt(record, offset + getElementOffset(pos));
    }

    public void setInt(IRecord record, int offset, int[] pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setInt(record, offset + getElementOffset(pos), v);
    }

    public long getLong(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getLong(record, offset + getElementOffset(pos));
    }

    public void setLong(IRecord record, int offset, int pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setLong(record, offset + getElementOffset(pos), v);
    }

    public long getLong(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getLong(record, offset + getElementOffset(pos));
    }

    public void setLong(IRecord record, int offset, int[] pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setLong(record, offset + getElementOffset(pos), v);
    }

    public Object getObject(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // Uses the base type's own object conversion for this one element.
        return baseType_.getObject(record, offset + getElementOffset(pos));
    }

    public void setObject(IRecord record, int offset, int pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setObject(record, offset + getElementOffset(pos), v);
    }

    public Object getObject(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getObject(record, offset + getElementOffset(pos));
    }

    public void setObject(IRecord record, int offset, int[] pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setObject(record, offset + getElementOffset(pos), v);
    }

    public short getShort(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getShort(record, offset + getElementOffset(pos));
    }

    public void setShort(IRecord record, int offset, int pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setShort(record, offset + getElementOffset(pos), v);
    }

    public short getShort(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getShort(record, offset + getElementOffset(pos));
    }

    public void setShort(IRecord record, int offset, int[] pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setShort(record, offset + getElementOffset(pos), v);
    }

    public String getString(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getString(record, offset + getElementOffset(pos));
    }

    public void setString(IRecord record, int offset, int pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        baseType_.setString(record, offset + getElementOffset(pos), v);
    }

    public String getString(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        return baseType_.getString(record, offset + getElementOffset(pos));
    }

    public void setString(IRecord record, int offset, int[] pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException
    {
        // As with every setter here, the index check runs before anything is written.
        baseType_.setString(record, offset + getElementOffset(pos), v);
    }
}
