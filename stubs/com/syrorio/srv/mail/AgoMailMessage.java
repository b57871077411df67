// Stand-in for the sssw application server's received mail message (the message of
// com.syrorio.srv.busobj.AgoMailEvent), read from a javax.mail message.
package com.syrorio.srv.mail;

import java.util.Enumeration;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;

public class AgoMailMessage
{
    private Message mMessage;

    public AgoMailMessage(Message message)
    {
        mMessage = message;
    }

    /** The text of a text message, or null for other content. */
    public String messageText() throws Exception
    {
        Object content = mMessage.getContent();
        return (content instanceof String) ? (String) content : null;
    }

    /** AgoMailAddressMailbox for each address of the From field. */
    public Enumeration fieldFromElements() throws Exception
    {
        return boxes(mMessage.getFrom());
    }

    /** AgoMailAddressMailbox for each address of the Reply-To field; none if it has no such field. */
    public Enumeration fieldReplyToElements() throws Exception
    {
        String[] field = mMessage.getHeader("Reply-To");
        return boxes(field == null ? null : InternetAddress.parseHeader(field[0], false));
    }

    private static Enumeration boxes(Address[] addresses)
    {
        Vector boxes = new Vector();
        for (int i = 0; addresses != null && i < addresses.length; i++)
        {
            InternetAddress a = (InternetAddress) addresses[i];
            boxes.add(new AgoMailAddressMailbox(a.getPersonal(), a.getAddress()));
        }
        return boxes.elements();
    }
}
