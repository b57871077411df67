/*
 * Connects the runtime's adapter components to an IWAF JCA connector for both runtime calls and
 * design-time metadata browsing. A managed connection factory is configured from the connection
 * component, which is serialized as base64 XML, plus the subclass's adapter name and a log level
 * taken from the runtime config. Runtime calls send the request XML as the single element of an
 * indexed record with function "PROCESS", and write the reply XML, optionally filtered against the
 * response model, back to the component. Metadata calls build request records with
 * GNVIWAFMessageFactory and send them with function "IWAE". Subclasses supply the adapter name,
 * target option and config type.
 */
package com.syrorio.b2b.ee.iwaf.rt;

import com.ibi.afjca.novell.ExtendConnectionFactory;
import com.ibi.afjca.novell.ExtendManagedConnectionFactory;
import com.ibi.afjca.novell.IWAFConnectionSpec;
import com.ibi.afjca.novell.IWAFInteractionSpec;
import com.ibi.afjca.novell.IWAFRecord;
import com.ibi.afjca.novell.IWAFRecordFactory;
import com.syrorio.b2b.ee.jca.rt.GNVAdapterComponent;
import com.syrorio.b2b.ee.jca.rt.GNVBaseAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.GNVBaseRecord;
import com.syrorio.b2b.ee.jca.rt.GNVExecuteInteractionAction;
import com.syrorio.b2b.ee.jca.rt.GNVInteractionAction;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterActionObject;
import com.syrorio.b2b.ee.jca.rt.IGNVRecord;
import com.syrorio.b2b.ee.jdbc.rt.GNVJDBCStatementAction;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.schema.utils.GNVFilterNodesFromDoc;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.Interaction;
import javax.resource.cci.Record;
import javax.resource.cci.RecordFactory;
import javax.resource.spi.ManagedConnectionFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Application Adapter Interface base class. 
*/
public abstract class GNVIWAFBaseAdapterInterface extends GNVBaseAdapterInterface
	implements IGNVIWAFConstants 
{
	// ==========================================================================
	// Constructors
	// ==========================================================================

	protected GNVIWAFBaseAdapterInterface(String runtimeName)
		throws GNVException 
	{
		// Registers the connector's interaction spec class under a short name before anything else
		// can look it up; a registration failure is rethrown as rtIWAF000201 with the cause kept.
		super(runtimeName);
		try {
			addInteractionSpec("IWAFInteractionSpec", "com.ibi.afjca.novell.IWAFInteractionSpec");
		} catch (GNVException ge) {
			throw new GNVIWAFBaseException("rtIWAF000201", ge);
		}
	}

	// ==========================================================================
	// IWAPI Connection Stuff
	// ==========================================================================
	
	protected void addIWAFConnParamTypes(Vector v)
	{
		// Declares the connection variable names for this adapter; getConnAsBase64String later
		// reads iwaf_adapter_type, cfg_type and cfg_xml back from the connection component.
		v.addElement("iwaf_adapter_type");
		v.addElement("iwaf_option");
		v.addElement("cfg_type");
		v.addElement("cfg_xml");
	}

	/**
	 * Builds the JNDI name as prefix plus "context.name", with '/' turned into '.' and spaces into
	 * '_'. For example, context "sales/east" and name "Main Conn" give "sales.east.Main_Conn", 20
	 * characters, which is kept as is.
	 */
	public static String getConnFactoryName(GNVConnectionComponent conn)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("");
		buff.append(getConnectionContext(conn));
		buff.append(".");
		buff.append(getConnectionName(conn));
		// NOTE: Check on object name length limitation.
		String sjndi = buff.toString().replace('/', '.');
		sjndi = sjndi.replace(' ', '_');
		// Only the context.name part is checked against 32 characters, and a longer one is
		// replaced by its fingerprint; the JNDI prefix is added afterwards and never counts toward
		// the limit.
		if (sjndi.length() > 32)
			sjndi = getTextFingerprint(sjndi);
		buff = new StringBuffer();
		buff.append(getConnectorJNDIPrefix(conn));
		buff.append(sjndi);
		return buff.toString();
	}
	
	protected String getConnFactoryName()
	{
		return getConnFactoryName(getConn());
	}

	/**
	 * Any Throwable while configuring the factory, including errors, is recorded as the last error
	 * and rethrown as rtIWAF000214.
	 */
	protected ManagedConnectionFactory getManagedConnectionFactory()
		throws GNVException
	{
		ExtendManagedConnectionFactory mcf = null;
		try {
			mcf = new ExtendManagedConnectionFactory();
			// The factory receives the whole connection description as base64 XML instead of
			// single properties, so every variable the connector needs must be written by
			// getConnAsBase64String.
			mcf.setComposerContext(getConnAsBase64String(getConn()));
			mcf.setAdapterList(getIWAFAdapterName());
			mcf.setLogLevel(getLogLevel());
		} catch (Throwable t) {
			setLastError(t);
			throw new GNVIWAFBaseException("rtIWAF000214", t);
		}
		return mcf;
	}

	/**
	 * A null connection yields the empty string, not an exception.
	 */
	public static String getConnAsBase64String(GNVConnectionComponent conn)
		throws GNVException
	{
		String connectionName = "";
		try {
			if (conn != null) {
				connectionName = getFullConnectionName(conn);
				IGNVRecord inRecord = new GNVBaseRecord("input");
				Document doc = inRecord.getDocument();
				// Builds an INFOCONN root holding full_name and the three connection variables,
				// serializes it through the record, and base64-encodes the bytes in the platform
				// default charset.
				Element root = doc.createElement("INFOCONN");
				doc.appendChild(root);
				GNVBase.createSubElement(root, "full_name", connectionName);
				GNVBase.createSubElement(root, "iwaf_adapter_type",
										conn.getVar("iwaf_adapter_type"));
				GNVBase.createSubElement(root, "cfg_type",
										conn.getVar("cfg_type"));
				GNVBase.createSubElement(root, "cfg_xml",
										conn.getVar("cfg_xml"));
				connectionName = inRecord.getRootXML();
				connectionName = GNVJDBCStatementAction.base64Encode(connectionName.getBytes());
			}
		} catch (Exception e) {
			// Any failure is rethrown as rtIWAF000216 without its cause, so the original exception
			// is lost.
			throw new GNVIWAFBaseException("rtIWAF000216");
		}
		return connectionName;
	}
	
    /**
     * Reads the log level afresh from a new GNVConfig on every call, and every execute calls it
     * several times. The numeric level 0 to 4 selects the matching LOGLEVELS entry, so 3 gives
     * LOGLEVELS[3]. Any other number, such as 7, or any exception while reading falls back to
     * LOGLEVELS[0].
     */
    public static String getLogLevel()
    {
		String logLevel = IGNVIWAFConstants.LOGLEVELS[0];
		int iLogLevel = 0;
		try {
			iLogLevel = GNVBaseIWAFIStorage.getLogLevel((new GNVConfig(false)).getLogLevel());
			switch (iLogLevel)
			{
				case 0 :
					logLevel = IGNVIWAFConstants.LOGLEVELS[0];
					break;
				case 1 :
					logLevel = IGNVIWAFConstants.LOGLEVELS[1];
					break;
				case 2 :
					logLevel = IGNVIWAFConstants.LOGLEVELS[2];
					break;
				case 3 :
					logLevel = IGNVIWAFConstants.LOGLEVELS[3];
					break;
				case 4 :
					logLevel = IGNVIWAFConstants.LOGLEVELS[4];
					break;
				default:
					logLevel = IGNVIWAFConstants.LOGLEVELS[0];
					break;
			}
	   	} catch (Exception e) {
			GNVMsgDebug.printError("Error getting log level.  Using default");
		}
    	return logLevel;
    }

	/**
	 * The runtime spec passes the subclass's adapter name and the full connection name as config.
	 */
	protected ConnectionSpec getConnectionSpec()
	{
		IWAFConnectionSpec spec = new IWAFConnectionSpec();
		spec.setAdapterName(getIWAFAdapterName());
		String name = getFullConnectionName(getConn());
		spec.setConfig(name);
		return spec;
	}

	/**
	 * Metadata connections always use the fixed adapter name "IAEAdapter" and set no config,
	 * whatever the subclass's adapter is.
	 */
	protected ConnectionSpec getMetaDataConnectionSpec()
	{
		IWAFConnectionSpec spec = new IWAFConnectionSpec();
		spec.setAdapterName("IAEAdapter");
		return spec;
	}

	// ==========================================================================
	// Meta Data Stuff
	// ==========================================================================
	
	public abstract String getIWAFAdapterName();
	
	public abstract String getTargetOption(String adapterType);
	
	public abstract String getConfigType(String adapterType);

	// ==========================================================================
	// Runtime Actions
	// ==========================================================================

	public void closeConnectionFactory()
		throws GNVException
	{
		// The finally block drops the factory reference even when destroy fails, so the next call
		// builds a new one and never retries the destroy. Only an iWay factory is destroyed; another
		// connection factory a server binds in JNDI is only dropped.
		if (mConnFactory != null) {
			try {
				if (mConnFactory instanceof ExtendConnectionFactory)
					((ExtendConnectionFactory)mConnFactory).destroy();
			} catch (Exception ce) {
				setLastError(ce);
				throw new GNVIWAFBaseException("rtIWAF000215", ce);
			} finally {
				mConnFactory = null;
			}
		}
	}

	public void createAdapterWrapper(GNVAdapterComponent adapterComp)
	{
		mAdapterComp = adapterComp;
		mAdapterWrapper = new GNVIWAFBaseAdapterWrapper(adapterComp);
	}

	/**
	 * Reports 0 here, while getTransactionActions still lists begin, commit and rollback.
	 */
	public int getTransactionSupport()
	{
		return 0;
	}

	public Enumeration getTransactionActions()
	{
		Vector vactions = new Vector(3);
		vactions.addElement("begin");
		vactions.addElement("commit");
		vactions.addElement("rollback");
		return (vactions.elements());
	}

	/**
	 * Serializes the parent interaction's adapter document through a GNVBaseRecord and sends it as
	 * element 0 of an indexed record named "input" with function PROCESS. The reply string is
	 * parsed back into the same record, filtered, and stored in the component's document. It
	 * returns true whenever it does not throw, and every failure is recorded and rethrown as
	 * rtIWAF000202.
	 */
	public boolean execute(GNVExecuteInteractionAction executeAction)
		throws GNVException
	{
		boolean commit = true;
		try {
			GNVInteractionAction interactionAction = executeAction.getParentInteractionAction();
			GNVAdapterComponent thisInterActionComp = executeAction.getAdapterComponent();
			// The document is fetched with the first flag true, and the reply is stored into the
			// one fetched with that flag false further down.
			GNVXMLDocument interActionDoc = thisInterActionComp.getAdapterDocument(interactionAction, true, false);
			IGNVRecord inputRecord = new GNVBaseRecord();
			inputRecord.setDocument(interActionDoc.getDocument());
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(inputRecord.getRootXML());
			RecordFactory rFact = getConnectionFactory().getRecordFactory();
			IndexedRecord inRecord = rFact.createIndexedRecord("input");
			inRecord.add(inputRecord.getRootXML());
			Interaction interaction = getInteraction(interactionAction);
			IWAFInteractionSpec ispec = new IWAFInteractionSpec();
			ispec.setFunctionName("PROCESS");
			// The output must be an IndexedRecord whose first element is a String; otherwise the
			// ClassCastException falls into the generic handler and becomes rtIWAF000202.
			IndexedRecord outRecord = (IndexedRecord)interaction.execute(ispec, inRecord);
			inputRecord.setRootXML((String)outRecord.get(0));  
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(inputRecord.getRootXML());
			Document outRecordDoc = filterOutputDoc(inputRecord.getDocument(), interactionAction);
			// At the highest log level, the record's document is swapped for the filtered one only
			// so that it can be printed; the stored result is outRecordDoc either way.
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4])) {
				inputRecord.setDocument(outRecordDoc);
				GNVMsgDebug.printInfo(inputRecord.getRootXML());
			}
			interActionDoc = thisInterActionComp.getAdapterDocument(interactionAction, false, false);
			interActionDoc.setDocument(outRecordDoc);		
			
		} catch (GNVException ge) {
			setLastError(ge);
			throw new GNVIWAFBaseException("rtIWAF000202", ge);
		} catch (ResourceException re) {
			setLastError(re);
			throw new GNVIWAFBaseException("rtIWAF000202", re);
		} catch (Exception e) {
			setLastError(e);
			throw new GNVIWAFBaseException("rtIWAF000202", e);		
		} 
		return commit;
	}
 
    /**
     * Filtering is applied only when the response element's USEFILTER text is "true", ignoring
     * case, as Boolean.valueOf reads it. Otherwise the reply document is returned unchanged. When
     * it applies, the response model document supplies the XPath keys passed to
     * buildFilterDocument.
     */
    protected Document filterOutputDoc(Document doc, IGNVAdapterActionObject actionObj)
        throws GNVException
    {
        Document filterDoc = doc;
        try {
        	Document metaObj = null;
    		if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4])) {
				GNVMsgDebug.printInfo("UNFILTERED OUTPUT");
       		    IGNVRecord testRecord = new GNVBaseRecord("output");
       		    testRecord.setDocument(doc);
				GNVMsgDebug.printInfo(testRecord.getRootXML());
    		}
    		Element resp = actionObj.getResponseElement();
    		boolean useFilter = 
    			Boolean.valueOf(GNVBase.getElementString(GNVBase.getSubElement(resp, "USEFILTER"))).booleanValue();
    		if (useFilter) {
	            metaObj = getResponseDocument(actionObj);
	            Enumeration filterList = getFilterList(metaObj);
	            filterDoc = GNVFilterNodesFromDoc.buildFilterDocument(doc, filterList, true, true);
    		}
    		if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4])) {
    			GNVMsgDebug.printInfo("FILTERED OUTPUT");
        		IGNVRecord testRecord = new GNVBaseRecord("output");
        		testRecord.setDocument(filterDoc);
    			GNVMsgDebug.printInfo(testRecord.getRootXML());
    		}
        } catch (GNVException e) {
        	throw new GNVIWAFBaseException("rtIWAF000219", e);
        }
        return filterDoc;
    }

	/**
	 * Only the keys of the XPath location map are kept and the values are dropped; their order is
	 * whatever the map's key set iteration gives.
	 */
	public Enumeration getFilterList(Document doc)
		throws GNVException
	{
		Enumeration list = null;
		try { 
			Document metaDataDoc = doc;
			Map map = GNVFilterNodesFromDoc.buildXPathLocations(metaDataDoc, true);
	        Iterator iter = map.keySet().iterator();
	        Vector keyList = new Vector(); 
   	        while (iter.hasNext()) {
				keyList.addElement(iter.next());
	        }
	        list = keyList.elements();
		} catch (Exception e) {
        	throw new GNVIWAFBaseException("rtIWAF000219", e);
        }
		return list;
	}

	/**
	 * Works like the interaction-action overload but takes the request from inputRecord and writes
	 * the raw reply XML into outputRecord, with no output filtering.
	 */
	public boolean execute(GNVAdapterComponent adapterComponent, IGNVRecord inputRecord, 
														IGNVRecord outputRecord)
		throws GNVException
	{

		boolean commit = true;
		try { 
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(inputRecord.getRootXML());
			RecordFactory rFact = getConnectionFactory().getRecordFactory();
			IndexedRecord inRecord = rFact.createIndexedRecord("input");
			inRecord.add(inputRecord.getRootXML());
			Interaction interaction = getInteraction(adapterComponent);
			IWAFInteractionSpec ispec = new IWAFInteractionSpec();
			ispec.setFunctionName("PROCESS");
			IndexedRecord outRecord = (IndexedRecord)interaction.execute(ispec, inRecord);
			outputRecord.setRootXML((String)outRecord.get(0));
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(outputRecord.getRootXML());
		} catch (GNVException ge) {
			setLastError(ge);
			throw new GNVIWAFBaseException("rtIWAF000202", ge);
		} catch (ResourceException re) {
			setLastError(re);
			throw new GNVIWAFBaseException("rtIWAF000202", re);
		} catch (Exception e) {
			setLastError(e);
			throw new GNVIWAFBaseException("rtIWAF000202", e);
		}
		return commit;
	}
 
	/**
	 * Creates empty placeholder elements that other methods read later: COMPNAME in
	 * getComponentName, USESCHEMA in isClearRequestDoc and isClearResponseDoc, MAPMODEL and
	 * SCHEMAROOT in getModelDocument, and USEFILTER in filterOutputDoc. Request and response get
	 * the same eight names.
	 */
	public void addAdapterElements(IGNVAdapterActionObject actionObj)
		throws GNVException
	{
		try {
			actionObj.setAdapterType(getAdapterType());
			actionObj.setInteractionType("outbound");
			
			Element interactionObj = actionObj.getInteractionInfoElement();
			GNVBase.createSubElement(interactionObj, "COMPNAME");
			GNVBase.createSubElement(interactionObj, "COMPLOCATION");
	
			Element requestObj = actionObj.getRequestElement();
			GNVBase.createSubElement(requestObj, "USESCHEMA");
			GNVBase.createSubElement(requestObj, "ADDATTRIBUTES");
			GNVBase.createSubElement(requestObj, "SCHEMAFILE");
			GNVBase.createSubElement(requestObj, "FILENAME");
			GNVBase.createSubElement(requestObj, "SCHEMAROOT");
			GNVBase.createSubElement(requestObj, "MAPMODEL");
			GNVBase.createSubElement(requestObj, "SIGNATURE");
			GNVBase.createSubElement(requestObj, "USEFILTER");
	
			Element responseObj = actionObj.getResponseElement();
			GNVBase.createSubElement(responseObj, "USESCHEMA");
			GNVBase.createSubElement(responseObj, "ADDATTRIBUTES");
			GNVBase.createSubElement(responseObj, "SCHEMAFILE");
			GNVBase.createSubElement(responseObj, "FILENAME");
			GNVBase.createSubElement(responseObj, "SCHEMAROOT");
			GNVBase.createSubElement(responseObj, "MAPMODEL");
			GNVBase.createSubElement(responseObj, "SIGNATURE");
			GNVBase.createSubElement(responseObj, "USEFILTER");
		} catch (Exception e) {
			throw new GNVIWAFBaseException("rtIWAF000210", e);
		}
	}

	/**
	 * Passing true makes getModelDocument read the request element; any failure is rewrapped as
	 * rtIWAF000212.
	 */
	public Document getRequestDocument(IGNVAdapterActionObject actionObj)
	throws GNVException
	{
		Document modelDoc = null;
		try {
			boolean attributes = true;
			modelDoc = getModelDocument(actionObj, attributes);
		} catch (Exception e) {
        	throw new GNVIWAFBaseException("rtIWAF000212", e);
		}
		return modelDoc;
	}
	
	/**
	 * Passing false makes getModelDocument read the response element; any failure is rewrapped as
	 * rtIWAF000213.
	 */
	public Document getResponseDocument(IGNVAdapterActionObject actionObj)
	throws GNVException
	{
		Document modelDoc = null;
		try {
			boolean attributes = false;
			modelDoc = getModelDocument(actionObj, attributes);
		} catch (Exception e) {
        	throw new GNVIWAFBaseException("rtIWAF000213", e);
		}
		return modelDoc;
	}
	
	/**
	 * The attributes flag only chooses the request element (true) or the response element (false).
	 * The SCHEMAROOT text names the child of MAPMODEL that is deep-imported as the root of a new
	 * document. For example, SCHEMAROOT "Order" yields a copy of MAPMODEL/Order.
	 */
	protected Document getModelDocument(IGNVAdapterActionObject actionObj, boolean attributes)
	throws Exception
	{
		Element modelObject = null;
		try {
			Element cfig = actionObj.getRequestElement();
			if (!attributes)
				cfig = actionObj.getResponseElement();
			Element mapModel = GNVBase.getSubElement(cfig, "MAPMODEL");
			String schemaroot = GNVBase.getSubElementString(cfig, "SCHEMAROOT");
			modelObject = GNVBase.getSubElement(mapModel, schemaroot);
			Document doc = GNVXMLFactory.createDocument();
			modelObject = (Element)GNVXMLFactory.importNode(doc, modelObject, true);
			doc.appendChild(modelObject);
			return doc;
		} catch (Exception e) {
			throw new GNVIWAFBaseException("rtIWAF000223", e);
		}
	}

	/**
	 * Returns true for every action object.
	 */
	public boolean isAdapterRequestDocHidden(IGNVAdapterActionObject actionObj)
	{
		return true;
	}
	
	public boolean isAdapterResponseDocHidden(IGNVAdapterActionObject actionObj)
	{
		return true;
	}

	// No additional resources are added for this adapter.
	public void addAdapterResources(IGNVAdapterActionObject actionObj, Vector resourceList)
		throws GNVException
	{
	}

	/**
	 * Accepts any metadata and reports success without changing the model.
	 */
	public boolean updataModel(IGNVAdapterActionObject actionObj, 
								Record inMetadata, boolean isExtended)
			throws GNVException
	{
		return true;
	}
	
 	/**
 	 * The description is the text of message rtIWAF000211 no matter which action object is given.
 	 */
 	public String getActionDescription(
          IGNVAdapterActionObject actionObj) 
     {
     	StringBuffer actionDescBuf = new StringBuffer();
    	GNVIWAFBaseMessage countMessage = new GNVIWAFBaseMessage("rtIWAF000211");
    	actionDescBuf.append(countMessage.getText());
    	return actionDescBuf.toString();
    }

   	/**
   	 * The record must implement both IGNVRecord and Record, because it is cast to Record to read
   	 * its name and short description. The root XML, name and short description are copied into a
   	 * new IWAFRecord, and any failure becomes rtIWAF000203.
   	 */
   	protected IWAFRecord convertToIWAFRecord(IGNVRecord record)
		throws GNVException
	{
		IWAFRecord iWAFRecord = null;
		try {
			String doc = record.getRootXML();
			iWAFRecord = (new IWAFRecordFactory()).createIWAFRecord(((Record)record).getRecordName());
			iWAFRecord.setRecordShortDescription(((Record)record).getRecordShortDescription());
			iWAFRecord.setRootXML(doc);
		} catch (Exception e) {
			throw new GNVIWAFBaseException("rtIWAF000203", e);
		}
		return iWAFRecord;
	}

   	/**
   	 * Mirrors convertToIWAFRecord in the other direction, with failures reported as rtIWAF000204.
   	 */
   	protected IGNVRecord convertToIGNVRecord(IWAFRecord record)
		throws GNVException
	{
		GNVBaseRecord ignvRecord = null;
		try {
			String doc = record.getRootXML();
			ignvRecord = new GNVBaseRecord(record.getRecordName());
			ignvRecord.setRecordShortDescription(((Record)record).getRecordShortDescription());
			ignvRecord.setRootXML(doc);
		} catch (Exception e) {
			throw new GNVIWAFBaseException("rtIWAF000204", e);
		}
		return ignvRecord;
	}

	/*====================================================================== 
	||	MetaData methods
	||====================================================================== */
		

	public Record metaDataExecute(Record record, Connection connection)
		throws GNVException
	{
		// Always converts the reply to an IGNVRecord. A failure already wrapped as rtIWAF000205 by
		// the three-argument form is wrapped again with the same code.
		Record retRecord = null;
		try {
			retRecord = this.metaDataExecute(record, connection, true);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000205", re);
		}
		return retRecord;
	}

	/**
	 * An IGNVRecord input is first converted to an IWAFRecord, and any other record is sent
	 * unchanged with function IWAE. When rtnIGNVRecord is false, the connector's IWAFRecord is
	 * returned as is so that setTarget can feed it to the message factory.
	 */
	protected Record metaDataExecute(Record record, Connection connection,
						boolean rtnIGNVRecord)
		throws GNVException
	{
		Interaction interaction = null;
		Record retRecord = null;
		try {
			Record inRecord = record;
			if (record instanceof IGNVRecord) {
				inRecord = convertToIWAFRecord( (IGNVRecord) record);
			}
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(((IWAFRecord)inRecord).getRootXML());
			interaction = connection.createInteraction();
			IWAFInteractionSpec ispec = new IWAFInteractionSpec();
			ispec.setFunctionName("IWAE");
			retRecord = interaction.execute(ispec, inRecord);
			if (getLogLevel().equals(IGNVIWAFConstants.LOGLEVELS[4]))
				GNVMsgDebug.printInfo(((IWAFRecord)retRecord).getRootXML());
			if (rtnIGNVRecord)
				retRecord = (Record)convertToIGNVRecord((IWAFRecord)retRecord);
		} catch (ResourceException re) {
			setLastError(re);
			throw new GNVIWAFBaseException("rtIWAF000205", re);
		} catch (Exception e) {
			setLastError(e);
			throw new GNVIWAFBaseException("rtIWAF000205", e);
		} finally {
			// The interaction is closed even after a failure, and close errors are ignored so that
			// they cannot replace the original exception.
			try {
				if (interaction != null)
					interaction.close();
			} catch (ResourceException re) {}
		}
		return retRecord;
	}

	
	
	/**
	 * Makes two round trips. The target-info reply for this adapter is converted back to an
	 * IWAFRecord and used with the full connection name and option 10 to build the GetTarget
	 * request.
	 */
	public Record getRootMetaData(IGNVAdapterActionObject metaData, Connection connection)
			throws GNVException
	{
		Record record = null;
		try {
			Record inRecord = null;
			IGNVRecord outRecord = null;
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			inRecord = msgFactory.createGetTargetInfo(getIWAFAdapterName());
			outRecord = (IGNVRecord)metaDataExecute(inRecord, connection);
			IWAFRecord aRecord = convertToIWAFRecord(outRecord);

			String targetName = getFullConnectionName(getConn());
			int option = 10;
			Record targetRecord = msgFactory.createGetTarget(aRecord, targetName, option);

			record = metaDataExecute(targetRecord, connection);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000206", re);
		} 
		return record;
	}
	
	
	/**
	 * Reads sid, location, name and searchSpec from vars; an absent key is passed to the message
	 * factory as null.
	 */
	public Record getChildMetaData(IGNVAdapterActionObject metaData, Connection connection, Map vars)
			throws GNVException
	{
		Record record = null;
		try {
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			String sid = (String)vars.get("sid");
			String loc = (String)vars.get("location");
			String name = (String)vars.get("name");
			String searchSpec = (String)vars.get("searchSpec");
			record = msgFactory.createGetComponent(sid, loc, name, searchSpec);
			record = metaDataExecute(record, connection);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000207", re);
		} 
		return record;
	}

	/**
	 * The "name" entry of vars is passed as the schema id.
	 */
	public Record getMetaData(IGNVAdapterActionObject metaData, Connection connection, Map vars)
		throws GNVException
	{
		Record record = null;
		try {
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			String sid = (String)vars.get("sid");
			String loc = (String)vars.get("location");
			String id = (String)vars.get("name");
			record = msgFactory.createGetSchema(sid, loc, id);
			record = metaDataExecute(record, connection);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000208", re);
		} 
		return record;
	}
	
	/**
	 * Opens its own metadata connection and always closes it in the finally block. Any exception,
	 * including a null action, is reported with all four arguments as rtIWAF000209.
	 */
	public Record setTarget(String targetName, String managerName, String interactionType,
			String action, Map vars)
		throws GNVException
	{
		Connection connection = null;
		Record record = null;
		try {
			connection = metaDataConnect();
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			// Action names are matched case-sensitively. "new" fetches the adapter info to build
			// the creation message. Every other action fetches the existing target info first.
			if (action.equals("new")) {
				Record record1 = msgFactory.createGetAdapterInfo(targetName);
				Record vectorInfo = metaDataExecute(record1, connection, false);
				record = msgFactory.createSetTargetInfoNew(targetName, managerName, interactionType, vars, vectorInfo);
			}
			else {
				record = msgFactory.createGetTargetInfo(targetName);
				Record targetInfo = metaDataExecute(record, connection, false);
				// For an action other than update or delete, the fetched target-info record itself
				// is what gets sent in the final call.
				record = targetInfo;
				if (action.equals("update")) {
					record = msgFactory.createSetTargetInfoUpdate(targetName, managerName, vars, targetInfo);
				}
				else if (action.equals("delete")) {
					record = msgFactory.createSetTargetInfoDelete(targetName, managerName, targetInfo);
				}
			}
			// The final call converts the reply to an IGNVRecord, while the two earlier calls keep
			// the raw IWAFRecord that the message factory needs.
			record = metaDataExecute(record, connection, true);
		} catch (Exception re) {
			throw new GNVIWAFBaseException("rtIWAF000209",
				new Object[]{ targetName, managerName, interactionType, action }, re);
		} finally {
			if (connection != null)
				closeConnection(connection);
		}
		return record;
	}

	/**
	 * This metadata lookup takes sid, location and interactionstr from vars. It is separate from
	 * the single-argument getInteraction that both execute methods use to get a runtime
	 * interaction.
	 */
	public Record getInteraction(IGNVAdapterActionObject metaData, 
				Connection connection, Map vars)
		throws GNVException
	{
		Record record = null;
		try {
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			String sid = (String)vars.get("sid");
			String loc = (String)vars.get("location");
			String interactionstr = (String)vars.get("interactionstr");
			record = msgFactory.createGetInteraction(sid, loc, interactionstr);
			record = metaDataExecute(record, connection);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000224", re);
		} 
		return record;
	}

	/**
	 * Also reads command, and passes the whole vars map and the caller's record to the factory, so
	 * extra entries in vars can reach the request.
	 */
	public Record runInteraction(IGNVAdapterActionObject metaData, 
				Connection connection, Map vars, Record inRecord)
		throws GNVException
	{
		Record record = null;
		try {
			GNVIWAFMessageFactory msgFactory = new GNVIWAFMessageFactory();
			String sid = (String)vars.get("sid");
			String loc = (String)vars.get("location");
			String interactionstr = (String)vars.get("interactionstr");
			String command = (String)vars.get("command");
			
			record = msgFactory.createRunInteraction(sid, loc, interactionstr,
					command, vars, inRecord);
			record = metaDataExecute(record, connection);
		} catch (GNVException re) {
			throw new GNVIWAFBaseException("rtIWAF000225", re);
		} 
		return record;
	}

	/**
	 * Returns true only when the request's USESCHEMA text is "true", ignoring case. The string
	 * "true" is given to getElementString as its second argument, and any failure is rethrown as
	 * rtIWAF000217 without its cause.
	 */
	public boolean isClearRequestDoc(IGNVAdapterActionObject actionObj)
		throws GNVException
	{
		try {
			Element reqElem = actionObj.getRequestElement();
			Element schemaElem = GNVBase.getSubElement(reqElem, "USESCHEMA");
			String useSchema = GNVBase.getElementString(schemaElem, "true");
			return Boolean.valueOf(useSchema).booleanValue();
        } catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000217");
        }
	}

	/**
	 * Same test on the response element; failures become rtIWAF000218.
	 */
	public boolean isClearResponseDoc(IGNVAdapterActionObject actionObj) 
		throws GNVException
	{
		try {
			Element respElem = actionObj.getResponseElement();
			Element schemaElem = GNVBase.getSubElement(respElem, "USESCHEMA");
			String useSchema = GNVBase.getElementString(schemaElem, "true");
			return Boolean.valueOf(useSchema).booleanValue();
        } catch (Exception e) {
            throw new GNVIWAFBaseException("rtIWAF000218");
        }
	}

	/**
	 * "EventOp" counts both as a service here and as an event in isComponentEvent. Comparing from
	 * the literals makes a null type return false.
	 */
	public boolean isComponentService(String type)
	{
		boolean isValidElement = false;
   	    if ("Operation".equals(type)) {
   	        isValidElement = true;
   	    }
   	    else if ("Message".equals(type)) {
			isValidElement = true;
	    }
   	    else if ("EventOp".equals(type)) {
			isValidElement = true;
	    }
		return isValidElement;
	}

	public boolean isComponentEvent(String type)
	{
		boolean isValidElement = false;
   	    if ("Event".equals(type)) {
   	        isValidElement = true;
   	    }
   	    else if ("EventOp".equals(type)) {
			isValidElement = true;
	    }
		return isValidElement;
	}

	/**
	 * Logs an error and returns the empty string instead of throwing when the COMPNAME lookup
	 * fails.
	 */
	protected String getComponentName(IGNVAdapterActionObject actionObj)
	{
		String name = "";
		try {
			Element interactionObj = actionObj.getInteractionInfoElement();
			name = GNVBase.getElementString(GNVBase.getSubElement(interactionObj, "COMPNAME"));
		} catch (Exception e) {
        	GNVMsgDebug.printError(GNVMessage.getMsg("Error-getting-component-name"));
		}
		return name;
	}
	
	/**
	 * Joins the installable factory's object path for the component's type, the first character of
	 * the store's separator and "imports". A path "a/b" with separator "/" gives "a/b/imports".
	 * Failures lose their cause as rtIWAF000221.
	 */
	public String getResourceContext(IGNVAdapterActionObject obj)
		throws GNVException
	{
		StringBuffer context = new StringBuffer("");
		try {
			String component_type = null;
			component_type = obj.getAdapterComponent().getTypeName();
			GNVXObjectFactory objectFactory = obj.getAdapterComponent().getGNVXObjectFactory();
			IGNVXObjectStoreDriver driver = objectFactory.getXObjectStoreDriver();
			com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory factory = objectFactory.getXObjectFactoryByType(component_type);
			context.append(factory.getXObjectPath(driver));
			context.append(driver.getSeparator().charAt(0));
			context.append("imports");
		} catch (Exception e) {
			throw new GNVIWAFBaseException("rtIWAF000221");
		}
		return context.toString();
	}

}
