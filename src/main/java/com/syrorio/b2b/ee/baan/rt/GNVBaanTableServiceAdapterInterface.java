/*
 * Defines the runtime side of a table service adapter that offers four connection types
 * (JDBC-ODBC, Oracle, SQL Server and EDA), each known by a display name and a fixed list of
 * parameter names. getConnectionTypes pairs each display name with its parameter list, with the
 * base class's common parameters placed first. getTargetOption and getConfigType map any of the
 * four display names to the same table-listener option and "channel_" config type, and return null
 * for any other name. Action descriptions come from a message resource, and request matching
 * always answers false.
 */
package com.syrorio.b2b.ee.baan.rt;

import com.syrorio.b2b.ee.iwaf.rt.GNVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is the entry point for the Baan service adapter runtime code.
 *
 */
public final class GNVBaanTableServiceAdapterInterface extends GNVIWAFBaseServiceAdapterInterface
							implements IGNVServiceAdapterInterface
{

	//DTD information
	public static final String GNV_ADAPTER_TYPE_BAANTABLESERVICE = "baantableservice";

	/**
	 * The one target option that getTargetOption returns for every recognised connection type.
	 */
	public static final String GNV_IWAF_TABLELISTENER_OPTION = "Table Listener";
	/**
	 * Parameter names for the JDBC-ODBC type, listed in this order under
	 * GNV_IWAF_BAANJOSERVICE_CONN. The design-time adapter interface lists the same constants, so
	 * both lists must change together.
	 */
	public static final String GNV_BAAN_JO_DB_TYPE = "JO-db";
	public static final String GNV_BAAN_JO_USER_TYPE = "JO-user";
	public static final String GNV_BAAN_JO_PASSWORD_TYPE = "JO-password";
	public static final String GNV_BAAN_JO_INTERVAL_TYPE = "JO-interval";
	public static final String GNV_BAAN_JO_QUERY_TYPE = "JO-query";
    public static final String GNV_BAAN_JO_POSTQUERY_TYPE = "JO-postquery";
    public static final String GNV_BAAN_JO_DELETEKEYS_TYPE = "JO-deletekeys";
    /**
     * Display name of the JDBC-ODBC type. It is the key of its pair in getConnectionTypes and the
     * string compared in getTargetOption and getConfigType, so changing its value changes which
     * names those checks accept.
     */
    public static final String GNV_IWAF_BAANJOSERVICE_CONN = "Baan Service JDBC-ODBC Connection";
	
    /**
     * Parameter names for the Oracle type. Here o-sid stands where the SQL Server and EDA types
     * have a dbname parameter.
     */
    public static final String GNV_BAAN_O_HOST_TYPE = "o-host";
	public static final String GNV_BAAN_O_PORT_TYPE = "o-port";
	public static final String GNV_BAAN_O_SID_TYPE = "o-sid";
	public static final String GNV_BAAN_O_USER_TYPE = "o-user";
    public static final String GNV_BAAN_O_PASSWORD_TYPE = "o-password";
    public static final String GNV_BAAN_O_INTERVAL_TYPE = "o-interval";
    public static final String GNV_BAAN_O_QUERY_TYPE = "o-query";
    public static final String GNV_BAAN_O_POSTQUERY_TYPE = "o-postquery";
    public static final String GNV_BAAN_O_DELETEKEYS_TYPE = "o-deletekeys";
    public static final String GNV_IWAF_BAANOSERVICE_CONN = "Baan Service Oracle Connection";
    
	/**
	 * Parameter names for the SQL Server type, listed in this order under
	 * GNV_IWAF_BAANSQSERVICE_CONN.
	 */
	public static final String GNV_BAAN_SQ_HOST_TYPE = "sq-host";
	public static final String GNV_BAAN_SQ_PORT_TYPE = "sq-port";
	public static final String GNV_BAAN_SQ_DBNAME_TYPE = "sq-dbname";
	public static final String GNV_BAAN_SQ_USER_TYPE = "sq-user";
    public static final String GNV_BAAN_SQ_PASSWORD_TYPE = "sq-password";
    public static final String GNV_BAAN_SQ_INTERVAL_TYPE = "sq-interval";
    public static final String GNV_BAAN_SQ_QUERY_TYPE = "sq-query";
    public static final String GNV_BAAN_SQ_POSTQUERY_TYPE = "sq-postquery";
    public static final String GNV_BAAN_SQ_DELETEKEYS_TYPE = "sq-deletekeys";
    public static final String GNV_IWAF_BAANSQSERVICE_CONN = "Baan Service SQL Server Connection";
    
	/**
	 * Parameter names for the EDA type, listed in this order under GNV_IWAF_BAANEDASERVICE_CONN.
	 */
	public static final String GNV_BAAN_EDA_HOST_TYPE = "EDA-host";
	public static final String GNV_BAAN_EDA_PORT_TYPE = "EDA-port";
	public static final String GNV_BAAN_EDA_DBNAME_TYPE = "EDA-dbname";
	public static final String GNV_BAAN_EDA_USER_TYPE = "EDA-user";
    public static final String GNV_BAAN_EDA_PASSWORD_TYPE = "EDA-password";
    public static final String GNV_BAAN_EDA_INTERVAL_TYPE = "EDA-interval";
    public static final String GNV_BAAN_EDA_QUERY_TYPE = "EDA-query";
    public static final String GNV_BAAN_EDA_POSTQUERY_TYPE = "EDA-postquery";
    public static final String GNV_BAAN_EDA_DELETEKEYS_TYPE = "EDA-deletekeys";
    
    /**
     * Display name of the EDA type. Like the other three display names, it is matched exactly and
     * case-sensitively with equals.
     */
    public static final String GNV_IWAF_BAANEDASERVICE_CONN = "Baan Service EDA Server Connection";

	
	/**
	 * Default constructor.
	 */
	public GNVBaanTableServiceAdapterInterface() throws GNVException
	{
		// Passes the same string as GNV_ADAPTER_TYPE_BAANTABLESERVICE, but as a literal, so the
		// two must be kept equal by hand.
		super( "baantableservice");
	}
	
	/** 
	 * @return GNVResourceBundle - ResourceBundle specific to this container
	 */
	@Override
    protected GNVResourceBundle getBundle()
	{
		// The runtime messages come from an RTMessages bundle, separate from the DTMessages bundle
		// that the design-time interface loads.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.baan.rt.service.RTMessages");
	}

	@Override
    public String getIWAFAdapterName()
	{
		// The adapter name is taken from a constant on GNVBaanAdapter rather than defined here.
		return GNVBaanAdapter.GNV_IWAF_BAAN_ADAPTER_NAME;
	}

	/**
	 * This method returns an Enumeration of connection types and their parameters
	 * @return Enumeration
	 */

	@Override
    public Enumeration getConnectionTypes()
	{
		GNVKeyValuePair lPair = null;
		Vector lConnInfo = null;
		// Collects one pair per connection type in a fixed order: JDBC-ODBC, Oracle, SQL Server,
		// then EDA. Callers that walk the enumeration see the pairs in that order.
		Vector lConnsVect = new Vector();
		
		//Add parameters for Connection Description JDBC Driver-ODBC Driver
		lConnInfo = new Vector();	
		// The base class fills the new vector with its common parameter names first, so every
		// type's list begins with them and ends with the adapter-specific names.
		super.addIWAFConnParamTypes( lConnInfo );
		
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_DB_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_USER_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_PASSWORD_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_INTERVAL_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_QUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_POSTQUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_DELETEKEYS_TYPE );
		// These two trailing names appear in all four lists as literals rather than constants. For
		// example, the JDBC-ODBC list is the base parameters, then the seven JO names, then these
		// two.
		lConnInfo.addElement( "metadata_connname" );
		lConnInfo.addElement( "jca_maxPoolSize" );
				
		// The key is the connection display name and the value is the full list of parameter names
		// for that type.
		lPair = new GNVKeyValuePair( 
			GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN, 
			lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description Oracle
		lConnInfo = new Vector();	
		// A new vector is started for each type, so each pair gets its own list of names.
		super.addIWAFConnParamTypes( lConnInfo );
		
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_HOST_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_PORT_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_SID_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_USER_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_PASSWORD_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_INTERVAL_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_QUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_POSTQUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_O_DELETEKEYS_TYPE );
		lConnInfo.addElement( "metadata_connname" );
		lConnInfo.addElement( "jca_maxPoolSize" );
		
		lPair = new GNVKeyValuePair( 
			GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN, 
			lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description SQL Server
		lConnInfo = new Vector();	
		super.addIWAFConnParamTypes( lConnInfo );
		
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_HOST_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_PORT_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_DBNAME_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_USER_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_PASSWORD_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_INTERVAL_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_QUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_POSTQUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_SQ_DELETEKEYS_TYPE );
		lConnInfo.addElement( "metadata_connname" );
		lConnInfo.addElement( "jca_maxPoolSize" );
		
		lPair = new GNVKeyValuePair( 
			GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN, 
			lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description EDA
		lConnInfo = new Vector();	
		super.addIWAFConnParamTypes( lConnInfo );
		
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_HOST_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_PORT_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_DBNAME_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_USER_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_PASSWORD_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_INTERVAL_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_QUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_POSTQUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_EDA_DELETEKEYS_TYPE );
		lConnInfo.addElement( "metadata_connname" );
		lConnInfo.addElement( "jca_maxPoolSize" );
		
		lPair = new GNVKeyValuePair( 
			GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN, 
			lConnInfo );
		lConnsVect.addElement( lPair );
		
		
		// The vector is rebuilt on every call, and the enumeration yields exactly four pairs.
		return lConnsVect.elements();	
		
	}

	/**
	 * Returns the target type that the connection description supports.
	 * @param asConnTypeName The name of the connection type.
	 * @return <code>java.lang.String</code> The name of the target option, or null for an unknown type.
	 */
	public String getTargetOption(String asConnTypeName)
	{
		// Stays null unless the name equals one of the four display names.
		String lsOption = null;
		
		// equals is called on asConnTypeName, so a null name throws NullPointerException. For
		// example, "Baan Service Oracle Connection" gives "Table Listener", while any unlisted
		// name falls through every branch and gives null.
		if( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN ) )
		{
			lsOption = GNVBaanTableServiceAdapterInterface.GNV_IWAF_TABLELISTENER_OPTION;
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN ) )
		{
			lsOption = GNVBaanTableServiceAdapterInterface.GNV_IWAF_TABLELISTENER_OPTION;
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN ) )
		{
			lsOption = GNVBaanTableServiceAdapterInterface.GNV_IWAF_TABLELISTENER_OPTION;
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN ) )
		{
			lsOption = GNVBaanTableServiceAdapterInterface.GNV_IWAF_TABLELISTENER_OPTION;
		}
		return lsOption;
	}

	/**
	 * Returns the config type for the connection.
	 * @param asConnTypeName The connection's name.
	 * @return <code>String</code> The config type, or null for an unknown type.
	 */
	public String getConfigType(String asConnTypeName)
	{
		// Stays null for a name outside the four display names, so callers must handle null.
		String lsCfgType = null;
		
		// All four branches set the same value. For example, "Baan Service EDA Server Connection"
		// gives "channel_". As in getTargetOption, a null name throws NullPointerException.
		if( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN ) )
		{
			lsCfgType = "channel_";
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN ) )
		{
			lsCfgType = "channel_";
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN ) )
		{
			lsCfgType = "channel_";
		}
		else if ( asConnTypeName.equals( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN ) )
		{
			lsCfgType = "channel_";
		}
		return lsCfgType;
	}

	/**
	 * Returns the matching description for the action. The Adapter must
	 * define the matching expression. 
	 */
	@Override
    public String getActionDescription( String asExpr )
	{
		// The expression is wrapped in a PROPERTY element and passed as the only argument of
		// message rtBAANSERVICE0000100. For example, asExpr "x" becomes the argument "<PROPERTY
		// Name=Expression>x</PROPERTY>".
		GNVBaanServiceMessage lMsg = new GNVBaanServiceMessage( "rtBAANSERVICE0000100", 
			new Object[] { new StringBuffer("<PROPERTY Name=Expression>").append(asExpr).append("</PROPERTY>").toString() } );
		// Returns the message text with that argument filled in by GNVBaanServiceMessage.
		return lMsg.getText();
	}

	/**
	 * Determines if the specified virtual request matches the target settings of a collaboration.
	 * This adapter never matches requests.
	 * @param aAdapterAction object that stores configuration data of the collaboration
	 * @param aRecord IGNVRecord that represents the request
	 * @return boolean Always false
	 */
	@Override
    public boolean isRequestMatch( IGNVAdapterActionObject aAdapterAction, IGNVRecord aRecord ) throws GNVException
	{
		// Neither the action nor the record is read, so no request ever matches this adapter's
		// collaborations.
		return false;
	}
	
	


}
