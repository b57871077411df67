package com.syrorio.b2b.xs.deploy.sssw;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

/**
* Deployment plan for the 1.3 version of the EAR deployment plan DTD.
*/
public class GXSS3DeployPlan13 extends GXSS3DeployPlan
{
	public GXSS3DeployPlan13(String asEarJarName)
		{
		super(asEarJarName);
		}
		
	/**
	 * Adds an EJB-JAR module, or updates the remote jar and deployed object names of an existing
	 * one. Any null argument makes the call a no-op.
	 */
	public void createEJBModule(String asEJBJarName, String asRemoteJarName, String asDeployName)
		{
		if ((asEJBJarName==null) || (asRemoteJarName==null) || (asDeployName==null))
			return;
			
		boolean lbExists = doesModuleExist(asEJBJarName);
		Element lBase=null;
		Element lEjbJar=null;
		Element lChild=null;
		if (lbExists)
			{
			// EJB already exists, so just set the properties...
			lEjbJar = getModule(asEJBJarName);
		
			//update the remote jar name...
			lChild = GNVBase.getSubElement(lEjbJar,"remoteAccessJar");
			// Assumes an existing module already has remoteAccessJar and deployedObject children;
			// only their values are replaced and the other children are left as they are.
			GNVXMLDocument.setNodeStringValue(lChild,asRemoteJarName);
			
			//update the deployed object name...
			lChild = GNVBase.getSubElement(lEjbJar,"deployedObject");
			GNVXMLDocument.setNodeStringValue(lChild,asDeployName);
			}
		else
			{
			lBase = getEarJarElement();
			
			//When adding a new ejb, get the moduleList, if it doesn't exist, create it...
			Element lModuleList = GNVBase.getSubElement(lBase,"moduleList");
			
			// The moduleList is created on first use, so several modules share one list under the
			// EAR element.
			if (lModuleList==null)
				{
				lModuleList = GNVBase.createSubElement(lBase,"moduleList");
				lModuleList.setAttribute("isObject","true");
				}
			
			//add a module...
			Element lModule = GNVBase.createSubElement(lModuleList,"module");
			lModule.setAttribute("isObject","true");
			
			//add an ejb-jar...
			lEjbJar = GNVBase.createSubElement(lModule,"ejbJar");
			lEjbJar.setAttribute("isObject","true");
			
			//add an isEnabled...
			lChild = GNVBase.createSubElement(lEjbJar,"isEnabled","True");
			lChild.setAttribute("type","Boolean");
			
			//add an ejb-jar name...
			lChild = GNVBase.createSubElement(lEjbJar,"ejbJarName",asEJBJarName);
			lChild.setAttribute("type","String");
			
			//add a remote access jar...
			lChild = GNVBase.createSubElement(lEjbJar,"remoteAccessJar",asRemoteJarName);
			lChild.setAttribute("type","String");
			
			//add a deployed object name...
			lChild = GNVBase.createSubElement(lEjbJar,"deployedObject",asDeployName);
			lChild.setAttribute("type","String");
			
			//add a beansList...
			lChild = GNVBase.createSubElement(lEjbJar,"beansList");
			lChild.setAttribute("isObject","true");
			
			// Registering the module under its jar name lets doesModuleExist and getModule find it
			// on the next call.
			addModule(asEJBJarName,lEjbJar);
			}
		}
		
	/** 
	* Create a WAR module. The dependency list is not passed on
	* for this version of the deployment plan.
	* @param asWarJarName The name of the WAR jar.
	* @param asURLList The URL list of the module.
	* @param asDeployName The name of the J2EE module used to deploy the app.
	* @param asDependList Jar files to add to target application's classpath (ignored).
	*/
	public void createWarModule(String asWarJarName, String[] asURLList, String asDeployName, String[] asDependList)
		{
		// Null replaces the dependency list because this DTD version has no place for it.
		super.createWarModule(asWarJarName,asURLList,asDeployName,null);
		}

	/** 
	* Get the DTD filename for this version.
	* @return String The DTD filename.
	*/
	protected String getDtdFilename()
		{
		return ("deploy-ear_1_3.dtd");
		}

