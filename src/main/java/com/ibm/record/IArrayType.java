/*
 * Declares an array type within a record layout: it has a base type, dimensions and an element
 * size, and maps positions to element offsets. Its accessors match those of the array field,
 * element type by element type and overload by overload. They locate the array by an offset in the
 * record rather than by a field index. The getElementOffset methods take no record, so the
 * position-to-offset mapping belongs to the type alone and can be asked for before any record is
 * read.
 */
package com.ibm.record;

/**
 * Extends IFixedLengthComposedType, and its base type is likewise declared as an IFixedLengthType,
 * so elements are drawn from the fixed-length family of types.
 */
public interface IArrayType extends IFixedLengthComposedType {
    /**
     * Reads the whole array found at offset into a Java array whose element class is
     * componentType; no position is taken, so no ArrayIndexOutOfBoundsException is declared.
     */
    Object getArray(IRecord record, int offset, Class componentType) throws RecordConversionUnsupportedException, RecordConversionFailureException;
    /**
     * Returns the element type as an IFixedLengthType, the same type setBaseType accepts.
     */
    IFixedLengthType getBaseType();
    /**
     * Element getters pair an int array position with a single-int one, as in the field interface.
     * Both forms declare ArrayIndexOutOfBoundsException and the two conversion exceptions.
     */
    boolean getBoolean(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    boolean getBoolean(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    byte getByte(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    byte getByte(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    char getChar(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    char getChar(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Dimensions are exchanged as a plain int array, matching the int array form of the positions
     * taken by getElementOffset and the element accessors.
     */
    int[] getDimensions();
    double getDouble(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    double getDouble(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Takes no IRecord, so it maps a position to an offset without reading any record. A position
     * it cannot map is reported through ArrayIndexOutOfBoundsException.
     */
    int getElementOffset(int[] pos) throws ArrayIndexOutOfBoundsException;
    /**
     * Single-int form of the offset lookup, with the same exception for a position it cannot map.
     */
    int getElementOffset(int pos) throws ArrayIndexOutOfBoundsException;
    /**
     * Takes no position, so one element size is reported for the whole array rather than per
     * element.
     */
    int getElementSize();
    float getFloat(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    float getFloat(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    int getInt(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    int getInt(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    long getLong(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    long getLong(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    Object getObject(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    Object getObject(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    short getShort(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    short getShort(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    String getString(IRecord record, int offset, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    String getString(IRecord record, int offset, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Writes a whole array from v at offset, with componentType naming the element class of v;
     * like getArray it takes no position.
     */
    void setArray(IRecord record, int offset, Object v, Class componentType) throws RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * setBaseType can refuse a type by throwing RecordArrayBaseTypeNotValidException, the only
     * member here that declares it, so callers changing the base type must be ready for rejection.
     */
    void setBaseType(IFixedLengthType type) throws RecordArrayBaseTypeNotValidException;
    /**
     * Setters mirror the getters one to one, with the value last, and declare the same three
     * exceptions.
     */
    void setBoolean(IRecord record, int offset, int[] pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setBoolean(IRecord record, int offset, int pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setByte(IRecord record, int offset, int[] pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setByte(IRecord record, int offset, int pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setChar(IRecord record, int offset, int[] pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setChar(IRecord record, int offset, int pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Unlike setBaseType, setDimensions declares no exception, so any check on the given array is
     * not visible in this signature.
     */
    void setDimensions(int[] dimensions);
    void setDouble(IRecord record, int offset, int[] pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setDouble(IRecord record, int offset, int pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setFloat(IRecord record, int offset, int[] pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setFloat(IRecord record, int offset, int pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setInt(IRecord record, int offset, int[] pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setInt(IRecord record, int offset, int pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setLong(IRecord record, int offset, int[] pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setLong(IRecord record, int offset, int pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * setObject accepts any Object, leaving any mismatch between the run-time class of v and the
     * base type to the declared conversion exceptions.
     */
    void setObject(IRecord record, int offset, int[] pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setObject(IRecord record, int offset, int pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setShort(IRecord record, int offset, int[] pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setShort(IRecord record, int offset, int pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setString(IRecord record, int offset, int[] pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setString(IRecord record, int offset, int pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
}
