package com.syrorio.b2b.dt.factory;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import javax.swing.JPanel;

/**
 * The design-time side of the connection types of an xObject factory: their property pages
 * and their test.
 */
public interface IGVConnectionFactory
{
	/** Tries the connection and tells the user the result. */
	void testConnection(GVFrame aFrame, GNVConnectionComponent aConnection) throws GVException;

	/**
	 * The page for a connection's properties; abIsNewSession tells whether the session is new.
	 */
	JPanel getConnectionPropertiesPanel(GNVConnectionComponent aConnection, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception;

	/**
	 * The page for a component's own private connection properties, rather than for a connection
	 * component.
	 */
	JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame, GVConnectionInfoPanel aInfoPanel,
		boolean abIsNewSession) throws Exception;
}
