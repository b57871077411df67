package com.ibm.record;

/**
 * Defines white-box get/set methods for the field classes.
 * This means that the nested record class must have accessor
 * methods to retrieve the fields rather than having to manually
 * manipulate an array of bytes.
 */
public interface IDynamicRecord extends IRecord
{
	/**
	 * Gets a array value from a field within the record.
	 * 
	 * @param fieldName   The name of the field to read.
	 * @param arrayType   The name of the primitive type of the values in the array (e.g. int.class).
	 * 
	 * @return The value as a array type. 
	 */
	public Object getArray(String fieldName, Class arrayType) throws
		RecordFieldNotFoundException,
		RecordConversionUnsupportedException,
		RecordConversionFailureException;

	/**
	 * Gets a array value at a specified field within the record.
	 * This method is needed if the requested value is hidden within
	 * nested structures. The name of the array field is <b>somewhatname</b>
	 * and it contains an array of <b>inttype</b> values at index <b>3</b>:
	 * <PRE>
	 * <I>recordname</I>.getArray(<b>new String[]{ <I>somewhatname</I>, <I>sometype</I> }</b>, <b>int.class</b>);
	 * </PRE> 
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param arrayType   The name of the primitive type of the values in the array (e.g. int.class).
	 * 
	 * @return The value as a array type. 
	 */
	public Object getArray(String[] fieldPath, Class arrayType) throws
		RecordFieldNotFoundException,
		RecordConversionUnsupportedException,
		RecordConversionFailureException;

