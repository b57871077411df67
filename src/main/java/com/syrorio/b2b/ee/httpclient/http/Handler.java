package com.syrorio.b2b.ee.httpclient.http;

import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.HttpURLConnection;
import HTTPClient.ProtocolNotSuppException;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL stream handler that hands every URL to the httpclient package's own HttpURLConnection.
 */
public class Handler extends URLStreamHandler
{
	public Handler() 	throws ProtocolNotSuppException {
		super();
		// Created only for its side effects; fails if the protocol is not supported
		HTTPConnection httpconn = new HTTPConnection("http", "", -1);
	}


    /**
     * Each call builds a new connection object for the URL; nothing is shared or opened here.
     */
    public URLConnection openConnection(URL u)
      throws IOException, ProtocolNotSuppException
    {
		return new HttpURLConnection(u);
    }

}
