/*
 * Starts a com.sun HttpServer on a free loopback port before each test and stops it after. Its
 * single handler appends each request's path, Cookie header and first twelve Authorization
 * characters to log, then answers by path. /basic checks one fixed Basic credential. /ntlm runs a
 * two-round NTLM exchange and keeps the final message in type3. Any other path returns 200. The
 * tests drive HTTPConnection, CookieModule and GNVUrlInvoker against this server and compare the
 * log or fields decoded from type3.
 */
package com.syrorio.b2b.ee.httpclient;

import static org.junit.Assert.*;

import HTTPClient.AuthorizationInfo;
import HTTPClient.Cookie;
import HTTPClient.HTTPResponse;
import HTTPClient.NVPair;

import com.sun.net.httpserver.HttpExchange;
import com.syrorio.b2b.rt.util.GNVUrlInvoker;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The modules of the HTTP client against a server on 127.0.0.1: the NTLM handshake of a host
 * given an NTLM authorization, and cookies that page scripts set.
 */
public class GNVHttpClientModulesTest {

    HttpServer server;
    /**
     * log is filled on the server's thread and read by the test, so it is a Vector, whose add is
     * synchronized.
     */
    final List<String> log = new Vector<String>();
    /**
     * The handler sets type3, and the test reads it only after Get has returned the final
     * response.
     */
    byte[] type3;

