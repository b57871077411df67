package com.syrorio.b2b.rt.deploy.portal;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy.GNVBaseSourceBuilder;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;

import java.io.File;
import java.util.Hashtable;

/**
 * The builder implementation for Portal servlet deployment
 * Specific to source file builds.  
 *
 */
public class GNVEPSourceBuilder extends GNVBaseSourceBuilder
{
	/** 
	 * Generates the Java source from the "ePortal" template and places it
	 * in the package directory below asPath.
	 * 
	 * @param asPath        Target directory for the generated Java file
	 * @param asJar         The Deployment Jar file
	 * @param ahTemplates   Set of templates to use for the source build.
	 * 
	 * @throws   GNVException	The generic exception   
	 *           
	 */
	public void build(String asPath, String asJar, Hashtable ahTemplates)
		throws GNVException
	{
		// The template must be present under the "ePortal" key; a missing one causes a
		// NullPointerException.
		GNVDeployTemplate lTemplate = (GNVDeployTemplate)ahTemplates.get("ePortal");
		StringBuffer fullPath = new StringBuffer(asPath);
		if (lTemplate.getParamValue("Package name") != null)
		{
			fullPath.append(File.separatorChar);
			// The package name becomes nested directories, so "a.b.c" under "/out" gives
			// "/out/a/b/c".
			fullPath.append(
				lTemplate
					.getParamValue("Package name")
					.replace('.', File.separatorChar));
			File dir = new File(fullPath.toString());
			try
			{
				if (!dir.exists())
				{
					// The result of mkdirs is not checked; a directory that cannot be created
					// shows up only when the source is written.
					dir.mkdirs();
				}
			}
			catch (SecurityException se)
			{
				throw new GNVException("rt006402", se);
			}
			String lFileName = lTemplate.getParamValue("Class name");
			if (lFileName != null)
			{
				lFileName += ".java";
				setOutputPath(fullPath.toString());
				// The output path is set to the package directory just before writing, so the
				// source lands there as ClassName.java.
				outputSource(resolveMarkers(lTemplate), lFileName, true);
			}
			else
			{
				throw new GNVException("rt006403");
			}
		}
		else
		{
			// A package name is required; without it nothing is generated.
			throw new GNVException("rt006401");
		}
	}

	/**
	 * Does nothing.
	 */
	private void createServletDescriptors() throws GNVException
	{
	}

	/**
	 * Does nothing.
	 */
	private void createBuildDescriptor() throws GNVException
	{
	}

	/**
	 * Not used for portal deployment.
	 * 
	 * @return null
	 */
	public String getBatchContents() throws GNVException
	{
		return null;	
	}
}
