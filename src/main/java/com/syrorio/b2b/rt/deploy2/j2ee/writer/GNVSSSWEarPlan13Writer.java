package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writer for SilverStream EARPlan descriptors.
 * This writer supports the creation of SilverStream deployment descriptor
 * files for the <strong>Application</strong> or Earjar deployment object.
 */

public class GNVSSSWEarPlan13Writer extends GNVDTDDescriptorWriter
{

  private boolean  mbWARAdded = false;

	
	// the XML elements of the descriptor
	private Element mEarJarRoot;
	private Element mModuleRoot;

	
  /**
   * Create a new descriptor writer.
   *
   * @param	oFile				The descriptor file.
   * @param	oDTDFile			The DTD file.
   */

  public GNVSSSWEarPlan13Writer(File oFile, File oDTDFile ) throws GNVException
  {

		super(oFile, oDTDFile);


		// Set the base attributes
		Element oRoot = getDocument().getDocumentElement();
		// Every element the writer adds that holds child values is marked isObject="true",
		// starting with the document root here.
		oRoot.setAttribute("isObject", "true");

  } // End GNVSSSWEarPlan13Writer()


	/**
	 * Sets the name of the EARJAR file
	 *
	 * @param	earJarName
	 *					The EARjar name.
	 */
	public void setEARJarName(String earJarName, int version )
	{

		Element oRoot = getEarJarRoot();
		setChildValue(oRoot, "earJarName", earJarName).setAttribute("type", "String");
		// The version number is written as text and typed as String, not Integer.
		setChildValue(oRoot, "version", "" + version).setAttribute("type", "String");
	}



		/**
		 * Returns the &lt;module&gt; element for the given component type
		 * ("warJar", "ejbJar" or "rarJar"), or null for any other type.
		 */
		public Element getArchiveModule(String componentType, String deploymentObject, String moduleName, String unexpandedComponentDest)
		{
					// This stays null for any componentType other than warJar, ejbJar or rarJar,
					// and callers such as addRoleMapping then do nothing.
					Element oModule = null;

					if ("warJar".equals(componentType))
					{
	  				// The module name is passed as warName and unexpandedComponentDest is passed
	  				// as the url, while deploymentObject becomes deployedObject.
	  				oModule = getWarModule(deploymentObject,
									unexpandedComponentDest, moduleName);
					}
					else if ("ejbJar".equals(componentType))
					{
						oModule = getEjbJarModule(moduleName);
					}
					else if ("rarJar".equals(componentType))
					{
						// For rarJar the deploymentObject is used as the module name, unlike the
						// other two types.
						oModule = getRarJarModule(deploymentObject);
					}
					return oModule;
		
			}
	
	
	/**
	 * Returns the &lt;module&gt; element for  the WAR of the given name.
	 *
	 * @param	deploymentObject
	 *					The deployed object for the WAR.
	 *
	 * @param	url
	 *					The URL under which the servlets in the WAR will be deployed.
	 *
	 * @param	warName
	 *					The name of the WAR file as specified in
	 *					&lt;application&gt; element of
	 *					the <code>application.xml</code>.
	 *
	 * @return Returns the &lt;module&gt; element.
	 */
	public Element getWarModule(String deploymentObject, String url, String warName)
	{

		// Modules are looked up by warJarName, so a second call with the same name keeps the first
		// url and deployedObject.
		Element oModuleElement = getModuleElement("warJar", warName);
		if (oModuleElement == null)
		{
			oModuleElement = createElement(getModuleRoot(), "module");
			oModuleElement.setAttribute("isObject", "true");
			Element oWarJar = createElement(oModuleElement, "warJar");
			oWarJar.setAttribute("isObject", "true");
			
			Element oUrls= createElement(oWarJar, "urls");
			oUrls.setAttribute("type", "StringArray");
			setChildValue(oUrls, "el", url);

			setChildValue(oWarJar, "warJarName", warName).setAttribute("type", "String");
			setChildValue(oWarJar, "isEnabled", "True").setAttribute("type", "Boolean");
			setChildValue(oWarJar, "deployToFilesystem", "False");
			setChildValue(oWarJar, "deployedObject", deploymentObject).setAttribute("type", "String");

  	}
  	return oModuleElement;

	} // End getWarModule()

	
	public Element getRarJarModule(String rarJarName)
	{
	
			// This returns the module wrapper, unlike getRarJarElement, which returns the rarJar
			// child inside it.
			Element oModuleElement = getModuleElement("rarJar", rarJarName);
			if (oModuleElement == null)
			{
				oModuleElement = createElement(getModuleRoot(), "module");
				oModuleElement.setAttribute("isObject", "true");
				Element oRarJar = createElement(oModuleElement, "rarJar");
				oRarJar.setAttribute("isObject", "true");

				setChildValue(oRarJar, "rarJarName", rarJarName).setAttribute("type", "String");
	
	  		}
	  		return oModuleElement;
	
		} // End getRarJarModule()

