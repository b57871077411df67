package com.syrorio.b2b.ee.httpclient;

import HTTPClient.AuthorizationInfo;
import HTTPClient.HTTPClientModule;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.Request;
import HTTPClient.Response;
import HTTPClient.RoRequest;

import com.ixvetro.SSL.SSLParams;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Timer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP connection of the product: HTTPClient's connection plus the SSL settings of the
 * connection resource, a shared timer for timeout watchdogs, GET with a chosen query encoding,
 * and the product's password cipher.
 */
public class HTTPConnection extends HTTPClient.HTTPConnection
{
    /**
     * Created on first use by getTimer under the class lock, and reused from then on.
     */
    private static Timer sTimer;
    /**
     * One generator serves every IV; SecureRandom may be shared between threads.
     */
    private static final SecureRandom sRandom = new SecureRandom();

    static
    {
        // NTLM authorizations added with AuthorizationInfo.addAuthorization are answered by
        // NTLMAuthHandler; other schemes stay with HTTPClient's handler
        AuthorizationInfo.setAuthHandler(new NTLMAuthHandler(AuthorizationInfo.getAuthHandler()));
    }

    private SSLParams mSSLParams;
    private boolean mbValidateServerCert;

    public HTTPConnection(URL url) throws ProtocolNotSuppException
    {
        super(url);
        // -1 places the module last in the list. That puts it after HTTPClient's authorization
        // module, which the DefaultAuthorizationModule description relies on.
        addModule(DefaultAuthorizationModule.class, -1);
    }

    public HTTPConnection(String protocol, String host, int port) throws ProtocolNotSuppException
    {
        super(protocol, host, port);
        // Same module setup as the URL constructor.
        addModule(DefaultAuthorizationModule.class, -1);
    }

    /**
     * Sends the Authorization default header the caller set: HTTPClient's authorization module,
     * which runs before this one, drops it when it has no authorization of its own to send.
     */
    public static class DefaultAuthorizationModule implements HTTPClientModule
    {
        public int requestHandler(Request request, Response[] response)
        {
            NVPair[] defaults = request.getConnection().getDefaultHeaders();
            NVPair[] headers = request.getHeaders();
            // A request that already carries its own Authorization header is left as it is.
            for (int i = 0; i < headers.length; i++)
            {
                if (headers[i].getName().trim().equalsIgnoreCase("Authorization"))
                    return REQ_CONTINUE;
            }
            // Only the first matching default is added. Names match in any letter case and
            // ignoring surrounding spaces.
            for (int i = 0; i < defaults.length; i++)
            {
                if (defaults[i].getName().trim().equalsIgnoreCase("Authorization"))
                {
                    // The header array is replaced by a copy one entry longer rather than changed
                    // in place.
                    NVPair[] added = new NVPair[headers.length + 1];
                    System.arraycopy(headers, 0, added, 0, headers.length);
                    added[headers.length] = defaults[i];
                    request.setHeaders(added);
                    break;
                }
            }
            return REQ_CONTINUE;
        }

        public void responsePhase1Handler(Response response, RoRequest request)
        {
        }

        public int responsePhase2Handler(Response response, Request request)
        {
            return RSP_CONTINUE;
        }

        public void responsePhase3Handler(Response response, RoRequest request)
        {
        }

        public void trailerHandler(Response response, RoRequest request)
        {
        }
    }

    /**
     * The timer on which GNVHttpConnectionTimoutWatchdog tasks run; one daemon thread for all
     * connections.
     */
    public static synchronized Timer getTimer()
    {
        // The lock keeps concurrent first calls from creating two timers.
        if (sTimer == null)
        {
            // A daemon thread, so pending watchdogs do not keep the JVM from exiting.
            sTimer = new Timer("HTTPConnection watchdog", true);
        }
        return sTimer;
    }

    /**
     * Puts the connection in the given context (cookies and authorization are kept per context).
     * A connection keeps the first context it is given, so this only takes effect on a
     * connection that has none yet, and a different context is refused.
     */
    public void setCurrentContext(Object context)
    {
        if (getContext() != context)
        {
            setContext(context);
        }
    }

