package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Purpose: Generate WSDLs based on template documents. Create
 * inline schema definitions and write out
 * a WSDL for the <operation> configuration.
 */
public class GNVDocWSDLGenerator implements IGNVWSDLGenerator {

  // Should we generate bindings as part of the WSDL generation
  private boolean mbGenerateBinding = true;
  
    /**
     * Generates the WSDL definitions for the given service component
     * and updates the WSDL resource accordingly.
     * 
     * @param thisResource
     * @param sWSDLEndPointURL
     * @param thisComp
     * @throws GNVException
     */
    public void generateWSDL(GNVWSDLResource thisResource, String sWSDLEndPointURL, GNVServiceComponent thisComp)
        throws GNVException {

        // The definitions element is edited in place, so every element added below lands in the
        // resource's own document; a failure partway through can leave that document partly
        // extended.
        Document wsdlDocument = thisResource.getXMLDocument().getDocument();
        String sURL = sWSDLEndPointURL;
        if (sURL == null) {
            sURL = "";
        }
        // Make sure the WSDL file is valid
        if (!isValidWSDL(wsdlDocument)) {
            // Validity is checked before the try block, so this key reaches the caller as is
            // rather than being wrapped as rt006703.
            throw new GNVException("rt006702");
        }

        try {

            // Retrieve the wsdl:definitions tree
            // and the child nodes
            Element nodeDefs = wsdlDocument.getDocumentElement();

            // Get all input and output document
            thisComp.getXMLDocuments();
            // The counts size every name array below, and addMessageDefs walks those arrays
            // without null checks, so each array must exist even when its count is zero.
            int nNumInputDocs = thisComp.getInputDocCount();
            int nNumOutputDocs = thisComp.getOutputDocCount();
            int nNumFaultDocs = thisComp.getFaultDocCount();
            int nNumInputHdrDocs = thisComp.getInputHdrDocCount();
            int nNumOutputHdrDocs = thisComp.getOutputHdrDocCount();

            // Schema definitions for the given WSDL
            Hashtable<String,GNVXMLDocument> htWSDLDefs = new Hashtable<String,GNVXMLDocument>(nNumInputDocs + nNumOutputDocs
                + nNumFaultDocs + nNumInputHdrDocs + nNumOutputHdrDocs);
            Hashtable<String, Element> htAddedElements  = null;
            Hashtable<String, Element> htAddedAttributes = null;
            Hashtable<String, Element> htAddedElementAttributes = null;
            
            GNVXMLDocument curDoc = null;

            // Array of template XML file names (qualified with namespace prefix)
            String aInputDocNames[] = new String[nNumInputDocs];
            String aOutputDocNames[] = new String[nNumOutputDocs];
            String aInputHdrDocNames[] = new String[nNumInputHdrDocs];
            String aOutputHdrDocNames[] = new String[nNumOutputHdrDocs];

            // Array of fault template XML file names (qualified with namespace prefix)
            String aFaultDocNames[] = new String[nNumFaultDocs];
            // Array of names of fault definition
            String aFaultNames[] = new String[nNumFaultDocs]; 

            // Generate WSDL definitions based on the inline schema definitions
            // which are part of the in/out templates.
            for (int nDoc = 0; nDoc < nNumInputDocs; nDoc++) {
                curDoc = thisComp.getInputDocument(nDoc);
                if (curDoc.getDocument() != null && curDoc.getDocument().getDocumentElement() != null) {
                	// One template without an inline schema is enough to mark the whole resource
                	// as generated from samples; the flag is only ever set here, never cleared.
                	if (!GNVSchemaGenerator.hasSchemaXObjectDefined(curDoc)) {
                		thisResource.setSchemasGeneratedFromSample(true);
                	}
                }
                // The map is keyed by template name, so two documents with the same name keep only
                // the later one for schema generation, while both names stay in the arrays and
                // still produce message parts.
                aInputDocNames[nDoc] = WSDLGeneratorHelper.getTemplateName(curDoc, thisComp.getName());

                htWSDLDefs.put(aInputDocNames[nDoc], curDoc);
            }
            for (int nDoc = 0; nDoc < nNumOutputDocs; nDoc++) {
                curDoc = thisComp.getOutputDocument(nDoc);
                if (curDoc.getDocument() != null && curDoc.getDocument().getDocumentElement() != null) {
                	if (!GNVSchemaGenerator.hasSchemaXObjectDefined(curDoc)) {
                		thisResource.setSchemasGeneratedFromSample(true);
                	}
                }
                curDoc.getDocument();
                aOutputDocNames[nDoc] = WSDLGeneratorHelper.getTemplateName(curDoc, thisComp.getName());
                htWSDLDefs.put(aOutputDocNames[nDoc], curDoc);
            }
            for (int nDoc = 0; nDoc < nNumInputHdrDocs; nDoc++) {
                curDoc = thisComp.getInputHdrDocument(nDoc);
                if (curDoc.getDocument() != null && curDoc.getDocument().getDocumentElement() != null) {
                	if (!GNVSchemaGenerator.hasSchemaXObjectDefined(curDoc)) {
                		thisResource.setSchemasGeneratedFromSample(true);
                	}
                }
                curDoc.getDocument();
                aInputHdrDocNames[nDoc] = WSDLGeneratorHelper.getTemplateName(curDoc, thisComp.getName());
                htWSDLDefs.put(aInputHdrDocNames[nDoc], curDoc);
            }
            for (int nDoc = 0; nDoc < nNumOutputHdrDocs; nDoc++) {
                curDoc = thisComp.getOutputHdrDocument(nDoc);
                if (curDoc.getDocument() != null && curDoc.getDocument().getDocumentElement() != null) {
                	if (!GNVSchemaGenerator.hasSchemaXObjectDefined(curDoc)) {
                		thisResource.setSchemasGeneratedFromSample(true);
                	}
                }
                curDoc.getDocument();
                aOutputHdrDocNames[nDoc] = WSDLGeneratorHelper.getTemplateName(curDoc, thisComp.getName());
                htWSDLDefs.put(aOutputHdrDocNames[nDoc], curDoc);
            }
            // now the faults
            for (int nDoc = 0; nDoc < nNumFaultDocs; nDoc++) {
                curDoc = thisComp.getFaultDocument(nDoc);
                if (curDoc.getDocument() != null && curDoc.getDocument().getDocumentElement() != null) {
                	if (!GNVSchemaGenerator.hasSchemaXObjectDefined(curDoc)) {
                		thisResource.setSchemasGeneratedFromSample(true);
                	}
                }
                curDoc.getDocument();
                // Fault names and fault template names are kept in parallel arrays at the same
                // index; addMessageDefs and addPortDefs rely on that pairing.
                aFaultNames[nDoc] = curDoc.getName();
                aFaultDocNames[nDoc] = WSDLGeneratorHelper.getTemplateName(curDoc, thisComp.getName());
                htWSDLDefs.put(aFaultDocNames[nDoc], curDoc);
            }
            
            // Create the new schema definitions.
            GNVSchemaGenerator thisSchGen = new GNVSchemaGenerator(thisComp.getGNVXObjectFactory(),
                                                                    thisComp.getName(), 1);
            // The schema has to go into the definitions before the messages, since the message
            // parts refer to the element names it declares.
            thisSchGen.generateSchema(htWSDLDefs.values(), nodeDefs);
            // Now add the message definitions.
            addMessageDefs(thisResource.getName(), aInputDocNames, aInputHdrDocNames,
                            aOutputDocNames, aOutputHdrDocNames, aFaultDocNames, aFaultNames, nodeDefs);

            boolean bInput = false;
            // An operation gets an input or output only when it has at least one body or header
            // document; a component with neither still gets an operation, just without that
            // message.
            if ((aInputDocNames.length > 0) || (aInputHdrDocNames.length > 0)) {
            	bInput = true;
            }
            
            boolean bOutput = false;
            if ((aOutputDocNames.length > 0) || (aOutputHdrDocNames.length > 0)) {
            	bOutput = true;
            }

            // Next, add the port definitions.
            addPortDefs(thisComp, thisResource.getName(), bInput, bOutput, aFaultNames, nodeDefs);

            // When binding generation is off, the service is skipped too, because a service port
            // must refer to a binding.
            if (willGenerateBinding()) {
	            // Next, add the binding definitions for this service.
	            addBindingDefs(thisComp, thisResource.getName(), "SOAP", bInput, bOutput, aFaultNames, nNumInputHdrDocs, 
	                            nNumOutputHdrDocs, nodeDefs);
	         
	            // Next, add the service definition.
		        if (GNVStringUtil.hasContent(sURL)) {
		        	// A null endpoint has already been turned into an empty string, so a missing
		        	// URL leaves out the service element instead of writing an empty location.
		        	addServiceDefs(thisResource.getName(), sURL, nodeDefs);		        	
		        }
            }
            
            // Update namespace attributes for definitions
            updateNSAttributes(thisResource.getName(), nodeDefs);

            // The WSDL name is stored on the component and saved last, so the component file is
            // not written when any earlier step fails.
            thisComp.setWSDLName(thisResource.getName());
            // Make sure to save the info to the service component file
            thisComp.saveToXMLFile();

        } catch (Throwable th) {
            // Every failure inside the block, unchecked exceptions and errors included, is
            // rethrown under one key carrying the original class name and message, with the cause
            // attached.
            throw new GNVException("rt006703", new Object[] { th.getClass().getName(), th.getMessage() }, th);
        }
    }
    
