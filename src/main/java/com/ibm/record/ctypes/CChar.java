package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * CChar is <code>IType</code> implementation of the
 * C language type <code>char</code>.
 */
public class CChar extends FixedLengthType implements Serializable {
	private static String copyright = "(c) Copyright Sample Works 1998, 1999.";

	/**
	 * Keeping this value fixed keeps serialized CChar objects readable.
	 */
	static final long serialVersionUID = -7168252162263490722L;

	/**
	 * The number of bytes, 1.
	 */
	private static final int size_ = 1;

	/**
	 * Constructs a CChar object.
	 */
	public CChar() {
	}

	/**
	 * This class declares conversions to and from char and Character objects only.
	 */
	public boolean canConvertFromChar() {
		return true;
	}

	public boolean canConvertFromObject() {
		return true;
	}

	public boolean canConvertToChar() {
		return true;
	}

	public boolean canConvertToObject() {
		return true;
	}

	/**
	 * Checks to see if the value contained in a record field is a given constant
	 * value.
	 * This method tests the value using the type of <em>this</em> CChar
	 * object.
	 * <P>
	 * @param record		The record the byte[] is from.
	 * @param fieldBytes	The <code>byte[]</code> representing the field of an IRecord.
	 * @param constantValue	The value to compare to.
	 * @return	<code>true</code> if the value of the byte[] equals the constantValue.
	 */
	public boolean checkConstantValue(IRecord record, byte fieldBytes[], Object constantValue) {
		return testConstantValue(record, fieldBytes, constantValue);
	}

	/**
	 * Checks to see if the value contained in a record field is a given constant value.
	 * This method tests the value using the type of <em>this</em> CChar object.
	 * <P>
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param constantValue	The value to compare to.
	 */
	public boolean checkConstantValue(IRecord record, int fieldOffset, Object constantValue) {
		return testConstantValue(record, fieldOffset, constantValue);
	}

