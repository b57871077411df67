/*
 * Remote wrapper that routes each client call on the resource bean through the EJB container.
 * Every method obtains a bean instance from preInvoke, calls the same-named method on
 * GXSEJBResourceBean, and then calls postInvoke from a finally block. Both calls use the same
 * method index and the per-call EJSDeployedSupport. A Throwable other than RemoteException is
 * recorded on that support object and rethrown wrapped in a RemoteException.
 */
package com.syrorio.b2b.xs.ostore;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

/**
 * Remote Stateless Session EJSWrapper class for enterprise bean: IGXSEJBResource
 */

public class EJSRemoteStatelessIGXSEJBResource extends EJSWrapper implements IGXSEJBResource
{

    public EJSRemoteStatelessIGXSEJBResource() throws java.rmi.RemoteException
    {
        super();
    }
    public byte[] getResource(java.lang.String asName) throws java.rmi.RemoteException 
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        byte[] result = null;
        try
        {
            // Index 0 identifies getResource to the container and must equal the index given to
            // postInvoke below. getProjectLabel uses 1.
            GXSEJBResourceBean beanRef = (GXSEJBResourceBean) super.container.preInvoke(this, 0, s);
            result = beanRef.getResource(asName);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            // Recorded before wrapping so that postInvoke in the finally block sees the original
            // failure.
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke(this, 0, s);
        }
        return result;
    }
    public java.lang.String getProjectLabel() throws java.rmi.RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        java.lang.String result = null;
        try
        {
            GXSEJBResourceBean beanRef = (GXSEJBResourceBean) super.container.preInvoke(this, 1, s);
            result = beanRef.getProjectLabel();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke(this, 1, s);
        }
        return result;
    }
}
