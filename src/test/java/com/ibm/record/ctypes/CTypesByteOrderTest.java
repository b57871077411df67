/*
 * Encodes values of each C numeric type for a record whose attributes select endian 1, then
 * decodes the same byte array twice, checking that a second read, or a string read after a numeric
 * one, still gives the original value.
 */
package com.ibm.record.ctypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.record.DynamicRecord;
import com.ibm.record.IRecord;
import org.junit.Test;

/**
 * Decoding a caller's byte array on a little endian record leaves the array as given, so
 * the same bytes can be read again.
 */
public class CTypesByteOrderTest
{
    private static IRecord littleEndian()
    {
        // The empty anonymous subclass lets the test create a DynamicRecord only to carry the
        // attributes.
        DynamicRecord r = new DynamicRecord() {};
        CLanguageRecordAttributes att = new CLanguageRecordAttributes();
        att.setEndian(1);
        r.setRecordAttributes(att);
        return r;
    }

    @Test
    public void doubleReadTwice() throws Exception
    {
        IRecord r = littleEndian();
        byte[] b = CDouble.fromDouble(r, 1.5);
        // A copy taken before decoding lets the test show that the array itself is left as given.
        byte[] given = (byte[]) b.clone();
        assertEquals(1.5, new CDouble().getDouble(r, b), 0.0);
        assertEquals(1.5, new CDouble().getDouble(r, b), 0.0);
        assertArrayEquals(given, b);
    }

    @Test
    public void floatReadTwice() throws Exception
    {
        IRecord r = littleEndian();
        byte[] b = CFloat.fromFloat(r, 1.5f);
        assertEquals(1.5f, new CFloat().getFloat(r, b), 0.0f);
        assertEquals("1.5", new CFloat().getString(r, b));
    }

    @Test
    public void intReadTwice() throws Exception
    {
        IRecord r = littleEndian();
        // 258 has two different nonzero low bytes, so a read that reversed the array in place
        // would give a different number the second time.
        byte[] b = CInt.fromInt(r, 258);
        assertEquals(258, new CInt().getInt(r, b));
        assertEquals(258, new CInt().getInt(r, b));
    }

    @Test
    public void longReadTwice() throws Exception
    {
        IRecord r = littleEndian();
        byte[] b = CLong.fromInt(r, 258);
        assertEquals(258, new CLong().getInt(r, b));
        assertEquals("258", new CLong().getString(r, b));
    }

    @Test
    public void longLongReadTwice() throws Exception
    {
        IRecord r = littleEndian();
        byte[] b = CLongLong.fromLong(r, 258L);
        assertEquals(258L, new CLongLong().getLong(r, b));
        assertEquals(258L, new CLongLong().getLong(r, b));
    }
}
