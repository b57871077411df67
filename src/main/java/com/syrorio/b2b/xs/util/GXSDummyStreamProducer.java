/*
 * Answers every stream request with the same one-element DTD, whatever input source or service is
 * asked for.
 */
package com.syrorio.b2b.xs.util;

import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GXSDummyStreamProducer extends GNVSystemStreamProducer {

	/**
	 * Declares ROOT as holding text only.
	 */
	public static final String msROOT_VALUE = "<!ELEMENT ROOT (#PCDATA )>";		

	/**
     * Constructor.
     */
    public GXSDummyStreamProducer(IGNVXObjectStoreDriver driver) {
        super(driver);
    }
    
    //Returns a byte stream of a dummy DTD, whatever service is requested.
    public InputStream getInputStream(InputSource inputSource, String serviceName) throws Exception {
    	// A new stream is made on each call, so every caller reads from the start. The bytes use
    	// the platform default charset.
    	return new ByteArrayInputStream(msROOT_VALUE.getBytes());
    }        
	
}
