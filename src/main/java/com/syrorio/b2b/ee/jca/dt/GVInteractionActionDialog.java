package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JTabbedPane;

/**
 * Sets an adapter action up: the adapter's pages for the interaction (the function it calls),
 * the request and the response, one tab each. OK takes every page's values into the action once
 * all pages accept their input.
 */
public class GVInteractionActionDialog extends GVStandardDialog implements IGVAdapterDialog
{
	private final GVAdapterComponentWindow mWindow;
	private final IGNVAdapterInterface mRuntimeAdapter;
	private final IGVAdapterWizardPanel[] mPanels;
	private boolean mbOK;

	public GVInteractionActionDialog(GVAdapterComponentWindow aWindow, IGNVAdapterActionObject aAction) throws GVException
	{
		super(aWindow, aAction.getBaseAction().getDescription(), true);
		mWindow = aWindow;
		try
		{
			mRuntimeAdapter = aAction.getGNVAdapter();
		}
		catch (GNVException e)
		{
			// Without a runtime adapter the dialog is not built; dt000916 carries the cause.
			throw new GVException("dt000916", e);
		}
		IGVAdapterInterface lAdapter = aWindow.getIGVAdapter();
		// The order is fixed: interaction, request, response. updatePanels relies on index 0 being
		// the interaction page.
		mPanels = new IGVAdapterWizardPanel[] {lAdapter.getInteractionPanel(aWindow, aAction, this), lAdapter.getRequestPanel(aWindow, aAction, this),
			lAdapter.getResponsePanel(aWindow, aAction, this)};
		JTabbedPane lTabs = new JTabbedPane();
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null)
				lTabs.addTab(mPanels[i].getDescription(), (Component) mPanels[i]);
		lTabs.setPreferredSize(new Dimension(520, 420));
		getContentPane().add(lTabs);
		setStandardBehavoir();
	}

	public IGVAdapterInterface getIGVAdapter()
	{
		try
		{
			return mWindow.getIGVAdapter();
		}
		catch (GVException e)
		{
			return null;
		}
	}

	public IGNVAdapterInterface getIGNVAdapter()
	{
		return mRuntimeAdapter;
	}

	/** Gives the adapter's description of the chosen function to the request and response pages. */
	public void updatePanels(IGNVRecord aRecord)
	{
		try
		{
			// Starts at 1: the interaction page, which picks the function, is not given its
			// metadata.
			for (int i = 1; i < mPanels.length; i++)
				if (mPanels[i] != null)
					mPanels[i].update(aRecord);
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
		}
		validate();
	}

	/** Shows the dialog; true if the action was set up (OK). */
	public boolean edit()
	{
		setVisible(true);
		// Disposed after closing, so each edit needs a new dialog.
		dispose();
		return mbOK;
	}

	protected void mOK_actionPerformed(ActionEvent e)
	{
		// Every page is validated before any is saved, so one invalid page leaves the action
		// unchanged.
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null && !mPanels[i].isValidInput())
				return;
		// A failed save keeps the dialog open, though earlier pages have already saved.
		for (int i = 0; i < mPanels.length; i++)
			if (mPanels[i] != null && !mPanels[i].saveProperties())
				return;
		mbOK = true;
		setVisible(false);
	}
}
