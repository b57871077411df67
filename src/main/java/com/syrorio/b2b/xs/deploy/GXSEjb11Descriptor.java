/*
 * Supplies the EJB 1.1 DTD public ID and system location for the ejb-jar.xml descriptor whose
 * description and display name the parent constructor writes.
 */
package com.syrorio.b2b.xs.deploy;

/**
 * The ejb-jar.xml descriptor of an EJB 1.1 archive.
 */
public class GXSEjb11Descriptor extends GXSEjbDescriptor
{
	public GXSEjb11Descriptor(String asDescription, String asDisplayName)
	{
		super(asDescription, asDisplayName);
	}

	protected String getDtdPublicID()
	{
		return "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN";
	}

	protected String getDtdFilename()
	{
		return "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd";
	}
}
