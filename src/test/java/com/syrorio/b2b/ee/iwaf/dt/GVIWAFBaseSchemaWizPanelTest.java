/*
 * Builds an adapter component from a project written to a temporary folder and opens the request
 * wizard panel on its first action. The test walks the panel's button tree in preorder, records
 * which schema nodes start checked, and checks "note". It then saves and inspects the request
 * element that the action holds. schema and side build the XML parts of the interaction action,
 * and component sets a storage factory property that clear removes after each test.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.dt.buttontree.GVButtonTreeNode;
import com.syrorio.b2b.dt.schema.utils.GVSchemaNode;
import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFStorageFactory;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.sbl.dt.GVSblAdapter;
import com.syrorio.b2b.ee.sbl.rt.GNVSblXObjectFactory;
import com.syrorio.b2b.rt.GNVBase;

import java.util.Enumeration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The request page of a Siebel interaction: the request schema's elements as a tree, those of
 * the request model checked; checking one more and saving makes the request model of the
 * checked elements and signs it.
 */
public class GVIWAFBaseSchemaWizPanelTest
{
	/** A schema of one element root holding the elements, the first one optional. */
	static String schema(String asRoot, String... asElements)
	{
		// Only i > 0 gets minOccurs 0, so the first element keeps the default minimum of one. For
		// ("request", "item", "note"), item is required and note is optional.
		StringBuilder sb = new StringBuilder("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"" + asRoot
			+ "\"><xs:complexType><xs:sequence>");
		for (int i = 0; i < asElements.length; i++)
			sb.append("<xs:element name=\"" + asElements[i] + "\" type=\"xs:string\"" + (i > 0 ? " minOccurs=\"0\"" : "") + "/>");
		return sb.append("</xs:sequence></xs:complexType></xs:element></xs:schema>").toString();
	}

