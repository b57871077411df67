/*
 * Remote interface that clients call on the service component. Each method may throw
 * RemoteException, which the bean also uses to report failures in building or running the service.
 */
package com.syrorio.b2b.xs.ejb;

import com.syrorio.b2b.xs.GXSExResponse;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface IGXSEJBServiceComponent extends EJBObject
{
    public abstract String execute(String asInpStr)
        throws RemoteException;

    public abstract String execute(String asInputStrs[])
        throws RemoteException;

    /**
     * Header documents may be null; the one-argument overload below passes null here.
     */
    public abstract GXSExResponse executeEx(String asInputStrs[], String aInpHdrDocs[])
        throws RemoteException;

    public abstract GXSExResponse executeEx(String asInputStrs[])
        throws RemoteException;

    public abstract String execute()
        throws RemoteException;

    public abstract String getName()
        throws RemoteException;
}
