package com.garvilia.jt27;

import java.nio.charset.Charset;

/**
 * EBCDIC (code page 037) to ASCII/Latin-1 and back, one byte at a time, as the MCP host's data
 * travels.
 */
public final class EBCDIC
{
	private static final char[] ToASCII = new char[256];
	private static final char[] ToEBCDIC = new char[256];

	static
	{
		byte[] all = new byte[256];
		for (int i = 0; i < 256; i++)
			all[i] = (byte)i;
		String s = new String(all, Charset.forName("IBM037"));
		java.util.Arrays.fill(ToEBCDIC, (char)0x6f);	// '?'
		for (int e = 0; e < 256; e++)
		{
			char a = s.charAt(e);
			ToASCII[e] = a < 256 ? a : '?';
			if (a < 256)
				ToEBCDIC[a] = (char)e;
		}
	}

	/** @return The ASCII character of the EBCDIC code e (only its low 8 bits count). */
	public static char GetASCII(int e)
	{
		// The mask lets a signed byte index the table: (byte)0xC1 is -63, and -63 & 0xff gives
		// 193.
		return ToASCII[e & 0xff];
	}

	/** @return The EBCDIC code of c; characters past Latin-1 give the code of '?'. */
	public static char GetEBCDIC(char c)
	{
		return c < 256 ? ToEBCDIC[c] : (char)0x6f;
	}
}
