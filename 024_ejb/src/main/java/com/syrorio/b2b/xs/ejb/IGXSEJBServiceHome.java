package com.syrorio.b2b.xs.ejb;

/**
 * Home interface for the bean; clients obtain a component reference only through create(), which
 * takes no arguments.
 */
public interface IGXSEJBServiceHome
	extends javax.ejb.EJBHome
	{
		/**
		 * This method is used to create the remote object and return a reference to it.
		 * <P>
		 * @return	The EJB object that corresponds to this home object.
		 */
	public IGXSEJBServiceComponent create()
		throws javax.ejb.CreateException, java.rmi.RemoteException;
	            
}