		public Element getRarJarElement(String rarJarName)
		{
		
				Element oModuleElement = getModuleElement("rarJar", rarJarName);
				Element oRarJar = null;
				if (oModuleElement == null)
				{
					oModuleElement = createElement(getModuleRoot(), "module");
					oModuleElement.setAttribute("isObject", "true");
					oRarJar = createElement(oModuleElement, "rarJar");
					oRarJar.setAttribute("isObject", "true");
	
					setChildValue(oRarJar, "rarJarName", rarJarName).setAttribute("type", "String");
		
		  		}
		  		else
		  		{
		  			// On the found path the rarJar child is looked up again inside the module, so
		  			// it is the same element that getModuleElement matched.
		  			oRarJar = (Element) getNodeWithChildValue(oModuleElement, "rarJar", "rarJarName", 
							rarJarName);
		  		}
		  		return oRarJar;
		
			} // End getRarJarElement()



	
	/**
	 * Returns the &lt;module&gt; element holding the &lt;ejbJar&gt; of the given name.
	 *
	 * @return	Returns the &lt;module&gt; element.
	 */
	public Element getEjbJarModule(String ejbJarName)
	{

		Element oModuleElement = getModuleElement("ejbJar", ejbJarName);
		if (oModuleElement == null)
		{
			oModuleElement = createElement(getModuleRoot(), "module");
			oModuleElement.setAttribute("isObject", "true");
			Element oEjbJar = createElement(oModuleElement, "ejbJar");
			oEjbJar.setAttribute("isObject", "true");
			setChildValue(oEjbJar, "isEnabled", "True").setAttribute("type", "Boolean");
			setChildValue(oEjbJar, "ejbJarName", ejbJarName).setAttribute("type", "String");

  		}
  		return oModuleElement;

	} // End getEjbJarModule()


	/**
	 * Sets bean properties.
	 *
	 * @param	ejbJarName
	 *					The name of the ejb jar module.
	 *
	 * @param	beanName
	 *					The name of the bean module.
	 *
	 * @param	beanType
	 *					The type of the bean. Can be either <code>"sessionBean"</code>
	 *					or <code>"entityBean"</code> or <code>"statelessSessionBean"</code>
	 * @param	jndiName
	 *					The JNDI name of the bean
	 *
	 */
	public void setBeanProperties(String ejbJarName, String beanName, String beanType, String jndiName)
	{

		Element oEjbJar = getEjbJarModule(ejbJarName);

		// getFirstChild() is taken to be the ejbJar element, which holds only if nothing was
		// inserted before it in the module.
		Element oBean = (Element) getChildNode((Element) oEjbJar.getFirstChild(), "beansList");
		if (oBean == null)
		{
			oBean = createElement((Element) oEjbJar.getFirstChild(), "beansList");
		}
		
  		oBean.setAttribute("isObject", "true");

  		Element oBeanList = null;
  		// Element named after the bean type
  		oBeanList = createElement(oBean, beanType);
  		oBeanList.setAttribute("isObject", "true");

  		Element oNewBean = createElement(oBeanList, "bean");
  		oNewBean.setAttribute("isObject", "true");

  		setChildValue(oNewBean, "beanName", beanName).setAttribute("type", "String");
  		// Here beanJNDIName is set on the beanType element, not on the bean element, so a second
  		// bean of the same type would share that one value.
  		setChildValue(oBeanList, "beanJNDIName", jndiName.replace('\\', '/')).setAttribute("type", "String");

  } // End setBeanProperties()

