package com.ibm.record;

/**
 * A field of a simple (not composed) type.
 */
public interface IField extends IAnyField
{
}
