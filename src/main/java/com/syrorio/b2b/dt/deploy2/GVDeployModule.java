package com.syrorio.b2b.dt.deploy2;

/**
 * A deployable module named in the configuration; names are kept in lower case.
 */
public class GVDeployModule implements IGVDeployModule
{
	private final String msName;

	public GVDeployModule(String asName)
	{
		// Lower case so that getDeployModule's lower-cased lookup finds it. A null name throws.
		msName = asName.toLowerCase();
	}

	public String getName()
	{
		return msName;
	}
}
