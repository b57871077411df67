package com.syrorio.b2b.dt.wsdl;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreatorTest;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.io.CharArrayReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The WSDL window's check against the catalog's WSDL, SOAP binding and SOAP encoding schemas. */
public class GVWSDLResourceWindowTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	// a Parse Errors dialog on opening would wait for OK: the timeout fails the test instead
	@Test(timeout = 120000) public void soapWsdlChecksCleanAndAPortTypeWithoutNameIsListed() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		// Bad.wsdl lacks the name attribute that a portType requires.
		p.write("wsdl/Bad.wsdl", DesignerProject.WSDL.replace("<portType name=\"ShopPort\">", "<portType>"));
		GNVWSDLResource shop = (GNVWSDLResource) p.factory.createXObjectByName("wsdl", "Shop");
		GVWSDLResourceWindow w = new GVWSDLResourceWindow(GVSchemaWSDLTemplateCreatorTest.frame(p.factory), shop);
		GNVXMLDocument doc = w.getDocument();
		// Opening the valid Shop WSDL records no parse errors.
		assertNull(doc.getParseErrors());

		GNVXMLDocument bad = ((GNVWSDLResource) p.factory.createXObjectByName("wsdl", "Bad")).getXMLDocument();
		// Validation reads the serialised text of the bad document.
		assertFalse(w.validateWSDLDocument(bad, new CharArrayReader(GNVRhinoNode.getXMLString(bad.getDocument()).toCharArray())));
		// Errors of a check are recorded on the window's own document, not on the one checked.
		String errors = doc.getParseErrors().getFormattedErrors();
		assertTrue(errors, errors.contains("Attribute \"name\" is required and must be specified for element type \"portType\""));
		// Only the portType error appears. There is nothing from loading the catalog schemas and
		// nothing about the soap: extension elements.
		assertFalse(errors, errors.contains("NOTATION") || errors.contains("SchemaGrammar") || errors.contains("soap:"));
	}
}
