package com.syrorio.b2b.rt.factory;

import com.syrorio.b2b.ee.httpclient.EncodingHelper;
import com.syrorio.b2b.rt.GNVBuildNumber;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVLicense;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.deploy2.IGNVInstallableDeployer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base for the per-type XObject factories. Subclasses set the type name in the constructor and
 * usually the category and path too, and they supply createXObject and getBundle. Connections,
 * actions and templates stay null until the first item is added.
 */
public abstract class GNVBaseXObjectFactory
{
  protected String msXObjectCategoryName;
  protected String msXObjectTypeName;
  protected String[] msXObjectPath;
  protected Vector mConnections;
  protected Vector mActions;

  protected GNVXObjectFactory mXObjectFactory = null;
  /**
   * Shared by every factory instance and created lazily on the first call to
   * canLoadInSuiteInstall.
   */
  private static GNVConfig mConfig = null;
  protected boolean mbExcludeInSuiteInstall = false;
  protected Hashtable mSystemTemplates; 

  /**
   * Constructor for GNVBaseXObjectFactory tagged private as there is no such thing as
   * an GNVBaseXObjectFactory (it's just a base case) 
   */
  private GNVBaseXObjectFactory() 
  { 
  }

  /**
   * Constructor for GNVBaseXObjectFactory
   * @param XObjectTypeName The friendly type name of the XObject
   */
  protected GNVBaseXObjectFactory(String XObjectTypeName)
  {
    // The category, path, connection, action and template fields start out null. Subclasses must
    // call setXObjectPath before getXObjectPath is used, because getPath reads element 0.
    setXObjectTypeName(XObjectTypeName);
    msXObjectCategoryName = null;
    msXObjectPath = null;
    mConnections = null;
    mActions = null; 
    mSystemTemplates = null;
  }

  /**
   * Concreate class can override this method to perform module specific validation
   */
  protected int getProductType()
  {
    // A value of -1 is passed to the license check when a subclass does not override this method.
    return -1;
  }  

  /**
   * Get the product build date.
   * @return Calendar representing the product build date    
   */
  protected Calendar getBuildDate() throws GNVException
  {
    return GNVBuildNumber.getBuildDate();
  }

  /**
   * Returns the XObject category name
   * @return XObject category name
   */
  public String getXObjectCategoryName()
  {
    return msXObjectCategoryName;
  }

  /**
   * Sets the XObject category name
   * @param XObjectCategoryName XObject category name
   */
  protected void setXObjectCategoryName(String XObjectCategoryName)
  {
    msXObjectCategoryName = XObjectCategoryName;
  }

  /**
   * Returns the XObject type name
   * @return XObject type name
   */
  public String getXObjectTypeName()
  {
    return msXObjectTypeName;
  }

  /**
   * Sets the XObject type name
   * @param XObjectTypeName XObject type name
   */
  protected void setXObjectTypeName(String XObjectTypeName)
  {
    msXObjectTypeName = XObjectTypeName;
  }

  /**
   * Returns the XObject path
   * @param driver - the XObjectStore driver that will be used to store the XObject
   * @return XObject path
   */
  public String getXObjectPath(IGNVXObjectStoreDriver driver)
  {
    // The separator comes from the store driver when one is given, otherwise from the local file
    // system. For example, the path {"a","b"} becomes "a/b" on a system whose file separator is
    // "/".
    String sep = null;
    if (driver != null)
    {
      sep = driver.getSeparator();
    }
    else
    {
      sep = File.separator;
    }
    return getPath(sep);
  }

  /**
   * Returns the XObject extension
   * @return XObject extension
   */
  public String getXObjectExtension()
  {
    return "xml";
  }

  /**
   * Sets the XObject path
   * @param XObjectPath - the XObject path 
   */
  protected void setXObjectPath(String[] XObjectPath)
  {
    // The array is copied element by element, so later changes to the caller's array do not affect
    // this factory. A null argument throws NullPointerException.
    msXObjectPath = new String[XObjectPath.length];
    for (int i = 0; i < XObjectPath.length; i++)
      msXObjectPath[i] = XObjectPath[i];
  }

  /**
   * Returns a list of connection types supported by this factory
   * @return an enumerated list of strings 
   */
  public Enumeration getConnectionTypes()
  {
    // Returns null, not an empty enumeration, when no connection has been added.
    Enumeration result = null;
    if (mConnections != null)
    {
      // read each connection name
      Enumeration elements = mConnections.elements();
      Vector connList = new Vector();
      while (elements.hasMoreElements())
      {
        // Only the keys, which are the connection type names, are returned. The value lists are
        // left out.
        connList.addElement(((GNVKeyValuePair)elements.nextElement()).getKey());
      }

      // sort the list alphabetically
      if (mConnections.size() > 1)
        GNVXObjectFactory.sortVector(connList);

      result = connList.elements();
    }
    return result;
  }

