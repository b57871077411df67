// Stands in for com.ibm.mq.jms.MQXATopicConnectionFactory (IBM MQ classes for JMS); see MQConnectionFactory.
package com.ibm.mq.jms;

public class MQXATopicConnectionFactory extends MQTopicConnectionFactory
{
}
