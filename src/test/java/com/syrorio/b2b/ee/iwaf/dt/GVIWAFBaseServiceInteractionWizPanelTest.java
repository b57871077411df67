/*
 * Checks that reordering the cases on the switch page of a file service changes which case the
 * running switch picks. The static helpers build the pieces. serviceCase writes the XML of one
 * case whose response map sets reply/status to a fixed string. service writes a connection and a
 * component holding a switch of those cases into a TerminalTestRuntime over a folder, then loads
 * the component back through the runtime's factory. reply sends one event through the loaded
 * component and returns the reply XML compacted. The test drives the panel directly: it selects
 * the second row, clicks the panel's fourth child, validates and saves, then checks the case order
 * and the replies again.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.TerminalTestRuntime;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFStorageFactory;
import com.syrorio.b2b.ee.jca.dt.GVAdapterServiceComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchAction;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.lwsn.dt.GVLwsnFileServiceAdapterInterface;
import com.syrorio.b2b.ee.lwsn.rt.GNVLwsnFileServiceXObjectFactory;

import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The switch page of an iWay (Lawson file) service: it lists the switch's cases in their order;
 * moving a case up and saving the page makes the switch try that case first.
 */
public class GVIWAFBaseServiceInteractionWizPanelTest
{
	/**
	 * TemporaryFolder gives each test a fresh project folder that JUnit deletes afterwards, so the
	 * files written by service never carry over to another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clear()
	{
		// Undoes the property set in service; without this a later test in the same JVM would
		// still pick up the storage factory.
		System.clearProperty("iwaf.storage.factory");
	}

	/** A case of the event named asName, taking the events of its expression and answering the status. */
	public static String serviceCase(String asName, String asExpr, String asStatus)
	{
		// asName becomes both COMPNAME, which the switch reports as the case alias, and part of
		// COMPLOCATION. The status is wrapped in single quotes so the map's source is a string
		// literal. asExpr and asStatus go in without escaping, so they must not contain XML markup
		// characters; the expression "true" takes every event.
		return "<CASE><ADAPTER_SERVICE_CASE><ADAPTERTYPE>lwsnfileservice</ADAPTERTYPE><INTERACTIONTYPE/><INTERACTIONINFO><COMPNAME>" + asName
			+ "</COMPNAME><COMPLOCATION>Files/" + asName + "</COMPLOCATION><EXPRESSION>" + asExpr + "</EXPRESSION></INTERACTIONINFO><INTERACTIONOPTIONS/>"
			+ "<INTERACTIONMAP><REQUEST><DOCNAME/><USESCHEMA>false</USESCHEMA><SCHEMAFILE/><FILENAME/><SCHEMAROOT>file</SCHEMAROOT><MAPMODEL><file/></MAPMODEL>"
			+ "<SIGNATURE>bypass</SIGNATURE><USEFILTER>false</USEFILTER></REQUEST><RESPONSE><DOCNAME/><USESCHEMA>true</USESCHEMA><SCHEMAROOT>reply</SCHEMAROOT><SCHEMAFILE/><FILENAME/>"
			+ "<MAPMODEL><reply><status/></reply></MAPMODEL><SIGNATURE>bypass</SIGNATURE><USEFILTER>false</USEFILTER></RESPONSE><INTERACTIONMAPACTIONS><XACTIONLIST>"
			+ TerminalTestRuntime.map("'" + asStatus + "'", "ServiceResponse.createXPath(\"reply/status\")")
			+ "</XACTIONLIST></INTERACTIONMAPACTIONS></INTERACTIONMAP></ADAPTER_SERVICE_CASE></CASE>";
	}

	/** A Lawson file service whose switch has the cases, in a project over the folder. */
	public static GNVAdapterServiceComponent service(File aDir, String... asCases) throws Exception
	{
		// Set before the runtime is built and the component loaded, so it is in place for both;
		// the @After method clears it.
		System.setProperty("iwaf.storage.factory", GNVIWAFStorageFactory.class.getName());
		// install returns a TerminalTestRuntime, kept as rt, and the factory registered here is
		// the one createXObjectByName uses at the end.
		TerminalTestRuntime rt = new TerminalTestRuntime(aDir).install(new GNVLwsnFileServiceXObjectFactory());
		// The connection is given as name/value pairs after its name and type; the component
		// refers to it by the name LF in ADAPTERCONNNAME.
		rt.connection("LF", "Lawson File Service Connection", "iwaf_adapter_type", "Lawson", "iwaf_option", "File Listener", "cfg_type", "channel_",
			"cfg_xml", "", "indir", "/in");
		// The cases are joined in argument order, which fixes the switch's initial case order, and
		// an empty default case follows them.
		rt.write("lwsnfileservice", "Files", TerminalTestRuntime.component("<INFOADAPTER><ADAPTERCONNNAME>LF</ADAPTERCONNNAME></INFOADAPTER>",
			"<XACTION><XACTIONTYPE>adapterserviceswitchaction</XACTIONTYPE><ADAPTER_SWITCH>" + String.join("", asCases)
				+ "<ADAPTER_DEFAULT_CASE><XACTIONLIST/></ADAPTER_DEFAULT_CASE></ADAPTER_SWITCH></XACTION>"));
		return (GNVAdapterServiceComponent) rt.factory.createXObjectByName("lwsnfileservice", "Files");
	}