    /**
     * GET with the query parameters encoded in the given character encoding.
     */
    public HTTPResponse Get(String file, NVPair[] params, NVPair[] headers, String encoding)
        throws IOException, ModuleException
    {
        StringBuffer query = new StringBuffer();
        // A null or empty params array gives no query. Each name and value is encoded separately,
        // then joined with '=' and '&'.
        for (int i = 0; params != null && i < params.length; i++)
        {
            if (query.length() > 0)
                query.append('&');
            // URLEncoder throws UnsupportedEncodingException, an IOException, for an unknown
            // encoding name. Spaces become '+'.
            query.append(URLEncoder.encode(params[i].getName(), encoding)).append('=')
                 .append(URLEncoder.encode(params[i].getValue(), encoding));
        }
        // The query is carried in the path, so the inherited Get receives a null query string.
        return Get(query.length() == 0 ? file : file + "?" + query, (String) null, headers);
    }

    /**
     * Opens an SSL socket to host:port with the JSSE defaults (trust store and key store of
     * the JVM).
     */
    public static Socket getSSLSocket(String host, int port) throws IOException
    {
        return SSLSocketFactory.getDefault().createSocket(host, port);
    }

    public void setSSLParams(SSLParams params)
    {
        mSSLParams = params;
    }

    public void setValidateServerCert(boolean validate)
    {
        mbValidateServerCert = validate;
    }

    // ------------------------------------------------------------------------------------
    // Password cipher. Encrypted values are Base64 of a random 16-byte IV followed by the
    // AES/CBC/PKCS5 cipher text of the UTF-8 text. Type 0 leaves the text as it is; types 1
    // and 2 use keys of their own built into the product. Values are stored in configuration
    // files and read back by other objects, so the seed object the callers pass does not
    // enter the key. Failures are thrown as IllegalArgumentException.
    // ------------------------------------------------------------------------------------

    public static String encrypt(Object seed, String text, int type)
    {
        // Type 0 and null text pass through unchanged. Any type other than 0, 1 or 2 throws from
        // typeKey.
        return type == 0 || text == null ? text : crypt(Cipher.ENCRYPT_MODE, text, typeKey(type));
    }

    public static String decrypt(Object seed, String text, int type)
    {
        return type == 0 || text == null ? text : crypt(Cipher.DECRYPT_MODE, text, typeKey(type));
    }

    /** Encrypts text with a key of the caller's (e.g. a script); null counts as empty. */
    public static String encrypt(String text, String key)
    {
        // Unlike the typed form there is no pass-through: every non-null text is encrypted.
        return text == null ? null : crypt(Cipher.ENCRYPT_MODE, text, key == null ? "" : key);
    }

    public static String decrypt(String text, String key)
    {
        return text == null ? null : crypt(Cipher.DECRYPT_MODE, text, key == null ? "" : key);
    }

    private static String typeKey(int type)
    {
        // Only types 1 and 2 have a key.
        if (type != 1 && type != 2)
            throw new IllegalArgumentException("unknown encryption type " + type);
        return "syrorio b2b connection secret, level " + type;
    }

    private static String crypt(int mode, String text, String key)
    {
        try
        {
            // SHA-256 turns a key string of any length into the 32 bytes of an AES-256 key.
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec aes = new SecretKeySpec(keyBytes, "AES");
            if (mode == Cipher.ENCRYPT_MODE)
            {
                // A fresh IV per call means the same text encrypts differently each time.
                // Decryption reads the IV back from the first 16 bytes.
                byte[] iv = new byte[16];
                sRandom.nextBytes(iv);
                cipher.init(mode, aes, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] out = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.getEncoder().encodeToString(out);
            }
            // Surrounding whitespace in stored values is dropped. Malformed Base64 throws
            // IllegalArgumentException from the decoder itself.
            byte[] in = Base64.getDecoder().decode(text.trim());
            // 16 IV bytes plus at least one 16-byte block, because PKCS5 padding pads even empty
            // text to a full block. For example, "abc" encrypts to 16 + 16 = 32 bytes, which is 44
            // Base64 characters.
            if (in.length < 32)
                throw new IllegalArgumentException("not an encrypted value");
            cipher.init(mode, aes, new IvParameterSpec(in, 0, 16));
            // A wrong key usually fails the padding check and is reported as
            // IllegalArgumentException below.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalArgumentException("cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + ": " + e.getMessage(), e);
        }
    }
}
