// Stands in for com.ibm.mq.jms.MQDestination (IBM MQ classes for JMS): the name of a queue or
// topic with the coded character set and target client the MQSeries provider sets on it.
package com.ibm.mq.jms;

import javax.jms.Destination;
import javax.jms.JMSException;

public class MQDestination implements Destination
{
    protected final String name;
    private int ccsid, targetClient;

    protected MQDestination(String name) { this.name = name; }

    public void setCCSID(int id) throws JMSException { ccsid = id; }
    public void setTargetClient(int client) throws JMSException { targetClient = client; }
    public String toString() { return name; }
}
