package com.syrorio.b2b.xs.deploy;

import com.syrorio.b2b.rt.GNVBase;

import org.w3c.dom.Element;

/**
 * Represents the ejb-jar.xml descriptor of an EJB archive: its session beans, their environment
 * entries and container transactions. Subclasses name the version of the DTD.
 */
public abstract class GXSEjbDescriptor extends GXSDeployDescriptor
{
	public GXSEjbDescriptor(String asDescription, String asDisplayName)
	{
		super();
		Element lRoot = getRootElement();
		// Description is optional and skipped when null or empty; display-name is always written
		// after it, as the DTD order requires.
		if (asDescription != null && asDescription.length() > 0)
			GNVBase.createSubElement(lRoot, "description", asDescription);
		GNVBase.createSubElement(lRoot, "display-name", asDisplayName);
	}

	/**
	 * Adds a <session> bean under <enterprise-beans>.
	 */
	public void addSessionBean(String asDescription, String asDisplayName, String asEJBName,
			String asHome, String asRemote, String asEJBClass, String asSessionType, String asTransType)
	{
		// All beans share one enterprise-beans element; children are written in the DTD's
		// sequence, so keep this order.
		Element lSession = GNVBase.createSubElement(getOrCreate("enterprise-beans"), "session");
		if (asDescription != null && asDescription.length() > 0)
			GNVBase.createSubElement(lSession, "description", asDescription);
		GNVBase.createSubElement(lSession, "display-name", asDisplayName);
		GNVBase.createSubElement(lSession, "ejb-name", asEJBName);
		GNVBase.createSubElement(lSession, "home", asHome);
		GNVBase.createSubElement(lSession, "remote", asRemote);
		GNVBase.createSubElement(lSession, "ejb-class", asEJBClass);
		GNVBase.createSubElement(lSession, "session-type", asSessionType);
		GNVBase.createSubElement(lSession, "transaction-type", asTransType);
	}

	/**
	 * Adds an <env-entry> to the named session bean; nothing is added if there is no such bean.
	 */
	public void addEnvEntry(String asEJBName, String asDescription, String asName, String asType, String asValue)
	{
		// The bean must be added first: an unknown name silently adds nothing. The lookup also
		// creates an empty enterprise-beans element if none exists.
		Element lSession = getSession(asEJBName);
		if (lSession == null)
			return;
		Element lEntry = GNVBase.createSubElement(lSession, "env-entry");
		if (asDescription != null && asDescription.length() > 0)
			GNVBase.createSubElement(lEntry, "description", asDescription);
		GNVBase.createSubElement(lEntry, "env-entry-name", asName);
		GNVBase.createSubElement(lEntry, "env-entry-type", asType);
		GNVBase.createSubElement(lEntry, "env-entry-value", asValue);
	}

	/**
	 * Adds a <container-transaction> giving the method ("*" for all) of the bean the attribute.
	 */
	public void addContainerTran(String asEJBName, String asMethodName, String asTransAttr)
	{
		// The bean name is not checked here, and each call adds a separate container-transaction.
		Element lTran = GNVBase.createSubElement(getOrCreate("assembly-descriptor"), "container-transaction");
		Element lMethod = GNVBase.createSubElement(lTran, "method");
		GNVBase.createSubElement(lMethod, "ejb-name", asEJBName);
		GNVBase.createSubElement(lMethod, "method-name", asMethodName);
		GNVBase.createSubElement(lTran, "trans-attribute", asTransAttr);
	}

	private Element getSession(String asEJBName)
	{
		// Returns the first session whose ejb-name matches; asEJBName must not be null. With
		// duplicate names, later beans are never found.
		Element[] lBeans = GNVBase.getSubElements(getOrCreate("enterprise-beans"), "session");
		for (int i = 0; i < lBeans.length; i++)
		{
			if (asEJBName.equals(GNVBase.getSubElementString(lBeans[i], "ejb-name")))
				return lBeans[i];
		}
		return null;
	}

	/** Returns the named child of the root, creating it first if needed. */
	private Element getOrCreate(String asName)
	{
		Element lElem = GNVBase.getSubElement(getRootElement(), asName);
		return lElem != null ? lElem : GNVBase.createSubElement(getRootElement(), asName);
	}

	protected String getRootElementName()
	{
		return "ejb-jar";
	}

	public String getDescriptorName()
	{
		return "ejb-jar.xml";
	}

	protected String[] getElementNames()
	{
		// Root children in the order the ejb-jar DTD gives them.
		return new String[]{"description", "display-name", "small-icon", "large-icon",
		                    "enterprise-beans", "assembly-descriptor", "ejb-client-jar"};
	}
}
