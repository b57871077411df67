package com.syrorio.b2b.rt.deploy.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy.GNVBaseSourceBuilder;
import com.syrorio.b2b.rt.deploy.GNVDeployParameter;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class builder class responsible for creating the deployment
 * descriptor file and Build descriptor file for Silverstream.
 * 
 */

public class GNVS3ResourceSourceBuilder extends GNVBaseSourceBuilder
{
	/**
	 * The main build method that build the various descriptors and servlets.
	 * @see com.syrorio.b2b.rt.deploy.IGNVSourceBuilder#build(String, String, Hashtable)
	 */
	public void build(String asPath, String asJar, Hashtable ahTemplates)
		throws GNVException
	{
		setOutputPath(asPath);
		setJarFilename(asJar);
		setTemplates(ahTemplates);
		// Order matters only in that each step writes its own file; all three read the same
		// template set.
		createSourceFiles();
		createServletDescriptors();
		createBuildDescriptor();

	}

	/**
	 * Writes the deployment descriptor of the ResourceServiceRunner servlet,
	 * using the URL alias of the first template.
	 * 
	 * @throws GNVException	Thrown if the generation of the descriptors fails
	 */
	private void createServletDescriptors() throws GNVException
	{
		try
		{
			String bldSrc =
				GNVDeployTemplateFactory.getSource(
					"Resource",
					"Descriptor");
			Hashtable params =
				GNVDeployTemplateFactory.getParameters(
					"Resource",
					"Descriptor");

			GNVDeployTemplate bldDesc =
				new GNVDeployTemplate("ResourceDescriptor", bldSrc);

			bldDesc.addParams(params);

			GNVDeployTemplate template;

			Enumeration templates = getTemplates().elements();

			// Only the first template is used; its URL alias names the one ResourceServiceRunner
			// servlet, and later aliases are ignored.
			if (templates.hasMoreElements())
			{
				template = (GNVDeployTemplate)templates.nextElement();

				String urlAlias =
					template.getParamValue("URL Alias");

				// Without a URL alias on the first template no servlet descriptor is written.
				if (urlAlias != null)
				{
					GNVDeployParameter lP = bldDesc.getParam("URL Alias");
					lP.setValue(urlAlias);
					lP = bldDesc.getParam("xCommerce Deployment Jar");

					File f = new File(getJarFilename());
					lP.setValue(f.getName());

					String fileName = "ResourceServiceRunner.xml";

					// Resolve the markers

					String src = resolveMarkers(bldDesc);

					outputSource(src, fileName, true);
				}
			}
		}
		catch (GNVException gnvEx)
		{
			throw new GNVException("rt007102", gnvEx);
		}

	}
	/**
	 * Creates the Build descriptor file
	 * 
	 * @throws GNVException The Exception raised when it fails to generate build descriptor.
	 */
	private void createBuildDescriptor() throws GNVException
	{
		StringBuffer bldSrcBuff = new StringBuffer();

		String preBldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"BuildDescriptor.pre");
		String postBldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"BuildDescriptor.post");
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"BuildDescriptor");

		Hashtable params =
			GNVDeployTemplateFactory.getParameters(
				"Resource",
				"BuildDescriptor");

		GNVDeployTemplate bldDesc =
			new GNVDeployTemplate("BuildDescriptor", bldSrc);

		bldDesc.addParams(params);

		bldSrcBuff.append(preBldSrc);
		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		// The build descriptor holds at most one entry, built from the first template's package;
		// with no templates only the pre and post text is written.
		if (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();
			String s3Class = "ResourceServiceRunner";
			String s3Package =
				template.getParamValue("Package name");
			if (s3Class != null && s3Package != null)
			{
				GNVDeployParameter lP = bldDesc.getParam("SilverStream Class name");
				s3Package = s3Package.replace('.', '/');
				if (s3Package.length() > 0 && !s3Package.endsWith("/"))
				{
					s3Package += "/";
				}
				lP.setValue(s3Package + s3Class);
				// Resolve the markers

				String src = resolveMarkers(bldDesc);

				bldSrcBuff.append(src);
			}
		}

		bldSrcBuff.append(postBldSrc);

		outputSource(bldSrcBuff.toString(), "BuildResources.xml", true);
	}

	/**
	 * 
	 * Gets the contents of Batch file 
	 *  
	 * @return The contents of the Batch file
	 *  
	 * @throws GNVException The Exception raied if error occurs while generating the file.
	 */
	public String getBatchContents() throws GNVException
	{
		StringBuffer bldSrcBuff = new StringBuffer();

		String preBldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"ImportServlets.pre");
		String postBldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"ImportServlets.post");
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				"Resource",
				"ImportServlets");
		Hashtable params =
			GNVDeployTemplateFactory.getParameters(
				"Resource",
				"ImportServlets");

		GNVDeployTemplate bldDesc =
				new GNVDeployTemplate("ResourceBatchFile", bldSrc);

		bldDesc.addParams(params);

		String tSrc = null;

		bldSrcBuff.append(preBldSrc);

		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		// One import block for ResourceServiceRunner is written when any template exists, whatever
		// that template holds.
		if (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();

			String s3Class = "ResourceServiceRunner";

			if (s3Class != null)
			{
				GNVDeployParameter lP = bldDesc.getParam("Class name");
				lP.setValue(s3Class);

				// Resolve the markers

				tSrc = resolveMarkers(bldDesc);
				bldSrcBuff.append(tSrc);
			}
		}

		bldSrcBuff.append(postBldSrc);

		return bldSrcBuff.toString();
	}
	/**
	 * Creates the ResourceServiceRunner source, which lists every resource
	 * of the templates with its type.
	 * 
	 * @throws GNVException	The Exception raised if error occurs
	 */
	protected void createSourceFiles() throws GNVException
	{
		
		// All resources are packed into one string, with "!@!" between fields and between entries,
		// e.g. "p.A!@!T1!@!p.B!@!T2".
		Enumeration templates = getTemplates().elements();

		StringBuffer lsbScript = new StringBuffer();
		
		String lsPkgName = null;

		String lsClassName = "ResourceServiceRunner";
		GNVDeployTemplate lTemplate = null;
		while (templates.hasMoreElements())
		{
            lTemplate = (GNVDeployTemplate)templates.nextElement();
            String lsResName = lTemplate.getParamValue("Resource name");
			String lsResType = lTemplate.getParamValue("Resource type");
			// The package name of the first template that has one is used for every resource,
			// including those from later templates.
			if (lsPkgName == null)
			{
				lsPkgName = lTemplate.getParamValue("Package name");
			}			
			
			if(lsbScript.length() > 0)
			{
			  	lsbScript.append("!@!");
			}
			lsbScript.append(lsPkgName + '.' + lsResName)
					.append("!@!")
					.append(lsResType);
		}
		// With no templates no source is written at all.
		if (lsbScript.length() > 0)
		{
  		   lTemplate = GNVDeployTemplateFactory.getTemplate("Resource", 
  		   										"RealResourceService");
  		   lTemplate.setParamValue("Package name", lsPkgName);
  		   lTemplate.setParamValue("Resource name", lsbScript.toString());
  		   lTemplate.setParamValue("Class name", lsClassName);
  		   String lsSrc = resolveMarkers(lTemplate);
  		   try 
  		   {
  		   	   outputSource(lsSrc, lsClassName+".java", true);
  		   } catch(GNVException gnvEx)
  		   {
  		   	   // The original message is passed as a parameter so it appears in the wrapped error.
  		   	   throw new GNVException("rt007101", new Object[] {gnvEx.getMessage()}, gnvEx);
  		   }
	   }
	}
}
