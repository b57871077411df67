package com.syrorio.b2b.xs.soap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * This class exposes an xcs service as a web service.
 * The service to run is taken from the 'servicename' init parameter.
 */
public class GXSSoapServer extends GXSSoapServerServiceSkeleton {
    private String msServiceName = null;
    /**
    * @see javax.servlet.GenericServlet#init()
    */
    public void init(ServletConfig aConfig) throws ServletException {
        // The base init must run first so the servlet config is registered before the service name
        // is read from it.
        super.init(aConfig);
        msServiceName = aConfig.getInitParameter("servicename");
        // An empty value is rejected like a missing one, so a deployed servlet always has a usable
        // service name.
        if (msServiceName == null || msServiceName.length() == 0) {
            System.out.println("Exception: Init parameter 'servicename' was not set, cannot continue.");
            throw new ServletException("Init parameter 'servicename' was not set, cannot continue.");
        }
        System.out.println("*** GXSSoapServer Initialized with the service name of '" + msServiceName + "' ***");
    }

    /**
     * Returns null only before init has run; after a successful init the name is never null or
     * empty.
     */
    public String getServiceName(){
        return msServiceName;
    }
}
