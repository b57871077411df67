/*
 * Factory for WSDL-to-sample generators that accepts an XML string, a DOM document, a stream, or a
 * stream with a file name. Each overload only constructs GVWSDLToSampleGeneratorImpl and returns
 * it as the interface type, so any construction failure is thrown to the caller as Exception.
 */
package com.syrorio.b2b.dt.wsdl;

import java.io.InputStream;

import org.w3c.dom.Document;

public final class GVWSDLToSampleGeneratorFactory {

    public static final int ONE_INPUT_ONE_OUTPUT = 1;
    public static final int ONE_INPUT_NO_OUTPUT = 2;
    public static final int NO_INPUT_ONE_OUTPUT = 3;
    public static final int MANY_INPUTS_MANY_OUTPUTS = 4;
    
    public static IGVWSDLToSampleGenerator createInstance(String asWSDLXML) throws Exception{
        return new GVWSDLToSampleGeneratorImpl(asWSDLXML);
    }

    public static IGVWSDLToSampleGenerator createInstance(Document aWSDLDoc) throws Exception{
        return new GVWSDLToSampleGeneratorImpl(aWSDLDoc);
    }
    
    public static IGVWSDLToSampleGenerator createInstance(InputStream aWSDLStream) throws Exception{
        return new GVWSDLToSampleGeneratorImpl(aWSDLStream);
    }
    
    public static IGVWSDLToSampleGenerator createInstance(InputStream aWSDLStream, String asFileName) throws Exception{
        return new GVWSDLToSampleGeneratorImpl(aWSDLStream, asFileName);
    }
}