  /**
   * Adds a connection to the list of supported connection types
   * @param sConnectionType The connection type
   * @param vValueList A list of fields (strings) for the connection
   */
  protected void addConnection(String sConnectionType, Vector vValueList)
  {
    if (mConnections == null)
      mConnections = new Vector();
    GNVKeyValuePair pair = new GNVKeyValuePair(sConnectionType, vValueList);
    // Duplicates are detected through GNVKeyValuePair equality. The pair that was registered first
    // is kept and the new one is ignored.
    if (mConnections.contains(pair))
      System.err.println("Duplicate definition for connection type: " + sConnectionType + "; first being used.");
    else
      mConnections.addElement(pair);
  }

  /**
   * Returns the fields of a supported connection type
   * @param sConnectionType The connection type
   * @return An ordered list of fields (strings) for the connection
   */
  public Enumeration getConnectionInfo(String sConnectionType)
  {
    Enumeration result = null;
    if (mConnections != null)
    {
      int i = 0;
      // A pair with a null value is used only as a lookup probe. This relies on GNVKeyValuePair
      // equality matching on the key.
      GNVKeyValuePair key = new GNVKeyValuePair(sConnectionType, null);
      i = mConnections.indexOf(key);
      if (i != -1)
        result = ((GNVKeyValuePair)mConnections.elementAt(i)).getValues();
    }
    return result;
  }

  /**
   * Opens a connection within the engine
   * @param connection The connection object
   * @return An object representing the connection, or null if no connection can be returned
   * @throws GNVException If an error occurs
   */
  public Object getConnection(GNVConnectionComponent connection) throws GNVException 
  {
    // Default for factories that have no engine connection. Subclasses that support connections
    // must override this method and releaseConnection.
    throw new GNVException("rt002901", new Object[] {getXObjectTypeName()});
  }

  /**
   * Closes a connection within the engine
   * @param connection The connection object
   * @throws GNVException If an error occurs
   */
  public void releaseConnection(GNVConnectionComponent connection) throws GNVException 
  {
    throw new GNVException("rt002902", new Object[] {getXObjectTypeName()});
  }

  /**
   * Tests the connection within the engine
   * @param connection The connection object
   * @return true if the connection was successful; false otherwise
   * @throws GNVException If an error occurs
   */
  public boolean testConnection(GNVConnectionComponent connection) throws GNVException
  {
    // The result is true only when getConnection returns a non-null object. That object is
    // released straight away after the test.
    boolean result = false;
    try 
    {
      if (getConnection(connection) != null)
      {
        releaseConnection(connection);
        result = true;
      }
    } 
    catch (GNVException ge) 
    {
      // A GNVException is rethrown unchanged so that its message is not wrapped a second time. Any
      // other Throwable is wrapped with the type name.
      throw ge;
    } 
    catch (Throwable t) 
    {
      throw new GNVException("rt002903", new Object[] {getXObjectTypeName()}, t);
    }
    return result;
  }

  /**
   * Determines if the given XObject can be tested
   * @param sXOName The XObject name
   * @return true if the XObject can be tested, false otherwise
   * Note that this method is quick and should not rely on any validation
   */
  public boolean isTestable(String sXOName)
  {
    return false;
  } 

  /**
   * Creates a new parsable of the specific type specified by the factory
   * @return A new parsable that represents the type of data the factory creates
   * @throws GNVException If an error occurs
   */
  protected abstract GNVXObject createXObject(GNVXObjectFactory xof) throws GNVException;

  /**
   * Creates a new parsable of the specific type specified by the factory
   * The DOM Element passed in is connected to this GNVXObject and is expected to 
   * stay with it.
   * @param xof the GNVXObjectFactory that created this GNVXObject
   * @param xobjDOM Preloaded DOM for resource
   * @return A new parsable that represents the type of data the factory creates
   * @throws GNVException If an error occurs
   */
  protected abstract GNVXObject createXObject(GNVXObjectFactory xof, Element xobjDOM) throws GNVException;

  /**
   * Register a action factory 
   * @param iActionID The Action ID
   * @param sName The registered name of the XObject
   */
  protected void addXObjectAction(String iActionID, String sName)
  {
    if (mActions == null)
      mActions = new Vector();
    GNVKeyValuePair pair = new GNVKeyValuePair(iActionID, sName);
    if (mActions.contains(pair))
      System.err.println("Duplicate definition for action factory: " + iActionID + "; first being used");
    else
      mActions.addElement(pair);
  }

