/*
 * Builds IBM MQ JMS connection factories, queues, topics, reply-to destinations and sessions for
 * the generic JMS provider base class, configuring each from the connection parameters returned by
 * getConnParam. initProvider must run first, because the connection factory, queue and topic
 * getters return null until the initialized flag is set. Factory getters pick the XA classes when
 * XA transactions are used at runtime, then setupConnectionFactory applies host, port, channel and
 * similar settings. New destinations get the connection CCSID through setMQDestinationParams, and
 * modifyDestForAction and getReceivedReplyTo set the MQ target client from the NonJMSClient
 * setting. Session creation stores its results in the inherited mSession and mXASession fields.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.ibm.mq.jms.MQConnectionFactory;
import com.ibm.mq.jms.MQDestination;
import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.ibm.mq.jms.MQXAQueueConnectionFactory;
import com.ibm.mq.jms.MQXATopicConnectionFactory;
import com.syrorio.b2b.ee.jms.rt.GNVMsgAction;
import com.syrorio.b2b.ee.jms.rt.GNVMsgParam;
import com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapAction;
import com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueSession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicSession;

import org.w3c.dom.Element;

/**
 * GNVMQSeriesJMSProviderFactory MQSeries specific Provider Factory for JMS Connections<br>
 */
public final class GNVMQSeriesJMSProviderFactory extends GNVJMSMsgProviderFactory implements IGNVMsgProviderFactory
{
   /**
    * Provider id passed to the base class constructor.
    */
   public static final String PROVIDER_JMS_MQSERIES      = "JMS_MQSERIES";
   /**
    * Keys of the two connection types returned by getConnectionTypes.
    */
   public static final String MQSERIES_QUEUE_CONNECTION  = "JMS_MQSeries_Queue_Connection";
   public static final String MQSERIES_TOPIC_CONNECTION  = "JMS_MQSeries_Topic_Connection";

   /**
    * Connection parameter names read through getConnParam; MsgBatchSize and PollingInterval are
    * read in setupConnectionFactory but are not listed in getConnectionTypes.
    */
   public static final String GNV_MSG_NON_JMS_CLIENT     = "NonJMSClient";
   public static final String MQSERIES_HOST  = "Host";
   public static final String MQSERIES_PORT  = "Port";
   public static final String MQSERIES_QUEUE_MANAGER = "QueueManager";
   public static final String MQSERIES_CHANNEL = "Channel";
   public static final String MQSERIES_TEMP_QUEUE_MODEL = "TempQueueModel";
   public static final String MQSERIES_CCSID = "CCSID";
   public static final String MQSERIES_MSG_BATCH_SIZE   = "MsgBatchSize";
   public static final String MQSERIES_POLLING_INTERVAL = "PollingInterval";
   
   private boolean mbNonJMSClient = false;
   
   private boolean mbIsTest = false;
   /**
    * Constructor for GNVMQSeriesJMSProviderFactory.
    */
   public GNVMQSeriesJMSProviderFactory()
   {
      super(PROVIDER_JMS_MQSERIES);
   }

   /* (non-Javadoc)
    * @see com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory#initProvider(com.syrorio.b2b.rt.connection.GNVConnectionComponent, com.syrorio.b2b.rt.GNVXObjectFactory)
    */
   public void initProvider(GNVConnectionComponent con, GNVXObjectFactory xObjects) throws GNVException
   {
      // Base initialization runs before the flag is set, so a failure there leaves the factory
      // uninitialized and its getters returning null.
      super.initProvider(con, xObjects);
      
      setInitialized(true);
   }
   
