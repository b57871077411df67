package com.syrorio.b2b.dt.schema;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGeneratorFactory;
import com.syrorio.b2b.dt.wsdl.IGVWSDLToSampleGenerator;

import org.junit.Test;

/** Sample documents built from a schema and from the messages of a WSDL operation, and a schema inferred from a sample. */
public class GVSchemaSampleGeneratorTest
{
	@Test public void sampleOfSchemaHasEachElementWithTypeAndOccurrenceNotes() throws Exception
	{
		String s = GVSchemaSampleGenerator.createSample(DesignerProject.SCHEMA, "order");
		// An attribute is sampled with an empty value.
		assertTrue(s, s.contains("<order id=\"\" xmlns=\"urn:orders\">"));
		assertTrue(s, s.contains("<!--item occurs 1 or more times.-->"));
		assertTrue(s, s.contains("<quantity>0</quantity>"));
		// (?s) lets .* cross line breaks. Both the occurrence note and the type note must come
		// before the element.
		assertTrue(s, s.matches("(?s).*<!--note is optional \\(0 to 1 occurrence\\).-->\\s*<!--type: string-->\\s*<note/>.*"));
		assertTrue(s, s.contains("Choice is  high"));
	}

	@Test public void wsdlOperationGivesInputAndOutputSamples() throws Exception
	{
		IGVWSDLToSampleGenerator g = GVWSDLToSampleGeneratorFactory.createInstance(DesignerProject.WSDL);
		assertArrayEquals(new String[] {"ShopService"}, g.getServices());
		String port = g.getPorts("ShopService")[0];
		assertEquals("place", g.getOperations(port)[0]);
		String in = g.getInputSample(port, "place");
		// WSDL samples give typed elements an xsi:type, unlike the schema samples above.
		assertTrue(in, in.contains("<order id=\"\" xmlns=\"urn:orders\"") && in.contains("<quantity xsi:type=\"xsd:int\">0</quantity>"));
		String out = g.getOutputSample(port, "place");
		// A decimal's sample value is 0.0.
		assertTrue(out, out.contains("<total xsi:type=\"xsd:decimal\">0.0</total>"));
	}

	@Test public void schemaInferredFromSampleNestsItsElements() throws Exception
	{
		String s = GVSchemaSampleGenerator.createSchemaFromSample("<order><customer>Ann</customer><item><sku>A1</sku></item></order>", "urn:x");
		assertTrue(s, s.contains("attributeFormDefault=\"unqualified\""));
		// An element with children becomes an anonymous complexType with a sequence, and a
		// text-only leaf gets type string.
		assertTrue(s, s.matches("(?s).*<element [^>]*name=\"item\">\\s*<complexType>\\s*<sequence>\\s*<element [^>]*name=\"sku\" type=\"string\"/>.*"));
	}
}
