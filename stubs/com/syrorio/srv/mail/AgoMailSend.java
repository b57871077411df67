// Stand-in for the sssw application server's mail sender (com.syrorio.srv.mail.AgoMailSend): builds
// a plain text message and sends it by SMTP through javax.mail.
package com.syrorio.srv.mail;

import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class AgoMailSend
{
    private InternetAddress mFrom;
    private Vector mTo = new Vector();
    private StringBuffer mText = new StringBuffer();

    public void addToAddress(String name, String address) throws Exception
    {
        mTo.add(new InternetAddress(address, name));
    }

    public void setFrom(String name, String address) throws Exception
    {
        mFrom = new InternetAddress(address, name);
    }

    public void addPlainTextPart(String text)
    {
        mText.append(text);
    }

    /** Sends the message through the SMTP server; a non-empty domain is the name this host gives it. */
    public void submitMessage(String server, String domain) throws Exception
    {
        Properties props = new Properties();
        props.setProperty("mail.smtp.host", server);
        if (domain != null && domain.length() > 0)
            props.setProperty("mail.smtp.localhost", domain);
        MimeMessage message = new MimeMessage(Session.getInstance(props));
        message.setFrom(mFrom);
        message.setRecipients(Message.RecipientType.TO, (InternetAddress[]) mTo.toArray(new InternetAddress[0]));
        message.setText(mText.toString());
        Transport.send(message);
    }
}
