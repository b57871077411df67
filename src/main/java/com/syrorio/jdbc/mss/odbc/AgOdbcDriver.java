package com.syrorio.jdbc.mss.odbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * AgOdbcDriver is an implementation of the JDBC Driver interface class
 * for connecting to a data source using the connection information
 * provided. It loads the AgOdbc class and allocates the ODBC environment
 * when they are needed.
 * <p><b>Note: </b>This class is not intended to be referenced directly 
 * by applications connecting through the AgOdbcDriver but instead by
 * the JDBC DriverManager class. Refer to JDBC documentation.
 */
public class AgOdbcDriver extends AgOdbcObject implements AgOdbcDriverInterface
{
	/**
	 * AgOdbc object which implements connection and control of the JDBC ODBC Driver
	 */
	protected static AgOdbc ODBC							= null;

	/**
	 * ODBC Environment handle used for any Connection objects returned
	 *  by the JDBC ODBC Driver
	 */
	protected static int hENV 								= 0;

	/**
	 * ODBC Database Connection handle used for any Connection objects returned
	 *  by the JDBC ODBC Driver
	 */
	protected static int hDBC 								= 0;

	/**
	 * The current connection slot reserved by the driver for a Connection
	 */
	protected static int ConnectTableSlot					= 0;

	/**
	 * The major version number for the AgOdbcDriver
	 */
	protected static int MAJOR_VER							= 1;

	/**
	 * The minor version number for the AgOdbcDriver.
	 */
	protected static int MINOR_VER							= 2001;

	/**
	 * Creates a Hashtable object to hold the Connections returned by the
	 *  JDBC ODBC Driver via the connect method.
	 */
	protected Hashtable openConnections 					= null;

	/**
	 * Loading the class registers one instance with DriverManager, so Class.forName on this class
	 * is enough to make the driver available. A registration failure is only traced, and the class
	 * still loads.
	 */
	static 
	{
		if ( TracingOn() )		
			trace("AgOdbcDriver class loaded");

		AgOdbcDriver dMngr = new AgOdbcDriver();
		try 
		{
			DriverManager.registerDriver(dMngr);
		}
		catch (SQLException e)
		{
			if ( TracingOn() )		
				trace("Unable to register driver:" + e.toString());
		}
	}

	/**
	 * Default constructor of the AgOdbcDriver class which Creates a Hashtable 
	 *  object to hold the Connections returned by the JDBC ODBC Driver 
	 *  via the connect method.
	 */
	public AgOdbcDriver()
	{
		// ODBC, hENV and hDBC are static, so every new instance clears the state shared by all
		// instances, including the instance made during class loading. The next connect or
		// getPropertyInfo then reloads AgOdbc and allocates a new environment.
		ODBC = null;
		hENV = 0;
		hDBC = 0;
		openConnections = new Hashtable();
	}

	/** 
	 *  This method determines if the given url is a valid SSSW JDBC driver 
	 *   URL. It does so by calling the method knownURL().  
	 *
	 *  @param url String representing a possible DSN to use for connecting
	 *  @return true 	/ The url is a SSSW JDBC driver URL
	 *  @return false 	/ The url is NOT a SSSW JDBC driver URL
	 *  @throws SQLException
	 */
	public boolean acceptsURL(String url) throws SQLException
	{
		if ( knownURL(url) == false )
			return ( false );

		// trusted() as shown always returns true, so only knownURL decides acceptance.
		if ( trusted() == false )
			return ( false );

		return ( true );
	}

	/** 
	 *  This method allocates a connection table slot using the AgOdbc 
	 *   class' method and adds the connection handle to the table of
	 *   open connections. 
	 *
	 *  @param h int representing the Environment handle for which this
	 *   connection will be valid
	 *  @return i int representing the connection table slot allocated 
	 *  @throws SQLException
	 */
	public int allocConnection(int h) throws SQLException
	{
		// The h argument is not used; allocation always passes ConnectTableSlot.
		hDBC = ODBC.SQLAllocConnect(ConnectTableSlot);
		if ( hDBC > 0 )
		{
			// The handle is both key and value, so getConnectionSlot returns the handle itself.
			// Only positive handles are recorded. Any other result is still returned, but
			// disconnect and closeConnection will ignore it.
			openConnections.put(new Integer(hDBC), new Integer(hDBC));
		}

		return (hDBC);
	}

