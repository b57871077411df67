package com.ibm.record;

/**
 * This interface acts as a tag to mark attribute classes that determine
 * how the record is configured.  Attributes are simple parameters that
 * are set on record objects that determine how an already defined
 * RecordClass handles raw data.
 * <p>
 * When creating attributes, constant defaults are taken from this
 * class.  A non-constant default is taken from the RecordFactory class
 * when the attribute is specified as null.
 * <p>
 * @see RecordFactory
 */
public interface IRecordAttributes
extends Cloneable
{
    /**
     * Byte order codes for integer values. They and the floating point codes below both start at 0
     * but are separate settings.
     */
    public static final int BIGENDIAN = 0; // byte ordering for the integer values
    public static final int LITTLEENDIAN = 1;

    /**
     * Floating point format codes, chosen independently of the byte order.
     */
    public static final int IBMFLOATINGPOINTFORMAT = 0; // floating point formats
    public static final int IEEEFLOATINGPOINTFORMAT = 1;
    
    public Object clone();
}
