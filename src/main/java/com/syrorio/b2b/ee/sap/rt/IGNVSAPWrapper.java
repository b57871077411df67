package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The IGNVSAPWrapper defines the methods required to implement
 * SAP runtime action specific wrappers.  The methods are used
 * by the connector specific actions to execute the specific SAP
 * actions.
 * 
 */
public interface IGNVSAPWrapper {

    /**
     * Initializes the wrapper using a gemini Action object for a specific SAP
     * function.
     * @param action The SAP action object.
     */
    public void init(IGNVSAPActionObject action) throws GNVException;	
	
    /**
     * Initializes the wrapper using a client object.
     * @param client Object.
     */
    public void init(Object client) throws GNVException;	
	
	/**
	 * Deinitializes the wrapper. This frees up all associated objects for
	 * the action.
	 * @param action IGNVSAPActionObject.
	 */
	public void deInit(IGNVSAPActionObject action) throws GNVException;	
    
	/**
	 * Returns the language of the current SAP connection.
	 * @return String
	 */
	public String getSAPLanguage() throws GNVException;
	
    
    /**
     * Sets the SAP action for the wrapper.
     * @param saction IGNVSAPActionObject.
     */
    public void setSAPAction(IGNVSAPActionObject saction);

    /**
     * Returns boolean flag determining whether this wrapper object
     * is initialized.
     *
     */
    public boolean isInit();
    
    /**
     * Sets a value into the function being tracked by the wrapper
     * for this object.
     * @param value The value to set.
     */
    public void setValue(Object value) throws GNVException;
	
    /**
     * Gets the Function string root name with which to display the function
     * tree through the UI.
     * @return String.
     */
     public String getRootName();
    
    /**
     * Sets the Function tree root name with which to display the function
     * tree through the tool. This typically only sets the name of root node
     * for the tree. The name will be returned by getRootName() in subsequent
     * calls during the lifetime of this instance.
     * @param name The name to be set.
     */
	public void setRootName(String name);
		
    /**
     * Gets the ECMA expression for the SAPParam object. This method is used
     * by the designer to find the desired node inside the connected
     * tree. For example, for the SAP component, the expression takes the form
     * of a container/field string, i.e., structureName.fieldname.
     * @param action The SAP action object.
     * @param param The SAPParam object for which to get the expression.
     * @param fullName true/false on whether to return the full name to be
     * placed in the documentation or the truncated name to be set to
     * the field value for display within the processing model.
     */	
    public String getECMAExpression(IGNVSAPActionObject action, GNVSAPParam param,
			boolean fullName) throws GNVException;
	
    /**
     * Executes the current SAP action.
     */
	public void execute() throws GNVException;
	
    /**
     * Returns the current SAP action.
     */
    public IGNVSAPActionObject getSAPAction() throws GNVException;
	
    /**
     * Sets the root name of the Function tree and the 
     * default rootname.
     */
	public void setRootNameToDefault();

    /**
     * Returns a value of an import field.
     * @param fieldName String.
     * @return Object.
     */
    public Object getImportField(String fieldName)
                                                       throws GNVException;

    /**
     * Sets an import field from a string value and returns the parameter that was set.
     */
    public GNVSAPParam setImportField(String fieldName, String value)
            throws GNVException;    

    /**
     * Returns the value of an export field.
     * @param fieldName String
     * @return Object.
     */
    public Object getExportField(String fieldName) throws GNVException;	
    
    /**
     * Returns the value of an import structure/field.
     * @param structName String
     * @param fieldName String
     * @return Object.
     */
    public Object getImportStructField(String structName,
                                              String fieldName) throws GNVException;

    /**
     * Returns an import structure as an XML node.
     */
    public Node getImportStructAsXML(String structName) throws GNVException;
    
    /**
     * Sets one field of an import structure from a string and returns the parameter that was set.
     */
    public GNVSAPParam setImportStructField(String structName,
									  String fieldName,
									  String fieldValue) throws GNVException;    
    
    /**
     * Fills an import structure from XML text and returns the resulting parameter.
     */
    public GNVSAPParam setImportStructWithXML(String xmlData)
                                                        throws GNVException;

    /**
     * Returns the value of an export structure/field.
     * @param structName String.
	 * @param fieldName String.
     * @return Object.
     */
	public Object getExportStructField(String structName,
                                              String fieldName) throws GNVException;
	
	/**
	 * Returns an export structure as an XML node.
	 */
	public Node getExportStructAsXML(String structName)
	                                                   throws GNVException;

    /**
     * Returns the value of a table field.
	 * @param fieldName String.
	 * @param tableName String.
     * @return Object.
     */
	public Object getTableField(String fieldName, String tableName)
			                                                    throws GNVException;    

	/**
	 * Returns a whole table as an XML node.
	 */
	public Node getTableAsXML(String tableName) throws GNVException;

    /**
     * Get the number of rows in the table.
     * @param tableName String
     */
    public int getTableRowCount(String tableName) throws GNVException;

