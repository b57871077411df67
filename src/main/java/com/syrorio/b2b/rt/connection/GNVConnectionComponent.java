/*
 * Holds one connection definition. readFromDOM fills four hashtables from an INFOCONN element:
 * plain values, per-parameter property info, table variables and file names. writeToDOM writes
 * those tables back in the same element layout. Values whose property info marks them encrypted
 * are encrypted on write and decrypted on read according to their ENC attribute. getVar reads
 * values back and evaluates those flagged as expressions. setConnection clears this component and
 * copies another one's state into it, and writing a default connection clears the default flag on
 * another stored connection of the same type.
 */
package com.syrorio.b2b.rt.connection;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConnectionTableVar;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBase;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.GNVXObjectInfo;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoXMLDocument;
import com.syrorio.b2b.rt.properties.IGNVConnectionProperties;
import com.syrorio.b2b.rt.properties.IGNVGeneralProperties;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The GNV connection component object contains all the information
 * parsed from the connection objects in the definition object store.
 * It then loads this information into its own private hash table.
 */
public class GNVConnectionComponent extends GNVResourceBase implements IGNVGeneralProperties,IGNVConnectionProperties
{
	public static final String GNV_POOL_VIA_TYPE = "ConnectVia";
	public static final String USER_ID_TYPE = "userid";
	public static final String PASSWORD_TYPE = "password";
	public static final String CERT_TYPE = "certificate";
	public static final String PRIVATE_KEY_TYPE = "privatekey";
	public static final String PRIVATE_KEY_PWD_TYPE = "privatekeypwd";
	public static final String TIMEOUT_TYPE = "timeout";
	public static final String SCHEME_TYPE = "scheme";
	public static final String DOMAIN_TYPE = "domain";
	public static final String DEFAULT_ENCRYPTION_ALGORITHM="3";
	public static final String SERVER_NAME_TYPE = "server";

	/**
	 * The name of a connection variable holding the maximum number of XObjects pooled by this connection
	 */
	public static final String XOBJECT_POOL_MAX_SIZE = "XObjectPoolMaxSize";

	/**
	 * Element passed to readFromDOM; writeToDOM returns it, so it stays null until readFromDOM has
	 * run.
	 */
	private Element master = null;

	// Key offsets subtracted from each character by the low-level decoding (placeholder values).
	private static int[] sIntConnectionInfo = { 0 };
	
	// String Connection type
	private String msConnectionType = null;
	// String Connection Name
	private String msConnectionName = null;
    // Description
    private String msConnectionDescription = null;
	// 
	// Size of the Hashtables to hold the defaulted 
	// connection parameters
	// 
	private static final int PARAMCOUNT = 10;
	/**
	 * Initial capacities for the hashtables built in the constructor; with load factor 1.0 a table
	 * grows only once its entry count reaches its capacity.
	 */
	private static final int TABLECOUNT = 3;
	private static final int PROPERTYCOUNT = 10;
	private static final int ENCRYPTCOUNT = 1;
	
	// Connection Parameters
	private java.util.Hashtable mConnectInfo = null;
	/**
	 * Keyed by parameter name, and also holds entries for table and file variable names, which
	 * readFromDOM registers with the expression flag off.
	 */
	private java.util.Hashtable mConnectPropertyInfo = null;
	/**
	 * Table variable name to GNVConnectionTableVar; setTableVar stores entries here with this
	 * component as evaluator.
	 */
	private java.util.Hashtable mTableVar;
	/**
	 * Variable name to file name; the file's content is stored under the same name in
	 * mConnectInfo.
	 */
	private java.util.Hashtable mFiles;
	/**
	 * Handler object set through setConnectionHandler; it is transient, so Java serialization
	 * skips it.
	 */
	transient Object mConnection;
	
	//  Identifies the default connection 
	boolean mbDefault = false;

	// Identifies whether connection has been released
	private boolean mbConnectionReleased = false;
	
	/**
	 * Reported by getMinorVersionNumber.
	 */
	private static final int CURRENT_CONNECTION_VERSION_NUMBER = 1;
	boolean mbComponentInEvaluator = false;

