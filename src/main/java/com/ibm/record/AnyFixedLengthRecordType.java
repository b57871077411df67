/*
 * Record type of fixed length, built on AnyDynamicRecordType, that accepts no fields of kind 1.
 * The three add methods and replaceField reject such fields before delegating. Its size comes from
 * getSize(), and retrieveBytes copies exactly that many bytes from a buffer. Its alignment is the
 * largest alignment of its fields. packageBytes returns the bytes unchanged, and
 * checkConstantValue accepts every value. All typed conversions and setInitialValue throw
 * RecordConversionUnsupportedException, so values are read through the individual fields, not the
 * record type as a whole.
 */
package com.ibm.record;

import java.io.Serializable;

public abstract class AnyFixedLengthRecordType
				   extends AnyDynamicRecordType
				   implements IAnyFixedLengthRecordType, Serializable
{
	private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";


	static final long serialVersionUID = -6316739106157362513L;


public AnyFixedLengthRecordType()
{
	super();
}


public AnyFixedLengthRecordType( int packingHint )
{
	super( packingHint );
}


public void addField(IAnyField field)
						throws com.ibm.record.RecordFieldTypeNotValidException,
						RecordFieldNameAlreadyExistsException,
						RecordFieldNameNotSetException
{
	// Fields of kind 1 are not allowed
	if(field.getFieldKind() == 1)
	{
		// A field without a name still fails, but the exception then carries no name.
		String name = field.getName();
		if(name == null)
		{
		  throw new RecordFieldTypeNotValidException();
		}
		else
		{
		  throw new RecordFieldTypeNotValidException(name);
		}
	}
	// Only fields of other kinds reach the superclass, which performs its own name checks.
	super.addField(field);
}


public void addFieldAfter(IAnyField field, String fieldName)
						throws com.ibm.record.RecordFieldTypeNotValidException,
						com.ibm.record.RecordFieldNotFoundException,
						RecordFieldNameAlreadyExistsException,
						RecordFieldNameNotSetException
{
	// Fields of kind 1 are not allowed
	if(field.getFieldKind() == 1)
	{
		String name = field.getName();
		if(name == null)
		{
		  throw new RecordFieldTypeNotValidException();
		}
		else
		{
		  throw new RecordFieldTypeNotValidException(name);
		}
	}
	// Same kind-1 check as addField, done before the superclass looks up fieldName.
	super.addFieldAfter(field, fieldName);
}


public void addFieldAsFirst(IAnyField field)
						throws com.ibm.record.RecordFieldTypeNotValidException,
						RecordFieldNameAlreadyExistsException,
						RecordFieldNameNotSetException
{
	// Fields of kind 1 are not allowed
	if(field.getFieldKind() == 1)
	{
		String name = field.getName();
		if(name == null)
		{
		  throw new RecordFieldTypeNotValidException();
		}
		else
		{
		  throw new RecordFieldTypeNotValidException(name);
		}
	}
	// Same kind-1 check as addField, applied before the field is inserted at the front.
	super.addFieldAsFirst(field);
}


/**
 * Every constant passes for this type, whatever the record or offset.
 */
public boolean checkConstantValue(IRecord record, int fieldOffset, Object constantValue)
{
	return true;
}


public Object clone()
{
	AnyFixedLengthRecordType newType = (AnyFixedLengthRecordType) super.clone();
	return newType;
}


public boolean equals(Object obj) {
	if (obj == null)
	{
		return false;
	}

	if (this == obj)
	{
		return true;
	}

	if (!(obj instanceof AnyFixedLengthRecordType))
	{
		return false;
	}

	// Type equality is checked first; field-by-field comparison is then left to the superclass.
	if (!super.equals(obj))
	{
		return false;
	}
	return true;
}


/**
 * Starts at 1 and keeps the largest hint among the fields. For example, fields with hints 2, 4 and
 * 1 give 4, and a record with no fields gives 1.
 */
public int getAlignmentHint()
{
	int alignmentHint = 1;
	IFieldEnumeration cursor = fields();

	while (cursor.hasMoreFields()) 
	{
		IAnyField field = cursor.nextField();
		alignmentHint = Math.max(alignmentHint, field.getType().getAlignmentHint());
	}
	return alignmentHint;
}


public boolean getBoolean(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public byte getByte(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public char getChar(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public double getDouble(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public float getFloat(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public int getInt(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public long getLong(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public Object getObject(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


	public abstract Class getRecordAttributesClass();


		public short getShort(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
		{
			throw new RecordConversionUnsupportedException();
		}


public String getString(IRecord record, int fieldOffset)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


/**
 * Fixed-length bytes need no reshaping, so the same array is returned.
 */
public byte[] packageBytes( IRecord record, byte[] byteArray )
{
	return byteArray;
}


public void replaceField(String name, IAnyField field)
					throws com.ibm.record.RecordFieldTypeNotValidException,
		com.ibm.record.RecordFieldNotFoundException
{
	// Fields of kind 1 are not allowed
	if(field.getFieldKind() == 1)
	{
	    // The exception carries the name being replaced, not the new field's name.
	    throw new RecordFieldTypeNotValidException(name);
	}
	super.replaceField(name, field);
}


public TypeData retrieveBytes( IRecord record, byte[] byteArray, int offset )
{
	// Always uses the full fixed size. For example, with offset 8 and size 12, bytes 8 through 19
	// are copied; a buffer too short for that makes System.arraycopy throw
	// IndexOutOfBoundsException.
	int length = getSize();

	byte[] bytes = new byte[ length ];

	System.arraycopy( byteArray, offset, bytes, 0, length );

	// The count of bytes used equals the size, so the caller moves forward by exactly getSize().
	return new TypeData( bytes, length );
}


public void setBoolean(IRecord record, int fieldOffset, boolean value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setByte(IRecord record, int fieldOffset, byte value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setChar(IRecord record, int fieldOffset, char value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setDouble(IRecord record, int fieldOffset, double value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setFloat(IRecord record, int fieldOffset, float value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


/**
 * A record type as a whole takes no initial value; the contained fields set their own.
 */
public void setInitialValue(IRecord record, int fieldOffset, Object initialValue)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setInt(IRecord record, int fieldOffset, int value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setLong(IRecord record, int fieldOffset, long value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setObject(IRecord record, int fieldOffset, Object value)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setShort(IRecord record, int fieldOffset, short value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}


public void setString(IRecord record, int fieldOffset, String value)
				throws RecordConversionUnsupportedException,
				RecordConversionFailureException
{
	throw new RecordConversionUnsupportedException();
}
}
