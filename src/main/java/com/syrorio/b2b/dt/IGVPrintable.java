package com.syrorio.b2b.dt;

/**
 * A view of a window that the designer's Print command prints.
 */
public interface IGVPrintable
{
}