	/**
     * Constructor for GNVConnectionComponent class.  This one just
     * instantiates the hash tables for storing the different connection
     * parameters.
     */
    public GNVConnectionComponent( GNVXObjectFactory level, String path )
	{
		super( level, path );
		mConnectInfo = new java.util.Hashtable( PARAMCOUNT, (float)1.0 );		
		mConnectPropertyInfo = new Hashtable( PROPERTYCOUNT, (float)1.0);
		mTableVar = new Hashtable(TABLECOUNT, (float)1.0);
		mFiles = new Hashtable(PROPERTYCOUNT, (float)1.0);
	}

	public Element readFromDOM( Element parentNode )
	{
		// Stored before the super call so that writeToDOM can return this same element.
		master = parentNode;
		Element xmlNodeElement = super.readFromDOM( parentNode );
		Element xmlSubElement = GNVBase.getSubElement( xmlNodeElement, "INFOCONN" );

		// Getting state ready to add connection parameters.
		setConnectionType( GNVBase.getSubElementString( xmlSubElement, "INFOCONNTYPE" ) );
		// Only an exact "YES" makes this the default; "yes", any other value or a missing DEFAULT
		// attribute clears the flag.
		Attr attr = GNVBase.getSubElement( xmlSubElement, "INFOCONNTYPE" ).getAttributeNode( "DEFAULT" );
		if ( attr != null && attr.getValue() != null ) 
		{
			if ( attr.getValue().compareTo( "YES" ) == 0 ) 
			{
				setDefault(true);
			}
			else
			{
				setDefault(false);
			}
		}
		else
		{
			setDefault(false);
		}
		
		// Extract description elements
		msConnectionDescription = GNVBase.getSubElementString( xmlSubElement, "INFOCONNDESCRIPTION", "");

		//iterate through the connection parameters
		Element xmlNodeVarList = GNVBase.getSubElement( xmlSubElement, "INFOCONNVARLIST" );
		// Needs setConnectionType to have run first. The factory gives the parameter names allowed
		// for this type, and a null vector means every INFOCONNVAR is kept.
		Vector vecVarTypes = getGNVXObjectFactory().getConnVarTypeVector( getConnectionType());
		boolean useVecVarTypes=true;
		if (vecVarTypes==null) 
		{
			useVecVarTypes=false;
		}

		// getElementsByTagName matches descendants at any depth, so INFOCONNVAR elements nested
		// inside table ROW elements are also visited by this loop.
		NodeList nlist = xmlNodeVarList.getElementsByTagName( "INFOCONNVAR" );
		for (int i=0; i<nlist.getLength(); ++i)
		{
			Element xmlNodeVar = (Element)nlist.item( i );
			String sName = xmlNodeVar.getAttribute( "VARNAME" );
			String encAlgorithm = xmlNodeVar.getAttribute("ENC");
			if (!useVecVarTypes || vecVarTypes.indexOf(sName)!=-1 )// "skip" variables not of this connectiontype
			{
				String sExpression = xmlNodeVar.getAttribute( "EXPRESSION" );
				String sValue = GNVBase.getElementString( xmlNodeVar );
				// A missing ENC attribute comes back from getAttribute as "", and the value is
				// then kept as written.
				if(encAlgorithm!=null && encAlgorithm.equals("")==false) {
					sValue=decrypt(sName,sValue,encAlgorithm);
				}						
				// If a name appears twice, the first value is kept and the second is only
				// reported.
				addConnParam(sName,sValue);
				// Boolean(String) is true only for "true" in any letter case, so a missing
				// EXPRESSION attribute ("") gives false.
				Boolean expression = new Boolean(sExpression);
				GNVConnectionPropertyInfo connProp = new GNVConnectionPropertyInfo( sName, expression.booleanValue() );
				addConnParamPropertyInfo(sName,connProp);
			}
        }
        
	    nlist = xmlNodeVarList.getElementsByTagName("INFOCONNTABLE");
	    for(int i= 0;i<nlist.getLength();++i){
            Element xmlNodeVar = (Element)nlist.item(i);
            String tableName = xmlNodeVar.getAttribute("VARNAME");

			// Build Vector of column names
			Vector cols = new Vector();
			// Columns are read from COL1, COL2 and so on until the first missing or empty
			// attribute; COL1="a" and COL2="b" with no COL3 gives columns [a, b].
			int j=1;
			String colName;
			
			while((colName = xmlNodeVar.getAttribute("COL"+Integer.toString(j++)))!=null && !colName.equals(""))
				cols.addElement(colName);
			
			GNVConnectionTableVar connTable = new GNVConnectionTableVar(tableName, cols.elements(),this);
			NodeList rowsList = xmlNodeVar.getElementsByTagName("ROW");
			if(rowsList!=null)
			{
				// The position of the ROW element, starting at 0, is the row index passed to
				// setVar.
				for(int j1=0;j1<rowsList.getLength();++j1){
					Element rowElement = (Element)rowsList.item(j1);
					NodeList varList = rowElement.getElementsByTagName( "INFOCONNVAR" );
					for(int j2=0;j2<varList.getLength();++j2){
			            Element varElement = (Element)varList.item(j2);
						String varName = varElement.getAttribute("VARNAME");
			            String sExpression = varElement.getAttribute( "EXPRESSION" );
						String sValue = GNVBase.getElementString( varElement );
						String enc = varElement.getAttribute("ENC");
						if(enc!=null && enc.equals("")==false){
							sValue = decrypt(varName,sValue,enc);
						}
						
						Boolean expression = new Boolean(sExpression);
						connTable.setVar(j1,new GNVConnectionPropertyInfo(varName,expression.booleanValue()),sValue);
					}
				}
				// The table name gets a property entry with the expression flag off, so
				// getConnParamPropertyInfo finds it like any other parameter.
				addConnParamPropertyInfo(tableName,new GNVConnectionPropertyInfo(tableName,false));
				setTableVar(tableName, connTable);
			}
		}


	    nlist = xmlNodeVarList.getElementsByTagName("INFOCONNFILE");
		for(int i= 0;i<nlist.getLength();++i){
            Element xmlNodeVar = (Element)nlist.item(i);
            String fileName = xmlNodeVar.getAttribute("VARNAME");
            String fileFileName = xmlNodeVar.getAttribute("VARFILENAME");

			// The file content is stored as an ordinary value. The mFiles entry is what makes
			// writeToDOM write it as INFOCONNFILE instead of INFOCONNVAR.
			addConnParam(fileName,GNVBase.getElementString(xmlNodeVar));
			setFileVar(fileName, fileFileName);
			addConnParamPropertyInfo(fileName,new GNVConnectionPropertyInfo(fileName,false));
		}

		// The connection name is taken from getName(), which is read after super.readFromDOM has
		// processed the element.
		setConnectionName(getName());
		return xmlNodeElement;
	}


