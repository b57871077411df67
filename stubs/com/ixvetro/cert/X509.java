// Stand-in for the ixvetro SSL toolkit's com.ixvetro.cert.X509, over JSSE (java.security.cert).
package com.ixvetro.cert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * An X.509 certificate read from its DER bytes.
 */
public class X509
{
    private final X509Certificate mCert;

    public X509(byte[] der) throws IOException
    {
        try
        {
            mCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        }
        catch (CertificateException e)
        {
            throw new IOException(e.getMessage(), e);
        }
    }

    public X509Certificate getCertificate()
    {
        return mCert;
    }
}
