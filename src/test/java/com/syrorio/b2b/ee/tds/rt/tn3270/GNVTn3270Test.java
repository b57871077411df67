/*
 * Drives the 3270 data stream parser with hand-built records and checks the resulting buffer and
 * fields. Each record goes through streamProcessData in order, and only then are the fields built,
 * so later records act on the buffer the earlier ones left. Field numbers are 1-based. The last
 * test swaps the session's private TCP output stream by reflection to capture what send writes.
 */
package com.syrorio.b2b.ee.tds.rt.tn3270;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.tds.rt.terminal.IGNVField;

import java.nio.charset.Charset;

import org.junit.Test;

/**
 * The 3270 data stream rules: write commands and their orders fill the buffer, field
 * attributes become fields.
 */
public class GNVTn3270Test {

    /**
     * The records' text is encoded with code page CP037.
     */
    static final Charset EBCDIC = Charset.forName("CP037");

    /** A record of the given bytes, strings as EBCDIC text. */
    static short[] record(Object... parts) {
        // Strings are written as many bytes as they have characters, which matches CP037's one
        // byte a character; other parts are written as single bytes.
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof String)
                b.write(((String) p).getBytes(EBCDIC), 0, ((String) p).length());
            else
                b.write((Integer) p);
        }
        // Each byte becomes an unsigned value from 0 to 255 in a short, the form streamProcessData
        // is given here.
        byte[] r = b.toByteArray();
        short[] s = new short[r.length];
        for (int i = 0; i < r.length; i++)
            s[i] = (short) (r[i] & 0xff);
        return s;
    }

    static GNVTn3270 session(String model, short[]... records) throws Exception {
        GNVTn3270 tn = new GNVTn3270(model, null, false, false, null, false, "", true);
        for (short[] r : records)
            tn.streamProcessData(r, r.length);
        // Fields are built once, after all records, so they reflect the final buffer.
        tn.buildIGNVFields();
        return tn;
    }

    @Test
    public void writeOrdersBecomeFields() throws Exception {
        GNVTn3270 tn = session("IBM-3278-2",
                // erase/write, WCC; SBA row 2 col 1 (12-bit), SF protected, label, SF unprotected, IC, input
                record(0xf5, 0xc3, 0x11, 0xc1, 0x50, 0x1d, 0x60, "NAME", 0x1d, 0x40, 0x13, "ABC",
                        // SBA 14-bit to 400 (row 6 col 1), SFE: bright protected, DBCS character set
                        0x11, 0x01, 0x90, 0x29, 0x02, 0xc0, 0xe8, 0x43, 0xf8, "X",
                        // repeat '*' up to 410, SF, then erase unprotected to address 420 (nothing there is unprotected)
                        0x3c, 0x01, 0x9a, "*", 0x1d, 0x4c, "SECRET", 0x12, 0x01, 0xa4));
        // The four fields are NAME, the ABC input, the DBCS field at 400 and the dark field from
        // 410.
        assertEquals(4, tn.getFieldCount());
        IGNVField label = tn.getField(1), input = tn.getField(2), dbcs = tn.getField(3), dark = tn.getField(4);
        assertTrue(label.isProtected());
        assertEquals("NAME", label.getText());
        assertEquals(2, label.getRow());
        // The set-buffer-address order points at column 1, which the field attribute itself
        // occupies, so the label text starts at column 2.
        assertEquals(2, label.getColumn());
        assertFalse(input.isProtected());
        assertTrue(input.hasCursor());
        assertEquals("ABC", input.getText().trim());
        assertTrue(dbcs.isProtected() && dbcs.isBright() && dbcs.isDBCSField());
        // The attribute sits at 400 and X at 401, and the repeat fills 402 up to 410. That is
        // eight stars, giving "X" followed by eight "*".
        assertEquals("X********", dbcs.getText());
        assertTrue(dark.isDark() && !dark.isProtected());
        // the erase cleared the dark field from 420 on, where it had only nulls already
        assertEquals("SECRET", dark.getText().substring(0, 6));
        // Position 400 holds the extended attribute and reads as a blank, followed by X and the
        // first three stars.
        assertEquals(" X***", tn.getText(400, 5));
    }

    @Test
    public void writeWithoutAddressStartsAtTheCursor() throws Exception {
        GNVTn3270 tn = session("IBM-3278-2", record(0xf5, 0xc3, 0x1d, 0x40, 0x13, "OLD", 0x1d, 0x60),
                record(0xf1, 0xc3, "NEW"));
        // The insert-cursor order placed the cursor at 1, so NEW replaces OLD at 1 to 3, while the
        // attributes at 0 and 4 read as blanks.
        assertEquals(" NEW ", tn.getText(0, 5));
        assertEquals("NEW", tn.getField(1).getText());
    }

    @Test
    public void eraseAllUnprotectedClearsOnlyInputFields() throws Exception {
        GNVTn3270 tn = session("IBM-3278-2", record(0xf5, 0xc3, 0x1d, 0x60, "LABEL", 0x1d, 0x40, "INPUT", 0x1d, 0x60),
                record(0x6f));
        // The second record holds only the command. The protected LABEL stays, the input is
        // blanked, and the cursor lands in that input field.
        assertEquals("LABEL", tn.getField(1).getText());
        assertEquals("", tn.getField(2).getText().trim());
        assertTrue(tn.getField(2).hasCursor());
    }

    @Test
    public void anUnformattedScreenIsOneInputFieldOfTheModelsSize() throws Exception {
        GNVTn3270 tn = session("IBM-3278-5-E", record(0xf5, 0xc3, "READY"));
        assertEquals(27, tn.getRows());
        assertEquals(132, tn.getColumns());
        assertEquals(1, tn.getFieldCount());
        assertFalse(tn.getField(1).isProtected());
        // An unformatted 27 by 132 screen gives one unprotected field of 3564 positions.
        assertEquals(27 * 132, tn.getField(1).length());
        assertEquals("READY", tn.getField(1).getText().trim());
    }

    @Test
    public void inputOnAnUnformattedScreenIsSentWithoutOrders() throws Exception {
        GNVTn3270 tn = session("IBM-3278-2", record(0xf5, 0xc3));
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        // mTcp is private, so reflection points its output stream at an in-memory buffer.
        java.lang.reflect.Field tcp = GNVTn3270.class.getDeclaredField("mTcp");
        tcp.setAccessible(true);
        ((GNVTn3270tcp) tcp.get(tn)).outputStream = sent;
        tn.setText(0, "LOGON");
        tn.send();
        byte[] b = sent.toByteArray();
        // The text is taken after the first three bytes and before the last two, so for LOGON the
        // buffer must hold ten bytes with no order around the text.
        assertEquals("LOGON", new String(b, 3, b.length - 5, EBCDIC));
    }
}
