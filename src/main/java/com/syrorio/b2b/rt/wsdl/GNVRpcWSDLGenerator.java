/*
 * Builds an RPC-style SOAP WSDL inside an existing definitions document, using a service
 * component's single input document, single output document and any fault documents. generateWSDL
 * reads each document's root element to name the operation and its messages. It sorts the root's
 * child elements into simple string parts or schema-typed element parts. The build methods then
 * write schemas, and the message, portType, binding, service and namespace definitions are
 * appended to the WSDL root. The build methods leave mGen, the prefix table and the prefix counter
 * for the message methods to read, and buildSchemaInfoForDocs must fill the namespace table before
 * addBindingDefs reads it.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.service.GNVServiceComponent;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nothing in generateWSDL resets the fields, so values from an earlier call on the same instance
 * stay in place until a later step overwrites them.
 */
public class GNVRpcWSDLGenerator implements IGNVWSDLGenerator {
    /**
     * Read through willGenerateBinding; when false, generateWSDL adds neither the binding nor the
     * service definition.
     */
    private boolean mbGenerateBinding = true;
    /**
     * Set by the most recent build method that ran: it stays non-null when the RPC generator
     * succeeded and is nulled when that build fell back to sample schema generation.
     * addMessageDefs and addFaultMessageDefs choose how to type element parts by whether it is
     * null.
     */
    private GNVRPCSchemaGenerator mGen = null;
    /**
     * Maps each GNVXMLDocument to the target namespace of the first schema buildSchemaInfoForDocs
     * found for it; addBindingDefs reads it for soap:body and soap:fault namespaces.
     */
    private Hashtable mXMLDocSchemaTable = new Hashtable();
    /**
     * Prefix table from the fallback schema generator, keyed as getPrefixForElement builds its
     * key; the input fallback replaces it, the output and fault fallbacks merge into it, and it is
     * null until a fallback runs.
     */
    private Hashtable mPrefixElementList = null;
    /**
     * Prefix count handed from one fallback schema generator to the next, so the output and fault
     * generators start where the input one stopped.
     */
    private int miPrefixCounter = 0;

    public GNVRpcWSDLGenerator() {
    }

    /**
     * Requires exactly one input document, exactly one output document and a WSDL whose root is
     * named definitions; these two checks throw directly. Every later failure, including the
     * rt006905 and rt006907 checks inside the try, is caught as Throwable, printed and rethrown as
     * rt006903 carrying the original class name and message. On success the WSDL name is stored on
     * the component and the component is saved.
     */
    public void generateWSDL(GNVWSDLResource toWsdl, String serviceLocation, GNVServiceComponent comp)
        throws GNVException 
    {
        Document wsdlDoc = toWsdl.getXMLDocument().getDocument();
        String defaultNS = serviceLocation;
        
        if (comp.getInputDocCount() != 1 || comp.getOutputDocCount() != 1)
            throw new GNVException("rt006906");

        // A null location becomes empty, which later skips the service definition because
        // hasContent is false for it.
        if (defaultNS == null)
            defaultNS = "";
            
        if (!isValidWSDL(wsdlDoc))
            throw new GNVException("rt006902");
            
        try {
            Element root = wsdlDoc.getDocumentElement();
            String inputMsgName, outputMsgName;

            Node docElem = null;
            NodeList nl = null;
            Hashtable inputElemTree = new Hashtable();
            Hashtable outputElemTree = new Hashtable();
            Hashtable faultElemTree = new Hashtable();
            Vector inputNameList = null;
            Vector inputElemList = new Vector();
            Vector outputElemList = new Vector();
            Vector faultElemList = new Vector();
            boolean hasElems = false;
            // true when a child element has element children of its own
            boolean hasComplexElems = false;
            // Every document read here is collected so buildSchemaInfoForDocs can record its
            // schema namespace before the binding is written.
            Vector allDocs = new Vector();
            Document resultDoc = null; 

            // Start with the input xml doc
            GNVXMLDocument vbsIn = comp.getInputDocument(); 
            allDocs.addElement(vbsIn);
            resultDoc = vbsIn.getDocument();
            
            docElem = resultDoc.getDocumentElement();    
            if (docElem == null) {
                throw new GNVException("rt006905");
            }
            // The input root's local name becomes the operation name and the base of the Request
            // message name.
            inputMsgName = getNonQualifiedName(docElem);
    
            nl = docElem.getChildNodes();
            int len = nl.getLength();
            inputNameList = new Vector(len);
            Element elemNode;
            // This first pass only decides the mode: a single child element that has element
            // children makes the whole message complex, so the loop stops at the first one found.
            // Text, comments and other non-element children are ignored.
            for (int i = 0; i < len; i++) {
                if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        hasElems = true;
                    if (hasChildElements((Element)nl.item(i))) {
                        hasComplexElems = true;
                        break;
                    }
                        
                }
            }
            // Example: <getUser><id/><name/></getUser> is simple and yields string parts id and
            // name and parameterOrder "id name". <getUser><addr><city/></addr><id/></getUser> is
            // complex, so addr and id both become element parts typed from the generated schema.
            if (!hasElems) {
                throw new GNVException("rt006907");
            }else {
                for (int i = 0; i < len; i++) {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        elemNode = (Element)nl.item(i);
                        if (hasComplexElems) {
                            inputElemList.addElement(elemNode);
                            // The list keeps every child element, while the map handed to the
                            // schema build keeps only the first element for each node name, so a
                            // repeated child gives repeated parts but one map entry.
                            if (!inputElemTree.containsKey(elemNode.getNodeName()))
                                inputElemTree.put(elemNode.getNodeName(),elemNode);
                        }
                        else {
                            // These names also feed parameterOrder in addPortDefs; for a complex
                            // message the list stays empty and parameterOrder becomes an empty
                            // string.
                            inputNameList.add(getNonQualifiedName(elemNode));
                        }
                    }
                }   
            }    
    
