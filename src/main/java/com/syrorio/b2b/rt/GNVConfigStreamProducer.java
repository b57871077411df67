package com.syrorio.b2b.rt;

import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class GNVConfigStreamProducer extends GNVSystemStreamProducer
{
    public GNVConfigStreamProducer()
    {
        super(null);
    }
    
    public InputStream getInputStream(InputSource inSrc, String strUrl) throws Exception
    {
        InputStream	retVal  = null;

        try
        {
            // use the source's byte stream if it has one, otherwise open the url
            retVal = inSrc.getByteStream();
            if (retVal == null)
            {
                URL u = new URL(strUrl);
                retVal = u.openStream();
            }
        }
        catch (FileNotFoundException e)
        {
            // On a missing file, only the last path segment is kept and then looked up locally.
            String strFile = strUrl.substring(strUrl.lastIndexOf("/") + 1, strUrl.length());

            try
            {
                //try to load in working directory
                retVal = new FileInputStream(strFile);
            }
            catch (IOException ioe)
            {
				// fall back to the system classpath
				retVal =  ClassLoader.getSystemResourceAsStream(strFile);
             }
        }

        // Other exceptions from opening the url pass straight to the caller.
        return retVal;
    }
}
