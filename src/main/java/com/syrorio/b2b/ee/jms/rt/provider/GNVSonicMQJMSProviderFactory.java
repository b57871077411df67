package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import progress.message.jclient.xa.XAQueueConnectionFactory;
import progress.message.jclient.xa.XATopicConnectionFactory;

/**
 * This class provides the runtime environment for the JMS enabler using the
 * SonicMQ provider.
 */
public final class GNVSonicMQJMSProviderFactory extends GNVJMSMsgProviderFactory implements IGNVMsgProviderFactory
{ 
	public static final String PROVIDER_JMS_SONICMQ = "JMS_SONICMQ";
	public static final String SONICMQ_QUEUE_CONNECTION = "JMS_SonicMQ_Queue_Connection";
	public static final String SONICMQ_TOPIC_CONNECTION = "JMS_SonicMQ_Topic_Connection";
	public static final String SONICMQ_BROKER_URL = "SonicMQ_Broker_URL";
	public static final String SONICMQ_CONNECTION_ID = "SonicMQ_Connection_ID";
	public static final String SONICMQ_XML_MESSAGE = "SonicMQJMSXML";
	
	/**
	 * Default Constructor.
	 */
	public GNVSonicMQJMSProviderFactory() {
		// Registers this factory under the JMS_SONICMQ provider key, which callers use to select
		// the SonicMQ provider.
		super(PROVIDER_JMS_SONICMQ);
	}
	
	/**
	 * Initialization routine for the JMS Provider.
	 * 
	 * @param 	component the JMS connection object.
	 * @param 	fact the object factory.
	 * 
	 * @throws GNVException in case of a serious error.
	 */
	public void initProvider(GNVConnectionComponent component, 
		  					 GNVXObjectFactory 		fact) throws GNVException
	{
		super.initProvider(component, fact);
		// Marks the factory initialized only after the base setup returns; every factory and
		// destination getter below returns null while this flag is false.
		this.setInitialized(true);
	}

	/**
	 * Return the connection types supported by SonicMQ JMS provider factory.
	 * 
	 * @return  Enumeration a list of connection types supported by SonicMQ
	 * 			JMS provider.
	 */
	public Enumeration getConnectionTypes()
	{
		// Each connection type is one key/value pair whose value lists the parameter names shown
		// for it. The first element names the destination kind ("Queue" or "Topic").
		Vector vsConnectors = new Vector();

		// SonicMQ Queue Connection
		vsConnectors.addElement("Queue");
		vsConnectors.addElement("userid");
		vsConnectors.addElement("password");
		vsConnectors.addElement(SONICMQ_BROKER_URL);
		vsConnectors.addElement(SONICMQ_CONNECTION_ID);
		vsConnectors.addElement("Transacted");

		GNVKeyValuePair gnvVPair = new GNVKeyValuePair(SONICMQ_QUEUE_CONNECTION, vsConnectors);

		Vector vConnections = new Vector();
		vConnections.addElement(gnvVPair);



		// SonicMQ Topic Connection  
		vsConnectors = new Vector();
		// Topic connections also take Durable, Client_ID and NoLocal, which queue connections do
		// not.
		vsConnectors.addElement("Topic");
		vsConnectors.addElement("Durable");
		vsConnectors.addElement("Client_ID");
		vsConnectors.addElement("userid");
		vsConnectors.addElement("password");
		vsConnectors.addElement(SONICMQ_BROKER_URL);
		vsConnectors.addElement(SONICMQ_CONNECTION_ID);
		vsConnectors.addElement("NoLocal");
		vsConnectors.addElement("Transacted");

		gnvVPair = new GNVKeyValuePair(SONICMQ_TOPIC_CONNECTION, vsConnectors);

		vConnections.addElement(gnvVPair);
		return vConnections.elements();
	}

	/**
	 * Return an Enumeration of GNVMsgParam objects that are supported for
	 * the SonicMQ JMS provider factory.
	 * 
	 * @return  Enumeration a list of provider specific supported properties.
	 * @throws GNVException in case of an error.
	 */
	public Enumeration getProviderProperties() throws GNVException
	{
		Vector vsProperties = new Vector();
	
		vsProperties.addElement(new GNVMsgParam("JMS_SonicMQ_preserveUndelivered", "BOOLEAN"));
		vsProperties.addElement(new GNVMsgParam("JMS_SonicMQ_notifyUndelivered", "BOOLEAN"));
		// The reason code and timestamp take a third constructor argument, which the two boolean
		// properties do not.
		vsProperties.addElement(new GNVMsgParam("JMS_SonicMQ_undeliveredReasonCode", "INTEGER", 1));
		vsProperties.addElement(new GNVMsgParam("JMS_SonicMQ_undeliveredTimestamp", "LONG", 1));

		return vsProperties.elements();
	}
	
