package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writer for SilverStream EAR deployment plan 1.2 descriptors.
 */
public class GNVSSSWEarPlan12Writer extends GNVDTDDescriptorWriter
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

  public GNVSSSWEarPlan12Writer(File oFile, File oDTDFile ) throws GNVException
  {

		super(oFile, oDTDFile);


		// Set the base attributes
		Element oRoot = getDocument().getDocumentElement();
		// Every element the writer adds that holds child values is marked isObject="true",
		// starting with the document root here.
		oRoot.setAttribute("isObject", "true");

  } // End GNVSSSWEarPlan12Writer()

	/**
	 * Sets the name of the EARJAR file
	 *
	 * @param	earJarName
	 *					The EARjar name.
	 */
	public void setEARJarName(String earJarName, int version )
	{

		// Both values are written under the single earJar element, which is created on first use;
		// a repeated call writes again through setChildValue rather than adding a second earJar.
		Element oRoot = getEarJarRoot();
		setChildValue(oRoot, "earJarName", earJarName).setAttribute("type", "String");
		// The version number is written as text and typed as String, not Integer; for example, 3
		// is written as "3".
		setChildValue(oRoot, "version", "" + version).setAttribute("type", "String");
	}

	/**
	 * Returns the &lt;module&gt; element for  the WAR of the given name.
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
	public Element getWarModule(String url, String warName)
	{

		// Modules are looked up by warJarName, so calling again with the same name returns the
		// existing module unchanged, even if the url differs.
		Element oModuleElement = getModuleElement("warJar", warName);
		if (oModuleElement == null)
		{
			oModuleElement = createElement(getModuleRoot(), "module");
			oModuleElement.setAttribute("isObject", "true");
			Element oWarJar = createElement(oModuleElement, "warJar");
			oWarJar.setAttribute("isObject", "true");
			
			Element oUrls= createElement(oWarJar, "urls");
			oUrls.setAttribute("type", "StringArray");
			// The url is stored twice, as the only entry of the urls string array and as
			// deployedObject.
			setChildValue(oUrls, "el", url);

			setChildValue(oWarJar, "warJarName", warName).setAttribute("type", "String");
			setChildValue(oWarJar, "isEnabled", "True").setAttribute("type", "Boolean");
			// deployToFilesystem is the only value here written without a type attribute.
			setChildValue(oWarJar, "deployToFilesystem", "False");
			setChildValue(oWarJar, "deployedObject", url).setAttribute("type", "String");

  		}
  		return oModuleElement;

	} // End getWarModule()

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

		// getFirstChild() is taken to be the ejbJar element, which holds as long as
		// getEjbJarModule made the module and nothing was inserted before it.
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
  		// Backslashes in the JNDI name become forward slashes; for example, "ejb\\Foo" is written
  		// as "ejb/Foo". A null jndiName throws here.
  		setChildValue(oNewBean, "beanJNDIName", jndiName.replace('\\', '/')).setAttribute("type", "String");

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


		// The name child is the type plus "Name"; for example, "warJar" gives "warJarName".
		String moduleTypeName = moduleType + "Name";
		// getElementsByTagName searches all descendants, not only the direct children of
		// moduleList.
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

		// The earJar element is made once and cached. This writer never looks for one already in
		// the document, so a loaded descriptor that has one gets a second.
		if (mEarJarRoot == null)
		{
			Document oDoc = getDocument();
			Element oConRoot = oDoc.getDocumentElement();
			mEarJarRoot = createElement(oConRoot, "earJar");
			mEarJarRoot.setAttribute("isObject", "true");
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

		// moduleList is created under earJar the first time it is needed, which also creates
		// earJar if it is missing.
		if (mModuleRoot == null)
		{
			Element oEarRoot = getEarJarRoot();
			mModuleRoot = createElement(oEarRoot, "moduleList");
			mModuleRoot.setAttribute("isObject", "true");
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
		return "deploy-ear_1_2.dtd";

	} // End getDTDName()

	/**
	 * Returns the doctype fields for the EAR deployment plan.
	 */
	protected String[] getDocType()
	{
		// These fields must match getRootElementName and getDTDName; here they are written out
		// literally, so a change to one must be made to the others.
		return new String[] {
		  "earJarOptions",
		  "-//SilverStream Software, Inc.//DTD J2EE EAR Deployment Plan 1.2//EN",
		  "deploy-ear_1_2.dtd"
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

	public String getWriterType()
		{
			return "SSSWPLAN12WRITER";
		}


} // End class GNVSSSWEarPlan12Writer
