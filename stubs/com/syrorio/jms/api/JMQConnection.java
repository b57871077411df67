// Stands in for com.syrorio.jms.api.JMQConnection (JBrokerMQ client): what a secure IIOP
// connection tells of its SSL session.
package com.syrorio.jms.api;

public interface JMQConnection extends javax.jms.Connection
{
    String getNegotiatedCipherSuite();

    byte[][] getCertificateChain();
}
