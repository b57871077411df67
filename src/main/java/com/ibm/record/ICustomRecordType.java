/*
 * Record type extending IRecordType with untyped whole-value access through getObject and
 * setObject at an offset.
 */
package com.ibm.record;

public interface ICustomRecordType extends IRecordType {
    Object getObject(IRecord record, int offset) throws RecordConversionFailureException, RecordConversionUnsupportedException;
    void setObject(IRecord record, int offset, Object v) throws RecordConversionFailureException, RecordConversionUnsupportedException;
}
