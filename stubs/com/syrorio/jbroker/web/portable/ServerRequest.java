// Stand-in for the jBroker Web toolkit's incoming call (com.syrorio.jbroker.web.portable.ServerRequest),
// which a skeleton reads with InputStream and answers through ResponseHandler.
package com.syrorio.jbroker.web.portable;

public interface ServerRequest
{
}
