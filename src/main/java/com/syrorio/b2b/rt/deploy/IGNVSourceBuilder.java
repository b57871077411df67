package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVException;

import java.util.Hashtable;

/**
 * Interface for Class Builder which builds the
 * required source(deployment) file for the deployment of
 * Services/Interactions.
 */
public interface IGNVSourceBuilder
{
	/**
	 * Builds the source files
	 * 
	 * @param asPath    The path where the Source file needs to be generated.
	 * @param asJar     The Deployment Jar file for which the Source file to be
	 *                  generated.
	 * @param ahTemplates   The Hashtable having the templates which will be
	 *                  used for building source files.
	 * 
	 * @exception       GNVException    If the builder could not successfully
	 * 					create source files. 
	 */
	public void build(String asPath, String asJar, Hashtable ahTemplates)
		throws GNVException;
	/**
	 * To get the contents of Batch file 
	 * @return String  The contents of the Batch file.
	 * 
	 * @exception   GNVException The Exception raised if error occurs while getting the contents
	 */
	public String getBatchContents()
		throws GNVException;
}
