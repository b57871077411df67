// Stands in for SonicMQ's client (progress.message.jclient.ConnectionFactory), which no registry
// serves. It keeps the broker URL and the IDs the SonicMQ provider sets; the SonicMQ transport is
// not here, so opening a connection fails with a JMSException naming the broker.
package progress.message.jclient;

import javax.jms.Connection;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.JMSRuntimeException;

public class ConnectionFactory implements javax.jms.ConnectionFactory
{
    private final String broker;
    private String clientID, connectID;

    public ConnectionFactory(String broker) { this.broker = broker; }

    public void setClientID(String id) throws JMSException { clientID = id; }
    public void setConnectID(String id) throws JMSException { connectID = id; }

    protected JMSException noTransport() { return new JMSException("no SonicMQ client transport to reach broker " + broker); }

    /**
     * Always throws, unlike SonicMQ's factory, which connects to the broker.
     */
    public Connection createConnection() throws JMSException { throw noTransport(); }
    public Connection createConnection(String user, String password) throws JMSException { throw noTransport(); }
    public JMSContext createContext() { throw new JMSRuntimeException(noTransport().getMessage()); }
    public JMSContext createContext(int mode) { return createContext(); }
    public JMSContext createContext(String user, String password) { return createContext(); }
    public JMSContext createContext(String user, String password, int mode) { return createContext(); }
}
