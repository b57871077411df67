/*
 * Declares a chainable byte filter: each stage is given another FilterPlugin as its source, then
 * reads into and writes byte arrays.
 */
package com.syrorio.b2b.ee.telnet.rt.jta;

import java.io.IOException;

public interface FilterPlugin {
    public void setFilterSource(FilterPlugin source)
            throws IllegalArgumentException;

    int read(byte b[]) throws IOException;

    public void write(byte[] b) throws IOException;
}
