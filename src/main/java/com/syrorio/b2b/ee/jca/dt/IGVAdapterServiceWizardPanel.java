package com.syrorio.b2b.ee.jca.dt;

import com.syrorio.b2b.dt.GVException;

import java.awt.Component;

/**
 * A page of the dialog the switch of an adapter service is set up in.
 */
public interface IGVAdapterServiceWizardPanel extends IGVAdapterWizardPanel
{
	/** The control that gets the focus when the page shows (null: none). */
	Component getFocusControl() throws GVException;

	/**
	 * Whether the switch dialog may be resized.
	 */
	boolean isResizable();
}
