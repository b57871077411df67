// Stand-in for the sssw application server's client session (com.syrorio.rt.util.AgrServerSession):
// the server host and port the session is connected to (-1: no port given).
package com.syrorio.rt.util;

public interface AgrServerSession
{
    public String getServerHostName();

    public int getServerPort();
}
