package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.IAnyField;
import com.ibm.record.IAnyType;
import com.ibm.record.IByteBuffer;
import com.ibm.record.IFieldEnumeration;
import com.ibm.record.IFixedLengthComposedType;
import com.ibm.record.IRecord;
import com.ibm.record.IRecordAttributes;
import com.ibm.record.OverlayType;
import com.ibm.record.Record;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.Serializable;

/**
 * This is the Cobol overlay record type.  All fields start at the same offset
 * and the size of the type is the size of its largest field.
 */
public class CobolOverlayType extends OverlayType implements CobolRecordType, Serializable {
	private static String copyrights = "(c) Copyright Acme Software 1998, 1999.";
	static final long serialVersionUID = -5335427664633256465L; 
	private int arraySize_;
	private String level = new String();

	static Class recordAttributesClassCache;
/**
 * Creates an empty overlay type.
 */
public CobolOverlayType() {
	super();
	size_ = 0;
}
/** 
 * Creates an overlay type, passing the given value to the super class.
 */
public CobolOverlayType(int siz) {
	super(siz);
	size_ = 0;
}
/**
 * Return a copy of this CobolOverlayType.
 */
public Object clone() {
	return (CobolOverlayType) super.clone();
}
public boolean equals(Object obj) {
	// Only the superclass check and the runtime type decide plain equality; arraySize_ and the
	// level are not compared.
	if (!super.equals(obj))
		return false;
	
	if(!(obj instanceof CobolOverlayType))
		return false;

	return true;
}
/**
 * Check for equality between this type and the specified object. 
 */
public boolean equals(Object obj, boolean equalDictionary) {
	CobolOverlayType dp;

	/* without dictionary comparison use the plain equality check */ 
	if (!equalDictionary)
		return equals(obj);

	/* need to use formal equality check*/
	if (obj == null)
		return false;

	/* check for pointer equality */	
    if (this == obj)
    	return true;
    	
	/* check to see if it match in type */
    if (!(obj instanceof CobolOverlayType))
		return false;

	dp = (CobolOverlayType) obj;
	
	/* check simple obvious conditions first */
	if (arraySize_ != dp.arraySize_)
		return false;

	if (getAlignmentHint() != dp.getAlignmentHint())
		return false;

	if (packingHint_ != dp.packingHint_)
		return false;

	if (size_ != dp.size_)
		return false;

	/* check to see if one of the dictionaries was not specified */
	if ((dict_ == null) ^ (dp.dict_ == null))
		return false;

	/* if both are null dictionaries */
	if (dict_ == null)
		return true;

	/* check to see if one of them are empty dictionaries */
    if (dict_.isEmpty() ^ dp.dict_.isEmpty())
		return false;

	/* if both are empty dictionaries */
	if (dict_.isEmpty())
		return true;	

	/* check if the same number of fields are definied */
	if (dict_.size() != dp.dict_.size())
		return false;

	/* check that all the fields are equal */
	IAnyField f1;
	IAnyField f2;
	IFieldEnumeration it1;
	IFieldEnumeration it2;

	f1 = null;
	f2 = null;
	it1 = fields();
	it2 = dp.fields();
	// Fields are compared pairwise in enumeration order; equal dictionary sizes keep it2 from
	// running out first.
	while (it1.hasMoreFields()) {
		f1 = it1.nextField(); 
		f2 = it2.nextField();
		if (!f1.equals(f2))
			return false;
	}
  
	return true;
}
/**
 * Returns the size of one element when this type is used in a cobol array.
 */
public final int getArraySize() { return arraySize_; }
/**
 * Returns the level as a two digit string.
 */
public String getLevel() {   
	return level;
} 


/**
 * Get the specified object from the parent record based on the location and
 * the size specified.
 *
 */
public final Object getObject(IRecord record, int offset) throws RecordConversionUnsupportedException, RecordConversionFailureException {
	try {
	    // The new record copies the parent's attributes and sits at the parent's alignment offset
	    // plus the field offset, so packing reproduces the parent's padding.
	    Record r =
			(CobolRecord)this.newRecord((IRecordAttributes)((IRecord)record).getRecordAttributes().clone(),
		   						   0,
								   record.getAlignmentOffset()+offset);
	    int s = getSize();
	    byte[] bytes = new byte[s];
	    // The overlay's bytes are copied, so changes to the returned record do not reach the
	    // parent buffer.
	    System.arraycopy(((IByteBuffer)record).getBytes(), offset, bytes, 0, s);
		r.setBytes(bytes);
	    return r;
	} catch (Exception e) {
		// Any failure, including a short source buffer, surfaces as a conversion failure with the
		// cause dropped.
		throw new RecordConversionFailureException();
	}
}

/**
 * Get the recordAttributes class associated with this type.
 *
 */
final public Class getRecordAttributesClass() {
	Class classCache = recordAttributesClassCache;
	// The cache is filled without a lock; a race only loads the same class twice.
	if (classCache == null) {
		try {
			classCache = Class.forName("com.ibm.ivj.eab.record.cobol.CobolRecordAttributes");
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
		recordAttributesClassCache = classCache;
	}
	return classCache;
}
/**
 * Return a CobolRecord using this CobolOverlayType to define the fields in the record.
 */
public final IRecord newRecord() throws RecordException {
	// Packing at offset zero lays out field offsets and sizes before the record reads them.
	pack(0);

	return new CobolRecord(this);
}
/**
 * Return a CobolRecord using this CobolOverlayType to define the fields in the record.
 */
public final IRecord newRecord(IRecordAttributes raib, int recordOffset, int recordAlignmentOffset) throws RecordException {
	// Packing at the record's alignment offset lets the leading padding match where the record
	// sits in its parent buffer.
	pack(recordAlignmentOffset);

	return new CobolRecord(this, raib, recordOffset, recordAlignmentOffset);
}
/**
 * Return a CobolRecord with a zeroed byte buffer of the record's size.
 */
public final IRecord newRecordWithBytes() throws RecordException {
	pack(0);

	CobolRecord ret = new CobolRecord(this);
	// The buffer is sized after packing, so its length follows the packed size.
	ret.setBytes(new byte[ret.getSize()]);
	return ret;
}
/**
 * Return a CobolRecord using this CobolOverlayType to define the fields in the record.
 */
public final IRecord newRecordWithBytes(IRecordAttributes raib, int record, int alignmentOffset) throws RecordException {
	pack(alignmentOffset);

	CobolRecord ret = new CobolRecord(this, raib, record, alignmentOffset);
	ret.setBytes(new byte[ret.getSize()]);
	return ret;
}
/**
 * Lays out the fields at the given absolute offset and computes the array element size.
 */
public final void pack(int absoluteOffset) {

	int offset = 0;
	/* get to the minimum alignment */
	int alignment = getAlignmentHint();

	// Leading padding uses the smaller of alignment and packing hint; with alignment 4, packing
	// hint 2 and absolute offset 3, offset becomes 1.
	int minAlignment = Math.min(alignment, packingHint_);

	while ((((absoluteOffset + offset) % minAlignment) != 0)) offset++;

	size_ = 0;

	IFieldEnumeration e = fields();
	while (e.hasMoreFields()) { 
		
		IAnyField field = e.nextField();
		
		// Every field gets the same relative offset, since all overlay fields share one start.
		field.setRelativeOffset(offset);
		
		IAnyType type = field.getType();
		// Only nested cobol composed types are repacked at their own absolute offset, without end
		// padding.
		if ((type instanceof IFixedLengthComposedType) && (type instanceof CobolRecordType))
			((CobolRecordType) type).pack(absoluteOffset+offset, false);
		
		// The size keeps the largest field size seen in this pass.
		size_ = Math.max(size_, field.getSize());
		}
		// This runs once after the loop, adding the largest field size to the leading padding.
		offset += size_;
		
		// Set the size of the type to be a multiple of the alignment
		while ((offset % alignment) != 0)
			offset++;

		// Unlike the two-argument pack, this leaves size_ as the largest field and stores the
		// padded length only as the array element size.
		arraySize_ = offset; // to store the size of element in a cobol array.
}
/**
 * Lays out the fields at the given absolute offset; the size is padded to the
 * alignment only when alignEnd is set.
 */
public final void pack(int absoluteOffset, boolean alignEnd) {

	// Same layout as pack(int), but the padded end offset becomes size_ itself; arraySize_ is set
	// too when alignEnd is, as a cobol array packs its element type.
	int offset = 0;
	/* get to the minimum alignment */
	int alignment = getAlignmentHint();

	int minAlignment = Math.min(alignment, packingHint_);

	while ((((absoluteOffset + offset) % minAlignment) != 0)) offset++;

	size_ = 0;

	IFieldEnumeration e = fields();
	while (e.hasMoreFields()) { 
		
		IAnyField field = e.nextField();
		
		field.setRelativeOffset(offset);
		
		IAnyType type = field.getType();
		if ((type instanceof IFixedLengthComposedType) && (type instanceof CobolRecordType))
			((CobolRecordType) type).pack(absoluteOffset+offset, false);
		
		size_ = Math.max(size_, field.getSize());
		}
		// With leading padding 1 and largest field 5, offset is 6 before any end alignment.
		offset += size_;

		// Set the size of the type to be a multiple of the alignment
		if (alignEnd) {
			while ((offset % alignment) != 0)
				offset++;
			arraySize_ = offset; // to store the size of element in a cobol array.
		}
		
		// With alignEnd false the size keeps the leading padding but no trailing padding; with
		// alignment 4 the example above gives 8 when alignEnd is true.
		size_ = offset;

		return;
}
/**
 * Sets the level.
 * @param value int
 */
public void setLevel(int value) {   
	///    Convert it to a string and pad with zeros if necessary. - for example 1 would become
	///    01 etc.
	level = new Integer(value).toString();
	// Single digits are padded to two, so 1 becomes "01"; longer values and negative values are
	// kept as they are.
	if (level.length() == 1) {
		level = "0" + level;
	}
}
}
