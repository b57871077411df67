package com.syrorio.b2b.rt.deploy.sssw;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;
import com.syrorio.b2b.rt.deploy.GNVEJBJARSourceBuilder;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Silverstream Deployment builder class responsible for creating 
 * 		deployment source files
 */
public class GNVS3EJBSourceBuilder
	extends GNVEJBJARSourceBuilder
{

	/**
	 * Builds Deployment source files
	 * 
	 * @param asPath The path to build the source
	 * @param asJar  The Jar file 
	 * @param ahTemplates The hashtable having the templates.
	 * 
	 * @throws GNVException	The Exception raised if any error occurs
	 */
	public void build(String asPath, String asJar, Hashtable ahTemplates)
		throws GNVException
	{
		setOutputPath(asPath);
		setJarFilename(asJar);
		setTemplates(ahTemplates);
		// The jar is created before the build descriptor; a failure in the jar stops the build
		// before any descriptor is written.
		createEJBDeployJar();
		createBuildDescriptor();
	}

	/**
	 * Creates the Build descriptor file
	 * 
	 * @throws  GNVException   The Exception raised if error occurs
	 */
	private void createBuildDescriptor() throws GNVException
	{
	  	String lsResType = getResourceType();
		StringBuffer bldSrcBuff = new StringBuffer();

		String preBldSrc =
			GNVDeployTemplateFactory.getSource(
				lsResType,
				"BuildDescriptor.pre");
		String postBldSrc =
			GNVDeployTemplateFactory.getSource(
				lsResType,
				"BuildDescriptor.post");
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				lsResType,
				"BuildDescriptor");

		Hashtable bldParams =
			GNVDeployTemplateFactory.getParameters(
				lsResType ,
				"BuildDescriptor");

		GNVDeployTemplate bldDesc =
			new GNVDeployTemplate("BuildDescriptor", bldSrc);

		bldDesc.addParams(bldParams);
		
		bldParams =	GNVDeployTemplateFactory.getParameters(
				lsResType ,
				"BuildDescriptor.pre");

		GNVDeployTemplate bldPreDesc =
			new GNVDeployTemplate("BuildDescriptorPre", preBldSrc);

		bldPreDesc.addParams(bldParams);
		File jarFile = new File(getJarFilename());
		// Only the jar's file name, not its path, is placed into the pre and post sections.
		bldPreDesc.setParamValue("xCommerce Deployment Jar", jarFile.getName());
		preBldSrc = resolveMarkers(bldPreDesc);
		
		bldParams =	GNVDeployTemplateFactory.getParameters(
				lsResType ,
				"BuildDescriptor.post");
				
		GNVDeployTemplate bldPostDesc =
			new GNVDeployTemplate("BuildDescriptorPost", postBldSrc);
		bldPostDesc.addParams(bldParams);
		bldPostDesc.setParamValue("xCommerce Deployment Jar", jarFile.getName());

		bldSrcBuff.append(preBldSrc);

		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		while (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();
			String ejbName = template.getParamValue("EJB name");
			String jndiName = template.getParamValue("JNDI name");
			// Only templates with both an EJB name and a JNDI name get a build block.
			if (ejbName != null && jndiName != null)
			{
				bldDesc.setParamValue("EJB name",ejbName);
				bldDesc.setParamValue("JNDI name",jndiName);
				// Resolve the markers

				String src = resolveMarkers(bldDesc);
				bldSrcBuff.append(src);
			}
		}

		// The post section is resolved only after the loop, whereas the pre section was resolved
		// before it.
		postBldSrc = resolveMarkers(bldPostDesc);
		bldSrcBuff.append(postBldSrc);

		outputSource(
			bldSrcBuff.toString(),
			getDescriptorName(),
			true);

	}
	/**
	 * To get the contents of Batch file 
	 * @return String  The contents of the Batch file.
	 * 
	 * @exception   GNVException The Exception raised if error occurs while getting the contents
	 */
	public String getBatchContents() throws GNVException
	{
		StringBuffer bldSrcBuff = new StringBuffer();

		String lsResType = getResourceType();
		String bldSrc =
			GNVDeployTemplateFactory.getSource(
				lsResType,
				"ImportEJBs");
		Hashtable params =
			GNVDeployTemplateFactory.getParameters(
				lsResType,
				"ImportEJBs");

		GNVDeployTemplate bldDesc =
				new GNVDeployTemplate("BatchFile", bldSrc);

		bldDesc.addParams(params);

		File jarFile = new File(getJarFilename());
		bldDesc.setParamValue("xCommerce Deployment Jar", jarFile.getName());
		String tSrc = resolveMarkers(bldDesc);
		bldSrcBuff.append(tSrc);
		return bldSrcBuff.toString();

	}
	/** 
	 * Gets the descriptor file name
	 * @return The Descriptor file name.
	 */
	protected String getDescriptorName()
	{
		return "BuildEJBs.xml";
	}
}
