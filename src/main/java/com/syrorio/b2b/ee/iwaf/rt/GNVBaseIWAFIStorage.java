package com.syrorio.b2b.ee.iwaf.rt;

import com.ibi.common.IDocument;
import com.ibi.common.ILogger;
import com.ibi.common.INode;
import com.iwaysoftware.af.container.IFactory;
import com.iwaysoftware.af.container.IWAFFactory;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for IWAF Storage objects.  This class handles all of the functionality that is common to the design-time and run-time environments.
 */
public abstract class GNVBaseIWAFIStorage implements IGNVIWAFConstants
{

	//-------------------------- members

	private String					msContext = null;
	private IGNVXObjectStoreDriver	mMainDriver		= null;	//The main storage driver in use
	private HashMap					mSubprojectDrivers= null;//Subproject storage drivers
	private HashMap					mAdapterConfigMaps = null;//configs for iWay adapters
	private Map						mAdapters = null;
	private ILogger					mILogger = null;
	private IFactory				mIFactory = null;
	private ClassLoader				mLoader = null;

	protected static GNVConfig sConfig = null;
	static
	{
		sConfig = new GNVConfig(false);
	}

	//-------------------------- constructor

	/**
	 * Constructor
	 */
	protected GNVBaseIWAFIStorage()
	{
	}

	/**
	 * Initialize the storage class
	 * @param aAllAdapters All installed iWay adpapters, name = Adapter name, value = IAdapter object
	 * @param aIFactory IFactory object to use.  If this param is null a new IFactory will be retrieved from IWAFfactory.INSTANCE.
	 * @param aContext Base64 encoded IWAF Storage Proxy information, this param may be null if the environment is not iWAF
	 * @param aILogger ILogger object to use.  If this param is null a new ILogger will be retrieved using GNVIStoragePrintWriter.
	 * @throws GNVException A GNV error.
	 */
	public void init(Map aAllAdapters, IFactory aIFactory, String aContext, ILogger aILogger)	throws GNVException
	{
		// Order matters. The logger must exist before createDriverList and loadConfigs run,
		// because they log through getILogger.
		mAdapters = aAllAdapters;
		mIFactory = aIFactory;
		msContext = aContext;
		init(aILogger);
		createDriverList();
		loadConfigs();
	}

	/**
	 * Initialize the logger.  If aILogger is null a new ILogger will be built; its level is taken from the XConfig.
	 * @param aILogger ILogger to use
	 */
	protected void init(ILogger aILogger)
	{
		//get this information from the XConfig.
		int nLogLevel = getXConfig().getLogLevel();

	    //Get IFactory instance if it has not been passed in
		if (mIFactory == null)
		    mIFactory = IWAFFactory.INSTANCE;

	    //Build ILogger if it has not been passed in
		if ( aILogger == null )
		{
			GNVIStoragePrintWriter pw = new GNVIStoragePrintWriter(this, new PrintWriter(System.out), true);

    		// Setup the IWAF Logger
	    	aILogger = mIFactory.buildLogger(pw);
		}

		mIFactory.setLoggerLevel(aILogger, getLogLevel(nLogLevel));

		// All logging from this class goes through this decorator, not through the logger that was
		// passed in.
		mILogger = mIFactory.buildLoggerDecorator(aILogger, "novell_storage");
	}