	/** 
	 *  This method closes connection and updates the connection table 
	 *   with the results of the disconnect attempt (and removal) for
	 *   the specified connection.  
	 *
	 *  @param hc int representing handle for the connection that is to 
	 *   be used. This handle corresponds to the slot number in the 
	 *   connections table where the actual Connection handle is stored.
	 *  @return none
	 *  @throws SQLException
	 */
	public void closeConnection(int hc) throws SQLException
	{
		int i = getConnectionSlot(hc);

		if ( TracingOn() )		
			trace("Driver::closeConnection (" + i + ")");

		// getConnectionSlot returns -1 for a handle not in the table, so closing an unknown or
		// already closed handle does nothing.
		if ( i > 0 )
		{
			// free the connection slot to the odbc driver manager
			ODBC.SQLFreeConnect(i);

			// free the connection handle from the connection table
			openConnections.remove(new Integer(hc));
		}
	}

	/** 
	 *  This method obtains a connection to a database or data source
	 *   using the information provided in the url and properties 
	 *   parameters.  
	 *
	 *  @param url String representing the database url of the form 
	 *      jdbc:<subprotocol>:<subname>
	 *  @param info String array of arbitrary string tag/value pairs
	 *      as connection arguments. Normally at least a "user" and "password"
	 *      property will be included in it. Other properties may be specified
	 *      based on the connection protocol being used.
	 *  @return nResults Connection that represents a connection to the URL
	 *  @throws SQLException
	 */
	public Connection connect(String url, Properties info) throws SQLException
	{
		// A URL this driver does not accept, or a failure to load AgOdbc or allocate the
		// environment, yields null rather than an exception. This lets DriverManager try its other
		// registered drivers.
		if ( TracingOn() )		
			trace("Driver::connect (" + url + ")");

		// check if URL is acceptable
		if ( acceptsURL ( url ) == false )
			return ( null );

		// initialize Driver and ODBC driver manager
		if ( initialize() == false )
			return ( null );

		// create a new connection for ODBC
		AgOdbcConnection c = new AgOdbcConnection(ODBC, hENV, this);
		// allocate and connection
		c.init(getSubName(url), info, DriverManager.getLoginTimeout());
		// set url property for Connection object
		c.setURL(url);       

		return (c);
	}

	/** 
	 *  This method disconnects from the data source for the specified
	 *   connection.
	 *
	 *  @param hc int representing the handle for the connection that is 
	 *      going to be disconnected.
	 *  @return none
	 *  @throws SQLException
	 */
	public void disconnect(int hc) throws SQLException
	{
		int i = getConnectionSlot(hc);
		// Unknown handles are ignored, as in closeConnection.
		if ( i > 0 )
			ODBC.SQLDisconnect(i);
	}

	/** 
	 *  This method cleans up any existing Connections for this Driver
	 *   by disconnecting and freeing. It also frees the environment
	 *   if there are no more connections remaining.
	 *
	 *  @param none
	 *  @return none
	 */
	protected void finalize()
	{
		if ( TracingOn() )
			trace("Driver::finalize");

		try
		{
			int hc = 0;

			if ( openConnections.size() > 0 )
			{
				for ( int i = 1; i <= openConnections.size() ; i++ )
				{
					hc = i;
					disconnect(hc);
					closeConnection(hc);
				}
			}

			// The environment is freed only when no tracked connection remains; otherwise hENV
			// stays allocated. Resetting it to 0 makes initialize allocate a new one later.
			if ( openConnections.size() == 0 )
			{
				if ( hENV > 0 )
				{
					ODBC.SQLFreeEnv(hENV);
					hENV = 0;
				}
			}
		}
		catch (SQLException e)
		{
			if ( TracingOn() )
				trace("Driver::finalize failed:" + e.toString());
		}

		return;
	}

