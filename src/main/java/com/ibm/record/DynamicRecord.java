package com.ibm.record;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Concrete class which implements the basic functionality for a dynamic record.
 */

public class DynamicRecord extends Record implements IDynamicRecord,
    Serializable
{
     private static String copyright =
        "(c) Copyright Sample Vendor 1998, 1999.";

     /**
      * Fixed so that stored serialized instances still deserialize after this class is rebuilt.
      * Changing it makes those instances unreadable.
      */
     static final long serialVersionUID = -3117498659791970220L;

    /**
     * The record type of this record.
     */
    protected IAnyDynamicRecordType recordType_;

    /**
     * The kind of record passed via the IRecord interface.
     */
    protected int recordKind_;


    /**
     * Default constructor used to create a new DynamicRecord.
     */
    protected DynamicRecord()
    {
        // A record from this constructor has no type. getSize returns 0, and the field accessors
        // need setRecordType to be called first.
        recordType_ = null;
        // Kind 1 is the not-variable-length kind, which matches an empty type.
        recordKind_ = 1;
    }


    /**
     * Construct a DynamicRecord of the given type.
     *
     * @param recordType  The IAnyDynamicRecordType the record is to have.
     */
    public DynamicRecord(IAnyDynamicRecordType recordType)
    {
        super();

        // The type has to be set first because the attributes class is taken from it. No
        // attributes are attached yet at this point, so setRecordType has none to test.
        setRecordType(recordType);

        // create the RecordAttributes object

        try
        {
            // Creating the attributes needs an accessible no-argument constructor on the type's
            // attributes class. The cast throws ClassCastException if that class does not
            // implement IRecordAttributes.
            setRecordAttributes((IRecordAttributes)(recordType.getRecordAttributesClass().newInstance()));
        }
        catch (IllegalAccessException ex)
        {
            // Reflection failures become InternalError, an Error, so this constructor declares no
            // checked exceptions for them.
            throw new java.lang.InternalError(ex.getMessage());
        }
        catch (InstantiationException ex)
        {
            // Same conversion for a class that cannot be instantiated, such as an abstract class
            // or an interface.
            throw new java.lang.InternalError(ex.getMessage());
        }
    }


    /**
     * Construct a DynamicRecord of the given type.
     * The record will be initialized from the data in <code>bytes</code>.
     *
     * @param recordType  The IAnyDynamicRecordType the record is to have.
     * @param bytes       The bytes used to initialize the record.
     */
    public DynamicRecord(IAnyDynamicRecordType recordType, byte[] bytes)
    {
        super();

        // Type first, because the attributes class comes from it.
        setRecordType(recordType);

        // create the RecordAttributes object

        try
        {
            // The same attribute creation as the one-argument constructor, with the same
            // reflection rules.
            setRecordAttributes((IRecordAttributes)(recordType.getRecordAttributesClass().newInstance()));
        }
        catch (IllegalAccessException ex)
        {
            throw new java.lang.InternalError(ex.getMessage());
        }
        catch (InstantiationException ex)
        {
            throw new java.lang.InternalError(ex.getMessage());
        }

        // Bytes are loaded last, once the type and the attributes are both in place.
        setBytes( bytes );
    }

    
    /**
     * Construct a DynamicRecord of the given type.
     * The record will be initialized from the data in <code>theBytes</code>.
     *
     * @param recordType  The IAnyDynamicRecordType the record is to have.
     * @param theBytes          The bytes used to initialize the record.
     * @param recordAttributes  The RecordAttributes for this record.
     * @param startingOffset    The amount of padding added to the front of the buffer.
     * @param alignmentOffset   The starting offset of the buffer in bits mod 32.
     *
     * @exception IllegalArgumentException If the byte array is null.
     * @exception RecordException          For any error.
     */
    public DynamicRecord(IAnyDynamicRecordType recordType, byte[] theBytes, IRecordAttributes recordAttributes,
                         int startingOffset, int alignmentOffset)
        throws IllegalArgumentException, RecordException
    {
        // The superclass takes the buffer, attributes, padding and alignment first. The type is
        // set afterwards, so setRecordType checks the given attributes against the type's
        // attributes class and throws IllegalArgumentException on a mismatch.
        super(theBytes, recordAttributes, startingOffset, alignmentOffset);

        // The kind is worked out here from the type's fields.
        setRecordType(recordType);
    }


    /**
     * Construct a DynamicRecord of the given type.
     *
     * @param recordType  The IAnyDynamicRecordType the record is to have.
     * @param recordAttributes  The RecordAttributes for this record.
     * @param startingOffset    The amount of padding added to the front of the buffer.
     * @param alignmentOffset   The starting offset of the buffer in bits mod 32.
     *
     * @exception IllegalArgumentException If the record type is not valid.
     * @exception RecordException          For any error.
     */
    public DynamicRecord(IAnyDynamicRecordType recordType, IRecordAttributes recordAttributes, int startingOffset,
                         int alignmentOffset)
        throws IllegalArgumentException, RecordException
    {
        // Same as the previous constructor without a buffer. The attributes are attached before
        // the type, so they are checked against it.
        super(recordAttributes, startingOffset, alignmentOffset);

        // The type must be an IAnyDynamicRecordType, or IllegalArgumentException is thrown.
        setRecordType(recordType);
    }

/**
 * Checks if source <code>byte[]</code> is compatible with the <code>IAnyDynamicRecordType</code>
 * of the DynamicRecord by testing all fields with constant values.
 *
 * @param theBytes The buffer that we wish to determine is compatible with this type.
 *
 * @return <code>true</code> if the <code>theBytes</code> buffers contents match all the
 *         fields with constant values in the record type.
 */
    public boolean checkBytes(byte[] theBytes)
    {
        // A null buffer is reported as incompatible instead of throwing, so callers can probe
        // candidate buffers without checking for null first.
        if (theBytes == null)
        {
            return false;
        }
        // The check works by loading theBytes into this record and reading its fields through the
        // normal field code, so the record's own buffer is saved here and put back on every return
        // path.
        byte[] currBytes = getBytes();
        // Listeners are muted before the buffer swap so that neither the temporary load nor the
        // restore is reported as a change to this record's data. Every exit below restores the
        // saved buffer first and only then re-enables notification.
        disableNotification(); 
        setBytes( theBytes );
        // variable length records are not checked for size
        if ( getRecordKind() != 2 && getSize() != theBytes.length )
        {
            // Fixed-size kinds must match in length exactly: the type size plus the front padding.
            // For example, a 20-byte type with startingOffset_ 4 needs a 24-byte buffer. Kind 2
            // skips this test and goes straight to the constant checks.
            setBytes( currBytes );
            enableNotification();
            return false;
        }

        // Only the top-level fields of the type are walked, each at base offset 0. The first field
        // whose checkConstantValue fails ends the scan with false.
        IFieldEnumeration cursor = recordType_.fields();
        while (cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            if (!field.checkConstantValue(this, 0))
            {
                // Restore before re-enabling, as on the size-mismatch path, so that listeners
                // never see theBytes as the record's content.
                setBytes( currBytes );
                enableNotification();
                return false;
            }
        }

        // All constant fields matched. The original buffer goes back before notification is turned
        // on again.
        setBytes( currBytes );
        enableNotification();
    
        // Either way the record's own data is left as it was before the call.
        return true;
    }


    /**
     *  Make a copy of this DynamicRecord.
     */
    public Object clone()
    {
        // The copy comes from super.clone. The record type is then cloned as well, so the copy and
        // this record do not share one type object.
        DynamicRecord newType = (DynamicRecord)super.clone();

        // A record with no type, from the protected constructor, keeps a null type in the copy.
        if (recordType_ != null)
        {
            newType.recordType_ = (IAnyDynamicRecordType)recordType_.clone();
        }

        return newType;
    }


    /**
     *  Compare this DynamicRecord to another object.
     *  The two objects will be equal if the record contents are equal and
     *  they have the same record kind and equal record types.
     *  @param obj The object to compare this type against.
     *  @return Return <code>true</code> if this object is equal to the obj argument,
     *          <code>false</code> otherwise.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (this == obj )
        {
            return true;
        }

        if (!(obj instanceof DynamicRecord))
        {
            return false;
        }

        // The superclass comparison of the record contents runs before the kind and type checks.
        if (!super.equals(obj))
        {
            return false;
        }

        DynamicRecord tmpRec = (DynamicRecord)obj;

        // Records of different kinds are not equal

        if (recordKind_ != tmpRec.recordKind_)
        {
            return false;
        }

        // If exactly one side has a null type the records differ. Both null counts as equal types.
        if ((recordType_ == null) ^ (tmpRec.recordType_ == null))
        {
            return false;
        }

        if (recordType_ == null)
        {
            return true;
        }
        else
	{
	  // Types are compared with their own equals, not by reference.
	  if (!recordType_.equals(tmpRec.recordType_))
	  {
	      return false;
	  }

	  return true;
	}


    }


    /**
     * Get a <code>Java</code> <code>Object</code> from a field,
     * specifying a field structure relative to that base record.
     *
     * @param fieldNames  The field names to get the <code>Object</code> from.
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getArray(String[]fieldNames, Class componentType)
        throws RecordFieldNotFoundException,
        RecordConversionUnsupportedException,
        RecordConversionFailureException
    {
        // Path form: the parent offset comes from walking fieldNames. The leaf must be an array
        // field, or the cast throws ClassCastException.
        FieldData data = getFieldAndParentOffset( fieldNames );

        // componentType is passed through to the field, which decides how the elements are
        // converted.
        return ((IArrayField)data.field_).getArray(this, data.parentOffset_, componentType);
    }
    


    /**
     * Get a <code>Java</code> <code>Object</code> from a field.
     *
     * @param fieldName   The field name to get the <code>Object</code> from.
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getArray(String fieldName, Class componentType)
        throws RecordFieldNotFoundException,
        RecordConversionUnsupportedException,
        RecordConversionFailureException
    {
        // Top-level form: the name is resolved in the record's own type and read at base offset 0.
        // A non-array field throws ClassCastException.
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getArray(this, 0, componentType);
    }


    /**
     * Extract the value of a boolean field from a record, specifying a field structure.
     *
     * @param fieldName  The name of the field to get the boolean value from.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Indices within fieldNames select elements of enclosing arrays. The leaf itself is read
        // without an index.
        FieldData data = getFieldAndParentOffset( fieldNames );
        return data.field_.getBoolean(this, data.parentOffset_);
    }
    

    /**
     * Extract the value of a boolean field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the boolean value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // Here arrayIndex selects the element of the leaf array, while any indices in fieldNames
        // only chose enclosing elements.
        return ((IArrayField)data.field_).getBoolean(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a boolean field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the boolean value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getBoolean(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a boolean field from a record.
     *
     * @param fieldName  The name of the field to get the boolean value from.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // A top-level field, so its parent offset is 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getBoolean(this, 0);
    }

    /**
     * Extract the value of a boolean field from a record.
     *
     * @param fieldName   The name of the field to get the boolean value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // The name must be a top-level array field. Otherwise the cast throws ClassCastException
        // rather than a record exception.
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getBoolean(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a boolean field from a record.
     *
     * @param fieldName   The name of the field to get the boolean value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The boolean value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public boolean getBoolean(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getBoolean(this, 0, arrayIndex);
    }


    /**
     * Extract the value of a byte field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the byte value from.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path gives the field and its parent offset. An empty path throws
        // RecordFieldNotFoundException.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getByte(this, data.parentOffset_);
    }


    /**
     * Extract the value of a byte field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the byte value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf must be an array field. arrayIndex picks its element.
        return ((IArrayField)data.field_).getByte(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a byte field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the byte value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getByte(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a byte field from a record.
     *
     * @param fieldName  The name of the field to get the byte value from.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field read at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getByte(this, 0);
    }

    /**
     * Extract the value of a byte field from a record.
     *
     * @param fieldName   The name of the field to get the byte value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level array field. A non-array field throws ClassCastException.
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getByte(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a byte field from a record.
     *
     * @param fieldName   The name of the field to get the byte value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The byte value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public byte getByte(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getByte(this, 0, arrayIndex);
    }


    /**
     * Extract the value of a char field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the char value from.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The field and offset come from the shared path walk.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getChar(this, data.parentOffset_);
    }


    /**
     * Extract the value of a char field from a record.
     *
     * @param fieldName   The name of the field to get the char value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to char[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf is cast to IArrayField, and its element is chosen by arrayIndex.
        return ((IArrayField)data.field_).getChar(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a char field from a record.
     *
     * @param fieldName   The name of the field to get the char value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to char[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getChar(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a char field from a record.
     *
     * @param fieldName  The name of the field to get the char value from.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to char[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getChar(this, 0);
    }

    /**
     * Extract the value of a char field from a record.
     *
     * @param fieldName   The name of the field to get the char value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to char[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getChar(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a char field from a record.
     *
     * @param fieldName   The name of the field to get the char value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The char value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to char[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public char getChar(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getChar(this, 0, arrayIndex);
    }


    /**
     * Extract the value of a double field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the double value from.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path walk supplies the base offset used for the read.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getDouble(this, data.parentOffset_);
    }


    /**
     * Extract the value of a double field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the double value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to double[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // arrayIndex addresses the leaf array, not any array named in the path.
        return ((IArrayField)data.field_).getDouble(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a double field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the double value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to double[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getDouble(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a double field from a record.
     *
     * @param fieldName  The name of the field to get the double value from.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to double[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getDouble(this, 0);
    }

    /**
     * Extract the value of a double field from a record.
     *
     * @param fieldName   The name of the field to get the double value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to double[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getDouble(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a double field from a record.
     *
     * @param fieldName   The name of the field to get the double value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The double value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to double[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public double getDouble(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getDouble(this, 0, arrayIndex);
    }



    /**
     * Get the field specified by the string array of names.
     *
     * @param fieldNames The names of the nested record, overlay types and the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     */
    public IAnyField getField(String[] fieldNames)
        throws RecordFieldNotFoundException
    {
        // Walks a path of names from this record's type down to a leaf field without summing any
        // offsets. The path rules match getFieldAndParentOffset and getParentOffset.
        IAnyField              recField = null;

        // A null array throws NullPointerException here. An empty one is rejected next.
        int size = fieldNames.length;
        if (size == 0 )
        {
            throw new RecordFieldNotFoundException();
        }

        recField     = recordType_.fieldAt(fieldNames[0]);

        for (int i=1; i<size; i++)
        {
            if (recField instanceof INestedRecordField)
            {
                IAnyDynamicRecordType type = (IAnyDynamicRecordType)recField.getType();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IOverlayField)
            {
                IOverlayType type = (IOverlayType)recField.getType();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IArrayField)
            {
                //Array's are special in that they could be multidimensional
                IArrayType type = (IArrayType)recField.getType();
                
                int[] dims = type.getDimensions();
                int[] index = new int[dims.length];

                // One index name per dimension plus one element field name must follow the array
                // name. Otherwise the array's own name is reported.
                if ((i + dims.length) > (size - 1))
                    throw new RecordFieldNotFoundException(fieldNames[i - 1]);


                for (int j=0; j < dims.length; j++)
                {
                    // A non-numeric index throws NumberFormatException. When the loop ends, i is
                    // at the element field name.
                    index[j] = Integer.parseInt(fieldNames[i]);
                    i++;
                }


                // Only record and overlay element types can hold the next name.
                IAnyType baseType = type.getBaseType();
                if (baseType instanceof IAnyDynamicRecordType)
                {
                    recField = ((IAnyDynamicRecordType)baseType).fieldAt(fieldNames[i]);
                }
                else if (baseType instanceof IOverlayType)
                {
                    recField = ((IOverlayType)baseType).fieldAt(fieldNames[i]);
                }
                else
                    throw new RecordFieldNotFoundException(fieldNames[i]);

            }
            else
            {
                throw new RecordFieldNotFoundException(fieldNames[i]);
            }
        }

        // May be any kind of field. Callers cast it to IArrayField when they need the array
        // operations.
        return recField;
    }

    /**    
     * Get the field specified by the string array of names and the starting offset to the field.
     *
     * @param fieldNames The names of the nested record, overlay types and the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     */
    public FieldData getFieldAndParentOffset(String[] fieldNames)
        throws RecordFieldNotFoundException
    {
        // Performs the same walk as getField, but also sums the byte offset of the leaf's parent
        // from the start of the record. Every String[] accessor passes that sum to the leaf field
        // as its base offset. The leaf's own relative offset is not part of the sum. getField,
        // getParentOffset and this method share one set of path rules and must be changed
        // together.
        IAnyField              recField = null;

        int size = fieldNames.length;
        // Stays 0 for a one-name path. That makes the String[] accessors given a single name
        // behave like the String accessors, which pass 0.
        int parentOffset = 0;
        // An empty path throws a RecordFieldNotFoundException with no name in it. A null array has
        // already thrown NullPointerException from .length above.
        if (size == 0 )
        {
            throw new RecordFieldNotFoundException();
        }

        // The first name is always resolved in the top-level type. Each later name is resolved in
        // the type of the field found before it.
        recField     = recordType_.fieldAt(fieldNames[0]);

        for (int i=1; i<size; i++)
        {
            if (recField instanceof INestedRecordField)
            {
                IAnyDynamicRecordType type = (IAnyDynamicRecordType)recField.getType();
                // A container adds its own relative offset before the next name is looked up
                // inside it. For example, a nested record "hdr" at relative offset 8 that holds
                // "len" gives {"hdr","len"} a parent offset of 8.
                parentOffset += recField.getRelativeOffset();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IOverlayField)
            {
                IOverlayType type = (IOverlayType)recField.getType();
                parentOffset += recField.getRelativeOffset();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IArrayField)
            {
                //Array's are special in that they could be multidimensional
                IArrayType type = (IArrayType)recField.getType();

                // For an array, the array field's own offset is added first and the selected
                // element's offset after it. The following name is then resolved relative to that
                // element's start.
                parentOffset += recField.getRelativeOffset();
                
                int[] dims = type.getDimensions();
                int[] index = new int[dims.length];

                // After an array name there must be one numeric name per dimension plus one more
                // field name inside the element. Example: a two-dimensional "tbl" found at i = 1
                // in {"tbl","1","2","amt"} gives 1 + 2 = 3, which is not greater than size - 1 =
                // 3, so the path is long enough. {"tbl","1","2"} fails and reports "tbl".
                if ((i + dims.length) > (size - 1))
                    throw new RecordFieldNotFoundException(fieldNames[i - 1]);


                for (int j=0; j < dims.length; j++)
                {
                    // Indices are parsed with Integer.parseInt, so a non-numeric index throws
                    // NumberFormatException rather than RecordFieldNotFoundException. After this
                    // loop i points at the element's field name, and the outer loop's i++ then
                    // moves past it.
                    index[j] = Integer.parseInt(fieldNames[i]);
                    i++;
                }
                // Example: an array at relative offset 16 whose getElementOffset({2}) returns 24
                // gives the next field a parent offset of 16 + 24 = 40.
                parentOffset += type.getElementOffset(index);

                // Names after the indices can only be resolved when the element type is a record
                // or overlay type. An array of simple values can only end a path, never sit in the
                // middle of one.
                IAnyType baseType = type.getBaseType();
                if (baseType instanceof IAnyDynamicRecordType)
                {
                    recField = ((IAnyDynamicRecordType)baseType).fieldAt(fieldNames[i]);
                }
                else if (baseType instanceof IOverlayType)
                {
                    recField = ((IOverlayType)baseType).fieldAt(fieldNames[i]);
                }
                else
                    throw new RecordFieldNotFoundException(fieldNames[i]);

            }
            else
            {
                // Any other field kind cannot contain further names. The exception carries the
                // first name that could not be followed.
                throw new RecordFieldNotFoundException(fieldNames[i]);
            }
        }

        // FieldData pairs the leaf field with the summed offset, read back as field_ and
        // parentOffset_.
        return new FieldData(recField, parentOffset);
    }


    /**
     * Extract the value of a float field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the float value from.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path gives the parent offset. The field's own offset is applied by the field.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getFloat(this, data.parentOffset_);
    }

    /**
     * Extract the value of a float field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the float value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to float[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf array's element is selected by arrayIndex.
        return ((IArrayField)data.field_).getFloat(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a float field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the float value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to float[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getFloat(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a float field from a record.
     *
     * @param fieldName   The name of the field to get the float value from.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getFloat(this, 0);
    }

    /**
     * Extract the value of a float field from a record.
     *
     * @param fieldName   The name of the field to get the float value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to float[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getFloat(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a float field from a record.
     *
     * @param fieldName   The name of the field to get the float value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The float value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to float[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public float getFloat(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getFloat(this, 0, arrayIndex);
    }


    /**
     * Extract the value of a int field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the int value from.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path walk gives the field and its parent offset.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getInt(this, data.parentOffset_);
    }

    /**
     * Extract the value of a int field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the int value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to int[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf must be an array field, or ClassCastException is thrown.
        return ((IArrayField)data.field_).getInt(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a int field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the int value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to int[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        return ((IArrayField)data.field_).getInt(this, data.parentOffset_, arrayIndex);
    }



    /**
     * Extract the value of a int field from a record.
     *
     * @param fieldName   The name of the field to get the int value from.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getInt(this, 0);
    }

    /**
     * Extract the value of a int field from a record.
     *
     * @param fieldName   The name of the field to get the int value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to int[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getInt(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a int field from a record.
     *
     * @param fieldName   The name of the field to get the int value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The int value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to int[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public int getInt(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getInt(this, 0, arrayIndex);
    }


    /**
     * Extract the value of a long field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the long value from.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path walk gives the field and its parent offset.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getLong(this, data.parentOffset_);
    }

    /**
     * Extract the value of a long field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the long value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to long[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // arrayIndex picks an element of the leaf array.
        return ((IArrayField)data.field_).getLong(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Extract the value of a long field from a record, specifying a field structure.
     *
     * @param fieldName   The name of the field to get the long value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to long[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getLong(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Extract the value of a long field from a record.
     *
     * @param fieldName   The name of the field to get the long value from.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getLong(this, 0);
    }

    /**
     * Extract the value of a long field from a record.
     *
     * @param fieldName   The name of the field to get the long value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to long[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getLong(this, 0, arrayIndex);
    }

    /**
     * Extract the value of a long field from a record.
     *
     * @param fieldName   The name of the field to get the long value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return The long value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to long[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public long getLong(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getLong(this, 0, arrayIndex);
    }


    /**
     * Get a Java Object from a field, specifying a field structure relative to that base record.
     *
     * @param fieldName   The names of the field to get the <code>Object</code> from.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String[] fieldNames)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // The path walk gives the field and the base offset to read from.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getObject(this, data.parentOffset_);
    }

    /**
     * Get a Java Object from a field, specifying a field structure relative to that base record.
     *
     * @param fieldName   The names of the field to get the <code>Object</code> from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String[] fieldNames, int[] arrayIndex)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf must be an array field. arrayIndex picks its element.
        return ((IArrayField)data.field_).getObject(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Get a Java Object from a field, specifying a field structure relative to that base record.
     *
     * @param fieldName   The names of the field to get the <code>Object</code> from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String[] fieldNames, int arrayIndex)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getObject(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Get a Java Object from a field.
     *
     * @param fieldName   The name of the field to get the <code>Object</code> from.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getObject(this, 0);
    }

    /**
     * Get a Java Object from a field.
     *
     * @param fieldName   The name of the field to get the <code>Object</code> from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getObject(this, 0, arrayIndex);
    }

    /**
     * Get a Java Object from a field.
     *
     * @param fieldName   The name of the field to get the <code>Object</code> from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>Java</code> <code>Object</code> that the field contains.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public Object getObject(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException,
        RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getObject(this, 0, arrayIndex);
    }


    /**
     * Get the offset to the parent of a field. The offset is the sum of the
     * offsets of the enclosing fields and of the selected array elements.
     *
     * @param fieldNames The names of the nested record, overlay types and the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     */
    public int getParentOffset(String[] fieldNames)
        throws RecordFieldNotFoundException
    {
        // Performs the same walk and sum as getFieldAndParentOffset but returns only the offset,
        // so a change to the path rules has to be made in all three walkers.
        IAnyField              recField = null;

        int size = fieldNames.length;
        int parentOffset = 0;

        if (size == 0 )
        {
            throw new RecordFieldNotFoundException();
        }

        recField     = recordType_.fieldAt(fieldNames[0]);

        for (int i=1; i<size; i++)
        {
            if (recField instanceof INestedRecordField)
            {
                IAnyDynamicRecordType type = (IAnyDynamicRecordType)recField.getType();
                // Each container's relative offset is added before the next name is resolved
                // inside it.
                parentOffset += recField.getRelativeOffset();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IOverlayField)
            {
                IOverlayType type = (IOverlayType)recField.getType();
                parentOffset += recField.getRelativeOffset();
                recField = type.fieldAt(fieldNames[i]);
            }
            else if (recField instanceof IArrayField)
            {
                //Array's are special in that they could be multidimensional
                IArrayType type = (IArrayType)recField.getType();

                // The array's own offset first, then the selected element's offset.
                parentOffset += recField.getRelativeOffset();
                
                int[] dims = type.getDimensions();
                int[] index = new int[dims.length];

                // One numeric name per dimension plus one element field name must follow. For
                // example, a one-dimensional "arr" needs at least {"arr","0","x"}.
                if ((i + dims.length) > (size - 1))
                    throw new RecordFieldNotFoundException(fieldNames[i - 1]);


                for (int j=0; j < dims.length; j++)
                {
                    // A non-numeric index throws NumberFormatException.
                    index[j] = Integer.parseInt(fieldNames[i]);
                    i++;
                }

                parentOffset += type.getElementOffset(index);

                IAnyType baseType = type.getBaseType();
                if (baseType instanceof IAnyDynamicRecordType)
                {
                    recField = ((IAnyDynamicRecordType)baseType).fieldAt(fieldNames[i]);
                }
                else if (baseType instanceof IOverlayType)
                {
                    recField = ((IOverlayType)baseType).fieldAt(fieldNames[i]);
                }
                else
                    throw new RecordFieldNotFoundException(fieldNames[i]);

            }
            else
            {
                throw new RecordFieldNotFoundException(fieldNames[i]);
            }
        }

        // This is the parent's offset. The leaf field's own relative offset is not included.
        return parentOffset;
    }


    /**
     * Get the possible value associated with a key from a field,
     * specifying a field structure relative to that base record.
     *
     * @param fieldNames  The names of the fields to get the String from.
     * @param key   The name of the key used to access possible values.
     *
     * @return      The <code>Java</code> <code>Object</code> associated with the key.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public Object getPossibleValue(String[] fieldNames, String key)
        throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // A null result means the key is unknown and becomes
        // RecordPossibleValueKeyNotFoundException.
        Object [] values = data.field_.getPossibleValue(key);

        if (values == null)
        {
            throw new RecordPossibleValueKeyNotFoundException(key);
        }

        // Only the first value for the key is returned, and a range value yields its lower bound.
        // The array is expected to hold at least one element, since an empty one makes values[0]
        // throw ArrayIndexOutOfBoundsException.
        if (values[0] instanceof IRangeObject)
        {
            return ((IRangeObject)values[0]).getLowerRange();
        }
        else
            return values[0];

    }


    /**
     * Get the possible value associated with a key from a field.
     *
     * @param fieldName   The name of the field to get the String from.
     * @param key   The name of the key used to access possible values.
     *
     * @return      The <code>Java</code> <code>Object</code> associated with the key.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public Object getPossibleValue(String fieldName, String key) throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        IAnyField recField = recordType_.fieldAt(fieldName);
        // A null result means the key is unknown for this top-level field.
        Object [] values = recField.getPossibleValue(key);

        if (values == null)
        {
            throw new RecordPossibleValueKeyNotFoundException(key);
        }

        // First value only, with a range reduced to its lower bound, the same as the path form.
        if (values[0] instanceof IRangeObject)
        {
            return ((IRangeObject)values[0]).getLowerRange();
        }
        else
            return values[0];
    }


    /**
     * Get all possible values associated with a key from a field,
     * specifying a field structure relative to that base record.
     *
     * @param fieldNames  The names of the fields to get the String from.
     * @param key   The name of the key used to access possible values.
     *
     * @return      The <code>Java</code> <code>Object</code> array associated with the key.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public Object[] getPossibleValues(String[] fieldNames, String key) throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Unlike getPossibleValue, the whole array is returned, and range values stay as range
        // objects.
        Object [] values = data.field_.getPossibleValue(key);

        if (values == null)
        {
            throw new RecordPossibleValueKeyNotFoundException(key);
        }

        return values;
    }


    /**
     * Get all possible values associated with a key from a field.
     *
     * @param fieldName   The name of the field to get the String from.
     * @param key   The name of the key used to access possible values.
     *
     * @return      The <code>Java</code> <code>Object</code> array associated with the key.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public Object[] getPossibleValues(String fieldName, String key) throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        IAnyField recField = recordType_.fieldAt(fieldName);
        // Null is turned into the key exception. Any other array is returned as the field gave it.
        Object [] values = recField.getPossibleValue(key);

        if (values == null)
        {
            throw new RecordPossibleValueKeyNotFoundException(key);
        }

        return values;
    }


    /** 
     * Get the kind of record:
     * 1 - not variable length,
     * 2 - variable length record type,
     * 3 - contains a variable length sub-record,
     * 4 - contains a variable size array,
     * 5 - contains both a variable length sub-record and a variable size array.
     * @return the kind of record.
     */
     public int getRecordKind()
     {
         return recordKind_;
     }


    /**
     * @return the type of the DynamicRecord.
     */
    public IRecordType getRecordType()
    {
        return recordType_;
    }


    /**
     * Get a <code>short</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the short value from.
     *
     * @return The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String[] fieldNames)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // The path walk gives the field and its parent offset.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getShort(this, data.parentOffset_);
    }

    /**
     * Get a <code>short</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the <code>short</code> value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return            The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String[] fieldNames, int[] arrayIndex)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // arrayIndex addresses the leaf array element.
        return ((IArrayField)data.field_).getShort(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Get a <code>short</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the short value from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String[] fieldNames, int arrayIndex)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getShort(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Get a <code>short</code> value from a field.
     *
     * @param fieldName   The name of the field to get the <code>short</code> value from.
     *
     * @return            The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String fieldName)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getShort(this, 0);
    }

    /**
     * Get a <code>short</code> value from a field.
     *
     * @param fieldName   The name of the field to get the short value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return            The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String fieldName, int[] arrayIndex)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getShort(this, 0, arrayIndex);
    }

    /**
     * Get a <code>short</code> value from a field.
     *
     * @param fieldName   The name of the field to get the short value from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>short</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to short.
     * @exception RecordConversionFailureException     On conversion error.
     */
    public short getShort(String fieldName, int arrayIndex)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getShort(this, 0, arrayIndex);
    }




    /**
     * The size of the data record: the size of the record type
     * plus the padding at the front of the buffer.
     *
     * @return The number of bytes used by this record.
     */
    public int getSize()
    {
        // A record with no type reports size 0.
        if (recordType_ == null )
        {
            return 0;
        }

        // Example: a 20-byte type with startingOffset_ 4 gives 24. checkBytes requires exactly
        // this length for fixed-size kinds.
        return recordType_.getSize() + startingOffset_;
    }


    /**
     * Get a <code>String</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the <code>String</code> value from.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String[] fieldNames) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // The path walk gives the field and its parent offset.
        FieldData data = getFieldAndParentOffset( fieldNames );

        return data.field_.getString(this, data.parentOffset_);
    }


    /**
     * Get a <code>String</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the <code>String</code> value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String[] fieldNames, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        // The leaf must be an array field, or ClassCastException is thrown.
        return ((IArrayField)data.field_).getString(this, data.parentOffset_, arrayIndex);
    }

    /**
     * Get a <code>String</code> value from a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to get the String value from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String[] fieldNames, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        return ((IArrayField)data.field_).getString(this, data.parentOffset_, arrayIndex);
    }


    /**
     * Get a <code>String</code> value from a field.
     *
     * @param fieldName   The name of the field to get the <code>String</code> value from.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String fieldName) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        return recField.getString(this, 0);
    }

    /**
     * Get a <code>String</code> value from a field.
     *
     * @param fieldName   The name of the field to get the String value from.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String fieldName, int[] arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getString(this, 0, arrayIndex);
    }

    /**
     * Get a <code>String</code> value from a field.
     *
     * @param fieldName   The name of the field to get the String value from.
     * @param arrayIndex  An integer array index value to use to get the desired field.
     *
     * @return            The <code>String</code> value of the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public String getString(String fieldName, int arrayIndex) throws RecordFieldNotFoundException,
        RecordConversionFailureException, RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        return recField.getString(this, 0, arrayIndex);
    }


    /**
     * Determine if the record contains
     * any variable size arrays.
     * Array field names that cannot be resolved from this record are
     * shortened to the part following the name that was not found.
     * @return true if the type has variable size array
     */
    protected boolean hasVariableSizedArray(IAnyDynamicRecordType recordType)
    {
        // Every field is scanned, recursing into nested records and overlays, and the scan does
        // not stop at the first match. This way every dimension field in the tree has its list of
        // array names rewritten, not just the first one found.
        boolean hasVarSizedArray = false;

        IFieldEnumeration cursor = recordType.fields();
        while(cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();

            if (field instanceof INestedRecordField || field instanceof IOverlayField)
            {

                // Overlay field types are cast to IAnyDynamicRecordType here, the same as nested
                // record types.
                IAnyDynamicRecordType recType = (IAnyDynamicRecordType)field.getType();
                if (hasVariableSizedArray( recType ) )
                {
                    hasVarSizedArray = true;                
                }
                continue;
            }

            else if (field instanceof IVariableSizeArrayDimensionField)
            {
                IVariableSizeArrayDimensionField varField = (IVariableSizeArrayDimensionField)field;
                // This Vector is the dimension field's own list and is changed in place.
                // setElementAt replaces an entry without changing the size, so the enumeration
                // over it carries on.
                Vector arrayNames = varField.getArrayFieldNames();
                Enumeration nameCursor = arrayNames.elements();
                while (nameCursor.hasMoreElements())
                {
                    String[] arrayFieldName = (String[])nameCursor.nextElement();
                    try
                    {
                        // getField resolves against this record's recordType_, not against the
                        // recordType argument. recordType_ must therefore already hold the
                        // top-level type whenever this runs, including during the recursion. The
                        // result only shows whether the path resolves.
                        IArrayField arrayField = (IArrayField)getField(arrayFieldName);
                    }
                    catch (RecordFieldNotFoundException exc)
                    {
                        // The exception message is taken as the name that could not be resolved.
                        // The path is then cut down to the names that follow its first occurrence.
                        // For example, {"seg","arr"} failing on "seg" becomes {"arr"}.
                        String fieldName = exc.getMessage();
                        int i=0;
                        for (i=0; i<arrayFieldName.length; i++)
                        {
                            if (fieldName.equals(arrayFieldName[i]))
                                break;
                        }
                        String[] newName = new String[arrayFieldName.length - i - 1];
                        for (int j=0; j<newName.length; j++)
                            newName[j] = arrayFieldName[j+i+1];

                        // indexOf compares with equals, which for arrays is identity, so it finds
                        // the very array object just read from the enumeration.
                        int index = arrayNames.indexOf(arrayFieldName);
                        arrayNames.setElementAt(newName, index);
                        
                    }

                }
                
                // Any dimension field marks the type as having a variable size array, whether or
                // not its array names resolved.
                hasVarSizedArray = true;
            }
        }

        return( hasVarSizedArray );
    }

    /**
     * Determine if the record contains
     * any sub-records that are variable in length.
     * @return true if the type has a variable length sub-record
     */
    protected boolean hasVariableSubRecord(IAnyDynamicRecordType recordType)
    {
        // Returns at the first variable length record type found at any depth. Unlike
        // hasVariableSizedArray it changes nothing, so stopping early loses nothing.
        IFieldEnumeration cursor = recordType.fields();
        while(cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();

            if (field instanceof INestedRecordField || field instanceof IOverlayField)
            {
                IAnyDynamicRecordType recType = (IAnyDynamicRecordType)field.getType();
                // A direct child of variable length type is enough. Otherwise the child's own
                // fields are searched.
                if ( recType instanceof IVariableLengthRecordType )
                {
                    return true;
                }

                if ( hasVariableSubRecord( recType ) )
                {
                    return true;
                }
            }
        }

        return( false );
    }

    /**
     * Determine whether a string, number or byte[] is one of the possible values
     * associated with a key from a field,
     * specifying a field structure relative to that base record.
     *
     * @param fieldNames The names of the fields to get the String from.
     * @param key The name of the key used to access possible values.
     *
     * @return    <code>true</code> if the value specified is one of the possible
     *            values associated with the key in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public boolean isPossibleValue(String[] fieldNames, String key,Object value)
        throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        // Only the field is needed to test the key, but the offset is still computed by the shared
        // walk, which also rejects paths that do not resolve.
        FieldData data = getFieldAndParentOffset( fieldNames );
        return data.field_.isPossibleValue(key,value);
    }


    /**
     * Determine whether a string, number or byte[] is one of the possible values
     * associated with a key from a field.
     *
     * @param fieldName The name of the field to get the String from.
     * @param key The name of the key used to access possible values.
     *
     * @return    <code>true</code> if the value specified is one of the possible
     *            values associated with the key in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordPossibleValueKeyNotFoundException On invalid key name.
     */
    public boolean isPossibleValue(String fieldName, String key,Object value)
        throws RecordFieldNotFoundException,
        RecordPossibleValueKeyNotFoundException
    {
        // The value is tested against the field's possible values alone. The record's data is not
        // read.
        IAnyField recField = recordType_.fieldAt(fieldName);
        return recField.isPossibleValue(key,value);
    }


    /**
     * Append the field names and offsets of a record type
     * to the buffer, recursing into nested records and overlays.
     * @param recType The record type to describe.
     * @param indent The number of indentation levels for this output.
     * @param stream The buffer to write the type information to.
     */
    private static void printNameOffset( IAnyDynamicRecordType recType, int indent, StringBuffer stream )
    {

        // Each indent level is three spaces. The separator lines are indented to the same level as
        // the fields they bracket.
        for ( int i=0; i<indent; i++ )
        {
            stream.append( "   " );
        }
        stream.append( "------------------------------" );
        stream.append( "\n" );

        IFieldEnumeration cursor = recType.fields();
        while (cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            for ( int i=0; i<indent; i++ )
            {
                stream.append( "   " );
            }
            // Prints one line per field: the name, then the field's offset relative to its
            // enclosing type, not to the start of the record.
            stream.append(field.getName() + ":  " + field.getRelativeOffset());
            stream.append( "\n" );

            if (field instanceof INestedRecordField || field instanceof IOverlayField)
            {
                // Overlay field types are cast to IAnyDynamicRecordType here as well.
                IAnyDynamicRecordType type = (IAnyDynamicRecordType)field.getType();
                // The indent is raised for the nested block and then put back, so the remaining
                // fields of this type print at this level.
                indent++;
                printNameOffset( type, indent, stream );
                indent--;
            }
        }

        for ( int i=0; i<indent; i++ )
        {
            stream.append( "   " );
        }
        stream.append( "------------------------------" );
        stream.append( "\n" );
    }


    /**
     * Display the field information, and data bytes
     * to the stream.
     * @param stream The print stream to write the field information to.
     */
    public void printTo( PrintStream stream )
    {
        StringBuffer strBuf = new StringBuffer();

        // The field list goes between rule lines, followed by a blank line and then the byte dump.
        stream.println("==============================");

        // printNameOffset writes into the buffer, and the whole listing is printed at once.
        printNameOffset( recordType_, 0, strBuf);
        stream.println( strBuf.toString() );

        stream.println("==============================");
        stream.println();

        // Bytes are dumped after the field layout, the same order as toString uses.
        Record.dumpBytes( stream, this );

        return;
    }
	

    /**
     * Set a <code>Java</code> <code>Object</code> array in a field,
     * specifying a field structure.
     *
     * @param fieldNames  The names of the field to set the <code>Object</code> in.
     * @param value       The <code>Java</code> <code>Object</code> array to use to set the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setArray(String[] fieldNames, Object value, Class componentType)
        throws RecordFieldNotFoundException,
        RecordConversionUnsupportedException,
        RecordConversionFailureException
    {
        // The leaf must be an array field. Elements are written starting at the parent offset that
        // the walk found.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setArray(this, data.parentOffset_, value, componentType);
    }
    

    /**
     * Set a <code>Java</code> <code>Object</code> array in a field.
     *
     * @param fieldName   The name of the field to set the <code>Object</code> in.
     * @param value       The <code>Java</code> <code>Object</code> to use to set the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setArray(String fieldName, Object value, Class componentType)
        throws RecordFieldNotFoundException,
        RecordConversionUnsupportedException,
        RecordConversionFailureException
    {
        // A top-level array field, written at base offset 0.
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setArray(this, 0, value, componentType);
    }


    /**
     * Set a boolean value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String[] fieldNames, int[] arrayIndex, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // Indices in the path select enclosing elements, and arrayIndex selects the leaf element
        // written.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setBoolean(this, data.parentOffset_, arrayIndex, value);
    }

    /**
     * Set a boolean value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String[] fieldNames, int arrayIndex, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setBoolean(this, data.parentOffset_, arrayIndex, value);
    }

    /**
     * Set a boolean value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String[] fieldNames, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // A non-array leaf, written at the parent offset from the walk.
        data.field_.setBoolean(this, data.parentOffset_, value);
    }


    /**
     * Set a boolean value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String fieldName, int[] arrayIndex, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level array field. A non-array name throws ClassCastException.
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setBoolean(this, 0, arrayIndex, value);
    }

    /**
     * Set a boolean value in a field.
     *
     * @param fieldName   The names of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String fieldName, int arrayIndex, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setBoolean(this, 0, arrayIndex, value);
    }

    /**
     * Set a boolean value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The boolean value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setBoolean(String fieldName, boolean value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field written at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setBoolean(this, 0, value);
    }


    /**
     * Set a byte value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String[] fieldNames, int[] arrayIndex, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        // The leaf must be an array field, with arrayIndex selecting its element.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setByte(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a byte value in a field, specifying a field structure.
     * 
     * @param fieldName   The name of the field to set.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String[] fieldNames, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset that the path walk found.
        data.field_.setByte(this, data.parentOffset_, value);
    }


    /**
     * Set a byte value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String[] fieldNames, int arrayIndex, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setByte(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a byte value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String fieldName, int[] arrayIndex, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setByte(this, 0, arrayIndex, value);
    }
    
    /**
     * Set a byte value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String fieldName, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setByte(this, 0, value);
    }


    /**
     * Set a byte value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The byte value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setByte(String fieldName, int arrayIndex, byte value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setByte(this, 0, arrayIndex, value);
    }
    
    
    /**
     * Set a char value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String[] fieldNames, int[] arrayIndex, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        // The leaf array's element is selected by arrayIndex.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setChar(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a char value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String[] fieldNames, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setChar(this, data.parentOffset_, value);
    }


    /**
     * Set a char value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String[] fieldNames, int arrayIndex, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setChar(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a char value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String fieldName, int[] arrayIndex, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setChar(this, 0, arrayIndex, value);
    }
    

    /**
     * Set a char value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String fieldName, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setChar(this, 0, value);
    }


    /**
     * Set a char value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The char value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setChar(String fieldName, int arrayIndex, char value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setChar(this, 0, arrayIndex, value);
    }


    /**
     * Set a double value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String[] fieldNames, int[] arrayIndex, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        // The leaf must be an array field, or ClassCastException is thrown.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setDouble(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a double value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String[] fieldNames, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setDouble(this, data.parentOffset_, value);
    }


    /**
     * Set a double value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String[] fieldNames, int arrayIndex, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setDouble(this, data.parentOffset_, arrayIndex, value);
}


    /**
     * Set a double value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String fieldName, int[] arrayIndex, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setDouble(this, 0, arrayIndex, value);
    }


    /**
     * Set a double value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String fieldName, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setDouble(this, 0, value);
    }


    /**
     * Set a double value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The double value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setDouble(String fieldName, int arrayIndex, double value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setDouble(this, 0, arrayIndex, value);
    }



    /**
     * Set a float value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String[] fieldNames, int[] arrayIndex, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        // arrayIndex selects the element of the leaf array.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setFloat(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a float value in a field, specifying a field structure.
     * 
     * @param fieldName   The name of the field to set.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String[] fieldNames, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setFloat(this, data.parentOffset_, value);
    }


    /**
     * Set a float value in a field, specifying a field structure.
     * 
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String[] fieldNames, int arrayIndex, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setFloat(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a float value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String fieldName, int[] arrayIndex, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setFloat(this, 0, arrayIndex, value);
    }


    /**
     * Set a float value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String fieldName, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setFloat(this, 0, value);
    }


    /**
     * Set a float value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The float value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setFloat(String fieldName, int arrayIndex, float value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setFloat(this, 0, arrayIndex, value);
    }


    /**
     * Initialise a record's data by setting the initial value of every field.
     * Nothing is done for a record that is not variable length and has no bytes.
     */
    public void setInitialValues() throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // A fixed-size record without a buffer has nothing to write into, so it is left unchanged.
        // A kind 2 record goes ahead even when bytes_ is null.
        if ( getRecordKind() != 2 && bytes_ == null)
        {
            return;
        }

        IFieldEnumeration cursor = recordType_.fields();
        while (cursor.hasMoreFields())
        {
            IAnyField field = cursor.nextField();
            // Each top-level field sets its own initial value at base offset 0.
            field.setInitialValue( this, 0);
        }

    }


    /**
     * Set a int value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String[] fieldNames, int[] arrayIndex, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // The leaf must be an array field.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setInt(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a int value in a field, specifying a field structure.
     * 
     * @param fieldName   The name of the field to set.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String[] fieldNames, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setInt(this, data.parentOffset_, value);
    }


    /**
     * Set a int value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String[] fieldNames, int arrayIndex, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setInt(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a int value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String fieldName, int[] arrayIndex, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setInt(this, 0, arrayIndex, value);
    }


    /**
     * Set a int value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String fieldName, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setInt(this, 0, value);
    }


    /**
     * Set a int value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The int value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setInt(String fieldName, int arrayIndex, int value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setInt(this, 0, arrayIndex, value);
    }


    /**
     * Set a long value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String[] fieldNames, int[] arrayIndex, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException


    {
        // arrayIndex selects the element of the leaf array.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setLong(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a long value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String[] fieldNames, int arrayIndex, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setLong(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a long value in a field, specifying a field structure.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String[] fieldNames, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setLong(this, data.parentOffset_, value);
    }


    /**
     * Set a long value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String fieldName, int[] arrayIndex, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setLong(this, 0, arrayIndex, value);
    }


    /**
     * Set a long value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String fieldName, int arrayIndex, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setLong(this, 0, arrayIndex, value);
    }


    /**
     * Set a long value in a field.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The long value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setLong(String fieldName, long value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setLong(this, 0, value);
    }



    /**
     * Set a java.lang object in a field, specifying a field structure.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String[] fieldNames, int[] arrayIndex, Object object)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // The leaf must be an array field. The object is converted by the field.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setObject(this, data.parentOffset_, arrayIndex, object);
    }


    /**
     * Set a java.lang object in a field, specifying a field structure.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String[] fieldNames, int arrayIndex, Object object)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setObject(this, data.parentOffset_, arrayIndex, object);
    }


    /**
     * Set a java.lang object in a field, specifying a field structure.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String[] fieldNames, Object object)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk, and converted by the field.
        data.field_.setObject(this, data.parentOffset_, object);
    }


    /**
     * Set a java.lang object in a field.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String fieldName, int[] arrayIndex,Object object)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setObject(this, 0, arrayIndex, object);
    }

    /**
     * Set a java.lang object in a field.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String fieldName, int arrayIndex,Object object)
        throws RecordFieldNotFoundException,
        RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setObject(this, 0, arrayIndex, object);
    }


    /**
     * Set a java.lang object in a field.
     * This field sets object's value into the record.
     * Setting the object value is equivalent to setting its string, number or
     * byte[] value.
     *
     * @param fieldName   The name of the field to set.
     * @param object      The object to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setObject(String fieldName, Object object)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setObject(this, 0, object);
    }


    /** 
     * Set the record type and work out the kind of record from it.
     * @param recordType The record type to register with this DynamicRecord.
     */
    public void setRecordType(IRecordType recordType) throws IllegalArgumentException
    {
        // Only a non-null IAnyDynamicRecordType is accepted. For any other type, the class name of
        // the rejected type becomes the exception message.
        if (recordType == null)
        {
            throw( new IllegalArgumentException() );
        }

        if (!(recordType instanceof IAnyDynamicRecordType) )
        {
            throw( new IllegalArgumentException(recordType.getClass().getName()) );
        }

        // The type is stored before the kind is worked out, because hasVariableSizedArray resolves
        // array names through getField, which reads recordType_.
        recordType_ = (IAnyDynamicRecordType)recordType;

        // A variable length type is always kind 2. Its fields are not scanned, so the array name
        // lists of its dimension fields are left as they are.
        if ( recordType_ instanceof IVariableLengthRecordType)
        {
            // variable length record type
            recordKind_ = 2;
        }
        else
        {
            // not variable length unless a sub-record or array says otherwise
            recordKind_ = 1;

            // Kinds: 1 fixed, 3 variable length sub-record only, 4 variable size array only, 5
            // both.
            boolean hasVarSubRec  = false;      // true if this type has a subrecord that is Variable length
            boolean hasVarSizeArray = false;    // true if this type has a variable size array

            hasVarSubRec  = hasVariableSubRecord( recordType_ );
            // This scan always runs for non-variable types, even when the kind is already known,
            // because it also rewrites dimension fields' array name lists.
            hasVarSizeArray = hasVariableSizedArray( recordType_ );
            if (hasVarSubRec)
            {
                recordKind_ = 3;
            }
            if (hasVarSizeArray)
            {
                if ( hasVarSubRec )
                {
                    // Both variable features present gives kind 5. A variable size array alone
                    // gives kind 4.
                    recordKind_ = 5;
                }
                else
                {
                    recordKind_ = 4;
                }
            }
        }

        // Attributes already attached to the record, such as those handed to the superclass
        // constructors, must be instances of the type's attributes class. This test runs after
        // recordType_ and recordKind_ have been updated, so when it throws, the new type is
        // already stored.
        IRecordAttributes attributes = getRecordAttributes();
        if (attributes != null && !recordType_.getRecordAttributesClass().isInstance(attributes))
            throw (new IllegalArgumentException());

    }


    /**
     * Set a <code>short</code> value in a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldNames  The names of the fields to set the <code>short</code> value in.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The <code>short</code> value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String[] fieldNames, int[] arrayIndex, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // The leaf must be an array field, with arrayIndex selecting its element.
        FieldData data = getFieldAndParentOffset( fieldNames );

        ((IArrayField)data.field_).setShort(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a <code>short</code> value in a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to set the short value in.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The <code>short</code> value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String[] fieldNames, int arrayIndex, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        ((IArrayField)data.field_).setShort(this, data.parentOffset_, arrayIndex, value);
}


    /**
     * Set a <code>short</code> value in a field, specifying a field structure
     * relative to that base record.
     *
     * @param fieldName   The name of the field to set the short value in.
     * @param value       The short value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String[] fieldNames, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk.
        data.field_.setShort(this, data.parentOffset_, value);
    }


    /**
     * Set a <code>short</code> value in a field,
     * This field sets the short value into the record.
     *
     * @param fieldName   The name of the field to set the short value in.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String fieldName, int[] arrayIndex, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setShort(this, 0, arrayIndex, value);
    }


    /**
     * Set a <code>short</code> value in a field,
     * This field sets the short value into the record.
     *
     * @param fieldName   The name of the field to set the short value in.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String fieldName, int arrayIndex, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setShort(this, 0, arrayIndex, value);
    }


    /**
     * Set a <code>short</code> value in a field,
     * This field sets the short value into the record.
     *
     * @param fieldName   The name of the field to set the short value in.
     * @param value       The value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionFailureException     On conversion error.
     * @exception RecordConversionUnsupportedException Field cannot be set from a short value.
     */
    public void setShort(String fieldName, short value)
        throws RecordFieldNotFoundException,
               RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setShort(this, 0, value);
    }


    /**
     * Set a String value in a field, specifying a field structure.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldNames  The names of the fields to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String[] fieldNames, int[] arrayIndex, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // The leaf must be an array field. The string is not checked against the possible values.
        FieldData data = getFieldAndParentOffset( fieldNames );
        ((IArrayField)data.field_).setString(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a String value in a field, specifying a field structure.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String[] fieldNames, int arrayIndex, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );

        ((IArrayField)data.field_).setString(this, data.parentOffset_, arrayIndex, value);
    }


    /**
     * Set a String value in a field, specifying a field structure.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String[] fieldNames, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        FieldData data = getFieldAndParentOffset( fieldNames );
        // Written at the parent offset from the path walk, without checking the possible values.
        data.field_.setString(this, data.parentOffset_, value);
    }


    /**
     * Set a String value in a field.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An array of the index values to use to get the desired field.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String fieldName, int[] arrayIndex, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setString(this, 0, arrayIndex, value);
    }


    /**
     * Set a String value in a field.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldName   The name of the field to set.
     * @param arrayIndex  An integer index value to use to get the desired field.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String fieldName, int arrayIndex, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        IArrayField recField = (IArrayField)recordType_.fieldAt(fieldName);

        recField.setString(this, 0, arrayIndex, value);
    }


    /**
     * Set a String value in a field.
     * This field sets the String into the record.
     * No check is done to ensure that the String is one of the 
     * possible values.
     *
     * @param fieldName   The name of the field to set.
     * @param value       The String value to set in the field.
     *
     * @exception RecordFieldNotFoundException On invalid field name.
     * @exception RecordConversionUnsupportedException Field cannot be converted to byte[].
     * @exception RecordConversionFailureException     On conversion error.
     */
    public void setString(String fieldName, String value)
        throws RecordFieldNotFoundException, RecordConversionFailureException,
               RecordConversionUnsupportedException
    {
        // A top-level field at base offset 0, with no possible-value check.
        IAnyField recField = recordType_.fieldAt(fieldName);

        recField.setString(this, 0, value);
    }


    /**
     * String representation of the object.
     */
    public String toString()
    {
        StringBuffer stream = new StringBuffer();

        // The superclass text comes first, then the field layout and the byte dump in the same
        // layout as printTo.
        stream.append( super.toString() );
        stream.append( "\n" );

        stream.append("\n");
        stream.append("==============================");
        stream.append("\n");

        // The layout of the top-level type, starting at indent level 0.
        printNameOffset( recordType_, 0, stream);

        stream.append("==============================");
        stream.append("\n");
        stream.append("\n");

        Record.dumpBytes( stream, this );

        String s = stream.toString();
        return s;

    }

} // DynamicRecord
