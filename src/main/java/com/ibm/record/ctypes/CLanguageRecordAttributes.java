package com.ibm.record.ctypes;

import com.ibm.record.BasicRecordAttributes;
import java.io.Serializable;

/**
 * Record attributes of C language records: code page, byte order and floating point format
 * (0 S/390 hexadecimal, 1 IEEE), as read by the C types.
 */
public class CLanguageRecordAttributes extends BasicRecordAttributes implements Serializable
{
    /**
     * This is fixed so serialized attributes stay readable; changing it makes older serialized
     * streams fail to deserialize.
     */
    static final long serialVersionUID = -4208934473617021544L;

    public CLanguageRecordAttributes()
    {
        super();
    }
}
