package com.ibm.record;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
A CustomRecordType is a class that represents a user-created IRecord subclass.
This IRecord implements the specific methods necessary to interact with the API
so it can be used like a normal IRecord.  However, its internal structure is
determined by the developer through the use of a subclass of CustomRecord.
*/
public class CustomRecordType implements ICustomRecordType, Serializable
{
    private static String copyright =
        "(c) Copyright Example Vendor 1998, 1999.";

    /**
    The version identifier used by the serializer when writing or reading
    versions of this class.
    */
    static final long serialVersionUID = -5035560876155015031L;

    /**
    The Class instance representing the user-defined class that inherits from
    CustomRecord and implements the specific methods for an IRecord.
    */
    protected Class  customRecordClass_;
    /**
    An int that is the size of this CustomRecordType.  Because CustomRecordType
    does not have access to the internals of the custom record creator's class,
    the value set by the creator is the value returned when getSize is called.
    */
    protected int    theSize_;


    /**
     * Private so that every instance gets its record class and size from the public constructor.
     */
    private CustomRecordType()  {}

    /**
    Constructs a CustomRecordType with a specific user-created record class
    and that instance's size.
    */
    public CustomRecordType(Class aClass, int recordSize)
    {
        // Neither value is checked here. A null class fails only when a record is created, and
        // getSize returns theSize_ exactly as given.
        customRecordClass_ = aClass;
        theSize_ = recordSize;
    }

    /**
    Returns new instance which is an exact duplicate of this one.<p>

    @return A clone of this instance.
    */
    public Object clone()
    {
        try
        {
            // A shallow copy is enough. The only state is a Class reference, which both copies
            // share, and an int.
            CustomRecordType newType = (CustomRecordType)super.clone();
            return newType;
        }
        catch(CloneNotSupportedException ex)
        {
            // Should never get here since this type supports cloning.
            throw new InternalError(ex.getMessage());
        }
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
        if(obj == null)
            return false;
        else if(this == obj)
            return true;
        else if(!(obj instanceof CustomRecordType))
            return false;

        // Compare the data members.

        CustomRecordType tmpType = (CustomRecordType) obj;
        // Size is compared first, so two types over the same class but with different sizes are
        // unequal.
        if(theSize_ != tmpType.theSize_)
            return false;

        // Unless only one of the objects has a null data member...
        if(!((customRecordClass_ == null) ^ (tmpType.customRecordClass_ == null)))
        {
            if(customRecordClass_ == null)
                return true;
            else if(customRecordClass_.equals(tmpType.customRecordClass_))
                return true;
        }
        return false;
    }

    /**
    This is a method which will take a class name and instantiate an object
    of that class.  If the class is an inner class, it will be instantiated
    in an appropriate context as necessary between an inner or outer class.
    Although the name of this method is getClassInstance, this method
    really returns an instance which is an object of the specified class
    name.  The names of the inner classes have to be included in the class
    name parameter.
    */
    private static Object getClassInstance(String className, ClassLoader loader) throws RecordException
    {
        // Inner classes are named Outer$Inner, so the text before the last '$' names the enclosing
        // class. For a.b.Outer$Mid$Inner the recursion first builds a.b.Outer$Mid, which in turn
        // builds a.b.Outer.
        int index = className.lastIndexOf('$');
        Object newObj = null;
        Class currentClass = null;

        // If index is != -1, assume the class is contained within another (outer) class.
        // This code has a (small) dependence upon the convention that inner class names
        // are listed as "ParentClassName$InnerClassName".
        if(index != -1)
            {
            String parentClassName = className.substring(0, index);

            // Get the instance of the enclosing class.
            Object parentInstance = getClassInstance(parentClassName, loader);

            try
            {
                // A null loader falls back to Class.forName, which resolves through the loader of
                // this class.
                if (loader == null)
                    currentClass = Class.forName(className);
                else
                    currentClass = loader.loadClass(className);

                // Get the constructor of the inner class that accepts the instance
                // of the enclosing class as the sole parameter.
                Constructor ctor = currentClass.getConstructor(parentInstance.getClass());

                // Generate a new instance of the inner class and assign to the var.
                newObj = ctor.newInstance(parentInstance);
            }
            catch(Exception exc)
            {
                // This exception should never be thrown unless the class doesn't have a
                // properly overloaded constructor accepting an instance of the parent class.
                throw new RecordException(exc.getMessage());
            }
        }
        else
        {
            try
            {
                // If no outer class, instantiate normally.
                if (loader == null)
                    currentClass = Class.forName(className);
                else
                    currentClass = loader.loadClass(className);
                // The outermost class needs a public no-argument constructor. Any reflection
                // failure is rethrown as a RecordException carrying only the original message
                // text, which may be null.
                newObj = currentClass.newInstance();
            }
            catch(Exception exc)
            {
                throw new RecordException(exc.getMessage());
            }
        }

        return newObj;
    }

