package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.servlet.GXSServicePostContent;

/**
* GXSWSServicePostContent<br>
* This subclass supplies the parameters to identify a property that indicates
* what is the remote service name.<br>
* This is the servlet parameter<br>
* <br>
* <ul>
* <li><b>servicename</b><br>
*     Name of the remote service</li><br>
* <br>
*/
public class GXSWSServicePostContent extends GXSServicePostContent {
    /**
     * Reads the servicename init parameter; null when the servlet config does not set it.
     */
    public String getServiceName() {
	    return getServletConfig().getInitParameter("servicename");
	}
}
