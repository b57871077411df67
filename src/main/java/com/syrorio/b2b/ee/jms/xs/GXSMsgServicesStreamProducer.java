/*
 * Supplies input streams to the XML parser that getDoc uses on the services file. It takes the
 * byte stream of the source when one is set, otherwise it opens the system id as a URL. Only
 * FileNotFoundException triggers the fallback below; other exceptions propagate to the parser.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class GXSMsgServicesStreamProducer extends GNVSystemStreamProducer
{
    public GXSMsgServicesStreamProducer()
    {
        super(null);
    }

    public InputStream getInputStream(InputSource is, String systemId) throws Exception
    {
        InputStream is2 = null;

        try
        {
            is2 = is.getByteStream();
            if (is2 == null)
            {
                URL url = new URL(systemId);
                is2 = url.openStream();
            }
        }
        catch (FileNotFoundException e)
        {

            //
            // Look for the systemId file name only
            //
            String sFileName = systemId.substring(systemId.lastIndexOf("/") + 1, systemId.length());
            // For system id "file:/cfg/lib/a.dtd" the name tried is "a.dtd", resolved against the
            // working directory.
            try
            {
                is2 = new FileInputStream(sFileName);
            }
            catch (IOException ex2)
            {
                // If that file cannot be opened either, the system class loader is asked; it
                // returns null for a missing resource, and that null is returned.
                is2 = ClassLoader.getSystemResourceAsStream(sFileName);
            }
        }

        return is2;
    }
}
