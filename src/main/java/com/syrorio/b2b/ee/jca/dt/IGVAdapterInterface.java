package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * The designer's side of a JCA adapter: the pages its actions are set up with, the panels of
 * their mapping, and its connection types (pairs of type and variable names) and pages.
 */
public interface IGVAdapterInterface
{
	/**
	 * Each page getter may return null; the dialogs skip a null page.
	 */
	IGVAdapterWizardPanel getInteractionPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, IGVAdapterDialog aDialog)
		throws GVException;

	/**
	 * The request and response pages receive the chosen function's metadata through
	 * IGVAdapterWizardPanel.update.
	 */
	IGVAdapterWizardPanel getRequestPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, IGVAdapterDialog aDialog)
		throws GVException;

	IGVAdapterWizardPanel getResponsePanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, IGVAdapterDialog aDialog)
		throws GVException;

	IGVAdapterMapPanel[] getAdapterMapPanels(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction);

	/**
	 * Takes a panel type key, such as adapterexprwizpanel, and returns the title shown for it.
	 */
	String getPanelDisplayName(String asPanelType);

	/** Edits the request (or response) model of the action; true if it was changed. */
	boolean editMappingMessage(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, GNVXMLDocument aDocument, boolean abRequest)
		throws GVException;

	/** Whether the action can be edited (its models still fit what the adapter describes). */
	boolean canEditAction(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction) throws GVException;

	Enumeration getConnectionTypes();

	JPanel getConnectionPropertiesPanel(GNVConnectionComponent aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession)
		throws Exception;

	JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception;
}