	/**
	 * @see com.syrorio.b2b.rt.GNVXObject#getJSContext()
	 */
	public Context getJSContext() throws GNVException
	{
		Context cx = super.getJSContext();
		try
		{
			// PROJECT is registered on every call, and any failure is wrapped in rt000303 together
			// with this component's name.
			registerObject( "PROJECT",
							new GNVRhinoXMLDocument( getScriptScope(), getGNVXObjectFactory().getProjectConfigDoc() ) );
			return cx;
		}
		catch ( Exception wrapMe )
		{
			throw new GNVException( "rt000303", new Object[]{getName()} , wrapMe );
		}
	}


    /**
     * Method to add connection parameter to this object.  This information actually
     * goes into our private hashtable for storage.
     */
    private void addConnParam(String sName, String sValue)
    {
		// First value wins; later duplicates are reported on stderr and dropped. setVar, by
		// contrast, overwrites.
		if (mConnectInfo.get(sName) != null)
		{
			System.err.println( "Duplicate Connection Parameter: " + sName );
		}
		else
		{
			mConnectInfo.put(sName, sValue);
		}
    }
    
    /**
     * Method to add connection parameters info to this object. It actually
     * goes into our private hashtable for storage.
     */
    public void addConnParamPropertyInfo(String sName, GNVConnectionPropertyInfo connPro)
    {
		// Same first-wins rule as addConnParam; use updateConnParamPropertyInfo to replace an
		// entry.
		if (mConnectPropertyInfo.get(sName) != null)
		{
			System.err.println( "Duplicate Connection Property Info: " + sName + "; value:  "
								+ connPro );
		}
		else
		{
			mConnectPropertyInfo.put(sName, connPro);
		}
    }