    /**
     * Checks to see if this is a WSDL file. We check the
     * wsdl:definitions root to make sure this is a WSDL file.
     * @param wsdlDoc	Document representing a WSDL file
     * @return	true if valid WSDL file, otherwise false
     */
    public static boolean isValidWSDL(Document wsdlDoc) {
        boolean bValidWSDL = false;
        if (wsdlDoc != null) {

            // Retrieve the wsdl:definitions tree
            Node nodeDefs = wsdlDoc.getDocumentElement();
            // Only the local name is compared, so a root named definitions in any namespace, or
            // with no namespace, passes.
            if (nodeDefs != null && "definitions".equals((nodeDefs.getLocalName()))) {
            	bValidWSDL = true;
            }
        }
        
        return bValidWSDL;
    }

    /**
     * Adds the message definitions to the WSDL file
     * based on the templates execution in and out templates.
     * 
     * @param sName
     * @param sInputDocs
     * @param sInputHdrDocs
     * @param sOutputDocs
     * @param sOutputHdrDocs
     * @param sFaultDocs
     * @param sFaultNames
     * @param nodeDefs
     * @throws GNVException
     */
    private static void addMessageDefs(String sName, String[] sInputDocs, String[] sInputHdrDocs,
                                       String[] sOutputDocs, String[] sOutputHdrDocs, 
                                       String[] sFaultDocs, String[] sFaultNames, 
                                       Element nodeDefs) 
    throws GNVException {

        if (nodeDefs == null) {
            throw new GNVException("rt006704");
        }

        Document wsdlDoc = nodeDefs.getOwnerDocument();
        Element nodeMessage = null;
		Element nodePart = null;
        StringBuffer sbFullyQualType = new StringBuffer();

        /*
         * Creates the wsdl input message definition 
         */        
        if ((sInputDocs != null) || (sInputHdrDocs != null)) {
            // Cycle through the list of input doc names
            // and add definitions to the WSDL
            nodeMessage = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
            // Body and header parts share one message; the SOAP binding later points each header
            // at this same message by part name.
            nodeMessage.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Input");

            for (int nDoc = 0; nDoc < sInputDocs.length; nDoc++) {

                sbFullyQualType.setLength(0);
                //Construct the part element
                String sPartKey = "Input" + ((nDoc == 0) ? "" : Integer.toString(nDoc));
                nodePart = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
                nodePart.setAttribute("name", sPartKey);

                // Check to see if this is a namespace prefixed element.
                int nIndex = sInputDocs[nDoc].lastIndexOf(':');
                if (nIndex != -1) {
                    String sPrefix = sInputDocs[nDoc].substring(0, nIndex);

                    // Return associated namespace prefix...
                    sPrefix = GNVBase.getNamespacePrefix(nodeDefs, sPrefix, true);

                    if (sPrefix != null && sPrefix.length() > 0) {
                        sbFullyQualType.append(sPrefix);
                        sbFullyQualType.append(':');
                    }
                    sbFullyQualType.append(sInputDocs[nDoc].substring(nIndex + 1));
                } else {
                    sbFullyQualType.append(sInputDocs[nDoc]);
                }

                // This marker name becomes a part typed as xsd:anyType instead of one pointing at
                // a schema element.
                if ("XCS-ANY-TYPE".equals(sbFullyQualType.toString())) {
                    // Append the message type to the part element.
                    nodePart.setAttribute("type", "xsd:anyType");
                } else {

                	// Append the message element to the part element.
                	nodePart.setAttribute("element", sbFullyQualType.toString());
                }

                // Add the part element to the message element
                nodeMessage.appendChild(nodePart);
            }
            
            for (int nDoc = 0; nDoc < sInputHdrDocs.length; nDoc++) {

                sbFullyQualType.setLength(0);
                //Construct the part element
                String sPartKey = "InputHdr" + ((nDoc == 0) ? "" : Integer.toString(nDoc));
                nodePart = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
                nodePart.setAttribute("name", sPartKey);

                // Check to see if this is a namespace prefixed element.
                int nIndex = sInputHdrDocs[nDoc].lastIndexOf(':');
                if (nIndex != -1) {
                    String sPrefix = sInputHdrDocs[nDoc].substring(0, nIndex);

                    // Return associated namespace prefix...
                    sPrefix = GNVBase.getNamespacePrefix(nodeDefs, sPrefix, true);

                    if (sPrefix != null && sPrefix.length() > 0) {
                        sbFullyQualType.append(sPrefix);
                        sbFullyQualType.append(':');
                    }
                    sbFullyQualType.append(sInputHdrDocs[nDoc].substring(nIndex + 1));
                } else {
                    sbFullyQualType.append(sInputHdrDocs[nDoc]);
                }

                if ("XCS-ANY-TYPE".equals(sbFullyQualType.toString())) {
                    // Append the message type to the part element.
                    nodePart.setAttribute("type", "xsd:anyType");
                } else {

                	// Append the message element to the part element.
                	nodePart.setAttribute("element", sbFullyQualType.toString());
                }

                // Add the part element to the message element
                nodeMessage.appendChild(nodePart);
            }

            // Add the message element to the definitions node
            nodeDefs.appendChild(nodeMessage);
        }
            
        /*
         * Creates the output message definition
         */              
        if ((sOutputDocs != null) || (sOutputHdrDocs != null)) {

            // Cycle through the list of output doc names
            // and add definitions to the WSDL
            nodeMessage = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
            nodeMessage.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Output");

            for (int nDoc = 0; nDoc < sOutputDocs.length; nDoc++) {

                //Construct the part element
                String sPartKey = "Output" + ((nDoc == 0) ? "" : Integer.toString(nDoc));
                nodePart = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
                nodePart.setAttribute("name", sPartKey);
                sbFullyQualType.setLength(0);

                // Check to see if this is a namespace prefixed element.
                int nIndex = sOutputDocs[nDoc].lastIndexOf(':');
                if (nIndex != -1) {
                    String sPrefix = sOutputDocs[nDoc].substring(0, nIndex);

                    // Return associated namespace prefix...
                    sPrefix = GNVBase.getNamespacePrefix(nodeDefs, sPrefix, true);

                    if (sPrefix != null && sPrefix.length() > 0) {
                        sbFullyQualType.append(sPrefix);
                        sbFullyQualType.append(':');
                    }
                    sbFullyQualType.append(sOutputDocs[nDoc].substring(nIndex + 1));
                } else {
                    sbFullyQualType.append(sOutputDocs[nDoc]);
                }

                if ("XCS-ANY-TYPE".equals(sbFullyQualType.toString())) {
                    // Append the message type to the part element.
                    nodePart.setAttribute("type", "xsd:anyType");
                } else {

                	// Append the message element to the part element.
                	nodePart.setAttribute("element", sbFullyQualType.toString());
                }
                
                // Add the part element to the message element
                nodeMessage.appendChild(nodePart);
            }
            for (int nDoc = 0; nDoc < sOutputHdrDocs.length; nDoc++) {

                //Construct the part element
                String sPartKey = "OutputHdr" + ((nDoc == 0) ? "" : Integer.toString(nDoc));
                nodePart = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
                nodePart.setAttribute("name", sPartKey);
                sbFullyQualType.setLength(0);

                // Check to see if this is a namespace prefixed element.
                int nIndex = sOutputHdrDocs[nDoc].lastIndexOf(':');
                if (nIndex != -1) {
                    String sPrefix = sOutputHdrDocs[nDoc].substring(0, nIndex);

                    // Return associated namespace prefix...
                    sPrefix = GNVBase.getNamespacePrefix(nodeDefs, sPrefix, true);

                    if (sPrefix != null && sPrefix.length() > 0) {
                        sbFullyQualType.append(sPrefix);
                        sbFullyQualType.append(':');
                    }
                    sbFullyQualType.append(sOutputHdrDocs[nDoc].substring(nIndex + 1));
                } else {
                    sbFullyQualType.append(sOutputHdrDocs[nDoc]);
                }

                if ("XCS-ANY-TYPE".equals(sbFullyQualType.toString())) {
                    // Append the message type to the part element.
                    nodePart.setAttribute("type", "xsd:anyType");
                } else {

                	// Append the message element to the part element.
                	nodePart.setAttribute("element", sbFullyQualType.toString());
                }
                
                // Add the part element to the message element
                nodeMessage.appendChild(nodePart);
            }
            // Add the message element to the definitions node
            nodeDefs.appendChild(nodeMessage);
        }
        
        /*
         * Creates the fault message definitions.
         */              
        if (sFaultDocs != null) {

            for (int nDoc = 0; nDoc < sFaultDocs.length; nDoc++) {

            	// Each fault gets its own message named after the fault, and addPortDefs refers to
            	// it by that same name.
            	String sFaultName = GNVXMLUtil.getValidNCName(sFaultNames[nDoc]);
                // Cycle through the list of fault doc names
                // and add definitions to the WSDL
                nodeMessage = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
                nodeMessage.setAttribute("name", sFaultName);

                sbFullyQualType.setLength(0);

                //Construct the part element
                nodePart = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
                // Every fault message has exactly one part, always named Reason.
                nodePart.setAttribute("name", "Reason");

                // Check to see if this is a namespace prefixed element.
                int nIndex = sFaultDocs[nDoc].lastIndexOf(':');
                if (nIndex != -1) {
                    String sPrefix = sFaultDocs[nDoc].substring(0, nIndex);

                    // Return associated namespace prefix...
                    sPrefix = GNVBase.getNamespacePrefix(nodeDefs, sPrefix, true);

                    if (sPrefix != null && sPrefix.length() > 0) {
                        sbFullyQualType.append(sPrefix);
                        sbFullyQualType.append(':');
                    }
                    sbFullyQualType.append(sFaultDocs[nDoc].substring(nIndex + 1));
                } else {
                    sbFullyQualType.append(sFaultDocs[nDoc]);
                }

                if ("XCS-ANY-TYPE".equals(sbFullyQualType.toString())) {
                    // Append the message type to the part element.
                    nodePart.setAttribute("type", "xsd:anyType");
                } else {
            	    // Append the message element to the part element.
            	    nodePart.setAttribute("element", sbFullyQualType.toString());
                }
                // Add the part element to the message element
                nodeMessage.appendChild(nodePart);

                // Add the message element to the definitions node
                nodeDefs.appendChild(nodeMessage);
            }
        }
    }

