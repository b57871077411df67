/*
 * Home interface whose create call yields a remote IGXSEJBResource for fetching resources.
 */
package com.syrorio.b2b.xs.ostore;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IGXSEJBResourceHome extends EJBHome 
{
  public IGXSEJBResource create() 
		throws CreateException, RemoteException;

} // end interface IGXSEJBResourceHome
