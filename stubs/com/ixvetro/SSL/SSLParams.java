// Stand-in for the ixvetro SSL toolkit's com.ixvetro.SSL.SSLParams, over JSSE.
package com.ixvetro.SSL;

import com.ixvetro.cert.TrustedCAPolicy;

/**
 * The settings of an SSL connection: protocol versions, cipher suites, trusted CAs and the
 * client certificate.
 */
public class SSLParams implements Cloneable
{
    private boolean mUseV2Hello;
    private boolean mAllowTLS1 = true;
    private boolean mAllowSSL3 = true;
    private boolean mResumable;
    private short[] mCipherSuites;
    private TrustedCAPolicy mTrustPolicy;
    private SSLCertificate mClientCert;

    public void setUseV2Hello(boolean use)
    {
        mUseV2Hello = use;
    }

    public void setAllowTLS1(boolean allow)
    {
        mAllowTLS1 = allow;
    }

    public void setAllowSSL3(boolean allow)
    {
        mAllowSSL3 = allow;
    }

    public void setClientCipherSuites(short[] suites)
    {
        mCipherSuites = suites;
    }

    public void setResumableSessions(boolean resumable)
    {
        mResumable = resumable;
    }

    public void setCertificateTrustPolicy(TrustedCAPolicy policy)
    {
        mTrustPolicy = policy;
    }

    public void setClientCert(SSLCertificate cert)
    {
        mClientCert = cert;
    }

    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
