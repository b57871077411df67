package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthType;
import com.ibm.record.IRecord;
import com.ibm.record.RecordConversionFailureException;
import com.ibm.record.RecordConversionUnsupportedException;
import com.ibm.record.RecordException;

import java.io.IOException;
import java.io.Serializable;

/**
 * CDouble is <code>IType</code> implementation of the
 * C language type <code>double</code>.
 */

public class CDouble extends FixedLengthType implements Serializable {
	private static String copyright = "(c) Copyright Sample Works 1998, 1999.";

	/**
	 * Keeping this value fixed keeps serialized CDouble objects readable.
	 */
	static final long serialVersionUID = 8745376712963984063L;

	/**
	 * The number of bytes, 8.
	 */
	private static final int size_ = 8;

	/**
	 * Constructs a CDouble object.
	 */
	public CDouble() {
	}

	/**
	 * The class declares conversion from double, float, int, short, String and Object, but reads
	 * back only as double, String or Object.
	 */
	public boolean canConvertFromDouble() {
		return true;
	}

	public boolean canConvertFromFloat() {
		return true;
	}

	public boolean canConvertFromInt() {
		return true;
	}

	public boolean canConvertFromObject() {
		return true;
	}

	public boolean canConvertFromShort() {
		return true;
	}

	public boolean canConvertFromString() {
		return true;
	}

	public boolean canConvertToDouble() {
		return true;
	}

	public boolean canConvertToObject() {
		return true;
	}

	public boolean canConvertToString() {
		return true;
	}

	/**
	 * Checks to see if the value contained in a record field is a given constant
	 * value.
	 * This method tests the value using the type of <em>this</em> CDouble
	 * object.
	 * @param record		The record the byte[] is from.
	 * @param fieldBytes	The <code>byte[]</code> representing the field of an IRecord.
	 * @param constantValue	The value to compare to.
	 * @return	<code>true</code> if the value of the byte[] equals the constantValue.
	 */
	public boolean checkConstantValue(IRecord record, byte fieldBytes[], Object constantValue) {
		return testConstantValue(record, fieldBytes, constantValue);
	}

	/**
	 * Checks to see if the value contained in a record field is a given constant
	 * value. This method tests the value using the type of <em>this</em> CDouble
	 * object.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param constantValue	The value to compare to.
	 */
	public boolean checkConstantValue(IRecord record, int fieldOffset, Object constantValue) {
		return testConstantValue(record, fieldOffset, constantValue);
	}

	/**
	 * The result is a new array produced by the encoder, and the record's raw bytes are not
	 * written.
	 */
	public static byte[] fromDouble(IRecord record, double value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		byte[] bytes = null;
		CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();

		// floating point format 0 selects the S/390 encoding
		if (recAttr.getFloatingPointFormat() == 0) {
			try {
				// The S/390 conversion can throw IOException, which is reported as a conversion
				// failure.
				long s390Value = Float390.doubleToS390LongBits(value);
				bytes = CTypeUtil.convertToByte(s390Value);
			} catch (IOException exc) {
				throw new RecordConversionFailureException(exc.getMessage());
			}
		} else {
			// Any format value other than 0 takes this native encoding path, not only 1.
			bytes = CTypeUtil.convertToByte(value);
		}

		// endian 1 needs the bytes swapped
		if (recAttr.getEndian() == 1) {
			CTypeUtil.endianSwap(bytes);
		}

		return bytes;
	}

	public static void fromDouble(IRecord record, int fieldOffset, double value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		byte[] bytes = null;
		CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();

		if (recAttr.getFloatingPointFormat() == 0) {
			try {
				long s390Value = Float390.doubleToS390LongBits(value);
				bytes = CTypeUtil.convertToByte(s390Value);
			} catch (IOException exc) {
				throw new RecordConversionFailureException(exc.getMessage());
			}
		} else {
			bytes = CTypeUtil.convertToByte(value);
		}

		if (recAttr.getEndian() == 1) {
			CTypeUtil.endianSwap(bytes);
		}

		// Exactly eight bytes are written starting at fieldOffset. The record must already hold
		// fieldOffset + 8 bytes, or arraycopy throws IndexOutOfBoundsException.
		System.arraycopy(bytes, 0, record.getRawBytes(), fieldOffset, size_);
	}

