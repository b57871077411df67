package com.syrorio.rt.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Gives the URLs of server resources and the texts of numbered messages.
 */
public interface AgoRsrcMgr
{
    /** Returns the URL of the resource at path, with query appended when not empty. */
    URL getResourceURL(String path, String query) throws MalformedURLException;

    /** Returns the text of message id. */
    String getString(int id);
}
