package com.syrorio.b2b.ee.jftp.ftp;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTP;

/**
 * Where and as whom to log in: host, port (21 by default), user and password. A URL without a
 * user logs in as "anonymous".
 */
public class FtpConnect
{
    static final String ANONYMOUS = "anonymous";

    private String mHost;
    private int miPort;
    private String mUser;
    private String mPassword;
    private int miTimeout;

    private FtpConnect(String host, int port, String user, String password)
    {
        mHost = host;
        miPort = port <= 0 ? FTP.DEFAULT_PORT : port;
        mUser = user == null || user.length() == 0 ? ANONYMOUS : user;
        mPassword = password == null ? "" : password;
    }

    /** The host, port, user and password of an ftp://user:password@host:port/path URL. */
    public static FtpConnect newConnect(URL url)
    {
        String user = null;
        String password = null;
        String info = url.getUserInfo();
        if (info != null)
        {
            int colon = info.indexOf(':');
            user = URLDecoder.decode(colon < 0 ? info : info.substring(0, colon), StandardCharsets.UTF_8);
            if (colon >= 0)
                password = URLDecoder.decode(info.substring(colon + 1), StandardCharsets.UTF_8);
        }
        return new FtpConnect(url.getHost(), url.getPort(), user, password);
    }

    public static FtpConnect newConnect(String host, int port, String user, String password)
    {
        return new FtpConnect(host, port, user, password);
    }

    public boolean isAnonymous()
    {
        return ANONYMOUS.equalsIgnoreCase(mUser);
    }

    public void setUserName(String user)
    {
        mUser = user;
    }

    public void setPassWord(String password)
    {
        mPassword = password;
    }

    /** Connect and read timeout in milliseconds; 0 waits without limit. */
    public void setTimeout(int timeout)
    {
        miTimeout = timeout;
    }

    public String getHostName()
    {
        return mHost;
    }

    int getPort()
    {
        return miPort;
    }

    String getUserName()
    {
        return mUser;
    }

    String getPassWord()
    {
        return mPassword;
    }

    int getTimeout()
    {
        return miTimeout;
    }
}
