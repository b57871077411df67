package com.syrorio.b2b.ee.jftp.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP session (over Apache Commons Net), direct or through a proxy. Transfers are binary
 * and passive. Proxy connection types:
 * <ul>
 * <li>0: an HTTP proxy; there is no FTP session and files are fetched with httpGet</li>
 * <li>1: log in to the proxy as "user@host[:port]" with the target password</li>
 * <li>2: log in to the proxy as the proxy user, "SITE host[:port]", then log in as the target user</li>
 * <li>3: log in to the proxy as the proxy user, "OPEN host[:port]", then log in as the target user</li>
 * </ul>
 */
public class Ftp
{
    private final FtpContext mContext = new FtpContext();
    private FTPClient mClient;
    private int miConnectionType = -1;
    private FtpConnect mTarget;
    private FtpConnect mProxy;

    public FtpContext getContext()
    {
        return mContext;
    }

    /** -1 for a direct session, else the proxy connection type. */
    public int getConnectionType()
    {
        return miConnectionType;
    }

    /**
     * Connects and logs in; false when the server refuses the connection or the login.
     */
    public boolean connect(FtpConnect target) throws IOException
    {
        miConnectionType = -1;
        mTarget = target;
        return open(target) && login(target.getUserName(), target.getPassWord());
    }

    public boolean connectProxy(FtpConnect target, FtpConnect proxy, int type) throws IOException
    {
        miConnectionType = type;
        mTarget = target;
        mProxy = proxy;
        String site = target.getHostName() + (target.getPort() == FTP.DEFAULT_PORT ? "" : ":" + target.getPort());
        switch (type)
        {
            case 0:
                return true;
            case 1:
                return open(proxy) && login(target.getUserName() + "@" + site, target.getPassWord());
            case 2:
            case 3:
                if (!open(proxy) || !login(proxy.getUserName(), proxy.getPassWord()))
                    return false;
                int reply = mClient.sendCommand(type == 2 ? "SITE" : "OPEN", site);
                if (!FTPReply.isPositiveCompletion(reply) && !FTPReply.isPositiveIntermediate(reply))
                    return refuse();
                return login(target.getUserName(), target.getPassWord());
            default:
                throw new IOException("unknown FTP proxy connection type " + type);
        }
    }

    /**
     * Fetches an ftp URL through the HTTP proxy (connection type 0); the target's user and
     * password go into the URL unless they are anonymous.
     */
    public InputStream httpGet(URL url) throws IOException
    {
        String ftpURL = url.toExternalForm();
        if (!mTarget.isAnonymous() && url.getUserInfo() == null)
        {
            ftpURL = "ftp://" + encodeUserInfo(mTarget.getUserName()) + ":" + encodeUserInfo(mTarget.getPassWord()) + "@" + ftpURL.substring("ftp://".length());
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http", mProxy.getHostName(), mProxy.getPort(), ftpURL).openConnection();
        http.setConnectTimeout(mTarget.getTimeout());
        http.setReadTimeout(mTarget.getTimeout());
        if (!mProxy.isAnonymous())
        {
            String auth = mProxy.getUserName() + ":" + mProxy.getPassWord();
            http.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
        }
        if (http.getResponseCode() / 100 != 2)
            throw new IOException("HTTP proxy: " + http.getResponseCode() + " " + http.getResponseMessage());
        return http.getInputStream();
    }

    public void cd(String directory) throws IOException
    {
        if (!mClient.changeWorkingDirectory(directory))
            throw new IOException("cd " + directory + ": " + mClient.getReplyString().trim());
    }

    FTPClient getClient()
    {
        return mClient;
    }

    /** Logs out and closes the session; errors on the way out are ignored. */
    void disconnect()
    {
        try
        {
            if (mClient.isConnected())
            {
                mClient.logout();
                mClient.disconnect();
            }
        }
        catch (IOException e)
        {
            mContext.print(e.toString());
        }
    }

    private boolean open(FtpConnect server) throws IOException
    {
        mClient = new FTPClient();
        mClient.addProtocolCommandListener(new ProtocolCommandListener()
        {
            public void protocolCommandSent(ProtocolCommandEvent event)
            {
                mContext.print("PASS".equalsIgnoreCase(event.getCommand()) ? "PASS ****" : event.getMessage().trim());
            }

            public void protocolReplyReceived(ProtocolCommandEvent event)
            {
                mContext.print(event.getMessage().trim());
            }
        });
        int timeout = mTarget.getTimeout();
        if (timeout > 0)
        {
            mClient.setConnectTimeout(timeout);
            mClient.setDefaultTimeout(timeout);
            mClient.setDataTimeout(Duration.ofMillis(timeout));
        }
        mClient.connect(server.getHostName(), server.getPort());
        return FTPReply.isPositiveCompletion(mClient.getReplyCode()) || refuse();
    }

    private boolean login(String user, String password) throws IOException
    {
        if (!mClient.login(user, password))
            return refuse();
        mClient.setFileType(FTP.BINARY_FILE_TYPE);
        mClient.enterLocalPassiveMode();
        return true;
    }

    private boolean refuse()
    {
        disconnect();
        return false;
    }

    private static String encodeUserInfo(String s) throws IOException
    {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).replace("+", "%20");
    }
}
