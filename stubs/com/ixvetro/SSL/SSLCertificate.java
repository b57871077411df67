// Stand-in for the ixvetro SSL toolkit's com.ixvetro.SSL.SSLCertificate, over JSSE.
package com.ixvetro.SSL;

import com.ixvetro.cert.X509;
import com.ixvetro.crypto.PrivateKey;

import java.util.Vector;

/**
 * A client certificate chain (own certificate first) and its private key.
 */
public class SSLCertificate
{
    private final Vector mChain = new Vector();
    private PrivateKey mKey;

    public void addCertificate(X509 cert)
    {
        mChain.addElement(cert);
    }

    public void setPrivateKey(PrivateKey key)
    {
        mKey = key;
    }
}
