/*
 * Presents a GNVByteBuffer as a java.io.OutputStream that appends every write to the buffer's last
 * page and delegates size, copying and string conversion to it. getBuffer and setBuffer let the
 * buffer move to a GNVByteBufferInputStream, so written bytes can be read back without copying.
 */
package com.syrorio.b2b.rt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GNVByteBufferOutputStream extends OutputStream 
{
	private GNVByteBuffer	m_byteBuffer;

	public GNVByteBufferOutputStream() 
	{
		m_byteBuffer = new GNVByteBuffer();
	}

	public GNVByteBufferOutputStream(GNVByteBuffer b) 
	{
		m_byteBuffer = b;
	}

	/**
	 * Takes the input stream's buffer, leaving that stream without one. If the input stream had
	 * already given its buffer away, this stream starts with an empty buffer. New writes append
	 * after whatever the buffer already holds.
	 */
	public GNVByteBufferOutputStream(GNVByteBufferInputStream myIStream) 
	{
		m_byteBuffer = myIStream.getBuffer();
		if (null == m_byteBuffer) 
        {
			m_byteBuffer = new GNVByteBuffer();
        }
	}
	public GNVByteBufferOutputStream(InputStream is) throws IOException 
	{
		byte[] temp = new byte[4096];
		m_byteBuffer = new GNVByteBuffer();
		int n = 0;
		// Copies the source in chunks of up to 4096 bytes and stops at the first read that returns
		// 0 or -1.
		while ((n = is.read(temp)) > 0) 
        {
			m_byteBuffer.write(temp,0,n);
        }
    }
    
	public void write(int i) 
    {
        m_byteBuffer.write(i);
    }
    
	public void write(byte[] b) 
    {
        m_byteBuffer.write(b, 0, b.length);
    }
    
	public void write(byte[] b, int off, int len) 
    {
        m_byteBuffer.write(b, off, len);
    }
    
	public void writeTo(OutputStream out) throws IOException 
    {
        m_byteBuffer.writeTo(out);
    }
    
	public byte[] toByteArray() 
    {
        return m_byteBuffer.toByteArray();
    }
    
	/**
	 * Drops the content but keeps the first page for reuse.
	 */
	public void reset() 
    {
        m_byteBuffer.reset();
    }
    
	public int size() 
    {
        return m_byteBuffer.size();
    }
    
	public String toString() 
    {
        return m_byteBuffer.toString();
    }
    
	public String toString(String charEncoding) throws UnsupportedEncodingException 
    {
        return m_byteBuffer.toString(charEncoding);
    }
    /**
     * Hands over the buffer and keeps none, so this stream has no buffer until setBuffer supplies
     * one.
     */
    public GNVByteBuffer getBuffer() 
    {
        GNVByteBuffer buf = m_byteBuffer;
        m_byteBuffer = null;
        return buf;
    }
    public GNVByteBuffer setBuffer(GNVByteBuffer buf) 
    {
        GNVByteBuffer tempBuf = m_byteBuffer;
        m_byteBuffer = buf;
        return tempBuf;
    }
}
