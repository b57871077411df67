// Stands in for com.ibm.mq.jms.MQTopicConnectionFactory (IBM MQ classes for JMS); see MQConnectionFactory.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

public class MQTopicConnectionFactory extends MQConnectionFactory implements TopicConnectionFactory
{
    public TopicConnection createTopicConnection() throws JMSException { throw noTransport(); }
    public TopicConnection createTopicConnection(String user, String password) throws JMSException { throw noTransport(); }
}
