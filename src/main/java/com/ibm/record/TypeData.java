package com.ibm.record;

/**
 * The bytes a type took out of a buffer, and how many bytes of the buffer it used.
 */
public class TypeData
{
    public byte[] bytes_;
    /**
     * This is set by the caller, not derived from bytes_.length.
     */
    public int numBytesUsed_;

    public TypeData(byte[] bytes, int numBytesUsed)
    {
        bytes_ = bytes;
        numBytesUsed_ = numBytesUsed;
    }
}
