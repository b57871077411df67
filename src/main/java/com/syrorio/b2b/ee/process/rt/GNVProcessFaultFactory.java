/*
 * Builds the fault messages of the process runtime: system faults from exceptions or from SOAP and
 * system fault messages, faults for unhandled messages, timeout faults, and empty fault templates.
 * Faults built from strings are wrapped in a GNVMessage named "_SystemFault" with type 2, and the
 * timeout fault is named "_TimeoutFault" with the same type, which is the type
 * GNVProcessExecuteAction.apply checks for a fault. Main codes separate system faults (-1) from
 * timeouts (-2), and subcodes separate component failures (1) from unhandled messages (2). Every
 * member is static, and the private constructor prevents instances.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.impl.GNVEngineFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVTimedActivity;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.factory.GNVFaultFactory;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GNVProcessFaultFactory {

    /**
     * MainCode values written into FaultInfo.
     */
    public static final int SYSTEM_FAULT_MAINCODE = -1;
    public static final int TIMEOUT_FAULT_MAINCODE = -2;
    
    /**
     * SubCode values written alongside a system main code.
     */
    public static final int COMPONENT_FAULT_SUBCODE = 1;
    public static final int UNHANDLED_MESSAGE_SUBCODE = 2;
    
    /**
     * Constructor for GNVProcessFaultFactory.
     */
    private GNVProcessFaultFactory() {
        super();
    }
    
    /**
     * Produces MESSAGE/Fault/FaultInfo with codes -1 and 1, the exception's messages, the process
     * ID and the activity name, then passes the buffer to GNVFaultFactory.removeXMLDocumentTag
     * before wrapping it.
     */
    public static com.syrorio.b2b.ee.process.rt.impl.GNVMessage createSystemFault(GNVException ex, IGNVActivity activity, IGNVProcess process) {
        StringBuffer xmlFaultString = new StringBuffer();
        
        xmlFaultString.append("<MESSAGE>");
        xmlFaultString.append("<Fault>");
        xmlFaultString.append("<FaultInfo>");
        xmlFaultString.append("<MainCode>" + SYSTEM_FAULT_MAINCODE + "</MainCode>");
        xmlFaultString.append("<SubCode>" + COMPONENT_FAULT_SUBCODE + "</SubCode>");
        
        String tmpMsg = ex.getAllMessages();
        // Plain text, or text containing "]]>" which cannot sit inside CDATA, goes in escaped;
        // any other text with markup characters is wrapped in CDATA.
        if ((tmpMsg.indexOf("]]>") != -1) || ((tmpMsg.indexOf("<") == -1) && (tmpMsg.indexOf(">") == -1))) {   
            // The ampersand must be replaced first, or the entities made by the later replacements
            // would be escaped again; for example "a & b" becomes "a &amp; b", "x]]>y" becomes
            // "x]]&gt;y", and "x < y" takes the CDATA branch.
            xmlFaultString.append("<Message>" + tmpMsg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Message>");
        }
        else {
            xmlFaultString.append("<Message><![CDATA[" + tmpMsg + "]]></Message>");        
        }

        xmlFaultString.append("<ProcessId>" + process.getId() + "</ProcessId>");
        
        // With no activity the ActivityName element is left out rather than written empty.
        if (activity != null) {
            xmlFaultString.append("<ActivityName>" + activity.getName() + "</ActivityName>");
        }
        
        xmlFaultString.append("</FaultInfo>");
        xmlFaultString.append("</Fault>");
        xmlFaultString.append("</MESSAGE>");
        
        GNVFaultFactory.removeXMLDocumentTag(xmlFaultString);
        
        return new com.syrorio.b2b.ee.process.rt.impl.GNVMessage(process.getXObjectFactory(), process.getId(), "_SystemFault", 2, xmlFaultString.toString());
    }
    
    /**
     * This method takes a soap fault and converts it into a system fault.  
     * 
     * @param systemFaultMessage
     * @param activity
     * @param process
     */
    public static com.syrorio.b2b.ee.process.rt.impl.GNVMessage createSystemFaultForSoap(GNVMessage systemFaultMessage, IGNVActivity activity, IGNVProcess process) {
        StringBuffer xmlFaultString = new StringBuffer();
        
        xmlFaultString.append("<MESSAGE>");
        xmlFaultString.append("<FaultInfo>");
        xmlFaultString.append("<MainCode>" + SYSTEM_FAULT_MAINCODE + "</MainCode>");
        xmlFaultString.append("<SubCode>" + COMPONENT_FAULT_SUBCODE + "</SubCode>");
        
        xmlFaultString.append("<Message>");
        
        //extract the SOAP fault from the system fault message
        if (systemFaultMessage != null) {
        	// Any exception during extraction is printed and swallowed, so the fault is still
        	// returned, with an empty Message.
        	try {
        		
        		//create stub document
        		Document tmpDoc = GNVXMLFactory.createDocument();
        		
        		//extract the _SOAPFault or _SystemFault node from the message
                Element rootElem = systemFaultMessage.getDocument().getDocumentElement();
                // _SOAPFault is preferred and _SystemFault is the fallback; if neither is found,
                // or the message is null, Message stays empty.
                Node tmpFaultNode = GNVXMLDocument.findDescendentNode(rootElem, "_SOAPFault");
                
                //if the _SOAPFault node was not found, then look for the _SystemFault node
                if (tmpFaultNode == null) {
                	tmpFaultNode = GNVXMLDocument.findDescendentNode(rootElem, "_SystemFault");
                	
                	//if the _SystemFault node was found, wrap it up and append it to the 
                	//FaultInfo message element
                    if (tmpFaultNode != null) {
                    	// The node is imported into a fresh document as its root so that
                    	// getXMLString can write it out as a standalone document.
                    	tmpFaultNode = tmpDoc.importNode(tmpFaultNode, true);
                    	tmpDoc.appendChild(tmpFaultNode);
                    	xmlFaultString.append(GNVESNode.getXMLString(tmpDoc));
                    }
                }
                //inject the _SOAPFault node into the Message element of the
                //FaultInfo node
                else {
                	tmpFaultNode = tmpDoc.importNode(tmpFaultNode, true);	
                	tmpDoc.appendChild(tmpFaultNode);
                	xmlFaultString.append(GNVESNode.getXMLString(tmpDoc));
                }
            }
            catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
        
        xmlFaultString.append("</Message>");
        xmlFaultString.append("<ProcessId>" + process.getId() + "</ProcessId>");
        
        if (activity != null) {
            xmlFaultString.append("<ActivityName>" + activity.getName() + "</ActivityName>");
        }
        
        xmlFaultString.append("</FaultInfo>");
        xmlFaultString.append("</MESSAGE>");
        
        GNVFaultFactory.removeXMLDocumentTag(xmlFaultString);
        
        return new com.syrorio.b2b.ee.process.rt.impl.GNVMessage(process.getXObjectFactory(), process.getId(), "_SystemFault", 2, xmlFaultString.toString());
    }
    
    /**
     * Returns an empty Fault/FaultInfo skeleton with the same five children, in the same order, as
     * the text built by createSystemFault, but without the MESSAGE wrapper.
     */
    public static Document createSystemFaultTemplate() {
        Document retVal = GNVXMLFactory.createDocument();
        Element elemFault = retVal.createElement("Fault");
        retVal.appendChild(elemFault);
        Element elemFaultInfo = GNVBase.createSubElement(elemFault, "FaultInfo");
        GNVBase.createSubElement(elemFaultInfo, "MainCode");
        GNVBase.createSubElement(elemFaultInfo, "SubCode");
        GNVBase.createSubElement(elemFaultInfo, "Message");
        GNVBase.createSubElement(elemFaultInfo, "ProcessId");
        GNVBase.createSubElement(elemFaultInfo, "ActivityName");
        return retVal;
    }
  
    /**
     * Returns an empty _SOAPFault/Fault skeleton with faultcode, faultstring and detail, the root
     * name createSystemFaultForSoap searches for first.
     */
    public static Document createSoapFaultTemplate() {
        Document retVal = GNVXMLFactory.createDocument();
        Element rootElem = retVal.createElement("_SOAPFault");
        retVal.appendChild(rootElem);
        Element fault = GNVBase.createSubElement(rootElem, "Fault");
        GNVBase.createSubElement(fault, "faultcode");
        GNVBase.createSubElement(fault, "faultstring");
        GNVBase.createSubElement(fault, "detail");
        return retVal;
    }
    
    /**
     * Builds a system fault with subcode 2 that names the unhandled message and embeds that
     * message's root element under OriginalFault; a serialization error leaves OriginalFault
     * empty.
     */
    public static GNVMessage createUnhandledMessageFault(GNVMessage unhandledFault, IGNVActivity activity, IGNVProcess process) {
        GNVMessage retVal = null;
        
        StringBuffer xmlFaultString = new StringBuffer();
        
        xmlFaultString.append("<MESSAGE>");
        xmlFaultString.append("<Fault>");
        xmlFaultString.append("<FaultInfo>");
        xmlFaultString.append("<MainCode>" + SYSTEM_FAULT_MAINCODE + "</MainCode>");
        xmlFaultString.append("<SubCode>" + UNHANDLED_MESSAGE_SUBCODE + "</SubCode>");
        
        //append the received message name
        xmlFaultString.append("<Message>Unhandled Fault: " + unhandledFault.getName() + "</Message>");
        
        //append the original fault
        xmlFaultString.append("<OriginalFault>");
        if (unhandledFault != null) {
            Element faultElement = unhandledFault.getDocument().getDocumentElement();
            if (faultElement != null) {
            	try {
                	xmlFaultString.append(GNVESNode.getXMLString(faultElement));			
				}
				catch (Exception ex) {
				}
            }
        }

        xmlFaultString.append("</OriginalFault>");
        
        xmlFaultString.append("</FaultInfo>");
        xmlFaultString.append("</Fault>");
        xmlFaultString.append("</MESSAGE>");
        
        retVal = new com.syrorio.b2b.ee.process.rt.impl.GNVMessage(process.getXObjectFactory(), process.getId(), "_SystemFault", 2, xmlFaultString.toString());
        
        return retVal;        
    }

    
    /**
     * Built as a DOM rather than a string; FaultInfo has main code -2 and no SubCode, and Message
     * holds child elements instead of text.
     */
    public static com.syrorio.b2b.ee.process.rt.impl.GNVMessage createTimeoutFault(GNVTimedActivity activity) 
            throws com.syrorio.b2b.ee.process.rt.GNVProcessException {
        Document faultDocument = GNVXMLFactory.createDocument();
        Element rootElement = faultDocument.createElement("MESSAGE");
        faultDocument.appendChild(rootElement);

        Element faultElem = GNVBase.createSubElement(rootElement, "Fault");
        Element faultInfoElem = GNVBase.createSubElement(faultElem, "FaultInfo");

        GNVBase.createSubElement(faultInfoElem, "MainCode", String.valueOf(GNVProcessFaultFactory.TIMEOUT_FAULT_MAINCODE));

        Element messageElem = GNVBase.createSubElement(faultInfoElem, "Message");
        
        //we need to generate the time in the following format: Thu May 12 09:55:33 EDT 2005
        //use the normal java formating for this
        GNVBase.createSubElement(messageElem, "FaultTime", new Date().toString());
        GNVBase.createSubElement(messageElem, "Reason", "Activity reached allowable time period.");
        GNVBase.createSubElement(messageElem, "ProcessId", activity.getProcessId() + "");
        GNVBase.createSubElement(messageElem, "ActivityName", activity.getActivityName());
        
        //we need to generate the time in the following format: Thu May 12 09:55:33 EDT 2005
        //use the normal java formating for this
        GNVBase.createSubElement(messageElem, "StartTime", new Date(activity.getStartTime()).toString());
        GNVBase.createSubElement(messageElem, "TimeoutPeriodInMillis", "" + activity.getPeriod());

        //Return the created fault
        GNVEngineFactory.getEngine();
        // Uses the activity's process ID and the "_TimeoutFault" name, with the same type 2 as the
        // other faults.
        com.syrorio.b2b.ee.process.rt.impl.GNVMessage faultMessage = new  com.syrorio.b2b.ee.process.rt.impl.GNVMessage(activity.getProcessId(), "_TimeoutFault", 2, faultDocument);
        
        return faultMessage;
    }

    
}
