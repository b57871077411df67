package com.syrorio.b2b.rt.util;

/**
 * Byte buffer segment that can be chained to following segments.
 */
final class Buffer {
    /**
     * Chained segments form one logical stream; the offset of each segment is the sum of the
     * in-use counts of the segments before it.
     */
    Buffer       m_next;      /* This allows the buffers to be daisy-
                                 chained. */
    byte[]       m_buf;       /* The buffer. */
    int          m_inuse;     /* The number of bytes in the buffer. */
    int          m_pos;       /* The position for reading or writing. */
    int          m_offset;    /* Where the buffer is located in the stream. */

    Buffer(int length)
    {
        m_buf= new byte[length];
        m_inuse= m_pos= m_offset= 0;
        m_next= null;
    }
    Buffer(byte[] buffer)
    {
        m_buf= buffer;
        // A wrapped array counts as full and shares storage with the caller.
        m_inuse= buffer.length;
        m_pos= m_offset= 0;
        m_next= null;
    }
    void addAfter(Buffer previous)
    {
        previous.m_next= this;
        // The offset must be set after the previous segment's in-use count is final, or later
        // offsets will be wrong.
        m_offset= previous.m_offset + previous.m_inuse;
    }
    void resetPos() {
        m_pos = 0;
    }

    void reset() {
        m_inuse= m_pos= m_offset= 0;
        m_next= null;
    }

} /* class Buffer */
