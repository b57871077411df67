/*
 * Builds an NTLM message in a byte array of fixed size. The constructor allocates the full length
 * and writes the eight-byte signature. Subclass code then appends fields in order through the
 * write helpers, each advancing the shared offset miCurOffset, and the finished buffer is read
 * back Base64-encoded.
 */
package com.syrorio.b2b.ee.httpclient;

import HTTPClient.Codecs;

public class NTLMMessage
{
    private byte[] mBuffer;
    int miCurOffset;

    public NTLMMessage(int aiMsgLen)
    {
        mBuffer = new byte[aiMsgLen];
        // write signature
        mBuffer[miCurOffset++] = 'N';
        mBuffer[miCurOffset++] = 'T';
        mBuffer[miCurOffset++] = 'L';
        mBuffer[miCurOffset++] = 'M';
        mBuffer[miCurOffset++] = 'S';
        mBuffer[miCurOffset++] = 'S';
        mBuffer[miCurOffset++] = 'P';
        mBuffer[miCurOffset++] = 0;
    }

    /**
     * Writes the low 16 bits, least significant byte first; for example, 0x1234 is written as 0x34
     * then 0x12.
     */
    protected void writeShortLE(int aVal)
    {
        mBuffer[miCurOffset++] = (byte)((aVal >>>  0) & 0xff);
        mBuffer[miCurOffset++] = (byte)((aVal >>>  8) & 0xff);
    }

    protected void writeIntLE(int aVal)
    {
        mBuffer[miCurOffset++] = (byte)((aVal >>>  0) & 0xff);
        mBuffer[miCurOffset++] = (byte)((aVal >>>  8) & 0xff);
        mBuffer[miCurOffset++] = (byte)((aVal >>>  16) & 0xff);
        mBuffer[miCurOffset++] = (byte)((aVal >>>  24) & 0xff);
    }

    /**
     * Each char becomes two little-endian bytes, so a string takes twice its length; writing past
     * the buffer end throws ArrayIndexOutOfBoundsException.
     */
    protected void writeStringLE(String aString)
    {
        for(int i=0; i<aString.length(); i++)
        {
            char c = aString.charAt(i);
            writeShortLE((int)c);
        }
    }

    protected void write(int aVal)
    {
        mBuffer[miCurOffset++] = (byte)aVal;
    }

    protected void write(byte[] aBuf)
    {
        for(int i=0; i<aBuf.length; i++)
            write(aBuf[i]);
    }

    public byte[] getBase64EncodeMsg()
    {
        return Codecs.base64Encode(mBuffer);
    }

    public int getMsgLength()
    {
        return mBuffer.length;
    }

}
