// Stand-in for the jBroker Web toolkit's reader of call parameters (com.syrorio.jbroker.web.portable.InputStream).
package com.syrorio.jbroker.web.portable;

public interface InputStream
{
    /** The next parameter of the call, which must be of the type given. */
    Object readObject(Class type) throws java.io.IOException;
}
