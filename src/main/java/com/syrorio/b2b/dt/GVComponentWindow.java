package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;

import java.util.Vector;

/**
 * The window an xObject of the project is open in. Open windows are listed, so that the
 * explorer finds the window of an object instead of opening a second one.
 */
public class GVComponentWindow extends GVInternalFrame
{
	static final Vector sOpenWindows = new Vector();

	protected GNVXObject mXObject;

	public GVComponentWindow(GVFrame aFrame, GNVXObject aXObject)
	{
		super(aFrame, aXObject.getName());
		mXObject = aXObject;
		sOpenWindows.addElement(this);
	}

	public GNVXObject getXComponent()
	{
		return mXObject;
	}

	public GNVXObjectFactory getGNVXObjectFactory()
	{
		return mXObject.getGNVXObjectFactory();
	}

	public void dispose()
	{
		sOpenWindows.removeElement(this);
		super.dispose();
	}
}