    /**
    No conversion is allowed with a CustomRecordType.  Its internals are unknown
    and any conversions would require the addition of more methods within IRecord.
    */
    public Object getObject(IRecord record, int fieldOffset)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Always throws: values of a custom record cannot be read through the type.
        throw new RecordConversionUnsupportedException();
    }

    /**
    Return the size of this CustomRecordType.

    @return The size, in bytes, of this IAnyField.
    */
    public int getSize()
    {
        return theSize_;
    }

    /**
    Constucts a new IRecord with a CustomRecordType.  It does not construct a
	byte array for this IRecord.  You must call <i>setBytes(byte[])</i> on the
	IRecord to establish the necessary infrastructure.
    
    @see #newRecordWithBytes
    @exception  RecordException This exception is thrown if an error occurs.
    */
    public IRecord newRecord() throws RecordException
    {
        // The class is resolved by name through its own loader instead of being instantiated
        // directly. This way a nested record class gets its chain of enclosing instances from
        // getClassInstance.
        CustomRecord aRecord = (CustomRecord)getClassInstance(
            customRecordClass_.getName(), customRecordClass_.getClassLoader());
        // Every creation path binds the new record to this type before returning it.
        aRecord.setRecordType(this);

        return aRecord;
    }

	/**
	Constucts a new IRecord with a CustomRecordType.  The IRecord is set with the
	information contained within the parameters.  It does not construct a byte
	array for this IRecord.  You must call setBytes(byte[]) on the IRecord
	to complete the necessary infrastructure.

	@param attributes A IRecordAttributes that indicate the reference attributes of
	the resulting IRecord.  <code>null</code> is allowed.
	@param startingOffset The beginning offset into the byte array of the resulting
	IRecord's data.
	@param alignmentOffset The offset into the byte array of the resulting IRecord's
	representation on which the record is byte-aligned. It is commonly the same as
	<code>startingOffset</code>.

	@see IRecord
	@see IRecordAttributes
	@see #newRecordWithBytes(IRecordAttributes, int, int)
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecord(IRecordAttributes attributes,
		int startingOffset, int alignmentOffset) throws RecordException
	{
		IRecord aRecord = newRecord();
		aRecord.setRecordAttributes(attributes);
		aRecord.setStartingOffset(startingOffset);
		aRecord.setAlignmentOffset(alignmentOffset);
		return aRecord;
	}

	/**
	Constucts a new IRecord with a CustomRecordType.  The IRecord is set with the
	information contained within the parameters.  It does not construct a byte
	array for this IRecord.  You must call setBytes(byte[]) on the IRecord
	to complete the necessary infrastructure.

	@param attributes A IRecordAttributes that indicate the reference attributes of
	the resulting IRecord.  <code>null</code> is allowed.
	@param startingOffset The beginning offset into the byte array of the resulting
	IRecord's data.
	@param alignmentOffset The offset into the byte array of the resulting IRecord's
	representation on which the record is byte-aligned. It is commonly the same as
	<code>startingOffset</code>.
	@param enclosingClass The instance of the parent or containing class.  This is
	necessary when the user-created record class is defined as an inner class.  If
	so, that record class must have a constructor that takes the ENCLOSING class
	instance as its single parameter.

	@see IRecord
	@see IRecordAttributes
	@see #newRecordWithBytes(IRecordAttributes, int, int, Object)
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecord(IRecordAttributes attributes,
		int startingOffset, int alignmentOffset, Object enclosingClass) throws RecordException
	{
		// Here the caller supplies the enclosing instance, whereas newRecord() builds a fresh one
		// through getClassInstance.
		IRecord aRecord = newRecord(enclosingClass);
		aRecord.setRecordAttributes(attributes);
		aRecord.setStartingOffset(startingOffset);
		aRecord.setAlignmentOffset(alignmentOffset);
		return aRecord;
	}

	/**
	Constucts a new IRecord with a CustomRecordType.  This version of newRecord allows the user to
	specify the enclosing class for the generated record.  This is necessary for inner classes that
	are part of a composed record.  If so, the record class must have a constructor (overloaded)
	accepting the ENCLOSING class instance as the sole parameter.  An example is shown below:
	<p>
<pre><code>
public class ParentRecord
{
	class BaseRecord extends CustomRecord
	{
		public BaseRecord() {}
		public BaseRecord(ParentRecord aRecord)
		{
			super(aRecord);
		}
	}
}
</code></pre>

	@param enclosingClass The instance of the parent or containing class.  This is necessary when
	the user-created record class is defined as an inner class.

	@see #newRecordWithBytes(Object)
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecord(Object enclosingClass) throws RecordException
	{
		CustomRecord aRecord = null;
		try
		{
			// Get the constructor of the inner class that accepts the instance
			// of the enclosing class as the sole parameter.
			Constructor ctor = customRecordClass_.getConstructor(enclosingClass.getClass());

			// Generate a new instance of the inner class and assign to the var.
			aRecord = (CustomRecord)ctor.newInstance(new Object[] {enclosingClass});
		}
		catch(Exception exc)
		{
			// This exception should never be thrown unless the class doesn't have a
			// properly overloaded constructor accepting an instance of the parent class.
			throw new RecordException(exc.getMessage());
		}

		aRecord.setRecordType(this);

		return aRecord;
	}

    /**
	Constucts a new IRecord with a CustomRecordType.  The IRecord is set with a byte array
	of sufficient size to accommodate the IRecord's IRecordType.  The bytes are set to the
	default values contained within the IRecord definition.

    @see #newRecord
    @exception  RecordException This exception is thrown if an error occurs.
    */
    public IRecord newRecordWithBytes() throws RecordException
    {
		IRecord aRecord = newRecord();
        // The array is sized from the record's own getSize. setInitialValues runs only after
        // setBytes, so the defaults have an array to be written into.
        byte[] bytes = new byte[aRecord.getSize()];
		aRecord.setBytes(bytes);

		aRecord.setInitialValues();

		return aRecord;
	}

	/**
	Constucts a new IRecord with a CustomRecordType.  The IRecord is set with the
	information contained within the parameters.  A byte array of sufficient size
	to accommodate the IRecord's IRecordType is constructed.  The byte array is set
	to the default values contained within the IRecord definition.

	@param attributes A IRecordAttributes that indicates the reference attributes of
	the resulting IRecord.  <code>null</code> is allowed.
	@param startingOffset The beginning offset into the byte array of the resulting
	IRecord's data.
	@param alignmentOffset The offset into the byte array of the resulting IRecord's
	representation on which the record is byte-aligned. It is commonly the same as
	<code>startingOffset</code>.

	@see IRecord
	@see IRecordAttributes
	@see #newRecord(IRecordAttributes, int, int)
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecordWithBytes(IRecordAttributes attributes,
		int startingOffset, int alignmentOffset) throws RecordException
	{
		IRecord aRecord = newRecord();
		aRecord.setRecordAttributes(attributes);
		aRecord.setStartingOffset(startingOffset);
		aRecord.setAlignmentOffset(alignmentOffset);
		// Attributes and offsets are set before the record is asked for its size and given its
		// array.
		byte[] bytes = new byte[aRecord.getSize()];
		aRecord.setBytes(bytes);

		aRecord.setInitialValues();

		return aRecord;
	}

	/**
	Constucts a new IRecord with a CustomRecordType.  This method is identical to
	newRecord(IRecordAttributes, int, int, Object).  However, it assigns a byte
	array to the record and sets all of the field values to their initial values.
	<p>
	In addition to the standard default constructor required of CustomRecord
	subclasses, an inner record class needs an overloaded constructor that accepts
	the ENCLOSING class instance.  An example is shown below for the common
	one-level of nesting:
	<code><pre>
public class ParentRecord
{
	class BaseRecord extends CustomRecord
	{
		public BaseRecord() {}
		public BaseRecord(ParentRecord aRecord)
		{
			super(aRecord);
		}
	}
}
</code></pre>

	@see #newRecordWithBytes
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecordWithBytes(IRecordAttributes attributes,
		int startingOffset, int alignmentOffset, Object enclosingClass) throws RecordException
	{
		IRecord aRecord = newRecord(enclosingClass);
		aRecord.setRecordAttributes(attributes);
		aRecord.setStartingOffset(startingOffset);
		aRecord.setAlignmentOffset(alignmentOffset);
		// Same order as the overload without an enclosing instance: attributes and offsets first,
		// then the array, then the initial values.
		byte[] bytes = new byte[aRecord.getSize()];
		aRecord.setBytes(bytes);

		aRecord.setInitialValues();

		return aRecord;
	}

	/**
	Constucts a new IRecord with a CustomRecordType.  This method is identical to
	newRecord(Object).  However, it assigns a byte array to the record and sets all
	of the field values to their initial values.
	<p>
	In addition to the standard default constructor required of CustomRecord
	subclasses, an inner record class needs an overloaded constructor that accepts
	the ENCLOSING class instance.  An example is shown below for the common
	one-level of nesting:
	<code><pre>
public class ParentRecord
{
	class BaseRecord extends CustomRecord
	{
		public BaseRecord() {}
		public BaseRecord(ParentRecord aRecord)
		{
			super(aRecord);
		}
	}
}
</code></pre>

	@see #newRecord(Object)
	@exception  RecordException This exception is thrown if an error occurs.
	*/
	public IRecord newRecordWithBytes(Object enclosingClass) throws RecordException
	{
		IRecord aRecord =  newRecord(enclosingClass);
		byte[] bytes = new byte[aRecord.getSize()];
		aRecord.setBytes(bytes);

		aRecord.setInitialValues();

		return aRecord;
	}

    /**
    No conversion is allowed with a CustomRecordType.  Its internals are unknown
    and any conversions would require the addition of more methods within IRecord.
    */
    public void setObject(IRecord record, int fieldOffset, Object value)
        throws RecordConversionFailureException, RecordConversionUnsupportedException
    {
        // Always throws, like getObject.
        throw new RecordConversionUnsupportedException();
    }
}