	/**
	 * Get an underlying QueueConnectionFactory from the SonicMQ provider. 
	 * This method is typically used at runtime
	 * 
	 * @return  QueueConnectionFactory the underlying 
	 * 			QueueConnectionFactory object
	 * 
	 * @throws GNVException if an error during the creation of the underlying 
	 * 			QueueConnectionFactory object.
	 */
	public QueueConnectionFactory getQueueConnectionFactory() throws GNVException
	{
		// Declared as the SonicMQ class rather than the JMS interface so setClientID and
		// setConnectID can be called on either branch's instance.
		progress.message.jclient.QueueConnectionFactory queueConnectionFactory = null;
			
		if (this.isInitialized())
		{
			try 
			{
				// The XA factory is used only when the connection is server transacted and the
				// object factory reports runtime. Design time always gets the plain factory.
				if (isXATrans() && GNVXObjectFactory.isRuntime()) 
				{
				    queueConnectionFactory = new XAQueueConnectionFactory(
																this.getBroker());
					// An empty client or connection ID is not set, so the provider keeps its own
					// default.
					if ( this.getClientID().length() > 0 ) 
					{
						queueConnectionFactory.setClientID(this.getClientID());
					}
					if ( this.getConnectionID().length() > 0 ) 
					{
						queueConnectionFactory.setConnectID(
																this.getConnectionID());
					}  
				} else {
				    queueConnectionFactory = new progress.message.jclient.QueueConnectionFactory(
																this.getBroker());
					if ( this.getClientID().length() > 0 ) 
					{
						queueConnectionFactory.setClientID(this.getClientID());
					}
					if ( this.getConnectionID().length() > 0 ) 
					{
						queueConnectionFactory.setConnectID(
																this.getConnectionID());
					} 
				}
			}
			catch(JMSException jException ) 
			{
				throw new GNVSonicMQJMSException("rtSONICMQJMS000101",jException);
			}
			catch(Throwable t)
			{
				// Any other failure, including an error raised by the provider classes, is wrapped
				// under the same message key as a JMSException.
				throw new GNVSonicMQJMSException("rtSONICMQJMS000101",t);
			}
		}

		// Returns null if the factory was not initialized.
		return (QueueConnectionFactory) queueConnectionFactory;
	}

	/**
	 * Get an underlying Queue from the SonicMQ provider. This method is
	 * typically used at runtime
	 * 
	 * @param   strQName the queue name
	 * @param   gnvMsgAction the action holding the connection
	 * 			  
	 * @return  Queue the underlying JMS Queue object
	 * 
	 * @exception GNVException if an error during the creation of the underlying 
	 * 			JMS Queue object.
	 */
	protected Queue getQueue(String strQName, GNVMsgAction gnvMsgAction) 
		throws GNVException
	{
		// Assumes the action's connection handler is a JMS Connection. The session it yields must
		// be a QueueSession, or the cast in the overload below fails.
		return getQueue(strQName,
			getSession((Connection)gnvMsgAction.getConnectionHandler()));
	}

	/**
	 * Get an underlying Queue from the SonicMQ provider. This method is
	 * typically used at runtime
	 *
	 * @param   strQName the queue name
	 * @param   jmsSession the queue session
	 *
	 * @return  Queue the underlying JMS Queue object
	 *
	 * @exception GNVException if an error during the creation of the underlying
	 *                         JMS Queue object.
	 */
	protected Queue getQueue(String strQName, Session jmsSession)
		throws GNVException
	{
		Queue QueueConnection = null;

		if (this.isInitialized())
		{
			try
			{
				// Throws ClassCastException, not GNVSonicMQJMSException, if the session is not a
				// QueueSession.
				QueueConnection = ((QueueSession)jmsSession).createQueue(strQName);
			}
			catch(JMSException jException)
			{
				throw new GNVSonicMQJMSException("rtSONICMQJMS000102", jException);
			}
		}

		return QueueConnection;
	}

