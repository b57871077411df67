package com.syrorio.b2b.xs.ostore;

/**
 * Remote interface for Enterprise Bean: GXSEJBResource
 */
public interface IGXSEJBResource extends javax.ejb.EJBObject 
{
    /**
     * Returns the contents of the named class-loader resource.
     */
    public byte[] getResource(java.lang.String asName) throws java.rmi.RemoteException;
    
    /**
     * Returns the toString of a new instance of the project info class.
     */
    public java.lang.String getProjectLabel() throws java.rmi.RemoteException;
}
