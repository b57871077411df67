package com.ibm.record;

/**
 * Defines the interface that must be supported by any field classes representing a nested record structure.
 * 
 * @see com.ibm.record.IDynamicRecord
 */
public interface INestedRecordField extends IAnyField
{

}