	/** 
	* Get the DTD public ID for this version.
	* @return String The DTD public ID.
	*/
	protected String getDtdPublicID()
		{
		// This public ID must match the DTD named by getDtdFilename, or the plan is checked
		// against the wrong grammar.
		return ("-//SilverStream Software, Inc.//DTD J2EE EAR Deployment Plan 1.3//EN");
		}

	/** 
	* Add a role linkage between the specified role and the user or group.
	* An existing mapping for the role is reused, and a principal that is
	* already listed for the role is not added again.
	*/
	public void addRoleMapping(Element aModule, String asRoleName, String asUserOrGroupName)
		{
		// Empty or null role and principal names are ignored, so no blank mapping is written.
		if ((GNVStringUtil.isEmpty(asRoleName)) || (GNVStringUtil.isEmpty(asUserOrGroupName)))
			return;

		// Get the role-map container. If it doesn't exist, create it...
		Element lRoleMap = GNVBase.getSubElement(aModule,"roleMap");
		if (lRoleMap==null)
			lRoleMap = GNVBase.createSubElement(aModule,"roleMap");

		// Look for a role mapping. If it doesn't exist, create it...
		Element[] lMappingElems = GNVBase.getSubElements(lRoleMap,"roleMapping");
		Element lMapping = null;
		for (int i=0; i<lMappingElems.length; i++)
			{
			lMapping = lMappingElems[i];
			if (GNVBase.getSubElementString(lMapping,"name","").equals(asRoleName))
				break;
			// Reset so that lMapping stays null when the loop ends without a match.
			lMapping = null;
			}

		if (lMapping==null)
			{
			lMapping = GNVBase.createSubElement(lRoleMap,"roleMapping");		
			GNVBase.createSubElement(lMapping,"name",asRoleName);
			Element lPrincipalList = GNVBase.createSubElement(lMapping,"principalList");
			GNVBase.createSubElement(lPrincipalList,"el",asUserOrGroupName);
			}
		else
			{
			Element lPrincipalList = GNVBase.getSubElement(lMapping,"principalList");
			Element[] lElList = GNVBase.getSubElements(lPrincipalList,"el");
			Element lPrincipal = null;
			// Stops at the first matching principal, which keeps the principal list free of
			// duplicates.
			for (int x=0; lElList!=null && lPrincipal==null && x<lElList.length; x++)
				{
				if (GNVBase.getElementString(lElList[x]).equals(asUserOrGroupName))
					lPrincipal = lElList[x];
				}
			if (lPrincipal==null)
				GNVBase.createSubElement(lPrincipalList,"el",asUserOrGroupName);
			}
		}

	/**
	* Add a bean to an EJB-JAR file.
	* @param asEJBJarName The name of the EJB-JAR file.
	* @param asBeanName The name of the bean.
	* @param asJndiName The JNDI name of the bean.
	* @param asBeanType The type of the bean, used as the wrapper element name.
	*/
	public void addBean(String asEJBJarName, String asBeanName,
			String asJndiName, String asBeanType)
		{
		// Any null argument makes the call a no-op.
		if ((asEJBJarName==null) || (asBeanName==null) || 
			(asJndiName==null) || (asBeanType==null))
			{
			return;
			}
			
			
		Element lEjbJar = getModule(asEJBJarName);
		// A bean can only be added to a module created earlier, so an unknown jar name is ignored.
		if (lEjbJar==null)
			return;
		
		//get the beansList, if it doesn't exist, create it...
		Element lBeansList = GNVBase.getSubElement(lEjbJar,"beansList");
		if (lBeansList==null)
			{
			lBeansList = GNVBase.createSubElement(lEjbJar,"beansList");
			lBeansList.setAttribute("isObject","true");
			}	
		
		//create a wrapper element named after the bean type
		Element lWrapper = GNVBase.createSubElement(lBeansList,asBeanType);
		lWrapper.setAttribute("isObject","true");
		
		Element lChild = GNVBase.createSubElement(lWrapper,"beanJNDIName",asJndiName);
		lChild.setAttribute("type","String");
		
		Element lBean = GNVBase.createSubElement(lWrapper,"bean");
		lBean.setAttribute("isObject","true");
		
		lChild = GNVBase.createSubElement(lBean,"beanName",asBeanName);
		lChild.setAttribute("type","String");
		
	}// addBean

	}// GXSS3DeployPlan13
