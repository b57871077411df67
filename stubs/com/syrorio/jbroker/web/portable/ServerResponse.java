// Stand-in for the jBroker Web toolkit's reply to a call (com.syrorio.jbroker.web.portable.ServerResponse).
package com.syrorio.jbroker.web.portable;

public interface ServerResponse
{
    /** Makes the reply a SOAP fault that reports the exception under the name. */
    void writeException(Throwable exception, String name);
}
