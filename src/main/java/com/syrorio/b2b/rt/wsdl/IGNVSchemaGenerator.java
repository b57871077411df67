package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;

import java.util.Collection;

import org.w3c.dom.Element;

/**
 * Builds named schemas into an xobject. The implementation decides whether the context element is
 * used.
 */
public interface IGNVSchemaGenerator 
{
	/**
	 * generateSchema will pass in a collection of String objects
	 * that represent the names of the GNV Schemas to generate in
	 * this xobject.  The Element aContext will be a node that pertains
	 * to this collection.  Depending on the type of generator, this 
	 * value may be used or ignored.
	 * 
	 * @param aColByName Collection of GNV Schema names
	 * @param aContext	 context to be used by generator (or not)
	 */
	 
	public void generateSchema( Collection aColByName, Element aContext) throws GNVException;
}
