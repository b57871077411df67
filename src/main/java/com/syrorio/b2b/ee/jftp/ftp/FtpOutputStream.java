package com.syrorio.b2b.ee.jftp.ftp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a remote file, replacing it. Closing the stream ends the transfer, reports a transfer
 * the server did not confirm, and ends the FTP session.
 */
public class FtpOutputStream extends FilterOutputStream
{
    private final Ftp mFtp;
    private final String mName;

    public FtpOutputStream(FtpFile file) throws IOException
    {
        super(open(file));
        mFtp = file.getFtp();
        mName = file.getName();
    }

    private static OutputStream open(FtpFile file) throws IOException
    {
        OutputStream out = file.getFtp().getClient().storeFileStream(file.getName());
        if (out == null)
        {
            String reply = file.getFtp().getClient().getReplyString().trim();
            file.getFtp().disconnect();
            throw new IOException("cannot write " + file.getName() + ": " + reply);
        }
        return out;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
    }

    public void close() throws IOException
    {
        try
        {
            super.close();
            if (!mFtp.getClient().completePendingCommand())
                throw new IOException("cannot write " + mName + ": " + mFtp.getClient().getReplyString().trim());
        }
        finally
        {
            mFtp.disconnect();
        }
    }
}
