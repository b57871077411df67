/*
 * Builds a one-case file service with the helpers of GVIWAFBaseServiceInteractionWizPanelTest,
 * giving the case's response a schema and turning its filter on. It then opens the case's docs
 * dialog, presses OK and reads the response MAPMODEL's reply element back from the case.
 */
package com.syrorio.b2b.ee.jca.dt;

import static org.junit.Assert.*;

import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseServiceInteractionWizPanelTest;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceCaseElement;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.lwsn.dt.GVLwsnFileServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The dialog of a service's case: OK takes its request and response pages into the case. Needs a display. */
public class GVAdapterServiceDocsDialogTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After public void clear()
	{
		// Clears the property that service sets, so it does not leak into later tests.
		System.clearProperty("iwaf.storage.factory");
	}

	@Test public void okTakesTheResponsePageIntoTheCase() throws Exception
	{
		// An entity-escaped XML schema in CDATA whose reply element requires status and then code,
		// while the case's map model lists only status.
		String lsSchema = "&lt;![CDATA[&lt;schema xmlns=\"http://www.w3.org/2001/XMLSchema\"&gt;&lt;element name=\"reply\"&gt;&lt;complexType&gt;&lt;sequence&gt;"
			+ "&lt;element name=\"status\" type=\"string\"/&gt;&lt;element name=\"code\" type=\"string\"/&gt;&lt;/sequence&gt;&lt;/complexType&gt;&lt;/element&gt;&lt;/schema&gt;]]&gt;";
		// The first replace puts the schema in place of the empty SCHEMAFILE and drops the empty
		// FILENAME. The second sets the response's USEFILTER to true. Both depend on the exact
		// text serviceCase writes; if that text changes, a replace silently changes nothing.
		GNVAdapterServiceComponent lFiles = GVIWAFBaseServiceInteractionWizPanelTest.service(tmp.getRoot(),
			GVIWAFBaseServiceInteractionWizPanelTest.serviceCase("OrderFile", "true", "ordered")
				.replace("<SCHEMAFILE/><FILENAME/><MAPMODEL><reply>", "<SCHEMAFILE>" + lsSchema + "</SCHEMAFILE><MAPMODEL><reply>")
				.replace("<USEFILTER>false</USEFILTER></RESPONSE>", "<USEFILTER>true</USEFILTER></RESPONSE>"));
		GVAdapterServiceComponentWindow lWindow = new GVAdapterServiceComponentWindow(null, lFiles, new GVLwsnFileServiceAdapterInterface());
		GNVAdapterServiceCaseElement lCase = (GNVAdapterServiceCaseElement) lFiles.getAdapterServiceSwitchAction().getAllCasesVector().get(0);
		GVAdapterServiceDocsDialog lDialog = new GVAdapterServiceDocsDialog(lWindow, lCase, false);
		// The OK handler is called directly with a null event, without showing the dialog.
		lDialog.mOK_actionPerformed(null);
		assertTrue(lDialog.isOK());
		// the code element is mandatory in the schema: the page selects it, and its model keeps it
		assertEquals("<reply><status/><code/></reply>",
			GNVRhinoNode.getXMLString(GNVBase.getSubElement(GNVBase.getSubElement(lCase.getResponseElement(), "MAPMODEL"), "reply")).replaceAll("\\s|<\\?[^>]*>", ""));
	}
}
