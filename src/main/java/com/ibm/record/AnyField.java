/*
 * Describes one named field of a record and its state: offset relative to its parent, field kind,
 * read-only flag, initial and constant values, an optional table of allowed values per key, and a
 * byte cache. Data moves through the type object that subclasses return from getType(). Either the
 * field's bytes are held in byteCache_ (filled by setBytes, read by getBytes), or values are read
 * and written straight into the record at a computed offset. cacheValues picks between the two.
 * Every typed getter and setter here throws RecordConversionUnsupportedException, so a subclass
 * must override the conversions it supports. Property changes go to listeners that register
 * lazily.
 */
package com.ibm.record;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AnyField implements IAnyField, Serializable {


	private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";


	static final long serialVersionUID = -1765370837890816588L;

	/**
	 * Offset of this field inside its parent; checkConstantValue and setInitialValue add the
	 * parent offset and the record's starting offset to it.
	 */
	protected int relativeOffset_ = 0;
	protected String fieldName_;
	protected Object initialValue_;
	/**
	 * Holds this field's bytes when cacheValues is true; it stays null until setBytes,
	 * setByteCache or setInitialValue fills it.
	 */
	protected byte[] byteCache_;
	protected boolean readOnly_;
	protected Object constantValue_;
	/**
	 * Only 0, 1 or 2 can be set through setFieldKind; kind 1 makes cacheValues return true.
	 */
	protected int fieldKind_;
	/**
	 * Transient, so it is null after deserialization; addPropertyChangeListener recreates it on
	 * first use, and the setters fire events only when it is non-null.
	 */
	protected transient PropertyChangeSupport changes_;
	/**
	 * A single static lock shared by every AnyField instance, used only to guard listener
	 * registration.
	 */
	private static byte[] resourceLock_ = {0};
	/**
	 * Maps a key to an Object[] of allowed values or IRangeObject ranges; it is created on the
	 * first putPossibleValue.
	 */
	protected Hashtable possibleValues_;


protected AnyField()
{
	fieldName_ = null;
	initialValue_ = null;
	byteCache_ = null;
	readOnly_ = false;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public AnyField(String name)
{
	// new String(name) throws NullPointerException if name is null, so each named constructor
	// needs a non-null name.
	fieldName_ = new String(name);
	initialValue_ = null;
	byteCache_ = null;
	readOnly_ = false;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public AnyField(String name, Object initialValue)
{
	fieldName_ = new String(name);
	initialValue_ = initialValue;
	byteCache_ = null;
	readOnly_ = false;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public AnyField(String name, Object initialValue, Object constantValue, boolean readOnly)
{
	fieldName_ = new String(name);
	initialValue_ = initialValue;
	byteCache_ = null;
	readOnly_ = readOnly;
	constantValue_ = constantValue;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public AnyField(String name, Object initialValue, boolean readOnly)
{
	fieldName_ = new String(name);
	initialValue_ = initialValue;
	byteCache_ = null;
	readOnly_ = readOnly;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public AnyField(String name, boolean readOnly)
{
	fieldName_ = new String(name);
	initialValue_ = null;
	byteCache_ = null;
	readOnly_ = readOnly;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


protected AnyField(boolean readOnly)
{
	fieldName_ = null;
	initialValue_ = null;
	byteCache_ = null;
	readOnly_ = readOnly;
	constantValue_ = null;
	fieldKind_ = 0;
	changes_ = null;
	possibleValues_ = null;
}


public void addPropertyChangeListener(PropertyChangeListener listener)
{
	// The lock keeps two threads from each creating their own PropertyChangeSupport and losing a
	// listener.
	synchronized (resourceLock_)
	{
		if (changes_ == null)
		{
			changes_ = new PropertyChangeSupport(this);
		}
		changes_.addPropertyChangeListener(listener);
	}
}


/**
 * Returns true when the field's value should live in byteCache_, which is when the field is kind 1
 * or the record is kind 2. Otherwise callers work on the record's own bytes at an absolute offset.
 */
protected boolean cacheValues(IRecord record)
{
	// Cache the value for fields of kind 1 and for records of kind 2;
	// otherwise get and set values of the record directly
	if ((getFieldKind() == 1)
							|| (record.getRecordKind() == 2))
	{
		return true;
	}
	else
	{
		return false;
	}
}


public boolean checkConstantValue(IRecord record, int parentOffset)
{
	// A field with no constant always passes the check.
	if (!hasConstantValue())
	{
		return true;  // there is no constant to check
	}

	boolean constVal  = true;
	if(cacheValues(record))
	{
	   constVal = getType().checkConstantValue(record,
					   getByteCache(), constantValue_);
	}
	else
	{
		// Absolute position in the record. For example, relativeOffset_ 4, parentOffset 10 and a
		// record starting offset of 2 give 16. This path casts getType() to IFixedLengthType, so a
		// type without that interface throws ClassCastException here.
		int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
		constVal =  ((IFixedLengthType) getType()).checkConstantValue(record,
					   offset, constantValue_);
	}

	return constVal;

}


public Object clone()
{
	try
	{
		AnyField newType = (AnyField) super.clone();
		// The copy starts with no listeners, so events fired on the clone never reach the
		// original's listeners.
		newType.changes_ = null;
		if (byteCache_ != null)
		{
			// The byte cache is copied so that writes to the clone's bytes leave the original
			// unchanged.
			newType.byteCache_ = new byte[byteCache_.length];
			System.arraycopy(byteCache_, 0, newType.byteCache_, 0, byteCache_.length);
		}

		if (initialValue_ != null)
		{
			// Values are cloned through reflection when they are Cloneable. Non-cloneable values,
			// or ones whose clone call fails, stay shared between the two fields.
			if (initialValue_ instanceof Cloneable)
			{
				try
				{
					Method meth = initialValue_.getClass().getMethod("clone", (Class[])null);
					newType.initialValue_ = meth.invoke(initialValue_, (Object[])null);
				}
				catch (Exception e) { }  // OK if we don't succeed here
			}
		}

		if (constantValue_ != null)
		{
			if (constantValue_ instanceof Cloneable)
			{
				try
				{
					Method meth = constantValue_.getClass().getMethod("clone", (Class[])null);
					newType.constantValue_ = meth.invoke(constantValue_, (Object[])null);
				}
				catch (Exception e) { }  // OK if we don't succeed here
			}
		}

		if(possibleValues_ != null)
		{
			// Hashtable.clone copies only the table, so the Object[] arrays stored under each key
			// are still shared.
			newType.possibleValues_ = (Hashtable)possibleValues_.clone();
		}

		return (Object) newType;
	}
	catch (CloneNotSupportedException ex)
	{
		throw new InternalError(ex.getMessage());
	}
}


/**
 * Compares offset, kind, read-only flag, name, initial value and constant value. The null XOR
 * checks make two nulls count as equal and one null as different.
 */
public boolean equals(Object obj) {
	if (obj == null)
	{
		return false;
	}

	if (this == obj)
	{
		return true;
	}

	if (!(obj instanceof AnyField))
	{
		return false;
	}

	AnyField tmpField = (AnyField) obj;
	if (relativeOffset_ != tmpField.relativeOffset_)
	{
		return false;
	}

	if (fieldKind_ != tmpField.fieldKind_)
	{
		return false;
	}

	if (readOnly_ != tmpField.readOnly_)
	{
		return false;
	}

	if ((fieldName_ == null) ^ (tmpField.fieldName_ == null))
	{
		return false;
	}

	if (fieldName_ != null)
	{
		if (!(fieldName_.equals(tmpField.fieldName_)))
		{
			return false;
		}
	}

	if ((initialValue_ == null) ^ (tmpField.initialValue_ == null))
	{
		return false;
	}

	if (initialValue_ != null)
	{
		if (!(initialValue_.equals(tmpField.initialValue_)))
		{
			return false;
		}
	}

	if ((constantValue_ == null) ^ (tmpField.constantValue_ == null))
	{
		return false;
	}

	if (constantValue_ != null)
	{
		if (!(constantValue_.equals(tmpField.constantValue_)))
		{
			return false;
		}
	}

	return true;
}


public boolean getBoolean(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public byte getByte(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public byte[] getByteCache()
{
	return this.byteCache_;
}


public byte[] getBytes(IRecord record)
{

	// A field that was never loaded returns null, not an empty array.
	if (byteCache_ == null)
	{
		return null;
	}

	// return the packaged byte array
	return getType().packageBytes(record, byteCache_);
}


public char getChar(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public Object getConstantValue()
{
	return constantValue_;
}


public double getDouble(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public int getFieldKind()
{
	return fieldKind_;
}


public float getFloat(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public Object getInitialValue()
{
	return initialValue_;
}


public int getInt(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public long getLong(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public String getName()
{
	return fieldName_;
}


public Object getObject(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


/**
 * Returns null both when no table exists and when the key is absent.
 */
public Object[] getPossibleValue(String key)
{
	if(possibleValues_ == null)
		return null;

	Object[] values = (Object[])possibleValues_.get(key);
	return values;
}


public int getRelativeOffset()
{
	return relativeOffset_;
}


public short getShort(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException {
	throw new RecordConversionUnsupportedException();
}


public abstract int getSize();


public String getString(IRecord record, int parentOffset)
				throws RecordConversionFailureException,
				RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public abstract IAnyType getType();


public boolean hasConstantValue()
{
	if (constantValue_ != null)
	{
		return true;
	}
	else
	{
		return false;
	}
}


public boolean hasInitialValue()
{
	if (initialValue_ != null)
	{
			return true;
	}
	else
	{
			return false;
	}
}


public boolean hasPossibleValue()
{
	if(possibleValues_ != null)
	{
		return true;
	}
	else
	{
		return false;
	}
}


public boolean isPossibleValue(String key, Object value)
   throws RecordPossibleValueKeyNotFoundException
{
	// With no table at all the answer is false, but when a table exists and lacks the key, an
	// exception is thrown instead.
	if(possibleValues_ == null)
		return false;

	Object[] possibleValues = (Object[])possibleValues_.get(key);
	if (possibleValues == null)
	{
		throw new RecordPossibleValueKeyNotFoundException(key);
	}

	for(int i = 0; i < possibleValues.length; i++)
	{
		// A range entry matches any value its isInRange accepts; other entries need equals. For
		// example, a key holding {range, "A"} accepts any in-range value and also the exact "A". A
		// null entry in the array would throw NullPointerException here.
		if (possibleValues[i] instanceof IRangeObject)
		{
			if (((IRangeObject)possibleValues[i]).isInRange(value))
			{
				return true;
			}
		}
		else if (possibleValues[i].equals(value))
		{
			return true;
		}
	}

	return false;
}


public boolean isReadOnly() {
	return readOnly_;
}


public Enumeration possibleValueKeys()
{
	// Returns null, not an empty enumeration, when no values were ever stored.
	if(possibleValues_ == null)
	{
		return null;
	}

	return possibleValues_.keys();
}


public Object[] putPossibleValue(String key, Object[] value)
{
	if(possibleValues_ == null)
	{
		possibleValues_ = new Hashtable();
	}

	Object[] oldValue = null;
	// Hashtable rejects a null key or value with NullPointerException. The previous array comes
	// back, or null if the key was new.
	oldValue = (Object[])possibleValues_.put(key, value);

	if (changes_ != null)
	{
		changes_.firePropertyChange("possibleValues", oldValue, value);
	}

	return oldValue;
}


public Object[] removePossibleValue(String key)
{
	if(possibleValues_ == null)
	{
		return null;
	}

	Object[] oldValue = null;
	oldValue = (Object[])possibleValues_.remove(key);

	if (changes_ != null)
	{
		changes_.firePropertyChange("possibleValues", oldValue, null);
	}

	return oldValue;
}


public void removePropertyChangeListener(PropertyChangeListener listener)
{
	synchronized (resourceLock_)
	{
		if (changes_ != null)
		{
			changes_.removePropertyChangeListener(listener);
		}
	}
}


public void setBoolean(IRecord record, int parentOffset, boolean value)
		throws RecordConversionFailureException,
		RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setByte(IRecord record, int parentOffset, byte value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setByteCache(byte[] byteArray)
{
	this.byteCache_ = byteArray;
}


/**
 * The type decides how many bytes from currentOffset belong to this field; the count is returned
 * so the caller can move to the next field.
 */
public int setBytes(IRecord record, byte[] byteArray, int currentOffset)
{
	TypeData data = getType().retrieveBytes(record, byteArray, currentOffset);
	byteCache_ = data.bytes_;
	return data.numBytesUsed_;
}


public void setChar(IRecord record, int parentOffset, char value)
						throws RecordConversionFailureException,
						RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setConstantValue(Object constantValue)
{
	Object oldConstValue = constantValue_;
	constantValue_ = constantValue;

	if (changes_ != null)
	{
		changes_.firePropertyChange("constantValue", oldConstValue, constantValue_);
	}
}


public void setDouble(IRecord record, int parentOffset, double value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setFieldKind(int fieldKind) throws IllegalArgumentException
{
	// Kinds 0 through 2 are stored; any other value throws, with the number as the message.
	switch (fieldKind)
	{
		case 0:
		case 1:
		case 2:
		fieldKind_ = fieldKind;
		break;

	default:
		throw new IllegalArgumentException(Integer.toString(fieldKind));
	}
}


public void setFloat(IRecord record, int parentOffset, float value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


/**
 * Writes the initial value either into a new byte cache or straight into the record at the
 * absolute offset, using the same choice and offset sum as checkConstantValue. Without an initial
 * value it does nothing.
 */
public void setInitialValue(IRecord record, int parentOffset)
		throws RecordConversionFailureException,
		RecordConversionUnsupportedException
{
	if(!hasInitialValue())
	{
		return;
	}

	if(cacheValues(record)) {
	   setByteCache(getType().setInitialValue(record, initialValue_ ));
	}
	else
	{
		int offset = relativeOffset_ + parentOffset + record.getStartingOffset();
		((IFixedLengthType) getType()).setInitialValue(record, offset, initialValue_);
	}
}


public void setInitialValue(Object initialValue)
{
	Object oldInitValue = initialValue_;
	initialValue_ = initialValue;

	if (changes_ != null)
	{
		changes_.firePropertyChange("initialValue", oldInitValue, initialValue_);
	}
}


public void setInt(IRecord record, int parentOffset, int value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setLong(IRecord record, int parentOffset, long value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setName(String name)
{
	String oldName = fieldName_;
	fieldName_ = new String(name);

	if (changes_ != null)
	{
		changes_.firePropertyChange("name", oldName, fieldName_);
	}
}


public void setObject(IRecord record, int parentOffset, Object value)
						throws RecordConversionFailureException,
						RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setReadOnly(boolean readOnly)
{
	boolean oldReadOnly = readOnly_;
	readOnly_ = readOnly;

	if (changes_ != null)
	  changes_.firePropertyChange("readOnly",
			  new Boolean(oldReadOnly), new Boolean(readOnly_));
}


public void setRelativeOffset(int offset)
{
	relativeOffset_ = offset;
}


public void setShort(IRecord record, int parentOffset, short value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


public void setString(IRecord record, int parentOffset, String value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
{
	throw new RecordConversionUnsupportedException();
}


	public abstract void setType(IAnyType type)
					throws com.ibm.record.RecordFieldTypeNotValidException;
}
