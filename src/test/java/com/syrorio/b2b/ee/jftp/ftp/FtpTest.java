package com.syrorio.b2b.ee.jftp.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The FTP session as GNVURLReadWrite drives it (connect, cd down the URL path, stream the last
 * segment), against an FTP server on 127.0.0.1.
 */
public class FtpTest
{
    @Rule
    public TemporaryFolder mHome = new TemporaryFolder();
    private FtpServer mServer;
    private int miPort;

    @Before
    public void startServer() throws Exception
    {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("u");
        user.setPassword("p");
        user.setHomeDirectory(mHome.getRoot().getAbsolutePath());
        user.setAuthorities(Arrays.asList(new WritePermission()));
        factory.getUserManager().save(user);
        mServer = factory.createServer();
        mServer.start();
        miPort = factory.getListener("default").getPort();
        new File(mHome.getRoot(), "in").mkdir();
    }

    @After
    public void stopServer()
    {
        mServer.stop();
    }

    private Ftp connect(String url) throws IOException
    {
        Ftp ftp = new Ftp();
        FtpConnect connect = FtpConnect.newConnect(new URL(url));
        connect.setTimeout(5000);
        assertTrue(ftp.connect(connect));
        return ftp;
    }

    @Test
    public void writesAndReadsAFileBelowADirectory() throws Exception
    {
        byte[] data = "<doc>\u00e9t\u00e9</doc>\r\n".getBytes(StandardCharsets.UTF_8);
        Ftp ftp = connect("ftp://u:p@127.0.0.1:" + miPort + "/in/doc.xml");
        ftp.cd("in");
        OutputStream out = new FtpOutputStream(new FtpFile("doc.xml", ftp));
        out.write(data);
        out.close();
        assertArrayEquals(data, Files.readAllBytes(new File(mHome.getRoot(), "in/doc.xml").toPath()));

        ftp = connect("ftp://u:p@127.0.0.1:" + miPort + "/in/doc.xml");
        ftp.cd("in");
        InputStream in = new FtpInputStream(new FtpFile("doc.xml", ftp));
        assertArrayEquals(data, in.readAllBytes());
        in.close();
    }

    @Test
    public void refusedLoginMissingDirectoryAndMissingFile() throws Exception
    {
        FtpConnect wrong = FtpConnect.newConnect(new URL("ftp://u:bad@127.0.0.1:" + miPort + "/x"));
        assertFalse(new Ftp().connect(wrong));

        Ftp ftp = connect("ftp://u:p@127.0.0.1:" + miPort + "/nodir/x");
        try
        {
            ftp.cd("nodir");
            fail("cd into a missing directory");
        }
        catch (IOException expected)
        {
        }
        try
        {
            new FtpInputStream(new FtpFile("missing.xml", ftp));
            fail("read of a missing file");
        }
        catch (IOException expected)
        {
        }
    }
}