	/**
	 * Replaces the property info of a connection parameter; adds it only
	 * when addIfNotExists is set.
	 */

    public void updateConnParamPropertyInfo(String sName, GNVConnectionPropertyInfo connPro,
        boolean addIfNotExists)
    {
    	// With addIfNotExists set, put both adds and replaces. Without it, only an existing entry
    	// is replaced.
    	if (addIfNotExists == true)
    	{
    		mConnectPropertyInfo.put(sName, connPro);
    	}
		else if (mConnectPropertyInfo.get(sName) == null)
		{
			System.err.println("Connection Property Info: " + sName + " does not exist");
		}
		else
		{
			mConnectPropertyInfo.put(sName, connPro);
		}
    }
    
    /**
     * Returns the property info stored for a connection parameter.
     */
    public GNVConnectionPropertyInfo getConnParamPropertyInfo(String sName)
    {
    	return (GNVConnectionPropertyInfo)mConnectPropertyInfo.get(sName);
    }


    /**
     * Writes the connection parameters, tables and files below the element.
     * @return The element last passed to readFromDOM
     */
	public org.w3c.dom.Element writeToDOM(org.w3c.dom.Element parentNode)
	{
	    //append the name ID tags
	    Element retVal = super.writeToDOM( parentNode );
		Element xmlNodeElement = GNVBase.createSubElement( retVal, "INFOCONN" );
		Element xmlSubElement = GNVBase.createSubElement(xmlNodeElement, "INFOCONNTYPE", getConnectionType());
		if (isDefault())
			xmlSubElement.setAttribute("DEFAULT", "YES");

		// Build connection parameter list
		java.util.Enumeration eVarList;
		String sVarName;
		Element xmlNodeVarList = GNVBase.createSubElement( xmlNodeElement, "INFOCONNVARLIST" );

		// Set Connection Var
		for( eVarList = mConnectInfo.keys(); eVarList.hasMoreElements(); )
		{
			sVarName = (String)eVarList.nextElement();
			String sValue = (String)mConnectInfo.get(sVarName);

			// File variables are skipped here because the INFOCONNFILE loop below writes them.
			if(mFiles.containsKey(sVarName))
				continue;

			// Add to element list
			GNVConnectionPropertyInfo connProp = getConnParamPropertyInfo(sVarName);
			// Encryption uses getDefaultEncryptType() (2), and the ENC attribute records "3".
			// readFromDOM maps "3" back to type 2, so the value read back matches.
			if (connProp.isEncrypted()) 
				sValue=encrypt(sVarName,sValue);

			Element varElement = GNVBase.createSubElement(xmlNodeVarList, "INFOCONNVAR", sValue);
			varElement.setAttribute("VARNAME",sVarName);
			if (connProp.isEncrypted())
				varElement.setAttribute("ENC",connProp.getEncryptionAlgorithm());
			if (connProp.isExpression())
				varElement.setAttribute("EXPRESSION","true");
		}

        Enumeration tEnum = mTableVar.keys();
        while (tEnum.hasMoreElements())
        {
            String varName = (String)tEnum.nextElement();

			String tableName = varName;
			GNVConnectionTableVar tableVar = getTableVar(varName);
			Element xmlNodeTableVar = GNVBase.createSubElement(xmlNodeVarList, "INFOCONNTABLE");
			xmlNodeTableVar.setAttribute("VARNAME", tableName);
			// Column numbering starts at 1 to match the COL1, COL2 attributes that readFromDOM
			// reads.
			int j = 1;

			// Save Columns
			Enumeration cEnum = tableVar.getColList();
			while(cEnum.hasMoreElements())
			{
				String colName = (String)cEnum.nextElement();
				xmlNodeTableVar.setAttribute("COL"+Integer.toString(j++), colName);
			}
			
			// Save data
			for(int i = 0; i < tableVar.getRowCount(); ++i)
			{
				// Add "ROW" 
				Element rowElement = GNVBase.createSubElement(xmlNodeTableVar, "ROW");
			
				// Add Variables in row
				cEnum = tableVar.getColList();
				while(cEnum.hasMoreElements())
				{
					String colName = (String)cEnum.nextElement();
					// The unevaluated text is stored, so an expression is written as its source
					// and not as its result.
					String varValue = tableVar.getUnevaluatedVar(i,colName);
					GNVConnectionPropertyInfo connProp = tableVar.getVarProperty(i,colName);
					if (connProp.isEncrypted()) 
						varValue = encrypt(colName,varValue);

					Element varElement = GNVBase.createSubElement(rowElement, "INFOCONNVAR", varValue);
					varElement.setAttribute("VARNAME",colName);
					if (connProp.isEncrypted())	varElement.setAttribute("ENC",connProp.getEncryptionAlgorithm());
					if (connProp.isExpression())	varElement.setAttribute("EXPRESSION","true");
				}
			}
        }						

        tEnum = mFiles.keys();
		while (tEnum.hasMoreElements())
		{
			sVarName = (String)tEnum.nextElement();
			String sFileName = (String)mFiles.get(sVarName);
			// The file content is written as CDATA under the variable's name, together with its
			// file name.
			Element xmlNodeTableVar = GNVBase.createCDataSection( xmlNodeVarList, "INFOCONNFILE", (String)mConnectInfo.get(sVarName) );
			xmlNodeTableVar.setAttribute("VARNAME", sVarName);
			xmlNodeTableVar.setAttribute("VARFILENAME", sFileName);
		}

		// A default connection clears the default flag of another stored connection of the same
		// type. rt004901 is thrown only when that lookup hit an exception.
		if ( isDefault() )
		{
			if ( clearConnectionDefaultFlags( getConnectionType() ) == false )
			{
				throw new GNVRuntimeException("rt004901");
			}
		}

		return master;
	}

