/*
 * Runs a configured CICS program through an ECI connection as a scripted action component.
 * readFromDOM turns the INFOECI element into a connection, looked up by name, and a list of COBOL
 * copybook records, and writeToDOM writes them back. When a script engine is set up (FESI through
 * getEvaluator or Rhino through getJSContext), the shared LUW transaction is exposed to scripts
 * once as theECITransaction, and each copybook registers its dynamic properties. execute checks
 * that a connection exists and, for XA, that a global transaction is active, then resets the LUW
 * state before handing over to the superclass.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Context;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVConnectionXObjectFactory;
import com.syrorio.b2b.rt.properties.IGNVPrivateConnectionProperties;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GNVECIComponent is an SSE ActionComponent implementation. This is used to to call a CICS program which 
 * with parameters and the ECI connection information is is contained as properties
 */

public class GNVECIComponent extends GNVActionComponent implements IGNVPrivateConnectionProperties, IGNVECIComponentProperties
{	
	/**
	 * Stays null until a name resolves through createConnection, setConnectionName or
	 * setConnectionInfo; execute refuses to run while it is null, and the connection getters below
	 * dereference it without a check.
	 */
	GNVECIConnection	mECIConnection		= null;
	public static String	COPYBOOK_FILE = "CopybookFile";
	public static String	COPYBOOK_RESOURCE = "CopybookResource";
	/**
	 * Replaced with a new object on each execute only when the connection is XA; otherwise it
	 * keeps its previous value, which may be null.
	 */
	GNVXAECITransaction	 mECITransaction = null;
	/**
	 * One LUW object for the component's whole life, shared with scripts and reset at the start of
	 * every execute.
	 */
	GNVECITransaction	 mLUWECITransaction = null;
	
	/**
	 * GNVCOBOLRecord copybooks in DOM order, used by getCopyBookList, findCopyBookByName and
	 * writeToDOM.
	 */
	Vector		mRecords = new Vector();
	
	private static final int 	CURRENT_ECI_VERSION_NUMBER = 1;
	/**
	 * Index of the default record; 0 when no record is flagged.
	 */
	int			miDefaultNo = 0; 
	
	/**
	 * Shared by both script engine paths, so whichever engine is set up first registers
	 * theECITransaction and the other skips it.
	 */
	boolean		mbTransactionVariablesInstalled = false;
	
	
	
	/**
	 * Constructs an ECIComponent
	 * @param factory	class responsible for instantiating properties of the component
	 * @param sType		This is the componentType
	 */
	public GNVECIComponent(GNVXObjectFactory factory, String sType)
	{
		super(factory, sType);
		mLUWECITransaction = new GNVECITransaction(this);
	}

	/**
	 * reads properties from the dom node and creates properties from those found
	 *
	 * @param element
	 * @return the INFOECI element
	 */
	public Element readFromDOM(Element element)
	{		
		// first read superclass properties
		Element node = super.readFromDOM(element);
		Element infoECI = GNVBase.getSubElement(node, "INFOECI");
		String sConnName = GNVBase.getSubElementString(infoECI, "CONNNAME");  
		String sCpNum = GNVBase.getSubElementString(infoECI, "CONNCODEPAGE");  
		String sConnURL = GNVBase.getSubElementString(infoECI, "CONNURL");  
		String sRegion = GNVBase.getSubElementString(infoECI, "CONNREGION");  

		// An empty name or a failed lookup leaves mECIConnection unchanged, which is null on a
		// first read.
		createConnection(sConnName);

		// getElementsByTagName searches all descendants, not only direct children. Records are
		// appended to what mRecords already holds, so call resetCOBOLRecords first to rebuild from
		// empty.
		NodeList list = infoECI.getElementsByTagName("COBOLRECORD");
		int len = list.getLength();
		if (len > 0)
		{
			for (int i = 0; i < len; i++)
			{
				GNVCOBOLRecord record = new GNVCOBOLRecord(this, (Element)list.item(i));
				mRecords.addElement(record);
				// The last flagged record wins: if records 1 and 3 are flagged, miDefaultNo ends
				// as 3.
				if (record.isDefault())		miDefaultNo = i;
			}
			
			return infoECI;
		}

		return infoECI;
	}
	

	
	/**
	 * Reads 512-byte chunks and decodes each with the platform default charset; any exception
	 * returns only what was read so far, so a missing file gives an empty string.
	 */
	private String readFile(String fileStr)
	{
		StringBuffer fileData = new StringBuffer();
		
		try
		{
			FileInputStream fileInputStream = new FileInputStream(fileStr);
			byte[] data = new byte[512];
			int nread=0;
		
			while((nread = fileInputStream.read(data)) > 0)
				fileData.append(new String(data, 0, nread));
			
			fileInputStream.close();		
		}
		catch(Exception e)
		{
		}
		
		return fileData.toString();		
	}
	
