package com.syrorio.b2b.ee.baan.dt;

import com.syrorio.b2b.dt.GVException;
import com.syrorio.b2b.dt.GVFrame;
import com.syrorio.b2b.dt.properties.GVConnectionInfoPanel;
import com.syrorio.b2b.ee.baan.rt.GNVBaanTableServiceAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFBaseServiceAdapterInterface;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServiceConnectionProperties;
import com.syrorio.b2b.ee.iwaf.dt.GVIWAFServicePrivateConnectionProperties;
import com.syrorio.b2b.ee.jca.dt.IGVServiceAdapterInterface;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class is the entry point for the Baan Service Adapter design-time code.
 *
 */

public final class GVBaanTableServiceAdapterInterface extends GVIWAFBaseServiceAdapterInterface implements IGVServiceAdapterInterface
{
	/**
	 * Default constructor.
	 */
	public GVBaanTableServiceAdapterInterface() throws GVException
	{
		// The adapter type passed here must match GNV_ADAPTER_TYPE_BAANTABLESERVICE in the runtime
		// class, so design time and runtime refer to the same adapter.
		super( "baantableservice");	
	}

	/** 
	 * @return GNVResourceBundle - ResourceBundle specific to this container
	 */
	protected GNVResourceBundle getBundle()
	{
		// Design-time messages come from a separate bundle from the runtime RTMessages, so keys
		// must exist in this bundle.
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.baan.dt.service.DTMessages");
	}

	
	/**
	 * Returns the supported connection types, each paired with its list of parameter names.
	 * @return Enumeration
	 */ 
	public Enumeration getConnectionTypes()
	{
		// Unlike the runtime version, these lists do not start with the base IWAF parameter types,
		// so the design-time lists hold only the Baan-specific names plus the two shared trailing
		// entries.
		GNVKeyValuePair lPair = null;
		Vector lConnInfo = null;
		Vector lConnsVect = new Vector();
		
		//Add parameters for Connection Description JDBC Driver-ODBC Driver
		lConnInfo = new Vector();	
		// The parameter names come from the runtime class's constants, so renaming one there
		// changes the names the design-time editor offers.
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_DB_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_USER_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_PASSWORD_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_INTERVAL_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_QUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_POSTQUERY_TYPE );
		lConnInfo.addElement( GNVBaanTableServiceAdapterInterface.GNV_BAAN_JO_DELETEKEYS_TYPE );
		// Every connection type ends with the same two entries, metadata_connname then
		// jca_maxPoolSize; keep them in the same order in all four lists and in the runtime lists.
		lConnInfo.addElement( "metadata_connname" );
		lConnInfo.addElement( "jca_maxPoolSize" );
		
		
		// The key must be one of the four connection names that getConnectionPropertiesPanel and
		// getPrivateConnectionPropertiesPanel test for, or no panel is built for that type.
		lPair = new GNVKeyValuePair( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN, lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description for Oracle
		lConnInfo = new Vector();	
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
		
		lPair = new GNVKeyValuePair( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN, lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description for SQL Server
		lConnInfo = new Vector();	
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
		
		lPair = new GNVKeyValuePair( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN, lConnInfo );
		lConnsVect.addElement( lPair );
		
		//Add parameters for Connection Description for EDA
		lConnInfo = new Vector();	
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
		
		lPair = new GNVKeyValuePair( GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN, lConnInfo );
		lConnsVect.addElement( lPair );
		
		
		// Four pairs are returned, in the order JDBC-ODBC, Oracle, SQL Server, EDA.
		return lConnsVect.elements();	
		
	}


	/**
	 * Returns the connection properties panel for the connection type selected in the information panel,
	 * or null if the type is not one of the Baan service connections.
	 * @param aComponent
	 * @param aFrame
	 * @param aInfoPanel
	 * @param abIsNewSession
	 * @return JPanel
	 */
	public JPanel getConnectionPropertiesPanel(GNVConnectionComponent aComponent, GVFrame aFrame,
			GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession) throws Exception
	{
		JPanel lProps = null;
		
		// The selected description is compared directly, so a null selection throws
		// NullPointerException at the equals call below.
		String lsConnType = aInfoPanel.getSelectedItemForConnectionDesc();
		String lsJO = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN;
		String lsO =  GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN;
		String lsSQ = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN;
		String lsEDA = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN;
		// All four Baan connection types share the same generic IWAF properties panel; any other
		// type leaves lProps null.
		if( lsConnType.equals( lsJO ) || lsConnType.equals( lsO ) || lsConnType.equals( lsSQ ) || lsConnType.equals( lsEDA ) )
		{
			lProps = new GVIWAFServiceConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession );
		}

		// Callers must handle a null panel for connection types this adapter does not recognize.
		return lProps;
	} 
	
	/**
	 * Returns the connection properties panel for the specified private connection. The connection
	 * selected in the information panel is looked up by name; if it is one of the Baan service
	 * connections, a private connection properties panel is returned, otherwise null.
	 * @param aComponent The private connection.
	 * @param aFrame GVFrame (GNVContainer window frame)
	 * @param aInfoPanel Editor information panel whose values will be pre-selected
	 * @param abIsNewSession The dialog is being used within a new session
	 * @return <code>JPanel</code> The connection properties panel.
	 */
	public JPanel getPrivateConnectionPropertiesPanel(IGNVPrivateConnectionProperties aComponent, GVFrame aFrame,
			GVConnectionInfoPanel aInfoPanel, boolean abIsNewSession) throws Exception
	{
		JPanel lProps = null;
		
		// Here the selection is a connection name, not a type; the type is read from the component
		// created for it.
		String lCompName = aInfoPanel.getSelectedItemForConnectionDesc();
		GNVConnectionComponent lComponent = null;
		
		GNVXObjectFactory lFactory = aFrame.getGNVXObjectFactory();
		String lsConnType =  "connection"; 
		// The cast assumes the factory returns a GNVConnectionComponent for the "connection" kind;
		// a null result skips the type check and yields a null panel.
		lComponent = (GNVConnectionComponent) lFactory.createXObjectByName( lsConnType, lCompName );
		
		if (lComponent != null) 
		{
			lsConnType = lComponent.getConnectionType();
		
			String lsJO = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANJOSERVICE_CONN;
			String lsO =  GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANOSERVICE_CONN;
			String lsSQ = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANSQSERVICE_CONN;
			String lsEDA = GNVBaanTableServiceAdapterInterface.GNV_IWAF_BAANEDASERVICE_CONN;
			
			// If the connection component reports a null type, this equals call throws
			// NullPointerException.
			if( lsConnType.equals( lsJO ) || lsConnType.equals( lsO ) || lsConnType.equals( lsSQ ) || lsConnType.equals( lsEDA ) )
			{
				// The panel is built on the private properties passed in, not on the looked-up
				// component, which is used only to learn the type.
				lProps = new GVIWAFServicePrivateConnectionProperties(aComponent, aFrame, aInfoPanel, abIsNewSession );
			}
		}

		return lProps;
	}
}