	/**
	 * Hands the same record to setAdapterRequest and handleRequest, then strips all whitespace and
	 * any <?...?> declaration, so a reply reads as compact XML such as
	 * <reply><status>any</status></reply>.
	 */
	static String reply(GNVAdapterServiceComponent aComp, String asEvent) throws Exception
	{
		IGNVRecord lEvent = new GNVBaseRecord("event");
		lEvent.setRootXML(asEvent);
		aComp.setAdapterRequest(lEvent);
		return ((IGNVRecord) aComp.handleRequest(lEvent)).getRootXML().replaceAll("\\s|<\\?[^>]*>", "");
	}

	@Test
	public void movingACaseUpMakesTheSwitchTryItFirst() throws Exception
	{
		final GNVAdapterServiceComponent lComp = service(tmp.getRoot(), serviceCase("AnyFile", "true", "any"),
			serviceCase("OrderFile", "ServiceRequest.XPath('/file/kind') == 'order'", "order"));
		String lsOrder = "<file><kind>order</kind></file>";
		// With AnyFile first and its expression always true, even the order event is answered any,
		// which pins the order before the move.
		assertEquals("<reply><status>any</status></reply>", reply(lComp, lsOrder));

		final GVLwsnFileServiceAdapterInterface lAdapter = new GVLwsnFileServiceAdapterInterface();
		GVAdapterServiceComponentWindow lWindow = new GVAdapterServiceComponentWindow(null, lComp, lAdapter);
		GNVAdapterServiceSwitchAction lSwitch = lComp.getAdapterServiceSwitchAction();
		// The dialog is a minimal IGVAdapterDialog: it returns the window's adapter and the
		// component's runtime adapter, ignores updatePanels and setCursor, and has a null cursor.
		GVIWAFBaseServiceInteractionWizPanel lPanel = (GVIWAFBaseServiceInteractionWizPanel) lAdapter.getSwitchInteractionPanel(lWindow, lSwitch,
			new IGVAdapterDialog()
			{
				public IGVAdapterInterface getIGVAdapter()
				{
					return lAdapter;
				}

				public IGNVAdapterInterface getIGNVAdapter()
				{
					try
					{
						return lComp.getGNVAdapter();
					}
					catch (Exception e)
					{
						// getGNVAdapter can throw a checked exception that the interface method
						// cannot declare, so it is rethrown unchecked.
						throw new IllegalStateException(e);
					}
				}

				public void updatePanels(IGNVRecord aRecord)
				{
				}

				public Cursor getCursor()
				{
					return null;
				}

				public void setCursor(Cursor aCursor)
				{
				}
			});
		assertEquals(2, lPanel.mElementsTable.getRowCount());
		// Row 1 holds OrderFile. The click on the panel's child at index 3 is the move that puts
		// it on top, so the test depends on the panel's child order.
		lPanel.mElementsTable.setRowSelectionInterval(1, 1);
		((AbstractButton) lPanel.getComponent(3)).doClick();
		assertTrue(lPanel.isValidInput());
		// The checks that follow expect lSwitch to hold the table's new order once saving
		// succeeds.
		assertTrue(lPanel.saveProperties());

		Vector lCases = lSwitch.getAllCasesVector();
		assertEquals("OrderFile", ((GNVAdapterServiceCaseElement) lCases.get(0)).getCaseAlias());
		assertEquals("AnyFile", ((GNVAdapterServiceCaseElement) lCases.get(1)).getCaseAlias());
		// OrderFile is now tried first, so the order event gets order. An invoice event fails
		// OrderFile's expression and falls through to AnyFile.
		assertEquals("<reply><status>order</status></reply>", reply(lComp, lsOrder));
		assertEquals("<reply><status>any</status></reply>", reply(lComp, "<file><kind>invoice</kind></file>"));
	}
}
