// Stand-in for the sssw application server's mail address (com.syrorio.srv.mail.AgoMailAddressMailbox):
// a display name and an address.
package com.syrorio.srv.mail;

public class AgoMailAddressMailbox
{
    private String msName;
    private String msAddress;

    public AgoMailAddressMailbox(String name, String address)
    {
        msName = name;
        msAddress = address;
    }

    public String getName() { return msName; }

    public String getAddress() { return msAddress; }
}
