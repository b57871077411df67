// Stand-in for the jBroker Web toolkit's document skeleton (com.syrorio.jbroker.web.portable.DOMSkeleton):
// a SOAP servlet that hands each call to invoke as a DOMMessage and writes the message it returns,
// or a SOAP fault for an ApplicationException.
package com.syrorio.jbroker.web.portable;

import java.util.HashMap;

public abstract class DOMSkeleton extends ServletSkeleton
{
    public abstract DOMMessage invoke(DOMMessage request) throws ApplicationException;

    public ServerResponse _invoke(ServerRequest in)
    {
        SoapMessage call = (SoapMessage) in;
        DOMMessage request = new DOMMessage();
        request.setProperties(new HashMap(properties()));
        request.setHeaderElements(call.mHeaders.toArray(new org.w3c.dom.Element[0]));
        request.setBodyElements(call.mBody.toArray(new org.w3c.dom.Element[0]));
        request.setAttachments(call.mAttachments);
        try
        {
            DOMMessage response = invoke(request);
            SoapMessage reply = (SoapMessage) call.createReply();
            reply.add(response.getHeaderElements(), reply.mHeaders);
            reply.add(response.getBodyElements(), reply.mBody);
            if (response.getAttachments() != null)
                reply.mAttachments.putAll(response.getAttachments());
            return reply;
        }
        catch (ApplicationException e)
        {
            SoapMessage fault = (SoapMessage) call.createExceptionReply();
            fault.fault(e.getFaultCode(), e.getFaultString(), e.getDetail());
            return fault;
        }
    }
}
