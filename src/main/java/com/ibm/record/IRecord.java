package com.ibm.record;

/**
 * A record is read and written through fields that find their bytes at relative offset plus parent
 * offset plus getStartingOffset(), as NestedRecordField and OverlayField do. getRecordKind() tells
 * that field code which of the layouts below applies.
 */
public interface IRecord
extends Cloneable, IByteBuffer
{
	/**
	 * getRecordKind() returns one of these six codes, and field code switches on the exact
	 * numbers, so they must not be renumbered. For CUSTOMRECORD and FIXEDLENGTHRECORD,
	 * NestedRecordField.getBytes returns null and setBytes consumes exactly the field's getSize()
	 * bytes.
	 */
	public static final int CUSTOMRECORD                       = 0; // completely dynamic record
	public static final int FIXEDLENGTHRECORD                  = 1; // all fields in a fixed-length record are of a fixed length to simplify buffer processing
	/**
	 * For this kind NestedRecordField.setBytes reports the byte count consumed by the nested
	 * type's retrieveBytes, not getSize(), so successive fields may differ in length.
	 */
	public static final int VARIABLELENGTHRECORD               = 2; // there is only one array in a variable length record and it is defined as the last field in the record
	/**
	 * Here a nested field still consumes getSize() bytes of the outer buffer. When the nested type
	 * is fixed length, its plain fields are only stepped over while its nested record fields are
	 * unpacked.
	 */
	public static final int FIXEDWITHVARIABLESUBRECORD         = 3; // a fixed length record contains a variable length record but there is no array defined anywhere in this record
	/**
	 * NestedRecordField.setBytes has no case for this kind or for
	 * FIXEDWITHVARIABLESUBRECORDANDARRAY, so for both it consumes and reports zero bytes.
	 */
	public static final int FIXEDWITHVARIABLESIZEDARRAY        = 4; // a fixed length record contains a variable sized array and does not contain a variable length record
	/**
	 * Kinds 3 and 5 both hold a variable length subrecord, and 4 and 5 both hold a variable sized
	 * array, so a test for either feature must check two codes.
	 */
	public static final int FIXEDWITHVARIABLESUBRECORDANDARRAY = 5; // a fixed length record contains a variable length record and does contain a variable sized array
	
    /**
     * Redeclared public so callers can copy through the interface, since Object.clone() is
     * protected. The result must be cast back to IRecord.
     */
    public Object clone();

    /** 
     * Returns the alignment offset for this record object.
     * We can think of this architecture based alignment offset as the
     * number of bytes we have to throw away from the buffer before we 
     * are actually positioned at the start of the record.  Consider the 
     * following use of a record:
     * 
     * 3        2        1        0  buffer address
     * 109876543210987654321098765432
     * OO+++++++++++++++++++++XXXXXX  byte offsets
     * 
     * In this representation a byte buffer has 30 bytes.  The four X's
     * represent the minimal number of bytes that the buffer must have
     * left at the end relative to the CheckingAccountRecord size.
     * A starting offset of 2 introduces a 2 byte hole at the start
     * of the byte buffer and an architecture based alignment offset of 4
     * forces the record start to align on a 4 byte boundary which causes
     * the two O's to represent the number of bytes used by one or more
     * records.  What is left over is enough bytes to represent one
     * more record.
     * 
     * Of course if the alignment offset is zero the record starts at the
     * zero offset location in the buffer and the X bytes show that
     * the buffer is at least one byte too small to hold the next
     * record of this type.
     * 
     * @return the alignment offset
     */
    public int getAlignmentOffset();

    /**
     * Returns the raw bytes.
     *
     * @return the raw bytes
     */
    public byte[] getRawBytes();

    /**
     * Returns the attributes for this record object.
     *
     * @return the record attributes
     */
    public IRecordAttributes getRecordAttributes();

    /**
     * Returns the kind of record.
     *
     * @return the record kind
     */
    public int getRecordKind();

    /**
     * Returns the record type for this record object.
     *
     * @return the record type
     */
    public IRecordType getRecordType();

    /**
     * Returns the size.  For fixed size records (IFixedLengthRecordType) or
     * fixed size records with arrays, the size is the size of the structure
     * itself.  Otherwise the size is the size of the structure plus any
     * additional extra bytes specified.  This is the size needed to house
     * just this one record.
     *
     * @return the number of bytes
     */
    public int getSize();

    /** 
     * Returns the starting offset of this record object.
     * We can think of this starting offset as the number of bytes
     * we have to throw away from the buffer before we 
     * are actually positioned at the start of this particular record.
     * Consider the following use of a record:
     * 
     * 3        2        1        0  buffer address
     * 109876543210987654321098765432
     * OOOOOOOO+++++++++++++++++++XXX  byte offsets
     * 
     * In this representation a byte buffer has 30 bytes.  The three X's
     * represent the minimal number of bytes that the buffer must have
     * left at the end relative to the CheckingAccountRecord size.
     * This means the byte buffer passed to the constructor was
     * 33 bytes + the starting offset in length.  The O's represent
     * the number of bytes actually used by this record.
     * 
     * Of course if the starting offset value is zero the record starting
     * byte location is the first byte in the zero offset location in the
     * buffer and the X bytes show that the buffer is at least one byte
     * too small to hold the next record of this type.
     * 
     * <p>In the following example, the first two bytes are ignored.
     * The starting offset is two.
     * <pre>
     * IAnyDynamicRecordType customerRecordType = ...;
     * 
     * // The first two bytes in the buffer are skipped over
     * byte[] bytes = new ... // bytes to store the raw data
     * IRecordAttributes attributes = RecordFactory.defaultRecordAttributes();
     * int startingOffset = 2;
     * int alignmentOffset = 4;
     * IRecord customerRecord = customerRecordType.newRecord(attributes, startingOffset, alignmentOffset);
     * </pre>
     *
     * @return the starting offset.
     * @see IRecord
     */
    public int getStartingOffset();

    /**
     * The alignment offset determines where the record is physically stored in memory.
     * A record stored inside some programming structures, like CICS containers, is often alignment
     * sensitive.  A two or four byte integer (the most common alignment offsets) might be more
     * optimally stored with a specific alignment to increase the speed with which they are processed.
     * The starting offset is more indicative of the number of bytes that have been produced
     * by some other application.  The data that has been produced in that way cannot be effected
     * by how the current system might want to realign that data.  See each subclass for specific
     * details.
     * For more information on starting and alignment offsets see {@link #getStartingOffset()}.
     *
     * @param alignmentOffset the architecture based alignment offset
     * @exception IllegalArgumentException if the alignment offset value is invalid
     */
    public void setAlignmentOffset(int alignmentOffset) throws IllegalArgumentException;

    /**
     * Sets the initial value of each atomic type inside an initially created
     * record.
     *
     * @exception RecordConversionFailureException Data could not be converted
     * into the target platform format.
     * @exception RecordConversionUnsupportedException Platform does not support
     * the requested conversion code set or floating point format.
     */
    public void setInitialValues() throws RecordConversionFailureException,
                                          RecordConversionUnsupportedException;

    /**
     * Sets the raw bytes.  Subclasses must override this method to validate
     * the raw bytes.  They throw an IllegalArgumentException if the bytes
     * are invalid.  If the raw bytes are valid, then the implementation must
     * store the raw bytes and lock the attributes.
     *
     * @param rawBytes the raw bytes
     */
    public void setRawBytes(byte[] rawBytes);

    /**
     * Sets the attributes for this record object.  This method throws an
     * IllegalArgumentException if the attributes object is null or the
     * contents are not valid.
     *
     * @param attributes the record attributes
     * @exception IllegalArgumentException raised if attributes is null
     */
    public void setRecordAttributes(IRecordAttributes attributes) throws IllegalArgumentException;

    /**
     * Sets the type associated with this record.  Used in
     * subclass constructors.  This method throws an
     * IllegalArgumentException if the record type object is null
     * or the contents are not valid.
     *
     * @param recordType the record type
     * @exception IllegalArgumentException raised if the record type is null
     */
    public void setRecordType(IRecordType recordType) throws IllegalArgumentException;

    /**
     * Sets the starting offset of the record byte buffer passed to
     * the record constructor.
     * The starting offset value must be positive or a value of zero.  A value
     * of zero is the default.
     * The starting offset determines the number of bytes to skip over in the
     * byte buffer passed upon construction. 
     * This allows for the fact that you might want your record to really
     * start at some offset into the record when that byte array is produced.
     * For example, consider the case where you reading raw bytes from some stream 
     * and the bytes you are skipping over represent an integer value of some sort.
     * That integer might be part of a record but might not have been defined in
     * your record.  The following code will skip over that integer and your new record
     * will really start after the eight bytes we just read.
     * <pre>
     * byte bytes[] = new byte[100];  // pretend we can read all of our record into this array.
     * File file = new File("RecordBits", "r");
     * file.read(bytes);  // pretend we read the entire file which is 100 bytes in total.
     * int eightBytes;
     * try
     * {
     *    eightBytes = file.readLong();
     * } catch(IOException exc)
     * {
     *    eightBytes = 0;
     * }
     * ...
     * IAccountInformationRecord accountInfo = new AccountInformationRecord(bytes, null, 8, 0);
     * </pre>
     * <p>  Note that once a starting offset has been set, this value must not be
     * modified and can be considered read-only.
     * 
     * @exception IllegalArgumentException raised if the starting offset
     * is invalid.
     */
    public void setStartingOffset(int startingOffset) throws IllegalArgumentException;
}
