package com.ibm.record;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An abstract superclass for all fixed-length record types.
 */
public abstract class FixedLengthRecordType
  extends AnyFixedLengthRecordType
  implements IFixedLengthRecordType, Serializable
{

  private static String copyright = "(c) Copyright IBM Corporation 1998, 1999."; //$NON-NLS-1$
  static final long serialVersionUID = 7226047218087513529L;

  /**
   * Record size in bytes as last computed by pack(); stays 0 until pack() runs, so getSize() and
   * the byte copies in getObject and setObject depend on pack having been called after the last
   * field change.
   */
  protected int size_ = 0;
  /**
   * Number of padding names handed out so far. It only grows, even if padding fields are later
   * removed, so generated names stay unique within this type. It is also compared in equals, so
   * two types with the same layout built differently are not equal.
   */
  protected int padFieldCounter_ = 0;
  private static final String PADFIELDHEADER = "__IVJ_PADFIELD_"; //$NON-NLS-1$
  private static final String PADFIELDTRAILER = "__"; //$NON-NLS-1$


  /**
   * FixedLengthRecordType constructor
   */
  public FixedLengthRecordType()
  {
    super();
    return;
  }

  /**
   * FixedLengthRecordType constructor
   */
  public FixedLengthRecordType(int packingHint)
  {
    super(packingHint);
    return;
  }

  /**
   * Add a field of type PaddingType to the type.
   * This method automatically calls setName() to
   * set the field name which is auto generated.
   *
   * Possible exceptions are:
   *
   * IllegalArgumentException:  if padding length is invalid
   */
  public void addPadding(int length)
    throws IllegalArgumentException
  {
    // The PaddingType constructor rejects an invalid length with IllegalArgumentException before
    // any name is consumed or any field is added.
    PaddingType padType = new PaddingType(length);
    Field field = null;
    try
    {
      // A padding type is always a valid field type here, so the exception is swallowed; field
      // would stay null only if that assumption stopped holding.
      field = new Field(padType);
    }
    catch(RecordFieldTypeNotValidException e)
    {
      // we know what we are doing is ok.
    }

    // Each call consumes a counter value, so the name is unique among generated padding names in
    // this type.
    String name = createPaddingFieldName();
    field.setName(name);
    try
    {
      // Any RecordException from addField is discarded, so a failed add leaves the type unchanged
      // while the counter has still advanced.
      addField(field);
    }
    catch(RecordException e)
    {
      // we know what we are doing is ok.
    }

    return;
  }

  /**
   * Add a field of type PaddingType to the type.
   * This method automatically calls setName() to
   * set the field name which is auto generated.
   *
   * Possible exceptions are:
   *
   * IllegalArgumentException:  if padding length is invalid
   * RecordFieldNotFoundException:  if the field name wasn't found
   */
  public void addPaddingAfter(int length, String fieldName)
    throws IllegalArgumentException, RecordFieldNotFoundException
  {
    PaddingType padType = new PaddingType(length);
    Field field = null;
    try
    {
      field = new Field(padType);
    }
    catch(RecordFieldTypeNotValidException e)
    {
      // we know what we are doing is ok.
    }

    String name = createPaddingFieldName();
    field.setName(name);

    try
    {
      // Only a missing reference field reaches the caller. Other RecordExceptions from the add are
      // dropped.
      addFieldAfter(field, fieldName);
    }
    catch(RecordFieldNotFoundException exc)
    {
      throw exc;
    }
    catch(RecordException e)
    {
      // we know what we are doing is ok.
    }

    return;
  }

  /**
   * Checks if an object can be converted to this type.
   * Always returns true.
   */
  public boolean canConvertFromObject()
  {
    return true;
  }

  /**
   * Checks if this type can be converted to an object.
   * Always returns true.
   */
  public boolean canConvertToObject()
  {
    return true;
  }

  /**
   * Returns a clone of this object.
   */
  public Object clone()
  {
    // Only primitive state is declared here, so the shallow copy from the superclass is enough at
    // this level.
    FixedLengthRecordType newType = (FixedLengthRecordType)super.clone();
    // no deep copy of primitive types necessary
    return newType;
  }

  /**
   * Creates and returns a padding field name.
   */
  public String createPaddingFieldName()
  {
    // The counter is placed between the header and the trailer, so the first call yields the
    // header followed by 0 and the trailer, the next call uses 1, and so on.
    String name = new String(
      new StringBuffer(PADFIELDHEADER)
        .append(padFieldCounter_)
        .append(PADFIELDTRAILER)
        .toString()
    );
    // increment counter for next time
    padFieldCounter_ = padFieldCounter_ + 1;
    return name;
  }

  /**
   * Compares this IFixedLengthRecordType instance with another.
   * Returns true if and only if the all of the attributes of the 
   * IFixedLengthRecordType are equivalent.
   */
  public boolean equals(Object obj)
  {
    boolean result = true;

    // check if the two objects are really the same
    if(this == obj)
    {
      return true;
    }

    if(obj == null)
    {
      return false;
    }

    // see if they are of same class
    if(! (obj instanceof FixedLengthRecordType))
    {
      return false;
    }
    if(! super.equals(obj))
    {
      return false;
    }

    FixedLengthRecordType tmpType = (FixedLengthRecordType)obj;

    // now start checking the attributes
    if (size_ != tmpType.size_)
    {
      return false;
    }

    // Two types with identical fields still differ here if they generated a different number of
    // padding names.
    if (padFieldCounter_ != tmpType.padFieldCounter_) {
      return false;
    }

    return result;

  }

  /**
   * Convert the supplied field within the supplied record to
   * an instance of object type.  The result can be of any class
   */
  public Object getObject(IRecord record, int fieldOffset)
    throws
      RecordConversionUnsupportedException,
      RecordConversionFailureException
  {
    try
    {
      // make new instance of the same recordAttributes class as the
      // supplied record
      IRecordAttributes recAttr = (IRecordAttributes) record.getRecordAttributes().clone();

      // get a copy of this type to pass into new record
      IAnyDynamicRecordType recType = (IAnyDynamicRecordType) this.clone();

      //make new record with same attributes
      //from supplied record and this record type
      // find the offset for the field in the parent record
      int alignment = fieldOffset + record.getAlignmentOffset();
      // The absolute alignment of the field inside the parent record is its offset plus the
      // parent's own alignment offset, so nested fields align as they did in the parent.
      IRecord returnRecord = null;
      // a nested or anonymous record type class is not a
      // public class so call alternative constructor
      // by checking for nested class marker
      if (recType.getClass().getName().indexOf('$') == -1)
        returnRecord = recType.newRecord(recAttr, 0, alignment);
      else
      {
        // Non-public nested or anonymous type classes get the parent record passed to an
        // alternative constructor instead of the plain one.
        returnRecord = recType.newRecord(recAttr, 0, alignment, record);
      }

      // copy the field's bytes from the supplied record
      // into a new buffer of the same size
      int length = getSize();
      byte[] bytes = new byte[length];
      // Exactly getSize() bytes are copied starting at fieldOffset. A record too short for this
      // makes arraycopy throw, which is reported as a conversion failure.
      System.arraycopy(record.getBytes(), fieldOffset, bytes, 0, length);
      returnRecord.setRawBytes(bytes);

      return returnRecord;
    } // end try
    catch (Exception e)
    {
      // Every failure, including a bad cast or an out-of-range copy, is reported as a conversion
      // failure, and the cause is not kept.
      throw new RecordConversionFailureException();
    }
  } // end getObject

  /**
   * Returns the class of the RecordAttributes class that corresponds to this kind of record.
   */
  public abstract Class getRecordAttributesClass();

  /**
   * Returns the size of the field in bytes
   */
  public int getSize()
  {
    return size_;
  }


  /**
   * Determines if any of the fields need to be packed due to some
   * element(s) changing.
   * The only parameter specified is the starting offset, while the
   * rest of the information is gathered by this method. It then proceeds
   * to sequentially recalculate the packing of all fields. Its resulting
   * state is where all of the fields have been updated to reflect
   * the new packing. When any field is changed, this method should
   * be called next to decide if any of the elements change offset
   * and/or field size information.
   */
  public void pack(int startingOffset)
  {
    // The local starts at 0 and startingOffset is never read, so field offsets are relative to
    // this type.
    int nextOffset_ = 0;

    IFieldEnumeration cursor = this.fields();
    // set all offsets appropriately
    // fields are packed together in order from left to right
    while (cursor.hasMoreFields())
    {
      IAnyField field = cursor.nextField();
      // determine alignment offset
      int fieldHint = field.getType().getAlignmentHint();
      // determine pack value
      int hint = Math.min(fieldHint, packingHint_);
      // once the hint is calculated this is used to set the
      // offset to a single byte aligned value
      // if hint is one this code skips over this logic
      while ((nextOffset_ % hint) != 0) nextOffset_++;

      field.setRelativeOffset(nextOffset_);

      IAnyType type = field.getType();
      if (type instanceof IAnyComposedType)
      {
        ((IAnyComposedType) type).pack(nextOffset_);
      }
      // Worked example with packingHint_ 4: a 1-byte field goes at 0; a following field with hint
      // 4 is moved from offset 1 to 4; a following 2-byte field ends at 6, and the total is then
      // rounded up by the type's own hint.
      nextOffset_ = nextOffset_ + field.getSize();
    } // end while

    // calculate the aggregate type size
    // find lowest alignment hint
    int hint = Math.min(getAlignmentHint(), getPackingHint());

    // once the hint is calculated this is used to set the
    // size to a single byte aligned value
    // if hint is one this code skips over this logic
    while ((nextOffset_ % hint) != 0) nextOffset_++;

    // set final alignment value
    size_ = nextOffset_;

  } 

  /** 
   * Set the value of a field within the supplied record based on the field offset and
   * an instance of object type.
   */
  public void setObject(
    IRecord record,
    int fieldOffset,
    java.lang.Object value)
    throws RecordConversionFailureException, RecordConversionUnsupportedException
  {
    try
    {
      // cast into IDynamicRecord if the supplied object was a generic record
      IDynamicRecord aRecord = (IDynamicRecord) value;

      // verify that the two records are of equivalent types before
      // assigning
      if (!(aRecord.getRecordType().equals(this)))
      {
        // if a dynamic sub record has been assigned to a field 
        // the recordtype must be updated with the variable type
        // dimension before checking to see if it is the expected recordtype
        if (((record.getRecordKind() != 4) &&
               (record.getRecordKind() != 5)) ||
               (aRecord.getRecordKind() != 4) &&
                (aRecord.getRecordKind() != 5))
          throw new RecordConversionUnsupportedException();

        // Copies each first array dimension from the assigned sub record into this type's matching
        // arrays and repacks the parent record, so a type that differed only in variable array
        // sizes can match afterwards.
        updateArrayDimensions(
          aRecord,
          (IAnyDynamicRecordType) aRecord.getRecordType(),
          (IDynamicRecord) record,
          this);
        // if it still doesn't match - throw the exception
        if (!(aRecord.getRecordType().equals(this)))
        {
          // force the recalculation of the record to store value 
          record.setBytes(record.getBytes());
          // The record's bytes are set again before throwing so that it is recalculated against
          // the type that updateArrayDimensions may have changed.
          throw new RecordConversionUnsupportedException();
        }
      }
      // copy the sub record's bytes into the field
      int length = getSize();
      // Copies getSize() bytes from the sub record's starting offset. When the types match, the
      // sizes should be the same.
      System.arraycopy(
        aRecord.getBytes(),
        aRecord.getStartingOffset(),
        record.getBytes(),
        fieldOffset,
        length);

      return;
    } // end try

    catch (Exception e)
    {
      throw new RecordConversionFailureException();
    }
  } // end setObject

  // when an object with dynamic record type is assigned to 
  // the field in the record type this method updates the dimensions 
  // or cardinality of the subrecord arrays
  private void updateArrayDimensions(
    IDynamicRecord subRec,
    IAnyDynamicRecordType subRecType,
    IDynamicRecord parentRec,
    IAnyDynamicRecordType parentRecType)
  {
    IFieldEnumeration subRecCursor = subRecType.fields();
    IFieldEnumeration parentRecCursor = parentRecType.fields();

    // run through all of the fields
    while (subRecCursor.hasMoreFields())
    {
      IAnyField field = subRecCursor.nextField();
      // The two cursors are advanced in lockstep. This assumes that the sub type and the parent
      // type list the same fields in the same order.
      IAnyField parentField = parentRecCursor.nextField();
      // nested and overlay fields hold record types of their own
      if (field instanceof INestedRecordField || field instanceof IOverlayField)
      {
        updateArrayDimensions(
          subRec,
          (IAnyDynamicRecordType) field.getType(),
          parentRec,
          (IAnyDynamicRecordType) parentField.getType());
      }
      else
        // if the field is a variable length type then obtain the
        // String[] name array from the field
        if (field instanceof IVariableSizeArrayDimensionField)
        {
          IVariableSizeArrayDimensionField varField =
            (IVariableSizeArrayDimensionField) field;
          IVariableSizeArrayDimensionField parentVarField =
            (IVariableSizeArrayDimensionField) parentField;
          Vector arrayNames = varField.getArrayFieldNames();
          Vector parentArrayNames = parentVarField.getArrayFieldNames();
          Enumeration nameCursor = arrayNames.elements();
          Enumeration parentNameCursor = parentArrayNames.elements();
          while (nameCursor.hasMoreElements())
          {
            String[] arrayFieldName = (String[])nameCursor.nextElement();
            String[] parentArrayFieldName = (String[]) parentNameCursor.nextElement();
            IArrayField arrayField = (IArrayField) subRec.getField(arrayFieldName);
            IArrayField parentArrayField = (IArrayField) parentRec.getField(parentArrayFieldName);
            int[] dimensions = ((IArrayType) arrayField.getType()).getDimensions();
            int[] parentDimensions = ((IArrayType) parentArrayField.getType()).getDimensions();
            // Only the first dimension is taken over. It is written into the array returned by
            // getDimensions, so the parent type only changes if that is the live array rather than
            // a copy.
            parentDimensions[0] = dimensions[0];
          }
          ((IAnyDynamicRecordType)parentRec.getRecordType()).pack(parentRec.getAlignmentOffset());
        } 
    }
  }

}
