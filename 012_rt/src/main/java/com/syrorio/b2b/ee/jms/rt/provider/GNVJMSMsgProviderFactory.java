/*
 * Implements the JMS side of a message provider: it opens queue or topic connections, keeps one
 * lazily created session per instance, resolves destinations from an action's XML options, and
 * sends, browses or receives messages through the inherited message wrapper. Whether it works
 * point-to-point or publish/subscribe is decided each time by isPTP, which checks whether the
 * connection type name contains QUEUE. A send needs createForSend and then send. A receive runs
 * getMessageConsumer, startConnection, the timed receive, setCurrentMessage and processReceived in
 * that order. The session, the consumer, the started flag, the destination cache and the two
 * remembered reply-to destinations are instance state shared by all these paths, and disconnect
 * releases them before stopping and closing the connection.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.GNVBaseMsgProviderFactory;
import com.syrorio.b2b.ee.jms.rt.GNVBrowseMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.GNVReceiveMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionMetaData;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract base for concrete JMS providers, which supply the connection factories, queue and topic
 * lookups and provider properties. getSession returns the cached session whatever connection is
 * later passed, so one instance serves one connection at a time.
 */
public abstract class GNVJMSMsgProviderFactory extends GNVBaseMsgProviderFactory {

	//
	// Message providers are responsible for the physical interaction between GNV
	// and the messaging subsystem.
	// 
	
	// JMS types	
	public final static String PROVIDER_JMS = "JMS";
	
	// JMS Connection parameters (GNV JMS Specific)
	public final static String GNV_JMS_QUEUE							= "Queue";
	public final static String GNV_JMS_TOPIC							= "Topic";
	/**
	 * Read by getAckMode, which accepts auto, client or dupsOK in any letter case and treats an
	 * empty value as auto.
	 */
	public final static String GNV_JMS_ACK_MODE						= "Ack_Mode";
	/**
	 * A non-empty value makes getMessageConsumer create a durable topic subscriber under this name
	 * instead of a plain one.
	 */
	public final static String GNV_JMS_DURABLE						= "Durable";
	/**
	 * Applied by the connection creators only when the new connection does not already carry a
	 * client ID.
	 */
	public final static String GNV_JMS_CLIENT_ID					= "Client_ID";
	/**
	 * Only the value true, in any case, turns noLocal on for topic subscribers; every other value
	 * leaves it off.
	 */
	public final static String GNV_JMS_NO_LOCAL						= "NoLocal";

	/**
	 * Message type names registered by the constructor. createMessage and validateType also accept
	 * XMLText, which maps to a text message, and Copybook, which maps to a bytes message.
	 */
	public final static String TEXT_MESSAGE						= "JMSText";
	public final static String MAP_MESSAGE							= "JMSMap";
	public final static String BYTES_MESSAGE						= "JMSBytes";
	public final static String STREAM_MESSAGE					= "JMSStream";
	public final static String OBJECT_MESSAGE					= "JMSObject";

	/**
	 * Root element name of the documents built by getMapMsgBodyDocument and
	 * getStreamMsgBodyDocument.
	 */
	public final static String MSGBODY_ELEM					= "MSGBODY";
	
	// Standard JMS header field names
	public final static String JMSCORRELATIONID			= "JMSCorrelationID";
	public final static String JMSDELIVERYMODE		= "JMSDeliveryMode";
	public final static String JMSDESTINATION			= "JMSDestination";
	public final static String JMSEXPIRATION			= "JMSExpiration";
	public final static String JMSMESSAGEID				= "JMSMessageID";
	public final static String JMSPRIORITY				= "JMSPriority";
	public final static String JMSREDELIVERED			= "JMSRedelivered";
	public final static String JMSREPLYTO				= "JMSReplyTo";
	public final static String JMSTIMESTAMP				= "JMSTimestamp";
	public final static String JMSTYPE						= "JMSType";
	
	/**
	 * setSendOptions compares DELIVERYMODE exactly against NON-PERSISTENT; any other text,
	 * including a lowercase spelling, results in persistent delivery.
	 */
	public final static String PERSISTENT					= "PERSISTENT";
	public final static String NON_PERSISTENT			= "NON-PERSISTENT";

	// Acknowledgement modes for Session creation
	public final static String JMS_AUTO_ACK_MODE	= "auto";
	public final static String JMS_CLIENT_ACK_MODE	= "client";
	public final static String JMS_DUPS_OK_ACK_MODE = "dupsOK";
	
	/**
	 * Timeout kinds. getTimeOut upper-cases its result, so receive matches NOWAIT and INFINITE
	 * however they were written in the action.
	 */
	public final static String NOWAIT							= "NOWAIT";
	public final static String INFINITE							= "INFINITE";
	public final static String USERTIMEOUT					= "USERTIMEOUT";	

	/**
	 * Single session shared by sends, consumers, browsers and destination lookups. getSession
	 * creates it on first use, and closeSession resets it to null so the next call builds a new
	 * one.
	 */
	private Session mSession							= null;
	private boolean mbTransacted				= false;
	/**
	 * Overwritten on every getAckMode call, so it always reflects the latest read of the Ack_Mode
	 * parameter.
	 */
	private int		miAckMode						= Session.AUTO_ACKNOWLEDGE;
	/**
	 * Send settings. These defaults are replaced by setSendOptions on every createForSend and are
	 * then used by sendToQueue and sendToTopic. A time to live of 0 means, in JMS, that the
	 * message never expires.
	 */
	private int		miDeliveryMode				= DeliveryMode.PERSISTENT;
	private int		miPriority					= 4; // Middle range priority
	private long	mlTimeToLive				= 0;

	/**
	 * Cached consumer, reused across receives until hasConsumerChanged reports a different
	 * selector or destination, or until closeConsumer runs.
	 */
	private MessageConsumer	mConsumer		= null;
	private boolean	mbConsumerOpen			= false;
	/**
	 * Tracked per factory instance rather than per connection. It keeps start and stop idempotent,
	 * so repeated receives do not restart the connection.
	 */
	private boolean	mbConnectionStarted		= false;
	/**
	 * Destination cache keyed by the amended destination or reply-to name. It is created lazily
	 * and emptied by closeProviderResources.
	 */
	Hashtable		mDestTable				= null;
	
	// Reply-to message referenced as Destination
	protected Destination mSendReplyTo		= null;
	/**
	 * Set from the JMSReplyTo of a received message. A later send whose type is ReceivedReplyTo
	 * targets it.
	 */
	protected Destination mReceivedReplyTo	= null;

