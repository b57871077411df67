package com.ibm.record;

import java.io.Serializable;

/**
A Field is a field in a RecordClass that is either a fixed-length IAnyType or
another IAnyComposedField.   Field represents a leaf node in a tree or is
treated as a dead end by its parent in the recursion algorithm.
<p>
A Field can give detailed information about itself through methods such as
getType and getSize.  It does not have original or current values.  The
original value is stored in the byte array of the parent record.  When
cacheValues applies to the record, values are kept in the field's byte cache.
*/
public class Field extends AnyField implements IField, Serializable
{
	private static String copyright =
		"(c) Copyright Example Vendor 1998, 1999.";

	/**
	The version identifier used by the serializer when writing or reading
	versions of this class.
	*/
	static final long serialVersionUID = -631926706647486304L;


	/** An IAnyType object which represents the type of this Field.  The type can be modified,
	although it is not recommended. */
	protected IAnyType fieldType_;

	/**
	Constructs a Field.
	*/
	protected Field()
	{
		// fieldType_ stays null until setType is called, and getSize and every value accessor need
		// it set.
		fieldType_ = null;
	}

	/**
	Constructs a Field with the specified type.
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	*/
	public Field(IAnyType type) throws RecordFieldTypeNotValidException
	{
		// Besides storing the type, setType sets the field kind and clears any initial and
		// constant value.
		setType(type);
	}

	/**
	Constructs a Field with the specified type and name.
	@param type  The IAnyType that represents the type of this
	 IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param name	The name to be set for this IAnyField.  This value cannot be null.
	*/
	public Field(IAnyType type, String name) throws RecordFieldTypeNotValidException
	{
		super(name);
		setType(type);
	}

	/**
	Constructs a Field with the specified type, name, and initial value.
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param name	The name to be set for this IAnyField.  This value cannot be null.
	@param initialValue The initial value for the field's data.
	*/
	public Field(IAnyType type, String name, Object initialValue)
	    throws RecordFieldTypeNotValidException
	{
		// super receives initialValue, but setType then clears it. That is why it is set again
		// afterwards; swapping the last two lines would lose it.
		super(name, initialValue);
		setType(type);
		this.setInitialValue(initialValue);
	}

	/**
	Constructor for a Field with a specified type, name, initial value, constant
	value and read-only flag.  An example of the only legal way to construct this
	field is shown below.
	<p>
<pre><code>
	try{
		IField aField = new Field(myInt32Type, "myField", new Integer(3), null, false);
	}
	catch(Exception e)  {}
</code></pre>
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param name	The name to be set for this IAnyField.  This value cannot be null.
	@param initialValue The initial value for the field's data.
	@param constantValue The constant value for the field's data.  This value must be
	<code>null</code>.
	@param readOnly A boolean representing whether this field is read only.  True indicates
	that the Field is read-only.  False indicates that it is not read-only.
	@exception RecordFieldTypeNotValidException This exception is thrown if the parameters
	do not allow construction of this field.  For example, setting a fields as having a
	default value that is read-only is not legal.
	*/
	public Field(IAnyType type, String name, Object initialValue,
		Object constantValue, boolean readOnly) throws RecordFieldTypeNotValidException
	{
		// Same reason as above: setType clears both values, so they are re-applied after it.
		super(name, initialValue, constantValue, readOnly);
		setType(type);
		this.setInitialValue(initialValue);
		setConstantValue(constantValue);
	}

	/**
	Constructs a Field with a specified type, name, intial value, and read-only flag.
	An example of the only legal way of constructing this field is shown below.
	<p>
<pre><code>
	try{
		IField aField = new Field(myInt32Type, "myField", new Integer(3), false);
	}
	catch(Exception e)  {}
</code></pre>
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param name	The name to be set for this IAnyField.  This value cannot be null.
	@param initialValue The initial value for the field's data.
	@param readOnly A boolean representing whether this field is read only.  True indicates
	that the Field is read-only.  False indicates that it is not read-only.
	@exception RecordFieldTypeNotValidException This exception is thrown if the parameters
	do not allow construction of this field.  For example, setting a fields as having a
	default value that is read-only is not legal.
	*/
	public Field(IAnyType type, String name,
	    Object initialValue, boolean readOnly) throws RecordFieldTypeNotValidException
	{
		// The initial value is re-applied after setType for the same reason.
		super(name, initialValue, readOnly);
		setType(type);
		this.setInitialValue(initialValue);
	}

