package com.syrorio.b2b.rt;

import static com.syrorio.b2b.rt.RtProject.*;
import static org.junit.Assert.*;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** The send mail action delivers a message with an attachment to an SMTP server on 127.0.0.1 (port 25, which the action uses). */
public class GNVSendMailActionTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private GreenMail mail;

    /**
     * Port 25 is fixed because the action connects there, so start fails if another process
     * already holds that port.
     */
    @Before public void start() { mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp")); mail.start(); }

    /**
     * Stopping after each test frees port 25, so the next test's server can bind it again.
     */
    @After public void stop() { mail.stop(); }

    @Test public void sendsAMessageWithAnAttachment() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        // XSERVER, XFROM and XBODY are quoted script strings, while XRECIPIENT and XSUBJECT are
        // expressions on the input; for the input run below the subject becomes 'Order for ' +
        // 'Ann' = "Order for Ann".
        p.service("Mail", "", list(action("sendmailaction", "<XSENDMAIL><XSERVER>'127.0.0.1'</XSERVER>"
            + "<XRECIPIENT><![CDATA[Input.XPath('/order/email')]]></XRECIPIENT><XFROM>'shop@example.com'</XFROM>"
            + "<XSUBJECT><![CDATA['Order for ' + Input.XPath('/order/name')]]></XSUBJECT><XBODY>'Thank you'</XBODY><ENCODING>UTF-8</ENCODING>"
            + "<ATTACHMENT><REFTYPE>Expression</REFTYPE><CONTENT-TYPE>text/xml</CONTENT-TYPE><ATTACHMENTREF>Input.XPath('/order/name')</ATTACHMENTREF></ATTACHMENT>"
            + "</XSENDMAIL>")));
        p.run("Mail", "<order><name>Ann</name><email>ann@example.com</email></order>");
        // waitForIncomingEmail blocks for up to 5000 ms for one message and returns false on
        // timeout, so a send that never arrives fails here rather than at the array index below.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage m = mail.getReceivedMessages()[0];
        assertEquals("Order for Ann", m.getSubject());
        assertEquals("ann@example.com", m.getAllRecipients()[0].toString());
        // With an attachment the content is multipart: part 0 holds the body text, and part 1
        // holds the attachment whose text is the expression value "Ann" with type text/xml.
        MimeMultipart parts = (MimeMultipart) m.getContent();
        assertEquals("Thank you", parts.getBodyPart(0).getContent());
        assertTrue(parts.getBodyPart(1).getContentType().startsWith("text/xml"));
        assertEquals("Ann", String.valueOf(parts.getBodyPart(1).getContent()).trim());
    }

    @Test public void sendsAMessageWithoutAnEncoding() throws Exception
    {
        RtProject p = new RtProject(tmp.getRoot());
        p.service("Note", "", list(action("sendmailaction", "<XSENDMAIL><XSERVER>'127.0.0.1'</XSERVER>"
            + "<XRECIPIENT>'ann@example.com'</XRECIPIENT><XFROM>'shop@example.com'</XFROM>"
            + "<XSUBJECT>'Hello'</XSUBJECT><XBODY>'Thank you'</XBODY></XSENDMAIL>")));
        p.run("Note", "<order/>");
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        // Without an attachment the content is read as a whole and trimmed, so surrounding
        // whitespace does not affect the comparison.
        assertEquals("Thank you", String.valueOf(mail.getReceivedMessages()[0].getContent()).trim());
    }
}
