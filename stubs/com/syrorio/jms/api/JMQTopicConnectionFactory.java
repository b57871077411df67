// Stands in for com.syrorio.jms.api.JMQTopicConnectionFactory (JBrokerMQ client); see JMQConnectionFactory.
package com.syrorio.jms.api;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

/**
 * Both create methods throw noTransport() in this stub, whereas the real factory opens
 * connections.
 */
public class JMQTopicConnectionFactory extends JMQConnectionFactory implements TopicConnectionFactory
{
    public TopicConnection createTopicConnection() throws JMSException { throw noTransport(); }
    public TopicConnection createTopicConnection(String user, String password) throws JMSException { throw noTransport(); }
}
