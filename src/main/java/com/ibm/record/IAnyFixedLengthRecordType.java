package com.ibm.record;

/**
 * A record type whose fields all have a fixed length, so the record itself has one.
 */
public interface IAnyFixedLengthRecordType extends IAnyDynamicRecordType, IFixedLengthComposedType
{
}