   /* (non-Javadoc)
    * @see com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory#getConnectionTypes()
    */
   public Enumeration getConnectionTypes() 
   {
      // Returns two pairs, queue first and topic second, each pairing a connection type key with
      // the ordered parameter names it accepts; only the queue list has TempQueueModel, matching
      // setupConnectionFactory, which applies the temporary model to queue factories only.
      Vector vcPTPParams = new Vector();
      vcPTPParams.addElement("Queue");
      vcPTPParams.addElement("userid");
      vcPTPParams.addElement("password");
      vcPTPParams.addElement(MQSERIES_HOST);
      vcPTPParams.addElement(MQSERIES_PORT);
      vcPTPParams.addElement(MQSERIES_QUEUE_MANAGER);
      vcPTPParams.addElement(MQSERIES_CHANNEL);
      vcPTPParams.addElement(MQSERIES_TEMP_QUEUE_MODEL);
      vcPTPParams.addElement(MQSERIES_CCSID);
      vcPTPParams.addElement("Transacted");
      vcPTPParams.addElement(GNV_MSG_NON_JMS_CLIENT);
      
      GNVKeyValuePair pairPTP = new GNVKeyValuePair(MQSERIES_QUEUE_CONNECTION, vcPTPParams);
      
      Vector vReturn = new Vector();
      vReturn.addElement(pairPTP);
      
      Vector vcPSParams = new Vector();
      vcPSParams.addElement("Topic");
      vcPSParams.addElement("Durable");
      vcPSParams.addElement("Client_ID");
      vcPSParams.addElement("userid");
      vcPSParams.addElement("password");
      vcPSParams.addElement(MQSERIES_HOST);
      vcPSParams.addElement(MQSERIES_PORT);
      vcPSParams.addElement(MQSERIES_QUEUE_MANAGER);
      vcPSParams.addElement(MQSERIES_CHANNEL);
      vcPSParams.addElement(MQSERIES_CCSID);
      vcPSParams.addElement("NoLocal");
      vcPSParams.addElement("Transacted");
      vcPSParams.addElement(GNV_MSG_NON_JMS_CLIENT);
      
      GNVKeyValuePair pairPS = new GNVKeyValuePair(MQSERIES_TOPIC_CONNECTION, vcPSParams);

      vReturn.addElement(pairPS);
      
      return vReturn.elements();
   }
   
