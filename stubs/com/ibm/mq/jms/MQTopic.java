// Stands in for com.ibm.mq.jms.MQTopic (IBM MQ classes for JMS); see MQDestination.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.Topic;

public class MQTopic extends MQDestination implements Topic
{
    public MQTopic(String name) throws JMSException { super(name); }
    public String getTopicName() { return name; }
}
