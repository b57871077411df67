package com.syrorio.b2b.xs.deploy.sssw;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.xs.deploy.GXSDeployDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * Deployment plan (DeployEar.xml) of an EAR for the sssw application server, in the 1.2 form
 * of the EAR deployment plan DTD: <earJarOptions><earJar> holds the EAR name and the list of its
 * WAR and EJB-JAR modules, each with its settings, beans, servlets and role mappings. Every
 * element with children is marked isObject="true", every value with its type.
 */
public class GXSS3DeployPlan extends GXSDeployDescriptor
{
	/** The warJar and ejbJar elements by archive name */
	private Hashtable mModules = new Hashtable();

	/**
	 * This is the single earJar under the root element. All modules go into its moduleList.
	 */
	private Element mEarJar;

	/**
	 * earJarName is written first, so it comes before moduleList, which is only created when the
	 * first module is added.
	 */
	public GXSS3DeployPlan(String asEarJarName)
	{
		super();
		getRootElement().setAttribute("isObject", "true");
		mEarJar = GNVBase.createSubElement(getRootElement(), "earJar");
		mEarJar.setAttribute("isObject", "true");
		GNVBase.createSubElement(mEarJar, "earJarName", asEarJarName).setAttribute("type", "String");
	}

	public Element getEarJarElement()
	{
		return mEarJar;
	}

	/**
	 * Lookups use the exact archive name. For example, "orders.war" and "orders" are different
	 * modules.
	 */
	public boolean doesModuleExist(String asJarName)
	{
		return mModules.containsKey(asJarName);
	}

	public Element getModule(String asJarName)
	{
		return (Element) mModules.get(asJarName);
	}

	/**
	 * A second put under the same name replaces only the map entry, not the element already in the
	 * document. The create methods guard against this with doesModuleExist.
	 */
	protected void addModule(String asJarName, Element aModule)
	{
		mModules.put(asJarName, aModule);
	}

	/** Returns the module list of the EAR, creating it on first use. */
	private Element getModuleList()
	{
		// moduleList is created lazily, so a plan without modules has no moduleList element.
		Element lList = GNVBase.getSubElement(mEarJar, "moduleList");
		if (lList == null)
		{
			lList = GNVBase.createSubElement(mEarJar, "moduleList");
			lList.setAttribute("isObject", "true");
		}
		return lList;
	}

	/** Adds a <module> holding a new element of the given module type. */
	private Element createModule(String asType)
	{
		// The resulting shape is moduleList/module/&lt;type&gt;. For example: module/warJar.
		Element lModule = GNVBase.createSubElement(getModuleList(), "module");
		lModule.setAttribute("isObject", "true");
		Element lJar = GNVBase.createSubElement(lModule, asType);
		lJar.setAttribute("isObject", "true");
		return lJar;
	}

	private static Element createValue(Element aParent, String asName, String asValue, String asType)
	{
		Element lElem = GNVBase.createSubElement(aParent, asName, asValue);
		lElem.setAttribute("type", asType);
		return lElem;
	}

	/**
	 * Each value becomes an "el" child. A null array gives an empty list element that is still
	 * typed StringArray.
	 */
	private static Element createList(Element aParent, String asName, String[] asValues)
	{
		Element lList = GNVBase.createSubElement(aParent, asName);
		lList.setAttribute("type", "StringArray");
		for (int i = 0; asValues != null && i < asValues.length; i++)
			GNVBase.createSubElement(lList, "el", asValues[i]);
		return lList;
	}

	/**
	 * Adds a WAR module served under the given URLs; the dependency list names jar files added to
	 * the application's class path. A WAR already in the plan is left as it is.
	 */
	public void createWarModule(String asWarJarName, String[] asURLList, String asDeployName, String[] asDependList)
	{
		// A null name adds nothing. For a duplicate name, the first call's URLs, name and
		// dependencies are kept.
		if (asWarJarName == null || doesModuleExist(asWarJarName))
			return;
		Element lWarJar = createModule("warJar");
		createList(lWarJar, "urls", asURLList);
		createValue(lWarJar, "warJarName", asWarJarName, "String");
		createValue(lWarJar, "isEnabled", "True", "Boolean");
		createValue(lWarJar, "deployedObject", asDeployName, "String");
		// urls is always written, but dependencyList is left out entirely when null.
		if (asDependList != null)
			createList(lWarJar, "dependencyList", asDependList);
		addModule(asWarJarName, lWarJar);
	}

	/**
	 * Adds an EJB-JAR module with the jar of its remote access classes and the name it deploys
	 * under. A JAR already in the plan is left as it is.
	 */
	public void createEJBModule(String asEJBJarName, String asRemoteJarName, String asDeployName)
	{
		if (asEJBJarName == null || doesModuleExist(asEJBJarName))
			return;
		Element lEjbJar = createModule("ejbJar");
		createValue(lEjbJar, "isEnabled", "True", "Boolean");
		createValue(lEjbJar, "ejbJarName", asEJBJarName, "String");
		createValue(lEjbJar, "remoteAccessJar", asRemoteJarName, "String");
		createValue(lEjbJar, "deployedObject", asDeployName, "String");
		addModule(asEJBJarName, lEjbJar);
	}

