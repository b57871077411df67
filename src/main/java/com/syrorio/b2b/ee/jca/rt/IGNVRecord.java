/*
 * Extends the JCA CCI Record so that its content can also be read or replaced as an XML Document,
 * as an XML string, or as a root Element.
 */
package com.syrorio.b2b.ee.jca.rt;

import com.syrorio.b2b.rt.GNVException;

import javax.resource.cci.Record;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IGNVRecord extends Record {

    public Document getDocument() throws GNVException;

    public void setDocument(Document doc) throws GNVException;

    public String getRootXML() throws GNVException;

    public void setRootXML(String xml) throws GNVException;

    public Element getRootTree() throws GNVException;

    public void setRootTree(Element eTree) throws GNVException;

}
