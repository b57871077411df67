package com.syrorio.b2b.rt;

import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * The base class for all GNVXObjectStore Drivers.  It defines the interface that each implementer needs
 * to define, as well as implements some basic utility functions
 *
 */
public abstract class GNVXObjectStoreBaseDriver
{

	/**
	 * The initial context of this driver
	 */
	protected String      msInitialContext = null;

	/**
	 * The name of this driver
	 */
	protected String      msDriverName = null;

	/**
	 * The path separator
	 */
	protected String      msSeparator = "/";
	
	/**
	 * The extension separator
	 */
	protected String      msExtSeparator = ".";

	/**
	 * The name of the associated project of this driver
	 */
	protected String      msProjectName = null;

	/**
	 * last update of driver	-- LastUpdate/ProjectLabel
	 */
	 
	protected static volatile String    ssLastUpdate = "NO LABEL";

	/**
	 * Constructor for the GNVXObjectStoreBaseDriver object
	 */
	protected GNVXObjectStoreBaseDriver()
	{
		// Empty rather than null so buildContext and buildXObjectLocation can start a buffer from
		// it.
		msInitialContext = new String("");
		msDriverName = new String("");
	}

	/**
	 * Constructor for the GNVXObjectStoreBaseDriver object
	 *
	 * @param param             The parameter list
	 * @exception GNVException  If the parameter list is invalid
	 */
	protected GNVXObjectStoreBaseDriver( Hashtable  param )
	    throws GNVException
	{
		// The no-argument constructor runs first so the defaults exist before the parameters
		// override them.
		this();
		processParamList( param);
	}

	/**
	 * Copy constructor for the GNVXObjectStoreBaseDriver object
	 *
	 * @param obj  The driver to copy
	 */
	protected GNVXObjectStoreBaseDriver(GNVXObjectStoreBaseDriver   obj)
	{
		// Null fields of the source keep this object's own defaults instead of being copied.
		if (obj.msDriverName != null)
			msDriverName = new String( obj.msDriverName );

		if (obj.msExtSeparator != null)
			msExtSeparator = new String( obj.msExtSeparator );

		if (obj.msInitialContext != null)
			msInitialContext = new String( obj.msInitialContext );

		if (obj.msProjectName != null)
			msProjectName = new String( obj.msProjectName );

		if (obj.msSeparator != null)
			msSeparator = new String( obj.msSeparator );
	}

	/**
	 * Reads the initial context from the parameter list
	 *
	 * @param param1            The parameter list
	 * @exception GNVException  If the initial context is missing
	 */
	protected void processParamList( Hashtable  param1 )
	    throws GNVException
	{
		// The parameter list must hold an "Initial Context" key; without it construction fails.
		String str1 = (String)param1.get( "Initial Context" );
		if (str1 == null)
			throw new GNVException( "rt001201" );

		// Goes through the setter so a subclass that overrides it sees the value.
		setInitialContext( str1 );
	}

	/**
	 * Gets the driverName attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The driverName value
	 */
	public String getDriverName()
	{
		return msDriverName;
	}

	/**
	 * Sets the driverName attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param key  The new driverName value
	 */
	protected void setDriverName( String key )
	{
		msDriverName = key;
	}

	/**
	 * Gets the projectName attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The projectName value
	 */
	public String getProjectName()
	{
		return msProjectName;
	}

	/**
	 * Sets the projectName attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param name  The new projectName value
	 */
	public void setProjectName( String name)
	{
		msProjectName = name;
	}

	/**
	 * Gets the separator attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The separator value
	 */
	public String getSeparator()
	{
		return msSeparator;
	}

	/**
	 * Sets the separator attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param sep  The new separator value
	 */
	protected void setSeparator( String sep)
	{
		msSeparator = sep;
	}

	/**
	 * Gets the extSeparator attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The extSeparator value
	 */
	public String getExtSeparator()
	{
		return msExtSeparator;
	}

	/**
	 * Sets the extSeparator attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param sep  The new extSeparator value
	 */
	protected void setExtSeparator( String sep)
	{
		msExtSeparator = sep;
	}

