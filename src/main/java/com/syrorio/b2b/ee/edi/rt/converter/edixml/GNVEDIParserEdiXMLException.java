package com.syrorio.b2b.ee.edi.rt.converter.edixml;

import com.syrorio.b2b.ee.edi.rt.GNVEDIParserException;
import com.syrorio.b2b.ee.edi.rt.converter.Tags;

import org.w3c.dom.Node;

public class GNVEDIParserEdiXMLException extends GNVEDIParserException {
    public GNVEDIParserEdiXMLException() {
        super();
    }

    /**
     * Prefixes the message with the path of the given node.
     */
    public GNVEDIParserEdiXMLException(String error, Node node) {
         // The path comes first so the message reads "path: error", the same form as the keyed
         // variant below.
         super(Tags.getNodePath(node)+": "+error);                                                      
    }

    public GNVEDIParserEdiXMLException(String s) {
        super(s);
    }

    /**
     * Message is looked up from the resource bundle by key.
     */
    public GNVEDIParserEdiXMLException(String key, Object[] params) {
        super(key, params);
    }

    /**
     * Resource bundle message, prefixed with the path of the given node.
     */
    public GNVEDIParserEdiXMLException(String key, Object[] params, Node node) {
         // Goes through the single-string constructor, so the bundle lookup happens here with the
         // inherited rb and the node path is prepended to the resolved text rather than to the
         // key.
         super(Tags.getNodePath(node) + ": " + rb.getResourceString(key, params));                                                      
    }
}
