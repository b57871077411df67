/*
 * Keeps an integer-convertible field whose stored value sets the first dimension of one or more
 * array fields in a dynamic record, so writing the count resizes those arrays and lays the record
 * out again. Every typed setter checks the read-only flag, writes the value either into the
 * field's byte cache or at its offset in the record's raw bytes, reads it back as an int, and
 * hands that int to setArrayDimensionAndPack. That helper checks the count against maxDimensions_,
 * sets each named array's dimension, repacks the record type and grows the raw buffer when the new
 * layout is larger. setInitialValue derives maxDimensions_ from the arrays' current sizes while it
 * is zero, so until it or setMaximumArraySize has run, the setters reject any positive count.
 */
package com.ibm.record;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class VariableSizeArrayDimensionField extends Field implements IVariableSizeArrayDimensionField, Serializable {
    
    private static String copyright = "(c) Copyright Example Corporation 1999.";
    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    static final long serialVersionUID = 4186880618723868626L;
    /**
     * Each element is a String[] path that getField resolves to one array field of the record;
     * equals compares paths from their last part. Constructors start it empty, except the one
     * taking a Vector, which stores the caller's Vector itself.
     */
    protected Vector arrayFieldNames_ = null; 
    /**
     * Zero means not yet known: setInitialValue then derives it from the referenced arrays.
     */
    protected int maxDimensions_ = 0; // largest allowed size, no greater than any referenced array's dimension.
    
    /**
     * Only creates the empty name list; no type is passed to the superclass here.
     */
    protected VariableSizeArrayDimensionField() {
        arrayFieldNames_ = new Vector();
    }
    
    public VariableSizeArrayDimensionField(IAnyType type) throws RecordFieldTypeNotValidException {
        super(type);
        arrayFieldNames_ = new Vector();
    }
    
    public VariableSizeArrayDimensionField(IAnyType type, String name) throws RecordFieldTypeNotValidException {
        super(type, name);
        arrayFieldNames_ = new Vector();
    }

    public VariableSizeArrayDimensionField(IAnyType type, String name, Object initialValue) throws RecordFieldTypeNotValidException {
        super(type, name, initialValue);
        arrayFieldNames_ = new Vector();
    }

    public VariableSizeArrayDimensionField(IAnyType type, String name, Object initialValue, Object constantValue, boolean readOnly) throws RecordFieldTypeNotValidException {
        super(type, name, initialValue, constantValue, readOnly);
        arrayFieldNames_ = new Vector();
    }

    public VariableSizeArrayDimensionField(IAnyType type, String name, Object initialValue, boolean readOnly) throws RecordFieldTypeNotValidException {
        super(type, name, initialValue, readOnly);
        arrayFieldNames_ = new Vector();
    }
    
    /**
     * The given Vector goes through setArrayFieldNames without copying, so later edits the caller
     * makes to it show up in this field.
     */
    public VariableSizeArrayDimensionField(IAnyType type, String name, Vector arrayFieldNames) throws RecordFieldTypeNotValidException {
        super(type, name);
        setArrayFieldNames(arrayFieldNames);
    }

    public VariableSizeArrayDimensionField(IAnyType type, String name, boolean readOnly) throws RecordFieldTypeNotValidException {
        super(type, name, readOnly);
        arrayFieldNames_ = new Vector();
    }   
    
    public VariableSizeArrayDimensionField(IAnyType type, boolean readOnly) throws RecordFieldTypeNotValidException {
        super(type, readOnly);
        arrayFieldNames_ = new Vector();
    }   

    /**
     * The copy gets its own Vector and its own String[] per path, so changing a path in the copy
     * leaves the original alone; the Strings themselves are shared, which is fine since they are
     * immutable. With a null list the copy keeps the null that super.clone() gave.
     */
    public Object
    clone() {
        VariableSizeArrayDimensionField       newType  = null;
        String[]                              names    = null;
        String[]                              newNames = null; 
        int                                   i        = 0;
        int                                   j        = 0;
    
        newType = (VariableSizeArrayDimensionField)super.clone();
        if (arrayFieldNames_ != null) {
            newType.arrayFieldNames_ = (Vector)arrayFieldNames_.clone();
            
            // Vector.clone() alone would share the String[] elements, so each element is copied as well.
            for (i=0 ; i<arrayFieldNames_.size() ; i++) {
                names = (String[])arrayFieldNames_.elementAt(i);
                newNames = new String[names.length];
                for (j=0 ; j<names.length ; j++) {
                    newNames[j] = names[j];
                }
                
                newType.arrayFieldNames_.setElementAt(newNames, i);
            }
            
            return newType;
        }
    
        return newType;
    }
    
    /**
     * Equal when the superclass parts match, both lists are null or both have the same length, and
     * each pair of paths matches on its common trailing parts; maxDimensions_ takes no part in the
     * comparison.
     */
    public boolean
    equals(Object obj) {
        Enumeration                     cursor      = null;
        Enumeration                     cursor2     = null;
        VariableSizeArrayDimensionField tmpField    = null;
        String[]                        name1       = null;
        String[]                        name2       = null;
        int                             i           = 0;
        int                             j           = 0;
    
        // standard code in equals method
        if (obj == null)
            return false;
        if (this == obj)
            return true;
    
        if (! (obj instanceof VariableSizeArrayDimensionField)) 
            return false;
        
        if (super.equals(obj) == false)  
            return false;
    
        tmpField = (VariableSizeArrayDimensionField)obj;
    
        // check if one of the fields has not defined the arrayFieldName_ member.  In which case, equality test should fail.
        if ((arrayFieldNames_ == null) ^ (tmpField.arrayFieldNames_ == null))
            return false;
    
        // case where neither has defined the arrayFieldName_ member. In which case equality test should pass.
        if (arrayFieldNames_ == null)
            return true;
    
        // case where the vector of arrayFieldNames are different length.
        if (arrayFieldNames_.size() != tmpField.arrayFieldNames_.size())
            return false;
        
        cursor  = arrayFieldNames_.elements(); 
        cursor2 = tmpField.arrayFieldNames_.elements();
        while (cursor.hasMoreElements()) {
            name1 = (String[])cursor.nextElement();
            // Sizes were checked equal above, so cursor2 has an element for every element of
            // cursor.
            name2 = (String[])cursor2.nextElement();
            
            // case where individual strings in an element of the helper field array are different.            
            // values are compared starting from the last name part (the array field itself).
            i = name1.length-1;
            j = name2.length-1;
            // The loop stops when the shorter path runs out, so only the common suffix counts:
            // ["rec","items"] and ["items"] match, while ["a","items"] and ["b","items"] do not.
            while ( i >= 0  &&  j >=0) {
                if (name1[i].equals(name2[j]) == false)
                    return false;
                i--;
                j--;
            }
        }
        
        // used only when all other cases fail. e.g. a subset relationship between the arrays of fieldNames.
        return true;
    }
    
    /**
     * Returns the live Vector, not a copy, so edits through it change this field without firing a
     * property change.
     */
    public Vector 
    getArrayFieldNames() {
        return arrayFieldNames_;
    }

    public int 
    getMaximumArraySize() {
        return maxDimensions_;
    }

    /**
     * Applies newDimension to every named array and lays the record out again. Requires at least
     * one name and 0 <= newDimension <= maxDimensions_, both checked before any array is touched;
     * with a maximum of 10, a count of 10 passes and 11 throws ArrayIndexOutOfBoundsException with
     * the message "11". The record must be a DynamicRecord for the cast, and each name must
     * resolve to a field whose type is an IArrayType.
     */
    private void
    setArrayDimensionAndPack(IRecord record, int newDimension) throws RecordFieldNotFoundException, RecordFieldNameNotSetException {
        IAnyField                   field        = null;
        IArrayType                  arrType      = null;
        IAnyDynamicRecordType       recType      = null;
        String[]                    arrayFieldName;
        Enumeration                 cursor                  = null;
        int[]                       dimension               = null;
        int                         recSize                 = 0;
        int                         bufferSize              = 0;
        byte[]                      bytes                   = null;
                                                                                                    
        if (arrayFieldNames_.size() == 0) {
            throw new RecordFieldNameNotSetException();
        }

        if ((newDimension > maxDimensions_) || (newDimension < 0 ))
            throw new ArrayIndexOutOfBoundsException(Integer.toString(newDimension));

        // This one-element array is passed as the dimensions of every named array.
        dimension = new int[1];
        dimension[0] = newDimension;

        cursor = arrayFieldNames_.elements();
        while (cursor.hasMoreElements()) {
            arrayFieldName = (String[])cursor.nextElement();
            field = ((DynamicRecord)record).getField(arrayFieldName);
            arrType = (IArrayType)field.getType();
            arrType.setDimensions(dimension);

            // pack the new size of the record.
            recType = (IAnyDynamicRecordType)record.getRecordType();
            // Repacking runs inside the loop, once per resized array, from the record's alignment
            // offset.
            recType.pack(record.getAlignmentOffset());
        } 

        // set record byte array to the right new size.
        recSize = record.getRecordType().getSize();
        bufferSize = record.getRawBytes().length;
        // The buffer only grows: with a 24-byte buffer and a new size of 40, a 40-byte array
        // receives the 24 old bytes followed by zeros; when the record shrinks, the larger buffer
        // is kept with its trailing bytes.
        if (bufferSize < recSize) {
            bytes = new byte[recSize];
            System.arraycopy(record.getRawBytes(), 0, bytes, 0, bufferSize);
            record.setRawBytes(bytes);
        }
    }
    
    /**
     * Replaces the reference without copying or checking its contents, and reports the old and new
     * Vectors as "arrayFieldNames" when changes_ is set.
     */
    public void 
    setArrayFieldNames(Vector fieldNames) {
        Vector oldNames = arrayFieldNames_;
        
        arrayFieldNames_ = fieldNames;
        
        if (changes_ != null)
            changes_.firePropertyChange("arrayFieldNames", oldNames, arrayFieldNames_);
    }

    /**
     * Two storage paths: when cacheValues(record) is true the type returns new cache bytes and the
     * count is read back from them; otherwise the value is written into the raw bytes and read
     * back from there. Reading back gives the count as stored after conversion.
     */
    public void 
    setBoolean(IRecord record, int parentOffset, boolean value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        if (cacheValues(record)) {
            byteCache_ = fieldType_.setBoolean(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            // The absolute position adds three offsets: relative offset 4 in a parent at 16 of a
            // record starting at 0 gives byte 20.
            offset = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setBoolean(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        // Runs after the write, so when it throws for an out-of-range count the new value is
        // already stored while the arrays keep their old dimension.
        setArrayDimensionAndPack(record, newDim);
   }

    /**
     * Same flow as setBoolean, with the byte converted by the field type.
     */
    public void 
    setByte(IRecord record, int parentOffset, byte value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        
        if (cacheValues(record)) {
            byteCache_ = fieldType_.setByte(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setByte(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }
    
    public void 
    setChar(IRecord record, int parentOffset, char value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        
        if (cacheValues(record)) {
            byteCache_ = fieldType_.setChar(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setChar(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    /**
     * The count is whatever getInt reads back from the stored double, so any conversion to a whole
     * number happens in the field type.
     */
    public void 
    setDouble(IRecord record, int parentOffset, double value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();
        
        if (cacheValues(record)) {
            byteCache_ = fieldType_.setDouble(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setDouble(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    public void 
    setFloat(IRecord record, int parentOffset, float value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        if (cacheValues(record)) {
            byteCache_ = fieldType_.setFloat(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setFloat(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }
    
    /**
     * Makes one pass over the names: resolves each array, derives maxDimensions_ while it is zero,
     * and after the last name writes initialValue_ and resizes every array to it. Without an
     * initial value it only settles the maximum.
     */
    public void 
    setInitialValue(IRecord record, int parentOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        IArrayField                 field                   = null;
        int[]                       dims                    = null;
        String[]                    arrayFieldName;
        Enumeration                 cursor                  = null;
        int                         offset                  = 0;
        int                         newDim          = 0;
        // Captured once before the loop, so a non-zero maximum set earlier is never changed here,
        // and the min step only runs in the call that first derives it.
        boolean                     maxKnown        = (maxDimensions_ != 0);
                                                                                                    
        // An empty name list throws before anything is written, even when there is no initial
        // value.
        if (arrayFieldNames_.size() == 0)
            throw new RecordFieldNameNotSetException();
        
        cursor = arrayFieldNames_.elements();
        while (cursor.hasMoreElements()) {
            arrayFieldName = (String[])cursor.nextElement();
            // The record must be an IDynamicRecord and each name must resolve to an array field.
            field = (IArrayField)((IDynamicRecord)record).getField(arrayFieldName);
            dims = ((IArrayType)field.getType()).getDimensions();
            
            // the maximum size is the smallest first dimension of all arrays referenced in arrayFieldNames_.
            // It is taken only while unknown: later the shared array types hold the size last set.
            if (!maxKnown && maxDimensions_ != 0)
                maxDimensions_ = Math.min(maxDimensions_, dims[0]);
            else if (!maxKnown)
                maxDimensions_ = dims[0];
            
            // The cursor test makes this branch run on the last iteration only.
            if (hasInitialValue() && !cursor.hasMoreElements()) {
                if (cacheValues(record)) {
                    // setByteCache stores the bytes the type returns, and byteCache_ is then read
                    // back for the count.
                    setByteCache(getType().setInitialValue(record, initialValue_));
                    newDim = fieldType_.getInt(record, byteCache_);
                } else {
                    offset = relativeOffset_ + parentOffset + record.getStartingOffset();
                    ((IFixedLengthType)getType()).setInitialValue(record, offset, initialValue_);
                    newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
            }
                // This runs once, after the last name, so the maximum covers every array before
                // any is resized. With arrays of 10 then 8 and an initial value of 9, it throws.
                setArrayDimensionAndPack(record, newDim);
            }
        }
    }
    
    /**
     * Same flow as the other setters, except on the uncached path.
     */
    public void 
    setInt(IRecord record, int parentOffset, int value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        if (cacheValues(record)) {
            byteCache_ = fieldType_.setInt(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setInt(record, offset, value);
            // This path takes the count from value itself instead of reading the stored bytes
            // back.
            newDim = value;
        }
        setArrayDimensionAndPack(record, newDim);
    }
    
    /**
     * The long is stored through the field type and the count read back as an int from what was
     * stored.
     */
    public void 
    setLong(IRecord record, int parentOffset, long value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        if (cacheValues(record)) {
            byteCache_ = fieldType_.setLong(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setLong(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    /**
     * Sets the bound without any check; a non-zero value stops setInitialValue from deriving one,
     * and zero makes it derive again on its next call. Old and new sizes are boxed for the
     * "maximumArraySize" event.
     */
    public void 
    setMaximumArraySize(int size) {
        int oldSize = maxDimensions_;
        
        maxDimensions_ = size;
        
        if (changes_ != null)
            changes_.firePropertyChange("maximumArraySize", new Integer(oldSize), new Integer(maxDimensions_));
    }
    
    /**
     * Conversion of the object is left to the field type; any exception from its setObject comes
     * before the arrays are touched.
     */
    public void 
    setObject(IRecord record, int parentOffset, Object value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();

        if (cacheValues(record)) {
            byteCache_ = fieldType_.setObject(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setObject(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    /**
     * Same flow as setBoolean, with the short converted and read back by the field type.
     */
    public void 
    setShort(IRecord record, int parentOffset, short value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();
        
        if (cacheValues(record)) {
            byteCache_ = fieldType_.setShort(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setShort(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    /**
     * The string is stored through the field type and the count read back from what was stored, so
     * the arrays follow the converted number rather than the text.
     */
    public void 
    setString(IRecord record, int parentOffset, String value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
        int offset  = 0;
        int newDim  = 0;
        
        if (isReadOnly())
            throw new RecordConversionUnsupportedException();
        
        if (cacheValues(record)) {
            byteCache_ = fieldType_.setString(record, value);
            newDim = fieldType_.getInt(record, byteCache_);
        } else {
            offset  = relativeOffset_ + parentOffset + record.getStartingOffset();
            ((IFixedLengthType)fieldType_).setString(record, offset, value);
            newDim = ((IFixedLengthType)fieldType_).getInt(record, offset);
        }
        setArrayDimensionAndPack(record, newDim);
    }

    /**
     * Accepts only types that are not composed, have a fixed length and can convert to int, since
     * every setter casts fieldType_ to IFixedLengthType on its uncached path and reads the count
     * back with getInt. Each rejected type throws RecordFieldTypeNotValidException carrying its
     * class name.
     */
    public void 
    setType(IAnyType type) throws RecordFieldTypeNotValidException {
        IAnyType oldType = fieldType_;
        
        if (type instanceof IAnyComposedType)
            throw new RecordFieldTypeNotValidException(type.getClass().getName());
    
        if (!(type instanceof IFixedLengthType))
            throw new RecordFieldTypeNotValidException(type.getClass().getName());
    
        if (!type.canConvertToInt())
            throw new RecordFieldTypeNotValidException(type.getClass().getName());
        
        fieldType_ = type;
        // On success the field kind is reset to 0 and the initial and constant values are cleared,
        // so values meant for the old type are not kept.
        setFieldKind(0);
        setInitialValue(null);
        setConstantValue(null);
        
        if (changes_ != null)
            changes_.firePropertyChange("type", oldType, fieldType_);
    }
}
