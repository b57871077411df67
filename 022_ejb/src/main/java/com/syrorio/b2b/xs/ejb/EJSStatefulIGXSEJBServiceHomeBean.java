/*
 * Creates and initialises the session bean behind each new remote component. createBeanO supplies
 * the bean holder, ejbCreate on the GXSEJBServiceComponent sets up the wrapped service, and
 * postCreate returns the wrapper the client uses. Any failure sets createFailed, and the finally
 * block then hands the holder to createFailure.
 */
package com.syrorio.b2b.xs.ejb;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatefulIGXSEJBServiceHomeBean extends EJSHome {
    public IGXSEJBServiceComponent create() throws RemoteException, CreateException {
        BeanO beanO = null;
        GXSEJBServiceComponent bean;
        boolean createFailed = false;
        IGXSEJBServiceComponent result_ = null;
        try {
            beanO = super.createBeanO();
            bean = (GXSEJBServiceComponent)((Object)beanO.getEnterpriseBean());
            bean.ejbCreate();
            result_ = (IGXSEJBServiceComponent)super.postCreate(beanO);
        } catch (RemoteException ex4) {
            createFailed = true;
            throw ex4;
        } catch (CreateException ex3) {
            createFailed = true;
            throw ex3;
        } catch (Throwable ex2) {
            createFailed = true;
            throw new CreateFailureException(ex2);
        } finally {
            if (createFailed) {
                // beanO is still null if createBeanO itself threw, and createFailure then receives
                // that null.
                super.createFailure(beanO);
            }
        }
        return result_;
    }

    public EJSStatefulIGXSEJBServiceHomeBean() throws RemoteException {
    }
}
