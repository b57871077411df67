package com.syrorio.b2b.ee.jftp.io;

/**
 * Receives the protocol messages of an FTP session.
 */
public interface CoConsole
{
    void print(String text);
}
