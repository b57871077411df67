/*
 * Writes mapped values into JBroker MQ JMS messages. Values whose map type is JMSPROPERTY are set
 * as properties on the current message, using the setter that matches their declared type name.
 * All other map types go to the general JMS wrapper. It can also print the cipher suite and peer
 * certificate chain of the live connection for diagnosis.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.ee.jms.rt.IGNVMsgWrapper;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.jms.api.JMQConnection;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.jms.Connection;
import javax.jms.JMSException;

public class GNVJBrokerMQJMSMsgWrapper extends GNVJMSMsgWrapper implements IGNVMsgWrapper {
	
	/**
	 * The value to write comes from the inherited mValueSet, and the map type from msMapType; pObj
	 * is used by the superclass and in the error text. A null value does nothing at all.
	 */
	public void setValue(Object pObj) throws GNVException {
		try {
			if (mValueSet.getValue() != null) {
				// If no message exists yet, a property value is silently skipped, and it is not
				// passed to the superclass.
				if (msMapType.equals("JMSPROPERTY")) {
					// don't have any properties if there isn't a message
					if (this.getMsgCount() != 0) {				
						// JMS properties can be: Boolean, Byte, Double, Float, Integer, Long, Short, or String  				
						if (mValueSet.getType().equals("BOOLEAN")) {
							// The declared type must match the value's class. For example, type
							// "BOOLEAN" with a String value fails with ClassCastException, which
							// is not caught here because only JMSException is. The boxed value is
							// unboxed for the primitive setter.
							Boolean bn = (Boolean) mValueSet.getValue();
							getCurrentMsg().setBooleanProperty(mValueSet.getName(), bn);
						}
						else if (mValueSet.getType().equals("BYTE")) {
							Byte bt = (Byte) mValueSet.getValue();
							getCurrentMsg().setByteProperty(mValueSet.getName(), bt);
						}				
						else if (mValueSet.getType().equals("DOUBLE")) {							
							Double dd = (Double) mValueSet.getValue();
							getCurrentMsg().setDoubleProperty(mValueSet.getName(), dd);
						}	
						else if (mValueSet.getType().equals("FLOAT")) {							
							Float fl = (Float) mValueSet.getValue();
							getCurrentMsg().setFloatProperty(mValueSet.getName(), fl);					
						}	
						else if (mValueSet.getType().equals("INTEGER")) {							
							Integer in = (Integer) mValueSet.getValue();
							getCurrentMsg().setIntProperty(mValueSet.getName(), in);					
						}		
						else if (mValueSet.getType().equals("LONG")) {													
							Long lg = (Long) mValueSet.getValue();
							getCurrentMsg().setLongProperty(mValueSet.getName(), lg);						
						}
						else if (mValueSet.getType().equals("SHORT")) {													
							Short sh = (Short) mValueSet.getValue();
							getCurrentMsg().setShortProperty(mValueSet.getName(), sh);							
						}
						else if (mValueSet.getType().equals("STRING")) {													
							String strVal = (String) mValueSet.getValue();
							getCurrentMsg().setStringProperty(mValueSet.getName(), strVal);						
						}	
						else {
							Object[] errParms = { mValueSet.getType(), mValueSet.getName() };
							// A type name outside the eight listed ends here with a JBroker error
							// and is not passed to the superclass.
							throw new GNVJBrokerMQJMSException("rtJBROKERMQJMS000106");
						}
							
					}
				}
				else
					super.setValue(pObj);				
			}
		} catch (JMSException e) {
			// JMS failures are rethrown with the value's text as the argument. The GNVJMSException
			// constructor also records the vendor error code.
			throw new GNVJMSException("rtJMS000206", new Object[] { pObj.toString()}, e);
		}
	}
	
	
/**
 * Prints the negotiated cipher suite and the peer X.509 certificate
 * chain of the current connection.  This assumes a secure IIOP
 * connection to the JBroker server.
 */
public void printSSLInfo()
    {
        
        // Before init there is no action to read the connection from, so nothing is printed.
        if ( isInit() ) {

            try
                {
                    // The action's connection handler must be the JBroker connection class. Any
                    // other class throws ClassCastException, which the catch below prints.
                    com.syrorio.jms.api.JMQConnection jmqc = (com.syrorio.jms.api.JMQConnection) ( (Connection) getMsgAction().getConnectionHandler());
                    
                    System.out.println("Negotiated Cipher: " + jmqc.getNegotiatedCipherSuite());

                    //Get the certificate chain returned by the server
                    //Resulting array contains X.509v3 certificates
                    byte[][] cert_chain = jmqc.getCertificateChain();
                    // Each entry of the chain is an encoded X.509 certificate, decoded by the
                    // standard factory.
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");

                    System.out.print("Peer Certificate Chain: ");
                    
                    // iterate through the chain
                    if (cert_chain != null)
                        {
                            for (int i = 0; i < cert_chain.length; i++)
                                {
                                    //generate a certificate from the 
                                    //encoded certificate ( byte stream )
                                    
                                    Certificate x509Cert = cf.generateCertificate(new ByteArrayInputStream(cert_chain[i]));

                                    System.out.println(x509Cert);
                                    
                                }
                            
                        }
                    else
                        System.out.println("Certificate chain is NULL!");
                }
            catch (Exception e)
                {
                    // Errors are printed and never rethrown, so a diagnostic call cannot break the
                    // caller.
                    System.out.print("Error printing IIOP/SSL connection information");
                    e.printStackTrace();
                }
        }
    }

}
