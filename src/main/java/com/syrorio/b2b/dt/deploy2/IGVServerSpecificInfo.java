package com.syrorio.b2b.dt.deploy2;

import java.util.Properties;

/**
 * A card of the server profile screens showing the values one server type needs.
 */
public interface IGVServerSpecificInfo
{
	/**
	 * Leaves the card showing no profile's values.
	 */
	void clear();

	/** Shows the values of the profile (a profile's properties, its "name" naming it). */
	void init(Properties aProps);

	/** Stores the values shown into the properties of the named profile. */
	void save(Properties aProps, String asProfileName) throws GVDeployException;
}