	/**
	 * writes properties to the dom node
	 *
	 * @param element
	 * @return the INFOECI element
	 */
	public Element writeToDOM(Element element)
	{
		Element node = super.writeToDOM(element);
		Element infoECI = GNVBase.createSubElement(node, "INFOECI");
		Element connNode = GNVBase.createSubElement(infoECI, "ECICONNECTION");
		// Comes from getConnectionName, which gives the short name, the full name or an empty
		// string.
		String sConnName = getConnectionName();
		GNVBase.createSubElement(connNode, "CONNNAME", sConnName);
		
		for (int i = 0; i < mRecords.size(); i++)
		{
			GNVCOBOLRecord recordElement = (GNVCOBOLRecord)mRecords.elementAt(i);
			// Each record writes into its own new COBOLRECORD child, in list order, so a later
			// read restores the same order and indexes.
			recordElement.writeToDOM(GNVBase.createSubElement(infoECI, "COBOLRECORD"));
		}		
		return infoECI; 
	}
	
	/**
	 * returns an EcmaScript Evaluator
	 * @return	EcmaScript Evaluator
	 * @throws GNVException
	 */
	public JSGlobalObject getEvaluator() throws GNVException
	{
		JSGlobalObject evaluator = super.getEvaluator();
		Enumeration 				copyBooks = getCopyBookList();
		
		try
		{
			// expose the LUW transaction to scripts once
			if (mbTransactionVariablesInstalled == false)
			{
				mbTransactionVariablesInstalled = true;
				// The wrapper holds the live LUW object, so scripts see the state that execute
				// resets.
				ESWrapper coreLUWTokenObject = new ESWrapper(mLUWECITransaction, evaluator.getEvaluator(), true);
				evaluator.getEvaluator().getGlobalObject().putHiddenProperty("theECITransaction", coreLUWTokenObject);
			}
			
		}
		catch (EcmaScriptException e)
		{
			throw new GNVException("rt009101", new Object[] {getName()}, e);
		}
		
		while (copyBooks.hasMoreElements())
		{
			GNVCOBOLRecord copyBook = (GNVCOBOLRecord)copyBooks.nextElement();
			// Unlike the transaction object, copybook properties are set up again on every call.
			copyBook.setupDynamicProperty(evaluator.getEvaluator());
		}
		return evaluator;		
	}

