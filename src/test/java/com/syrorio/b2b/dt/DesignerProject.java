/*
 * Builds a complete designer project inside a given folder for the screen example and the tests.
 * The constructor writes the order schema, the shop WSDL and the DTD as plain files. It then adds
 * the XML template category folder, a TN3270 connection, a 3270 component and a service through
 * the runtime. Next it registers the project with GVXObjectFactory and saves a deployment profile
 * named Shop, which holds a timer on that service. Every step works through the one factory taken
 * from the runtime, and write is the shared helper that puts raw files under dir.
 */
package com.syrorio.b2b.dt;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.tds.rt.GNV3270XObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.deploy2.GNVDeployProfile;
import com.syrorio.b2b.rt.deploy2.j2ee.deployable.GNVTimerDeployable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The designer's host part for the screens: a project folder with a schema, a WSDL, an XML
 * template category, a TN3270 connection and a 3270 component using it, a DTD, a service and a
 * deployment object with a timer on it, opened as the designer's project (behind the licence, as the runtime tests
 * start: the 3270 factory is installed directly).
 */
public class DesignerProject
{
	/**
	 * Describes an order with a customer, one or more items and an optional priority limited to
	 * low or high. Each item has a sku, an int quantity and an optional note. Because the form is
	 * qualified, the child elements also carry the urn:orders namespace.
	 */
	public static final String SCHEMA = "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:orders\" elementFormDefault=\"qualified\">"
		+ "<element name=\"order\"><complexType><sequence>"
		+ "<element name=\"customer\" type=\"string\"/>"
		+ "<element name=\"item\" maxOccurs=\"unbounded\"><complexType><sequence>"
		+ "<element name=\"sku\" type=\"string\"/><element name=\"quantity\" type=\"int\"/>"
		+ "<element name=\"note\" type=\"string\" minOccurs=\"0\"/></sequence></complexType></element>"
		+ "<element name=\"priority\" minOccurs=\"0\"><simpleType><restriction base=\"string\">"
		+ "<enumeration value=\"low\"/><enumeration value=\"high\"/></restriction></simpleType></element>"
		+ "</sequence><attribute name=\"id\" type=\"string\"/></complexType></element></schema>";

	/**
	 * The replace only adds an xmlns:o declaration to the copied schema's opening tag and leaves
	 * the rest of SCHEMA unchanged. A second schema declares receipt in urn:shop. The place
	 * operation takes o:order in and returns tns:receipt, document/literal.
	 */
	public static final String WSDL = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
		+ " xmlns:tns=\"urn:shop\" xmlns:o=\"urn:orders\" targetNamespace=\"urn:shop\"><types>" + SCHEMA.replace("<schema ", "<schema xmlns:o=\"urn:orders\" ")
		+ "<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:shop\" elementFormDefault=\"qualified\">"
		+ "<element name=\"receipt\"><complexType><sequence><element name=\"total\" type=\"decimal\"/></sequence></complexType></element></schema></types>"
		+ "<message name=\"PlaceIn\"><part name=\"order\" element=\"o:order\"/></message>"
		+ "<message name=\"PlaceOut\"><part name=\"receipt\" element=\"tns:receipt\"/></message>"
		+ "<portType name=\"ShopPort\"><operation name=\"place\"><input message=\"tns:PlaceIn\"/><output message=\"tns:PlaceOut\"/></operation></portType>"
		+ "<binding name=\"ShopBinding\" type=\"tns:ShopPort\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
		+ "<operation name=\"place\"><soap:operation soapAction=\"place\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding>"
		+ "<service name=\"ShopService\"><port name=\"ShopSoap\" binding=\"tns:ShopBinding\"><soap:address location=\"http://127.0.0.1:8080/shop\"/></port></service></definitions>";

	/**
	 * Root folder that all of write's relative paths resolve against.
	 */
	public final File dir;
	public final TerminalTestRuntime runtime;
	/**
	 * Taken from the runtime after the 3270 factory is installed, so it also builds the 3270
	 * types.
	 */
	public final GNVXObjectFactory factory;

	public DesignerProject(File aDir) throws Exception
	{
		dir = aDir;
		runtime = new TerminalTestRuntime(aDir);
		// Installed before the 3270 connection and component below are written.
		runtime.install(new GNV3270XObjectFactory());
		factory = runtime.factory;
		write("schema/Orders.xsd", SCHEMA);
		write("wsdl/Shop.wsdl", WSDL);
		// The factory supplies the store path of the xmldoc type. Creating the Orders folder under
		// it gives the category that the template test saves into.
		new File(aDir, factory.getXObjectPathByType("xmldoc") + "/Orders").mkdirs();
		// Properties follow the connection type as alternating name/value strings.
		runtime.connection("Host3270", "TN3270 Connection", "HOST", "127.0.0.1", "Port", "2323", "Terminal Type", "IBM-3279-2 (color)",
			"V27 Compatibility", "true");
		// The component refers to the connection written just above by its name, Host3270.
		runtime.write("3270", "Inquiry", TerminalTestRuntime.component("<INFO3270><CONNECTION><CONNNAME>Host3270</CONNNAME></CONNECTION></INFO3270>"));
		write("dtd/src/Note.dtd", "<!ELEMENT note (#PCDATA)>\n");
		// The DTD text sits under dtd/src, while the resource records only the bare file name
		// Note.dtd.
		runtime.write("dtd", "Note", "<XRESOURCE><RESOURCE_PATH>Note.dtd</RESOURCE_PATH></XRESOURCE>");
		// The project is registered here, before the deployment object is created from the same
		// factory.
		GVXObjectFactory.setProject(new GVProject(factory));
		GNVDeployProfile lProfile = (GNVDeployProfile) factory.createXObject("deployment");
		lProfile.setName("Shop");
		lProfile.setObjectName("Shop");
		lProfile.setBaseURL("shop");
		lProfile.setContext("acme.shop");
		lProfile.setStagingDir(new File(aDir, "stage").getPath());
		// The service must exist in the store before the timer below looks it up by name.
		runtime.write("service", "PlaceOrder", TerminalTestRuntime.io() + TerminalTestRuntime.actions());
		GNVTimerDeployable lTimer = new GNVTimerDeployable(factory.createXObjectByName("service", "PlaceOrder"));
		// The fields are seconds, minutes and hours, then day-of-month ? and day-of-week 1,3.
		// GVRecurrenceDialogTest reads this shape as a weekly schedule on Monday and Wednesday;
		// here the time is 14:30.
		lTimer.setCronstring("0 30 14 ? * 1,3");
		lTimer.setEnddate("2030-12-31");
		lTimer.setRecurrent(true);
		lProfile.addDeployable(lTimer);
		// Persists the profile, so later code can reload it by the name Shop together with its
		// timer.
		lProfile.saveToXMLFile();
	}

	public void write(String asPath, String asText) throws Exception
	{
		File f = new File(dir, asPath);
		// Creates any missing parent folders, so nested paths such as dtd/src/Note.dtd work.
		f.getParentFile().mkdirs();
		// Always writes UTF-8 and replaces any existing file.
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(asText.getBytes("UTF-8")); }
	}
}
