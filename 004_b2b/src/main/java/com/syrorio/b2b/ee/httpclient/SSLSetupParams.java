/*
 * Builds one process-wide set of client SSL parameters when the class loads: protocol flags,
 * cipher suites and NTLM permission come from a cipher-suite configuration resource, and trusted
 * CA certificates come from every non-manifest entry of a jar resource. getDefaultSSLParams hands
 * out that shared object. loadClientCert attaches a PEM certificate chain and a Base64 PKCS#8
 * private key, either to a caller's SSLParams or to a clone that goes to one HTTPConnection.
 */
package com.syrorio.b2b.ee.httpclient;

import com.ixvetro.SSL.SSLCertificate;
import com.ixvetro.SSL.SSLParams;
import com.ixvetro.cert.TrustedCAPolicy;
import com.ixvetro.cert.X509;
import com.ixvetro.crypto.PrivateKeyPKCS8;
import com.syrorio.shr.util.AgCipherSuitesSingleton;
import com.syrorio.shr.util.AgCipherSuitesSingleton.ConfigurationFile;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SSLSetupParams {
  /**
   * Created by the field initializer, so it already exists when the static block below fills it in
   * and loadCACerts reads its class loader.
   */
  private static SSLParams sSSLParams = new SSLParams();
  static boolean mbAllowNTLM = true;
  
  static {
    CookieModule.setCookiePolicyHandler(null);

    /* SSL PARAMS */
    short[] cs = (short[])null;
    boolean lbAllowTLS1 = true;
    boolean lbAllowSSL3 = false;
    mbAllowNTLM = true;
    
    ConfigurationFile conf = null;
    // The getters are read in order; if one throws, the values read before it stay and the rest
    // keep the defaults set above.
    try {
      ClassLoader classloader = Thread.currentThread().getContextClassLoader();
      URL csURL = classloader.getResource("ciphersuitesclient.props");
      conf = AgCipherSuitesSingleton.getConfig(csURL);
      cs = conf.getCipherSuites();
      lbAllowTLS1 = conf.allowTLS1();
      lbAllowSSL3 = conf.allowSSL3();
      mbAllowNTLM = conf.allowNTLM();
    }
    catch (Throwable t) {
      try {
        // The default suite list is used only when no configuration object was obtained at all; a
        // failure after getConfig returned leaves cs as already read.
        if (conf == null)
          cs = AgCipherSuitesSingleton.getDefaultCS();
      }
      catch (Throwable th) {
        // Fall back to a built-in list of cipher suites
        cs = new short[] {10, 19, 22};
      }
    }
    sSSLParams.setUseV2Hello(false);
    sSSLParams.setAllowTLS1(lbAllowTLS1);
    sSSLParams.setAllowSSL3(lbAllowSSL3);
    sSSLParams.setClientCipherSuites(cs);
    sSSLParams.setResumableSessions(true);
    loadCACerts(sSSLParams);
  }
  /**
   * @return Returns a pointer to the SSLParams singleton object
   */
  public static SSLParams getDefaultSSLParams() {
    return(sSSLParams);
  }
  public static boolean allowNTLM() {
    return(mbAllowNTLM);
  }

  /**
   * Tries the system class loader first, then the class loader of the SSLParams class; if neither
   * finds the jar it prints an error and returns without setting any trust policy.
   */
  private static void loadCACerts(SSLParams params) {
    TrustedCAPolicy pol = new TrustedCAPolicy();
    InputStream uri;
    ZipInputStream jarStream = null;
    try {
      uri = ClassLoader.getSystemResourceAsStream("agrootca.jar");
      if (uri == null) { // didn't find it thru the system class loader so try the one
                         // that loaded this class instead (SSLSetupParams)
        ClassLoader lClassLoader = sSSLParams.getClass().getClassLoader();
        if (lClassLoader != null) {
          uri = lClassLoader.getResourceAsStream("agrootca.jar");
          }
        }
      if (uri == null) {
        System.out.println("Error loading agrootca.jar");
        return;
      }
      jarStream = new ZipInputStream(uri);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    try {
      if (jarStream != null) {
        ZipEntry entry;
        // A certificate that fails to read or parse is reported and skipped, so one bad entry does
        // not stop the others.
        while ((entry = jarStream.getNextEntry()) != null) {
          byte[] lBytes;
          String lsName = entry.getName();
          if (!lsName.startsWith("META-INF/")) { // ignore the manifest file if present
            InputStream is = null;

            // Read each zip entry into a buffer
            try {
              lBytes = readCurrentZipEntry(jarStream);
              X509 cert = new X509(lBytes);
              pol.addTrustedCA(cert);
            } catch (Throwable x) {
              System.out.println("Error loading CA "+entry.getName()+".  Error is "+x.getMessage());
            } finally {
              if (is != null) try { is.close(); } catch (IOException e) {} // Ignore close errors
            }
          }
        }
        jarStream.close();
        // The policy is installed only after every entry was read; an IOException from the stream
        // skips this step and is dropped without output.
        params.setCertificateTrustPolicy(pol);
      }
    } catch (IOException e) {}
  }

  public static void loadClientCert(HTTPConnection aConnection, String asCertString, String asPrivateKey, String asPKPassword) {
    // Works on a clone so setClientCert is never called on the shared default object.
    SSLParams lCopySSLParams = (SSLParams)sSSLParams.clone();
    loadClientCert(lCopySSLParams, asCertString, asPrivateKey, asPKPassword);
    aConnection.setSSLParams(lCopySSLParams);
  }

  public static void loadClientCert(SSLParams aParams, String asCertString, String asPrivateKey, String asPKPassword) {
    // Rip the certificate info out of the certificate string
    try {
      SSLCertificate sslCert = new SSLCertificate();
      // A null or blank certificate string returns at once, leaving aParams without a client
      // certificate.
      if (asCertString == null || asCertString.trim().equals("")) return;
      BufferedReader br = new BufferedReader(new StringReader(asCertString));
      String curLine;
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      // Lines between BEGIN and END markers are joined without line breaks, Base64-decoded and
      // added in order, so several PEM blocks yield a chain; text before a BEGIN marker is dropped
      // when the buffer is reset.
      while ((curLine = br.readLine()) != null) {
        if (curLine.equals("-----BEGIN CERTIFICATE-----")) {
          os = new ByteArrayOutputStream();
          continue;
        }
        if (curLine.equals("-----END CERTIFICATE-----")) {
          ByteArrayInputStream enc = new ByteArrayInputStream(os.toByteArray());
          ByteArrayOutputStream dec = new ByteArrayOutputStream();
          new Base64Decoder(enc,dec).process();
          X509 cert = new X509(dec.toByteArray());
          sslCert.addCertificate(cert);
          os.close();
          enc.close();
          dec.close();
          continue;
        }
        os.write(curLine.getBytes());
      }
      br.close();
      // The whole private-key string is decoded as one Base64 block and opened with the password;
      // the client certificate is set only if this succeeds.
      ByteArrayInputStream enc = new ByteArrayInputStream(asPrivateKey.getBytes());
      ByteArrayOutputStream dec = new ByteArrayOutputStream();
      new Base64Decoder(enc, dec).process();
      PrivateKeyPKCS8 pk = new PrivateKeyPKCS8(asPKPassword, new ByteArrayInputStream(dec.toByteArray()));
      sslCert.setPrivateKey(pk.getKey());
      aParams.setClientCert(sslCert);
      enc.close();
      dec.close();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (Base64FormatException e) {
      e.printStackTrace();
    }

  }

  /**
   * Reads until read returns no more bytes, growing the buffer by 1024 whenever it fills, then
   * trims it: a 2500-byte entry fills 1024, grows to 2048, fills that, grows to 3072, stops at
   * 2500 and is copied into a 2500-byte array; an empty entry gives a zero-length array.
   */
  private static byte[] readCurrentZipEntry(ZipInputStream aStream) throws IOException {
    byte[] lBytes = new byte[1024];
    int liBytesRead = 0;
    int liTotalBytes = 0;
    while ((liBytesRead = aStream.read(lBytes, liTotalBytes,lBytes.length - liTotalBytes)) > 0) {
      liTotalBytes = liTotalBytes + liBytesRead;
      if (liTotalBytes == lBytes.length) {
        // The buffer is full, so grow it
        byte[] tmp = new byte[1024+liTotalBytes];
        System.arraycopy(lBytes,0,tmp,0,liTotalBytes);
        lBytes = tmp;
      }
    }
    if (lBytes.length > liTotalBytes) {
      byte[] tmp = new byte[liTotalBytes];
      System.arraycopy(lBytes,0,tmp,0,liTotalBytes);
      lBytes = tmp;
    }
    return(lBytes);
  }
}
