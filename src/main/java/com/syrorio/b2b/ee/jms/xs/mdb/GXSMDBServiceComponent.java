/*
 * Acts as a message-driven bean that builds a fresh message service for each incoming JMS message
 * and hands the message to it. ejbCreate reads the service name from the bean's JNDI environment
 * into msServiceName. onMessage calls createService, which passes that name, the fixed type
 * "jmsservice" and this class's loader to GXSMsgServiceFactory, marks the result as MDB-run and
 * gives it the container's MessageDrivenContext. After dispatch, onMessage closes the component's
 * provider resources and releases its connection, logging any error instead of rethrowing it. The
 * container must call setMessageDrivenContext and ejbCreate before onMessage, so that the context
 * and the name are set.
 */
package com.syrorio.b2b.ee.jms.xs.mdb;

import com.syrorio.b2b.ee.jms.xs.GXSMsgServiceFactory;
import com.syrorio.b2b.ee.jms.xs.GXSMsgServiceMessage;
import com.syrorio.b2b.ee.jms.xs.IGXSMsgServiceComponent;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.IGXSServiceRunner;

import javax.ejb.CreateException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * JMS Service component used by the JMS MDB:
 *
 */

public class GXSMDBServiceComponent implements MessageDrivenBean, MessageListener, IGXSServiceRunner
		
{	
	
   	protected MessageDrivenContext mMDBCtx = null;
	protected InitialContext mInitCtx = null;
	/**
	 * Starts as a non-empty placeholder. ejbCreate replaces it with the looked-up name, or with
	 * null when the lookup fails, and a null name makes createService refuse to build a service.
	 */
	protected String msServiceName = "UN_DEFINED";

	/**
	 * Reads the service name from the bean environment
	 */
	
	public void ejbCreate ()
		{
		
    	try
    	{
    		mInitCtx = new InitialContext();
			setServiceName((String)
				mInitCtx.lookup("java:comp/env/servicename"));
			GNVMsgDebug.printInfo("servicename variable: "
				+ getServiceName());
    			
		}
		catch (NamingException ex)
		{
			// With a null name, every later createService call throws CreateException, so each
			// message is logged as a failure instead of being processed under the placeholder
			// name.
			this.setServiceName(null);
			GNVMsgDebug.printError(
				"Error getting environment variable: servicename");
				GNVMsgDebug.printError(ex);
		}
	}

	/**
	 * On message method
	 *
	 * @param amsg - the JMS message object
	 */

    public void onMessage(Message amsg)
	{
		IGXSMsgServiceComponent jmsService = null;
		// Catching Throwable keeps any failure, including errors raised by the service itself,
		// inside onMessage, so the container sees a normal return.
		try
		{
			jmsService = createService();
			GNVMsgDebug.printInfo("JMS Service: " 
				+ getServiceName() 
				+ " created in MDB onMesage");
		    jmsService.onMessage(amsg);
			GNVMsgDebug.printInfo("JMS Service: " 
				+ getServiceName() 
				+ " executed in MDB onMesage");
			
		}
		catch (Throwable ex)
		{
			GNVMsgDebug.printError("Error executing JMS Service in MDB onMessage");
			GNVMsgDebug.printError(ex);
		}
		finally
		{
			// Cleanup runs whether or not dispatch succeeded, and a failure here is only logged.
			try
			{
				jmsService.closeProviderResources();
				jmsService.releaseConnection();
				jmsService = null;
			}
			catch (Throwable ex)
			{
				GNVMsgDebug.printError("Error cleaning up JMS Service in MDB onMessage");
				GNVMsgDebug.printError(ex);
			}
		}
	}

	/**
	 * Set the message driven context
	 *
	 * @param amdbc - Context object
	 */

   	public void setMessageDrivenContext(MessageDrivenContext amdbc)
    {
    	mMDBCtx = amdbc;
    }

   	/**
   	 * ejbactivate method
   	 */
	
	public void ejbActivate()
    {
    }

    /**
     * ejbpassivate method
     */
    
	public void ejbPassivate()
    {
    }

	/**
	 * ejbRemove method
	 */
	
    public void ejbRemove()
    {
    }

	/**
	 * Get the service property (passed to the ejb environment)
	 */

	public String getServiceProperty(String asName)
	{
		String lsValue = null;
		// Only the name "servicename" is answered, compared case-insensitively; any other name
		// yields null.
		if (asName.equalsIgnoreCase("servicename"))
		{
			lsValue = getServiceName();
		}
		return lsValue;
	}

	/**
	 * Get the class loader
	 */
	
	public ClassLoader getClassLoader()
	{
		return getClass().getClassLoader();
	}
		
	/**
	 * Create the JMS service
	 */
	
	public IGXSMsgServiceComponent createService()
		throws CreateException
		{
    	
		IGXSMsgServiceComponent lService = null;
		GNVBaseMessage lMsg = null;
		// Both a null name (failed lookup) and an empty name are rejected before the factory is
		// asked.
		if (getServiceName()== null ||getServiceName().length() == 0)
		{
			lMsg = new GXSMsgServiceMessage("xsJMS001201");
			throw new CreateException(lMsg.getText());
		}
		String lsServiceType = null;
		lsServiceType = "jmsservice";
		GNVMsgDebug.printInfo(new GXSMsgServiceMessage(
			"xsJMS001202", new Object[]
				{getServiceName(), lsServiceType}));
		try
		{
			lService = GXSMsgServiceFactory.createMsgService(getServiceName(),
				lsServiceType, getClassLoader(), false);
			lService.setMDBFlag(true);
		}
		catch (GXSException ex)
		{
			GNVMsgDebug.printError(
				"*** Failed to create service: " + ex.getMessage() + "\n***\n");
			lMsg = new GXSMsgServiceMessage("xsJMS001203", new Object[]
				{getServiceName(), ex});
			throw new CreateException(lMsg.getText());
		}
		// A null result from the factory also becomes a CreateException, so callers get either a
		// usable component or an exception.
		if (lService == null)
		{
			lMsg = new GXSMsgServiceMessage("xsJMS001204", new Object[]{getServiceName()});
			throw new CreateException(lMsg.getText());
		}
		// Hands the container's context to the component's framework factory, so the service runs
		// with the MDB's EJB context.
		lService.getFrameworkFactory().setEJBContext(mMDBCtx);
		return lService;
	}
	
	protected String getServiceName()
	{
		return msServiceName;
	}

	protected void setServiceName(String asName)
	{
		msServiceName = asName;
	}	
}