    /**
     * Headers must be set before sendResponseHeaders. Passing the body length gives a fixed
     * Content-Length, and closing the stream ends the exchange.
     */
    static void reply(HttpExchange x, int status, String wwwAuthenticate) throws java.io.IOException {
        if (wwwAuthenticate != null)
            x.getResponseHeaders().add("WWW-Authenticate", wwwAuthenticate);
        byte[] b = ("<html><body>" + status + "</body></html>").getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "text/html");
        x.sendResponseHeaders(status, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The request body is drained before the reply is sent.
            x.getRequestBody().readAllBytes();
            String auth = x.getRequestHeaders().getFirst("Authorization");
            // Cutting Authorization to twelve characters lets the log compare a prefix, such as
            // "NTLM TlRMTVN" for an NTLM message.
            log.add(x.getRequestURI().getPath() + " cookie=" + x.getRequestHeaders().getFirst("Cookie")
                    + " auth=" + (auth == null ? null : auth.substring(0, Math.min(auth.length(), 12))));
            if (x.getRequestURI().getPath().equals("/basic")) {
                boolean ok = ("Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes("UTF-8"))).equals(auth);
                reply(x, ok ? 200 : 401, ok ? null : "Basic realm=\"b2b\"");
            } else if (!x.getRequestURI().getPath().equals("/ntlm")) {
                reply(x, 200, null);
            } else if (auth == null) {
                reply(x, 401, "NTLM");
            } else {
                // substring(5) drops "NTLM ". Byte 8 holds the message type: type 1 gets the
                // challenge, and any other type is kept as the final message.
                byte[] msg = Base64.getDecoder().decode(auth.substring(5));
                if (msg[8] == 1) {
                    // type 2: the server's challenge 0123456789abcdef at offset 24
                    byte[] type2 = new byte[40];
                    // The 40-byte reply starts with the eight-byte signature and has type 2 at
                    // byte 8.
                    System.arraycopy("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII), 0, type2, 0, 8);
                    type2[8] = 2;
                    type2[20] = 1;
                    type2[21] = 2;
                    for (int i = 0; i < 8; i++)
                        type2[24 + i] = (byte) (0x01 + 0x22 * i);
                    reply(x, 401, "NTLM " + Base64.getEncoder().encodeToString(type2));
                } else {
                    type3 = msg;
                    reply(x, 200, null);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The bytes of the security buffer whose descriptor is at offset at in a type 3 message. */
    static byte[] field(byte[] msg, int at) {
        // Descriptors are little-endian: a short length at offset at and an int offset at at+4.
        // For example, at=28 locates the domain.
        ByteBuffer b = ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN);
        byte[] f = new byte[b.getShort(at)];
        System.arraycopy(msg, b.getInt(at + 4), f, 0, f.length);
        return f;
    }

    /**
     * %02x formats a negative byte as its unsigned value, so a byte of -61 prints as "c3" rather
     * than a sign-extended value.
     */
    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    @Test
    public void answersNtlmChallengeWithTheResponsesOfThePassword() throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ntlm");
        HTTPConnection con = new HTTPConnection(url);
        con.setAllowUserInteraction(false);
        // The same context object is given to the connection and to addAuthorization, so the
        // connection finds this NTLM entry for its host and port.
        Object context = new Object();
        con.setContext(context);
        // as the HTTP action sets up a connection of the type "HTTP NTLM Authentication"
        AuthorizationInfo.addAuthorization(con.getHost(), con.getPort(), "NTLM", "", null, new NVPair[] {
                new NVPair("host", "ws1"), new NVPair("user", "user"), new NVPair("password", "SecREt01"), new NVPair("domain", "domain") },
                null, context);

        // One Get makes three requests: a bare one answered 401, the negotiation answered with the
        // challenge, and the final message answered 200.
        HTTPResponse resp = con.Get(url.getFile());
        assertEquals(200, resp.getStatusCode());
        assertEquals(log.toString(), 3, log.size());
        assertTrue(log.toString(), log.get(1).endsWith("auth=NTLM TlRMTVN"));
        // The descriptors at 28, 36 and 44 hold domain, user and host. Domain and host are sent in
        // upper case, while the user keeps its case.
        assertEquals("DOMAIN", new String(field(type3, 28), StandardCharsets.UTF_16LE));
        assertEquals("user", new String(field(type3, 36), StandardCharsets.UTF_16LE));
        assertEquals("WS1", new String(field(type3, 44), StandardCharsets.UTF_16LE));
        // the LM and NT responses of password SecREt01 to challenge 0123456789abcdef
        assertEquals("c337cd5cbd44fc9782a667af6d427c6de67c20c2d3e77c56", hex(field(type3, 12)));
        assertEquals("25a98c1c31e81847466b29b2df4680f39958fb8c213a9cc6", hex(field(type3, 20)));
    }

    @Test
    public void urlInvokerSendsTheUsersCredentials() throws Exception {
        // The server answers 200 only when the Basic header equals the one built from "user" and
        // "pw". Otherwise it answers 401 with a realm.
        GNVUrlInvoker invoker = new GNVUrlInvoker(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/basic"), "user", "pw");
        assertEquals("<html><body>200</body></html>", invoker.execute());
        assertEquals(200, invoker.getStatus());
    }

    @Test
    public void sendsCookiesThatScriptsSetToTheirPathAndDomain() throws Exception {
        int port = server.getAddress().getPort();
        Object context = new Object();
        CookieModule.addCookie("tok=x1; path=/app", "127.0.0.1", context);
        CookieModule.addCookie("old=1; expires=Thu, 01-Jan-1970 00:00:01 GMT", "127.0.0.1", context);
        CookieModule.addCookie("far=2; domain=example.com", "127.0.0.1", context);
        CookieModule.addCookie("sec=3; secure", "127.0.0.1", context);
        // All four cookies are listed, including the expired one and the one with a foreign
        // domain.
        Cookie[] cookies = CookieModule.listAllCookies(context);
        assertEquals(4, cookies.length);

        HTTPConnection con = new HTTPConnection("http", "127.0.0.1", port);
        con.setAllowUserInteraction(false);
        con.setContext(context);
        // getStatusCode waits for each response, so both log entries exist before the assertion.
        // Only tok matches /app/page: old is expired, far has another domain, sec is secure over
        // plain http, and /other is outside path /app.
        con.Get("/app/page").getStatusCode();
        con.Get("/other").getStatusCode();
        assertEquals("[/app/page cookie=tok=x1 auth=null, /other cookie=null auth=null]", log.toString());
    }

    @Test
    public void sendsACookieWhoseExpiryHasATwoDigitYear() throws Exception {
        Object context = new Object();
        // The expiry uses a two-digit "yy" year and lies one day ahead, so the cookie is sent only
        // if that year is read as a future date.
        String tomorrow = new SimpleDateFormat("EEE, dd-MMM-yy HH:mm:ss zzz", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        CookieModule.addCookie("tok=x2; expires=" + tomorrow, "127.0.0.1", context);
        HTTPConnection con = new HTTPConnection("http", "127.0.0.1", server.getAddress().getPort());
        con.setAllowUserInteraction(false);
        con.setContext(context);
        con.Get("/page").getStatusCode();
        assertEquals("[/page cookie=tok=x2 auth=null]", log.toString());
    }
}
