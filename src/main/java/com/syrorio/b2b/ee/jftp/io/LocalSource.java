package com.syrorio.b2b.ee.jftp.io;

/**
 * An <code>LocalSource</code> is a <code>
 * com.syrorio.b2b.ee.jftp.io.CoSource</code> 
 * that resides on a local machine and represents information about the transfer.
 *
 */
public class LocalSource implements CoSource
{

    /**
     * Constructs a <code>LocalSource</code> object.
     */
    public LocalSource() {
    }
}
