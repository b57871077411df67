package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVMessageDialog;
import com.syrorio.b2b.dt.GVStandardDialog;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceSwitchAction;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * The window of an adapter service component. Its switch is set up in the adapter's switch
 * page (the cases, each a function of the adapter the requests are taken by); the current case's
 * request and response models are its mapping panels.
 */
public class GVAdapterServiceComponentWindow extends GVAdapterComponentWindow
{
	public GVAdapterServiceComponentWindow(GVFrame aFrame, GNVAdapterServiceComponent aComponent, IGVServiceAdapterInterface aAdapter)
	{
		super(aFrame, aComponent, aAdapter);
	}

	public GNVAdapterServiceComponent getAdapterServiceComponent()
	{
		return (GNVAdapterServiceComponent) mXObject;
	}

	/** Whether the service answers its requests: it has a response document. */
	public boolean canRespond()
	{
		try
		{
			return getAdapterServiceComponent().getAdapterWrapper().canRespond();
		}
		catch (GNVException e)
		{
			// A failed wrapper lookup counts as no response rather than an error.
			return false;
		}
	}

	/** The switch is edited in the adapter's switch page; other actions as in any adapter window. */
	public boolean editAction(IGNVGemAction aAction)
	{
		if (!(aAction instanceof GNVAdapterServiceSwitchAction))
			return super.editAction(aAction);
		try
		{
			SwitchDialog lDialog = new SwitchDialog((GNVAdapterServiceSwitchAction) aAction);
			lDialog.setVisible(true);
			lDialog.dispose();
			// Only the OK handler sets mbOK, so closing the dialog any other way reports no
			// change.
			return lDialog.mbOK;
		}
		catch (GVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}

	/** The dialog of the switch: the adapter's switch page; OK saves the page into the switch. */
	class SwitchDialog extends GVStandardDialog implements IGVAdapterDialog
	{
		final IGVAdapterServiceWizardPanel mPanel;
		boolean mbOK;

		SwitchDialog(GNVAdapterServiceSwitchAction aSwitch) throws GVException
		{
			super(GVAdapterServiceComponentWindow.this, aSwitch.getDescription(), true);
			// The panel gets this dialog so it can reach both adapters through it.
			mPanel = ((IGVServiceAdapterInterface) getIGVAdapter()).getSwitchInteractionPanel(GVAdapterServiceComponentWindow.this, aSwitch, this);
			getContentPane().add((Component) mPanel);
			setResizable(mPanel.isResizable());
			// A focus control that is not a Swing component gets no focus.
			if (mPanel.getFocusControl() instanceof JComponent)
				setFocus((JComponent) mPanel.getFocusControl());
			setStandardBehavoir();
		}

		public IGVAdapterInterface getIGVAdapter()
		{
			try
			{
				return GVAdapterServiceComponentWindow.this.getIGVAdapter();
			}
			catch (GVException e)
			{
				// A failed lookup gives null; pages have to cope with a missing adapter.
				return null;
			}
		}

		public IGNVAdapterInterface getIGNVAdapter()
		{
			try
			{
				return getAdapterComponent().getGNVInitAdapter();
			}
			catch (GNVException e)
			{
				return null;
			}
		}

		public void updatePanels(IGNVRecord aRecord)
		{
			try
			{
				// The result of update is ignored; only a thrown failure is shown.
				mPanel.update(aRecord);
			}
			catch (GVException e)
			{
				GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			}
		}

		protected void mOK_actionPerformed(ActionEvent e)
		{
			// Saving is tried only after validation passes, and a failed save keeps the dialog
			// open.
			if (mPanel.isValidInput() && mPanel.saveProperties())
			{
				mbOK = true;
				setVisible(false);
			}
		}
	}
}
