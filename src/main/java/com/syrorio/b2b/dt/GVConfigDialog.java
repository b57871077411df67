package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;

/**
 * The designer's preferences, elements of the configuration (xconfig.xml): the browser, the
 * project help page and the lengths of the recent lists.
 */
public class GVConfigDialog extends GVFormDialog
{
	protected static final String[] ELEMENTS = {"BROWSER", "PROJECTHELPHTML", "MAXRECENTPROJECTS", "MAXRECENTXOBJECTS"};
	protected GVTextField[] mFields = new GVTextField[ELEMENTS.length];

	public GVConfigDialog(GVFrame aFrame)
	{
		super(aFrame, GVMessage.getMsg("GVConfigDialog.Preferences"));
		GNVConfig lConfig = GVXObjectFactory.getConfigDoc();
		for (int i = 0; i < ELEMENTS.length; i++)
		{
			mFields[i] = new GVTextField("", 30);
			try
			{
				// The index follows the order of ELEMENTS: 0 is the browser, 1 the help page, 2
				// and 3 the numbers. Reordering ELEMENTS breaks this.
				mFields[i].setText(i == 0 ? lConfig.getBrowserDir() : i == 1 ? lConfig.getProjectHTML()
					: String.valueOf(i == 2 ? lConfig.getMaxRecentProjectsInMenu() : lConfig.getMaxRecentXObjectsInMenu()));
			}
			catch (GNVException e)
			{
				// not configured: the field stays empty
			}
			catch (RuntimeException e)
			{
				// not configured: the field stays empty
			}
			addField(GVMessage.getMsg("GVConfigDialog." + ELEMENTS[i]), mFields[i]);
		}
		setStandardBehavoir();
	}

	/** The recent lists' lengths are numbers; the values are written to the configuration. */
	protected boolean accept()
	{
		GNVConfig lConfig = GVXObjectFactory.getConfigDoc();
		try
		{
			// Both numbers are checked before anything is written. A value such as "abc" is
			// refused and leaves the configuration unchanged, while " 12 " passes after trimming.
			for (int i = 2; i < ELEMENTS.length; i++)
				Integer.parseInt(mFields[i].getText().trim());
			for (int i = 0; i < ELEMENTS.length; i++)
				lConfig.setConfigElement(ELEMENTS[i], mFields[i].getText().trim());
			lConfig.save();
			return true;
		}
		catch (NumberFormatException e)
		{
			return refuse(GVMessage.getMsg("GVConfigDialog.Not_a_number"));
		}
		catch (GNVException e)
		{
			GVMessageDialog.showMessageDialog(this, GVMessageDialog.WARNING, e);
			return false;
		}
	}
}
