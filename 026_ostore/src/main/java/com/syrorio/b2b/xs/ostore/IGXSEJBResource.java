/*
 * Remote view of the resource bean; clients fetch resource bytes or the project label through it.
 */
package com.syrorio.b2b.xs.ostore;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface IGXSEJBResource extends EJBObject
{
    byte[] getResource(String asName) throws RemoteException;
    String getProjectLabel() throws RemoteException;
} // end interface IGXSEJBResource
