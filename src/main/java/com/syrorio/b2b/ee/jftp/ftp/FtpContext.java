package com.syrorio.b2b.ee.jftp.ftp;

import com.syrorio.b2b.ee.jftp.io.CoConsole;

/**
 * The settings of an FTP session; the console gets the commands sent and the replies received.
 */
public class FtpContext
{
    private CoConsole mConsole;

    public void setConsole(CoConsole console)
    {
        mConsole = console;
    }

    void print(String text)
    {
        if (mConsole != null)
            mConsole.print(text);
    }
}
