package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.action.GNVActionFactory;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.action.factory.IGNVInstallableActionFactory;
import com.syrorio.b2b.rt.codetable.GNVCodeTableMap;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.deploy2.IGNVInstallableDeployer;
import com.syrorio.b2b.rt.dtd.GNVDTDResource;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVConnectionFactory;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.util.GNVURLReadWrite;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.Collator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  Creates and caches XObjects and manages the installed XObject factories.
  */
public class GNVXObjectFactory
{
  /**
   * global constants for all types of transformation components
  */
  public static final int GL_SERVICE_GROUP = 1;
  public static final int GL_CONNECTION_GROUP = 2;
  public static final int GL_COMPONENT_GROUP = 3;
    
  public static final int GL_SERVICE_TYPE = 1;
  public static final int GL_EDI_TYPE = 4;
  public static final int GL_HTTP_TYPE = 5;
  public static final int GL_RPC_TYPE = 6;
  public static final int GL_XML_ACTION_TYPE = 7;
  public static final int GL_SCRIPT_TYPE =8;
  public static final int GL_CUSTOM_TYPE =9;
  public static final int GL_EXTERNAL_TYPE =10;
  public static final int GL_CODETABLE_TYPE = 11;
  public static final int GL_CODETABLEMAP_TYPE = 12;
  public static final int GL_JDBC_TYPE = 13;
  public static final int GL_GEAC_TYPE = 14;
  public static final int GL_CONNECTION_TYPE = 15;
  public static final int GL_XML_XOBJECT_TYPE = 16;
  public static final int GL_JAVA_TYPE = 17;
  public static final int GL_WSDL_TYPE = 18;
  public static final int GL_SCHEMA_TYPE = 19;
	public static final int GL_JSP_TYPE = 20;
	public static final int GL_XML_RESOURCE_TYPE = 21;
	public static final int GL_XSL_RESOURCE_TYPE = 22;
  public static final int GL_WSIL_TYPE = 23;
  public static final int GL_JAR_TYPE = 24;
  public static final int GL_COPYBOOK_TYPE = 25;
  public static final int GL_CERTIFICATE_TYPE = 26;
  public static final int GL_DEPLOY_TYPE = 27;
  public static final int GL_DTD_TYPE = 28;


  /**
   * Type names of the transformation components
  */
  public static final String GL_SERVICE_TYPE_NAME = "service";
  public static final String GL_EDI_TYPE_NAME = "edi";
  public static final String GL_HTTP_TYPE_NAME = "http";
  public static final String GL_RPC_TYPE_NAME = "rpc";
  public static final String GL_XML_ACTION_TYPE_NAME = "map";
  public static final String GL_SCRIPT_TYPE_NAME = "script";
  public static final String GL_CUSTOM_TYPE_NAME = "custom";
  public static final String GL_EXTERNAL_TYPE_NAME = "external";
  public static final String GL_CODETABLE_TYPE_NAME = "codetable";
  public static final String GL_CODETABLEMAP_TYPE_NAME = "codetablemap";
  public static final String GL_JDBC_TYPE_NAME = "jdbc";
  public static final String GL_CONNECTION_TYPE_NAME = "connection";
  public static final String GL_GEAC_TYPE_NAME = "geac";
  public static final String GL_XML_XOBJECT_TYPE_NAME = "xmldoc";
  public static final String GL_WSDL_TYPE_NAME = "wsdl";
  public static final String GL_SCHEMA_TYPE_NAME = "schema";
  public static final String GL_PROCESS_XOBJECT_TYPE_NAME = "process";
  public static final String GL_JSP_TYPE_NAME = "jsp";
  public static final String GL_XML_RESOURCE_TYPE_NAME = "xml_resource";
  public static final String GL_XSL_RESOURCE_TYPE_NAME = "xsl";
  public static final String GL_WSIL_TYPE_NAME = "wsil";
	public static final String GL_XHTML_TYPE_NAME = "xhtml";
	public static final String GL_JAR_TYPE_NAME = "jar";
  public static final String GL_COPYBOOK_TYPE_NAME = "copybook";
  public static final String GL_CERTIFICATE_TYPE_NAME = "certificate";
  public static final String GL_IMAGE_TYPE_NAME = "image";
  public static final String GL_DEPLOY_TYPE_NAME = "deployment";
  public static final String GL_DTD_TYPE_NAME = "dtd";

  public static final String GL_PROJECT_NAME_DELIMITER = ":";
  
  /**
   * mDependantsCache of function prototypes, code table maps and schema resources
   */
  private static HashMap mDependantsCache = new HashMap();

  /**
   * Project DTD resources, one table per initial context
   */
  private static Hashtable sProjectDTDCache = new Hashtable();

  /**
   * Prefix for public-id keys in the project DTD cache
   */
  private static final String PUBLIC_ID_PREFIX = "##xc##";

  /**
   * The component cache
  */

  private static IGNVComponentCache mComponentCache;

  /**
   * the component elements
  */
   private static HashMap mComponentElements = new HashMap();

  /**
   * label (timestamp) identifying the current cache generation
  */
   private static String msComponentCacheLabel = Long.toString(System.currentTimeMillis());

	/**
	 * Dtd cache
	 */
	private static HashMap mDTDCache = new HashMap();

	/**
	 * Locations of the DTD and schema catalog files
	 */
	public static final String DTD_CACHE_FILE = "Resources/CatalogFiles/dtdcatalog.xml";
	public static final String USER_DTD_CACHE_FILE = "Resources/CatalogFiles/user-dtdcatalog.xml";
	public static final String SCHEMA_CACHE_FILE = "Resources/CatalogFiles/schemacatalog.xml";
	public static final String USER_SCHEMA_CACHE_FILE = "Resources/CatalogFiles/user-schemacatalog.xml";

	public static final String DTD_CATALOG_BASE = "Resources/DTDCatalog/";
	public static final String SCHEMA_CATALOG_BASE = "Resources/SchemaCatalog/";

  /**
    * mComponentFactories is a list of objects of <code>IGNVInstallableXObjectFactory</code>
    * This list will be loaded and installed by reading the configuration.
    * The index will be the ComponentType.
    */
  private static Hashtable mComponentFactories = new Hashtable();

  /**
    * mResourceFactories is a list of objects of <code>IGNVInstallableXObjectFactory</code>
    * This list will be loaded and installed by reading the configuration.
    * The index will be the ResourceType.
    */
  private static Hashtable mResourceFactories = new Hashtable();

  /**
    *  contains the list of connection types for CombLists on PopUps.
    */
  private static Vector mConnTypeList = new Vector();

  /**
    * When <code>loadConnectionInfo</code> is executed
    * for each factory a collection of all supported connections will be made.
    * This hashTable will relate the connection to the corresponding factory
    * for later use in <code>getConnectionFactoryByConnectionType(String)</code>
    */
  private static Hashtable mComponentFactoryByConnection = new Hashtable();

  /**
    * mGNVActionsFactory gives access to the objects of <code>IGNVInstallableActionFactory</code>
    * loaded by reading the configuration.
    */
  private static GNVActionFactory mGNVActionsFactory = null;

  /**
    * runtime environment if true, design time env if false, default = runtime
    */	
  private static boolean mbRuntime = true;
  
  /**
   * loading errors for any of the loaded core factories
  */
  private static boolean mbCoreLoaded = true;

  /**
    * loading errors for any factory?
    */
  private static boolean mbLoadErrors = false;

  /**
   * xobject factories status
   */
  private static Hashtable mXObjectStatus = new Hashtable();

  /**
   * config.xml based stuff
   */
   private GNVConfig mXConfig = null;
   private GNVProjectConfig mProjectConfig = null;
   private GNVSubProjectsConfig mSubProjectsConfig = null;


   private IGNVXObjectStoreDriver mXObjectStoreDriver = null;

   /**
    * component cache expiry
   */
   private static Integer miComponentCacheExpiry = null;

   /**
    * cache pruner wake-up interval
   */
   private static Integer miCachePrunerWakeup = null;
  
  
   /**
    * total size of compont cache
   */
   private static int miTotalComponentCacheSize = 0;
  
   /**
    * a flag that determines if the total compont cache has been read
   */
   private static boolean mbTotalComponentCacheRead = false;

   /**
    * loading sync
   */	
   private static byte[] mbInit = new byte[]{0};
   
   /**
    * whether the system components have been loaded
   */	
   private static boolean sbLoaded = false;
   
  /**
    * mFrameworkFactory contains framework specific functionality
    * e.g. messagebox for GUI.
    * This depends on the runtime environment (e.g. GUI or plattform related factory object)
    */
  private IGNVFrameworkFactory mFrameworkFactory =null;

  /**
   * extesion look up by xobject paths
   */
  private static HashMap mExtensionLookupByPath = new HashMap();


  /**
    * Object Factory Map used for managing sub-project factory objects
    */
  private HashMap mObjectFactoryMap = null;

  /**
   * Convenience string
   */
  public final static String DEFAULT_ENCODING = "-- Default --";
  

  public final static String UNTITLED = GNVMessage.getMsg("Untitled");

  /**
   * all the system templates
   */
  private static Hashtable mSystemTemplateStrings = new Hashtable();

   static {
      try {	
		GNVConfig config = new GNVConfig(false);	
        if (config.isCachePrunerClassical()) {
          mComponentCache = new GNVComponentCache();
        }
        else {
          mComponentCache = new GNVNeuralComponentCache();
        }
      } catch (Throwable t) {
        mComponentCache = new GNVComponentCache();
      }  
      // create the cache pruner
      new GNVPrunerThread();
   }

  private ClassLoader mClassLoader = null;

  public GNVXObjectFactory(IGNVXObjectStoreDriver driver, GNVConfig xConfig,
                           IGNVFrameworkFactory frameworkFactory)
       throws GNVException
  {  
    this(driver, xConfig, frameworkFactory, null);
  }

  public ClassLoader getClassLoader()
  {
    return mClassLoader;
  }

  public GNVXObjectFactory(IGNVXObjectStoreDriver driver, GNVConfig xConfig,
                           IGNVFrameworkFactory frameworkFactory, ClassLoader classLoader)
       throws GNVException
  {

    // A null loader leaves the field null, so getClassForName and the catalog loaders fall back to
    // other class loaders.
    if( classLoader != null )
    {
      mClassLoader = classLoader;
    }
    mXObjectStoreDriver = driver;
    this.mXConfig = xConfig;

    // Factories are process-wide statics; constructing a second instance does not reload them
    // unless a reload is forced.
    loadSystemComponents(false);
    
    // Framework factory and project configs are only set when the core loaded; otherwise they stay
    // null and dependent getters return null.
    if( isCoreLoaded() )
    {
      this.mFrameworkFactory = frameworkFactory;
      if( frameworkFactory != null )
      {
        this.mFrameworkFactory.setGNVXObjectFactory(this);
      }

      if( driver != null )
      {
        mProjectConfig = new GNVProjectConfig(this);
        // Called so the project config document is read now rather than on first use.
        mProjectConfig.getDocument(); // make sure it is there
        mSubProjectsConfig = new GNVSubProjectsConfig(this);
      }
    }

    // Sub-project factories are built only in the runtime environment; at design time the map
    // stays null.
    if( isRuntime() )
    {
      addRuntimeSubProjectFactories();
    }
  }
      
  public void loadSystemComponents(boolean reload) throws GNVException
  {
    if( reload )
    {
       // Clearing the flag makes the next check reload every factory, the action factory,
       // connection info and templates.
       sbLoaded = false; // force a reload
    }
    
    // Double-checked: the outer test skips the lock on the common path, the inner one stops two
    // threads that both saw false from loading twice.
    if( !sbLoaded )
    {
      synchronized( mbInit )
      {
        if( !sbLoaded )
        {
          loadNonVisualFactories();
          
          // Without the core factories the action factory, connection table and templates are left
          // untouched, so callers must check isCoreLoaded before using them.
          if( isCoreLoaded() )
          {
              // Initialize the process/script/map ActionFactory
              mGNVActionsFactory = new GNVActionFactory(this);
    
              // collect the connection types of all factories
              loadConnectionInfo();
    
              // load the system templates
              loadSystemTemplates();
          }
          
          // Set even when the core failed to load, so a failed load is not retried unless reload
          // is requested.
          sbLoaded = true;
        }

        // The catalog maps are reloaded on every pass through the lock, not only on first load;
        // they add to the shared map without clearing it.
        if( !isRuntime() )
        {
			//populate dtd and schema related information
			populateDTDSchemaCache();
        }
        else
        {
          // cache the dtd and schema map info for runtime:
			//load dtd catalog file 
          loadDTDMap(DTD_CACHE_FILE);
          loadDTDMap(USER_DTD_CACHE_FILE);
			//load schema catalog file 
			loadSchemaMap(SCHEMA_CACHE_FILE);
			loadSchemaMap(USER_SCHEMA_CACHE_FILE);
        }    
      }
    }
    
    // Runs on every call, also when nothing was reloaded, so each factory instance adds its own
    // driver's paths to the shared table.
    setXObjectExtensionLookupTable();
  }

