package com.ibm.record;

/**
 * Defines the interface that must be supported by fixed length record
 * types that overlay other fields within a record.
 */
public interface IOverlayType extends IAnyFixedLengthRecordType
{
}