	/**
	 * Get a list of the available configurations.
	 * @param sAdapterName The name of the adapter.  Currently the iStorage API does not support chains.
	 * @return The name of all of the configurations of the specified type.
	 * @throws IllegalArgumentException if the type specified isn't supported by this iStorage instance
	 */
	public String[] listConfigurations(String sAdapterName)	throws IllegalArgumentException
	{
		String[] sRet = null;
		Map mMap = null;

		try
		{
			mMap = getAdapterConfigTable(sAdapterName);
			// A name with no configs still returns an empty array, never null, because
			// getAdapterConfigTable creates the table.
			if(mMap.isEmpty())
			{
				sRet = new String[0];
				getILogger().debug("listConfigurations: empty list for adapter - "+sAdapterName);

			}
			else
			{
				Set sKeys = mMap.keySet();
				sRet = (String[])sKeys.toArray(new String[sKeys.size()]);
				getILogger().debug("listConfigurations: list - "+sRet);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure, including a failure to list, is reported to the caller as an
			// IllegalArgumentException.
			GNVBaseMessage mError = new GNVIWAFBaseMessage("rtIWAF000101", new Object[] { sAdapterName });
			throw new IllegalArgumentException(mError.getText()); //For now we'll throw IllegalArgumentException if there are errors
		}

		return sRet;
	}

	/**
	 * Load and return the given configuration.
	 * @param sAdapterName The name of the adapter.  Currently the iStorage API does not support chains.
	 * @param sName The name of the configuration to load.
	 * @return The parsed configuration.
	 * @throws IllegalArgumentException if the type specified isn't supported by this iStorage instance
	 */
	public IDocument loadConfiguration(String sAdapterName, String sName) throws IllegalArgumentException
	{
		IDocument iDocRet = null;
		try
		{
			getILogger().debug("Loading config doc: "+sName+" for adapter: "+sAdapterName);

			// Throws if the name is not in the adapter's table. That failure is reported as an
			// IllegalArgumentException by the catch below.
			iDocRet =  getConfigDoc(sAdapterName, sName);

			getILogger().debug("Loaded config doc: "+sName+" for adapter: "+sAdapterName);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			GNVBaseMessage mError = new GNVIWAFBaseMessage("rtIWAF000102", new Object[] { sAdapterName, sName });
			throw new IllegalArgumentException(mError.getText()); //For now we'll throw IllegalArgumentException if there are errors
		}
		return iDocRet;
	}

	/**
	 * This operation is not supported.
	 * @param sAdapterName The name of the adapter.  Currently the iStorage API does not support chains.
	 * @param sName Ignored.
	 * @throws IllegalArgumentException if the type specified isn't supported by this iStorage instance
	 */
	public void removeConfiguration(String sAdapterName, String sName) throws IllegalArgumentException
	{
		GNVBaseMessage mError = new GNVIWAFBaseMessage("rtIWAF000103");
		throw new IllegalArgumentException(mError.getText()); //For now we'll throw IllegalArgumentException if there are errors
	}

	/**
	 * Store schema
	 * @param sAdapterName The name of the adapter for which this schema will be associated.
	 * @param sConnectionName The specific connection for which this schema will be associated.
	 * @param sOriginalFile The name of the original file that is being associated.
	 * @param sData Complete schema represented as a String of Xml from the original file.
	 * @throws IOException if an error occurs saving the schema data
	 */
	public String storeSchema(String sAdapterName, String sConnectionName, String sOriginalFile, String sData) throws IOException
	{
		getILogger().info("storeSchema called with adapter: "+sAdapterName +
		                  " connection name: " +sConnectionName +
		                  " file name: "+sOriginalFile +
		                  " schema data: "+sData);
		// schemas are stored by file name only, not per connection
		GNVIWAFIStorageTable.addSchema(sOriginalFile, sData);
		return sOriginalFile;
	}


	//---------------------------- protected methods
	protected abstract void createDriverList() throws GNVException;

	/**
	 * Parse configuration info into a document object
	 * @param aAdapterName the name of the adapter to place the config doc under
	 * @param aConfigName the name of the config doc
	 * @return The parsed configuration document
	 * @throws GNVException A GNV error.
	 */
	protected IDocument getConfigDoc(String aAdapterName, String aConfigName) throws GNVException
	{
		IDocument aConfigDoc = null;
		Map aMap = getAdapterConfigTable(aAdapterName);
		Object aObj = aMap.get(aConfigName);
		if(aObj != null)
		{
			aConfigDoc = (IDocument)aObj;
		}
		else
		{
			throw new GNVIWAFBaseException("rtIWAF000104", new Object[] { aAdapterName, aConfigName });
		}
		return aConfigDoc;
	}

	protected abstract void loadConfigs() throws GNVException;

	/**
	 * Add a config doc with the given name to the config list for the given adapter.<br>
	 * This method assumes that the list does not already exist on the adapter.
	 * @param aSubProjectName the subproject name of the configuration.  This parameter is only used when dealing with subprojects.  can be null
	 * <p>this param needs to represent the subproject full path, minus the project name - x.y.z
	 * @param aConfigName the name of the config doc
	 * @param aConfigMap Map containing the config file information
	 * @param aConfigs the map containing configs for the given adapter
	 */
	protected void addConfig(String aSubProjectName, String aConfigName, Map aConfigMap, Map aConfigs)
		throws GNVException
	{
		try
		{
			getILogger().debug("Loading config doc: "+aConfigName);

	        String sCfgType = (String)aConfigMap.get("cfg_type");

			StringBuffer sbFName = new StringBuffer();
			if (aSubProjectName != null && aSubProjectName.length() > 0)
			{
				sbFName.append(aSubProjectName);
				sbFName.append(":");
			}
			sbFName.append(aConfigName);


			// The subproject is already joined into the name as "sub:name", so no subproject is
			// passed here. The key is cfg_type followed by that name, with no separator.
			String sConfigName = createConfigKey(null, sCfgType, sbFName.toString());
			String sConfigDoc = (String)aConfigMap.get("cfg_xml");
			int nStartIndex = sConfigDoc.indexOf('[');
			nStartIndex = sConfigDoc.indexOf('[', nStartIndex + 1);
			int nEndIndex = sConfigDoc.lastIndexOf(']');
			// Keeps the text between the second '[' and the last ']', also dropping the character
			// just before that ']'. For "a[b[XML]]" it keeps "XML". A document without two '['
			// makes indexOf return -1, so the kept text starts at index 0.
			sConfigDoc = sConfigDoc.substring(nStartIndex + 1, nEndIndex - 1);
			IDocument iConfigDoc = getIFactory().buildDocument();
			iConfigDoc.setRootXML(sConfigDoc);
			// Runs after the XML is parsed and before the document is stored, so the stored config
			// holds the values that decrypt returned.
			updatePasswords(iConfigDoc);
			aConfigs.put(sConfigName, iConfigDoc);

		}
		catch(Exception e)
		{
			throw new GNVIWAFBaseException("rtIWAF000109", new Object[]{aConfigName, aSubProjectName}, e);
		}
	}

	protected void loadPassedInConfig()
	{
		try
		{
    		// The context is base64 text that decodes to XML with the child nodes full_name,
    		// iwaf_adapter_type, cfg_type and cfg_xml. Any of them missing ends in the catch
    		// below.
    		String sProxyContext = new String(GNVJDBCStatementAction.base64Decode( getContext() ) );
	   		IDocument iDoc = getIFactory().buildDocument();
	        iDoc.setRootXML(sProxyContext);
	        INode iRootTree = iDoc.getRootTree();
	        String sConfigName = iRootTree.findChildByName("full_name").getValue();
			Map mConfigMap = getAdapterConfigTable(iRootTree.findChildByName("iwaf_adapter_type").getValue());
			Map mAConfigTable = new HashMap();
			mAConfigTable.put("cfg_type", iRootTree.findChildByName("cfg_type").getValue());
			mAConfigTable.put("cfg_xml", iRootTree.findChildByName("cfg_xml").getValue());
			// The config lands in the table of the adapter named by iwaf_adapter_type and is
			// stored under the same kind of key that createConfigKey builds.
			addConfig(null, sConfigName, mAConfigTable, mConfigMap);
		}
		catch(Exception e)
		{
			;	// a missing or unreadable passed-in config is ignored
		}
	}

	private void updatePasswords(IDocument aDoc)
	{
		try
		{
			INode iNode = aDoc.getRootTree().findChildByName("connection");
			List mParams = iNode.getAllChildren("param");
			for (int i=0; i<mParams.size(); i++)
			{
				INode iParam = (INode)mParams.get(i);
				String sType = iParam.getAttribute("type");
				// Only params whose type is "passwd" are touched. A param with no type attribute
				// throws here and stops the loop for every param after it.
				if ( sType.equals("passwd") )
				{
					iParam.setAttribute("value", decrypt(iParam.getAttribute("name"), iParam.getAttribute("value")) );
				}
			}
		}
		catch(Exception e)
		{
			;		// passwords that cannot be processed are left as they are
		}
	}

	private String decrypt(String aName, String aVal) throws Exception
	{
		String sNewVal = aVal;
		if (aVal != null && aVal.length() > 0)
		{
			try
			{
				// If decryption fails, the original value is kept and only the field name is
				// printed.
				sNewVal = HTTPConnection.decrypt("", aVal, 2);
			}
			catch(Exception e)
			{
				System.err.println("Error decrypting field "+aName);
			}
		}
		return sNewVal;
	}

	/**
	 * Creates an empty table for an adapter the first time it is asked for. Because of this,
	 * callers never get null, and an unknown adapter simply has no configs.
	 */
	protected Map getAdapterConfigTable(String aAdapterName)
	{
	    Map aConfigMap = null;
	    if (mAdapterConfigMaps == null)
	        mAdapterConfigMaps = new HashMap();
	    Object aObj = mAdapterConfigMaps.get(aAdapterName);
	    if (aObj != null)
	        aConfigMap = (Map)aObj;
		else
	    {
	        aConfigMap = new HashMap();
            mAdapterConfigMaps.put(aAdapterName, aConfigMap);
        }
		return aConfigMap;
	}

	protected String getContext()
	{
	    return msContext;
	}

	protected Map getAdapters()
	{
	    return mAdapters;
	}



	protected ILogger getILogger()
	{
		return mILogger;
	}

	protected IFactory getIFactory()
	{
		return mIFactory;
	}

	protected static GNVConfig getXConfig()
	{
		return sConfig;
	}

	//---------------------------- public static methods
	/**
	 * Maps an XConfig log level to an iWAF log level.
	 * @param aLogLevel XConfig log level
	 * @return iwaf log level
	 */
	public static int getLogLevel(int aLogLevel)
	{
		// The XConfig scale is the reverse of the iWAF scale: 1 becomes 4 and 5 becomes 0. Any
		// value outside 1 to 5 also becomes 0.
		int nLogLevel = 0;

		try
		{
			switch(aLogLevel)
			{
				case 1:
					nLogLevel = 4;
					break;
				case 2:
					nLogLevel = 3;
					break;
				case 3:
					nLogLevel = 2;
					break;
				case 4:
					nLogLevel = 1;
					break;
				case 5:
					nLogLevel = 0;
					break;

				default:
					nLogLevel = 0;

			}
		}
		catch(Exception e)
		{
			GNVMsgDebug.printError("Error getting log level.  Using default");
		}

		return nLogLevel;
	}

	/**
     * Builds a config key from the optional subproject name, the optional config type and the config name.
     * @param aSubProjectName
     * @param aCfgType
     * @param aConfigName
     * @return String
     */
    public static String createConfigKey(String aSubProjectName, String aCfgType, String aConfigName)
    {
        StringBuffer sbCfgName = new StringBuffer();
        if (aSubProjectName != null && aSubProjectName.length() > 0)
        {
            sbCfgName.append(aSubProjectName);
            sbCfgName.append(".");
        }
        if (aCfgType != null && aCfgType.length() > 0)
    		sbCfgName.append(aCfgType);
		sbCfgName.append(aConfigName);
        return sbCfgName.toString();
    }

	/**
	 * Get a list of the available chains.
	 * @return The name of all of the available chains.
	 */
	public String[] listChains()
	{
		return null;
	}

	/**
	 * Load and return the given chain.
	 * @param sName The name of the chain to load.
	 * @return The parsed chain.
	 */
	public IDocument loadChain(String sName) throws IllegalArgumentException
	{
		return null;
	}

	/**
	 * Store the given chain with the provided name.
	 * @param sName The name to give the chain.
	 * @param iDoc The parsed chain document.
	 */
	public void storeChain(String sName, IDocument iDoc) throws IllegalArgumentException
	{
	}

	private void checkAdapter(String sAdapterName)
	{
		if ( !mAdapters.containsKey(sAdapterName) )
		{
			GNVBaseMessage mError = new GNVIWAFBaseMessage("rtIWAF000110", new Object[] { sAdapterName });
			throw new IllegalArgumentException(mError.getText());
		}
	}

    //-------------------------------- INNER CLASSES

    private static class GNVIStoragePrintWriter extends PrintWriter
    {
        private final GNVBaseIWAFIStorage outer;

        public GNVIStoragePrintWriter(GNVBaseIWAFIStorage outer, PrintWriter aPrintWriter, boolean aAutoFlush)
        {
            super(aPrintWriter,aAutoFlush);
            this.outer = outer;
        }

        public void setPrintWriter(PrintWriter aPW) {
            super.out = aPW;
        }
    }
}
