package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.GNVBaseMsgProviderFactory;
import com.syrorio.b2b.ee.jms.rt.GNVBrowseMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.GNVReceiveMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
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
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.jms.XASession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.transaction.xa.XAResource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All JMS provider factories should extend this base JMS provider factory class which
 * provides all the implementation required
 * for common JMS methods.
 * It is expected that these methods will be overridden by vendor specific
 * packages, the minimum level of override being in the
 * {@link #getQueueConnectionFactory()}
 * or
 * {@link #getTopicConnectionFactory()} method.
 * To obtain these factories, the
 * {@link #connect()}
 * method is called.
 * If vendor specific processing is required then further methods such as
 * {@link #getQueue(String,Session)}
 * or
 * {@link #getTopic(String,Session)}
 * should be overridden.
 *
 */
public abstract class GNVJMSMsgProviderFactory extends GNVBaseMsgProviderFactory
{
    public static final String PROVIDER_JMS = "JMS"; //$NON-NLS-1$

    // provider properties
    // JMS connection params
    public static final String GNV_JMS_QUEUE = "Queue"; //$NON-NLS-1$
    public static final String GNV_JMS_TOPIC = "Topic"; //$NON-NLS-1$
    public static final String GNV_JMS_ACK_MODE = "Ack_Mode"; //$NON-NLS-1$
    public static final String GNV_JMS_DURABLE = "Durable"; //$NON-NLS-1$
    public static final String GNV_JMS_CLIENT_ID = "Client_ID"; //$NON-NLS-1$
    public static final String GNV_JMS_NO_LOCAL = "NoLocal"; //$NON-NLS-1$

    // Message types
    public static final String TEXT_MESSAGE = "JMSText"; //$NON-NLS-1$
    public static final String MAP_MESSAGE = "JMSMap"; //$NON-NLS-1$
    public static final String BYTES_MESSAGE = "JMSBytes"; //$NON-NLS-1$
    public static final String STREAM_MESSAGE = "JMSStream"; //$NON-NLS-1$
    public static final String OBJECT_MESSAGE = "JMSObject"; //$NON-NLS-1$

    public static final String BYTESBODY_ELEM = "BYTESBODY"; //$NON-NLS-1$

    // JMS HEADER FIELDS
    public static final String JMSCORRELATIONID = "JMSCorrelationID"; //$NON-NLS-1$
    public static final String JMSDELIVERYMODE = "JMSDeliveryMode"; //$NON-NLS-1$
    public static final String JMSDESTINATION = "JMSDestination"; //$NON-NLS-1$
    public static final String JMSEXPIRATION = "JMSExpiration"; //$NON-NLS-1$
    public static final String JMSMESSAGEID = "JMSMessageID"; //$NON-NLS-1$
    public static final String JMSPRIORITY = "JMSPriority"; //$NON-NLS-1$
    public static final String JMSREDELIVERED = "JMSRedelivered"; //$NON-NLS-1$
    public static final String JMSREPLYTO = "JMSReplyTo"; //$NON-NLS-1$
    public static final String JMSTIMESTAMP = "JMSTimestamp"; //$NON-NLS-1$
    public static final String JMSTYPE = "JMSType"; //$NON-NLS-1$

    // Persistence types
    public static final String PERSISTENT = "PERSISTENT"; //$NON-NLS-1$
    public static final String NON_PERSISTENT = "NON-PERSISTENT"; //$NON-NLS-1$

    // Ack modes
    public static final String JMS_AUTO_ACK_MODE = "auto";
    public static final String JMS_CLIENT_ACK_MODE = "client";
    public static final String JMS_DUPS_OK_ACK_MODE = "dupsOK";

    // receive timeout modes
    public static final String NOWAIT = "NOWAIT";
    public static final String INFINITE = "INFINITE";
    public static final String USERTIMEOUT = "USERTIMEOUT";

    /**
     * The current session, created on demand by getSession().
     */
    protected Session mSession = null;
    protected XASession mXASession = null;
    
    private boolean mbTransacted = false;    // Always transactions turned off
    private int miAckMode = Session.AUTO_ACKNOWLEDGE;
    private int miDeliveryMode = DeliveryMode.PERSISTENT;
    private int miPriority = Message.DEFAULT_PRIORITY;
    private long mlTimeToLive = 0L;
    private MessageConsumer mConsumer = null;
    private boolean mbConsumerOpen = false;
    private boolean mbConnectionStarted = false;
    Hashtable mDestTable = null;

    protected Destination mSendReplyTo = null;
    protected Destination mReceivedReplyTo = null;

    public static final String CONNECTION_DESTINATION = "Connection"; //$NON-NLS-1$
    public static final String NAMED_DESTINATION = "Named"; //$NON-NLS-1$
    public static final String SENTREPLYTO_DESTINATION = "SentReplyTo"; //$NON-NLS-1$
    public static final String RECEIVEDREPLYTO_DESTINATION = "ReceivedReplyTo"; //$NON-NLS-1$
    public static final String NOREPLY_DESTINATION = "NoReply"; //$NON-NLS-1$
    public static final String TEMPREPLYTO_DESTINATION = "TempReplyTo"; //$NON-NLS-1$
    
    /**
     * Constructor
     * @param name
     */
    protected GNVJMSMsgProviderFactory(String name)
    {
        super(name);
  
    }

    /**
     * Initializes the message types and wrapper for this provider.
     */
    protected void initTypesAndWrapper()
    {
        super.initTypesAndWrapper();
  
        addMsgType(TEXT_MESSAGE);        
        addMsgType(BYTES_MESSAGE);        
        addMsgType(MAP_MESSAGE);        
        addMsgType(OBJECT_MESSAGE);        
        addMsgType(STREAM_MESSAGE);        
        mMsgWrapper = new GNVJMSMsgWrapper();
    }

    /**
     * Get any provider specific properties
     * @return parameter enumeration
     */

    public abstract Enumeration getProviderProperties() throws GNVException;

    /**
     * Returns an Enumeration with optional JMS properties containing GNVMsgParam objects
     * at offsets defined by the constants above
     * 
     * @param action the context-sensitive action 
     * @return parameter enumeration
     */
    public Enumeration getJMSProperties(GNVMsgAction action) throws GNVException
    {
        Vector params = new Vector();
        params.addElement(new GNVMsgParam("JMSXUserID", "STRING", 1) ); //$NON-NLS-1$
        params.addElement(new GNVMsgParam("JMSXAppID", "STRING", 1) ); //$NON-NLS-1$
        // Delivery count, consumer transaction ID and receive timestamp are set only on received
        // messages, so send actions omit them.
        if (!action.isSendAction())
            params.addElement(new GNVMsgParam("JMSXDeliveryCount", "INTEGER", 1) ); //$NON-NLS-1$
        params.addElement(new GNVMsgParam("JMSXGroupID", "STRING") ); //$NON-NLS-1$
        params.addElement(new GNVMsgParam("JMSXGroupSeq", "INTEGER") ); //$NON-NLS-1$
        params.addElement(new GNVMsgParam("JMSXProducerTXID", "STRING", 1) ); //$NON-NLS-1$
        if (!action.isSendAction())
        {
            params.addElement(new GNVMsgParam("JMSXConsumerTXID", "STRING", 1)); //$NON-NLS-1$
            params.addElement(new GNVMsgParam("JMSXRcvTimestamp", "LONG", 1) ); //$NON-NLS-1$
        }
        params.addElement(new GNVMsgParam("JMSXState", "INTEGER", 1) ); //$NON-NLS-1$
        return GNVEnum.getEnum(params.elements());
    }

    /**
     * Returns an Enumeration with all the mandatory JMS header fields containing GNVMsgParam objects
     * at offsets defined by the constants above
     * 
     * @param action the context-sensitive action 
     * @return parameter enumeration
     */
    public Enumeration getJMSHdrFields(GNVMsgAction action) throws GNVException
    {
        Vector params = new Vector();
        params.addElement(new GNVMsgParam(JMSCORRELATIONID, "STRING") ); 
        params.addElement(new GNVMsgParam(JMSDELIVERYMODE, "STRING") ); 
        params.addElement(new GNVMsgParam(JMSDESTINATION, "STRING", 1) ); 
        params.addElement(new GNVMsgParam(JMSEXPIRATION, "LONG") ); 
        // On send, message ID, reply-to and timestamp are given access 1 because the provider or
        // the send logic assigns them. On receive they are plain fields, and JMSRedelivered is
        // added.
        if (action.isSendAction())
        {
            params.addElement(new GNVMsgParam(JMSMESSAGEID, "STRING", 1) ); 
            params.addElement(new GNVMsgParam(JMSPRIORITY, "INTEGER") ); 
            params.addElement(new GNVMsgParam(JMSREPLYTO, "STRING", 1) ); 
            params.addElement(new GNVMsgParam(JMSTIMESTAMP, "LONG", 1) ); 
        }
        else
        {
            params.addElement(new GNVMsgParam(JMSMESSAGEID, "STRING") ); 
            params.addElement(new GNVMsgParam(JMSPRIORITY, "INTEGER") ); 
            params.addElement(new GNVMsgParam(JMSREDELIVERED, "BOOLEAN") ); 
            params.addElement(new GNVMsgParam(JMSREPLYTO, "STRING") ); 
            params.addElement(new GNVMsgParam(JMSTIMESTAMP, "LONG") ); 
        }
        params.addElement(new GNVMsgParam("JMSType", "STRING") ); 
        return GNVEnum.getEnum(params.elements());
    }

    /**
     * Validate a string value which should be convertible into a value of the given type
     * @param type a Global types string
     * @param value a string
     */
    public boolean validateValue(String type, String value)
    {
        // A null value is validated as an empty string, which fails every numeric type. STRING and
        // unknown types always pass.
        if (value == null)
            value = ""; //$NON-NLS-1$
        boolean ok = true;
        try
        {
            // BOOLEAN accepts only "true" or "false" in any case. Boolean.valueOf would accept any
            // text, so it is not used here.
            if (type.equals("BOOLEAN") )
            {
                if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false") )
                    ok = false;
            }
            else if (type.equals("BYTE") )
                Byte.parseByte(value);
            else if (type.equals("DOUBLE") )
                Double.parseDouble(value);
            else if (type.equals("FLOAT") )
                Float.parseFloat(value);
            else if (type.equals("INTEGER") )
                Integer.parseInt(value);
            else if (type.equals("LONG") )
                Long.parseLong(value);
            else if (type.equals("SHORT") )
                Short.parseShort(value);
        
        }
        catch (java.lang.NumberFormatException e)
        {
            ok = false;
        } 
        return ok;
    }

    /**
     * Return the global type string for the given java object.
     * @param value a java object
     * @return type a Global types string
     */
    public String getPropertyType(Object value) throws GNVException
    {
        String pType = null;
        if (value instanceof Boolean)
        {
            pType = "BOOLEAN";
        }
        else if (value instanceof Byte)
        { 
            pType = "BYTE";
        }
        else if (value instanceof Double)
        { 
            pType = "DOUBLE";
        }
        else if (value instanceof Float)
        { 
            pType = "FLOAT";
        }
        else if (value instanceof Integer)
        { 
            pType = "INTEGER";
        }
        else if (value instanceof Long)
        { 
            pType = "LONG";
        }
        else if (value instanceof Short)
        { 
            pType = "SHORT";
        }
        else if (value instanceof String)
        { 
            pType = "STRING";
        }
        else
            throw new GNVJMSException("rtJMS000101", new Object[]{value.toString()});               //$NON-NLS-1$
        return pType;
    }

    /**
     * Create and return a connection to the JMS provider.
     *
     * @return connection handler
     * @throws GNVException 
     */
    public Object connect()
        throws GNVException
    {
        Object ch = null;
        try
        {
            if (isPTP())
            {
              
                ch = createQueueConn();
            }
            else
            {
                ch = createTopicConn();
            }
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000102", t);                        //$NON-NLS-1$
        }
        return ch;
    }

    /**
     * Disconnect from the JMS provider.
     *
     * @param ch connection handler
     * @throws GNVException 
     */
    public void disconnect(Object ch)
        throws GNVException
    {
        if (ch != null)
        {
            // Provider resources are released before the connection is stopped and closed. The
            // consumer and session belong to the connection and must be closed while it is still
            // usable.
            closeProviderResources();
            Connection conn = (Connection)ch;
            stopConnection(conn);
            closeConnection(conn);
        }
    }

    /**
     * clear (delete) all elements in the mDestTable Hashtable
     */
    protected void clearDestTable()
    {
        if (mDestTable != null)
        {        
            // The loop only walks the elements without releasing them. The cached destinations are
            // dropped by the clear below.
            Enumeration elems = mDestTable.elements();
            while(elems.hasMoreElements())
            {
                elems.nextElement();
            }
    
            // Finally, clear out the table.
            mDestTable.clear();
        }
    }

    /**
     * Close and cleanup resources held on a provider.
     *
     * @throws GNVException 
     */
    public void closeProviderResources()
        throws GNVException
    {
        // A local transaction still pending at close is rolled back, never committed. Uncommitted
        // sends and receives are discarded when resources are released.
        if (isLocalTrans())
        {
            rollback();
        }
        // The consumer must be closed before its session, and the session before the destination
        // cache is cleared, because both the consumer and the cached destinations were created
        // from that session.
        closeConsumer();
        closeSession();
        clearDestTable();
        // Reply-to destinations survive a close only inside an execute action, so a send followed
        // by a receive on the sent reply-to can span provider resource cycles.
        if (!isExecuteAction())
        {
            setReceivedReplyTo(null);
            setSendReplyTo(null);
        }
        GNVMsgDebug.printInfo("Closed provider resources"); //$NON-NLS-1$
    }

    /**
     * <code>test</code> This method performs a connection test.
     * Dependant on the flag the test will just test the connection
     * or perform a send/receive test.
     *
     * @param ch A Connection handler to test
     * @param fullTest A flag indicating which type of test is to be performed
     * @return a boolean indicating if the test passed (ie: no exceptions thrown).
     * @throws GNVException
     */
    public boolean test(Object ch, boolean fullTest)
        throws GNVException
    {
        boolean bPass = false;

        try
        {
            if (ch != null)
            {
                Connection conn = (Connection) ch;
                if (isPTP())
                    bPass = testQueueConnection(conn, fullTest);
                else
                    bPass = testTopicConnection(conn, fullTest);
            }
        }
        catch (GNVException e)
        {
            throw new GNVJMSException("rtJMS000103", e); //$NON-NLS-1$
        }
    
        return bPass;
    }

    /**
     * Create message.
     *
     * @param sendAction unresolved send action (direct or inside service)
     * @throws GNVException
     */
    public void createForSend(GNVSendMsgMapAction sendAction)
        throws GNVException
    {
        try
        {
            setSendOptions(sendAction); // set options used in send

            Message msg = createMessage(sendAction);

            Vector<Message> vmsgs = new Vector<Message>();
            vmsgs.addElement(msg);

            initJMSMsgWrapper(vmsgs, sendAction);
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000104", t);                        //$NON-NLS-1$
        }
    }

    /**
     * Send on a resolved (ie: knowing it is for real) send action.
     *
     * @param sendAction the resolved send action
     * @throws GNVException
     */
    public void send(GNVSendMsgAction sendAction)
        throws GNVException
    {
        try
        {
            // The wrapper copies the mapped documents into the JMS message before sending. The
            // header document is refreshed afterwards so that provider-set fields such as
            // JMSMessageID become visible.
            mMsgWrapper.setMessage();
            if (isPTP())
                sendToQueue(sendAction);
            else
                sendToTopic(sendAction);
            mMsgWrapper.updateHdrDocument();
        
            GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000133")); //$NON-NLS-1$
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000105", t);                        //$NON-NLS-1$
        }
    }

    /**
     * Create an empty message of the given type.
     *
     * @param sendAction the send action with the simple sendMsg tag set
     * @return a new empty message, or null if the type is not known
     */
    protected Message createMessage(GNVSendMsgMapAction sendAction)
        throws GNVException
    {
        String messageType = sendAction.getMsgType();

        // Creates a default JMS message.
           Message msg = null;
        try
        {
            // An unknown message type leaves msg null. The null is still wrapped into the vector
            // passed to the wrapper.
            Session session = getSession((Connection)sendAction.getConnectionHandler());
            // XMLText maps onto a text message and Copybook onto a bytes message. validateType
            // accepts the same pairs on receive.
            if (messageType.equals("XMLText"))
                msg = session.createTextMessage();
            else if (messageType.equals("Copybook"))
                msg = session.createBytesMessage();
            else if (messageType.equals(BYTES_MESSAGE))
                msg = session.createBytesMessage();
            else if (messageType.equals(MAP_MESSAGE))
                msg = session.createMapMessage();
            else if (messageType.equals(OBJECT_MESSAGE))
                msg = session.createObjectMessage();
            else if (messageType.equals(STREAM_MESSAGE))
                msg = session.createStreamMessage();
            else if (messageType.equals(TEXT_MESSAGE))
                msg = session.createTextMessage();
        }
        catch (JMSException t)
        {
            throw new GNVJMSException("rtJMS000106", new Object[] { messageType }, t);  //$NON-NLS-1$
        }
        return msg;
    }

    /**
     * Send the message to a Queue (Point-to point).
     *
     * @param sendAction the send action with the simple sendMsg tag set
     */
    private void sendToQueue(GNVSendMsgAction sendAction)
        throws GNVException
    {   
        QueueSender sender = null;
        try
        {
            QueueSession session = (QueueSession)getSession((Connection)sendAction.getConnectionHandler());
            Queue queue = (Queue)getDestination(sendAction.getParentSendAction());
            
            Message msg = getMsgFromWrapper();
               
            // The reply-to is set on the message and remembered before the send. A later receive
            // or browse with the SentReplyTo destination can then listen on the same destination.
            Destination replyToDest = getReplyToDestination(sendAction.getParentSendAction());
            if (replyToDest != null)
            {
                msg.setJMSReplyTo(replyToDest);
                setSendReplyTo(replyToDest);
            }
            
            // Use delivery mode, priority and expiration if necessary.
            sender = session.createSender(queue);
            // The delivery mode, priority and time to live come from setSendOptions, called in
            // createForSend. They keep their previous values if send runs without a fresh
            // createForSend.
            sender.send(msg, 
                        getSendDeliveryMode(), 
                        getSendPriority(), 
                        getSendTimeToLive());

        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000107", t);                        //$NON-NLS-1$
        }
        catch (JMSException e)
        {
            throw new GNVJMSException("rtJMS000107", e);                        //$NON-NLS-1$
        }
        catch (NumberFormatException ne)
        {
            throw new GNVJMSException("rtJMS000107", ne);                       //$NON-NLS-1$
        }
        finally
        {
            // The sender is created per send and always closed, even when sending fails. A close
            // failure is only printed so that it does not mask the original exception.
            try
            {
                if (sender != null)
                    sender.close();
            }
            catch (JMSException innere)
            {
            	innere.printStackTrace();
            }
        }
    }

    /**
     * Send the message to a Topic (Pub-sub).
     *
     * @param sendAction the send action with the simple sendMsg tag set
     */
    private void sendToTopic(GNVSendMsgAction sendAction)
        throws GNVException
    {           
        TopicPublisher publisher = null;
        try
        {
            TopicSession session = (TopicSession)getSession((Connection)sendAction.getConnectionHandler());
            Topic topic = (Topic)getDestination(sendAction.getParentSendAction());
            
            Message msg = getMsgFromWrapper();

            Destination replyToDest = getReplyToDestination(sendAction.getParentSendAction());
            if (replyToDest != null)
            {
                msg.setJMSReplyTo(replyToDest);
                setSendReplyTo(replyToDest);
            }

            publisher = session.createPublisher(topic);
            publisher.publish(msg, 
                              getSendDeliveryMode(), 
                              getSendPriority(), 
                              getSendTimeToLive());
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000108", t);                        //$NON-NLS-1$
        }
        catch (JMSException e)
        {
            throw new GNVJMSException("rtJMS000108", e);                        //$NON-NLS-1$
        }
        catch (NumberFormatException ne)
        {
            throw new GNVJMSException("rtJMS000108", ne);                       //$NON-NLS-1$
        }
        finally
        {
            try
            {
                if (publisher != null)
                    publisher.close();
            }
            catch (JMSException innere)
            {
            	innere.printStackTrace();
            }
        }
    }

    /**
     * Browse messages only available on a Queue.
     *
     * @param browseAction the GNVBrowseMsgMapAction
     * @throws GNVException 
     */
    public void browse(GNVBrowseMsgMapAction browseAction)
        throws GNVException
    {
        // Browsing exists only for queues. For topics the call returns without touching the
        // wrapper.
        if (!isPTP())
        {
            return ;            
        }
        QueueBrowser queueBrowser = null;    
        try
        {
            QueueSession session = (QueueSession)getSession((Connection)browseAction.getConnectionHandler());
            Queue queue = (Queue)getDestination(browseAction);
            String selector = getSelector(browseAction);
            if (selector != null && selector.length() > 0)
                queueBrowser = session.createBrowser(queue, selector);
            else
                queueBrowser = session.createBrowser(queue);
            Enumeration msgEnum = GNVEnum.getEnum(queueBrowser.getEnumeration());
        
            Vector vmsgs = new Vector();
            String id = browseAction.getMsgType();

            while (msgEnum.hasMoreElements())
            {
                Message msg = (Message)msgEnum.nextElement();
                // Messages of the wrong type are skipped unless INVALIDMSGERROR is set. An empty
                // setting counts as true, so by default the first mismatch aborts the browse.
                if (validateType(msg, id))
                    vmsgs.addElement(msg);
                else if (isErrorOnInvalid(browseAction))
                {
                    String invalidType = getMsgType(msg, id);
                    throw new GNVJMSException("rtJMS000129", new Object[] { invalidType, id} );         //$NON-NLS-1$
                }
            }
            initJMSMsgWrapper(vmsgs, browseAction);
            if (vmsgs.size() > 0)
                GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000134", new Object[]{(new Integer(vmsgs.size())).toString()}) ); //$NON-NLS-1$ 
            else
                GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000158") ); //$NON-NLS-1$
        }
        catch (JMSException e)
        {
            throw new GNVJMSException("rtJMS000109", e);                         //$NON-NLS-1$
        }
        catch (GNVException ex)
        {
            throw new GNVJMSException("rtJMS000109", ex);                        //$NON-NLS-1$
        }
        finally
        {
            try
            {
                if (queueBrowser != null)
                    queueBrowser.close();
            }
            catch (JMSException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Validate the JMS message type against the expected message type.
     * 
     * @param msg the JMS message
     * @param wantedType the expected message type
     * @return true if valid
     *         false if invalid
     */
    protected boolean validateType(Message msg, String wantedType)
    {
        boolean bValid = false;
        if (msg instanceof TextMessage && wantedType.equals("XMLText"))
            bValid = true;
        else if (msg instanceof BytesMessage && wantedType.equals("Copybook"))
            bValid = true;
        else if (msg instanceof BytesMessage && wantedType.equals(BYTES_MESSAGE))
            bValid = true;
        else if (msg instanceof MapMessage && wantedType.equals(MAP_MESSAGE))
            bValid = true;
        else if (msg instanceof ObjectMessage && wantedType.equals(OBJECT_MESSAGE))
            bValid = true;
        else if (msg instanceof StreamMessage && wantedType.equals(STREAM_MESSAGE))
            bValid = true;
        else if (msg instanceof TextMessage && wantedType.equals(TEXT_MESSAGE))
            bValid = true;
        else if (msg != null && wantedType.equals("AllTypes"))
            bValid = true;
        
        return bValid;
    }

    /**
     * Determine the message type of the incoming JMS message.
     * 
     * @param msg the JMS message
     * @param wantedType the expected message type
     * @return the actual matched type otherwise null if not known
     */
    public String getMsgType(Message msg, String wantedType)
    {
        String msgType = null;
        if (msg instanceof BytesMessage)
            msgType = BYTES_MESSAGE;
        else if (msg instanceof MapMessage)
            msgType = MAP_MESSAGE;
        else if (msg instanceof ObjectMessage)
            msgType = OBJECT_MESSAGE;
        else if (msg instanceof StreamMessage)
            msgType = STREAM_MESSAGE;
        else if (msg instanceof TextMessage)
            msgType = TEXT_MESSAGE;
        
        return msgType;
    }

    /**
     * Incoming messages from a Queue are not received via a managed message consumer
     * rather explicitly by calling this method before an object message is used.
     *
     * @param recvAction the GNVReceiveMsgMapAction
     * @param recvobj the JMS message
     * @throws GNVException if the expected type does not match the incoming type
     */
    public void setCurrentMessage(GNVReceiveMsgMapAction recvAction, Object recvobj) throws GNVException
    {
        try
        {
            Vector vmsgs = new Vector();
            String id = recvAction.getMsgType();
            Message msg = null;
            // A null or non-Message object still initialises the wrapper with an empty vector,
            // which clears any previous message.
            if (recvobj != null && recvobj instanceof Message)
            {
                msg = (Message)recvobj;
                if (validateType(msg, id))
                    vmsgs.addElement(msg);
                else
                {
                    String invalidType = getMsgType(msg, id);
                    throw new GNVJMSException("rtJMS000129", new Object[] { invalidType, id} );         //$NON-NLS-1$
                }
            }
            initJMSMsgWrapper(vmsgs, recvAction);

            // Save the reply to destination if available.
            if (msg != null)
            {
                // The reply-to is replaced only when the new message carries one. A message
                // without a reply-to keeps the earlier received reply-to.
                Destination replyTo = msg.getJMSReplyTo();
                if (replyTo != null)
                    setReceivedReplyTo(replyTo);
            }
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000137", t);                        //$NON-NLS-1$
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000154", je);                        //$NON-NLS-1$
        }
    }

    /**
     * Called after one or more messages has been received/processed and the config
     * documents have been updated.  Acknowledges the message if in client acknowledge
     * mode and not in a transaction.
     */
    public void processReceived()
        throws GNVException
    {
        try
        {
            getMsgWrapper().setDocuments();
            // Acknowledgement happens only after the documents are updated, and only in client
            // mode without a transaction. In JMS this acknowledges every message consumed by the
            // session so far, not just this one.
            if (getMsgWrapper().isInit())
            {
                // Acknowledges all messages consumed by the session so far.
                if ((getAckMode() == Session.CLIENT_ACKNOWLEDGE) && isNoTrans()) 
                    ((Message)getMsgWrapper().getMessage()).acknowledge();
                GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000131")); //$NON-NLS-1$
             }
        }
        catch (JMSException e)
        {
            throw new GNVJMSException("rtJMS000138", e); //$NON-NLS-1$
        }
    }

    /**
     * Return the message consumer for this provider action.
     *
     * @param recvAction the GNVReceiveMsgMapAction
     * @return the message consumer
     */
    public Object getMessageConsumer(GNVReceiveMsgMapAction recvAction)
        throws GNVException
    {
        Connection conn = (Connection)recvAction.getConnectionHandler();
        // The consumer is reused across receives while the selector and destination stay the same.
        // A change to either closes the old consumer first, so at most one consumer is open per
        // provider.
        if (mConsumer == null || hasConsumerChanged(recvAction))
        {
            closeConsumer();
            GNVMsgDebug.printInfo("Creating message consumer"); //$NON-NLS-1$
            try
            {
                if (isPTP())
                {
                    QueueSession qs = (QueueSession)getSession(conn);
                    Queue queue = (Queue)getDestination(recvAction);
                    String selector = getSelector(recvAction);
                    if (selector != null && selector.length() > 0)
                        mConsumer = qs.createReceiver(queue, selector);
                    else
                        mConsumer = qs.createReceiver(queue);
                }
                else
                {
                    TopicSession ts = (TopicSession)getSession(conn);
                    Topic topic = (Topic)getDestination(recvAction);
                    String selector = getSelector(recvAction);
                    boolean noLocal = isNoLocal();
                    String durable = getDurable();
                    if (durable.length() > 0)
                    {
                        if (selector != null && selector.length() > 0)
                            mConsumer = ts.createDurableSubscriber(topic, durable, selector, noLocal);
                        else
                            mConsumer = ts.createDurableSubscriber(topic, durable, null, noLocal);
                    }
                    else
                    {
                        if (selector != null && selector.length() > 0)
                            mConsumer = ts.createSubscriber(topic, selector, noLocal);
                        else
                            mConsumer = ts.createSubscriber(topic, null, noLocal);
                    }
                }
            }
            catch (GNVException t)
            {
               throw new GNVJMSException("rtJMS000111", t);             //$NON-NLS-1$
            }            
            catch (JMSException je)
            {
                throw new GNVJMSException("rtJMS000111", je);                        //$NON-NLS-1$
            }
        } 
        // The consumer is flagged open even when an existing one is reused, so isConsumerOpen
        // reflects the last call to this method.
        mbConsumerOpen = true;
        return mConsumer;
    }

    /**
     * closes the message consumer for this provider.
     *

     * @throws GNVException
     */
    public void closeConsumer()
        throws GNVException
    { 
        try
        {
            if (mConsumer != null) 
            {
                mbConsumerOpen = false;
                mConsumer.close();
                GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000139")); //$NON-NLS-1$
            }
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000112", je);                        //$NON-NLS-1$
        }
        finally
        {
            // The consumer reference is dropped even when close throws, so a failed close never
            // leaves a stale consumer for the next receive.
            mConsumer = null;
        }
    }
    
    public boolean isConsumerOpen()
    {
        return mbConsumerOpen;
    }    

    /**
     * Receive a message from a JMS provider.
     *
     * @param recvAction unresolved receive action (direct or inside service)
     * @throws GNVException
     */
      public void receive(GNVReceiveMsgMapAction recvAction)
        throws GNVException
    {
        Message msg = null;
        MessageConsumer mconsumer = null;
        try
        {
            Connection conn = (Connection)recvAction.getConnectionHandler();
            mconsumer = (MessageConsumer)getMessageConsumer(recvAction);

            // The connection is started only after the consumer exists. startConnection is
            // idempotent through mbConnectionStarted, so repeated receives call Connection.start()
            // once.
            startConnection(conn);
            String strTimeout = getTimeOut(recvAction);
            if (strTimeout.equals(INFINITE))
                msg = mconsumer.receive();
            else if (strTimeout.equals(NOWAIT))
                msg = mconsumer.receiveNoWait();
            else
                // USERTIMEOUT - the timeout value in milliseconds
                msg = mconsumer.receive((int)Double.parseDouble(strTimeout) );        

            // if not msg and user wants an msg error then throw msg error exception with map 
            if (msg == null && !strTimeout.equals(INFINITE))
            {
                String noMsgError = recvAction.getMsgNodeValue("RECEIVEOPTIONS", "NOMSGERROR"); //$NON-NLS-1$ //$NON-NLS-2$
                // NOMSGERROR is true only for a case-insensitive "true". Anything else, including
                // empty, lets a null message fall through to setCurrentMessage, which then
                // initialises the wrapper with an empty vector.
                if ( new Boolean(noMsgError).booleanValue())
                  throw new GNVJMSException("rtJMS000140"); //$NON-NLS-1$
            }
            setCurrentMessage(recvAction, msg);
            processReceived();
        }
        catch (NumberFormatException ne)
        {
            throw new GNVJMSException("rtJMS000110", ne);                       //$NON-NLS-1$
        }            
        catch (JMSException je)
        {
        	// A JMSException raised while the component is closing its consumer is swallowed,
        	// because a blocked receive is expected to fail when the consumer is closed underneath
        	// it.
        	if (!recvAction.getMsgComponent().isConsumerClosing())
        		throw new GNVJMSException("rtJMS000110", je);                      //$NON-NLS-1$
        }
    }

    /**
     * @return resource bundle for GNVBaseMsgProviderFactory
     */
    protected GNVResourceBundle getBundle()
    {
        return null;
    }

    /**
     * Create a JMS Queue Connection.  If Distributed transactions are enabled, an
     * XA connection is created.
     */
    protected QueueConnection createQueueConn()
        throws GNVException
    {
        String userid;
        String password;

        QueueConnection qc = null;
        try
        {
            // The XA path is used only when XA transactions are configured and the code runs in
            // the runtime. Otherwise a plain connection is created even if XA is configured.
            if (isXATrans() && GNVXObjectFactory.isRuntime())
            {
                // Create a XAQueueConnectionFactory, then from that create a XAQueueConnection
                XAQueueConnectionFactory xaFactory = (XAQueueConnectionFactory)getQueueConnectionFactory();
                XAQueueConnection xaqc = null;
                if (getConnUser() != null && getConnUser().length() != 0)
                {
                    userid = getConnUser();
                    password = getConnPassword();
                    xaqc = (XAQueueConnection)xaFactory.createXAQueueConnection(userid, password);
                }
                else
                {
                    xaqc = (XAQueueConnection)xaFactory.createXAQueueConnection();
                }
                qc = (QueueConnection) xaqc;
                GNVMsgDebug.printInfo("Successfully created XAQueueConnectionFactory"); //$NON-NLS-1$
            }
            else
            {
                QueueConnectionFactory factory = getQueueConnectionFactory();
                if (getConnUser() != null && getConnUser().length() != 0)
                {
                    userid = getConnUser();
                    password = getConnPassword();
                    qc = factory.createQueueConnection(userid, password);
                }
                else
                {
                    qc = factory.createQueueConnection();
                }
            }
          
            // set the client id if none set on the provider
            if (getClientID().length() > 0 && (qc.getClientID() == null || qc.getClientID().length() == 0) )           
                qc.setClientID(getClientID());
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000113", je);                      //$NON-NLS-1$
        }
        catch (NoSuchMethodError nme)
        {
            GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000141")); //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new GNVJMSException("rtJMS000113", t);                      //$NON-NLS-1$
        }
        return qc;
    }
    
    /**
     * Create a JMS Topic Connection.  If Distributed transactions are enabled, an
     * XA connection is created.
     */
    protected TopicConnection createTopicConn()
        throws GNVException
    {
        String userid;
        String password;

        TopicConnection tc = null;
        try
        {
            if (isXATrans() && GNVXObjectFactory.isRuntime())
            {
                // Create a XATopicConnectionFactory, then from that create a XATopicConnection
                XATopicConnectionFactory xaFactory = (XATopicConnectionFactory)getTopicConnectionFactory();
                XATopicConnection xatc = null;
                if (getConnUser() != null && getConnUser().length() != 0)
                {
                    userid = getConnUser();
                    password = getConnPassword();
                    xatc = (XATopicConnection)xaFactory.createXATopicConnection(userid, password);
                }
                else
                {
                    xatc = (XATopicConnection)xaFactory.createXATopicConnection();
                }
                tc = (TopicConnection) xatc;
                GNVMsgDebug.printInfo("Successfully created XATopicConnectionFactory"); //$NON-NLS-1$
            }
            else
            {
                TopicConnectionFactory factory = getTopicConnectionFactory();
                if (getConnUser() != null && getConnUser().length() != 0)
                {
                    userid = getConnUser();
                    password = getConnPassword();
                    tc = factory.createTopicConnection(userid, password);
                }
                else
                {
                    tc = factory.createTopicConnection();
                }
            }
      
            // set the client id if none set on the provider
            if (getClientID().length() > 0 && (tc.getClientID() == null || tc.getClientID().length() == 0) )           
                tc.setClientID(getClientID());
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000114", je);                      //$NON-NLS-1$
        }
        catch (NoSuchMethodError nme)
        {
            GNVMsgDebug.printError(new GNVJMSMessage("rtJMS000141")); //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new GNVJMSException("rtJMS000114", t);                      //$NON-NLS-1$
        }
        return tc;
    }

    /**
     * Start the connection if not already started.
     *
     * @param reqConn connection handler
     * @throws GNVException
     */
    public void startConnection(Object reqConn)
        throws GNVException
    {
        try
        {
            if (!mbConnectionStarted)
            {
                ((Connection)reqConn).start();
                mbConnectionStarted = true;
                GNVMsgDebug.printInfo("Connection started"); //$NON-NLS-1$
            }
        }
        catch(JMSException je)
        {
          throw new GNVJMSException("rtJMS000115", je);  //$NON-NLS-1$
        }
    }
    
    /**
     * Stop the connection if started.
     *
     * @param reqConn connection handler
     * @throws GNVException
     */
    public void stopConnection(Object reqConn)
        throws GNVException
    {
        try
        {
            if (mbConnectionStarted)
            {        
                ((Connection)reqConn).stop();
                mbConnectionStarted = false;
                GNVMsgDebug.printInfo("Connection stopped"); //$NON-NLS-1$
            }
        }
        catch(JMSException je)
        {
          throw new GNVJMSException("rtJMS000116", je);                         //$NON-NLS-1$
        }
    }

    /**
     * Close the underlying JMS connection.
     *
     * @param conn JMS connection.
     */
    private void closeConnection(Connection conn)
        throws GNVException
    {
        try
        {
            conn.close();
            GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000132")); //$NON-NLS-1$   
        }
        catch(JMSException je)
        {
          throw new GNVJMSException("rtJMS000117", je);                         //$NON-NLS-1$
        }
    }

    /**
     * Create a session if one not already created or enlisted for the transaction
     *
     * @return the session
     */
    protected Session getSession(Connection conn)
    throws GNVException
    {
        // One session is cached per provider and reused by every send, receive, browse and test
        // until closeSession clears it.
        if (mSession == null)
        {
            createSession(conn);
        }
        return mSession;
    }

    /**
     * Create a session for this connection
     */
    private void createSession(Connection conn)
    throws GNVException
    {
        if (isPTP())
        {
            createQueueSession(conn);
        }
        else
        {
            createTopicSession(conn);
        }
    }

    /**
     * Create a session for this connection
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     */
    protected void createQueueSession(Connection conn)
    throws GNVException
    {
        try
        {
            // In the XA path the session is enlisted with the current JTA transaction immediately.
            // Acknowledgement and commit are then governed by the transaction manager rather than
            // by getAckMode.
            if (isXATrans() && GNVXObjectFactory.isRuntime())
            {
                XAQueueSession xas = ((XAQueueConnection)conn).createXAQueueSession();
                mSession = xas.getQueueSession();
                mXASession = xas;
                GNVMsgDebug.printInfo("Successfully created XAQueueSession"); //$NON-NLS-1$
        
                // Now enlist this session with the TM
                enlistXAResource(mXASession.getXAResource());
                GNVMsgDebug.printInfo("Successfully enlisted XAQueueSession"); //$NON-NLS-1$
            }
            else
            {
                // Transacted only for local transactions
                mSession = ((QueueConnection)conn).createQueueSession(isLocalTrans(), getAckMode());
            }
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000118", je);                      //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new GNVJMSException("rtJMS000118", t);                      //$NON-NLS-1$
        }
    }
    
    /**
     * Create a session for this connection
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     */
    protected void createTopicSession(Connection conn)
    throws GNVException
    {
        try
        {
            if (isXATrans() && GNVXObjectFactory.isRuntime())
            {
                XATopicSession xas = ((XATopicConnection)conn).createXATopicSession();
                mSession = xas.getTopicSession();
                mXASession = xas;
                GNVMsgDebug.printInfo("Successfully created XATopicSession"); //$NON-NLS-1$
        
                // Now enlist this session with the TM
                enlistXAResource(mXASession.getXAResource());
                GNVMsgDebug.printInfo("Successfully enlisted XATopicSession"); //$NON-NLS-1$
            }            
            else
            { 
                // Transacted only for local transactions
                mSession = ((TopicConnection)conn).createTopicSession(isLocalTrans(), getAckMode());
            }
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000119", je);                      //$NON-NLS-1$
        }
        catch (Throwable t)
        {
            throw new GNVJMSException("rtJMS000119", t);                      //$NON-NLS-1$
        }
    }

    /**
     * Commit a session.
     *
     * @throws GNVException
     */
    private void commitSession()
    throws GNVException
    {
        try
        {
            // Commit and rollback are allowed only for local transactions. Calling either without
            // one is an error rather than a silent no-op.
            if (!isLocalTrans())
            {
               // Error trying to call commit on a non-transacted session
               throw new GNVJMSException("rtJMS000120"); //$NON-NLS-1$
            }
            if (mSession != null)
                mSession.commit();
            GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000142"));   //$NON-NLS-1$
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000121", je);                      //$NON-NLS-1$
        }
    }
    /**
     * Rollback local transactions
     */
    private void rollbackSession()
    throws GNVException
    {
        try
        {
            if (!isLocalTrans())
            {
               // Error trying to call rollback on a non-transacted session
               throw new GNVJMSException("rtJMS000120"); //$NON-NLS-1$
            }
            if (mSession != null)
                mSession.rollback();
            GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000143"));   //$NON-NLS-1$
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000122", je);                      //$NON-NLS-1$
        }
    }

    /**
     * Close a Session.
     *
     * @throws GNVException
     */
    private void closeSession()
    throws GNVException
    {
        try
        {
            if (mSession != null)
            {
            	mSession.close();
                GNVMsgDebug.printInfo(new GNVJMSMessage("rtJMS000135")); //$NON-NLS-1$          
            }
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000123", je);                      //$NON-NLS-1$
        }
        finally
        {
        	// The session reference is cleared even if close fails, so the next getSession always
        	// creates a fresh session.
        	mSession = null;
        }
    }

    /**
     * Get the connection factories destination for this connection
     *
     * @param conn connection handler
     * @return a provider destination
     */
    protected Destination getDestination(Connection conn)
    throws GNVException
    {
        return createDestination(conn);
    }

    /**
     * Get the connection factories destination for this action
     *
     * @param action the message action
     * @return a provider destination
     */
    protected Destination getDestination(GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        if (action.isSendAction())
            dest = getSendDestination(action);
        else if (action.isReceiveAction())
            dest = getReceiveDestination(action);
        else
            dest = getBrowseDestination(action);
            
        return dest;
    }

    /**
     * Get the connection factories destination for this send action
     *
     * @param action the send action
     * @return a provider destination
     */
    protected Destination getSendDestination(GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        String destType = getDestinationType(action);
        if (destType.equals(CONNECTION_DESTINATION) || destType.equals(NAMED_DESTINATION))
            dest = getOrCreateDest(action);
        else
        {
            // For a send whose destination type is neither Connection nor Named, only
            // ReceivedReplyTo yields a destination. Any other type returns null and the cast in
            // sendToQueue or sendToTopic receives null.
            if (isUseReceivedReplyTo((GNVSendMsgMapAction)action))
            {
                dest = getReceivedReplyTo((GNVSendMsgMapAction)action);
                if (dest == null)
                {
                    // No value specified for received replyTo destination name.
                    throw new GNVJMSException("rtJMS000144"); //$NON-NLS-1$
                }
            }
        }
        return dest;
    }

    /**
     * Get the connection factories destination for this receive action
     *
     * @param action the receive action
     * @return a provider destination
     */
    protected Destination getReceiveDestination(GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        String destType = getDestinationType(action);
        if (destType.equals(CONNECTION_DESTINATION) || destType.equals(NAMED_DESTINATION) )
            dest = getOrCreateDest(action);
        else
        {
            if (isUseSentReplyTo(action))
            {
                // A sent reply-to is per provider instance, so a receive inside a service cannot
                // rely on it and is rejected.
                if (isService(action))
                {
                    // Specified the SentReplyTo in a service receive action.
                    throw new GNVJMSException("rtJMS000157"); //$NON-NLS-1$
                }
                
                // The sent reply-to is set only by a preceding send in the same provider that
                // specified a reply. Without one, the receive fails with rtJMS000146.
                dest = getSendReplyTo();
                if (dest == null)
                {
                    // No value specified for send replyTo destination name.
                    throw new GNVJMSException("rtJMS000146"); //$NON-NLS-1$
                }
            }
        }
        return dest;
    }

    /**
     * 
     * Get the connection factories destination for this Browse action
     *
     * @param action the browse action
     * @return a provider destination
     */
    protected Destination getBrowseDestination(GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        String destType = getDestinationType(action);
        if (destType.equals(CONNECTION_DESTINATION) || destType.equals(NAMED_DESTINATION) )
            dest = getOrCreateDest(action);
        else
        {
            if (isUseSentReplyTo(action))
            {
                if (isService(action))
                {
                    // Specified the SentReplyTo in a service action.
                    throw new GNVJMSException("rtJMS000157"); //$NON-NLS-1$
                }
                
                dest = getSendReplyTo();
                if (dest == null)
                {
                    // No value specified for send replyTo destination name.
                    throw new GNVJMSException("rtJMS000146"); //$NON-NLS-1$
                }
                
            }
        }
        return dest;
    }

    /**
     * Create a JMS Destination for the connection factory, using the name supplied
     * in the GNVMsgProviders configuration.
     *
     * @param conn Connection handler for this connection
     * @return the Destination (Queue or Topic)
     */
    private Destination createDestination(Connection conn)
    throws GNVException
    {
        Destination dest = null;
        if (isPTP())
            dest = createQueue(conn);
        else
            dest = createTopic(conn);
        return dest;
    }

    /**
     * Create a JMS Destination for the given name
     *
     * @param name the name for the destination
     * @return the Destination (Queue or Topic)
     */
    private Destination createDestination(String name, GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        if (isPTP())
            dest = createQueue(name, action);
        else
            dest = createTopic(name, action);
        return dest;
    }

    /**
     * Create and return a queue
     */
    protected Destination createQueue(Connection conn)
    throws GNVException
    {
        Destination dest = null;
        try
        {
            dest = getQueue(getDestinationName(), getSession(conn) );
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000124", t);         //$NON-NLS-1$
        }
        return dest;
    }

    /**
     * Create and return a queue
     */
    protected Destination createQueue(String name, GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        try
        {
            dest = getQueue(name,  action );
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000124", t);         //$NON-NLS-1$
        }
        return dest;
    }

    /**
     * Create and return a Topic
     */
    protected Destination createTopic(Connection conn)
    throws GNVException
    {
        Destination dest = null;
        try
        {
            dest = getTopic(getDestinationName(), getSession(conn) );
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000125", t);         //$NON-NLS-1$
        }
        return dest;
    }

    /**
     * Create and return a Topic
     */
    protected Destination createTopic(String name, GNVMsgAction action)
    throws GNVException
    {
        Destination dest = null;
        try
        {
            dest = getTopic(name, action);
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000125", t);         //$NON-NLS-1$
        }
        return dest;
    }

    /**
     * Create a JMS Destination for the replyTo
     *
     * @param sendAction valid GNVSendMsgMapAction
     * @return a Destination (Queue or Topic) object or null if noreply is required
     */
    private Destination getReplyToDestination(GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        Destination dest = null;
        String replyToType = getReplyToType(sendAction);
        if (replyToType.equals(NAMED_DESTINATION))
            dest = getOrCreateReplyDest(sendAction);
        else if (replyToType.equals(TEMPREPLYTO_DESTINATION))
            dest = createTempDest(sendAction);
        
        return dest;
    }
    
    /**
     * This method is called to create a Queue/Topic replyTo for a named destination type
     *
     * @return Destination either a Queue or Topic
     */
    private Destination createNamedReplyToDestination(String name, GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        Destination dest = null;
        if (isPTP())
            dest = createNamedReplyToQueue(name, sendAction);
        else
            dest = createNamedReplyToTopic(name, sendAction);
        return dest;
    }


    /**
     * This method is called to create a replyTo Queue with the given name.
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     *
     * @return Queue
     */
    protected Destination createNamedReplyToQueue(String name, GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        Destination dest = null;
        try
        {
            dest = getQueue(name, getSession((Connection)sendAction.getConnectionHandler()) );
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000150", t); // Could not create named replyTo queue //$NON-NLS-1$
        }
        return dest;
    }
    
    /**
     * This method is called to create a replyTo Topic with the given name.
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     *
     * @return Topic
     */
    protected Destination createNamedReplyToTopic(String name, GNVSendMsgMapAction sendAction)
    throws GNVException
    {    
        Destination dest = null;
        try
        {
            dest = getTopic(name, getSession((Connection)sendAction.getConnectionHandler()) );
        }
        catch (GNVException t)
        {
            throw new GNVJMSException("rtJMS000151", t); // Could not create named replyTo topic //$NON-NLS-1$
        }  
        return dest;
    }

    /**
     * Determine the replyTo type from a GNVSendMsgMapAction
     *
     * @param sendAction valid GNVSendMsgMapAction
     * @return the replyTo type
     */
    private String getReplyToType(GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        String replyToType = NOREPLY_DESTINATION;
        Element sendOpts = (Element)GNVXMLDocument.findDescendentNode(sendAction.getMsgElement(), "SENDOPTIONS" ); //$NON-NLS-1$
        Element replyTo = (Element)GNVXMLDocument.findDescendentNode(sendOpts, "REPLY" ); //$NON-NLS-1$
        // Without a REPLY element the send carries no reply-to destination.
        if (replyTo != null)
            replyToType = GNVBase.getSubElementString(replyTo, "TYPE"); //$NON-NLS-1$
        return replyToType;
    }
    
    /**
     * Retrieve the replyTo name from the GNVSendMsgMapAction.
     *
     * @param sendAction valid GNVSendMsgMapAction
     * @return the reply to name
     */
    private String getReplyToName(GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        //
        // Allow implementers to amend replyto name based on some vendor specific rules
        //
        return getAmendedDestName(getReplyToName(sendAction, true), sendAction);
    }
     
    /**
     * Retrieve the replyTo name from the GNVSendMsgMapAction.
     *
     * @param sendAction valid GNVSendMsgMapAction
     * @return the reply to name
     */
    private String getReplyToName(GNVSendMsgMapAction sendAction, boolean isExpEvaluated)
    throws GNVException
    { 
        String replyToName = null;
        Element sendOpts = (Element)GNVXMLDocument.findDescendentNode(sendAction.getMsgElement(), "SENDOPTIONS" ); //$NON-NLS-1$
        Element replyTo = (Element)GNVXMLDocument.findDescendentNode(sendOpts, "REPLY" ); //$NON-NLS-1$
        if (replyTo != null)
        {
            String name = GNVBase.getSubElementString(replyTo, "NAME"); //$NON-NLS-1$
            if (name != null && name.length() > 0)
            {
                if (isExpEvaluated)
                    replyToName = sendAction.getComponent().evaluateExpression(name);
                else
                    replyToName = name;
            }                
        }
        return replyToName;
    }
  
    /**
     * A temporary destination is a unique destination which only exists while the Connection
     * which created it persists.
     * @return the temporary destination.
     */
    protected Destination createTempDestination(GNVSendMsgMapAction sendAction)
    throws GNVException
    {    
        Destination dest = null;
        if (isPTP())
            dest = createTempQueue(sendAction);
        else
            dest = createTempTopic(sendAction);
        return dest;
    }


    /**
     * This method is called to create a temporary replyTo Queue
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     *
     * @return Destination Queue
     */
    protected Destination createTempQueue(GNVSendMsgMapAction sendAction)
    throws GNVException
    {   
        TemporaryQueue tq = null;
        try
        {
            QueueSession session = (QueueSession)getSession((Connection)sendAction.getConnectionHandler());
            tq = session.createTemporaryQueue();
        } catch (JMSException e) {
        	// A failure to create the temporary queue is only printed, and null is returned to the
        	// caller.
        	System.err.println(e.getErrorCode());
        }
        return tq;
    }
  
    /**
     * This method is called to create a temporary replyTo Topic
     * This method is not private so vendor specific implementations can extend this class
     * and use it.
     *
     * @return Topic
     */
    protected Destination createTempTopic(GNVSendMsgMapAction sendAction)
    throws GNVException
    {   
        TemporaryTopic tt = null;
        try
        {
            TopicSession session = (TopicSession)getSession((Connection)sendAction.getConnectionHandler()) ;
            tt = session.createTemporaryTopic();
        } catch (JMSException e) {
        	System.err.println(e.getErrorCode());
        }
        return tt;
    }

    /**
     * Called to map the GNV PtP mode with the JMS ack_mode.
     *
     * @return a ack mode
     */
    protected int getAckMode()
    throws GNVException
    {
        // An unset or empty ack mode defaults to "auto". Matching is case-insensitive, and any
        // other value raises rtJMS000130. The result is also cached in miAckMode.
        String ackModeProp = getConnParam(GNV_JMS_ACK_MODE);
        if (ackModeProp == null || ackModeProp.length() == 0) 
            ackModeProp = JMS_AUTO_ACK_MODE;
        if (ackModeProp.equalsIgnoreCase(JMS_AUTO_ACK_MODE))
            miAckMode = Session.AUTO_ACKNOWLEDGE;
        else if (ackModeProp.equalsIgnoreCase(JMS_CLIENT_ACK_MODE))
            miAckMode = Session.CLIENT_ACKNOWLEDGE;     
        else if (ackModeProp.equalsIgnoreCase(JMS_DUPS_OK_ACK_MODE))
            miAckMode = Session.DUPS_OK_ACKNOWLEDGE;         
        else 
            throw new GNVJMSException("rtJMS000130"); //$NON-NLS-1$
        return miAckMode;
    }

    /**
     * @return the QueueConnectionFactory object
     */
    protected abstract QueueConnectionFactory getQueueConnectionFactory()
    throws GNVException;

    /**
     * Locate the Queue corresponding to the given name.
     *
     * @param name queue name
     * @param session the session
     * @return Queue
     */
    protected abstract Queue getQueue(String name, Session session)
    throws GNVException;
    
    /**
     * Locate the Queue corresponding to the given name.
     *
     * @param name queue name
     * @param action the message action
     * @return Queue
     */
    protected abstract Queue getQueue(String name, GNVMsgAction action)
    throws GNVException;

    /**
     * @return the TopicConnectionFactory object
     */
    protected abstract TopicConnectionFactory getTopicConnectionFactory()
    throws GNVException;
  
    /**
     * Locate the Topic corresponding to the given name.
     *
     * @param name Topic name
     * @return Topic
     */
    protected abstract Topic getTopic(String name, Session session)
    throws GNVException;

    /**
     * Locate the Topic corresponding to the given name.
     *
     * @param name Topic name
     * @param action the message action
     * @return Topic
     */
    protected abstract Topic getTopic(String name, GNVMsgAction action)
    throws GNVException;

    /**
     * Determines if this is a PTP connection factory or a Pub-sub connection factory.
     */
    public boolean isPTP()
    {
        boolean bPtP = false;
        String type = getConnectionTypeName();
        // Point-to-point is detected by a case-insensitive "QUEUE" anywhere in the connection type
        // name. Every other name is treated as publish/subscribe.
        if (type.toUpperCase().indexOf("QUEUE") != -1) //$NON-NLS-1$
          bPtP = true;
    
        return bPtP;
    }

    /**
     * Generic providers can explore queues.
     */
    public boolean canBrowse()
    {
        return isPTP();
    }

    /**
     * Returns the durable subscription name from the connection parameters.
     */
    public String getDurable()
    {
        return getConnParam(GNV_JMS_DURABLE);
    }

    /**
     * Get the selector for the action.
     * @param action
     * @return selector
     */
    protected String getSelector(GNVMsgAction action)
    {
        return action.getParsedFilter();
    }

    /**
     * Attempt to send a simple message on the queue.  Return the result.
     *
     * @param conn connection handler
     * @param fullTest act as a condition for determining if a send/recv test happens
     * @return true if the test passes
     */
    protected boolean testQueueConnection(Connection conn, boolean fullTest)
    throws GNVException
    {
        Queue queue = null;
        boolean bPass = false;
        MessageConsumer receiver = null;
        QueueSender sender = null;
        try
        {
            try
            {
                ConnectionMetaData metaData = conn.getMetaData();
                GNVMsgDebug.printInfo("JMS Provider: " + metaData.getJMSProviderName()); //$NON-NLS-1$
            }
            catch (NoSuchMethodError parame) {}
            QueueSession session = (QueueSession)getSession(conn);
            TextMessage txtMsg = session.createTextMessage();
            String testMsg = "Connection test...";  //$NON-NLS-1$
            txtMsg.setText(testMsg);
        
            // Change to a unique correlation ID based on time now and a random number
            Date date_now = new Date();
            // The correlation ID is a random long seeded from the current time. The receiver's
            // selector then matches only this test message, not other traffic on the queue.
            Random rand = new Random(date_now.getTime());
            Long id = new Long(rand.nextLong());                
            txtMsg.getJMSCorrelationID();
            txtMsg.setJMSCorrelationID(id.toString());
            String selector = "JMSCorrelationID = '" + id.toString() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
            queue = (Queue)getDestination(conn);
            // The receiver is created before the send so that it exists when the test message
            // arrives.
            receiver = session.createReceiver(queue, selector);
            sender = session.createSender(queue);
        
            startConnection(conn);
            if (fullTest)
            {
                // The test message is non-persistent. Under a local transaction it is committed
                // before receiving, because an uncommitted send would never be delivered to the
                // receiver.
                sender.send(txtMsg, DeliveryMode.NON_PERSISTENT, getSendPriority(), getSendTimeToLive());
                if (isLocalTrans())
                  commit();
        
                // The full test waits at most 30 seconds. A missing or non-text reply, or
                // different text, counts as a failure rather than an exception.
                Message retrieved = receiver.receive(30000L);
                if (isLocalTrans()) 
                  commit();
                if ((retrieved != null) && (retrieved instanceof TextMessage))
                {
                  TextMessage retText = (TextMessage)retrieved;
                  if (retText.getText().equals(testMsg))
                  {
                    bPass = true;
                  }
                }
            }
            else
                bPass = true;
        }
        catch (JMSException je)
        {
            throw new GNVJMSException("rtJMS000126", je);   // Queue test unsuccessful //$NON-NLS-1$
        }
        finally
        {
            try
            {
                if (sender != null)
                    sender.close();
                if (receiver != null)
                  receiver.close();
            } catch (JMSException e1) {
            	e1.printStackTrace();
            }
        }
        return bPass;
    }
    
    /**
     * Attempt to send a simple message on the topic.  Return the result.
     *
     * @param conn connection handler
     * @param fullTest act as a condition for determining if a send/recv test happens
     * @return true if the test passes
     */
    protected boolean testTopicConnection(Connection conn, boolean fullTest)
    throws GNVException
    {
        boolean bPass = false;
        MessageConsumer receiver = null;
        TopicPublisher publisher = null;
        TopicSession tSession = null;
        Topic pSession = null;
        try
        {
            // A NoSuchMethodError from getMetaData is ignored, so older providers without metadata
            // support still run the test.
            boolean isSilver = false;
            try
            {
                ConnectionMetaData metaData = conn.getMetaData();
                GNVMsgDebug.printInfo("JMS Provider: " + metaData.getJMSProviderName()); //$NON-NLS-1$
                // For providers whose name starts with SilverStream, the selector is dropped, so
                // any message on the topic can satisfy the test.
                isSilver = metaData.getJMSProviderName().startsWith("SilverStream"); //$NON-NLS-1$
    
            }
            catch (NoSuchMethodError parame) {}
            tSession = (TopicSession)getSession(conn);
            TextMessage txtMsg = tSession.createTextMessage();
            String testMsg = "Connection test...";  //$NON-NLS-1$
            txtMsg.setText(testMsg);
            // Change to a unique correlation ID based on time now and a random number
            Date date_now = new Date();
            Random rand = new Random(date_now.getTime());
            Long id = new Long(rand.nextLong());        
            txtMsg.setJMSCorrelationID(id.toString());
            String selector = "JMSCorrelationID = '" + id.toString() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
            // No message selector for SilverStream providers in a test
            if (isSilver)
                selector = null;
            pSession = (Topic)getDestination(conn);
            // The test subscriber is not durable, even with a durable name set, so the configured
            // durable subscription and its pending messages are left untouched.
            receiver = tSession.createSubscriber(pSession, selector, false);
            publisher = tSession.createPublisher(pSession);
        
            startConnection(conn);
            if (fullTest)
            {
                publisher.publish(txtMsg, DeliveryMode.NON_PERSISTENT, getSendPriority(), getSendTimeToLive());
                if (isLocalTrans())
                    commit();
        
                Message retrieved = receiver.receive(30000L);
                if (isLocalTrans())
                     commit();
        
                if ((retrieved != null) && (retrieved instanceof TextMessage))
                {
                    TextMessage retText = (TextMessage)retrieved;
                    if (retText.getText().equals(testMsg))
                    {
                        bPass = true;
                    }
                  }
            }
            else
                bPass = true;
        }
        catch (JMSException je)
        {
               throw new GNVJMSException("rtJMS000127", je);                  // Topic test unsuccessful //$NON-NLS-1$
        }
        finally
        {
            try
            {
                if (receiver != null)
                  receiver.close();
                if (publisher != null)
                  publisher.close();
            } catch (JMSException e1) {
            	e1.printStackTrace();
            }
        }
        return bPass;
    }
    
    /**
     * @return a String UserName
     */
    private String getConnUser()
    {
        
        return getConnParam("userid"); //$NON-NLS-1$
    }

    /**
     * @return a String Password
     */
    private String getConnPassword()
    {
        
        return getConnParam("password"); //$NON-NLS-1$
    }

    /**
     * @return a String ClientID
     */
    protected String getClientID()
    {        
        return getConnParam(GNV_JMS_CLIENT_ID);
    }

    /**
     * @return a String Destination
     */
    private String getDestinationName()
    {
        String dest = null;
        if (isPTP())
            dest = getConnParam(GNV_JMS_QUEUE);
        else
            dest = getConnParam(GNV_JMS_TOPIC);
        return dest;
    }
 
    /**
     * Get the destination name to use.
     * @param action the GNVMsgAction 
     * @return the name of the the destination
     * @throws GNVException
     */
    private String getDestinationName(GNVMsgAction action)
    throws GNVException
    {
        return getDestinationName(action, true);
    }
    
    /**
     * Get the destination name to use.
     * @param action the GNVMsgAction 
     * @return the name of the the destination
     * @throws GNVException
     */
    private String getDestinationName(GNVMsgAction action, boolean isExpEvaluated)
    throws GNVException
    {
        String destName = null;
        String destType = getDestinationType(action);
        if (destType.equals(CONNECTION_DESTINATION))
        {
            if (isPTP())
                destName = getConnParam(GNV_JMS_QUEUE);
            else
                destName = getConnParam(GNV_JMS_TOPIC);
        }
        else if (destType.equals(NAMED_DESTINATION))
            destName = getNamedDestinationName(action, isExpEvaluated);
        else if (destType.equals(RECEIVEDREPLYTO_DESTINATION))
        {
            destName = getReceivedReplyToName();
        }
        else if (destType.equals(SENTREPLYTO_DESTINATION))
        {
            destName = getSendReplyToName();
        }
        return destName;
    }
    
    /**
     * Return any transaction support options - local and/or transactional.
     *
     * @return an Enumeration of options.
     */
    public Enumeration getTransactionSupport()
    {
        Vector transSupport = new Vector();
        transSupport.addElement("commit"); //$NON-NLS-1$
        transSupport.addElement("rollback"); //$NON-NLS-1$

        return transSupport.elements();
    }

    /**
     * Start a new transaction on the current provider.
     *
     * @throws GNVException Unable to start a transaction
     */
    public void begin()
        throws GNVException
    {
        // Nothing to do here
    }

    /**
     * Commit the current transaction.
     *
     * @throws GNVException Unable to commit
     */
    public void commit()
        throws GNVException
    {
        // Commit our session
        commitSession();
    }

    /**
     * Rollback the current transaction.
     * @throws GNVException Unable to rollback
     */
    public void rollback()
        throws GNVException
    {
        // Rollback our session
        rollbackSession();
     }

    /**
     * Initialise the local msg wrapper.
     *
     * @param jmsMsgs JMS messages as java.util.Vector
     * @throws GNVException
     */
    protected void initJMSMsgWrapper(Vector jmsMsgs, GNVMsgAction action)
    throws GNVException
    {
        getMsgWrapper().init(jmsMsgs, action);
    }
    
    /**
     * @return the JMS Message
     */
    protected Message getMsgFromWrapper()
    throws GNVException
    {
        return (Message)mMsgWrapper.getMessage();
    }

    /**
     * Adds missing header elements to the message map of the action.
     */
    public void addMsgMapElements(GNVMsgAction action)
    {
        action.getActionTypeName();
        if (action.isSendAction())
        {
            addSendMsgMapElements(action);
        }
        else if (action.isBrowseAction())
        {
            addBrowseReceiveMsgMapElements(action);
        }
        else if (action.isReceiveAction())
        {
            addBrowseReceiveMsgMapElements(action);
        }
    }    
    
    /**
     * Adds missing headers etc for SendMsgMap
     * 
     * @param action the context-sensitive action 
     */
    private void addSendMsgMapElements(GNVMsgAction action)
    {
        Element mhdr = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement(), "MSGHEADER"); //$NON-NLS-1$
        Element msghdr = null;
        // Only missing header elements are added, so existing types and values in the map are
        // preserved.
        if (GNVBase.getSubElement(mhdr, "JMSCorrelationID") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSCorrelationID");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
        if (GNVBase.getSubElement(mhdr, "JMSType") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSType");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
    }

    /**
     * Adds missing headers etc for Receive/BrowseMsgMap
     * 
     * @param action the context-sensitive action 
     */
    private void addBrowseReceiveMsgMapElements(GNVMsgAction action)
    {
        Element mhdr = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement(), "MSGHEADER"); //$NON-NLS-1$
        Element msghdr = null;
        if (GNVBase.getSubElement(mhdr, "JMSCorrelationID") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSCorrelationID");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
        if (GNVBase.getSubElement(mhdr, "JMSDeliveryMode") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSDeliveryMode");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "INTEGER");
        }
        if (GNVBase.getSubElement(mhdr, "JMSDestination") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSDestination");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
        if (GNVBase.getSubElement(mhdr, "JMSExpiration") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSExpiration");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "LONG");
        }
        if (GNVBase.getSubElement(mhdr, "JMSPriority") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSPriority");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "INTEGER");
        }
        if (GNVBase.getSubElement(mhdr, "JMSMessageID") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSMessageID");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
        if (GNVBase.getSubElement(mhdr, "JMSRedelivered") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSRedelivered");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "BOOLEAN");
        }
        if (GNVBase.getSubElement(mhdr, "JMSReplyTo") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSReplyTo");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
        if (GNVBase.getSubElement(mhdr, "JMSTimestamp") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSTimestamp");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "LONG");
        }
        if (GNVBase.getSubElement(mhdr, "JMSType") == null) //$NON-NLS-1$
        {
            msghdr = GNVBase.createSubElement(mhdr, "JMSType");   //$NON-NLS-1$
            msghdr.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, "STRING");
        }
    }    
    
    /**
     * Returns the message body template document for this message type
     * 
     * @param action the context-sensitive action 
     * @return the message body document
     */
    public Document getBodyDocument(GNVMsgAction action)
    throws GNVException
    {
        Document bodyDoc = null;
        try
        {
            // Only map, stream and bytes messages have a structured body template. Other types
            // return null.
            if (action.getMsgType().equals("JMSMap"))
                bodyDoc = getMapMsgBodyDocument(action); //$NON-NLS-1$
            else if (action.getMsgType().equals("JMSStream"))
                bodyDoc = getStreamMsgBodyDocument(action); //$NON-NLS-1$
            else if (action.getMsgType().equals("JMSBytes"))
                bodyDoc = getBytesMsgBodyDocument(action); //$NON-NLS-1$
        }
        catch (GNVException e)
        {
            throw new GNVJMSException("rtJMS000136", e);                        //$NON-NLS-1$
        }
        return bodyDoc;
     
    }    
    
    /**
     * Returns the Map message body template document for this message type
     * 
     * @param action the context-sensitive action 
     * @return the message body document
     */
    public Document getMapMsgBodyDocument(GNVMsgAction action) throws GNVException
    {    
        action.getBodyAlias();
    
        Document response = GNVXMLFactory.createDocument();
        Element rootElement = response.createElement("MSGBODY"); //$NON-NLS-1$
        response.appendChild(rootElement);
        Enumeration itp = getMsgBodyFields(action);
        while(itp.hasMoreElements())
        {
            GNVMsgParam param = (GNVMsgParam)itp.nextElement();
            Element paramElem = GNVBase.createSubElement(rootElement, param.getName());
            paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
        }
        return response;
    }
    
    /**
     * Returns the Stream message body template document for this message type
     * 
     * @param action the context-sensitive action 
     * @return the message body document
     */
    public Document getStreamMsgBodyDocument(GNVMsgAction action) throws GNVException
    {    
        action.getBodyAlias();
    
        Document response = GNVXMLFactory.createDocument();
        Element rootElement = response.createElement("MSGBODY"); //$NON-NLS-1$
        response.appendChild(rootElement);
        Enumeration itp = getMsgBodyFields(action);
        while(itp.hasMoreElements())
        {
            GNVMsgParam param = (GNVMsgParam)itp.nextElement();
            Element paramElem = GNVBase.createSubElement(rootElement, param.getName());
            paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
        }
        return response;
    }
    
  
    /**
     * Returns the Bytes message body template document for this message type
     * 
     * @param action the context-sensitive action 
     * @return the message body document
     */
    public Document getBytesMsgBodyDocument(GNVMsgAction action) throws GNVException
    {    
        action.getBodyAlias();
    
        Document response = GNVXMLFactory.createDocument();
        Element rootElement = response.createElement("MSGBODY"); //$NON-NLS-1$
        response.appendChild(rootElement);
        Enumeration itp = getBytesMsgBodyFields(action);
        while(itp.hasMoreElements())
        {
            GNVMsgParam param = (GNVMsgParam)itp.nextElement();
            Element paramElem = GNVBase.createSubElement(rootElement, param.getName());
            paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
        }
        return response;
    }
    
 
    /**
     * Returns an Enumeration with optional bytes message body parameters containing GNVMsgParam objects
     * at offsets defined by the constants above
     * 
     * @param action the context-sensitive action 
     * @return parameter enumeration
     */
    public Enumeration getBytesMsgBodyFields(GNVMsgAction action) throws GNVException
    {
        Vector params =  new Vector();
        // A bytes body is a single BYTES field named BYTESBODY.
        params.addElement(new GNVMsgParam(BYTESBODY_ELEM, "BYTES", 0) );
        return GNVEnum.getEnum(params.elements());
    }
    

    /**
     * Returns an Enumeration with optional map/stream message body parameters containing GNVMsgParam objects
     * at offsets defined by the constants above
     * 
     * @param action the context-sensitive action 
     * @return parameter enumeration
     */
    public Enumeration getMsgBodyFields(GNVMsgAction action) throws GNVException
    {
        Element msg = action.getMsgElement();
        Element msgBody = (Element)GNVXMLDocument.findDescendentNode(msg, "MSGBODY");
    
        Vector params =  new Vector();
        Element msgBodyFlds = (Element)GNVXMLDocument.findDescendentNode(msg, "MSGBODYFLDS");
        // Each MSGBODYFLD supplies a NAME child and a type attribute. Without MSGBODYFLDS the body
        // template is an empty MSGBODY.
        if (msgBodyFlds != null)
        {                    
            NodeList fldList = msgBodyFlds.getElementsByTagName("MSGBODYFLD");             //$NON-NLS-1$
            int count = fldList.getLength();
            if (count > 0)
            {     
                // Iterate through the list
                for(int loop = 0; loop < count; loop ++)
                {
                    // Get the element from the node list
                    Element child = (Element)fldList.item(loop);
                    
                    String name = GNVBase.getSubElementString(child, "NAME"); //$NON-NLS-1$
                    String type = child.getAttribute(TYPE_ATTRIB);
                    
                    params.addElement(new GNVMsgParam(name, type) );
                }// end of for loop
            } // if count > 0
        } // msgBodyFlds != null     
    
        return GNVEnum.getEnum(params.elements());
    }
    /**
     * Returns the message hdr document for this vendors message type
     * 
     * @param action the context-sensitive action 
     * @return the message hdr document
     */
    public Document getHdrDocument(GNVMsgAction action) throws GNVException
    {    
        action.getBodyAlias();
    
        Document response = GNVXMLFactory.createDocument();
        Element rootElement = response.createElement("MSGHEADER"); //$NON-NLS-1$
        response.appendChild(rootElement);
        
        // Add in the specific vendor headers
        Enumeration itp = getJMSHdrFields(action);
        // The header template is the standard fields, then a PROPERTIES element with JMS, PROVIDER
        // and USER sub-groups. A group element is created only when it has at least one entry.
        if (itp.hasMoreElements())
        {     
            while(itp.hasMoreElements())
            {
                GNVMsgParam param = (GNVMsgParam)itp.nextElement();
                Element paramElem = GNVBase.createSubElement(rootElement, param.getName());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB, param.getAccessString()); 
            }
        }
        
        // Create a PROPERTIES Element Attribute with the available properties
        Element propsElem = (Element)GNVBase.createSubElement(rootElement, "PROPERTIES"); //$NON-NLS-1$
        
        // Add in the JMS properties
        itp = getJMSProperties(action);
        if (itp.hasMoreElements())
        {               
            Element jmspropsElem = (Element)GNVBase.createSubElement(propsElem, "JMS"); //$NON-NLS-1$
            while(itp.hasMoreElements())
            {
                GNVMsgParam param = (GNVMsgParam)itp.nextElement();
                Element paramElem = GNVBase.createSubElement(jmspropsElem, param.getName());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB, param.getAccessString()); 
            }
        }
    
        // Create a PROVIDER Element Attribute with the available properties
        itp = getProviderProperties();
        if (itp.hasMoreElements())
        {                
            Element vendorpropsElem = (Element)GNVBase.createSubElement(propsElem, "PROVIDER"); //$NON-NLS-1$
            
            while(itp.hasMoreElements())
            {
                GNVMsgParam param = (GNVMsgParam)itp.nextElement();
                Element paramElem = GNVBase.createSubElement(vendorpropsElem, param.getName());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB, param.getAccessString()); 
            }
        }
    
        // Create a USER Element Attribute with the available properties
        itp = getUserProperties(action);
        if (itp.hasMoreElements())
        {               
            Element userpropsElem = (Element)GNVBase.createSubElement(propsElem, "USER"); //$NON-NLS-1$
            while(itp.hasMoreElements())
            {
                GNVMsgParam param = (GNVMsgParam)itp.nextElement();
                Element paramElem = GNVBase.createSubElement(userpropsElem, param.getName());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.TYPE_ATTRIB, param.getType());
                paramElem.setAttribute(GNVBaseMsgProviderFactory.ACCESS_ATTRIB, param.getAccessString()); 
            }
        }
        return response;
    }
    /**
     * Sets all the send options after expression evaluation
     * 
     * @throws GNVException
     */
    protected void setSendOptions(GNVSendMsgMapAction sendAction) throws GNVException
    {
        try
        {
            // PRIORITY and TIMETOLIVE must be integer strings; for example a TIMETOLIVE of "60000"
            // gives a one-minute expiry, and 0 means no expiry in JMS. A bad value raises
            // rtJMS000128.
            miPriority = Integer.parseInt(sendAction.getMsgNodeValue("SENDOPTIONS", "PRIORITY")); //$NON-NLS-1$
                                                                                                
            String strDeliveryMode = sendAction.getMsgNodeValue("SENDOPTIONS", "DELIVERYMODE"); 
            // Any delivery mode string other than exactly "NON-PERSISTENT" results in persistent
            // delivery.
            miDeliveryMode = DeliveryMode.PERSISTENT;
            if (strDeliveryMode.equals(NON_PERSISTENT))
                miDeliveryMode = DeliveryMode.NON_PERSISTENT;
            mlTimeToLive = Long.parseLong(sendAction.getMsgNodeValue("SENDOPTIONS", "TIMETOLIVE")); //$NON-NLS-1$
        }
        catch (java.lang.NumberFormatException e)
        {
            throw new GNVJMSException("rtJMS000128", e);                        //$NON-NLS-1$
        } 
    }
    /**
     * Get any DeliveryMode value set on a Send Action.
     *
     * @return deliverymode.
     */
    protected int getSendDeliveryMode()
    {
        return miDeliveryMode;
    }

    /**
     * Set the DeliveryMode value for a Send Action.
     *
     * @param mode deliverymode.
     */
    public void setSendDeliveryMode(int mode)
    {
        miDeliveryMode = mode;
    }

    /**
     * Get any priority value set on a Send Action.
     *
     * @return priority.
     */
    protected int getSendPriority()
    {
        return miPriority;
    }

    /**
     * Set the priority value for a Send Action.
     *
     * @param priority priority.
     */
    public void setSendPriority(int priority)
    {
        miPriority = priority;
    }

    /**
     * Get any TimeToLive value set on a Send Action.
     *
     * @return TimeToLive length of time in milliseconds message should live
     */
    protected long getSendTimeToLive()
    {
        return mlTimeToLive;
    }

    /**
     * Set the TimeToLive value for a Send Action.
     *
     * @param TimeToLive length of time in milliseconds message should live.
     */
    public void setSendTimeToLive(long TimeToLive)
    {
        mlTimeToLive = TimeToLive;
    }
    
    /**
     * Get the destination type from the GNVMsgMapAction.
     * 
     * @param action validate GNVMsgMapAction
     * @return the destination type
     * @throws GNVException
     */
    private String getDestinationType(GNVMsgAction action)
    throws GNVException
    {
        String destType = CONNECTION_DESTINATION;
        String optionsNode = null;
        if (action.isBrowseAction())
            optionsNode = "BROWSEOPTIONS"; //$NON-NLS-1$
        else if (action.isReceiveAction())
            optionsNode = "RECEIVEOPTIONS"; //$NON-NLS-1$
        else
            optionsNode = "SENDOPTIONS"; //$NON-NLS-1$
        Element options = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement(), optionsNode ); //$NON-NLS-1$
        Element destination = (Element)GNVXMLDocument.findDescendentNode(options, "DESTINATION" ); //$NON-NLS-1$
        // Without a DESTINATION element the type defaults to Connection, meaning the queue or
        // topic named in the connection parameters.
        if (destination != null)
            destType = GNVBase.getSubElementString(destination, "TYPE"); //$NON-NLS-1$
        return destType;
    }

    /**
     * Get the Destination name from a GNVMsgMapAction.
     * @param action the message action
     * @param isExpEvaluated true if expression evaluation is performed
     * @return the destination name
     */
    private String getNamedDestinationName(GNVMsgAction action, boolean isExpEvaluated)
    throws GNVException
    {
        String namedDestName = null;
        String optionsNode = null;
        if (action.isBrowseAction())
            optionsNode = "BROWSEOPTIONS";  //$NON-NLS-1$
        else if (action.isReceiveAction())
            optionsNode = "RECEIVEOPTIONS";  //$NON-NLS-1$
        else
            optionsNode = "SENDOPTIONS"; //$NON-NLS-1$
            
        Element options = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement(), optionsNode ); //$NON-NLS-1$
        Element destination = (Element)GNVXMLDocument.findDescendentNode(options, "DESTINATION" ); //$NON-NLS-1$
        if (destination != null)
        {
            String name = GNVBase.getSubElementString(destination, "NAME");         //$NON-NLS-1$
            if (name != null && name.length() > 0)
            {
                // The design-time descriptions pass false, so the raw expression text is shown
                // instead of being evaluated.
                if (isExpEvaluated)
                    namedDestName = action.getComponent().evaluateExpression(name);
                else
                    namedDestName = name;
                
            }
        }
        return namedDestName;
    }

    /**
     * Determine whether the receive/browse destinations should be the
     * the <em>sent</em> replyTo destination
     * 
     * @param action validate receive or browse action
     * @return boolean value indicating if the normal destination name is really the sent replyto destination
     */
    private boolean isUseSentReplyTo(GNVMsgAction action)
    throws GNVException
    {
        boolean isUseSentReplyTo = false;
        String optionsNode = null;
        // For a send action optionsNode stays null, so this check is meaningful only for browse
        // and receive actions.
        if (action.isBrowseAction())
            optionsNode = "BROWSEOPTIONS";
        else if (action.isReceiveAction())
            optionsNode = "RECEIVEOPTIONS";
        Element options = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement(), optionsNode ); //$NON-NLS-1$
        Element destination = (Element)GNVXMLDocument.findDescendentNode(options, "DESTINATION" ); //$NON-NLS-1$
        if (destination != null)
        {
            String destType = GNVBase.getSubElementString(destination, "TYPE"); //$NON-NLS-1$
            if (destType.equals(SENTREPLYTO_DESTINATION))
                isUseSentReplyTo = true;
        }
        return isUseSentReplyTo;
    }

    /**
     * Determine whether the send  destination 
     * should be the <em>received</em> replyTo destination
     * 
     * @param sendAction validate send action
     * @return boolean value true if the received replyTo is to be used
     */
    private boolean isUseReceivedReplyTo(GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        boolean isUseReceivedReplyTo = false;
        Element options = (Element)GNVXMLDocument.findDescendentNode(sendAction.getMsgElement(), "SENDOPTIONS" ); //$NON-NLS-1$
        Element destination = (Element)GNVXMLDocument.findDescendentNode(options, "DESTINATION" ); //$NON-NLS-1$
        if (destination != null)
        {
            String destType = GNVBase.getSubElementString(destination, "TYPE"); //$NON-NLS-1$
            if (destType.equals(RECEIVEDREPLYTO_DESTINATION))
                isUseReceivedReplyTo = true;
        }
        return isUseReceivedReplyTo;
    }


    /**
     * Get the Timeout options from the GNVMsgMapAction.
     *
     * @param action a receive action
     * @return a timeout value
     */
    private String getTimeOut(GNVMsgAction action)
    throws GNVException
    {
        String timeout = ""; //$NON-NLS-1$
        Element recvOptions = (Element)GNVXMLDocument.findDescendentNode(action.getMsgElement() , "RECEIVEOPTIONS" );
        Element timeoutNode = GNVBase.getSubElement(recvOptions, "TIMEOUT"); //$NON-NLS-1$
        Element infNode = GNVBase.getSubElement(timeoutNode, "TYPE"); //$NON-NLS-1$
        // Without a TYPE child, the TIMEOUT element's own text is the timeout. With TYPE, INFINITE
        // and NOWAIT pass through as is, and any other type reads VALUE and evaluates it as an
        // expression. An empty VALUE leaves the timeout empty, which fails later as a number.
        if (infNode == null)
            timeout = GNVBase.getElementString(timeoutNode);
        else
        {
            String toType = GNVBase.getElementString(infNode);

            if (toType.equalsIgnoreCase(INFINITE) || toType.equalsIgnoreCase(NOWAIT) )
                timeout = toType;
            else
            {
                String userValue = GNVBase.getSubElementString(timeoutNode, "VALUE"); //$NON-NLS-1$
                if (userValue != null && userValue.length() > 0)
                    timeout = action.getComponent().evaluateExpression(userValue);
            }
        }
        // The result is upper-cased so that "nowait" or "infinite" compare equal to the constants
        // in receive. A numeric user value is unaffected by upper-casing.
        return timeout.toUpperCase();
    }

    /**
     * Get the NoLocal option from the connection parameters.
     *
     * @return boolean true if nolocal is set
     */
    private boolean isNoLocal()
    throws GNVException
    {
        boolean bNoLocal = false;
        String noLocal = getConnParam(GNV_JMS_NO_LOCAL);
        if (noLocal.equalsIgnoreCase("true"))
        {
            bNoLocal = true;
        }
        return bNoLocal;
    }

    /**
     * Get the browse options from the GNVMsgMapAction.
     *
     * @return boolean true if error invalid is set
     */
    private boolean isErrorOnInvalid(GNVMsgAction action)
    throws GNVException
    {
        boolean bValue = true;
        String value = action.getMsgNodeValue("BROWSEOPTIONS", "INVALIDMSGERROR"); //$NON-NLS-1$
        // An empty value keeps the default of true. Any non-empty value other than a
        // case-insensitive "true" turns the error off.
        if (value.length() > 0)
        {
            bValue = new Boolean(value).booleanValue();
        }
        return bValue;
    } 

    /**
     * Get the replyTo destination for sending.
     * @return Destination
     */
    protected Destination getSendReplyTo()
    throws GNVException
    {
        return mSendReplyTo;
    }

    /**
     * Set the sendReplyTo destination of the last message send.
     * @param replyTo
     */
    private void setSendReplyTo(Destination replyTo)
    {
        mSendReplyTo = replyTo;
    }
  
    /**
     * Get saved current receivedReplyTo destination.
     * @return the received replyTo destination
     * @throws GNVException
     */
    protected Destination getReceivedReplyTo(GNVSendMsgMapAction sendAction)
    throws GNVException
    {
        return mReceivedReplyTo;
    }

    /**
     * Called on a successful receive of a message to save the ReplyTo destination value.
     * @param replyTo
     */
    private void setReceivedReplyTo(Destination replyTo)
    {
        mReceivedReplyTo = replyTo;
    }
    /**
     * Test whether the action is an action within a service component
     * @param the GNVMsgAction
     * 
     * @return a boolean, true if the action resides within a service component
     */
    private boolean isService(GNVMsgAction action)
    {
        return action.isService();
    }
    
    /**
     * Get a description for the action.  This method should call
     * the getSendDescription,getReceiveDescription or getBrowseDescription.
     *  This is used by the property editor to present a meaningful
     * action description in the action properties sheet.
     * Fully qualified property names can be used to emphasise the bold style.
     * e.g: Send a XMLText message to the OrdersQ queue with the 
     *             <PROPERTY Name=GNVContext Bold=true>context value</PROPERTY> 
     * @param the GNVMsgAction
     * 
     * @return String describing the action
     */
    public String getActionDescription(GNVMsgAction action)
    {
        String description = ""; //$NON-NLS-1$
        try
        {
            if (action.isBrowseAction())
                description = getBrowseDescription(action);
            else if (action.isReceiveAction())
                description = getReceiveDescription(action);
            else if (action.isSendAction())
                description = getSendDescription(action);
        }
        catch (GNVException e)
        {
           e.printStackTrace();
        }
        return description;
    }
         
    /**
     * Get a description for the action.
     * Fully qualified property names can be used to emphasise the bold style.
     * e.g: <br>Browse JMSText messages on queue <buff>OrdersQ</buff> with the filter <buff>GNVContext = orders</buff>
     * @param the GNVMsgAction
     * 
     * @return String describing the action
     */
    public String getBrowseDescription(GNVMsgAction action)
    throws GNVException
    {
        StringBuffer descr = new StringBuffer(""); //$NON-NLS-1$
        String destType = getDestinationType(action);
        GNVBaseMessage msg = null;
        StringBuffer fil = null;
        if (action.getFilter().length() > 0)
        {
            fil = new StringBuffer(", Filter=<PROPERTY Name=Filter Bold=true>"); //$NON-NLS-1$
            fil.append(action.getFilter());
            fil.append("</PROPERTY>"); //$NON-NLS-1$
        }
        // Any destination type other than Connection, Named or SentReplyTo produces an empty
        // description.
        if (destType.equals(CONNECTION_DESTINATION))
        {
            if (fil == null)
                msg = new GNVJMSMessage("rtJMS000161", new Object[] {action.getMsgType(), getDestinationName(action, false)} ); //$NON-NLS-1$
            else
                msg = new GNVJMSMessage("rtJMS000162", new Object[] {action.getMsgType(), getDestinationName(action, false) , fil.toString()} ); //$NON-NLS-1$
            descr.append(msg.getText());
        }
        else if (destType.equals(NAMED_DESTINATION))
        {
            if (fil == null)
                msg = new GNVJMSMessage("rtJMS000163", new Object[] {action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false) + "</PROPERTY>"} ); //$NON-NLS-1$
            else
                msg = new GNVJMSMessage("rtJMS000164", new Object[] {action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false) + "</PROPERTY>", fil.toString()} ); //$NON-NLS-1$ //$NON-NLS-2$
            descr.append(msg.getText());
        }
        else if (destType.equals(SENTREPLYTO_DESTINATION))
        {
            // DANGER WE MUST HANDLE NULLS
            String destName = getSendReplyToName();
            if (destName == null)
            {
                if (fil == null)
                    msg = new GNVJMSMessage("rtJMS000165", new Object[] {action.getMsgType()} ); //$NON-NLS-1$
                else
                    msg = new GNVJMSMessage("rtJMS000166", new Object[] {action.getMsgType(),  fil.toString()} ); //$NON-NLS-1$
                descr.append(msg.getText());
            }
            else
            {
                if (fil == null)
                    msg = new GNVJMSMessage("rtJMS000167", new Object[] {action.getMsgType(), destName} ); //$NON-NLS-1$
                else
                    msg = new GNVJMSMessage("rtJMS000168", new Object[] {action.getMsgType(), destName , fil.toString()} ); //$NON-NLS-1$
                descr.append(msg.getText());
            }        
        }
        return descr.toString();
    }
    
    /**
     * Get a description for the action.
     * Fully qualified property names can be used to emphasise the bold style.
     * e.g: <br>Receive JMSBytes messages from queue <buff>OrdersQ</buff> with the filter <buff>GNVContext = orders</buff>
     * @param the GNVMsgAction
     * 
     * @return String describing the action
     */
    public String getReceiveDescription(GNVMsgAction action)
    throws GNVException
    {
        StringBuffer descr = new StringBuffer(""); //$NON-NLS-1$
        String destType = getDestinationType(action);
        GNVBaseMessage msg = null;
        StringBuffer fil = null;
        if (action.getFilter().length() > 0)
        {
            fil = new StringBuffer(", Filter=<PROPERTY Name=Filter Bold=true>"); //$NON-NLS-1$
            fil.append(action.getFilter());
            fil.append("</PROPERTY>"); //$NON-NLS-1$
        }
        if (destType.equals(CONNECTION_DESTINATION))
        {
            if (fil == null)
                msg = new GNVJMSMessage("rtJMS000169", new Object[] {action.getMsgType(), getDestinationName(action, false)} ); //$NON-NLS-1$
            else
                msg = new GNVJMSMessage("rtJMS000170", new Object[] {action.getMsgType(), getDestinationName(action, false) , fil.toString()} ); //$NON-NLS-1$
            descr.append(msg.getText());
        }
        else if (destType.equals(NAMED_DESTINATION))
        {
            if (fil == null)
                msg = new GNVJMSMessage("rtJMS000171", new Object[] {action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false) + "</PROPERTY>"} ); //$NON-NLS-1$
            else
                msg = new GNVJMSMessage("rtJMS000172", new Object[] {action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false) + "</PROPERTY>", fil.toString()} ); //$NON-NLS-1$ //$NON-NLS-2$
            descr.append(msg.getText());
        }
        else if (destType.equals(SENTREPLYTO_DESTINATION))
        {
            // DANGER WE MUST HANDLE NULLS
            String destName = getSendReplyToName();
            if (destName == null)
            {
                if (fil == null)
                    msg = new GNVJMSMessage("rtJMS000173", new Object[] {action.getMsgType()} ); //$NON-NLS-1$
                else
                    msg = new GNVJMSMessage("rtJMS000174", new Object[] {action.getMsgType(), fil.toString()} ); //$NON-NLS-1$
                descr.append(msg.getText());
            }
            else
            {
                if (fil == null)
                    msg = new GNVJMSMessage("rtJMS000175", new Object[] {action.getMsgType(), destName} ); //$NON-NLS-1$
                else
                    msg = new GNVJMSMessage("rtJMS000176", new Object[] {action.getMsgType(), destName , fil.toString()} ); //$NON-NLS-1$
                descr.append(msg.getText());
            }   
        }
        return descr.toString();
    }
    
    /**
     * Get a description for the action.
     * Fully qualified property names can be used to emphasise the bold style.
     * e.g: Send a XMLText message to the <PROPERTY Name=NamedDest Bold=true>OrdersQ</PROPERTY> queue with the ReplyTo destination <PROPERTY Name=NamedReplyDest Bold=true>OrdersFeedbackQ</PROPERTY>
     * @param action the GNVMsgAction
     * 
     * @return String describing the action
     */
    public String getSendDescription(GNVMsgAction action)
    throws GNVException
    {
        StringBuffer descr = new StringBuffer("Send "); //$NON-NLS-1$
        String destType = getDestinationType(action);
        String replyToType = getReplyToType((GNVSendMsgMapAction)action);
        GNVBaseMessage msg = null;
        // A destination type or reply type outside these cases leaves msg null, and calling
        // getText on it throws a NullPointerException.
        if (destType.equals(CONNECTION_DESTINATION))
        {
            if (replyToType.equals(NOREPLY_DESTINATION))
            {
                msg = new GNVJMSMessage("rtJMS000177", new Object[] { action.getMsgType(), getDestinationName(action, false)} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(NAMED_DESTINATION))
            {
                msg = new GNVJMSMessage("rtJMS000178", new Object[] { action.getMsgType(),  getDestinationName(action, false)  , "<PROPERTY Name=NamedReplyDest Bold=true>" + getReplyToName((GNVSendMsgMapAction)action,false)  + "</PROPERTY>"} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(TEMPREPLYTO_DESTINATION))
                msg = new GNVJMSMessage("rtJMS000179", new Object[] { action.getMsgType(), getDestinationName(action, false)} ); //$NON-NLS-1$
            descr.append(msg.getText());
        }
        else if (destType.equals(NAMED_DESTINATION))
        {
            if (replyToType.equals(NOREPLY_DESTINATION))
            {
                msg = new GNVJMSMessage("rtJMS000180", new Object[] { action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false)  + "</PROPERTY>"} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(NAMED_DESTINATION))
            {
                msg = new GNVJMSMessage("rtJMS000181", new Object[] { action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false)  + "</PROPERTY>",
                                                                                  "<PROPERTY Name=NamedReplyDest Bold=true>" + getReplyToName((GNVSendMsgMapAction)action,false)  + "</PROPERTY>"} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(TEMPREPLYTO_DESTINATION))
                msg = new GNVJMSMessage("rtJMS000182", new Object[] { action.getMsgType(), "<PROPERTY Name=NamedDest Bold=true>" + getDestinationName(action, false)  + "</PROPERTY>"} ); //$NON-NLS-1$
            descr.append(msg.getText());
        }
        else if (destType.equals(RECEIVEDREPLYTO_DESTINATION))
        {
            if (replyToType.equals(NOREPLY_DESTINATION))
            {
                String replyto = getReceivedReplyToName();
                if (replyto == null)
                    msg = new GNVJMSMessage("rtJMS000183", new Object[] { action.getMsgType()} ); //$NON-NLS-1$ 
                else
                    msg = new GNVJMSMessage("rtJMS000184", new Object[] { action.getMsgType(), replyto} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(NAMED_DESTINATION))
            {
                String replyto = getReceivedReplyToName();
                if (replyto == null)
                    msg = new GNVJMSMessage("rtJMS000185", new Object[] { action.getMsgType(), 
                                                                                      "<PROPERTY Name=NamedReplyDest Bold=true>" + getReplyToName((GNVSendMsgMapAction)action,false)  + "</PROPERTY>"} ); //$NON-NLS-1$ 
                else
                    msg = new GNVJMSMessage("rtJMS000186", new Object[] { action.getMsgType(), replyto, 
                                                                                      "<PROPERTY Name=NamedReplyDest Bold=true>" + getReplyToName((GNVSendMsgMapAction)action,false)  + "</PROPERTY>"} ); //$NON-NLS-1$
            }
            else if (replyToType.equals(TEMPREPLYTO_DESTINATION))
            {
                String replyto = getReceivedReplyToName();
                if (replyto == null)
                    msg = new GNVJMSMessage("rtJMS000187", new Object[] { action.getMsgType()} ); //$NON-NLS-1$ 
                else
                    msg = new GNVJMSMessage("rtJMS000188", new Object[] { action.getMsgType(), replyto} ); //$NON-NLS-1$
            }
            descr.append(msg.getText());
        }
        
        return descr.toString();
    }
    
    /**
     * Get the current received replyTo name.
     * @return dest name if successful otherwise null
     */
    private String getReceivedReplyToName()
    {
        String destName = null;
        
        if (mReceivedReplyTo != null)
        {
            try
            {
                // A JMSException while reading the name is printed and null is returned, so
                // callers treat it as no reply-to known.
                if (isPTP())
                    destName = getAmendedDestName(((Queue)mReceivedReplyTo).getQueueName() );
                else
                    destName = getAmendedDestName(((Topic)mReceivedReplyTo).getTopicName() );
            }
            catch (JMSException e)
            {
                e.printStackTrace();
            } 
        }
        return destName;
    }
    
    /**
     * Get the current sendReplyTo name for sending.
     * @return dest name if successful otherwise null
     */
    private String getSendReplyToName()
    {
        String destName = null;
        
        if (mSendReplyTo != null)
        {
            try
            {
                if (isPTP())
                    destName = getAmendedDestName(((Queue)mSendReplyTo).getQueueName() );
                else
                    destName = getAmendedDestName(((Topic)mSendReplyTo).getTopicName() );  
            }
            catch (JMSException e)
            {
               e.printStackTrace();
            } 
        }
        return destName;
    }
    
    
    /**
     * Create the required destination for this map action.
     * @param action the message map action
     * @return the destination
     * @throws GNVException
     */
    private Destination getOrCreateDest(GNVMsgAction action)
    throws GNVException
    {
        if (mDestTable == null)
            mDestTable = new Hashtable();   
        Destination dest = null;

        try
        {
            // The cache key is the amended name, while creation uses the original name. Two names
            // that amend to the same key share one destination.
            String origDestName = getDestinationName(action);
            String destName = getAmendedDestName(origDestName, action);
            dest = (Destination)mDestTable.get(destName);
            if (dest == null)
            {    
                GNVMsgDebug.printInfo("Creating destination: " + origDestName); //$NON-NLS-1$
                dest = createDestination(origDestName, action);
                mDestTable.put(destName, dest);
            }
           
            // Modify destination according to action
            modifyDestForAction(action, origDestName, dest);
          
        }
        catch (GNVException t)
        {
            throw t;
        } 
        return dest;
    }
    
    /**
     * Create the required replyto destination for this map action.
     * @param action the message map action
     * @return the destination
     * @throws GNVException
     */
    private Destination getOrCreateReplyDest(GNVMsgAction action)
    throws GNVException
    {
        if (mDestTable == null)
            mDestTable = new Hashtable();   
        Destination dest = null;

        try
        {
            // Named reply-to destinations share mDestTable with ordinary destinations, so a reply
            // name equal to a send destination name returns the same cached object.
            String destName = getReplyToName((GNVSendMsgMapAction)action);
            dest = (Destination)mDestTable.get(destName);
            if (dest == null)
            {    
                GNVMsgDebug.printInfo("Creating replyTo destination: " + destName); //$NON-NLS-1$
                dest = createNamedReplyToDestination(destName, (GNVSendMsgMapAction)action);
                mDestTable.put(destName, dest);
            }
           
        }
        catch (GNVException t)
        {
            throw t;
        } 
        return dest;
    }
    
    /**
     * Create and cache a temporary Destination
     * @param sendAction the message send action
     * @return the destination
     * @throws GNVException
     */
    private Destination createTempDest(GNVSendMsgMapAction sendAction) throws GNVException
    {
        if (mDestTable == null)
            mDestTable = new Hashtable();   
        Destination dest = null;

        try
        {
            String destName = null;

            GNVMsgDebug.printInfo("Creating Temporary destination"); //$NON-NLS-1$
            // A new temporary destination is created on every send that requests one. It is cached
            // under its provider-assigned name, so names never collide.
            dest = createTempDestination(sendAction);
           
            // The temporary destination is cast to Queue or Topic according to isPTP(). If
            // createTempQueue or createTempTopic swallowed its JMSException and returned null,
            // this step throws a NullPointerException.
            if (isPTP())
                destName = ((Queue)dest).getQueueName();
            else
                destName = ((Topic)dest).getTopicName();
            destName = getAmendedDestName(destName);
        
            mDestTable.put(destName, dest);  
        }
        catch (GNVException t)
        {
            throw t;
        }
        catch (JMSException je)
        {
        	throw new GNVJMSException("rtJMS000155", je);         //$NON-NLS-1$
        }
        return dest;
    }
    
    /**
     * Allows destination name modification if required, specific to certain
     * vendors and they're naming formats.
     * 
     * @param name the destination name
     * @return a possibly amended destination name based on vendor specific rules.
     */
    protected String getAmendedDestName(String name)
    {
        return name;
    }
    
    /**
     * Allows destination name modification if required, specific to certain
     * vendors and they're naming formats.
     * 
     * @param destName the destination name
     * @param action
     * @return a possibly amended destination name based on vendor specific rules.
     */
    protected String getAmendedDestName(String destName, GNVMsgAction action)
    throws GNVException
    {
        return destName;
    }
    
    /**
     * Check to ensure the consumer is up to date with the action.  For example
     * if a receive action called in a loop whilst the action remained the same
     * then we allow the consumer to persist, however in many cases the various actions
     * will change its behaviour. This method makes the check and returns 
     * false if no update is required. It returns 
     * true if the consumer must be created.
     * 
     * @param action GNVReceiveMsgMapAction
     * @return true if the selector or destination differ from the current consumer, false otherwise
     */
    private boolean hasConsumerChanged(GNVMsgAction action) throws GNVException
    {
        boolean changed = false;
        try
        {
            String selector = getSelector(action);
            // Resolving the destination here also caches it in mDestTable and applies
            // modifyDestForAction. The destination is then compared by amended name rather than by
            // object identity.
            Destination dest = getOrCreateDest(action);
        
            // Compare selector
            String currSel = mConsumer.getMessageSelector();
            
            // Check if selector has changed at all...
            if (currSel == null)
            {
                if (selector.length() > 0) // always a change in this case
                    changed = true;
            }
            else // currSel != null
            {
                if (!currSel.equals(selector) ) // If different, changed = true
                    changed = true;
            }
    
            // If nothing changed so far, check the destination
            if (!changed)
            {
                String thisDestName = null;
                String otherDestName = null;
                Destination otherDest = null;
                
                // The casts to QueueReceiver or TopicSubscriber are valid because
                // getMessageConsumer only ever creates those consumer kinds, chosen by the same
                // isPTP() test.
                if (isPTP())
                {
                    thisDestName = getAmendedDestName(((Queue)dest).getQueueName() );
                    otherDest = ((QueueReceiver)mConsumer).getQueue();
                    otherDestName = getAmendedDestName(((Queue)otherDest).getQueueName());
                }
                else
                {
                    thisDestName = getAmendedDestName(((Topic)dest).getTopicName() );
                    otherDest = ((TopicSubscriber)mConsumer).getTopic();
                    otherDestName = getAmendedDestName(((Topic)otherDest).getTopicName() );  
                }
                if (!otherDestName.equals(thisDestName))
                    changed = true;
            }
        }
        catch (JMSException e)
        {
        	throw new GNVJMSException("rtJMS000156", e);         //$NON-NLS-1$
        }
        return changed;
    }
    
    /**
     * Modify the destination if required according to send and receive related
     * actions.  The destination name has already been amended from the original
     * action name.
     * 
     * @param action the message action
     * @param origDestName the original destination name
     * @param dest the destination
     * @return a possibly amended destination object based on vendor specific rules.
     */
    protected Destination modifyDestForAction(GNVMsgAction action, String origDestName,  Destination dest)
    throws GNVException
    {
        // Implement as required for each vendor
        return dest;
    }

    /**
     * Gets a vector of reserved JMS names
     * 
     * @return a vector of reserved names
     */
    protected Vector getJMSReservedNames()
    {
        Vector params =  new Vector();
        
        params.addElement(JMSCORRELATIONID );
        params.addElement(JMSDELIVERYMODE );
        params.addElement(JMSDESTINATION);
        params.addElement(JMSEXPIRATION);
        params.addElement(JMSMESSAGEID);
        params.addElement(JMSPRIORITY);
        params.addElement(JMSREDELIVERED);
        params.addElement(JMSREPLYTO);
        params.addElement(JMSTIMESTAMP);
        params.addElement(JMSTYPE);

        params.addElement("JMSXUserID");
        params.addElement("JMSXAppID");
        params.addElement("JMSXDeliveryCount");
        params.addElement("JMSXGroupID");
        params.addElement("JMSXGroupSeq");
        params.addElement("JMSXProducerTXID");
        params.addElement("JMSXConsumerTXID");
        params.addElement("JMSXRcvTimestamp");
        params.addElement("JMSXState");

        return params;
   }
    
    /**
     * Returns a Vector of Strings that contain the names of any message body
     * document types that should be hidden as they are not used in the studio.
     * 
     * @return a list of names to be hidden in the Mapper
     */
    public Vector getMsgBodyDocsToHideList()
    {
        Vector params =  new Vector();
        params.addElement(MAP_MESSAGE);
        params.addElement(STREAM_MESSAGE);
        params.addElement(BYTES_MESSAGE);
        return params;
    }
    
    /**
     * Enlists an XA Resource for JTA Transactions (Distributed and Standalone).
     * 
     * @param resource XAResource
     * @throws GNVException
     */
    protected void enlistXAResource(XAResource resource) throws GNVException
    {
        try
        {    
            // The resource joins whatever JTA transaction is current on the framework's
            // transaction manager. Every failure, including having no current transaction, is
            // reported as rtJMS000159.
            getGNVXObjectFactory().getFrameworkFactory().getTransactionManager().getTransaction().enlistResource(resource);
        }
        catch (Exception e)
        {
            throw new GNVJMSException("rtJMS000159",e); //$NON-NLS-1$
        }
    }

    /**
     * De-lists an XA Resource for JTA Transactions (Distributed and Standalone).
     * 
     * @param resource XAResource
     * @param flag int containing delist status
     * @throws GNVException
     */
    protected void delistXAResource(XAResource resource, int flag) throws GNVException
    {
        try
        {
            getGNVXObjectFactory().getFrameworkFactory().getTransactionManager().getTransaction().delistResource(resource, flag);
        }
        catch (Exception e) 
        { 
            throw new GNVJMSException("rtJMS000160",e); //$NON-NLS-1$
        }
    }
}