	/** One side (REQUEST or RESPONSE) of an interaction: its schema (as the page saves it) and model. */
	static String side(String asTag, String asDoc, String asSchema, String asRoot, String asModel)
	{
		// The schema's angle brackets become &lt; and &gt;, and it sits inside an escaped CDATA
		// marker, so SCHEMAFILE holds it as text. SIGNATURE starts as "bypass", which the test
		// later expects to change.
		return "<" + asTag + "><DOCNAME>" + asDoc + "</DOCNAME><USESCHEMA>true</USESCHEMA><ADDATTRIBUTES/><SCHEMAFILE>&lt;![CDATA["
			+ asSchema.replace("<", "&lt;").replace(">", "&gt;") + "]]&gt;</SCHEMAFILE><FILENAME>" + asRoot + ".xsd</FILENAME><SCHEMAROOT>" + asRoot
			+ "</SCHEMAROOT><MAPMODEL>" + asModel + "</MAPMODEL><SIGNATURE>bypass</SIGNATURE><USEFILTER>true</USEFILTER></" + asTag + ">";
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear()
	{
		// The property is system-wide, so clearing it keeps the storage factory out of later tests
		// in the same JVM.
		System.clearProperty("iwaf.storage.factory");
	}

	/** An interaction action calling Account of /Sales, request item [note], response answer. */
	public static String interaction(String asRequestModel)
	{
		// The request model passed in is placed on the request side, while the response side
		// always uses the fixed model <response><answer/></response>.
		return "<XACTION><XACTIONTYPE>interactionaction</XACTIONTYPE><interactionaction><ADAPTERTYPE>sbl</ADAPTERTYPE>"
			+ "<INTERACTIONTYPE>IWAFInteractionSpec</INTERACTIONTYPE><INTERACTIONINFO><COMPNAME>Account</COMPNAME><COMPLOCATION>/Sales</COMPLOCATION>"
			+ "</INTERACTIONINFO><INTERACTIONOPTIONS/><INTERACTIONMAP>" + side("REQUEST", "Req", schema("request", "item", "note"), "request", asRequestModel)
			+ side("RESPONSE", "Resp", schema("response", "answer"), "response", "<response><answer/></response>")
			+ "<INTERACTIONMAPACTIONS/></INTERACTIONMAP></interactionaction></XACTION>";
	}

	/** A Siebel component with the interaction, in a project over the folder. */
	public static GNVAdapterComponent component(java.io.File aDir) throws Exception
	{
		// The property is set before the runtime and the component are created.
		System.setProperty("iwaf.storage.factory", GNVIWAFStorageFactory.class.getName());
		TerminalTestRuntime rt = new TerminalTestRuntime(aDir).install(new GNVSblXObjectFactory());
		// A pool of one to two connections named Csbl, which the component refers to by name.
		rt.connection("Csbl", "Siebel Connection", "iwaf_adapter_type", "Siebel", "iwaf_option", "Basic", "cfg_type", "service_", "cfg_xml", "",
			"user", "u", "password", "p", "jca_initialPoolSize", "1", "jca_maxPoolSize", "2");
		rt.write("sbl", "Lookup", TerminalTestRuntime.component("<INFOADAPTER><ADAPTERCONNNAME>Csbl</ADAPTERCONNNAME></INFOADAPTER>",
			interaction("<request><item/></request>")));
		return (GNVAdapterComponent) rt.factory.createXObjectByName("sbl", "Lookup");
	}

	/**
	 * Element names are listed in preorder, separated by spaces; for example,
	 * <request><item/><note/></request> gives "request item note".
	 */
	static String names(Element aElem)
	{
		StringBuilder sb = new StringBuilder(aElem.getNodeName());
		for (Node n = aElem.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				sb.append(' ').append(names((Element) n));
		return sb.toString();
	}

	@Test
	public void makesTheRequestModelOfTheCheckedElements() throws Exception
	{
		GNVAdapterComponent lComp = component(tmp.getRoot());
		// The interaction is the first action under the action root.
		final IGNVAdapterActionObject lAction = (IGNVAdapterActionObject) lComp.getActionModel().getActionRoot().getActionVector().elementAt(0);
		final GVSblAdapter lAdapter = new GVSblAdapter();
		GVAdapterComponentWindow lWindow = new GVAdapterComponentWindow(null, lComp, lAdapter);
		IGVAdapterDialog lDialog = new IGVAdapterDialog()
		{
			public IGVAdapterInterface getIGVAdapter()
			{
				return lAdapter;
			}

			public IGNVAdapterInterface getIGNVAdapter()
			{
				try
				{
					// The interface method declares no checked exception, so a failure from
					// getGNVAdapter is rethrown as IllegalStateException.
					return lAction.getGNVAdapter();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			}

			public void updatePanels(IGNVRecord aRecord)
			{
			}

			public java.awt.Cursor getCursor()
			{
				return null;
			}

			public void setCursor(java.awt.Cursor aCursor)
			{
			}
		};
		GVIWAFBaseRequestWizPanel lPanel = new GVIWAFBaseRequestWizPanel(lWindow, lAction, lDialog);
		StringBuilder lChecked = new StringBuilder();
		// Each node's state is recorded before note is checked, so lChecked shows only what was
		// loaded from the model.
		for (Enumeration e = lPanel.mTreePanel.getButtonTree().getRootNode().preorderEnumeration(); e.hasMoreElements();)
		{
			GVButtonTreeNode lNode = (GVButtonTreeNode) e.nextElement();
			// The greedy ".*:" removes everything up to the last colon, leaving the local name.
			String lsName = ((GVSchemaNode) lNode.getUserObject()).getElementInfo().getDOMNode().getNodeName().replaceFirst(".*:", "");
			if (lNode.isSelected())
				lChecked.append(lsName).append(' ');
			if (lsName.equals("note"))
				lNode.setSelectedFlag(true);
		}
		// The root and item start checked because the model lists them; note does not.
		assertEquals("request item ", lChecked.toString());

		assertTrue(lPanel.isValidInput());
		assertTrue(lPanel.saveProperties());
		Element lRequest = lAction.getRequestElement();
		// The first element under MAPMODEL is the rebuilt model, now holding the newly checked
		// note.
		assertEquals("request item note", names((Element) GNVBase.getSubElement(lRequest, "MAPMODEL").getElementsByTagName("*").item(0)));
		// Saving replaces the "bypass" placeholder with a computed signature.
		assertNotEquals("bypass", GNVBase.getSubElementString(lRequest, "SIGNATURE"));
		assertEquals("Req", lAction.getRequestDocName());
	}
}