	// Logical destination types
	public final static String CONNECTION_DESTINATION	= "Connection";
	public final static String NAMED_DESTINATION		= "Named";
	public final static String SENTREPLYTO_DESTINATION		= "SentReplyTo";
	public final static String RECEIVEDREPLYTO_DESTINATION	= "ReceivedReplyTo";
	public final static String NOREPLY_DESTINATION			= "NoReply";
	public final static String TEMPREPLYTO_DESTINATION		= "TempReplyTo";
	

/**
 * Registers the five JMS body types with the base factory and installs the JMS message wrapper
 * that all send, browse and receive paths fill.
 */
protected GNVJMSMsgProviderFactory(String asType) {
	super(asType);

	addMsgType(TEXT_MESSAGE);
	addMsgType(BYTES_MESSAGE);
	addMsgType(MAP_MESSAGE);
	addMsgType(OBJECT_MESSAGE);
	addMsgType(STREAM_MESSAGE);

	mMsgWrapper = new GNVJMSMsgWrapper();
}

// Returns the provider defined properties associated with the Message.
// This is implemented by the specific provider factory.

public abstract Enumeration getProviderProperties() throws GNVException;

// The following method gets the JMS reserved properties (e.g. JMSXUserID) associated 
// with the Message, depending on whether the action sends or consumes.
//
// The header document built from these is of the form:
// MSGHEADER/PROPERTIES/JMS
// MSGHEADER/PROPERTIES/PROVIDER
// MSGHEADER/PROPERTIES/USER
//
public Enumeration getJMSProperties(GNVMsgAction aMsgAction) throws GNVException {
	// In the GNVMsgParam entries, a third argument of 1 marks a property as read-only, matching
	// the readable versus readable-and-writable groupings noted below. A send action yields 6
	// entries (UserID, AppID, GroupID, GroupSeq, ProducerTXID, State). A receive or browse action
	// yields 8 (UserID, AppID, DeliveryCount, GroupID, GroupSeq, ConsumerTXID, RcvTimestamp,
	// State).
	Vector 	lProps = new Vector();

	// By default, we expose readable elements of the following
	lProps.addElement(new GNVMsgParam("JMSXUserID","STRING",1));
	lProps.addElement(new GNVMsgParam("JMSXAppID","STRING",1));
	// Delivery count is only meaningful on a delivered message, so it is listed only for non-send
	// actions.
	if (!aMsgAction.isSendAction()) lProps.addElement(new GNVMsgParam("JMSXDeliveryCount","STRING",1));

	// Readable and writable
	lProps.addElement(new GNVMsgParam("JMSXGroupID","STRING"));
	lProps.addElement(new GNVMsgParam("JMSXGroupSeq","INTEGER"));

	// Only used in JMS message on the send
	if (aMsgAction.isSendAction()) lProps.addElement(new GNVMsgParam("JMSXProducerTXID","STRING",1));

	// Only used in JMS message on the consume
	if (!aMsgAction.isSendAction()) {
		lProps.addElement(new GNVMsgParam("JMSXConsumerTXID","STRING",1));
		lProps.addElement(new GNVMsgParam("JMSXRcvTimestamp","STRING",1));
	}

	lProps.addElement(new GNVMsgParam("JMSXState","STRING",1));

	return GNVEnum.getEnum(lProps.elements());
}

// This method retrieves the standard JMS-defined header fields and returns 
// an Enumeration of GNVMsgParam elements, describing the header field names and types.
// Fields that cannot be set on a send are marked read-only.
public Enumeration getJMSHdrFields(GNVMsgAction aMsgAction) throws GNVException {
	// A send lists 9 fields, with Destination, MessageID, ReplyTo and Timestamp read-only because
	// the send fills them in. Receive and browse list 10 fields, adding JMSRedelivered, and only
	// Destination stays flagged.
	Vector 		lProps = new Vector();

	lProps.addElement(new GNVMsgParam(JMSCORRELATIONID,"STRING"));
	lProps.addElement(new GNVMsgParam(JMSDELIVERYMODE,"STRING"));
	lProps.addElement(new GNVMsgParam(JMSDESTINATION,"STRING",1));
	lProps.addElement(new GNVMsgParam(JMSEXPIRATION,"LONG"));

	if (aMsgAction.isSendAction()) {
		lProps.addElement(new GNVMsgParam(JMSMESSAGEID,"STRING",1));
		lProps.addElement(new GNVMsgParam(JMSPRIORITY,"INTEGER"));
		lProps.addElement(new GNVMsgParam(JMSREPLYTO,"STRING",1));
		lProps.addElement(new GNVMsgParam(JMSTIMESTAMP,"LONG",1));
	} else {
		lProps.addElement(new GNVMsgParam(JMSMESSAGEID,"STRING"));
		lProps.addElement(new GNVMsgParam(JMSPRIORITY,"INTEGER"));
		lProps.addElement(new GNVMsgParam(JMSREDELIVERED,"BOOLEAN"));
		lProps.addElement(new GNVMsgParam(JMSREPLYTO,"STRING"));
		lProps.addElement(new GNVMsgParam(JMSTIMESTAMP,"LONG"));
	}
	
	lProps.addElement(new GNVMsgParam(JMSTYPE,"STRING"));

	return GNVEnum.getEnum(lProps.elements());
}

// This routine determines if an incoming value for a JMS property matches the 
// GNV type associated with an element in the XML Document representing the 
// header property (true if it matches).
public boolean validateValue(String asType, String asValue) {
	// A null value is checked as an empty string, so it fails every numeric type and BOOLEAN.
	// STRING and any unrecognised type always pass.
	if (asValue == null)
		asValue = "";

	boolean lbResult = true;
	try {
		// BOOLEAN is screened by hand because only the literal words true or false count. For
		// example, TRUE passes but 1 or yes fail.
		if (asType.equals("BOOLEAN")) {
			// Manually screen for alpha strings
			if (!asValue.equalsIgnoreCase("true") && !asValue.equalsIgnoreCase("false"))
				lbResult = false;
		} else 
		if (asType.equals("BYTE")) {
			// Range is enforced by the parse itself. For example, BYTE 200 or SHORT 40000 throws
			// NumberFormatException and yields false.
			Byte.parseByte(asValue);
		} else
		if (asType.equals("DOUBLE")) {
			Double.parseDouble(asValue);	
		} else
		if (asType.equals("FLOAT")) {
			Float.parseFloat(asValue);
		} else
		if (asType.equals("INTEGER")) {
			Integer.parseInt(asValue);
		} else
		if (asType.equals("LONG")) {
			Long.parseLong(asValue);
		} else
		if (asType.equals("SHORT")) {
			Short.parseShort(asValue);
		} 
	} catch (NumberFormatException nex) {
		lbResult = false;
	}
	return lbResult;
}

// This routine determines the GNV type that corresponds to the passed JMS
// type, returning this as a string.
public String getPropertyType(Object aValue) throws GNVException {
	// Checks the value's wrapper class in a fixed order and returns the matching type name. Any
	// other class, such as a Character, raises rtJMS000101 with the value's text.
	String lsType = null;
	if (aValue instanceof Boolean) 
		lsType = "BOOLEAN";
	else 
	if (aValue instanceof Byte)
		lsType = "BYTE";
	else 
	if (aValue instanceof Double) 
		lsType = "DOUBLE";
	else
	if (aValue instanceof Float) 
		lsType = "FLOAT";
	else 
	if (aValue instanceof Integer) 
		lsType = "INTEGER";
	else 
	if (aValue instanceof Long) 
        lsType = "LONG";
	else
	if (aValue instanceof Short)
		lsType = "SHORT";
	else 
	if (aValue instanceof String)
		lsType = "STRING";
	else	
		throw new GNVJMSException("rtJMS000101",new Object[]{aValue.toString()});

	return lsType;
}

// This routine connects to JMS and creates a Connection object.
public Object connect() throws GNVException {
	// The connection is returned unstarted; receive and the tests start it later through
	// startConnection. JMS failures are already wrapped inside the create methods, so only
	// GNVException needs catching here.
	Connection lConn = null;
	
	try {
		if (isPTP())
			lConn = (Connection) createQueueConn();
		else
			lConn = (Connection) createTopicConn();

		return lConn;
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000102",gex);
	}
}

// This routine disconnects JMS and closes the Connection object.
public void disconnect(Object aConn) throws GNVException {
	// Closes session-level resources first, rolling back uncommitted transacted work and closing
	// the consumer and session they came from. Only then does it stop and close the connection. A
	// null connection does nothing.
	if (aConn != null) {
		closeProviderResources();
		Connection lConn = (Connection)aConn;
		stopConnection(lConn);
		closeConnection(lConn);
	}
}

protected void clearDestTable() {
	if (mDestTable != null) {
		Enumeration lEnum = mDestTable.elements();
		while (lEnum.hasMoreElements()) {
			Object lDest = lEnum.nextElement();
			lDest = null;
		}
		// Emptying the cache makes getOrCreateDest look every destination up again through the
		// next session.
		mDestTable.clear();
	}
}

public void closeProviderResources() throws GNVException {
	// Discards uncommitted transacted work before the session is closed, so nothing half-done is
	// left for the next session.
	if (isTransacted())
		rollback(); // Discard any uncommitted work

	// The consumer is closed before the session it was created from.
	closeConsumer();
	closeSession();
	
	clearDestTable();
	// The reply-to destinations are forgotten, so a later SentReplyTo or ReceivedReplyTo action
	// fails with rtJMS000146 or rtJMS000144 rather than using a destination from the closed
	// session.
	mReceivedReplyTo	= null;
	mSendReplyTo = null;

	GNVMsgDebug.printInfo("Closed provider resources");
}

// Tests whether the connection can exchange a message with the provider.
// Returns true on success, and false otherwise.
public boolean test(Object aConn, boolean abSendReceive) throws GNVException {
	// A null connection returns false without touching the provider. Otherwise the queue or topic
	// test decides the result.
	boolean				lbResult	= false;
	
	try {
	    if (aConn != null) {
	    	Connection lConn = (Connection)aConn;
	    	    	
	    	if (isPTP())
				lbResult = testQueueConnection(lConn,abSendReceive);
			else
				lbResult = testTopicConnection(lConn,abSendReceive);
	    }

		return lbResult;
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000103",gex);
	}
}

// createForSend creates the message to be sent and initializes the message wrapper
// with it, so that it can be filled in by the caller. The action's message type
// describes the message type to create.
public void createForSend(GNVSendMsgMapAction aMsgAction) throws GNVException {
	try {
		// Send options are read first, so the priority, delivery mode and time to live from
		// SENDOPTIONS are stored before send uses them. A bad number there surfaces as rtJMS000128
		// wrapped in rtJMS000104.
		setSendOptions(aMsgAction);
		Message lMsg = createMessage(aMsgAction);
		// The wrapper takes a list of messages; a send always wraps exactly one.
		Vector lMsgs = new Vector();
		lMsgs.addElement(lMsg);

		initJMSMsgWrapper(lMsgs, aMsgAction);
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000104",gex);
	}
} // End createForSend()

// This method takes the message wrapper prepared via createForSend, sets the
// provider specific message from it and sends it to its destination.
public void send(GNVSendMsgAction aMsgAction) throws GNVException {
	try {
		// Copies the caller's filled-in documents into the JMS message held by the wrapper. It
		// must come before the send picks that message up.
		super.mMsgWrapper.setMessage();

		if (isPTP())
			sendToQueue(aMsgAction);
		else
			sendToTopic(aMsgAction);

		// Runs after the send, when JMS has filled in fields such as JMSMessageID and JMSTimestamp
		// on the message.
		super.mMsgWrapper.updateHdrDocument();

		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000133");
		GNVMsgDebug.printInfo(lMsg);
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000105",gex);
	}
} // End send()

// Method called to create the message for the passed message type 
// (either Stream, Map, Object, Bytes, or Text).
protected Message createMessage(GNVSendMsgMapAction aMsgAction) throws GNVException {
	// Creates the body type named by the action on the shared session, which is created on demand.
	// A message type matching none of the branches returns null without error.
	String lsMsgType = aMsgAction.getMsgType();
	Message lMessage = null;
	
	try {
		Connection lConn = (Connection)aMsgAction.getConnectionHandler();
		Session lSession = getSession(lConn);

		if (lsMsgType.equals("XMLText"))
			lMessage = (Message)lSession.createTextMessage();
		else if (lsMsgType.equals("Copybook"))
			lMessage = (Message)lSession.createBytesMessage();			
		else if (lsMsgType.equals(BYTES_MESSAGE))
			lMessage = (Message)lSession.createBytesMessage();
		else if (lsMsgType.equals(MAP_MESSAGE))
			lMessage = (Message)lSession.createMapMessage();
		else if (lsMsgType.equals(OBJECT_MESSAGE))
			lMessage = (Message)lSession.createObjectMessage();
		else if (lsMsgType.equals(STREAM_MESSAGE))
			lMessage = (Message)lSession.createStreamMessage();
		else if (lsMsgType.equals(TEXT_MESSAGE))
			lMessage = (Message)lSession.createTextMessage();

		return lMessage;
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000106",new Object[]{lsMsgType},jex);
	}
} // End createMessage()
			
// Called by send() to create a QueueSender, then send the message on this queue.
private void sendToQueue(GNVSendMsgAction aMsgAction) throws GNVException {
	// The destination and reply-to are resolved from the parent send action, not from this one.
	// The sender exists only for this one message.
	QueueSender lSender = null;

	try {
		Connection lConn = (Connection)aMsgAction.getConnectionHandler();
		QueueSession lSession = (QueueSession) getSession(lConn);
		Queue lQueue = (Queue) getDestination(aMsgAction.getParentSendAction());

		Message lMsg = getMsgFromWrapper();

		// If a reply to is specified, set it.
		Destination lReplyToDest = getReplyToDestination(aMsgAction.getParentSendAction());
		// When a reply-to resolves, it is set on the outgoing message and also remembered in
		// mSendReplyTo. A following receive or browse with type SentReplyTo then reads from the
		// same destination.
		if (lReplyToDest != null) {
			lMsg.setJMSReplyTo(lReplyToDest);
			setSendReplyTo(lReplyToDest);
		}

		lSender = lSession.createSender(lQueue);
		// Passes the stored options explicitly, so they override whatever is set on the producer.
		lSender.send(lMsg, (int)getSendDeliveryMode(), getSendPriority(), getSendTimeToLive());

	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000107",gex);
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000107",jex);
	} catch (NumberFormatException nex) {
		throw new GNVJMSException("rtJMS000107",nex);
	} finally {
		try {
			// Close failures are only printed, so they never replace an exception already thrown
			// by the send.
			if (lSender != null)
				lSender.close();
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}
} // End sendToQueue()

// Called by send() to create a TopicPublisher, then publish the message to this topic.
private void sendToTopic(GNVSendMsgAction aMsgAction) throws GNVException {
	// Topic twin of sendToQueue. It publishes with the same reply-to handling and stored options,
	// and closes the publisher whatever happens.
	TopicPublisher lPub = null;

	try {
		Connection lConn = (Connection)aMsgAction.getConnectionHandler();
		TopicSession lSession = (TopicSession)getSession(lConn);
		Topic lTopic = (Topic)getDestination(aMsgAction.getParentSendAction());

		Message lMsg = getMsgFromWrapper();

		// If a reply to is specified, set it.
		Destination lReplyToDest = getReplyToDestination(aMsgAction.getParentSendAction());
		if (lReplyToDest != null) {
			lMsg.setJMSReplyTo(lReplyToDest);
			setSendReplyTo(lReplyToDest);
		}

		lPub = lSession.createPublisher(lTopic);
		lPub.publish(lMsg, (int)getSendDeliveryMode(), getSendPriority(), getSendTimeToLive());

	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000108",gex);
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000108",jex);
	} catch (NumberFormatException nex) {
		throw new GNVJMSException("rtJMS000108",nex);
	} finally {
		try {
			if (lPub != null)
				lPub.close();
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}
} // End sendToTopic()

// This method scans through the queue and collects all messages matching
// the action's message type. The wrapper is then initialized.
public void browse(GNVBrowseMsgMapAction aMsgAction) throws GNVException {
	// Only queues can be browsed; for a topic connection this method does nothing, matching
	// canBrowse.
	if (isPTP()) {
		QueueBrowser lBrowser = null;
		
		try {
			Connection lConn = (Connection)aMsgAction.getConnectionHandler();
			QueueSession lSession = (QueueSession)getSession(lConn);
			Queue lQueue = (Queue)getDestination(aMsgAction);
			String lsSelect = getSelector(aMsgAction);
			
			// An empty or null selector creates an unfiltered browser.
			if (lsSelect != null && lsSelect.length() > 0)
				lBrowser = lSession.createBrowser(lQueue, lsSelect);
			else
				lBrowser = lSession.createBrowser(lQueue);

			Enumeration lEnum = GNVEnum.getEnum(lBrowser.getEnumeration());
			Vector lMsgs = new Vector();
			String lsType = aMsgAction.getMsgType();

			while (lEnum.hasMoreElements()) {
				Message lMsg = (Message)lEnum.nextElement();
				// Messages of another body type are skipped, or they fail the whole browse when
				// INVALIDMSGERROR is true, which is the default. For example, browsing JMSText
				// over three text messages and one map message with INVALIDMSGERROR false gives a
				// wrapper of 3. With the default, it raises rtJMS000129 naming JMSMap and JMSText.
				if (validateType(lMsg, lsType))
					lMsgs.addElement(lMsg);
				else 
				if (isErrorOnInvalid(aMsgAction)) {
					String lsMsgType = getMsgType(lMsg, lsType);
					throw new GNVJMSException("rtJMS000129", new Object[]{lsMsgType, lsType});
				}
			}

			// The wrapper is initialised even when no message matched; the count is logged only
			// when at least one did.
			initJMSMsgWrapper(lMsgs, aMsgAction);
			if (lMsgs.size() > 0) {
				int liCount = lMsgs.size();
				Object[] lObj = {liCount+""};
				GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000134",lObj);
				GNVMsgDebug.printInfo(lMsg);
			}
		} catch (JMSException jex) {
			throw new GNVJMSException("rtJMS000109",jex);
		} catch (GNVException gex) {
			throw new GNVJMSException("rtJMS000109",gex);
		} finally {
			try {
				if (lBrowser != null)
					lBrowser.close();
			} catch (JMSException jex) {
				jex.printStackTrace();
			}
		}
	}
}

/**
 * A null message matches nothing, since every instanceof test is false and AllTypes also requires
 * non-null. A BytesMessage satisfies both Copybook and JMSBytes.
 */
protected boolean validateType(Message aMsg, String asType) {
	boolean lbResult = false;
	if ((aMsg instanceof TextMessage) && asType.equals("XMLText")) 
		lbResult = true;
	else if ((aMsg instanceof BytesMessage) && asType.equals("Copybook")) 
		lbResult = true;
	else if ((aMsg instanceof BytesMessage) && asType.equals(BYTES_MESSAGE)) 
		lbResult = true;
	else if ((aMsg instanceof MapMessage) && asType.equals(MAP_MESSAGE)) 
		lbResult = true;
	else if ((aMsg instanceof ObjectMessage) && asType.equals(OBJECT_MESSAGE)) 
		lbResult = true;
	else if ((aMsg instanceof StreamMessage) && asType.equals(STREAM_MESSAGE)) 
		lbResult = true;
	else if ((aMsg instanceof TextMessage) && asType.equals(TEXT_MESSAGE)) 
		lbResult = true;
	else if (aMsg != null && asType.equals("AllTypes"))
		lbResult = true;

	return lbResult;
}

/**
 * Maps a message to its body type name for error texts. A plain Message with no specific body type
 * yields null.
 */
public String getMsgType(Message aMsg, String asType) {
	String lsMsgType = null;
	if (aMsg instanceof BytesMessage) 
		lsMsgType = BYTES_MESSAGE;
	else if (aMsg instanceof MapMessage)
		lsMsgType = MAP_MESSAGE;
	else if (aMsg instanceof ObjectMessage) 
		lsMsgType = OBJECT_MESSAGE;
	else if (aMsg instanceof StreamMessage)
		lsMsgType = STREAM_MESSAGE;
	else if (aMsg instanceof TextMessage) 
		lsMsgType = TEXT_MESSAGE;

	return lsMsgType;
}

// This method sets the current message for a receive, validating it against
// the action's message type, and initializes the wrapper. A reply-to on the
// message is remembered for a later send.
public void setCurrentMessage(GNVReceiveMsgMapAction aMsgAction, Object aMessage) throws GNVException {
	try {
		// A null or non-Message argument leaves the list empty, so the wrapper is initialised with
		// no message.
		Vector lMsgs = new Vector();
		String lsType = aMsgAction.getMsgType();
		Message lMsg = null;

		if (aMessage != null && aMessage instanceof Message) {
			lMsg = (Message)aMessage;
			// Unlike browse, a type mismatch here always fails, whatever INVALIDMSGERROR says.
			if (validateType(lMsg, lsType))
				lMsgs.addElement(lMsg);
			else {
				String lsMsgType = getMsgType(lMsg, lsType);
				throw new GNVJMSException("rtJMS000129", new Object[]{lsMsgType, lsType});
			}
		}

		initJMSMsgWrapper(lMsgs, aMsgAction);
		if (lMsg != null) {
			// The reply-to is remembered only after the wrapper is set up, so a failed type check
			// leaves the previous reply-to in place.
			Destination lDest = lMsg.getJMSReplyTo();
			if (lDest != null) 
				setReceivedReplyTo(lDest);
		}
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000137",gex);
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000154",jex);
	}
}


// This method is called once a receive action has received a message.
// It sets the wrapper documents and acknowledges the message for
// client-acknowledged, non-transacted sessions.
public void processReceived() throws GNVException {
	try {
		// Documents are built before acknowledging. If setDocuments throws, the acknowledge is
		// skipped and the message stays unacknowledged.
		super.getMsgWrapper().setDocuments();
		if (super.getMsgWrapper().isInit()) {
			// An explicit acknowledge is needed only in client mode without a transaction. Auto
			// and dupsOK sessions acknowledge by themselves, and transacted sessions acknowledge
			// on commit.
			if (getAckMode() == Session.CLIENT_ACKNOWLEDGE && !isTransacted()) {
				Message lMsg = (Message)getMsgWrapper().getMessage();
				lMsg.acknowledge();
			}
			
			GNVJMSMessage lTextMsg = new GNVJMSMessage("rtJMS000131");
			GNVMsgDebug.printInfo(lTextMsg);
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000138",jex);
	}
}

// getMessageConsumer() creates (or reuses) and returns the message consumer.
public Object getMessageConsumer(GNVReceiveMsgMapAction aMsgAction) throws GNVException {
	// Reuses the cached consumer unless none exists or the action's selector or destination
	// differs from it. In that case the old consumer is closed before a replacement is built on
	// the shared session.
	Connection lConn = (Connection)aMsgAction.getConnectionHandler();

	if (mConsumer == null || hasConsumerChanged(aMsgAction)) {
		closeConsumer();
		
		GNVMsgDebug.printInfo("Creating message consumer");
		try {
			if (isPTP()) {
				QueueSession lSession = (QueueSession)getSession(lConn);
				Queue lQueue = (Queue)getDestination(aMsgAction);
				String lsSelect = getSelector(aMsgAction);
				
				if (lsSelect != null && lsSelect.length() > 0)
					mConsumer = (MessageConsumer)lSession.createReceiver(lQueue, lsSelect);
				else
					mConsumer = (MessageConsumer)lSession.createReceiver(lQueue);
			} else {
				TopicSession lSession = (TopicSession)getSession(lConn);
				Topic lTopic = (Topic)getDestination(aMsgAction);
				String lsSelect = getSelector(aMsgAction);
				boolean lbNoLocal = isNoLocal();

				// A durable name selects a durable subscriber, whose subscription JMS ties to the
				// connection's client ID. This is why the connection creators set Client_ID.
				if (getDurable().length() > 0) {
					if (lsSelect != null && lsSelect.length() > 0)
						mConsumer = (MessageConsumer)lSession.createDurableSubscriber(lTopic,getDurable(),lsSelect,lbNoLocal);
					else
						mConsumer = (MessageConsumer)lSession.createDurableSubscriber(lTopic,getDurable(),null,lbNoLocal);
				} else {
					// A null selector is passed when the action has none, so the subscriber
					// receives every message on the topic.
					if (lsSelect != null && lsSelect.length() > 0)
						mConsumer = (MessageConsumer)lSession.createSubscriber(lTopic,lsSelect,lbNoLocal);
					else
						mConsumer = (MessageConsumer)lSession.createSubscriber(lTopic,null,lbNoLocal);
				}
			}
		} catch (GNVException gex) {
			throw new GNVJMSException("rtJMS000111",gex);
		} catch (JMSException jex) {
			throw new GNVJMSException("rtJMS000111",jex);
		}
	}
	// Set on reuse as well as on creation, so it reads true after every successful call.
	mbConsumerOpen = true;
	return mConsumer;
} // End getMessageConsumer

// This method closes the message consumer.
public void closeConsumer() throws GNVException {
	try {
		if (mConsumer != null) {
			// The flag drops before close, so code checking isConsumerOpen during the close
			// already sees it as closed.
			mbConsumerOpen = false;
			mConsumer.close();
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000139");
			GNVMsgDebug.printInfo(lMsg);
		}
	} catch (JMSException jex) { 
		throw new GNVJMSException("rtJMS000112",jex);
	} finally {
		// Cleared even when close throws, so the next getMessageConsumer always builds a fresh
		// consumer.
		mConsumer = null;
	}
}

public boolean isConsumerOpen() {
	return mbConsumerOpen;
}


// receive() starts the connection and receives a message, honouring the configured timeout.
public void receive(GNVReceiveMsgMapAction aMsgAction) throws GNVException {
	Connection lConn = null;
	MessageConsumer lConsume = null;

	try {
		lConn = (Connection)aMsgAction.getConnectionHandler();
		// The consumer is obtained before the connection starts, so no message can arrive before a
		// consumer exists.
		lConsume = (MessageConsumer)getMessageConsumer(aMsgAction);
		startConnection(lConn);

		String lsTO = getTimeOut(aMsgAction);
		Message lMsg = null;
		// INFINITE blocks until a message arrives and NOWAIT returns at once. Any other value is
		// parsed as milliseconds, so 5000 waits up to five seconds. An empty value fails to parse
		// and raises rtJMS000110.
		if (lsTO.equals(INFINITE))
			lMsg = lConsume.receive();
		else if (lsTO.equals(NOWAIT))
			lMsg = lConsume.receiveNoWait();
		else {
			int liTimeOut = Integer.parseInt(lsTO);
			lMsg = lConsume.receive(liTimeOut);
		}

		// With INFINITE, a null result only comes from the consumer being closed, so the
		// no-message check applies only to timed and no-wait receives. If NOMSGERROR is anything
		// but true, a null message flows on and leaves the wrapper empty.
		if (lMsg == null && !lsTO.equals(INFINITE)) {
			String lsTemp = aMsgAction.getMsgNodeValue("RECEIVEOPTIONS", "NOMSGERROR");						
			Boolean lNoMsgError = new Boolean(lsTemp);
			if (lNoMsgError.booleanValue())				
				throw new GNVJMSException("rtJMS000140");
		}

		setCurrentMessage(aMsgAction, lMsg);
		processReceived();
	} catch (NumberFormatException nex) {
		throw new GNVJMSException("rtJMS000110",nex);	
	} catch (JMSException jex) {
		// Eat exceptions occurring when the consumer is being closed
		if (!aMsgAction.getMsgComponent().isConsumerClosing())
			throw new GNVJMSException("rtJMS000110",jex);
	}
} // End receive()

protected GNVResourceBundle getBundle() {
	return null;
}

// createQueueConn() is called to create a QueueConnection for 
// point-to-point interactions.
protected QueueConnection createQueueConn() throws GNVException {
	// Credentials are passed only when a user ID is configured; otherwise the factory's default
	// identity is used.
	QueueConnection lConn = null;

	try {
		QueueConnectionFactory lFactory = getQueueConnectionFactory();
		if (getConnUser() == null || getConnUser().length() == 0) 
			lConn = (QueueConnection)lFactory.createQueueConnection();		
		else
			lConn = (QueueConnection)lFactory.createQueueConnection(getConnUser(), getConnPassword());	

		// The client ID is set right after creation and only when the connection has none. JMS
		// refuses a second setting, and it refuses one made after the connection has been used.
		if (getClientID().length() > 0 && (((Connection)lConn).getClientID() == null || ((Connection)lConn).getClientID().length() == 0))		
			((Connection)lConn).setClientID(getClientID());
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000113",jex);
	} catch (NoSuchMethodError ner) {
		// If the call failed, this probably means an incompatible JMS class
		// was picked up via the classpath.
		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000141");
		GNVMsgDebug.printError(lMsg);
	}

	return lConn;
}

// createTopicConn() is called to create a TopicConnection for publish and subscribe
// interactions.
protected TopicConnection createTopicConn() throws GNVException {
	// Topic twin of createQueueConn, with the same credential and client ID rules.
	TopicConnection lConn = null;

	try {
		TopicConnectionFactory lFactory = getTopicConnectionFactory();

		if (getConnUser() == null || getConnUser().length() == 0) 
			lConn = (TopicConnection)lFactory.createTopicConnection();		
		else
			lConn = (TopicConnection)lFactory.createTopicConnection(getConnUser(), getConnPassword());	

		if (getClientID().length() > 0 && (((Connection)lConn).getClientID() == null || ((Connection)lConn).getClientID().length() == 0))		
			((Connection)lConn).setClientID(getClientID());
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000114",jex);
	} catch (NoSuchMethodError ner) {
		// If the call failed, this probably means an incompatible JMS class
		// was picked up via the classpath.
		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000141");
		GNVMsgDebug.printError(lMsg);
	}

	return lConn;
}

public void startConnection(Object aConn) throws GNVException {
	//
	// A connection is not started when it is created.  This method is called on demand
	// to start receiving messages.
	//
	try {
		// Guarded by the per-instance flag, so only the first call starts the connection;
		// stopConnection resets it.
		if (!mbConnectionStarted) {
			((Connection)aConn).start();
			mbConnectionStarted = true;
			GNVMsgDebug.printInfo("Connection started");
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000115",jex);
	}
}

public void stopConnection(Object aConn) throws GNVException {
	try {
		// Stops only a connection this instance started, clearing the flag so a later receive
		// starts it again.
		if (mbConnectionStarted) {
			((Connection)aConn).stop();
			mbConnectionStarted = false;
			GNVMsgDebug.printInfo("Connection stopped");
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000116",jex);
	}
}

private void closeConnection(Connection aConn) throws GNVException {
	try {
		// Closing the connection also releases everything JMS created from it.
		aConn.close();
		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000132");
		GNVMsgDebug.printInfo(lMsg);
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000117",jex);
	}
}

/**
 * Lazily builds the session for the current mode. Any connection passed after the first call is
 * ignored while the cached session exists.
 */
protected Session getSession(Connection aConn) throws GNVException {
	if (mSession == null) 
		createSession(aConn);

	return mSession;
}

private void createSession(Connection aConn) throws GNVException {
	if (isPTP())
		createQueueSession(aConn);
	else
		createTopicSession(aConn);
}

private void createQueueSession(Connection aConn) throws GNVException {
	try {
		QueueConnection lConn = (QueueConnection) aConn;
		// Transaction and acknowledgement settings are fixed when the session is created. A
		// changed Ack_Mode only takes effect after closeSession forces a new session.
		mSession = lConn.createQueueSession(isTransacted(), getAckMode());
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000118",jex);
	}
}

private void createTopicSession(Connection aConn) throws GNVException {
	try {
		TopicConnection lConn = (TopicConnection) aConn;
		mSession = lConn.createTopicSession(isTransacted(), getAckMode());
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000119",jex);
	}
}

private void commitSession() throws GNVException {
	try {
		// Commit is only legal on a transacted session, so a non-transacted one raises rtJMS000120
		// before reaching JMS.
		if (!isTransacted())
			throw new GNVJMSException("rtJMS000120");
		
		if (mSession != null)		
			mSession.commit();
			
		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000142");
		GNVMsgDebug.printInfo(lMsg);
	} catch (JMSException excp) {
		throw new GNVJMSException("rtJMS000121",excp);
	}
}

private void rollbackSession() throws GNVException {
	try {
		// Same transacted-only rule as commitSession.
		if (!isTransacted())
			throw new GNVJMSException("rtJMS000120");

		if (mSession != null)
			mSession.rollback();
			
		GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000143");
		GNVMsgDebug.printInfo(lMsg);
	} catch (JMSException excp) {
		throw new GNVJMSException("rtJMS000122",excp);
	}
}

private void closeSession() throws GNVException {
	try {
		// The finally block nulls the session even when close fails, so getSession never hands out
		// a half-closed session.
		if (mSession != null) {
			mSession.close();
			GNVJMSMessage lMsg = new GNVJMSMessage("rtJMS000135");
			GNVMsgDebug.printInfo(lMsg);
		}
	} catch (JMSException excp) {
		throw new GNVJMSException("rtJMS000123",excp);
	} finally {
		mSession = null;
	}
}

// getDestination() creates either Queue or Topic destination, each based
// on the specific action, and then delegates to methods which create the 
// destination based on provider specific rules.
protected Destination getDestination(Connection aConn) throws GNVException {
	// Resolves the connection-level destination; used by the connection tests.
	return createDestination(aConn);
}

// This method is called for send, receive, and browse requests.
protected Destination getDestination(GNVMsgAction aMsgAction) throws GNVException {
	Destination lDest = null;
	// Any action that is neither a send nor a receive is treated as a browse.
	if (aMsgAction.isSendAction()) {
		lDest = getSendDestination(aMsgAction);
	} else if (aMsgAction.isReceiveAction()) {
		lDest = getReceiveDestination(aMsgAction);
	} else {
		// Browses.
		lDest = getBrowseDestination(aMsgAction);
	}
	return lDest;
}

protected Destination getSendDestination(GNVMsgAction aMsgAction) throws GNVException {
	// Determine type first
	String lsDestType = getDestinationType(aMsgAction);
	Destination lDest = null;

	if (lsDestType.equals(CONNECTION_DESTINATION) || lsDestType.equals(NAMED_DESTINATION))
		lDest = getOrCreateDest(aMsgAction);	
	else
	if (isUseReceivedReplyTo((GNVSendMsgMapAction)aMsgAction)) {
		lDest = getReceivedReplyTo((GNVSendMsgMapAction)aMsgAction);
		if (lDest == null)
			throw new GNVJMSException("rtJMS000144");
	}

	return lDest;
}

protected Destination	getReceiveDestination(GNVMsgAction aMsgAction) throws GNVException {
	// Determine type first
	String lsDestType = getDestinationType(aMsgAction);
	Destination lDest = null;

	// Connection and Named go through the cache. SentReplyTo reuses the reply-to from the previous
	// send, is refused for service actions with rtJMS000157, and raises rtJMS000146 when no send
	// has set one.
	if (lsDestType.equals(CONNECTION_DESTINATION) || lsDestType.equals(NAMED_DESTINATION))
		lDest = getOrCreateDest(aMsgAction);	
	else
	if (isUseSentReplyTo(aMsgAction)) {
		if (isService(aMsgAction))
			throw new GNVJMSException("rtJMS000157");

		lDest = getSendReplyTo();
		if (lDest == null)
			throw new GNVJMSException("rtJMS000146");
	}

	return lDest;
}

protected Destination	getBrowseDestination(GNVMsgAction aMsgAction) throws GNVException {
	// Determine type first
	String lsDestType = getDestinationType(aMsgAction);
	Destination lDest = null;

	// Same rules as getReceiveDestination, applied to browse options.
	if (lsDestType.equals(CONNECTION_DESTINATION) || lsDestType.equals(NAMED_DESTINATION))
		lDest = getOrCreateDest(aMsgAction);	
	else 
	if (isUseSentReplyTo(aMsgAction)) {
		if (isService(aMsgAction))
			throw new GNVJMSException("rtJMS000157");

		lDest = getSendReplyTo();
		if (lDest == null)
			throw new GNVJMSException("rtJMS000146");
	}

	return lDest;
}

// createDestination() creates a Queue or Topic depending on the connection type.
private Destination createDestination(Connection aConn) throws GNVException {
	// Builds a destination from the connection-level name in the current mode.
	Destination lDest = null;
	if (isPTP())
		lDest = createQueue(aConn);
	else 
		lDest = createTopic(aConn);
		
	return lDest;
}

private Destination createDestination(String asName, GNVMsgAction aMsgAction) throws GNVException {
	// Builds a named destination in the current mode, through the action-aware lookup overloads.
	Destination lDest = null;
	if (isPTP())
		lDest = createQueue(asName, aMsgAction);
	else 
		lDest = createTopic(asName, aMsgAction);
		
	return lDest;
}

// Used when creating the Connection type of destination, or one specified as a name.
protected Destination createQueue(Connection aConn) throws GNVException {
	Destination lDest = null;
	try {
		// Looks up the connection-level queue name through the session-based lookup.
		lDest = (Destination)getQueue(getDestinationName(), getSession(aConn));
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000124",gex);
	}

	return lDest;
}


protected Destination createQueue(String asName, GNVMsgAction aMsgAction) throws GNVException {
	Destination lDest = null;
	try {
		// Uses the action-aware lookup overload, letting the concrete provider consider the action
		// when resolving the name.
		lDest = (Destination)getQueue(asName, aMsgAction);
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000124",gex);
	}

	return lDest;
}

// Used when creating a Connection type of destination
// (i.e. setup via static connection parameters), or one specified as a name.
protected Destination createTopic(Connection aConn) throws GNVException {
	Destination lDest = null;
	try {
		// Looks up the connection-level topic name through the session-based lookup.
		lDest = (Destination)getTopic(getDestinationName(), getSession(aConn));
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000125",gex);
	}
	
	return lDest;
}

protected Destination createTopic(String asName, GNVMsgAction aMsgAction) throws GNVException {
	Destination lDest = null;
	try {
		// Topic counterpart of the action-aware createQueue.
		lDest = (Destination)getTopic(asName, aMsgAction);
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000125",gex);
	}
	
	return lDest;
}


// The following are the methods used to locate the replyTo for the send message.
private Destination getReplyToDestination(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException	{
	// Determine type first
	String lsReplyType = getReplyToType(aSendMsgMapAction);
	Destination lDest = null;

	// A Named reply-to goes through the shared cache. TempReplyTo creates a new temporary
	// destination on every send. NoReply or any other type returns null, so no JMSReplyTo is set
	// on the message.
	if (lsReplyType.equals(NAMED_DESTINATION)) 
		lDest = getOrCreateReplyDest(aSendMsgMapAction);	
	else 
	if (lsReplyType.equals(TEMPREPLYTO_DESTINATION)) 
		lDest = createTempDest(aSendMsgMapAction);	

	return lDest;
}

private Destination createNamedReplyToDestination(String asName, GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	Destination lDest = null;

	// Named reply-to destinations are resolved with the session-based lookup, not the action-aware
	// one used for ordinary named destinations.
	if (isPTP())
		lDest = createNamedReplyToQueue(asName, aSendMsgMapAction);
	else
		lDest = createNamedReplyToTopic(asName, aSendMsgMapAction);

	return lDest;
}

protected Destination createNamedReplyToQueue(String asName, GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	Destination lDest = null;
	try {
		Connection lConn = (Connection)aSendMsgMapAction.getConnectionHandler();
		// The session comes from the send's connection and is created if none exists yet.
		lDest = (Destination) getQueue(asName, getSession(lConn));
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000150",gex);
	}
	return lDest;
}

protected Destination createNamedReplyToTopic(String asName, GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	Destination lDest = null;
	try {
		Connection lConn = (Connection)aSendMsgMapAction.getConnectionHandler();
		lDest = (Destination) getTopic(asName, getSession(lConn));
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000151",gex);
	}
	return lDest;
}

private String getReplyToType(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	// With no REPLY element under SENDOPTIONS, the send carries no reply-to.
	String lsReplyType = NOREPLY_DESTINATION; // Default is no reply
	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aSendMsgMapAction.getMsgElement(),"SENDOPTIONS");
	Element lReplyElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"REPLY");
	if (lReplyElem != null)				
		lsReplyType = GNVBase.getSubElementString(lReplyElem,"TYPE");
	
	return lsReplyType;
}

private String getReplyToName(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	// The name expression is evaluated, then passed through getAmendedDestName. The result is the
	// key and lookup name for the reply destination.
	String lsName = getReplyToName(aSendMsgMapAction,true);
	return getAmendedDestName(lsName,aSendMsgMapAction);
}

private String getReplyToName(GNVSendMsgMapAction aSendMsgMapAction, boolean abEvaluateExpr) throws GNVException {
	// The expression is evaluated by the action's component only when asked. Descriptions pass
	// false to show the raw expression text.
	String lsReplyName = null;
	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aSendMsgMapAction.getMsgElement(),"SENDOPTIONS");
	Element lReplyElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"REPLY");
	if (lReplyElem != null)	{		
		String lsExpr = GNVBase.getSubElementString(lReplyElem,"NAME");
		if (lsExpr != null && lsExpr.length() > 0) {
			if (abEvaluateExpr) {
				lsReplyName = ((GNVXObject)aSendMsgMapAction.getComponent()).evaluateExpression(lsExpr);
			} else {
				lsReplyName = lsExpr;
			}
		}
	}
	
	return lsReplyName;
}

// This method is called to create the temporary destination
protected Destination createTempDestination(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	Destination lDest = null;
	// Chooses a temporary queue or topic by mode. JMS keeps such a destination alive only as long
	// as its connection.
	if (isPTP())
		lDest = createTempQueue(aSendMsgMapAction);
	else 
		lDest = createTempTopic(aSendMsgMapAction);

	return lDest;
}

protected Destination createTempQueue(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	// Built on the shared session, so the temporary queue belongs to the connection that session
	// came from.
	Destination lDest = null;
	try {
		Connection lConn = (Connection)aSendMsgMapAction.getConnectionHandler();
		QueueSession lSession = (QueueSession) getSession(lConn);
		lDest = lSession.createTemporaryQueue();
	} catch (JMSException jex) {
		System.err.println(jex.getErrorCode());
	}

	return lDest;
}

protected Destination createTempTopic(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	Destination lDest = null;
	try {
		Connection lConn = (Connection)aSendMsgMapAction.getConnectionHandler();
		TopicSession lSession = (TopicSession) getSession(lConn);
		lDest = lSession.createTemporaryTopic();
	} catch (JMSException jex) {
		System.err.println(jex.getErrorCode());
	}

	return lDest;
}

private int getAckMode() throws GNVException {
	// The mode is read from the connection parameters on every call. For example, CLIENT maps to
	// CLIENT_ACKNOWLEDGE because the comparison ignores case, while an unknown value raises
	// rtJMS000130.
	String lsAckMode = getConnParam(GNV_JMS_ACK_MODE);
	if (lsAckMode == null || lsAckMode.length() == 0)
		lsAckMode = JMS_AUTO_ACK_MODE;

	if (lsAckMode.equalsIgnoreCase(JMS_AUTO_ACK_MODE))
		miAckMode = Session.AUTO_ACKNOWLEDGE;
	else
	if (lsAckMode.equalsIgnoreCase(JMS_CLIENT_ACK_MODE))
		miAckMode = Session.CLIENT_ACKNOWLEDGE;
	else
	if (lsAckMode.equalsIgnoreCase(JMS_DUPS_OK_ACK_MODE))
		miAckMode = Session.DUPS_OK_ACKNOWLEDGE;
	else
		throw new GNVJMSException("rtJMS000130");

	return miAckMode;
}

protected abstract QueueConnectionFactory	getQueueConnectionFactory() throws GNVException;

protected abstract Queue	getQueue(String asName, Session aSession) throws GNVException;
protected abstract Queue	getQueue(String asName, GNVMsgAction aMsgAction) throws GNVException;

protected abstract TopicConnectionFactory	getTopicConnectionFactory() throws GNVException;
protected abstract Topic	getTopic(String asName, Session aSession) throws GNVException;
protected abstract Topic	getTopic(String asName, GNVMsgAction aMsgAction) throws GNVException;

public boolean	isPTP() {
	// Case-insensitive substring test on the connection type name. For example, a name containing
	// queue in any case gives true, and every other name is handled as publish/subscribe.
	boolean	lbResult = false;
	String lsType = getConnectionTypeName();
	if (lsType.toUpperCase().indexOf("QUEUE") != -1) lbResult = true;
	return lbResult;
}

public boolean	canBrowse() {
	// Browsing exists only for queues in JMS.
	return isPTP();
}

// getDurable() returns the durable name (from the connection definition).
public String getDurable() {
	// An empty value means a plain, non-durable subscriber in getMessageConsumer.
	return getConnParam(GNVJMSMsgProviderFactory.GNV_JMS_DURABLE);
}

// getSelector() returns the selector (from the action definition), which the provider passes
// to the API to filter the receipt/browse of messages.
protected String getSelector(GNVMsgAction aMsgAction) {
	// The action's parsed filter is used as the JMS message selector.
	return aMsgAction.getParsedFilter();
}

protected boolean testQueueConnection(Connection aConn, boolean abSendReceive) throws GNVException {
	boolean lbResult = false;
	QueueReceiver	lReceiver = null;
	QueueSender	lSender	= null;
	
	try {
		try {
			// Provider metadata is only logged; providers lacking the method are tolerated.
			ConnectionMetaData lMeta = aConn.getMetaData();
			GNVMsgDebug.printInfo("JMS Provider: " + lMeta.getJMSProviderName());
		} catch (NoSuchMethodError e) {}  // Ignore, method may be missing in older providers
			
		QueueSession lSession = (QueueSession)getSession(aConn);

		TextMessage lMsg = lSession.createTextMessage();
		String lsMsg = "Connection test...";								
		lMsg.setText(lsMsg);

		// Set the selector to filter out messages
		Date lDate = new Date();
		// A random correlation ID seeded from the clock, combined with a matching selector, makes
		// the receiver pick up only this test message and leave other messages on the queue alone.
		Random lRgen = new Random(lDate.getTime());
		Long lNum = new Long(lRgen.nextLong());
		lMsg.getJMSCorrelationID();
		
		lMsg.setJMSCorrelationID(lNum.toString());
		String lsSel = "JMSCorrelationID = '" + lNum.toString()+"'";
		
		Queue lQueue = (Queue)getDestination(aConn);
		// The receiver and sender are created before the connection starts, so the test message
		// cannot be delivered before a receiver exists.
		lReceiver = (QueueReceiver)lSession.createReceiver(lQueue,lsSel);
		lSender = (QueueSender)lSession.createSender(lQueue);

		startConnection(aConn);
		// Without a send and receive, success only means the session, queue, receiver and sender
		// could be created and the connection started.
		if (abSendReceive) {
			// Sent non-persistent, so a test message left unread does not survive a provider
			// restart.
			lSender.send(lMsg, DeliveryMode.NON_PERSISTENT, getSendPriority(), getSendTimeToLive());
			// In a transacted session a sent message is not delivered until commit, and the commit
			// after receiving makes the consumption final.
			if (isTransacted()) commit();
			// Waits up to 30000 milliseconds. Success requires a text message whose text equals
			// the one sent.
			Message lReturnMsg = lReceiver.receive(30000); // 30 seconds
			if (isTransacted()) commit();
			if (lReturnMsg != null) {
				if (lReturnMsg instanceof TextMessage) {
					String lsReturnMsg = ((TextMessage)lReturnMsg).getText();
					if (lsReturnMsg.equals(lsMsg)) lbResult = true;
				}
			}
		} else {
			lbResult = true;
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000126",jex);
	} finally {
		try {
			if (lSender != null) lSender.close();
			if (lReceiver != null) lReceiver.close();
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}

	return lbResult;
}

protected boolean testTopicConnection(Connection aConn, boolean abSendReceive) throws GNVException {
	boolean lbResult = false;
	TopicSubscriber lSub = null;
	TopicPublisher	lPub = null;
	TopicSession lSession = null;
	String lsSel = null;
	
	try {
		// Set when the provider name starts with the checked prefix. For that provider the
		// selector is dropped and the subscriber takes any message on the topic, though the text
		// comparison still applies.
		boolean lbIsjBrokerMQ = false;
		try {
			ConnectionMetaData lMeta = aConn.getMetaData();
			GNVMsgDebug.printInfo("JMS Provider: " + lMeta.getJMSProviderName());
			lbIsjBrokerMQ = lMeta.getJMSProviderName().startsWith("SilverStream");
		} catch (NoSuchMethodError e) {}  // Ignore, method may be missing in older providers
			
		lSession = (TopicSession)getSession(aConn);
		TextMessage lMsg = lSession.createTextMessage();
		String lsMsg = "Connection test...";								
		lMsg.setText(lsMsg);

		// Set the selector to filter out messages
		Date lDate = new Date();
		Random lRgen = new Random(lDate.getTime());
		Long lNum = new Long(lRgen.nextLong());
		lMsg.setJMSCorrelationID(lNum.toString());
		lsSel = "JMSCorrelationID = '" + lNum.toString()+"'";
		if (lbIsjBrokerMQ) lsSel = null; // no selector for this provider
		
		Topic lTopic = (Topic)getDestination(aConn);
		// The test subscriber is not durable, even with a durable name set, so the configured
		// durable subscription and its pending messages are left untouched.
		lSub = (TopicSubscriber)lSession.createSubscriber(lTopic,lsSel,false);
			
		lPub = (TopicPublisher)lSession.createPublisher(lTopic);
		startConnection(aConn);
		
		if (abSendReceive) {
			// Same non-persistent publish, transacted commits and 30 second wait as the queue
			// test.
			lPub.publish(lMsg, DeliveryMode.NON_PERSISTENT, getSendPriority(), getSendTimeToLive());
			if (isTransacted()) commit();
			Message lReturnMsg = lSub.receive(30000);  // 30 seconds
			if (isTransacted()) commit();
			if (lReturnMsg != null) {
				if (lReturnMsg instanceof TextMessage) {
					String lsReturnMsg = ((TextMessage)lReturnMsg).getText();
					if (lsReturnMsg.equals(lsMsg)) lbResult = true;
				}
			}
		} else {
			lbResult = true;
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000127",jex);
	} finally {
		try {
			if (lSub != null) lSub.close();
			if (lPub != null) lPub.close();
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}

	return lbResult;
}


private String getConnUser() {
	return getConnParam("userid");
}

private String getConnPassword() {
	return getConnParam("password");
}

protected String getClientID() {
	return getConnParam(GNV_JMS_CLIENT_ID);
}

private String getDestinationName() {
	// Chooses the Queue or Topic connection parameter according to the current mode.
	String lsName = null;
	if (isPTP())
		lsName = getConnParam(GNV_JMS_QUEUE);
	else
		lsName = getConnParam(GNV_JMS_TOPIC);
	return lsName;
}

private String getDestinationName(GNVMsgAction aMsgAction) throws GNVException {
	// Evaluates any name expression by default.
	return getDestinationName(aMsgAction,true);
}

private String getDestinationName(GNVMsgAction aMsgAction, boolean abExpr) throws GNVException {
	// We check the action to see whether the name was specified.
	String lsName = null;
	// Connection and Named types read configured names. ReceivedReplyTo and SentReplyTo report the
	// remembered destinations. NoReply, or any other type, yields null.
	String lsDestType = getDestinationType(aMsgAction);
	if (lsDestType.equals(CONNECTION_DESTINATION)) {
		if (isPTP())
			lsName = getConnParam(GNV_JMS_QUEUE);
		else
			lsName = getConnParam(GNV_JMS_TOPIC);
	} else if (lsDestType.equals(NAMED_DESTINATION)) {
			lsName = getNamedDestinationName(aMsgAction, abExpr); 
	} else 
		if (lsDestType.equals(RECEIVEDREPLYTO_DESTINATION)) {
			lsName = getReceivedReplyToName();
		} else 
			if (lsDestType.equals(SENTREPLYTO_DESTINATION)) {
				lsName = getSendReplyToName();
			}

	return lsName;
}

public Enumeration getTransactionSupport() {
	// Lists the transaction verbs this provider handles; both act on the transacted session.
	Vector lTransActions = new Vector();
		
	lTransActions.addElement("commit");
	lTransActions.addElement("rollback");
		
	return lTransActions.elements();
}

public void begin() throws GNVException	{
	//
	// Nothing to do: transactions are handled by the transacted session.
	//
}

public void commit() throws GNVException {
	// Delegates to commitSession, which fails with rtJMS000120 on a non-transacted session.
	commitSession();
}

public void rollback() throws GNVException {
	rollbackSession();
}

// initJMSMsgWrapper is called to initialize the JMS Message Wrapper.
protected void initJMSMsgWrapper(Vector aMsgs, GNVMsgAction aAction) throws GNVException {
	// Hands the collected messages and the action to the wrapper; a list may be empty after a
	// browse or receive.
	super.getMsgWrapper().init(aMsgs, aAction);
}

// getMsgFromWrapper is called to get the JMS Message from the wrapper.
protected Message getMsgFromWrapper() throws GNVException {
	// Returns the message placed in the wrapper by createForSend.
	return (Message)super.mMsgWrapper.getMessage();
}

// addMsgMapElements adds header elements based on the type of 
// action (i.e. Send or Browse/Receive).
public void addMsgMapElements(GNVMsgAction aMsgAction) {
	((GNVDefaultAction)aMsgAction).getActionTypeName();

	// Sends get only the two writable header elements. Browse and receive get the full readable
	// header set. Elements already present are kept as they are.
	if (aMsgAction.isSendAction())
		addSendMsgMapElements(aMsgAction);
	else 
		if (aMsgAction.isBrowseAction()) 
		addBrowseReceiveMsgMapElements(aMsgAction);
			else
				if (aMsgAction.isReceiveAction()) 
			addBrowseReceiveMsgMapElements(aMsgAction);
}


// Adds JMS header components that are supported for send
private void addSendMsgMapElements(GNVMsgAction aMsgAction) {
	// Adds JMSCorrelationID and JMSType as STRING under MSGHEADER unless they already exist, so
	// user-edited elements survive repeated calls.
	Node lRootElem		= aMsgAction.getMsgElement();
	Element lHdrElem	= (Element)GNVXMLDocument.findDescendentNode(lRootElem,"MSGHEADER");
	Element lChild		= null;

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSCORRELATIONID) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSCORRELATIONID);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTYPE) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTYPE);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 
}

// Adds JMS header components that are supported for browse and receive
private void addBrowseReceiveMsgMapElements(GNVMsgAction aMsgAction) {
	// Adds ten header elements, each only if missing. Delivery mode and priority are typed
	// INTEGER, and expiration and timestamp are typed LONG.
	Element lRootElem		= aMsgAction.getMsgElement();
	Element lHdrElem		= (Element)GNVXMLDocument.findDescendentNode(lRootElem,"MSGHEADER");
	Element lChild			= null;

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSCORRELATIONID) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSCORRELATIONID);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSDELIVERYMODE) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSDELIVERYMODE);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"INTEGER");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSDESTINATION) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSDESTINATION);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSEXPIRATION) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSEXPIRATION);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"LONG");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSPRIORITY) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSPRIORITY);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"INTEGER");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSMESSAGEID) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSMESSAGEID);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSREDELIVERED) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSREDELIVERED);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"BOOLEAN");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSREPLYTO) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSREPLYTO);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTIMESTAMP) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTIMESTAMP);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"LONG");
	} 

	if (GNVBase.getSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTYPE) == null) {
		lChild = GNVBase.createSubElement(lHdrElem,GNVJMSMsgProviderFactory.JMSTYPE);
		lChild.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,"STRING");
	} 
}

