package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.RecordException;

/**
 * A COBOL record or type was used in a way COBOL does not allow.
 */
public class CobolRecordException extends RecordException
{
    /**
     * No message; use the String form to give one.
     */
    public CobolRecordException()
    {
        super();
    }

    public CobolRecordException(String s)
    {
        super(s);
    }
}
