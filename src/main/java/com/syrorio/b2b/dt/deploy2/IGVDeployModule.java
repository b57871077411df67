package com.syrorio.b2b.dt.deploy2;

/**
 * A kind of deployable module (for example "j2ee") the deploy manager knows.
 */
public interface IGVDeployModule
{
	/**
	 * The module kind's name, for example "j2ee".
	 */
	String getName();
}
