package com.syrorio.b2b.rt.deploy;

import com.syrorio.b2b.rt.GNVException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * This is abstract class which provides implementation for
 * the common functionality to build the EJBJAR file 
 */
public abstract class GNVEJBJARSourceBuilder
	extends GNVBaseSourceBuilder
{

	/**
	 * Creates the EJB deployment jar file
	 * 
	 * @throws    GNVException    The Exception raised if error occurs while creating the jar file 
	 */
	protected void createEJBDeployJar()
		throws GNVException
	{
		// The jar is named after the output directory, the resource type and the base name of the
		// deployment jar; for output "/out", type "EJB" and jar "lib/app.jar" it becomes
		// "/out/EJB-app.jar".
		String fullPath = getOutputPath();
		StringBuffer jarName = new StringBuffer(fullPath);

		// A separator is added only when the output path does not already end with one, so no
		// doubled separator appears.
		if (!fullPath.endsWith(System.getProperty("file.separator")))
			jarName.append(System.getProperty("file.separator"));

		// Only the file's name part is used, so any directory in the jar filename is dropped.
		File jarFile = new File(getJarFilename());

		jarName.append(getResourceType())
			.append("-")
			.append(jarFile.getName());

		JarOutputStream jos = null;

		try
		{
			jos =
				new JarOutputStream(
												new FileOutputStream(
												jarName.toString()));

					// Classes are written before the descriptor; both go into the same open
					// stream, so entry order in the jar follows this call order.
					addEJBClasses(jos);
						addEJBDescriptor(jos);
		}
		catch (Exception ex)
		{
			// Any failure while writing, including one already wrapped as a GNVException, is
			// rewrapped under this single code.
			throw new GNVException("rt006001", ex);
		}
		finally
		{
			// Closing finishes the jar; a failure on close is swallowed, so an incomplete jar can
			// be left without an exception.
			if(jos != null)
			{
				try
				{
					jos.close();
				}
				catch(Throwable t){}
			}
		}
	}

	/**
	 * Adds the EJB Class to JarFile
	 * 
	 * @param jos 	The Jar output stream object.
	 * 
	 * @throws GNVException  The Exception raised if any error occurs
	 */
	protected void addEJBClasses(JarOutputStream jos)
		throws GNVException
	{
		Enumeration classes = null;
		try
		{
			// The class list comes from the template entry for the current resource type, so
			// subclasses that override the type get their own class list.
			classes = GNVDeployTemplateFactory.getValues(
					getResourceType(), "DeploymentJar.classes").elements();
		}
		catch (GNVException gnvEx)
		{
			throw new GNVException("rt006003", gnvEx);
		}
		// A failure on one class stops the loop, so later classes are not added and the jar is
		// left partial.
		while (classes.hasMoreElements())
		{
			String className = (String)classes.nextElement();
			try
			{
				addEJBClass(className, jos);
			}
			catch (Exception ex)
			{
				throw new GNVException("rt006004 ", 
								new Object[] { className }, ex);
			}
		}
	}

	/**
	 * Add the specified EJB class file to the deploy jar file.
	 * 
	 * @param className		The name of the EJB class file to be added.
	 * @param jos	The Jar Output Stream.
	 * 
	 * @exception FileNotFoundException	If the class file is not found in the classpath.
	 */
	private void addEJBClass(String className, JarOutputStream jos)
		throws IOException, FileNotFoundException
	{	
		// Classes are looked up as resources through the context class loader, so className must
		// be a resource path rather than a dotted name.
		InputStream is =
			Thread.currentThread().getContextClassLoader().getResourceAsStream(
					className);
		if (is == null)
			throw new FileNotFoundException(
				"Resource " + className + " was not" + " found in the classpath.");

		JarEntry je = new JarEntry(className);

		addItem(is, jos, je);

		// The stream is closed only on success; if addItem throws, it stays open.
		is.close();

	}

	/**
	 * Adds the deployment descriptor to the jar.
	 * 
	 * @param jos     The Jar Output Stream
	 * 
	 * @throws   GNVException    The Exception raised if any error occured.
	 */
	protected void addEJBDescriptor(JarOutputStream jos)
		throws GNVException
	{
      	ByteArrayInputStream bis = null;
		try
		{
			// The entry name for the descriptor is taken from the template configuration rather
			// than fixed here.
			String xNme =
					GNVDeployTemplateFactory.getName(getResourceType(), 
											"DeploymentJar.meta");
			String xml = getEJBJarDescriptor();
			JarEntry je = new JarEntry(xNme);
			bis =
						new ByteArrayInputStream(xml.getBytes());
			addItem(bis, jos, je);
		}
		catch (Exception gnvEx)
		{
			throw new GNVException("rt006002", gnvEx);
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
			}
			catch (Throwable t)
			{}
		}
	}

	/**
	 * Gets the EJB Jar Descriptor
	 * 
	 * @return      String    The Descriptor metadata
	 * 
	 * @throws    GNVException    The Exception occured if any error raised.
	 */
	private String getEJBJarDescriptor()
		throws GNVException
	{

		StringBuffer descSrcBuff = new StringBuffer();

		// The descriptor is built from two sections, beans then transactions, each as pre text,
		// one resolved block per qualifying template, and post text.
		String preSrc = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.bean.pre");
		String postSrc = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.bean.post");
		String src = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.bean");

		descSrcBuff.append(preSrc);

		GNVDeployTemplate template;

		Enumeration templates = getTemplates().elements();

		while (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();
			// A template contributes a bean block only when both the EJB name and the Service name
			// are set.
			if (template.getParamValue("EJB name") != null && 
				template.getParamValue("Service name") != null)
			{
				// Resolve the markers

				template.setSource(src);

				String finalSrc = resolveMarkers(template);

				descSrcBuff.append(finalSrc);
			}
		}

		descSrcBuff.append(postSrc);

		preSrc = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.tran.pre");
		postSrc = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.tran.post");
		src = GNVDeployTemplateFactory.getSource(
				getResourceType(), "DeploymentJar.tran");
		descSrcBuff.append(preSrc);

		templates = getTemplates().elements();

		while (templates.hasMoreElements())
		{
			template = (GNVDeployTemplate)templates.nextElement();
			// A template with an EJB name contributes a transaction block unless its Transaction
			// attribute is BeanManaged; a missing attribute is not BeanManaged.
			if (template.getParamValue("EJB name") != null &&
					!"BeanManaged".equals(
						template.getParamValue("Transaction attribute")))
			{

				// Resolve the markers

				template.setSource(src);

				String finalSrc = resolveMarkers(template);

				descSrcBuff.append(finalSrc);

			}
		}

		descSrcBuff.append(postSrc);

		return descSrcBuff.toString();
	}

	/**
	 * Add the Item from Input stream to the Jar Output stream
	 * 
	 * @param is  The Input stream object
	 * @param jos The Jar Output Stream object
	 * @param je The Jar Entry object
	 * 
	 * @throws IOException     If any error occurs while copying
	 */
	protected void addItem(InputStream is, JarOutputStream jos, JarEntry je)
		throws IOException
	{
		// The caller owns both streams; this method neither closes the input nor closes the entry.
		jos.putNextEntry(je);
		int read;
		byte[] buf = new byte[4096];
		// Copies in 4 KB chunks until read returns -1; a read of 0 bytes also ends the copy.
		while ((read = is.read(buf)) > 0)
		{
			jos.write(buf, 0, read);
		}
	}
	/**
	 * Subclasses override this to select a different set of deployment templates and a different
	 * jar name prefix.
	 */
	protected String getResourceType()
	{
		return "EJB";
	}
}