	/**
	 * Gets the initialContext attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The initialContext value
	 */
	public String getInitialContext()
	{
		return msInitialContext;
	}

	/**
	 * Sets the initialContext attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param context           The new initialContext value
	 * @exception GNVException  Description of the Exception
	 */
	public void setInitialContext( String context )
	    throws GNVException
	{
		msInitialContext = context;
	}

	////////////////////////////////////////////////////////
	/// Abstract methods
	////////////////////////////////////////////////////////
	/**
	 * Gets the xObjectList attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param szPath     The path to list
	 * @return           The xObjectList value
	 */
	public abstract Enumeration getXObjectList(String szPath);//all the items under the path

	/**
	 * Gets a list of external objects, with a specific extension.  If the path
	 * is a context, and recursive is true, then it looks for objects with
	 * this extension recursively, otherwise, it will only look in this
	 * context.
	 * @param String path
	 * @param String[] exts - array of extension
	 * @param boolean recursive
	 * @return       Enumeration 
	 */
	public abstract Enumeration getXObjectList(String szPath, String[] exts, boolean recursive);//all the items under the path and extension

	/**
	 * Gets an XObject
	 *
	 * @param szContext             The context of the object
	 * @param szName                The name of the object
	 * @return                      The root element of the object
	 * @exception GNVException  Description of the Exception
	 */
	public abstract Element getXObject( String szContext, String szName )
	    throws GNVException;

	public abstract InputStream getResourceAsStream(String szPath);
	
	/**
	 * Gets the streamObject attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @return                      The streamObject value
	 * @exception GNVException  Description of the Exception
	 */
	public abstract InputStream getStreamObject( String szContext, String szName )
	    throws GNVException;

	/**
	 * Gets the extStreamObject attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param szExtPath             Description of the Parameter
	 * @return                      The extStreamObject value
	 * @exception GNVException  Description of the Exception
	 */
	public abstract InputStream getExtStreamObject( String szExtPath )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @param doc                   Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void putXObject( String szContext, String szName, Element doc )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @param is                    Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void putStreamObject( String szContext, String szName, InputStream  is )
	    throws GNVException;
	
    /**
     * Put stream object with indication if this is binary content
     * 
     * @param szContext
     * @param szName
     * @param is
     * @param binary
     * @throws GNVException
     */
    public void putStreamObject(String szContext, String szName, InputStream is, boolean binary) throws GNVException
    {
		// put this with default handling
		putStreamObject(szContext, szName, is);
    }
    
	/**
	 * Description of the Method
	 *
	 * @param name                  Description of the Parameter
	 * @param is                    Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void putExtStreamObject( String name, InputStream is )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void deleteXObject( String szContext, String szName )
	    throws GNVException;

	/**
	 * Use name and type to uniquely identify the object and permit delete
	 * no matter what the name is used
	 */
	public abstract void deleteXObject(String szContext, String szName, String szType) throws GNVException;
	
	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param oldName               Description of the Parameter
	 * @param newName               Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void renameXObject( String szContext, String oldName, String newName )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param sPath                 Description of the Parameter
	 * @param sNewPath              Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void renameExtObject( String sPath, String sNewPath )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szNewContext          Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void createContext( String szContext, String szNewContext )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szDelContext          Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void deleteContext( String szContext, String szDelContext )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param sPath                 Description of the Parameter
	 * @exception GNVException  Description of the Exception
	 */
	public abstract void deleteExtObject( String sPath )
	    throws GNVException;

	/**
	 * Description of the Method
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @return                      Description of the Return Value
	 * @exception GNVException  Description of the Exception
	 */
	public abstract boolean isContext( String szContext, String szName )
	    throws GNVException;

	/**
	 * Gets the xObjectExists attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param szContext             Description of the Parameter
	 * @param szName                Description of the Parameter
	 * @return                      The xObjectExists value
	 * @exception GNVException  Description of the Exception
	 */
	public abstract boolean exists( String szContext, String szName )
	    throws GNVException;

