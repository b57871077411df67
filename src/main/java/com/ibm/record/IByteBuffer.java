package com.ibm.record;

/**
 * An object that holds its data as one byte array, which can be read and replaced as a whole.
 */
public interface IByteBuffer
{
    public byte[] getBytes();

    /**
     * Replaces the held data as a whole rather than patching part of it.
     */
    public void setBytes(byte[] bytes);
}