	public static void fromInitialValue(IRecord record, int fieldOffset, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// Only a Double is accepted as an initial value. A Float or Integer with the same value is
		// rejected, even though setFloat and setInt accept those primitives.
		if (!(initialValue instanceof Double)) {
			throw new RecordConversionUnsupportedException();
		}

		double doubleValue = ((Double) initialValue).doubleValue();
		fromDouble(record, fieldOffset, doubleValue);
	}

	public static byte[] fromInitialValue(IRecord record, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		if (!(initialValue instanceof Double)) {
			throw new RecordConversionUnsupportedException();
		}

		double doubleValue = ((Double) initialValue).doubleValue();
		return fromDouble(record, doubleValue);
	}

	/**
	 * The field is eight bytes with alignment 8, matching the size used by every copy in this
	 * class.
	 */
	public int getAlignmentHint() {
		return 8;
	}

	/**
	 * Returns a <code>double</code> that is the decoded value of the bytes.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The byte[] to convert to a double.
	 * @return	The <code>double</code> data value of the byte[].
	 */
	public double getDouble(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return toDouble(record, byteArray);
	}

	/**
	 * Returns a <code>double</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The double data value of the byte[].
	 */
	public double getDouble(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return toDouble(record, fieldOffset);
	}

	/**
	 * Returns a <code>Double</code> that is the decoded value of the bytes.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The bytes to convert to an Object.
	 * @return	The <code>Double</code> data value of the bytes.
	 */
	public Object getObject(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		double doubleValue = toDouble(record, byteArray);
		return new Double(doubleValue);
	}

	/**
	 * Returns a <code>Double</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The <code>Double</code> data value of the bytes.
	 */
	public Object getObject(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		double doubleValue = toDouble(record, fieldOffset);
		return new Double(doubleValue);
	}

	public int getSize() {
		return size_;
	}

	/**
	 * Returns a <code>String</code> that is the decoded value of the bytes.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The bytes to convert to a String.
	 * @return	The <code>String</code> data value of the bytes.
	 */
	public String getString(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		double value = toDouble(record, byteArray);
		// Double.toString switches to exponent notation outside the range 10^-3 to 10^7. For
		// example, 1234.5 gives "1234.5" and 10000000.0 gives "1.0E7".
		return Double.toString(value);
	}

	/**
	 * Returns a <code>String</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The string data value of the bytes.
	 */
	public String getString(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		double value = toDouble(record, fieldOffset);
		return Double.toString(value);
	}

	/**
	 * Returns a byte[] that is the result of encoding.
	 * @param record		The record the byte[] is from.
	 * @param value		The double to encode to a byte[].
	 * @return	The byte[] encoding of the input double.
	 */
	public byte[] setDouble(IRecord record, double value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return fromDouble(record, value);
	}

	/**
	 * Sets the given double into the record, at the given location.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The double to set in the record.
	 */
	public void setDouble(IRecord record, int fieldOffset, double value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromDouble(record, fieldOffset, value);
	}

	/**
	 * Returns a byte[] that is the result of encoding the given float into
	 * byte form. The float is first converted to a double, and
	 * then encoded.
	 * @param record		The record the byte[] is from.
	 * @param value		The float to encode to a byte[].
	 * @return	The byte[] encoding of the input float.
	 */
	public byte[] setFloat(IRecord record, float value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// The float widens to double exactly, so 0.1f is stored as 0.10000000149011612 and not as
		// the double 0.1.
		return fromDouble(record, value);
	}

	/**
	 * Sets the given float into the record, at a given location. The float
	 * is first converted to a double, and then encoded.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The float to set in the record.
	 */
	public void setFloat(IRecord record, int fieldOffset, float value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromDouble(record, fieldOffset, value);
	}

	/**
	 * Sets the initial value into the record, at the given location. The
	 * assumption is that the IRecord is already the correct size.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param initialValue		The initial value for the field
	 */
	public void setInitialValue(IRecord record, int fieldOffset, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromInitialValue(record, fieldOffset, initialValue);
	}