	/**
	 * Gets the context attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @param szContext  Description of the Parameter
	 * @return           The context value
	 */
	public String buildContext( String szContext )
	{
		// need to append context to initial
		StringBuffer  contextBuff = new StringBuffer( msInitialContext );

		// A null or empty context yields just the initial context, with no trailing separator.
		if ((szContext != null) && (szContext.length() > 0))
		{
			contextBuff.append( getSeparator() );
			contextBuff.append( szContext );
		}
		return contextBuff.toString();
	}

	/**
	 * Checks that the context is an existing directory
	 *
	 * @param szContext             The context to check
	 * @exception GNVException  If the context is not a directory
	 */
	protected void validateContext( String szContext )
	    throws GNVException
	{
		// The context is checked as a local file system path.
		if ( !(new File( szContext)).isDirectory())
			throw new GNVException( "rt001202", new Object[]{ szContext } );
	}

	/**
	 * Builds PATH/FILENAME[.EXT] for the driver.
	 * E.g. project\{xobjpath}\mydef.xbddef
	 *
	 * @param szXObjectPath     File path of the document to be processed, PATH, or PATH/FILENAME[.EXT]
	 * @param szName            Name of the document
	 * @param hasExt            true if the name already has its extension
	 * @return                  Description of the Return Value
	 */
	public String buildXObjectLocation( String szXObjectPath, String szName, boolean hasExt )
	{
		// need to append context to initial
		StringBuffer  xObjectBuff = new StringBuffer( msInitialContext );

		// Example: initial context "proj", path "xobj", name "a" and extension "xml" give
		// "proj/xobj/a.xml".
		if (szXObjectPath != null && szXObjectPath.length() > 0)
		{
			xObjectBuff.append( getSeparator() );
			xObjectBuff.append( szXObjectPath );
		}

		StringBuffer  nameBuff = new StringBuffer( "" );
		// A null name adds no text; the path still ends in a separator.
		if (szName != null)
			nameBuff.append( szName );

		// add the extension
		if (!hasExt)
		{
			String szExtension = GNVXObjectFactory.getXObjectExtensionByPath( szXObjectPath );
			// Throws on a null name when hasExt is false; the extension is skipped if ".ext"
			// appears anywhere in the name, not only at its end.
			if (szName.indexOf( getExtSeparator() + szExtension ) == -1)
				nameBuff.append( getExtSeparator() + szExtension );
		}

		xObjectBuff.append( getSeparator() );
		xObjectBuff.append( nameBuff.toString() );

		return xObjectBuff.toString();
	}

	/**
	 * Gets the newProjectLabel attribute of the GNVXObjectStoreBaseDriver object
	 *
	 * @return   The newProjectLabel value
	 */
	public String getProjectLabel()
	{
		return getLastUpdate();
	}

	/**
	 * Gets the lastUpdate attribute of the GNVXObjectStoreBaseDriver class
	 *
	 * @return   The lastUpdate value
	 */
	public static String getLastUpdate()
	{
		return ssLastUpdate;
	}

	/**
	 * Sets the lastUpdate attribute of the GNVXObjectStoreBaseDriver class
	 *
	 * @param name  The new lastUpdate value
	 */
	public static void setLastUpdate( String name)
    {
		// Static and volatile, so the label is shared by all drivers and a new value is seen at
		// once by every thread.
		ssLastUpdate = name;
	}

	/**
	 * Checks whether the context is the initial context of this driver
	 *
	 * @param context        The context to check
	 * @return               true if the context equals the initial context
	 */
	public boolean hasAccessToContext(String context)

	{
		boolean bHasAccessToContext = false;

		if (context != null)
		{
			// Only an exact match with the initial context counts; subcontexts are not accepted.
			if (context.equals(getInitialContext())){
				bHasAccessToContext = true;
			}
		}  // context == null
		return bHasAccessToContext;
	}

	public IGNVXObjectStoreDriver copyDriver(String szInitialContext) throws GNVException
	{
		// Copying is not supported here; subclasses that allow it override this method.
		throw new GNVException("rt001203");
	}

	// Whether this driver allows caching.
	 public boolean allowCaching() { return true; }
	 
}
