package com.syrorio.b2b.ee.jftp.ftp;

/**
 * A file in the current directory of an FTP session.
 */
public class FtpFile
{
    private final String mName;
    private final Ftp mFtp;

    public FtpFile(String name, Ftp ftp)
    {
        mName = name;
        mFtp = ftp;
    }

    String getName()
    {
        return mName;
    }

    Ftp getFtp()
    {
        return mFtp;
    }
}
