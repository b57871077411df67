package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.xs.GXSException;

/**
 * Common interface for JMS message service components.
 **/
public interface IGXSMsgServiceComponent{
	
	/** JMS Connection listener method. Listener implementation needs to 
	 *  implement this method. It will be called by the provider if the message
	 *  is available. 
	 *   
	 * @param msg Message object. JMS Message object. 
	 * @throws GXSException Exception is thrown if processing of the message 
	 * fails.
	 */
	public void onMessage(Object msg) throws GXSException;
	
	/** Method to get message consumer.*/
	public Object getMessageConsumer(Object connectionFactory) throws GXSException;	
	
	/** Method to return connection.*/
	public boolean releaseConnection();
	
	/** Method to close all provider resources.*/
	public void closeProviderResources() throws GXSException;
	
	/** Method to retrieve provider connection object. */
	public Object getConnection() throws GXSException;
	
	/** Method to start connection. */
	public void startConnection() throws GXSException;
	
	/** Method to stop connection.*/
	public void stopConnection() throws GXSException;
	
	/** Return object factory.*/
	public GNVXObjectFactory getGNVXObjectFactory() throws GXSException;
	
	/** Returns Framework factory.*/
	public IGNVFrameworkFactory getFrameworkFactory();
	
	/** Registers the parent as Message Driven Bean(MDB).
	 * 
	 * @param isMDB <code>true</code> if supporting MDB, <code>false</code> otherwise
	 */
	public void setMDBFlag(boolean isMDB);
}
