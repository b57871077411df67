// Stands in for com.syrorio.jms.api.JMQQueue (JBrokerMQ client): a queue known by its name.
package com.syrorio.jms.api;

import javax.jms.Queue;

public class JMQQueue implements Queue
{
    private final String name;

    private JMQQueue(String name) { this.name = name; }

    public static JMQQueue getQueue(String name) { return new JMQQueue(name); }

    public String getQueueName() { return name; }
    public String toString() { return name; }
}
