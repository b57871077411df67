/*
 * Checks that Decompress gives back text that carries no compressor mark unchanged, and that
 * Compress followed by Decompress restores both the empty string and a short string.
 */
package com.garvilia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** String compression with the compressor mark on (the default). */
public class COMPRESSTest {

    @Test
    public void unmarkedTextComesBackAsGiven() {
        MCTRACE mc = new MCTRACE(false);
        assertEquals("plain old unmarked data", COMPRESS.Decompress("plain old unmarked data", mc));
        assertEquals("short", COMPRESS.Decompress("short", mc));
        assertEquals("", COMPRESS.Decompress(COMPRESS.Compress("", mc), mc));
        assertEquals("abc", COMPRESS.Decompress(COMPRESS.Compress("abc", mc), mc));
    }
}