// This method returns the XML Document representation of the message body, as defined
// by its type. At this time, we only include the Map and Stream in this category.
public Document getBodyDocument(GNVMsgAction aMsgAction) throws GNVException {
	Document lBodyDoc	= null;
	
	try {
		// Only map and stream bodies have field-level documents; every other type returns null.
		if (aMsgAction.getMsgType().equals(GNVJMSMsgProviderFactory.MAP_MESSAGE))
			lBodyDoc = getMapMsgBodyDocument(aMsgAction);
		else
		if (aMsgAction.getMsgType().equals(GNVJMSMsgProviderFactory.STREAM_MESSAGE))
			lBodyDoc = getStreamMsgBodyDocument(aMsgAction);

		return lBodyDoc;
	} catch (GNVException gex) {
		throw new GNVJMSException("rtJMS000136",gex);
	}
} // end getBodyDocument()

// This method returns the XML Document representation of the body of the 
// MapMessage. This is reflected by the MSGBODY element.
public Document getMapMsgBodyDocument(GNVMsgAction aMsgAction) throws GNVException {
	aMsgAction.getBodyAlias();
	// Builds a fresh document with a MSGBODY root and one empty child per declared field, each
	// carrying the field's type attribute.
	Document lDoc 	= GNVXMLFactory.createDocument();
	Element lBodyElem = (Element)lDoc.createElement(MSGBODY_ELEM);
	lDoc.appendChild(lBodyElem);
	
	Enumeration lEnum = getMsgBodyFields(aMsgAction);
	while (lEnum.hasMoreElements()) {
		GNVMsgParam lMsgParam = (GNVMsgParam)lEnum.nextElement();
  
		Element lProp = GNVBase.createSubElement(lBodyElem,lMsgParam.getName());
		lProp.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lMsgParam.getType());
	}
	
	return lDoc;
} // end getMapMsgBodyDocument()

