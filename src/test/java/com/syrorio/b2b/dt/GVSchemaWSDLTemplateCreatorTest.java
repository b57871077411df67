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
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The window the screens are opened from (the explorer's part, without a display). */
	public static GVFrame frame(final GNVXObjectFactory aFactory)
	{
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
		String sample = g.getInputSample(g.getPorts("ShopService")[0], "place");
		DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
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

		GNVXMLDocComponent t = (GNVXMLDocComponent) p.factory.createXMLDocObject("Orders", "NewOrder");
		assertEquals("newOrder.xml", t.getDefaultInput());
		assertTrue(t.doValidation());
		GNVSchemaInfo schema = (GNVSchemaInfo) t.getSchemaValidationInfo().nextElement();
		assertEquals("urn:orders", schema.getURIValue());
		File saved = new File(p.dir, t.getImportsPath() + "newOrder.xml");
		String text = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		assertTrue(text, text.contains("<sku xsi:type=\"xsd:string\"/>"));
	}
}