	// Hooks if connection requires infrastructure
	public void execute() throws GNVException
	{
	}

    public String getFullConnectionName()
    {
		String sName=getConnectionName();
		// For example, project "P" and connection "C" give "P:C". With no project name, only "C"
		// is returned.
		if (getProjectName()!=null)
			sName=getProjectName()+":"+getConnectionName();
		return sName;
    }
    
    public String getConnectionName()
    {
		return msConnectionName;
    }

    public String getConnectionType()
    {
		return msConnectionType;
    }
    
	// Accesors and mutators 
    public Object getConnectionHandler()
    {
		return mConnection;
    }

    public void setConnectionHandler( Object obj )
    {
		mConnection=obj;
    }

	// Equal when connection type and full connection name match
    public boolean equals(GNVConnectionComponent cc)
    {
		// This overloads equals(Object) rather than overriding it, so Hashtable and other
		// collections do not use it.
		if ((getConnectionType().equals(cc.getConnectionType())) &&
			(getFullConnectionName().equals(cc.getFullConnectionName())))
		{
			return true;
		}
		return false;
    }

    /**
     * Copy what categorically identifies the object
     */
    public void quickCopy( GNVConnectionComponent cc )
    {
    	// Only the handler is copied; the name, type and parameters stay as they are.
    	setConnectionHandler(cc.getConnectionHandler());
    }
	
    public String getUnevaluatedVar(String varName)
    {
		String retVar = (String)mConnectInfo.get(varName);
		// A missing parameter reads as "" rather than null, so callers can test its length
		// directly.
		if ( retVar == null )
		{
			retVar = "";
		}
		
		return retVar;		
    }
    
    public String getVar(String varName)
    {
   		String sVar = getUnevaluatedVar(varName);
   		GNVConnectionPropertyInfo connPropInfo = this.getConnParamPropertyInfo(varName);
   		
   		// A value is evaluated only when its property info exists, marks it as an expression and
   		// the value is non-empty. An evaluation failure yields "".
   		if (connPropInfo != null)
   		{
   			if (connPropInfo.isExpression() == true)
   			{
   				try
   				{
   					if (sVar.equals("") == false)
   					{
   						sVar = evaluateExpression(sVar);
   					}
   				}
   				catch (Exception e)
   				{
   					sVar = "";
   				}
   			}
   		}
   		
   		return sVar;
    }

