package com.syrorio.b2b.xs.servlet.websphere;

import com.syrorio.b2b.xs.util.MultipartRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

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
                out.write(getFileContent(name));
            }
            finally
            {
                out.close();
            }
            mSaved.put(name, file);
        }
    }

    private static HttpServletRequest checkSize(HttpServletRequest req, int maxPostSize) throws IOException
    {
        if (req != null && req.getContentLength() > maxPostSize)
            throw new IOException("Posted content length of " + req.getContentLength() + " exceeds limit of " + maxPostSize);
        return req;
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
