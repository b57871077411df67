package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.xs.GXSException;

import java.io.File;

import org.w3c.dom.Element;

/**
 * The application.xml descriptor of a J2EE 1.2 enterprise archive, which also declares the
 * security roles of its modules.
 */
public class GXSEnterpriseAppDescriptor12 extends GXSEnterpriseAppDescriptor
{
	public GXSEnterpriseAppDescriptor12(String asDisplayName, String asDescription)
	{
		super(asDisplayName, asDescription);
	}

	public GXSEnterpriseAppDescriptor12(File aFile) throws GXSException
	{
		super(aFile);
	}

	/**
	 * Adds a <security-role>, unless one with that role name exists; a null or empty description
	 * is left out.
	 */
	public void addSecurityRole(String asDescription, String asRoleName)
	{
		Element[] lRoles = GNVBase.getSubElements(getRootElement(), "security-role");
		for (int i = 0; i < lRoles.length; i++)
		{
			// asRoleName must not be null, since equals is called on it.
			if (asRoleName.equals(GNVBase.getSubElementString(lRoles[i], "role-name")))
				return;
		}
		Element lRole = GNVBase.createSubElement(getRootElement(), "security-role");
		// The description is written before role-name, as the DTD orders them.
		if (asDescription != null && asDescription.length() > 0)
			GNVBase.createSubElement(lRole, "description", asDescription);
		GNVBase.createSubElement(lRole, "role-name", asRoleName);
	}

	protected String getDtdPublicID()
	{
		// Overridden together with getDtdFilename, so both name the 1.2 DTD.
		return "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN";
	}

	protected String getDtdFilename()
	{
		return "http://java.sun.com/j2ee/dtds/application_1_2.dtd";
	}
}
