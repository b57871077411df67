// Stand-in for WebSphere's security state (com.ibm.ws.security.core.SecurityContext): whether
// global security is on in this process; outside a WebSphere server it is off.
package com.ibm.ws.security.core;

public class SecurityContext
{
    public static boolean isSecurityEnabled()
    {
        return false;
    }
}