	public static byte[] fromChar(IRecord record, char value) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		try {
			ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
			CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();
			// The code page string names the charset. An unknown name raises
			// UnsupportedEncodingException, which is rethrown as
			// RecordConversionUnsupportedException. The cast requires CLanguageRecordAttributes;
			// attributes of any other class throw ClassCastException.
			OutputStreamWriter outWriter = new OutputStreamWriter(outBuffer, recAttr.getCodePage());

			outWriter.write(value);
			// The writer buffers its encoded output. Without this flush the byte stream would
			// still be empty when toByteArray runs.
			outWriter.flush();

			// With a single-byte code page this array holds one byte. A multi-byte code page can
			// produce more, and all of them are returned.
			byte[] bytes = outBuffer.toByteArray();
			return bytes;
		} catch (UnsupportedEncodingException ex) {
			throw new RecordConversionUnsupportedException(ex.getMessage());
		} catch (IOException ex) {
			throw new RecordConversionFailureException(ex.getMessage());
		}
	}

	public static void fromChar(IRecord record, int fieldOffset, char value) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		try {
			ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
			CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();
			OutputStreamWriter outWriter = new OutputStreamWriter(outBuffer, recAttr.getCodePage());

			outWriter.write(value);
			// As in the array form, the flush must come before toByteArray, or the copy below
			// would find no bytes.
			outWriter.flush();

			byte[] bytes = outBuffer.toByteArray();
			// Only the first encoded byte is copied into the field, so a code page that encodes
			// this char in several bytes leaves just its leading byte in the record. If the
			// encoder produced no bytes at all, arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(bytes, 0, record.getRawBytes(), fieldOffset, size_);
		} catch (UnsupportedEncodingException ex) {
			throw new RecordConversionUnsupportedException(ex.getMessage());
		} catch (IOException ex) {
			throw new RecordConversionFailureException(ex.getMessage());
		}
	}

	public static void fromInitialValue(IRecord record, int fieldOffset, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// Only a Character is accepted as an initial value. Null or a String such as "A" is
		// rejected.
		if (!(initialValue instanceof Character)) {
			throw new RecordConversionUnsupportedException();
		}
		char c = ((Character) initialValue).charValue();
		fromChar(record, fieldOffset, c);
	}

	public static byte[] fromInitialValue(IRecord record, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		if (!(initialValue instanceof Character)) {
			throw new RecordConversionUnsupportedException();
		}
		char c = ((Character) initialValue).charValue();
		return fromChar(record, c);
	}

	/**
	 * The field is one byte wide with alignment 1, so it can sit at any offset.
	 */
	public int getAlignmentHint() {
		return 1;
	}

	/**
	 * Returns a <code>char</code> that is the decoded value of the bytes.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The byte[] to convert to a char.
	 * @return	The <code>char</code> data value of the byte[].
	 */
	public char getChar(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return toChar(record, byteArray);
	}

	/**
	 * Returns a <code>char</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The char data value of the byte[].
	 */
	public char getChar(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return toChar(record, fieldOffset);
	}

	/**
	 * Returns a <code>Character</code> that is the decoded value of the bytes.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The byte[] to convert to an Object.
	 * @return	The <code>Character</code> data value of the byte[].
	 */
	public Object getObject(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		char c = toChar(record, byteArray);
		return new Character(c);
	}

	/**
	 * Returns a <code>Character</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The <code>Character</code> data value of the byte[].
	 */
	public Object getObject(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		char c = toChar(record, fieldOffset);
		return new Character(c);
	}

	public int getSize() {
		return size_;
	}

	/**
	 * Returns a byte[] that is the result of encoding the given char.
	 * @param record		The record the byte[] is from.
	 * @param value		The char to encode to a byte[].
	 * @return	The byte[] encoding of the input char.
	 */
	public byte[] setChar(IRecord record, char value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return fromChar(record, value);
	}

	/**
	 * Sets the given char into the record, at the given location, by encoding it into into byte form.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The char to set in the record.
	 */
	public void setChar(IRecord record, int fieldOffset, char value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromChar(record, fieldOffset, value);
	}

	/**
	 * Sets the initial value into the record, at the given location.
	 * The assumption is that the IRecord is already the correct size.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param initialValue		The initial value for the field
	 */
	public void setInitialValue(IRecord record, int fieldOffset, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromInitialValue(record, fieldOffset, initialValue);
	}

	/**
	 * Returns a byte[] encoding the passed object initialized value.
	 * @param record		The record the byte[] is from.
	 * @param initialValue		The object to encode to a byte[].
	 * @return	The byte[] encoding of the initialValue object.
	 */
	public byte[] setInitialValue(IRecord record, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return fromInitialValue(record, initialValue);
	}

	/**
	 * Sets the given object into the record, at the given location, by encoding it into into byte form.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The object to set in the record.
	 */
	public void setObject(IRecord record, int fieldOffset, Object value) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		// As with initial values, only a Character is accepted, and null is rejected.
		if (!(value instanceof Character)) {
			throw new RecordConversionUnsupportedException();
		}

		char c = ((Character) value).charValue();

		fromChar(record, fieldOffset, c);
	}

	/**
	 * Returns a byte[] that is the result of encoding the given object.
	 * @param record		The record the byte[] is from.
	 * @param value		The object to encode to a byte[].
	 * @return	The byte[] encoding of the input object.
	 */
	public byte[] setObject(IRecord record, Object value) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		if (!(value instanceof Character)) {
			throw new RecordConversionUnsupportedException();
		}

		char c = ((Character) value).charValue();

		return fromChar(record, c);
	}

	/**
	 * Returns <code>true</code> if the field contains the given constant value.
	 * <P>
	 * @param record		The record the byte[] is from.
	 * @param fieldBytes	The <code>byte[]</code> representing the field of an IRecord.
	 * @param constantValue	The <code>Character</code> object to compare to.
	 * @return	<code>true</code> if the Character decoded from the byte[] equals the constantValue.
	 */
	public static boolean testConstantValue(IRecord record, byte fieldBytes[], Object constantValue) {

		char c;
		char cv;

		// A null or non-Character constant never matches.
		if (!(constantValue instanceof Character)) {
			return false;
		}

		cv = ((Character) constantValue).charValue();
		try {
			c = toChar(record, fieldBytes);
		} catch (RecordException e) {
			return false;
		}

		// Plain char equality is used, so the constant must equal the decoded UTF-16 unit exactly,
		// with no case folding.
		if (cv == c) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns <code>true</code> if the field contains the given constant value.
	 * <P>
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param constantValue	The <code>Character</code> object to compare to.
	 * @return	<code>true</code> if the Character decoded from the record equals the constantValue.
	 */
	public static boolean testConstantValue(IRecord record, int fieldOffset, Object constantValue) {

		char c;
		char cv;

		if (!(constantValue instanceof Character)) {
			return false;
		}

		cv = ((Character) constantValue).charValue();
		try {
			c = toChar(record, fieldOffset);
		} catch (RecordException e) {
			return false;
		}

		if (cv == c) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a <code>char</code> that is the decoded value of the bytes in a <code>byte[]</code>.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The byte[] to convert to a char.
	 * @return	The char data value of the byte[].
	 */
	public static char toChar(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		try {
			ByteArrayInputStream inBuffer = new ByteArrayInputStream(byteArray, 0, size_);
			CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();
			InputStreamReader inReader = new InputStreamReader(inBuffer, recAttr.getCodePage());

			// Only one byte is given to the reader. In a multi-byte code page, a byte that starts
			// a longer sequence decodes to the reader's replacement character and does not raise
			// an error.
			int charCode = inReader.read();

			// A result of -1 means the stream held no byte, as happens with an empty array. It is
			// reported as a conversion failure and is never cast to a char.
			if (charCode == -1) {
				throw new RecordConversionFailureException();
			}

			// After the -1 check, read returns a value from 0 to 65535, so the cast loses nothing.
			return (char) charCode;
		} catch (UnsupportedEncodingException ex) {
			throw new RecordConversionUnsupportedException(ex.getMessage());
		} catch (IOException ex) {
			throw new RecordConversionFailureException(ex.getMessage());
		}
	}

	/**
	 * Returns a <code>char</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the bytes are from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The char data value of the bytes in the record.
	 */
	public static char toChar(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {

		try {
			// ByteArrayInputStream clamps the range to the array. An offset at or past the end of
			// the raw bytes therefore gives an empty stream, which ends in the conversion failure
			// below and not in an index exception.
			ByteArrayInputStream inBuffer = new ByteArrayInputStream(record.getRawBytes(), fieldOffset, size_);
			CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();
			InputStreamReader inReader = new InputStreamReader(inBuffer, recAttr.getCodePage());

			int charCode = inReader.read();

			if (charCode == -1) {
				throw new RecordConversionFailureException();
			}

			return (char) charCode;
		} catch (UnsupportedEncodingException ex) {
			throw new RecordConversionUnsupportedException(ex.getMessage());
		} catch (IOException ex) {
			throw new RecordConversionFailureException(ex.getMessage());
		}
	}

}
