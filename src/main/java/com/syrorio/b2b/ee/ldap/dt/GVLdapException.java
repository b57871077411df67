package com.syrorio.b2b.ee.ldap.dt;

import com.syrorio.b2b.dt.GVException;

/**
 * Failure of the LDAP design-time helpers to reach the directory (callers give kind 0) or to
 * read its schema (kind 1); the message id tells the two apart.
 */
public class GVLdapException extends GVException
{
	public GVLdapException(String asID)
	{
		this(asID, null, 0);
	}

	public GVLdapException(String asID, int aiKind)
	{
		this(asID, null, aiKind);
	}

	public GVLdapException(String asID, Throwable aCause, int aiKind)
	{
		// aiKind is neither passed on nor stored, so it cannot be read back from the exception.
		super(asID, aCause);
	}
}