	/**
	 * Returns element with given module name, or null if not found.
	 *
	 * @param	moduleType 
	 *					Module type ("ejbJar" or "warJar").
	 *
	 * @param	moduleName 
	 *					The module name.
	 *
	 * @return The &lt;module&gt; element.
	 */
	protected Element getModuleElement(String moduleType, String moduleName)
	{


		String moduleTypeName = moduleType + "Name";
		// getElementsByTagName searches all descendants of moduleList.
		NodeList modList = getModuleRoot().getElementsByTagName("module");
		for (int i=0; i<modList.getLength(); i++)
		{
			Element oModule = (Element) modList.item(i);

			if ( getNodeWithChildValue(oModule, moduleType, 
									   moduleTypeName, moduleName) != null)
			{
				return oModule;
			}
			

		}
		return null;

	} // End getModuleElement()

 

	//**********************************************************************
	// Protected Methods
	//**********************************************************************

	/**
	 * Gets the root element of the EARJAR parms.
	 */
	protected Element getEarJarRoot()
	{

		// Unlike the 1.2 writer, an earJar element already in the loaded document is reused, so
		// reopening an existing plan does not duplicate it.
		if (mEarJarRoot == null)
		{
			// There is only one earJar element, so reuse it if the document
			// already has one.
		  Element oConRoot = null;
			
			Document oDoc = getDocument();
			Element oRoot = oDoc.getDocumentElement();
			
			oConRoot = (Element) getChildNode(oRoot, "earJar");
			
			if (oConRoot == null)
			{
				mEarJarRoot = createElement(getDocument().getDocumentElement(), "earJar");
				mEarJarRoot.setAttribute("isObject", "true");
			}
			else
			{
				mEarJarRoot = oConRoot;
			}
		}

		return mEarJarRoot;

	} // End getEarJarRoot()


	/**
	 * Returns Element of the "moduleList" element.
	 *
	 * @return Returns the root "moduleList" element.
	 */
	protected Element getModuleRoot()
	{

		// An existing moduleList under earJar is reused in the same way.
		if (mModuleRoot == null)
		{
			Element oEarRoot = getEarJarRoot();

			Element oEarList = (Element) getChildNode(oEarRoot, "moduleList");

			if (oEarList == null)
			{	

				mModuleRoot = createElement(oEarRoot, "moduleList");
				mModuleRoot.setAttribute("isObject", "true");
			}
			else
			{
				mModuleRoot = oEarList;
			}
			
		}

		return mModuleRoot;

	} // End getModuleRoot()


	/**
	 * Get the DTD file used for descriptor validation.
	 *
	 * @return The DTD filename.
	 */

	protected String getDTDName()
	{
		return "deploy-ear_1_3.dtd";

	} // End getDTDName()
	
	protected String getDocTypeLabel()
	{
		return "-//SilverStream Software, LLC.//DTD J2EE EAR Deployment Plan 1.3//EN";
	} 

	/**
	 * Returns the doctype fields for the EAR deployment plan.
	 */
	protected String[] getDocType()
	{
		// Built from the other getters so the doctype stays consistent with the root name, label
		// and DTD name.
		return new String[] {
		  getRootElementName(),
		  getDocTypeLabel(),
		  getDTDName()
      };

  	} // End getDocType()

