/*
 * Answers property lookups for one named service: "servicename" gives the name passed in,
 * "xcs_servicetype" always gives "NORMAL", and any other key gives null; it also hands out the
 * class loader it was given.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.xs.IGXSServiceRunner;

class GXSMsgServiceRunner implements IGXSServiceRunner {
    private String mFullServiceName = null;
    private ClassLoader mClassLoader = null;

    GXSMsgServiceRunner(String fullServiceName, ClassLoader classLoader) {
        mFullServiceName = fullServiceName;
        mClassLoader = classLoader;
    }

    public String getServiceProperty(String key) {
        if ("servicename".equals(key)) {
            return mFullServiceName;
        }

        if ("xcs_servicetype".equals(key)) {
            return "NORMAL";
        }

        return null;
    }

    public ClassLoader getClassLoader() {
        return mClassLoader;
    }
}
