package com.syrorio.b2b.xs;

import static org.junit.Assert.*;

import org.junit.Test;

public class DummyServiceRunnerTest {

    @Test
    public void answersPropertiesNamedByEqualStrings() {
        IGXSServiceRunner runner = new DummyServiceRunner("a.b.Svc");
        // names built at run time, as a servlet's init parameters are
        assertEquals("a.b.Svc", runner.getServiceProperty(new String("servicename")));
        assertEquals("NORMAL", runner.getServiceProperty(new String("xcs_servicetype")));
        // A property the runner does not define answers null.
        assertNull(runner.getServiceProperty("converterclassname"));
    }
}