	/** 
	 *  This method constructs a Hashtable object which contains the
	 *   individual properties included in the attributes String.
	 *   If an attribute was not specified in the connection string, the
	 *   DriverPropertyInfo object for that property will contain a null
	 *   string as its value. This is based on the attribute list
	 *   returned by the SQLBrowseConnect ODBC call.
	 *
	 *  @param attributes String representing a list of SQL Connection (driver 
	 *   attributes) by several AgOdbcDriver method calls (see Code).
	 *  @return Hashtable containing several string attributes
	 */
	public Hashtable getAttributeProperties(String attributes)
	{
		// the returning Hashtable object
		Hashtable attributeProps = new Hashtable();
		// help variable used in constructing the attribute Hashtable 
		int n = 0;
		// length of attributes as a streams for processing
		int l = attributes.length();

		// method scope: help variable
		String str = "";
		// method scope: counter variable
		int i = 0;

		// traverse thru the attributes string
		for ( i = 0; i < l; )
		{
			// create vars for each attribute
			String name 		= null;
			String msg 			= null;
			String choices[] 	= null;
			String value 		= null;
			boolean req 		= true;
			int p1 				= 0;
			int p2 				= 0;
			int endOfAtt 		= 0;
			int j 				= 0;

			// determine the end of the attribute
			endOfAtt = attributes.indexOf(";", i);
			// Each attribute runs to the next ';' or to the end of the string, so a trailing ';'
			// adds no entry and an empty string gives an empty table. For "*UID:Login
			// ID=?;DRIVER:Driver={A,B}" the entries are UID (optional, description "Login ID",
			// value null) and DRIVER (required, description "Driver", choices A and B, value
			// null).
			if ( endOfAtt < 0 ) 
				endOfAtt = l;
			// get attribute
			str = attributes.substring(i, endOfAtt);

			// determine where the name of the attribute ends
			p1 = str.indexOf (":", 0);
			// determine where the message string ends
			p2 = str.indexOf ("=", 0);
			// if the message begins with an astericks, its an optional attribute
			if ( str.startsWith("*") )
			{ 
				req = false;
				// j skips the leading '*' so it does not become part of the name.
				j++;
			}

			// set the name
			if ( p1 > 0 ) 
				name = str.substring(j, p1);
			// set the message string
			if ( ( p1 > 0) && ( p2 > 0 ) ) 
				msg = str.substring(p1+1, p2);
			// set the current value of the attribute
			if ( p2 > 0 )
			{
				value = str.substring(p2+1);
				// "?" marks an attribute that has no current value.
				if ( value.equals("?") )
					value = null;
			}

			// create a list of choices if the first character is a brace
			if ( value != null )
				if ( value.startsWith("{") )
				{
					choices = listToArray(value);
					value = null;
				}

			// put the DriverPropertyInfo object in Hashtable
			DriverPropertyInfo dPo = new DriverPropertyInfo(name, value);
			// name stays null when no ':' follows the first character, and msg stays null unless
			// both ':' and '=' are found.
			dPo.description = msg;
			dPo.required = req;
			dPo.choices = choices;

			// put the DiverPropertyInfo object in hashtable
			attributeProps.put(new Integer(n), dPo);
			// Keys run from 0 to n-1 in string order; getPropertyInfo relies on this to rebuild
			// the array in the same order.
			n++;

			// increment to next attribute
			i = endOfAtt + 1;
		}

		return ( attributeProps );
	}

	/** 
	 *  This method returns a list of attributes with a completed 
	 *   connection string based on the dsn. It calls the method
	 *   AgOdbc.SQLBrowseConnect() for its result string and returns.
	 *
	 *  @param dsn String representing the DSN to connect to
	 *  @param connectionString String representing a list of String
	 *       tag/value pairs that account for the attributes required.
	 *  @return String tag/value pairs of connection attributes
	 * @throws SQLException 
	 */
	public String getConnectionAttributes(String dsn, String connectionString) throws SQLException
	{
		// param scope: get attributes based on the dsn
		String dsnStr = "DSN=";

		// extract the data source name (if any) from the dsn
		int c = dsn.indexOf(':');
		// method scope: temporary container for completed connection String
		String dsnStr2 = "";
		// Only the text after the first colon is kept. For the URL jdbc:sssw:odbc:Sales,
		// getSubName gives "odbc:Sales" and this step yields "Sales".
		if ( c >= 0 )
			dsn = dsn.substring(c+1);

		dsnStr2 += dsn + connectionString;

		// concatenate the two parts of the connection string
		dsnStr += dsnStr2;

		// allocate a connection if we don't have one
		if ( hDBC == 0 )
			hDBC = 	allocConnection(hENV);

		// call AgOdbc for the prepared connection String required to obtain
		// a connection with thedriver
		String attributes = ODBC.SQLBrowseConnect(hDBC, dsnStr);
		// A null browse result becomes an empty string, so getPropertyInfo returns an empty array.
		// disconnect must run before closeConnection, because closeConnection removes the handle
		// from openConnections and disconnect would then find no slot. hDBC is reset so that the
		// next call allocates a fresh connection.
		if ( attributes == null )
		{
			attributes = "";
			disconnect(hDBC);
			closeConnection(hDBC);
			hDBC = 0;
		}

		return ( attributes );
	}

	/** 
	 *  This method returns the connection slot for the specified
	 *  connection handle.
	 *
	 * @param i Integer to retreive connection slot number for
	 * @returns int value representing connection slot number
	 */
	private int getConnectionSlot(int i)
	{
		// retrieve connection slot number
		Integer is = (Integer)openConnections.get ( new Integer ( i ) );
		if ( is != null )
			// return connection slot number
			return( is.intValue() );

		return ( -1 );
	}