	/**
	 * Get an underlying TopicConnectionFactory from the JMS provider. 
	 * This method is typically used at runtime
	 * 
	 * @return  TopicConnectionFactory the underlying 
	 * 			TopicConnectionFactory object
	 * 
	 * @throws GNVException if an error during the creation of the underlying 
	 * 			TopicConnectionFactory object.
	 */
	protected TopicConnectionFactory getTopicConnectionFactory() throws GNVException
	{
		progress.message.jclient.TopicConnectionFactory topicConnectionFactory = null;
			
		if (this.isInitialized())
		{
			try 
			{
				// Same XA selection rule as getQueueConnectionFactory.
				if (isXATrans() && GNVXObjectFactory.isRuntime()) 
				{
				    topicConnectionFactory = 
						new XATopicConnectionFactory(this.getBroker());
		
					if ( this.getClientID().length() > 0 ) 
					{
						topicConnectionFactory.setClientID(
																this.getClientID());
					}
					if ( this.getConnectionID().length() > 0 ) 
					{
						topicConnectionFactory.setConnectID(
																this.getConnectionID());
					}
				} 
				else 
				{
				    topicConnectionFactory = 
						new progress.message.jclient.TopicConnectionFactory(
																	this.getBroker());
					if ( this.getClientID().length() > 0 ) 
					{
						topicConnectionFactory.setClientID(
																this.getClientID());
					}
					if ( this.getConnectionID().length() > 0 ) 
					{
						topicConnectionFactory.setConnectID(
																this.getConnectionID());
					} 
				}
			}
			catch(JMSException jException ) 
			{
				throw new GNVSonicMQJMSException("rtSONICMQJMS000103", jException);
			}
			catch(Throwable t)
			{
				throw new GNVSonicMQJMSException("rtSONICMQJMS000103", t);
			}
		}

		return (TopicConnectionFactory) topicConnectionFactory;
	}

	/**
	 * Get an underlying Topic from the JMS provider. This method is
	 * typically used at runtime
	 *
	 * @param   strTName the topic name
	 * @param   gnvMsgAction the action holding the connection
	 * 			  
	 * @return  Topic the underlying JMS Topic object
	 * @exception GNVException if an error during the creation of the underlying 
	 * 			JMS Topic object.
	 */
	protected Topic getTopic(String strTName, GNVMsgAction gnvMsgAction) 
		throws GNVException
	{
		return getTopic(strTName,
			getSession((Connection)gnvMsgAction.getConnectionHandler()));
	}

	/**
	 * Get an underlying Topic from the JMS provider. This method is
	 * typically used at runtime
	 *
	 * @param   strTName the topic name
	 * @param   jmsTopicSession the topic session
	 *
	 * @return  Topic the underlying JMS Topic object
	 * @exception GNVException if an error during the creation of the
	 * 	    underlying JMS Topic object.
	 */
	protected Topic getTopic(String strTName, Session jmsTopicSession)
		throws GNVException
	{
		Topic topicConnection = null;

		if (this.isInitialized())
		{
			try
			{
				// Throws ClassCastException if the session is not a TopicSession.
				topicConnection = ((TopicSession)jmsTopicSession).createTopic(
																																	strTName);
			}
			catch(JMSException jException)
			{
				throw new GNVSonicMQJMSException("rtSONICMQJMS000104",
																												jException);
			}
		}

		return topicConnection;
	}

