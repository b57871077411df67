package com.garvilia.jt27;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The EBCDIC conversion T27 host data goes through. */
public class EBCDICTest {

    @Test
    public void convertsBothWays() {
        assertEquals(0xc1, EBCDIC.GetEBCDIC('A'));
        assertEquals(0xf0, EBCDIC.GetEBCDIC('0'));
        assertEquals(0x40, EBCDIC.GetEBCDIC(' '));
        assertEquals(0x27, EBCDIC.GetEBCDIC('\u001b'));
        assertEquals('a', EBCDIC.GetASCII((byte) 0x81)); // a negative byte still maps
        // Every printable ASCII character from 32 to 126 must survive the round trip.
        for (char c = 32; c < 127; c++)
            assertEquals(c, EBCDIC.GetASCII(EBCDIC.GetEBCDIC(c)));
        assertEquals(0x6f, EBCDIC.GetEBCDIC('\u20ac')); // past Latin-1: '?'
    }
}