    /**
     * Creates the port definitions for a given WSDL.
     * 
     * @param thisComp
     * @param sName
     * @param bInput
     * @param bOutput
     * @param sFaultDocs
     * @param nodeDefs
     * @throws GNVException
     */
    private void addPortDefs(GNVServiceComponent thisComp, String sName, boolean bInput, boolean bOutput, 
            String sFaultDocs[], Element nodeDefs) 
    throws GNVException {

        if (nodeDefs == null) {
            throw new GNVException("rt006704");
        }

        Document wsdlDoc = nodeDefs.getOwnerDocument();
        Element nodePortType = null;
        Element nodeOperation = null;
        Element nodeOperMsg = null;

        //Construct the operation element ...
        nodeOperation = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
            "wsdl:operation");
        nodeOperation.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Operation");

        // Add definitions to the port definitions.
        if (bInput) {
            nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
                "wsdl:input");
            // The message reference is tns plus the raw name passed through getValidQName, while
            // the message itself was named through getValidNCName; both have to yield the same
            // local name for the reference to resolve.
            nodeOperMsg.setAttribute("message", GNVXMLUtil.getValidQName("tns:" + sName + "Input"));
            nodeOperation.appendChild(nodeOperMsg);
        }
        if (bOutput) {
            nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
                "wsdl:output");
            nodeOperMsg.setAttribute("message", GNVXMLUtil.getValidQName("tns:" + sName + "Output"));
            nodeOperation.appendChild(nodeOperMsg);
        }
        // Add the fault elements.
        if (sFaultDocs != null && sFaultDocs.length > 0) {
            for (int nFault = 0; nFault < sFaultDocs.length; nFault++) {
                nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
                	"wsdl:fault");
                // Faults are given by name, not by template; the reference must match the message
                // name addMessageDefs built from the same array.
                nodeOperMsg.setAttribute("message", GNVXMLUtil.getValidQName("tns:" + sFaultDocs[nFault]));
                nodeOperMsg.setAttribute("name", GNVXMLUtil.getValidNCName(sFaultDocs[nFault]));            
                nodeOperation.appendChild(nodeOperMsg);
            }
        } 
        
        //Construct the port type element ...
        nodePortType = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
            "wsdl:portType");
        nodePortType.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "PortType");

        // Add the operation information to the port types.
        nodePortType.appendChild(nodeOperation);

        // Append the port type to the definitions node
        nodeDefs.appendChild(nodePortType);
    }

    /**
     * Creates the binding definitions for a given WSDL.
     * 
     * @param thisComp
     * @param sName
     * @param sBindingType
     *              Binding type; only SOAP is supported.
     * @param bInput
     * @param bOutput
     * @param sFaultDocs
     * @param nNumInputHdrDocs
     * @param nNumOutputHdrDocs
     * @param nodeDefs
     * @throws GNVException
     */
    private void addBindingDefs(GNVServiceComponent thisComp, String sName, 
    		String sBindingType, boolean bInput, boolean bOutput, String sFaultDocs[], int nNumInputHdrDocs, int nNumOutputHdrDocs,  
    		Element nodeDefs) 
    throws GNVException {

        if (nodeDefs == null) {
            throw new GNVException("rt006704");
        }

        // Only SOAP is accepted, so the later SOAP check can never be false.
        if (!"SOAP".equals(sBindingType)) {
            throw new GNVException("rt006701", new Object[] { sBindingType });
        }

        Document wsdlDoc = nodeDefs.getOwnerDocument();
        Element nodeBinding = null;
        Element nodeProtocolBinding = null;
        Element nodeOperation = null;
        Element nodeOperMsg = null;
        Element nodeBody = null;
        Element nodeHeader = null;
        
        //Construct the binding element ...
        nodeBinding = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
            "wsdl:binding");
        nodeBinding.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "SoapBinding");
        nodeBinding.setAttribute("type", GNVXMLUtil.getValidQName("tns:" + sName + "PortType"));

        if ("SOAP".equals(sBindingType)) {
            // Create the soap:binding element.
            nodeProtocolBinding = GNVXMLFactory.createElement(wsdlDoc,
                "http://schemas.xmlsoap.org/wsdl/soap/", "soap:binding");
            // Document style with literal bodies matches parts that point at schema elements
            // rather than at types.
            nodeProtocolBinding.setAttribute("style", "document");
            nodeProtocolBinding.setAttribute("transport", "http://schemas.xmlsoap.org/soap/http");

            // Append the soap binding element to the binding top node
            nodeBinding.appendChild(nodeProtocolBinding);
        }

        //Construct the binding operations ...
        nodeOperation = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
            "wsdl:operation");
        nodeOperation.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Operation");

        Element nodeOp = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
            "soap:operation");
        nodeOperation.appendChild(nodeOp);

        // Add the input binding.
        if (bInput) {
            nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
                "wsdl:input");
            nodeBody = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
                "soap:body");
            nodeBody.setAttribute("use", "literal");

            nodeOperMsg.appendChild(nodeBody);
            for (int nHdr = 0; nHdr < nNumInputHdrDocs; nHdr++) {
                nodeHeader = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
                    "soap:header");
                // Each header refers to the shared input message and to the header part name built
                // in addMessageDefs.
                nodeHeader.setAttribute("message", GNVXMLUtil.getValidQName("tns:" + sName + "Input"));
                //default name and literal
                nodeHeader.setAttribute("part", "InputHdr" +  ((nHdr == 0) ? "" : Integer.toString(nHdr)));
                nodeHeader.setAttribute("use", "literal");
                nodeOperMsg.appendChild(nodeHeader);
            }
            nodeOperation.appendChild(nodeOperMsg);
        }

        if (bOutput) {
            nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
                "wsdl:output");

            nodeBody = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
                "soap:body");
            nodeBody.setAttribute("use", "literal");
            nodeOperMsg.appendChild(nodeBody);
            for (int nHdr = 0; nHdr < nNumOutputHdrDocs; nHdr++) {
                nodeHeader = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
                    "soap:header");
                nodeHeader.setAttribute("message", GNVXMLUtil.getValidQName("tns:" + sName + "Output"));
                //default name and literal
                nodeHeader.setAttribute("part", "OutputHdr" +  ((nHdr == 0) ? "" : Integer.toString(nHdr)));
                nodeHeader.setAttribute("use", "literal");
                nodeOperMsg.appendChild(nodeHeader);
            }
            nodeOperation.appendChild(nodeOperMsg);
            // Appending the same node again moves it in DOM rather than copying it, so only one
            // output element ends up in the operation.
            nodeOperation.appendChild(nodeOperMsg);
        }
        
        // Add the fault elements.
        if (sFaultDocs != null) {
            for (int nFault = 0; nFault < sFaultDocs.length; nFault++) {
            	String sFaultName = GNVXMLUtil.getValidNCName(sFaultDocs[nFault]);
                nodeOperMsg = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/",
            	"wsdl:fault");
                nodeOperMsg.setAttribute("name", sFaultName);  
                Element nodeFault = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
                "soap:fault");
                nodeFault.setAttribute("name", sFaultName);  
                nodeFault.setAttribute("use", "literal");
                nodeOperMsg.appendChild(nodeFault);
                // soap:fault carries the same name as its wsdl:fault, which must match the fault
                // name in the port type.
                nodeOperation.appendChild(nodeOperMsg);
            }
        } 

        // Append the operation element to the binding operation
        nodeBinding.appendChild(nodeOperation);

        // Append the binding element to the definitions node
        nodeDefs.appendChild(nodeBinding);
    }

    /**
     * Creates the service definitions for a given WSDL.
     * 
     * @param sName Name of wsdl use for service name
     * @param sURL The listener URL to be used for the service
     *                  defined by this WSDL.
     * @param nodeDefs The wsdl:definitions tree.
     * @throws GNVException
     */
    private void addServiceDefs(String sName, String sURL, 
                                Element nodeDefs) 
    throws GNVException {

        if (nodeDefs == null)
            throw new GNVException("rt006704");

        Document wsdlDoc = nodeDefs.getOwnerDocument();
        Element nodeAddress = null;
        Element nodePort = null;
        Element nodeService = null;
 
        // build service information ...
        nodeAddress = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/soap/",
            "soap:address");
        nodeAddress.setAttribute("location", sURL);

        // build the port element
        nodePort = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:port");
        nodePort.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Port");
        // The binding reference must match the SoapBinding name made in addBindingDefs.
        nodePort.setAttribute("binding", GNVXMLUtil.getValidQName("tns:" + sName + "SoapBinding" ));
        
        // Append the service location to the port
        nodePort.appendChild(nodeAddress);

        // build the main service element
        nodeService = GNVXMLFactory.createElement(wsdlDoc, "http://schemas.xmlsoap.org/wsdl/", "wsdl:service");
        nodeService.setAttribute("name", GNVXMLUtil.getValidNCName(sName) + "Service");

        // Append the service location to the service
        nodeService.appendChild(nodePort);

        // Append the service node to the definitions node
        nodeDefs.appendChild(nodeService);
    }

    /**
     * Updates the definitions with namespace attribute information.
     * 
     * @param sName	the wsdl name use for the target namespace
     * @param nodeDefs The WSDL definitions node.
     * @throws GNVException
     */
    private void updateNSAttributes(String sName, Element nodeDefs) 
    	throws GNVException {

        if (nodeDefs == null)
            throw new GNVException("rt006704");

        // Update the definitions element with new targetNamespace information
        String sURN = "urn:" + sName;
        // The tns prefix is tied to this URN; the tns references built earlier resolve only once
        // these attributes are set. A name containing spaces is copied into the URN unchanged.
        nodeDefs.setAttribute("targetNamespace", sURN);
        nodeDefs.setAttribute("xmlns:tns", sURN);
    }

	/**
	 * Sets up whether the binding and service should also be generated as
	 * part of the WSDL generation.
	 * @param bGenerateBinding
	 */
	public void setGenerateBindingInd(boolean bGenerateBinding) {
		// Turning this off leaves out both the binding and the service.
		mbGenerateBinding = bGenerateBinding;
	}
	
	/**
	 * Returns whether to generate a binding and service as part of the WSDL generation.
	 * @return	whether to generate a binding and service as part of the WSDL generation
	 */
	public boolean willGenerateBinding() {
		return mbGenerateBinding;
	}

}
