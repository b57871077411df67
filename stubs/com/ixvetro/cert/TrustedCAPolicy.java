// Stand-in for the ixvetro SSL toolkit's com.ixvetro.cert.TrustedCAPolicy, over JSSE.
package com.ixvetro.cert;

import java.util.Vector;

/**
 * The certificate authorities a connection trusts.
 */
public class TrustedCAPolicy
{
    private final Vector mCAs = new Vector();

    public void addTrustedCA(X509 ca)
    {
        mCAs.addElement(ca.getCertificate());
    }
}