	/** 
	 *  This method gets the maximum driver version number.
	 *
	 *  @param none
	 *  @return int representing the AgOdbcDriver's major version number
	 */
	public int getMajorVersion()
	{
		return ( MAJOR_VER );
	}

	/** 
	 *  This method gets the minor driver version number.
	 *
	 *  @param none
	 *  @return int representing the MINOR_VER member variable
	 */
	public int getMinorVersion()
	{
		return ( MINOR_VER );
	}

	/** 
	 *  This method obtains possible properties for this driver based
	 *   on the given URL. The properties are stored in the Hashtable object
	 *   which is retrieved by the getAttributeProperties method. This method
	 *   calls initialize() and updates the ODBC ENV handle if needed.
	 *   The SQLBrowseConnect returned attribute String is sent to the 
	 *   getAttributeProperties method for processing into a Hashtable
	 *   of DriverPropertyInfo objects.
	 *
	 *  @param url String representing the database URL of the form 
	 *      jdbc:sssw:odbc:<dsn>
	 * @param info String array of arbitrary string tag/value pairs
	 *      as connection arguments. Normally at least a "user" and
	 *     "password" property should be included.
	 *  @return DriverPropertyInfo[] 
	 *  @throws SQLException
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) 
		throws SQLException
	{
		if ( TracingOn() )		
			trace("Driver::getPropertyInfo (" + url + ")");

		// indicate problem if url isnt acceptable
		if ( acceptsURL ( url ) == false )
			return ( null );

		// initialize Driver and ODBC driver manager
		if ( initialize() == false )
			return ( null );

		// create a connection string based on the info object sent
		String connectionString = makeConnectionString ( info );
		// get the completed SQL Connection String
		String attributes = getConnectionAttributes(getSubName(url), connectionString);
		// construct Hashtabe object of DriverPropertyInfo objects
		Hashtable attributeProps = getAttributeProperties(attributes);
		// create a new array object to store the Hashtable into
		DriverPropertyInfo dPoA[] = new DriverPropertyInfo[attributeProps.size()];

		// transfer DriverPropertyInfo objects from collection class to array object
		for (int i=0; i<attributeProps.size(); i++)
			dPoA[i] = (DriverPropertyInfo)(attributeProps.get(new Integer(i)));

		return ( dPoA );
	}

	/** 
	 *  This method searches the URL for the protocol string. It extracts
	 *   it and returns it.
	 *
	 *  @param url String representing the URL to get protocol from
	 *  @return String representing the protocol
	 */
	public static String getProtocol(String url)
	{ 
		String protocol = "";

		// method scope: help variable
		int c = url.indexOf(':');

		// A URL without a colon yields an empty protocol and is not accepted.
		if ( c >= 0 )
			protocol = url.substring(0,c);

		return ( protocol ); 
	}

	/** 
	 *  This method searches the URL for the subname string. It extracts
	 *   it and returns it.
	 *
	 *  @param url String representing the URL to get subname from
	 *  @return String representing the subname
	 */
	public static String getSubName(String url)
	{ 
		String subName = "";

		// method scope: help variable
		int c = url.indexOf(':');

		// Returns the text after the second colon, or an empty string when there are fewer than
		// two colons. "jdbc:sssw:odbc:Sales" gives "odbc:Sales".
		if ( c >= 0)
		{
			// method scope: help variable
			c=url.indexOf(':', c+1);
			if ( c >= 0)
				subName = url.substring(c+1);
		}

		return ( subName );
	}

	/** 
	 *  This method searches the URL for the subprotocol string. It extracts
	 *   it and returns it.
	 *
	 *  @param url String representing the URL to get sub protocol from
	 *  @return String representing the sub protocol
	 */
	public static String getSubProtocol(String url) 
	{ 
		String subProtocol = "";

		// method scope: help variable
		int c = url.indexOf(':');

		// Returns the text between the first and third colons, so "jdbc:sssw:odbc:Sales" gives
		// "sssw:odbc". With fewer than three colons the result is empty, so knownURL rejects
		// "jdbc:sssw:odbc" with no DSN part.
		if (c >= 0)
		{
			c = url.indexOf(':', c+1);
			if ( c >= 0)
			{
				c = url.indexOf(':', c+1);
				if ( c >= 0)
					subProtocol = url.substring(url.indexOf(':')+ 1, c);
			}
		}

		return ( subProtocol );
	}

