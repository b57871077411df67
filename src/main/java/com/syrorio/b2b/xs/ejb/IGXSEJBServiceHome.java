/*
 * EJB home whose create method returns the remote service component interface.
 */
package com.syrorio.b2b.xs.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface IGXSEJBServiceHome extends EJBHome  {
  public IGXSEJBServiceComponent create()
    throws CreateException, RemoteException;
  
}
