/*
 * Carries a request's action and server name; the manager bean's delete, start and stop overloads
 * read only the server name.
 */
package com.syrorio.b2b.ee.sap.xs;

import java.io.Serializable;

public class GXSSAPServicePropsBean implements Serializable {

    private String msAction = null;
    private String msServerName = null;

    public String getAction() {
       return msAction;
    }
    public void setAction(String val){
        msAction = val;
    }

    public String getServerName() {
       return msServerName;
    }
    public void setServerName(String val){
        msServerName = val;
    }
}
