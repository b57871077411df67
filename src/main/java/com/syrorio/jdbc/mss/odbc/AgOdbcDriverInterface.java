package com.syrorio.jdbc.mss.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/** The Java SQL framework allows for multiple database drivers.
 * Each driver should supply a class that implements the Driver interface.
 * <p>The JDBC DriverManager will try to load as many drivers as it can
 * find and then for any given connection request, it will ask each driver 
 * ing turn to try to connect to the target URL.
 * <p>It is strongly recommended that each Driver class should be small and
 * standalone so that the Driver class can be loaded and queried without
 * bringing in vast quantities of supporting code.
 * <p>When a Driver class is loaded, it should create an instance of itself and
 * register it with the DriverManager. This means that a user can load and
 * register a Driver by calling:
 * <p><blockquote><pre>
 * Class.forName("foo.bah.Driver")
 * </pre></blockquote>
 * <p><b>Note:</b> This interface is for use by driver vendors and not to be
 * used by SSSW JDBC driver users.
 * @see DriverManager
 * @see Connection
 */
public interface AgOdbcDriverInterface extends Driver
{
	/** Returns true if the driver thinks that it can open a connection to the
	 * given URL. Typically, drivers will return true if they understand the
	 * subprotocol specified in the URL and false if they do not.
	 * @param url The URL of the database.
	 * @return true signifies that the driver recognized the url.
	 * @throws SQLException if a database access error occurred.
	 */
	public boolean acceptsURL(String url) throws SQLException;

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
	public int allocConnection(int h) throws SQLException;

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
	public void closeConnection(int hc) throws SQLException;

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
	public Connection connect(String url, Properties info) throws SQLException;

	/** 
	 *  This method disconnects from the data source for the specified
	 *   connection.
	 *
	 *  @param hc int representing the handle for the connection that is 
	 *      going to be disconnected.
	 *  @return none
	 *  @throws SQLException
	 */
	public void disconnect(int hc) throws SQLException;

	/** 
	 *  This method gets the maximum driver version number.
	 *
	 *  @param none
	 *  @return int representing the AgOdbcDriver's major version number
	 */
	public int getMajorVersion();

	/** 
	 *  This method gets the minor driver version number.
	 *
	 *  @param none
	 *  @return int representing the driver's minor version number
	 */
	public int getMinorVersion();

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
		throws SQLException;

	/** 
	 *  This method reports whether this driver is a genuine JDBC compliant
	 *  driver.
	 *  @param none.
	 *  @return boolean. Set to true only if the implementation is genuinely
	 *  JDBC compliant. This method will always retur true for the AgOdbcDriver.
	 */
	public boolean jdbcCompliant();
}