	/**
	 * Returns a byte[] that is the encoding of the passed initial value.
	 * @param record		The record the byte[] is from.
	 * @param initialValue		The initial value to encode.
	 * @return	The byte[] encoding of the initialValue object.
	 */
	public byte[] setInitialValue(IRecord record, Object initialValue) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return fromInitialValue(record, initialValue);
	}

	/**
	 * Takes a given int and converts it to a double encoding. Then this
	 * value is returned as an array of bytes.
	 * @param record		The record the byte[] is from.
	 * @param value		The int to encode to a byte[].
	 * @return	The byte[] encoding of the input value as a double.
	 */
	public byte[] setInt(IRecord record, int value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// Every int fits a double exactly, so the stored value reads back as the same number.
		return fromDouble(record, value);
	}

	/**
	 * Sets the given int into the record as a double, by encoding it into
	 * byte form. The value is converted to a <code>double</code> and then
	 * stored.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The value to store.
	 */
	public void setInt(IRecord record, int fieldOffset, int value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		fromDouble(record, fieldOffset, value);
	}

	/**
	 * Sets the given object into the record, at the given location, by encoding it into into byte form.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The object to set in the record.
	 */
	public void setObject(IRecord record, int fieldOffset, Object value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// setObject likewise accepts only Double, which narrows what canConvertFromObject reports.
		if (!(value instanceof Double)) {
			throw new RecordConversionUnsupportedException();
		}

		double doubleValue = ((Double) value).doubleValue();
		fromDouble(record, fieldOffset, doubleValue);
	}

	/**
	 * Returns a byte[] that is the encoded value of the given object.
	 * @param record		The record the byte[] is from.
	 * @param value		The <code>Double</code> object to encode.
	 * @return	The byte[] encoding of the input object.
	 */
	public byte[] setObject(IRecord record, Object value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		if (!(value instanceof Double)) {
			throw new RecordConversionUnsupportedException();
		}

		double doubleValue = ((Double) value).doubleValue();
		return fromDouble(record, doubleValue);
	}

	public void setShort(IRecord record, int fieldOffset, short value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// A short widens to double exactly, as int does.
		fromDouble(record, fieldOffset, value);
	}

	/**
	 * Returns a byte[] that is the result of encoding the given short as a
	 * double. The value is converted to a <code>double</code> and then
	 * encoded.
	 * @param record		The record the byte[] is from.
	 * @param value		The value to encode.
	 * @return	The byte[] encoding of the input value.
	 */
	public byte[] setShort(IRecord record, short value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		return fromDouble(record, value);
	}

	/**
	 * Sets the given string into the record, at the given location, by encoding
	 * it into into byte form.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param value		The string to set in the record.
	 */
	public void setString(IRecord record, int fieldOffset, String value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		try {
			// Double.valueOf accepts surrounding whitespace, exponent forms such as "1e3", and
			// "NaN" or "Infinity". A malformed string becomes a conversion failure. A null string
			// raises NullPointerException from Double.valueOf, which this catch does not cover.
			Double doubleValue = Double.valueOf(value);
			fromDouble(record, fieldOffset, doubleValue.doubleValue());
		} catch (NumberFormatException exc) {
			throw new RecordConversionFailureException(exc.getMessage());
		}
	}

	/**
	 * Returns a byte[] that is the result of encoding the given string.
	 * @param record		The record the byte[] is from.
	 * @param value		The string to encode to a byte[].
	 * @return	The byte[] encoding of the input string.
	 */
	public byte[] setString(IRecord record, String value) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		try {
			Double doubleValue = Double.valueOf(value);
			return fromDouble(record, doubleValue.doubleValue());
		} catch (NumberFormatException exc) {
			throw new RecordConversionFailureException(exc.getMessage());
		}
	}

	/**
	 * Returns <code>true</code> if the field contains the given constant value.
	 * @param record		The record the byte[] is from.
	 * @param fieldBytes	The <code>byte[]</code> representing the field of an IRecord.
	 * @param constantValue	The <code>Double</code> object to compare to.
	 * @return	<code>true</code> if the Double decoded from the byte[] equals the constantValue.
	 */
	public static boolean testConstantValue(IRecord record, byte fieldBytes[], Object constantValue) {
		double d;
		double cv;

		// Only a Double constant can match. A Float or Integer constant with an equal value, or
		// null, gives false.
		if (!(constantValue instanceof Double)) {
			return false;
		}

		cv = ((Double) constantValue).doubleValue();
		try {
			d = toDouble(record, fieldBytes);
		} catch (RecordException e) {
			// This also covers S/390 decode failures and an attribute setup that the conversion
			// rejects.
			return false;
		}

		// This is an exact == comparison. NaN never matches, even against a NaN constant, while
		// 0.0 and -0.0 match each other.
		if (cv == d) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns <code>true</code> if the field contains the given constant value.
	 * @param record		The record the byte[] is from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @param constantValue	The <code>Double</code> object to compare to.
	 * @return	<code>true</code> if the Double decoded from the record equals the constantValue.
	 */
	public static boolean testConstantValue(IRecord record, int fieldOffset, Object constantValue) {
		double d;
		double cv;

		if (!(constantValue instanceof Double)) {
			return false;
		}

		cv = ((Double) constantValue).doubleValue();
		try {
			d = toDouble(record, fieldOffset);
		} catch (RecordException e) {
			return false;
		}

		if (cv == d) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a <code>double</code> that is the decoded value of the bytes in a <code>byte[]</code>.
	 * @param record		The record the byte[] is from.
	 * @param byteArray	The byte[] to convert to a double.
	 * @return	The double data value of the byte[].
	 */
	public static double toDouble(IRecord record, byte byteArray[]) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		byte[] bytes = (byte[]) byteArray.clone();
		CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();

		if (recAttr.getEndian() == 1) {
			// Decoding reverses the encode order: bytes are swapped back first and interpreted
			// after. bytes is a copy of byteArray, so the caller's array keeps its order.
			CTypeUtil.endianSwap(bytes);
		}

		// This starting value is always overwritten by one of the branches below.
		double result = 0.0;

		// This uses the same selector as encoding: 0 means S/390 bits, and any other value means
		// the native double layout.
		if (recAttr.getFloatingPointFormat() == 0) {
			try {
				result = Float390.longS390BitsToDouble(CTypeUtil.convertFromByteToLong(bytes));
			} catch (IOException exc) {
				throw new RecordConversionFailureException(exc.getMessage());
			}
		} else {
			result = CTypeUtil.convertFromByteToDouble(bytes);
		}

		return result;
	}

	/**
	 * Returns a <code>double</code> that is the decoded value of the bytes at a given offset in a record.
	 * @param record		The record the bytes are from.
	 * @param fieldOffset	The starting offset of bytes in the record.
	 * @return	The double data value of the bytes in the record.
	 */
	public static double toDouble(IRecord record, int fieldOffset) throws RecordConversionFailureException, RecordConversionUnsupportedException {
		// The field is copied into a fresh eight-byte array, so the swap and decode are given this
		// copy and not the record's raw bytes. If fieldOffset + 8 exceeds the raw length,
		// arraycopy throws IndexOutOfBoundsException. That is not a RecordException, so
		// testConstantValue lets it through.
		byte[] bytes = new byte[size_];

		System.arraycopy(record.getRawBytes(), fieldOffset, bytes, 0, size_);

		CLanguageRecordAttributes recAttr = (CLanguageRecordAttributes) record.getRecordAttributes();

		if (recAttr.getEndian() == 1) {
			CTypeUtil.endianSwap(bytes);
		}

		double result = 0.0;

		if (recAttr.getFloatingPointFormat() == 0) {
			try {
				result = Float390.longS390BitsToDouble(CTypeUtil.convertFromByteToLong(bytes));
			} catch (IOException exc) {
				throw new RecordConversionFailureException(exc.getMessage());
			}
		} else {
			result = CTypeUtil.convertFromByteToDouble(bytes);
		}

		return result;
	}
}
