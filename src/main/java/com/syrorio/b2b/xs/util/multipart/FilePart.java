package com.syrorio.b2b.xs.util.multipart;

import java.io.InputStream;

/**
 * An uploaded file of a multipart/form-data request. Unless the parser buffered it, its stream
 * reads from the request and has to be read before the next part is asked for.
 */
public class FilePart extends Part
{
    private String msFileName;
    private String msContentType;
    private InputStream mIn;

    /**
     * Only classes in this package can create parts.
     */
    FilePart(String name, String fileName, String contentType, InputStream in)
    {
        super(name);
        msFileName = fileName;
        msContentType = contentType;
        mIn = in;
    }

    /** The file's name without the client's directories, or null if no file was chosen. */
    public String getFileName()
    {
        return msFileName;
    }

    /** The content type the client gave, application/octet-stream if it gave none. */
    public String getContentType()
    {
        return msContentType;
    }

    public InputStream getInputStream()
    {
        // Every call returns the same stream, so its bytes can be read only once.
        return mIn;
    }

    public boolean isFile()
    {
        return true;
    }
}
