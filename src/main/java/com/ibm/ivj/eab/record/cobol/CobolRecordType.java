package com.ibm.ivj.eab.record.cobol;

/**
 * A composed COBOL type (group, array or REDEFINES overlay) that lays out its members from an
 * absolute offset. The flag asks for the padded size an array element of the type takes.
 */
public interface CobolRecordType
{
    /**
     * offset counts from the start of the record, not from the parent type.
     */
    public void pack(int offset, boolean setStructureSize);
}
