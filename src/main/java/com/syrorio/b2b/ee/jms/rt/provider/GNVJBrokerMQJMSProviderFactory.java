/*
 * Plugs JBroker MQ into the generic JMS provider framework. It supplies the provider name, the
 * message types and wrapper, the queue and topic connection property lists, and one provider
 * property, a delay. Connection factories are built fresh on each call: XA variants are used only
 * when XA transactions are set and the runtime flag is on, and each factory is then configured
 * from the host, port, client ID and protocol parameters. Queues and topics are looked up by name
 * through the provider's static lookups, and each failure is rethrown under its own JBroker
 * message ID. The topic test sends a text message with a correlation ID and waits for it to come
 * back.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.jbroker.api.security.CipherSuite;
import com.syrorio.jms.api.JMQConnectionFactory;
import com.syrorio.jms.api.JMQQueue;
import com.syrorio.jms.api.JMQQueueConnectionFactory;
import com.syrorio.jms.api.JMQTopic;
import com.syrorio.jms.api.JMQTopicConnectionFactory;
import com.syrorio.jms.api.JMQXAQueueConnectionFactory;
import com.syrorio.jms.api.JMQXATopicConnectionFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public final class GNVJBrokerMQJMSProviderFactory extends GNVJMSMsgProviderFactory implements IGNVMsgProviderFactory {
	
	/**
	 * Passed to the superclass as this provider's type.
	 */
	public static final String PROVIDER_JMS_JBROKERMQ = "JMS_JBROKERMQ";
	
	/**
	 * These two keys name the connection-type pairs returned by getConnectionTypes.
	 */
	public static final String JBROKERMQ_QUEUE_CONNECTION = "JMS_JBrokerMQ_Queue_Connection";
	public static final String JBROKERMQ_TOPIC_CONNECTION = "JMS_JBrokerMQ_Topic_Connection";
	
	/**
	 * Parameter names read through getConnParam by getHost, getPort and getProtocol.
	 */
	public static final String JBROKERMQ_BROKER_URL = "JBrokerMQ_Broker_URL";
	public static final String JBROKERMQ_BROKER_PORT = "JBrokerMQ_Broker_Port";
	public static final String JBROKERMQ_BROKER_PROTOCOL = "JBrokerMQ_Broker_Protocol";
	public static final String JBROKERMQ_BROKER_QUALITY = "JBrokerMQ_Broker_Quality";
	
	public static final String JBROKERMQ_XML_MESSAGE = "JBrokerMQXML";
	public static final String JBROKERMQ_SOAP_MESSAGE = "JBrokerMQSoap";
	
	public GNVJBrokerMQJMSProviderFactory() {
		super(PROVIDER_JMS_JBROKERMQ);
	}
	/**
	 * The JBroker wrapper is installed here so that JMSPROPERTY values get the typed property
	 * setters.
	 */
	protected void initTypesAndWrapper() {
		addMsgType("XMLText");
		addMsgType("Copybook");
		
		addMsgType("JMSText");
		addMsgType("JMSBytes");
		addMsgType("JMSMap");
		addMsgType("JMSObject");
		addMsgType("JMSStream");

		mMsgWrapper = new GNVJBrokerMQJMSMsgWrapper();

	}
	/**
	 * The flag is set only after the superclass succeeds. If that throws, the factory stays
	 * uninitialized, and the factory and destination getters return null.
	 */
	public void initProvider(
		GNVConnectionComponent pConnection,
		GNVXObjectFactory pXObjFactory) throws GNVException {
		
		super.initProvider(pConnection, pXObjFactory);

		setInitialized(true);

	}
	/**
	 * Returns key/value pairs that name each connection type (Queue and Topic)
	 * together with a Vector of the property names it supports.
	 */
	public Enumeration getConnectionTypes() {
		
		// In each Vector, the first element is the destination kind and the rest are property
		// names.
		Vector connProps;

		//add Queue properties
		connProps = new Vector();
		connProps.addElement("Queue");
		connProps.addElement("userid");
		connProps.addElement("password");
		connProps.addElement(JBROKERMQ_BROKER_URL);
		connProps.addElement(JBROKERMQ_BROKER_PORT);
		connProps.addElement(JBROKERMQ_BROKER_PROTOCOL);
		//add in transacted
		connProps.addElement("Transacted");

		//we want to return a keyvalue pair.
		GNVKeyValuePair pair = new GNVKeyValuePair(JBROKERMQ_QUEUE_CONNECTION,connProps);
		// connProps is reused as the outer list of pairs, with the queue pair first and the topic
		// pair second.
		connProps = new Vector();
		connProps.addElement(pair);

		//add  Topic properties.
		Vector topicOnly = new Vector();
		// Topic connections add Durable, Client_ID and NoLocal to the queue connection's
		// properties.
		topicOnly.addElement("Topic");
		topicOnly.addElement("Durable");
		topicOnly.addElement("Client_ID");
		topicOnly.addElement("userid");
		topicOnly.addElement("password");
		topicOnly.addElement(JBROKERMQ_BROKER_URL);
		topicOnly.addElement(JBROKERMQ_BROKER_PORT);
		topicOnly.addElement(JBROKERMQ_BROKER_PROTOCOL);

		//add in noLocal
		topicOnly.addElement("NoLocal");

		//add in transacted
		topicOnly.addElement("Transacted");

		pair = new GNVKeyValuePair(JBROKERMQ_TOPIC_CONNECTION,topicOnly);
		connProps.addElement(pair);

		return connProps.elements();
	}

	public Enumeration getProviderProperties() throws GNVException {
		
		Vector jmsProps = new Vector();
		// The same name is added to getReservedNames, so it is kept apart from user properties.
		jmsProps.addElement(new GNVMsgParam("JMS_jbmq_Delay", "LONG"));
		
		return jmsProps.elements();		
	}

	/**
	 * Creates the QueueConnectionFactory (XA variant for XA transactions
	 * at runtime) and configures it from the connection parameters.
	 */
	public QueueConnectionFactory getQueueConnectionFactory()
		throws GNVException {

		QueueConnectionFactory factory = null;

		// When the factory is not initialized, null is returned, not an exception.
		if (isInitialized()) {
			try {
				JMQConnectionFactory rawFactory = null;
				
				// Both conditions are needed. With XA set outside the runtime, a plain factory is
				// built.
				if ((isXATrans()) && (GNVXObjectFactory.isRuntime())){
					rawFactory = new JMQXAQueueConnectionFactory();

				} else {
					rawFactory = new JMQQueueConnectionFactory();	
				}

				setupConnectionFactory(rawFactory);

				// A failing cast, like any setup failure, is caught below and rethrown as
				// rtJBROKERMQJMS000101.
				factory = (QueueConnectionFactory) rawFactory;
				
			} catch (Exception e) {
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000101", e);
			}
		}

		return factory;
	}
	
	/**
	 * Lookup is by name only, and the action is not consulted.
	 */
	protected Queue getQueue(String pQueueName, GNVMsgAction pAction ) throws GNVException {
		
		JMQQueue queue = null;
		if (isInitialized()) {
			try {
				queue = JMQQueue.getQueue(pQueueName);

			} catch (Throwable e) {
				// This overload catches Throwable, so errors as well as exceptions are wrapped.
				// The session overload below catches only Exception.
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000102", e);
			}
		}
		return queue;
	}
	protected Queue getQueue(String pQueueName, Session pSession ) throws GNVException {
		
		JMQQueue queue = null;
		if (isInitialized()) {
			try {
				queue = JMQQueue.getQueue(pQueueName);

			} catch (Exception e) {
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000102", e);
			}
		}
		return queue;
	}
	/**
	 * Creates the TopicConnectionFactory (XA variant for XA transactions
	 * at runtime) and configures it from the connection parameters.
	 */
	protected TopicConnectionFactory getTopicConnectionFactory()
		throws GNVException {
		TopicConnectionFactory factory = null;

		if (isInitialized()) {
			try {
				JMQConnectionFactory rawFactory = null;
				
				// Same XA rule as the queue factory.
				if ((isXATrans()) && (GNVXObjectFactory.isRuntime())){
					rawFactory = new JMQXATopicConnectionFactory();
				} else {
					rawFactory = new JMQTopicConnectionFactory();
				}

				setupConnectionFactory(rawFactory);

				factory = (TopicConnectionFactory) rawFactory;
				
			} catch (Throwable e) {
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000103", e);
			}
		}

		return factory;
				
	}
	
	/**
	 * An empty parameter leaves the factory's default in place. A port that is not numeric, such
	 * as "80a", throws NumberFormatException, which is rethrown as rtJBROKERMQJMS000105.
	 */
	private void setupConnectionFactory( JMQConnectionFactory pRawFactory) throws GNVException {

		try {
			if (getHost().length() > 0){
				pRawFactory.setHost(getHost());
			}
			
			if (getPort().length() > 0)
				pRawFactory.setPort(Integer.parseInt(getPort()));
			
			if (getClientID().length() > 0)
				pRawFactory.setClientId(getClientID());
				
			// getProtocol never returns an empty string, so the protocol is always set, to "iiop"
			// at least.
			if (getProtocol().length() > 0)
				pRawFactory.setProtocol(getProtocol());
				
			GNVMsgDebug.printInfo("Protocol: " + getProtocol());

			// secure IIOP uses a fixed cipher suite
			if (getProtocol().equals("iiops")){
				
				pRawFactory.setCipherSuites(new com.syrorio.jbroker.api.security.CipherSuite[] {CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA } );
				
			}
				
		} catch (Exception e) {
			throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000105", e);
		}

	}
	
	protected Topic getTopic(String pTopicName, GNVMsgAction pAction) throws GNVException {
		JMQTopic topic = null;
		
		if (isInitialized()) {
			try {
				topic = JMQTopic.getTopic(pTopicName);
				
			} catch (Exception e) {
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000104", e);
			}
		}
		return topic;
	}
	
	protected Topic getTopic(String pTopicName, Session pSession) throws GNVException {
		JMQTopic topic = null;
		
		if (isInitialized()) {
			try {
				topic = JMQTopic.getTopic(pTopicName);
			}catch (Exception e) {
				throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000104", e);
			}
		}
		return topic;
	}
	
	/**
	 * The reply-to queue is resolved by name, and a failure is reported under its own ID,
	 * rtJBROKERMQJMS000107.
	 */
	protected Destination createNamedReplyToQueue(String pReplyTo,	GNVSendMsgMapAction pAction) throws GNVException {

		JMQQueue replyToQueue = null;
		try {
			replyToQueue = JMQQueue.getQueue(pReplyTo);
		} catch (Exception e) {
			throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000107", e);
		}
		return replyToQueue;
	}

	protected Destination createNamedReplyToTopic(String pReplyTo, GNVSendMsgMapAction pAction) throws GNVException {
		
		JMQTopic replyToTopic = null;
		try {
			replyToTopic = JMQTopic.getTopic(pReplyTo);

			
		} catch (Exception e) {
			throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000108", e);
		}

		return replyToTopic;
	}
	/**
	 * Any failure in the superclass is rewrapped under rtJBROKERMQJMS000109, with the original as
	 * its cause.
	 */
	protected Destination createTempDestination(GNVSendMsgMapAction pAction) throws GNVException {
		Destination replyToDest = null;

		try {
			replyToDest = super.createTempDestination(pAction);
		} catch (GNVException e) {
			throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000109", e);
		}

		return replyToDest;
	}
	
	/**
	 * Returns true at once when pPublish is false and setup worked. Otherwise it returns true only
	 * if the published text comes back through the subscriber.
	 */
	protected boolean testTopicConnection(
		Connection pConn,
		boolean pPublish)
		throws GNVException {

		boolean result = false;
		MessageConsumer consumer = null;
		TopicPublisher publisher = null;
		TopicSession session = null;
		Message requestMsg = null;
		String text = null;
		try {
			
			try{
				// NoSuchMethodError is caught so that a provider lacking getMetaData does not fail
				// the test.
				javax.jms.ConnectionMetaData metaData = pConn.getMetaData();
				GNVMsgDebug.printInfo("JMS Provider: " + metaData.getJMSProviderName());				
			}catch ( NoSuchMethodError err ){
				//intentionally blank: the provider may not implement this method
			} 	
			session = (TopicSession) getSession(pConn);
			requestMsg = session.createTextMessage();
			text = "This is a test...";
			( (TextMessage) requestMsg).setText(text);
			Date theDate = new Date();
			// The random ID, seeded from the clock, becomes the selector, for example
			// "JMSCorrelationID = '42'". The subscriber then sees only this test message.
			Random ranNum = new Random(theDate.getTime());
			Long id = new Long(ranNum.nextLong());
			requestMsg.setJMSCorrelationID(id.toString());
			String selector =
			 "JMSCorrelationID = '" + id.toString() + "'";
			Topic topicA = (Topic) this.getDestination(pConn);
			
			// not durable even with a durable name, so the durable subscription keeps its messages
			consumer =	session.createSubscriber( topicA, selector, false);
			
			publisher = ((TopicSession) session).createPublisher( topicA);					
			
			// Under JMS, nothing is delivered to consumers until the connection is started.
			startConnection(pConn);
			if (pPublish) {
				publisher.publish( requestMsg, javax.jms.DeliveryMode.NON_PERSISTENT, getSendPriority(), getSendTimeToLive());
				// In a local transaction, the publish is not sent until commit. The second commit
				// completes the receive.
				if ( isLocalTrans() )
					commit();
				Message replyMsg = null;
				try {
					Thread.currentThread();
					// A wait of 5 s plus a receive timeout of up to 10 s means a failed test takes
					// about 15 s.
					Thread.sleep(5000L);
				} catch (InterruptedException e){
				}
				replyMsg = consumer.receive( 10000L );
				if ( isLocalTrans() )
					commit();	
				if ( replyMsg != null ) {
					// A reply of another type, or with other text, leaves the result false.
					if ((replyMsg instanceof TextMessage ) && ( ( TextMessage) replyMsg).getText().equals(text) ) {
						result = true;
					}
				}
			} else
				//when not publishing simply verify the connection
				result = true;
		}
		catch (JMSException jmsEx) {
			throw new GNVJMSException("rtJMS000127", jmsEx);
		}
		finally {
			// Close failures are printed and not thrown, so they cannot hide the result or the
			// original exception.
			try {
				if ( consumer != null )
					consumer.close();
				if ( publisher != null )
					publisher.close();
			}
			catch (JMSException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Only the exact value "IIOP SSL PROTOCOL" maps to "iiops". Anything else, including an empty
	 * value, gives "iiop".
	 */
	private String getProtocol() {
		
		String protocol = "iiop";
		if (getConnParam(JBROKERMQ_BROKER_PROTOCOL).equals("IIOP SSL PROTOCOL"))
			protocol = "iiops";
		
		return protocol;
	}

	private int getQuality() {
		
		int quality = 0;
								
		return quality;
	}
	
	private String getHost() {
		
		return getConnParam(JBROKERMQ_BROKER_URL);
		
	}
	
	private String getPort() {
		
		return getConnParam(JBROKERMQ_BROKER_PORT);
		
	}

	protected GNVResourceBundle getBundle() {
		return null;
	}
	
	public Enumeration getReservedNames() {
		// Adds the provider's delay property to the shared JMS reserved names.
		Vector reserved = super.getJMSReservedNames();
		reserved.addElement("JMS_jbmq_Delay");
		return reserved.elements();		
		 
	}

}
