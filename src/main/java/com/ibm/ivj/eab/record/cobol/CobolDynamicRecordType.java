package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.IAnyDynamicRecordType;
import com.ibm.record.IAnyField;
import com.ibm.record.IAnyType;
import com.ibm.record.IByteBuffer;
import com.ibm.record.IFieldEnumeration;
import com.ibm.record.IFixedLengthComposedType;
import com.ibm.record.IRecord;
import com.ibm.record.IRecordAttributes;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

/**
 * This object models data structures that have variable length.
 * Field offsets and the record length are computed by the pack
 * method, which must be called so that offsets and length are correct. 
 *
 * @see com.ibm.record.DynamicRecordType
 */
public class CobolDynamicRecordType extends com.ibm.record.FixedLengthRecordType implements CobolRecordType, java.io.Serializable
{
    private static java.lang.String copyrights = "(c) Copyright Example Vendor 1998, 1999.";
    
	static final long serialVersionUID = -1364190991434581732L;
	
	// Array size. This is aligned based on the maximum
	// alignment of any subtype in this CobolDynamicRecordType.
	// Arrays of CobolDynamicRecordType instances will start at
	// offsets that conform to this alignment, and the size of
	// the CobolDynamicRecordType must be pad to this size in order
	// to be appropriately positioned.

	private int arraySize_;
	
	// The level number of this declaration.
	private String level = new String();
/**
 * Constructs a CobolDynamicRecordType.
 */
public CobolDynamicRecordType()
{}
/**
 * Constructs a CobolDynamicRecordType.
 * <p>
 * @param alignmentHint
 */
public CobolDynamicRecordType(int alignmentHint)
{
	super(alignmentHint);
}
/**
 * Implementation-specific method.
 * <p>
 *
 * @return a shallow copy of the target object.
 */
public Object clone()
{
	return (CobolDynamicRecordType)(super.clone());
}
/**
 * Compares the supplied object to the target object for equality.
 * <p>
 * @return TRUE if and only if the object is a CobolDynamicRecordType that is 
 * equal to the target object.
 */
public boolean equals(java.lang.Object object)
{
	// The shallow form adds only a class check to the superclass comparison; array size is
	// ignored.
	if (!super.equals(object))
		return false;
		
	if (!(object instanceof CobolDynamicRecordType))
		return false;
			
	return true;
}
/**
 * Compares the supplied object to the target object for equality. The deepSemantics 
 * flag specifies whether or not <it>deep<it> comparisons of object fields should
 * be performed. When this flag is set to TRUE, field names and values are used within the comparison.
 * <p>
 * @return TRUE if and only if the object is a CobolDynamicRecordType that is equal to the target object.
 */
 public boolean equals(Object object, boolean deepSemantics)
 {
 	if (deepSemantics == false)
 		return equals(object);
 		
 	if (object == null)
 		return false;
 		
 	if (this == object) // they're both the same
 		return true;
 
 	if (!(object instanceof CobolDynamicRecordType))
 		return false;
 
	CobolDynamicRecordType rt = (CobolDynamicRecordType)object;
	
	// Ensure the arraySize values are the same.
	
	if (rt.arraySize_ != arraySize_)
		return false;

	// alignment hint
	 
 	if (super.getAlignmentHint() != rt.getAlignmentHint())
 		return false;
	 
 	if (super.packingHint_ != rt.packingHint_) // PackingHint
 		return false;
 
	// Ensure the length values are the same.
	
	if (super.size_ != rt.size_)
		return false;
		
	if (super.padFieldCounter_ != rt.padFieldCounter_)
		return false;
		
	// Fields
	
	if (super.dict_ == null ^ rt.dict_ == null) // fields
		return false;

	if (super.dict_ == null) // fields
		return true;

	if (super.dict_.isEmpty() ^ rt.dict_.isEmpty())
		return false;

	if (super.dict_.isEmpty()) // fields
		return true;

	// Equal counts ensure e2 runs out exactly when e1 does, so nextField on e2 never runs past its
	// end.
	if ((super.dict_.size()) != (rt.dict_.size()))
		return false;

	// Get the fields enumerations, and iterate over each field.
			
	Object field1 = null;
	Object field2 = null;
	IFieldEnumeration e1 = super.fields();
	IFieldEnumeration e2 = ((IAnyDynamicRecordType)rt).fields();
	
	while (e1.hasMoreFields())
	{
		field1 = e1.nextField();
		field2 = e2.nextField();
		
		if (!field1.equals(field2))
			return false;
	}
	
	// All fields matched.
	
	return true;
}
/**
 * Returns the total number of bytes used by this object, 
 * which may differ from the contiguous space.
 * <p>
 * @return an integer value indicating the array size of the target object.
 */
public final int getArraySize()
{
	return arraySize_;
}
/*
 * Get the name of the Cobol level number.
 * <p>
 * @return the level number.
 */
public java.lang.String getLevel()
{
	return level;
}
/**
 * <i>For internal use only.</i>
 */
public final Object getObject(IRecord record, int relativeOffset)
 throws RecordConversionUnsupportedException, RecordConversionFailureException
{
	// A clone of this type is used by the new CobolRecord.
			
	try
	{
		// Attributes are cloned so the nested record does not share them with the enclosing
		// record.
		IRecordAttributes ra = (IRecordAttributes)(record.getRecordAttributes()).clone();
			
		// The clone is positioned at the caller's alignment offset plus this field's offset so
		// that its own pack reproduces the same alignment.
		IRecord r = ((IAnyDynamicRecordType)clone()).newRecord(ra,0,record.getAlignmentOffset()+relativeOffset);
		int length = super.getSize();
		byte[] bytes = new byte[length];
	
		// Copies exactly size_ bytes; the record must hold at least relativeOffset + size_ bytes
		// or the copy throws, which is rethrown as a conversion failure.
		System.arraycopy(((IByteBuffer)record).getBytes(), relativeOffset, bytes, 0, length);
		r.setRawBytes(bytes);

		return r;
	}
	catch (Exception x)
	{
		throw new RecordConversionFailureException();
 	}
}
/**
 * <i>For internal use only.</i>
 */
 static java.lang.Class recordAttributesClassCache;
 