    public java.util.Enumeration getTableNames(){return mTableVar.keys();}
    public GNVConnectionTableVar getTableVar(String varName)
    {
		GNVConnectionTableVar retVal = null;
		// Returns a new GNVConnectionTableVar built from the stored one, not the stored object
		// itself, or null when no table has that name.
		GNVConnectionTableVar tableVar = (GNVConnectionTableVar)mTableVar.get(varName);
		if (tableVar != null)
		{
			retVal = new GNVConnectionTableVar(tableVar);
		}
		
		return retVal;		
    }

    public void setTableVar(String varName, GNVConnectionTableVar value){
    	// Stores a newly built table with this component as evaluator, so a table copied from
    	// another component is evaluated against this one.
    	GNVConnectionTableVar tableVar = new GNVConnectionTableVar(value);
    	tableVar.setEvaluator(this);
    	mTableVar.put(varName,tableVar);
    }

    public void setFileVar(String varName, String sFileName){
  		// Null or empty file names are not recorded, and getFileVar then returns "" for that
  		// variable.
  		if (sFileName !=null && sFileName.length()>0)
			mFiles.put(varName, sFileName);
    }

    public String getFileVar(String varName)
    {
    	// The file name is returned only when the variable's evaluated value is non-empty;
    	// otherwise the result is "".
    	String sValue = getVar(varName);
		if ((sValue != null) && (sValue.length() != 0))
		{
			String sFileName = (String)mFiles.get(varName);
			if (sFileName == null)
			{
				return "";
			}
			return sFileName;
		}
		return "";		
    }
    
    public void setConnectionType( String sConnType )
    {
		msConnectionType = sConnType;
    }

    public void setConnectionName( String sConnName )
    {
    	msConnectionName = sConnName;
    }

	// Sets a connection parameter; null becomes an empty string, values are trimmed
    public void setVar(String varName, String value)
    {
    	if (value == null)
    	{
    		value = "";
    	}
    	// Replaces any existing value and touches no property info; for example, "  abc " is
    	// stored as "abc".
    	value=value.trim();
		mConnectInfo.put(varName, value);
    }

    public GNVConnectionComponent getConnection()
    {
        return this;
    }

    public void setConnection(GNVConnectionComponent con)
    {
    	// Delete everything we have
    	this.clear();
    	
    	this.setGNVXObjectFactory(con.getGNVXObjectFactory());
		this.setConnectionName(con.getConnectionName());
		this.setConnectionType(con.getConnectionType());
		
		// Copy hashtable contents
		java.util.Hashtable bMe = con.getConnectInfo();
		// Property info is copied before values, by name, through the first-wins add.
		java.util.Hashtable bMePropertInfo = con.getConnectionPropertyInfo();
 
		java.util.Enumeration zEnum = null; 
		String zKey = null;
 
		if (bMePropertInfo != null)
			zEnum = bMePropertInfo.keys();
		while((zEnum != null) && (zEnum.hasMoreElements()))
		{
			zKey = (String)zEnum.nextElement();
			this.addConnParamPropertyInfo(zKey, con.getConnParamPropertyInfo(zKey));
		}
 
		if (bMe != null)
			zEnum = bMe.keys();
		while((zEnum != null) && (zEnum.hasMoreElements()))
		{
			zKey = (String)zEnum.nextElement();
			// Values are copied unevaluated, so expressions stay as source, and setVar trims them.
			this.setVar(zKey, con.getUnevaluatedVar(zKey));
		}

		java.util.Enumeration eTableNames = con.getTableNames();
		java.util.Enumeration eRows;
		while(eTableNames.hasMoreElements())
		{
			zKey = (String)eTableNames.nextElement();
			GNVConnectionTableVar var = con.getTableVar(zKey);
			
			if (var != null)
			{
				// getTableVar gives a new object, and setTableVar builds another one bound to this
				// component as evaluator.
				this.setTableVar(zKey,var);
			}
		}

		Hashtable filesTable = con.getFiles();
		eRows = filesTable.keys();
		while((eRows != null) && (eRows.hasMoreElements()))
		{
			zKey = (String)eRows.nextElement();
			this.setFileVar(zKey,(String)filesTable.get(zKey));
		}

		this.setDefault(con.isDefault());
		this.setComponent( con.getComponent() ); 
    }  
    //	Accesor to protected attribute.
    protected java.util.Hashtable getConnectInfo(){return mConnectInfo;}
    protected java.util.Hashtable getConnectionPropertyInfo(){return mConnectPropertyInfo;}
    protected java.util.Hashtable getFiles(){return mFiles;}
	protected int getMinorVersionNumber(){return CURRENT_CONNECTION_VERSION_NUMBER;}

