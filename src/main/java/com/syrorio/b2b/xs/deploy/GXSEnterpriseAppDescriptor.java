/*
 * Builds a new application.xml or reads an existing one, on a DOM tree kept by the parent class. A
 * new descriptor starts with a display name and an optional description, then gains one module
 * element per addWebModule or addEjbModule call. An existing one is parsed from a file, from a
 * stream or, through createFromEar, from the entry inside an EAR. The overridden getters give the
 * parent the root name, DTD identifiers, file name and child element names.
 */
package com.syrorio.b2b.xs.deploy;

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
 * Represents the application.xml descriptor of an enterprise archive: its display name,
 * description and modules.
 */
public class GXSEnterpriseAppDescriptor extends GXSDeployDescriptor
{
	/**
	 * Creates a new descriptor with the given display name and, if not empty, description.
	 */
	public GXSEnterpriseAppDescriptor(String asDisplayName, String asDescription)
	{
		super();
		Element lRoot = getRootElement();
		GNVBase.createSubElement(lRoot, "display-name", asDisplayName);
		if (asDescription != null && asDescription.length() > 0)
			GNVBase.createSubElement(lRoot, "description", asDescription);
	}

	public GXSEnterpriseAppDescriptor(File aFile) throws GXSException
	{
		super(aFile, null, false);
	}

	public GXSEnterpriseAppDescriptor(InputStream aStream, GNVSystemStreamProducer aLoc, boolean abValidate) throws GXSException
	{
		super(aStream, aLoc, abValidate);
	}

	/**
	 * Adds a web module: <module><web><web-uri/><context-root/></web></module>.
	 */
	public void addWebModule(String asWebUri, String asContextRoot)
	{
		// Each call appends a new module; an equal web-uri already present is not checked for.
		Element lWeb = GNVBase.createSubElement(GNVBase.createSubElement(getRootElement(), "module"), "web");
		GNVBase.createSubElement(lWeb, "web-uri", asWebUri);
		GNVBase.createSubElement(lWeb, "context-root", asContextRoot);
	}

	/**
	 * Adds an EJB module: <module><ejb/></module>.
	 */
	public void addEjbModule(String asEjbUri)
	{
		GNVBase.createSubElement(GNVBase.createSubElement(getRootElement(), "module"), "ejb", asEjbUri);
	}

	public Element[] getModules()
	{
		return GNVBase.getSubElements(getRootElement(), "module");
	}

	/**
	 * Reads META-INF/application.xml straight out of the EAR stream, as createFromWar does for a
	 * WAR's web.xml.
	 */
	public static GXSEnterpriseAppDescriptor createFromEar(File aEar, GNVSystemStreamProducer aLoc, boolean abValidate)
			throws GXSException
	{
		JarInputStream lJarIn = null;
		try
		{
			lJarIn = new JarInputStream(new FileInputStream(aEar));
			JarEntry lEntry;
			// The first entry named exactly META-INF/application.xml is parsed; at that point the
			// stream reads only that entry's bytes.
			while ((lEntry = lJarIn.getNextJarEntry()) != null)
			{
				if (lEntry.getName().equals("META-INF/application.xml"))
					return new GXSEnterpriseAppDescriptor(lJarIn, aLoc, abValidate);
				lJarIn.closeEntry();
			}
			// Reached only when no entry matches, so that case is reported through the same
			// wrapping as read errors.
			throw new FileNotFoundException(aEar.getPath() + "!/META-INF/application.xml");
		}
		catch (Throwable th)
		{
			// Every failure, including a GXSException from the constructor, is rethrown as
			// xs005102 with the EAR, the cause's class name and its message.
			throw new GXSException("xs005102", new Object[]{aEar, th.getClass().getName(), th.getMessage()});
		}
		finally
		{
			if (lJarIn != null)
			{
				// Close errors are ignored so they do not replace the returned descriptor or the
				// exception already thrown.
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

	protected String[] getElementNames()
	{
		return new String[]{"icon", "display-name", "description", "module", "security-role"};
	}
}
