/*
 * Stateless counterpart of the remote component wrapper. Each of the four business methods gets a
 * GXSEJBServiceComponent from container.preInvoke, forwards its arguments, and calls
 * container.postInvoke in finally with the same support object and integer. The bodies match the
 * stateful wrapper method for method, including the integer used by each method. The two classes
 * therefore behave alike only while they are edited together.
 */
package com.syrorio.b2b.xs.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

public class EJSRemoteStatelessIGXSEJBServiceComponent extends EJSWrapper implements IGXSEJBServiceComponent {
    @Override
    public String execute(String asInpStr) throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        String result_ = null;
        try {
            GXSEJBServiceComponent beanRef;
            beanRef = (GXSEJBServiceComponent)super.container.preInvoke(this, 1, support);
            // The bean turns a null input into a default root element and runs the wrapped service
            // on a one-element array holding that string.
            result_ = beanRef.execute(asInpStr);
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

    @Override
    public String execute(String[] asInputStrs) throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        String result_ = null;
        try {
            GXSEJBServiceComponent beanRef;
            beanRef = (GXSEJBServiceComponent)super.container.preInvoke(this, 2, support);
            // A GXSException from the wrapped service comes back from the bean as a
            // RemoteException, so it lands in the first catch below and is not wrapped a second
            // time.
            result_ = beanRef.execute(asInputStrs);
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
    public String getName() throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        String result_ = null;
        try {
            GXSEJBServiceComponent beanRef;
            beanRef = (GXSEJBServiceComponent)super.container.preInvoke(this, 3, support);
            // The bean's getName reads the name of the service built in ejbCreate and declares no
            // checked exception. Any failure there, such as a service cleared by ejbRemove, takes
            // the Throwable branch.
            result_ = beanRef.getName();
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (Throwable ex2) {
            support.setUncheckedException(ex2);
            throw new RemoteException("bean method raised unchecked exception", ex2);
        } finally {
            super.container.postInvoke(this, 3, support);
        }
        return result_;
    }

    @Override
    public String execute() throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        String result_ = null;
        try {
            GXSEJBServiceComponent beanRef;
            beanRef = (GXSEJBServiceComponent)super.container.preInvoke(this, 0, support);
            // The bean's no-argument form calls execute(String) with "<ROOT/>", so the wrapped
            // service receives a one-element array.
            result_ = beanRef.execute();
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (Throwable ex2) {
            support.setUncheckedException(ex2);
            throw new RemoteException("bean method raised unchecked exception", ex2);
        } finally {
            super.container.postInvoke(this, 0, support);
        }
        return result_;
    }

    public EJSRemoteStatelessIGXSEJBServiceComponent() throws RemoteException {
    }
}
