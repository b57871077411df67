// Stands in for com.ibm.mq.jms.MQQueue (IBM MQ classes for JMS); see MQDestination.
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.Queue;

public class MQQueue extends MQDestination implements Queue
{
    public MQQueue(String name) throws JMSException { super(name); }
    public String getQueueName() { return name; }
}
