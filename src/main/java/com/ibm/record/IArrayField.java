/*
 * Declares typed reads and writes of an array-valued field, where every call passes the record to
 * act on and the field's index in it, so the interface never holds a record itself. Each element
 * type from boolean through String has a getter and a setter. Each of those comes as a pair of
 * overloads: one locates the element by an int array position, the other by a single int. getArray
 * and setArray instead move the whole array, converting to or from the Java component type the
 * caller supplies.
 */
package com.ibm.record;

/**
 * Extends IAnyField, so an array field can be passed wherever that broader field type is accepted;
 * everything declared here is the array-specific access.
 */
public interface IArrayField extends IAnyField {

    /**
     * Returns Object rather than Object[] because Object is the only Java type that covers both
     * primitive arrays such as int[] and reference arrays, and componentType lets the caller
     * choose between them. It takes no position, so unlike the element accessors it declares no
     * ArrayIndexOutOfBoundsException.
     */
    Object getArray(IRecord record, int index, Class componentType) throws RecordConversionUnsupportedException, RecordConversionFailureException;
    /**
     * Element getters take the position in two forms, this int array one and the single-int one
     * that follows. Each declares ArrayIndexOutOfBoundsException for the position, and both
     * conversion exceptions for turning the stored element into the requested Java type.
     */
    boolean getBoolean(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Single-int form of the getter above; it takes the same record and index, so the two differ
     * only in how the element is located.
     */
    boolean getBoolean(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    byte getByte(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    byte getByte(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    char getChar(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    char getChar(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    double getDouble(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    double getDouble(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    float getFloat(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    float getFloat(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    int getInt(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    int getInt(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    long getLong(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    long getLong(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * getObject returns the element as an Object, for callers that don't fix a primitive or String
     * type in advance.
     */
    Object getObject(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    Object getObject(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    short getShort(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    short getShort(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * getString gives the element as text, and like the other getters still declares both
     * conversion exceptions, so a String read is not assumed to always succeed.
     */
    String getString(IRecord record, int index, int[] pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    String getString(IRecord record, int index, int pos) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * Writes a whole array given as an Object, mirroring getArray; componentType names the element
     * class of v, and as with getArray no position and no ArrayIndexOutOfBoundsException are
     * involved.
     */
    void setArray(IRecord record, int index, Object v, Class componentType) throws RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Setters mirror the getters overload for overload, with the value to write as the last
     * argument after record, index and position, and declare the same three exceptions.
     */
    void setBoolean(IRecord record, int index, int[] pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setBoolean(IRecord record, int index, int pos, boolean v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setByte(IRecord record, int index, int[] pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setByte(IRecord record, int index, int pos, byte v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setChar(IRecord record, int index, int[] pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setChar(IRecord record, int index, int pos, char v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setDouble(IRecord record, int index, int[] pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setDouble(IRecord record, int index, int pos, double v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setFloat(IRecord record, int index, int[] pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setFloat(IRecord record, int index, int pos, float v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setInt(IRecord record, int index, int[] pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setInt(IRecord record, int index, int pos, int v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setLong(IRecord record, int index, int[] pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setLong(IRecord record, int index, int pos, long v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    /**
     * setObject takes the value as an Object, so its Java type is only known at run time and a
     * mismatch surfaces through the declared conversion exceptions rather than at compile time.
     */
    void setObject(IRecord record, int index, int[] pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setObject(IRecord record, int index, int pos, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setShort(IRecord record, int index, int[] pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setShort(IRecord record, int index, int pos, short v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setString(IRecord record, int index, int[] pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;
    void setString(IRecord record, int index, int pos, String v) throws RecordConversionFailureException, RecordConversionUnsupportedException, ArrayIndexOutOfBoundsException;

}
