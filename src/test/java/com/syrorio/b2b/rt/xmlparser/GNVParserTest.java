/*
 * Builds a parser over a designer project's object store and declares one external schema set that
 * maps the WSDL namespace to wsdl2001.xsd. The resolver supplies that file from a table holding
 * the catalog's WSDL schema text. valid parses a document with schema validation and a
 * non-tolerant error handler, then reports whether any errors were collected. The test expects the
 * project's WSDL to pass and a copy with an unknown inbound element to fail.
 */
package com.syrorio.b2b.rt.xmlparser;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;

import java.io.CharArrayReader;
import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Validation against the schemas of a quoted schema set, here the WSDL schema of the shipped catalog. */
public class GNVParserTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static boolean valid(DesignerProject aProject, String asWsdl) throws Exception
	{
		IGNVParser lParser = GNVXMLFactory.createParser(aProject.factory.getXObjectStoreDriver());
		// The set is a quoted namespace followed by a quoted schema location, and the location is
		// the key that the resolver looks up in lSchemas.
		lParser.setExternalSchemaSet("\"http://schemas.xmlsoap.org/wsdl/\" \"wsdl2001.xsd\"");
		GNVErrorHandlerNontolerant lErrors = new GNVErrorHandlerNontolerant();
		lParser.setNewErrorHandler(lErrors);
		lParser.setSSValidation(true);
		Hashtable lSchemas = new Hashtable();
		// The catalog stream is read in full, decoded as UTF-8 and stored as a reader under that
		// key.
		lSchemas.put("wsdl2001.xsd", new CharArrayReader(new String(
			GNVXObjectFactory.getCatalogResource("http://schemas.xmlsoap.org/wsdl/", null).readAllBytes(), "UTF-8").toCharArray()));
		lParser.setSchemaEntityResolver(new GNVSchemaEntityResolver(aProject.factory, lSchemas));
		lParser.parseXML(new StringReader(asWsdl));
		// A null error list means the parse reported no errors.
		return lErrors.getParseErrors() == null;
	}

	@Test public void wsdlIsCheckedAgainstTheCatalogsWsdlSchema() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		assertTrue(valid(p, DesignerProject.WSDL));
		assertFalse(valid(p, DesignerProject.WSDL.replace("<input message=", "<inbound message=")));
	}
}
