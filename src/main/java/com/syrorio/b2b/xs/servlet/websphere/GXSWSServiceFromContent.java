package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.servlet.GXSServiceFromContent;

/**
* GXSWSServiceFromContent<br>
* This subclass supplies the parameter to identify the property that indicates
* what is the service to run.<br>
*/
public class GXSWSServiceFromContent extends GXSServiceFromContent {
    
    /**
     * Reads the servicename init parameter; null when the servlet config does not set it.
     */
    public String getServiceName() {
        return getServletConfig().getInitParameter("servicename");    
    }
    
}
