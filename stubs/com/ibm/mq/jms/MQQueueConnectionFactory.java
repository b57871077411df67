// Stands in for com.ibm.mq.jms.MQQueueConnectionFactory (IBM MQ classes for JMS); see MQConnectionFactory.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

/**
 * Both queue connection methods always throw in this stub, unlike IBM MQ, which connects to the
 * queue manager.
 */
public class MQQueueConnectionFactory extends MQConnectionFactory implements QueueConnectionFactory
{
    private String temporaryModel;

    public void setTemporaryModel(String model) throws JMSException { temporaryModel = model; }
    public QueueConnection createQueueConnection() throws JMSException { throw noTransport(); }
    public QueueConnection createQueueConnection(String user, String password) throws JMSException { throw noTransport(); }
}
