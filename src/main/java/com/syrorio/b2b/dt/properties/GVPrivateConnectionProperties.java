/*
 * Builds the connection page of a component from the connection object the component carries. When
 * that connection has no type yet, the connection named in the info panel is loaded to get one.
 * The fields the page is built from are set here before jbInit runs.
 */
package com.syrorio.b2b.dt.properties;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

/**
 * The connection page of a component: the values of the connection object it uses (named in
 * the info panel), shown read-only.
 */
public class GVPrivateConnectionProperties extends GVConnectionProperties
{
	public GVPrivateConnectionProperties(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws GVException
	{
		super();
		mFrame = aFrame;
		mComponent = aComponent.getConnectionInfo();
		mInfoPanel = aInfoPanel;
		mbIsNewSession = abIsNewSession;
		mbIsPrivate = true;
		msConnectionType = mComponent.getConnectionType();
		// Both null and "" count as no type. The connection chosen in the info panel is then
		// created by name through the runtime factory, and its type is used instead.
		if (msConnectionType == null || msConnectionType.length() == 0)
		{
			try
			{
				msConnectionType = ((GNVConnectionComponent) mComponent.getGNVXObjectFactory().createXObjectByName("connection",
					aInfoPanel.getSelectedItemForConnectionDesc())).getConnectionType();
			}
			catch (GNVException e)
			{
				// A failure to load the connection is reported as dt009101 with the chosen name.
				throw new GVException("dt009101", new Object[] {aInfoPanel.getSelectedItemForConnectionDesc()}, e);
			}
		}
		jbInit();
	}
}
