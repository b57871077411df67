/*
 * Client-facing remote wrapper for the stateless service bean. Each business method asks the
 * container for a bean instance through preInvoke and forwards the call, with the same arguments,
 * to GXSEJBServiceComponent. It then calls postInvoke in a finally block. A new EJSDeployedSupport
 * per call carries the exception state recorded in the catch blocks into postInvoke. Each method
 * passes its own fixed index, from 0 to 5, to both preInvoke and postInvoke.
 */
package com.syrorio.b2b.xs.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.syrorio.b2b.xs.GXSExResponse;

import java.rmi.RemoteException;

public class EJSRemoteStatelessIGXSEJBServiceComponent extends EJSWrapper
    implements IGXSEJBServiceComponent
{

    /**
     * Takes no arguments and sets nothing; the container field used by every method is inherited
     * from EJSWrapper.
     */
    public EJSRemoteStatelessIGXSEJBServiceComponent()
        throws RemoteException
    {
    }

    /**
     * Index 0; the bean's one-array executeEx passes null header documents to its two-array
     * overload.
     */
    public GXSExResponse executeEx(String asInputStrs[])
        throws RemoteException
    {
        // Created inside each call, so exception state recorded for one invocation is kept apart
        // from any other.
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        GXSExResponse gxsexresponse = null;
        try
        {
            // If preInvoke itself throws, the catch blocks below still record the failure and the
            // finally block still runs postInvoke.
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 0, ejsdeployedsupport);
            gxsexresponse = _ejs_s.executeEx(asInputStrs);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            // A failure that is not a RemoteException, such as a runtime exception from the bean,
            // is recorded as unchecked. It is then rethrown as a RemoteException with the original
            // as its cause, because the remote interface declares only RemoteException.
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            // Runs on success and on failure alike, and its index must stay equal to the one given
            // to preInvoke above.
            super.container.postInvoke(this, 0, ejsdeployedsupport);
        }
        return gxsexresponse;
    }

    /**
     * Index 1; the input strings and header documents are passed to the bean unchanged.
     */
    public GXSExResponse executeEx(String asInputStrs[], String aInpHdrDocs[])
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        GXSExResponse gxsexresponse = null;
        try
        {
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 1, ejsdeployedsupport);
            gxsexresponse = _ejs_s.executeEx(asInputStrs, aInpHdrDocs);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            super.container.postInvoke(this, 1, ejsdeployedsupport);
        }
        return gxsexresponse;
    }

    /**
     * Index 2; the bean itself substitutes a root element as the input document.
     */
    public String execute()
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        String result = null;
        try
        {
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 2, ejsdeployedsupport);
            result = _ejs_s.execute();
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            super.container.postInvoke(this, 2, ejsdeployedsupport);
        }
        return result;
    }

    /**
     * Index 3; inside the bean, a null input is replaced by an empty root element.
     */
    public String execute(String asInpStr)
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        String result = null;
        try
        {
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 3, ejsdeployedsupport);
            result = _ejs_s.execute(asInpStr);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            super.container.postInvoke(this, 3, ejsdeployedsupport);
        }
        return result;
    }

    /**
     * Index 4; the array reaches the bean's service as it is.
     */
    public String execute(String asInputStrs[])
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        String result = null;
        try
        {
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 4, ejsdeployedsupport);
            result = _ejs_s.execute(asInputStrs);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            super.container.postInvoke(this, 4, ejsdeployedsupport);
        }
        return result;
    }

    /**
     * Index 5; each bean instance caches the name, so a repeat call on the same instance does not
     * build the service again.
     */
    public String getName()
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        String result = null;
        try
        {
            GXSEJBServiceComponent _ejs_s = (GXSEJBServiceComponent)(GXSEJBServiceComponent)super.container.preInvoke(this, 5, ejsdeployedsupport);
            result = _ejs_s.getName();
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            super.container.postInvoke(this, 5, ejsdeployedsupport);
        }
        return result;
    }
}
