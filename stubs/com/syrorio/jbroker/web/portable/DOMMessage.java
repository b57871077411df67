// Stand-in for the jBroker Web toolkit's SOAP message as DOM (com.syrorio.jbroker.web.portable.DOMMessage):
// the header and body elements, the attachments by content id, and the call properties.
package com.syrorio.jbroker.web.portable;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class DOMMessage
{
    private Map mProperties = new HashMap();
    private Element[] mHeaders = new Element[0];
    private Element[] mBody = new Element[0];
    private Map mAttachments = new HashMap();

    public Map getProperties() { return mProperties; }

    public void setProperties(Map properties) { mProperties = properties; }

    public Element[] getHeaderElements() { return mHeaders; }

    public void setHeaderElements(Element[] headers) { mHeaders = headers; }

    public Element[] getBodyElements() { return mBody; }

    public void setBodyElements(Element[] body) { mBody = body; }

    /** Content id (without cid: and angle brackets) to javax.activation.DataHandler. */
    public Map getAttachments() { return mAttachments; }

    public void setAttachments(Map attachments) { mAttachments = attachments; }
}
