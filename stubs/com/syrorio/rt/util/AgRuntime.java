// Stand-in for the sssw application server's client runtime (com.syrorio.rt.util.AgRuntime):
// opens an RMI session to a server. No such server can be reached from here, so the connection
// is refused as a server that does not answer would refuse it.
package com.syrorio.rt.util;

import java.rmi.ConnectException;

public class AgRuntime
{
    public static AgrServerSession connectRMI(String host, int port, int heartBeat) throws ConnectException
    {
        return connectRMI(host, port, heartBeat, null, null);
    }

    public static AgrServerSession connectRMI(String host, int port, int heartBeat, String user, String password) throws ConnectException
    {
        // Always refused here, never returning a session.
        throw new ConnectException("no sssw application server at " + host + ":" + port);
    }
}
