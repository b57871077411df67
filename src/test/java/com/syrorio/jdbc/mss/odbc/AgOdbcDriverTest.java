package com.syrorio.jdbc.mss.odbc;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class AgOdbcDriverTest {

    @Test
    public void takesOnlySsswOdbcUrlsWithADataSourceName() throws Exception {
        AgOdbcDriver driver = new AgOdbcDriver();
        // The prefix is matched in any case and needs a data source name after it.
        assertTrue(driver.acceptsURL("jdbc:sssw:odbc:Sales"));
        assertTrue(driver.acceptsURL("JDBC:SSSW:ODBC:Sales"));
        assertFalse(driver.acceptsURL("jdbc:sssw:odbc"));
        assertFalse(driver.acceptsURL("jdbc:odbc:Sales"));
        // A URL the driver does not take gives null, not an exception.
        assertNull(driver.connect("jdbc:h2:mem:other", new Properties()));
        // without its native agmss_jni library the driver declines, so DriverManager tries the next one
        assertNull(driver.connect("jdbc:sssw:odbc:Sales", new Properties()));
    }
}
