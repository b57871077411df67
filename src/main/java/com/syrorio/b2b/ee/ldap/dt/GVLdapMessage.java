package com.syrorio.b2b.ee.ldap.dt;

import com.syrorio.b2b.dt.GVMessage;

/**
 * Messages of the LDAP design-time classes; texts are looked up from this package, then in the
 * designer's Common bundle.
 */
public class GVLdapMessage extends GVMessage
{
	public GVLdapMessage(String asID)
	{
		super(asID);
	}

	public static String getMsg(String asID)
	{
		// This string must match this class's package; a package rename needs it changed too.
		return GVMessage.getMsg(asID, "com.syrorio.b2b.ee.ldap.dt");
	}
}
