package com.syrorio.b2b.rt;

import java.util.Vector;

/**
 * A collection of methods which provide access to a list of extended document types and external XML document node IDs
 * 
 *
 */
public interface IGNVXMLDocLists
{
	public Vector getOutputExtIDs();
	/**
	 * getOutputExtIDs covers only the output extension IDs, while this method returns all of them.
	 */
	public Vector getAllExtIDs();
}
