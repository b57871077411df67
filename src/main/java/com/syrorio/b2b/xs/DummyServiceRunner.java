/*
 * Answers a service-runner property lookup with the stored full service name for "servicename",
 * "NORMAL" for "xcs_servicetype", and null for any other property and for the class loader.
 */
package com.syrorio.b2b.xs;

class DummyServiceRunner implements IGXSServiceRunner {
    DummyServiceRunner(String fullServiceName) {
        mFullServiceName = fullServiceName;
    }
    
    public String    getServiceProperty(String property) {
        if ("servicename".equals(property))
            return mFullServiceName;
        else if ("xcs_servicetype".equals(property))
            return "NORMAL";
        else
            return null;
    }
        
    public ClassLoader getClassLoader() {
        return null;
    }
    
    private String mFullServiceName;
}
