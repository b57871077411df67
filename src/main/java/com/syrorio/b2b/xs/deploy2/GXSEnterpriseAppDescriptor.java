/*
 * Reads an existing application.xml, either from a stream or from the META-INF/application.xml
 * entry of an EAR file, and exposes its module elements from the DOM tree the parent class parses.
 * The overridden getters give the parent the root name, DTD identifiers and file name.
 */
package com.syrorio.b2b.xs.deploy2;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVSystemStreamProducer;
import com.syrorio.b2b.xs.GXSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.w3c.dom.Element;

/**
 * Represents the application.xml descriptor of an enterprise archive, read to find its modules.
 */
public class GXSEnterpriseAppDescriptor extends GXSDeployDescriptor
{
	public GXSEnterpriseAppDescriptor(InputStream aStream, GNVSystemStreamProducer aLoc, boolean abValidate) throws GXSException
	{
		super(aStream, aLoc, abValidate);
	}

	public Element[] getModules()
	{
		return GNVBase.getSubElements(getRootElement(), "module");
	}

	/**
	 * Reads META-INF/application.xml straight out of the EAR stream.
	 */
	public static GXSEnterpriseAppDescriptor createFromEar(File aEar, GNVSystemStreamProducer aLoc, boolean abValidate)
			throws GXSException
	{
		JarInputStream lJarIn = null;
		try
		{
			lJarIn = new JarInputStream(new FileInputStream(aEar));
			JarEntry lEntry;
			while ((lEntry = lJarIn.getNextJarEntry()) != null)
			{
				// Only an exact, case-sensitive name match is accepted, and the descriptor is
				// parsed from the entry's bytes before the finally block closes the stream.
				if (lEntry.getName().equals("META-INF/application.xml"))
					return new GXSEnterpriseAppDescriptor(lJarIn, aLoc, abValidate);
				lJarIn.closeEntry();
			}
			throw new FileNotFoundException(aEar.getPath() + "!/META-INF/application.xml");
		}
		catch (Throwable th)
		{
			// Any failure, including the not-found case thrown just above, becomes an xs005102
			// GXSException.
			throw new GXSException("xs005102", new Object[]{aEar, th.getClass().getName(), th.getMessage()});
		}
		finally
		{
			if (lJarIn != null)
			{
				try { lJarIn.close(); } catch (Throwable th) { }
			}
		}
	}

	protected String getRootElementName()
	{
		return "application";
	}

	protected String getDtdPublicID()
	{
		return "-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN";
	}

	protected String getDtdFilename()
	{
		return "http://java.sun.com/dtd/application_1_3.dtd";
	}

	public String getDescriptorName()
	{
		return "application.xml";
	}
}