	/**
	 * Gets the root element name of the descriptor file.
	 *
	 * @return The name of the root element.
	 */
	protected String getRootElementName()
	{
		return "earJarOptions";

	} // End getRootElementName()

	public void addWarRoleMapping(String securityRoleName,
												String appUserName,
												String moduleObject,
												String moduleName,
												String unexpandedArchiveURL)
	{

		// The mapping is skipped silently if the module object, role, module name or user is null
		// or empty; unexpandedArchiveURL is not checked.
		if ( !(GNVStringUtil.isEmpty(moduleObject) ||
								GNVStringUtil.isEmpty(securityRoleName) ||
								GNVStringUtil.isEmpty(moduleName) ||
								GNVStringUtil.isEmpty(appUserName)))
		{
			addRoleMapping("warJar", securityRoleName,
			appUserName,
			moduleObject,
			moduleName, unexpandedArchiveURL );
		}
	}

	public void addEjbJarRoleMapping(String securityRole, String filteredUserList, String componentName)
	{
		 // The mapping is skipped silently if any argument is empty. The user list is stored as
		 // given, in one userOrGroupName value.
		 if ( !(GNVStringUtil.isEmpty(securityRole) ||
									GNVStringUtil.isEmpty(componentName) ||
									GNVStringUtil.isEmpty(filteredUserList)))
			 	{
					addRoleMapping("ejbJar", securityRole, filteredUserList,
									null, componentName, null);
				}
	
	}

	
	public void addRarJarModule(String version,
																boolean enabled,
																String rarJarName,
																String resourceAdapterName,
																String extractDirectory
																)
	{
		// This creates the rarJar module if it is missing; the values are then written onto the
		// rarJar element, not onto the module.
		Element oRarModule = getRarJarElement(rarJarName);

		setChildValue(oRarModule, "version", version).setAttribute("type", "String");
		// The boolean is written as "true" or "false", in lower case, while other Boolean values
		// in this file use "True" and "False".
		setChildValue(oRarModule, "isEnabled", "" + enabled).setAttribute("type", "Boolean");
		setChildValue(oRarModule, "resourceAdapterName", 
										resourceAdapterName).setAttribute("type", "String");
		// extractDirectory is optional; when it is null any earlier value is left as it is.
		if (extractDirectory != null)
		{
			setChildValue(oRarModule, "extractDirectory", 
											extractDirectory).setAttribute("type", "String");
		}
	}
		
	public void addRarJarConnectionPool(String rarJarName,
																			String poolName,
																			String rarUser,
																			String rarPassword,
																			boolean xaEnabled,
																			int initialPoolSize,
																			int maxPoolSize,
																			int waitTimeout,
																			int idleTimeout,
																			int logLevel)
	{

			Element oRarModule = getRarJarElement(rarJarName);
			Element oPoolList = (Element) getChildNode(oRarModule, "connectionPoolList");

			if (oPoolList == null)
			{
				oPoolList = createElement(oRarModule, "connectionPoolList");
			}

			// A new connectionPool is appended on every call, with no check for the name, so
			// repeating a poolName gives duplicate pools.
			Element oPool = createElement(oPoolList, "connectionPool");

			setChildValue(oPool, "poolName", poolName).setAttribute("type", "String");
			setChildValue(oPool, "user", rarUser).setAttribute("type", "String");
			setChildValue(oPool, "password", rarPassword).setAttribute("type", "String");
			setChildValue(oPool, "xa", "" + xaEnabled).setAttribute("type", "Boolean");
			setChildValue(oPool, "initialPoolSize", "" + initialPoolSize).setAttribute("type", "Integer");
			setChildValue(oPool, "maxPoolSize", "" + maxPoolSize).setAttribute("type", "Integer");
			setChildValue(oPool, "waitTimeout", "" + waitTimeout).setAttribute("type", "Integer");
			setChildValue(oPool, "idleTimeout", "" + idleTimeout).setAttribute("type", "Integer");
			setChildValue(oPool, "logLevel", "" + logLevel).setAttribute("type", "Integer");

	}

