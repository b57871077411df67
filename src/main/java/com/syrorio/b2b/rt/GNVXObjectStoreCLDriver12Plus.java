package com.syrorio.b2b.rt;

import java.util.Hashtable;

/**
 * Class loader driver of the XObject store, named CLASS_LOADER_1_2PLUS.
 */
public class GNVXObjectStoreCLDriver12Plus extends GNVXObjectStoreClassLoaderDriver12
{
	/**
	 * Constructor for the ClassLoaderDriver object
	 */
	public GNVXObjectStoreCLDriver12Plus()
	{
		// The name is set after the superclass constructor, so it replaces any name set there.
		setDriverName( "CLASS_LOADER_1_2PLUS" );
	}

	/**
	 * Constructor for the ClassLoaderDriver object
	 *
	 * @param param             The parameter list
	 * @exception GNVException  If the parameter list is invalid
	 */
	public GNVXObjectStoreCLDriver12Plus( Hashtable  param )
	    throws GNVException
	{
		this();
		// Parameters are read after the name is set, so a missing initial context fails with the
		// driver already named.
		processParamList( param );
	}
}
