package com.syrorio.rt.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * A URL connection whose request method can be chosen for reading and for writing, and whose
 * reply status can be read.
 */
public abstract class AgoURLConnectionEx extends URLConnection
{
    /**
     * URLConnection has no request method of its own. Subclasses keep one method for reading and
     * another for writing.
     */
    protected AgoURLConnectionEx(URL url)
    {
        super(url);
    }

    /** Sets the method used when the connection reads, e.g. "GET" or "HEAD". */
    public abstract void setInputMethod(String method);

    /** Sets the method used when the connection writes, e.g. "PUT" or "POST". */
    public abstract void setOutputMethod(String method);

    /** Returns the HTTP status of the reply. */
    public abstract int getStatus() throws IOException;
}
