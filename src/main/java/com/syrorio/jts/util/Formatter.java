package com.syrorio.jts.util;

// Static class for output formatting utilities
//
// This class provides print formatting services. Byte arrays are
// converted to HEX or printable forms handy for debugging or
// logging dumps. Some methods pad out the output to normalize its width.
//
public class Formatter {
    /**
     * Indexed by nibble value 0..15, so the static block must fill it in digit order before any
     * hex method runs.
     */
    private static final char[] atoh = new char[16];

    // must prepare array used by content translation
    static {
	"0123456789abcdef".getChars(0, 16, atoh, 0);
    }
    //----------------------------------------------------------------------
    // toDisplayString
    //----------------------------------------------------------------------
    /**
     * toDisplayString
     *
     * Create a string approximating an ASCII representation of the data in the
     * byte array passed. Any byte outside 32..127 is replaced by a '.'.
     *
     * @param bytes byte[] from which string is to be produced
     * @return String display approximation of bytes
     */
    public static String toDisplayString(byte[] bytes) {
	return toDisplayString(bytes, 0, bytes.length);
    }

    //----------------------------------------------------------------------
    // toDisplayString
    //----------------------------------------------------------------------
    /**
     * toDisplayString
     *
     * Create a string approximating an ASCII representation of the data in the
     * byte array passed. Any byte outside 32..127 is replaced by a '.'.
     *
     * @param bytes byte[] from which string is to be produced
     * @param start int starting index into array
     * @param length int length of data to convert
     * @return String display approximation of bytes
     */
    public static String toDisplayString(byte[] bytes, int start, int length) {
	StringBuffer sb = new StringBuffer();

	// Indices start through start+length-1 must lie within bytes. A length of 0 or less yields an
	// empty string.
	for (int i = start; i < start + length; i++) {
	    // Java bytes are signed, so 0x80..0xFF read as -128..-1 and fail the >= 32 test. Only
	    // 32..127 print as themselves; everything else becomes '.'.
	    if (bytes[i] >= 32 && bytes[i] <= 127)
		sb.append((char) bytes[i]);
	    else
		sb.append('.');
	}

	return sb.toString();
    }

    //----------------------------------------------------------------------
    // toDisplayStringPad
    //----------------------------------------------------------------------
    /**
     * toDisplayStringPad
     *
     * Create a string approximating an ASCII representation of the data in the
     * byte array passed. Any byte outside 32..127 is replaced by a '.'.
     * If the result is less than padlen, pad with '.'.
     *
     * @param bytes byte[] from which string is to be produced
     * @param start int starting index into array
     * @param length int length of data to convert
     * @param padlen int result is padded to at least this size
     * @return String display approximation of bytes
     */
    public static String toDisplayStringPad(byte[] bytes, int start, int length,int padlen) {
	StringBuffer sb = new StringBuffer();
	int pad = 0;
	int i = 0;
	for (i = start; i < start + length; i++, pad++) {
	    if (bytes[i] >= 32 && bytes[i] <= 127)
		sb.append((char) bytes[i]);
	    else
		sb.append('.');
	}

	// pad counts the bytes already emitted, so this only fills the gap up to padlen. When length
	// >= padlen nothing is added and the result is never truncated. Example: length 3 and padlen 8
	// give 3 characters plus 5 dots.
	for (; pad < padlen; pad++)
		sb.append('.');

	return sb.toString();
    }

    //----------------------------------------------------------------------
    // toHexString
    //----------------------------------------------------------------------
    /**
     * toHexString
     *
     * Create a string representation of the data in the byte array passed.
     * Each byte is converted to its hexadecimal expression.
     *
     * @param bytes byte[] from which string is to be produced
     * @return String hex approximation of bytes
     */
    public static String toHexString(byte[] bytes) {
	return toHexString(bytes, 0, bytes.length);
    }

    //----------------------------------------------------------------------
    // toHexString
    //----------------------------------------------------------------------
    /**
     * toHexString
     *
     * Create a string representation of the data in the byte array passed.
     * Each byte is converted to its hexadecimal expression.
     *
     * @param bytes byte[] from which string is to be produced
     * @param start int starting index into array
     * @param length int length of data to convert
     * @return String hex approximation of bytes
     */
    public static String toHexString(byte[] bytes, int start, int length) {
	StringBuffer sb = new StringBuffer();

	// The >> keeps the sign, so the & 0xf mask is what yields the high nibble. Example: byte 0xA7
	// is -89, -89 >> 4 is -6, and -6 & 0xf is 10, giving "a7".
	for (int i = start; i < start + length; i++)
	    sb.append(atoh[(bytes[i] >> 4) & 0xf]).append(atoh[bytes[i] & 0xf]);

	return sb.toString();
    }

    //----------------------------------------------------------------------
    // toHexStringB
    //----------------------------------------------------------------------
    /**
     * toHexStringB
     *
     * Create a string representation of the data in the byte array passed.
     * Each byte is converted to its hexadecimal expression followed by a
     * space
     *
     * @param bytes byte[] from which string is to be produced
     * @return String hex approximation of bytes
     */
    public static String toHexStringB(byte[] bytes) {
	// padlen equals length here, so no trailing spaces are added.
	return toHexStringB(bytes, 0, bytes.length,bytes.length);
    }

    //----------------------------------------------------------------------
    // toHexStringB
    //----------------------------------------------------------------------
    /**
     * toHexStringB
     *
     * Create a string representation of the data in the byte array passed.
     * Each byte is converted to its hexadecimal expression followed by a
     * space.
     *
     * @param bytes byte[] from which string is to be produced
     * @param start int starting index into array
     * @param length int length of data to convert
     * @return String hex approximation of bytes
     */
    public static String toHexStringB(byte[] bytes, int start, int length) {
	return toHexStringB(bytes, start, length,length);
    }

    // As above; for every byte short of padlen, 3 spaces are appended.
    public static String toHexStringB(byte[] bytes, int start,
						int length,int padlen) {
	StringBuffer sb = new StringBuffer();
	int pad = 0;
	int i = 0;
	for (i = start; i < start + length; i++,pad++)
	    sb.append(atoh[(bytes[i] >> 4) & 0xf]).append(atoh[bytes[i] & 0xf])
		.append(' ');

	// Each missing byte takes 3 spaces, the width of one "hh " group, so rows of different length
	// line up. Example: length 5 and padlen 8 give 15 characters plus 9 spaces, 24 in all.
	for (; pad < padlen; pad++) {
		sb.append("   ");
	}
	return sb.toString();
    }
}
