package com.ibm.record;

/**
 * Describes a set of types (their ITypeInfo) offered together to a tool.
 */
public interface ITypeSetInfo
{
}
