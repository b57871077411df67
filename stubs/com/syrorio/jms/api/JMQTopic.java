// Stands in for com.syrorio.jms.api.JMQTopic (JBrokerMQ client): a topic known by its name.
package com.syrorio.jms.api;

import javax.jms.Topic;

public class JMQTopic implements Topic
{
    private final String name;

    private JMQTopic(String name) { this.name = name; }

    public static JMQTopic getTopic(String name) { return new JMQTopic(name); }

    public String getTopicName() { return name; }
    public String toString() { return name; }
}
