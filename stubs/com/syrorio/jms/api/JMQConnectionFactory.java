// Stands in for the client of the JBrokerMQ message server (com.syrorio.jms.api), which is not in
// this repository. The factory keeps the host, port, protocol and cipher suites the JBrokerMQ
// provider sets; the server's transport is not here, so opening a connection fails with a
// JMSException naming the server.
package com.syrorio.jms.api;

import com.syrorio.jbroker.api.security.CipherSuite;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.JMSRuntimeException;

public class JMQConnectionFactory implements ConnectionFactory
{
    private String host = "localhost", protocol = "iiop", clientId;
    private int port;
    private CipherSuite[] cipherSuites;

    public void setHost(String h) { host = h; }
    public void setPort(int p) { port = p; }
    public void setClientId(String id) { clientId = id; }
    public void setProtocol(String p) { protocol = p; }
    public void setCipherSuites(CipherSuite[] suites) { cipherSuites = suites; }

    protected JMSException noTransport() { return new JMSException("no JBrokerMQ transport to reach " + protocol + "://" + host + ":" + port); }

    /**
     * Always throws here, where the JBrokerMQ client would open a connection to the server.
     */
    public Connection createConnection() throws JMSException { throw noTransport(); }
    public Connection createConnection(String user, String password) throws JMSException { throw noTransport(); }
    public JMSContext createContext() { throw new JMSRuntimeException(noTransport().getMessage()); }
    public JMSContext createContext(int mode) { return createContext(); }
    public JMSContext createContext(String user, String password) { return createContext(); }
    public JMSContext createContext(String user, String password, int mode) { return createContext(); }
}