// This method returns the XML Document representation of the body of the 
// StreamMessage. This is reflected by the MSGBODY element.
public Document getStreamMsgBodyDocument(GNVMsgAction aMsgAction) throws GNVException {
	aMsgAction.getBodyAlias();
	// Same construction as the map body, since stream fields are declared the same way.
	Document lDoc 	= GNVXMLFactory.createDocument();
	Element lBodyElem = (Element)lDoc.createElement(MSGBODY_ELEM);
	lDoc.appendChild(lBodyElem);
	
	Enumeration lEnum = getMsgBodyFields(aMsgAction);
	while (lEnum.hasMoreElements()) {
		GNVMsgParam lMsgParam = (GNVMsgParam)lEnum.nextElement();
  
		Element lProp = GNVBase.createSubElement(lBodyElem,lMsgParam.getName());
		lProp.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lMsgParam.getType());
	}
	
	return lDoc;
} // end getStreamMsgBodyDocument()

// This method returns the body fields as stored in the Map/Stream 
// MSGBODYFLDS element, as an enumeration of GNVMsgParam.
public Enumeration getMsgBodyFields(GNVMsgAction aMsgAction) throws GNVException {
	Node lRootElem		= aMsgAction.getMsgElement();
	Element lHdrElem	= (Element)GNVXMLDocument.findDescendentNode(lRootElem,"MSGBODY");

	Vector lParamVect = new Vector();
	// getElementsByTagName finds MSGBODYFLD elements at any depth, in document order. A missing
	// MSGBODYFLDS element yields an empty enumeration.
	Element lHdrPropsElem = (Element)GNVXMLDocument.findDescendentNode(lRootElem,"MSGBODYFLDS");
	if (lHdrPropsElem != null) {
		NodeList lNodeList = lHdrPropsElem.getElementsByTagName("MSGBODYFLD");
		if (lNodeList.getLength() > 0) {
			for (int i = 0; i < lNodeList.getLength(); i++) {			
				Element lChild = (Element)lNodeList.item(i);
				String lsName = GNVBase.getSubElementString(lChild,"NAME");
				String lsType = lChild.getAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB);
				// Each parameter takes the NAME child text as its name and the element's type
				// attribute as its type.
				GNVMsgParam lParam = new GNVMsgParam(lsName,lsType);
				lParamVect.addElement(lParam);
			}
		}
	}

	return GNVEnum.getEnum(lParamVect.elements());
} // end getMsgBodyFields()

