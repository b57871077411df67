package com.ibm.record;

/**
 * A fixed-length type made of other types: a record, an overlay or an array.
 */
public interface IFixedLengthComposedType extends IFixedLengthType, IAnyComposedType
{
}
