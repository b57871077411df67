// Stands in for jBroker's cipher suite names (com.syrorio.jbroker.api.security.CipherSuite): the
// one suite the JBrokerMQ provider asks for on secure IIOP.
package com.syrorio.jbroker.api.security;

public class CipherSuite
{
    public static final CipherSuite SSL_DHE_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_DES_CBC_SHA");

    private final String name;

    private CipherSuite(String name) { this.name = name; }

    public String toString() { return name; }
}
