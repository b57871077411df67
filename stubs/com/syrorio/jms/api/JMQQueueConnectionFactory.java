// Stands in for com.syrorio.jms.api.JMQQueueConnectionFactory (JBrokerMQ client); see JMQConnectionFactory.
package com.syrorio.jms.api;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;

/**
 * Both create methods throw noTransport() in this stub, whereas the real factory opens
 * connections.
 */
public class JMQQueueConnectionFactory extends JMQConnectionFactory implements QueueConnectionFactory
{
    public QueueConnection createQueueConnection() throws JMSException { throw noTransport(); }
    public QueueConnection createQueueConnection(String user, String password) throws JMSException { throw noTransport(); }
}
