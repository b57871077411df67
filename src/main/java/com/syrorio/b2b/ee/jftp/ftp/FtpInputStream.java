package com.syrorio.b2b.ee.jftp.ftp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a remote file. Closing the stream ends the transfer and the FTP session.
 */
public class FtpInputStream extends FilterInputStream
{
    private final Ftp mFtp;

    public FtpInputStream(FtpFile file) throws IOException
    {
        super(open(file));
        mFtp = file.getFtp();
    }

    private static InputStream open(FtpFile file) throws IOException
    {
        InputStream in = file.getFtp().getClient().retrieveFileStream(file.getName());
        if (in == null)
        {
            String reply = file.getFtp().getClient().getReplyString().trim();
            file.getFtp().disconnect();
            throw new IOException("cannot read " + file.getName() + ": " + reply);
        }
        return in;
    }

    public void close() throws IOException
    {
        try
        {
            super.close();
            mFtp.getClient().completePendingCommand();
        }
        finally
        {
            mFtp.disconnect();
        }
    }
}
