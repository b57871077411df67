// Stand-in for the sssw application server's mail event (com.syrorio.srv.busobj.AgoMailEvent): a
// message that arrived in a mail account, whose source is the account.
package com.syrorio.srv.busobj;

import com.syrorio.srv.mail.AgoMailMessage;

import java.util.EventObject;

public class AgoMailEvent extends EventObject
{
    private AgoMailMessage mMessage;

    public AgoMailEvent(Object account, AgoMailMessage message)
    {
        super(account);
        mMessage = message;
    }

    public AgoMailMessage getMessage()
    {
        return mMessage;
    }
}