public Document getHdrDocument(GNVMsgAction aMsgAction) throws GNVException {
	String 	lsAlias = aMsgAction.getBodyAlias();
	
	lsAlias += "_HDR";
	Document lDoc 	= GNVXMLFactory.createDocument();
	// Builds MSGHEADER with one child per standard header field, carrying type and access
	// attributes, followed by a PROPERTIES element.
	Element lHdrElem = (Element)lDoc.createElement("MSGHEADER");
	lDoc.appendChild(lHdrElem);

	//
	// Add message header elements based on action. We require that at least the
	// standard elements are supported (e.g. correlation id), so we need to iterate.
	//
	Enumeration lEnum = getJMSHdrFields(aMsgAction);
	if (lEnum.hasMoreElements()) {
		while (lEnum.hasMoreElements()) {
			GNVMsgParam lParam = (GNVMsgParam)lEnum.nextElement();

			Element lField = GNVBase.createSubElement(lHdrElem,lParam.getName());			
			lField.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lParam.getType());
			lField.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB,lParam.getAccessString());
		}
	}
						
	// PROPERTIES is always added. Its JMS, PROVIDER and USER groups appear only when the matching
	// enumeration is non-empty.
	Element lPropsElem = (Element)GNVBase.createSubElement(lHdrElem,"PROPERTIES");

	// Add JMS header properties to the root 
	lEnum = getJMSProperties(aMsgAction);
	if (lEnum.hasMoreElements()) {
		Element lJMSElem = (Element)GNVBase.createSubElement(lPropsElem,"JMS");
		while (lEnum.hasMoreElements()) {
			GNVMsgParam lParam = (GNVMsgParam)lEnum.nextElement();
			
			Element lProp = (Element)GNVBase.createSubElement(lJMSElem,lParam.getName());
			lProp.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lParam.getType());
			lProp.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB,lParam.getAccessString());
		}
	}
	
	// Add provider properties to the root
	lEnum = getProviderProperties();
	if (lEnum.hasMoreElements()) {
		Element lProvElem = (Element)GNVBase.createSubElement(lPropsElem,"PROVIDER");
		while (lEnum.hasMoreElements()) {
			GNVMsgParam lParam = (GNVMsgParam)lEnum.nextElement();

			Element lProp = (Element)GNVBase.createSubElement(lProvElem,lParam.getName());
			lProp.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lParam.getType());
			lProp.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB,lParam.getAccessString());
		}
	}

	// Add user properties
	lEnum = getUserProperties(aMsgAction);
	if (lEnum.hasMoreElements()) {
		Element lUserElem = (Element)GNVBase.createSubElement(lPropsElem,"USER");
		while (lEnum.hasMoreElements()) {
			GNVMsgParam lParam = (GNVMsgParam)lEnum.nextElement();

			Element lProp = (Element)GNVBase.createSubElement(lUserElem,lParam.getName());
			lProp.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB,lParam.getType());
			lProp.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB,lParam.getAccessString());
		}
	}

	return lDoc;
} // end getHdrDocument()

