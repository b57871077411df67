package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.IFixedLengthType;

/**
 * This object models Cobol OCCURS-format arrays (arrays without a recognized Java type). 
 * An underlying base type is usually used to represent the individual array elements. 
 * For more information, see the IArrayType interface.
 * <p>
 * @see com.ibm.record.IArrayType
 */
public class CobolArrayType extends com.ibm.record.RowMajorArrayType implements CobolRecordType, java.io.Serializable
{
    private static java.lang.String copyrights = "(c) Copyright Example Vendor 1998, 1999.";
	
	static final long serialVersionUID = 5720418831791750159L;

	// The level number of this declaration.
	private String level = new String();

	// Cached class lookups used by getArray.
	static Class stringClass;
	static Class bigDecimalClass;
		
/**
 * Constructs a CobolArrayType using the specified attributes.
 * <p>
 * @param dimensions an array of size 1 which represents the possible array subscript.
 * @param packingHint the packing hint.
 * @param b the type of each array element.
 * <p>
 * @exception CobolRecordException thrown if <i>dimensions</i> does not contain exactly one entry.
 */
public CobolArrayType(int[] dimensions, int packingHint, IFixedLengthType b)
{
	// The superclass constructor runs first, so the single-dimension rule is enforced only after
	// it has accepted the array; a null array fails on the length check.
	super(dimensions, packingHint, b);
	// COBOL OCCURS arrays are one-dimensional, so every method here indexes only dimensions[0].
	if (dimensions.length != 1)
		throw new CobolRecordException();
}
/**
 * Constructs a CobolArrayType.
 * <p>
 * @param dimensions an array of size 1 which represents the possible array subscript.
 * @param b the type of each array element.
 * <p>
 * @exception CobolRecordException thrown if <i>dimensions</i> does not contain exactly one entry.
 */
public CobolArrayType(int[] dimensions, IFixedLengthType b)
{
	super(dimensions, b);
	if (dimensions.length != 1)
		throw new CobolRecordException();
}
/*
 * Constructs an instance of CobolArrayType without a base type.
 */
public CobolArrayType()
{}
/*
 * Constructs an instance of CobolArrayType without a base type.
 * <p>
 * @param dimensions an array of dimensions for the array type.
 * <p>
 * @exception CobolRecordException thrown if the <i>dimensions</i> 
 * array does not contain exactly one entry.
 */
public CobolArrayType(int[] dimensions)
{
	super(dimensions);
	if (dimensions.length != 1)
		throw new CobolRecordException();
}
/*
 * Constructs an instance of CobolArrayType with the given packing hint.
 * <p>
 * @exception CobolRecordException thrown if the <i>dims</i> 
 * array does not contain exactly one entry.
 */
public CobolArrayType(int[] dims, int packingHint)
{
	super(dims, packingHint);
	if (dims.length != 1)
		throw new CobolRecordException();
}
/**
 * Check constant value.
 * <p>
 */
public final boolean checkConstantValue(com.ibm.record.IRecord record, int relativeOffset, java.lang.Object value)
{
	// With zero elements the loop never runs and the check passes.
	boolean result = true;
	
	// Only String constants are accepted; any other value fails before any element is examined.
	if (!(value instanceof java.lang.String))
		return false;
	
	int elementSize = getElementSize();
	
	// Check the value, element by element. 
	
	int[] dimensions = super.getDimensions();
	// Element i starts at relativeOffset + i * elementSize, e.g. offset 10 and size 4 put element
	// 2 at 18.
	for (int i = 0; i < dimensions[0]; i++)
	{
		result = super.baseType_.checkConstantValue(record, 
			relativeOffset + (i * elementSize), 
			value);

		if (!result)
			break;
	}
	
	return result;
}
/**
 * Implementation-specific method.
 * <p>
 *
 * @return a shallow copy of the target object.
 */
public java.lang.Object clone()
{
	return (CobolArrayType)(super.clone());
}
/**
 * Implementation-specific method.
 * <p>
 *
 * @return TRUE if and only if the object is a CobolArrayType that is equal to the target object.
 */
public boolean equals(java.lang.Object object)
{
	if (object == null)
		return false;
		
	if (this == object) // they're both the same
		return true;
	
	if (!(object instanceof CobolArrayType))
		return false;
	
	CobolArrayType a = (CobolArrayType)object;

	// Compares hints, dimensions and base type; the level string is not part of equality.
	if (super.getAlignmentHint() != a.getAlignmentHint()) // AlignmentHint
		return false;
		
	if (super.packingHint_ != a.packingHint_) // PackingHint
		return false;
	
	// Exactly one side null means unequal; if both are null the length check below dereferences
	// null.
	if (super.dimensions_ == null ^ a.dimensions_ == null) // dimensions
		return false;
		
	if (super.dimensions_.length != a.dimensions_.length)
		return false;
	
	for (int i = 0; i < super.dimensions_.length; i++)
	{
		if (super.dimensions_[i] != a.dimensions_[i])
			return false;
	}

	if (super.baseType_ == null ^ a.baseType_ == null) // baseType
		return false;
	
	// Two arrays without a base type are equal once hints and dimensions match.
	if (super.baseType_ == null) // baseType
		return true;
		
	// Use the equals(object, boolean) method if the
	// array base types are dynamic type.
	
	if (super.baseType_ instanceof CobolDynamicRecordType)
	{
		// Dynamic base types are compared deeply so that field layout and array size count toward
		// equality.
		if (!((CobolDynamicRecordType)(super.baseType_)).equals(a.baseType_, true))
			return false;
	}
	else
	{
		if (!super.baseType_.equals(a.baseType_))
			return false;
	}
	
	// Made it this far, they must be equal
	
	return true;
}
/**
 * Reads and returns a Java array from the supplied record, 
 * beginning at the specified relative byte offset.
 * <p>
 * @return a one-dimensional Java array which might be copied from the data in <i>record</i>.
 * <p>
 * @exception com.ibm.record.RecordConversionUnsupportedException thrown if the specified record contains data which does not conform to the underlying array representation.
 * @exception com.ibm.record.RecordConversionFailureException thrown if the conversion could not be completed successfully.
 */
public final Object getArray(com.ibm.record.IRecord record, int relativeOffset, java.lang.Class elementType)
throws com.ibm.record.RecordConversionUnsupportedException, com.ibm.record.RecordConversionFailureException
{	
	// The Java array gets the full dimension list, but only the first dimension is filled below.
	Object array = java.lang.reflect.Array.newInstance(elementType, super.dimensions_);
		
	// Set the last dimension to 1.
	
	int lastDim = 1;
	// This product starts at the second dimension and its result is not used afterwards.
	for (int i = 1; i < super.dimensions_.length; i++)
	{
		lastDim *= super.dimensions_[i];			
	}

	// Iterate over the elements of this CobolArrayType, naively constructing
	// the result instance one element at a time.
	
	int elementSize = getElementSize();
	// The element class is mapped to a code once so the loop does not repeat these class
	// comparisons per element.
	int elementKind = 0;
	if (elementType == Boolean.TYPE)
		elementKind = 1;
	else
		if (elementType == Byte.TYPE)
			elementKind = 2;
		else
			if (elementType == Character.TYPE)
				elementKind = 3;
			else
				if (elementType == Double.TYPE)
					elementKind = 4;
				else
					if (elementType == Float.TYPE)
						elementKind = 5;
					else
						if (elementType == Integer.TYPE)
							elementKind = 6;
						else
							if (elementType == Long.TYPE)
								elementKind = 7;
							else
								if (elementType == Short.TYPE)
									elementKind = 8;
								else
									{
										// String and BigDecimal classes are looked up once and
										// cached in static fields; a race only repeats the lookup.
										Class local = stringClass;
										if (local == null)
										{
											try
											{
												local = Class.forName("java.lang.String");
											}
											catch (ClassNotFoundException e)
											{
												throw new NoClassDefFoundError(e.getMessage());
											}
											stringClass = local;
										}
										if (elementType == local)
											elementKind = 9;
										else
											{
												local = bigDecimalClass;
												if (local == null)
												{
													try
													{
														local = Class.forName("java.math.BigDecimal");
													}
													catch (ClassNotFoundException e)
													{
														throw new NoClassDefFoundError(e.getMessage());
													}
													bigDecimalClass = local;
												}
												if (elementType == local)
													elementKind = 10;
												else
													elementKind = 0;
											}
									}
	// Each element is read at its own fixed offset through the base type accessor that matches the
	// Java element class.
	for (int i = 0; i < super.dimensions_[0]; i++)
	{
		int elementOffset = relativeOffset + (i * elementSize);

		switch (elementKind)
		{
			// Any class not matched above is filled with the base type's generic object value.
			case 0:
				// This array will consist of Java objects.
			
				java.lang.reflect.Array.set(array, i, super.baseType_.getObject(record, elementOffset));
				break;
				
			case 1:
				// This array will consist of Java boolean primitives.
			
				java.lang.reflect.Array.setBoolean(array, i, super.baseType_.getBoolean(record, elementOffset));
				break;
				
			case 2:
				// This array will consist of Java byte primitives.
			
				java.lang.reflect.Array.setByte(array, i, super.baseType_.getByte(record, elementOffset));
				break;
				
			case 3:
				// This array will consist of Java char primitives.
			
				java.lang.reflect.Array.setChar(array, i, super.baseType_.getChar(record, elementOffset));
				break;
				
			case 4:
				// This array will consist of Java double primitives.
			
				java.lang.reflect.Array.setDouble(array, i, super.baseType_.getDouble(record, elementOffset));
				break;
				
			case 5:
				// This array will consist of Java float primitives.
			
				java.lang.reflect.Array.setFloat(array, i, super.baseType_.getFloat(record, elementOffset));
				break;
				
			case 6:
				// This array will consist of Java int primitives.
			
				java.lang.reflect.Array.setInt(array, i, super.baseType_.getInt(record, elementOffset));
				break;
				
			case 7:
				// This array will consist of Java long primitives.
			
				java.lang.reflect.Array.setLong(array, i, super.baseType_.getLong(record, elementOffset));
				break;
				
			case 8:
				// This array will consist of Java short primitives.
			
				java.lang.reflect.Array.setShort(array, i, super.baseType_.getShort(record, elementOffset));
				break;
			
			case 9:
				// This array will consist of Java string instances.
			
				java.lang.reflect.Array.set(array, i, super.baseType_.getString(record, elementOffset));
				break;
			
			case 10:
				// This array will consist of Java big decimal instances.
			
				java.lang.reflect.Array.set(array, i, ((CobolType)super.baseType_).getBigDecimal(record, elementOffset));
				break;
								
			default:
				break;
		}
	}
		
	return array;
}
/**
 * <b>For internal use only.</b>
 * <p>
 * Return the base type element size.
 * <p>
 * @return base type element size.
 */
public final int getElementSize()
{
	int elementSize;
	
	// Dynamic records and overlays use their aligned array size as the stride so consecutive
	// elements stay aligned; other base types must implement ISizeable.
	if (super.baseType_ instanceof CobolDynamicRecordType)
	{
		CobolDynamicRecordType rt = (CobolDynamicRecordType)super.baseType_;
		elementSize = rt.getArraySize();
	}
	else
	if (super.baseType_ instanceof CobolOverlayType)
	{
		CobolOverlayType ot = (CobolOverlayType)super.baseType_;
		elementSize = ot.getArraySize();
	}
	else
		elementSize = ((com.ibm.record.ISizeable)(super.baseType_)).getSize();
		
	return elementSize;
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
 * <b>For internal use only.</b>
 * <p>
 * Return the size of this Array type.
 * <p>
 * @return size of this Array type.
 */
public final int getSize()
{
	int elementSize = 0;
	int size = 0;
		
	// Multiply out the element count of all dimensions.
	
	int lastDim = 1;
	// Total element count is the product of all dimensions, e.g. OCCURS 5 gives 5.
	for (int i = 0; i < super.dimensions_.length; i++)
	{
		lastDim *= super.dimensions_[i];			
	}

	// The assumption here is that the base type is
	// always a fixed-length type.
	
	if (super.baseType_ instanceof CobolDynamicRecordType)
	{
		CobolDynamicRecordType rt = (CobolDynamicRecordType)super.baseType_;
		elementSize = rt.getArraySize();
		size = elementSize * lastDim;
	}
	else		
	{
		elementSize = getElementSize();
		size = elementSize * lastDim;
	}
		
	return size;
}
/**
 * Re-pack the CobolArrayType. If the base type is a CobolRecordType,
 * then just pack that base type.
 */
public final void pack(int offset, boolean force)
{
	// Nested records are always forced to recompute, regardless of the force argument; other base
	// types need no packing.
	if (super.getBaseType() instanceof CobolRecordType)
	{
		CobolRecordType rt = (CobolRecordType)super.getBaseType();
		rt.pack(offset, true);
	}
}
/**
 * Write the specified Java type instance into the supplied record, and starting at the specified relative byte offset.
 * <p>
 * @exception com.ibm.record.RecordConversionFailureException thrown if the conversion could not be completed successfully.
 * @exception com.ibm.record.RecordConversionUnsupportedException thrown if the specified object is not an instance of the native Java type to which the RecordType primarily refers.
 */
public final void setInitialValue(com.ibm.record.IRecord record, int relativeOffset, Object value)
 throws com.ibm.record.RecordConversionFailureException, com.ibm.record.RecordConversionUnsupportedException
{
	// The stride here is the aligned size from getElementSize.
	int elementSize = getElementSize();
	
	// Initialize all array elements.
		
	int[] dimensions = super.getDimensions();
	for (int i = 0; i < dimensions[0]; i++)
	{
		super.baseType_.setInitialValue(record, relativeOffset + (i * elementSize), value);
	}
}
/**
 * Set the level number of this data declaration.
 * <p>
 */
public void setLevel(int n)
{
	// Single-digit levels get a leading zero, e.g. 5 becomes "05" while 10 stays "10".
	level = Integer.valueOf(n).toString();
	
	// If the level length is 1, add a "0" to the beginning of it.
	
	if (level.length() == 1)
		level = "0" + level;
}
}