    public boolean isDefault()
    {
    	return mbDefault;
    }

	/*
	 * Sets the default flag of this connection.
	 */
	public void setDefault(boolean flag)
	{
		mbDefault = flag;
	}
	
	/*
	 * Looks for another connection of the given type that is flagged as default,
	 * clears its flag and saves it. Connections with this connection's name are skipped.
	 * Returns false only when an exception occurred.
	 */
	public boolean clearConnectionDefaultFlags(String connType)
	{
		try
		{
			// Lists all connection objects in the store, which are then reloaded by name one at a
			// time.
			Enumeration connections = mGNVXObjectFactory.getXObjectStoreDriver().getXObjectList( mGNVXObjectFactory.getXObjectPathByType("connection") );

			while ( connections != null && connections.hasMoreElements() )
			{
				GNVXObjectInfo connInfo = (GNVXObjectInfo) connections.nextElement();
				String sName = connInfo.getXObjectName();
				if ( sName == null )
				{
					continue;
				}
				// This connection is skipped by name, so its own default flag is left alone.
				if ( sName.compareTo(getName()) == 0 )
				{
				    //	continue, we don't need to do anything on ourselves
					continue;
				}

				GNVXObject object = null;
				try
				{
					// If an object cannot be created, the error header is printed and that entry
					// is skipped.
					object = mGNVXObjectFactory.createXObjectByName( getTypeName(), sName );
				}
				catch(GNVException ex)
				{
					System.err.println(ex.getHeader());
				}

				if ( object != null )
				{
					GNVConnectionComponent conn = (GNVConnectionComponent)object;
					if ( conn.getConnectionType().equals(connType) && conn.isDefault() )
					{
						conn.setDefault(false);
						conn.saveToXMLFile();
						// Stops after the first matching default connection has been cleared and
						// saved.
						return true;
					}
				}
			}
			// Also true when no other default of this type was found.
			return true;
		}
		catch (Exception ex)
		{
			System.err.println("Exception in GNVConnectionComponent, " + ex.toString());
			// Any other exception, including one from saveToXMLFile, is reported here and returns
			// false.
			return false;
		}
	}


    public void clear()
    {
		mConnectInfo.clear();
		mConnectPropertyInfo.clear();
		mTableVar.clear();
    }

