/*
 * Registers three HTTP connection types for every factory built on it. Each type lists userid,
 * password, timeout, certificate, privatekey and privatekeypwd, and NTLM adds domain. It
 * implements neither createAction method, so concrete subclasses such as GNVDocIOActionFactory
 * supply those and set the type name.
 */
package com.syrorio.b2b.rt.action.factory;

import java.util.Vector;

public abstract class GNVHttpBaseActionFactory
    extends GNVBaseActionFactory
  {
    public static final String HTTP_BASIC_CONN_TYPE = "HTTP Basic Authentication";
    public static final String HTTP_DIGEST_CONN_TYPE = "HTTP Digest Authentication";
    public static final String HTTP_NTLM_CONN_TYPE = "HTTP NTLM Authentication";
    
    public GNVHttpBaseActionFactory ()
      {
        super ();
        Vector vv = new Vector ();
        vv.addElement ("userid");
        vv.addElement ("password");
        
        vv.addElement ("timeout");
        vv.addElement ("certificate");
        vv.addElement ("privatekey");
        vv.addElement ("privatekeypwd");
        addConnection (HTTP_BASIC_CONN_TYPE, vv);
        
        // A new Vector per type keeps each type's field list separate. The order also differs:
        // Basic puts timeout third, while Digest and NTLM put it last.
        vv = new Vector ();
        vv.addElement ("userid");
        vv.addElement ("password");

        vv.addElement ("certificate");
        vv.addElement ("privatekey");
        vv.addElement ("privatekeypwd");
        vv.addElement ("timeout");
        addConnection (HTTP_DIGEST_CONN_TYPE, vv);
        
        vv = new Vector ();
        vv.addElement ("userid");
        vv.addElement ("password");
        vv.addElement ("domain");
        vv.addElement ("certificate");
        vv.addElement ("privatekey");
        vv.addElement ("privatekeypwd");
        vv.addElement ("timeout");
        addConnection (HTTP_NTLM_CONN_TYPE, vv);
      }   // end GNVHttpBaseActionFactory()
    
  }   // end class GNVHttpBaseActionFactory
