// Stand-in for the stub property names of the jBroker Web toolkit (com.syrorio.jbroker.web.portable.Stub):
// the call properties and HTTP authentication schemes the runtime sets on a dynamic call.
package com.syrorio.jbroker.web.portable;

public interface Stub
{
    /** String[]: per parameter, the MIME type when it travels as an attachment. */
    String ATTACHMENTS = "jbroker.web.attachments";
    /** boolean[]: per parameter, whether it travels in the SOAP header. */
    String HEADERS = "jbroker.web.headers";

    Integer BASIC_AUTH_SCHEME = Integer.valueOf(1);
    Integer DIGEST_AUTH_SCHEME = Integer.valueOf(2);
    Integer NTLM_AUTH_SCHEME = Integer.valueOf(3);
}