	/**
	 * Called to test and validate the "Topic" connection. If bSendTest is
	 * set and the connection is not server transacted, the method will send
	 * a message to the topic and try to receive it back from the topic.
	 *
	 * @param connection the topic connection object
	 * @param bSendTest flag if the method should try to send and receive 
	 * 					the test message to and from the topic.
	 * @return boolean true if the send and receive operations are successful 
	 * 					and all the parameters are OK.
	 * 					false if the send and receive operations failed.
	 * 
	 * @throws GNVException in case of a serious error during the connection
	 * 	        test.
	 */
	protected boolean testTopicConnection(Connection connection, 
										  boolean bSendTest) throws GNVException
	{
	    // Stays false when the test message is not received back, is not text, or its text
	    // differs. XA mode with bSendTest also leaves it false.
	    boolean bRet = false;
	
	    MessageConsumer subscriber = null;
	    TopicPublisher publisher = null;
	    
	    try
	    {
			TopicSession session = null;
			StringBuffer sbMsg = new StringBuffer();
	
			try
			{
			    // Metadata lookup is best effort. A NoSuchMethodError from the provider is
			    // swallowed so the test can go on.
			    ConnectionMetaData cmdInfo = connection.getMetaData();
			    GNVMsgDebug.printInfo("JMS Provider: " + cmdInfo.getJMSProviderName());
			}
			catch (NoSuchMethodError error)
			{
			}
			
			// Create a Session
			session = (TopicSession)getSession(connection);
	
		    // Create a TextMessages
		    TextMessage message = session.createTextMessage();
		    String strMessage = "This is a test...";
		    // Set the message
		    message.setText(strMessage);
			// Set the Correlation ID
			Date now = new Date();
			// The random correlation ID, seeded from the current time, is built into the selector.
			// The subscriber then receives only this test message, not other traffic on the topic.
			Random random = new Random(now.getTime());
			Long ID = new Long(random.nextLong());
			message.setJMSCorrelationID(ID.toString());
			String CSelctor = "JMSCorrelationID = '" + ID.toString() + "'";
	
			Topic destination = (Topic)getDestination(connection);
	
			// The test subscriber is not durable, even with a Durable name set, so the configured
			// durable subscription and its pending messages are left untouched. noLocal=false lets
			// the publisher's own message be delivered back.
			subscriber = session.createSubscriber(destination, 
													CSelctor, false);
	
			// Create the publisher
			publisher = session.createPublisher(destination);
	
			// Start connection
			startConnection(connection);
	
			if (bSendTest)
			{
				// In server transacted mode the send is skipped and only an error is logged, so
				// the method returns false.
				if (isXATrans())
				{
					sbMsg.append("Cannot send and receive a test message " +  
								 "in Server transacted mode");
					GNVMsgDebug.printError(sbMsg.toString());
				}
				else 
			    {
				    // Publish to the topic
					publisher.publish(message, DeliveryMode.NON_PERSISTENT,
											   getSendPriority(), getSendTimeToLive());
					// if the connection is local transacted
					// call commit
					if (isLocalTrans()) {
						// In local transacted mode the publish stays invisible to the subscriber
						// until this commit.
						this.commit();
					}
					try {
						Thread.currentThread();
						// The 5 second pause plus a receive of up to 10 seconds allows at most
						// about 15 seconds for the round trip.
						Thread.sleep(5000);		// sleep for 5 seconds
					}
					catch (InterruptedException ex) {
					}
				   
				    // Receive from the topic  
				   	Message msgReceived = subscriber.receive(10000); // wait up to 10 seconds
					// if the connection is local transacted
					// call commit
					if (isLocalTrans()) {
						// Commits the receive so the consumed test message is not redelivered.
						this.commit();
					}
				    if (msgReceived != null)
				    {
					    if (msgReceived instanceof TextMessage)
					    {
							TextMessage tMsg = (TextMessage)msgReceived;
						
							if (tMsg.getText().equals(strMessage))
							{
								bRet = true;
							}
					    }
				    }
			    }//is not xa trans
			}
			else
			{
			    // Without bSendTest, success means only that the session, subscriber and publisher
			    // were created and the connection started.
			    bRet = true;
			}
	    }
	    catch (JMSException jException)
	    {
			throw new GNVJMSException("rtJMS000127",jException);
	    }
	    finally
	    {
			// The consumers are always closed, even when the test throws. Close failures are only
			// printed so they do not hide the original exception.
			try
			{
			    if (subscriber != null)
			    {
				subscriber.close();
			    }
			    if (publisher != null)
			    {
				publisher.close();
			    }
			}
			catch (JMSException jException)
			{
			    // Ignore any exception
			    jException.printStackTrace();
			}
	    }
	
	    return bRet;
	}
	
	/**
	 * Private method that retrieves the value of the Broker URL
	 * connection parameter.
	 * 
	 * @return  String Broker property
	 */
	private String getBroker()
	{
		return this.getConnParam(SONICMQ_BROKER_URL);
	}
	
	/**
	 * Private method that retrieves the value of the ConnectionID
	 * connection parameter.
	 * 
	 * @return  String ConnectionID property
	 */
	private String getConnectionID()
	{
		return this.getConnParam(SONICMQ_CONNECTION_ID);
	}
	
	/**
	 * Return a resource bundle for this provider factory
	 * 
	 * @return  GNVResourceBundle the resource bundle for this provider factory.
	 */
	protected GNVResourceBundle getBundle()
	{
		// This provider supplies no resource bundle of its own.
		return null;
	}
	
	/**
	 * Returns an enumeration object containing all of the reserved names
	 * for this providers properties: the generic JMS reserved names
	 * followed by the SonicMQ specific property names, which start
	 * with "JMS_SonicMQ_".
	 *
	 * @return	Enumeration containing a list of reserved property names.
	 */
	public Enumeration getReservedNames()
	{
		// Generic JMS names come first and SonicMQ names are appended. These four must match the
		// names in getProviderProperties.
		Vector vsResNames = super.getJMSReservedNames();
	
		// SonicMQ Specific
		vsResNames.addElement("JMS_SonicMQ_preserveUndelivered");
		vsResNames.addElement("JMS_SonicMQ_notifyUndelivered");
		vsResNames.addElement("JMS_SonicMQ_undeliveredReasonCode");
		vsResNames.addElement("JMS_SonicMQ_undeliveredTimestamp");
	
		return vsResNames.elements();
	}
}
