// Stands in for IBM MQ classes for JMS (com.ibm.mq.jms.MQConnectionFactory), which no registry
// serves. It keeps the client settings the MQSeries provider gives it; the MQ client transport is
// not here, so opening a connection fails with a JMSException naming the queue manager.
package com.ibm.mq.jms;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.JMSRuntimeException;

public class MQConnectionFactory implements ConnectionFactory
{
    private int transportType, port = 1414, msgBatchSize, pollingInterval, ccsid;
    private String hostName = "localhost", queueManager = "", channel, clientId;

    public void setTransportType(int type) throws JMSException { transportType = type; }
    public void setHostName(String host) throws JMSException { hostName = host; }
    public void setPort(int p) throws JMSException { port = p; }
    public void setQueueManager(String qm) throws JMSException { queueManager = qm; }
    public void setChannel(String ch) throws JMSException { channel = ch; }
    public void setClientId(String id) throws JMSException { clientId = id; }
    public void setMsgBatchSize(int size) throws JMSException { msgBatchSize = size; }
    public void setPollingInterval(int ms) throws JMSException { pollingInterval = ms; }
    public void setCCSID(int id) throws JMSException { ccsid = id; }
    public int getVersion() { return 2; }

    protected JMSException noTransport()
    {
        return new JMSException("no IBM MQ client transport to reach queue manager '" + queueManager + "' at " + hostName + ":" + port);
    }

    /**
     * Always throws, whatever settings were made. The real factory opens a client connection to
     * the queue manager.
     */
    public Connection createConnection() throws JMSException { throw noTransport(); }
    public Connection createConnection(String user, String password) throws JMSException { throw noTransport(); }
    public JMSContext createContext() { throw new JMSRuntimeException(noTransport().getMessage()); }
    public JMSContext createContext(int mode) { return createContext(); }
    public JMSContext createContext(String user, String password) { return createContext(); }
    public JMSContext createContext(String user, String password, int mode) { return createContext(); }
}
