package com.syrorio.b2b.dt;

import com.syrorio.b2b.rt.GNVXObject;

/**
 * The window of a component xObject (a service or a connector component) of the project.
 */
public class GVXComponentBaseWindow extends GVComponentWindow
{
	public GVXComponentBaseWindow(GVFrame aFrame, GNVXObject aComponent)
	{
		super(aFrame, aComponent);
	}
}
