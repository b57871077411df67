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
 * The Silverstream EJB deployment wrapper over the servlet components of the
 * EJB
 * The Class builder class responsible for creating deployment
 * descriptor and build descriptor for the servlet
 *
 */
public class GNVS3EJBServletSourceBuilder extends GNVBaseSourceBuilder
{
	/**
	 * Creates source files 
	 *
	 * @param asPath 	The path to generate the Source files
	 * @param asJar		The jarfile
	 * @param ahTemplates The templates
	 * 
	 * @exception   GNVException	The Generic Exception
	 * 
	 */
	public void build(String asPath, String asJar, Hashtable ahTemplates)
		throws GNVException
	{
		setOutputPath(asPath);
		setJarFilename(asJar);
		setTemplates(ahTemplates);
		// Sources must exist before the descriptors, which name the same classes.
		createSourceFiles("Class name", ".java");
		createServletDescriptors();
		createBuildDescriptor();
	}

	/**
	 * Creates the deployment descriptor for the servlet
 	 * @throws GNVException  The Exception raised if error occurs
	 */
	private void createServletDescriptors()
		throws GNVException
	{
		try
		{
			String bldSrc =
				GNVDeployTemplateFactory.getSource(
					"EJB-Servlet",
					"Descriptor");
			Hashtable params =
				GNVDeployTemplateFactory.getParameters(
					"EJB-Servlet",
					"Descriptor");

			GNVDeployTemplate bldDesc =
				new GNVDeployTemplate("EJBServletDescriptor", bldSrc);

			bldDesc.addParams(params);

			GNVDeployTemplate template;

			Enumeration templates = getTemplates().elements();

			// One descriptor file named after each template's Class name is written for every
			// template with a URL alias; a template with an alias but no Class name yields
			// "null.xml".
			while (templates.hasMoreElements())
			{
				template = (GNVDeployTemplate)templates.nextElement();

				String urlAlias =
					template.getParamValue("URL Alias");

				if (urlAlias != null)
				{
					// The single descriptor template is reused; its parameters are overwritten on
					// each pass before resolving.
					GNVDeployParameter lP = bldDesc.getParam("URL Alias");
					lP.setValue(urlAlias);
					lP = bldDesc.getParam("xCommerce Deployment Jar");

					File f = new File(getJarFilename());
					lP.setValue(f.getName());

					String fileName =
						template.getParamValue("Class name") +".xml";

					// Resolve the markers

					String src = resolveMarkers(bldDesc);

					outputSource(src, fileName, true);
				}
			}
		}
		catch (GNVException gnvEx)
		{
			// Only GNVExceptions are wrapped here; runtime exceptions pass through unchanged.
			throw new GNVException("rt005901", gnvEx);
		}
	}

	/**
	 * Creates the build descriptor file
	 * 
	 * @throws   GNVException   The Exception raised if error occurs
	 */
	private void createBuildDescriptor() throws GNVException
	{
		StringBuffer bldSrcBuff = new StringBuffer();

		String preBldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"BuildDescriptor.pre");
		String postBldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"BuildDescriptor.post");
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"BuildDescriptor");

		Hashtable params =
			GNVDeployTemplateFactory.getParameters(
				"EJB-Servlet",
				"BuildDescriptor");

		GNVDeployTemplate bldDesc = new GNVDeployTemplate("BuildDescriptor", bldSrc);

		bldDesc.addParams(params);

		bldSrcBuff.append(preBldSrc);

		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		while (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();
			String s3Class = template.getParamValue("Class name");
			String s3Package =
				template.getParamValue("Package name");
			// Templates lacking a class or package name are left out of the build descriptor.
			if (s3Class != null && s3Package != null)
			{
				GNVDeployParameter lP = bldDesc.getParam("SilverStream Class name");
					// The dotted package becomes a slash path ending in "/", so "com.x" and "Foo"
					// give "com/x/Foo"; an empty package gives just "Foo".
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

		outputSource(bldSrcBuff.toString(), "BuildEJBServlets.xml", true);
	}
	/**
	 * Creates the batch file contents
	 * 
	 * @return String The contents of the batchfile
	 * 
	 * @throws  GNVException	The Exception raised if error occurs
	 */
	public String getBatchContents() throws GNVException
	{
		StringBuffer bldSrcBuff = new StringBuffer();

		String preBldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"ImportEJBServlets.pre");
		String postBldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"ImportEJBServlets.post");
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				"EJB-Servlet",
				"ImportEJBServlets");
		Hashtable params =
			GNVDeployTemplateFactory.getParameters(
				"EJB-Servlet",
				"ImportEJBServlets");

		GNVDeployTemplate bldDesc =
				new GNVDeployTemplate("BatchFile", bldSrc);

		bldDesc.addParams(params);

		String tSrc = null;

		bldSrcBuff.append(preBldSrc);

		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		// One import block is produced per template with a Class name, all from the same reused
		// template.
		while (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();

			String s3Class = template.getParamValue("Class name");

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

}