	/**
	Constructor for a Field with a specified type, name and read-only flag.  An
	example of the only legal way to construct this field is shown below.
	<p>
<pre><code>
	try{
		IField aField = new Field(myInt32Type, "myField", false);
	}
	catch(Exception e)  {}
</code></pre>
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param name	The name to be set for this IAnyField.  This value cannot be null.
	@param readOnly A boolean representing whether this field is read only.  True indicates
	that the Field is read-only.  False indicates that it is not read-only.
	@exception RecordFieldTypeNotValidException This exception is thrown if the parameters
	do not allow construction of this field.  For example, setting a fields as having a
	default value that is read-only is not legal.
	*/
	public Field(IAnyType type, String name,
	    boolean readOnly) throws RecordFieldTypeNotValidException
	{
		super(name, readOnly);
		// The read-only flag set by super is not touched by setType, so here the order does not
		// matter.
		setType(type);
	}

	/**
	Constructs a Field with a specified type and read-only flag.  An example
	of the only legal way of constructing this field is shown below.
	<p>
<pre><code>
	try{
		IField aField = new Field(myInt32Type, false);
	}
	catch(Exception e)  {}
</code></pre>
	@param type  The IAnyType that represents the type of this
	IAnyField.  This value cannot be null, although an instance of PaddingType
	can be specified.
	@param readOnly A boolean representing whether this field is read only.  True indicates
	that the Field is read-only.  False indicates that it is not read-only.
	@exception RecordFieldTypeNotValidException This exception is thrown if the parameters
	do not allow construction of this field.  For example, setting a fields as having a
	default value that is read-only is not legal.
	*/
	public Field(IAnyType type, boolean readOnly) throws RecordFieldTypeNotValidException
	{
		super(readOnly);
		setType(type);
	}

	/**
	Returns new instance which is an exact duplicate of this one.<p>

	@return A clone of this instance.
	*/
	public Object clone()
	{
		// The clone gets its own copy of the type object, so changing one field's type object does
		// not reach the other's.
		Field newType = (Field)super.clone();
		if(this.fieldType_ != null)
		{
			newType.fieldType_ = (IAnyType)this.fieldType_.clone();
		}
		return newType;
	}

	/**
	Compares this object against the specified object.  Returns true if the
	objects are the same.<p>

	Two objects are the same if they are the same class and if all of their
	data members have the same values.<p>

	@return True if the objects are the same.  False otherwise.
	*/
	public boolean equals(Object obj)
	{
		// super.equals compares the inherited members first. Only then is the type compared, with
		// both types null counting as equal.
		if(obj == null)
			return false;
		else if(this == obj)
			return true;
		else if(!(obj instanceof Field))
			return false;
		else if(super.equals(obj) == false)
			return false;

		// Now just need to compare specific data members.
		Field tmpField = (Field) obj;

		// Unless only one of the objects has a null data member...
		if(!((fieldType_ == null) ^ (tmpField.fieldType_ == null)))
		{
			if(fieldType_ == null)
				return true;
			else if(this.fieldType_.equals(tmpField.fieldType_))
				return true;
	   	}
	    return false;
	}

	/**
	Return the boolean value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setBoolean(IRecord, int, boolean)
	*/
	public boolean getBoolean(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// With caching, the value is decoded from byteCache_. Otherwise it is read from the
		// record's array at an absolute offset.
		if (cacheValues(record))
			return fieldType_.getBoolean(record, byteCache_);
		else
		{
			// Absolute position = field offset + parent offset + record start. For example, 4 + 10
			// + 2 reads from byte 16.
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			// The direct path needs a fixed-length type; for any other type the cast throws
			// ClassCastException.
			return ((IFixedLengthType)fieldType_).getBoolean(record, offset);
		}
	}