    /**
     * Append a row to the table.
     * @param tableName String
     */
    void appendTableRow(String tableName) throws GNVException;	
	
    /**
     * Go to the next row in the table.
     * @param tableName String
     * @return boolean.
     */
	public boolean nextTableRow(String tableName) throws GNVException;

    /**
     * Set table row in model.
     * @param tableName String
     * @param row int
     */
	public void setTableRow(String tableName, int row) throws GNVException;
	
	/**
	 * Sets a table field named in table.field form and returns the parameter that was set.
	 */
	public GNVSAPParam setTableField(String tableNameDotfieldName,
                                            String tableNameDotfieldNameData,
                                            String fielddata) throws GNVException;

	/**
	 * Fills a table from XML text and returns the resulting parameter.
	 */
	public GNVSAPParam setTableWithXML(String xmlData)
                                                        throws GNVException;

	/**
	 * Returns the whole function, with its parameters, as an XML node.
	 */
	public Node getFunctionAsXML() throws GNVException;
	
	/**
	 * Writes the function contents to the log.
	 */
	public void dumpFunctionToLog() throws GNVException;

    /**
     * Set the request data in the SAP action's request variable.
     */

	public void setSAPRequestData() throws GNVException;	

    /**
     * Set the response data in the SAP action's response variable.
     */
	public void setSAPResponseData() throws GNVException;	

    /**
     * Set the request document in the SAP action's request variable.
     */
	public void setSAPRequestDoc() throws GNVException;	

    /**
     * Set the response document in the SAP action's response variable.
     */
	public void setSAPResponseDoc() throws GNVException;	
	
    /**
     * Returns the request map document for the action.
     */
	public Document getSAPRequestMapDoc(IGNVSAPActionObject action)  throws GNVException;	

    /**
     * Returns the response map document for the action.
     */
	public Document getSAPResponseMapDoc(IGNVSAPActionObject action)  throws GNVException;		
	
    /**
     * Converts an SAP field name to an XML field name.
     */
	public String SAPToXMLFieldName(String sapField);
	
    /**
     * Get the XML string from a Node.
     */
	public String getXMLString(Node node) throws GNVException;
 	   	 	   
	/**
	 * Text of the most recent error.
	 */
	public String getLastError();
	
	/**
	 * The underlying function object this wrapper drives.
	 */
	public Object getRFCObject();

    /**
     * Name of the function tracked by this wrapper.
     */
    public String getFunctionName();	

    /**
     * Adding and removing the trace listener are meant to be paired calls.
     */
    public void addTraceListener();

    public void removeTraceListener();

    /**
     * Prints details of the SAP system to the log.
     */
    public void printSAPInfo() throws GNVException;

    /**
     * Prints details of the SAP client to the log.
     */
    public void printSAPClientInfo() throws GNVException;

    /**
     * When set, field values are written as strings.
     */
    public void setFieldSetAsString(boolean bSet);

    public boolean isFieldSetAsString();

    /**
     * When set, field values are read back as strings.
     */
    public void setFieldGetAsString(boolean bGet);

    public boolean isFieldGetAsString();

    /**
     * Collected statistics as text; resetStats clears them.
     */
    public String getStats() throws GNVException;

    public void resetStats() throws GNVException;

    /**
     * Describes an import field of the given structure.
     */
    public String getImportFieldInfo(String structName, String fieldName)
                                                        throws GNVException;

    /**
     * Describes an export field of the given structure.
     */
    public String getExportFieldInfo(String structName, String fieldName)
                                                        throws GNVException;

    /**
     * Describes a field of a nested import structure.
     */
    public String getImportStructFieldInfo(
                        String mainStructName, String structName, String fieldName)
                                                        throws GNVException;

    /**
     * Describes a field of a nested export structure.
     */
    public String getExportStructFieldInfo(
                        String mainStructName, String structName, String fieldName)
                                                        throws GNVException;

    /**
     * Describes a field of a table within the given structure.
     */
    public String getTableFieldInfo(
                        String mainStructName, String structName, String fieldName)
                                                        throws GNVException;

    /**
     * The client object this wrapper uses; resetClient replaces or clears it.
     */
    public Object getClient() throws GNVException;
	
    public void resetClient() throws GNVException;

    /**
     * Name of the middleware layer in use.
     */
    public String getMiddlewareLayer() throws GNVException;

    public void setMiddlewareLayer(String name) throws GNVException;

    /**
     * Reads and writes named properties of the middleware layer.
     */
    public String getMiddlewareProperty(String name) throws GNVException;

    public void setMiddlewareProperty(String name, String value)
                                                    throws GNVException;

    /**
     * Raises an ABAP exception with a name and text; the raised exception can be read and cleared
     * below.
     */
    public void raiseABAPException(String name, String text) throws GNVException;

	public Exception getRaisedABAPException();	
	
	public void clearRaisedABAPException();	
			   
}
