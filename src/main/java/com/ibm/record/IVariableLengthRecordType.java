/*
 * Adds hasFixedSize, which NestedRecordField.setType uses to choose field kind 2 or 1.
 */
package com.ibm.record;

public interface IVariableLengthRecordType
extends IAnyDynamicRecordType, IVariableLengthComposedType
{
	public boolean hasFixedSize();

    public void setSize(int size);
}
