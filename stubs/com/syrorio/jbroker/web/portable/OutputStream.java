// Stand-in for the jBroker Web toolkit's writer of reply values (com.syrorio.jbroker.web.portable.OutputStream).
package com.syrorio.jbroker.web.portable;

public interface OutputStream
{
    /** Adds the value to the reply: a DOM element as it is, anything else as an element of the name. */
    void writeObject(Object value, String name);
}
