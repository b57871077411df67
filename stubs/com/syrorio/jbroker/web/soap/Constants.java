// Stand-in for the SOAP constants of the jBroker Web toolkit (com.syrorio.jbroker.web.soap.Constants):
// only the namespace URIs the runtime reads.
package com.syrorio.jbroker.web.soap;

public interface Constants
{
    String XSD_URI = "http://www.w3.org/2001/XMLSchema";
    String XSD_URI_2001 = "http://www.w3.org/2001/XMLSchema";
    String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance";
}