  /**
   * Return a list of supported actions performed by this factory
   * @return An enumeration of supported actions
   */
  public Enumeration getXObjectActions()
  {
    Enumeration result = null;
    if (mActions != null)
      result = mActions.elements();
    return result;
  }

  /**
   * Accessor to read the current version (currently the same as all)
   * @return String representing the version the component should be installed
   */
  public String getVersion()
  {
    return "{all}";
  }

  /**
   * Performs the licence checking for the XObject given the key
   * @param key The license key or XObject specific license information
   * @return String representing the license
   * @throws GNVLicenseException If an exception occurs
   */
  public String validateLicense(String key) throws GNVLicenseException
  {
    // Subclasses override this method. The code-table, connection and copybook factories return ""
    // without checking anything.
    return validateLicenseWithOldScheme(key);
  }

  /**
   * Performs the licence checking for the XObject given the key (non selective version)
   * @param key The license key or XObject specific license information
   * @return String representing the license
   * @throws GNVLicenseException If an exception occurs
   */
  private String validateLicenseWithOldScheme(String key) throws GNVLicenseException
  {
    GNVLicense lic = null;
    String version = getVersion();
    // When the version is "{all}", the license is built without a version. Any other version
    // string is passed on to the license.
    lic = version.equals("{all}") ? new GNVLicense(null, key) : new GNVLicense(null, key, version);
    
    try
    {
      // Throws a license exception that carries the license's own message and violation code when
      // the key is invalid.
      if (!lic.isValid(getProductType(), getBuildDate()))
      {
        throw new GNVLicenseException(lic.getErrorMessage(), lic.getViolationCode());
      }
    }
    catch(GNVException e)
    {
      // A GNVException from the validity check or from getBuildDate is reported as an invalid key.
      // Its original cause is dropped.
      throw new GNVLicenseException("rt001110", GNVLicense.INVALID_KEY);   
    }
    
    return lic.getLicense();
  }

  /**
   * Returns the XObject path
   * @param sep Separator used for the path
   * @return XObject path
   */
  private String getPath(String sep)
  {
    // Precondition: msXObjectPath must be set and non-empty. A null array throws
    // NullPointerException, and an empty array throws ArrayIndexOutOfBoundsException.
    String result = msXObjectPath[0];
    if (msXObjectPath.length > 1)
    {
      for (int i = 1; i < msXObjectPath.length; i++)
      {
        result += sep + msXObjectPath[i];
      }
    }
    return result;
  }

  /**
   * Concrete factories must implement their ResourceBundle 
   * @return GNVResourceBundle the ResourceBundle for localization
   */
   protected abstract GNVResourceBundle getBundle();
   
  /**
   * Load any InstalLable deployers that this XObjectFactory needs.
   * Returns null if no deployers exist.
   * @return IGNVInstallableDeployer[] 
   */
   public IGNVInstallableDeployer[] getInstallableDeployers()
   {
     return null;
   }

   /**
    * Initializer
    * @param factory the engine to associate initialization with
    */
    public void init(GNVXObjectFactory factory) throws GNVException
    {
        setXObjectFactory(factory);
    }
    
   /**
    * Accessor for parent factory
    * @return engine the parent engine to associate with xobject factory
    */
    protected GNVXObjectFactory getXObjectFactory()
    {
        return mXObjectFactory;
    }
    
   /**
    * Accessor for parent factory
    * @param factory the parent engine 
    */
    protected void setXObjectFactory(GNVXObjectFactory factory)
    {
        mXObjectFactory = factory;
    }

  /**
   * Checks the XObject factory for an executable XObject
   * @return true if the XObject factory represents an executable object
   */
  public boolean isExecutable()
  {
    return true;
  }

  /**
   * Resets XObject factory cache
   */
  public void resetCache()
  {
  }

  /**
   * Gets all the categories for XObject templates.
   * 
   * @return an enumeration of template categories.
   */
  public Enumeration getTemplateCategories()
  {
  	// Template lookups return the same fallback enumeration from GNVEnum.getEnum() until
  	// loadSystemTemplates has stored at least one category.
  	Enumeration result = null;

  	if(mSystemTemplates != null)
  	{
  		result = mSystemTemplates.keys();
  	}
  	else
  	{
  		result = GNVEnum.getEnum(); 
  	}
  	
  	return result; 
  }

