package com.syrorio.b2b.xs.ejb;

/**
 * This interface is the client's view of an instance of the "IGXSEJBService" enterprise bean.
 * The EJB Object implements this interface, so the client may invoke business
 * methods on the EJB Object.
 *
 */

public interface IGXSEJBServiceComponent extends javax.ejb.EJBObject
{
	/**
	 * This method is used to execute an XML transformation. 
	 * <P>
	 * @param xmlData	This is an XML Document to be transformed.
	 * <P>
	 * @return			String	This is the output from a transformation that was executed by 
	 *							a call to the bean in the container.
	 */
	java.lang.String execute(java.lang.String xmlData)
		throws java.rmi.RemoteException;
	
	/**
	 * This method is used to execute an XML transformation. 
	 * <P>
	 * @param xmlDatas	The input data for the transformation.
	 * <P>
	 * @return			String	This is the output from the transformation that was executed
	 * 							by a call to the bean in the container.
	 */
	public String execute(String[] xmlDatas)
		throws java.rmi.RemoteException;
	/**
	 * This method is used to execute an XML transformation. 
	 * <P>
	 */
	public String execute()
		throws java.rmi.RemoteException;
	/**
	 * This method is used to get the transformation name of this enterprise bean. 
	 * <P>
	 */
	public String getName()
		throws java.rmi.RemoteException;
}