 /**
  * The record attributes class is loaded once and cached in a static field.
  */
 public final Class getRecordAttributesClass()
 {
 	Class cls = recordAttributesClassCache;
 	
 	if (cls == null)
 	{

		try
        {
            cls = Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecordAttributes");
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        recordAttributesClassCache = cls;
 	}
 	
 	return cls;	
 }
/**
 * Constructs a new instance of the target object. In this case, the <i>newRecord</i>
 * method returns an instance of CobolRecord.
 * <p>
 * @return a default IRecord instance.
 * <p>
 * @exception RecordException may be thrown if the data cannot be converted.
 * 
 */
public final com.ibm.record.IRecord newRecord()
throws RecordException
{
	// This is a DynamicRecordType, so call pack to
	// calculate the sizes and offsets of each field.
	
	pack(0);
	return new CobolRecord(this);
}
/**
 * Constructs a new instance of the target object using the supplied attributes. In 
 * this case, the <i>newRecord</i> method returns an instance of CobolRecord.
 * <p>
 * @return a default IRecord instance.
 * <p>
 * @param baseAttributes a set of zero or more attributes to clone and initialize the new
 * implementation instance with; may be null.
 * @param relativeOffset relative place in the byte buffer where the implementation object
 * contains data; should be zero or greater.
 * @param baseOffset byte address relative to the top of which this record must begin; should be zero or greater.
 * <p>
 * @exception RecordException may be thrown if the data could not be converted.
 */
public final IRecord newRecord(IRecordAttributes baseAttributes, int relativeOffset, int baseOffset)
 throws RecordException
{
	// This is a DynamicRecordType, so call pack to
	// calculate the sizes and offsets of each field.
	
	pack(baseOffset);
	return new CobolRecord(this, baseAttributes, relativeOffset, baseOffset);
}
/**
 * Constructs a new instance of the target object <i>and</i> ensures that the new object has a 
 * byte buffer to store data. In this case, the <i>newRecordWithBytes</i> method returns an
 * instance of CobolRecord.
 * <p>
 * @return a new record whose byte buffer is initialized to zero values.
 * <p>
 * @exception RecordException may be thrown if the data could not be converted.
 */
public final IRecord newRecordWithBytes()
 throws RecordException
{
	// This is a DynamicRecordType, so call pack to
	// calculate the sizes and offsets of each field.
	
	pack(0);
	CobolRecord cfr = new CobolRecord(this);
	// The buffer length comes from the size just computed by pack, so it holds all fields.
	cfr.setBytes(new byte[cfr.getSize()]);
	
	return cfr;
}
/**
 * Constructs a new instance of the target object and ensures that the
 * new object has a byte buffer attribute. In this case, the 
 * <i>newRecordWithBytes</i> method returns an instance of CobolRecord.
 * <p>
 * @return a new record whose byte buffer is initialized to zero values.
 * <p>
 * @param baseAttributes a set of zero or more attributes to clone 
 * and initialize the new implementation instance with; may be null.
 * @param relativeOffset relative place in the byte buffer where the 
 * implementation object contains data; should be zero or greater.
 * @param baseOffset byte address relative to the top of which this 
 * record must begin; should be zero or greater.
 * <p>
 * @exception RecordException may be thrown if the data could not be converted.
 */
public final IRecord newRecordWithBytes(IRecordAttributes baseAttributes, int relativeOffset, int baseOffset)
 throws RecordException
{
	// This is a DynamicRecordType, so call pack to
	// calculate the sizes and offsets of each field.
	
	pack(baseOffset);
	CobolRecord cfr = new CobolRecord(this, baseAttributes, relativeOffset, baseOffset);
	cfr.setBytes(new byte[cfr.getSize()]);
	
	return cfr;
}
/**
 * <i>For internal use only.</i>
 * <p>
 * Pack the fields within this Dynamic Record Type.
 */
public final void pack(int offset)
{
	// Assume a package alignment of 1 byte.
	
	int len = 0;
	// With no fields, size and array size both end as 0.
	int maxAlignment = 1; // one-byte alignment is assumed at a minimum
	int packAlignment = 0; // used to ensure pack hint honored

	IFieldEnumeration e = fields();

	while (e.hasMoreFields())
	{
		IAnyField field = (IAnyField)e.nextField();
		IAnyType type = field.getType();

		int typeAlignment = type.getAlignmentHint();
		if (typeAlignment > maxAlignment)
			maxAlignment = typeAlignment;
			
		// If the field alignment is less than or equal to the 
		// packing hint, then use the field alignment. 
		// Otherwise, just use the packing hint.
		
		packAlignment = (typeAlignment < super.packingHint_) ? typeAlignment : super.packingHint_;
	
		// If the next field is a fixed length composed field, then do not align
		// it (as the size of the fixed length composed type has already been rounded
		// to the proper alignment).
		
		if (type instanceof IFixedLengthComposedType)
		{	
			// The only case where there may be an offset out of alignment is with the
			// CobolArrayType when the alignment is greater than the packing hint, 
			// and the baseType is a CobolType.

			if (type instanceof CobolArrayType)
			{
				if (((CobolArrayType)type).getBaseType() instanceof CobolType)
				{
					// Alignment is measured against the absolute position len + offset, so the
					// same layout can pad differently at another base offset; e.g. len 3, offset
					// 0, alignment 4 adds 1 byte.
					int fillerAmount = (len + offset) % packAlignment;
					if (fillerAmount != 0)
						len += packAlignment - fillerAmount; // now aligned correctly
				}
			}
		}
		else
		{
			// Grab the fields length and alignment offset
	
			int fillerAmount = (len + offset) % packAlignment;
			if (fillerAmount != 0)
				len += packAlignment - fillerAmount; // now aligned correctly
		}
		
		// Set the offset for the field and increment the 
		// running length, as would be expected.
	
		field.setRelativeOffset(len);
		
		// If the field is a composed field, then call the
		// pack method on it. Only Cobol-specific types are
		// considered.
		
		if (type instanceof IFixedLengthComposedType)
		{
			if (type instanceof CobolRecordType)
			{
				CobolRecordType rt = (CobolRecordType)type;
				// Nested records are packed at their absolute position before their size is added,
				// because their size depends on that packing.
				rt.pack(len + offset, false);
			}
		}
		
		len += field.getSize();
	}

	// size_ is the unpadded length; arraySize_ below is the stride used when this record is an
	// array element.
	super.size_ = len;

	// The array size is arrived at not by padding, but
	// by taking the length of the record, and bumping to a
	// byte offset appropriate for the maximum alignment of 
	// any subtype of the record.
	
	int fillerAmount = len % maxAlignment;
	if (fillerAmount != 0)
		len += maxAlignment - fillerAmount; // now aligned correctly
	arraySize_ = len;
}
/**
 * <i>For internal use only.</i>
 * <p>
 * Pack the fields within this Dynamic Record Type. Nested CobolRecordType
 * fields are packed as well. The array size is only updated when
 * <i>setStructureSize</i> is true.
 */
public final void pack(int offset, boolean setStructureSize)
{
	// Assume a package alignment of 1 byte.
	
	int len = 0;
	int maxAlignment = 1; // one-byte alignment is assumed at a minimum
	int packAlignment = 0; // used to ensure pack hint honored

	IFieldEnumeration e = fields();

	while (e.hasMoreFields())
	{
		IAnyField field = (IAnyField)e.nextField();
		IAnyType type = field.getType();

		int typeAlignment = type.getAlignmentHint();
		if (typeAlignment > maxAlignment)
			maxAlignment = typeAlignment;
			
		// If the field alignment is less than or equal to the 
		// packing hint, then use the field alignment. 
		// Otherwise, just use the packing hint.
		
		packAlignment = (typeAlignment < super.packingHint_) ? typeAlignment : super.packingHint_;
	
		// If the next field is a fixed length composed field, then do not align
		// it (as the size of the fixed length composed type has already been rounded
		// to the proper alignment).
		
		if (type instanceof IFixedLengthComposedType)
		{	
			// The only case where there may be an offset out of alignment is with the
			// CobolArrayType when the alignment is greater than the packing hint, 
			// and the baseType is a CobolType.

			if (type instanceof CobolArrayType)
			{
				if (((CobolArrayType)type).getBaseType() instanceof CobolType)
				{
					int fillerAmount = (len + offset) % packAlignment;
					if (fillerAmount != 0)
						len += packAlignment - fillerAmount; // now aligned correctly
				}
			}
		}
		else
		{
			// Grab the fields length and alignment offset
	
			int fillerAmount = (len + offset) % packAlignment;
			if (fillerAmount != 0)
				len += packAlignment - fillerAmount; // now aligned correctly
		}
		
		// Set the offset for the field and increment the 
		// running length, as would be expected.
	
		field.setRelativeOffset(len);
		
		// If the field is a composed field, then call the
		// pack method on it. Only Cobol-specific types are
		// considered.
		
		if (type instanceof IFixedLengthComposedType)
		{
			if (type instanceof CobolRecordType)
			{
				CobolRecordType rt = (CobolRecordType)type;
				rt.pack(len + offset, false);
			}
		}
		
		len += field.getSize();
	}

	super.size_ = len;

	// The array size is arrived at not by padding, but
	// by taking the length of the record, and bumping to a
	// byte offset appropriate for the maximum alignment of 
	// any subtype of the record.
	
	if (setStructureSize == true)
	{
		int fillerAmount = len % maxAlignment;
		if (fillerAmount != 0)
			len += maxAlignment - fillerAmount; // now aligned correctly
		arraySize_ = len;
	}
}
/*
 * Set the level number of this data declaration.
 * <p>
 */
public void setLevel(int n)
{
	level = Integer.valueOf(n).toString();
	
	// If the level length is 1, add a "0" to the beginning of it.
	
	if (level.length() == 1)
		level = "0" + level;
}
}