protected void setSendOptions(GNVSendMsgMapAction aMsgAction) throws GNVException {
	try {
		// PRIORITY and TIMETOLIVE must both parse, and an empty value raises rtJMS000128. For
		// example, PRIORITY 7, DELIVERYMODE NON-PERSISTENT and TIMETOLIVE 60000 give priority 7,
		// non-persistent delivery and expiry after 60 seconds.
		String lsParam = aMsgAction.getMsgNodeValue("SENDOPTIONS","PRIORITY");
		miPriority = Integer.parseInt(lsParam);

		lsParam = aMsgAction.getMsgNodeValue("SENDOPTIONS","DELIVERYMODE");
		miDeliveryMode = DeliveryMode.PERSISTENT;
		if (lsParam.equals(NON_PERSISTENT))
			miDeliveryMode = DeliveryMode.NON_PERSISTENT;

		lsParam = aMsgAction.getMsgNodeValue("SENDOPTIONS","TIMETOLIVE");
		mlTimeToLive = Long.parseLong(lsParam);
	} catch (NumberFormatException nex) {
		throw new GNVJMSException("rtJMS000128",nex);
	}
}

protected int getSendDeliveryMode() {
	return miDeliveryMode;
}

/**
 * Values set here last only until the next createForSend, which reads them again from SENDOPTIONS.
 */
