// Stands in for com.syrorio.jms.api.JMQXAQueueConnectionFactory (JBrokerMQ client); see JMQConnectionFactory.
package com.syrorio.jms.api;

public class JMQXAQueueConnectionFactory extends JMQQueueConnectionFactory
{
}
