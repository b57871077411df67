package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This class is used as the stream producer for the SAP servive component.
 *
 */
class GXSSAPServicesStreamProducer extends GNVSystemStreamProducer {

    /**
     * Constructor
     */
    public GXSSAPServicesStreamProducer() {
        super(null);
    }

    /**
     * Get the InputStream for the given InputSource and system ID.
     *
     * If the system ID can't be opened as a URL, the last element of the
     * system ID is tried as a local file and then as a system resource.
     *
     * @param srcIn The input source.
     * @param sysIdIn The system ID.
     * @return The input stream opened or <code>null</code> if the resource can't be
     * found.
     */
    public InputStream getInputStream(InputSource srcIn, String sysIdIn) throws Exception {
    	InputStream result = null;
        URL url = null;
        try {
        	// A byte stream already set on the input source takes priority, and the system ID is
        	// then never opened.
        	result = srcIn.getByteStream();
        	if (null == result) {
        		// It's not given at the InputSource so assume the sysIdIN to be a real URL
    			url = new URL(sysIdIn);
    			result = url.openStream();    		
	        }
        } catch (FileNotFoundException fnfe) {
        	// The only real way to get local access is to use FileInputStream
        	//
        	// Here we assume that the localized filename is the final element of the specified URL
        	int lastSlashIndex = sysIdIn.lastIndexOf("/");
        	int urlLen = sysIdIn.length();
        	String filename = sysIdIn.substring(lastSlashIndex + 1, urlLen);
        	try {
        		// The name is resolved against the working directory, not against the URL's host
        		// or path.
        		result = new FileInputStream(filename);
        	} catch (IOException ioe) {
        		// Didn't find it, see if we can find it as a resource
        		result = ClassLoader.getSystemResourceAsStream(filename);
        	}
		}
        // Only FileNotFoundException triggers the fallbacks; a malformed URL or other I/O error
        // propagates to the caller.
        return result;
    }
}
