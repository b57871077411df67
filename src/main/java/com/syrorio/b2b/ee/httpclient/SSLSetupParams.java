/*
 * Builds one shared set of SSL client parameters when the class loads. Cipher suites, protocol
 * flags and an NTLM flag come from a properties resource found through the thread's context class
 * loader, and trusted root certificates come from a jar resource on the system class path. Callers
 * read the shared parameters or the NTLM flag. They can also attach a client certificate chain and
 * private key, either to a clone bound to one connection or to a parameter object they supply.
 */
package com.syrorio.b2b.ee.httpclient;

import com.ixvetro.SSL.SSLCertificate;
import com.ixvetro.SSL.SSLParams;
import com.ixvetro.cert.TrustedCAPolicy;
import com.ixvetro.cert.X509;
import com.ixvetro.crypto.PrivateKeyPKCS8;
import com.syrorio.shr.util.AgCipherSuitesSingleton;
import com.syrorio.shr.codec.Base64Decoder;
import com.syrorio.shr.codec.Base64FormatException;

import HTTPClient.CookieModule;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SSLSetupParams
{
    /**
     * Shared by every caller of getDefaultSSLParams; the connection overload of loadClientCert
     * sets its client certificate on a clone, not on this instance.
     */
    private static SSLParams sSSLParams = new SSLParams();
    static boolean mbAllowNTLM = true;

    static
    {
        CookieModule.setCookiePolicyHandler(null);

        // Defaults kept if the configuration cannot be read: TLS 1 allowed, SSL 3 refused, NTLM
        // allowed and no cipher-suite list.
        short cipherSuiteList[] = null;
        boolean allowTLS1   = true;
        boolean allowSSL3   = false;
        mbAllowNTLM         = true;

        AgCipherSuitesSingleton.ConfigurationFile conf = null;
        try
        {
            ClassLoader        cl  = Thread.currentThread().getContextClassLoader();
            java.net.URL url = cl.getResource("ciphersuitesclient.props");
            conf = AgCipherSuitesSingleton.getConfig(url);
            cipherSuiteList = conf.getCipherSuites();
            allowTLS1       = conf.allowTLS1();
            allowSSL3       = conf.allowSSL3();
            mbAllowNTLM     = conf.allowNTLM();
        }
        catch (Throwable t) 
        {
            try
            {
                // The default list applies only when the configuration object itself could not be
                // obtained; if conf was obtained but a later getter threw, the suites stay null
                // and the flags keep whatever was read before the failure.
                if(null == conf)
                {
                    cipherSuiteList = AgCipherSuitesSingleton.getDefaultCS();
                }
            }
            catch (Throwable h)
            {
                // Last-resort fixed list, used when even the default list cannot be fetched.
                cipherSuiteList = new short[] {10,0x13,0x16};
            }
        }

        // These settings apply whichever path above ran.
        sSSLParams.setUseV2Hello(false);
        sSSLParams.setAllowTLS1(allowTLS1);
        sSSLParams.setAllowSSL3(allowSSL3);
        sSSLParams.setClientCipherSuites(cipherSuiteList);
        sSSLParams.setResumableSessions(true);
        // The trust policy is added last; if the root-certificate jar is missing or unreadable,
        // these parameters get no trust policy.
        loadCACerts(sSSLParams);
    }

    public static SSLParams getDefaultSSLParams()
    {
        return sSSLParams;
    }

    public static boolean allowNTLM() {return mbAllowNTLM;}

    /**
     * Reads every entry outside META-INF as one X.509 certificate and adds it to a new trusted-CA
     * policy; a bad entry is printed and skipped. The policy is set on sp only after the whole
     * archive is walked, so an IOException while reading entries leaves sp without one.
     */
    private static void loadCACerts(SSLParams sp)
    {
        TrustedCAPolicy tcap = new TrustedCAPolicy();
        ZipInputStream zis = null;

        try
        {
           // Looked up through the system class loader, unlike the properties file, which uses the
           // context class loader.
           InputStream f = ClassLoader.getSystemResourceAsStream("agrootca.jar");
           if(f == null)
           {
               System.out.println("Error loading agrootca.jar");
               return;
           }

           zis = new ZipInputStream(f);
       }
       catch (Throwable t)
       {
           // safety net; should not get here
           t.printStackTrace();
       }


       try
       {
           if (zis != null)
           {
               ZipEntry ze;
               // getNextEntry positions the stream at the start of each entry, so
               // readCurrentZipEntry sees only that entry's bytes.
               while ((ze = zis.getNextEntry()) != null)
               {
                   // Skip META-INF entry
                   if (!ze.getName().startsWith("META-INF/"))
                   {
                       InputStream fis = null;
                       try
                       {
                           byte[] data = readCurrentZipEntry(zis);
                           tcap.addTrustedCA(new X509(data));
                       }
                       catch (Throwable t)
                       {
                           // Ignore errors while loading CA's.
                           System.out.println("Error loading CA " + ze.getName() + ".  Error is " + t.getMessage());
                       }
                       finally
                       {
                           if (fis != null)
                           {
                               try
                               {
                                   fis.close();
                               }
                               catch (IOException ioe)
                               {
                                   // Couldn't close stream
                               }
                           }
                       }
                   }
               }
               zis.close();
               sp.setCertificateTrustPolicy(tcap);
           }
       }
       catch (IOException ioe)
       {
       }
    }

    /**
     * Reads the rest of the current entry into an exactly sized array. The buffer starts at 1024
     * bytes and grows by 1024 whenever it fills; a 2500-byte entry fills 1024, grows to 2048,
     * fills, grows to 3072, ends at offset 2500 and is trimmed to 2500. An empty entry yields a
     * zero-length array.
     */
    private static byte[] readCurrentZipEntry(ZipInputStream zis)
        throws IOException
    {

        int bytesRead = 0, offset = 0;
        byte[] data = new byte[1024];
        while ((bytesRead = zis.read(data, offset, data.length-offset)) > 0)
        {
            offset += bytesRead;
            // Grow the buffer once it is full
            if (offset == data.length)
            {
                byte[] t = new byte[offset + 1024];
                System.arraycopy(data, 0, t, 0, offset);
                data = t;
            }
        }

        if (data.length > offset)
        {
            byte[] t = new byte[offset];
            System.arraycopy(data, 0, t, 0, offset);
            data = t;
        }

        return data;
    }

    /**
     * The connection always receives the clone, even when the certificate string is blank and no
     * client certificate was added, so other connections keep the shared defaults.
     */
    public static void loadClientCert(HTTPConnection connection,
                                      String           certAsString,
                                      String           pkAsString,
                                      String           password)
    {
        SSLParams sp = (SSLParams)sSSLParams.clone();
        loadClientCert(sp,certAsString,pkAsString,password);
        connection.setSSLParams(sp);
    }


    /**
     * Each BEGIN line starts a fresh buffer, other lines are collected, and each END line
     * Base64-decodes the buffer into one X.509 appended to the chain in input order. A null or
     * blank certificate string returns without touching sp; IO and Base64 errors are printed and
     * swallowed.
     */
    public static void loadClientCert(SSLParams sp,
                                      String    certAsString,
                                      String    pkAsString,
                                      String    password)
    {
        try
        {
            // Cert and PrivateKey passed as strings. In their unadulterated form.
            SSLCertificate cert = new SSLCertificate();

            // Ensure we have a non-empty cert list
            if (certAsString == null || certAsString.trim().equals(""))
            {
                return;
            }

            // Read PEM certs from the string
            BufferedReader reader = new BufferedReader(new StringReader(certAsString));
            String line;
            ByteArrayOutputStream bi = new ByteArrayOutputStream();
            while ((line = reader.readLine()) != null)
            {
                if (line.equals("-----BEGIN CERTIFICATE-----"))
                {
                    bi = new ByteArrayOutputStream();
                }
                else if (line.equals("-----END CERTIFICATE-----"))
                {
                    ByteArrayInputStream bb = new ByteArrayInputStream(bi.toByteArray());
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    Base64Decoder b64d = new Base64Decoder(bb, bo);
                    b64d.process();
                    cert.addCertificate(new X509(bo.toByteArray()));
                    bi.close();
                    bb.close();
                    bo.close();
                }
                else
                {
                    // Lines are joined without line breaks before decoding, using the platform's
                    // default charset.
                    bi.write(line.getBytes());
                }
            }
            reader.close();

            // Private key goes here.
            ByteArrayInputStream bb = new ByteArrayInputStream(pkAsString.getBytes());
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            Base64Decoder b64d = new Base64Decoder(bb, bo);
            b64d.process();
            PrivateKeyPKCS8 pk = new PrivateKeyPKCS8(password, new ByteArrayInputStream(bo.toByteArray()));
            cert.setPrivateKey(pk.getKey());
            // Set only after the key has loaded, so a failure in any earlier step leaves sp
            // without a new client certificate.
            sp.setClientCert(cert);
            bb.close();
            bo.close();
        }
        catch (IOException ioe)
        {
            // Could not read the cert or private key; ignored
            ioe.printStackTrace();
        }
        catch (Base64FormatException bex)
        {
            // Error in Base64 format
            bex.printStackTrace();
        }
    }
}
