package com.syrorio.shr.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Decodes Base64 read from a stream into an output stream. White space (line breaks) in the
 * input is skipped; any other character outside the Base64 alphabet is an error.
 */
public class Base64Decoder
{
    private final InputStream mIn;
    private final OutputStream mOut;

    public Base64Decoder(InputStream in, OutputStream out)
    {
        mIn = in;
        mOut = out;
    }

    public void process() throws IOException, Base64FormatException
    {
        // The whole input is held in memory before decoding.
        byte[] data = mIn.readAllBytes();
        int n = 0;
        for (int i = 0; i < data.length; i++)
        {
            // This compacts in place. Bytes at or above 0x80 are negative and never count as white
            // space.
            if (!Character.isWhitespace(data[i]))
                data[n++] = data[i];
        }
        byte[] text = new byte[n];
        System.arraycopy(data, 0, text, 0, n);
        try
        {
            // The basic decoder accepts '=' padding but does not require it. Nothing is written
            // when decoding fails, because decoding finishes before the write.
            mOut.write(Base64.getDecoder().decode(text));
        }
        catch (IllegalArgumentException e)
        {
            throw new Base64FormatException(e.getMessage());
        }
    }
}
