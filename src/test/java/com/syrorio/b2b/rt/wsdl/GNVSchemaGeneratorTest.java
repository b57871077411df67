/*
 * Generates a schema, with RPC-style binding, for an order document whose elements have no
 * namespace, writing it into an empty WSDL definitions element. The test then checks that the
 * generator returns a prefix for the document's name element.
 */
package com.syrorio.b2b.rt.wsdl;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.RtProject;

public class GNVSchemaGeneratorTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void rpcPrefixIsFoundForAnElementWithoutNamespace() throws Exception
    {
        // Both documents share the object factory of a fresh RtProject in the temporary folder.
        GNVXMLDocument doc = new GNVXMLDocument(new RtProject(tmp.getRoot()).factory(), "Input", "");
        doc.setDocumentText("<order><name>Ann</name></order>");
        GNVSchemaGenerator gen = new GNVSchemaGenerator(doc.getGNVXObjectFactory(), "Svc", GNVSchemaGenerator.RPC_STYLE_BINDING);
        GNVXMLDocument wsdl = new GNVXMLDocument(doc.getGNVXObjectFactory(), "Wsdl", "");
        wsdl.setDocumentText("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"/>");
        Element defs = wsdl.getDocument().getDocumentElement();
        gen.generateSchema(Collections.singletonList(doc), defs);
        // The input text has no whitespace, so the root's first child is the name element and the
        // cast to Element holds.
        assertNotNull(gen.getPrefixForElement(doc, (Element) doc.getDocument().getDocumentElement().getFirstChild()));
    }
}
