/*
 * Configures and runs an action that starts another process instance, either calling it and
 * waiting for results or spawning it, and maps documents between the current component and that
 * process. The XML constructor reads the settings from a PROCESS_EXECUTE element, the copy
 * constructor used by clone copies them, and writeObjectToDOM writes them back under the same
 * tags. apply gathers each named input document into one message, may resolve a parent process ID
 * from an expression, creates the process through the engine, and then fills each output document
 * with either the spawned process's ProcessInfo or the call's result parts. When a call returns a
 * fault and at least one output is declared, apply throws a GNVException before any output
 * document gets new content.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVEngine;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.IGNVGemAction;
import com.syrorio.b2b.rt.service.GNVComponentExecuteAction;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVProcessExecuteAction extends GNVComponentExecuteAction {
    /**
     * Holds "Spawn" or "Call", always compared ignoring case; getDescription treats null as a
     * call.
     */
    private String msExecuteMethod = null;
    private String msInputName = null;
    private String msOutputName = null;
    
    /**
     * The subprocess flag and parent ID settings are used by apply only when the execute method is
     * Spawn.
     */
    private boolean mbSpawnAsSubprocess = false;
    private String msParentID = null;
    /**
     * "0" makes the parent ID an XPath run against msParentIDExprContext, and any other integer
     * text evaluates the ID as it stands; formatParentIDExpression parses this value with
     * Integer.parseInt.
     */
    private String msParentIDExprType = null;
    private String msParentIDExprContext = null;

    // XML Tags.
    public static final String TAG_PROCESS_EXECUTE           = "PROCESS_EXECUTE";
    public static final String TAG_EXECUTE_METHOD             = "EXECUTE_METHOD";

    public static final String TAG_PARENT_ID             = "PARENT_ID";
    public static final String TAG_PARENT_ID_TYPE             = "PARENT_ID_TYPE";
    public static final String TAG_PARENT_ID_CONTEXT             = "PARENT_ID_CONTEXT";
    public static final String TAG_SPAWN_AS_SUB = "SPAWN_AS_SUBPROCESS";

    // Execute Method Types
    public static final String TYPE_EXECUTE_SPAWN         = "Spawn";
    public static final String TYPE_EXECUTE_CALL         = "Call";

    /**
     * Constructor.
     *
     * @param name
     * @param component
     */
    public GNVProcessExecuteAction( String name, GNVActionComponent component ) {
        super( name, component );
    }

    public GNVProcessExecuteAction( String name, GNVActionComponent component, Element element ) {
        super( name, component, element );

        // PROCESS_EXECUTE is searched for anywhere below the action element; missing children fall
        // back to no method, not a subprocess, no parent ID, type "0" and context "Input".
        Element processElement = (Element)GNVXMLDocument.findDescendentNode(element, TAG_PROCESS_EXECUTE);

        setExecuteMethod(GNVBase.getSubElementString(processElement, TAG_EXECUTE_METHOD, null));
        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        // false.
        setSpawnAsSubprocess(Boolean.valueOf(GNVBase.getSubElementString(processElement, TAG_SPAWN_AS_SUB, "false")).booleanValue());
        setParentID(GNVBase.getSubElementString(processElement, TAG_PARENT_ID, null));
        setParentIDExprType(GNVBase.getSubElementString(processElement, TAG_PARENT_ID_TYPE, "0"));
        setParentIDExprContext(GNVBase.getSubElementString(processElement, TAG_PARENT_ID_CONTEXT, "Input"));
    }

    /**
     * The superclass copies its own state first, then the five settings are copied through their
     * setters, so a clone is configured like its source.
     */
    public GNVProcessExecuteAction( GNVProcessExecuteAction source ) {
        super( source );

        setExecuteMethod(source.getExecuteMethod());
        setSpawnAsSubprocess(source.getSpawnAsSubprocess());
        setParentID(source.getParentID());
        setParentIDExprType(source.getParentIDExprType());
        setParentIDExprContext(source.getParentIDExprContext());
    }

    protected boolean readFromDOM( org.w3c.dom.Element gemActionsElement ) {
        boolean retVal = true;
        return retVal;
    }

    public Element writeObjectToDOM( Element gemActionsElement ) {
        super.writeObjectToDOM( gemActionsElement );

        // The children mirror the tags the XML constructor reads, so an action written here can be
        // rebuilt from the result.
        Element processExecuteElem = GNVBase.createSubElement( gemActionsElement, TAG_PROCESS_EXECUTE );
        GNVBase.createSubElement( processExecuteElem, TAG_EXECUTE_METHOD, getExecuteMethod() );
        GNVBase.createSubElement( processExecuteElem, TAG_SPAWN_AS_SUB, getSpawnAsSubprocess()+"" );
        GNVBase.createSubElement( processExecuteElem, TAG_PARENT_ID, getParentID() );
        GNVBase.createSubElement( processExecuteElem, TAG_PARENT_ID_TYPE, getParentIDExprType() );
        GNVBase.createSubElement( processExecuteElem, TAG_PARENT_ID_CONTEXT, getParentIDExprContext() );

        return null;
    }

    /**
     * The text is built from process bundle messages: one message for call versus spawn, an
     * optional message naming the parent ID, and one listing inputs and outputs, all joined by
     * single spaces.
     */
    public String getDescription() {
        GNVBaseMessage execMethodMsg = null;
        GNVBaseMessage inputOutputMsg = null;
        GNVBaseMessage spawnMsg = null;
        String retVal = "";

        // Any value other than null or "Call" (ignoring case), including "Spawn", selects the
        // spawn text.
        if (msExecuteMethod == null || msExecuteMethod.equalsIgnoreCase(TYPE_EXECUTE_CALL)) {
        	execMethodMsg = new GNVProcessMessage("rtPROCESS031002", new Object[] {"<PROPERTY Name=ActionComponentName>" + getActionComponentName() + "</PROPERTY>"});
        }
        else {
        	execMethodMsg = new GNVProcessMessage("rtPROCESS031003", new Object[] {"<PROPERTY Name=ActionComponentName>" + getActionComponentName() + "</PROPERTY>"});
        }

        if (this.getSpawnAsSubprocess()){
        	spawnMsg = new GNVProcessMessage("rtPROCESS031004", new Object[] {"(<PROPERTY Name=ParentID>" + this.getParentID() + "</PROPERTY>)"});
        }
        
        //arguments for describing inputs
        StringBuffer inputReferenceList = new StringBuffer();
        // With inputs "A" and "B" this yields <PROPERTY Name=InputName
        // Index=0>A</PROPERTY>,<PROPERTY Name=InputName Index=1>B</PROPERTY>; with no inputs the
        // list is empty.
        for (int i = 0; i < this.getInputNameCount(); i++) {
            if (i > 0) {
                inputReferenceList.append(",");
            }
            
            inputReferenceList.append("<PROPERTY Name=InputName Index=" + i + ">");
            inputReferenceList.append(this.getInputName(i));
            inputReferenceList.append("</PROPERTY>");
        }

        //arguments for describing outputs
        StringBuffer outputReferenceList = new StringBuffer();
        for (int i = 0; i < this.getOutputNameCount(); i++) {
            if (i > 0) {
                outputReferenceList.append(",");
            }
            
            outputReferenceList.append("<PROPERTY Name=OutputName Index=" + i + ">");
            outputReferenceList.append(this.getOutputName(i));
            outputReferenceList.append("</PROPERTY>");
        }
        
        //create the message describing input and output references
        inputOutputMsg = new GNVProcessMessage("rtPROCESS031005", new Object[] {inputReferenceList.toString(),
                                                                             outputReferenceList.toString()
                                                                           }
                                                );
        
        // spawnMsg is set only when the subprocess flag is on, and the same check guards its use
        // here.
        if (this.getSpawnAsSubprocess()) {
        	retVal = execMethodMsg.getText() + " " + spawnMsg.getText() + " " + inputOutputMsg.getText();
        }
        else {
        	retVal = execMethodMsg.getText() + " " + inputOutputMsg.getText();
        }
       
        return retVal;
    }

    public void apply() throws GNVException {
        IGNVEngine gemEngine = GNVEngineFactory.getEngine();

        IGNVMessage callResults = null;

        long processID = -1;
        // Every input document is added to this message as a part before the process is created
        // from it.
        GNVMessage message = new GNVMessage(-1L, "Temp", 0);

        int iInNameCount = getInputNameCount();
        for (int iInName=0; iInName<iInNameCount; iInName++) {
            // Get the input name (will be share name or global store name),
            // and trim any whitespace from it.
            String sInputName = getInputName(iInName).trim();
            
            // Inputs are looked up with false as the last argument, while outputs pass true; if
            // null comes back, the action fails with rt003701 naming the input.
            GNVXMLDocument xmlDoc = getXComponent().findOrCreateDocument(sInputName, false);

            if (xmlDoc != null) {
                org.w3c.dom.Element xmldomElemDoc = xmlDoc.getDocument().getDocumentElement();
                // The part is keyed by the component's declared input document at the same index,
                // not by the share or store name, so input name i must line up with input document
                // i.
                message.setPart(getActionComponent().getInputDocument(iInName).getName().trim(), xmldomElemDoc);
            } else {
                throw new GNVException("rt003701", new Object[] {sInputName});
            }
        }

        // A parent ID is resolved only for a spawn marked as a subprocess; in every other case
        // processID stays -1 when it is passed to createProcess.
        if (getExecuteMethod().equalsIgnoreCase(TYPE_EXECUTE_SPAWN) && mbSpawnAsSubprocess && msParentID != null && msParentID != "") {
	        processID = evaluateParentIDExpr();
        }

        String actionName = getActionComponentName();
        // The instance has to be created first, because spawn and call take the instance ID that
        // createProcess returns.
        long processInstanceID = gemEngine.createProcess(getXObjectFactory(), processID, actionName, message);
        
        if (getExecuteMethod().equalsIgnoreCase(TYPE_EXECUTE_SPAWN)) {
            callResults = gemEngine.spawn(processInstanceID);
        } else {
            callResults = gemEngine.call(processInstanceID);
        }

        int iOutNameCount = getOutputNameCount();
        for (int iOutName=0; iOutName<iOutNameCount; iOutName++) {
            // Get the output name (will be share name or global store name),
            // and trim any whitespace from it.
            String sOutputName = getOutputName(iOutName).trim();
        
            GNVXMLDocument xmlDoc = getXComponent().findOrCreateDocument(sOutputName, true);

            // For a spawn, every output receives its own copy of the ProcessInfo element found
            // under the result's "Process" part, so all outputs get the same content.
            if (getExecuteMethod().equalsIgnoreCase(TYPE_EXECUTE_SPAWN)) {
                Document newDoc = GNVXMLFactory.createDocument();
                Node xmlDocElem = GNVXMLDocument.findDescendentNode(callResults.getPart("Process"), "ProcessInfo");
                Node n = newDoc.importNode(xmlDocElem, true);
                newDoc.appendChild(n);
                xmlDoc.setDocument(newDoc);
            }
            else {
                // For a call, each output gets a fresh document that stays empty when there are no
                // results, when the named part is missing or when the part has no element child.
                Document newDoc = GNVXMLFactory.createDocument();
                
                if (callResults != null) {

                	//did we get a fault back?
                	if (callResults.getMessageType() == 2) {
                		//create a temp document to house this node
                		Document tempDoc = GNVXMLFactory.createDocument();
                		
                		//get the FaultInfo content from the message, if it exists
                		Node faultNode = GNVXMLDocument.findDescendentNode(callResults.getDocument().getDocumentElement(), "FaultInfo");
                		//if is exists, make this message use it
                		if (faultNode != null) {
                			tempDoc.appendChild(tempDoc.importNode(faultNode, true));
                			((GNVXMLDocument) callResults).setDocument(tempDoc);
                		}
                		
                        //use this constructor, since subclasses of GNVXMLDocument don't necessarily have a
                        //constructor that allows you to set the XML by passing in a string.
                        String xmlFault = callResults.toXML();
                        // The fault is both a message argument and attached through setFault, so a
                        // handler can read the structured fault and not only the text.
                        GNVFault fault = new GNVFault(xmlFault, "_SystemFault", (GNVXMLDocument) callResults);
                        GNVException e = new GNVException("rt002401", new Object[] {fault});
                        e.setFault(fault);
                        throw e;
                    }

                    // Output parts are looked up by the component's declared output document name;
                    // only the first element child is copied, text and later elements are dropped.
                    Node outputNode = callResults.getPart(getActionComponent().getOutputDocument(iOutName).getName().trim());
                    if (outputNode != null) {
                        NodeList nl = outputNode.getChildNodes();
                        // Copy the first element child of the part into the new document
                        for (int ii=0; ii<nl.getLength(); ii++) {
                            if (nl.item(ii).getNodeType() == Node.ELEMENT_NODE) {
                                Node n = newDoc.importNode(nl.item(ii), true);
                                newDoc.appendChild(n);
                                break;
                            }
                        }
                    }
                }
                xmlDoc.setDocument(newDoc);
            }
        }
    }

    /**
     * Returns the expression result parsed as a long, or -1 when there is no parent ID, when
     * evaluation throws GNVException or when the result is not numeric; for example "42" gives 42
     * and "abc" gives -1, so a bad expression still creates the process, with -1.
     */
    private long evaluateParentIDExpr() throws GNVException {
        long retValue = -1;
        String evaluateThis;

        if ((msParentID != null) && (!msParentID.equals(""))) {
            evaluateThis = formatParentIDExpression();
            try {
                retValue = Long.parseLong(getComponent().evaluateExpression(evaluateThis));
            } catch (NumberFormatException nfe) {
                retValue = -1;
            } catch (GNVException ge) {
                retValue = -1;
            }
        }

        return retValue;
    }

    private String formatParentIDExpression() {
        StringBuffer evaluateThis = new StringBuffer();

        // type 0 is an XPath query against the expression context
        if(Integer.parseInt(getParentIDExprType()) == 0) {
            evaluateThis.append(getParentIDExprContext());
            evaluateThis.append(".XPath(\"");
            evaluateThis.append(getParentID());
            evaluateThis.append("\")");
        }
        else {
        	evaluateThis.append(getParentID());
        }

        return evaluateThis.toString();
    }

    public Object clone() {
        // Uses the copy constructor, so a clone carries the same execute method and parent ID
        // settings.
        IGNVGemAction copy = new GNVProcessExecuteAction( this );
        return copy;
    }

    public void setExecuteMethod(String ExecuteMethod) {
        msExecuteMethod = ExecuteMethod;
    }
    
    public String getExecuteMethod() {
        return msExecuteMethod;
    }

    public void setSpawnAsSubprocess(boolean SpawnAsSubprocess) {
        mbSpawnAsSubprocess = SpawnAsSubprocess;
    }
    
    public boolean getSpawnAsSubprocess() {
        return mbSpawnAsSubprocess;
    }

    public void setParentID(String ParentID) {
    	msParentID = ParentID;
    }
    
    public String getParentID() {
        return msParentID;
    }
    
    public void setParentIDExprType(String ParentIDExprType) {
    	msParentIDExprType = ParentIDExprType;
    }
    
    public String getParentIDExprType() {
        return msParentIDExprType;
    }
    
    public void setParentIDExprContext(String ParentIDExprContext) {
    	msParentIDExprContext = ParentIDExprContext;
    }
    
    public String getParentIDExprContext() {
        return msParentIDExprContext;
    }
    
    /**
     * Only an execute method of "Call", ignoring case, allows stepping into the action.
     */
    public boolean canActionBeSteppedInto(){
        //only call actions can be stepped into
        return this.getExecuteMethod().equalsIgnoreCase(TYPE_EXECUTE_CALL);
    }
    
    public com.syrorio.b2b.rt.action.IGNVGemAction find(java.lang.String actionName) {
        return null;
    }
}
