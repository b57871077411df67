/*
 * Parses a multipart/form-data request through the inherited MultipartRequest and writes each
 * uploaded file's content to a file in the given directory. The saved File is recorded by field
 * name, so getFile can return it and deleteFiles can remove each one. Before parsing, checkSize
 * rejects a declared body larger than maxPostSize; when the length is unknown, it wraps the input
 * so that reading past the limit fails.
 */
package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A multipart/form-data request whose uploaded files are saved in a directory.
 */
class GXSMultipartRequest extends MultipartRequest
{
    private Hashtable mSaved = new Hashtable();  // name - saved File

    /**
     * Reads the request and saves each uploaded file under its own name in dir.
     * @param maxPostSize the largest request accepted, in bytes
     */
    GXSMultipartRequest(HttpServletRequest req, String dir, int maxPostSize) throws IOException
    {
        super(checkSize(req, maxPostSize), false);
        for (Enumeration names = getFileNames(); names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            String fileName = getFilesystemName(name);
            if (fileName == null)
                continue;
            File file = new File(dir, fileName);
            FileOutputStream out = new FileOutputStream(file);
            try
            {
                // The finally closes the output even if writing fails, and the file is recorded
                // only after a successful write.
                out.write(getFileContent(name));
            }
            finally
            {
                out.close();
            }
            mSaved.put(name, file);
        }
    }

    private static HttpServletRequest checkSize(HttpServletRequest req, final int maxPostSize) throws IOException
    {
        // A declared length over the limit fails before any body is read, for example 2000000
        // bytes against a limit of 1000000.
        if (req != null && req.getContentLength() > maxPostSize)
            throw new IOException("Posted content length of " + req.getContentLength() + " exceeds limit of " + maxPostSize);
        // A known length within the limit, or a null request, needs no counting; getContentLength
        // returns -1 when the length is unknown.
        if (req == null || req.getContentLength() >= 0)
            return req;
        // a body of unknown length is counted while it is read
        final ServletInputStream in = req.getInputStream();
        final ServletInputStream counted = new ServletInputStream()
        {
            private long mlRead = 0;

            public int read() throws IOException
            {
                byte[] b = new byte[1];
                // Delegating to the array read keeps single-byte reads in the same count, and b[0]
                // & 0xff returns the byte as 0 to 255.
                return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException
            {
                int n = in.read(b, off, len);
                // Only positive counts are added, into a long; with a limit of 100, reads of 60
                // and then 50 bytes reach 110, so the second read throws.
                if (n > 0 && (mlRead += n) > maxPostSize)
                    throw new IOException("Posted content exceeds limit of " + maxPostSize);
                return n;
            }

            public boolean isFinished()
            {
                return in.isFinished();
            }

            public boolean isReady()
            {
                return in.isReady();
            }

            public void setReadListener(ReadListener listener)
            {
                in.setReadListener(listener);
            }
        };
        return new HttpServletRequestWrapper(req)
        {
            public ServletInputStream getInputStream()
            {
                return counted;
            }
        };
    }

    /** The saved file of the named upload, or null if none was sent. */
    public File getFile(String name)
    {
        return (File) mSaved.get(name);
    }

    /** Deletes every saved upload. */
    void deleteFiles()
    {
        for (Enumeration files = mSaved.elements(); files.hasMoreElements();)
            ((File) files.nextElement()).delete();
    }
}
