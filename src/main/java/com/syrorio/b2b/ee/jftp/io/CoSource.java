package com.syrorio.b2b.ee.jftp.io;

/**
 * A source or target of a transfer.
 */
public interface CoSource
{
}
