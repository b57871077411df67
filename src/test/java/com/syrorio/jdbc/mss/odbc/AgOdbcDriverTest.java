/*
 * Checks the ODBC driver's URL matching and connect results, and how its input stream hands out a
 * Unicode column one byte at a time.
 */
package com.syrorio.jdbc.mss.odbc;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class AgOdbcDriverTest {

    @Test
    public void takesOnlySsswOdbcUrlsWithADataSourceName() throws Exception {
        AgOdbcDriver driver = new AgOdbcDriver();
        // The jdbc:sssw:odbc: prefix is matched without regard to case and must be followed by a
        // data source name. The bare prefix and a plain jdbc:odbc URL are both refused.
        assertTrue(driver.acceptsURL("jdbc:sssw:odbc:Sales"));
        assertTrue(driver.acceptsURL("JDBC:SSSW:ODBC:Sales"));
        assertFalse(driver.acceptsURL("jdbc:sssw:odbc"));
        assertFalse(driver.acceptsURL("jdbc:odbc:Sales"));
        // A URL meant for another driver gets null rather than an exception.
        assertNull(driver.connect("jdbc:h2:mem:other", new Properties()));
        // without its native agmss_jni library the driver declines, so DriverManager tries the next one
        assertNull(driver.connect("jdbc:sssw:odbc:Sales", new Properties()));
    }

    @Test
    public void singleByteReadsOfAUnicodeStreamGiveBothBytesOfEachCharacter() throws Exception {
        final byte[] data = {'a', 'b'};
        // readBinaryData is overridden to give one byte per call and -1 once both bytes are used,
        // so the stream sees a, then b, then the end.
        AgOdbcInputStream in = new AgOdbcInputStream(null, 0, 0, 1, (short) 2, java.sql.Types.VARCHAR, null) {
            int pos = 0;
            protected int readBinaryData(byte[] b, int len) {
                if (pos == data.length) return -1;
                b[0] = data[pos++];
                return 1;
            }
        };
        in.m_encoding = "ISO-8859-1";
        // Each character comes out as two single-byte reads, a zero and then its code, giving 0,
        // a, 0, b and finally -1.
        assertArrayEquals(new int[] {0, 'a', 0, 'b', -1}, new int[] {in.read(), in.read(), in.read(), in.read(), in.read()});
    }
}
