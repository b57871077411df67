/*
 * Remote home wrapper for the stateless service bean. Each method gets the home bean from the
 * container through preInvoke. It delegates create to EJSStatelessIGXSEJBServiceHomeBean and the
 * metadata, handle and remove calls to its EJSHome methods. It then calls postInvoke in finally
 * with the same index. A declared CreateException or RemoveException is recorded as checked and
 * rethrown as it is. A Throwable not caught earlier is recorded as unchecked and wrapped in a
 * RemoteException.
 */
package com.syrorio.b2b.xs.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

public class EJSRemoteStatelessIGXSEJBServiceHome extends EJSWrapper
    implements IGXSEJBServiceHome
{

    public EJSRemoteStatelessIGXSEJBServiceHome()
        throws RemoteException
    {
    }

    /**
     * Index 0; returns whatever the home bean's create yields, typed as the remote component
     * interface that clients call.
     */
    public IGXSEJBServiceComponent create()
        throws RemoteException, CreateException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        IGXSEJBServiceComponent igxsejbservicecomponent = null;
        try
        {
            EJSStatelessIGXSEJBServiceHomeBean _ejs_beanRef = (EJSStatelessIGXSEJBServiceHomeBean)(EJSStatelessIGXSEJBServiceHomeBean)super.container.preInvoke(this, 0, ejsdeployedsupport);
            igxsejbservicecomponent = _ejs_beanRef.create();
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(CreateException createexception)
        {
            // Recorded as checked and rethrown unchanged, because create declares CreateException
            // and the caller should see it as such rather than wrapped.
            ejsdeployedsupport.setCheckedException(createexception);
            throw createexception;
        }
        catch(Throwable throwable)
        {
            ejsdeployedsupport.setUncheckedException(throwable);
            // Any other failure becomes a RemoteException carrying the original as its cause.
            throw new RemoteException("bean method raised unchecked exception", throwable);
        }
        finally
        {
            // Runs even when a CreateException is rethrown, so the recorded checked exception
            // reaches postInvoke.
            super.container.postInvoke(this, 0, ejsdeployedsupport);
        }
        return igxsejbservicecomponent;
    }

    /**
     * Index 1; the metadata comes from the EJSHome implementation of the home bean.
     */
    public EJBMetaData getEJBMetaData()
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        EJBMetaData ejbmetadata = null;
        try
        {
            EJSStatelessIGXSEJBServiceHomeBean _ejs_beanRef = (EJSStatelessIGXSEJBServiceHomeBean)(EJSStatelessIGXSEJBServiceHomeBean)super.container.preInvoke(this, 1, ejsdeployedsupport);
            ejbmetadata = ((EJSHome) (_ejs_beanRef)).getEJBMetaData();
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
        return ejbmetadata;
    }

    /**
     * Index 2; the returned handle lets a client obtain this home again later.
     */
    public HomeHandle getHomeHandle()
        throws RemoteException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        HomeHandle homehandle = null;
        try
        {
            EJSStatelessIGXSEJBServiceHomeBean _ejs_beanRef = (EJSStatelessIGXSEJBServiceHomeBean)(EJSStatelessIGXSEJBServiceHomeBean)super.container.preInvoke(this, 2, ejsdeployedsupport);
            homehandle = ((EJSHome) (_ejs_beanRef)).getHomeHandle();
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
        return homehandle;
    }

    /**
     * Index 3; removal by primary key is delegated to EJSHome, and a RemoveException from it
     * passes through unwrapped.
     */
    public void remove(Object primaryKey)
        throws RemoteException, RemoveException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        try
        {
            EJSStatelessIGXSEJBServiceHomeBean _ejs_beanRef = (EJSStatelessIGXSEJBServiceHomeBean)(EJSStatelessIGXSEJBServiceHomeBean)super.container.preInvoke(this, 3, ejsdeployedsupport);
            ((EJSHome) (_ejs_beanRef)).remove(primaryKey);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(RemoveException removeexception)
        {
            // Recorded as checked so that, like CreateException in create, it reaches the caller
            // in its declared type.
            ejsdeployedsupport.setCheckedException(removeexception);
            throw removeexception;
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
    }

    /**
     * Index 4; the same as the key overload, except that the object to remove is named by a
     * handle.
     */
    public void remove(Handle handle)
        throws RemoteException, RemoveException
    {
        EJSDeployedSupport ejsdeployedsupport = new EJSDeployedSupport();
        try
        {
            EJSStatelessIGXSEJBServiceHomeBean _ejs_beanRef = (EJSStatelessIGXSEJBServiceHomeBean)(EJSStatelessIGXSEJBServiceHomeBean)super.container.preInvoke(this, 4, ejsdeployedsupport);
            ((EJSHome) (_ejs_beanRef)).remove(handle);
        }
        catch(RemoteException remoteexception)
        {
            ejsdeployedsupport.setUncheckedException(remoteexception);
        }
        catch(RemoveException removeexception)
        {
            ejsdeployedsupport.setCheckedException(removeexception);
            throw removeexception;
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
    }
}
