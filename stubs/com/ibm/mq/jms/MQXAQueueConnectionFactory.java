// Stands in for com.ibm.mq.jms.MQXAQueueConnectionFactory (IBM MQ classes for JMS); see MQConnectionFactory.
package com.ibm.mq.jms;

public class MQXAQueueConnectionFactory extends MQQueueConnectionFactory
{
}
