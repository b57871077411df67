package com.syrorio.shr.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64-encodes a string or a stream. With line breaks on (the default) the output is cut
 * into lines of 76 characters ended by CRLF; with them off it is one line.
 */
public class Base64Encoder
{
    private final InputStream mIn;
    private final OutputStream mOut;
    private final boolean mLineBreaks;

    public Base64Encoder(String input)
    {
        this(input, true);
    }

    public Base64Encoder(String input, boolean lineBreaks)
    {
        // These constructors set no output stream, so only processString can be used with them.
        // The text is encoded as UTF-8.
        this(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)), null, lineBreaks);
    }

    public Base64Encoder(InputStream in, OutputStream out)
    {
        this(in, out, true);
    }

    public Base64Encoder(InputStream in, OutputStream out, boolean lineBreaks)
    {
        mIn = in;
        mOut = out;
        mLineBreaks = lineBreaks;
    }

    /**
     * Reads the input to its end and writes its encoding to the output stream.
     */
    public void process() throws IOException
    {
        // The MIME encoder writes 76-character lines joined by CRLF, with no break after the last
        // line.
        Base64.Encoder encoder = mLineBreaks ? Base64.getMimeEncoder() : Base64.getEncoder();
        // Closing the wrapped stream would also close mOut. NonClosing turns that close into a
        // flush.
        OutputStream out = encoder.wrap(new NonClosing(mOut));
        mIn.transferTo(out);
        // The close is required. Without it, the last one or two input bytes and the padding are
        // never written.
        out.close();
    }

    /**
     * Returns the encoding of the string given to the constructor.
     */
    public String processString()
    {
        try
        {
            // This reads the input to its end, so a second call encodes nothing and returns "".
            byte[] data = mIn.readAllBytes();
            return mLineBreaks ? Base64.getMimeEncoder().encodeToString(data) : Base64.getEncoder().encodeToString(data);
        }
        catch (IOException e)
        {
            // A byte-array stream does not throw here. The checked exception is wrapped so the
            // signature stays unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the encoder flush its last block without closing the caller's stream. */
    private static class NonClosing extends java.io.FilterOutputStream
    {
        NonClosing(OutputStream out)
        {
            super(out);
        }

        /**
         * FilterOutputStream writes arrays one byte at a time. This passes the whole block
         * through.
         */
        public void write(byte[] b, int off, int len) throws IOException
        {
            out.write(b, off, len);
        }

        public void close() throws IOException
        {
            flush();
        }
    }
}
