/*
 * Adds no members to IAnyType and serves only as a type tag.
 */
package com.ibm.record;

public interface IVariableLengthType
extends IAnyType
{
}
