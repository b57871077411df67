package com.syrorio.b2b.dt;

/**
 * An entry of the Window menu: an open window and the name it is listed under.
 */
public class GVWindowMenuInfo
{
	protected String msWinName;
	protected GVFrame mFrame;

	public GVWindowMenuInfo(String asWinName, GVFrame aFrame)
	{
		msWinName = asWinName;
		mFrame = aFrame;
	}

	public String getWinName()
	{
		return msWinName;
	}

	public GVFrame getFrame()
	{
		return mFrame;
	}

	/** The label in the Window menu: the 1-based position, then the name. */
	public String getMenuItemName(int aiIndex)
	{
		// Index 0 with the name "Orders" gives "1 Orders".
		return (aiIndex + 1) + " " + msWinName;
	}

	/** Closes the window and takes it off the list. */
	public boolean close()
	{
		// Frames that are not component windows are only taken off the list, not disposed; true is
		// returned either way.
		GVXObjectFactory.getWindowInfoList().removeElement(this);
		if (mFrame instanceof GVComponentWindow)
			((GVComponentWindow) mFrame).dispose();
		return true;
	}

	/** Saves the object of the window. */
	public boolean save()
	{
		// Only component windows are saved; true is returned for any frame.
		if (mFrame instanceof GVComponentWindow)
			((GVComponentWindow) mFrame).save();
		return true;
	}
}
