/*
 * Modal dialog that edits the request or response model document of an iWay interaction. It reads
 * the schema text from the action's SCHEMAFILE and shows its elements as a checkable tree, with
 * the paths already in the document preselected. On OK it rebuilds the document from the checked
 * paths, and isOK reports whether that succeeded.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleButtonTree;
import com.syrorio.b2b.dt.schema.utils.GVSchemaSampleTreePanel;
import com.syrorio.b2b.dt.wsdl.GVWSDLToSampleGenElementInfo;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;

/**
 * Edits the request (or response) model of an iWay interaction: the elements of the action's
 * schema, those of the model checked. OK makes the document the model of the checked elements.
 */
public class GVIWAFEditModelDialog extends GVStandardDialog
{
	private final GNVXMLDocument mDocument;
	private final GVSchemaSampleTreePanel mTreePanel;
	private boolean mbOK;

	public GVIWAFEditModelDialog(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, GNVXMLDocument aDocument, boolean abRequest)
		throws Exception
	{
		super(aFrame, new GVIWAFBaseMessage(abRequest ? "dtIWAF000901" : "dtIWAF001001").getText(), true);
		mDocument = aDocument;
		// abRequest picks the request or response element here, as it picks the title id above.
		String lsSchema = GNVBase.getSubElementString(abRequest ? aAction.getRequestElement() : aAction.getResponseElement(), "SCHEMAFILE");
		IGNVRecord lSchema = new GNVBaseRecord();
		// The schema is taken from after the second '[' up to the character before the last ']'.
		// For "<![CDATA[x]]>" the second '[' is at 8 and the last ']' at 11, giving substring(9,
		// 10) = "x".
		lSchema.setRootXML(lsSchema.substring(lsSchema.indexOf('[', lsSchema.indexOf('[') + 1) + 1, lsSchema.lastIndexOf(']') - 1));
		// A document with no root element preselects nothing; otherwise the XPath locations of its
		// nodes are preselected.
		HashMap lSelected = aDocument.getDocument().getDocumentElement() == null ? new HashMap()
			: GNVFilterNodesFromDoc.buildXPathLocations(aDocument.getDocument(), true);
		mTreePanel = new GVSchemaSampleTreePanel(lSelected, getTitle(), true,
			new GVIWAFSchemaSampleButtonTree(GVSchemaSampleButtonTree.getTreeFromDOM(lSchema.getDocument(), lSelected, true, false), true));
		mTreePanel.setPreferredSize(new Dimension(420, 360));
		getContentPane().add(mTreePanel);
		setStandardBehavoir();
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		try
		{
			mTreePanel.save();
			mDocument.setDocument(GVWSDLToSampleGenElementInfo.buildDocumentFromXPath(mTreePanel.getSelectedElementList()));
			mbOK = true;
			setVisible(false);
		}
		catch (Exception ex)
		{
			// On any failure in saving, building or setting the document, the dialog stays open
			// with a warning and mbOK is unchanged.
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, new GVIWAFBaseException("dtIWAF000207", ex));
		}
	}

	public boolean isOK()
	{
		return mbOK;
	}
}