	/**
	Return the byte value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setByte(IRecord, int, byte)
	*/
	public byte getByte(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same dispatch as getBoolean: the cache when cacheValues holds, otherwise the record's
		// array at the summed offset.
		if (cacheValues(record))
			return fieldType_.getByte(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getByte(record, offset);
		}
	}

	/**
	Return the char value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setChar(IRecord, int, char)
	*/
	public char getChar(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Cached bytes or the record's array, chosen per call by cacheValues.
		if (cacheValues(record))
			return fieldType_.getChar(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getChar(record, offset);
		}
	}

	/**
	Return the double value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setDouble(IRecord, int, double)
	*/
	public double getDouble(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch; the direct path needs a fixed-length type.
		if (cacheValues(record))
			return fieldType_.getDouble(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getDouble(record, offset);
		}
	}

	/**
	Return the float value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setFloat(IRecord, int, float)
	*/
	public float getFloat(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch as the other getters.
		if (cacheValues(record))
			return fieldType_.getFloat(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getFloat(record, offset);
		}
	}

	/**
	Return the int value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setInt(IRecord, int, int)
	*/
	public int getInt(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch as the other getters.
		if (cacheValues(record))
			return fieldType_.getInt(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getInt(record, offset);
		}
	}

	/**
	Return the long value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setLong(IRecord, int, long)
	*/
	public long getLong(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch as the other getters.
		if (cacheValues(record))
			return fieldType_.getLong(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getLong(record, offset);
		}
	}

	/**
	Return the Object value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@return An Object containing the field's data.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setObject(IRecord, int, Object)
	*/
	public Object getObject(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same dispatch; the type decides which Object it builds from the bytes.
		if (cacheValues(record))
			return fieldType_.getObject(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getObject(record, offset);
		}
	}

	/**
	Return the short value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setShort(IRecord, int, short)
	*/
	public short getShort(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch as the other getters.
		if (cacheValues(record))
			return fieldType_.getShort(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getShort(record, offset);
		}
	}

	/**
	Return the size of this Field.

	@return The size, in bytes, of this IAnyField.
	*/
	public int getSize()
	{
		// Throws NullPointerException while no type is set.
		return fieldType_.getSize();
	}

