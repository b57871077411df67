package com.syrorio.b2b.xs.mail.sssw;

import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.IGXSServiceRunner;
import com.syrorio.rts.adminapi.AgiAdmMailAccount;
import com.syrorio.srv.api.AgiMailAccount;
import com.syrorio.srv.busobj.AgoMailEvent;
import com.syrorio.srv.mail.AgoMailAddressMailbox;
import com.syrorio.srv.mail.AgoMailSend;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * GXSMailServiceRunner is the base for services that need to be triggered as a
 * result of a received mail message.
 * 
 */
public abstract class GXSMailServiceRunner implements IGXSServiceRunner
{
	private Hashtable mServiceProperties = null;
	
	/**
	 * Constructor for E-mail service runner. 
	 */
	public GXSMailServiceRunner() 
	{
	}
	
	/**
	 * Allow the derived class to do any work before the message is delivered to the
	 * service. 
	 */
	public void beforeMailReceived(AgoMailEvent event) 
	{
	}

	/**
	 * Allow the derived class to do any work after the message is delivered to the
	 * service. 
	 */
	public void afterMailReceived(AgoMailEvent event) 
	{
	}

    /**
     * Responds to new messages coming in to a mail account.
     */
    public void mailReceived(AgoMailEvent event)
    {
		// Every exception is printed and dropped, so the mail event never sees a failure.
		try 
		{
			String messageText = event.getMessage().messageText();
			if (messageText != null) 
			{
				// A null message text or a null service means the message is ignored.
				IGXSServiceComponent serviceComponent = GXSServiceFactory.createService(this);
				if (serviceComponent != null) 
				{
					//	---------------------------------------------------------
					//	Delivers the message to the service 
					//	---------------------------------------------------------
  

					 String strServiceResponse = serviceComponent.execute(messageText);
  
					
					if (isReplyNeeded()) 
					{
						AgoMailSend mailSend = new AgoMailSend();
						Enumeration eEm = event.getMessage().fieldReplyToElements();
						// Replies go to the Reply-To addresses, or to the From addresses when
						// Reply-To is empty; with neither, no reply is sent.
						if (!eEm.hasMoreElements())
						{
							eEm = event.getMessage().fieldFromElements();
						}
						if (eEm.hasMoreElements()) 
						{
							do 
							{
								AgoMailAddressMailbox mailBox = (AgoMailAddressMailbox)eEm.nextElement();
								mailSend.addToAddress(mailBox.getName(), mailBox.getAddress());
							} 
							while (eEm.hasMoreElements());
							mailSend.addPlainTextPart(strServiceResponse);
							AgiAdmMailAccount mailAcct = (AgiMailAccount)((EventObject) event).getSource();
							// The sender name is left empty and the address comes from the
							// subclass.
							mailSend.setFrom("", getServiceAddress());
							mailSend.submitMessage(mailAcct.getServerName(), "");
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace(System.err);
		}
    }

	/**
	 * Get properties specific to this service
	 *
	 * @return  A hashtable containing the service properties
	 */
	public Hashtable getServiceProperties()
	{		
		// Builds a new table each call; only the service name is included.
		Hashtable serviceProperties = new Hashtable();
		
		// fill in service name
	    String serviceName = getServiceName();
	    serviceProperties.put("servicename", serviceName);

		return serviceProperties;
	}

	/**
	 * Retrieve a property for this service
	 *
	 * @return  The service property value
	 */
	public String getServiceProperty( String propertyName ) 
	{
		String	propertyValue = null;
		
		// Only "servicename" is known; any other name returns null.
		if ( "servicename".equals(propertyName) )
			propertyValue = getServiceName();
  
		return propertyValue;
	}

	/**
	 * Get the class loader of this service runner.
	 * 
	 * @return			The ClassLoader that loaded this service runner class.
	 */
	public java.lang.ClassLoader getClassLoader()
	{
		return this.getClass().getClassLoader();
	}

	/**
	 * Should this service respond with an e-mail message
	 * 
	 * @return			True if service should respond with an e-mail message.
	 */
	public abstract boolean isReplyNeeded();
	
	/**
	 * Get service address
	 * 
	 * @return			The address of this service
	 */
	public abstract String getServiceAddress();
    
	/**
	 * Get service name
	 * 
	 * @return			The name of this service
	 */
	public abstract String getServiceName();
}
