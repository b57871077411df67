package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.ee.jms.rt.GNVMsgServiceComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.xs.GXSException;

/**
 * Generic JMS service component implementation.
 */
public class GXSMsgServiceComponent implements IGXSMsgServiceComponent {

	private GNVMsgServiceComponent mComponent = null;
	
	/**
	 * Private no-arg constructor, so every instance is created through the wrapping constructor.
	 */
	private GXSMsgServiceComponent() {
	}
		
	
	/**
	 * Instances are created by GXSMsgServiceFactory.createMsgService. Nothing here checks the
	 * argument, so a null component makes most methods throw NullPointerException.
	 */
	GXSMsgServiceComponent(GNVMsgServiceComponent newComponent) {
		this.mComponent = newComponent;
	} 

		
	/**
	* MsgListener method. Executes this component.
	*
	* @param newCurrentMessage The message that has been sent to us by the Messaging service.
	* @throws GXSException Thrown on error upon execution or creation of this component.
	*/
	public void onMessage(Object newCurrentMessage) throws GXSException {
		// The message must be set before execute(), which runs against the current message.
		try {
			mComponent.setCurrentMessage(newCurrentMessage);
			mComponent.execute();
		} catch (GNVException exception) {
			throw new GXSMsgServiceException("xsJMS000501", exception);
		}
	}
		
	
	/**
	* Creates a message consumer corresponding to a specific driver.
	*
	* @param newConnection The JMS connection obtained using a connection
	* factory.
	* @return The message consumer for the Queue or Topic.
	* @throws GXSException Thrown on error upon creation of message consumer.
	*/
	public Object getMessageConsumer(Object newConnection)
	throws GXSException {
		Object objMessageConsumer = null;
		
		try {
			objMessageConsumer = mComponent.getMessageConsumer(newConnection);
		} catch (GNVException exception) {
			throw new GXSMsgServiceException("xsJMS000502", exception);
		}
		return objMessageConsumer; 
	}
	
		
	public boolean releaseConnection() {
		return mComponent.releaseConnection();
	}
	
		 
	/**
	* Returns the connection associated with this service component.
	* See GXSMsgServiceFactory.createMsgService() for connection creation.
	*
	* @see com.syrorio.b2b.ee.jms.xs.GXSMsgServiceFactory#createMsgService(String,
	* String, ClassLoader, boolean)
	* @return The connection associated with this service component.
	* @throws GXSException Thrown on error obtaining connection.
	*/
	public Object getConnection() throws GXSException {
		Object objConn = null;
		
		try {
			objConn = mComponent.getConnection();
		} catch (GNVException exception) {
			throw new GXSMsgServiceException("xsJMS000503", exception);
		}
		return objConn;
	}
	

	/**
	* Shuts down this service component.
	*
	* @throws GXSException Thrown on error closing the provider resources.
	*/
	public void closeProviderResources() throws GXSException {
		try {
			mComponent.closeProviderResources();
		} catch (GNVException exception) {
			// Reuses getConnection's message id, so close failures and connection lookup failures
			// report the same id.
			throw new GXSMsgServiceException("xsJMS000503", exception);
		}
	}


	/**
	* Starts the connection for this service component.
	*
	* @throws GXSException Thrown on error starting the connction.
	*/
	public void startConnection() throws GXSException {
		try {
			// Looks up the connection first; if that lookup fails, its xsJMS000503 exception
			// propagates as is instead of being wrapped as xsJMS000505.
			mComponent.startConnection(getConnection());
		} catch (GNVException exception) {
			throw new GXSMsgServiceException("xsJMS000505", exception);
		}
	}
		

	/**
	* Stops the connection for this service component.
	*
	* @throws GXSException Thrown on error stopping the connction.
	*/
	public void stopConnection() throws GXSException {
		try {
			mComponent.stopConnection(getConnection());
		} catch (GNVException exception) {
			throw new GXSMsgServiceException("xsJMS000506", exception);	
		}
	}
	

	/**
	* Return the GNVXObjectFactory used in creating this service component.
	*/	
	public GNVXObjectFactory getGNVXObjectFactory()
	throws GXSException {
		GNVXObjectFactory objectFactory = null;
		
		// The only method that tolerates a missing component; it then returns null.
		if (mComponent != null) {
			objectFactory = mComponent.getGNVXObjectFactory();
		}	
		return objectFactory;
	}
	

	/** Return the framework factory of this component's object factory.
	*/
	public IGNVFrameworkFactory getFrameworkFactory() {
		// Unlike getGNVXObjectFactory, this has no null check.
		return mComponent.getGNVXObjectFactory().getFrameworkFactory(); 
	}


	/**
	* Sets the Mdb flag.
	*
	* @param newMdbFlag true if the service has been invoked
	* from a Message Driven Bean.
	*/
	public void setMDBFlag(boolean newMdbFlag) {
		mComponent.setMDBFlag(newMdbFlag);
	}
}
