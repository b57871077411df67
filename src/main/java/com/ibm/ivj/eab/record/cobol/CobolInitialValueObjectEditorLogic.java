package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.RecordException;

/**
 * Checks values typed into the value editors of COBOL fields.
 */
class CobolInitialValueObjectEditorLogic
{
    private CobolInitialValueObjectEditorLogic()
    {
    }

    /** Returns why the value cannot be stored in the type (default attributes), or null if it can. */
    static String validateInitialValue(String value, CobolType type)
    {
        try
        {
            // A scratch buffer of the type's size is written only to see whether put throws; the
            // bytes are discarded.
            type.put(new CobolRecordAttributes(), new byte[type.getSize()], 0, value);
            return null;
        }
        catch (RecordException e)
        {
            // Without a message the value itself is returned, so a failure never yields null.
            return e.getMessage() == null ? value : e.getMessage();
        }
    }
}
