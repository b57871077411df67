package com.syrorio.b2b.ee.sap.rt;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.xs.GXSSAPPoolInfoBean;
import com.syrorio.b2b.ee.sap.xs.GXSSAPPoolMgrBean;
import com.syrorio.b2b.ee.sap.xs.GXSSAPServicePoolMgrBean;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xerces.utils.XMLCharacterProperties;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This wrapper class implements the functions necessary to work with an SAP JCo connection.
 * <p>
 *
 */
public class GNVSAPJCoWrapper
	implements IGNVSAPWrapper, JCO.TraceListener
{
	// Field for the root element of the XML tree
	public static final String SAP_ROOT_NAME = "SAP";
	public static final String SAP_SERVICE_ROOT_NAME = "SAPSERVICE";

	// variables for SAP required information
	public static final String SAPVERSION = "SAPVERSION";
	public static final String SAPMAJORVERSION = "SAPMAJORVERSION";
	public static final String SAPMINORVERSION = "SAPMINORVERSION";
	
	// General XML nodes and attributes
	public static final String SAPREQUEST = "SAPREQUEST";
	public static final String SAPRESPONSE = "SAPRESPONSE";
	public static final String SAPSERVICEREQUEST = "SAPSERVICEREQUEST";
	public static final String SAPSERVICERESPONSE = "SAPSERVICERESONSE";
	public static final String SAPSIMPLEIMPORTS = "SIMPLE_IMPORTS";
	public static final String SAPSTRUCTIMPORTS = "STRUCT_IMPORTS";
	public static final String SAPSIMPLEEXPORTS = "SIMPLE_EXPORTS";
	public static final String SAPSTRUCTEXPORTS = "STRUCT_EXPORTS";
	public static final String SAPTABLES = "TABLES";
	public static final String SAPRECORD = "item";
	
	// Instance variables
	private GNVSAPComponent mSAPComp = null;
	private IGNVSAPActionObject mSAPAction = null;
	private JCO.Function mFunction = null;
	private boolean mbInit = false;
	private GNVSAPParam mValueSet = null;
	private String msRootName = null; // root name prepended to ECMAScript expressions
	private Throwable mLastEx = null;
	
	// hash lists of structures and records
	private HashMap mJCOImportStructList = null;
	private HashMap mJCOExportStructList = null;
	private HashMap mJCOTableList = null;
	
	// Flag variables
	// true, request valids set as string instead of native SAP data type,
	// ie, use Field.setValue with a String instead of the native object
	private boolean mbFieldSetAsString = true; 
	// true, response values returned as string instead of native SAP data
	// type, ie, use Field.getString instead of Field.getValue
	private boolean mbFieldGetAsString = true; 
	private boolean mbIsSAPService = false;
	
	// JCO ABAP Exception Data
	private boolean mbABAPExceptionRaised = false;
	private JCO.AbapException mABAPException = null;
	
	// Constructors
	public GNVSAPJCoWrapper(GNVSAPComponent oComp)
	{
		mSAPComp = oComp;
		mValueSet = new GNVSAPParam(this);
		mbInit = false;
	}

	public GNVSAPJCoWrapper(GNVSAPComponent oComp, boolean bIsSAPService)
	{
		this(oComp);
		mbIsSAPService = bIsSAPService;
	}
	
	// Method implementations
	public void init(IGNVSAPActionObject oAction)
	throws GNVException
	{
		// Resets all per-function state before binding the new action. The name-keyed structure
		// and table caches must be emptied here, or they would return objects belonging to the
		// previous function.
		try
		{
			mSAPAction = null;
			mFunction = null;
			setLastError(null);
			setRaisedABAPException(null);
			clearJCOTableList();
			clearJCOImportStructList();
			clearJCOExportStructList();
			setSAPAction(oAction);
			getSAPConnection(); // Call this before getFunction()
			setFunction(getFunction(oAction.getFunctionName()));
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000603", th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * Service variant: binds an existing JCo function object directly and leaves the action null.
	 * isInit then holds only if the wrapper was built with the service flag. A non-Function
	 * argument fails the cast and is reported as a service exception.
	 */
	public void init(Object oFunction)
	throws GNVException
	{
		try
		{
			mSAPAction = null;
			mFunction = null;
			setLastError(null);
			setRaisedABAPException(null);
			clearJCOTableList();
			clearJCOImportStructList();
			clearJCOExportStructList();
			setFunction((JCO.Function) oFunction);
		}
		catch (Throwable th)
		{
			GNVSAPServiceException e = new GNVSAPServiceException("rtSAPSERVICE000707", th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method performs closing actions for this wrapper.
	 * If the passed action is null, the action and function references are released.
	 * 
	 */
	public void deInit(IGNVSAPActionObject oAction)
	throws GNVException
	{
		try
		{
			if (oAction == null)
			{
				mSAPAction = null;
				mFunction = null;
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000647", th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * This method returns the defined language for the current SAP connection.
	 * <p>
	 *
	 * @return The SAP language for the current connection.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public String getSAPLanguage()
	throws GNVException
	{
		String sLanguage = "";
		
		try
		{
			JCO.Client oClient = getSAPConnection();
			if (oClient != null)
			{
				sLanguage = oClient.getLanguage();
			}
			
			return sLanguage;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000651", th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns the SAP JCo Client object used for this action processor.
	 * <p>
	 *
	 * @return The SAP JCo connection for this wrapper.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private JCO.Client getSAPConnection()
	throws GNVException
	{
		JCO.Client oClient = null;
		
		try
		{
			// Get the connection info
			Object oHandler = getSAPComponent().getConnectionInfo().getConnectionHandler();
			if (oHandler != null)
			{
				oClient = ((GNVSAPConnHandler)oHandler).getClient();
			}
			
			return oClient;
		}
		catch (Exception th)
		{
			throw new GNVSAPException("rtSAP000604", th);
		}
	}
	
	/**
	 * This method returns the SAP JCo Repository object used for this action processor.
	 * <p>
	 *
	 * @return The SAP JCo repository for this wrapper.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private IRepository getRepository()
	throws GNVException
	{
		IRepository oRep = null;
		
		try
		{
			// Get the connection handler object
			Object oHandler = getSAPComponent().getConnectionInfo().getConnectionHandler();
			if (oHandler != null)
			{
				oRep = ((GNVSAPConnHandler)oHandler).getRepository();
			}
			
			return oRep;
		}
		catch (Exception th)
		{
			throw new GNVSAPException("rtSAP000606", th);
		}
	}

	private GNVSAPComponent getSAPComponent()
	{
		return mSAPComp;
	}
	
	/**
	 * This method creates a FunctionTemplate object for the named SAP function call.
	 * <p>
	 *
	 * @param sFunctionName The name of the SAP function.
	 * @return A SAP JCo FunctionTemplate object.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private IFunctionTemplate getFunctionTemplate(String sFunctionName)
	throws GNVException
	{
		IFunctionTemplate oFunctionTemplate = null;
		
		try
		{
			IRepository rep = getRepository();
			oFunctionTemplate = rep.getFunctionTemplate(sFunctionName);
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000607", new Object[] {e.getKey()}, e);
		}
		catch (GNVException e)
		{
			throw new GNVSAPException("rtSAP000608", e);
		}
		return oFunctionTemplate;
	}
	
	/**
	 * This method creates a Function object for the named SAP function call.
	 * <p>
	 *
	 * @param sFunctionName The name of the SAP function.
	 * @return A SAP JCo Function object.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private JCO.Function getFunction(String sFunctionName)
	throws GNVException
	{
		JCO.Function oFunction = null;
		
		try
		{
			IFunctionTemplate oFunctionTemplate = this.getFunctionTemplate(sFunctionName);
			oFunction = oFunctionTemplate.getFunction();
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000609", new Object[] {e.getKey()}, e);
		}
		catch (GNVException e)
		{
			throw new GNVSAPException("rtSAP000610", e);
		}
		return oFunction;
	}
	
	/**
	 * This method executes the SAP function call represented by this action handler.
	 * <p>
	 *
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public void execute()
	throws GNVException
	{
		try
		{
			// Get the SAP connection
			JCO.Client oClient = getSAPConnection();
		
			// Execute the function call
			GNVMsgDebug.printInfo("Executing function " + getFunctionName());
			// Fails with rtSAP000602 when there is no client, because the connection can be null
			// and the null call is caught as a Throwable.
			oClient.execute(mFunction);
		}
		catch (JCO.Exception e)
		{
			GNVSAPException gnve = new GNVSAPException("rtSAP000601", new Object[] {getFunctionName()}, e);
			setLastError(gnve);
			throw gnve;
		}
		catch (Throwable e)
		{
			GNVSAPException gnve = new GNVSAPException("rtSAP000602", new Object[] {getFunctionName()}, e);
			setLastError(gnve);
			throw gnve;
		}
	}
	
	/**
	 * This method sets the SAPAction for this instance of the wrapper
	 * 
	 * @param SAPAction
	 */
	public void setSAPAction(IGNVSAPActionObject SAPAction) 
	{
		this.mSAPAction = SAPAction;
	}
	
	/**
	 * This method returns the SAP JCo Function object for this instance of the wrapper
	 * 
	 * @return mFunction 
	 */
	private JCO.Function getFunction()
	{
		return mFunction;
	}
	
	/**
	 * This method sets the SAP Function object for this instance of the wrapper
	 * 
	 * @param Function 
	 */
	private void setFunction(JCO.Function Function) 
	{
		this.mFunction = Function;
	}
	
	public Object getRFCObject()
	{
		JCO.Function rfcObject = null;
		if (isInit())
		{
			rfcObject = mFunction;
		}
		return rfcObject;
	}	
	/**
	 * This method returns the name of the current SAP function.
	 *
	 * @return The function name.
	 */
	public String getFunctionName()
	{
		String sFunctionName = "";
		
		if (isInit())
		{
			if (getFunction() != null)
			{
				sFunctionName = getFunction().getName();
			}
			else
			{
				sFunctionName = mSAPAction.getFunctionName();
			}				
		}	
		return sFunctionName;
	}
	
	/**
	 * This method returns the value of a simple variable from the import
	 * parameters of the function call.
	 * <p>
	 *
	 * @param sFieldname The name of the field.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	public Object getImportField(String sFieldname)
	throws GNVException
	{
		return getImportField(sFieldname, false);
	}
	
	/**
	 * This method returns the value of a simple variable from the import
	 * parameters of the function call.
	 * <p>
	 *
	 * @param sFieldname The name of the field.
	 * @param bForceString If TRUE, fields of type 4 and 30 are read as strings
	 *                     even when values are not returned as strings.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	private Object getImportField(String sFieldname, boolean bForceString)
	throws GNVException
	{
		Object oRetval = "";
		
		try
		{
			if (isInit())
			{
				JCO.Record rec = getFunction().getImportParameterList();
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldname);
					if (oField != null)
					{
						int iType = oField.getType();
						// bForceString only matters when string output is switched off, because
						// isFieldGetAsString already selects getString for every type.
						if (isFieldGetAsString() ||
							(bForceString && (iType == 4 || iType == 30)))
						{
							oRetval = oField.getString();
						}
						else
						{
							oRetval = oField.getValue();
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000663");
				}
			}
			return oRetval;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000611", new Object[] {sFieldname}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for a simple variable of the import
	 * parameters of a function call.
	 * <p>
	 *
	 * @param sName The name of the field.
	 * @param sValueType The type of the value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	public GNVSAPParam setImportField(String sName, String sValueType)
	throws GNVException
	{
		// Only prepares the shared value set; nothing is written to SAP yet. The actual write
		// happens in setValue(Object) once a value has been stored. Every setXxx preparation
		// overwrites the same instance, so two fields cannot be prepared at once.
		mValueSet.setName(sName);
		mValueSet.setSAPLocatorType("SAPSIMPLEIMPORT");
		mValueSet.setSAPLocatorName(null);
		mValueSet.setType(sValueType);
		return mValueSet;
	}
	
	/**
	 * This method sets the value of a simple variable for the import parameters
	 * of a function call.
	 * <p>
	 *
	 * @param sFieldName The name of the field.
	 * @param oValue The data object value for the field.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setImportField(String sFieldName, Object oValue)
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				JCO.Record rec = getFunction().getImportParameterList();
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						// With string setting on, the value is passed through toString, so a null
						// value fails here and is reported as rtSAP000612.
						if (isFieldSetAsString())
						{
							oField.setValue(oValue.toString());
						}
						else
						{
							oField.setValue(oValue);
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000663");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000612", new Object[] {sFieldName, oValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns the value of a simple variable from the export
	 * parameters of the function call.
	 * <p>
	 *
	 * @param sFieldname The name of the field.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	public Object getExportField(String sFieldname)
	throws GNVException
	{
		return getExportField(sFieldname, false);
	}
	
	/**
	 * This method returns the value of a simple variable from the export
	 * parameters of the function call.
	 * <p>
	 *
	 * @param sFieldname The name of the field.
	 * @param bForceString If TRUE, fields of type 4 and 30 are read as strings
	 *                     even when values are not returned as strings.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	private Object getExportField(String sFieldname, boolean bForceString)
	throws GNVException
	{
		Object oRetval = "";
		
		try
		{
			if (isInit())
			{
				JCO.Record rec = getFunction().getExportParameterList();
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldname);
					if (oField != null)
					{
						int iType = oField.getType();
						if (isFieldGetAsString() ||
							(bForceString && (iType == 4 || iType == 30)))
						{
							oRetval = oField.getString();
						}
						else
						{
							oRetval = oField.getValue();
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000664");
				}
			}
			return oRetval;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000613", new Object[] {sFieldname}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for a simple variable of the export
	 * parameters of a function call.
	 * <p>
	 *
	 * @param sName The name of the field.
	 * @param sValueType The type of the value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */	
	public GNVSAPParam setExportField(String sName, String sValueType)
	throws GNVException
	{
		mValueSet.setName(sName);
		mValueSet.setSAPLocatorType("SAPSIMPLEEXPORT");
		mValueSet.setSAPLocatorName(null);
		mValueSet.setType(sValueType);
		return mValueSet;
	}
	
	/**
	 * This method sets the value of a simple variable for the export parameters 
	 * of a function call.
	 * <p>
	 *
	 * @param sFieldName The name of the field.
	 * @param oValue The data object value for the field.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setExportField(String sFieldName, Object oValue)
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				JCO.Record rec = getFunction().getExportParameterList();
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						if (isFieldSetAsString())
						{
							oField.setValue(oValue.toString());
						}
						else
						{
							oField.setValue(oValue);
						}
					}
					else
					{
						throw new GNVSAPServiceException("rtSAPSERVICE000702");
					}
				}
				else
				{
					throw new GNVSAPServiceException("rtSAPSERVICE000703");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPServiceException e = new GNVSAPServiceException("rtSAPSERVICE000701", new Object[] {sFieldName, oValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns a reference to a SAP structure 
	 * 
	 * @param sStructName 
	 */
	private JCO.Structure getJCOImportStruct(String sStructName) 
	throws GNVException
	{
		JCO.Structure struct = null;

		try
		{
			if (mJCOImportStructList == null)
			{
				mJCOImportStructList = new HashMap();
			}
			
			Object oList = mJCOImportStructList.get(sStructName);
			if (oList != null)
			{
				struct = (JCO.Structure) oList;
			}
			else
			{
				struct = ((JCO.Record) getFunction().getImportParameterList()).getStructure(sStructName);
				if (struct != null)
				{
					mJCOImportStructList.put(sStructName, struct);
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000645", new Object[] {sStructName}, e);
		}
		
		return struct; 
	}
	
	/**
	 * This method releases the stored reference the SAP structure and clears the list
	 * 
	 */
	private void clearJCOImportStructList()
	{
		if (mJCOImportStructList != null)
		{
			mJCOImportStructList.clear();
		}
	}
	
	/**
	 * This method returns the value of a simple variable from
	 * a structure
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @param sFieldName The field name for the variable in the structure.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Object getImportStructField(String sStructName, String sFieldName)
	throws GNVException
	{
		return getImportStructField(sStructName, sFieldName, false);
	}
	
	/**
	 * This method returns the value of a simple variable from
	 * a structure
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @param sFieldName The field name for the variable in the structure.
	 * @param bForceString If TRUE, fields of type 4 and 30 are read as strings
	 *                     even when values are not returned as strings.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private Object getImportStructField(String sStructName, String sFieldName, boolean bForceString)
	throws GNVException
	{
		Object oRetval = "";
		
		try
		{
			if (isInit())
			{
				JCO.Record rec = getJCOImportStruct(sStructName);
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						int iType = oField.getType();
						if (isFieldGetAsString() ||
							(bForceString && (iType == 4 || iType == 30)))
						{
							oRetval = oField.getString();
						}
						else
						{
							oRetval = oField.getValue();
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
			return oRetval;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000614", new Object[] {sFieldName, sStructName}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns the contents of a structure as an XML node.
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @return An XML node representing the structure information.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Node getImportStructAsXML(String sStructName)
	throws GNVException
	{
		Node n = null;
		
		try
		{
			if (isInit())
			{
				JCO.Record oStruct = getJCOImportStruct(sStructName);
				if (oStruct != null)
				{
					String sXML = oStruct.toXML();
					if (sXML != null)
					{
						n = convertXMLStringToNode(sXML);
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
			return n;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000620", new Object[] {sStructName}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for a simple variable in
	 * a structure.
	 * <p>
	 *
	 * @param sParentField The name of the structure.
	 * @param sField The name of the field.
	 * @param sValueType The type of the value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setImportStructField(String sParentField, 
											String sField,
											String sValueType)
	throws GNVException
	{
		mValueSet.setName(sField);
		mValueSet.setSAPLocatorType("SAPSTRUCTIMPORT");
		mValueSet.setSAPLocatorName(sParentField);
		mValueSet.setType(sValueType);
		return mValueSet;
	}
		
	/**
	 * This method sets the value of a simple variable in
	 * a structure.
	 * <p>
	 *
	 * @param sStructname The name of the structure.
	 * @param sFieldname The name of the field.
	 * @param oValue The data object value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setImportStructField(String sStructname, String sFieldname,  Object oValue)
	throws GNVException
	{
		try
		{
			JCO.Record rec = getJCOImportStruct(sStructname);
			if (rec != null)
			{
				JCO.Field oField = rec.getField(sFieldname);
				if (oField != null)
				{
					if (isFieldSetAsString())
					{
						oField.setValue(oValue.toString());
					}
					else
					{
						oField.setValue(oValue);
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000660");
				}
			}
			else
			{
				throw new GNVSAPException("rtSAP000661");
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000615", new Object[] {sStructname, sFieldname, oValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for setting an import structure
	 * from an XML representation.
	 * <p>
	 *
	 * @param sStructName The name of the import structure.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setImportStructWithXML(String sStructName)
	throws GNVException
	{
		mValueSet.setName(sStructName);
		mValueSet.setSAPLocatorType("SAPSTRUCTIMPORT");
		mValueSet.setSAPLocatorName(sStructName);
		mValueSet.setType("SAPSTRUCTIMPORT");
		return mValueSet;
	}
	
	/**
	 * This method sets the value of an import structure with the contents 
	 * of an XML representation.
	 * <p>
	 *
	 * @param oStructName The name of the import structure.
	 * @param oXML The value for the structure as an XML string.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setImportStructWithXML( String oStructName, String oXML)
	throws GNVException
	{
		try
		{
			JCO.Record struct = getJCOImportStruct(oStructName);
			if (struct != null)
			{
				struct.fromXML(oXML);
			}
			else
			{
				throw new GNVSAPException("rtSAP000661");
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000638", new Object[] {oStructName, oXML}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns a reference to a SAP structure 
	 * 
	 * @param sStructName 
	 */
	private JCO.Structure getJCOExportStruct(String sStructName) 
	throws GNVException
	{
		JCO.Structure struct = null;

		try
		{
			if (mJCOExportStructList == null)
			{
				mJCOExportStructList = new HashMap();
			}
			
			Object oList = mJCOExportStructList.get(sStructName);
			if (oList != null)
			{
				struct = (JCO.Structure) oList;
			}
			else
			{
				struct = ((JCO.Record) getFunction().getExportParameterList()).getStructure(sStructName);
				if (struct != null)
				{
					mJCOExportStructList.put(sStructName, struct);
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000646", new Object[] {sStructName}, e);
		}

		return struct; 
	}

	/**
	 * This method releases the stored reference to the SAP structure and clears the list
	 * 
	 */
	private void clearJCOExportStructList()
	{
		if (mJCOExportStructList != null)
		{
			mJCOExportStructList.clear();
		}
	}
	
	/**
	 * This method returns the value of a simple variable from
	 * a structure
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @param sFieldName The field name for the variable in the structure.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Object getExportStructField(String sStructName, String sFieldName)
	throws GNVException
	{
		return getExportStructField(sStructName, sFieldName, false);
	}

	/**
	 * This method returns the value of a simple variable from
	 * a structure
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @param sFieldName The field name for the variable in the structure.
	 * @param bForceString If TRUE, fields of type 4 and 30 are read as strings
	 * 					   even when values are not returned as strings.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private Object getExportStructField(String sStructName, String sFieldName, boolean bForceString)
	throws GNVException
	{
		Object oRetval = "";
		
		try
		{
			if (isInit())
			{
				JCO.Record rec = getJCOExportStruct(sStructName);
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						int iType = oField.getType();
						if (isFieldGetAsString() ||
							(bForceString && (iType == 4 || iType == 30)))
						{
							oRetval = oField.getString();
						}
						else
						{
							oRetval = oField.getValue();
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
			return oRetval;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000616", new Object[] {sFieldName, sStructName}, th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * This method returns the contents of a structure as an XML node.
	 * <p>
	 *
	 * @param sStructName The name of the structure.
	 * @return An XML node representing the structure information.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Node getExportStructAsXML(String sStructName)
	throws GNVException
	{
		Node n = null;
		
		try
		{
			if (isInit())
			{
				JCO.Record oStruct = getJCOExportStruct(sStructName);
				if (oStruct != null)
				{
					String sXML = oStruct.toXML();
					if (sXML != null)
					{
						n = convertXMLStringToNode(sXML);
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
			return n;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000621", new Object[] {sStructName}, th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * This method prepares the value set for a simple variable in
	 * a structure.
	 * <p>
	 *
	 * @param sParentField The name of the structure.
	 * @param sField The name of the field.
	 * @param sValueType The type of the value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setExportStructField(String sParentField, 
	                                        String sField,
	                                        String sValueType)
	throws GNVException
	{
		mValueSet.setName(sField);
		mValueSet.setSAPLocatorType("SAPSTRUCTEXPORT");
		mValueSet.setSAPLocatorName(sParentField);
		mValueSet.setType(sValueType);
		return mValueSet;
	}
		
	/**
	 * This method sets the value of a simple variable in
	 * a structure.
	 * <p>
	 *
	 * @param sStructname The name of the structure.
	 * @param sFieldname The name of the field.
	 * @param oValue The data object value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setExportStructField(String sStructname, String sFieldname,  Object oValue)
	throws GNVException
	{
		try
		{
			JCO.Record rec = getJCOExportStruct(sStructname);
			if (rec != null)
			{
				JCO.Field oField = rec.getField(sFieldname);
				if (oField != null)
				{
					if (isFieldSetAsString())
					{
						oField.setValue(oValue.toString());
					}
					else
					{
						oField.setValue(oValue);
					}
				}
				else
				{
					throw new GNVSAPServiceException("rtSAPSERVICE000702");
				}
			}
			else
			{
				throw new GNVSAPServiceException("rtSAPSERVICE000704");
			}
		}
		catch (Throwable th)
		{
			GNVSAPServiceException e = new GNVSAPServiceException("rtSAPSERVICE000705", new Object[] {sStructname, sFieldname, oValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for setting an export structure
	 * from an XML representation.
	 * <p>
	 *
	 * @param sStructName The name of the export structure.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setExportStructWithXML(String sStructName)
	throws GNVException
	{
		mValueSet.setName(sStructName);
		mValueSet.setSAPLocatorType("SAPSTRUCTEXPORT");
		mValueSet.setSAPLocatorName(sStructName);
		mValueSet.setType("SAPSTRUCTEXPORT");
		return mValueSet;
	}
	
	/**
	 * This method sets the value of an export structure with the contents 
	 * of an XML representation.
	 * <p>
	 *
	 * @param oStructName The name of the export structure.
	 * @param oXML The value for the structure as an XML string.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setExportStructWithXML( String oStructName, String oXML)
	throws GNVException
	{
		try
		{
			JCO.Record struct = getJCOExportStruct(oStructName);
			if (struct != null)
			{
				struct.fromXML(oXML);
			}
			else
			{
				throw new GNVSAPServiceException("rtSAPSERVICE000704");
			}
		}
		catch (Throwable th)
		{
			GNVSAPServiceException e = new GNVSAPServiceException("rtSAPSERVICE000706", new Object[] {oStructName, oXML}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns a reference to a table 
	 * 
	 * @param sTableName 
	 */
	private JCO.Table getJCOTable(String sTableName) 
	throws GNVException
	{
		JCO.Table table = null;

		try
		{
			if (mJCOTableList == null)
			{
				mJCOTableList = new HashMap();
			}
			
			Object oList = mJCOTableList.get(sTableName);
			if (oList != null)
			{
				table = (JCO.Table) oList;
			}
			else
			{
				table = ((JCO.Record) getFunction().getTableParameterList()).getTable(sTableName);
				if (table != null)
				{
					mJCOTableList.put(sTableName, table);
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000644", new Object[] {sTableName}, e);
		}

		return table; 
	}
	
	/**
	 * This method releases the stored reference to the SAP table and clears the list
	 * 
	 */
	private void clearJCOTableList()
	{
		if (mJCOTableList != null)
		{
			mJCOTableList.clear();
		}
	}
	
	/**
	 * This method returns an objected value for the specified
	 * field based on the current setting in the TABLE object, i.e.
	 * a value only makes sense as a value from a particular table row.
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @param sFieldName The name of the field.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Object getTableField(String sTableName, String sFieldName)
	throws GNVException
	{
		return getTableField(sTableName, sFieldName, false);
	}
	
	/**
	 * This method returns an objected value for the specified
	 * field based on the current setting in the TABLE object, i.e.
	 * a value only makes sense as a value from a particular table row.
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @param sFieldName The name of the field.
	 * @param bForceString If TRUE, fields of type 4 and 30 are read as strings
	 *                     even when values are not returned as strings.
	 * @return The object value of the field.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private Object getTableField(String sTableName, String sFieldName, boolean bForceString)
	throws GNVException
	{
		Object oRetval = "";
		
		try
		{
			if (isInit())
			{
				JCO.Record rec = getJCOTable(sTableName);
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						int iType = oField.getType();
						if (isFieldGetAsString() ||
							(bForceString && (iType == 4 || iType == 30)))
						{
							oRetval = oField.getString();
						}
						else
						{
							oRetval = oField.getValue();
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
			return oRetval;
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000642", new Object[] {sFieldName, sTableName}, th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * This method returns the contents of a table selected by the passed
	 * table name as an XML node.
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @return An XML node representing the table records.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Node getTableAsXML(String sTableName)
	throws GNVException
	{
		Node xml = null;
		
		try
		{
			if (isInit())
			{
				JCO.Table oTable = getJCOTable(sTableName);
				if (oTable != null)
				{
					GNVMsgDebug.printInfo("Processing " + oTable.getNumRows() + " records in Table " + sTableName);
					xml = convertXMLStringToNode(oTable.toXML());
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000619", new Object[] {sTableName}, th);
			setLastError(e);
			throw e;
		}
	
		return xml;
	}
	
	/**
	 * This method returns the number of records in the named
	 * table of the current function
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @return The number of records in the table.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public int getTableRowCount(String sTableName)
	throws GNVException
	{
		int iCnt = 0;
		
		try
		{
			if (isInit())
			{
				JCO.Table oTable = getJCOTable(sTableName);
				if (oTable != null)
				{
					iCnt = oTable.getNumRows();
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000618", new Object[] {sTableName}, th);
			setLastError(e);
			throw e;
		}
		
		return iCnt;
	}

	/**
	 * This method appends a table row to the named
	 * table in the current function object
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public void appendTableRow(String sTableName)
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				// Get the named table reference from the function
				JCO.Table oTable = getJCOTable(sTableName);
				if (oTable != null)
				{
					// Append a row
					oTable.appendRow();
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000605", new Object[] {sTableName}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method sets the named table to the next row in the table
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @return TRUE, if there was a next row.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public boolean nextTableRow(String sTableName)
	throws GNVException
	{
		boolean bRet = false;
		
		try
		{
			if (isInit())
			{
				// Get the named table reference from the function
				JCO.Table oTable = getJCOTable(sTableName);
				if (oTable != null)
				{
					// Iterate to the next row in the table
					bRet = oTable.nextRow();
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000641", new Object[] {sTableName}, th);
			setLastError(e);
			throw e;
		}
		
		return bRet;
	}
	
	/**
	 * This method sets the named table to the indicated row in the table
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * @param sRow The table row to make current.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public void setTableRow(String sTableName, int sRow)
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				// Get the named table reference from the function
				JCO.Table oTable = this.getJCOTable(sTableName);
				if (oTable != null)
				{
					// Set the indicated row in the table
					oTable.setRow(sRow);
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000641", new Object[] {new Integer(sRow), sTableName}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for a simple variable in
	 * a table for the current row.
	 * <p>
	 *
	 * @param sParentField The name of the table.
	 * @param sField The name of the field.
	 * @param sValueType The type of the value.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setTableField(String sParentField, 
	                               String sField,
	                               String sValueType)
	throws GNVException
	{
		mValueSet.setName(sField);
		mValueSet.setSAPLocatorType("SAPTABLE");
		mValueSet.setSAPLocatorName(sParentField);
		mValueSet.setType(sValueType);
		return mValueSet;
	}
	
	/**
	 * This method sets the value of a simple variable in
	 * a table for the current row.
	 * <p>
	 *
	 * @param sStructName The name of the table.
	 * @param sFieldName The field within the table to use.
	 * @param oValue The data object value of the field to set.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setTableField(String sStructName, String sFieldName, Object oValue)
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				JCO.Record rec = getJCOTable(sStructName);
				if (rec != null)
				{
					JCO.Field oField = rec.getField(sFieldName);
					if (oField != null)
					{
						if (isFieldSetAsString())
						{
							oField.setValue(oValue.toString());
						}
						else
						{
							oField.setValue(oValue);
						}
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000643", new Object[] {sStructName, sFieldName, oValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method prepares the value set for setting a table
	 * from an XML representation.
	 * <p>
	 *
	 * @param sTableName The name of the table.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public GNVSAPParam setTableWithXML(String sTableName)
	throws GNVException
	{
		mValueSet.setName(sTableName);
		mValueSet.setSAPLocatorType("SAPTABLE");
		mValueSet.setSAPLocatorName(sTableName);
		mValueSet.setType("SAPTABLE");
		return mValueSet;
	}
	
	/**
	 * This method sets the value of a table with the contents 
	 * of an XML representation.
	 * <p>
	 *
	 * @param sTableName The name of the table structure.
	 * @param sXML The value for the table as an XML string.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	private void setTableWithXML(String sTableName, String sXML)
	throws GNVException
	{
		try
		{
			// The table parameter list is checked first. A function without tables silently does
			// nothing.
			JCO.ParameterList paramList = this.getFunction().getTableParameterList();
			if (paramList != null)
			{
				JCO.Record table = getJCOTable(sTableName);
				if (table != null)
				{
					table.fromXML(sXML);
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000639", new Object[] {sTableName, sXML}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * This method returns the contents of the current function as an XML node.
	 * <p>
	 *
	 * @return An XML node representing the function parameters.
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public Node getFunctionAsXML()
	throws GNVException
	{
		Node xml = null;
		StringBuffer gen = null;
		String sName = null;
		
		try
		{
			if (isInit())
			{
				gen = new StringBuffer("<");
				sName = GNVStringUtil.convertToJavaIdentifier( getFunctionName());
				gen.append(sName);
				
				// Store original name in SAPNAME if not same as Java conversion
				if (!sName.equals( getFunctionName()))
				{
					gen.append(" ");
					gen.append("SAPNAME");
					gen.append("=\"");
					gen.append(getFunctionName());
					gen.append("\"");
				}
				
				gen.append(">");
				
				// Get the Import Parameters
				JCO.Function rec = getFunction();
				JCO.Record paramlist = rec.getImportParameterList();
				if (paramlist != null)
				{
					gen.append(paramlist.toXML());
				}
				
				// Get the Export Parameters
				paramlist = rec.getExportParameterList();
				if (paramlist != null)
				{
					gen.append(paramlist.toXML());
				}
				
				// Get the Table Parameters
				paramlist = rec.getTableParameterList();
				if (paramlist != null)
				{
					gen.append(paramlist.toXML());
				}
				
				gen.append("</");
				gen.append(sName);
				gen.append(">");
				xml = convertXMLStringToNode(gen.toString());
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000622", new Object[] {sName}, th);
			setLastError(e);
			throw e;
		}
	
		return xml;
	}
	
	/**
	 * This method dumps the function contents to the log file.
	 * <p>
	 * 
	 */
	public void dumpFunctionToLog()
	throws GNVException
	{
		try
		{
			if (isInit())
			{
				Node xml = getFunctionAsXML();
				String sDate = GNVStringUtil.getDateString(new Date());
				// Add date 
				Element e = (Element) xml;
				e.setAttribute("DATE", sDate);
			
				// Convert to string and send to log
				StringBuffer sXML = new StringBuffer(getXMLString(e));
				String sNewLine = System.getProperty("line.separator");
				sXML.append(sNewLine);
				sXML.append(sNewLine);
				getSAPComponent().getGNVXObjectFactory().getFrameworkFactory().log(sXML.toString());
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000623", new Object[] {getFunctionName()}, th);
			setLastError(e);
			throw e;
		}
	}
	
//  Helper methods
	private String convertObjectToString(Object oObj)
	throws GNVException
	{
		String sValue = null;
		
		if (oObj != null)
		{
			if (oObj instanceof Node)
			{
				sValue = getXMLString((Node) oObj);
			}
			else if (oObj instanceof NodeList)
			{
				NodeList nl = (NodeList) oObj;
				if (nl.getLength() >= 1)
				{
					sValue = getXMLString(nl.item(0));
				}
			}
			else
			{
				sValue = oObj.toString(); 
			}
		}
		return sValue;
	}
	
	public String getXMLString(Node n)
	throws GNVException
	{
		String sVal = null;
		
		if (n != null)
		{
			CharArrayWriter writer = new CharArrayWriter();		
			try
			{
				GNVXMLDocument.printWithFormat(writer, n, GNVXMLDocument.DefaultEncoding,
						   						  GNVXMLDocument.DefaultVersion);
				sVal = writer.toString();
			}
			catch (Throwable th)
			{
				GNVSAPException e = new GNVSAPException("rtSAP000624", th);
				setLastError(e);
				throw e;
			}
		}
		return sVal;
	}
	
	/**
	 * Checks if the wrapper has a function to work with.
	 * 
	 * @return TRUE, if a function is set and either an action is set
	 *         or the wrapper serves an SAP service.
	 */
	public boolean isInit()
	{
		boolean bInit = false;
		
		if (getSAPAction() != null && getFunction() != null)
		{
			bInit = true;
		}
		else if (getFunction() != null && isSAPService())
		{
			bInit = true;
		}
		return bInit;
	}
	
	/**
	 * This method sets the prepared value set into the SAP field it locates.
	 * <p>
	 *
	 * @param oValue The value, used for error reporting.
	 * 
	 * @exception GNVException, standard exception from the GNV Base Component
	 */
	public void setValue(Object oValue)
	throws GNVException
	{
		// Writes the value prepared in the shared value set into the SAP parameter that the
		// locator type names. A previous call to one of the public setXxx(name, type) methods must
		// have filled in the name, locator and type, and the value must already be stored in the
		// value set. If the stored value is null nothing is written. An unknown locator, or no
		// current function, is silently ignored. oValue is used only in the error message, and a
		// null oValue would fail while that message is built.
		try
		{
			if (mValueSet.getValue() != null)
			{
				String sLocator = mValueSet.getSAPLocatorType();
				if (sLocator.equals("SAPSIMPLEIMPORT") && mFunction != null)
				{
					setImportField(mValueSet.getName(), mValueSet.getValue());
				}
				else if (sLocator.equals("SAPSTRUCTIMPORT") && mFunction != null)
				{
					// A value-set type equal to the locator name marks a whole-structure write
					// from an XML string, prepared by setImportStructWithXML. Any other type means
					// a single field within the structure.
					if (mValueSet.getType().equals("SAPSTRUCTIMPORT"))
					{
						setImportStructWithXML(mValueSet.getName(), (String) mValueSet.getValue());
					}
					else
					{
						setImportStructField(mValueSet.getSAPLocatorName(), mValueSet.getName(), mValueSet.getValue());
					}
				}
				else if (sLocator.equals("SAPSIMPLEEXPORT") && mFunction != null)
				{
					setExportField(mValueSet.getName(), mValueSet.getValue());
				}
				else if (sLocator.equals("SAPSTRUCTEXPORT") && mFunction != null)
				{
					if (mValueSet.getType().equals("SAPSTRUCTEXPORT"))
					{
						setExportStructWithXML(mValueSet.getName(), (String) mValueSet.getValue());
					}
					else
					{
						setExportStructField(mValueSet.getSAPLocatorName(), mValueSet.getName(), mValueSet.getValue());
					}
				}
				else if (sLocator.equals("SAPTABLE") && mFunction != null)
				{
					// Likewise a type of "SAPTABLE" means the whole table is loaded from XML.
					// Otherwise a single field of the table's current row is set.
					if (mValueSet.getType().equals("SAPTABLE"))
					{
						setTableWithXML(mValueSet.getName(), (String) mValueSet.getValue());
					}
					else
					{
						setTableField(mValueSet.getSAPLocatorName(), mValueSet.getName(), mValueSet.getValue());
					}
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000625", new Object[] {oValue.toString()}, th);
			setLastError(e);
			throw e;
		}
	}
	
	public String getRootName() 
	{
		return msRootName;
	}

	/**
	 * Sets the Root Name to use in ECMAScript expressions
	 * 
	 * @param rtName The Root Name that to be prepended to SAP expressions
	 * 
	 */
	public void setRootName(String rtName) 
	{
		msRootName = rtName;
	}
	
	public IGNVSAPActionObject getSAPAction()
	{
		return mSAPAction; 
	}
	
	/**
	 * Returns the ECMA expression for the passed field.
	 * 
	 * @param sField The field name.
	 * @param sFieldType The field type.
	 * @return Always null.
	 */
	public String getECMAExpression(String sField, String sFieldType)
	throws GNVException
	{
		return null;
	}
	
	/**
	 * Returns the ECMA expression that will set or get the field for the action, depending on
	 * the locator type of the parameter. For example, a field that is an import will need the
	 * "setImportField" ECMA macro.
	 * 
	 * @param oAction The action requesting the expression
	 * @param param The parameter describing the field.
	 * @param bImport If TRUE, a get expression is built, otherwise a set expression.
	 * @return The ECMAScript snippet that can be used to set or get the field, or null
	 *         if the locator type is unknown.
	 */
	public String getECMAExpression(IGNVSAPActionObject oAction, GNVSAPParam param, boolean bImport)
	throws GNVException
	{
		String sField = null;
		String sLocator = param.getSAPLocatorType();
		// The root name is read as it stands, so setRootName or setRootNameToDefault must be
		// called first for the expression to address the right object.
		StringBuffer ecma = new StringBuffer(this.getRootName());
		ecma.append(".");
		
		// Determine the type of field, then determine the action
		if (!bImport)
		{
			// We will only ever set values from here
			if (sLocator.equals("SAPSIMPLEIMPORT"))
			{
				// Simple Import - FieldName
				ecma.append("setImportField( \"");
				ecma.append(param.getName());
				ecma.append("\", \"");
				ecma.append(param.getType());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPSTRUCTIMPORT"))
			{
				// Struct Import - SAPLocatorName, FieldName
				ecma.append("setImportStructField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\", \"");
				ecma.append(param.getType());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPSIMPLEEXPORT"))
			{
				// Simple Export - FieldName
				ecma.append("setExportField( \"");
				ecma.append(param.getName());
				ecma.append("\", \"");
				ecma.append(param.getType());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPSTRUCTEXPORT"))
			{
				// Struct Export - SAPLocatorName, FieldName
				ecma.append("setExportStructField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\", \"");
				ecma.append(param.getType());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPTABLE"))
			{
				// Table - SAPLocatorName, FieldName
				ecma.append("setTableField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\", \"");
				ecma.append(param.getType());
				ecma.append("\" )");
				sField = ecma.toString();
			}
		}
		else
		{
			// We will only ever get values from here
			if (sLocator.equals("SAPSIMPLEIMPORT"))
			{
				// Simple Import - FieldName
				ecma.append("getImportField( \"");
				ecma.append(param.getName());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPSTRUCTIMPORT"))
			{
				// Struct Import - SAPLocatorName, FieldName
				ecma.append("getImportStructField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			if (sLocator.equals("SAPSIMPLEEXPORT"))
			{
				// Simple Export - FieldName
				ecma.append("getExportField( \"");
				ecma.append(param.getName());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPSTRUCTEXPORT"))
			{
				// Struct Export - SAPLocatorName, FieldName
				ecma.append("getExportStructField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\" )");
				sField = ecma.toString();
			}
			else if (sLocator.equals("SAPTABLE"))
			{
				// Table - SAPLocatorName, FieldName
				ecma.append("getTableField( \"");
				ecma.append(param.getSAPLocatorName());
				ecma.append("\", \"");
				ecma.append(param.getName());
				ecma.append("\" )");
				sField = ecma.toString();
			}
		}
		
		return sField;
	}
	
	/**
	* Resets the Root Name to be the default
	*/	
	public void setRootNameToDefault() 
	{
		msRootName = SAP_ROOT_NAME;
	}
	
	/**
	 * This method verifies that sTest is a valid XML property name.
	 * 
	 * @param sTest The string to test.
	 * @return TRUE, if Valid XML property name, otherwise FALSE.
	 */
	private boolean isValidXMLIdentifier( String sTest)
	{
		// Delegates to the XML name rules of the bundled parser.
		return XMLCharacterProperties.validName(sTest);
	}

	/** 
	 * Builds a sample function node to test the SAP to XML name conversion.
	 * 
	 * @return The parsed sample node, or null if parsing failed.
	 */
	public Node testSAPToXMLConversion()
	{
		// Builds sample elements from names that exercise each encoding rule. Returns null and
		// prints the stack trace if the result cannot be parsed.
		Node nRet = null;
		
		try
		{
			String sName = "/SAMPLE/ACCT_PAY";
			StringBuffer gen = new StringBuffer("");
			gen.append("<");
			String sJavaName = GNVStringUtil.convertToJavaIdentifier( sName);
			gen.append(sJavaName);
			gen.append(" ");
			gen.append("SAPNAME");
			gen.append("=\"");
			gen.append(sName);
			gen.append("\">");
			gen.append("<IMPORTS>");
			gen.append("<");
			gen.append(SAPToXMLFieldName("Normal"));
			gen.append("/>");
			gen.append("<");
			gen.append(SAPToXMLFieldName("0StartsWithNumber"));
			gen.append("/>");
			gen.append("<");
			gen.append(SAPToXMLFieldName(".StartsWithPeriod"));
			gen.append("/>");
			gen.append("<");
			gen.append(SAPToXMLFieldName("Has/Slash"));
			gen.append("/>");
			gen.append("<");
			gen.append(SAPToXMLFieldName("Has&AND"));
			gen.append("/>");
			gen.append("</IMPORTS>");
			gen.append("</");
			gen.append(sJavaName);
			gen.append(">");
			nRet = convertXMLStringToNode(gen.toString());
		}
		catch (GNVException e)
		{
			e.printStackTrace();
		}
		return nRet;
	}
	
	/** 
	 * This method converts an SAP name into a valid XML element name.
	 * 
	 * @param sTest The string to convert.
	 * @return The converted name.
	 */
	public String SAPToXMLFieldName(String sTest)
	{
		// Keep letters and underscores, turn an inner '/' into "-_" and encode any
		// other character as "_--" followed by its hex code
		char[] chars = sTest.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i=0; i < chars.length; i++)
		{
			// The first character gets its own rule: only a digit, '.' or '/' is encoded there, so
			// a leading '&' is copied unchanged.
			if (i == 0)
			{
				if ((Character.isDigit(chars[i]) == true) ||
					chars[i] == '.' || chars[i] == '/')
				{
					buf.append("_--");
					buf.append(Integer.toHexString(chars[i]));
				}
				else
				{
					buf.append(chars[i]);
				}
			}	
			// From the second character on, '/' has its own short form and everything outside A-Z,
			// a-z and '_' is hex-encoded.
			if (i > 0)
			{
				if (chars[i] == '/')
				{
					buf.append("-_");
				}
				else
				{
					if (((chars[i] >= 'A') && (chars[i] <= 'Z')) ||
						((chars[i] >= 'a') && (chars[i] <= 'z'))||
						(chars[i] == '_'))
					{
						buf.append(chars[i]);
					}
					else
					{
						buf.append("_--");
						buf.append(Integer.toHexString(chars[i]));
					}
				}
			}	
		}	
		return buf.toString();
	}
	
	/**
	 * Returns null when the name is already a valid XML name, so callers must treat null as "use
	 * the name unchanged".
	 */
	private String getValidName(String sName)
	{
		String sRet = null;
		
		if (isValidXMLIdentifier(sName) == false)
		{
			sRet = SAPToXMLFieldName(sName);
		}
			
		return sRet;
	}
	
	/**
	 * Retrieves the SAPRequest section of the
	 * Document tree
	 * 
	 * @return
	 */
	public Document getSAPRequestMapDoc(IGNVSAPActionObject mSAPAction)
	throws GNVException
	{
		Document doc = null;
		Element parent = null;
		Element[] fields = null;
		
		try
		{
			// Create a new document and document element
			doc = GNVXMLFactory.createDocument();
			// Service actions get a different root name, so consumers must look up the root by the
			// name that matches the action kind.
			String sRootName = SAPREQUEST;
			if (mSAPAction.isSAPServiceAction())
			{
				sRootName = SAPSERVICEREQUEST;
			}
			parent = doc.createElement(sRootName);
			doc.appendChild(parent);
			
			// Populate this document with the RequestMap model,
			// then return it to the action processor so it can
			// be used in data operations
			fields = mSAPAction.getRequestMapModelElements();
			// importNode copies each model element deeply into the new document, so changes to the
			// returned document do not alter the action's model.
			for (int i = 0; i < fields.length; i++)
			{
				Element oElem = (Element) doc.importNode(fields[i], true);
				parent.appendChild(oElem);
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000626", th);
			setLastError(e);
			throw e;
		}
			
		return doc;
	}
	
	/**
	 * Retrieves the SAPResponse section of
	 * the Document tree
	 *  
	 * @return
	 */
	public Document getSAPResponseMapDoc(IGNVSAPActionObject mSAPAction)
	throws GNVException
	{
		Document doc = null;
		Element parent = null;
		Element[] fields = null;
		
		try
		{
			// Create a new document and document element
			doc = GNVXMLFactory.createDocument();
			String sRootName = SAPRESPONSE;
			if (mSAPAction.isSAPServiceAction())
			{
				sRootName = SAPSERVICERESPONSE;
			}
			parent = doc.createElement(sRootName);
			doc.appendChild(parent);
			
			// Populate this document with the ResponseMap model,
			// then return it to the action processor so it can
			// be used in data operations
			fields = mSAPAction.getResponseMapModelElements();
			for (int i = 0; i < fields.length; i++)
			{
				Element oElem = (Element) doc.importNode(fields[i], true);
				parent.appendChild(oElem);
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000627", th);
			setLastError(e);
			throw e;
		}
			
		return doc;
	}

	/**
	 * This method uses the request map model and the request document
	 * to set the SAP simple imports, import structures and tables
	 * of the current function.
	 * @exception GNVException General processing exception 
	 */
	public void setSAPRequestData()
	throws GNVException
	{
		Element eRequest = null;
		Element eRequestDoc = null;
		Element SIMPLE_IMPORTS = null;
		Element SIMPLE_IMPORTS_DOC = null;
		Element STRUCT_IMPORTS = null;
		Element STRUCT_IMPORTS_DOC = null;
		Element TABLES = null;
		Element TABLES_DOC = null;
		
		try
		{
			if (mSAPAction.isUseRequestMapModel())
			{
				// Get the RequestMap Model
				eRequest = mSAPAction.getRequestMapModel();
				
				// Get the Request Doc and use the Model to set the function values
				GNVXMLDocument sapRequest = mSAPAction.getSAPComponent().getSAPDocument(mSAPAction, true, false);
				Document doc = null;
				if (sapRequest != null)
				{
					doc = sapRequest.getDocument();
				}
				if (doc != null)
				{
					eRequestDoc = doc.getDocumentElement();
				}
				if ((eRequest != null && eRequest.hasChildNodes()) &&
					(eRequestDoc != null && eRequestDoc.hasChildNodes()))
				{
					SIMPLE_IMPORTS = GNVBase.getSubElement(eRequest, SAPSIMPLEIMPORTS);
					SIMPLE_IMPORTS_DOC = GNVBase.getSubElement(eRequestDoc, SAPSIMPLEIMPORTS);
					if (SIMPLE_IMPORTS != null && SIMPLE_IMPORTS_DOC != null)
					{
						setSAPSimpleImportsFromDoc(SIMPLE_IMPORTS, SIMPLE_IMPORTS_DOC);
					}
					
					STRUCT_IMPORTS = GNVBase.getSubElement(eRequest, SAPSTRUCTIMPORTS);
					STRUCT_IMPORTS_DOC = GNVBase.getSubElement(eRequestDoc, SAPSTRUCTIMPORTS);
					if (STRUCT_IMPORTS != null && STRUCT_IMPORTS_DOC != null)
					{
						setSAPStructImportsFromDoc(STRUCT_IMPORTS, STRUCT_IMPORTS_DOC);
					}
					
					TABLES = GNVBase.getSubElement(eRequest, SAPTABLES);
					TABLES_DOC = GNVBase.getSubElement(eRequestDoc, SAPTABLES);
					if (TABLES != null && TABLES_DOC != null)
					{
						setSAPTablesFromDoc(TABLES, TABLES_DOC);
					}
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000628", th);
			setLastError(e);
			throw e;
		}
	}
	
	private void setSAPSimpleImportsFromDoc(Element eRequest, Element eRequestDoc)
	throws GNVException
	{
		try
		{
			// Get all the simple imports eleemnts and send them to the processor
			JCO.Record rec = this.getFunction().getImportParameterList();
			Element eElements[] = GNVBase.getSubElements(eRequest);
			GNVMsgDebug.printInfo("Setting Simple Imports");
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eRequestDoc, sElemName);
				if (eElemDoc != null)
				{
					String sSAPName = GNVBase.getElementAttribute(eElements[i], "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Get value for this element from the request document and set to import
					String sValue = GNVBase.getElementString(eElemDoc);
					// Only model entries that have a matching element in the request document are
					// set. Import fields unknown to SAP are skipped without an error.
					if (sValue != null)
					{
						JCO.Field oField = rec.getField(sElemName);
						if (oField != null)
						{
							// Let the value set validate the type string
							String javaClass = oField.getTypeAsString();
							mValueSet.setType(javaClass);
							mValueSet.validateAndSet(sValue);
							this.setImportField(sElemName, mValueSet.getValue());
						}
					}
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000629", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000629", e);
		}
	}
	
	private void setSAPSimpleExportsFromDoc(Element eRequest, Element eResponseDoc)
	throws GNVException
	{
		try
		{
			// Get all the simple export elements and send them to the processor
			JCO.Record rec = this.getFunction().getExportParameterList();
			Element eElements[] = GNVBase.getSubElements(eRequest);
			GNVMsgDebug.printInfo("Setting Simple Exports");
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eResponseDoc, sElemName);
				if (eElemDoc != null)
				{
					String sSAPName = GNVBase.getElementAttribute(eElements[i], "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Get value for this element from the response document and set to export
					String sValue = GNVBase.getElementString(eElemDoc);
					if (sValue != null)
					{
						JCO.Field oField = rec.getField(sElemName);
						if (oField != null)
						{
							// Let the value set validate the type string
							String javaClass = oField.getTypeAsString();
							mValueSet.setType(javaClass);
							mValueSet.validateAndSet(sValue);
							this.setExportField(sElemName, mValueSet.getValue());
						}
					}
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPServiceException("rtSAPSERVICE000708", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPServiceException("rtSAPSERVICE000708", e);
		}
	}
	
	private void setSAPStructImportsFromDoc(Element eRequest, Element eRequestDoc)
	throws GNVException
	{
		try
		{
			// Iterate through all the children
			Element eElements[] = GNVBase.getSubElements(eRequest);
			Element eChild = null;
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eRequestDoc, sElemName);
				if (eElemDoc != null)
				{
					eChild = eElements[i];
					String sSAPName = GNVBase.getElementAttribute(eChild, "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Send the children of this element
					GNVMsgDebug.printInfo("Setting Import Structure " + sElemName);
					setSAPStructImportFromDoc(eChild, eElemDoc, sElemName);
				}
			}
		}
		catch (GNVException e)
		{
			throw new GNVSAPException("rtSAP000630", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000630", e);
		}
	}

	private void setSAPStructExportsFromDoc(Element eRequest, Element eResponseDoc)
	throws GNVException
	{
		try
		{
			// Iterate through all the children
			Element eElements[] = GNVBase.getSubElements(eRequest);
			Element eChild = null;
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eResponseDoc, sElemName);
				if (eElemDoc != null)
				{
					eChild = eElements[i];
					String sSAPName = GNVBase.getElementAttribute(eChild, "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Send the children of this element
					GNVMsgDebug.printInfo("Setting Export Structure " + sElemName);
					setSAPStructExportFromDoc(eChild, eElemDoc, sElemName);
				}
			}
		}
		catch (GNVException e)
		{
			throw new GNVSAPServiceException("rtSAPSERVICE000709", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPServiceException("rtSAPSERVICE000709", e);
		}
	}

	private void setSAPStructImportFromDoc(Element eParent, Element eParentDoc, String sParentUG)
	throws GNVException
	{
		try
		{
			Element eElements[] = GNVBase.getSubElements(eParent);
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eParentDoc, sElemName);
				if (eElemDoc != null)
				{
					String sSAPName = GNVBase.getElementAttribute(eElements[i], "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Get value for this element from the request document and set to import
					String sValue = GNVBase.getElementString(eElemDoc);
					if (sValue != null)
					{
						JCO.Structure struct = getJCOImportStruct(sParentUG);
						if (struct != null)
						{
							JCO.Field oField = struct.getField(sElemName);
							if (oField != null)
							{
								// Let the value set validate the type string
								String javaClass = oField.getTypeAsString();
								mValueSet.setType(javaClass);
								mValueSet.validateAndSet(sValue);
								this.setImportStructField(sParentUG, sElemName, mValueSet.getValue());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String sName = eParent.getNodeName();
			throw new GNVSAPException("rtSAP000631", new Object[] {sName}, e);
		}
	}
	
	private void setSAPStructExportFromDoc(Element eParent, Element eParentDoc, String sParentUG)
	throws GNVException
	{
		try
		{
			Element eElements[] = GNVBase.getSubElements(eParent);
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eParentDoc, sElemName);
				if (eElemDoc != null)
				{
					String sSAPName = GNVBase.getElementAttribute(eElements[i], "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					// Get value for this element from the response document and set to export
					String sValue = GNVBase.getElementString(eElemDoc);
					if (sValue != null)
					{
						JCO.Record rec = getJCOExportStruct(sParentUG);
						if (rec != null)
						{
							JCO.Field oField = rec.getField(sElemName);
							if (oField != null)
							{
								// Let the value set validate the type string
								String javaClass = oField.getTypeAsString();
								mValueSet.setType(javaClass);
								mValueSet.validateAndSet(sValue);
								this.setExportStructField(sParentUG, sElemName, mValueSet.getValue());
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String sName = eParent.getNodeName();
			throw new GNVSAPServiceException("rtSAPSERVICE000710", new Object[] {sName}, e);
		}
	}
	
	private void setSAPTablesFromDoc(Element eParent, Element eParentDoc)
	throws GNVException
	{
		try
		{
			Element eElements[] = GNVBase.getSubElements(eParent);
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper element name for sending
				String sElemName = eElements[i].getNodeName();
				Element eElemDoc = GNVBase.getSubElement(eParentDoc, sElemName);
				if (eElemDoc != null)
				{
					// Send the children of this element
					Element eChild = eElements[i];
					String sSAPName = GNVBase.getElementAttribute(eChild, "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sElemName = sSAPName;
					}
					
					GNVMsgDebug.printInfo("Setting Table " + sElemName);
					setSAPTableFromDoc(eChild, eElemDoc, sElemName);
				}
			}
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000632", e);
		}
	}
	
	/**
	 * Writes the items of a request table element into the SAP table. Each document item appends
	 * one new row. Column names come from the first item of the model and are mapped through
	 * SAPNAME where it is present. A table element with no items is treated as an error, not as an
	 * empty table.
	 */
	private void setSAPTableFromDoc(Element eParent, Element eParentDoc, String sParentUG)
	throws GNVException
	{
		try
		{
			Element eItemElem = GNVBase.getSubElement(eParent, SAPRECORD);
			Element eElemDocs[] = GNVBase.getSubElements(eParentDoc, SAPRECORD);
			// Zero records is rejected outright, so a caller that wants an empty table must leave
			// the table out of the request document.
			if (eElemDocs == null || eElemDocs.length == 0)
			{
				throw new GNVSAPException("Table has no records");
			}

			Element eElements[] = GNVBase.getSubElements(eItemElem);
			JCO.Table jTable = getJCOTable(sParentUG);
			// Iterate through the records in this set
			boolean bNextRow = false;
			for (int iRec = 0; iRec < eElemDocs.length; iRec++)
			{
				// Append the table and set the record
				jTable.appendRow();
				bNextRow = true;
				Element eElemDoc = eElemDocs[iRec];
				
				// Send the column values for the table
				for(int i = 0; i < eElements.length; i++)
				{
					// Get proper element name for sending
					String sElemName = eElements[i].getNodeName();
					
					// Search the result set for the sElemName
					Element eSubElemDoc = GNVBase.getSubElement(eElemDoc, sElemName);
					if (eSubElemDoc != null)
					{
						// Default to self ref node name
						String sSAPName = GNVBase.getElementAttribute(eElements[i], "SAPNAME");
						if (sSAPName != null && sSAPName.length() > 0)
						{
							sElemName = sSAPName;
						}

						String sValue = GNVBase.getElementString(eSubElemDoc);
						if (sValue != null)
						{
							// The field is looked up only to get its SAP type. Columns unknown to
							// the table are silently skipped rather than reported.
							JCO.Field oField = ((JCO.Record) jTable).getField(sElemName);
							if (oField != null)
							{
								// Let the value set validate the type string
								String javaClass = oField.getTypeAsString();
								mValueSet.setType(javaClass);
								mValueSet.validateAndSet(sValue);
								this.setTableField(sParentUG, sElemName, mValueSet.getValue());
							}
						}
					}
				}				
			}
			// After appending, the cursor is on the last row. Resetting it to the first row lets
			// later reads start at the top.
			if (bNextRow)
			{
				jTable.firstRow();
			}
		}
		catch (JCO.Exception e)
		{
			String sName = eParent.getNodeName();
			throw new GNVSAPException("rtSAP000633", new Object[] {sName}, e);
		}
		catch (Exception e)
		{
			String sName = eParent.getNodeName();
			throw new GNVSAPException("rtSAP000633", new Object[] {sName}, e);
		}
	}
	
	/**
	 * This method uses the response map model and the response document
	 * to set the SAP simple exports, export structures and tables
	 * of the current function.
	 * @exception GNVException General processing exception 
	 */
	public void setSAPResponseData()
	throws GNVException
	{
		Element eResponse = null;
		Element eResponseDoc = null;
		Element SIMPLE_EXPORTS = null, SIMPLE_EXPORTS_DOC = null;
		Element STRUCT_EXPORTS = null, STRUCT_EXPORTS_DOC = null;
		Element TABLES = null, TABLES_DOC = null;
		
		try
		{
			if (mSAPAction.isUseResponseMapModel())
			{
				// Get the ResponseMap Model
				eResponse = mSAPAction.getResponseMapModel();
				
				// Get the Response Doc and use the Model to set the function values
				GNVXMLDocument sapResponse = mSAPAction.getSAPComponent().getSAPDocument(mSAPAction, false, false);
				Document doc = null;
				if (sapResponse != null)
				{
					doc = sapResponse.getDocument();
				}
				if (doc != null)
				{
					eResponseDoc = doc.getDocumentElement();
				}
				if ((eResponse != null && eResponse.hasChildNodes()) &&
					(eResponseDoc != null && eResponseDoc.hasChildNodes()))
				{
					SIMPLE_EXPORTS = GNVBase.getSubElement(eResponse, SAPSIMPLEEXPORTS);
					SIMPLE_EXPORTS_DOC = GNVBase.getSubElement(eResponseDoc, SAPSIMPLEEXPORTS);
					if (SIMPLE_EXPORTS != null && SIMPLE_EXPORTS_DOC != null)
					{
						setSAPSimpleExportsFromDoc(SIMPLE_EXPORTS, SIMPLE_EXPORTS_DOC);
					}
					
					STRUCT_EXPORTS = GNVBase.getSubElement(eResponse, SAPSTRUCTEXPORTS);
					STRUCT_EXPORTS_DOC = GNVBase.getSubElement(eResponseDoc, SAPSTRUCTEXPORTS);
					if (STRUCT_EXPORTS != null && STRUCT_EXPORTS_DOC != null)
					{
						setSAPStructExportsFromDoc(STRUCT_EXPORTS, STRUCT_EXPORTS_DOC);
					}
					
					TABLES = GNVBase.getSubElement(eResponse, SAPTABLES);
					TABLES_DOC = GNVBase.getSubElement(eResponseDoc, SAPTABLES);
					if (TABLES != null && TABLES_DOC != null)
					{
						setSAPTablesFromDoc(TABLES, TABLES_DOC);
					}
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000628", th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * Reverse direction: reads the function's exports and tables after execution and writes their
	 * values into the existing elements of the response document. Element names in the document
	 * decide which fields are read.
	 */
	public void setSAPResponseDoc()
	throws GNVException
	{
		try
		{
			if (mSAPAction.isUseResponseMapModel())
			{
				// Get the Response Doc and use the Model to populate the Response Doc
				GNVXMLDocument sapResponse = mSAPAction.getSAPComponent().getSAPDocument(mSAPAction, false, false);
				Document doc = null;
				if (sapResponse != null)
				{
					doc = sapResponse.getDocument();
				}
				Element eResponseDoc = null;
				if (doc != null)
				{
					eResponseDoc = doc.getDocumentElement();
				}
				if (eResponseDoc != null && eResponseDoc.hasChildNodes())
				{
					// Simple Fields Section
					Element eSimple = GNVBase.getSubElement(eResponseDoc, SAPSIMPLEEXPORTS);
					if (eSimple != null)
					{
						setSAPSimpleFldsDoc(eSimple, false);
					}
					
					// Structure Section
					Element eStructs = GNVBase.getSubElement(eResponseDoc, SAPSTRUCTEXPORTS);
					if (eStructs != null)
					{
						setSAPStructFldsDoc(eStructs, false);
					}
					
					// Table Section
					Element eTables = GNVBase.getSubElement(eResponseDoc, SAPTABLES);
					if (eTables != null)
					{
						setSAPTablesDoc(eTables, true);
					}
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000634", th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * bImport selects the import or the export parameter list. Every element in the section must
	 * name an existing field, or the read throws and the whole section fails.
	 */
	private void setSAPSimpleFldsDoc(Element SIMPLE_EXPORTS, boolean bImport)
	throws GNVException
	{
		try
		{
			// Get all the simple eleemnts and copy the field values into their text nodes 
			Element eElements[] = GNVBase.getSubElements(SIMPLE_EXPORTS);
			for (int i = 0; i < eElements.length; i++)
			{
				// Get proper field name for sending
				Element eElem = eElements[i];
				String sReqName = eElem.getNodeName();
				String sSAPName = GNVBase.getElementAttribute(eElem, "SAPNAME");
				if (sSAPName != null && sSAPName.length() > 0)
				{
					sReqName = sSAPName;
				}
				
				// Get the value of the field and set the results
				Object oValue = null;
				if (bImport)
				{
					oValue = this.getImportField(sReqName, true);
				}
				else
				{
					oValue = this.getExportField(sReqName, true);
				}
				// Values are written as text with toString.
				if (oValue != null)
				{
					GNVXMLDocument.setNodeStringValue(eElem, oValue.toString());
				}
			}
		}
		catch (Exception e)
		{
			String sType = "SIMPLE_EXPORTS";
			if (!bImport)
			{
				sType = SAPSIMPLEEXPORTS;
			}
			throw new GNVSAPException("rtSAP000635", new Object[] {sType}, e);
		}
	}

	private void addAllSimpleFieldsToDoc(Element SIMPLE_EXPORTS, boolean bImport)
	throws GNVException
	{
		try
		{
			// Add an element with its value for every simple field of the parameter list 
			JCO.Record rec = null;
			if (bImport)
			{
				rec = this.getFunction().getImportParameterList();
			}
			else
			{
				rec = this.getFunction().getExportParameterList();
			}
			
			// Iterate through all the fields
			JCO.FieldIterator e = rec.fields();
			while (e.hasMoreFields())
			{
				JCO.Field jf = e.nextField();
				if (jf.isStructure() == false)
				{
					String sReqName = jf.getName();
					String sXMLTagName = SAPToXMLFieldName(sReqName);
					Element eValue = null;
					// SAPToXMLFieldName never returns null, so the else branch always runs and
					// every field element carries a SAPNAME attribute holding the unconverted SAP
					// name.
					if (sXMLTagName == null)
					{
						eValue = GNVBase.createSubElement(SIMPLE_EXPORTS, sReqName);
					}
					else
					{
						eValue = GNVBase.createSubElement(SIMPLE_EXPORTS, sXMLTagName);
						eValue.setAttribute("SAPNAME", sReqName);
					}
					
					// Now set the value of the field
					Object oValue = null;
					if (bImport)
					{
						oValue = this.getImportField(sReqName, true);
					}
					else
					{
						oValue = this.getExportField(sReqName, true);
					}
					if (oValue != null)
					{
						GNVXMLDocument.setNodeStringValue(eValue, oValue.toString());
					}
				}
			}
		}
		catch (Exception e)
		{
			String sType = "SIMPLE_EXPORTS";
			if (!bImport)
			{
				sType = SAPSIMPLEEXPORTS;
			}
			throw new GNVSAPException("rtSAP000635", new Object[] {sType}, e);
		}
	}

	private void setSAPStructFldsDoc(Element SIMPLE_EXPORTS, boolean bImport)
	throws GNVException
	{
		try
		{
			// Get all the structure elements and copy the field values into their text nodes
			Element eElements1[] = GNVBase.getSubElements(SIMPLE_EXPORTS);
			for (int i = 0; i < eElements1.length; i++)
			{
				// Get proper field name for sending
				Element eParent = eElements1[i];
				String sParentUG = eParent.getNodeName();
				String sSAPName = GNVBase.getElementAttribute(eParent, "SAPNAME");
				if (sSAPName != null && sSAPName.length() > 0)
				{
					sParentUG = sSAPName;
				}

				Element eElements2[] = GNVBase.getSubElements(eParent);
				for (int i2 = 0; i2 < eElements2.length; i2++)
				{
					// Get proper field name for receiving
					Element eElem = eElements2[i2];
					String sReqName = eElem.getNodeName();
					sSAPName = GNVBase.getElementAttribute(eElem, "SAPNAME");
					if (sSAPName != null && sSAPName.length() > 0)
					{
						sReqName = sSAPName;
					}
				
					Object oValue = null;
					if (bImport)
					{
						oValue = getImportStructField(sParentUG, sReqName, true);
					}
					else
					{
						oValue = getExportStructField(sParentUG, sReqName, true);
					}
					if (oValue != null)
					{
						GNVXMLDocument.setNodeStringValue(eElem, oValue.toString());
					}
				}
			}
		}
		catch (Exception e)
		{
			String sType = "SIMPLE_EXPORTS";
			if (!bImport)
			{
				sType = SAPSIMPLEEXPORTS;
			}
			throw new GNVSAPException("rtSAP000636", new Object[] {sType}, e);
		}
	}

	private void addAllStructFieldsToDoc(Element SIMPLE_EXPORTS, boolean bImport)
	throws GNVException
	{
		try
		{
			// Add an element with its field values for every structure of the parameter list
			JCO.Record rec = null;
			if (bImport)
			{
				rec = this.getFunction().getImportParameterList();
			}
			else
			{
				rec = this.getFunction().getExportParameterList();
			}
			JCO.FieldIterator e = rec.fields();
			while (e.hasMoreFields())
			{
				JCO.Field jf = e.nextField();
				if (jf.isStructure() == true)
				{
					String sParentUG = jf.getName();
					String sXMLTagName = SAPToXMLFieldName(sParentUG);
					Element eParent = null;
					// As with simple fields, the converted name is never null, so each structure
					// element always gets a SAPNAME attribute.
					if (sXMLTagName == null)
					{
						eParent = GNVBase.createSubElement(SIMPLE_EXPORTS, sParentUG);
					}
					else
					{
						eParent = GNVBase.createSubElement(SIMPLE_EXPORTS, sXMLTagName);
						eParent.setAttribute("SAPNAME", sParentUG);
					}
					
					JCO.Structure struct = (JCO.Structure) jf.getStructure();
					JCO.FieldIterator e2 = struct.fields();
					while (e2.hasMoreFields())
					{
						String sReqName = e2.nextField().getName();
						sXMLTagName = SAPToXMLFieldName(sReqName);
						Element eValue = null;
						if (sXMLTagName == null)
						{
							eValue = GNVBase.createSubElement(eParent, sReqName);
						}
						else
						{
							eValue = GNVBase.createSubElement(eParent, sXMLTagName);
							eValue.setAttribute("SAPNAME", sReqName);
						}
						
						// Get the value for this field send it
						Object oValue = null;
						if (bImport)
						{
							oValue = getImportStructField(sParentUG, sReqName, true);
						}
						else
						{
							oValue = getExportStructField(sParentUG, sReqName, true);
						}
						if (oValue != null)
						{
							GNVXMLDocument.setNodeStringValue(eValue, oValue.toString());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			String sType = "SIMPLE_EXPORTS";
			if (!bImport)
			{
				sType = SAPSIMPLEEXPORTS;
			}
			throw new GNVSAPException("rtSAP000636", new Object[] {sType}, e);
		}
	}

	private void setSAPTablesDoc(Element eTables, boolean bResponse)
	throws GNVException
	{
		try
		{
			// Get all the table elements and copy the row values into their item elements
			Element eElements1[] = GNVBase.getSubElements(eTables);
			for (int i = 0; i < eElements1.length; i++)
			{
				// Send the children of this element
				Element eParent = eElements1[i];
				Element eItemElem = GNVBase.getSubElement(eParent, SAPRECORD);
				String sParentUG = eParent.getNodeName();
				
				// Get proper field name for sending
				String sSAPName = GNVBase.getElementAttribute(eParent, "SAPNAME");
				if (sSAPName != null && sSAPName.length() > 0)
				{
					sParentUG = sSAPName;
				}
				// The SAPNAME attribute on the table element overrides its node name when the JCo
				// table is looked up.
				JCO.Table jTable = getJCOTable(sParentUG);
				
				int iRowCount = jTable.getNumRows();
				
				boolean bNextRow = false;
				GNVMsgDebug.printInfo("Processing " + iRowCount + " records in Table " + sParentUG);
				Node nDelete = null;
				// Keep a copy of the item element to clone for the further rows
				if (iRowCount > 1)
				{
					// Clone the item element
					nDelete = eItemElem.cloneNode(true);
				}
				// An empty table keeps no template item in the response document
				if (bResponse && iRowCount == 0 && eItemElem != null)
				{
					eParent.removeChild(eItemElem);
				}
				for (int iRec = 0; iRec < iRowCount; iRec++)
				{
					if (iRec > 0)
					{
						// Append the cloned element
						Element eNewElem = (Element) eParent.appendChild(nDelete.cloneNode(true));
						eItemElem = eNewElem;
					}
					bNextRow = true;
					Element eElements2[] = GNVBase.getSubElements(eItemElem);
					
					// Send the column values for the table
					for(int i2 = 0; i2 < eElements2.length; i2++)
					{
						// Get proper field name for sending
						Element eElem = eElements2[i2];
						String sReqName = eElem.getNodeName();
						sSAPName = GNVBase.getElementAttribute(eElem, "SAPNAME");
						if (sSAPName != null && sSAPName.length() > 0)
						{
							sReqName = sSAPName;
						}
						
						// Get the string value and set i the response doc
						Object oValue = getTableField(sParentUG, sReqName, true);
						if (oValue != null)
						{
							GNVXMLDocument.setNodeStringValue(eElem, oValue.toString());
						}
					}				
					// Advances the JCo cursor so that getTableField in the next iteration reads
					// the next row.
					jTable.nextRow();
				}
				// Restores the table cursor to the first row so that later reads are not left
				// positioned past the data.
				if (bNextRow)
				{
					// Set the table back to the first row 
					jTable.firstRow();
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000637", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000637", e);
		}
	}

	private void addAllTablesToDoc(Element eTables)
	throws GNVException
	{
		try
		{
			JCO.ParameterList paramList = this.getFunction().getTableParameterList();
			JCO.FieldIterator e = paramList.fields();
			int iIdx = 0;
			while (e.hasMoreFields())
			{
				// Get the proper table name using suggestion from XML translation
				String sTableName = ((JCO.MetaData) paramList).getName(iIdx++);
				String sXMLTableName = SAPToXMLFieldName(sTableName);
					
				// Now iterate through all the tables
				JCO.Table jTable = e.nextField().getTable();
				
				int iRowCount = jTable.getNumRows();
				boolean bNextRow = false;
				// Tables without rows are not added
				if (iRowCount > 0)
				{
					GNVMsgDebug.printInfo("Processing " + iRowCount + " records in Table " + sTableName);
		
					// Create the table node
					Element eTable = null;
					// The converted table name is never null, so each table element always gets a
					// SAPNAME attribute with the original name.
					if (sXMLTableName == null)
					{
						eTable = GNVBase.createSubElement(eTables, sTableName);
					}
					else
					{
						eTable = GNVBase.createSubElement(eTables, sXMLTableName);
						eTable.setAttribute("SAPNAME", sTableName);
					}
					// Create the item node
					Element eItem = GNVBase.createSubElement(eTable, SAPRECORD);
					
					// Add all the table fields to this item
					JCO.FieldIterator e2 = jTable.fields();
					while (e2.hasMoreFields())
					{
						String sReqName = e2.nextField().getName();
						String sXML = SAPToXMLFieldName(sReqName);
						Element eColumn = null;
						if (sXML == null)
						{
							eColumn = GNVBase.createSubElement(eItem, sReqName);
						}
						else
						{
							eColumn = GNVBase.createSubElement(eItem, sXML);
							eColumn.setAttribute("SAPNAME", sReqName);
						}
					}
					
					// Iterate through the records in this set
					Node nDelete = null;
					// Keep a copy of the item element to clone for the further rows
					if (iRowCount > 1)
					{
						// Clone the item element
						nDelete = eItem.cloneNode(true);
					}
					for (int iRec = 0; iRec < iRowCount; iRec++)
					{
						if (iRec > 0)
						{
							// Append the Item element for the next row
							Element eNewElem = (Element) eTable.appendChild(nDelete.cloneNode(true));
							eItem = eNewElem;
						}
						
						// Send the column values for the table
						Element eElements2[] = GNVBase.getSubElements(eItem);
						for(int i2 = 0; i2 < eElements2.length; i2++)
						{
							// Get proper field name for sending
							Element eElem = eElements2[i2];
							String sReqName = eElem.getNodeName();
							String sSAPName = GNVBase.getElementAttribute(eElem, "SAPNAME");
							if (sSAPName != null && sSAPName.length() > 0)
							{
								sReqName = sSAPName;
							}
							// Get the string value and set i the response doc
							Object oValue = getTableField(sTableName, sReqName, true);
							if (oValue != null)
							{
								GNVXMLDocument.setNodeStringValue(eElem, oValue.toString());
							}
						}				
						jTable.nextRow();
						bNextRow = true;
					}
					// Puts the table cursor back on the first row so that later field reads by
					// name see row 0 again, not the position after the last row.
					if (bNextRow)
					{
						// Set the table back to the first row 
						jTable.firstRow();
					}
				}
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000637", e);
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000637", e);
		}
	}
	
	/**
	 * For actions without an expression, only the elements already present in the request document
	 * are filled. For expression actions, every import field, structure and non-empty table of the
	 * function is added as new elements. The addAll path appends and does not clear, so running it
	 * twice on the same document adds duplicate elements.
	 */
	public void setSAPRequestDoc()
	throws GNVException
	{
		try
		{
			if (mSAPAction.isUseRequestMapModel())
			{
				// Get the Request Doc and use the Model to populate the Request Doc
				GNVXMLDocument sapRequest = mSAPAction.getSAPComponent().getSAPDocument(mSAPAction, true, false);
				Document doc = null;
				if (sapRequest != null)
				{
					doc = sapRequest.getDocument();
				}
				Element eRequestDoc = null;
				if (doc != null)
				{
					eRequestDoc = doc.getDocumentElement();
				}
				if (eRequestDoc != null && eRequestDoc.hasChildNodes())
				{
					// Simple Fields Section
					Element eSimple = GNVBase.getSubElement(eRequestDoc, SAPSIMPLEIMPORTS);
					if (eSimple != null)
					{
						if (!mSAPAction.isExpr())
						{
							setSAPSimpleFldsDoc(eSimple, true);
						}
						else
						{
							addAllSimpleFieldsToDoc(eSimple, true);
						}
					}
					
					// Structure Section
					Element eStructs = GNVBase.getSubElement(eRequestDoc, SAPSTRUCTIMPORTS);
					if (eStructs != null)
					{
						if (!mSAPAction.isExpr())
						{
							setSAPStructFldsDoc(eStructs, true);
						}
						else
						{
							addAllStructFieldsToDoc(eStructs, true);
						}
					}
					
					// Table Section
					Element eTables = GNVBase.getSubElement(eRequestDoc, SAPTABLES);
					if (eTables != null)
					{
						if (!mSAPAction.isExpr())
						{
							setSAPTablesDoc(eTables, false);
						}
						else
						{
							addAllTablesToDoc(eTables);
						}
					}
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000634", th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * Parses the string and returns its document element. Returns null, with no error, when the
	 * wrapper is not initialised or the string is null or empty.
	 */
	private Node convertXMLStringToNode(String sXML)
	throws GNVException
	{	
		Element eElement = null;
		
		try
		{
			if (isInit() && sXML != null && sXML.length() > 0)
			{
				// Create a parser, parse the string and get the document element
				CharArrayReader reader = new CharArrayReader(sXML.toCharArray());
				eElement = GNVXMLFactory.createParser(getSAPComponent().getGNVXObjectFactory().getXObjectStoreDriver())
						.parseXML(reader, sXML).getDocumentElement();
			}
		}
		catch (Exception e)
		{
			throw new GNVSAPException("rtSAP000617", e);
		}
		
		return eElement;
	}

	private void setLastError(Throwable e)
	{
		mLastEx = e;
	}
	
	/**
	 * This method sets the request to output SAP request fields as string
	 * instead of native SAP data types. Call this method with a TRUE value
	 * to set numbers as strings.
	 * @param bFieldsToStrings true, convert underlying SAP data to string
	 */
	public void setRequestSetAsString(boolean bFieldsToStrings)
	{
		setFieldSetAsString(bFieldsToStrings);
	}

	/**
	 * This method sets the request to output SAP request fields as string
	 * instead of native SAP data types. Call this method with a TRUE value
	 * to set numbers as strings.
	 * @param bFieldsToStrings true, convert underlying SAP data to string
	 */
	public void setFieldSetAsString(boolean bFieldsToStrings)
	{
		mbFieldSetAsString = bFieldsToStrings;
	}

	/**
	 * Checks if the current wrapper is setting SAP fields as
	 * strings instead of native SAP data types
	 * @return true, all fields are set as strings
	 */
	public boolean isFieldSetAsString()
	{
		return mbFieldSetAsString;
	}
	
	/**
	 * This method sets the wrapper to return SAP response fields as string
	 * instead of native SAP data types. Call this method with a TRUE value
	 * to get numbers as strings.
	 * @param bFieldsToStrings true, convert underlying SAP data to string
	 */
	public void setResponseGetAsString(boolean bFieldsToStrings)
	{
		setFieldGetAsString(bFieldsToStrings);
	}

	/**
	 * This method sets the wrapper to return SAP fields as string
	 * instead of native SAP data types. Call this method with a TRUE value
	 * to get numbers as strings.
	 * @param bFieldsToStrings true, convert underlying SAP data to string
	 */
	public void setFieldGetAsString(boolean bFieldsToStrings)
	{
		mbFieldGetAsString = bFieldsToStrings;
	}
	
	/**
	 * Checks if the current wrapper is returning SAP fields as
	 * strings instead of native SAP data types
	 * @return true, all fields are returned as strings
	 */
	public boolean isFieldGetAsString()
	{
		return mbFieldGetAsString;
	}
	
	/**
	 * Builds a readable description of the last recorded error. A wrapped JCo exception is
	 * unwrapped one level to show its SAP key and text. With no recorded error the result is "",
	 * and a failure while formatting is logged and yields whatever text was built so far.
	 */
	public String getLastError()
	{
		String sNewLine = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer("");
		
		try
		{
			if (mLastEx != null)
			{
				sb.append(sNewLine);
				if (mLastEx instanceof JCO.Exception)
				{
					JCO.Exception sapEx = (JCO.Exception) mLastEx;
					addSAPErrorDesc(sapEx, sb);
				}
				else if (mLastEx instanceof GNVException)
				{
					GNVException gnvEx = (GNVException) mLastEx;
					sb.append(GNVSAPMessage.getMsg("SAP-Connector-Exception"));
					sb.append(": ");
					sb.append(gnvEx.getMessage());
					
					Throwable toCheck = gnvEx.getRootException();
					if (toCheck != null && toCheck instanceof JCO.Exception)
					{
						sb.append(sNewLine);
						JCO.Exception sapEx = (JCO.Exception) toCheck;
						addSAPErrorDesc(sapEx, sb);
					}
				}
				else
				{
					sb.append(GNVSAPMessage.getMsg("Unknown-Error"));
					sb.append(": ");
					sb.append(mLastEx.getMessage());
				}
			}
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printError((new GNVSAPMessage("rtSAP000640")).getText());
		}
		
		return sb.toString();
	}

	/**
	 * The heading depends on the JCo exception subclass. The key and full text always follow on a
	 * separate indented line.
	 */
	private void addSAPErrorDesc(JCO.Exception e, StringBuffer sb)
	{
		String sNewLine = System.getProperty("line.separator");
		
		if (e instanceof JCO.AbapException)
		{
			sb.append("SAP JCo ABAP ");
			sb.append(GNVSAPMessage.getMsg("Exception"));
			sb.append(": ");				
		}
		else if (e instanceof JCO.ConversionException)
		{
			sb.append("SAP JCo ");
			sb.append(GNVSAPMessage.getMsg("Conversion-Exception"));
			sb.append(": ");				
		}
		else
		{
			sb.append("SAP JCo ");
			sb.append(GNVSAPMessage.getMsg("General-Exception"));
			sb.append(": ");				
		}
		sb.append(e.getKey());
		sb.append(sNewLine);
		sb.append("   ");
		sb.append(GNVSAPMessage.getMsg("Description"));
		sb.append(": ");
		sb.append(e.toString());
	}
	
	/**
	 * This method adds this wrapper as a listener for JCO trace events .
	 * <p>
	 */
	public void addTraceListener()
	{
		JCO.addTraceListener(this);
	}

	/**
	 * This method removes this wrapper as a listener for JCO trace events .
	 * <p>
	 */
	public void removeTraceListener()
	{
		JCO.removeTraceListener(this);
	}

	/**
	 * Trace events go straight to standard output, formatted as level and message.
	 */
	public void trace(int level, String message)
	{
		StringBuffer buf = new StringBuffer("");
		
		buf.append(GNVSAPMessage.getMsg("Trace-Level"));
		buf.append(": ");
		buf.append(level);
		buf.append(", " );
		buf.append(GNVSAPMessage.getMsg("Message"));
		buf.append(": ");
		buf.append(message);
		{
			System.out.println(buf.toString());
		}
	}

	/**
	 * Only the first character of the JCo version string is parsed, so the result is a single
	 * digit 0 to 9. A version string that does not start with a digit yields -1 and a logged
	 * error, which makes every ">= 2" check below fail.
	 */
	private int getMajorVersion()
	{
		int iRet = -1;
		String sValue = null;
		
		try
		{
			sValue = JCO.getVersion();
			String sMajorVer = sValue.substring(0, 1);
			iRet = Integer.parseInt(sMajorVer);
		}
		catch (NumberFormatException nfe)
		{
			GNVMsgDebug.printError("JCO version: " + sValue + " does not start with a number");
		}
		
		return iRet;
	}

	public void printSAPInfo()
	throws GNVException
	{
		String sSep = "--------------------------------------------------------------------------------------";
		StringBuffer sb = new StringBuffer("");
		
		try
		{
			// The About class is loaded reflectively and its first public method named "show" is
			// invoked with the argument array {"-stdout"}. Any failure there is reported as
			// rtSAP000648.
			if (getMajorVersion() >= 2)
			{
				String className = "com.sap.mw.jco.About";
				
				try
				{
					Class c = this.getClass().getClassLoader().loadClass(className);
					Object aboutInstance = c.newInstance();
					String[] args = {"-stdout"};
					Object argArray[] = { args };
					Method[] methods = c.getMethods();
					for (int ii = 0; ii < methods.length; ii++)
					{
						if (methods[ii].getName().equals("show"))
						{
							methods[ii].invoke(aboutInstance, argArray);
							break;
						}
					}
				}
				catch (Throwable th)
				{
					GNVSAPException e = new GNVSAPException("rtSAP000648", th);
					setLastError(e);
					throw e;
				}
				
				sb.append(GNVSAPMessage.getMsg("Middleware-layer"));
				sb.append(": ");
				sb.append(JCO.getMiddlewareLayer());
				System.out.println(sb.toString());
				System.out.println(sSep);
			}
			else
			{
				GNVBaseMessage oMsg = new GNVSAPMessage("rtSAP000671");
				System.err.println(oMsg.getText());
			}
		}
		catch (Throwable th)
		{
			// Exceptions already wrapped inside the inner block are rethrown unchanged so that
			// they are not wrapped twice.
			if (th instanceof GNVSAPException)
			{
				throw (GNVSAPException) th;
			}
			else 
			{
				GNVSAPException e = new GNVSAPException("rtSAP000648", th);
				setLastError(e);
				throw e;
			}
		}
	}
	
	public void printSAPClientInfo()
	throws GNVException
	{
		String sSep = "--------------------------------------------------------------------------------------";
		String sNewLine = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer(sSep);
		sb.append(sNewLine);
		
		try
		{
			JCO.Client c = getSAPConnection();
			if (c != null)
			{
				// Get Connection properties
				Hashtable h = c.getProperties();
				if (h.size() > 0)
				{
					sb.append(GNVSAPMessage.getMsg("Connection-properties"));
					sb.append(": ");
					sb.append(sNewLine);
					sb.append(h.toString());
					sb.append(sNewLine);
				}
				
				// Get attribute information
				JCO.Attributes a = c.getAttributes(); 
				if (a != null)
				{
					sb.append(sNewLine);
					sb.append(GNVSAPMessage.getMsg("Connection-attributes"));
					sb.append(": ");
					sb.append(sNewLine);
					sb.append(a.toString());
				}
			}
			else
			{
				// SAP JCo Client has not been initialized yet
				sb.append(GNVSAPMessage.getMsg("No-JCo-Client-information-available"));
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000648", th);
			setLastError(e);
			throw e;
		}
		
		// Print the results
		sb.append(sSep);
		sb.append(sNewLine);
		System.out.print(sb.toString());
	}

	public String getStats() 
	throws GNVException
	{
		String sNewLine = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer(sNewLine);
		
		try
		{
			JCO.Connection c = getSAPConnection();
			if (c != null)
			{
				// Get Connection throughput
				JCO.Throughput t = c.getThroughput();
				if (t != null)
				{
					sb.append(t.toString());
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000649", th);
			setLastError(e);
			throw e;
		}
		
		return sb.toString();
	}

	public void resetStats()
	throws GNVException
	{
		try
		{
			JCO.Connection c = getSAPConnection();
			if (c != null)
			{
				// Get Connection throughput
				JCO.Throughput t = c.getThroughput();
				if (t != null)
				{
					t.reset();
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000650", th);
			setLastError(e);
			throw e;
		}
	}

	/**
	 * Returns one metadata attribute of a field. The attribute name is matched case-insensitively:
	 * DECIMALS, DEFAULT, DESC, LENGTH, INTLENGTH, OPTIONAL, TYPE or CLASSNAME. Any other name
	 * throws rtSAP000653. An empty default or description is returned as "".
	 */
	private String getFieldInfo(IMetaData oRecord, JCO.Field oField, String sAttr) 
	throws GNVSAPException
	{
		String sInfo = "";
		String sAttrBuf = sAttr.toUpperCase();
		
		try
		{
			if (sAttrBuf.equals("DECIMALS"))
			{
				sInfo = Integer.toString(oField.getDecimals());
			}
			else if (sAttrBuf.equals("DEFAULT"))
			{
				String sDefault = oField.getDefault();
				if (sDefault != null && sDefault.length() > 0)
				{
					sInfo = sDefault;
				}
			}
			else if (sAttrBuf.equals("DESC"))
			{
				String sDesc = oField.getDescription();
				if (sDesc != null && sDesc.length() > 0)
				{
					sInfo = sDesc;
				}
			}
			else if (sAttrBuf.equals("LENGTH"))
			{
				sInfo = Integer.toString(oField.getLength());
			}
			else if (sAttrBuf.equals("INTLENGTH"))
			{
				// Only used with JCo major version 2 or later
				if (getMajorVersion() >= 2)
				{
					int iLen = oRecord.getInternalLength(oField.getName());
					sInfo = Integer.toString(iLen);
				}
				else
				{
					GNVBaseMessage oMsg = new GNVSAPMessage("rtSAP000671");
					sInfo = oMsg.getText();
				}
			}
			else if (sAttrBuf.equals("OPTIONAL"))
			{
				Boolean bOpt = new Boolean( oField.isOptional());
				sInfo = bOpt.toString();
			}
			else if (sAttrBuf.equals("TYPE"))
			{
				sInfo = oField.getTypeAsString();
			}
			else if (sAttrBuf.equals("CLASSNAME"))
			{
				// Only used with JCo major version 2 or later
				if (getMajorVersion() >= 2)
				{
					sInfo = oField.getClassNameOfValue();
				}
				else
				{
					GNVBaseMessage oMsg = new GNVSAPMessage("rtSAP000671");
					System.err.println(oMsg.getText());
				}
			}
			else
			{
				throw new GNVSAPException("rtSAP000653", new Object[] {sAttr});
			}
		}
		catch (JCO.Exception e)
		{
			throw new GNVSAPException("rtSAP000654", new Object[] {sAttr, oField.getName()}, e);
		}
		
		return sInfo;
	}
	
	public String getImportFieldInfo(String sFieldname, String sAttr)
	throws GNVException
	{
		String sInfo = "";
		
		try
		{
			// Must have a function to get field info
			if (isInit())
			{
				JCO.ParameterList params = getFunction().getImportParameterList();
				if (params != null)
				{
					JCO.Field field = params.getField(sFieldname);
					if (field != null)
					{
						sInfo = getFieldInfo(params, field, sAttr);
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000663");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000655", new Object[] {sAttr, sFieldname}, th);
			setLastError(e);
			throw e;
		}
		return sInfo;
	}

	public String getExportFieldInfo(String sFieldname, String sAttr)
	throws GNVException
	{
		String sInfo = "";
		
		try
		{
			// Must have a function to get field info
			if (!isInit())
			{
				throw new GNVSAPException("rtSAP000664");
			}
			JCO.ParameterList params = getFunction().getExportParameterList();
			if (params != null)
			{
				JCO.Field field = params.getField(sFieldname);
				if (field != null)
				{
					sInfo = getFieldInfo(params, field, sAttr);
				}
				else
				{
					throw new GNVSAPException("rtSAP000660");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000656", new Object[] {sAttr, sFieldname}, th);
			setLastError(e);
			throw e;
		}
		return sInfo;
	}

	public String getImportStructFieldInfo(String sStructname, String sFieldname, String sAttr) 
	throws GNVException
	{
		String sInfo = "";
		
		try
		{
			// Must have a function to get field info
			if (isInit())
			{
				JCO.Structure struct = getJCOImportStruct(sStructname);
				if (struct != null)
				{
					JCO.Field field = struct.getField(sFieldname);
					if (field != null)
					{
						sInfo = getFieldInfo(struct, field, sAttr);
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000657", new Object[] {sAttr, sStructname, sFieldname}, th);
			setLastError(e);
			throw e;
		}
		return sInfo;
	}

	public String getExportStructFieldInfo(String sStructname, String sFieldname, String sAttr) 
	throws GNVException
	{
		String sInfo = "";
		
		try
		{
			// Must have a function to get field info
			if (isInit())
			{
				JCO.Structure struct = getJCOExportStruct(sStructname);
				if (struct != null)
				{
					JCO.Field field = struct.getField(sFieldname);
					if (field != null)
					{
						sInfo = getFieldInfo(struct, field, sAttr);
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000661");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000658", new Object[] {sAttr, sStructname, sFieldname}, th);
			setLastError(e);
			throw e;
		}
		return sInfo;
	}

	public String getTableFieldInfo(String sTablename, String sFieldname, String sAttr)
	throws GNVException
	{
		String sInfo = "";
		
		try
		{
			// Must have a function to get field info
			if (isInit())
			{
				JCO.Table tab = getJCOTable(sTablename);
				if (tab != null)
				{
					JCO.Field field = ((JCO.Record) tab).getField(sFieldname);
					if (field != null)
					{
						sInfo = getFieldInfo(tab, field, sAttr);
					}
					else
					{
						throw new GNVSAPException("rtSAP000660");
					}
				}
				else
				{
					throw new GNVSAPException("rtSAP000662");
				}
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000659", new Object[] {sAttr, sTablename, sFieldname}, th);
			setLastError(e);
			throw e;
		}
		return sInfo;
	}

	public Object getClient()
	throws GNVException
	{
		Object oClient = null;
		try
		{
			oClient = getSAPConnection();
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000665", th);
			setLastError(e);
			throw e;
		}
		return oClient;
	}
	
	public void resetClient()
	throws GNVException
	{
		try
		{	
			if (getMajorVersion() >= 2)
			{
				JCO.Client c = getSAPConnection();
				if (c != null)
				{
					// Resetting the client is done only on JCo major version 2 or later. Otherwise
					// a message is printed and nothing changes.
					c.reset();
				}
			}
			else
			{
				GNVBaseMessage oMsg = new GNVSAPMessage("rtSAP000671");
				System.err.println(oMsg.getText());
			}
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000666", th);
			setLastError(e);
			throw e;
		}
	}

	public String getMiddlewareLayer()
	throws GNVException
	{
		String sLayer = "";
		try
		{
			sLayer = JCO.getMiddlewareLayer();
		}
		catch (Throwable th)
		{
			sLayer = "Error getting middleware layer";
			GNVSAPException e = new GNVSAPException("rtSAP000667", th);
			setLastError(e);
			throw e;
		}
		return sLayer;
	}

	public void setMiddlewareLayer(String sLayer)
	throws GNVException
	{
		try
		{
			JCO.setMiddlewareLayer(sLayer);
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000668", new Object[] {sLayer}, th);
			setLastError(e);
			throw e;
		}
	}

	public String getMiddlewareProperty(String sKey)
	throws GNVException
	{
		String sRet = "";
		
		try
		{
			sRet = JCO.getMiddlewareProperty(sKey);
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000669", new Object[] {sKey}, th);
			setLastError(e);
			throw e;
		}
		
		return sRet;
	}

	public void setMiddlewareProperty(String sKey, String sValue)
	throws GNVException
	{
		try
		{
			JCO.setMiddlewareProperty(sKey, sValue);
		}
		catch (Throwable th)
		{
			GNVSAPException e = new GNVSAPException("rtSAP000670", new Object[] {sKey, sValue}, th);
			setLastError(e);
			throw e;
		}
	}
	
	/**
	 * Diagnostics only. Every failure, including a missing pool, is logged and never thrown.
	 */
	public void printPoolStats()
	{
		String sName = null;
		try
		{
			GNVConnectionComponent conn = getSAPComponent().getConnectionInfo();
			GNVSAPConnectionComponent sapConn = null;
			if (conn instanceof GNVSAPConnectionComponent)
			{
				sapConn = (GNVSAPConnectionComponent) conn;
			}
			// A connection component of the plain type is wrapped so that the SAP-specific name
			// and pool flag can be read from it.
			if (sapConn == null)
			{
				sapConn = new GNVSAPConnectionComponent(conn);
			}
			sName = sapConn.getFullConnectionName();
			if (sapConn.isPoolConnection())
			{
				JCO.PoolManager mgr = JCO.getClientPoolManager();
				JCO.Pool pool = mgr.getPool(sName);
				if (pool != null)
				{
					int iMaxSize = pool.getMaxPoolSize();
					GNVMsgDebug.printInfo("Max pool size: " + iMaxSize);
					
					int iCurrSize = pool.getCurrentPoolSize();
					GNVMsgDebug.printInfo("Current pool size: " + iCurrSize);
					
					int iConnections = pool.getNumUsed();
					GNVMsgDebug.printInfo("Pool connections in use: "  + iConnections);
	
					int iMaxConnections = pool.getMaxUsed();
					GNVMsgDebug.printInfo("Max pool connections in use: "  + iMaxConnections);
					
					// Available is computed as max pool size minus connections in use. For
					// example, a maximum of 10 with 3 in use reports 7.
					int iConnectionsAvailable = pool.getMaxPoolSize() - pool.getNumUsed();
					GNVMsgDebug.printInfo("Pool connections available: "  + iConnectionsAvailable);
				}
				else
				{
					// ERROR: Pool not found
					GNVMsgDebug.printInfo("ERROR: " + sName + " pool not yet initialized!");
				}
			}
			else
			{
				// ERROR: Not a pooled connection
				GNVMsgDebug.printInfo("ERROR: " + sName + " connection is not pooled!");
			}
		}
		catch (Throwable th)
		{
			GNVMsgDebug.printInfo("ERROR displaying pool info for connection: " + sName);
		}
	}

	/**
	 * This method records an ABAP exception for the SAP side and
	 * ends the execution of the function by throwing a service exception.
	 * <p>
	 *
	 * @param sKey The associated key for the exception.
	 * @param sMsg A message to associate with this exception.
	 */
	public void raiseABAPException(String sKey, String sMsg)
	throws GNVException
	{
		// Store the ABAP exception so it can be picked up
		// and sent back to the SAP system.
		JCO.AbapException e = new JCO.AbapException(sKey, sMsg);
		setRaisedABAPException(e);
		throw new GNVSAPServiceException("rtSAPSERVICE000711", new Object[] {sKey, sMsg});
	}

	public Exception getRaisedABAPException()
	{
		return mABAPException;
	}

	private void setRaisedABAPException(JCO.AbapException e)
	{
		mABAPException = e;
	}

	public void clearRaisedABAPException()
	{
		setRaisedABAPException(null);
	}

	private boolean isSAPService()
	{
		return mbIsSAPService;
	}
	
	/**
	* This method constructs a String containing JCO pool information for
	* each JCO pool for SAP Service or SAP Com Components.
	* For each pool the name, the maximum number of connections used,
	* the connections in use, the available connections and the pool size
	* are listed.
	*<br>
	* @param poolType "COMPONENT" for the component pools, anything else for the service pools.<br>
	* @return Full pool info for the requested pool type.<br>
	*/
	
	public String getSAPComponentPoolInfo(String poolType) {
		String sSep = "------------------------------------------------------------------------------------------------------------------------------------------------------------------";
		String sNewLine = System.getProperty("line.separator");
		StringBuffer sb = new StringBuffer(sNewLine);
		if (poolType.equals("COMPONENT")) {
			sb.append("SAP Component Pools");
		} else {
			sb.append("SAP Service Pools");
		}
		sb.append(sNewLine);
		sb.append(sSep);
		sb.append(sNewLine);
		sb.append(sSep);
		sb.append(sNewLine);
		Enumeration myPool = null;
		if (poolType.equals("COMPONENT")) {
			myPool = (new GXSSAPPoolMgrBean()).getPoolInfo();
		} else {
			myPool = (new GXSSAPServicePoolMgrBean()).getPoolInfo();
		}
		while (myPool.hasMoreElements()) {
			GXSSAPPoolInfoBean pooler = (GXSSAPPoolInfoBean) myPool.nextElement();
			sb.append("Pool Name: ");
			sb.append(pooler.getName());
			sb.append("\t");
			sb.append("Max Used: ");
			sb.append(pooler.getMaxBusyConnections());
			sb.append("\t");
			sb.append("In Use: ");
			sb.append(pooler.getBusyConnections());
			sb.append("\t");
			sb.append("Available: ");
			sb.append(pooler.getFreeConnections());
			sb.append("\t");
			sb.append("Pool Size: ");
			sb.append(pooler.getCapacity() );
			sb.append(sNewLine);
			sb.append(sSep);
			sb.append(sNewLine);
		}
		return sb.toString();
	}   

}
