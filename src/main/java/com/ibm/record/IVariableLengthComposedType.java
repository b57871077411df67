package com.ibm.record;

/**
 * A variable-length type made of other types.
 */
public interface IVariableLengthComposedType extends IVariableLengthType, IAnyComposedType
{
}
