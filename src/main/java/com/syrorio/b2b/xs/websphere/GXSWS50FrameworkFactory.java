package com.syrorio.b2b.xs.websphere;

/**
 * This is an extension of GXSFrameworkFactory for WebSphere 5.0.
 * This is the server versions.
 *
 */
public class GXSWS50FrameworkFactory extends GXSWS40FrameworkFactory
{
	/**
	 * The WS prefix for connector access.
	 * External connector resources appear as 'eis/My Foo Adapter'.
	 */
	public static final String WS_ADAPTER_JNDI_PREFIX = "eis/";
	/**
	 * Whether connector support is available in the application server.
	 * WebSphere supports connectors.
	 * @return True.
	 */
	public boolean isConnectorSupported()
	{
		// This overrides the parent's false, so connectors are available from this version on.
		return(true);
	}
	/**
	 * Return the prefix for access to connectors from this application server.
	 * @return The prefix, or null if not supported.
	 */
	public String getConnectorJNDIPrefix()
	{
		// With this prefix an adapter named "Foo" is looked up as "eis/Foo".
		return(WS_ADAPTER_JNDI_PREFIX);
	}
}
