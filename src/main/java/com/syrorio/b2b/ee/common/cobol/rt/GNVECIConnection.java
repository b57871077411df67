package com.syrorio.b2b.ee.common.cobol.rt;

import com.ibm.ctg.client.JavaGateway;
import com.ibm.ivj.eab.record.cobol.CobolRecordAttributes;
import com.ibm.ivj.eab.record.cobol.CodePageConversionException;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Creates the connection to the host. The CICS connection is specified in this object.
 */
public class GNVECIConnection extends GNVConnectionComponent
{

	JavaGateway				mConnection = null;

	private boolean			mbConnectionValid = false;
	
	// Standard TP connection properties
	public static final String	GNV_RPC_CONN_TYPE         = "ECI Connection";
	// Other RPC connection properties
	public static final String	GNV_RPC_URL_TYPE          = "URL";
	public static final String	GNV_RPC_REGION_TYPE	= "Region";
	public static final String	GNV_RPC_CODEPAGE_TYPE      = "Code Page";
	public static final String	GNV_RPC_MACHINE_TYPE		= "Machine";
	public static final String	GNV_RPC_FLOATFORMAT_TYPE	= "Floating Point Format";
	public static final String	GNV_RPC_ENDIAN_TYPE		= "Endian"; 
	public static final String	GNV_RPC_XA_TRANSACTION  = "XA Transaction";
	
	public GNVECIConnection(GNVXObjectFactory factory, GNVConnectionComponent connection)
	{
		super(factory, "connection");		
		setConnection(connection);
	}

	/**
	 * reads from the dom node to create the connection component
	 * @param parentNode	The parent of the ECI Connection node
	 * @return Element		This is the ECI Connection Subelement in the DOM 
	 */
	public Element readFromDOM(Element parentNode)
	{
		// The name is looked up under CONNECTION; an empty name keeps the current connection.
		String 				connectionName = "";
		Element	node = GNVBase.getSubElement(parentNode, "CONNECTION");
	
		connectionName =  new String(GNVBase.getSubElementString(node, "CONNNAME"));
		createConnection(connectionName);
		return node;
	}
	
	/**
	 * writes the connection component to the dom node
	 * @param parent	this is the INFOECI SubElement
	 * @return Element		this is the ECI Connection Subelement of the DOM
	 */
	public Element writeToDOM(Element parent)
	{
		Element node = GNVBase.createSubElement(parent, "CONNECTION");
		GNVBase.createSubElement(node, "CONNNAME", getConnectionName());
		return node;
	}
	
	/**
	 * returns the connection information for this component
	 * @return GNVConnectionComponent
	 */
	public GNVConnectionComponent getConnectionInfo()
	{
		GNVECIConnection connection = null;
		
		try
		{
			// Builds a detached copy that points back at this connection; returns null if the
			// factory fails.
			GNVConnectionComponent conn = (GNVConnectionComponent)getGNVXObjectFactory().createXObject("connection");
			conn.setConnection(this);
			connection = new GNVECIConnection(getGNVXObjectFactory(), conn);
		}
		catch (GNVException e)
		{
			e.printStackTrace();
		}
		return connection;
	}
	
	private void createConnection(String connectionName)
	{
		GNVBaseXObjectFactory factory = new GNVConnectionXObjectFactory();
		try
		{			
			if(connectionName != null && !connectionName.equals(""))
			{
				GNVConnectionComponent connection = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName(factory.getXObjectTypeName(), connectionName);
				if (connection != null)
				{
					setConnection(connection);
				}
			}
		}
		catch (GNVException e)
		{
		}
		catch(Exception e)
		{
		}		
	}

	// override setVar so that if the URL is set then
	// it is passed on to the gateway.
	public void setVar(String name, String value)
	{
		// The base value is stored before the gateway is updated, so getVar sees the new value
		// even if setURL fails.
		super.setVar(name, value);
		
		if(name.equals(GNV_RPC_URL_TYPE))
		{
			// An empty URL is stored but not pushed to the gateway, and validity is left as it
			// was.
			if (value.equals("") == false)
			{
				try
				{
					mConnection.setURL(value);
				}
				catch (IOException e)
				{
					System.out.println("Can't find URL" + e.getMessage());
				}
			}
		}
		else
		{
			// invalidate the connection
			mbConnectionValid = false;
		}
	}
	
	public JavaGateway getECIConnection()
	{
		return mConnection; 
	}
	
	public void setECIConnection(JavaGateway conn)
	{
		mConnection = conn;
	}	

	public void setConnection(GNVConnectionComponent conn)
	{
		// Every call discards the previous gateway without closing it and starts from a new
		// JavaGateway.
		JavaGateway conn2 = new JavaGateway();
		setECIConnection(conn2);
		super.setConnection(conn);
		try
		{
			// If a URL is defined for the connection, then use it for the gateway
			String url = getVar(GNV_RPC_URL_TYPE);
			// Validity here means only that a URL was set and accepted; an IOException from setURL
			// leaves the flag unchanged.
			if (url.equals("") == false)
			{			
				mConnection.setURL(url);
				mbConnectionValid = true;
			}
			else
			{			
				mbConnectionValid = false;
			}
		}
		catch (IOException e)
		{
		}
	}
	
	public void setConnectionValid(boolean mbConnectionValid)
	{
		this.mbConnectionValid = mbConnectionValid;
	}
	
	public boolean isConnectionValid()
	{
		return mbConnectionValid;
	}

	/**
	 * when creating a COBOLConnection we need to test the input CodePage to make sure it is supported by
	 * the class library.	  
	 *
	 * @exception GNVCobolException		where exceptions thrown by the conversion class are wrapped up into this exception
	 */
	public void testCodePageForConnection() throws GNVCobolException
	{
		String hCodePage = getVar(GNV_RPC_CODEPAGE_TYPE);
		// A missing or blank code page is rejected before asking the library.
		if (hCodePage == null ||  hCodePage.trim().length() <= 0)
		{
			throw new GNVCobolException("rtCobol000402");
		}
		else
		{
			try 
			{
				// Only used to see whether setCodePage accepts the name; the attributes are thrown
				// away.
				CobolRecordAttributes attrs = new CobolRecordAttributes();
				attrs.setCodePage(hCodePage);
			}
			catch (CodePageConversionException ex)
			{
				throw new GNVCobolException("rtCobol000401", new Object[] {ex.toString()}, ex);
			}
		}
	}
	
	
}
