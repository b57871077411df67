// Stand-in for WebSphere's marker of XA resources that commit in one phase
// (com.ibm.ejs.jts.jta.onephase.OnePhaseXAResource).
package com.ibm.ejs.jts.jta.onephase;

import javax.transaction.xa.XAResource;

public interface OnePhaseXAResource extends XAResource
{
    public String getResourceName();
}
