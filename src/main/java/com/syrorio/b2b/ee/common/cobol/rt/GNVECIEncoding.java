/*
 * Converts single characters between Unicode and a host code page named by the caller, with a
 * decoder and encoder built once per instance. Conversion errors never propagate and are replaced
 * by a fixed substitute value.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

public class GNVECIEncoding
{
	protected String msEncoding = "CP037";  // default to the US CodePage for now....
	protected CharsetDecoder	mByteToChar = null;
	protected CharsetEncoder	mCharToByte = null;

	
	//
	//	public instantiation of object
	//
	public GNVECIEncoding(String sEncoding)
	throws GNVCobolException
	{
		msEncoding = sEncoding;	
		
		try
		{
			// An unknown or unsupported charset name fails here as rtCobol000901, which carries
			// the name.
			mByteToChar = Charset.forName(msEncoding).newDecoder();
			mCharToByte = Charset.forName(msEncoding).newEncoder();
		}
		catch (Exception ex)
		{
			throw new GNVCobolException("rtCobol000901", new Object[] {msEncoding}, ex);
		}
	}
	
	//
	// Methods
	//
	public byte unicodeToNative(char aChar)
	{
		char[] theInputChar = {' '};
		byte[] eciEncodedByte = {0};
		
		theInputChar[0] = aChar;

		try
		{
			// Only the first encoded byte is kept. Any encoding failure, such as an unmappable
			// character, yields the byte 0x3F.
			eciEncodedByte[0] = mCharToByte.encode(CharBuffer.wrap(theInputChar)).get();
		}
		catch (Exception ex)
		{
			eciEncodedByte[0] = 0x3F;		// '?'
		}
		
		return eciEncodedByte[0];
	}
	
	public char nativeToUnicode(byte aByte)
	{
		char[] theOutputChar = {' '};
		byte[] eciEncodedByte = {0};
		
		eciEncodedByte[0] = aByte;

		try
		{
			// Decodes exactly one byte; any failure yields the char '?'.
			theOutputChar[0] = mByteToChar.decode(ByteBuffer.wrap(eciEncodedByte)).get();
		}
		catch (Exception ex)
		{
			theOutputChar[0] =  '?';		// '?'
		}
		
		return theOutputChar[0];
	}
	
}
