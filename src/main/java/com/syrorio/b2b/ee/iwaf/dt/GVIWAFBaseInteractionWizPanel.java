/*
 * Wizard page where the user gives the function an iWay interaction calls and its location. Both
 * are read from and written back to the COMPNAME and COMPLOCATION sub-elements of the action's
 * interaction info element. The Describe button sends both trimmed values to the adapter's
 * getMetaData over the frame's metadata connection and passes the returned record to the dialog's
 * updatePanels. The metadata connection is released afterwards whether or not that worked. The
 * page is valid once the name is not blank, and saveProperties stores whatever the fields hold.
 */
package com.syrorio.b2b.ee.iwaf.dt;

import com.syrorio.b2b.dt.GVButton;
import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVHelpProcessor;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVTextField;
import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.dt.GVAdapterComponentWindow;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterDialog;
import com.syrorio.b2b.ee.jca.dt.IGVAdapterWizardPanel;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;
import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * The function an iWay interaction calls: its name and location in the adapter's metadata.
 * Describe asks the adapter (over the metadata connection) for the function's request and response
 * schemas and gives them to the request and response pages.
 */
public class GVIWAFBaseInteractionWizPanel extends JPanel implements IGVAdapterWizardPanel
{
	/**
	 * Key under which the adapter supplies this page's display name; getDescription also returns
	 * it as the fallback when that lookup fails.
	 */
	public static final String GV_IWAF_INTERACTION_WIZ_PANEL = "iwafinteractionwizpanel";

	private final GVAdapterComponentWindow mFrame;
	private final IGNVAdapterActionObject mAction;
	private final IGVAdapterDialog mDialog;
	private final GVTextField mName, mLocation;

	public GVIWAFBaseInteractionWizPanel(GVAdapterComponentWindow aFrame, IGNVAdapterActionObject aAction, IGVAdapterDialog aDialog)
		throws GVException
	{
		super(new BorderLayout());
		mFrame = aFrame;
		mAction = aAction;
		mDialog = aDialog;
		// Fields start from the interaction info element, so a reopened action shows the values
		// saveProperties last wrote.
		Element lInfo = aAction.getInteractionInfoElement();
		mName = new GVTextField(GNVBase.getSubElementString(lInfo, "COMPNAME"), 24);
		mLocation = new GVTextField(GNVBase.getSubElementString(lInfo, "COMPLOCATION"), 24);
		// Two columns, a label and its field per row; passing 0 rows lets the grid grow with the
		// components added.
		JPanel lFields = new JPanel(new GridLayout(0, 2, 6, 4));
		lFields.add(new JLabel(new GVIWAFBaseMessage("dtIWAF000018").getText()));
		lFields.add(mName);
		lFields.add(new JLabel(new GVIWAFBaseMessage("dtIWAF000019").getText()));
		lFields.add(mLocation);
		GVButton lDescribe = new GVButton(new GVIWAFBaseMessage("dtIWAF000020").getText());
		lDescribe.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				describe();
			}
		});
		// The empty label fills the first column so the Describe button lines up under the fields
		// in the second.
		lFields.add(new JLabel());
		lFields.add(lDescribe);
		add(lFields, BorderLayout.NORTH);
		GVHelpProcessor.enableHelp(this);
	}

	/** Asks the adapter for the function's description and hands it to the request and response pages. */
	void describe()
	{
		try
		{
			// The variables the adapter reads the function by are name and location, trimmed just
			// as saveProperties stores them.
			Map lVars = new HashMap();
			lVars.put("name", mName.getText().trim());
			lVars.put("location", mLocation.getText().trim());
			// The cast requires the dialog's adapter to be an iWay adapter interface.
			GNVIWAFBaseAdapterInterface lAdapter = (GNVIWAFBaseAdapterInterface) mDialog.getIGNVAdapter();
			mDialog.updatePanels((IGNVRecord) lAdapter.getMetaData(mAction, mFrame.getMetaDataConnection(), lVars));
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVIWAFBaseException("dtIWAF000021", e));
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(mFrame, GVMessageDialog.WARNING, new GVIWAFBaseException("dtIWAF000021", e));
		}
		finally
		{
			// Runs on success and on both failure paths, so the metadata connection is released
			// after every describe.
			mFrame.metaDataDisconnect();
		}
	}

	public String getDescription()
	{
		try
		{
			return mFrame.getIGVAdapter().getPanelDisplayName(GV_IWAF_INTERACTION_WIZ_PANEL);
		}
		catch (GVException e)
		{
			return GV_IWAF_INTERACTION_WIZ_PANEL;
		}
	}

	public boolean update(IGNVRecord aRecord)
	{
		return false;
	}

	/**
	 * Only the name is required; a blank location still passes.
	 */
	public boolean isValidInput()
	{
		return mName.getText().trim().length() > 0;
	}

	public String getPropertyDescription()
	{
		return getDescription();
	}

	public String getHelp()
	{
		return new GVIWAFBaseMessage("dtIWAF000016").getText();
	}

	public Icon getIcon()
	{
		return null;
	}

	/** Writes the function's name and location into the action. */
	public boolean saveProperties()
	{
		// Values are trimmed as in describe, so whitespace typed around them is never stored.
		Element lInfo = mAction.getInteractionInfoElement();
		GNVXMLDocument.setNodeStringValue(GNVBase.getSubElement(lInfo, "COMPNAME"), mName.getText().trim());
		GNVXMLDocument.setNodeStringValue(GNVBase.getSubElement(lInfo, "COMPLOCATION"), mLocation.getText().trim());
		return true;
	}
}
