package com.syrorio.b2b.ee.httpclient;

import HTTPClient.AuthSchemeNotImplException;
import HTTPClient.AuthorizationHandler;
import HTTPClient.AuthorizationInfo;
import HTTPClient.Codecs;
import HTTPClient.NVPair;
import HTTPClient.Response;
import HTTPClient.RoRequest;
import HTTPClient.RoResponse;

import java.io.IOException;
import java.util.Arrays;

/**
 * Answers NTLM challenges for HTTPClient with NTLMMessage1 and NTLMMessage3, from the
 * authorization the code adds with AuthorizationInfo.addAuthorization(host, port, "NTLM", "",
 * ..., params host, user, password, domain, ...). A bare "NTLM" challenge gets the type 1
 * message; "NTLM &lt;type 2 message&gt;" gets the type 3 message built with the server's nonce.
 * Other schemes go to the handler that was installed before.
 */
class NTLMAuthHandler implements AuthorizationHandler
{
    private final AuthorizationHandler mNext;

    NTLMAuthHandler(AuthorizationHandler next)
    {
        mNext = next;
    }

    /**
     * The server's second NTLM challenge (the type 2 message) comes here, as HTTPClient tries the
     * added authorizations on the first challenge only; it is answered from the NTLM
     * authorization added for the host.
     */
    public AuthorizationInfo getAuthorization(AuthorizationInfo challenge, RoRequest req, RoResponse resp)
        throws AuthSchemeNotImplException, IOException
    {
        // Non-NTLM challenges skip the lookup. The lookup uses the context of the request's
        // connection, so an authorization added under another context is not found.
        AuthorizationInfo info = !"NTLM".equalsIgnoreCase(challenge.getScheme()) ? null
            : AuthorizationInfo.getAuthorization(challenge.getHost(), challenge.getPort(), "NTLM", challenge.getRealm(),
                                                 req.getConnection().getContext());
        // With no NTLM authorization on record, the previously installed handler answers.
        return info != null ? fixupAuthInfo(info, req, challenge, resp) : mNext.getAuthorization(challenge, req, resp);
    }

    public AuthorizationInfo fixupAuthInfo(AuthorizationInfo info, RoRequest req, AuthorizationInfo challenge, RoResponse resp)
        throws AuthSchemeNotImplException, IOException
    {
        if (!"NTLM".equalsIgnoreCase(info.getScheme()))
            return mNext.fixupAuthInfo(info, req, challenge, resp);

        NVPair[] params = info.getParams();
        String host = param(params, "host");
        String domain = param(params, "domain");
        // A null challenge is treated like a bare "NTLM" challenge and gets the type 1 message.
        String token = challenge == null ? null : challenge.getCookie();
        NTLMMessage message;
        if (token == null || token.length() == 0)
        {
            message = new NTLMMessage1(host, domain);
        }
        else
        {
            // ISO-8859-1 maps each character to one byte, so the Base64 characters of the token
            // pass through unchanged.
            byte[] type2 = Codecs.base64Decode(token.getBytes("ISO-8859-1"));
            // The 8-byte server nonce sits at bytes 24 to 31, so a shorter message cannot hold it.
            if (type2.length < 32)
                throw new IOException("NTLM challenge too short");
            message = new NTLMMessage3(host, domain, param(params, "user"), param(params, "password"), Arrays.copyOfRange(type2, 24, 32));
        }
        // The answer is a clone carrying the new message as its cookie.
        AuthorizationInfo answer = (AuthorizationInfo) info.clone();
        answer.setCookie(new String(message.getBase64EncodeMsg(), "ISO-8859-1"));
        return answer;
    }

    public void handleAuthHeaders(Response resp, RoRequest req, AuthorizationInfo prev, AuthorizationInfo prxy)
        throws IOException
    {
        mNext.handleAuthHeaders(resp, req, prev, prxy);
    }

    public void handleAuthTrailers(Response resp, RoRequest req, AuthorizationInfo prev, AuthorizationInfo prxy)
        throws IOException
    {
        mNext.handleAuthTrailers(resp, req, prev, prxy);
    }

    private static String param(NVPair[] params, String name)
    {
        // Names match in any letter case. A missing parameter or a null value gives "", so
        // NTLMMessage3 never receives null.
        for (int i = 0; params != null && i < params.length; i++)
        {
            if (params[i].getName().equalsIgnoreCase(name))
                return params[i].getValue() == null ? "" : params[i].getValue();
        }
        return "";
    }
}