	public static void populateDTDSchemaCache()
	{
		// Runs only once per process while the cache is non-empty; reloading at design time needs
		// the map to be empty first.
		if( mDTDCache.isEmpty() )
		{
			String rootURL = System.getProperty("novell.root");
			// The root is made absolute before prefixing; if the property is unset, the root stays
			// null.
			if( rootURL != null )
			{
				rootURL = new File(rootURL).getAbsolutePath();
			}
			if((rootURL != null) && !rootURL.startsWith("file:///"))
			{
				rootURL = "file:///" + rootURL + "/" + "../Common/";
			}
			
			try
			{
				//we always go against Common directory.
				//make URL for dtd catalog file
				URL dtdCacheFileU = new URL(new URL(rootURL), DTD_CACHE_FILE);
				URL dtdCacheUserFileU = new URL(new URL(rootURL), USER_DTD_CACHE_FILE);
				URL schemaCacheFileU = new URL(new URL(rootURL), SCHEMA_CACHE_FILE);
				URL schemaCacheUserFileU = new URL(new URL(rootURL), USER_SCHEMA_CACHE_FILE);  
				
				// The URL constructor never returns null, so these checks always pass; a missing
				// file shows up as an exception from openStream instead.
				if( dtdCacheFileU != null )
				{
					loadDTDMap(dtdCacheFileU.openStream(), rootURL + DTD_CATALOG_BASE);
				}
				
				if( dtdCacheUserFileU != null )
				{
					loadDTDMap(dtdCacheUserFileU.openStream(), rootURL + DTD_CATALOG_BASE);
				}
				
				//now schemas
				if( schemaCacheFileU != null )
				{
					loadSchemaMap(schemaCacheFileU.openStream(), rootURL + SCHEMA_CATALOG_BASE);
				}
				
				if( schemaCacheUserFileU != null )
				{
					loadSchemaMap(schemaCacheUserFileU.openStream(), rootURL + SCHEMA_CATALOG_BASE);
				}
			}
			catch(Exception e)
			{
				// Any failure ends the whole load, so a missing first catalog also skips the user
				// and schema catalogs; the cache stays empty and the next call tries again.
				System.out.println(e.toString());
			}
		}
		return;
	}

	public static void loadDTDMap(InputStream dtdCacheFileStream, String rootURL)
		throws Exception
	{
		if( dtdCacheFileStream != null )
		{
			Document doc = GNVXMLFactory.createParser(null).parseXML(dtdCacheFileStream, null);
			
			if((doc == null) || (doc.getDocumentElement() == null) )
			{
				// The empty catalog file yields no document or no root element, so nothing is
				// cached and no error is raised.
				return;
			}
									
			// parse all "public" and "system" elements and cache them
			NodeList children = doc.getDocumentElement().getChildNodes();
			String name = null;
			String val = null;
			Element el = null;
								
			for( int i = 0; i < children.getLength(); i++ )
			{
				name = null;
				val = null;
								
				// Only element children are entries; whitespace text and comments between them are
				// skipped.
				if( children.item(i).getNodeType() != Node.ELEMENT_NODE )
				{
					continue;
				}
								
				if( children.item(i).getNodeName() != null )
				{
					el = (Element)children.item(i);
					if( el.getNodeName().equals("public") )
					{
						name = el.getAttribute("publicId");
						val  = el.getAttribute("uri");
					}
					else if( el.getNodeName().equals("system") )
					{
						name = el.getAttribute("systemId");
						val  = el.getAttribute("uri");
					}
											
					// An entry needs both an id and a uri; half-filled entries are dropped rather
					// than cached with a null value.
					if( !GNVStringUtil.isEmpty(name) && !GNVStringUtil.isEmpty(val) )
					{
						//see if this is URL?
						if( !GNVURLReadWrite.isURL(val) )
						{
							//not a URL, prefix it with the root
							val = rootURL + val;
						}
						
						//val is fully qualeified and ready to use.
						mDTDCache.put(name.toLowerCase(), val);
					}
				}
			}
		}
	}

	protected void loadDTDMap(String fileName) throws GNVException
	{
		InputStream inStream = null;
		
		try
		{
			ClassLoader loader = getClassLoader();
			if( loader == null )
			{
				loader = Thread.currentThread().getContextClassLoader();
			}
			// A resource that is not on the classpath gives a null stream, which
			// loadDTDMap(InputStream, String) treats as an empty catalog.
			inStream = loader.getResourceAsStream(fileName);
			// Runtime relative uris are prefixed with the bare catalog base, so they resolve
			// against the classpath in getCatalogResource, not against a file root.
			loadDTDMap(inStream, DTD_CATALOG_BASE);
		}
		catch(Throwable t)
		{
			throw new GNVException("rt001113", t);
		}
		finally
		{
			if( inStream != null )
			{
				try
				{
					inStream.close();
				}
				catch(Throwable t)
				{}
			}
		}
	}

	public static void loadSchemaMap(InputStream schemaCacheFileStream,
		String rootURL) throws Exception
	{
		if( schemaCacheFileStream != null )
		{
			Document doc = GNVXMLFactory.createParser(null).parseXML(schemaCacheFileStream, null);
			
			if((doc == null) || (doc.getDocumentElement() == null) )
			{
				return;
			}
							
			// parse all "uri" elements and cache them
			NodeList children = doc.getDocumentElement().getChildNodes();
			String name = null;
			String val = null;
			Element el = null;
								
			for( int i = 0; i < children.getLength(); i++ )
			{
				name = null;
				val = null;
								
				if( children.item(i).getNodeType() != Node.ELEMENT_NODE )
				{
					continue;
				}
								
				if( children.item(i).getNodeName() != null )
				{
					el = (Element)children.item(i);
					if( el.getNodeName().equals("uri") )
					{
						name = el.getAttribute("name");
						val  = el.getAttribute("uri");
						
						if( !GNVStringUtil.isEmpty(name) && !GNVStringUtil.isEmpty(val) )
						{
							//see if this is URL?
							if( !GNVURLReadWrite.isURL(val) )
							{
								//not a URL, prefix it with the root
								val = rootURL + val;
							}
							
							//val is fully qualeified and ready to use.
							mDTDCache.put(name.toLowerCase(), val);
						}
					}
				}
			}
		}
	}

	protected void loadSchemaMap(String fileName) throws GNVException
	{
		InputStream inStream = null;
		
		try
		{
			ClassLoader loader = getClassLoader();
			if( loader == null )
			{
				loader = Thread.currentThread().getContextClassLoader();
			}
			inStream = loader.getResourceAsStream(fileName);
			loadSchemaMap(inStream, SCHEMA_CATALOG_BASE);
		}
		catch(Throwable t)
		{
			throw new GNVException("rt001114", t);
		}
		finally
		{
			if( inStream != null )
			{
				try
				{
					inStream.close();
				}
				catch(Throwable t)
				{}
			}
		}
	}

	public static String getDTDsLocalPath(String namespace)
	{
		String localPath = null;
		if( !GNVStringUtil.isEmpty(namespace) )
		{
			localPath = (String)mDTDCache.get(namespace.toLowerCase());
		}
		
		return localPath;
	}
	
	public static InputStream getCatalogResource(String pathName, IGNVXObjectStoreDriver driver, boolean avoidInfLoop)
		throws GNVException
	{
		InputStream inStream = null;
		String fullName = null;

		if( !GNVStringUtil.isEmpty(pathName) )
		{
			try
			{
				fullName = (String)mDTDCache.get(pathName.toLowerCase());
				if( !GNVStringUtil.isEmpty(fullName) )
				{
					//see if we can open it. what's the scheme? if it has scheme it has to be a URL
					if( GNVURLReadWrite.isURL(fullName) )
					{
						//have URL let's use it directly
						URL schemaUrl = new URL(fullName);					
						inStream = schemaUrl.openConnection().getInputStream();
					}
					else
					{
						//try to access it from classpath
						inStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fullName);
						// The repository is only consulted when a driver was given.
						if((inStream == null) && (driver != null) )
						{
							//now lets try to get it from repository
							inStream = driver.getExtStreamObject(fullName);
						}
					}
				}
				
				// On a miss the lookup is retried once with only the file name, e.g. a/b/x.dtd
				// becomes x.dtd; avoidInfLoop stays false, so the recursion stops only because the
				// stripped name has no separator left, and a name ending in a separator yields an
				// empty key that returns null.
				if((inStream == null) && !avoidInfLoop )
				{
					//try again, but use only file name
					inStream = getCatalogResource(cutoutLocalFileName(pathName, true), driver, avoidInfLoop);
				}
			}
			catch(Throwable t)
			{
				// The message carries the catalog value, which is null when the name was not in
				// the catalog.
				throw new GNVException("rt001123", new Object [] {fullName}, t);
			}
		}
		
