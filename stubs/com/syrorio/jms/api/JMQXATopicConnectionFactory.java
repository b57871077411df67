// Stands in for com.syrorio.jms.api.JMQXATopicConnectionFactory (JBrokerMQ client); see JMQConnectionFactory.
package com.syrorio.jms.api;

public class JMQXATopicConnectionFactory extends JMQTopicConnectionFactory
{
}
