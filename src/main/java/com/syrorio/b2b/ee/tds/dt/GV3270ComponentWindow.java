package com.syrorio.b2b.ee.tds.dt;

import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.GVXComponentBaseWindow;
import com.syrorio.b2b.ee.tds.rt.GNVComponent3270;

/**
 * The window a 3270 component is edited in.
 */
public class GV3270ComponentWindow extends GVXComponentBaseWindow
{
	public GV3270ComponentWindow(GVFrame aFrame, GNVComponent3270 aComponent)
	{
		super(aFrame, aComponent);
	}
}
