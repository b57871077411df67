// Stand-in for the jBroker Web toolkit's factory of replies to a call
// (com.syrorio.jbroker.web.portable.ResponseHandler).
package com.syrorio.jbroker.web.portable;

public interface ResponseHandler
{
    ServerResponse createReply();

    ServerResponse createExceptionReply();
}
