/*
 * Presents a GNVByteBuffer as a java.io.InputStream that forwards reads, skip, available and size
 * to the buffer. Every constructor that starts from existing data rewinds the buffer's read
 * cursor, so reading begins at byte 0 whatever position was left before.
 */
package com.syrorio.b2b.rt.util;

import java.io.InputStream;

public class GNVByteBufferInputStream extends InputStream 
{
    
	private GNVByteBuffer		m_byteBuffer;


    public GNVByteBufferInputStream() 
    {
        m_byteBuffer = new GNVByteBuffer();
    }
    
    public GNVByteBufferInputStream(GNVByteBuffer b) 
    {
        m_byteBuffer = b;
        m_byteBuffer.resetPos();
    }

    public GNVByteBufferInputStream(String s) 
    {
        m_byteBuffer = new GNVByteBuffer(s);
        m_byteBuffer.resetPos();
    }
    
    public GNVByteBufferInputStream(byte[] bytes) 
    {
        m_byteBuffer = new GNVByteBuffer(bytes);
        m_byteBuffer.resetPos();
    }
    
    /**
     * Takes the output stream's buffer away through its getBuffer, so the bytes written there are
     * read here, and that stream no longer holds a buffer.
     */
    public GNVByteBufferInputStream(GNVByteBufferOutputStream myOStream) 
    {
        if (null != myOStream) 
        {
            m_byteBuffer = myOStream.getBuffer();
            m_byteBuffer.resetPos();
        }
        else 
            m_byteBuffer = new GNVByteBuffer();
    }

    public synchronized int read() 
    {
        return m_byteBuffer.read();
    }

    public synchronized int read(byte[] b) 
    {
        return m_byteBuffer.read(b, 0, b.length);
    }

    public synchronized int read(byte[] b, int off, int len) 
    {
        return m_byteBuffer.read(b, off, len);
	}

    public synchronized long skip(long n) 
    {
        return m_byteBuffer.skip(n);
    }

    public int available() 
    {
        return m_byteBuffer.available();
    }

    /**
     * Rewinds to byte 0; there is no marked position.
     */
    public synchronized void reset() 
    { 
        m_byteBuffer.resetPos();
    }


    public int size() 
    {
        return m_byteBuffer.size();
    }

    /**
     * Hands over the buffer and keeps none, so this stream has no buffer until setBuffer supplies
     * one.
     */
    public synchronized GNVByteBuffer getBuffer() 
    {
        GNVByteBuffer buf = m_byteBuffer;
        m_byteBuffer = null;
        return buf;
    }
    
    /**
     * The new buffer is not rewound and keeps its current read position.
     */
    public synchronized GNVByteBuffer setBuffer(GNVByteBuffer aBuffer) 
    {
        GNVByteBuffer buf = m_byteBuffer;
        m_byteBuffer = aBuffer;
        return buf;
    }
}
