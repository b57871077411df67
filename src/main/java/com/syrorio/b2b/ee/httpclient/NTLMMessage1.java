package com.syrorio.b2b.ee.httpclient;

public class NTLMMessage1 extends NTLMMessage
{
    String msHost, msDomain;

    public NTLMMessage1(String asHost, String asDomain)
    {
        // 8Signature + 4MessageType + 4Flags + 8DomainInfo + 8WorkstationInfo
        super(8+4+4+8+8+asHost.length()+asDomain.length());

        msHost = asHost.toUpperCase();
        msDomain = asDomain.toUpperCase();

        init();
    }

    private void init()
    {
        write(1); // message id
        write(new byte[]{0, 0, 0});
        // The fixed header ends at offset 32: signature 8, type 4, flags 4, and two 8-byte
        // descriptors.
        writeIntLE(0xB203); // negotiation flags

        // domain info
        writeShortLE(msDomain.length()); // length 
        writeShortLE(msDomain.length()); // length for allocation
        // The host is written first at offset 32, so the domain follows right after it.
        writeIntLE(32 + msHost.length()); // offset of domain name

        // workstation info
        writeShortLE(msHost.length()); // length 
        writeShortLE(msHost.length()); // length for allocation
        writeIntLE(32); // offset of workstation name

        write(msHost.getBytes());
        write(msDomain.getBytes());
    }
}
