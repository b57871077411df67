/*
 * Sends and receives process-engine work items as JMS text messages on one queue. The constructor
 * looks up an XA connection factory and a queue through a JNDI context and opens a single
 * connection that every send reuses. sendActivityMessage and sendProcessMessage put the process
 * ID, activity name, type code and an extra ID into message properties. processMessage reads those
 * same four properties back and hands the work to the persistent engine according to the type
 * code.
 */
package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;

public class GNVEngineMessageQueueHelper {
    public static final int ACTIVITY_EXECUTE = 1;
    public static final int ACTIVITY_RETRY = 2;
    public static final int ACTIVITY_TIMEOUT = 3;
    public static final int PROCESS_TERMINATE = 4;
    public static final int PROCESS_SUBPROCESS_TERMINATE = 5;

    /**
     * Public and mutable; while it is true, every send and every receive prints one line to
     * standard output.
     */
    public static boolean DEBUG = true;
    
    private Queue mQueue;
    private QueueSender mQueueSender;
    private Context mContext;
    private XAQueueConnectionFactory mFactory;
    private XAQueueConnection mQueueConn;
    private GNVPersistentEngine mEngine;
    
    /**
     * Naming, lookup and cast failures propagate as Exception, so a helper is never left
     * half-built; the one XA connection created here serves all later sends.
     */
    public GNVEngineMessageQueueHelper(GNVPersistentEngine engine, 
                                       String factoryName, String queueName,
                                       String principal, String credentials)
        throws Exception
    {
       mEngine = engine;
        
       mContext = getContext(principal, credentials);
       mFactory = (XAQueueConnectionFactory) mContext.lookup(factoryName);
       mQueue = (Queue) mContext.lookup(queueName);
       mQueueConn = mFactory.createXAQueueConnection();
    }
    
    private Context getContext(String principal, String credentials)
        throws Exception
    {
        Hashtable env = new Hashtable();
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, credentials);

        return new InitialContext(env);
    }
    
    /**
     * Each call opens a fresh XA session and sends one message on it. The message is committed
     * before the session closes, so it reaches the queue only on commit. The returned ID is the
     * one the provider assigned during send.
     */
    public String sendActivityMessage(long processID, String activityName, int type, 
                                  long otherID, String messageText)
        throws GNVProcessException
    {
        try {
            if (DEBUG) System.out.println("Process Engine sending message to: " + activityName +
                                          "(" + processID + "/" + type + ")");
            
            XAQueueSession qSession = mQueueConn.createXAQueueSession();
            QueueSession session = qSession.getQueueSession();
            
            QueueSender sender = session.createSender(mQueue);
            
            TextMessage message = session.createTextMessage(messageText);
            
            message.setLongProperty("ProcessID", processID);
            message.setStringProperty("ActivityName", activityName);
            message.setIntProperty("Type", type);
            message.setLongProperty("OtherID", otherID);
            
            sender.send(message);
            sender.close();
            
            session.commit();
            session.close();
            
            return message.getJMSMessageID();
        }
        catch (JMSException e) {
            throw new GNVProcessException("Unable to send activity process message to queue", e);
        }
    }
    
    public String sendProcessMessage(long processID, int persistShut, String messageText)
        throws GNVProcessException
    {
        try {
            // The persistShut value goes into the Type property, so processMessage acts on it only
            // when it equals PROCESS_TERMINATE or PROCESS_SUBPROCESS_TERMINATE; the activity name
            // is empty and OtherID is 0.
            return sendActivityMessage(processID, "", persistShut, 0, messageText);
        }
        catch (Exception e) {
            throw new GNVProcessException("Error sending process message", e);
        }
    }
    
    /**
     * Work is handed to the engine given to the constructor. A message that is not a TextMessage
     * fails the cast, and that failure, like any engine failure, is rethrown wrapped in
     * GNVProcessException.
     */
    public void processMessage(IGNVEngine engine, Object message) throws GNVProcessException {
        try {
            TextMessage textMessage = (TextMessage) message;
            
            long processID = textMessage.getLongProperty("ProcessID");
            String activityName = textMessage.getStringProperty("ActivityName");
            int type = textMessage.getIntProperty("Type");
            long otherId = textMessage.getLongProperty("OtherID");
            String messageText = textMessage.getText();
            
            if (DEBUG) System.out.println("Process Engine received message for: " + activityName +
                                          "(" + processID + "/" + type + ")");
            
            // A Type outside 1 to 5 matches no case, so the message is read and nothing is done.
            switch (type) {
                case ACTIVITY_EXECUTE: {
                    mEngine.doExecuteActivity(processID, activityName); 
                    break;
                }
                    
                case ACTIVITY_RETRY: {
                    mEngine.doRetryActivity(processID, activityName, otherId);
                    break;
                }
                    
                case ACTIVITY_TIMEOUT: {
                    mEngine.doTimeoutActivity(processID, activityName, otherId, messageText);
                    break;
                }
                    
                case PROCESS_TERMINATE: {
                    mEngine.terminate(processID);
                    break;
                }
                    
                case PROCESS_SUBPROCESS_TERMINATE: {
                    mEngine.sendTerminateSubprocessesMessages(processID);
                    break;
                }
                    
            } // switch
        }
        catch (Exception e) {
            throw new GNVProcessException("Error Processing Message", e);
        }
    }
            
}
