/*
 * Wraps one SAP JCo remote function call for an RFC action so that scripts and map-model documents
 * can fill its inputs, run it and read its outputs. init gets the client and the repository from
 * the component's connection handler, then looks up the function template. Script setters do not
 * write to SAP directly: they stage a name, locator and type in one shared GNVSAPParam, and
 * setValue later sends the value to the matching import field, structure or table.
 * setSAPRequestData fills the imports and tables from the request document, execute runs the call,
 * and setSAPResponseDoc writes the exports and tables back into the response document. Structures
 * and tables are cached by name between calls, each failure is stored for getLastError, and
 * getECMAExpression builds the script calls that reach the public accessors.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVBaseAction;
import com.syrorio.b2b.rt.factory.IGNVFrameworkFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance is bound to one SAP component for its lifetime and to one action and function at a
 * time. isInit is true only while both mSAPAction and mFunction are non-null. Most accessors check
 * it and return "", 0 or null when it is false instead of throwing. Every public method wraps any
 * failure in a GNVSAPException with its own message key and records it with setLastError before
 * rethrowing.
 */
public class GNVSAPJCoWrapper implements IGNVSAPWrapper, JCO.TraceListener {

    /**
     * Default prefix of the script expressions built by getECMAExpression. setRootNameToDefault
     * restores it after setRootName has changed it.
     */
    public static final String SAP_ROOT_NAME = "SAP";
    public static final String SAPVERSION = "SAPVERSION";
    public static final String SAPMAJORVERSION = "SAPMAJORVERSION";
    public static final String SAPMINORVERSION = "SAPMINORVERSION";
    /**
     * Tag of the root element of the document built by getSAPRequestMapDoc. The response map
     * document uses SAPRESPONSE in the same way.
     */
    public static final String SAPREQUEST = "SAPREQUEST";
    public static final String SAPRESPONSE = "SAPRESPONSE";
    /**
     * Child element names looked up under the request and response roots. SAPTABLES is shared by
     * both directions, while the simple and struct names differ for imports and exports.
     */
    public static final String SAPSIMPLEIMPORTS = "SIMPLE_IMPORTS";
    public static final String SAPSTRUCTIMPORTS = "STRUCT_IMPORTS";
    public static final String SAPSIMPLEEXPORTS = "SIMPLE_EXPORTS";
    public static final String SAPSTRUCTEXPORTS = "STRUCT_EXPORTS";
    public static final String SAPTABLES = "TABLES";
    /**
     * Element name of one table row, both in the map model and in the request and response
     * documents. setSAPTableFromDoc and setSAPTablesResponseDoc treat each element with this name
     * as one JCo table row.
     */
    public static final String SAPRECORD = "item";
        
    //member variables
    private GNVSAPComponent mSAPComp = null;
    /**
     * Action currently bound to this wrapper. It supplies the function name for logging and error
     * messages and the component for document and parser lookup. Together with mFunction it
     * decides isInit.
     */
    private GNVSAPRFCAction mSAPAction = null;
    /**
     * JCo function built from the repository template in init. Every import, export and table
     * parameter list is read from this object, so values written before execute are what SAP
     * receives.
     */
    private JCO.Function mFunction = null;
    private boolean mbInit = false;
    /**
     * Shared staging object, created once with a back reference to this wrapper. Each public
     * set... method overwrites its name, locator type, locator name and type. setValue reads back
     * whatever the most recent setter stored, so a setter call must come before the value that
     * belongs to it. The map-model loaders also reuse it to convert strings with validateAndSet.
     */
    private GNVSAPParam mValueSet = null;
    private String msRootName = null;
    /**
     * Last wrapped failure, read by getLastError. Each new failure overwrites it, and only init
     * resets it to null.
     */
    private Throwable mLastEx = null;
    /**
     * Name-keyed caches of JCo structures and tables for the current function. They are created
     * lazily and cleared by init, so objects of a previously bound function are never returned.
     * Because the same table object is handed back on each call, its current row position carries
     * over between calls.
     */
    private HashMap mJCOImportStructList = null;
    private HashMap mJCOExportStructList = null;
    private HashMap mJCOTableList = null;
    /**
     * When true, writes pass aValue.toString() to JCo, and reads use getString() instead of
     * getValue(). Both flags default to string mode.
     */
    private boolean mbRequestAsString = true;
    private boolean mbResponseAsString = true;
        
    /**
     * Builds the staging parameter with a reference back to this wrapper and sets the default root
     * name. The wrapper is not initialised until init binds an action and its function.
     */
    public GNVSAPJCoWrapper(GNVSAPComponent aSAPComp) {
        mSAPComp = aSAPComp;
        mValueSet = new GNVSAPParam(this);
        setRootName(SAP_ROOT_NAME);
        mbInit = false;
    }
            
    /**
     * The action and the function are cleared first, so isInit stays false if any later step
     * throws. The caches are cleared so that structures and tables of an earlier function are not
     * reused. getSAPConnection is called only for its side effect: a failing handler lookup is
     * reported before the function lookup runs. The function name then comes from the action and
     * is resolved through the repository.
     */
    public void init(GNVSAPRFCAction aSAPAction) throws GNVException {
        try {
            mSAPAction = null;
            mFunction = null;
            setLastError(null);
            clearJCOTableList();
            clearJCOImportStructList();
            clearJCOExportStructList();                
            mSAPAction = aSAPAction;
            getSAPConnection();
            String lsFuncName = aSAPAction.getFunctionName();
            mFunction = getFunction(lsFuncName);
        } catch(Throwable ex) {
            // Any failure, whether a checked exception or an error from JCo, is wrapped under one
            // key, recorded and rethrown.
            GNVSAPException lEx = new GNVSAPException("rtSAP000603", ex);
            setLastError(lEx);
            throw lEx;
        }
    }
            
            
    /**
     * Clears the bound action and function only when the argument is null. A non-null argument
     * leaves the wrapper bound, and the caches are left as they are either way.
     */
    public void deInit(GNVSAPRFCAction aSAPAction) throws GNVException {
        try {
            if(aSAPAction == null) {
                mSAPAction = null;
                mFunction = null;
            }
        } catch(Throwable ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000647", ex);
            setLastError(lEx);
            throw lEx;
        }
    }


