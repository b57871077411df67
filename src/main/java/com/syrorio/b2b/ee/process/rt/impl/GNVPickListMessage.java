package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.GNVProcessComponent;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;

/**
 * Runtime IGNVMessage object.
 *
 */
public class GNVPickListMessage extends GNVMessage {
    GNVProcessComponent mProcessComponent = null;
 
    /**
     * Constructor that takes a GNVProcessComponent, a name, and a document.
     * 
     * @param comp  The given GNVProcessComponent.
     * @param name  The given name.
     * @param doc   The given XML document
     */
    public GNVPickListMessage(GNVProcessComponent comp, String name, Document doc) {
        // The base class is given a document built from the component's factory, and the DOM
        // document set just below replaces its content.
        super(-1, name, -1, 
              new GNVXMLDocument(comp.getGNVXObjectFactory()));
        // set the gnvBase document
        setDocument(doc);
        mProcessComponent = comp;
    }

    /**
     * Constructor that takes a GNVProcessComponent and a name.
     * 
     * @param comp  The given GNVProcessComponent.
     * @param name  The given name.
     */
    public GNVPickListMessage(GNVProcessComponent comp, String name) {
        super(-1, name, -1, 
            new GNVXMLDocument(comp.getGNVXObjectFactory()));
        // create an empty document
        setDocument(GNVXMLFactory.createDocument());
        mProcessComponent = comp;
    }
}
