/*
 * Exposes the home operations of the stateful service bean to remote clients. Each call goes to an
 * EJSStatefulIGXSEJBServiceHomeBean obtained from container.preInvoke and is closed by
 * container.postInvoke in a finally block. create() is how a client gets a new
 * IGXSEJBServiceComponent: it runs the home bean's create, which builds and initialises the
 * session bean. The two remove variants, getHomeHandle and getEJBMetaData rely on behaviour the
 * home bean inherits from EJSHome. The declared checked exceptions RemoveException and
 * CreateException pass back unchanged, and any other Throwable apart from RemoteException becomes
 * a RemoteException.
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

public class EJSRemoteStatefulIGXSEJBServiceHome extends EJSWrapper implements IGXSEJBServiceHome {
    @Override
    public HomeHandle getHomeHandle() throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        HomeHandle result_ = null;
        try {
            EJSStatefulIGXSEJBServiceHomeBean beanRef;
            // Each method passes its own integer to preInvoke and the same one to postInvoke.
            // getHomeHandle is not declared on the home bean class itself, so the call resolves to
            // EJSHome.
            beanRef = (EJSStatefulIGXSEJBServiceHomeBean)super.container.preInvoke(this, 2, support);
            result_ = beanRef.getHomeHandle();
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (Throwable ex2) {
            support.setUncheckedException(ex2);
            throw new RemoteException("bean method raised unchecked exception", ex2);
        } finally {
            super.container.postInvoke(this, 2, support);
        }
        return result_;
    }

    @Override
    public void remove(Handle call_arg1) throws RemoteException, RemoveException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        try {
            EJSStatefulIGXSEJBServiceHomeBean beanRef;
            beanRef = (EJSStatefulIGXSEJBServiceHomeBean)super.container.preInvoke(this, 4, support);
            beanRef.remove(call_arg1);
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (RemoveException ex2) {
            // RemoveException is declared by the interface, so it is recorded as checked and
            // rethrown as is. The client can then catch it as RemoveException instead of
            // unwrapping a RemoteException.
            support.setCheckedException(ex2);
            throw ex2;
        } catch (Throwable ex3) {
            support.setUncheckedException(ex3);
            throw new RemoteException("bean method raised unchecked exception", ex3);
        } finally {
            super.container.postInvoke(this, 4, support);
        }
    }

    @Override
    public IGXSEJBServiceComponent create() throws RemoteException, CreateException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        IGXSEJBServiceComponent result_ = null;
        try {
            EJSStatefulIGXSEJBServiceHomeBean beanRef;
            beanRef = (EJSStatefulIGXSEJBServiceHomeBean)super.container.preInvoke(this, 0, support);
            result_ = beanRef.create();
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (CreateException ex2) {
            // A CreateException from the home bean is recorded as checked and reaches the client
            // unchanged. One example is ejbCreate finding no servicename entry, or an empty one,
            // or getting no service back from the factory.
            support.setCheckedException(ex2);
            throw ex2;
        } catch (Throwable ex3) {
            support.setUncheckedException(ex3);
            throw new RemoteException("bean method raised unchecked exception", ex3);
        } finally {
            super.container.postInvoke(this, 0, support);
        }
        return result_;
    }

    @Override
    public void remove(Object call_arg1) throws RemoteException, RemoveException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        try {
            EJSStatefulIGXSEJBServiceHomeBean beanRef;
            beanRef = (EJSStatefulIGXSEJBServiceHomeBean)super.container.preInvoke(this, 3, support);
            beanRef.remove(call_arg1);
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (RemoveException ex2) {
            support.setCheckedException(ex2);
            throw ex2;
        } catch (Throwable ex3) {
            support.setUncheckedException(ex3);
            throw new RemoteException("bean method raised unchecked exception", ex3);
        } finally {
            super.container.postInvoke(this, 3, support);
        }
    }

    @Override
    public EJBMetaData getEJBMetaData() throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        EJBMetaData result_ = null;
        try {
            EJSStatefulIGXSEJBServiceHomeBean beanRef;
            beanRef = (EJSStatefulIGXSEJBServiceHomeBean)super.container.preInvoke(this, 1, support);
            // The cast to EJSHome always succeeds because EJSStatefulIGXSEJBServiceHomeBean
            // extends EJSHome.
            result_ = ((EJSHome)beanRef).getEJBMetaData();
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (Throwable ex2) {
            support.setUncheckedException(ex2);
            throw new RemoteException("bean method raised unchecked exception", ex2);
        } finally {
            super.container.postInvoke(this, 1, support);
        }
        return result_;
    }

    public EJSRemoteStatefulIGXSEJBServiceHome() throws RemoteException {
    }
}