	/**
	Return the String value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #setString(IRecord, int, String)
	*/
	public String getString(IRecord record, int parentOffset)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Same cache-or-offset dispatch as the other getters.
		if (cacheValues(record))
			return fieldType_.getString(record, byteCache_);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			return ((IFixedLengthType)fieldType_).getString(record, offset);
		}
	}

	/**
	Return the IAnyType of this IField. This field can only be set when constructing a field,
	although the type can be changed using setType().

	@see #setType
	@return An IAnyType containing this field's type.
	*/
	public IAnyType getType()
	{
		return fieldType_;
	}

	/**
	Return true if this Field is a padding field.

	@return <code>true</code> if this Field has an IAnyType of PaddingType;
	<code>false</code> otherwise.
	*/
	public boolean isPadding()
	{
        // A field with no type yet is not padding.
        if(fieldType_ == null)
            return false;
		return fieldType_ instanceof PaddingType;
	}


	/**
	Set the boolean value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A boolean containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getBoolean(IRecord, int)
	*/
	public void setBoolean(IRecord record, int parentOffset, boolean value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// Read-only is checked before either path, so a read-only field changes neither its cache
		// nor the record.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// With caching, the type encodes the value into an array that replaces byteCache_ rather
		// than being written in place.
		if (cacheValues(record))
			byteCache_ = fieldType_.setBoolean(record, value);
		else
		{
			// Same absolute offset as the getters: relativeOffset_ + parentOffset + starting
			// offset.
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setBoolean(record, offset, value);
		}
	}

	/**
	Set the byte value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A byte containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getByte(IRecord, int)
	*/
	public void setByte(IRecord record, int parentOffset, byte value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setByte(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setByte(record, offset, value);
		}
	}

	/**
	Set the char value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A char containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getChar(IRecord, int)
	*/
	public void setChar(IRecord record, int parentOffset, char value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setChar(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setChar(record, offset, value);
		}
	}

	/**
	Set the double value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A double containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getDouble(IRecord, int)
	*/
	public void setDouble(IRecord record, int parentOffset, double value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setDouble(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setDouble(record, offset, value);
		}
	}

	/**
	Set the float value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A float containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getFloat(IRecord, int)
	*/
	public void setFloat(IRecord record, int parentOffset, float value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setFloat(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setFloat(record, offset, value);
		}
	}

	/**
	Set the int value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value An int containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getInt(IRecord, int)
	*/
	public void setInt(IRecord record, int parentOffset, int value )
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setInt(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setInt(record, offset, value);
		}
	}

	/**
	Set the long value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A long containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getLong(IRecord, int)
	*/
	public void setLong(IRecord record, int parentOffset, long value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setLong(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setLong(record, offset, value);
		}
	}

	/**
	Set the Object value in the field's data. This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value An Object containing the value to set.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getObject(IRecord, int)
	*/
	public void setObject(IRecord record, int parentOffset,
	    Object value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The type converts the Object; a value it cannot convert raises one of the conversion
		// exceptions.
		if (cacheValues(record))
			byteCache_ = fieldType_.setObject(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setObject(record, offset, value);
		}
	}

	/**
	Set the short value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A short containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getShort(IRecord, int)
	*/
	public void setShort(IRecord record, int parentOffset, short value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setShort(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setShort(record, offset, value);
		}
	}

	/**
	Set the String value in the field's data.  This method exists so you do not have
	to cast the type before using it.  If the value cannot be converted, one of the
	appropriate exceptions is thrown.

	@param record The IRecord that contains the value to get and the parent offset.
	@param parentOffset The absolute offset into the record's data byte array of
	the parent object.  Typically, this is the invoker's starting offset.
	@param value A String containing the value to use.
	@exception RecordConversionFailureException This exception is thrown if the
	conversion cannot occur for some reason.
	@exception RecordConversionUnsupportedException This exception is thrown if
    this conversion is not supported.
	@see #getString(IRecord, int)
	*/
	public void setString(IRecord record, int parentOffset, String value)
		throws RecordConversionFailureException, RecordConversionUnsupportedException
	{
		// The read-only check comes first, as in every setter.
		if (this.isReadOnly())
			throw new RecordConversionUnsupportedException();

		// The cache is replaced by the array the type returns.
		if (cacheValues(record))
			byteCache_ = fieldType_.setString(record, value);
		else
		{
			int offset = this.relativeOffset_ + parentOffset
			    + record.getStartingOffset();

			((IFixedLengthType)fieldType_).setString(record, offset, value);
		}
	}

	/**
	Set the IAnyType for this IField.  This is a Type which represents the IField (i.e.
	an Int32Type).  A composed type is not allowed.

  	@see #getType
	@param type  An IAnyType which is the type to use for this IField.
	@exception RecordFieldTypeNotValidException The type is not an allowed type.  The field's
	type may not be an IAnyComposedType.
	*/
	public void setType(IAnyType type) throws RecordFieldTypeNotValidException
	{
	    // This is checked before anything changes, so a rejected type leaves the field as it was.
	    // null is not an IAnyComposedType and passes this check.
	    if(type instanceof IAnyComposedType)
	        throw new RecordFieldTypeNotValidException(type.getClass().getName());

		// Captured before the assignment so the change event reports the previous type.
		IAnyType oldType = fieldType_;

		fieldType_ = type;

		// Determine the fieldKind based upon the type.  If the type is an IFixedLengthType,
		// the kind is 0 (fixed-length field); otherwise it is 1 (variable-length field).
		if(type instanceof IFixedLengthType)
			this.setFieldKind(0);
		else
			this.setFieldKind(1);

		// The type that is actually used by this field should not have a type-assigned
		// value.  It can only have an initial value.
		this.setInitialValue(null);
		// Both values are cleared on every type change. This is why the constructors set their
		// initial and constant values after calling setType.
		this.setConstantValue(null);

		// The event fires last, after kind and values are updated, and only when a change support
		// object exists.
		if(this.changes_ != null)
			this.changes_.firePropertyChange("type", oldType, fieldType_);
	}
}