	/**
	 * returns an RhinoScript Engine
	 * @return	RhinoScript Engine
	 * @throws GNVException
	 */
	public Context getJSContext() throws GNVException
	{
		Context rhinoContext = super.getJSContext();
		
		try
		{
			// expose the LUW transaction to scripts once
			if (mbTransactionVariablesInstalled == false)
			{
				mbTransactionVariablesInstalled = true;
				// Rhino counterpart of the hidden FESI global; the same flag stops the other
				// engine path from registering it again.
				registerObject("theECITransaction", mLUWECITransaction);
			}
			
		}
		catch (GNVException e)
		{
			throw new GNVException("rt009101", new Object[] {getName()}, e);
		}
		
		
		try
		{
			Enumeration 				copyBooks = getCopyBookList();
			while (copyBooks.hasMoreElements())
			{
				GNVCOBOLRecord copyBook = (GNVCOBOLRecord)copyBooks.nextElement();
				// Any failure while setting up a copybook's properties is reported as rt000303
				// with the component name.
				copyBook.setupDynamicProperty(getRhinoScriptScope());
			}
		}
		catch (Exception e)
		{
			throw new GNVException("rt000303", new Object[] {getName()}, e);
		}
		return rhinoContext;		
	}

	public void execute() throws GNVException
	{
		GNVMsgDebug.printInfo("GNVECIComponent: execute...");	

		// A connection name that could not be resolved leaves no connection to run with.
		if (mECIConnection == null)
		{
			throw new GNVException("rt004901");
		}

		if (isXATransaction() == true)
		{		
			// XA work needs an active global transaction from the factory's transaction manager;
			// without one, rt009102 is thrown before any object is created.
			if (getGNVXObjectFactory().getTransactionManager().isInTransaction() == false)
			{
				throw new GNVException("rt009102", new Object[] {getName()});
			}
			GNVMsgDebug.printInfo("GNVECIComponent : execute: creating GNVXAECITransaction object...");		
			mECITransaction = new GNVXAECITransaction(this);
		}
		
		// Clears the in-transaction flag and sets the LUW token to 0 before the run, so a script
		// must call begin or continueTransaction to work inside a unit of work.
		mLUWECITransaction.reset();
		
		super.execute();
	} 

	
	public GNVCOBOLRecord findCopyBookByName(String name)
	{
		GNVCOBOLRecord  copyBook = null;
		Enumeration		copyBooks = getCopyBookList();
		
		while(copyBooks.hasMoreElements() == true)
		{
			copyBook = (GNVCOBOLRecord)copyBooks.nextElement();
			// An exact, case-sensitive match; the first match in list order is returned, and null
			// if there is none.
			if (copyBook.getCobolRecordObjName().equals(name) == true)
			{
				return copyBook;
			}
			
		}
		return null;
	}
	

	
	/**
	 * gets an enumeration of the CopyBook classes
	 * @return	Enumeration
	 */
	public Enumeration getCopyBookList()
	{
		// Enumerates the live Vector, so records added during iteration can show up.
		return mRecords.elements();
	}
	
	/**
	 * adds a COBOLRecord (CopyBook)
	 * @param record
	 */
	public void addCOBOLRecord(GNVCOBOLRecord record)
	{
		this.mRecords.addElement(record);
	}
	
	/**
	 * resets the CopyBooks
	 */
	public void resetCOBOLRecords()
	{
		// Existing enumerations keep the old Vector; miDefaultNo is left unchanged.
		mRecords = new Vector();
	}

	/**
	 * @see IGNVPrivateConnectionProperties#getConnectionType
	 */
	public String getConnectionType()
	{
		return mECIConnection.getConnectionType();
	}

	/**
	 * @see IGNVPrivateConnectionProperties#setConnectionType
	 */
	public void setConnectionType(String connType)
	{
		mECIConnection.setConnectionType(connType);
	}
	
