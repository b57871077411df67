package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;

public class GNVSSSWRar10Writer extends GNVDTDDescriptorWriter
{

	
	// the XML elements of the descriptor
	private Element mRarRoot;
	private Element mConnPoolList;

	
  /**
   * Create a new descriptor writer.
   *
   * @param	oFile				The descriptor file.
   * @param	oDTDFile			The DTD file.
   */

  public GNVSSSWRar10Writer(File oFile, File oDTDFile ) throws GNVException
  {

		super(oFile, oDTDFile);


		// Set the base attributes
		Element oRoot = getDocument().getDocumentElement();
		// Every element the writer adds that holds child values is marked isObject="true",
		// starting with the document root here.
		oRoot.setAttribute("isObject", "true");

  } // End GNVSSSWRar10Writer()

	/**
	 * Sets the name of the RARJAR resource.
	 *
	 * @param	rarJarName
	 *					The name of the RARJAR resource.
	 */
	public void setRarJarName(String rarJarName)
	{

		Element oConRoot = getRarJarRoot();
		setChildValue(oConRoot, "rarJarName", rarJarName).setAttribute("type", "String");
	}
	
	/**
	 * Sets the version of the RARJAR resource.
	 *
	 * @param	version
	 *					The version of the RARJAR resource.
	 */
	public void setRarJarVersion(int version)
	{

		Element oConRoot = getRarJarRoot();
		// The version is written as text and typed String; for example, 1 is written as "1".
		setChildValue(oConRoot, "version", "" + version).setAttribute("type", "String");
	}
	
	/**
	 * Set enabled state of the RARJAR resource.
	 *
	 * @param	enabled
	 *					The enabled state of the RARJAR resource.
	 */
	public void setEnabled(boolean enabled)
	{

		Element oConRoot = getRarJarRoot();
		// The boolean is written as "true" or "false", in lower case.
		setChildValue(oConRoot, "isEnabled", "" + enabled).setAttribute("type", "Boolean");
	}
	
	/**
	 * Set the resource adapter name for the RARJAR resource.
	 *
	 * @param	resourceAdapterName
	 *					The resource adapter name for this RARJAR resource.
	 */
	public void setResourceAdapterName(String resourceAdapterName)
	{

	  Element oConRoot = getRarJarRoot();
	  setChildValue(oConRoot, "resourceAdapterName", resourceAdapterName).setAttribute("type", "String");
	}
	/**
	 * Sets the path to the directory into which the RARJAR resource will be extracted.
	 *
	 * @param	extractDirectory
	 *					The path to this RARJAR resource's extract directory.
	 */
	public void setExtractDirectory(String extractDirectory)
	{

		Element oConRoot = getRarJarRoot();
		setChildValue(oConRoot, "extractDirectory", extractDirectory).setAttribute("type", "String");
	}

	/**
	 * Adds and defines a connection pool object. If you call this method twice
	 * with the same pool name, the values of the original pool are overwritten.
	 *
	 * @param	poolName
	 *					The name of the connection pool.
	 *
	 * @param	user
	 *					The user ID for the database sign-on.
	 *
	 * @param	password
	 *					The password for the data source sign-on.
	 *
	 * @param	xa
	 *					Set <tt>true</tt> if this pool uses two-phase commit or
	 *					XA semantics.
	 *
	 * @param	initialPoolSize
	 *					The initial size of the connection pool.
	 *
	 * @param	maxPoolSize
	 *					The maximum size of the connection pool.
	 *
	 * @param	waitTimeout
	 *					The length of time to wait for a free connection when the
	 *					pool is exhausted.
	 *
	 * @param	idleTimeout
	 *					the idle connection timeout.
	 *
	 * @param	logLevel
	 *					The amount of logging to perform.
	 */
	public void addConnectionPool(String poolName, String user, String password,
			boolean xa, int initialPoolSize, int maxPoolSize, int waitTimeout,
			int idleTimeout, int logLevel)
	{

		Element oPoolList = getConnectionPoolList();
		Element oConPool = null;
		// Pools are matched by poolName, so a second call updates the existing pool instead of
		// adding another.
		oConPool = (Element) getNodeWithChildValue(oPoolList, "connectionPool",
			"poolName", poolName); 
			
		if (oConPool == null)
		{
			oConPool = createElement(oPoolList, "connectionPool");
			oConPool.setAttribute("isObject", "true");
			// The name is written here without a type attribute; the line below writes it again
			// and adds the type.
			setChildValue(oConPool, "poolName", poolName);
		}
		
		setChildValue(oConPool, "poolName", poolName).setAttribute("type", "String");
	  setChildValue(oConPool, "user", user).setAttribute("type", "String");
		setChildValue(oConPool, "password", password).setAttribute("type", "String");
		setChildValue(oConPool, "xa", "" + xa).setAttribute("type", "Boolean");
		setChildValue(oConPool, "initialPoolSize", "" + initialPoolSize).setAttribute("type", "Integer");
		setChildValue(oConPool, "maxPoolSize", "" + maxPoolSize).setAttribute("type", "Integer");
		setChildValue(oConPool, "waitTimeout", "" + waitTimeout).setAttribute("type", "Integer");
		setChildValue(oConPool, "idleTimeout", "" + idleTimeout).setAttribute("type", "Integer");
		setChildValue(oConPool, "logLevel", "" + logLevel).setAttribute("type", "Integer");
		
		
	}

