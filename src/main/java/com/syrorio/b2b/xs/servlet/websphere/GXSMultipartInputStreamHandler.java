package com.syrorio.b2b.xs.servlet.websphere;

import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
  * Internal class used to limit reading from the ServletInputStream
  * to the size of the incoming content.
**/
class GXSMultipartInputStreamHandler
{
	ServletInputStream in; // underlying servlet data stream from which we get
						   // the request data
	int totalExpected;    // total content length for the mime request.
	int totalRead=0;      // total amount of data read so far.
	/**
	 * Lines longer than this 8 KB buffer are read in several chunks and joined in readLine().
	 */
	byte[] buf = new byte[8 * 1024]; // buffer used for spooling

	/**
	* Constructor for a stream handler
	*/
	public GXSMultipartInputStreamHandler(ServletInputStream sin,
									   int expected)
	{
		in = sin;
		totalExpected = expected;
	}
	//--------------------------------------------------------------------------

	/**
	* reads a line from the input without exceeding the limit
	*/
	public String readLine() throws IOException
	{
		StringBuffer buffy = new StringBuffer();
		int length;
		do
		{
			length = readLine(buf, 0, buf.length);
			if (length != -1)
			{
				// ISO-8859-1 maps each byte to one char, so raw multipart bytes pass through
				// unchanged.
				buffy.append(new String(buf, 0, length, "ISO-8859-1"));
			}
		}
		while (length == buf.length); // This can't hang because: we quit if we
									  // exceed the amount of data specified in
									  // the content length header.
		if (buffy.length() == 0)
		{
			// Null marks the end of the expected content, or an empty read.
			return null;
		}

		// strip the \r\n
		buffy.setLength(buffy.length() - 2);
		// The last two chars are removed as the CRLF terminator; a final line without CRLF loses
		// real characters.
		return buffy.toString();
	}
	//--------------------------------------------------------------------------

	/**
	* reads a line of at most len bytes from the source into b at offset off,
	* returning -1 once the expected content length has been read
	*/
	public int readLine(byte[] b, int off, int len) throws IOException
	{
		int result = -1;
		// Once the content length has been consumed, reading stops and returns -1 even if the
		// stream has more data.
		if (totalRead < totalExpected)
		{
			result = in.readLine(b, off, len);
			if (result > 0)
			{
				totalRead += result;
			}
		}
		return result;
	}
	//--------------------------------------------------------------------------

}