    /**
     * Returns "" when the connection handler yields no client. Otherwise it returns the logon
     * language reported by the JCo client.
     */
    public String getSAPLanguage() throws GNVException {
        String lsLanguage = "";
        try {
            JCO.Client lClient = getSAPConnection();
            if(lClient != null) {
                lsLanguage = lClient.getLanguage();
            }                
        } catch(Throwable ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000651", ex);
            setLastError(lEx);
            throw lEx;
        }
        return lsLanguage;
    }
            
            
    //gets the JCO.Client connection for the current SAP component
    private JCO.Client getSAPConnection() throws GNVException {
        JCO.Client lClient = null;
        try {
            Object lObj = getSAPComponent().getConnectionInfo().getConnectionHandler();
            if(lObj != null) {
                GNVSAPConnHandler lHandler = (GNVSAPConnHandler)lObj;
                lClient = lHandler.getClient();
            }
        } catch(Exception ex) {
            throw new GNVSAPException("rtSAP000604", ex);
        }
        return lClient; 
    }
        
        
    //gets the IRepository for the current SAP component
    private IRepository getRepository() throws GNVException {
        IRepository lRepos = null;
        try {
            Object lObj = getSAPComponent().getConnectionInfo().getConnectionHandler();                
            if(lObj != null) {
                GNVSAPConnHandler lHandler = (GNVSAPConnHandler)lObj;
                lRepos = lHandler.getRepository();
            }                
        } catch(Exception ex) {
            throw new GNVSAPException("rtSAP000606", ex);
        }
        return lRepos; 
    }
        
        
    //gets the SAP component that currently uses this wrapper
    private GNVSAPComponent getSAPComponent() {
        return mSAPComp;
    }
        
        
    //gets the function template with the specified name
    private IFunctionTemplate getFunctionTemplate(String asFuncName) throws GNVException {
        IFunctionTemplate lTemplate = null;
        try {
            lTemplate = getRepository().getFunctionTemplate(asFuncName);
        } catch(JCO.Exception jex) {
            throw new GNVSAPException("rtSAP000607", new Object[]{jex.getKey()}, jex);
        } catch(GNVException gex) {
            throw new GNVSAPException("rtSAP000608", gex);
        }
        return lTemplate; 
    }        
    
        
    //gets the function with the specified name
    private JCO.Function getFunction(String asFuncName) throws GNVException {
        JCO.Function lFunction = null;
        try {
            lFunction = getFunctionTemplate(asFuncName).getFunction();
        } catch(JCO.Exception jex) {
            throw new GNVSAPException("rtSAP000609", new Object[]{jex.getKey()}, jex);
        } catch(GNVException gex) {
            throw new GNVSAPException("rtSAP000610", gex);
        }
        return lFunction; 
    }

    
    /**
     * Needs a prior init, because it uses mSAPAction for the log line and mFunction for the call.
     * The client is fetched again on each run. JCo exceptions and other failures are wrapped under
     * separate keys, and both carry the function name.
     */
    public void execute() throws GNVException {
        try {
            JCO.Client lClient = getSAPConnection();
            GNVMsgDebug.printInfo("Executing function " + mSAPAction.getFunctionName());
            lClient.execute(mFunction);
        } catch(JCO.Exception jex) {
            Object[] lObj = new Object[1];
            lObj[0] = mSAPAction.getFunctionName();
            GNVSAPException lEx =  new GNVSAPException("rtSAP000601", lObj, jex);
            setLastError(lEx);
            throw lEx;
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = mSAPAction.getFunctionName();                
            GNVSAPException lEx =  new GNVSAPException("rtSAP000602", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
    }
        
        
    /**
     * Replaces the bound action without touching mFunction or the caches. isInit then depends on
     * the new value.
     */
    public void setSAPAction(GNVSAPRFCAction aSAPAction) {
        mSAPAction = aSAPAction;
    }
        
        
    //gets the function for this wrapper
    private JCO.Function getFunction() {
        return mFunction;
    }
        
        
    /**
     * Returns the raw JCo function only while initialised, and null otherwise.
     */
    public Object getRFCObject() {
        JCO.Function lFunc = null;
        if(isInit()) {
            lFunc = mFunction;
        }
        return lFunc;
    }
        
        
    public String getFunctionName() {
        String lsValue = "";
        if(isInit()) {
            lsValue = mSAPAction.getFunctionName();
        }
        return lsValue;
    }
        
        
    /**
     * Reads a field from the import parameter list. The read follows the response flag, not the
     * request flag. The record cast gives name-based field access. A missing list or field throws
     * an inner key, which the catch wraps again under the field-level key with the field name. It
     * returns "" when not initialised.
     */
    public Object getImportField(String asFieldName) throws GNVException {
        Object lValue = "";
        try {
            if(isInit()) {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getImportParameterList();
                if(lList == null) {
                    throw new GNVSAPException("rtSAP000663");
                }                    
                JCO.Field lField = ((JCO.Record)lList).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                if(isResponseGetAsString()) {
                    lValue = lField.getString();
                } else {
                    lValue = lField.getValue();
                }
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000611", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }            
        return lValue;
    }
        
        
    /**
     * Does not write to SAP. It stages the simple-import locator with no locator name, and returns
     * the staging parameter that carries the later value into setValue.
     */
    public GNVSAPParam setImportField(String asFieldName, 
            String asType) throws GNVException {
        mValueSet.setName(asFieldName);
        mValueSet.setSAPLocatorType("SAPSIMPLEIMPORT");
        mValueSet.setSAPLocatorName(null);
        mValueSet.setType(asType);
        return mValueSet;
    }
        
        
    //sets the import field with the input value as a string or
    //object based on the setting in the wrapper
    private void setImportField(String asFieldName, Object aValue) throws GNVException {
        try {
            if(isInit()) {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getImportParameterList();
                if(lList == null) {
                    throw new GNVSAPException("rtSAP000663");
                }                    
                JCO.Field lField = ((JCO.Record)lList).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                if(isRequestSetAsString()) {
                    lField.setValue(aValue.toString());
                } else {
                    lField.setValue(aValue);
                }
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asFieldName;
            lObj[1] = aValue;
            GNVSAPException lEx = new GNVSAPException("rtSAP000612", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
    }
        
        
    /**
     * Public read with the model flag off, so only the response flag chooses between string and
     * native value.
     */
    public Object getExportField(String asFieldName) throws GNVException { 
        return getExportField(asFieldName, false);
    }

        
    //gets the export field with the input name
    //if the caller is getting the value for a model document, 
    //then fields of type 4 and 30 are always read as a string
    private Object getExportField(String asFieldName, boolean abForModel) 
        throws GNVException {
        Object lValue = "";
        try {
            if(isInit()) {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getExportParameterList();
                if(lList == null) {
                    throw new GNVSAPException("rtSAP000664");
                }                    
                JCO.Field lField = ((JCO.Record)lList).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                int liType = lField.getType();                    
                if(isResponseGetAsString() || (abForModel && 
                ((liType == 4) || (liType == 30)))) {
                    lValue = lField.getString();
                } else {
                    lValue = lField.getValue();
                }                                              
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000613", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }            
        return lValue;
    }
        
        
    //gets the import structure with the input name
    private JCO.Structure getJCOImportStruct(String asStructName) 
        throws GNVException {        
        // Looks in the cache first. On a miss it asks the import parameter list and caches only a
        // non-null result, so a missing structure is looked up again on every call. JCo errors are
        // wrapped without setLastError; the public callers record them.
        JCO.Structure lStruct = null;
        try {
            //first search list of JCO.Struct's
            if(mJCOImportStructList == null) {
                mJCOImportStructList = new HashMap();
            }                
            Object lObj = mJCOImportStructList.get(asStructName);
            if(lObj != null) {
                lStruct = (JCO.Structure)lObj;
            } else {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getImportParameterList();                
                lStruct = ((JCO.Record)lList).getStructure(asStructName);
                if(lStruct != null) {
                    mJCOImportStructList.put(asStructName, lStruct);
                }
            }
        } catch(JCO.Exception jex) {
            Object[] lObj = new Object[1];
            lObj[0] = asStructName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000645", lObj, jex);
            throw lEx;
        }
        return lStruct;
    }            
                
                
    //clears the structure list
    private void clearJCOImportStructList() {
        if(mJCOImportStructList != null) {
            mJCOImportStructList.clear();
        }                
    }
        
            
    /**
     * Returns a single field of a cached import structure. The response flag decides between
     * string and native value, and "" is returned when not initialised.
     */
    public Object getImportStructField(String asStructName, 
            String asFieldName) throws GNVException {
        Object lValue = "";        
        try {
            if(isInit()) {
                //get the structure, field, and value
                JCO.Structure lStruct = getJCOImportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                                           
                JCO.Field lField = ((JCO.Record)lStruct).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                if(isResponseGetAsString()) {
                    lValue = lField.getString();
                } else {
                    lValue = lField.getValue();
                }
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asFieldName;
            lObj[1] = asStructName;
            GNVSAPException lEx =  new GNVSAPException("rtSAP000614", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lValue;
    }
        
                
    /**
     * Serialises the import structure with JCo toXML and parses it into a DOM element through
     * convertXMLStringToNode. A null XML string leaves the result null.
     */
    public Node getImportStructAsXML(String asStructName) throws GNVException {
        Node lValue = null;
        try {
            if(isInit()) {
                //get the structure and the XML string
                JCO.Structure lStruct = getJCOImportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                    
                String lsXML = ((JCO.Record)lStruct).toXML();
                if(lsXML != null) {
                    lValue = convertXMLStringToNode(lsXML);
                }                
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asStructName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000620", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
        return lValue;
    }
        
        
    /**
     * Stages a structure field. The structure name goes in the locator name and the field name in
     * the name, and setValue uses both to reach the private overload.
     */
    public GNVSAPParam setImportStructField(String asStructName, String asFieldName, 
            String asType) throws GNVException {
        mValueSet.setName(asFieldName);
        mValueSet.setSAPLocatorType("SAPSTRUCTIMPORT");
        mValueSet.setSAPLocatorName(asStructName);
        mValueSet.setType(asType);
        return mValueSet;
    }        
        
        
    //sets the structure field with the input value as a string or
    //object based on the setting in the wrapper
    private void setImportStructField(String asStructName, String asFieldName, Object aValue) 
        throws GNVException {
        try {   
            //get the structure, field, and value
            JCO.Structure lStruct = getJCOImportStruct(asStructName);
            if(lStruct == null) {
                throw new GNVSAPException("rtSAP000661");
            }                    
            JCO.Field lField = ((JCO.Record)lStruct).getField(asFieldName);
            if(lField == null) {
                throw new GNVSAPException("rtSAP000660");
            }                    
            if(isRequestSetAsString()) {
                lField.setValue(aValue.toString());
            } else {
                lField.setValue(aValue);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[3];
            lObj[0] = asStructName;
            lObj[1] = asFieldName;
            lObj[2] = aValue;
            GNVSAPException lEx = new GNVSAPException("rtSAP000615", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
    }

        
    /**
     * Stages a whole structure. Setting the type equal to the locator type "SAPSTRUCTIMPORT" is
     * what makes setValue take the XML path instead of the field path.
     */
    public GNVSAPParam setImportStructWithXML(String asStructName) throws GNVException {
        mValueSet.setName(asStructName);
        mValueSet.setSAPLocatorType("SAPSTRUCTIMPORT");
        mValueSet.setSAPLocatorName(asStructName);
        mValueSet.setType("SAPSTRUCTIMPORT");
        return mValueSet;
    }        
        
    
    //sets the structure field with the input XML string        
    private void setImportStructWithXML(String asStructName, String asValue) 
        throws GNVException {
        try {        
            JCO.Structure lStruct = getJCOImportStruct(asStructName);
            if(lStruct == null) {
                throw new GNVSAPException("rtSAP000661");
            }                    
            ((JCO.Record)lStruct).fromXML(asValue); 
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asStructName;
            lObj[1] = asValue;
            GNVSAPException lEx = new GNVSAPException("rtSAP000638", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }            
    }
        
        
    //gets the export structure with the input name
    private JCO.Structure getJCOExportStruct(String asStructName) 
        throws GNVException {        
        JCO.Structure lStruct = null;
        try {
            //first search list of JCO.Struct's
            if(mJCOExportStructList == null) {
                mJCOExportStructList = new HashMap();
            }                
            Object lObj = mJCOExportStructList.get(asStructName);
            if(lObj != null) {
                lStruct = (JCO.Structure)lObj;
            } else {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getExportParameterList();                
                lStruct = ((JCO.Record)lList).getStructure(asStructName);
                if(lStruct != null) {
                    mJCOExportStructList.put(asStructName, lStruct);
                }
            }
        } catch(JCO.Exception jex) {
            Object[] lObj = new Object[1];
            lObj[0] = asStructName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000646", lObj, jex);
            throw lEx;
        }
        return lStruct;
    }                                        
        
        
    //clears the structure list
    private void clearJCOExportStructList() {
        if(mJCOExportStructList != null) {
            mJCOExportStructList.clear();
        }                
    }
        
            
    /**
     * Public read with the model flag off.
     */
    public Object getExportStructField(String asStructName, 
            String asFieldName) throws GNVException {
        return getExportStructField(asStructName, asFieldName, false);            
    }        
        
                
    //gets the export structure field with the input name
    //if the caller is getting the value for a model document, 
    //then fields of type 4 and 30 are always read as a string
    private Object getExportStructField(String asStructName, String asFieldName,
        boolean abForModel) throws GNVException {
        Object lValue = "";
        try {
            if(isInit()) {
                //get the structure, field, and value
                JCO.Structure lStruct = getJCOExportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                                           
                JCO.Field lField = ((JCO.Record)lStruct).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                int liType = lField.getType();                    
                if(isResponseGetAsString() || (abForModel && 
                ((liType == 4) || (liType == 30)))) {
                    lValue = lField.getString();
                } else {
                    lValue = lField.getValue();
                }
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asFieldName;
            lObj[1] = asStructName;
            GNVSAPException lEx =  new GNVSAPException("rtSAP000616", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lValue;
    }
        
    
    /**
     * Serialises the export structure to XML and parses it into a DOM element. It returns null
     * when not initialised or when toXML yields null.
     */
    public Node getExportStructAsXML(String asStructName) throws GNVException {
        Node lValue = null;
        try {
            if(isInit()) {
                //get the structure and the XML string
                JCO.Structure lStruct = getJCOExportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                    
                String lsXML = ((JCO.Record)lStruct).toXML();
                if(lsXML != null) {
                    lValue = convertXMLStringToNode(lsXML);
                }                
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asStructName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000621", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lValue;
    }
        
        
    //gets the table with the input name
    private JCO.Table getJCOTable(String asTableName) throws GNVException {        
        JCO.Table lTable = null;
        try {
            //first search list of JCO.Table's
            if(mJCOTableList == null) {
                mJCOTableList = new HashMap();
            }                
            Object lObj = mJCOTableList.get(asTableName);
            if(lObj != null) {
                lTable = (JCO.Table)lObj;
            } else {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getTableParameterList();                
                lTable = ((JCO.Record)lList).getTable(asTableName);                                
                if(lTable != null) {
                    mJCOTableList.put(asTableName, lTable);
                }                
            }
        } catch(JCO.Exception jex) {
            Object[] lObj = new Object[1];
            lObj[0] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000644", lObj, jex);
            throw lEx;
        }
        return lTable;
    }                                
                
    //clears the table list
    private void clearJCOTableList() {
        if(mJCOTableList != null) {
            mJCOTableList.clear();
        }                
    }
        
        
    /**
     * Public read with the model flag off. It reads from the table's current row.
     */
    public Object getTableField(String asTableName, 
        String asFieldName) throws GNVException {
        return getTableField(asTableName, asFieldName, false);
    }        
        
    
    //gets the table field with the input name
    //if the caller is getting the value for a model document, 
    //then fields of type 4 and 30 are always read as a string
    private Object getTableField(String asTableName, String asFieldName,
        boolean abForModel) throws GNVException {
        Object lValue = "";        
        try {
            if(isInit()) {
                //get the table, field, and value
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                JCO.Field lField = ((JCO.Record)lTable).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                int liType = lField.getType();                    
                if(isResponseGetAsString() || (abForModel && 
                ((liType == 4) || (liType == 30)))) {
                    lValue = lField.getString();
                } else {
                    lValue = lField.getValue();
                }                
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asFieldName;
            lObj[1] = asTableName;
            GNVSAPException lEx =  new GNVSAPException("rtSAP000642", lObj, ex);
            setLastError(lEx);
            throw lEx;                        
        }
        return lValue;
    }
        
                
    /**
     * Logs the row count, then serialises the whole table with JCo toXML and parses it into a DOM
     * element. The current row does not matter here.
     */
    public Node getTableAsXML(String asTableName) throws GNVException {
        Node lValue = null;
        try {
            if(isInit()) {       
                //get the table and XML string
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                GNVMsgDebug.printInfo("Processing " + lTable.getNumRows() + " records in Table " + asTableName);
                String lsXML = ((JCO.Record)lTable).toXML();
                lValue = convertXMLStringToNode(lsXML);
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000619", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lValue;
    }
        
    
    /**
     * Returns 0 when not initialised. A table that is not found throws rather than returning 0.
     */
    public int getTableRowCount(String asTableName) throws GNVException {
        int liValue = 0;
        try {
            if(isInit()) {       
                //get the table
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                liValue = lTable.getNumRows();
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000618", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return liValue;
    }

        
    /**
     * Adds a row to the cached table. Later field calls on this table act on the table's current
     * row.
     */
    public void appendTableRow(String asTableName) throws GNVException {
        try {
            if(isInit()) {       
                //get the table
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                lTable.appendRow();
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000605", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
    }
        

    /**
     * Moves the cached table's cursor forward one row, which changes which row getTableField and
     * setTableField touch.
     */
    public void nextTableRow(String asTableName) throws GNVException {
        try {
            if(isInit()) {       
                //get the table
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                lTable.nextRow();
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000641", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
    }
        

    /**
     * Positions the cached table's cursor at aiRow. The error message carries the row number and
     * the table name.
     */
    public void setTableRow(String asTableName, int aiRow) throws GNVException {
        try {
            if(isInit()) {       
                //get the table
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                lTable.setRow(aiRow);
            }
        } catch(Throwable ex) {
            Integer lRow = new Integer(aiRow);
            Object[] lObj = new Object[2];
            lObj[0] = lRow;
            lObj[1] = asTableName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000641", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
    }
        
    
    /**
     * Stages a table field, with the table name as locator name and the field name as name.
     * setValue sends the value to the table's current row.
     */
    public GNVSAPParam setTableField(String asTableName, String asFieldName, 
            String asType) throws GNVException {
        mValueSet.setName(asFieldName);
        mValueSet.setSAPLocatorType("SAPTABLE");
        mValueSet.setSAPLocatorName(asTableName);
        mValueSet.setType(asType);
        return mValueSet;
    }        
        
        
    //sets the table field with the input value as a string or
    //object based on the setting in the wrapper
    private void setTableField(String asTableName, String asFieldName, Object aValue) 
        throws GNVException {
        try {        
            if(isInit()) {                       
                //get the table, field, and value
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                JCO.Field lField = ((JCO.Record)lTable).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                if(isRequestSetAsString()) {
                    lField.setValue(aValue.toString());
                } else {
                    lField.setValue(aValue);
                }                
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[3];
            lObj[0] = asTableName;
            lObj[1] = asFieldName;
            lObj[2] = aValue;            
            GNVSAPException lEx = new GNVSAPException("rtSAP000643", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
    }
       
    /**
     * Stages a whole table. The type "SAPTABLE" equals the locator type, which makes setValue
     * choose the XML loader.
     */
    public GNVSAPParam setTableWithXML(String asTableName) throws GNVException {
        mValueSet.setName(asTableName);
        mValueSet.setSAPLocatorType("SAPTABLE");
        mValueSet.setSAPLocatorName(asTableName); 
        mValueSet.setType("SAPTABLE");
        return mValueSet;
    }                
        
    
    //sets the table with the input XML string        
    private void setTableWithXML(String asTableName, String asValue) 
        throws GNVException {
        try {        
            JCO.Function lFunc = getFunction();
            JCO.ParameterList lList = lFunc.getTableParameterList();
            if(lList != null) {
                JCO.Table lTable = getJCOTable(asTableName);        
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                ((JCO.Record)lTable).fromXML(asValue);                
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asTableName;
            lObj[1] = asValue;                        
            GNVSAPException lEx = new GNVSAPException("rtSAP000639", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }    
    }        

    
    /**
     * For example, a function named F1 produces "<F1>", then the import, export and table
     * parameter lists' XML in that order, then "</F1>". Lists that are null are skipped. The text
     * is parsed into a DOM element, and lsFuncName stays null in the error message if the failure
     * comes before it is read.
     */
    public Node getFunctionAsXML() throws GNVException {
        Node lValue = null;
        String lsFuncName = null;
        try {
            if(isInit()) {
                JCO.Function lFunc = getFunction();                    
                lsFuncName = mSAPAction.getFunctionName();
                StringBuffer lXML = new StringBuffer("<");
                lXML.append(lsFuncName).append(">");
                    
                JCO.ParameterList lList = lFunc.getImportParameterList();
                if(lList != null) {                    
                    lXML.append(((JCO.Record)lList).toXML());                        
                }                    
                lList = lFunc.getExportParameterList();
                if(lList != null) {                    
                    lXML.append(((JCO.Record)lList).toXML());                        
                }                    
                lList = lFunc.getTableParameterList();
                if(lList != null) {                    
                    lXML.append(((JCO.Record)lList).toXML());                        
                }                    
                lXML.append("</").append(lsFuncName).append(">");
                    
                lValue = convertXMLStringToNode(lXML.toString());
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = lsFuncName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000622", lObj, ex);
            setLastError(lEx);
            throw lEx;                        
        }
        return lValue;
    }
        
        
    /**
     * Builds the function XML, stamps a DATE attribute on its root element, pretty-prints it and
     * adds two line separators. It then hands the text to the framework factory's log, reached
     * through the action's component. It does nothing when not initialised.
     */
    public void dumpFunctionToLog() throws GNVException {
        try {
            if(isInit()) {
                Node lFuncNode = getFunctionAsXML();
                String lsDate = GNVStringUtil.getDateString(new Date());                    
                Element lFuncElem = (Element)lFuncNode;
                lFuncElem.setAttribute("DATE", lsDate);
                StringBuffer lXML = new StringBuffer(getXMLString(lFuncElem));
                String lsNL = System.getProperty("line.separator");
                lXML.append(lsNL).append(lsNL);
                GNVBase lBase = (GNVBase)mSAPAction.getSAPComponent();
                IGNVFrameworkFactory lFactory = lBase.getGNVXObjectFactory().getFrameworkFactory();
                lFactory.log(lXML.toString());
           }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = mSAPAction.getFunctionName();                        
            GNVSAPException lEx =  new GNVSAPException("rtSAP000623", lObj, ex);
            setLastError(lEx);
            throw lEx;                        
        }
    }
        
        
    //converts the input object to an XML string
    private String convertObjectToString(Object aValue) throws GNVException {
        String lsValue = null;
        if(aValue != null) {
            if(aValue instanceof Node) {
                lsValue = getXMLString((Node)aValue);
            } else if(aValue instanceof NodeList) {
                NodeList lNodeList = (NodeList)aValue;
                if(lNodeList.getLength() >= 1) {
                    Node lNode = lNodeList.item(0);
                    lsValue = getXMLString(lNode);
                }                    
            } else {
                lsValue = aValue.toString();
            }
        }            
        return lsValue;
    }
            
            
    /**
     * Writes the node with the document's default encoding and version into an in-memory writer. A
     * null node gives null, and a print failure is recorded and rethrown.
     */
    public String getXMLString(Node aNode) throws GNVException {
        String lsXML = null;
        if(aNode != null) {
            CharArrayWriter lWriter = new CharArrayWriter();
            try {
                GNVXMLDocument.printWithFormat(lWriter, aNode,
                                               GNVXMLDocument.DefaultEncoding,
                                               GNVXMLDocument.DefaultVersion);
                lsXML = lWriter.toString();
            } catch(Throwable ex) {
                GNVSAPException lEx = new GNVSAPException("rtSAP000624", ex);
                setLastError(lEx);
                throw lEx;
            }
        }
        return lsXML;
    }            
        
               
    /**
     * Derives the state from mSAPAction and mFunction. init, deInit and setSAPAction are the only
     * ways it changes.
     */
    public boolean isInit() {
        boolean lbResult = false;
        if((getSAPAction() != null) && (getFunction() != null)) {
            lbResult = true;
        }            
        return lbResult;
    }
        
     
    //sets the input value in the SAP function request
    public void setValue(Object aValue) throws GNVException {
        try {                            
            if(mValueSet.getValue() != null) {
                String lsLocType = mValueSet.getSAPLocatorType();
                if(lsLocType.equals("SAPSIMPLEIMPORT") && mFunction != null) {
                    setImportField(mValueSet.getName(), (Object)mValueSet.getValue());                        
                } else if(lsLocType.equals("SAPSTRUCTIMPORT") && mFunction != null) {                    
                    if(mValueSet.getType().equals("SAPSTRUCTIMPORT")) {                            
                        setImportStructWithXML(mValueSet.getName(), 
                            (String)mValueSet.getValue());                            
                    } else {
                        setImportStructField(mValueSet.getSAPLocatorName(),
                            mValueSet.getName(), (Object)mValueSet.getValue());                            
                    }                        
                } else if(lsLocType.equals("SAPTABLE") && mFunction != null) {
                    if(mValueSet.getType().equals("SAPTABLE")) {                            
                        setTableWithXML(mValueSet.getName(),
                            (String)mValueSet.getValue());                            
                    } else {
                        setTableField(mValueSet.getSAPLocatorName(),
                            mValueSet.getName(), (Object)mValueSet.getValue());                            
                    }                        
                }                    
            }
        } catch(Throwable ex) {
            Object[] lObj = new Object[1];
            lObj[0] = aValue.toString();
            GNVSAPException lEx = new GNVSAPException("rtSAP000625", lObj, ex);
            setLastError(lEx);
            throw lEx;
        }
    }
        
    
    public String getRootName() {
        return msRootName;
    }
        
    
    public void setRootName(String asRootName) {
        msRootName = asRootName;
    }    
        
        
    public GNVSAPRFCAction getSAPAction() {
        return mSAPAction;
    }
        
        
    /**
     * Always returns null. Expressions come from the three-argument overload.
     */
    public String getECMAExpression(String asName, String asType) throws GNVException {
        return null;
    }
            
     
    /**
     * Builds a script call on the root name. For example, with root "SAP" and a target parameter
     * with locator SAPTABLE, locator name ITEMS, name QTY and type int, it gives
     * SAP.setTableField( "ITEMS", "QTY", "int" ). A source SAPSIMPLEIMPORT named F gives
     * SAP.getImportField( "F" ). A locator type not listed gives null, and so do export locators
     * when used as targets.
     */
    public String getECMAExpression(GNVSAPRFCAction aSAPAction, 
                                    GNVSAPParam aSAPParam, 
                                    boolean abIsSource) 
        throws GNVException {
        String lsLocType = aSAPParam.getSAPLocatorType();            
        String lsExpr = null;
        StringBuffer lBuf = new StringBuffer(getRootName());
        lBuf.append(".");
        if(!abIsSource) {
            if(lsLocType.equals("SAPSIMPLEIMPORT")) {
                lBuf.append("setImportField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getType());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            } else if(lsLocType.equals("SAPSTRUCTIMPORT")) {
                lBuf.append("setImportStructField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getSAPLocatorName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getType());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            } else if(lsLocType.equals("SAPTABLE")) {
                lBuf.append("setTableField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getSAPLocatorName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getType());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            }                
        } else {            
            if(lsLocType.equals("SAPSIMPLEIMPORT")) {
                lBuf.append("getImportField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            } else if(lsLocType.equals("SAPSTRUCTIMPORT")) {
                lBuf.append("getImportStructField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getSAPLocatorName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            }
            // This second chain is separate from the first. The locator values it tests differ
            // from those of the first chain, so at most one branch appends to the buffer.
            if(lsLocType.equals("SAPSIMPLEEXPORT")) {
                lBuf.append("getExportField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            } else if(lsLocType.equals("SAPSTRUCTEXPORT")) {
                lBuf.append("getExportStructField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getSAPLocatorName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            } else if(lsLocType.equals("SAPTABLE")) {
                lBuf.append("getTableField");
                lBuf.append("( \"");
                lBuf.append(aSAPParam.getSAPLocatorName());
                lBuf.append("\", \"");
                lBuf.append(aSAPParam.getName());
                lBuf.append("\" )");
                lsExpr = lBuf.toString();
            }                
        }            
        return lsExpr;
    }
        
    
    /**
     * Resets the prefix used by getECMAExpression to SAP_ROOT_NAME.
     */
    public void setRootNameToDefault() {
        msRootName = SAP_ROOT_NAME;
    }    
        

    //encodes characters that are not valid in XML names: "/" becomes "-_",
    //other invalid characters become "_--" followed by their hex code
    public String SAPToXMLFieldName(String asSAPName) {
        char[] aXMLName = asSAPName.toCharArray();
        StringBuffer lBuf = new StringBuffer();
        for(int i = 0; i < aXMLName.length; i++) {
            if(i == 0) {                                        
                if(Character.isDigit(aXMLName[i]) || (aXMLName[i] == '.')) {
                    lBuf.append("_--").append(Integer.toHexString(aXMLName[i]));
                } else {
                    lBuf.append(aXMLName[i]);
                }                    
            }                
            if(i > 0) {
                if(aXMLName[i] == '/') {
                    lBuf.append("-").append("_"); 
                } else if(((aXMLName[i] < 'A') || (aXMLName[i] > 'Z')) && 
                    ((aXMLName[i] < 'a') || (aXMLName[i] > 'z')) && 
                    (aXMLName[i] != '_')) {
                    lBuf.append("_--").append(Integer.toHexString(aXMLName[i]));
                } else {
                    lBuf.append(aXMLName[i]);
                }                    
            }                
        }
        return lBuf.toString();
    }        
                
    
    /**
     * Creates a new document whose SAPREQUEST root receives deep imported copies of the action's
     * request model elements, in array order. An empty array leaves just the root. The action's
     * own elements are not moved.
     */
    public Document getSAPRequestMapDoc(GNVSAPRFCAction aSAPAction) throws GNVException {
        Document lDoc = null;
        try {
            //create the document
            lDoc = GNVXMLFactory.createDocument();
            Element lRootElem = lDoc.createElement(SAPREQUEST);
            lDoc.appendChild(lRootElem);
                
            //get the model elements from the map
            Element[] lModelElem = aSAPAction.getRequestMapModelElements();
            int liCount = lModelElem.length;
            for(int i = 0; i < liCount; i++) {
                //create a deep copy of the node and import it into the document
                Node lCopyNode = lDoc.importNode(lModelElem[i], true);
                lRootElem.appendChild((Element)lCopyNode);
            }                
        } catch(Throwable ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000626", ex);
            setLastError(lEx);
            throw lEx;
        }                
        return lDoc;
    }    
        
    
    /**
     * Response counterpart of getSAPRequestMapDoc, using the SAPRESPONSE root and the action's
     * response model elements.
     */
    public Document getSAPResponseMapDoc(GNVSAPRFCAction aSAPAction) throws GNVException {
        Document lDoc = null;
        try {
            //create the document
            lDoc = GNVXMLFactory.createDocument();
            Element lRootElem = lDoc.createElement(SAPRESPONSE);
            lDoc.appendChild(lRootElem);
                
            //get the model elements from the map
            Element[] lModelElem = aSAPAction.getResponseMapModelElements();
            int liCount = lModelElem.length;
            for(int i = 0; i < liCount; i++) {
                //create a deep copy of the node and import it into the document
                Node lCopyNode = lDoc.importNode(lModelElem[i], true);
                lRootElem.appendChild((Element)lCopyNode);                
            }                
        } catch(Throwable ex) {                
            GNVSAPException lEx = new GNVSAPException("rtSAP000627", ex);
            setLastError(lEx);
            throw lEx;            
        }                
        return lDoc;
    }    
    
    
    /**
     * Runs only when the action uses the request map model. The model element and the component's
     * request document root must both exist and have children. Then simple imports, structure
     * imports and tables are loaded in that order, each only when its section is present in both
     * trees. The model drives what is read, so request elements missing from the model are
     * ignored.
     */
    public void setSAPRequestData() throws GNVException {
        try {
            if(mSAPAction.isUseRequestMapModel()) {
                //get the local document
                Element lModelElem = mSAPAction.getRequestMapModel();
                Document lDoc = null;
                Element lReqElem = null;
                GNVSAPComponent aSAPComp = mSAPAction.getSAPComponent();
                GNVXMLDocument lXMLDoc = aSAPComp.getSAPDocument(mSAPAction, true, false);
                if(lXMLDoc != null) {
                    lDoc = lXMLDoc.getDocument();
                }
                if(lDoc != null) {
                    lReqElem = lDoc.getDocumentElement();    
                }
                
                //validate the documents
                if((lModelElem != null) && lModelElem.hasChildNodes() &&
                    (lReqElem != null) && lReqElem.hasChildNodes()) {                        
                    //get the sub elements of the model element 
                    //and find the corresponding list in the request element
                    Element lModelChild = GNVBase.getSubElement(lModelElem, SAPSIMPLEIMPORTS);
                    Element lReqChild = GNVBase.getSubElement(lReqElem, SAPSIMPLEIMPORTS);
                    if((lModelChild != null) && (lReqChild != null)) {
                        setSAPSimpleImportsFromDoc(lModelChild, lReqChild);
                    }
                    lModelChild = GNVBase.getSubElement(lModelElem, SAPSTRUCTIMPORTS);
                    lReqChild = GNVBase.getSubElement(lReqElem, SAPSTRUCTIMPORTS);                        
                    if((lModelChild != null) && (lReqChild != null)) {
                        setSAPStructImportsFromDoc(lModelChild, lReqChild);
                    }
                    lModelChild = GNVBase.getSubElement(lModelElem, SAPTABLES);
                    lReqChild = GNVBase.getSubElement(lReqElem, SAPTABLES);                            
                    if((lModelChild != null) && (lReqChild != null)) {
                        setSAPTablesFromDoc(lModelChild, lReqChild);
                    }
                }                
            }                
        } catch(Throwable ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000628", ex);
            setLastError(lEx);
            throw lEx;
        }
    }

            
    //private method to set the simple import params from the request doc
    //for each simple field in the model element, get the corresponding 
    //element in the request doc.  if it exists, get the value and 
    //and set the field in the function object            
    private void setSAPSimpleImportsFromDoc(Element aModelElem,
            Element aSimplesElem) throws GNVException {
        try {            
            JCO.ParameterList lParams = mFunction.getImportParameterList();
            //get all simple fields of the parameter block
            Element[] lFldList = GNVBase.getSubElements(aModelElem);
            GNVMsgDebug.printInfo("Setting Simple Imports");
            for(int i = 0; i < lFldList.length; i++) {
                String lsFldName = lFldList[i].getNodeName();
                //get element in the request doc
                Element lFldElem = GNVBase.getSubElement(aSimplesElem, lsFldName);                                    
                //set the field
                if(lFldElem != null) {                        
                    Element lModelFldElem = lFldList[i];
                    //use the SAP name if its there
                    String lsSAPName = GNVBase.getElementAttribute(lModelFldElem,
                        "SAPNAME");
                    if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                        lsFldName = lsSAPName;
                    }                        
                    //get the string value of the field
                    String lsValue = GNVBase.getElementString(lFldElem);
                    if(lsValue != null) {
                        //get field of metadata object
                        JCO.Field lField = ((JCO.Record)lParams).getField(lsFldName);
                        if(lField != null) {
                            mValueSet.setType(lField.getTypeAsString());
                            mValueSet.validateAndSet(lsValue);
                            setImportField(lsFldName, (Object)mValueSet.getValue());
                        }
                    }                                        
                }                    
            }            
        } catch(JCO.Exception jex) {
            throw new GNVSAPException("rtSAP000629", jex);
        } catch(Exception ex) {
            throw new GNVSAPException("rtSAP000629", ex);
        }
    }

            
    //private method to set the structure import params from the request doc.  
    //for each subelement in the model element, get the corresponding 
    //element in the request doc.  if it exists, get the value and 
    //and set the field in the function object            
    private void setSAPStructImportsFromDoc(Element aModelElem,
            Element aStructsElem) throws GNVException {
        try {            
            //get all structures of the parameter block
            Element[] lStructList = GNVBase.getSubElements(aModelElem);
            for(int i = 0; i < lStructList.length; i++) {
                String lsStructName = lStructList[i].getNodeName();
                //get element in the request doc
                Element lStructElem = GNVBase.getSubElement(aStructsElem, lsStructName);                                    
                //set the field
                if(lStructElem != null) {
                    //use the SAP name (of the structure) if its there
                    Element lModelStructElem = lStructList[i];
                    String lsSAPName = GNVBase.getElementAttribute(lModelStructElem,
                        "SAPNAME");
                    if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                        lsStructName = lsSAPName;
                    }                        
                    GNVMsgDebug.printInfo("Setting Structure " + lsStructName);
                    setSAPStructureFromDoc(lModelStructElem, lStructElem, lsStructName);
                }                    
            }                
        } catch(GNVException gex) {
            throw new GNVSAPException("rtSAP000630", gex);
        } catch(Exception ex) {                
            throw new GNVSAPException("rtSAP000630", ex);
        }
    }
            
            
    //private method to set the fields of a structure passed in after 
    //checking if the node is actually there in the request doc.
    //first check for a SAPNAME attribute, if not specified, use the node name               
    private void setSAPStructureFromDoc(Element aModelStructElem,
            Element aStructElem, String asStructName) throws GNVException {
        try {                        
            //get all fields in the structure
            Element[] lFldList = GNVBase.getSubElements(aModelStructElem);
            for(int j = 0; j < lFldList.length; j++) {
                String lsFldName = lFldList[j].getNodeName();
                //get element in the request doc
                Element lFldElem = GNVBase.getSubElement(aStructElem, lsFldName);                                    
                //set the structure field
                if(lFldElem != null) {
                    //use the SAP name if its there
                    Element lModelFldElem = lFldList[j];
                    String lsSAPName = GNVBase.getElementAttribute(lModelFldElem,
                        "SAPNAME");
                    if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                        lsFldName = lsSAPName;
                    }                        
                    //get the string value of the field
                    String lsValue = GNVBase.getElementString(lFldElem);
                    if(lsValue != null) {
                        //get structure object
                        JCO.Structure lStruct = getJCOImportStruct(asStructName);
                        if(lStruct != null) {                                
                            JCO.Field lField = ((JCO.Record)lStruct).getField(lsFldName);
                            if(lField != null) {
                                mValueSet.setType(lField.getTypeAsString());
                                mValueSet.validateAndSet(lsValue);
                                setImportStructField(asStructName, lsFldName, (Object)mValueSet.getValue());
                            }
                        }
                    }
                }                                    
            }                
        } catch(Exception ex) {
            String lsName = aModelStructElem.getNodeName();
            throw new GNVSAPException("rtSAP000631", new Object[]{lsName}, ex);
        }
    }
        
    
    //private method to set the table import params from the request doc.  
    //for each subelement in the model element, get the corresponding 
    //element in the request doc.  if it exists, get the value and 
    //and set the field in the function object            
    private void setSAPTablesFromDoc(Element aModelElem,
            Element aTablesElem) throws GNVException {
        try {            
            //get all tables of the parameter block
            Element[] lTableList = GNVBase.getSubElements(aModelElem);
            for(int i = 0; i < lTableList.length; i++) {
                String lsTableName = lTableList[i].getNodeName();
                //get element in the request doc
                Element lTableElem = GNVBase.getSubElement(aTablesElem, lsTableName);                                    
                //set the table
                if(lTableElem != null) {
                    //use the SAP name (of the table) if its there
                    Element lModelTableElem = lTableList[i];
                    String lsSAPName = GNVBase.getElementAttribute(lModelTableElem,
                        "SAPNAME");
                    if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                        lsTableName = lsSAPName;
                    }                        
                    GNVMsgDebug.printInfo("Setting Table " + lsTableName);
                    setSAPTableFromDoc(lModelTableElem, lTableElem, lsTableName);
                }                    
            }                
        } catch(Exception ex) {
            throw new GNVSAPException("rtSAP000632", ex);
        }
    }
            
            
    //private method to set the items (rows) of a table passed in after 
    //checking if the node is actually there in the request doc.
    //first check for a SAPNAME attribute, if not specified, use the node name               
    private void setSAPTableFromDoc(Element aModelTableElem,
            Element aTableElem, String asTableName) throws GNVException {
        try {                        
            Element lModelItemElem = GNVBase.getSubElement(aModelTableElem, SAPRECORD);
            Element[] lItemsElem = GNVBase.getSubElements(aTableElem, SAPRECORD);
            if((lItemsElem == null) || (lItemsElem.length == 0)) {
                throw new GNVSAPException("Table has no records");
            }
            Element[] lFldList = GNVBase.getSubElements(lModelItemElem);
            JCO.Table lTable = getJCOTable(asTableName);
            boolean lbRowsAppended = false;
            //iterate the item (rows) elements of the request table element
            for(int i = 0; i < lItemsElem.length; i++) {
                // setTableField fetches the same cached table object, so its writes go to whatever
                // row this appendRow leaves current.
                lTable.appendRow();
                lbRowsAppended = true;
                //get all fields in the row
                Element lItemElem = lItemsElem[i];
                for(int j = 0; j < lFldList.length; j++) {
                    String lsFldName = lFldList[j].getNodeName();
                    //get element in the request doc
                    Element lFldElem = GNVBase.getSubElement(lItemElem, lsFldName);                                    
                    //set the table field
                    if(lFldElem != null) {
                        //use the SAP name if its there
                        Element lModelFldElem = lFldList[j];
                        String lsSAPName = GNVBase.getElementAttribute(lModelFldElem,
                            "SAPNAME");
                        if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                            lsFldName = lsSAPName;
                        }                        
                        //get the string value of the field
                        String lsValue = GNVBase.getElementString(lFldElem);
                        if(lsValue != null) {
                            //get field in table
                            JCO.Field lField = ((JCO.Record)lTable).getField(lsFldName);
                            if(lField != null) {
                                mValueSet.setType(lField.getTypeAsString());
                                mValueSet.validateAndSet(lsValue);
                                setTableField(asTableName, lsFldName, 
                                    (Object)mValueSet.getValue());
                            }
                        }
                    }
                }                        
            }                    
            // Rewinds the table after loading, so later cursor-based reads and writes do not start
            // past the loaded rows.
            if(lbRowsAppended) {
                lTable.firstRow();
            }                    
        } catch(JCO.Exception jex) {
            String lsName = aModelTableElem.getNodeName();
            throw new GNVSAPException("rtSAP000633", new Object[]{lsName}, jex);
        } catch(Exception ex) {
            String lsName = aModelTableElem.getNodeName();
            throw new GNVSAPException("rtSAP000633", new Object[]{lsName}, ex);
        }
    }
        
    
    /**
     * Runs only when the action uses the response map model. It fills the component's response
     * document in place: that document's own elements act as the model, and their text is replaced
     * with values read after the call. Sections that are missing are skipped.
     */
    public void setSAPResponseDoc() throws GNVException {
        try {
            if(mSAPAction.isUseResponseMapModel()) {
                //get the local document
                GNVSAPComponent aSAPComp = mSAPAction.getSAPComponent();
                GNVXMLDocument lXMLDoc = aSAPComp.getSAPDocument(mSAPAction, false, false);
                Document lDoc = null;
                Element lRespElem = null;
                if(lXMLDoc != null) {
                    lDoc = lXMLDoc.getDocument();
                }
                if(lDoc != null) {
                    lRespElem = lDoc.getDocumentElement();    
                }
                
                //validate the documents
                if((lRespElem != null) && lRespElem.hasChildNodes()) {
                    //get the sub elements of the response element 
                    //and fill each list from the function object
                    Element lRespChild = GNVBase.getSubElement(lRespElem, SAPSIMPLEEXPORTS);
                    if(lRespChild != null) {
                        setSAPSimpleExportsResponseDoc(lRespChild);
                    }                        
                    lRespChild = GNVBase.getSubElement(lRespElem, SAPSTRUCTEXPORTS);                        
                    if(lRespChild != null) {
                        setSAPStructExportsResponseDoc(lRespChild);
                    }                        
                    lRespChild = GNVBase.getSubElement(lRespElem, SAPTABLES);
                    if(lRespChild != null) {
                        setSAPTablesResponseDoc(lRespChild);
                    }                        
                }                
            }                
        } catch(Throwable ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000634", ex);
            setLastError(lEx);
            throw lEx;
        }
    }
               
                
    //private method to set the simple export response doc elements
    //from the output data.  If the model document has a SAPNAME attribute
    //specified for the element, use that as the name of the field object
    //else it is assumed the field names are the same            
    private void setSAPSimpleExportsResponseDoc(Element aSimplesElem) 
        throws GNVException {
        try {                        
            //get all list of simple fields of the parameter block
            Element[] lFldList = GNVBase.getSubElements(aSimplesElem);
            for(int j = 0; j < lFldList.length; j++) {
                //use the name of the field
                Element lFldElem = lFldList[j];
                String lsFldName = lFldElem.getNodeName();
                //use the SAP name if its there
                String lsSAPName = GNVBase.getElementAttribute(lFldElem,
                    "SAPNAME");
                if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                    lsFldName = lsSAPName;
                }                    
                Object lVal = getExportField(lsFldName, true);
                if(lVal != null) {
                    GNVXMLDocument.setNodeStringValue(lFldElem, lVal.toString());
                }
            }                
        } catch(Exception ex) {                
            throw new GNVSAPException("rtSAP000635", ex);
        }
    }

             
    //private method to set the structure export response doc elements
    //from the output data.  If the model document has a SAPNAME attribute
    //specified for the element, use that as the name of the structure object
    //else it is assumed the structure names are the same as the node names            
    //and for each node, if the field's SAPNAME is specified, use that as
    //the name of the field object, else it is assumed the field names are
    //the same as the node names
    private void setSAPStructExportsResponseDoc(Element aModelElem) 
        throws GNVException {
        try {            
            //get all structures of the parameter block
            Element[] lStructList = GNVBase.getSubElements(aModelElem);
            for(int i = 0; i < lStructList.length; i++) {
                //use the SAP name (of the structure) if its there
                Element lStructElem = lStructList[i];
                String lsStructName = lStructElem.getNodeName();
                String lsSAPName = GNVBase.getElementAttribute(lStructElem,
                    "SAPNAME");
                if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                    lsStructName = lsSAPName;
                } 
                //get all fields in the structure
                Element[] lFldList = GNVBase.getSubElements(lStructElem);
                for(int j = 0; j < lFldList.length; j++) {
                    //use the name of the field
                    Element lFldElem = lFldList[j];
                    String lsFldName = lFldElem.getNodeName();
                    //use the SAP name if its there
                    lsSAPName = GNVBase.getElementAttribute(lFldElem,
                        "SAPNAME");
                    if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                        lsFldName = lsSAPName;
                    }                    
                    Object lVal = getExportStructField(lsStructName, lsFldName, 
                        true);
                    if(lVal != null) {
                        GNVXMLDocument.setNodeStringValue(lFldElem, lVal.toString());
                    }
                }                    
            }                
        } catch(Exception ex) {                
            throw new GNVSAPException("rtSAP000636", ex);
        }
    }        
                
                    
    //private method to set the table export response doc elements
    //from the output data.  If the model document has a SAPNAME attribute
    //specified for the element, use that as the name of the table object
    //else it is assumed the table names are the same as the node names            
    //and for each node, if the field's SAPNAME is specified, use that as
    //the name of the field object, else it is assumed the field names are
    //the same as the node names
    private void setSAPTablesResponseDoc(Element aModelElem) 
        throws GNVException {
        try {            
            //get all tables of the parameter block
            Element[] lTableList = GNVBase.getSubElements(aModelElem);
            for(int i = 0; i < lTableList.length; i++) {
                //use the SAP name (of the table) if its there
                Element lTableElem = lTableList[i];
                //get the table record element (named "item")
                Element lItemElem = GNVBase.getSubElement(lTableElem, SAPRECORD);
                String lsTableName = lTableElem.getNodeName();
                String lsSAPName = GNVBase.getElementAttribute(lTableElem,
                    "SAPNAME");
                if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                    lsTableName = lsSAPName;
                }                    
                //get the table
                JCO.Table lTable = getJCOTable(lsTableName);
                int liRowCount = lTable.getNumRows();
                boolean lbRowsAccessed = false;
                GNVMsgDebug.printInfo("Processing " + liRowCount + " records in Table " + lsTableName);
                Node lItemElemCopy = null;
                // The copy is taken before row one overwrites the template's text, so added rows
                // start from the model content and not from the values of the first row.
                if(liRowCount > 1) {
                    lItemElemCopy = lItemElem.cloneNode(true);
                }                    
                // An empty table keeps no template item in the response document.
                if((liRowCount == 0) && (lItemElem != null)) {
                    lTableElem.removeChild(lItemElem);
                }
                //iterate the table rows doing a deep copy for each additional row
                for(int j = 0; j < liRowCount; j++) 
                {
                    if(j > 0) {
                        Node lTemp = lItemElemCopy.cloneNode(true);
                        lItemElem = (Element)lTableElem.appendChild(lTemp);
                    }                        
                    //get all fields in the table
                    Element[] lFldList = GNVBase.getSubElements(lItemElem);
                    for(int k = 0; k < lFldList.length; k++) {
                        //use the name of the field
                        Element lFldElem = lFldList[k];
                        String lsFldName = lFldElem.getNodeName();
                        //use the SAP name if its there
                        lsSAPName = GNVBase.getElementAttribute(lFldElem,
                            "SAPNAME");
                        if((lsSAPName != null) && (lsSAPName.length() > 0)) {
                            lsFldName = lsSAPName;
                        }                    
                        Object lVal = getTableField(lsTableName, lsFldName,
                            true);
                        if(lVal != null) {
                            GNVXMLDocument.setNodeStringValue(lFldElem, lVal.toString());
                        }
                    }                        
                    //next table row
                    lTable.nextRow();
                    lbRowsAccessed = true;
                }                    
                if(lbRowsAccessed) {
                    lTable.firstRow();
                }                    
            }                
        } catch(JCO.Exception jex) {                
            throw new GNVSAPException("rtSAP000637", jex);
        } catch(Exception ex) {                
            throw new GNVSAPException("rtSAP000637", ex);
        }
    }        
                    

    //converts the input xml string to an node 
    private Node convertXMLStringToNode(String asXMLString) 
        throws GNVException {
        Node lNode = null;
        try {
            if(isInit() && (asXMLString != null) &&
                (asXMLString.length() > 0)) {                    
                GNVBaseAction lAction = (GNVBaseAction)mSAPAction;
                GNVBase lComp = (GNVBase)lAction.getComponent();
                GNVXObjectFactory lFactory = lComp.getGNVXObjectFactory();            
                IGNVParser lParser = GNVXMLFactory.createParser(lFactory.getXObjectStoreDriver());
                CharArrayReader lReader = new CharArrayReader(asXMLString.toCharArray());
                Document lDoc = lParser.parseXML(lReader, asXMLString);                    
                lNode = lDoc.getDocumentElement();                    
            }                
        } catch(Exception ex) {
            throw new GNVSAPException("rtSAP000617", ex);
        }
        return lNode;
    }

        
    //sets last SAP exception
    private void setLastError(Throwable aEx) {
        mLastEx = aEx;            
    }
        
        
    /**
     * Decides whether writes to JCo fields pass aValue.toString() or the object itself. This
     * covers script setters, setValue and the map-model loaders.
     */
    public void setRequestSetAsString(boolean abRequestAsString) {
        mbRequestAsString = abRequestAsString;            
    }

        
    public boolean isRequestSetAsString() {
        return mbRequestAsString;
    }

    
    /**
     * Decides whether reads use getString() or getValue(). This applies to import getters as well
     * as export and table getters. Model-mode reads of types 4 and 30 use strings regardless of
     * this flag.
     */
    public void setResponseGetAsString(boolean abResponseAsString) {
        mbResponseAsString = abResponseAsString;
    }

    
    public boolean isResponseGetAsString() {
        return mbResponseAsString;
    }

        
    /**
     * Returns "" when nothing has failed. Otherwise it starts with a line separator. A stored
     * GNVException gives its message, plus a JCo description when its root cause is a JCo
     * exception. For example: "SAP Connector Exception: msg", a line separator, "SAP JCo ABAP
     * Exception: KEY", then a line with the description. Other throwables are labelled unknown.
     */
    public String getLastError() {
        String lsNL = System.getProperty("line.separator");
        StringBuffer lBuf = new StringBuffer("");
        try {
            if(mLastEx != null) {
                lBuf.append(lsNL);
                //add the error description
                if(mLastEx instanceof JCO.Exception) {
                    JCO.Exception lJCOEx = (JCO.Exception)mLastEx;
                    addSAPErrorDesc(lJCOEx, lBuf);
                } else if(mLastEx instanceof GNVException) {
                    GNVException lGNVEx = (GNVException)mLastEx;
                    lBuf.append("SAP Connector Exception: ");
                    lBuf.append(((GNVBaseException)lGNVEx).getMessage());
                    Throwable lRootEx = ((GNVBaseException)lGNVEx).getRootException();
                    if((lRootEx != null) && (lRootEx instanceof JCO.Exception)) {
                        lBuf.append(lsNL);
                        JCO.Exception lJCOEx = (JCO.Exception)lRootEx;
                        addSAPErrorDesc(lJCOEx, lBuf);
                    }                        
                } else {
                    lBuf.append("Unknown Error: ");
                    lBuf.append(mLastEx.getMessage());
                }                    
            }                
        } catch(Exception jex) {
            //error in error, keep going...
            GNVSAPMessage lMsg = new GNVSAPMessage("rtSAP000640");
            // If building the text fails, a fixed message is logged and the partial text built so
            // far is returned.
            GNVMsgDebug.printError(((GNVBaseMessage)lMsg).getText());
        }            
        return lBuf.toString();
    }            
        
        
    //adds the SAP exception description, info
    private void addSAPErrorDesc(JCO.Exception aEx, StringBuffer aBuf) {
        String lsNL = System.getProperty("line.separator");
        if(aEx instanceof JCO.AbapException) {
            aBuf.append("SAP JCo ABAP Exception: ");
        } else if(aEx instanceof JCO.ConversionException) {
            aBuf.append("SAP JCo Conversion Exception: ");
        } else {
            aBuf.append("SAP JCo General Exception: ");
        }                
        aBuf.append(aEx.getKey());
        aBuf.append(lsNL).append("   Description: ").append(aEx.toString());
    }            
        
        
    /**
     * Registers this instance with JCo's trace listener list, so trace output goes to trace below
     * until removeTraceListener is called. The two calls should be paired.
     */
    public void addTraceListener() {
        JCO.addTraceListener(this);
    }
        
        
    public void removeTraceListener() {
        JCO.removeTraceListener(this);
    }            
        
        
    //JCO.TraceListener interface methods
    public void trace(int aiTraceLevel, String asMessage) {
        StringBuffer lBuf = new StringBuffer("Trace Level: ");
        lBuf.append(aiTraceLevel);
        lBuf.append(", Message: ");
        lBuf.append(asMessage);
        System.out.println(lBuf.toString());
    }            
            
            
    /**
     * The library version and middleware lines are always included. When a client exists, its
     * connection properties are added only if there is at least one, and its attributes are added
     * when non-null. Only the connection part is inside the try block.
     */
    public String getSAPInfo() throws GNVException {
        //get JCO API information
        String lsNL = System.getProperty("line.separator");
        StringBuffer lBuf = new StringBuffer(lsNL);
        lBuf.append("Version: ");
        lBuf.append(JCO.getVersion());
        lBuf.append(lsNL);
        lBuf.append("Middleware layer: ");
        lBuf.append(JCO.getMiddlewareLayer());
        lBuf.append(lsNL);
        lBuf.append("Middleware version: ");
        lBuf.append(JCO.getMiddlewareVersion());
        lBuf.append(lsNL);
    
        //get SAP connection attributes and properties
        try {
            JCO.Client lClient = getSAPConnection();
            if(lClient != null) {
                Properties lProps = ((JCO.Connection)lClient).getProperties();
                if(lProps.size() > 0) {
                    lBuf.append(lsNL);
                    lBuf.append("Connection properties: ");
                    lBuf.append(lsNL);
                    lBuf.append(lProps.toString());
                    lBuf.append(lsNL);
                }                    
                JCO.Attributes lAttribs = lClient.getAttributes();
                if(lAttribs != null) {
                    lBuf.append(lsNL);
                    lBuf.append("Connection attributes: ");
                    lBuf.append(lsNL);
                    lBuf.append(lAttribs.toString());
                }                    
            }                
        } catch(Exception ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000648", ex);
            setLastError(lEx);
            throw lEx;
        }            
        return lBuf.toString();
    }            
            
                
    /**
     * Returns the client's throughput figures as text after a leading line separator. It returns
     * only that separator when there is no client or no throughput object.
     */
    public String getStats() throws GNVException {
        String lsNL = System.getProperty("line.separator");
        StringBuffer lBuf = new StringBuffer(lsNL);
        try {
            JCO.Client lClient = getSAPConnection();
            if(lClient != null) {
                JCO.Throughput lPerform = ((JCO.Connection)lClient).getThroughput();
                if(lPerform != null) {
                    lBuf.append(lPerform.toString());
                }                    
            }                
        } catch(Exception ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000649", ex);
            setLastError(lEx);
            throw lEx;
        }
        return lBuf.toString();
    }
            
            
    /**
     * Resets the client's throughput counters, so the next getStats starts from zero. It does
     * nothing without a client.
     */
    public void resetStats() throws GNVException {
        try {
            JCO.Client lClient = getSAPConnection();
            if(lClient != null) {
                JCO.Throughput lPerform = ((JCO.Connection)lClient).getThroughput();
                if(lPerform != null) {
                    lPerform.reset();
                }                    
            }                
        } catch(Exception ex) {
            GNVSAPException lEx = new GNVSAPException("rtSAP000650", ex);                
            setLastError(lEx);
            throw lEx;
        }            
    }
        
    
    //gets the input field info
    private String getFieldInfo(JCO.Field aField, String asInfoType) 
        throws GNVSAPException {
        String lsValue = "";            
        String lsInfoType = asInfoType.toUpperCase();
        try {
            if(lsInfoType.equals("DECIMALS")) {
                lsValue = Integer.toString(aField.getDecimals());
            } else if(lsInfoType.equals("DEFAULT")) {
                String lsTemp = aField.getDefault();
                if((lsTemp != null) && (lsTemp.length() > 0)) {
                    lsValue = lsTemp;
                }                    
            } else if(lsInfoType.equals("DESC")) {
                String lsTemp = aField.getDescription();
                if((lsTemp != null) && (lsTemp.length() > 0)) {
                    lsValue = lsTemp;
                }                    
            } else if(lsInfoType.equals("LENGTH")) {
                lsValue = Integer.toString(aField.getLength());
            } else if(lsInfoType.equals("OPTIONAL")) {
                lsValue = new Boolean(aField.isOptional()).toString();
            } else if(lsInfoType.equals("TYPE")) {
                lsValue = aField.getTypeAsString();
            } else {
                throw new GNVSAPException("rtSAP000653", 
                    new Object[]{asInfoType});
            }                
        } catch(JCO.Exception jex) {
            Object[] lObj = new Object[2];
            lObj[0] = asInfoType;
            lObj[1] = aField.getName();            
            throw new GNVSAPException("rtSAP000654", lObj, jex);
        }            
        return lsValue;
    }
        
        
    /**
     * Looks up an import field and returns one piece of its metadata through getFieldInfo. It
     * returns "" when not initialised, and any failure is wrapped with the info type and field
     * name.
     */
    public String getImportFieldInfo(String asFieldName, String asInfoType) 
        throws GNVException {
        String lsValue = "";
        try {
            if(isInit()) {
                JCO.Function lFunc = getFunction();
                JCO.ParameterList lList = lFunc.getImportParameterList();
                if(lList == null) {
                    throw new GNVSAPException("rtSAP000663");
                }                    
                JCO.Field lField = ((JCO.Record)lList).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                lsValue = getFieldInfo(lField, asInfoType);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asInfoType;
            lObj[1] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000655", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lsValue;
    }
            
    
    /**
     * Unlike the other info readers it throws when not initialised. It returns "" when the
     * function has no export parameter list.
     */
    public String getExportFieldInfo(String asFieldName, String asInfoType) 
        throws GNVException {
        String lsValue = "";
        try {
            if(!isInit()) {
                throw new GNVSAPException("rtSAP000664");
            }                
            JCO.Function lFunc = getFunction();
            JCO.ParameterList lList = lFunc.getExportParameterList();
            if(lList != null) {
                JCO.Field lField = ((JCO.Record)lList).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                lsValue = getFieldInfo(lField, asInfoType);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[2];
            lObj[0] = asInfoType;
            lObj[1] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000656", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lsValue;
    }
        
        
    /**
     * Finds the field in the cached import structure and returns the requested metadata. It
     * returns "" when not initialised.
     */
    public String getImportStructFieldInfo(String asStructName, 
        String asFieldName, String asInfoType) throws GNVException {
        String lsValue = "";
        try {
            if(isInit()) {
                JCO.Structure lStruct = getJCOImportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                                           
                JCO.Field lField = ((JCO.Record)lStruct).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                lsValue = getFieldInfo(lField, asInfoType);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[3];
            lObj[0] = asInfoType;
            lObj[1] = asStructName;
            lObj[2] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000657", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lsValue;
    }
            
                
    /**
     * Export-structure counterpart of getImportStructFieldInfo, which uses the export structure
     * cache.
     */
    public String getExportStructFieldInfo(String asStructName, 
        String asFieldName, String asInfoType) throws GNVException {
        String lsValue = "";
        try {
            if(isInit()) {
                JCO.Structure lStruct = getJCOExportStruct(asStructName);
                if(lStruct == null) {
                    throw new GNVSAPException("rtSAP000661");
                }                                           
                JCO.Field lField = ((JCO.Record)lStruct).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                lsValue = getFieldInfo(lField, asInfoType);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[3];
            lObj[0] = asInfoType;
            lObj[1] = asStructName;
            lObj[2] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000658", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lsValue;
    }
                
                
    /**
     * Metadata comes from the cached table's field definition, so the table's current row does not
     * affect the result.
     */
    public String getTableFieldInfo(String asTableName, String asFieldName,
        String asInfoType) throws GNVException {
        String lsValue = "";
        try {
            if(isInit()) {
                JCO.Table lTable = getJCOTable(asTableName);    
                if(lTable == null) {
                    throw new GNVSAPException("rtSAP000662");
                }                                    
                JCO.Field lField = ((JCO.Record)lTable).getField(asFieldName);
                if(lField == null) {
                    throw new GNVSAPException("rtSAP000660");
                }                    
                lsValue = getFieldInfo(lField, asInfoType);
            }                
        } catch(Throwable ex) {
            Object[] lObj = new Object[3];
            lObj[0] = asInfoType;
            lObj[1] = asTableName;
            lObj[2] = asFieldName;
            GNVSAPException lEx = new GNVSAPException("rtSAP000659", lObj, ex);
            setLastError(lEx);
            throw lEx;            
        }
        return lsValue;
    }        
}
