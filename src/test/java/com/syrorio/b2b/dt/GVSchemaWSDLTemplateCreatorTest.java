/*
 * Checks that the WSDL template creator saves a generated input sample as a template of the
 * project. It also checks that the sample generator respects minOccurs and resolves
 * default-namespace part elements. The first test builds a DesignerProject and generates the place
 * sample from DesignerProject.WSDL. It drives the creator through its setters and save, then
 * reloads the template to check its input, its schema and the written file. codesWSDL gives the
 * other two tests one document whose part element can be named with or without a prefix.
 */
package com.syrorio.b2b.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGeneratorFactory;
import com.syrorio.b2b.dt.wsdl.IGVWSDLToSampleGenerator;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVXMLDocComponent;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/**
 * The save of the WSDL template screens: the sample of an operation's input part becomes an XML
 * template of the project, validated against the WSDL's schema of its namespace.
 */
public class GVSchemaWSDLTemplateCreatorTest
{
	/**
	 * Gives a fresh folder for each test, used as the project root.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The window the screens are opened from (the explorer's part, without a display). */
	public static GVFrame frame(final GNVXObjectFactory aFactory)
	{
		// No owner and an empty title; only the factory lookup is overridden.
		return new GVInternalFrame(null, "")
		{
			public GNVXObjectFactory getGNVXObjectFactory() { return aFactory; }
		};
	}

	@Test public void inputPartSampleIsSavedAsTemplateOfTheCategory() throws Exception
	{
		DesignerProject p = new DesignerProject(tmp.getRoot());
		GNVWSDLResource wsdl = (GNVWSDLResource) p.factory.createXObjectByName("wsdl", "Shop");
		IGVWSDLToSampleGenerator g = GVWSDLToSampleGeneratorFactory.createInstance(DesignerProject.WSDL);
		// Uses the first port of ShopService and the place operation.
		String sample = g.getInputSample(g.getPorts("ShopService")[0], "place");
		DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
		// Namespace-aware parsing keeps the urn:orders namespace of the sample's elements.
		f.setNamespaceAware(true);

		GVSchemaWSDLTemplateCreator c = new GVSchemaWSDLTemplateCreator(frame(p.factory),
			new GNVWSDLDefinitions(p.factory, wsdl.getXMLDocument().getDocument().getDocumentElement()), true);
		c.setValidation(true);
		c.setSchemaWSDLName("Shop.wsdl");
		c.setSampleDoc(f.newDocumentBuilder().parse(new InputSource(new StringReader(sample))));
		c.setXMLCategory("Orders");
		c.setXMLTemplate("NewOrder");
		c.setXMLSample("newOrder");
		c.setSaveInProgress(true);
		assertTrue(c.save(true));

		// Reloaded by the category and template names given to the creator.
		GNVXMLDocComponent t = (GNVXMLDocComponent) p.factory.createXMLDocObject("Orders", "NewOrder");
		// The default input is the sample name with .xml added.
		assertEquals("newOrder.xml", t.getDefaultInput());
		assertTrue(t.doValidation());
		GNVSchemaInfo schema = (GNVSchemaInfo) t.getSchemaValidationInfo().nextElement();
		assertEquals("urn:orders", schema.getURIValue());
		// The sample file is stored under the template's imports path.
		File saved = new File(p.dir, t.getImportsPath() + "newOrder.xml");
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		// String elements are written empty with an xsi:type of xsd:string. The file text is the
		// failure message.
		assertTrue(text, text.contains("<sku xsi:type=\"xsd:string\"/>"));
	}

	/** A WSDL whose operation "check" takes a "codes" element of urn:codes, the default namespace. */
	static String codesWSDL(String asPartElement)
	{
		// Because the default namespace is urn:codes, an unprefixed codes resolves to the schema's
		// element. code allows 2 to 3 occurrences.
		return "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
			+ " xmlns:tns=\"urn:check\" xmlns:c=\"urn:codes\" xmlns=\"urn:codes\" targetNamespace=\"urn:check\"><wsdl:types>"
			+ "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:codes\" elementFormDefault=\"qualified\">"
			+ "<element name=\"codes\"><complexType><sequence><element name=\"code\" type=\"int\" minOccurs=\"2\" maxOccurs=\"3\"/>"
			+ "</sequence></complexType></element></schema></wsdl:types>"
			+ "<wsdl:message name=\"CheckIn\"><wsdl:part name=\"codes\" element=\"" + asPartElement + "\"/></wsdl:message>"
			+ "<wsdl:portType name=\"CheckPort\"><wsdl:operation name=\"check\"><wsdl:input message=\"tns:CheckIn\"/></wsdl:operation></wsdl:portType>"
			+ "<wsdl:binding name=\"CheckBinding\" type=\"tns:CheckPort\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
			+ "<wsdl:operation name=\"check\"><soap:operation soapAction=\"check\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input></wsdl:operation></wsdl:binding>"
			+ "<wsdl:service name=\"CheckService\"><wsdl:port name=\"CheckSoap\" binding=\"tns:CheckBinding\"><soap:address location=\"http://127.0.0.1:8080/check\"/></wsdl:port></wsdl:service></wsdl:definitions>";
	}

	@Test public void sampleRepeatsAnElementToItsMinOccursEachWithTheSampleValue() throws Exception
	{
		String sample = GVWSDLToSampleGeneratorFactory.createInstance(codesWSDL("c:codes")).getInputSample("CheckSoap", "check");
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches. Two matches give three pieces.
		assertEquals(sample, 2, sample.split(">0</code>", -1).length - 1);
	}

	@Test public void sampleIsMadeForAPartElementInTheDefaultNamespace() throws Exception
	{
		// The unprefixed part element must resolve through the default namespace for the sample to
		// contain code.
		String sample = GVWSDLToSampleGeneratorFactory.createInstance(codesWSDL("codes")).getInputSample("CheckSoap", "check");
		assertTrue(sample, sample.contains(">0</code>"));
	}
}
