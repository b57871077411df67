package com.syrorio.b2b.xs.ostore;

/**
 * Home interface for Enterprise Bean: GXSEJBResource
 */
public interface IGXSEJBResourceHome extends javax.ejb.EJBHome 
{
    /**
     * Creates a default instance of Session Bean: GXSEJBResource
     */
    public IGXSEJBResource create() throws java.rmi.RemoteException, javax.ejb.CreateException; 
}
