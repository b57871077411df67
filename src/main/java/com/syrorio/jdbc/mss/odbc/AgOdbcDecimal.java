/*
 * Holds an ODBC decimal as a little-endian magnitude byte array plus a precision, scale and sign
 * byte, and converts it to a BigDecimal.
 */
package com.syrorio.jdbc.mss.odbc;

import java.math.BigDecimal;
import java.math.BigInteger;

class AgOdbcDecimal {
	byte[] bytes;
	byte precision;
	byte scale;
	byte sign;

	/**
	 * The default magnitude buffer is 16 bytes.
	 */
	AgOdbcDecimal() {
		this(16);
	}

	AgOdbcDecimal(int size) {
		bytes = new byte[size];
	}

	/**
	 * For example, bytes {0x39, 0x30, 0, ...} reversed give 0x3039, which is 12345; with sign 1
	 * and scale 2 the result is 123.45. A sign of 0 would give -123.45.
	 */
	public BigDecimal getBigDecimal() {
		// a sign of 0 means negative
		int mySign = (int) sign;
		if (sign == 0)
			mySign = -1;
		// bytes are little-endian; BigInteger needs big-endian
		BigInteger n = new BigInteger(mySign, reverse(bytes));
		return new BigDecimal(n, scale);
	}

	byte[] reverse(byte[] input) {
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; i++)
			output[i] = input[input.length - i - 1];
		return output;
	}
}