	/** Adds a session bean with its JNDI name to an EJB-JAR module of the plan. */
	public void addSessionBean(String asEJBJarName, String asBeanName, String asJndiName)
	{
		addBean(asEJBJarName, asBeanName, asJndiName, "sessionBean");
	}

	/**
	 * Adds a bean to an EJB-JAR module: beansList/&lt;type&gt;/bean holds its name and JNDI name.
	 * An unknown module or a null argument adds nothing.
	 */
	public void addBean(String asEJBJarName, String asBeanName, String asJndiName, String asBeanType)
	{
		// A null jar name is checked before the lookup because Hashtable.get throws on a null key.
		Element lEjbJar = asEJBJarName == null ? null : getModule(asEJBJarName);
		if (lEjbJar == null || asBeanName == null || asJndiName == null || asBeanType == null)
			return;
		Element lBeans = GNVBase.getSubElement(lEjbJar, "beansList");
		if (lBeans == null)
		{
			lBeans = GNVBase.createSubElement(lEjbJar, "beansList");
			lBeans.setAttribute("isObject", "true");
		}
		// Each call adds its own type wrapper. For example, two session beans give two sessionBean
		// elements, each holding one bean.
		Element lWrapper = GNVBase.createSubElement(lBeans, asBeanType);
		lWrapper.setAttribute("isObject", "true");
		Element lBean = GNVBase.createSubElement(lWrapper, "bean");
		lBean.setAttribute("isObject", "true");
		createValue(lBean, "beanName", asBeanName, "String");
		// Backslashes are turned into forward slashes. For example, ejb\Res becomes ejb/Res.
		createValue(lBean, "beanJNDIName", asJndiName.replace('\\', '/'), "String");
	}

	/** Adds a servlet of a WAR module with its init parameters (name to value). */
	public void addServlet(String asWarJarName, String asServletName, Hashtable aParams)
	{
		Element lWarJar = getModule(asWarJarName);
		if (lWarJar == null || asServletName == null)
			return;
		Element lServlets = GNVBase.getSubElement(lWarJar, "servletList");
		if (lServlets == null)
		{
			lServlets = GNVBase.createSubElement(lWarJar, "servletList");
			lServlets.setAttribute("isObject", "true");
		}
		Element lServlet = GNVBase.createSubElement(lServlets, "servlet");
		lServlet.setAttribute("isObject", "true");
		createValue(lServlet, "servletName", asServletName, "String");
		// initParams is always written, and stays empty when there are no parameters.
		Element lParams = GNVBase.createSubElement(lServlet, "initParams");
		lParams.setAttribute("isObject", "true");
		// Parameters appear in Hashtable key order, not in the order they were added.
		for (Enumeration e = aParams == null ? null : aParams.keys(); e != null && e.hasMoreElements(); )
		{
			String lsName = (String) e.nextElement();
			Element lParam = GNVBase.createSubElement(lParams, "initParam");
			lParam.setAttribute("isObject", "true");
			createValue(lParam, "name", lsName, "String");
			createValue(lParam, "value", String.valueOf(aParams.get(lsName)), "String");
		}
	}

	/** Maps a security role of the named module to a user or group. */
	public void addRoleMapping(String asJarName, String asRoleName, String asUserOrGroupName)
	{
		Element lModule = getModule(asJarName);
		if (lModule != null)
			addRoleMapping(lModule, asRoleName, asUserOrGroupName);
	}

	/**
	 * Maps a security role of the module to a user or group: roleMap/roleMapping holds the role
	 * name and the user or group. Empty names and a mapping already there add nothing.
	 */
	public void addRoleMapping(Element aModule, String asRoleName, String asUserOrGroupName)
	{
		if (GNVStringUtil.isEmpty(asRoleName) || GNVStringUtil.isEmpty(asUserOrGroupName))
			return;
		Element lRoleMap = GNVBase.getSubElement(aModule, "roleMap");
		if (lRoleMap == null)
			lRoleMap = GNVBase.createSubElement(aModule, "roleMap");
		// A mapping is a duplicate only when both names match. The same role mapped to a different
		// user or group is added as another mapping.
		Element[] lMappings = GNVBase.getSubElements(lRoleMap, "roleMapping");
		for (int i = 0; i < lMappings.length; i++)
		{
			if (asRoleName.equals(GNVBase.getSubElementString(lMappings[i], "name"))
				&& asUserOrGroupName.equals(GNVBase.getSubElementString(lMappings[i], "userOrGroupName")))
				return;
		}
		Element lMapping = GNVBase.createSubElement(lRoleMap, "roleMapping");
		GNVBase.createSubElement(lMapping, "name", asRoleName);
		GNVBase.createSubElement(lMapping, "userOrGroupName", asUserOrGroupName);
	}

	protected String getRootElementName()
	{
		return "earJarOptions";
	}

	/**
	 * The public ID and file name identify the version 1.2 EAR deployment plan DTD this document
	 * is written against.
	 */
	protected String getDtdPublicID()
	{
		return "-//SilverStream Software, Inc.//DTD J2EE EAR Deployment Plan 1.2//EN";
	}

	protected String getDtdFilename()
	{
		return "deploy-ear_1_2.dtd";
	}

	public String getDescriptorName()
	{
		// This is the same file name that finalizeExtras uses when saving the plan to the staging
		// location.
		return "DeployEar.xml";
	}
}