public void setSendDeliveryMode(int aiDeliveryMode) {
	miDeliveryMode = aiDeliveryMode;
}

protected int getSendPriority() {
	return miPriority;
}

public void setSendPriority(int aiPriority) {
	miPriority = aiPriority;
}

protected long getSendTimeToLive() {
	return mlTimeToLive;
}

public void setSendTimeToLive(long alTimeToLive) {
	mlTimeToLive = alTimeToLive;
}

// getDestinationType() obtains the destination type for the passed action.
private String getDestinationType(GNVMsgAction aMsgAction) throws GNVException {
	// The options element is chosen by action kind, and any action that is neither browse nor
	// receive uses SENDOPTIONS. With no DESTINATION element, the connection's own destination is
	// used.
	String lsDestType = CONNECTION_DESTINATION; // Default is use the connection's destination

	// Retrieve the send, receive, or browse elements
	String lsActionType = null;
	if (aMsgAction.isBrowseAction())
		lsActionType = "BROWSEOPTIONS";
	else 
		if (aMsgAction.isReceiveAction())
			lsActionType = "RECEIVEOPTIONS";
		else
			lsActionType = "SENDOPTIONS";

	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aMsgAction.getMsgElement(),lsActionType);
	Element lDestElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"DESTINATION");
	if (lDestElem != null)				
		lsDestType = GNVBase.getSubElementString(lDestElem,"TYPE");
	
	return lsDestType;
}

// getNamedDestinationName() obtains the named destination for the passed action,
// evaluating the name expression if requested.
private String getNamedDestinationName(GNVMsgAction aMsgAction,boolean abEvaluateExpr) throws GNVException {
	// We check the action to see whether the name was specified.
	String lsDestName = null;

	// Retrieve the send, receive, or browse elements
	String lsActionType = null;
	// Reads DESTINATION/NAME from the same options element as getDestinationType. It returns the
	// evaluated expression, or the raw text when evaluation is not requested, and null when no
	// name is given.
	if (aMsgAction.isBrowseAction())
		lsActionType = "BROWSEOPTIONS";
	else 
		if (aMsgAction.isReceiveAction())
			lsActionType = "RECEIVEOPTIONS";
		else
			lsActionType = "SENDOPTIONS";

	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aMsgAction.getMsgElement(),lsActionType);
	Element lDestElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"DESTINATION");
	if (lDestElem != null) {		
		String lsExpr = GNVBase.getSubElementString(lDestElem,"NAME");
		if (lsExpr != null && lsExpr.length() > 0) {
			if (abEvaluateExpr) {
				lsDestName = ((GNVXObject)aMsgAction.getComponent()).evaluateExpression(lsExpr);
			} else {
				lsDestName = lsExpr;
			}
		}
	}
	
	return lsDestName;
}

// isUseSentReplyTo() checks the action to see whether the use Reply option was specified.
private boolean isUseSentReplyTo(GNVMsgAction aMsgAction) throws GNVException {
	// Only browse and receive options are consulted; the result is true only for type SentReplyTo.
	boolean lbResult = false;

	String lsActionType = null;
	if (aMsgAction.isBrowseAction())
		lsActionType = "BROWSEOPTIONS";
	else 
	if (aMsgAction.isReceiveAction())
		lsActionType = "RECEIVEOPTIONS";
	
	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aMsgAction.getMsgElement(),lsActionType);

	Element lDestElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"DESTINATION");
	if (lDestElem != null) {				
		String lsType = GNVBase.getSubElementString(lDestElem,"TYPE");
		if (lsType.equals(SENTREPLYTO_DESTINATION))
			lbResult = true;
	}
	
	return lbResult;
}

// isUseReceivedReplyTo() checks the action to see whether the received reply option was specified.
private boolean isUseReceivedReplyTo(GNVSendMsgMapAction aSendMsgAction) throws GNVException {
	boolean lbResult = false;

	// Reads SENDOPTIONS only; the result is true only for type ReceivedReplyTo.
	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aSendMsgAction.getMsgElement(),"SENDOPTIONS");
	Element lDestElem = (Element)GNVXMLDocument.findDescendentNode(lOptionsElem,"DESTINATION");
	if (lDestElem != null) {				
		String lsType = GNVBase.getSubElementString(lDestElem,"TYPE");
		if (lsType.equals(RECEIVEDREPLYTO_DESTINATION))
			lbResult = true;
	}
	
	return lbResult;
}

// getTimeOut() obtains the receive timeout, which is evaluated (if required)
// in the instance of a user defined value. Fixed values of NOWAIT and INFINITE
// are reflected directly.
private String getTimeOut(GNVMsgAction aMsgAction) throws GNVException {
	String lsTO = "";
	Element lOptionsElem = (Element)GNVXMLDocument.findDescendentNode(aMsgAction.getMsgElement(),"RECEIVEOPTIONS");
	// Three forms are accepted. If TIMEOUT has no TYPE child, its own text is used. A TYPE of
	// INFINITE or NOWAIT is used directly. Otherwise the VALUE expression is evaluated; for
	// example, a value evaluating to 2500 makes receive wait 2500 milliseconds.
	Element lTOElem = (Element)GNVBase.getSubElement(lOptionsElem,"TIMEOUT");				
	Element lTypeElem = (Element)GNVBase.getSubElement(lTOElem,"TYPE");
	if (lTypeElem == null) {
		lsTO = GNVBase.getElementString(lTOElem);
	} else {
		String lsType = GNVBase.getElementString(lTypeElem);
		if (lsType.equalsIgnoreCase(INFINITE) || lsType.equalsIgnoreCase(NOWAIT)) {				
			lsTO = lsType;
		} else {
			String lsValue = GNVBase.getSubElementString(lTOElem,"VALUE");
			if (lsValue != null && lsValue.length() > 0) {
				lsTO = ((GNVXObject)aMsgAction.getComponent()).evaluateExpression(lsValue);
			}
		}
	}					

	// Upper-casing lets receive match nowait or infinite written in any case; numbers are
	// unaffected.
	return lsTO.toUpperCase();
}

// isNoLocal() obtains whether the No Local was set at the connection level.
private boolean isNoLocal() throws GNVException {
	boolean lbResult = false;
	String lsNoLocal = getConnParam(GNV_JMS_NO_LOCAL);
	// In JMS, noLocal stops a subscriber from receiving messages published over its own
	// connection.
	if (lsNoLocal.equalsIgnoreCase("true"))
		lbResult = true;

	return lbResult;
}	

// isErrorOnInvalid() obtains whether to fault when an invalid message is browsed.
private boolean isErrorOnInvalid(GNVMsgAction aMsgAction) throws GNVException {
	boolean lbErrorOnInvalid	= true;
	// An empty INVALIDMSGERROR keeps the default of true. Any other text counts as true only when
	// it reads true in any case, so yes gives false.
	String lsTemp = aMsgAction.getMsgNodeValue("BROWSEOPTIONS","INVALIDMSGERROR");

	if (lsTemp.length() > 0) {
		Boolean lError = new Boolean(lsTemp);
		lbErrorOnInvalid = lError.booleanValue();
	}
	
	return lbErrorOnInvalid;
}


protected Destination getSendReplyTo() throws GNVException	{
	return mSendReplyTo;
}

private void setSendReplyTo(Destination aSendReplyTo) {
	mSendReplyTo = aSendReplyTo;
}

/**
 * The action argument is not consulted here, so every send sees the same remembered destination.
 */
protected Destination getReceivedReplyTo(GNVSendMsgMapAction aMsgAction) throws GNVException {
	return mReceivedReplyTo;
}

private void setReceivedReplyTo(Destination aReceivedReplyTo) {
	mReceivedReplyTo = aReceivedReplyTo;
}

private boolean isService(GNVMsgAction aMsgAction) {
	// Service actions may not consume from a reply-to left by an earlier send.
	return aMsgAction.isService();
}

public String getActionDescription(GNVMsgAction aMsgAction) {
	// Falls back to INVALID Action when the action matches no kind or a lookup fails; failures are
	// printed and never thrown.
	String lsDesc = "INVALID Action";
	
	try {
		if (aMsgAction.isBrowseAction()) {
			lsDesc = getBrowseDescription(aMsgAction);
		} else if (aMsgAction.isReceiveAction()) {
			lsDesc = getReceiveDescription(aMsgAction);
		} else if (aMsgAction.isSendAction()) {
			lsDesc = getSendDescription(aMsgAction);
		}
	} catch (GNVException gex) {
		gex.printStackTrace();
	}
			
	return lsDesc;
}

