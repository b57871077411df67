/*
 * Remote home wrapper for the resource bean. Its create, metadata, home-handle and two remove
 * methods each bracket their work between container preInvoke and postInvoke, using fixed method
 * indexes 0 to 4. create calls the home bean's own create, while the other four cast the home bean
 * to EJSHome and call its implementation. The declared CreateException and RemoveException are
 * recorded with setCheckedException and rethrown unchanged. Any other Throwable except
 * RemoteException is recorded as unchecked and rethrown wrapped in a RemoteException.
 */
package com.syrorio.b2b.xs.ostore;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSHome;
import com.ibm.ejs.container.EJSWrapper;

/**
 * Remote Stateless Session home EJSWrapper class for enterprise bean: IGXSEJBResource
 */

public class EJSRemoteStatelessIGXSEJBResourceHome extends EJSWrapper implements IGXSEJBResourceHome
{

    public EJSRemoteStatelessIGXSEJBResourceHome() throws java.rmi.RemoteException
    {
        super();
    }
    public IGXSEJBResource create() throws java.rmi.RemoteException, javax.ejb.CreateException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        IGXSEJBResource result = null;
        try
        {
            // preInvoke returns the home bean here. Index 0 must match postInvoke below, and each
            // method uses its own index: 1 for metadata, 2 for the home handle, and 3 and 4 for
            // the two remove overloads.
            EJSStatelessIGXSEJBResourceHomeBean _EJS_beanRef = (EJSStatelessIGXSEJBResourceHomeBean) super.container.preInvoke (this, 0, s);        
            result = _EJS_beanRef.create();
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.CreateException ex)
        {
            // This handler sits ahead of the Throwable handler, so a CreateException reaches the
            // client as itself rather than wrapped in a RemoteException.
            s.setCheckedException(ex); throw ex;
        }            
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            // Runs on success and on every exception path, so the container always closes call
            // index 0 with whatever outcome was recorded in s.
            super.container.postInvoke (this, 0, s);
        }
        return result;
    }
    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        javax.ejb.EJBMetaData result = null;
        try
        {
            EJSStatelessIGXSEJBResourceHomeBean _EJS_beanRef = (EJSStatelessIGXSEJBResourceHomeBean) super.container.preInvoke (this, 1, s);        
            // The cast sends the metadata request to the EJSHome implementation instead of any
            // bean-specific method.
            result = ((EJSHome) _EJS_beanRef).getEJBMetaData();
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
            super.container.postInvoke (this, 1, s);
        }
        return result;
    }
    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        javax.ejb.HomeHandle result = null;
        try
        {
            EJSStatelessIGXSEJBResourceHomeBean _EJS_beanRef = (EJSStatelessIGXSEJBResourceHomeBean) super.container.preInvoke (this, 2, s);        
            result = ((EJSHome) _EJS_beanRef).getHomeHandle();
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
            super.container.postInvoke (this, 2, s);
        }
        return result;
    }
    /**
     * Removal by key object goes to EJSHome.remove. A RemoveException it throws reaches the client
     * unchanged, and other failures arrive as RemoteException.
     */
    public void remove(java.lang.Object arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try
        {
            EJSStatelessIGXSEJBResourceHomeBean _EJS_beanRef = (EJSStatelessIGXSEJBResourceHomeBean) super.container.preInvoke (this, 3, s);        
            ((EJSHome) _EJS_beanRef).remove(arg0);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.RemoveException ex)
        {
            s.setCheckedException(ex); throw ex;
        }            
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke (this, 3, s);
        }
    }
    /**
     * Same pattern as the key-based remove, but taking a client handle and using method index 4.
     */
    public void remove(javax.ejb.Handle arg0) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        EJSDeployedSupport s = new EJSDeployedSupport();
        try
        {
            EJSStatelessIGXSEJBResourceHomeBean _EJS_beanRef = (EJSStatelessIGXSEJBResourceHomeBean) super.container.preInvoke (this, 4, s);        
            ((EJSHome) _EJS_beanRef).remove(arg0);
        }
        catch (java.rmi.RemoteException ex)
        {
            s.setUncheckedException(ex);
        }
        catch (javax.ejb.RemoveException ex)
        {
            s.setCheckedException(ex); throw ex;
        }            
        catch (Throwable ex)
        {
            s.setUncheckedException(ex);
            throw new java.rmi.RemoteException("bean method raised unchecked exception", ex);
        }
        finally
        {
            super.container.postInvoke (this, 4, s);
        }
    }
}
