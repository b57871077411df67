// Stand-in for the SSL toolkit's cipher-suite configuration (com.syrorio.shr.util.AgCipherSuitesSingleton),
// which ships in no served jar.
package com.syrorio.shr.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads the cipher-suite configuration of SSL clients from a properties file:
 * <pre>
 *   ciphersuites = 0x002F, 0x0035, 0xC02F   (IANA codes, hex or decimal; default: getDefaultCS())
 *   allowTLS1 = true|false                  (default true)
 *   allowSSL3 = true|false                  (default false)
 *   allowNTLM = true|false                  (default true)
 * </pre>
 */
public class AgCipherSuitesSingleton
{
    /** TLS_RSA_WITH_AES_128_CBC_SHA, TLS_RSA_WITH_AES_256_CBC_SHA, TLS_RSA_WITH_AES_128/256_GCM, TLS_ECDHE_RSA_WITH_AES_128/256_GCM. */
    private static final short[] DEFAULT_CS = {0x002F, 0x0035, 0x009C, 0x009D, (short) 0xC02F, (short) 0xC030};

    public static short[] getDefaultCS()
    {
        return DEFAULT_CS.clone();
    }

    /**
     * Reads the configuration at url; a missing url (null) or an unreadable file throws IOException.
     */
    public static ConfigurationFile getConfig(URL url) throws IOException
    {
        if (url == null)
            throw new IOException("no cipher suite configuration");
        Properties props = new Properties();
        InputStream in = url.openStream();
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
        return new ConfigurationFile(props);
    }

    public static class ConfigurationFile
    {
        private final Properties mProps;

        ConfigurationFile(Properties props)
        {
            mProps = props;
        }

        public short[] getCipherSuites()
        {
            String list = mProps.getProperty("ciphersuites");
            if (list == null)
                return getDefaultCS();
            StringTokenizer st = new StringTokenizer(list, ", \t");
            short[] suites = new short[st.countTokens()];
            for (int i = 0; i < suites.length; i++)
                suites[i] = (short) (int) Integer.decode(st.nextToken());
            return suites;
        }

        public boolean allowTLS1()
        {
            return Boolean.valueOf(mProps.getProperty("allowTLS1", "true")).booleanValue();
        }

        public boolean allowSSL3()
        {
            return Boolean.valueOf(mProps.getProperty("allowSSL3", "false")).booleanValue();
        }

        public boolean allowNTLM()
        {
            return Boolean.valueOf(mProps.getProperty("allowNTLM", "true")).booleanValue();
        }
    }
}
