package com.syrorio.b2b.xs.mail;

import static org.junit.Assert.*;
import static com.syrorio.b2b.xs.XSWebapp.param;
import static com.syrorio.b2b.xs.XSWebapp.servlet;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.xs.XSWebapp;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The mail servlet of web.xml in Jetty, behind the licence check: it polls a POP3 mailbox on
 * 127.0.0.1 (its connection names the host; POP3's own port, 110) and runs its service once per
 * message, which it then deletes.
 */
public class GXSMailServiceRunnerTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private XSWebapp mApp;
    private GreenMail mMail;

    /**
     * Runs also when the test was skipped, so mApp may be null; the licence configuration is
     * always taken away.
     */
    @After public void stop() throws Exception
    {
        if (mApp != null)
            mApp.stop();
        if (mMail != null)
            mMail.stop();
        XSWebapp.behindLicence(null);
    }

    @Test public void runsTheServiceForEachPolledMessage() throws Exception
    {
        // A fixed port, because the connection gives none.
        mMail = new GreenMail(new ServerSetup(110, "127.0.0.1", "pop3"));
        try
        {
            mMail.start();
        }
        catch (RuntimeException portTaken)
        {
            // Where the port cannot be bound the test is skipped, not failed.
            Assume.assumeNoException("POP3's port 110 on 127.0.0.1 cannot be bound here", portTaken);
        }
        // Login svc/secret must match userid and password of the connection written below.
        GreenMailUser user = mMail.setUser("svc@localhost", "svc", "secret");
        MimeMessage m = new MimeMessage((Session) null);
        m.setFrom(new InternetAddress("ann@localhost"));
        m.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("svc@localhost"));
        m.setSubject("order");
        m.setText("two apples");
        user.deliver(m);

        XSWebapp.behindLicence(new GNVConfig(false));
        mApp = new XSWebapp(tmp.getRoot());
        // The first map expression sets xs.mail to "subject|body" as a side effect; the leading ""
        // + makes its result a string.
        mApp.write("demo/service/MailIn.xml", XSWebapp.service("MailIn", new String[] {"Input"},
            "\"\" + java.lang.System.setProperty(\"xs.mail\", Input.XPath(\"/Message/Subject\") + \"|\" + Input.XPath(\"/Message/Body\"))",
            "Output.createXPath(\"done\")"));
        mApp.write("demo/connection/Mail.xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>connection</TYPE>"
            + "<NAME>Mail</NAME><XRESOURCE><RESOURCE_PATH>connection/Mail.xml</RESOURCE_PATH><INFOCONN><INFOCONNTYPE>Mail via SMTP Simple Authentication</INFOCONNTYPE><INFOCONNVARLIST>"
            + "<INFOCONNVAR VARNAME=\"server\">127.0.0.1</INFOCONNVAR><INFOCONNVAR VARNAME=\"userid\">svc</INFOCONNVAR>"
            + "<INFOCONNVAR VARNAME=\"password\">secret</INFOCONNVAR></INFOCONNVARLIST></INFOCONN></XRESOURCE></XOBJECT>");
        // With a null class this only adds init parameters to HelloMail of web.xml; demo.MailIn
        // names the service file written above.
        mApp.start(servlet("HelloMail", null, null, param("servicename", "demo.MailIn"), param("polling_interval", "1")));

        // Up to 100 waits of 100 ms, 10 s. The wait ends at once if xs.mail is already set, so it
        // must be unset when the servlet starts.
        for (int i = 0; i < 100 && System.getProperty("xs.mail") == null; i++)
            Thread.sleep(100);
        // trim drops a line end the body may carry.
        assertEquals("order|two apples", System.getProperty("xs.mail").trim());
        // Up to 5 s for the polled message to be deleted.
        for (int i = 0; i < 50 && mMail.getReceivedMessages().length > 0; i++)
            Thread.sleep(100);
        assertEquals(0, mMail.getReceivedMessages().length);
    }

    @Test public void aMessageThatCannotBeReadDoesNotStopThePolling() throws Exception
    {
        mMail = new GreenMail(new ServerSetup(110, "127.0.0.1", "pop3"));
        try
        {
            mMail.start();
        }
        catch (RuntimeException portTaken)
        {
            Assume.assumeNoException("POP3's port 110 on 127.0.0.1 cannot be bound here", portTaken);
        }
        GreenMailUser user = mMail.setUser("svc@localhost", "svc", "secret");
        for (String subject : new String[] {"bad", "good"})
        {
            MimeMessage m = new MimeMessage((Session) null);
            m.setFrom(new InternetAddress("ann@localhost"));
            m.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress("svc@localhost"));
            m.setSubject(subject);
            m.setText("two apples");
            // A header name with "/" is no XML name, so this message cannot become the service's
            // XML input.
            if (subject.equals("bad"))
                m.setHeader("X-Tag/1", "a header name that is no XML name");
            user.deliver(m);
        }

        System.clearProperty("xs.mail");
        XSWebapp.behindLicence(new GNVConfig(false));
        mApp = new XSWebapp(tmp.getRoot());
        mApp.write("demo/service/MailIn.xml", XSWebapp.service("MailIn", new String[] {"Input"},
            "\"\" + java.lang.System.setProperty(\"xs.mail\", Input.XPath(\"/Message/Subject\"))", "Output.createXPath(\"done\")"));
        mApp.write("demo/connection/Mail.xml", "<XOBJECT><XVERSION XMAJORVERSION=\"2\" XMINORVERSION=\"1\"/><TYPE>connection</TYPE>"
            + "<NAME>Mail</NAME><XRESOURCE><RESOURCE_PATH>connection/Mail.xml</RESOURCE_PATH><INFOCONN><INFOCONNTYPE>Mail via SMTP Simple Authentication</INFOCONNTYPE><INFOCONNVARLIST>"
            + "<INFOCONNVAR VARNAME=\"server\">127.0.0.1</INFOCONNVAR><INFOCONNVAR VARNAME=\"userid\">svc</INFOCONNVAR>"
            + "<INFOCONNVAR VARNAME=\"password\">secret</INFOCONNVAR></INFOCONNVARLIST></INFOCONN></XRESOURCE></XOBJECT>");
        mApp.start(servlet("HelloMail", null, null, param("servicename", "demo.MailIn"), param("polling_interval", "1")));

        for (int i = 0; i < 100 && System.getProperty("xs.mail") == null; i++)
            Thread.sleep(100);
        // Cleared as it is read, so the JVM-wide property does not reach other tests. "bad" is
        // delivered first, so had it reached the service, the wait could end on it.
        String polled = System.clearProperty("xs.mail");
        assertEquals("good", polled == null ? null : polled.trim());
    }
}
