/*
 * Gives remote clients the four IGXSEJBServiceComponent methods by passing each call to a
 * GXSEJBServiceComponent bean supplied by the container. Every method follows the same sequence.
 * It creates an EJSDeployedSupport, asks container.preInvoke for the bean, calls the matching bean
 * method, and calls container.postInvoke with the same support object in a finally block. The
 * support object lives only for one call, so the methods of this class share no state of their
 * own.
 */
package com.syrorio.b2b.xs.ejb;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

public class EJSRemoteStatefulIGXSEJBServiceComponent extends EJSWrapper implements IGXSEJBServiceComponent {
    @Override
    public String execute(String asInpStr) throws RemoteException {
        EJSDeployedSupport support = new EJSDeployedSupport();
        String result_ = null;
        try {
            GXSEJBServiceComponent beanRef;
            // preInvoke returns the bean as Object, so it is cast to GXSEJBServiceComponent. The
            // integer 1 given here is repeated in the postInvoke below, and each method in this
            // class uses its own value, so the two must change together.
            beanRef = (GXSEJBServiceComponent)super.container.preInvoke(this, 1, support);
            result_ = beanRef.execute(asInpStr);
        } catch (RemoteException ex) {
            support.setUncheckedException(ex);
        } catch (Throwable ex2) {
            support.setUncheckedException(ex2);
            // Any other Throwable, including runtime exceptions and Errors from the bean, is
            // recorded on the support object. It is then rethrown as a RemoteException with the
            // original as cause, so callers only ever see the exception type the interface
            // declares.
            throw new RemoteException("bean method raised unchecked exception", ex2);
        } finally {
            // Runs on every exit path, including when preInvoke itself throws, so each attempted
            // preInvoke is followed by its postInvoke.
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

    public EJSRemoteStatefulIGXSEJBServiceComponent() throws RemoteException {
    }
}