   /* (non-Javadoc)
    * @see com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory#getProviderProperties()
    */
   public Enumeration getProviderProperties() throws GNVException
   {
      Vector vReturn = new Vector();
      
      // Each entry pairs an MQ message property name with its value type; the same fifteen names
      // are appended in getReservedNames.
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Character_Set", "STRING"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Encoding", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Feedback", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Format", "STRING"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_MsgType", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_PutApplType", "INTEGER", 1));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_COA", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_COD", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_Discard_Msg", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_Exception", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_Expiration", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_NAN", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_PAN", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_Pass_Correl_ID", "INTEGER"));
      vReturn.addElement(new GNVMsgParam("JMS_IBM_Report_Pass_Msg_ID", "INTEGER"));
      
      return vReturn.elements();
   }

   /* (non-Javadoc)
    * @see com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory#getQueueConnectionFactory()
    */
   public QueueConnectionFactory getQueueConnectionFactory() throws GNVException 
   {
      QueueConnectionFactory qcf = null;
      
      if(isInitialized())
      {
         // The XA factory is used only when XA transactions are configured and the code runs at
         // runtime; outside runtime a plain factory is built even for XA connections.
         if(isXATrans() && GNVXObjectFactory.isRuntime())
            qcf = new MQXAQueueConnectionFactory();
         else
            qcf = new MQQueueConnectionFactory();

         // Both factory classes are MQConnectionFactory subclasses, so the shared setup applies to
         // either.
         setupConnectionFactory((MQConnectionFactory)qcf);
      }
      
      return qcf;
   }
   
   /**
    * Builds an MQQueue from a plain name or a queue URI; a null or empty name fails with 000118,
    * and a JMSException from MQ is wrapped as 000101 carrying the name.
    */
   protected Queue getQueue(String destName, Session jmsSession) throws GNVException 
   {
      Queue queue = null;
      
      if(isInitialized())
      {
         try {
            if(destName == null || destName.length() == 0)
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000118");
         
            MQQueue mqQueue = new MQQueue(destName);
            // Applies the connection CCSID to the new queue unless the URI names its own.
            setMQDestinationParams(mqQueue, destName);
            
            queue = mqQueue;
         }
         catch(JMSException jmsE) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000101", new Object[] {destName}, jmsE);
         }
      }
      
      return queue;
   }
      
   /**
    * Same steps as the session-based overload, with the same message ids for an empty name and a
    * JMSException.
    */
   protected Queue getQueue(String queueName, GNVMsgAction parent) throws GNVException
   {
      Queue queue = null;
      
      if(isInitialized())
      {
         try {
            if(queueName == null || queueName.length() == 0)
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000118");
         
            MQQueue mqQueue = new MQQueue(queueName);
            setMQDestinationParams(mqQueue, queueName);
            
            queue = mqQueue;
         }
         catch(JMSException jmsE) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000101", new Object[] {queueName}, jmsE);
         }
      }
      
      return queue;
   }
   

   protected TopicConnectionFactory getTopicConnectionFactory() throws GNVException
   {
      TopicConnectionFactory tcf = null;
      
      if(isInitialized())
      {
         // Same rule as for queue factories: the XA class only when XA transactions are used at
         // runtime.
         if(isXATrans() && GNVXObjectFactory.isRuntime())
            tcf = new MQXATopicConnectionFactory();
         else
            tcf = new MQTopicConnectionFactory();

         setupConnectionFactory((MQConnectionFactory)tcf);
      }
      
      return tcf;
   }

   /**
    * Builds an MQTopic from a plain name or a topic URI; a null or empty name fails with 000119,
    * and a JMSException is wrapped as 000102 with the name.
    */
   protected Topic getTopic(String topicName, Session jmsSession) throws GNVException
   {
      Topic topic = null;
      
      if(isInitialized())
      {
         try {
            if(topicName == null || topicName.length() == 0)
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000119");
         
            MQTopic mqTopic = new MQTopic(topicName);
            setMQDestinationParams(mqTopic, topicName);
            
            topic = mqTopic;
         }
         catch(JMSException jmsE) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000102", new Object[] {topicName}, jmsE);
         }
      }
      
      return topic;
   }
   
   /**
    * Same steps as the session-based topic overload.
    */
   protected Topic getTopic(String topicName, GNVMsgAction action) throws GNVException
   {
      Topic topic = null;
      
      if(isInitialized())
      {
         try {
            if(topicName == null || topicName.length() == 0)
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000119");
         
            MQTopic mqTopic = new MQTopic(topicName);
            setMQDestinationParams(mqTopic, topicName);
            
            topic = mqTopic;
         }
         catch(JMSException jmsE) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000102", new Object[] {topicName}, jmsE);
         }
      }
      
      return topic;
   }

   /* Creates the reply-to queue as an MQQueue so that URI options and the connection CCSID apply. */
   protected Destination createNamedReplyToQueue(String replyQName, GNVSendMsgMapAction parent) throws GNVException
   {
      // Unlike getQueue, this does not check the initialized flag or reject an empty name, and a
      // JMSException is reported as 000104 without the name.
      Destination queue = null;
      try
      {
         queue = new MQQueue(replyQName);

         setMQDestinationParams((MQDestination)queue, replyQName);
      } catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000104", jmsE);
      }

      return queue;
   }
 
   /**
    * Topic counterpart of createNamedReplyToQueue; a JMSException is reported as 000105.
    */
   protected Destination createNamedReplyToTopic(String replyTopicName, GNVSendMsgMapAction parent) throws GNVException
   {
      Destination topic = null;
      try
      {
         topic = new MQTopic(replyTopicName);

         setMQDestinationParams((MQDestination)topic, replyTopicName);
      } catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000105", jmsE);
      }

      return topic;
   }
   
   private void setMQDestinationParams(MQDestination dest, String destName) throws GNVException
   {
      boolean bIsURI = false;
      int idx = -1;
      
      if(isURI(destName)) 
         bIsURI = true;
      
      if(bIsURI)
         idx = destName.toUpperCase().indexOf(MQSERIES_CCSID.toUpperCase());
      
      /* the connection CCSID applies only when the URI does not set its own */
      if(getConnParam(MQSERIES_CCSID).length() > 0 && idx == -1)
      {
         String ccsid = getConnParam(MQSERIES_CCSID);
         try
         {
            // A non-numeric CCSID fails with 000114, and a value MQ refuses fails with 000115;
            // both messages carry the raw text.
            dest.setCCSID(Integer.parseInt(ccsid));
         } catch (NumberFormatException parseEx) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000114", new Object[] {ccsid}, parseEx);
         } catch (JMSException e) {
            throw new GNVMQSeriesJMSException("rtMQSERIESJMS000115", new Object[] {ccsid}, e);
         }
      }   
   }
   
   /**
    * Delegates to the base class and rewraps any GNVException as the MQ-specific 000106 with the
    * original as cause.
    */
   protected Destination createTempDestination(GNVSendMsgMapAction parent) throws GNVException
   {
      Destination temp = null;
   
      try
      {
         temp = super.createTempDestination(parent);
      }
      catch (GNVException e)
      {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000106", e);
      }
   
      return temp;
   }
   
   /**
    * Configures an MQ factory for client TCP/IP transport; each optional setting is applied only
    * when its parameter is a non-empty string, so an empty value leaves the MQ default in place.
    * Any JMSException from a setter becomes 000103.
    */
   private void setupConnectionFactory(com.ibm.mq.jms.MQConnectionFactory cf) throws GNVException
   {
      try {
         cf.setTransportType(com.ibm.mq.jms.JMSC.MQJMS_TP_CLIENT_MQ_TCPIP);
      
         if(getConnParam(MQSERIES_HOST).length() > 0)
            cf.setHostName(getConnParam(MQSERIES_HOST));

         if(getConnParam(MQSERIES_PORT).length() > 0)
         {
            // A non-numeric port fails with 000110 before any further settings are applied.
            String port = getConnParam(MQSERIES_PORT);
            try {
            
               cf.setPort(Integer.parseInt(port));
            }
            catch(NumberFormatException parseEx) {
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000110", new Object[] {port}, parseEx);
            }
         }

         if(getConnParam(MQSERIES_QUEUE_MANAGER).length() > 0)
            cf.setQueueManager(getConnParam(MQSERIES_QUEUE_MANAGER));

         if(getConnParam(MQSERIES_CHANNEL).length() > 0)
            cf.setChannel(getConnParam(MQSERIES_CHANNEL));

         // The client id comes from getClientID rather than from a connection parameter.
         if(getClientID().length() > 0)
            cf.setClientId(getClientID());

         // The temporary queue model applies only to queue connection factories; topic factories
         // ignore it.
         if(getConnParam(MQSERIES_TEMP_QUEUE_MODEL).length() > 0 && cf instanceof MQQueueConnectionFactory)
            ((MQQueueConnectionFactory)cf).setTemporaryModel(getConnParam(MQSERIES_TEMP_QUEUE_MODEL));

         // Batch size and polling interval are set only when the factory reports version 2 or
         // higher; on lower versions these parameters are ignored without error.
         if(cf.getVersion() >= 2)
         {
            if(getConnParam(MQSERIES_MSG_BATCH_SIZE).length() > 0)
            {
               String batchSize = getConnParam(MQSERIES_MSG_BATCH_SIZE);
               try {
                  
                  cf.setMsgBatchSize(Integer.parseInt(batchSize));
               } 
               catch(NumberFormatException parseEx) {
                  throw new GNVMQSeriesJMSException("rtMQSERIESJMS000111", new Object[] {batchSize}, parseEx);
               }
            }

            if(getConnParam(MQSERIES_POLLING_INTERVAL).length() > 0)
            {
               String pollingInterval = getConnParam(MQSERIES_POLLING_INTERVAL);
               try {
                  
                  cf.setPollingInterval(Integer.parseInt(pollingInterval));
               } 
               catch(NumberFormatException parseEx) {
                  throw new GNVMQSeriesJMSException("rtMQSERIESJMS000112", new Object[] {pollingInterval}, parseEx);
               }
            }
         }

         if(getConnParam(MQSERIES_CCSID).length() > 0)
         {
            String ccsid = getConnParam(MQSERIES_CCSID);
            try {
               
               // A non-numeric CCSID makes the Integer constructor throw, reported as 000113 with
               // the raw text.
               cf.setCCSID(new Integer(ccsid));
            }
            catch(NumberFormatException parseEx) {
               throw new GNVMQSeriesJMSException("rtMQSERIESJMS000113", new Object[] {ccsid}, parseEx);
            }
         }

      } catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000103", jmsE);
      }
   }

   /**
    * True only when the NonJMSClient connection parameter equals "true" in any letter case; any
    * other value gives false.
    */
   public boolean isNonJMSClient()
   {
      boolean bReturn = false;

      String nj = getConnParam(GNV_MSG_NON_JMS_CLIENT);
      if(nj.equalsIgnoreCase("true"))
         bReturn = true;

      return bReturn;
   }
   
   /**
    * Decides the NonJMSClient setting for one action from its message XML. The options element is
    * chosen by action kind, and its DESTINATION is inspected: TYPE "Connection" defers to the
    * connection parameter, and any other type reads ADVANCED/NONJMSCLIENT. For a browse action
    * with TYPE "Queue" and NONJMSCLIENT "TRUE", the result is true.
    */
   private boolean isNonJMSClient(GNVMsgAction action)
   {
      boolean bNonJMSClient = false;
      
      Element elDest = null;
      String destType = null; 
      
      String gnvMsgOptionsName = null;
      
      Element gnvMsgElement = null;
      
      // Browse is tested before receive, so an action reporting both reads BROWSEOPTIONS.
      if (action.isBrowseAction())
         gnvMsgOptionsName = "BROWSEOPTIONS";
      else if (action.isReceiveAction())
         gnvMsgOptionsName = "RECEIVEOPTIONS";
      else
         gnvMsgOptionsName = "SENDOPTIONS";
      
      gnvMsgElement = action.getMsgElement();
      Element propsEl = (Element)GNVXMLDocument.findDescendentNode(gnvMsgElement, gnvMsgOptionsName);
      
      elDest = (Element)GNVXMLDocument.findDescendentNode(propsEl, "DESTINATION");
      if(elDest != null)
      {
         destType = GNVBase.getSubElementString(elDest, "TYPE");
         if(destType.equals("Connection"))
         {
            bNonJMSClient = isNonJMSClient();
         }
         else
         {
            Element advanced = GNVBase.getSubElement(elDest, "ADVANCED");
            if(advanced != null)
            {
               // A missing ADVANCED element or any value other than "true" leaves the result
               // false.
               if(GNVBase.getSubElementString(advanced, "NONJMSCLIENT").equalsIgnoreCase("true"))
                  bNonJMSClient = true;
            }
         }
      }
      else
         bNonJMSClient = isNonJMSClient();/* Config did not specify destination. */
      
      return bNonJMSClient;
   }
   
   /**
    * Returns the action's parsed filter. When that filter is null or empty outside runtime, the
    * selector "JMSMessageID IS NOT NULL" is used instead; at runtime the empty or null filter is
    * returned unchanged.
    */
   protected String getSelector(GNVMsgAction action)
   {
      String msgSelector = action.getParsedFilter();

      if(msgSelector == null || msgSelector.length() == 0)
      {
         if(!action.getComponent().getGNVXObjectFactory().isRuntime())
            msgSelector = "JMSMessageID IS NOT NULL";
      }

      return msgSelector;
   }
   
   protected GNVResourceBundle getBundle()
   {
      GNVResourceBundle b = null;
      
      return b;
   }

   /**
    * Returns the inherited send reply-to destination unchanged.
    */
   protected Destination getSendReplyTo() throws GNVException
   {
      return mSendReplyTo;
   }
   
   protected Destination getReceivedReplyTo(GNVSendMsgMapAction action) throws GNVException
   {
      /* get the MQQueue as received and set NonJMSClient value from connection or QOS */
      try {
         // A null received reply-to is returned as is; otherwise it is treated as an MQ
         // destination and its target client is overwritten.
         if(mReceivedReplyTo != null)
         {
            if(isNonJMSClient(action))
               ((MQDestination)mReceivedReplyTo).setTargetClient(com.ibm.mq.jms.JMSC.MQJMS_CLIENT_NONJMS_MQ);
            else
               ((MQDestination)mReceivedReplyTo).setTargetClient(com.ibm.mq.jms.JMSC.MQJMS_CLIENT_JMS_COMPLIANT);
         }
      } catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000109", jmsE);
      }
      
      return mReceivedReplyTo;
   }

   private boolean isURI(String dest)
   {
      boolean bIsURI = false;

      dest = dest.toLowerCase();

      if(dest.startsWith("queue://") || dest.startsWith("topic://"))
         bIsURI = true;

      return bIsURI;
   }
   
   protected String getAmendedDestName(String destName)
   {
    String amName = destName;
    
    /* Strip any URI query part ("?...") from the destination name. */
    int idx = amName.indexOf('?');
    // For example "Q1?CCSID=500" becomes "Q1", and a name with no '?' is returned unchanged.
    if(idx != -1) 
      amName = destName.substring(0, idx);
    
    return amName;
   }
  
   protected String getAmendedDestName(String destName, GNVMsgAction parent) throws GNVException
   {
    StringBuffer amName = new StringBuffer("");
    
    /* Prefix names that are not already a "queue://" or "topic://" URI
       with "queue:///" or "topic:///".
    */
    
    if(isPTP())
    {
      if(!destName.toLowerCase().startsWith("queue://"))
        amName.append("queue:///");
    }
    else
    {
      if(!destName.toLowerCase().startsWith("topic://"))
        amName.append("topic:///");
    }
    
    amName.append(destName);
    
    return amName.toString();
   }
  
   /**
    * Sets the MQ target client on an MQ destination unless its name already carries a
    * TARGETCLIENT= option, which takes precedence. Otherwise the choice follows isNonJMSClient for
    * the action; a JMSException becomes 000109.
    */
   protected Destination modifyDestForAction(GNVMsgAction action, String destName, Destination dest) throws GNVException
   {
      MQDestination mqDest = null;
      try
      {
         mqDest = (MQDestination)dest;

         if(destName.toUpperCase().indexOf("TARGETCLIENT=") == -1)
         {
            if(isNonJMSClient(action))
               mqDest.setTargetClient(com.ibm.mq.jms.JMSC.MQJMS_CLIENT_NONJMS_MQ);
            else
               mqDest.setTargetClient(com.ibm.mq.jms.JMSC.MQJMS_CLIENT_JMS_COMPLIANT);
         }
      } catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000109", jmsE);
      }
      
      return mqDest;
   }
   
   /* (non-Javadoc)
    * @see com.syrorio.b2b.ee.jms.rt.IGNVMsgProviderFactory#getReservedNames()
    */
   public Enumeration getReservedNames()
   {
      // Starts from the base class's JMS reserved names and appends the fifteen MQ property names
      // listed in getProviderProperties.
      Vector v = super.getJMSReservedNames();
      
      v.addElement("JMS_IBM_Character_Set");
      v.addElement("JMS_IBM_Encoding");
      v.addElement("JMS_IBM_Feedback");
      v.addElement("JMS_IBM_Format");
      v.addElement("JMS_IBM_MsgType");
      v.addElement("JMS_IBM_PutApplType");
      v.addElement("JMS_IBM_Report_COA");
      v.addElement("JMS_IBM_Report_COD");
      v.addElement("JMS_IBM_Report_Discard_Msg");
      v.addElement("JMS_IBM_Report_Exception");
      v.addElement("JMS_IBM_Report_Expiration");
      v.addElement("JMS_IBM_Report_NAN");
      v.addElement("JMS_IBM_Report_PAN");
      v.addElement("JMS_IBM_Report_Pass_Correl_ID");
      v.addElement("JMS_IBM_Report_Pass_Msg_ID");
      
      return v.elements();
   }

   /**
    * With XA transactions at runtime, creates an XA queue session, keeps its plain session in
    * mSession and the XA session in mXASession, then enlists its XAResource. Otherwise it creates
    * a queue session with the local transaction flag and the acknowledge mode.
    */
   protected void createQueueSession(Connection conn) throws GNVException
   {
      try {
         if(isXATrans() && GNVXObjectFactory.isRuntime())
         {
            XAQueueConnection xac = (XAQueueConnection)conn;
            XAQueueSession xas = xac.createXAQueueSession();
            mSession = xas.getQueueSession();
            // mXASession must be set before enlisting, because the XAResource is read from it.
            mXASession = xas;
            GNVMsgDebug.printInfo("Successfully created XAQueueSession");
            /* enlist XAResource */
            enlistXAResource(mXASession.getXAResource());
            GNVMsgDebug.printInfo("Successfully enlisted XAQueueSession");
         }
         else
         {
            mSession = ((QueueConnection)conn).createQueueSession(isLocalTrans(), getAckMode());
         }
      } 
      catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000116", jmsE);
      }
      catch(Throwable e) 
      {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000116", e);
      }
   }

   /**
    * Topic counterpart of createQueueSession; every failure, including a wrong connection type or
    * an enlist error, is reported as 000117.
    */
   protected void createTopicSession(Connection conn) throws GNVException
   {
      try {
         if(isXATrans() && GNVXObjectFactory.isRuntime())
         {
            XATopicConnection xac = (XATopicConnection)conn;
            XATopicSession xas = xac.createXATopicSession();
            mSession = xas.getTopicSession();
            mXASession = xas;
            GNVMsgDebug.printInfo("Successfully created XATopicSession");
            /* enlist XAResource */
            enlistXAResource(mXASession.getXAResource());
            GNVMsgDebug.printInfo("Successfully enlisted XATopicSession");
         }
         else
         {
            mSession = ((TopicConnection)conn).createTopicSession(isLocalTrans(), getAckMode());
         }
      } 
      catch(JMSException jmsE) {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000117", jmsE);
      }
      catch(Throwable e) 
      {
         throw new GNVMQSeriesJMSException("rtMQSERIESJMS000117", e);
      }
   }
   

}