	/**
	 * Adds a config property.
	 *
	 * @param	poolName 
	 *					The name of the connection pool where this property should be placed.
	 *
	 * @param	propName	
	 *					the config property name.
	 *
	 * @param	propValue
	 *					The value of the property.
	 *
	 */
	public void addConfigProperty(String poolName, String propName, String propValue)
	{

		// getConnectionPoolList creates the pool list if it is missing, but it does not create a
		// pool.
		Element oPoolList = getConnectionPoolList();
		Element oPool = (Element) getNodeWithChildValue(oPoolList, "connectionPool", "poolName", poolName);
		if (oPool == null)
		{
			// A property for a pool that has not been added is dropped without an error, so
			// addConnectionPool must be called first.
			return;
		}
		
		Element oProperty = null;
		// The lookup is by property name, so a repeated name overwrites its value.
		oProperty = (Element) getNodeWithChildValue(oPool, "configProperty", "name", propName);
		if (oProperty == null)
		{
			oProperty = createElement(oPool, "configProperty");
		}
		
		setChildValue(oProperty, "name", propName).setAttribute("type", "String");
		setChildValue(oProperty,"value", propValue).setAttribute("type", "String");

	}

 

	//**********************************************************************
	// Protected Methods
	//**********************************************************************

	/**
	 * Gets the root element of the RARJAR parms.
	 */
	protected Element getRarJarRoot()
	{

		// rarJar is created once and cached, and it is never looked up in a loaded document.
		if (mRarRoot == null)
		{
			mRarRoot = createElement(getDocument().getDocumentElement(), "rarJar");
			mRarRoot.setAttribute("isObject", "true");
		}

		return mRarRoot;

	} // End getRarJarRoot()


	/**
	 * Gets the root element of the connectionPoolList elements.
	 */
	protected Element getConnectionPoolList()
	{

		if (mConnPoolList == null)
		{
			// The pool list is a sibling of rarJar under the root element, not a child of it.
			mConnPoolList = createElement(getDocument().getDocumentElement(), "connectionPoolList");
			mConnPoolList.setAttribute("isObject", "true");
		}

		return mConnPoolList;

	} // End getConnectionPoolList()


	/**
	 * Get the DTD file used for descriptor validation.
	 *
	 * @return The DTD filename.
	 */

	protected String getDTDName()
	{
		return "deploy-rar_1_0.dtd";

	} // End getDTDName()


	protected String getDocTypeLabel()
	{
		return "-//SilverStream Software, LLC.//DTD J2EE RAR Deployment Plan 1.0//EN";
	}

	/**
	 * Returns the doctype fields for the rar descriptor xml file.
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
		return "rarJarOptions";

	} // End getRootElementName()


	public String getWriterType()
	{
		return "SSSWRAR10WRITER";
	}
	

} // End class GNVSSSWRar10Writer