	/**
	 * @see IGNVPrivateConnectionProperties#getConnectionName
	 */
	protected String getConnectionName()
	{
		if (mECIConnection != null)
		{
			// A connection from the same factory is named by its short name; one from another
			// factory is named by its full name, so it can be resolved again on read.
			if (getGNVXObjectFactory() == mECIConnection.getGNVXObjectFactory())
			{
				return mECIConnection.getConnectionName();
			}
			else
			{
				return mECIConnection.getFullConnectionName();
			}
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * @see IGNVPrivateConnectionProperties#setConnectionName
	 */	
	public void setConnectionName(String connName)
	{
		// An existing connection is renamed in place; otherwise a new connection is looked up by
		// that name.
		if(mECIConnection != null)
			mECIConnection.setConnectionName(connName);
		else 
			createConnection(connName);
	}
	
	
	public GNVECIConnection getECIConnection()
	{
		return mECIConnection; 
	}
	
	public void setECIConnection(GNVECIConnection conn)
	{
		mECIConnection = conn;
	}
	
	public String getConnectionRegion()
	{
		return mECIConnection.getVar(GNVECIConnection.GNV_RPC_REGION_TYPE);
	}
	
	public GNVXAECITransaction getXAECITransaction()
	{
		return mECITransaction;
	}
	
	public GNVECITransaction getLUWECITransaction()
	{
		return mLUWECITransaction;
	}
	
	public boolean isXATransaction()
	{
		// will never be a tx used in the designer - forcing this 
		// will prevent designer errors and debugger errors
		if (!GNVXObjectFactory.isRuntime())
		{
			return false;
		}

		// True only at runtime and only when the connection's "XA Transaction" variable is exactly
		// "true"; "TRUE" or a missing connection give false.
		String xa = (mECIConnection == null) ? null : mECIConnection.getVar(GNVECIConnection.GNV_RPC_XA_TRANSACTION);
		if ("true".equals(xa) == true)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String getUserName()
	{
		return mECIConnection.getVar("userid");
	}

	public String getPassword()
	{
		return mECIConnection.getVar("password");
	}

	public void setDefaultRecNo(int recNo)
	{
		miDefaultNo = recNo;
	}

	/**
	 * returns the MinorVersionNumber of the component
	 * @return 	int	minor version number
	 */
	protected int getMinorVersionNumber()
	{
		return CURRENT_ECI_VERSION_NUMBER;
	}	
	
	/**
	 * returns connection information based on the connection name
	 * @return GNVConnectionComponent	the conection component
	 */
	public GNVConnectionComponent getConnectionInfo()
	{
		GNVECIConnection connInfo = null;
		if(mECIConnection != null)
		{
			// Returns a fresh wrapper built by the connection, and marks both the wrapper and the
			// live connection valid.
			connInfo = (GNVECIConnection)mECIConnection.getConnectionInfo();
			connInfo.setConnectionValid(true);
			mECIConnection.setConnectionValid(true);
		}		
		else
		{
			GNVXObjectFactory xof = getGNVXObjectFactory();
			try
			{
				// With no connection, an empty connection marked invalid is returned; if creating
				// it fails, the stack trace is printed and null is returned.
				GNVConnectionComponent connComponent = (GNVConnectionComponent)getGNVXObjectFactory().createXObject("connection");
				connInfo = new GNVECIConnection(getGNVXObjectFactory(), connComponent);
				connInfo.setConnectionValid(false);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return  connInfo;
	}
	
	public void setConnectionInfo(GNVConnectionComponent connectionInfo)
	{
		if (mECIConnection == null)
		{
			mECIConnection = new GNVECIConnection(getGNVXObjectFactory(), connectionInfo);
		}
		// Runs on both paths, so the gateway is rebuilt from the new connection's URL each time.
		mECIConnection.setConnection(connectionInfo);
	}
	
	
	private void createConnection(String connName)
	{
		// Used only for its type name, which selects the kind of object the name lookup creates.
		GNVBaseXObjectFactory factory = new GNVConnectionXObjectFactory();
		String type = "connection";

		try
		{			
			// A null or empty name does nothing, and any lookup exception is swallowed, leaving
			// the current connection as it was.
			if(connName != null && !connName.equals(""))
			{
				GNVConnectionComponent connComponent = (GNVConnectionComponent)getGNVXObjectFactory().createXObjectByName(factory.getXObjectTypeName(), connName);
				if (connComponent != null)
				{
					mECIConnection = new GNVECIConnection(getGNVXObjectFactory(), connComponent);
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

	
}
