package com.syrorio.b2b.ee.tds.rt.terminal;

import java.nio.charset.Charset;

/**
 * EBCDIC host code page of a terminal session. A code page Java does not know falls back to
 * CP037; a DBCS code page (CP930, CP939, ...) handles the SO/SI shifts itself.
 */
public class GNVTdsEncoding {

    private final Charset mCharset;

    public GNVTdsEncoding(String asCodePage) {
        Charset cs;
        // Charset.forName throws unchecked exceptions for a null, malformed or unsupported name;
        // each of them falls back to CP037 instead of failing the session.
        try {
            cs = Charset.forName(asCodePage);
        } catch (RuntimeException e) {
            cs = Charset.forName("CP037");
        }
        mCharset = cs;
    }

    public String convertFromEBCToUni(byte[] aBytes, int aiLen) {
        // Only the first aiLen bytes are decoded; aBytes may be longer.
        return new String(aBytes, 0, aiLen, mCharset);
    }

    public byte[] convertFromUniToEBC(String asText) {
        return asText.getBytes(mCharset);
    }

    /** The host byte of one character, as an unsigned value. */
    public int asc2ebc(char c) {
        // Only the first encoded byte is kept. The mask gives 0 to 255 instead of a negative int.
        return convertFromUniToEBC(String.valueOf(c))[0] & 0xff;
    }

    /** Shift-out and shift-in, which bracket double-byte text. */
    public boolean isSOorSI(byte b) {
        return b == 0x0e || b == 0x0f;
    }
}