public String getBrowseDescription(GNVMsgAction aMsgAction) throws GNVException {
	StringBuffer	lBuf = new StringBuffer("Browse ");
	// For example, a Connection-type browse of JMSText on a queue named ORDERS reads Browse
	// JMSText via ORDERS. Named types wrap the unevaluated name in PROPERTY markup, and
	// SentReplyTo shows [...] until a send has set a reply-to.
	String	lsDestType = getDestinationType(aMsgAction);

	if (lsDestType.equals(CONNECTION_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via ");
		lBuf.append(getDestinationName(aMsgAction,false));	
	} else if (lsDestType.equals(NAMED_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via NAMED ");
		lBuf.append("<PROPERTY Name=NamedDest Bold=true>");
		lBuf.append(getDestinationName(aMsgAction,false));
		lBuf.append("</PROPERTY>");
	} else if (lsDestType.equals(SENTREPLYTO_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" Reply to Prior Send via ");
		String lsReplyName = getSendReplyToName();
		if (lsReplyName == null) {
			lBuf.append("[...]");
		} else {
			lBuf.append(lsReplyName);
		}
	}

	return lBuf.toString();
}

public String getReceiveDescription(GNVMsgAction aMsgAction) throws GNVException {
	StringBuffer	lBuf = new StringBuffer("Receive ");
	// Same layout as the browse description, with Receive as the verb.
	String	lsDestType = getDestinationType(aMsgAction);

	if (lsDestType.equals(CONNECTION_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via ");
		lBuf.append(getDestinationName(aMsgAction,false));	
	} else if (lsDestType.equals(NAMED_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via NAMED ");
		lBuf.append("<PROPERTY Name=NamedDest Bold=true>");
		lBuf.append(getDestinationName(aMsgAction,false));
		lBuf.append("</PROPERTY>");
	} else if (lsDestType.equals(SENTREPLYTO_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" Reply to Prior Send via ");
		String lsReplyName = getSendReplyToName();
		if (lsReplyName == null) {
			lBuf.append("[...]");
		} else {
			lBuf.append(lsReplyName);
		}
	}

	return lBuf.toString();
}

public String getSendDescription(GNVMsgAction aMsgAction) throws GNVException {
	StringBuffer	lBuf = new StringBuffer("Send ");
	String	lsDestType = getDestinationType(aMsgAction);
	// The reply-to part is appended after the destination part; NoReply adds nothing. For example,
	// a Named send with a TempReplyTo reply ends with Specify ReplyTo as TEMPORARY.
	String lsReplyToType = getReplyToType((GNVSendMsgMapAction)aMsgAction);

	if (lsDestType.equals(CONNECTION_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via ");
		lBuf.append(getDestinationName(aMsgAction,false));	
		if (lsReplyToType.equals(NAMED_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as NAMED ");
			lBuf.append("<PROPERTY Name=NamedReplyDest Bold=true>");
			lBuf.append(getReplyToName((GNVSendMsgMapAction)aMsgAction,false));
			lBuf.append("</PROPERTY>");
		} else if (lsReplyToType.equals(TEMPREPLYTO_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as ");
			lBuf.append("TEMPORARY");
		}
	} else if (lsDestType.equals(NAMED_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" via NAMED ");
		lBuf.append("<PROPERTY Name=NamedDest Bold=true>");
		lBuf.append(getDestinationName(aMsgAction,false));
		lBuf.append("</PROPERTY>");
		if (lsReplyToType.equals(NAMED_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as NAMED ");
			lBuf.append("<PROPERTY Name=NamedReplyDest Bold=true>");
			lBuf.append(getReplyToName((GNVSendMsgMapAction)aMsgAction,false));
			lBuf.append("</PROPERTY>");
		} else if (lsReplyToType.equals(TEMPREPLYTO_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as ");
			lBuf.append("TEMPORARY");
		}
	} else if (lsDestType.equals(RECEIVEDREPLYTO_DESTINATION)) {
		lBuf.append(aMsgAction.getMsgType());
		lBuf.append(" Reply to Prior Receive via ");
		// Shows the name from the last received reply-to, or [...] when no receive has set one.
		String lsReplyName = getReceivedReplyToName();
		if (lsReplyName == null) {
			lBuf.append("[...]");
		} else {
			lBuf.append(lsReplyName);
		}
		if (lsReplyToType.equals(NAMED_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as NAMED ");
			lBuf.append("<PROPERTY Name=NamedReplyDest Bold=true>");
			lBuf.append(getReplyToName((GNVSendMsgMapAction)aMsgAction,false));
			lBuf.append("</PROPERTY>");
		} else if (lsReplyToType.equals(TEMPREPLYTO_DESTINATION)) {
			lBuf.append(", Specify ReplyTo as TEMPORARY");
		}
	}

	return lBuf.toString();
}

private String getReceivedReplyToName() {
	String lsDestName = null;
	// Reports the remembered destination's name after amendment. A JMS failure is printed and null
	// is returned.
	if (mReceivedReplyTo != null) {
		try {
			if (isPTP())
				lsDestName = getAmendedDestName(((Queue)mReceivedReplyTo).getQueueName());
			else
				lsDestName = getAmendedDestName(((Topic)mReceivedReplyTo).getTopicName());
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}
	return lsDestName;
}

private String getSendReplyToName() {
	String lsDestName = null;
	// Same naming rule as getReceivedReplyToName, applied to the reply-to from the last send.
	if (mSendReplyTo != null) {
		try {
			if (isPTP())
				lsDestName = getAmendedDestName(((Queue)mSendReplyTo).getQueueName());
			else
				lsDestName = getAmendedDestName(((Topic)mSendReplyTo).getTopicName());
		} catch (JMSException jex) {
			jex.printStackTrace();
		}
	}
	return lsDestName;
}

// getOrCreateDest() is called to retrieve the Destination for a send, receive or browse.  
// We check the table, and if not present, create and cache the destination.
private Destination getOrCreateDest(GNVMsgAction aMsgAction) throws GNVException {
	if (mDestTable == null) mDestTable = new Hashtable();

	Destination lDest = null;
	try {
		String lsCreateName = getDestinationName(aMsgAction);
		// The cache key is the amended name, so names a subclass amends to the same key share one
		// Destination object.
		String lsKey = getAmendedDestName(lsCreateName, aMsgAction);

		lDest = (Destination)mDestTable.get(lsKey);
		if (lDest == null) {
			GNVMsgDebug.printInfo("Creating destination: " + lsCreateName);
			lDest = createDestination(lsCreateName, aMsgAction);
			// Only newly created destinations are stored; later lookups of the same key reuse them
			// until closeProviderResources clears the table.
			mDestTable.put(lsKey,lDest);
		} 

		// Let subclasses adjust the destination for this action.
		modifyDestForAction(aMsgAction, lsCreateName, lDest);

	} catch (GNVException gex) {
		throw gex;
	}
	return lDest;
}

private Destination getOrCreateReplyDest(GNVMsgAction aMsgAction) throws GNVException {
	if (mDestTable == null) mDestTable = new Hashtable();

	Destination lDest = null;
	try {
		// Uses the same table as ordinary destinations, so a reply name equal to a destination
		// name returns the same cached object.
		String lsCreateName = getReplyToName((GNVSendMsgMapAction)aMsgAction);
		lDest = (Destination)mDestTable.get(lsCreateName);
		if (lDest == null) {
			GNVMsgDebug.printInfo("Creating replyTo destination: " + lsCreateName);
			lDest = createNamedReplyToDestination(lsCreateName, (GNVSendMsgMapAction)aMsgAction);
			mDestTable.put(lsCreateName,lDest);
		}
	} catch (GNVException gex) {
		throw gex;
	}
	return lDest;
}

private Destination createTempDest(GNVSendMsgMapAction aSendMsgMapAction) throws GNVException {
	if (mDestTable == null) mDestTable = new Hashtable();

	Destination lDest = null;
	try {
		GNVMsgDebug.printInfo("Creating Temporary destination");
		// Always creates a new temporary destination. It is stored under its provider-assigned
		// name, which lets the cache and clearDestTable reach it.
		lDest = createTempDestination(aSendMsgMapAction);

		String lsTempName = null;
		if (isPTP())
			lsTempName = ((Queue)lDest).getQueueName();
		else 
			lsTempName = ((Topic)lDest).getTopicName(); 

		String lsKey = getAmendedDestName(lsTempName);
		
		mDestTable.put(lsKey,lDest);
	} catch (GNVException gex) {
		throw gex;
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000155",jex);
	}
	
	return lDest;
}

/**
 * Identity by default; subclasses may override it to normalise names for cache keys and
 * comparisons.
 */
protected String getAmendedDestName(String asName) {
	return asName;
}

/**
 * Action-aware variant of the same hook; also identity here.
 */
protected String getAmendedDestName(String asName, GNVMsgAction aMsgAction) throws GNVException {
	return asName;
}

private boolean hasConsumerChanged(GNVMsgAction aMsgAction) throws GNVException {
	boolean lbResult = false;
	
	try {
		String lsDestName = null;
		String lsCDestName = null;

		String lsSelector = getSelector(aMsgAction);
		// Resolving the action's destination may create and cache it, even when the consumer is
		// then kept.
		Destination lDest = getOrCreateDest(aMsgAction);
		
		String lsConsumerSelector = mConsumer.getMessageSelector();
		// A consumer without a selector only counts as changed when the action now has a non-empty
		// one, so null and empty are treated alike. For example, selector a=1 versus a=2 forces a
		// new consumer.
		if (lsConsumerSelector == null) {
			if (lsSelector.length() > 0)
				lbResult = true;
		} else {
			if (!lsConsumerSelector.equals(lsSelector))
				lbResult = true;
		}
		
		// We need to compare the names, not the object references
		if (lbResult == false) {
			// Names are compared instead of references because the cached Destination and the
			// consumer's own can be distinct objects naming the same queue or topic.
			if (isPTP()) {
				lsDestName = getAmendedDestName(((Queue)lDest).getQueueName());
				lsCDestName = getAmendedDestName(((QueueReceiver)mConsumer).getQueue().getQueueName());		
			} else {
				lsDestName = getAmendedDestName(((Topic)lDest).getTopicName());
				lsCDestName = getAmendedDestName(((TopicSubscriber)mConsumer).getTopic().getTopicName());
			}
				
			if (!lsCDestName.equals(lsDestName))
				lbResult = true;
		}
	} catch (JMSException jex) {
		throw new GNVJMSException("rtJMS000156",jex);
	}

	return lbResult;
}

/**
 * Hook called on every getOrCreateDest lookup, cache hit or not; the default leaves the
 * destination unchanged.
 */
protected Destination modifyDestForAction(GNVMsgAction aMsgAction, String asName, Destination aDest) throws GNVException {
	return aDest;
}

protected Vector getJMSReservedNames() {
	// Returns 19 names: the 10 standard header fields and the 9 JMSX properties, covering every
	// name listed by getJMSHdrFields and getJMSProperties.
	Vector lProps = new Vector();
	lProps.addElement("JMSCorrelationID");
	lProps.addElement("JMSDeliveryMode");
	lProps.addElement("JMSDestination");
	lProps.addElement("JMSExpiration");
	lProps.addElement("JMSMessageID");
	lProps.addElement("JMSPriority");
	lProps.addElement("JMSRedelivered");
	lProps.addElement("JMSReplyTo");
	lProps.addElement("JMSTimestamp");
	lProps.addElement("JMSType");
	lProps.addElement("JMSXUserID");
	lProps.addElement("JMSXAppID");
	lProps.addElement("JMSXDeliveryCount");
	lProps.addElement("JMSXGroupID");
	lProps.addElement("JMSXGroupSeq");
	lProps.addElement("JMSXProducerTXID");
	lProps.addElement("JMSXConsumerTXID");
	lProps.addElement("JMSXRcvTimestamp");
	lProps.addElement("JMSXState");

	return lProps;
}
}