    /***************************************************************************
     * Encrypts a single field value with the default encryption type.
     * Returns the value unchanged if it is empty or encryption fails.
     */
    private String encrypt(String sVarName, String sValue)
    {
		// Null or empty values are returned as they are, with no encryption call.
		if ((sValue == null) || (sValue.length() == 0))
		{
			return sValue;
		}

		try
		{ 
			return HTTPConnection.encrypt( this, sValue, getDefaultEncryptType() );
		}
		catch (Exception e)
		{
	    	System.err.println("Error encrypting field " + sVarName);
		}

		return sValue;
    }
    
    
    /***************************************************************************
     * Decrypts a single field value using the given algorithm.
     * Returns the value unchanged if it is empty, the algorithm is unknown
     * or decryption fails.
     */
    private String decrypt(String sVarName, String sValue,String algorithm)
    {
		if ((sValue == null) || (sValue.length() == 0))
		{
			return sValue;
		}
		// Handle-encryption/decryption algorithms through HTTPConnection
		if(algorithm.equals("3")){
			try
			{ 
				return HTTPConnection.decrypt( this, sValue, 2 );
			}
			catch (Exception e)
			{
				System.err.println("Error decrypting field " + sVarName);
			}
			return sValue;
		}
			
		// Handle-encryption/decryption algorithms through HTTPConnection
		if(algorithm.equals("2")){
			try
			{ 
				return HTTPConnection.decrypt( this, sValue, 1 );
			}
			catch (Exception e)
			{
				System.err.println("Error encrypting field " + sVarName);
			}
			return sValue;
		}
		// Handle low level algorithm here
		if(algorithm.equals("1")){
			// Each input character, after subtracting 97 plus the key entry for its position,
			// contributes one hex digit weighted 4096, 256, 16 or 1. Adjusted values 0, 0, 4, 1
			// give 0+0+64+1 = 65, which is 'A'. Characters beyond a multiple of four are dropped,
			// so six input characters yield one output character.
			StringBuffer outLine = new StringBuffer();
			int offset = 97;
			int fourBits = 0;
			
			for ( int i = 0; i < sValue.length(); ++i )
			{
				byte aByte = (byte)sValue.charAt(i);
				int nextNum = (int)sIntConnectionInfo[i % sIntConnectionInfo.length];
				// Each input character carries four bits; four of them build one output character
				aByte = (byte)(aByte - (offset + nextNum));

				if (i%4 == 0)
					fourBits = (aByte*16*16*16);
				else if (i%4 == 1)
					fourBits += (aByte*16*16);
				else if (i%4 == 2)
					fourBits += (aByte*16);
				else if (i%4 == 3)
				{
					fourBits += (aByte);
					outLine.append((char)fourBits);
					fourBits=0;
				}
			}
			
			return outLine.toString();
		}
		// An unknown ENC value leaves the stored text unchanged.
		System.err.println("Unsupported encryption algorithm " + algorithm);
		return sValue;
    }

    /**
     * Maps DEFAULT_ENCRYPTION_ALGORITHM to the encryption type passed to
     * HTTPConnection: "2" gives 1, "3" gives 2, anything else gives 0.
     * 
     * @return Tag indicating encrypt level to use when sending in a Connection
     */
    public static int getDefaultEncryptType ()
    {
    	if ( DEFAULT_ENCRYPTION_ALGORITHM.equals("2"))
    	{
    		return 1;
    	}
    	// With the constant at "3" this branch is taken, returning 2.
    	if ( DEFAULT_ENCRYPTION_ALGORITHM.equals("3"))
    	{
    		return 2;
    	}
    	return 0;
    }
    
    // Default connection implementation
	public boolean isTransactionSupported()
	{
		// In this base implementation, commit, rollback, close and setAutocommit all throw, so
		// callers should check this first.
		return false;
	}

	public void commit() throws GNVException
	{
		throw new GNVException("rt004902");
	}
	
	public void rollback() throws GNVException
	{
		throw new GNVException("rt004903");
	}
	
	public void close() throws GNVException
	{
		throw new GNVException("rt004904");
	}

	public void setAutocommit(boolean flag) throws GNVException
	{
		throw new GNVException("rt004905");
	}
	
	public void setConnectionReleased(boolean connReleased)
	{
		mbConnectionReleased = connReleased;
	}
	
	public boolean getConnectionReleased()
	{
		return mbConnectionReleased;
	}
	
	public final int getPoolSize()
	{
		// A value of "25" gives 25. An unset variable reads as "", parseInt throws, and the
		// NO_XOBJECT_POOL_MAX default is kept.
		int poolMaxSize = GNVXObject.NO_XOBJECT_POOL_MAX;
		try
		{
			String maxSizeString = this.getVar( XOBJECT_POOL_MAX_SIZE );
			poolMaxSize = Integer.parseInt( maxSizeString );
		}
		catch ( NumberFormatException ignoreMe )
		{
			//	Instances that don't have this value set keep the default.
		}
		return poolMaxSize;
	}

	 // See if the connection is via the logon component
	public boolean connectsViaLogonComponent( GNVSearchCriteria sc )
	{
		String sConnectInfo = this.getVar( GNV_POOL_VIA_TYPE );
		// True only when ConnectVia is non-empty, the criteria search by component, and ConnectVia
		// equals that component name exactly.
		if ( ( sConnectInfo != null && ( sConnectInfo.equals("") == false ) ) && ( sc.mbByComponent ) )
		{
			if ( sConnectInfo.equals( sc.msComponentName ) )
		    {
				return true;
			}
		}
		return false;
	}
}
