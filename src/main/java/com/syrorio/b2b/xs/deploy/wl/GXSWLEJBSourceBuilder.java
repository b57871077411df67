package com.syrorio.b2b.xs.deploy.wl;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplate;
import com.syrorio.b2b.rt.deploy.GNVDeployTemplateFactory;
import com.syrorio.b2b.rt.deploy.GNVEJBJARSourceBuilder;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
* This class is used to construct a Weblogic-specific
* EJB-JAR deployment source jar file.
*/
public class GXSWLEJBSourceBuilder extends GNVEJBJARSourceBuilder 
{
	/**
	 * Builds the deploy jar file based on the given parameters.
	 */
	public void build(String psOutputPath, String psJarFilename, Hashtable pTemplates)
	throws GNVException
	{
		// Output path, jar name and templates must be set before createEJBDeployJar runs, because
		// it reads them.
		setOutputPath(psOutputPath);
		setJarFilename(psJarFilename);
		setTemplates(pTemplates);
		createEJBDeployJar();
	}

	private String getWeblogicEJBJarDescriptor()
		throws GNVException {
		StringBuffer descSrcBuff = new StringBuffer();
		String preSrc = GNVDeployTemplateFactory.getSource("EJB","WeblogicDeploymentJar.bean.pre");
		String postSrc = GNVDeployTemplateFactory.getSource("EJB","WeblogicDeploymentJar.bean.post");
		String src = GNVDeployTemplateFactory.getSource("EJB","WeblogicDeploymentJar.bean");
		descSrcBuff.append(preSrc);
		Enumeration templates = getTemplates().elements();
		while (templates.hasMoreElements()) {
			GNVDeployTemplate template = (GNVDeployTemplate) templates.nextElement();
			// Only templates with both an EJB name and a JNDI name get an entry; the others are
			// left out of the descriptor.
			if (template.getParamValue("EJB name") != null && template.getParamValue("JNDI name") != null)
			{
				// Each matching template is given the shared bean source before its markers are
				// resolved, so its own source is replaced.
				template.setSource(src);
				String finalSrc = resolveMarkers(template);
				descSrcBuff.append(finalSrc);
			}
		}
		// The post part closes what the pre part opened, so the bean entries must fall between
		// them.
		descSrcBuff.append(postSrc);
		return descSrcBuff.toString();
	}
	
	/**
	 * Adds the deployment descriptor entry to the given output stream.
	 *
	 * @param pJOutStream JarOutputStream to add to.
 	 * @exception GNVException If an error occurred in execution.
	 */
	protected void addEJBDescriptor(JarOutputStream pJOutStream) throws GNVException
	{
		// The standard descriptor is written first, then the Weblogic descriptor is added to the
		// same jar.
		super.addEJBDescriptor(pJOutStream);
		//Add weblogic specific descriptor
		ByteArrayInputStream bis=null;
		try
		{
			String xNme=GNVDeployTemplateFactory.getName("EJB","WeblogicDeploymentJar.meta");
			String xml = getWeblogicEJBJarDescriptor();
			JarEntry je = new JarEntry(xNme);
			bis = new ByteArrayInputStream(xml.getBytes());
			addItem(bis, pJOutStream, je);
		}
		catch (Exception gnvEx)
		{
			// Any failure, including template lookup, is wrapped under one message code.
			throw new GNVException("rt006002", gnvEx);
		}
		finally
		{
			try
			{
				if (bis!=null)
					bis.close();
			}
			catch (Exception e)
				{}
		}
	}

	/**
	 * Return no batch contents for Weblogic.
	 */
	public String getBatchContents()
		throws GNVException
	{
		// Null means no batch file is produced for Weblogic.
		return null;
	}
}