		return inStream;
	}

	public static InputStream getCatalogResource(String pathName, IGNVXObjectStoreDriver driver)
		throws GNVException
	{
		return getCatalogResource(pathName, driver, false);
	}

	/**
	 * Gets a DTD resource of the project.
	 * @param namespace The name that maps to the project dtd
	 * @return An InputStream to the project dtd, or null if the dtd does not exist in the project.
	 */
	public static InputStream getProjectDTDResource( String namespace, IGNVXObjectStoreDriver dtdStore, boolean localOK ) throws GNVException
	{
		InputStream inStream = null;
		Object resourceInfo = null;
		// An empty name or a null store gives null, not an exception.
		if( GNVStringUtil.isEmpty(namespace) ) return inStream;
		if( dtdStore == null ) return inStream;
				
		// With localOK the name is used as a public id; otherwise only its file name is matched,
		// e.g. dtds/order.dtd matches order.dtd.
		String filePull = ( localOK ) ? namespace : cutoutLocalFileName(namespace, false);
		if( GNVXObjectFactory.isRuntime() )
		{
			inStream = getRuntimeDTDResourceInputStream( filePull, dtdStore, localOK );
		}
		else	
		{	
			inStream = getDesignTimeDTDResourceInfo( filePull, dtdStore, localOK );
		}		
		return inStream;
	}

	private static InputStream getDesignTimeDTDResourceInfo( String filePull, IGNVXObjectStoreDriver dtdStore, boolean localOK)
		throws GNVException
	{
		InputStream in = null;
		String path = null;
		Element root = null;

		String dtdType = GNVXObjectFactory.GL_DTD_TYPE_NAME;
		String[] filter = IGNVXObjectStoreDriver.XML_FILTER;
		Enumeration dtdFiles = dtdStore.getXObjectList(dtdType, filter, false);
		// The first DTD resource whose path resolves wins; later ones are not searched.
		if ( dtdFiles != null && dtdFiles.hasMoreElements() )
		{
			while (dtdFiles.hasMoreElements())
			{
				root = dtdStore.getXObject(dtdType, ((GNVXObjectInfo)dtdFiles.nextElement()).getXObjectName());
				if (root == null) continue;		
				path = GNVDTDResource.getDTDResourcePath( root, dtdStore, filePull, localOK);
				if (!GNVStringUtil.isEmpty(path))
				{
					in = dtdStore.getExtStreamObject(path);
					break;
				}		
			}		
		}
		else
		{
			return null;
		}		
		
		return in;
			
	}
	
	private static InputStream getRuntimeDTDResourceInputStream(String filePath, IGNVXObjectStoreDriver dtdStore, boolean localOK)
		throws GNVException
	{
		InputStream in = null;
		Object obj = null;
		ByteArrayOutputStream baos = null;
		byte[] buff = null;

		//from ProjectDTDCache hashTable get ProjectDTDList Hashtable
		String id = dtdStore.getInitialContext();
		// The table is per initial context, so projects sharing a context share cached DTDs.
		Hashtable resourceCollector = (Hashtable)sProjectDTDCache.get(id);
		if (resourceCollector == null)
		{
			//create ProjectDTDList if does not exist
			resourceCollector = new Hashtable();
			// The table is registered before it is filled; if the project has no DTD files it
			// stays empty, and later calls find nothing without scanning again.
			sProjectDTDCache.put(id, resourceCollector);

			//get all dtd files
			String type = GNVXObjectFactory.GL_DTD_TYPE_NAME;
			String[] filter = IGNVXObjectStoreDriver.XML_FILTER;
			Enumeration dtdFiles = dtdStore.getXObjectList(type, filter, false);
			if ((dtdFiles == null) || !dtdFiles.hasMoreElements())
			{
				return null; //project has no dtd files!!!
			}		
			while (dtdFiles.hasMoreElements())
			{
				Element el = dtdStore.getXObject(type, ((GNVXObjectInfo)dtdFiles.nextElement()).getXObjectName());
				if( el == null ) continue;
				
				String [] names = GNVDTDResource.getDTDResourceInfo(el, dtdStore); 
				// name [0] == path		name [1] == publicId	
				if(!GNVStringUtil.isEmpty(names[0]))
				{
					if(!GNVStringUtil.isEmpty(names[1]))
					{
						// Public ids are stored with a prefix so they cannot collide with
						// file-name keys in the same table.
						resourceCollector.put(PUBLIC_ID_PREFIX+(String)names[1], (String)names[0]);
					}
					// Every DTD is also keyed by its bare file name, so two DTDs with the same
					// file name in different folders replace each other.
					resourceCollector.put( cutoutLocalFileName(names[0], false), (String)names[0]);
				}						
			}
		}

		//get DTD from ProjectDTDList
		if ( localOK ) obj = resourceCollector.get( PUBLIC_ID_PREFIX+filePath );
		else			 obj = resourceCollector.get( filePath );

		// Values start as paths and are replaced by the file bytes after the first read, so later
		// lookups skip the store.
		if ((obj != null) && obj instanceof byte[])
		{
			in = new ByteArrayInputStream((byte[])obj);
		}
		else if( obj instanceof String) 
		{	  
			// An empty path gives null.
			if( GNVStringUtil.isEmpty((String)obj) ) return in;
			String path = (String)obj;
						
			in = dtdStore.getExtStreamObject(path);
			if((in != null) )
			{
				//write it to byte array stream that can be cached. 
				//Don't forget to close the original stream.
				try
				{
					baos = new ByteArrayOutputStream();
					// Copies in 1 KB chunks until the stream ends.
					int bufferSize = 1024;
          int count;
					byte[] readBuffer = new byte[bufferSize];
					while ((count = in.read(readBuffer, 0, readBuffer.length)) != -1)
					{
						baos.write(readBuffer, 0, count);
					}
						
					buff = baos.toByteArray();					
				}
				catch(Exception e)
				{
					// buff stays null
				}
				finally
				{
					// Both streams are closed even when the copy fails part way.
					try
					{
						baos.close();
						in.close();
					}
					catch(Throwable t)
					{}
				}
				
				//cache extracted stream in  ProjectDTDList hashTable 
				//cache the key for all instances
				if ( localOK ) resourceCollector.put(PUBLIC_ID_PREFIX+filePath, buff);
				// The bytes are cached under the bare file name as well, so a lookup by file name
				// after one by public id also hits.
				resourceCollector.put( cutoutLocalFileName(path, false), buff); //if only filename is there we should use it too.
				
				//make and return ByteArrayInputStream
				in = new ByteArrayInputStream(buff);
			}
		}		
		return in;
	}	
		
	/**
	 * Strips the xobject path from name and returns local name
	 */
	private static String cutoutLocalFileName(String pathName, boolean emptyStringIfNotFound)
	{
		//strip xobject path and return local name
		String rv = pathName;
		
		// Both separators are accepted, so store paths and file-system paths split the same way.
		int slashPos = rv.lastIndexOf("/");
		int backslashPos = rv.lastIndexOf("\\");
		int pos = ( slashPos >= backslashPos ) ? slashPos : backslashPos;
		// A name ending in a separator, or with none, is kept whole unless emptyStringIfNotFound
		// is set, e.g. "a/" stays "a/" or becomes "".
		if( (pos >= 0) && (pos < rv.length()-1) )
		{
			rv = rv.substring(pos+1);
		}
		else if( emptyStringIfNotFound )
		{
			rv = "";
		}
		
		return rv;
	}


  private boolean hasSubFactories()
  {
    return (getObjectFactoryMap()!=null);
  }

  private void addRuntimeSubProjectFactories() throws GNVException
  {
    if( !isRuntime() ) return;

    if( getSubProjectsConfigDoc() == null ) return;

    // list of the drivers whose contexts can be reused for the sub-projects
    // driverList will be cleared as soon as this method is finished (GC)
    Vector driverList = new Vector();
    driverList.add(getXObjectStoreDriver());

    GNVNodeList subProjects = getSubProjectsConfigDoc().getAllProjects();
    for (int i=0;i<subProjects.getLength();i++)
    {
        Element sp = (Element)subProjects.item(i);
        String subProjectName = sp.getAttribute("name");
        String contextName = sp.getAttribute("context");

        boolean contextFound = false;
        IGNVXObjectStoreDriver subDriver = null;
        // The first driver with access to the context is copied; if copying throws, the search
        // goes on with the next driver.
        for( int j = 0; !contextFound &&  j < driverList.size(); j++ )
        {
          subDriver = (IGNVXObjectStoreDriver)driverList.get(j);
          if( subDriver.hasAccessToContext(contextName) )
          {
            try
            {
               subDriver = subDriver.copyDriver(contextName);
               contextFound = true;
            }
            catch(Throwable t)
            {
              GNVMsgDebug.printError("*** GNVXObjectFactory::addRuntimeSubProjectFactories() ***");
              GNVMsgDebug.printError(t);
            }
          }
        }

        // A new driver is made only when no existing one could serve the context, and it is kept
        // for later sub-projects.
        if( !contextFound )
        {
          subDriver = GNVXObjectStoreFactory.createDriver( getXObjectStoreDriver().getDriverName(),
                                                    contextName, subProjectName);
          driverList.add(subDriver);
        }

        // Each sub-project factory is itself built through this constructor, so it adds its own
        // sub-projects, nested as its config lists them.
        GNVXObjectFactory subFactory = new GNVXObjectFactory(subDriver, this.getConfigDoc(),getFrameworkFactory(), this.mClassLoader);
        subFactory.getXObjectStoreDriver().setProjectName(subProjectName);
        addFactory(subProjectName,subFactory);
    }

    driverList.clear();
  }

  /**
   * getter for the sub-project factory map
   */
  private HashMap getObjectFactoryMap()
  {
    return mObjectFactoryMap;
  }
    
   /**
    * addFactory
    * @param subProjectName
    * @param subFactory
    */
  public void addFactory(String subProjectName, GNVXObjectFactory subFactory)
  {
     if( mObjectFactoryMap == null )
     {
       mObjectFactoryMap = new HashMap();
     }
     // A later factory with the same sub-project name replaces the earlier one.
     mObjectFactoryMap.put(subProjectName,subFactory);
  }

  /**
   * deletes all sub factories
   * this method should be called by the factory if a mapping (sub-project) has been deleted
   */
  public void clearSubProjectFactories()
  {
    if( getObjectFactoryMap() != null )
    {
      getObjectFactoryMap().clear();
    }
  }
  
  /**
   * findFactory
   * @param subProjectName
   * @return GNVXObjectFactory
   */
  public GNVXObjectFactory findFactory(String subProjectName)
  {
    // A null name means the main project; an unknown name gives null, not this factory.
    if( subProjectName == null ) return this;

    GNVXObjectFactory objFactory = null;

    if( getObjectFactoryMap() != null )
    {
      objFactory =(GNVXObjectFactory)getObjectFactoryMap().get(subProjectName);
    }

    return objFactory;
  }


  /**
   * getObjectFactoryKeys
   * @return Iterator a List of all subProjectNames
   */
  public Iterator getObjectFactoryKeys()
  {
    HashMap map = null;

    if( getObjectFactoryMap() != null )
    {
      map = getObjectFactoryMap();
    }
    else
    {
      // Without sub-projects an empty iterator is returned rather than null.
      map = new HashMap();
    }

    return map.keySet().iterator();
  }

  /**
   * Adds a new Component to the Pool
   */
  public static void addToComponentCache(GNVActionComponent actComp)
  {
    if( actComp == null )
    {
      return;
    }

    GNVXObjectFactory fact = actComp.getGNVXObjectFactory();
    // Components from stores that forbid caching are not pooled; XObjects in addToXObjectCache are
    // added without this check.
    if( fact.getXObjectStoreDriver().allowCaching() )
    {
      // Entries carry the current cache label so a later reset can tell stale entries apart.
      mComponentCache.addOneComponent(actComp, msComponentCacheLabel, true);
    }
  }

  public static void addToXObjectCache(GNVXObject xObj)
  {
    if( xObj == null ) return;

    mComponentCache.addOneComponent(xObj, msComponentCacheLabel, false);
  }
  
  /*
   * returns the maximum cache size (check is done on insert
   */
  public static int getComponentCacheSize(GNVConfig config)
  {
    // Fixed at 5; the config argument is ignored.
    return 5;
  }

  /*
   * returns the component cache expiry
   */
  public static int getComponentCacheExpiry()
  {
    try
    {
      // Read from the config once and kept; a set call overrides it.
      if( miComponentCacheExpiry == null )
      {
        GNVConfig config = new GNVConfig(false);
        miComponentCacheExpiry = new Integer(config.getComponentCacheExpiry());
      }
    }
    catch(Exception e)
    {
      // Used when the config cannot be read.
      miComponentCacheExpiry = new Integer(720);
    }

    return miComponentCacheExpiry;
  }

  public static int getCachePrunerWakeup()
  {
    try
    {
      if( miCachePrunerWakeup == null )
      {
        GNVConfig config = new GNVConfig(false);
        miCachePrunerWakeup = new Integer(config.getCachePrunerWakeup());
      }
    }
    catch(Exception e)
    {
      // Used when the config cannot be read.
      miCachePrunerWakeup = new Integer(10);
    }

    return miCachePrunerWakeup;
  }
  
  /*
   * returns the maximum total cache size (check is done on insert
   */
  public static int getTotalComponentCacheSize(GNVConfig config)
  {
    return getTotalComponentCacheSize();
  }
  
  /*
   * returns the maximum total cache size (check is done on insert
   */
  public static int getTotalComponentCacheSize()
  {
    // Read once; later calls return the stored value without going back to the config.
    if( !mbTotalComponentCacheRead )
    {
       try
       {
         GNVConfig config = new GNVConfig(false);
         miTotalComponentCacheSize = config.getTotalComponentCacheSize();
       }
       catch(Exception e)
       {} finally
       {
         // A negative configured size is replaced by 0.
         if( miTotalComponentCacheSize<0 )
         {
           setTotalComponentCacheSize(0);
         }
       }
 
       mbTotalComponentCacheRead = true;
    }
    return miTotalComponentCacheSize;
  }
  
  /*
   * returns the current number of entries pooled
   */
  public static int getRuntimeComponentCacheSize()
  {
    return mComponentCache.getSize();
  }
  
   /*
   * returns the list of entries pooled
   */
  public static Enumeration getRuntimeComponentCacheEntryList()
  {
    return mComponentCache.getCacheList();
  }

  /*
   * sets the component cache expiry
   */
  public static synchronized void setComponentCacheExpiry(int aExpiry)
  {
    miComponentCacheExpiry = new Integer(aExpiry);
  }

  public static synchronized void setCachePrunerWakeup(int aWakeup)
  {
    miCachePrunerWakeup = new Integer(aWakeup);
  }
  
  
  /*
   * sets the maximum total cache size
   */
  public static synchronized void setTotalComponentCacheSize(int aSize)
  {
    // Negative sizes are ignored, leaving the current value.
    if( aSize >= 0 )
    {
      miTotalComponentCacheSize = aSize;
      mbTotalComponentCacheRead = true;
    }
  }

  /**
   * Getter for frameworkFactory
   * @return IGNVFrameworkFactory frameworkFactory object that can
   * be used in IGNVXObjects externalize/internalize methods.
   */
  public IGNVFrameworkFactory getFrameworkFactory()
  {
    return this.mFrameworkFactory;
  }

  /**
   * Setter for frameworkFactory
   * @param factory object that can
   * be used in IGNVXObjects externalize/internalize methods.
   */
  public void setFrameworkFactory(IGNVFrameworkFactory factory)
  {
    this.mFrameworkFactory = factory;
  }

  /**
   * Getter for xObjectStoreDriver
   * @return IGNVXObjectStoreDriver xObjectStoreDriver object that cannot
   * be used in IGNVXObjects externalize/internalize methods without setting.
   */
  public IGNVXObjectStoreDriver getXObjectStoreDriver()
  {
    return mXObjectStoreDriver;
  }

  /**
   * Setter for xObjectStoreDriver; also reloads the project configuration.
   * @param driver the store driver
   */
  public void setXObjectStoreDriver(IGNVXObjectStoreDriver driver)
  {
    mXObjectStoreDriver = driver;
    // Replacing the driver rereads the project and sub-project configs from the new store; the
    // sub-project factories built earlier are kept.
    mProjectConfig = new GNVProjectConfig(this);
    mProjectConfig.getDocument(); // make sure it is there
    mSubProjectsConfig = new GNVSubProjectsConfig(this);
  }

  public static void setRuntime(boolean bRuntime)
  {
    mbRuntime = bRuntime;
  }
  
  public static boolean isRuntime()
  {
    return mbRuntime;
  }

  /**
   * returns an Enumeration of the type names of the installed component factories
   */
  public Enumeration getComponentFactories()
  {
    return mComponentFactories.keys();
  }
  public static void deployedProjectNotification(Element element)
  {
  	Enumeration allFactories = mComponentFactories.elements();
  	while (allFactories.hasMoreElements())
    {
    	Object xobjFactory = allFactories.nextElement();
    	if (xobjFactory instanceof GNVBaseXObjectFactory)
  		{
  			((GNVBaseXObjectFactory) xobjFactory).deployedProjectNotification(element);
  		}	
    }
  }

  private void setXObjectExtensionLookupTable()
  {
    Enumeration allFactories = getInstallableFactories();
    IGNVInstallableXObjectFactory fact;
    String ext;
    
    while (allFactories.hasMoreElements())
    {
      fact = (IGNVInstallableXObjectFactory)allFactories.nextElement();
      ext = fact.getXObjectExtension();
      // Only non-xml extensions are recorded; a path without an entry falls back to xml in
      // getXObjectExtensionByPath.
      if (!ext.equalsIgnoreCase("xml"))
      {
        // Keyed by path, so two factories with the same path leave only the last one's extension.
        mExtensionLookupByPath.put(fact.getXObjectPath(getXObjectStoreDriver()),ext);
      }
    }
  }

  public static String getXObjectExtensionByPath(String path)
  {
    String ext = (String)mExtensionLookupByPath.get(path);
    if (ext != null)
      return ext;
    else
      return "xml";
  }

  public String getXObjectExtensionByType(String xObjectType)
  {
    return getXObjectExtensionByTypeS(xObjectType);
  }

  public static String getXObjectExtensionByTypeS(String xObjectType)
  {
    IGNVInstallableXObjectFactory fact;
    try
    {
      fact = getXObjectFactoryByTypeS(xObjectType);
    }
    catch (GNVException e)
    {
       // An uninstalled type is reported as xml instead of throwing.
       return "xml";
    }
    return fact.getXObjectExtension();
  }

  /**
   * returns the number of <code>IGNVInstallableXObjectFactory</code>
   *  components installed
   */
  public int getComponentFactoryCount()
  {
    int count = this.mComponentFactories.size();
    return count;
  }

  /**
   * returns the number of <code>IGNVInstallableXObjectFactory</code>
   *  resources installed
   */
  public int getResourceFactoryCount()
  {
    int count = this.mResourceFactories.size();

    return count;
  }

  public Class getClassForName( String className ) throws ClassNotFoundException
  {
    Class clazz = null;

    // The given class loader takes precedence, then the loader of this class, then Class.forName
    // for the bootstrap case.
    if (mClassLoader != null)
    {
      clazz = mClassLoader.loadClass(className);
    }
    else
    {
      ClassLoader loader = getClass().getClassLoader();
      if (loader != null)
      {
        clazz = loader.loadClass(className);
      }
      else
      {
        clazz = Class.forName(className);
      }
    }

    return clazz;
  }

  /**
   * provides access to action factory
   */
  public GNVActionFactory getGNVActionFactory()
  {
    return mGNVActionsFactory;
  }

  /**
   * getter for loading status
   */
  public Hashtable getXObjectStatus()
  {
    return mXObjectStatus;
  }

  /**
   * Determines whether the core components were loaded
   */
  public boolean isCoreLoaded()
  {
    return mbCoreLoaded;
  }

  private void setCoreLoaded(boolean aFlag)
  {
    mbCoreLoaded = aFlag;
  }


  public boolean isLoadErrors()
  {
    return mbLoadErrors;
  }

  public void setLoadErrors(boolean aFlag)
  {
    mbLoadErrors = aFlag;
  }

  /**
   * Returns the status flag for an XObject
   * @param aName type name
   */
  public boolean getXObjectStatusByType(String aName) throws GNVException
  {
    GNVXObjectStatus status = (GNVXObjectStatus)mXObjectStatus.get(aName);
    if( status == null )
    {
      throw new GNVException("rt001108", new Object [] {aName});
    }
    return status.isOK();
  }

  /**
   * Returns the enabled flag for an XObject
   * @param aName type name
   */
  public boolean getXObjectEnableStatusByType(String aName) throws GNVException
  {
    GNVXObjectStatus status = (GNVXObjectStatus)mXObjectStatus.get(aName);
    if( status == null )
    {
      throw new GNVException("rt001108", new Object [] {aName});
    }
    return status.isEnabled();
  }
  
  /**
   * Set the status flag for an XObject type
   * @param aName type name
   * @param aStatus flag
   */
  public void setXObjectStatusByType(String aName,boolean aStatus) throws GNVException
  {
    GNVXObjectStatus status = (GNVXObjectStatus)mXObjectStatus.get(aName);
    if( status == null )
    {
      throw new GNVException("rt001108", new Object [] {aName});
    }

    status.setStatusFlag(aStatus);
  }

  /**
   * Checks the status entries and records load errors and a missing core
   */
  private void checkXObjectStatus()
  {
    Enumeration en = getXObjectStatus().elements();

    // A null enumeration means there is no status table, which counts as a failed core load.
    if( en != null )
    {
      while(en.hasMoreElements())
      {
        GNVXObjectStatus status = (GNVXObjectStatus)en.nextElement();
        if( !status.isOK() )
        {
          setLoadErrors(true);
          // Any bad core entry marks the whole core as not loaded; bad non-core entries only set
          // the error flag.
          if( status.isCore() )
          {
            setCoreLoaded(false);
          }
        }
      }
    }
    else
    {
      setLoadErrors(true);
      setCoreLoaded(false);
    }
  }


  /**
   * Returns the list of XObject types which had serious errors
   * @param bCoreOnly flag to indicate whether only details for the core components are needed
   */
  public String getXObjectStatusErrorTypes(boolean bCoreOnly)
  {
    String delimiter = ", ";
    StringBuffer buff = new StringBuffer("");
    Enumeration en = getXObjectStatusList();

    // Tracks whether anything was written, so the delimiter goes only between entries, e.g. "a,
    // b".
    boolean firstOne = false;
    int count = 0;

    while( (en!=null) && en.hasMoreElements() )
    {
      GNVXObjectStatus status = (GNVXObjectStatus)en.nextElement();
      // Disabled types are left out even when their status is bad.
      if( !status.isOK() && status.isEnabled() )
      {
        if( status.isCore() )
        {
          if( firstOne )
          {
            buff.append(delimiter);
          }
          buff.append(status.getType());
          firstOne = true;
          count++;
        }
        else
        {
          if( !bCoreOnly )
          {
            if( firstOne )
            {
              buff.append(delimiter);
            }
            buff.append(status.getType());
            firstOne = true;
            count++;
          }
        }

      }
    }

    return buff.toString();
  }
                                                                          
  /**
  * Returns the list of all loaded XObject status strings 
  */
  public String getXObjectStatusStrings()
  {
    String delimiter = System.getProperty("line.separator");
    StringBuffer buff = new StringBuffer("");
    Enumeration en = getXObjectStatusList();

    while( (en!=null) && en.hasMoreElements() )
    {
      GNVXObjectStatus status = (GNVXObjectStatus)en.nextElement();
      
      GNVMessage message = new GNVMessage("GNVXObjectFactory_XObjectStatusString", 
                                        new Object[] { status.getType(),status.getVersion(), Integer.toString(status.getBuild()),status.getStatusDetail(),delimiter } );

      buff.append(message.getText());
    }

    return buff.toString();
  }                                                                        
  
  /**
   * Returns the status strings of the enabled XObject types which had errors
   */
  public String getXObjectStatusErrors()
  {
    String delimiter = System.getProperty("line.separator");
    StringBuffer buff = new StringBuffer("");
    
    Enumeration en = getXObjectStatusList();
    
    while( (en!=null) && en.hasMoreElements() )
    {
      GNVXObjectStatus status = (GNVXObjectStatus)en.nextElement();
      if( !status.isOK() && status.isEnabled() )
      {
        GNVMessage message = new GNVMessage("GNVXObjectFactory_XObjectStatusErrors", 
                                        new Object[] { status.getType(),status.getStatusDetail(),delimiter } );

        buff.append(message.getText());
      }
    }

    // The heading is added only when there is at least one error, so no errors give an empty
    // string.
    if (buff.length() > 0)
    {
      GNVMessage heading = new GNVMessage("GNVXObjectFactory_Enabler_status_errors",new Object[]{delimiter});
      buff.insert(0,heading.getText());
    }
    
    return buff.toString();
  }

  public Enumeration getXObjectStatusList()
  {
    Vector vect = new Vector(getXObjectStatus().size());
    
    Enumeration en = getXObjectStatus().elements();
    while((en!=null) && en.hasMoreElements())
    {
      vect.addElement((GNVXObjectStatus)en.nextElement());
    }

    // Sorting is skipped for zero or one entries.
    if( vect.size() > 1 )
    {
      sortStatusVector(vect);
    }
    
    return vect.elements();
  }


  /**
   *  This method instantiates the ComponentFactories for
   *  all loaded XObjects.
   */
  private void loadNonVisualFactories() throws GNVException
  {
    // The tables are static and shared by all instances; clearing them affects every factory until
    // the load finishes.
    mComponentFactories.clear();
    mResourceFactories.clear();
 
    try
    {
      // get all the xobject factory status entries from the config
      mXObjectStatus =  mXConfig.getAllXObjectStatus();

      // check status
      checkXObjectStatus(); 
      
      if( isCoreLoaded() )
      {
        Enumeration enu = mXConfig.getXObjectFactories(false);
        while( enu.hasMoreElements() )
        {
          GNVKeyValuePair pair = (GNVKeyValuePair) enu.nextElement();

          //check to see if the type was loaded
          GNVXObjectStatus status = (GNVXObjectStatus)getXObjectStatus().get(pair.getKey().toLowerCase());
          // Every configured factory must have a status entry under its lowercased key, or this
          // dereferences null.
          if( status.isOK() )
          {
            loadNonVisualFactory(pair.getKey().toLowerCase(),(String) pair.getValue());
          }
        }

      }
    } catch( GNVException ex )
    {
      // Only the message is kept; the original exception is not chained.
      throw new GNVException("rt001101",new Object[] {ex.getMessage()});
    } 


    // Any errors
    String errors = getXObjectStatusErrors();
    if( GNVStringUtil.hasContent(errors) )
    {
      GNVBaseMessage message = new GNVMessage("GNVXObjectFactory_Errors_encountered",new Object[] {errors});
      System.out.println(message.getText());
    }
  }

  /**
  * Loads a factory class for the type indicated
  * @param aType xObject name
  * @param aClass factory class name
  */
  public void loadNonVisualFactory(String aType, String aClass) throws GNVException
  {

    GNVXObjectStatus status = (GNVXObjectStatus)getXObjectStatus().get(aType);

    String initializingMessage = new GNVMessage("rt001119").getText();
    String disabledMessage = new GNVMessage("rt001120").getText();
   
    // Disabled types are never instantiated; the disabled detail is set only while the status is
    // still OK, keeping an earlier error text.
    if( !status.isEnabled() )
    {
      if( !status.isEnabled() && status.isOK() )
      {
         status.setStatusDetail(disabledMessage);
      }
      return;
    }
    
    status.setStatusDetail(initializingMessage);

    try
    {
      Object fact = getClassForName(aClass).newInstance();

      GNVBaseMessage message = null;
      IGNVInstallableXObjectFactory factory = null;

      // validate the factory
      if(!(fact instanceof IGNVInstallableXObjectFactory) )
      {
        message = new GNVMessage("rt001102",new Object[] {aClass});
        status.setStatusFlag(false);
        status.setStatusDetail(message.getText());
        setLoadErrors(true);
      }
      else
      {
        // A factory that refuses the suite install is disabled instead of counted as an error.
        if( !((IGNVInstallableXObjectFactory)fact).canLoadInSuiteInstall() )
        {
          status.setEnabled(false);
          status.setStatusDetail(disabledMessage);
          return;
        }
      }

      if( status.isOK() )
      {
        factory = (IGNVInstallableXObjectFactory) fact;  
        factory.init(this);  
      }
      
      // The type the factory reports must equal its configured key, e.g. key jdbc with a factory
      // reporting http is rejected.
      if( status.isOK() && !factory.getXObjectTypeName().equals(aType) )
      {
         // type mismatch
         message = new GNVMessage("rt001103",new Object[] {aType,factory.getXObjectTypeName()});
         status.setStatusFlag(false);
         status.setStatusDetail(message.getText());
         setLoadErrors(true);
      }


      // validate license
      if( status.isOK() )
      {
        try
        {
          String decodedLicenseInfo = "";
          // License validation runs unless there is a super license, but royalty-based factories
          // are always validated; the stored license becomes the decoded value, or empty when
          // skipped.
          if( !hasSuperLicense() || factory.isRoyaltyBased() )
          {
            decodedLicenseInfo = factory.validateLicense(status.getLicense());
          }

          status.setLicense(decodedLicenseInfo); 
        } catch( GNVLicenseException gle )
        {
          status.setStatusFlag(false);
          status.setStatusDetail(gle.getMessage());
          setLoadErrors(true);
        }
      }

      
      String componentType = "COMPONENT";
      String resourceType = "RESOURCE";

      // validate category 
      if( status.isOK() )
      {
        if( factory.getXObjectCategoryName().equals(componentType) )
        {
          // The first factory registered for a type wins; duplicates are reported and ignored.
          if( mComponentFactories.get(aType) != null )
          {
             GNVBaseMessage err = new GNVMessage("GNVXObjectFactory_Duplicate_definition",new Object[] {aType});
             System.err.println(err.getText());
          }
          else
          {
            mComponentFactories.put(aType,factory);
          }
        }
        else if( factory.getXObjectCategoryName().equals(resourceType) )
        {
          if( mResourceFactories.get(aType) != null )
          {
             GNVBaseMessage err = new GNVMessage("GNVXObjectFactory_Duplicate_definition",new Object[] {aType});
             System.err.println(err.getText());
          }
          else
          {
            mResourceFactories.put(aType,factory);
          }
        }
        else
        {
          message = new GNVMessage("rt001104",new Object[]{ aClass,factory.getXObjectCategoryName() });
          status.setStatusFlag(false);
          status.setStatusDetail(message.getText());
          setLoadErrors(true);
        }
      }

    } catch( Throwable t )
    {
      String id = null;
      IGNVMessage message = null;

      if( t instanceof ClassNotFoundException )
      {
        id = "rt001105";
      }
      else if( t instanceof InstantiationException )
      {
        id = "rt001106";
      }
      else if( t instanceof IllegalAccessException )
      {
        id = "rt001107";
      }
      else if( t instanceof GNVException )
      {
        // A GNVException already carries its message and is used as the detail directly.
        message = (IGNVMessage)t;
      }
      else
      {
        id = "rt001102";
      }

      if( message == null )
      {
        message = new GNVMessage(id,new Object[] {aClass});
      }

      status.setStatusFlag(false);
      status.setStatusDetail(message);
      setLoadErrors(true);
    }

    // Any failure of a core type marks the whole core as not loaded, which stops the later loading
    // steps.
    if( !status.isOK() && status.isCore() )
    {
       setCoreLoaded(false);
    }
  }

  /**
    * Retrieves an object of <code>IGNVInstallableXObjectFactory</code>
    * for the xObject type specified.
    * @throws GNVException if the xObject type is not installed: <code>rt001108</code>.
    */
  public IGNVInstallableXObjectFactory getXObjectFactoryByType(String xObjectType)
                                                throws GNVException
  {
    return getXObjectFactoryByTypeS(xObjectType);
  }

  /**
    * Retrieves an object of <code>IGNVInstallableXObjectFactory</code>
    * for the xObject type specified.
    * @throws GNVException if the xObject type is not installed: <code>rt001108</code>.
    */
  public static IGNVInstallableXObjectFactory getXObjectFactoryByTypeS(String xObjectType)
                                                throws GNVException
  {
    IGNVInstallableXObjectFactory factory = null;

    // Component factories are searched before resource factories, so a type in both resolves to
    // the component.
    factory = (IGNVInstallableXObjectFactory)mComponentFactories.get(xObjectType);

    if (factory == null)
      factory = (IGNVInstallableXObjectFactory)mResourceFactories.get(xObjectType);

    if (factory == null)
      throw new GNVException("rt001108", new Object [] {xObjectType});

    return factory;
  }


  /**
    * Retrieves the xObject path from the factory
    * for the xObject type specified.
    * If the xObject type is not installed then <code>null</code>.
    */
  public String getXObjectPathByType(String xObjectType)
  {
    String retVal = null;
    try {
      retVal = getXObjectFactoryByType(xObjectType).getXObjectPath(mXObjectStoreDriver);
    } catch (GNVException e) {
      e.printStackTrace();
    }

    return retVal;
  }

  /**
    * Retrieves an Enumeration of all connectios types used by a xObject.
    * for the xObject type specified.
    * @throws GNVException if the xObject type is not installed: <code>rt001108</code>.
    */
  public Enumeration getConnectionTypesForXObjectType(String xObjectType)
                                          throws GNVException
  {
    IGNVInstallableXObjectFactory factory = getXObjectFactoryByType(xObjectType);
    return factory.getConnectionTypes();
  }

  /**
    * Retrieves an Enumeration of all connectios types used by a xAction.
    * for the xAction type specified.
    * @throws GNVException if the xAction type is not installed.
    */
  public Enumeration getConnectionTypesForXActionType(String xActionType)
                                          throws GNVException
  {
    IGNVInstallableActionFactory factory = getGNVActionFactory().
                                              getActionFactoryByType(xActionType);
    return factory.getConnectionTypes();
  }

  /**
    * Retrieves an Enumeration of all installed
    * XObject-connections.
    * @param xObjectType that can use the connections
    * @throws GNVException if no xObject type is found: <code>rt001108</code>.
    */
  public Enumeration getConnectionsForXObjectType(String xObjectType)
                        throws GNVException
  {
    String xObjectPath = null;
    IGNVInstallableXObjectFactory factory = null;
    Enumeration connectionList = null;
    Enumeration connectionTypes = null;

    factory = getXObjectFactoryByType(xObjectType);
    xObjectPath =
      getXObjectFactoryByType(GL_CONNECTION_TYPE_NAME).
              getXObjectPath(mXObjectStoreDriver); // get path for connections
    // get all connections from the store
    connectionList =
          (getXObjectStoreDriver().getXObjectList(xObjectPath));

    Vector connList = new Vector();
    // filter out all incompatible connections
    while (connectionList != null && connectionList.hasMoreElements())
    {
      GNVXObjectInfo xobjInfo = (GNVXObjectInfo)connectionList.nextElement();

      // String identity is compared, so this matches only when the driver returns the same
      // interned literal.
      if (xobjInfo.getObjectType() == "XOBJECT" )
      {
        String nextConnection = xobjInfo.getXObjectName();
        GNVXObject xConnection = createXObjectByName(GL_CONNECTION_TYPE_NAME,
                                                     nextConnection);
        if (xConnection != null)
        {
          String nextConnType = ((GNVConnectionComponent)xConnection).getConnectionType();
          // check whether the connection can be used in this context
          connectionTypes = factory.getConnectionTypes();
          // The connection types are fetched again for every connection since an Enumeration can
          // be read only once.
          while ( connectionTypes != null &&
                  connectionTypes.hasMoreElements() )
          {
            String nextType = (String)connectionTypes.nextElement();
            // A connection is added once for each matching type the factory lists, so duplicate
            // types give duplicate names.
            if (nextType.equals(nextConnType))
            {
              // add the connectionName to the resulting vector
              connList.addElement(nextConnection);
            }
          }
        }
      }
    }
    return connList.elements();
  }

  /**
    * Retrieves an Enumeration of all installed
    * XAction-connections.
    * @param xActionType that can use the connections
    * @throws GNVException if no XAction type is found.
    */
  public Enumeration getConnectionsForActionType(String xActionType)
                        throws GNVException
  {
    String xObjectPath = null;
    IGNVInstallableActionFactory actionFactory = null;
    Enumeration connectionList = null;
    Enumeration connectionTypes = null;

    actionFactory = getActionFactoryByType(xActionType);
    xObjectPath =
      getXObjectFactoryByType(GL_CONNECTION_TYPE_NAME).
              getXObjectPath(mXObjectStoreDriver); // get path for connections
    // get all connections from the store
    connectionList =
          (getXObjectStoreDriver().getXObjectList(xObjectPath));

    Vector connList = new Vector();
    // filter out all incompatible connections
    while (connectionList != null && connectionList.hasMoreElements())
    {
      GNVXObjectInfo xobjInfo = (GNVXObjectInfo)connectionList.nextElement();

      if (xobjInfo.getObjectType() == "XOBJECT" )
      {
        String nextConnection = xobjInfo.getXObjectName();
        GNVXObject xConnection = createXObjectByName(GL_CONNECTION_TYPE_NAME,
                                                     nextConnection);
        if (xConnection != null)
        {
          String nextConnType = ((GNVConnectionComponent)xConnection).getConnectionType();
          // check whether the connection can be used in this context
          connectionTypes = actionFactory.getConnectionTypes();
          while ( connectionTypes != null &&
                  connectionTypes.hasMoreElements() )
          {
            String nextType = (String)connectionTypes.nextElement();
            if (nextType.equals(nextConnType))
            {
              // add the connectionName to the resulting vector
              connList.addElement(nextConnection);
            }
          }
        }
      }
    }
    return connList.elements();
  }

  /**
    * Retrieves a Enumeration of <code>String</code> ActionType
    * for the xObject type specified.
    * @throws GNVException if the xObject type is not installed: <code>rt001108</code>.
    */
  public Enumeration getActionTypesForXObjectType(String xObjectType)
                    throws GNVException
  {
      IGNVInstallableXObjectFactory factory;
      Enumeration actionTypes = null;

      factory = getXObjectFactoryByType(xObjectType);
      actionTypes = factory.getXObjectActions();
      if (actionTypes != null)
      {
        Vector actionTypeNames = new Vector();

        while (actionTypes.hasMoreElements())
        {
          GNVKeyValuePair keyValue = (GNVKeyValuePair)actionTypes.nextElement();
          String actionName = keyValue.getKey();
          actionTypeNames.addElement(actionName);
        }
        actionTypes = actionTypeNames.elements();
      }

      // return whatever was found
      return actionTypes;
  }

  /**
    * Retrieves an object of <code>IGNVInstallableActionFactory</code>
    * for the xAction type specified.
    * @throws GNVException if the action type is not installed.
    */
  public IGNVInstallableActionFactory getActionFactoryByType(String actionType)
                                                throws GNVException
  {
    return mGNVActionsFactory.getActionFactoryByType(actionType);
  }

  /**
   * Create a gem action from an xml element.
   * @param component XObjectComponent that owns the action
   * @param actionElement Element containing the action
   * @return the <code>IGNVGemAction</code> created by the action factory
   */
  public IGNVGemAction createGemAction(GNVActionComponent component,
                                       Element actionElement)
  {
    return getGNVActionFactory().
            createGemAction(component, actionElement);
  }

  /**
   * Create a GEM-Action based on the action name.
   * @param component The <code>GNVActionComponent</code>
   * @param actionType Type of the <code>GNVAction</code>
   * that is created.
   * @return IGNVGemAction The action
   */
  public IGNVGemAction createGemAction(GNVActionComponent component, String actionType)
  {
    return getGNVActionFactory().createGemAction(component, actionType);
  }

  /**
   * Returns the total number of cached components
   */
  public static int getTotalCachedComponentNumber()
  {
    return mComponentCache.getTotalNumberCached();
  }

  /**
   * Returns the sub-project part of a name (the text before the delimiter),
   * or null if the name has no sub-project reference.
   */
  public final static String getSubProjectName(String dataName)
  {
    String subProjectName = null;
    // Null and empty names have no sub-project.
    if ((dataName != null) && (dataName.length()>0))
    {
      // The first delimiter splits the name, e.g. sub:a:b gives sub.
      int delimiterIndex = dataName.indexOf(GNVXObjectFactory.GL_PROJECT_NAME_DELIMITER);

      if (delimiterIndex > -1)
      {
        subProjectName =
          dataName.substring(0, delimiterIndex);
      }
    }
    return subProjectName;
  }

  /**
   * returns the name without the projectID.
   */
  public final static String getLocalName(String dataName)
  {
    // Reads the length before the null check, so a null name throws here.
    int len = dataName.length();
    String localName = dataName;

    if (dataName != null)
    {
      int localNamePos =
           dataName.indexOf(GNVXObjectFactory.GL_PROJECT_NAME_DELIMITER) + 1;
      // A name ending in the delimiter, or without one, is returned unchanged, e.g. sub: stays
      // sub:.
      if (localNamePos > 0 && localNamePos < len)
      {
        localName = dataName.substring(localNamePos);
      }
    }
    return localName;
  }

  /**
    * Retrieves a <code>IGNVXObject</code> from the respectiv objStore.
    * The objStore that is used, depends on parameter objType.
    * @param objType Identifier for an xObjectType.<br>
    * @param dataName Name of the <code>IGNVXObject</code>.
    * @return IGNVXObject The retrieved <code>IGNVXObject</code> or Null if it
    * was not found.
    * @throws GNVException If the creation of the <code>IGNVXObject</code> was not successful
    */
  public GNVXObject createXObjectByName(String objType, String dataName)
           throws GNVException
  {
    GNVXObject retVal = null;
    
    if ( (dataName != null) && (dataName.length()>0))
    {
      // check whether reference should be to a subproject
      String subProjectName = getSubProjectName(dataName);

      // delegate to subproject
      if( subProjectName != null )
      {
        // find subProjectFactory
        GNVXObjectFactory subFactory = findFactory(subProjectName);
        // An unknown sub-project falls through and the full name, prefix included, is looked up in
        // this project.
        if( subFactory != null )
        {
          return subFactory.createXObjectByName(objType,getLocalName(dataName));
        }
      }

      // The pool is checked first; only a miss reads and parses the element.
      retVal = mComponentCache.getOneCachedComponent(this, objType, dataName);
      // not found so far, get it instead
      if( retVal == null )
      {
        // initialize object with its xml tree
        IGNVInstallableXObjectFactory objFactory = getXObjectFactoryByType(objType);
        Element documentElement =
            getComponentElement(objFactory.getXObjectPath(getXObjectStoreDriver()), getXObjectStoreDriver(), dataName);

        // create the object
        if (documentElement != null)
        {
          try
          {
            retVal = objFactory.createXObject(this, documentElement);

            // make sure we have a name
            if (retVal != null)
            {
              // Factories that leave the name empty or untitled get the requested name.
              if( (retVal.getName() == null) || (retVal.getName().length()==0) ||
                 retVal.getName().equalsIgnoreCase(UNTITLED)  )
              {
                retVal.setName(dataName);
              }
            }

            // just for info -- hide it as a parameter if you want
            retVal.mTimeToInitialize = System.currentTimeMillis()-retVal.mCreationTime;

          } catch (GNVException ex)
          {
            // Rethrown as is so the caller keeps the specific message.
            throw ex; // we already know what went wrong, pass it on
          } catch (Exception e)
          {
            // some other exception? create a predefined exception
            GNVBaseMessage warning = new GNVMessage("GNVXObjectFactory_Invalid_XObject",
                                                    new Object[] {dataName,e.getMessage()});
            System.err.println(warning.getText());

            retVal = null;
          }
        }
      }
    } else
    {
      // If no dataName was supplied from the client a new XObject 
      // has to be created empty.
      IGNVInstallableXObjectFactory factory = getXObjectFactoryByType(objType);
      retVal = factory.createXObject(this);
    }

    // forward the GNVXObjectFactory's project config doc to the object
    if( retVal != null )
    {
      // Every returned object, cached or new, is bound to this factory and its project config.
      retVal.setGNVXObjectFactory(this);
      retVal.setProjectConfigDoc(getProjectConfigDoc());
    }
    return retVal;
  }
  
  /**
    * Retrieves the <code>IGNVXObject</code> of an xml document
    * stored in the given folder of the xml document type.
    * @param folderName folder below the xml document path.<br>
    * @param compName Name of the <code>IGNVXObject</code>.
    * @return IGNVXObject The retrieved <code>IGNVXObject</code> or Null if it
    * was not found.
    */
  public GNVXObject createXMLDocObject(String folderName, String compName)
           throws GNVException
  {
    try{
    	return createXObjectByName(GL_XML_XOBJECT_TYPE_NAME, 
    			                       folderName + getXObjectStoreDriver().getSeparator() +
    			                       GNVXObjectFactory.getLocalName(compName));  
    }
    catch (GNVException e) 
    {
    	throw e;
    }
  }

  /**
    * Creates a new instance of <code>IGNVXObject</code> of the
    * IGNVXObject type specified for objType
    * @param objType Identifier for an xObjectType.
    * @return IGNVXObject The new <code>IGNVXObject</code>.
    */
  public GNVXObject createXObject(String objType)
         throws GNVException
  {
    return createXObjectByName(objType, null);
  }

  /**
    * delete a documentElement identified by its <code>IGNVXObject</code>.
    * @param ObjectType Identifier for an xObjectType.<br>
    * @param ObjectId Identifier for an <code>IGNVXObject</code>.<br>
    * @return boolean success
    */
  public boolean deleteXObjectByName(String ObjectType, String ObjectId)
  {
    return deleteXObjectByName(ObjectType, ObjectId, true);
  }

  /**
    * delete a documentElement identified by its <code>IGNVXObject</code>.
    * @param ObjectType Identifier for an xObjectType.<br>
    * @param ObjectId Identifier for an <code>IGNVXObject</code>.<br>
    * @param notify whether the factory is notified of the deletion.<br>
    * @return boolean success
    */
  public boolean deleteXObjectByName(String ObjectType, String ObjectId, boolean notify)
  {
    boolean retVal = false;
    try
    {
      IGNVXObjectStoreDriver driver = null;
      String objectId = null;
                                            
      // get the factory of the type
      IGNVInstallableXObjectFactory objFactory = getXObjectFactoryByType(ObjectType);
      // The path comes from this project's driver even when the delete goes to a sub-project
      // driver.
      String objectPath = objFactory.getXObjectPath(mXObjectStoreDriver);

      // check whether reference should be to a subproject
      String subProjectName = getSubProjectName(ObjectId);
      objectId = getLocalName(ObjectId);

      // The factory is told about the deletion before the store is changed, and with the full name
      // including any sub-project prefix.
      if( notify )
      { 
        objFactory.objectDeletedNotification(objectPath, ObjectId);
      }

      // delegate to subproject
      if( (subProjectName != null) && hasSubFactories() )
      {
        GNVXObjectFactory subFactory = findFactory(subProjectName);
        driver = subFactory.getXObjectStoreDriver();
      }
      else
      {
        driver = this.getXObjectStoreDriver();
      }
      
      driver.deleteXObject(objectPath,objectId);
      retVal = true;
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }
    return retVal;
  }
  
  /**
    * delete a XML documentElement from Folder based on its <code>IGNVXObject</code>.
    * @param ObjectName Identifier for an xObjectName.<br>
    * @param ObjectId Identifier for an <code>IGNVXObject</code>.<br>
    * @return boolean success
    */
  public boolean deleteXMLComponentObject(String ObjectName, String ObjectId)
  {
    boolean retVal = false;
    try
    {
      // get the factory of the xml document type
      IGNVInstallableXObjectFactory objFactory = getXObjectFactoryByType(GL_XML_XOBJECT_TYPE_NAME);

      // check whether reference should be to a subproject
      String subProjectName = getSubProjectName(ObjectName);
      ObjectName = getLocalName(ObjectName);
      ObjectId = getLocalName(ObjectId);

      String objectPath = objFactory.getXObjectPath(mXObjectStoreDriver);
      objectPath += getXObjectStoreDriver().getSeparator() + // folder
                    ObjectName;
      
      IGNVXObjectStoreDriver driver = null;

      // delegate to subproject
      if( (subProjectName != null) && hasSubFactories() )
      {
        GNVXObjectFactory subFactory = findFactory(subProjectName);
        driver = subFactory.getXObjectStoreDriver();
      }
      else
      {
        driver = this.getXObjectStoreDriver();
      }
               
      driver.deleteXObject(objectPath,ObjectId);
      retVal = true;
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }
    return retVal;
  }

  /**
    * delete a XML documentElement from Folder based on its <code>IGNVXObject</code>.
    * @param ObjectName folder name.<br>
    * @param ObjectId Identifier for an <code>IGNVXObject</code>.<br>
    * @return boolean success
    */
  public boolean deleteXMLDocByName(String ObjectName, String ObjectId)
  {
    boolean retVal = false;
    try
    {
      // get separator of OSD
      String separator = getXObjectStoreDriver().getSeparator();
      // get old objectPath of old object
      String objectPath = getXObjectPathByType(GL_XML_XOBJECT_TYPE_NAME);
      // add folder of row for new objectPath
      objectPath += separator;
      objectPath += ObjectName;
      getXObjectStoreDriver().deleteXObject(objectPath, ObjectId);
      retVal = true;
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }
    return retVal;
  }
  
  /**
    * delete a XML DTD from Folder based on its <code>IGNVXObject</code>.
    * @param DTDName folder name.<br>
    * @param ObjectId Identifier for an <code>IGNVXObject</code>.<br>
    * @return boolean success
    */
  public boolean deleteXMLDTDByName(String DTDName, String ObjectId)
  {
    boolean retVal = false;
    try
    {
      // get separator of OSD
      String separator = getXObjectStoreDriver().getSeparator();
      // get old objectPath of old object
      String objectPath = getXObjectPathByType(GL_XML_XOBJECT_TYPE_NAME);
      // add folder of row for new objectPath
      objectPath += separator;
      objectPath += DTDName;
        getXObjectStoreDriver().deleteXObject(objectPath, ObjectId, IGNVXObjectStoreDriver.DTD_FILTER[0]);
      
        retVal = true;
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }
    return retVal;
  }

  /**
    * delete a sample File from an XML document Folder 
    * @param DtdName file name of the DTD.<br>
    * @param ExtFileName of the External File.<br>
    * @return boolean success
    */
  public boolean deleteSampleByName(String DtdName, String ExtFileName)
  {
    boolean retVal = false;
    try
    {
      // get separator of OSD
      String separator = getXObjectStoreDriver().getSeparator();
      // get old objectPath of old object
      String xmlPath = getXObjectPathByType(GL_XML_XOBJECT_TYPE_NAME);
      String subProjectName = getSubProjectName(DtdName);
      String localDtdName =  getLocalName(DtdName);
      // add folder of row for new objectPath
      xmlPath += separator;
      xmlPath += localDtdName;
      xmlPath += separator;
      xmlPath += "imports";

      IGNVXObjectStoreDriver driver = getXObjectStoreDriver();
      // delegate to subproject
      if( subProjectName != null )
      {
        GNVXObjectFactory subFactory = findFactory(subProjectName);
        driver = subFactory.getXObjectStoreDriver();
      }
      driver.deleteXObject(xmlPath, ExtFileName);
      retVal = true;
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }
    return retVal;
  }

  /**
    * delete all xObjects in the specified context
    * @param driver the store driver of the context.<br>
    */
  public void deleteAllXObjects(IGNVXObjectStoreDriver driver)
    throws GNVException
  {
    try
    {
	    IGNVInstallableXObjectFactory objectFactory;
	    String baseXObjectPath = null;
	    
	    Enumeration allResourceFactories = mResourceFactories.elements();
	    while( allResourceFactories != null && allResourceFactories.hasMoreElements())
	    {
	    	objectFactory = (IGNVInstallableXObjectFactory) allResourceFactories.nextElement();
	    	baseXObjectPath = objectFactory.getXObjectPath(driver);
	    	
	    	// Only paths that exist as contexts are deleted, so missing type folders are skipped.
	    	if (driver.isContext( null, baseXObjectPath ))
	    	{
	    		driver.deleteContext(baseXObjectPath, null);
	    	}
	    }
	    
	    Enumeration allComponentFactories = mComponentFactories.elements();
	    while( allComponentFactories != null && allComponentFactories.hasMoreElements())
	    {
	    	objectFactory = (IGNVInstallableXObjectFactory) allComponentFactories.nextElement();
	    	baseXObjectPath = objectFactory.getXObjectPath(driver);
	    	
	    	if (driver.isContext( null, baseXObjectPath ))
	    	{
	    		driver.deleteContext(baseXObjectPath, null);
	    	}
	    }
    }
    catch( GNVException ex)
    {
    	throw new GNVException("rt001109", ex);
    }    
  }

  /**
    * Rename a xObject identified by its <code>IGNVXObject</code>.
    * @param ObjectType Identifier for an xObjectType.<br>
    * @param OldObjectId Identifier for an <code>Oldname for IGNVXObject</code>.<br>
    * @param NewObjectId Identifier for an <code>NewName for IGNVXObject</code>.<br>
    * @return boolean success
    */
  public boolean renameXObjectByName(String ObjectType, String OldObjectId, String NewObjectId)
  {
    boolean retVal = false;
    try
    {
      GNVXObject xobj=null;

      IGNVInstallableXObjectFactory objFactory = getXObjectFactoryByType(ObjectType);
      // get old objectPath of old object
      String objectPath = objFactory.getXObjectPath(mXObjectStoreDriver);

      IGNVXObjectStoreDriver driver = this.getXObjectStoreDriver();
      // The factory is notified before the store rename, so it sees the rename even if the store
      // call then fails.
      objFactory.objectRenamedNotification(objectPath, OldObjectId, NewObjectId);
      driver.renameXObject(objectPath,OldObjectId,NewObjectId);

      xobj = createXObjectByName(ObjectType, NewObjectId);
      // The object is reloaded under the new name and its content renamed, then saved.
      xobj.rename(NewObjectId);

      if (xobj.saveToXMLFile())
        retVal = true;
      else
        retVal = false;

      // If the saved object does not carry the new name, the renamed file is deleted and failure
      // returned.
      if (!xobj.getName().equals(NewObjectId))
      {
        driver.deleteXObject(objectPath, NewObjectId);
        retVal = false;
      }
    } catch (GNVException ex)
    {
      ex.printStackTrace();
    }

    return retVal;
  }


  /**
    * Retrieves the config document.
    */
  public GNVConfig getConfigDoc()
  {
    return mXConfig;
  }

  /**
    * Retrieves the project config document.
    */
  public GNVProjectConfig getProjectConfigDoc()
  {
    return mProjectConfig;
  }    

  /**
    * Retrieves the sub project document.
  */
  public GNVSubProjectsConfig getSubProjectsConfigDoc()
  {
    return mSubProjectsConfig;
  }

  /**
    * Returns the type name for a global type number, or an empty string.<br>
    * @param typeNo global type number
    */
    public static String getComponentTypeName(int typeNo)
    {
      String typeName = "";
      
      // Only some type numbers have names here; all others give an empty string.
      switch (typeNo)
      {
        case GNVXObjectFactory.GL_SERVICE_TYPE:
        {
          typeName =
            GNVXObjectFactory.GL_SERVICE_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_CONNECTION_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_CONNECTION_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_CODETABLEMAP_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_CODETABLEMAP_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_EXTERNAL_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_EXTERNAL_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_XML_ACTION_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_XML_ACTION_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_SCRIPT_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_SCRIPT_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_RPC_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_RPC_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_XML_XOBJECT_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_XML_XOBJECT_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_JDBC_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_JDBC_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_GEAC_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_GEAC_TYPE_NAME;
          break;
        }
        case GNVXObjectFactory.GL_CODETABLE_TYPE:
        {	
          typeName =
            GNVXObjectFactory.GL_CODETABLE_TYPE_NAME;
        }
      }
      return typeName;
    }

    /**
      * fills connectionList and mComponentFactoryByConnection with connection information.
      */
    private void loadConnectionInfo()
    {
      Enumeration factories = null;
      Enumeration connection = null;

      // Rebuilt from scratch on every load, so connection types of removed factories disappear.
      mConnTypeList.removeAllElements();
      mComponentFactoryByConnection.clear();

      // get all connection types of the component factories
      factories = mComponentFactories.elements();
      while(factories !=null && factories.hasMoreElements())
      {
        IGNVInstallableXObjectFactory factory = (IGNVInstallableXObjectFactory)factories.nextElement();
        connection = factory.getConnectionTypes();
        while( connection != null && connection.hasMoreElements())
        {
          String connectionType = (String)connection.nextElement();
          if( !mConnTypeList.contains(connectionType) )
          {
            mConnTypeList.addElement(connectionType);
          }
          // add factory to hashtable
          mComponentFactoryByConnection.put(connectionType,factory);
        }
      }

      // get all connection types of the resource factories
      factories = mResourceFactories.elements();
      while(factories !=null && factories.hasMoreElements())
      {
        IGNVInstallableXObjectFactory factory = (IGNVInstallableXObjectFactory)factories.nextElement();
        connection = factory.getConnectionTypes();
        while( connection != null && connection.hasMoreElements())
        {
          String connectionType = (String)connection.nextElement();
          if( !mConnTypeList.contains(connectionType) )
          {
            mConnTypeList.addElement(connectionType);
          }
          // add factory to hashtable
          mComponentFactoryByConnection.put(connectionType,factory);
        }
      }

      // needed for xAction types
      GNVActionFactory actionFactory = getGNVActionFactory();
      factories = actionFactory.getActionFactories();
      while (factories != null && factories.hasMoreElements())
      {
        IGNVInstallableActionFactory actionFact = (IGNVInstallableActionFactory)factories.nextElement();
        connection = actionFact.getConnectionTypes();
        while( connection != null && connection.hasMoreElements())
        {
          String connectionType = (String)connection.nextElement();
          if( !mConnTypeList.contains(connectionType) )
          {
            mConnTypeList.addElement(connectionType);
          }
          // add factory to hashtable
          mComponentFactoryByConnection.put(connectionType,actionFact);
        }
      }

      // Sorted so the lists offered to panels are alphabetical for the current locale.
      sortVector(mConnTypeList);
    }

    /**
      * For Env Panels the list of connection types is needed.
      * Returns a <code>Enumeration</code> of <code>String</code> names
      * of the connectionTypes.
      */
    public Enumeration getConnectionTypeListNames()
    {
      return mConnTypeList.elements();
    }

    /**
      * For building the connection types of platforms, we need
      * the Factory to a specified connectionType.
      */
    public IGNVConnectionFactory getConnectionFactoryByConnectionType(String connectionTypeName)
    {
      IGNVConnectionFactory factory = null;
      Object obj = mComponentFactoryByConnection.get(connectionTypeName);

      if( obj != null )
        factory = (IGNVConnectionFactory)obj;

      return factory;
    }

    /**
     * Returns the connection variable types of a connection type as a Vector.
     * @param connTypeName connection type name
     * @return the variable type names, or null if none are known
     */
    public Vector getConnVarTypeVector(String connTypeName)
    {
        Vector connVarTypeVector=null;
        Enumeration en = getConnVarTypeList(connTypeName);
        if(en!=null)
        {
        	connVarTypeVector = new Vector();
            while(en.hasMoreElements())
            {
            	connVarTypeVector.addElement((String)en.nextElement());
            }
        }
        return connVarTypeVector;
    }
    
    /**
      * Returns a <code>Enumeration</code> of <code>String</code>
      * with VarTypeNames for connection Type.
      * Has to go thru all the Factories to get the connection var types.
      */
    public Enumeration getConnVarTypeList(String connTypeName)
    {
      Enumeration components = mComponentFactories.elements();
      Enumeration varTypes = null;
      IGNVInstallableXObjectFactory factory;

      boolean found = false;
      // check components
      while( components != null && components.hasMoreElements() && !found )
      {
        factory = (IGNVInstallableXObjectFactory)components.nextElement();
        varTypes = factory.getConnectionInfo(connTypeName);
        if( varTypes != null )
        {
          found = true;
        }
      }

      if( !found )
      {
        // check resources
        components = mResourceFactories.elements();

        while( components != null && components.hasMoreElements() && !found )
        {
          factory = (IGNVInstallableXObjectFactory)components.nextElement();
          varTypes = factory.getConnectionInfo(connTypeName);
          if( varTypes != null )
          {
            found = true;
          }
        }
      }

      if( !found )
      {
        // get action factory
        GNVActionFactory actionFactory = getGNVActionFactory();
        components = actionFactory.getActionFactories();
        // check action factories
        while( components != null && components.hasMoreElements() && !found )
        {
          IGNVInstallableActionFactory actionFact = (IGNVInstallableActionFactory)components.nextElement();
          varTypes = actionFact.getConnectionInfo(connTypeName);
          if( varTypes != null )
          {
            found = true;
          }
        }
      }

      return varTypes;
    }

    /**
      * Returns an Enumeration of Objects of <code>IGNVInstallableXObjectFactory</code>
      */
    public static Enumeration getInstallableFactories()
    {
      Vector allFactories = new Vector();

      copyEnumIntoVector(mComponentFactories.elements(),allFactories);
      copyEnumIntoVector(mResourceFactories.elements(),allFactories);

      return allFactories.elements();
    }

    /**
      * Returns an Enumeration of the <code>IGNVInstallableDeployer</code> objects
      * of the loaded component factories
      */
    public Enumeration getInstallableDeployers()
    {
        Vector allDeployers = new Vector();
        Enumeration components = mComponentFactories.elements();
        IGNVInstallableXObjectFactory fact = null;
        boolean enabled = false;

        while (components.hasMoreElements())
        {
            fact = (IGNVInstallableXObjectFactory)components.nextElement();
            try
            {
                enabled = getXObjectStatusByType(fact.getXObjectTypeName());
            }
            catch (GNVException e)
            {
                enabled = false;
            }
            if (enabled)
            {
                IGNVInstallableDeployer[] depArray = fact.getInstallableDeployers();
                if (depArray != null)
                {
                    for(int i=0 ; i<depArray.length ; i++)
                    {
                        allDeployers.add(depArray[i]);
                    }
                }
            }
        }

      return allDeployers.elements();
    }

    /**
      * Internal function for concatting an Enum to a Vector
      */
    private static void copyEnumIntoVector( Enumeration en, Vector v)
    {
      while( en.hasMoreElements() )
        v.addElement(en.nextElement());
    }


    /**
      * Sorts a Vector of Strings
      *
      */
    public static void sortVector( Vector vect)
    {
      Object temp;
	  // A simple exchange sort, quadratic in the size, using locale collation instead of plain
	  // code-point order.
	  Collator collat = Collator.getInstance();

      for( int i=0 ; i< vect.size()-1; i++)
      {
          for(int j = i+1; j< vect.size();j++)
      	  {
            // temp = String (vector holds only strings)
            if (collat.compare((String)vect.elementAt(i), (String)vect.elementAt(j)) > 0)
            {
              temp = (String)vect.elementAt(i);
              vect.setElementAt((String)vect.elementAt(j),i);
              vect.setElementAt(temp,j);
            }
          }
      }
    }

  /**
    *  Sorts a vector of infos (names)
    */
    public static void sortInfoVector(Vector infoVect)
    {
      Object temp;
      Collator collat = Collator.getInstance();

      for (int i=0; i < infoVect.size()-1; i++)
      {
          for (int j=i+1; j < infoVect.size(); j++)
          {
             // The vector contains ValueObjects, so we have a cast and a method call
              GNVXObjectInfo oldTemp = (GNVXObjectInfo)infoVect.elementAt(i);
              GNVXObjectInfo newTemp = (GNVXObjectInfo)infoVect.elementAt(j);
    
              if (collat.compare(oldTemp.getXObjectName(), newTemp.getXObjectName()) > 0)
              {
              		temp = (GNVXObjectInfo)infoVect.elementAt(i);
              		infoVect.setElementAt((GNVXObjectInfo)infoVect.elementAt(j),i);
              		infoVect.setElementAt(temp,j);
          	  }
          }
      }
    }


  /**
    *  Sorts a vector of status entries by their sorting string
    */
    public static void sortStatusVector(Vector statusVect)
    {
      Object temp;
      Collator collat = Collator.getInstance();

      for (int i=0; i < statusVect.size()-1; i++)
      {
        for (int j=i+1; j < statusVect.size(); j++)
        {
         // The vector contains ValueObjects, so we have a cast and a method call
          GNVXObjectStatus oldTemp = (GNVXObjectStatus)statusVect.elementAt(i);
          GNVXObjectStatus newTemp = (GNVXObjectStatus)statusVect.elementAt(j);

          if (collat.compare(oldTemp.getSortingString(), newTemp.getSortingString()) > 0)
          {
              temp = (GNVXObjectStatus)statusVect.elementAt(i);
              statusVect.setElementAt((GNVXObjectStatus)statusVect.elementAt(j),i);
              statusVect.setElementAt(temp,j);
          }
        }
      }
    }
    
  /* 
   * Adds a component Element to the list of Cached Elements
   */
   public static synchronized void addComponentElement(Element xObject, String aType, IGNVXObjectStoreDriver driver, String aName) throws GNVException
   {
        String key = createKey(driver, aName, aType);

        // add the component Element to the list of cached elements
        if (isRuntime())
        {
          if (xObject != null)
          {
            String label = GNVXObjectFactory.msComponentCacheLabel;
            ElementCacheEntry cacheEntry = new ElementCacheEntry(xObject, label);
            mComponentElements.put(key, cacheEntry);
          }
        }
   }
   
  /**
    * retrieve the component Element from the list of cached elements
    */
   public Element getComponentElement(String aType, String aName) throws GNVException
   {
      Element retVal = null;

      IGNVInstallableXObjectFactory factory = getXObjectFactoryByType(aType);

      String subProjectName = null;

      // An empty or null name means an unsaved object with nothing to look up.
      if( aName != null && aName.length()>0 )
      {
        // check whether reference should be to a subproject
        subProjectName = getSubProjectName(aName);
      }
      else
      {
        // the objects have not yet been allocated a name
        return null;
      }

      // delegate to subproject
      if( subProjectName != null )
      {
        // find subProjectFactory
        GNVXObjectFactory subFactory = findFactory(subProjectName);
        if( subFactory != null )
        {
          String localName = getLocalName(aName);
          IGNVXObjectStoreDriver driver = subFactory.getXObjectStoreDriver();
          String objectPath = factory.getXObjectPath(driver);
          retVal = getComponentElement(objectPath, driver, localName);
        }
      }
      else
      {
        IGNVXObjectStoreDriver driver = this.getXObjectStoreDriver();
        String objectPath = factory.getXObjectPath(driver);
        retVal = getComponentElement(objectPath, driver, aName);
      }

      return retVal;
   }

   /**
   * get the document element from the cache
   */
   protected static synchronized Element getComponentElement(String aType, IGNVXObjectStoreDriver driver, String aName) throws GNVException
   {
      Element retVal = null;
      String key = createKey(driver, aName, aType);
   
      ElementCacheEntry cacheEntry = (ElementCacheEntry)mComponentElements.get(key);

        // At design time every call rereads the store; at runtime only a miss does.
        if( !isRuntime() || cacheEntry == null )
        {
          retVal = driver.getXObject(aType, aName);
          // Elements from stores that forbid caching are returned uncloned and never pooled.
          if( !driver.allowCaching() ) return retVal;

          if( isRuntime() )
          {
              if (retVal != null)
              {
                String label = GNVXObjectFactory.msComponentCacheLabel;
                cacheEntry = new ElementCacheEntry(retVal, label);
                mComponentElements.put(key, cacheEntry);
              }
          }
        }

      // A pooled element takes precedence over the one just read.
      if( cacheEntry != null )
      {
        retVal = cacheEntry.getElement();
      }

      // clone elements so that concurrent users do not share the cached node
      if( isRuntime() && retVal != null )
      {
        retVal = (Element)retVal.cloneNode(true);
      }

      return retVal;
   }

  /**
    * returns the transaction manager of the framework factory.
    */
  public IGNVTransactionManager getTransactionManager() throws GNVException
  {
    return getFrameworkFactory().getTransactionManager();
  }
  /**
   * Adds a FunctionPrototype to mDependantsCache.
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key. In this way, it is assured that functions
   * from other projects will not be called.
   * This is to avoid parsing too many times the same function prototypes
   * @param funcFileName String Function FileName
   * @param funcProto FunctionPrototype The prototype data structure
   */
  public void addFunctionPrototype (String funcFileName,
                                    GNVFunctionPrototype funcProto)
  {
    // The key holds context, project and kind, so equal file names in other projects or of other
    // kinds do not collide.
    String key = createKey(getXObjectStoreDriver(), funcFileName, "FN");
    synchronized( mDependantsCache )
    {
      mDependantsCache.put (key, funcProto);
    }
  }

  /**
   * Retrieves a FunctionPrototype from mDependantsCache.
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key, so only functions from this project
   * will be retrieved.
   * This is to avoid parsing too many times the same function prototypes
   * Returns null if the Function was not found in the chache
   * @param funcFileName String Function FileName
   * @return FunctionPrototype The prototype data structure
   *         or <code>null</code>
   */
  public GNVFunctionPrototype getFunctionPrototype (String funcFileName)
  {
    String key = createKey(getXObjectStoreDriver(), funcFileName, "FN");
    synchronized (mDependantsCache)
    {
      return (GNVFunctionPrototype) mDependantsCache.get(key);
    }
  }

  /**
   * Adds a CodeTableMapHandler to mDependantsCache.
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key. In this way, it is assured that CodeTables from
   * other Projects are not called.
   * This is to avoid parsing too many times the same CodeTable
   * @param ctName String CodeTable FileName and sequence
   * @param ctHandler CodeTableMapHandler Handler to retrieve data in CodeTable
   */
  public void addCodeTable(String ctName, GNVCodeTableMap ctHandler)
  {
    String key = createKey(getXObjectStoreDriver(), ctName, "CT");
    synchronized( mDependantsCache )
    {
      mDependantsCache.put( key, ctHandler);
    }
  }

  /**
   * Retrives a CodeTableMapHandler from mDependantsCache
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key, so only CodeTables from this project will be retrieved
   * Returns null if the CodeTable was not found in the chache
   * @param ctName String CodeTable FileName and sequence
   * @return CodeTableMapHandler Handler to retrieve table data
   *         or <code>null</code> if no CodeTableMapHandler
   *         with this fileName could be found
   */
  public GNVCodeTableMap getCodeTable (String ctName)
  {
    String key = createKey(getXObjectStoreDriver(), ctName, "CT");
    // Read under the same lock that the add methods take.
    synchronized( mDependantsCache )
    {
      return (GNVCodeTableMap) mDependantsCache.get(key);
    }
  }

  /**
   * Adds a SchemaResource to the mDependantsCache.
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key. In this way, it is assured that SchemRefs from
   * other Projects are not called
   * This is to avoid parsing too many times the same SchemaRef
   * @param schemRef String SchemaRef URI
   * @param schemRes SchemaResource The resource to retrieve data from SchemaRef
   */
  public void addSchemaResource(String schemRef, GNVSchemaResource schemRes)
  {
    String key = createKey(getXObjectStoreDriver(), schemRef, "SR");
    synchronized( mDependantsCache )
    {
      mDependantsCache.put( key, schemRes);
    }
  }
  /**
   * Retrives a SchemaResource from the mDependantsCache.
   * When a new ProjectID is being set, this ProjectID is used as
   * part of the key, so only SchemaRefs from this project will be retrieved
   * Returns null if the SchemRef was not found in the chache
   * @param schemRef String SchemaRef URI
   * @return SchemaResource The resource to retrieve data from SchemaRef
   *         or <code>null</code> if no SchemaResource
   *         with this schemRef could be found
   */
  public GNVSchemaResource getSchemaResource (String schemRef)
  {
    String key = createKey(getXObjectStoreDriver(), schemRef, "SR");
    synchronized( mDependantsCache )
    {
      return (GNVSchemaResource) mDependantsCache.get(key);
    }
  }

  /**
    * removes all cached FunctionPrototypes, CodeTableMaps, and SchemaResources
   */
  public static synchronized void resetDependantCache()
  {
    synchronized( mDependantsCache )
    {
      mDependantsCache.clear();
    }
  }
  /**
   * checks if the component cache was updated, and if so, return tru and clear all caches
   */

   protected static synchronized boolean checkDirtyCache(String aLabel)
   {
     boolean retVal = false;
     String ourLabel = GNVXObjectFactory.msComponentCacheLabel;
     // run only on runtime
     if (isRuntime())
     {
      // A label that differs from the current one means the caches were reset since the caller
      // stored it, so everything is cleared again.
      if (!aLabel.equals(ourLabel))
      {
         clearAllCaches();
         retVal = true;
      }
     }
     return retVal;
   }

  /**
    * Returns number of entries in the dependants cache
  */
  public static int getDependantsCacheSize()
  {
    return mDependantsCache.size();
  }

   /**
    * removes the cached components, component elements and project DTDs
   */
  public static synchronized void resetComponentTypeCache() 
  {
     // reset the cache label
     msComponentCacheLabel = Long.toString(System.currentTimeMillis());
     sProjectDTDCache.clear();
     mComponentCache.clearComponentCache();

     // clear the component elements
     mComponentElements.clear();

	 // Reset xObjects cache (if any)
	 Enumeration factories = getInstallableFactories();
	 while( factories != null && factories.hasMoreElements() )
	 {
		((IGNVInstallableXObjectFactory) factories.nextElement()).resetCache();
	 }
  }

  /**
    * removes all caches
    */
   public static synchronized void clearAllCaches()
   {
     // clear XML XPath cache
     GNVXObject.resetParserCache();
     GNVXObject.resetXPathCache();
     resetDependantCache();
     sProjectDTDCache.clear();

     // Runs after the dependant and parser caches are cleared and before the standard objects are
     // rebuilt.
     resetComponentTypeCache();
     GNVXObject.initStandardObjects();
   }

   public static void pruneCache()
   {
     mComponentCache.prune();
   }

  /**
   * Creates a cache key from the driver's context and project, the key type and the name.
   * @param driver the store driver
   * @param componentName the name of the cached item
   * @param osType the type tag of the key
   * @return String the cache key
   */
  
  public static final String createKey(IGNVXObjectStoreDriver driver, String componentName, String osType)
  {
    // Fields are joined with ?, e.g. ctx?FN?proj?f.fn; a driver with a null context or project
    // puts the text null into the key.
    StringBuffer ctxName = new StringBuffer(driver.getInitialContext());
    ctxName.append("?");
    ctxName.append(osType);
    ctxName.append("?");
    ctxName.append(driver.getProjectName());
    ctxName.append("?");
    ctxName.append(componentName);      
    return ctxName.toString();
  }

  /**
   * Loads the system templates from the system xobjectfactories and caches them in a Hashtable
   */
  private void loadSystemTemplates()
  {
    // Rebuilt on each load; component factories are read first, so their templates win over
    // resource factories with the same key.
    mSystemTemplateStrings.clear();
    IGNVInstallableXObjectFactory fact = null;

    Enumeration factories = mComponentFactories.elements();
    while (factories != null && factories.hasMoreElements())
    {
      fact = (IGNVInstallableXObjectFactory)factories.nextElement();
      
      Enumeration categories = fact.getTemplateCategories();
      while (categories != null && categories.hasMoreElements())
      {
        String category = (String)categories.nextElement();
        Enumeration templates = fact.getTemplateNames(category);
        while (templates != null && templates.hasMoreElements())
        {
          String templateName = (String)templates.nextElement();
          String templateString = fact.getTemplate(category,templateName);
          if (templateString != null)
          {
            putSystemTemplate(category,templateName,templateString);
          }
        }
      }
    }

    factories = mResourceFactories.elements();
    while (factories != null && factories.hasMoreElements())
    {
      fact = (IGNVInstallableXObjectFactory)factories.nextElement();
      
      Enumeration categories = fact.getTemplateCategories();
      while (categories != null && categories.hasMoreElements())
      {
        String category = (String)categories.nextElement();
        Enumeration templates = fact.getTemplateNames(category);
        while (templates != null && templates.hasMoreElements())
        {
          String templateName = (String)templates.nextElement();
          String templateString = fact.getTemplate(category,templateName);
          if (templateString != null)
          {
            putSystemTemplate(category,templateName,templateString);
          }
        }
      }
    }
  }
 
  /**
   * @param category template category
   * @param templateName template name
   * @return whether a system template exists for the category and name
   */
  public static boolean hasSystemTemplate(String category,String templateName)
  {
    boolean retVal = false;
    
    String key = createTemplateKey(category,templateName);
    
    if( mSystemTemplateStrings.get(key) != null )
    {
      retVal = true;
    }
    
    return retVal;
  }

  /**
   * Places the template for a category and template name in the system template cache
   */
  private static void putSystemTemplate(String category, String templateName, String templateString)
  {
    String key = createTemplateKey(category,templateName);

    // The first template for a key is kept; later ones are reported and dropped.
    if (mSystemTemplateStrings.get(key) != null)
    {
      // no duplicates allowed 
      GNVBaseMessage message = new GNVMessage("GNVXObjectFactory_Duplicate_system_template",new Object[] {key});
      System.err.println(message.getText());
    } 
    else
    {
      mSystemTemplateStrings.put(key,templateString);
    }
  }

  /**
   * SystemTemplates are stored uppercased, so it is not necessary to handle case sensitivity here
   * @param category string
   * @param templateName string
   * @return templateString string
   */
  public static String getSystemTemplateString(String category,String templateName)
  {
    String key = createTemplateKey(category,templateName);
    String result = (String)mSystemTemplateStrings.get(key);

    return result;
  }
  
  /**
   * Creates a system template key for caching the system templates and
   * retrieving them later.
   *
   */
  private static String createTemplateKey(String category,String templateName)
  {
    StringBuffer key = new StringBuffer(category);
    key.append(".");
    key.append(templateName);
    // Keys are uppercased, so lookups ignore case, e.g. ("Map","new") gives MAP.NEW.
    return key.toString().toUpperCase(); 
  }

  /**
   * Returns the default relative resource path for the type and name indicated.
   * Subclasses are free to override this method to provide their own more elaborate 
   * default naming mechanisms.
   */
  public String getDefaultRelativeResourcePath(String typeName, String name)
  {
    StringBuffer resourcePath = new StringBuffer();
    resourcePath.append(name);
    resourcePath.append(".");
    resourcePath.append(typeName);
    return resourcePath.toString();
  }

  public String getDefaultResourcePath(String typeName,String name)
  {
    IGNVXObjectStoreDriver driver = getXObjectStoreDriver();
    String separator = driver.getSeparator();
    // Slashes in the context become the driver separator, e.g. a/b with \ gives a\b\map\src\x.map.
    String initialContext = driver.getInitialContext().replace('/',separator.charAt(0));

    StringBuffer path = new StringBuffer();
    path.append(initialContext);
    path.append(separator);
    path.append(typeName);
    path.append(separator);
    path.append("src");
    path.append(separator);
    path.append(getDefaultRelativeResourcePath(typeName,name));

    return path.toString();
  }

  /**
   * Returns the default resource extension for resource objects of this type.
   * The default returns "xml". Sub-classes are free to override this extension if non-'xml' content is expected.
   */
  public String getResourceExtension()
  {
    return "xml";
  }


  /**
   * Subclasses may override this method to return true
   */
  public boolean hasSuperLicense() throws GNVException
  {
    return false;
  }

  /**
   *  Returns licensing info for all components/resources installed.  Each entry in Vector
   *  has a String[] containing name of component or resource, the license, whether it was
   *  enabled, and any messages describing problems that may have occured.
   *
   *  @return Vector  contains detailed description above
   *  @throws GNVException if anything goes wrong.
   */
  public Vector getLicenseInfo() throws GNVException
  {
    Vector list = new Vector();
    String name = "";
    GXSBaseFactory.getMasterConfig();

    try
    {
      name = new GNVMessage("rt001115").getText();
      list.addElement(new String[] {name, GNVConfig.getFullLicense(), "true", ""});

      Enumeration xobjectStatuses = getXObjectStatusList();
      while (xobjectStatuses != null && xobjectStatuses.hasMoreElements())
      {
        GNVXObjectStatus status = (GNVXObjectStatus) xobjectStatuses.nextElement();
        if (status.isCore())
          continue;
        String encodedLicense = status.getLicense();
        // Licenses of disabled or failed types are shown in their encoded form again; an empty
        // license is left as is.
        if ((encodedLicense.length() > 0) && (!status.isEnabled() || !status.isOK()))
        {
          encodedLicense = (new GNVLicense(null, status.getLicense())).getLicense();
        }
        name = status.getType();
        list.addElement(new String[] {name, encodedLicense, (new Boolean(status.isEnabled())).toString(), status.getStatusDetail()});
      }
    }
    catch (Exception ex)
    {
      throw new GNVException("rt001117", new Object[] {name}, ex);
    }
    return list;
  }

  /**
   * saves the license changes to the config
   * @param compName String
   * @param licenseInfo String
   * @param isEnabled String
   */
  public boolean saveLicenseInfoToConfig(String compName, String licenseInfo, String isEnabled) throws GNVException
  {
    //get name of config component from resource
    String configName = new GNVMessage("rt001115").getText();
    boolean fullEditionChange = false;

    GNVConfig config = GXSBaseFactory.getMasterConfig();

    String license;
    boolean enabled = (new Boolean(isEnabled)).booleanValue();

    try
    {
      // The configuration entry itself changes the full license instead of a type's enabler
      // license.
      if (compName.equalsIgnoreCase(configName))
      {
        // check to see if this is a new license
        if (licenseInfo.equals(GNVConfig.getFullLicense()))
          return fullEditionChange;

        license = GNVConfig.getFullLicense();
        GNVLicense oldLicense = new GNVLicense(license, null, GNVBuildNumber.getVersionNumber());
        GNVLicense newLicense = new GNVLicense(licenseInfo, null, GNVBuildNumber.getVersionNumber());
        config.setMaskLicense(newLicense.getMaskLicense());
        GNVConfig.setFullLicense(newLicense.getLicense());
        config.setLicenseDaysLeft((int)newLicense.getDaysLeft());
        // Reports true only when the enterprise-suite state flips between the old and new license.
        if (((oldLicense.isEnterpriseSuiteInstalled()) && (!newLicense.isEnterpriseSuiteInstalled() )) ||
            ((!oldLicense.isEnterpriseSuiteInstalled()) && (newLicense.isEnterpriseSuiteInstalled() )))
          fullEditionChange = true;

        config.setConfigElement("CONFIGREVISION", newLicense.getMaskLicense());
      }
      else
      {
        GNVXObjectStatus status = (GNVXObjectStatus)getXObjectStatus().get(compName.toLowerCase());
        // nothing to do if neither the license nor the enable flag changed
        if ((licenseInfo == status.getLicense()) &&
            (enabled == status.isEnabled()))
        {
          return fullEditionChange;
        }
        GNVLicense enablerLicense = new GNVLicense(licenseInfo, null);
        // Stylesheet may only be enabled while something that depends on it is enabled; otherwise
        // nothing is saved.
        if ((compName.equals("stylesheet")) &&
            (enabled) && !canStylesheetBeEnabled())
        {
          return fullEditionChange;
        }
        if (enabled != status.isEnabled())
        {
          status.setEnabled(enabled);
        }
        // in order to change the content of the license as well we have to find the component config
        // and write back the changes to the config
        saveEnablerLicenseToConfig(compName, enablerLicense);
        String [] list;
        // Enabling also enables what the type depends on; disabling also disables its dependents.
        if (enabled)
          list = findEnableAssociates(compName);
        else
          list = findDisableAssociates(compName);
        for (int i=0; ((list != null) && (i < list.length)); i++)
        {
          // Do not disable stylesheet if another enabled feature requires it
          if ((enabled) ||
              (!list[i].equalsIgnoreCase("stylesheet")) ||
              (canStylesheetBeDisabled()))
            if (!GNVStringUtil.isEmpty(list[i]))
            {
              status = (GNVXObjectStatus)getXObjectStatus().get(list[i].toLowerCase());
              status.setEnabled(enabled);
              saveEnablerLicenseToConfig(list[i], enablerLicense);
            }
        }
      }
      config.save();
      // The config is saved first, then copied and all factories reloaded, so the new license and
      // enable flags take effect in this process.
      mXConfig = new GNVConfig(config);

      //reset all caches -- and loadSystemComponents will trigger loadNonVisualFactories which
      //will load the configuration from OSD
      loadSystemComponents(true);


      return fullEditionChange;
    }
    catch (Throwable t)
    {
      throw new GNVException("rt001118", new Object[] {compName, licenseInfo, isEnabled}, t);
    }
  }

  /**
   * saves a license to a specific element in the config
   * @param compName
   * @param enablerLicense
   */
  public boolean saveEnablerLicenseToConfig(String compName, GNVLicense enablerLicense)
  {
    boolean retVal = false;
    Element enabler = null;
    GNVXMLDocument config = GXSBaseFactory.getMasterConfig();

    try
    {
      NodeList cnl = GNVXMLDocument.getElementsByName(GNVXMLDocument.findDescendentNode(config.getDocument(),"INSTALLED_COMPONENTS"), "COMPONENT_FACTORY");
      for( int i=0; i<cnl.getLength(); i++ )
      {
        Element iel = (Element)cnl.item(i);
        String name = GNVBase.getSubElementString(iel, "NAME").toLowerCase();
        if (name.equalsIgnoreCase(compName))
        {
          enabler = (Element)GNVXMLDocument.findDescendentNode(iel,"ENABLER_LICENSE");

          // Writes the enabled flag from the status table, so the status must already be updated
          // before this call.
          enabler.setAttribute( "enabled", ((GNVXObjectStatus)getXObjectStatus().get(name)).isEnabled() ? "true" : "false");

          GNVXMLDocument.setNodeStringValue( enabler, enablerLicense.getMaskLicense());
          break;
        }
      }
      retVal = true;
    }
    catch (Exception e) 
    {
      System.err.println(new GNVMessage("rt001121", new Object[] {compName}).getText());
    }

    return retVal;
  }

  /**
   * Creates a new instance of the factory class configured for a type
   * @param xObjectFactory factory holding the configuration
   * @param compName xObject type name
   */
  public static IGNVInstallableXObjectFactory getGNVInstallableFactory(GNVXObjectFactory xObjectFactory,
                                                                       String compName) throws GNVException
  {
    String factNames[] = null;
    IGNVInstallableXObjectFactory installableFactory = null;
    try
    {
      // Looked up only to check that it loads; the result is not used and a fresh instance is made
      // from the config below.
      installableFactory = (IGNVInstallableXObjectFactory)xObjectFactory.getXObjectFactoryByType(compName);
    }
    catch (Exception ex)
    {
      // value may not have been loaded yet
    }
    try
    {
      factNames = xObjectFactory.getConfigDoc().getXObjectFactoryPath(compName);
      return (IGNVInstallableXObjectFactory) xObjectFactory.getClassForName(factNames[0]).newInstance();
    }
    catch (Throwable t)
    {
      // If the config lookup itself failed, factNames is null and building this message throws
      // instead.
      throw new GNVException("rt001122", new Object[] {factNames[0], compName}, t);
    }
  }

  private String [] findDisableAssociates(String compName) throws GNVException
  {
    IGNVInstallableXObjectFactory fact = null;
    try
    {
      fact = getGNVInstallableFactory(this, compName);
    }
    catch (Exception ex)
    {
      // value may not have been loaded yet
    }

    // Returns null, so no associates, when the factory cannot be created.
    return (fact != null ? fact.hasDependents() : null);
  }

  private String [] findEnableAssociates(String compName) throws GNVException
  {
    IGNVInstallableXObjectFactory fact = null;
    try
    {
      fact = getGNVInstallableFactory(this, compName);
    }
    catch (Exception ex)
    {
      // value may not have been loaded yet
    }
    return (fact != null ? fact.dependsOn() : null);
  }

  private boolean canStylesheetBeEnabled() throws GNVException
  {
    String [] list = findEnableAssociates("stylesheet");
    for (int i=0; ((list != null) && (i < list.length)); i++)
    {
      String dependsOnName = list[i];
      // The status table must hold an entry for every name the stylesheet factory depends on.
      if (((GNVXObjectStatus)getXObjectStatus().get(dependsOnName)).isEnabled())
        return true;
    }
    return false;
  }

  private boolean canStylesheetBeDisabled() throws GNVException
  {
    String [] list = findEnableAssociates("stylesheet");
    for (int i=0; ((list != null) && (i < list.length)); i++)
    {
      String dependsOnName = list[i];
      if (((GNVXObjectStatus)getXObjectStatus().get(dependsOnName)).isEnabled())
        return false;
    }
    return true;
  }

  /**
    *  Returns the factory of the project the named service belongs to
    *  (a sub-project factory or this one).
    */
  public GNVXObjectFactory getServiceXObjectFactoryByName(String serviceName)
  {
    
    GNVXObjectFactory retVal = null;
    if( !GNVStringUtil.isEmpty(serviceName) )
    {
      String subProjectName = getSubProjectName(serviceName);
      // An unknown sub-project gives null, not this factory.
      if( !GNVStringUtil.isEmpty(subProjectName) )
      {
        // return subproject factory
        retVal = findFactory(subProjectName);
      }
      else
      {
        // It's in the main project
        retVal = (GNVXObjectFactory)this;
      }
    }
    else
    {
      // just take the main project
      retVal = (GNVXObjectFactory)this;
    }

    return retVal;
  }
  
} // end of factory
