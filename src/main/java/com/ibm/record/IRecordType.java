/*
 * Declares how a record type makes record objects. Each newRecord variant takes some mix of
 * attributes, a starting offset, an alignment offset and an extra parameter object, and each
 * newRecordWithBytes variant takes the same argument sets. Every factory method may throw
 * RecordException. Through ISizeable, a record type also reports its byte size.
 */
package com.ibm.record;

public interface IRecordType
extends ISizeable, Cloneable
{
    public IRecord newRecord()
    throws RecordException;
    
    public IRecord newRecord(IRecordAttributes attributes, int startingOffset, int alignmentOffset)
    throws RecordException;

    public IRecord newRecord(IRecordAttributes attributes, int startingOffset, int alignmentOffset, Object addlParams)
    throws RecordException;

    public IRecord newRecord(Object addlParams)
    throws RecordException;
    
    public IRecord newRecordWithBytes()
    throws RecordException;
    
    public IRecord newRecordWithBytes(IRecordAttributes attributes, int startingOffset, int alignmentOffset)
    throws RecordException;
    
    public IRecord newRecordWithBytes(IRecordAttributes attributes, int startingOffset, int alignmentOffset, Object addlParams)
    throws RecordException;
    
    public IRecord newRecordWithBytes(Object addlParams)
    throws RecordException;
}
