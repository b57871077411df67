package com.ibm.ivj.eab.record.cobol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.record.ArrayField;
import com.ibm.record.Field;
import com.ibm.record.OverlayField;
import com.ibm.record.RecordConversionFailureException;
import org.junit.Test;

/**
 * A COBOL record laid out through the record framework and written and read as S/390 bytes:
 * EBCDIC text, zoned and packed decimal, big-endian binary, an OCCURS table, a REDEFINES
 * overlay and a hexadecimal floating point COMP-1 item; then moved to an ASCII code page.
 */
public class CobolRecordLayoutTest
{
    /**
     * A null picture leaves the PICTURE unset, as for the COMP-1 item, which has none.
     */
    private static CobolType type(String pic, String aug)
    {
        CobolType t = new CobolType();
        if (pic != null)
            t.setPic(pic);
        t.setAug(aug);
        return t;
    }

    /**
     * Each byte takes two hex digits; with an odd length the last digit is ignored.
     */
    private static byte[] hex(String s)
    {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static CobolDynamicRecordType layout() throws Exception
    {
        // 01 REC.
        //    05 NAME    PIC X(5).
        //    05 AMOUNT  PIC S9(5)V99 COMP-3.
        //    05 CNT     PIC S9(4) COMP.
        //    05 BAL     PIC S9(3).
        //    05 ITEMS   PIC 99 OCCURS 3.
        //    05 CODE    PIC X(4).
        //    05 NUM REDEFINES CODE PIC 9(4).
        //    05 RATE    COMP-1.
        CobolDynamicRecordType rec = new CobolDynamicRecordType();
        rec.addField(new Field(type("X(5)", " "), "NAME"));
        rec.addField(new Field(type("S9(5)V99", "COMP3"), "AMOUNT"));
        rec.addField(new Field(type("S9(4)", "COMP"), "CNT"));
        rec.addField(new Field(type("S9(3)", "DISPLAY"), "BAL"));
        rec.addField(new ArrayField(new CobolArrayType(new int[] {3}, type("99", "DISPLAY")), "ITEMS"));
        CobolOverlayType overlay = new CobolOverlayType();
        overlay.addField(new Field(type("X(4)", " "), "CODE"));
        overlay.addField(new Field(type("9(4)", "DISPLAY"), "NUM"));
        rec.addField(new OverlayField(overlay, "CODE_"));
        rec.addField(new Field(type(null, "COMP1"), "RATE"));
        rec.pack(0);
        return rec;
    }

    @Test
    public void writesAndReadsMainframeBytes() throws Exception
    {
        CobolDynamicRecordType rt = layout();
        // 28 bytes: NAME 5, AMOUNT 4 packed (7 digits plus a sign nibble), CNT 2 binary, BAL 3
        // zoned, ITEMS 3 × 2, CODE/NUM 4 shared, RATE 4.
        assertEquals(5 + 4 + 2 + 3 + 6 + 4 + 4, rt.getSize());

        CobolRecord rec = (CobolRecord) rt.newRecordWithBytes();
        // Cp037 is an EBCDIC code page, so the text and zoned items are written as mainframe
        // bytes.
        rec.setRecordAttributes(new CobolRecordAttributes("Cp037", 1, 0, 0, 0, 0));
        rec.setObject("NAME", "AB");
        rec.setObject("AMOUNT", "-1234.5");
        rec.setInt("CNT", -2);
        rec.setObject("BAL", "-12");
        for (int i = 0; i < 3; i++)
            rec.setObject(new String[] {"ITEMS"}, i, Integer.toString(7 * i));
        rec.setObject(new String[] {"CODE_", "NUM"}, "42");
        // As a hexadecimal float, -118.625 is -0x76.A = -0x0.76A × 16^2, which gives exponent 64 +
        // 2 = 0x42 and sign bit set, so the bytes are C2 76A000.
        rec.setFloat("RATE", -118.625f);

        // CNT -2 is FFFE in two's complement; BAL "-12" is zoned 012 with the sign in the zone of
        // its last digit; the ITEMS 0, 7 and 14 are padded to two digits each.
        byte[] expected = hex("C1C2404040" + "0123450D" + "FFFE" + "F0F1D2" + "F0F0F0F7F1F4"
                              + "F0F0F4F2" + "C276A000");
        assertArrayEquals(expected, rec.getBytes());

        CobolRecord copy = (CobolRecord) rt.newRecord();
        copy.setRecordAttributes(new CobolRecordAttributes("Cp037", 1, 0, 0, 0, 0));
        // A clone is passed so that nothing done to the record's buffer can change `expected`.
        copy.setBytes(expected.clone());
        // NAME is read back at its full PIC X(5) width, padded with spaces.
        assertEquals("AB   ", copy.getObject("NAME"));
        // V99 always gives two decimals, so -1234.5 reads as -1234.50.
        assertEquals("-1234.50", copy.getObject("AMOUNT"));
        assertEquals(-2, copy.getInt("CNT"));
        assertEquals("-12", copy.getString("BAL"));
        assertEquals("7", copy.getObject(new String[] {"ITEMS"}, 1));
        // CODE is read through the other view of the bytes NUM wrote, so the zero-padded "0042"
        // comes back as text.
        assertEquals("0042", copy.getString(new String[] {"CODE_", "CODE"}));
        assertEquals(-118.625f, copy.getFloat("RATE"), 0f);

        try
        {
            // S9(5)V99 holds only five integer digits, so this value must be refused.
            copy.setObject("AMOUNT", "123456.78");
            fail("six integer digits do not fit S9(5)V99");
        }
        catch (RecordConversionFailureException expectedFailure)
        {
        }

        // once initialized, a new code page rewrites the DISPLAY items
        copy.setInitialValues();
        copy.setCodePage("8859_1");
        byte[] ascii = copy.getBytes();
        // The first 5 bytes are NAME, now in the ASCII code page.
        assertArrayEquals(hex("4142202020"), java.util.Arrays.copyOfRange(ascii, 0, 5));
        // Offset 11 is 5 + 4 + 2, so bytes 11 to 20 cover BAL and ITEMS; the packed and binary
        // bytes in between are not compared.
        assertArrayEquals(hex("30314B" + "303030373134"), java.util.Arrays.copyOfRange(ascii, 11, 20));
        // The value is unchanged after the bytes are rewritten in the new code page.
        assertEquals("-12", copy.getString("BAL"));
    }

    /** A REDEFINES group after an odd-length item keeps its size however often records are made. */
    @Test
    public void redefinesGroupKeepsItsSize() throws Exception
    {
        // 01 REC. 05 FLAG PIC X. 05 U. 10 CNT PIC S9(4) COMP SYNC. 10 TXT REDEFINES CNT PIC XX.
        //         05 TAIL PIC XX.
        CobolOverlayType group = new CobolOverlayType();
        group.addField(new Field(type("S9(4)", "COMP SYNC"), "CNT"));
        group.addField(new Field(type("XX", " "), "TXT"));
        CobolDynamicRecordType rt = new CobolDynamicRecordType();
        rt.addField(new Field(type("X", " "), "FLAG"));
        rt.addField(new OverlayField(group, "U"));
        rt.addField(new Field(type("XX", " "), "TAIL"));
        // A first record is made and dropped, so the check below runs on a second one and proves
        // the size does not grow on repeat.
        rt.newRecordWithBytes();
        // FLAG takes 1 byte, then 1 slack byte puts the SYNC halfword on an even offset, then the
        // group takes 2 and TAIL 2.
        assertEquals(1 + 1 + 2 + 2, ((CobolRecord) rt.newRecordWithBytes()).getBytes().length);
    }

    /** An OCCURS table of REDEFINES groups: each element at its aligned stride, the next item after them. */
    @Test
    public void tableOfRedefinesGroups() throws Exception
    {
        // 01 REC. 05 ARR OCCURS 3. 10 CNT PIC S9(4) COMP SYNC. 10 TXT REDEFINES CNT PIC X(3).
        //         05 TAIL PIC XX.
        CobolOverlayType group = new CobolOverlayType();
        group.addField(new Field(type("S9(4)", "COMP SYNC"), "CNT"));
        group.addField(new Field(type("X(3)", " "), "TXT"));
        CobolDynamicRecordType rt = new CobolDynamicRecordType();
        rt.addField(new ArrayField(new CobolArrayType(new int[] {3}, group), "ARR"));
        rt.addField(new Field(type("XX", " "), "TAIL"));
        CobolRecord rec = (CobolRecord) rt.newRecordWithBytes();
        // Each element takes 3 bytes rounded up to a 4-byte stride to keep CNT halfword-aligned;
        // the dots fill the slack, and TAIL starts at 12.
        rec.setBytes("AAA.BBB.CCC.ZZ".getBytes("ISO-8859-1"));
        // Element 2 starts at offset 8.
        assertEquals("CCC", ((CobolRecord) rec.getObject(new String[] {"ARR"}, 2)).getObject("TXT"));
        assertEquals("ZZ", rec.getObject("TAIL"));
    }
}