	/** 
	 * This method attempts to load the AgOdbc class library and if it is
	 *  successful, it allocates an environment for any Connections that
	 *  are requested through this Driver.
	 *
	 *  @param none
	 *  @return true 	/ Allocated AgOdbc successfully
	 *  @return false 	/ Could not allocate AgOdbc
	 *  @throws SQLException
	 */
	private boolean initialize() throws SQLException
	{
		// allocate ODBC object as needed
		if ( ODBC == null )
		{
			try 
			{
				// If construction fails, ODBC stays null and the next call tries again.
				ODBC = new AgOdbc(this);
			}
			catch (Exception e)
			{
				if ( TracingOn() )
					trace("Unable to load AgOdbc library");
				return (false);
			}
		}

		// allocate ODBC environment
		if ( hENV == 0 )
		{
			try 
			{
				// If allocation throws, hENV stays 0 and the next call tries again.
				hENV = ODBC.SQLAllocEnv();
			}
			catch (Exception e)
			{
				if ( TracingOn() )
					trace("Unable to allocate environment");
				return ( false );
			}
		}

		return ( true );
	}

	/** 
	 *  This method reports whether this driver is a genuine JDBC
	 *   Compliant TM driver.
	 *
	 *  @param none.
	 *  @return true 
	 */
	public boolean jdbcCompliant() 
	{
		return ( true );
	}

	/** 
	 *  This method determines if a URL uses the jdbc protocol with the
	 *  sssw:odbc subprotocol. 
	 *
	 *  @param url String representing URL to retreive subprotocol from
	 *  @return true 	/ The URL represents a known subprotocol
	 *  @return false 	/ The URL does NOT represent a known subprotocol
	 */
	private boolean knownURL(String url)
	{
		// Both comparisons ignore case, so "JDBC:SSSW:ODBC:x" is accepted.
		if ( getProtocol(url).equalsIgnoreCase("jdbc") )
			if ( getSubProtocol(url).equalsIgnoreCase("sssw:odbc") )
				return ( true );

		return ( false );
	}

	/** 
	 *  This method converts a string in the format {one, two, three, four}
	 *   to a string array: {"one", "two", "three", "four"} 
	 *
	 *  @param listStr String representing the tag/value pairs
	 *  @return String[] representing an array of the connection list String
	 */
	protected static String[] listToArray(String listStr)
	{
		Hashtable vectList = new Hashtable();
		int n = 0;
		int start = 1;
		int l = listStr.length();
		String str = "";

		// Returns null unless the string is wrapped in braces.
		if ( listStr.startsWith("{") == false ) 
			return (null);
		if ( listStr.endsWith("}") == false ) 
			return (null);

		// "{one,two}" gives "one" and "two". Text between commas is kept as is, so "{a, b}" gives
		// "a" and " b". The last item ends before the closing brace, and "{}" yields one empty
		// string rather than an empty array.
		for (int i = start; i < l; )
		{
			int endOfAtt = listStr.indexOf(",", i);
			if ( endOfAtt < 0 ) 
				endOfAtt = l - 1;
			str = listStr.substring(i, endOfAtt);
			vectList.put(new Integer(n), str);

			n++;
			i = endOfAtt + 1;
		}

		String arr[] = new String[n];
		for (int i=0; i<n; i++)
		{
			arr[i] = (String)vectList.get(new Integer(i));
		}

		return (arr);
	}

	/** 
	 *  This method creates a list of of name value tag pairs. (e.g.
	 *   name1=value1;name2=value2...). If the name is user or password
	 *   they are converted to UID and PWD respectively.
	 *
	 *  @param props Property list containing data source driver properties.
	 *  @return String of name value pairs to use as a connection string
	 */
	protected static String makeConnectionString(Properties props)
	{
		String attributes = "";
		String name = "";
		String value = "";

		Enumeration propNames =  props.propertyNames();
		while (propNames.hasMoreElements())
		{
			name = (String) propNames.nextElement();
			value = props.getProperty(name);

			// Names are matched case-insensitively; all other names pass through unchanged.
			if ( name.equalsIgnoreCase("user") )
				name = "UID";
			if ( name.equalsIgnoreCase("password") )
				name = "PWD";

			// Each pair is prefixed with ';'. For example, user=u and password=p give
			// ";UID=u;PWD=p" in enumeration order, and empty properties give "". Entries whose
			// getProperty is null are skipped.
			if ( value != null )
				attributes += ";" + name + "=" + value;
		}

		return (attributes);
	}

	/** 
	 *  This method indicates if the url is b eing used by a trusted caller
	 *
	 *  @param none
	 *  @return true
	 */
	private boolean trusted()
	{
		return ( true );
	}

	// JDBC 3 and 4 methods; those the ODBC bridge does not serve throw SQLFeatureNotSupportedException
	public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException { throw notSupported(); }
}