	public void setRarJarConnectionPoolProperty(String rarJarName, 
															String connectionPoolName, 
															String name, 
															String value)
	{
			Element oRarModule = getRarJarElement(rarJarName);
			Element oPoolList = (Element) getChildNode(oRarModule, "connectionPoolList");
			if (oPoolList == null)
			{
				oPoolList = createElement(oRarModule, "connectionPoolList");
			}
			
			// The pool is looked up by poolName and made if missing, so properties can be set
			// before addRarJarConnectionPool is called, which would then add a second pool of the
			// same name.
			Element oPool = (Element) getNodeWithChildValue(oPoolList, "connectionPool",
	                 "poolName", connectionPoolName); 
			
			if (oPool == null)
			{
					oPool = createElement(oPoolList, "connectionPool");
					setChildValue(oPool, "poolName", connectionPoolName).setAttribute("type", "String");
			}
			
			Element oPropList = (Element) getChildNode(oPool, "configPropertyList");

			if (oPropList == null)
			{
  				oPropList = createElement(oPool, "configPropertyList");
  		}
  		
  		// A property with the same name is updated in place rather than duplicated.
  		Element oProperty = (Element) getNodeWithChildValue(oPropList, "configProperty", "name", name);
  				
  		if (oProperty == null)
  		{
  				oProperty = createElement(oPropList, "configProperty");
  		}
  		
  	setChildValue(oProperty, "name", name).setAttribute("type", "String");
  	setChildValue(oProperty,"value", value).setAttribute("type", "String");

	}
	
	
	/**
	 * Adds or updates a module security role mapping entry.
	 */
	private void addRoleMapping(String componentType, 
										String roleName, String appUserName, String moduleObject, 
										String moduleName, String unexpandedArchiveURL)
	{

		// The component type decides which module is found or created; for ejbJar, moduleObject
		// and the url are null and not used.
		Element oModule =  getArchiveModule(componentType, moduleObject, moduleName, unexpandedArchiveURL);
		if ( oModule == null)
		{
			return; // module not found - this is an error
		}
		// The module normally already has this child, since getArchiveModule made it; it is
		// created here only if it is missing.
		Element oElement = (Element) getChildNode(oModule, componentType);
		if ( oElement == null)
		{
	
			oElement = createElement(oModule, componentType);
		}


		Element oRoleMap = null;
		oRoleMap = (Element) getChildNode(oElement, "roleMap");

		if ( oRoleMap == null)
		{
	
			oRoleMap = createElement(oElement, "roleMap");
		}

		// Look for existing with same role-name
		Element oRoleMapping = null;
		Element oEachRoleMapping[] = null;

		oEachRoleMapping = GNVBase.getSubElements(oRoleMap, "roleMapping");

		// The loop leaves oRoleMapping set only when a name matches; otherwise it ends as null.
		for (int j = 0; j < oEachRoleMapping.length; j++)
		{
			oRoleMapping = oEachRoleMapping[j];
			

			String thisMappingName = GNVBase.getSubElementString(oRoleMapping, "name", "");

			if ( thisMappingName.equals(roleName) )
				break;
			else
				oRoleMapping = null;
		}

		// Each role has at most one mapping, and a later call replaces the user for that role. New
		// name and user values get no type attribute.
		if (oRoleMapping == null)
		{
			oRoleMapping = createElement(oRoleMap, "roleMapping");
			setChildValue(oRoleMapping, "name", roleName);
			setChildValue(oRoleMapping, "userOrGroupName", appUserName);
		}
		else
		{
			Element oUserOrGroupName = (Element) getChildNode(oRoleMapping, "userOrGroupName");
			// This assumes a matched mapping always has userOrGroupName, as mappings created above
			// do.
			setNodeValue(oUserOrGroupName, appUserName);
		}

	}
	
	public String getWriterType()
	{
		return "SSSWPLAN13WRITER";
	}

} // End class GNVSSSWEarPlan13Writer
