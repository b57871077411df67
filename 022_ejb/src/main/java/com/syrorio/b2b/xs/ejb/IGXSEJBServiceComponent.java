package com.syrorio.b2b.xs.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote view of the wrapped service; every method returns the service's output as a string.
 */
public interface IGXSEJBServiceComponent extends EJBObject {
	/**
	 * business method to run the service being wrapped
	 */
	public String execute(String asInpStr)
		throws RemoteException;

	/**
	 * business method to run the service being wrapped with a list of input docs 
	 */
	public String execute(String[] asInputStrs)
	    throws RemoteException;
	    
	/**
	 * business method to run the service being wrapped
	 */
	public String execute()
		throws RemoteException;	
		
	/**
	 * business method to get the service name
	 */
	public String getName()
		throws RemoteException;	
}