            // Now get the output xml doc
            GNVXMLDocument vbsOut = comp.getOutputDocument();
            resultDoc = vbsOut.getDocument();
            allDocs.addElement(vbsOut);

            docElem = resultDoc.getDocumentElement();
            
            if (docElem == null) {
                throw new GNVException("rt006905");
            }
    
            outputMsgName = getNonQualifiedName(docElem);
            nl = docElem.getChildNodes();
            len = nl.getLength();
            Vector outputNameList = new Vector();
    
            // The flags are reset because the output document is classified on its own, so input
            // and output may differ in mode.
            hasElems = false;
            hasComplexElems = false;
            for (int i = 0; i < len; i++) {
                if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    hasElems = true;
                    if (hasChildElements((Element)nl.item(i))) {
                        hasComplexElems = true;
                        break;
                    }
                }
            }
            if (!hasElems)
                throw new GNVException("rt006907");
            else
                for (int i = 0; i < len; i++) {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        elemNode = (Element)nl.item(i);
                        if (hasComplexElems) {
                            outputElemList.addElement(elemNode);
                            if (!outputElemTree.containsKey(elemNode.getNodeName()))
                                outputElemTree.put(elemNode.getNodeName(),elemNode);
                        }
                        else {
                            // Output simple names only become string parts of the Response
                            // message; parameterOrder is built from the input names alone.
                            outputNameList.add(getNonQualifiedName(elemNode));
                        }
                    }
                }
    
            // do for each fault document
            int faultMsgCount = comp.getFaultDocCount();
            // Each fault document's own name serves as its message name and as the fault name in
            // the portType and the binding.
            String[] faultName = new String[faultMsgCount];
    
            GNVXMLDocument vbsFault;
            for (int iFault = 0; iFault < faultMsgCount;  iFault++) {
                vbsFault = comp.getFaultDocument(iFault);
                // A fault document must have a parsed document with a root element, or rt006905 is
                // raised.
                if (vbsFault == null || vbsFault.getDocument() == null
                    || vbsFault.getDocument().getDocumentElement() == null)
                    throw new GNVException("rt006905");
    
                resultDoc = vbsFault.getDocument();
                allDocs.addElement(vbsFault);
                docElem = resultDoc.getDocumentElement();
                faultName[iFault] = vbsFault.getName();
                nl = docElem.getChildNodes();
                // Any child node counts here, text included, unlike the element-only test used for
                // input and output.
                if (nl.getLength() <= 0)
                    throw new GNVException("rt006907");

                // the fault document root is the fault part
                faultElemList.addElement(docElem);
                // Keyed by root node name, so two fault documents with the same root name give one
                // map entry for buildForFault while both stay in the list.
                if (!faultElemTree.containsKey(docElem.getNodeName()))
                    faultElemTree.put(docElem.getNodeName(),docElem);
            } 
            //End fault loop
            
            buildForInput(inputElemTree,toWsdl,comp);
            // The builds run input, then output, then fault, because each fallback continues the
            // prefix counter and table the one before it left.
            buildForOutput(outputElemTree,toWsdl,comp);
            buildForFault(faultElemTree,toWsdl,comp);
                
            // Message definitions must come after the builds, since part types come from mGen or
            // from the prefix table the builds leave; mGen here is whatever the last build that
            // ran left behind.
            addMessageDefs(toWsdl.getName(),
                inputMsgName + "Request",
                inputNameList.elements(),
                inputElemList.elements(),
                root,
                comp.getInputDocument(0));
                                
            addMessageDefs(toWsdl.getName(),
                outputMsgName + "Response",
                outputNameList.elements(),
                outputElemList.elements(),
                root,
                comp.getOutputDocument(0));
                
                
            //Add fault message defs                        
            Vector nullNameV = new Vector(0);
            // Reused holder, so each fault message receives exactly one element part: its own
            // document root.
            Vector faultElemV = new Vector(1);
            for (int fwCount = 0; fwCount < faultName.length; fwCount++) {
                faultElemV.add(faultElemList.get(fwCount));
                addFaultMessageDefs(toWsdl.getName(),
                    faultName[fwCount],
                    nullNameV.elements(),
                    faultElemV.elements(),
                    root,
                    comp.getFaultDocument(0));
                    // Cleared only after the call, because the Enumeration from Vector.elements()
                    // reads the vector live and would see nothing if it were cleared first.
                    faultElemV.clear();
            }          
    
            // Must precede addBindingDefs, which reads the namespaces this fills in
            // mXMLDocSchemaTable.
            buildSchemaInfoForDocs(allDocs.elements());
    
            // parameterOrder is built from the input simple names only; output names play no part
            // in it.
            addPortDefs(
                toWsdl.getName(),
                inputMsgName,
                inputNameList,
                outputMsgName,
                faultName,
                root);
    
            // add binding
            if (willGenerateBinding()) {
                // addBindingDefs accepts only this value; any other protocol string throws
                // rt006901.
                String protocol = "SOAP";
                
                addBindingDefs(
                    comp,
                    toWsdl.getName(),
                    protocol,
                    inputMsgName,
                    outputMsgName,
                    faultName,
                    root);
    
                // add service
                if (GNVStringUtil.hasContent(defaultNS))
                    addServiceDefs(toWsdl.getName(), defaultNS, root);
            }
                                
            // Sets targetNamespace and the tns prefix to urn: plus the WSDL name, which the tns:
            // references written above rely on and which equals the urn: fallback used for body
            // namespaces.
            updateNSAttributes(toWsdl.getName(), root);
            comp.setWSDLName(toWsdl.getName());
            
            // Saving comes last, so the component is written only after every definition was
            // added; a failure here is wrapped like any other.
            comp.saveToXMLFile();
        } catch (Throwable t) {
            t.printStackTrace();
            throw new GNVException(
                "rt006903",
                new Object[]{t.getClass().getName(), t.getMessage()},
                t);
        }
    }

    
    //Builds the input schema with the RPC schema generator, falling back to
    //schema generation from the sample documents.
    private void buildForInput(Hashtable docMap, GNVWSDLResource based, GNVServiceComponent svc)
    throws GNVException {
        // An empty map means the input message is simple and needs no schema, so nothing is built
        // and mGen keeps its previous value.
        if (docMap.elements().hasMoreElements()) {
            Element root = based.getXMLDocument().getDocument().getDocumentElement();     
            
            try {
                // A new RPC generator replaces any earlier one; if it succeeds it stays in mGen
                // for addMessageDefs.
                mGen = new GNVRPCSchemaGenerator(based);
                mGen.createTypes(root);
                if (docMap.elements().hasMoreElements())
                    mGen.generateSchema(svc.getInputDocument(0),docMap.elements());
                    
            }catch (GNVException e) {
                // Fallback applies only to input whose root element has no namespace;
                // namespace-qualified input raises rt006908 in place of the original exception.
                String namespace = svc.getInputDoc().getDocumentElement().getNamespaceURI();
                if (namespace != null) throw new GNVException("rt006908");
                        
                int size = svc.getInputDocCount();
                // Keyed by template name, so documents sharing a template name collapse to the
                // last one put.
                Hashtable map = new Hashtable(size+1);
                GNVXMLDocument nextDoc = null;
                    
                for (int	i=0; i < size; i++) {
                    nextDoc = svc.getInputDocument(i);
                        
                    // A document with no schema validation info marks the WSDL resource as having
                    // schemas generated from samples.
                    if (!nextDoc.getSchemaInfoValidationList().hasMoreElements())
                        based.setSchemasGeneratedFromSample(true);
                        
                    nextDoc.getDocument();
                    map.put(WSDLGeneratorHelper.getTemplateName(nextDoc, svc.getName()), nextDoc);
                }
                GNVSchemaGenerator gen = new GNVSchemaGenerator(svc.getGNVXObjectFactory(), svc.getName(), 2);
                gen.generateSchema(map.values(),root);
                // Counter and table are replaced here, not merged; the output and fault fallbacks
                // then build on them.
                miPrefixCounter = gen.getPrefixCount();
                mPrefixElementList = gen.getPrefixElemList();  
                // Nulling mGen makes the message methods type parts through namespace declarations
                // or the prefix table instead.
                mGen = null;
            }   
        }
    }
    
        /**
         * Same flow as buildForInput for the single output document, except that the fallback
         * starts its generator from miPrefixCounter, reads the count back, and merges its prefixes
         * into mPrefixElementList so the input prefixes are kept.
         */
        private void buildForOutput(Hashtable docMap, GNVWSDLResource based, GNVServiceComponent svc)
    throws GNVException {     
        if (docMap.elements().hasMoreElements()) {
            Element root = based.getXMLDocument().getDocument().getDocumentElement();     
            
            try {
                mGen = new GNVRPCSchemaGenerator(based);
                mGen.createTypes(root);
                mGen.generateSchema(svc.getOutputDocument(),docMap.elements());
                    
            }catch (GNVException e) { 
                String namespace = svc.getOutputDoc().getDocumentElement().getNamespaceURI();
                if (namespace != null) throw new GNVException("rt006908");
                    
                GNVXMLDocument mainDoc = null;      
                Hashtable map = new Hashtable();
                mainDoc = svc.getOutputDocument();
                
                if (!mainDoc.getSchemaInfoValidationList().hasMoreElements())
                    based.setSchemasGeneratedFromSample(true); 
                mainDoc.getDocument();
                map.put(WSDLGeneratorHelper.getTemplateName(mainDoc, svc.getName()), mainDoc);
                
                GNVSchemaGenerator gen = new GNVSchemaGenerator(svc.getGNVXObjectFactory(), svc.getName(), 2);
                // Starts from the count the input fallback left, so numbering continues from
                // there.
                gen.setPrefixCount(miPrefixCounter);     
                gen.generateSchema(map.values(),root);  
                miPrefixCounter = gen.getPrefixCount();
                Hashtable prefixElem = gen.getPrefixElemList();
                // A null table from the generator leaves the existing one as it is; on a key clash
                // putAll lets the output prefix win.
                if (prefixElem != null) {
                    if (mPrefixElementList == null)mPrefixElementList = prefixElem;
                    else mPrefixElementList.putAll(prefixElem); 
                }    
                mGen = null;
            }   
        }
    }

    /**
     * Same pattern for fault documents: the RPC generator is given the component's default fault
     * document, while the fallback covers every fault document, passes 1 rather than 2 to the
     * generator and does not read the prefix count back.
     */
    private void buildForFault(Hashtable docMap, GNVWSDLResource based, GNVServiceComponent svc)
    throws GNVException {
        if (docMap.elements().hasMoreElements()) {
            Element root = based.getXMLDocument().getDocument().getDocumentElement();        
            
            try {
               mGen = new GNVRPCSchemaGenerator(based);
               mGen.createTypes(root);
               mGen.generateSchema(svc.getFaultDocument(),docMap.elements());
                   
            }catch (GNVException e) { 
                Hashtable map = new Hashtable(); 
                GNVXMLDocument mainDoc = null;
                int size = svc.getFaultDocCount();
                
                for (int i=0; i < size; i++) {
                    mainDoc = svc.getFaultDocument(i);
                    Enumeration svInfoEnum = mainDoc.getSchemaInfoValidationList();
                    mainDoc.getDocument();
                    // Only fault documents that have a root element and no schema info mark the
                    // resource as generated from samples.
                    if (!svInfoEnum.hasMoreElements() && (mainDoc.getDocument() != null)
                        && mainDoc.getDocument().getDocumentElement() != null)
                        based.setSchemasGeneratedFromSample(true);      
                        
                    map.put(WSDLGeneratorHelper.getTemplateName(mainDoc, svc.getName()), mainDoc);
                }
                
                GNVSchemaGenerator gen = new GNVSchemaGenerator(svc.getGNVXObjectFactory(), svc.getName(), 1);
                gen.setPrefixCount(miPrefixCounter);   
                gen.generateSchema(map.values(),root);
      
                Hashtable prefixElem = gen.getPrefixElemList();
                if (prefixElem != null) {
                    if (mPrefixElementList == null)mPrefixElementList = prefixElem;
                    else  mPrefixElementList.putAll(prefixElem); 
                }
                mGen = null;
            }   
        }
    }   
    
    /**
     * Looks up the prefix the fallback schema generator assigned to an element. The key is
     * namespaceURI:localName when both are known, otherwise documentName:nodeName; an element addr
     * with no namespace in a document named Order is looked up as Order:addr. Returns null when no
     * fallback ran or the key is absent.
     */
    public String getPrefixForElement(GNVXMLDocument doc, Element elem) {
        StringBuffer buf = new StringBuffer();
        String elemName = null;
        String nsURI = null;
            
            elemName = GNVXMLFactory.getLocalName(elem);
            nsURI = GNVXMLFactory.getNameSpaceURI(elem);
            if (elemName != null && nsURI != null) buf.append(nsURI).append(":").append(elemName);
            else buf.append(doc.getName()).append(":").append(elem.getNodeName());
            
        Object prefix = null;
        if (mPrefixElementList != null) prefix = mPrefixElementList.get(buf.toString());
        if (prefix != null) {
            return (prefix.toString());
            
        }else {
            return null;
        }
    }
    
    /**
     *	Tests if an Element has child elements.
     */
    public static boolean hasChildElements(Element elem) {
        // Only direct children are checked, so an element holding just a text value returns false.
        NodeList nl = elem.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeType() == Node.ELEMENT_NODE)
                return true; // at least one element-type node
        }
        return false;
    }
    
    /**
     *	Tests if a Document contains a valid WSDL def at its root.
     */
    public static boolean isValidWSDL(Document wsdlDoc) {
        boolean ret = false;
        if (wsdlDoc != null) {
            Element root = wsdlDoc.getDocumentElement();
            // Only the root's local name is compared; its namespace is not checked, so any root
            // named definitions passes.
            if (root != null && "definitions".equals(getNonQualifiedName(root))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     *	Adds a WSDL message definition with string parts for the simple part names
     *	and typed parts for the element parts, and appends it to the WSDL document.
     */
    private void addMessageDefs(
        String type,
        String name,
        Enumeration simpleParts,
        Enumeration elemParts,
        Element wsdlRoot,
        GNVXMLDocument vbsDoc)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        Document wsdlDoc = wsdlRoot.getOwnerDocument();
        Element nextElem = null;
        Object nextName = null;

        Element msgElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:message");
        // The message is appended before its parts are filled, so it follows earlier definitions
        // in document order.
        wsdlRoot.appendChild(msgElem);
        msgElem.setAttribute("name", name);
        // Simple names become string parts; name id gives part id with type xsd:string.
        while (simpleParts.hasMoreElements()) {
            nextName = simpleParts.nextElement();
            Element partsElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            partsElem.setAttribute("name", nextName.toString());
            partsElem.setAttribute("type", "xsd:string");
            msgElem.appendChild(partsElem);
        }
        
        while (elemParts.hasMoreElements()) {
            nextElem = (Element)elemParts.nextElement();
            String elemName = GNVXMLFactory.getLocalName(nextElem);
            Element partsElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            msgElem.appendChild(partsElem);
            partsElem.setAttribute("name", elemName);
            // While the RPC generator is still set, its prefix for the element is used: prefix P
            // and element addr give type P:addrType.
            if (mGen != null) {
                partsElem.setAttribute("type",mGen.getPrefixForElement(nextElem) + ":"+elemName+"Type");
            }else {    
                String prefix = "";
                String nsUri = nextElem.getNamespaceURI();
                // Without the generator, a namespaced element takes its prefix from the WSDL
                // root's xmlns declarations: xmlns="urn:a" gives type addrType, xmlns:ns2="urn:a"
                // gives ns2:addrType, and when no declaration matches, the type stays unprefixed.
                if (nsUri != null) {
                    NamedNodeMap nm = partsElem.getOwnerDocument().getDocumentElement().getAttributes();
                    for (int nmCntr=0; nmCntr<nm.getLength(); nmCntr++) {
                        Node nmNode = nm.item(nmCntr);
                        if (nmNode.getNodeType() == Node.ATTRIBUTE_NODE) {
                            Attr nmNodeAttr = (Attr)nm.item(nmCntr);
                            if (nmNodeAttr.getValue().equals(nsUri)) {
                                if ("xmlns".equals(nmNodeAttr.getName())) {
                                    prefix = "";
                                    break;
                                }else if (nmNodeAttr.getName().startsWith("xmlns:")) {
                                    int index = nmNodeAttr.getName().indexOf(":");
                                    prefix = nmNodeAttr.getName().substring(index+1)+":";
                                    break;
                                }
                            }
                        }
                    }
                    partsElem.setAttribute("type",prefix+elemName+"Type");
                }else {
                    // Elements without a namespace use the fallback generator's prefix table,
                    // keyed by document name and node name; with no entry, the type is unprefixed.
                    prefix = getPrefixForElement(vbsDoc,nextElem);
                    if (prefix == null) prefix = "";
                    if (prefix.length() > 0) prefix = prefix + ":";
                    partsElem.setAttribute("type",prefix+elemName+"Type");   
                }  
            }   
        }
    }

    /**
     * Builds a fault message like addMessageDefs, but the message is appended to the root only
     * after all its parts are built. Element parts use the element attribute with the bare element
     * name when the RPC generator is set, and otherwise a type attribute with no Type suffix.
     */
    private void addFaultMessageDefs(
        String type,
        String name,
        Enumeration simpleParts,
        Enumeration elemParts,
        Element wsdlRoot,
        GNVXMLDocument vbsDoc)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        Document wsdlDoc = wsdlRoot.getOwnerDocument();
        Element nextElem = null;
        Object nextName = null;

        Element msgElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:message");

        msgElem.setAttribute("name", name);
        while (simpleParts.hasMoreElements()) {
            nextName = simpleParts.nextElement();
            Element partsElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            partsElem.setAttribute("name", nextName.toString());
            partsElem.setAttribute("type", "xsd:string");
            msgElem.appendChild(partsElem);
        }
        
        while (elemParts.hasMoreElements()) {
            nextElem = (Element)elemParts.nextElement();
            String elemName = GNVXMLFactory.getLocalName(nextElem);
            Element partsElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:part");
            partsElem.setAttribute("name", elemName);
            if (mGen != null) {
                partsElem.setAttribute("element",mGen.getPrefixForElement(nextElem) + ":"+elemName);
            }else {    
                String nsNode = GNVXMLFactory.getNameSpaceURI(nextElem);
                String prefix = null;
                // The prefix is resolved against the WSDL root only when the element has a
                // namespace; otherwise the part type is the bare local name, so a fault root err
                // gives type err.
                if (GNVStringUtil.hasContent(nsNode))
                    prefix = GNVBase.getNamespacePrefix(wsdlRoot, nsNode, true);
            
                String pPrefix;
                if (GNVStringUtil.hasContent(prefix)) {
                    pPrefix = prefix + ":";
                }else {
                    pPrefix = "";
                }  
                partsElem.setAttribute("type", pPrefix + elemName);
            }
            msgElem.appendChild(partsElem);
        }   
        wsdlRoot.appendChild(msgElem);
    }
    /**
     *	Adds WSDL portType and operation definitions and appends them to the WSDL
     *	document.  The portType type, operation name and parameterOrder attributes
     *   are populated by information specified via the inputs, allowing  sub-elements
     *	to be generated to show the input, output, and fault order of the service side logic.
     *	If outputMsgName is null or empty, no output element will be generated.  If
     *	faultMsgName is null, or an empty array was passed, no fault elements will be inserted
     *<PRE>
     * <!-- WSDL:portType elements -->
     *<definitions>
     *<portType name="UserEnquiryPortType">
     *<operation name="userEnquiry"
     *parameterOrder="userName">
     *<input message="tns:userEnquiryRequest"/>
     *<output message="tns:userEnquiryResponse"/>
     *<fault message="tns:userEnquiryFault1" name="Fault1"/>
     *<fault message="tns:userEnquiryFault2" name="Fault2"/>
     *</operation>
     *<portType/>
     *</definitions>
     *</PRE>
     *	@param type the name the portType name is built from
     *	@param inputMsgName the operation name and the base name of the input message definition
     *	@param paramNames the names listed in the parameterOrder attribute
     *	@param outputMsgName the base name of the output message definition
     *	@param faultMsgName an array of names of the fault message definition
     *	@param wsdlRoot the wsdl definitions element<p>
     *	
     *	Note:  This method does not verify that the named input, ouput and fault message templates
     *  exist within the document.  see addMessageDefs.<p>
    @exception GNVException if wsdlRoot is null.<p>
     *@see addMessageDefs
     */
    private void addPortDefs(
        String type,
        String inputMsgName,
        Vector paramNames,
        String outputMsgName,
        String[] faultMsgName,
        Element wsdlRoot)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        Document wsdlDoc = wsdlRoot.getOwnerDocument();
        Element opeElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:operation");
        Element subElem = null;
        // The operation is named after the input message; empty paramNames give parameterOrder="".
        opeElem.setAttribute("name", inputMsgName);
        StringBuffer sb = new StringBuffer();

        // Names id and name give parameterOrder "id name".
        for (int i = 0; i < paramNames.size(); i++) {
            if (i > 0)
                sb.append(" "); //space-delimit
            sb.append((String)paramNames.get(i));
        }

        opeElem.setAttribute("parameterOrder", sb.toString());

        if ((inputMsgName != null) && (inputMsgName.length() > 0)) {
            subElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:input");
            // The Request and Response suffixes match the names generateWSDL passed to
            // addMessageDefs, so these tns: references name those messages.
            subElem.setAttribute("message", "tns:" + inputMsgName + "Request");
            opeElem.appendChild(subElem);
        }
        if ((outputMsgName != null) && (outputMsgName.length() > 0)) {
            subElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:output");
            subElem.setAttribute("message", "tns:" + outputMsgName + "Response");
            opeElem.appendChild(subElem);
        }

        for (int i = 0; ((faultMsgName != null) && (i < faultMsgName.length));
            i++) {
            // Null or empty fault names are skipped; each kept name is used both as the message
            // reference and as the fault name.
            if ((faultMsgName[i] != null) && (faultMsgName[i].length() > 0)) {
                subElem =
                    GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:fault");
                subElem.setAttribute("message", "tns:" + faultMsgName[i]);
                subElem.setAttribute("name", faultMsgName[i]);
                opeElem.appendChild(subElem);
            }
        }
        Element portType =
            GNVXMLFactory.createElement(
                wsdlDoc,
                "http://schemas.xmlsoap.org/wsdl/",
                "wsdl:portType");
        // The portType name is the WSDL name passed through getValidNCName plus PortType; the
        // binding's type attribute names it with a tns: prefix.
        portType.setAttribute(
            "name",
            GNVXMLUtil.getValidNCName(type) + "PortType");
        portType.appendChild(opeElem);
        wsdlRoot.appendChild(portType);
    }

    /**
     *	Adds WSDL binding and operation elements and appends them to the WSDL
     *	document.  The protocol bindings operation element extensions are added automatically.
     *	If inputMsgName or outputMsgName is null or empty, no input or output element will be
     *	generated.  If faultMsgName is null, or an empty array was passed, no fault elements will be inserted
     *<PRE>
     * <!-- WSDL:binding and operation elements -->
     *<definitions>
     *<binding name="userEnquirySoapBinding" type="tns:userEnquiryPortType">
     *<soap:binding style="rpc" transport="http://schemas.xmlsoap.org/soap/http"/>
     *<operation name="userEnquiry">
     *<soap:operation/>
     *<input>
     *<soap:body
     *namespace="urn:userEnquiry"
     *use="encoded"
     *encodingStyle="http://schemas.xmlsoap.org/soap/encoding/" />
     *</input>
     *<output>
     *<soap:body
     *namespace="urn:userEnquiry"
     *use="encoded"
     *encodingStyle="http://schemas.xmlsoap.org/soap/encoding/" />
     *</output>
     *<fault name="Fault1">
     *<soap:fault
     *namespace="urn:userEnquiry"
     *use="encoded"
     *encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"/>
     *</fault>
     *<fault name="Fault2">
     *<soap:fault
     *namespace="urn:userEnquiry"
     *use="encoded"
     *encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"/>
     *</fault>
     *</operation>
     *</binding>
     *</definitions>
     *</PRE>
     *	@param service the service component
     *	@param type the name the binding and portType names are built from
     *	@param protocol the binding protocol
     *	@param inputMsgName the operation name and the name of the input message definition
     *	@param outputMsgName the name of the output message definition
     *	@param faultMsgName an array of names of the fault message definition
     *	@param wsdlRoot the wsdl definitions element<p>
     *	
     *	<Note>  This method does not verify that the named input, ouput and fault message templates
     *  exist within the document.  see addMessageDefs.<p>
    *	@exception GNVException if wsdlRoot is null or the protocol is not SOAP.<p>
     *@see addPortDefs
     */
    private void addBindingDefs(
        GNVServiceComponent service,
        String type,
        String protocol,
        String inputMsgName,
        String outputMsgName,
        String[] faultMsgName,
        Element wsdlRoot)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        // Only SOAP is supported; any other protocol throws rt006901 with the protocol as its
        // argument.
        if (!"SOAP".equals(protocol))
            throw new GNVException("rt006901", new Object[] { protocol });

        Document wsdlDoc = wsdlRoot.getOwnerDocument();
        
        Element bindElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:binding");
        bindElem.setAttribute(
            "name",
            GNVXMLUtil.getValidNCName(type) + "SoapBinding");
        bindElem.setAttribute(
            "type",
            GNVXMLUtil.getValidQName("tns:" + type + "PortType"));

        Element soapBindingElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:binding");
        // rpc style over the SOAP HTTP transport, used with the encoded bodies and faults added
        // below.
        soapBindingElem.setAttribute("style", "rpc");
        soapBindingElem.setAttribute(
            "transport",
            "http://schemas.xmlsoap.org/soap/http");
        bindElem.appendChild(soapBindingElem);

        Element opeElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:operation");
        opeElem.setAttribute("name", inputMsgName);

        Element subElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:operation");
        // An empty soap:operation comes first in the operation, ahead of input, output and faults.
        opeElem.appendChild(subElem);

        Element bodyElem = null;
        if ((inputMsgName != null) && (inputMsgName.length() > 0)) {
            subElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:input");
            bodyElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:body");
            bodyElem.setAttribute("use", "encoded");
            
            GNVXMLDocument compIn = service.getInputDocument();
            // The body namespace is the input document's schema target namespace when
            // buildSchemaInfoForDocs found one, otherwise urn: plus the WSDL name, for example
            // urn:UserEnquiry, which is the same value updateNSAttributes gives targetNamespace.
            Object namespace = mXMLDocSchemaTable.get(compIn);//get namespace from schema
            if (namespace != null)
                bodyElem.setAttribute("namespace",namespace.toString());
            else
                bodyElem.setAttribute("namespace","urn:"+type);  
                 
            bodyElem.setAttribute(
                "encodingStyle",
                "http://schemas.xmlsoap.org/soap/encoding/");
            subElem.appendChild(bodyElem);
            opeElem.appendChild(subElem);
        }

        if ((outputMsgName != null) && (outputMsgName.length() > 0)) {
            subElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:output");
            bodyElem = GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:body");
            bodyElem.setAttribute("use", "encoded");
            
            GNVXMLDocument compOut = service.getOutputDocument();
            // Same lookup for the output document, falling back to the same urn: value.
            Object namespace = mXMLDocSchemaTable.get(compOut);//get namespace from schema
            
            if (namespace != null)
                bodyElem.setAttribute("namespace",namespace.toString());
            else
                bodyElem.setAttribute("namespace","urn:"+type);
                
            bodyElem.setAttribute(
                "encodingStyle",
                "http://schemas.xmlsoap.org/soap/encoding/");
            subElem.appendChild(bodyElem);
            opeElem.appendChild(subElem);
        }

        for (int i = 0; ((faultMsgName != null) && (i < faultMsgName.length));
            i++) {
            subElem =
                GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:fault");
            // Every fault name gets a fault element here, with no name skipped.
            subElem.setAttribute("name", faultMsgName[i]);
            bodyElem =
                GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:fault");
            bodyElem.setAttribute("name", faultMsgName[i]);		
            bodyElem.setAttribute("use", "encoded");
            
            // Fault name i is paired with fault document i for its namespace, so faultMsgName must
            // follow the component's fault document order.
            GNVXMLDocument compFault = service.getFaultDocument(i);
            Object namespace = mXMLDocSchemaTable.get(compFault);//get namespace from schema
            if (namespace != null)
                bodyElem.setAttribute("namespace",namespace.toString());
            else 
                bodyElem.setAttribute("namespace","urn:"+type);
            
            bodyElem.setAttribute(
                "encodingStyle",
                "http://schemas.xmlsoap.org/soap/encoding/");
            subElem.appendChild(bodyElem);
            opeElem.appendChild(subElem);
        }

        bindElem.appendChild(opeElem);
        wsdlRoot.appendChild(bindElem);
    }

    /**
     *	Adds WSDL service definitions to the WSDL document.
     *	@param type the name the service, port and binding names are built from
     *	@param sourceURL the service url
     *	@param wsdlRoot the wsdl definitions element
     *<PRE>
     * <!-- WSDL:service elements -->
     *<definitions>
     *<service name="userEnquiryService">
     *<port binding="tns:userEnquirySoapBinding" name="userEnquiryPort">
     *<soap:address location="[service url]"/>
     *</port>
     *</service>
     *</definitions>
     *</PRE>
     *<p>
     *This method performs no checking for preexisting definitions.  It only
     *assumes the the supplied data is valid.
     */
    private void addServiceDefs(
        String type,
        String sourceURL,
        Element wsdlRoot)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        Document wsdlDoc = wsdlRoot.getOwnerDocument();
        Element addElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/soap/", "soap:address");
        // The location from generateWSDL goes in unchanged as the soap:address location.
        addElem.setAttribute("location", sourceURL);
        Element portElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:port");
        portElem.setAttribute(
            "name",
            GNVXMLUtil.getValidNCName(type) + "Port");
        // The binding reference is tns: plus the WSDL name plus SoapBinding, passed through
        // getValidQName like the binding's own type reference.
        portElem.setAttribute(
            "binding",
            GNVXMLUtil.getValidQName("tns:" + type + "SoapBinding"));
        portElem.appendChild(addElem);

        Element serviceElem =
            GNVXMLFactory.createElement(wsdlDoc,"http://schemas.xmlsoap.org/wsdl/", "wsdl:service");
        serviceElem.setAttribute(
            "name",
            GNVXMLUtil.getValidNCName(type) + "Service");
        serviceElem.appendChild(portElem);
        wsdlRoot.appendChild(serviceElem);
    }

    /**
     *	Sets the target namespace and the tns namespace of the root element
     *	<pre>
     *<wsdl:definitions name="foo"
     * targetNamespace="urn:foo"
     * xmlns:tns="urn:foo"</pre>
     *
     */
    private void updateNSAttributes(String sceName, Element wsdlRoot)
        throws GNVException 
    {
        if (wsdlRoot == null)
            throw new GNVException("rt006904");

        // Both attributes get the same urn: value, so tns: references in messages, portType and
        // binding point at this target namespace; existing values are overwritten.
        wsdlRoot.setAttribute("targetNamespace", "urn:" + sceName);
        wsdlRoot.setAttribute("xmlns:tns", "urn:" + sceName);
    }

    /**
     * Returns the local name from GNVXMLFactory, falling back to the full node name, prefix
     * included, when that is null.
     */
    public static String getNonQualifiedName(Node nd) {
        String temp = GNVXMLFactory.getLocalName(nd);
        if (temp == null)
            temp = nd.getNodeName();

        return temp;
    }

    /**
     * Must be set before generateWSDL runs; false leaves out both the binding and the service
     * definitions.
     */
    public void setGenerateBindingInd(boolean genBinding) {
        mbGenerateBinding = genBinding;
    }

    public boolean willGenerateBinding() {
        return mbGenerateBinding;
    }

    /**
     * For each document, finds the first usable schema in its validation list and records that
     * schema's target namespace in mXMLDocSchemaTable, keyed by the document. Documents with no
     * usable schema get no entry, so addBindingDefs uses urn: names for them.
     */
    private void buildSchemaInfoForDocs(Enumeration docEnum)
        throws GNVException {
        Enumeration schemaEnum;
        while (docEnum.hasMoreElements()) {
            Element targetNSNode = null;
            GNVXMLDocument gNVXMLDocument = (GNVXMLDocument)docEnum.nextElement();
            try {
                schemaEnum = gNVXMLDocument.getSchemaInfoValidationList();
                while (schemaEnum.hasMoreElements()) {
                    GNVSchemaInfo schemaInfo =
                        (GNVSchemaInfo) schemaEnum.nextElement();
                    // Schema infos whose XSD object name is --None-- are skipped.
                    if (!schemaInfo.getXSDXObjectName().equals("--None--")) {
                        GNVXMLResource res =
                            GNVSchemaGenerator.getSchema(
                                gNVXMLDocument.getGNVXObjectFactory(),
                                schemaInfo);
                        if (res != null
                            && res.getXMLDocument() != null
                            && res.getXMLDocument().getDocument() != null) {
                            //	 evaluate target node to get namespace.	
                            XObject templateID =
                                GNVRhinoNode.evalXPathNS(
                                    res
                                        .getXMLDocument()
                                        .getDocument()
                                        .getDocumentElement(),
                                    "//schema",
                                    true);
                            Object nd = null;
                            if (templateID instanceof XNodeSet) {
                                nd =
                                    ((XNodeSet) templateID)
                                        .nodelist()
                                        .item(
                                        0);
                                targetNSNode = (Element)nd;
		                        break;
                            }
                        }
                    }
                }
                if (targetNSNode != null) {
                   // get target namespace
		            Attr schemaInfoAttr = null;
                    schemaInfoAttr = GNVWSDLSchemaHelper.getTargetNSNode(targetNSNode);
                    mXMLDocSchemaTable.put(gNVXMLDocument,schemaInfoAttr.getValue());
                }
            } catch (Exception e) {
                // Any exception while loading or reading a schema, for any document, ends the
                // whole pass as rt006705 with the class name and message.
                throw new GNVException(
                    "rt006705",
                    new Object[] { e.getClass().getName(), e.getMessage()});
            }
        }
    }
}
