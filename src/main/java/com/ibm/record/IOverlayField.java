package com.ibm.record;

/**
 * Defines the interface that must be supported by field classes
 * that overlay other fields within a record.
 */
public interface IOverlayField extends IAnyField
{
}
