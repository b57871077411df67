package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.connection.GNVConnectionComponent;

/**
 * Class GNVSAPServiceConnectionComponent
 *
 * This class is a wrapper class to the com.syrorio.b2b.rt.connection.GNVConnectionComponent for
 *    SAP Service components. This will be used just like a normal GNVConnectionComponent object
 *    only convenience methods will exist.
 */

public class GNVSAPServiceConnectionComponent extends GNVSAPConnectionComponent
{
	public GNVSAPServiceConnectionComponent(GNVConnectionComponent compConn )
	{
		super(compConn.getGNVXObjectFactory(), "connection" );

        setConnection( compConn );
	}

	public String getSAPGatewayHost()
	{
		// An unset gateway host falls back to HOST.
		String sGWHost = getVar("GATEWAYHOST").trim();

		if (sGWHost == null || sGWHost.length() == 0)
			sGWHost = getVar("HOST").trim();

		return(sGWHost);
	}

	public String getSAPGatewayServiceNumber()
	{
		return getVar("GATEWAYSRV").trim();
	}

	public String getSAPProgramID()
	{
		return getVar("PROGRAMID").trim();
	}

	/**
	 * Returns "1" only when UNICODE reads as "true", ignoring case; any other value, including
	 * empty, gives "0".
	 */
	public String getUnicodeMode()
	{
		String sVal = "0";

		String sMode = getVar("UNICODE").trim();

		Boolean bUnicode = new Boolean(sMode);

		if ( bUnicode.booleanValue() == true)
			sVal = "1";

		return(sVal);
	}
}
