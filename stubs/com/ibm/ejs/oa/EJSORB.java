// Stand-in for WebSphere's access to its server ORB (com.ibm.ejs.oa.EJSORB): outside a WebSphere
// server there is none.
package com.ibm.ejs.oa;

import com.ibm.CORBA.iiop.ORB;

public class EJSORB
{
    /**
     * Throws even inside a WebSphere server, which returns its ORB.
     */
    public static ORB getORBInstance()
    {
        throw new IllegalStateException("no WebSphere server ORB in this process");
    }
}
