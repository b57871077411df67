package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.servlet.GXSServiceFromParams;

/**
* GXSWSServiceFromParams<br>
* This subclass supplies the parameters to identify the properties that indicate
* what is the Service to run and a root name.<br>
*/
public class GXSWSServiceFromParams extends GXSServiceFromParams {
    
    /**
     * Reads the servicename init parameter; null when the servlet config does not set it.
     */
    public String getServiceName() {
        return getServletConfig().getInitParameter("servicename");    
    }

    /**
     * Reads the rootname init parameter; null when the servlet config does not set it.
     */
    public String getRootName() {
        return getServletConfig().getInitParameter("rootname");  	    
    }

}
