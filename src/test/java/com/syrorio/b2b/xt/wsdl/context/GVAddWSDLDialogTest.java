/*
 * Drives the WSDL window's add dialogs the way a user would: fill the dialog fields, confirm,
 * paste the generated XML into the window's text, and save. The saved file is then parsed with
 * namespaces on and queried by XPath. A check passes only if the added element landed in the WSDL
 * namespace with the expected references. Later dialogs refer to earlier ones by their
 * tns-qualified names, so the adds follow that order.
 */
package com.syrorio.b2b.xt.wsdl.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.syrorio.b2b.dt.DesignerProject;
import com.syrorio.b2b.dt.GVExplorerFrame;
import com.syrorio.b2b.dt.GVXMLResourceWindow;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jaxen.dom.DOMXPath;
import org.junit.Test;
import org.w3c.dom.Document;

/** The add dialogs of the WSDL window: what they add is in the WSDL once saved. Needs a display. */
public class GVAddWSDLDialogTest
{
	static void add(GVXMLResourceWindow aWindow, GVAddWSDLDialog aDialog)
	{
		aDialog.ok();
		JTextArea lText = aWindow.getDocDataPanel().getXMLTextArea();
		// The generated text goes just before the last closing definitions tag, which makes it a
		// child of the root. Without that tag, lastIndexOf gives -1 and insert throws
		// IllegalArgumentException.
		lText.insert(aDialog.getString(), lText.getText().lastIndexOf("</definitions>"));
		aDialog.dispose();
	}

	static String at(Document aDoc, String asXPath) throws Exception
	{
		DOMXPath lPath = new DOMXPath(asXPath);
		// Binds w to the WSDL namespace and s to its SOAP binding namespace. stringValueOf yields
		// an empty string when nothing matches, so a missing element fails as a mismatch rather
		// than an exception.
		lPath.addNamespace("w", "http://schemas.xmlsoap.org/wsdl/");
		lPath.addNamespace("s", "http://schemas.xmlsoap.org/wsdl/soap/");
		return lPath.stringValueOf(aDoc);
	}

	@Test
	public void addsMessagePortTypeBindingAndService() throws Exception
	{
		DesignerProject lProject = new DesignerProject(Files.createTempDirectory("wsdl").toFile());
		GVXMLResourceWindow lWindow = new GVXMLResourceWindow(new GVExplorerFrame("Designer"),
			(GNVWSDLResource) lProject.factory.createXObjectByName("wsdl", "Shop"));

		GVAddMessageDialog lMessage = new GVAddMessageDialog(null, lWindow);
		lMessage.mName.setText("CancelIn");
		lMessage.mPart.setText("id");
		lMessage.mKind.setSelectedItem("type");
		lMessage.mReference.setText("xsd:string");
		add(lWindow, lMessage);
		GVAddPortTypeDialog lPortType = new GVAddPortTypeDialog(null, lWindow);
		lPortType.mName.setText("CancelPort");
		lPortType.mOperation.setText("cancel");
		lPortType.mInput.setSelectedItem("tns:CancelIn");
		add(lWindow, lPortType);
		GVAddBindingDialog lBinding = new GVAddBindingDialog(null, lWindow);
		lBinding.mName.setText("CancelBinding");
		lBinding.mPortType.setSelectedItem("tns:CancelPort");
		add(lWindow, lBinding);
		GVAddServiceDialog lService = new GVAddServiceDialog(null, lWindow);
		lService.mName.setText("CancelService");
		lService.mPort.setText("CancelSoap");
		lService.mBinding.setSelectedItem("tns:CancelBinding");
		lService.mAddress.setText("http://127.0.0.1:8080/cancel");
		add(lWindow, lService);
		lWindow.save();

		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		lFactory.setNamespaceAware(true);
		Document lDoc = lFactory.newDocumentBuilder().parse(new File(lProject.dir, "wsdl/Shop.wsdl"));
		assertEquals("xsd:string", at(lDoc, "//w:message[@name='CancelIn']/w:part[@name='id']/@type"));
		assertEquals("tns:CancelIn", at(lDoc, "//w:portType[@name='CancelPort']/w:operation[@name='cancel']/w:input/@message"));
		// The binding dialog got only a name and a port type. The soapAction equal to the
		// operation name, and the literal input body checked next, are what the dialog fills in
		// itself.
		assertEquals("cancel", at(lDoc, "//w:binding[@name='CancelBinding'][@type='tns:CancelPort']/w:operation/s:operation/@soapAction"));
		assertEquals("literal", at(lDoc, "//w:binding[@name='CancelBinding']/w:operation/w:input/s:body/@use"));
		assertEquals("http://127.0.0.1:8080/cancel", at(lDoc, "//w:service[@name='CancelService']/w:port[@binding='tns:CancelBinding']/s:address/@location"));
		// Shop is a new resource that already holds a PlaceIn message, and that message must still
		// be there after the four adds.
		assertFalse(at(lDoc, "//w:message[@name='PlaceIn']/@name").isEmpty());
	}

	@Test
	public void addsABindingToAWSDLWithoutAPrefixForItsNamespace() throws Exception
	{
		DesignerProject lProject = new DesignerProject(Files.createTempDirectory("wsdl").toFile());
		lProject.write("wsdl/Plain.wsdl", "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" targetNamespace=\"urn:plain\">"
			+ "<portType name=\"PlainPort\"><operation name=\"ping\"/></portType></definitions>");
		GVXMLResourceWindow lWindow = new GVXMLResourceWindow(new GVExplorerFrame("Designer"),
			(GNVWSDLResource) lProject.factory.createXObjectByName("wsdl", "Plain"));
		GVAddBindingDialog lBinding = new GVAddBindingDialog(null, lWindow);
		lBinding.mName.setText("PlainBinding");
		lBinding.mPortType.setSelectedItem("tns:PlainPort");
		add(lWindow, lBinding);
		lWindow.save();

		DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
		lFactory.setNamespaceAware(true);
		Document lDoc = lFactory.newDocumentBuilder().parse(new File(lProject.dir, "wsdl/Plain.wsdl"));
		// The namespace axis reads which URI tns is bound to on the new binding. The source file
		// declares no tns prefix, so after saving, tns must resolve to the target namespace
		// urn:plain.
		assertEquals("urn:plain", at(lDoc, "//w:binding[@name='PlainBinding'][@type='tns:PlainPort']/namespace::tns"));
	}
}