  /**
   * Gets all the template names for a given template category.
   * 
   * @param category 		the category name.
   * @return an enumeration of template names for the given template category.
   */
  public Enumeration getTemplateNames(String category)
  {
  	Enumeration result = null;

  	if(mSystemTemplates != null)
  	{
  		Object templateList = mSystemTemplates.get(category);

  		// A category that is not known returns null here, while having no templates at all returns
  		// the fallback enumeration.
  		if(templateList != null)
  		{
  			Vector templates = (Vector)templateList;
  			Vector templateNames = new Vector();

  			for(int i = 0; i < templates.size(); i++)
  			{
  				GNVKeyValuePair templatePair = (GNVKeyValuePair) templates.elementAt(i);
  				templateNames.addElement(templatePair.getKey());
  			}

  			result = templateNames.elements();
  		}
  	}
  	else
  	{
  		result = GNVEnum.getEnum(); 
  	}

  	return result; 
  }

  /**
   * Gets a template for the given category and name.
   * 
   * @param category 		the template category name.
   * @param templateName 	the template name.
   * @return the template string.
   */
  public String getTemplate(String category, String templateName)
  {
  	String result = null;

  	if(mSystemTemplates != null)
  	{
  		Object templateList = mSystemTemplates.get(category);

  		if(templateList != null)
  		{
  			int index = 0;
    		// The template name is matched through key equality, in the same way as
    		// getConnectionInfo.
    		GNVKeyValuePair key = new GNVKeyValuePair(templateName, null);
    		Vector templates = (Vector)templateList;
    		
    		index = templates.indexOf(key);
    		
    		if(index != -1)
    		{
    			GNVKeyValuePair templatePair = (GNVKeyValuePair)templates.elementAt(index);
    			
    			if(templatePair != null)
    			{
    				result = (String)templatePair.getValue();
    			}
    		}
  		}
  	}
  	
  	return result; 
  }

  /**
   * Loads all system templates.
   * 
   * @throws GNVException if an error occurs while loading the templates.
   */
  protected void loadSystemTemplates() throws GNVException
  {
  	// A factory without a resource bundle cannot have templates, so the call fails with an error
  	// instead of leaving the templates empty.
  	if(getBundle() == null)
  	{
  		throw new GNVException("rt002904", new Object[] { getXObjectTypeName() });
  	}
  	else
  	{
  		GNVResourceBundle rb = getBundle();
  		String prefix = "Template.Category.";
  		// Reads the keys "Template.Category.0", "Template.Category.1", and so on. Reading stops at
  		// the first missing index, so a gap in the numbering hides every category after it.
  		int i = 0;
  		String catIndex = new Integer(i).toString();

  		while(rb.hasKey(prefix + catIndex))
  		{
  			addTemplateNamesByCategory(rb.getString(prefix + catIndex));
  			catIndex = new Integer(++i).toString();
  		}
  	}
  }

  /**
   * Loads all the template names for a given template category
   * and updates the template-containing vector and system templates hashtable
   * 
   * @param categoryName 	the template category name.
   * @throws GNVException if an error occurs while adding the template names.
   */
  protected void addTemplateNamesByCategory(String categoryName) throws GNVException
  {
  	GNVResourceBundle rb = getBundle();
  	StringBuffer prefix = new StringBuffer(categoryName);
  	prefix.append(".Template.Name.");
  	int i = 0;
  	String templateNameIndex = new Integer(i).toString();
  	Vector templates = new Vector();

    // Template names are read from "<category>.Template.Name.0", ".1", and so on, and the first
    // gap ends the list. Each template's text is loaded right away, so one missing resource causes
    // the whole category load to fail.
    while(rb.hasKey(prefix.toString() + templateNameIndex))
    {
    	String templateName = rb.getString(prefix.toString() + templateNameIndex);
    	String templateString = getTemplateString(categoryName, templateName);
    	templates.addElement(new GNVKeyValuePair(templateName, templateString));
    	templateNameIndex = new Integer(++i).toString();
    }

    // Categories with no template names are never stored, so asking for them later returns null.
    if(templates.size() > 0)
    {
    	if(mSystemTemplates == null)
    	{
    		mSystemTemplates = new Hashtable();
    	}

    	mSystemTemplates.put(categoryName, templates);
    }
  }
  
