package com.syrorio.b2b.dt.properties;

import javax.swing.JPanel;

/**
 * The content of a wizard; finish() takes over what was entered (false keeps the wizard open).
 */
public abstract class GVBasicWizardPane extends JPanel
{
	/**
	 * Shared by all wizards. setYStart affects only wizards built afterwards.
	 */
	static int siYStart = 100;

	private GVBasicWizard mWizard;
	private boolean mbFinished;

	/** How far from the top of the screen wizards open. */
	public static void setYStart(int aiY)
	{
		siYStart = aiY;
	}

	public void setParentWindow(GVBasicWizard aWizard)
	{
		mWizard = aWizard;
	}

	protected GVBasicWizard getParentWindow()
	{
		return mWizard;
	}

	protected abstract boolean finish();

	boolean doFinish()
	{
		// The result is kept so wasFinished reports whether the last Finish was accepted. It stays
		// false until Finish is pressed.
		return mbFinished = finish();
	}

	public boolean wasFinished()
	{
		return mbFinished;
	}
}