	/**
	 * Gets a boolean value from a field within the record.
	 * 
	 * @param fieldName  The name of the field to read.
	 * 
	 * @return the <code>boolean</code> value.  A pad field always returns false.
	 */
	public boolean getBoolean( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a boolean value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>boolean</code> value.  A pad field always returns false.
     */
    public boolean getBoolean( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a boolean value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>boolean</code> value.  A pad field always returns false.
     */
    public boolean getBoolean( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

	/**
	 * Gets a boolean value at a specified field within the record.
	 * This method is needed if the requested value is hidden within
	 * nested structures. The name of the boolean field is <b>somewhatname</b>:
	 * <PRE>
	 * <I>recordname</I>.getBoolean(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>);
	 * </PRE> 
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * 
	 * @return the boolean value. 
	 */
	public boolean getBoolean( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Gets a boolean value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the boolean field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getBoolean(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the boolean value. 
     */
    public boolean getBoolean( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Gets a byte value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>byte</code> value.
     */
    public byte getByte( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a byte value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>byte</code> value.
     */
    public byte getByte( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a byte value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>byte</code> value.
     */
    public byte getByte( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a byte value at a specified field within the record.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the byte value. 
     */
    public byte getByte( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a byte value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the byte field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getByte(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the byte value. 
     */
    public byte getByte( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a byte value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the byte field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getByte(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the byte value. 
     */
    public byte getByte( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>char</code> value.
     */
    public char getChar( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>char</code> value.
     */
    public char getChar( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>char</code> value.
     */
    public char getChar( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value at a specified field within the record.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the char value. 
     */
    public char getChar( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the char field is <b>somewhatname</b>:
     * <PRE>
     * ...getChar(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the char value. 
     */    
    public char getChar( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a char value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the char field is <b>somewhatname</b>:
     * <PRE>
     * ...getChar(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the char value. 
     */
    public char getChar( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>double</code> value.
     */
    public double getDouble( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>double</code> value.
     */
    public double getDouble( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>double</code> value.
     */
    public double getDouble( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value at a specified field within the record.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the double value. 
     */
    public double getDouble( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the double field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getDouble(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);.
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the double value. 
     */
    public double getDouble( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a double value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the double field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getDouble(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the double value. 
     */
    public double getDouble( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a float value from a field within the record.
	 * 
	 * @param fieldName  The name of the field to read.
	 * 
	 * @return the <code>float</code> value.
	 */
	public float getFloat( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a float value from an array field at the given index.
	 * If the field is not an array then the index value must be zero.
	 * 
	 * @param fieldName  The name of the field to read.
	 * @param index The 0-origin index value.
	 * 
	 * @return the <code>float</code> value.
	 */
	public float getFloat( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a float value from an array field at the given index values.
	 * 
	 * @param fieldName  The name of the field to read.
	 * @param indexes Index values to use if the field is multi-dimensional.
	 * 
	 * @return the <code>float</code> value.
	 */
	public float getFloat( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a float value at a specified field within the record.
	 * This method is needed if the requested value is hidden within
	 * nested structures.
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * 
	 * @return the float value. 
	 */
	public float getFloat( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a float value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the float field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getFloat(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the float value. 
     */
	public float getFloat( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a float value from an array field at the given index.
	 * If the field is not an array then the index value must be zero.
	 * This method is needed if the requested value is hidden within
	 * nested structures. The name of the float field is <b>somewhatname</b>:
	 * <PRE>
	 * <I>recordname</I>.getFloat(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
	 * </PRE>
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param indexes Index values to use if the field is multi-dimensional.
	 * 
	 * @return the float value. 
	 */
	public float getFloat( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an instance of an IAnyField that represents the input field name.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return The field object indicated by the field name.
     */
    public IAnyField getField(String[] fieldPath) throws
            RecordFieldNotFoundException;

	/** 
	 * Gets the parent offset of a embedded field (e.g. a union).
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * 
	 * @return The parent offset of the field. May return -1 if the parent offset is in error.
	 */
	public int getParentOffset(String[] fieldPath) throws
			RecordFieldNotFoundException;
	
	/**
	 * Gets a field and parent offset.
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @return A FieldData object that identifies the field and parent offset. May throw an exception if
	 *         the parent offset not correct.
	 */
	public FieldData getFieldAndParentOffset(String[] fieldPath) throws RecordFieldNotFoundException;

	/**
	 * Gets a short value from a field within the record.
	 * 
	 * @param fieldName  The name of the field to read.
	 * 
	 * @return the <code>short</code> value.
	 */
	public short getShort( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a short value from an array field at the given index.
	 * If the field is not an array then the index value must be zero.
	 * 
	 * @param fieldName  The name of the field to read.
	 * @param index The 0-origin index value.
	 * 
	 * @return the <code>short</code> value.
	 */
	public short getShort( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a short value from an array field at the given index values.
	 * 
	 * @param fieldName  The name of the field to read.
	 * @param indexes Index values to use if the field is multi-dimensional.
	 * 
	 * @return the <code>short</code> value.
	 */
	public short getShort( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a short value at a specified field within the record.
	 * This method is needed if the requested value is hidden within
	 * nested structures.
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * 
	 * @return the short value. 
	 */
	public short getShort( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a short value from an array field at the given index.
	 * If the field is not an array then the index value must be zero.
	 * This method is needed if the requested value is hidden within
	 * nested structures. The name of the short field is <b>somewhatname</b>:
	 * <PRE>
	 * <I>recordname</I>.getShort(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
	 * </PRE>
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param index The 0-origin index value.
	 * 
	 * @return the short value. 
	 */
	public short getShort( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets a short value from an array field at the given index.
	 * If the field is not an array then the index value must be zero.
	 * This method is needed if the requested value is hidden within
	 * nested structures. The name of the short field is <b>somewhatname</b>:
	 * <PRE>
	 * <I>recordname</I>.getShort(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
	 * </PRE>
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param indexes Index values to use if the field is multi-dimensional.
	 * 
	 * @return the short value. 
	 */
	public short getShort( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>int</code> value.
     */
    public int getInt( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>int</code> value.
     */
    public int getInt( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>int</code> value.
     */
    public int getInt( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value at the given identified field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>);
     * </PRE>
     * Like <code>getField</code>, this method can be used several
     * ways in order to retrieve the field.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the <code>int</code> value.
     */
    public int getInt( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the int value. 
     */
    public int getInt( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an int value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the int value. 
     */
    public int getInt( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a long value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>long</code> value.
     */
    public long getLong( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a long value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>long</code> value.
     */
    public long getLong( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a long value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>long</code> value.
     */
    public long getLong( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a long from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the long value. 
     */
    public long getLong( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an long value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the long value. 
     */
    public long getLong( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets the long value of a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.getLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the <code>long</code> value.
     */
    public long getLong( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from a field.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the Object value. 
     */
    public Object getObject( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the Object value. 
     */
    public Object getObject( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the Object value. 
     */
    public Object getObject( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the Object value. 
     */
    public Object getObject( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the Object value. 
     */
    public Object getObject( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets an Object from a field.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the Object value. 
     */
    public Object getObject( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value from a field within the record.
     * 
     * @param fieldName  The name of the field to read.
     * 
     * @return the <code>String</code> value.
     */
    public String getString( String fieldName)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * 
     * @param fieldName  The name of the field to read.
     * @param index The 0-origin index value.
     * 
     * @return the <code>String</code> value.
     */
    public String getString( String fieldName, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value from an array field at the given index values.
     * 
     * @param fieldName  The name of the field to read.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the <code>String</code> value.
     */
    public String getString( String fieldName, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value at a specified field within the record.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * 
     * @return the String value. 
     */
    public String getString( String[] fieldPath)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value from an array field at the given index.
     * If the field is not an array then the index value must be zero.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * 
     * @return the String value. 
     */
    public String getString( String[] fieldPath, int index)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Gets a String value from an array field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * 
     * @return the String value. 
     */
    public String getString( String[] fieldPath, int [] indexes)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
	/**
	 * Gets the possible value associated with a field for a given possible value key.
	 * 
	 * @param fieldName  The name of the field.
	 * @param key  The possible value key (e.g. "high").
	 * 
	 * @return The possible value associated with the key (e.g. "high" -> 100).
	 */
	public Object getPossibleValue(String fieldName, String key)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;

	/**
	 * Gets the possible value associated with a field for a given possible value key.
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param key  The possible value key (e.g. "high").
	 * 
	 * @return The possible value associated with the key (e.g. "high" -> 100).
	 */
	public Object getPossibleValue(String[] fieldPath, String key)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;

	/**
	 * Gets the possible values associated with a field for a given possible value key.
	 * 
	 * @param fieldName  The name of the field.
	 * @param key  The possible value key.
	 * 
	 * @return The possible values associated with the key.
	 */
	public Object[] getPossibleValues(String fieldName, String key)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;

	/**
	 * Gets the possible values associated with a field for a given possible value key.
	 * 
	 * @param fieldPath  An array of strings that represents the hierarchy of name of the field.
	 * @param key  The possible value key.
	 * 
	 * @return The possible values associated with the key.
	 */
	public Object[] getPossibleValues(String[] fieldPath, String key)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;

    /**
     * Tests to see if a value is a possible value.
     * 
     * @param fieldName  The name of the field.
     * @param key  The possible value key (e.g. "high").
     * @param value The value to compare.
     * 
     * @return true if the field value is a possible value for this field.
     */
    public boolean isPossibleValue(String fieldName, String key, Object value)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;

    /**
     * Tests to see if a value is a possible value.
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param key  The possible value key (e.g. "high").
     * @param value The value to compare.
     * 
     * @return true if the field value is a possible value for this field.
     */
    public boolean isPossibleValue(String[] fieldPath, String key, Object value)
		throws RecordFieldNotFoundException, RecordPossibleValueKeyNotFoundException;


    /**
	 * Sets an array within the record.
	 * This feature of the interface allows the caller to set array
	 * values as well as single (scalar) values within a record.
	 * If the array is longer than the specified field, then the
	 * array will be truncated to fit in the field.
	 * 
	 * @param fieldName   the name of the field.
	 * @param value the value to be stored in the field.  May be any array object (byte[] or more complex object[]).
	 * @param arrayType   The name of the primitive type of the values in the array (e.g. int.class).
	 */
	public void setArray( String fieldName, Object value, Class arrayType)
		throws RecordFieldNotFoundException, RecordConversionUnsupportedException, RecordConversionFailureException;

    /**
     * Sets an array within the record.
     * This feature of the interface allows the caller to set array
     * values as well as single (scalar) values within a record.
     * If the array is longer than the specified field, then the
     * array will be truncated to fit in the field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the array field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setArray(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, <I>object</I>, <I>type</I>);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param value the value to be stored in the field.  May be any array object (byte[] or more complex object[]).
     * @param arrayType   The name of the primitive type of the values in the array (e.g. int.class).
     */
    public void setArray( String[] fieldPath, Object value, Class arrayType)
		throws RecordFieldNotFoundException, RecordConversionUnsupportedException, RecordConversionFailureException;

    /**
     * Sets a boolean value within a field.
     * 
     * @param fieldName   the name of the field.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String fieldName, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Sets a boolean value of a field to a given index.
     * 
     * @param fieldName   the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String fieldName, int index, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a boolean value of a field to a given index.
     * 
     * @param fieldName   the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String fieldName, int [] indexes, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Sets a boolean value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the boolean field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setBoolean(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, true);
     * </PRE>
     * 
     * @param fieldPath  An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String[] fieldPath, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Sets a boolean value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the boolean field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setBoolean(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6, true);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String[] fieldPath, int index, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a boolean value of a field at the given set of index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the boolean field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setBoolean(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6, true);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>boolean</code> value to be stored in the field.
     */
    public void setBoolean( String[] fieldPath, int [] indexes, boolean value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;


    /**
     * Sets a byte value within a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String fieldName, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a byte value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String fieldName, int index, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a byte value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String fieldName, int [] indexes, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a byte value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the byte field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setByte(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String[] fieldPath, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a byte value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the byte field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setByte(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param index The 0-origin index value.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String[] fieldPath, int index, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a byte value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the byte field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setByte(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>byte</code> value to be stored in the field.
     */
    public void setByte( String[] fieldPath, int [] indexes, byte value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;


    /**
     * Sets a char value within a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String fieldName, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a char value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String fieldName, int index, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a char value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String fieldName, int [] indexes, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a char value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the char field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setChar(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String[] fieldPath, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a char value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the char field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setChar(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param index The 0-origin index value.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String[] fieldPath, int index, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a char value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the char field is <b>somewhatname</b>:
     * <PRE>
     * ...setChar(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>char</code> value to be stored in the field.
     */
    public void setChar( String[] fieldPath, int [] indexes, char value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets the double value of a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String fieldName, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a double value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String fieldName, int index, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a double value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String fieldName, int [] indexes, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a double value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the double field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setDouble(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String[] fieldPath, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a double value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the double field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setDouble(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String[] fieldPath, int index, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a double value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the double field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setDouble(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>double</code> value to be stored in the field.
     */
    public void setDouble( String[] fieldPath, int [] indexes, double value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value of a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String fieldName, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String fieldName, int index, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String fieldName, int [] indexes, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the float field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setFloat(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String[] fieldPath, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the float field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setFloat(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String[] fieldPath, int index, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a float value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the float field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setFloat(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath  An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>float</code> value to be stored in the field.
     */
    public void setFloat( String[] fieldPath, int [] indexes, float value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value of a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String fieldName, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value of a field to a given index.
     * This feature of the interface allows the caller to set array
     * values as well as single (scalar) values in a field.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String fieldName, int index, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value of a field to a given index.
     * This feature of the interface allows the caller to set array
     * values as well as single (scalar) values in a field.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String fieldName, int [] indexes, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String[] fieldPath, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String[] fieldPath, int index, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an int value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the int field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setInt(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>int</code> value to be stored in the field.
     */
    public void setInt( String[] fieldPath, int [] indexes, int value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value of a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String fieldName, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String fieldName, int index, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String fieldName, int [] indexes, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String[] fieldPath, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String[] fieldPath, int index, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a long value of a field at the given index values.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the long field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setLong(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>long</code> value to be stored in the field.
     */
    public void setLong( String[] fieldPath, int[] indexes, long value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value within a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String fieldName, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value in a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String fieldName, int index, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value in a field to a given index.
     *
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String fieldName, int[] indexes, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the object field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setObject(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String[] fieldPath, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value in a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the object field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setObject(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String[] fieldPath, int index, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets an object value in a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the object field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setObject(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>Object</code> value to be stored in the field.
     */
    public void setObject( String[] fieldPath, int[] indexes, Object value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;


    /**
     * Sets a short value within a field.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String fieldName, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a short value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String fieldName, int index, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a short value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String fieldName, int [] indexes, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a short value within a field.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the short field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setShort(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String[] fieldPath, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a short value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the short field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setShort(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param index The 0-origin index value.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String[] fieldPath, int index, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a short value of a field to a given index.
     * This method is needed if the requested value is hidden within
     * nested structures. The name of the short field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setShort(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of names of the field.
     * @param indexes Index values to use if the field is multi-dimensional.
     * @param value the <code>short</code> value to be stored in the field.
     */
    public void setShort( String[] fieldPath, int [] indexes, short value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Sets a character string value within a String field.
     * This feature of the interface allows the caller to set both
     * single values and arrays of values within a String field by
     * simple assignment.  Although the length of the string can be
     * shorter than the field, it can not be greater in length because
     * of the PL/I semantics involved.
     * 
     * @param fieldName    the name of the field.
     * @param value the <code>String</code> value to be stored in the field.
     */
    public void setString( String fieldName, String value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets a String value of a field to a given index.
     * 
     * @param fieldName    the name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>String</code> value to be stored in the field.
     */
    public void setString( String fieldName, int index, String value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;
    /**
     * Sets the String value of a field to a given index.
     * 
     * @param fieldName   The name of the field.
     * @param indexes The zero-origin indexes values used to identify which field of a multi-dimensional array is written.
     * @param value the <code>String</code> value to be stored in the field.
     */
    public void setString( String fieldName, int [] indexes, String value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

    /**
     * Sets a String value within a field.
     * This method is needed if the requested field is hidden within
     * nested structures. The name of the String field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setString(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param value the <code>String</code> value to be stored in the field.
     */
	public void setString( String[] fieldPath, String value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

	/**
     * Sets a String value of a field to a given index.
     * This method is needed if the requested field is hidden within
     * nested structures. The name of the String field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setString(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 0, 6);
     * </PRE>
     * 
     * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
     * @param index The 0-origin index value.
     * @param value the <code>String</code> value to be stored in the field.
	 */
    public void setString( String[] fieldPath, int index, String value)
		throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

	/**
	 * Sets the String value of a field to a given index.
     * This method is needed if the requested String is hidden within
     * nested structures. The name of the String field is <b>somewhatname</b>:
     * <PRE>
     * <I>recordname</I>.setString(<b>new String[]{ <I>somewhatname</I>, <I>sometype1</I> }</b>, 0, 6);
     * </PRE>
	 * 
	 * @param fieldPath   An array of strings that represents the hierarchy of name of the field.
	 * @param indexes Index values to use if the field is multi-dimensional.
	 * @param value the <code>String</code> value to be stored in the field.
	 */
	public void setString( String[] fieldPath, int [] indexes, String value)
			throws RecordFieldNotFoundException, RecordConversionFailureException, RecordConversionUnsupportedException;

}
