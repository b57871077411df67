package com.syrorio.b2b.dt.deploy2;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Messages of the deployment screens (ids dtDEPLOYMENT..., and plain keys for getMsg).
 */
public class GVDeployMessage extends GVMessage
{
	/**
	 * The same bundle that GVDeployException uses.
	 */
	private static final String BUNDLE = "com.syrorio.b2b.dt.deploy2.DTMessages";

	public GVDeployMessage(String asID)
	{
		super(asID);
	}

	public GVDeployMessage(String asID, Object[] aHeaderArgs)
	{
		super(asID, aHeaderArgs);
	}

	public GVDeployMessage(String asID, Object[] aHeaderArgs, Object[] aDetailArgs)
	{
		super(asID, aHeaderArgs, aDetailArgs);
	}

	public GNVResourceBundle getBundle()
	{
		return GNVResourceBundle.getBundle(BUNDLE);
	}

	/** The text of a key of the deployment bundle, or else of the designer's bundles. */
	public static String getMsg(String asID)
	{
		GNVResourceBundle lRes = GNVResourceBundle.getBundle(BUNDLE);
		// Keys missing from the deployment bundle fall back to the designer's messages.
		return lRes.hasKey(asID) ? lRes.getString(asID) : GVMessage.getMsg(asID);
	}
}
