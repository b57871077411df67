/*
 * Home interface that clients use to obtain the remote service component; create may throw
 * CreateException.
 */
package com.syrorio.b2b.xs.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IGXSEJBServiceHome extends EJBHome
{
    public abstract IGXSEJBServiceComponent create()
        throws RemoteException, CreateException;
}