  /**
   * Gets the XObject template for a given category and template name
   * 
   * @param category 		the category name.
   * @param templateName	the template name.
   * @throws GNVException if an error occurs while reading the template.
   */
  protected String getTemplateString(String category, String templateName) throws GNVException
  {
  	String templateStr = null;
  	String templateLoc = getResourceLocation(category, templateName);
  	InputStream is = null;

  	try
  	{
  		is = Thread.currentThread().getContextClassLoader().getResourceAsStream(templateLoc);

  		if (is == null)
  			throw new GNVException("rt002906",  new Object[] { templateLoc });

  		BufferedInputStream bis = new BufferedInputStream(is);
  		// The character encoding is detected from the XML header before the reader is created.
  		// This is why the stream is buffered: the encoding check and the reading then share one
  		// stream.
  		String encoding = EncodingHelper.getXMLEncoding(bis);
  		InputStreamReader isr = new InputStreamReader(bis, encoding);   
  		int sizeOfBlock = 1000;
  		char[] bytes = new char[sizeOfBlock];
  		StringBuffer xmlBuf = new StringBuffer();  
  		int len = 0;

  		// The text is read in blocks of 1000 characters until the end of the stream.
  		while ((len = isr.read(bytes, 0, bytes.length)) != -1)
  		{                 
  			xmlBuf.append(bytes, 0, len);    
  		}                

  		templateStr = xmlBuf.toString();
  	}
	catch (Exception e) 
  	{
		// Every failure, including the missing-resource exception thrown above, is reported as
		// rt002907. The underlying cause is dropped.
		throw new GNVException("rt002907", new Object[] { templateLoc });
	}
  	
  	return templateStr;
  }
  
  /**
   * Gets the resource location for the XObject template
   * 
   * @param category 		the category name.
   * @param templateName	the template name.
   */
  protected String getResourceLocation(String category, String templateName)
  {
  	StringBuffer prefix = new StringBuffer(category);
  	prefix.append(".");
  	prefix.append(templateName);
  	prefix.append(".Template.Location");
  	
  	return getBundle().getString(prefix.toString());
  }  
  
  /**
   * Notify factory that XPDL project is being deployed.
   * @param xpdl - the XPDL that was deployed
   */
  public void deployedProjectNotification(Element xpdl)
  {
  }

  /**
   * Notify factory that an XObject is being deleted.
   * @param xobjtype The type of XObject factory.
   * @param xobjname The name of the XObject being deleted.
   * @throws GNVException if an error occurs
   */
  public void objectDeletedNotification(String xobjtype, String xobjname) throws GNVException
  {
  }

  /**
   * Notify factory that an XObject is being renamed.
   * @param xobjtype The type of XObject factory.
   * @param current The existing name of the XObject.
   * @param newname The new name for the XObject.
   * @throws GNVException if an error occurs
   */
  public void objectRenamedNotification(String xobjtype, String current, String newname) throws GNVException
  {
  }

  /**
   * Get the default resource path from the parent factory.
   * @param category The category of the XObject.
   * @param candidate The name of the XObject.
   */
  public String getDefaultResourcePath(String category, String candidate)
  {
  	// Fails with NullPointerException if called before init or setXObjectFactory.
  	return mXObjectFactory.getDefaultResourcePath(category, candidate);
  }
  
  /**
   * Check if this XObject is royalty-based; messages should be changed/customized
   * in order to reflect this royalty.
   * @return boolean true if XObject is royalty-based
   */
  public boolean isRoyaltyBased()
  { 
    return false;
  }
  
  /**
   * Get File Extension filter used in the type repository.
   * @return files extension filter
   */
  public String[] getExtFilterList()
  {
    return IGNVXObjectStoreDriver.XML_FILTER;
  }
	
  /**
   * Method returns mapping properties for dependencies, if any
   * and if needed.
   * @return String[] dependency properties 
   */
  public String[] hasDependents()
  {
  	return null;
  }

  /**
   * Method returns mapping properties to be excluded from "usage"
   * and if needed.
   * @return String[] dependency properties 
   */
  public String[] dependsOn()
  {
  	return null;
  }  
  	
  /**
   * Determine if this xobjectfactory allows external files.
   * @return boolean true if external file are allowed
   * false by default, override to change
   */
  public boolean hasExternalFile() 
  {
  	return false;
  }

  /**
   * Determine if this xobjectfactory can perform 
   * load for Lite version in Suite Install operation
   * @return boolean true if the factory can perform 
   * load for Lite version in Suite Install operation
   */
  public boolean canLoadInSuiteInstall() 
  {
  	boolean flag = true;
  	if(mConfig == null)
  	{
  		// The config is created only once and then shared by all factories.
  		mConfig = new GNVConfig(false);
  	}	
  	
  	if(mbExcludeInSuiteInstall)
    { 	
        // if the 'mbExcludeInSuiteInstall' is set to 'true' for the current xobject factory. 
        // Then use the configuration to determine is Suite Install is active. 
        // if It is, then do not allow loading for this xobjectfactory, as it have already been loaded.
        if(mConfig.isProfessionalSuiteInstalled())
        {  
        	flag = false;
        }  
    }
    
    return flag;
  }
}
