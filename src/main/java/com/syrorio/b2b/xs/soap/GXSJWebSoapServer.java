/*
 * Exposes one configured service over SOAP/HTTP as a servlet skeleton. init reads servlet and
 * context parameters into instance fields that every later call reads: the port type, operation,
 * WSDL resource, document or RPC style, encoding, signature settings and service name. For each
 * request, invoke copies the properties, moves header and body elements into a component bean and
 * runs it. It then maps the bean's output headers and parts back into the response, and turns any
 * failure into an ApplicationException carrying a detail element. The WSDL text loaded at init is
 * parsed again by prepareWSDLHelper on each use, to find message parts, their locations (body or
 * attachment) and their content types. doGet replaces the WSDL's service element with one that
 * points at the request URL before the superclass answers.
 */
package com.syrorio.b2b.xs.soap;

import HTTPClient.Codecs;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.action.GNVWSDLAction;
import com.syrorio.b2b.rt.factory.GNVFaultFactory;
import com.syrorio.b2b.rt.security.GNVSecurityResource;
import com.syrorio.b2b.rt.util.GNVAttachmentDataSource;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLEncodingHelper;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.GXSBaseFactory;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.GXSResourceFactory;
import com.syrorio.b2b.xs.GXSServiceFactory;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBean;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;
import com.syrorio.jbroker.web.portable.ApplicationException;
import com.syrorio.jbroker.web.portable.DOMMessage;
import com.syrorio.jbroker.web.portable.DOMSkeleton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.activation.DataHandler;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Used to expose services at runtime over SOAP/HTTP.
 */

public class GXSJWebSoapServer extends DOMSkeleton
{
    /**
     * WSDL text loaded from the wsdl_file resource in init; it stays null when that parameter is
     * absent or loading fails, and prepareWSDLHelper parses it on every call.
     */
    private String msWsdlContent = null;
    /**
     * Name of the single operation this servlet serves, taken from the operation init parameter;
     * it selects the WSDL input and output messages and names the RPC wrapper element.
     */
    private String msOperationName = null;

    /**
     * Taken from the servicename init parameter, or else from the servlet context attribute of
     * that name; it names the bean's service, the service context used for WSDL parsing, and the
     * generated WSDL service and port.
     */
    private String msServiceName = null;
    
    /**
     * True when an encodingURI init parameter is present; RPC input parts are then deserialized
     * and RPC output parts serialized through the WSDL encoding helper.
     */
    private boolean mbEncoded = false;

    /**
     * Executes the service for the incoming message and returns the response message.
     */
    public DOMMessage invoke(DOMMessage oRequest) throws ApplicationException
    {
        DOMMessage oResponse = new DOMMessage();

        // The steps run in a fixed order: headers and parts must be in the bean before execute,
        // and the fault check comes before the response is built, so a failed call never returns a
        // partly filled message.
        try
        {
            // first copy the properties from the request to the response
            oResponse.setProperties(oRequest.getProperties());

            // create the component bean for the service
            GXSServiceComponentBean componentBean = new GXSServiceComponentBean();
            // If neither the init parameter nor the context attribute supplied a service name,
            // null is passed here.
            componentBean.setServiceName(getServiceName());

            // extract headers and put them into the component bean
            handleRequestHeaders(componentBean, oRequest);

            // extract parts and put them into the component bean
            handleRequestParts(componentBean, oRequest);

            // execute the call
            componentBean.execute();

            // figure out if we got an exception

            if (componentBean.isFaultDocExisted())
            {
                // put up the exception
                GNVBaseException ex = new GXSException("xs009406", new Object[]
                { getServiceName() });
                // The bean's fault info travels inside the exception, so the catch block below can
                // use its fault part as the SOAP detail.
                ex.setFault(componentBean.getFaultInfo());
                throw ex;
            }

            // handle the headers
            handleResponseHeaders(componentBean, oResponse);

            // the stuff in the body comes from the body elements
            handleResponseParts(componentBean, oResponse);

            // return the outgoing message
            return oResponse;
        }
        catch (Throwable ex)
        {
            // Any Throwable, including the GXSException thrown above, ends here. The detail
            // element comes from the exception's own fault part, else from a fresh system fault,
            // else from a composer-exception string built by hand.
            Element faultDoc = null;
            GNVFault fault = null;
            String desc = "";
            String sStacktrace = "";
            // Only GXSException supplies a fault, a description of the form message[ID] and a full
            // stack trace string; for other throwables the description stays empty and only the
            // message is kept as the stack trace text.
            if (ex instanceof GXSException)
            {
                GNVBaseException bex = (GXSException) ex;

                fault = bex.getFault();
                desc = bex.getMessage()+"["+bex.getID()+"]";
                sStacktrace = bex.getStackTraceString();

            }
            else
            {
                sStacktrace = ex.getMessage();
            }

            // building marks a freshly created system fault, whose Message element still needs the
            // stack trace text filled in.
            boolean building = false;
            if (fault == null || fault.getFaultPart() == null)
            {

                fault = GNVFaultFactory.createSystemFault();
                building = true;
            }

            if (fault != null)
            {
                Document faultPartDoc = fault.getFaultPart();
                if (faultPartDoc != null)
                {
                    Element faultBaseElem = faultPartDoc.getDocumentElement();
                    if (building)
                    {
                        // Message is searched by local name anywhere below the fault root; if the
                        // system fault has no such element, the text is dropped.
                        Element messageElem = (Element) GNVXMLDocument.findLocalDescendentNode(faultBaseElem, "Message");
                        if (messageElem != null)
                        {
                            GNVXMLDocument.setNodeStringCDValue(messageElem, sStacktrace);
                        }
                    }

                    // We must create a wrapper for the Detail content.
                    faultPartDoc.removeChild(faultBaseElem);
                    // The root is detached first because a DOM document holds only one document
                    // element. A new unqualified detail element then becomes the root with the old
                    // root inside it, so getDocumentElement below returns the wrapper.
                    Node detailElem = faultPartDoc.createElementNS(null, "detail");
                    faultPartDoc.appendChild(detailElem);
                    detailElem.appendChild(faultBaseElem);

                    faultDoc = faultPartDoc.getDocumentElement();
                }

            }

            // Reached when even the system fault gave no fault part document, so the detail is
            // assembled from text.
            if (faultDoc == null)
            {
                // For example, a throwable with a null message that is not a GXSException gives
                // message and stacktrace both as the text null, because StringBuffer.append
                // renders a null String that way.
                StringBuffer sb = new StringBuffer("<detail>");
                sb.append("<composer-exception>");
                sb.append("<message>");
                sb.append(ex.getMessage());
                sb.append("</message>");
                sb.append("<stacktrace>");
                sb.append(sStacktrace);
                sb.append("</stacktrace>");
                sb.append("</composer-exception>");
                sb.append("</detail>");

                try
                {
                    Document dDoc = GXSServiceFactory.convertStringToDOM(sb.toString());
                    faultDoc = dDoc.getDocumentElement();
                }
                catch (GXSException e)
                {
                    // A parse failure is only logged; faultDoc stays null and the
                    // ApplicationException below is thrown with a null detail.
                    GNVMsgDebug.printError((Throwable) e);
                }
            }
            // This is the only way out of the catch block, so every failure inside invoke reaches
            // the caller as an ApplicationException.
            throw new ApplicationException(faultDoc,desc, null);
            
        }
    }

    protected String getServiceName()
    {
        return msServiceName;
    }

    /**
     * True selects document style, where body parts go to the bean as they are; false selects RPC
     * style, where parts are wrapped in or unwrapped from an operation element.
     */
    protected boolean isDocument()
    {
        return _isDocument;
    }

    /** ATTRIBUTES */
    private QName _portType = null;
    private boolean _isDocument = false;

    /**
     * Set from portTypeQName in init. Its local part selects the port type and binding in the
     * WSDL, and its namespace URI is used to look up the prefix for the binding reference.
     */
    protected QName _getPortType()
    {
        return _portType;
    }

    /**
     * Text that replaces host and port in the WSDL address built by doGet; null or empty means the
     * request URL is used unchanged.
     */
    private String _overrideServerName;

    public void init(ServletConfig oConfig) throws ServletException
    {
        // super.init runs first, as servlet init overrides need it to, so that getServletContext
        // at the end of this method returns the context.
        super.init(oConfig);

        ServletContext oContext = oConfig.getServletContext();

        // let's declare the variables we are going to use.
        String sIsDocument = null;

        // The servlet-level parameter wins, and the context-wide value is read only when it is
        // absent. Boolean.valueOf is true only for a case-insensitive "true", so a missing or
        // misspelled value means RPC style.
        sIsDocument = oConfig.getInitParameter("isDocument");
        if (sIsDocument == null)
        {
            sIsDocument = oContext.getInitParameter("isDocument");
        }
        _isDocument = Boolean.valueOf(sIsDocument).booleanValue();

        String sOverrideServerUrl = oConfig.getInitParameter("overrideServerNameAndPort");
        if (sOverrideServerUrl == null)
        {
            sOverrideServerUrl = oContext.getInitParameter("overrideServerNameAndPort");
        }
        _overrideServerName = sOverrideServerUrl;

        // get the meat about what we are trying to do.
        String portType = oConfig.getInitParameter("portTypeQName");
        if (portType == null)
        {
            portType = oContext.getInitParameter("portTypeQName");
        }

        // portTypeQName is mandatory; without it, initialization fails.
        if (portType == null)
        {
            throw new ServletException("portTypeQName parameter missing from servlet configuration");
        }
        
        
      // check whether it is an encoded call
         String encodingURI = oConfig
				.getInitParameter("encodingURI");
		// Only presence matters: any encodingURI value, even an empty one, enables encoding, and
		// unlike the parameters above it is not looked up in the servlet context.
		if (encodingURI != null)
			mbEncoded = true;
		else
			mbEncoded = false;
        // The last colon splits namespace from local name, so a URI that contains colons stays
        // whole. For example, urn:example:orders:OrderPort gives namespace urn:example:orders and
        // local part OrderPort; with no colon the namespace is the empty string.
        int portTypeSep = portType.lastIndexOf(':');
        String ptLocalName = (portTypeSep == -1) ? portType : portType.substring(portTypeSep + 1);
        String ptURI = (portTypeSep == -1) ? "" : portType.substring(0, portTypeSep);
        _portType = new QName(ptURI, ptLocalName);

        // operation is read only from the servlet parameters, with no context fallback.
        msOperationName = oConfig.getInitParameter("operation");
        String sWsdl = oConfig.getInitParameter("wsdl_file");
        // Slashes become dots before the lookup, so a/b/Order.wsdl is requested as a.b.Order.wsdl.
        // A loading error is only logged, leaving msWsdlContent null for every later WSDL use.
        if (GNVStringUtil.hasContent(sWsdl))
        {
        	try {
            String sResourceWsdl = sWsdl.replace('/', '.');
            msWsdlContent = GXSResourceFactory.getXMLResource(Thread.currentThread().getContextClassLoader(),
                    "wsdl", sResourceWsdl);
        	} catch (GXSException e) {
        		GNVMsgDebug.printError((Throwable) e);
        	}
        }

        String requestSigValidate = null;
        String certResourceName = null;
        // Signature validation is off unless requestsigvalidate is present and parses as true.
        Boolean sigValidate = Boolean.FALSE;

        requestSigValidate = oConfig.getInitParameter("requestsigvalidate");
        if (GNVStringUtil.hasContent(requestSigValidate))
        {
            sigValidate = Boolean.valueOf(requestSigValidate);
        }

        certResourceName = oConfig.getInitParameter("certificateresourcename");
        GNVSecurityResource secRes = null;

		try {
			GNVMsgDebug.printInfo("certificateresourcename = " + certResourceName);
			// A certificate resource is looked up only when a name is given; otherwise secRes
			// stays null and is still passed on below. Any lookup failure stops initialization
			// with a message that names the resource and the cause.
			if (certResourceName != null && certResourceName.length() > 0) {
				secRes = (GNVSecurityResource) GXSBaseFactory
						.retrieveXObject(
								"certificate",
								certResourceName.replace('/', '.'), 
								Thread.currentThread().getContextClassLoader());
			}
		} catch (Exception excp)
        {
            throw new ServletException(new GXSMessage("xs009409",new Object[] { certResourceName,excp.toString()}).getText());
        }
        
        // Any settings returned are copied into the skeleton's properties one key at a time.
        Hashtable keySettings = GNVWSDLAction.setXMLSignatureProperties(secRes,sigValidate.booleanValue());

        if (keySettings != null)
        {
            setCallProperties(keySettings);
        }
        msServiceName = oConfig.getInitParameter("servicename");
        // The servlet context attribute is the fallback when the servicename parameter is missing
        // or empty.
        if (GNVStringUtil.isEmpty(msServiceName))
        {
        	msServiceName = (String) getServletContext().getAttribute("servicename");
        }
    }

    /**
     * Each key is cast to String before _setProperty, so a table with a non-String key would throw
     * ClassCastException; a null table does nothing.
     */
    private void setCallProperties(Hashtable aSettings)
    {
        if (aSettings == null)
        {
            return;
        }
        for (Enumeration e = aSettings.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            _setProperty(key, aSettings.get(key));
        }
    }

    /**
     * Base64-decodes raw bytes; used for attachment parts whose content type does not start with
     * text.
     */
    private byte[] decode(byte[] content)
    {
        return Codecs.base64Decode((byte[]) content);
    }

    /**
     * Wraps the request parts in a new element that is named after the operation and has no
     * namespace, for RPC-style calls. Each part is deep-copied with importNode, since a node
     * cannot be appended to an element of another document. When encoding is on, each copy is
     * deserialized in place after it is appended. A null or empty array gives null, and any
     * failure is wrapped in a GXSException.
     */
    protected Element prepareRpcInput(String operationName, Element[] elements) throws GXSException
    {
        Element xmlElem = null;
        try
        {
            // We have to rebuild the input document
            if (elements != null && elements.length > 0)
            {
                Document inputDoc = GNVXMLFactory.createDocument();

                xmlElem = GNVXMLFactory.createElement(inputDoc, null, operationName);
                for (int i = 0; i < elements.length; i++)
                {
                    Element importedElem = (Element) inputDoc.importNode(elements[i], true);
                    xmlElem.appendChild(importedElem);
                    
                    if (mbEncoded)
                    	GNVWSDLEncodingHelper.deSerializeElement(importedElem);
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new GXSException("xs009401", e);
        }
        return xmlElem;
    }

    /**
     * Unwraps an RPC response: the child elements of the operation element become the returned
     * parts. Each child gets copies of the namespace declarations found on the operation element,
     * so that its prefixes still resolve once it is used apart from that element. A null document
     * or missing root gives an empty array.
     */
    protected Element[] prepareRpcOutput(Document wrapper, String operationName) throws GXSException
    {
        // unwrap the operation element into its parts

        Element[] respParts = new Element[] {};

        if (wrapper == null)
        {
            return respParts;
        }
        Element opElem = wrapper.getDocumentElement();

        if (opElem == null)
        {
            return respParts;
        }

        try
        {
            Hashtable ht = new Hashtable();
            NamedNodeMap nnm = opElem.getAttributes();
            
            if (nnm != null)
            {
                for (int i = 0; i < nnm.getLength(); i++)
                {
                    Node n = nnm.item(i);
                    String name = n.getNodeName();
                    String value = n.getNodeValue();

                    // Only attributes whose names start with xmlns are kept, which covers both the
                    // default declaration and prefixed ones such as xmlns:ns1.
                    if (name.startsWith("xmlns"))
                    {
                        ht.put(name, value);
                    }
                }
            }

            GNVWSDLDefinitions wsdlHelper = prepareWSDLHelper();

            // we want to rename each of the parts based on what we find in the
            // actual WSDL
            Element[] msgParts = getWSDLMsgParts(operationName, wsdlHelper);

            // now we are going to unwrap the operation element. we have to
            // do so because the JB Proxy has the internal nuance that it not
            // only has to unwrap the operation element, but the parts that are
            // down from there (this is because of choice)
            Element[] parts = GNVBase.getSubElements(opElem);

            respParts = new Element[parts.length];

            for (int i = 0; i < parts.length; i++)
            {

                for (Enumeration e = ht.keys(); e.hasMoreElements();)
                {
                    String key = (String) e.nextElement();
                    String value = (String) ht.get(key);
                    parts[i].setAttribute(key, value);
                }

                // The loop stops once the children outnumber the WSDL parts, and the remaining
                // slots stay null. For example, three children and two WSDL parts give an array of
                // length three with entry 2 null.
                if (msgParts.length <= i)
                    break;

                // Without encoding the child element is returned as it is; with encoding a helper
                // built from the WSDL part at the same position rebuilds it.
                if ( !mbEncoded )
                {
                	respParts[i] = parts[i];
                } 
                else {
                	   GNVWSDLEncodingHelper eHelper = prepareEncodingHelper(msgParts[i], parts[i], wsdlHelper);
                    respParts[i] = eHelper.serializeElement();
                }
            }
            return respParts;
        }
        catch(Exception e)
        {
            throw new GXSException("xs009405", e);
        }
    }

    /**
     * Builds the WSDL definitions helper from msWsdlContent, using an object factory tied to this
     * service's context and to the thread's context class loader. GXSExceptions pass through
     * unchanged and any other exception is wrapped.
     */
    protected GNVWSDLDefinitions prepareWSDLHelper() throws GXSException
    {
        GNVWSDLDefinitions ret = null;

        GNVXObjectFactory xof = null;
        try
        {
            xof = GXSBaseFactory.createXObjectFactory(
                    GXSBaseFactory.getFrameworkFactory().getServiceContext(getServiceName()),
                    Thread.currentThread().getContextClassLoader(), null);

            Document wsdlDoc = GXSServiceFactory.convertStringToDOM(msWsdlContent);

            ret = new GNVWSDLDefinitions(xof, wsdlDoc.getDocumentElement());

        }
        catch (GXSException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new GXSException("xs009402", e);
        }
        return ret;
    }

    /**
     * Walks from the port type to the operation, then to its output element and the referenced
     * message, and returns the message's child elements, normally its part elements. The prefix of
     * the message attribute is dropped before the lookup. An operation with no output gives an
     * empty array, and any exception is wrapped in a GXSException.
     */
    protected Element[] getWSDLMsgParts(String operationName, GNVWSDLDefinitions wsdlHelper) throws GXSException
    {
        Element[] msgParts = new Element[] {};

        try
        {
            Element iDef = wsdlHelper.getPortTypeElementByName(_getPortType().getLocalPart());
            Element opElem = wsdlHelper.getOperationElementForPortType(iDef, operationName);

            Element outputElem = (Element) GNVXMLDocument.findLocalDescendentNode(opElem, "output");

            if (outputElem != null)
            {
                String msgName = GNVWSDLResource.getLocalName(outputElem.getAttribute("message"));
                Element msgElem = wsdlHelper.getMessageElementByName(msgName);
                msgParts = GNVBase.getSubElements(msgElem);
            }
        }
        catch (Exception e)
        {
            throw new GXSException("xs009404", e);
        }

        return msgParts;
    }

    /**
     * The message name is read from the part's parent element, so msgPart must still sit inside
     * its WSDL message element. With the part name and the part's target namespace, this lets the
     * helper serialize partElem. Any throwable is wrapped.
     */
    protected GNVWSDLEncodingHelper prepareEncodingHelper(Element msgPart, Element partElem, GNVWSDLDefinitions wsdlHelper)
            throws GXSException
    {
    	GNVWSDLEncodingHelper ret = null;
        try
        {
            Element msgElem = (Element) msgPart.getParentNode();

            String messageLocalName = msgElem.getAttribute("name");
            String partLocalName = msgPart.getAttribute("name");

            String partNamespace = wsdlHelper.getTargetNamespaceForMessagePart(msgPart);

            ret = new GNVWSDLEncodingHelper(wsdlHelper, messageLocalName, partLocalName, partNamespace, partElem);

        }
        catch (Throwable e)
        {
            throw new GXSException("xs009403", e);
        }

        return ret;
    }

    protected void handleRequestHeaders(GXSServiceComponentBean componentBean, DOMMessage oRequest) throws GXSException
    {
        // Each header element is serialized to a string after its namespace declarations are
        // removed; the bean receives the strings only when the request has a header array.
        Element[] headerElems = oRequest.getHeaderElements();
        // Unbelievable but true, the JB Proxy does put the namespace
        // definitions onto the header element. We have to remove them
        GNVWSDLEncodingHelper.removeNamespaceDefs(headerElems);
        if (headerElems != null)
        {
            String[] headerContent = new String[headerElems.length];
            for (int i = 0; i < headerElems.length; i++)
            {
                headerContent[i] = GXSServiceFactory.convertNodeToString(headerElems[i]);
            }
            componentBean.setInputHdrDocs(headerContent);
        }
    }

    protected void handleResponseHeaders(GXSServiceComponentBean componentBean, DOMMessage oResponse)
            throws GXSException
    {
        // Each output header document contributes its root element; headers are set on the
        // response only when the bean returns an array.
        Document[] headerDocs = componentBean.getOutputHdrAsDocs();
        if (headerDocs != null)
        {
            Element[] headerElems = new Element[headerDocs.length];
            for (int i = 0; i < headerDocs.length; i++)
            {
                headerElems[i] = headerDocs[i].getDocumentElement();
            }
            oResponse.setHeaderElements(headerElems);
        }
    }

    /**
     * Builds the bean's input from the request body. The part descriptions of the operation's WSDL
     * input message are walked in order, and each body or attachment part consumes one body
     * element. Body parts are taken as they are, while attachment parts are replaced by an element
     * built from the referenced MIME attachment. If the WSDL gives no part map, the body elements
     * are used directly.
     */
    protected void handleRequestParts(GXSServiceComponentBean componentBean, DOMMessage oRequest) throws GXSException
    {
        oRequest.getProperties();
        // -----------------------------
        // We know that we have only one operation
        // JB Proxy does create an operation element
        // based on the operation name.
        // -----------------------------
        String operationName = getOperationName();

        GNVWSDLDefinitions wsdlHelper = prepareWSDLHelper();

        Element[] dinputParts = oRequest.getBodyElements();
        Element[] inputParts = null;

        // unwrap the parts list, find out which attach, and
        // which are xml.
        int bodyIx = 0;
        ArrayList respParts = new ArrayList();
        Element xmlElem = null;
        Map attMap = oRequest.getAttachments();
        // Only the first entry of the returned map is used; its value is the array of part
        // descriptions for the input message.
        Map _inputMsgParts = wsdlHelper.getMsgPartLocElems(_getPortType().getLocalPart(), operationName, "input");
        Iterator iterator = _inputMsgParts.keySet().iterator();
        if (iterator.hasNext())
        {
            Object key = iterator.next();
            GXSKeyValuePair[] partInfo = (GXSKeyValuePair[]) _inputMsgParts.get(key);

            for (int i = 0; i < partInfo.length; i++)
            {
                String location = null;
                Element msgElement = (Element) partInfo[i].getValue();
                GXSKeyValuePair locInfo = wsdlHelper.generateLocationInfoForMsgPart(msgElement);
                location = (String) locInfo.getKey();
                // bodyIx advances once per body or attachment part, so the body elements must come
                // in the same order as the WSDL parts; a part with any other location consumes
                // none.
                if ("attachment".equals(location))
                {
                    // The href holds a content ID such as cid:part1, and the text after the first
                    // colon, part1, is the attachment map key; a value without a colon is used
                    // whole. An empty href adds nothing for this part, but the body element is
                    // still consumed.
                    String cidName = dinputParts[bodyIx].getAttribute("href");
                    if (GNVStringUtil.hasContent(cidName))
                    {
                        DataHandler tmp = (DataHandler) attMap.get(cidName.substring(cidName.indexOf(':') + 1));

                        try
                        {
                            Element attachmentRef = GNVWSDLAction.prepareAttachRespPart(dinputParts[bodyIx]
                                    .getNodeName(), dinputParts[bodyIx].getNamespaceURI(),tmp, null);
                            respParts.add(attachmentRef);

                        }
                        catch (IOException ioe)
                        {

                            throw new GXSException("xs009407", new Object[]
                            { dinputParts[bodyIx].getNodeName() }, ioe);

                        }
                    }
                    bodyIx++;
                }
                else if ("body".equals(location))
                {
                    respParts.add(dinputParts[bodyIx]);
                    bodyIx++;
                }
            }

            // no body
            if (respParts.size() == 0)
            {
                Document inputDoc = GNVXMLFactory.createDocument();
                xmlElem = GNVXMLFactory.createElement(inputDoc, null, "root");
                inputDoc.appendChild(xmlElem);
                respParts.add(xmlElem);
            }


            Element[] arr = new Element[respParts.size()];
            inputParts = (Element[])((ArrayList)respParts).toArray(arr);
            respParts.clear();

        }
        else
        {
            inputParts = dinputParts;
        }

        // In document style the bean gets the parts themselves, after removeNamespaceDefs runs
        // with its flag set to false. In RPC style it gets one operation element from
        // prepareRpcInput.
        if (isDocument())
        {
            GNVWSDLEncodingHelper.removeNamespaceDefs(inputParts,false);
            componentBean.setInputXMLDoc(inputParts);
        }
        else
        {
            Element rpcInput = prepareRpcInput(operationName, inputParts);
            // return only the operation element
            xmlElem = rpcInput;
            // prepareRpcInput returns null when there are no parts, in which case the bean
            // receives a one-element array holding null.
            componentBean.setInputXMLDoc(new Element[]
            { xmlElem });
        }
    }

    private String getOperationName()
    {
        return msOperationName;
    }

    /**
     * Turns the bean's output documents into response body elements. Document style uses the root
     * of each document, while RPC style unwraps the first document's operation element. For WSDL
     * output parts located in an attachment, the element's content moves into a MIME attachment
     * referenced by href. Attachments are set on the response only when at least one was made.
     */
    protected void handleResponseParts(GXSServiceComponentBean componentBean, DOMMessage oResponse) throws GXSException
    {
        oResponse.getProperties();
        // -----------------------------
        // We know that we have only one operation
        // JB Proxy does create an operation element
        // based on the operation name.
        // -----------------------------
        String operationName = getOperationName();

        Element[] bodyElems = null;

        Map attachments = new Hashtable();
        GNVWSDLDefinitions wsdlHelper = prepareWSDLHelper();
        Map output_parts = wsdlHelper.getMsgPartLocElems(_getPortType().getLocalPart(), operationName, "output");
        Document[] responsePayload = componentBean.getOutputAsDocs();

        if (responsePayload.length > 0)
        {

            if (isDocument())
            {
                // A null document leaves a null slot, keeping each position aligned with its WSDL
                // part.
                bodyElems = new Element[responsePayload.length];
                for (int i = 0; i < responsePayload.length; i++)
                {
                    // skip missing documents
                    if(responsePayload[i] != null)
                        bodyElems[i] = responsePayload[i].getDocumentElement();
                }
            }
            else
            {
                // get the parts of the operation element
                Element[] operElem = null;

                // In RPC style only the first output document is used, since it holds the
                // operation wrapper.
                operElem = prepareRpcOutput(responsePayload[0], operationName);

                bodyElems = operElem;
            }
        }
        else
        {
            bodyElems = new Element[0];
        }


        Iterator iterator = output_parts.keySet().iterator();
        if (iterator.hasNext())
        {
            Object key = iterator.next();
            GXSKeyValuePair[] partInfo = (GXSKeyValuePair[]) output_parts.get(key);          

            // The part index is also the body element index, so the output elements must follow
            // the WSDL part order.
            for (int i = 0; i < partInfo.length; i++)
            {
                Element msgElement = (Element) partInfo[i].getValue();
                GXSKeyValuePair locInfo = wsdlHelper.generateLocationInfoForMsgPart(msgElement);
                String location = (String) locInfo.getKey();
                String type = (String) locInfo.getValue();           
                
               // The charset comes from the part's content type and falls back to UTF-8 when
               // empty; it is used both for serializing and for the byte conversion below.
               String encodingInfo = GNVWSDLAction.getEncodingFromContentType(type);
               
               if(GNVStringUtil.isEmpty(encodingInfo)) {
                  encodingInfo = "UTF-8";
               }
               
               if ("attachment".equals(location))
                {

                    String result = null;

                    DataHandler attachment = null;

                    // Content types starting with text/xml serialize the whole element, markup
                    // included; other types take only its text value.
                    if (type.startsWith("text/xml"))
                    {

                        result = GXSServiceFactory.convertNodeToString(bodyElems[i], encodingInfo);
                    }
                    else
                    {
                    	result = GNVXMLDocument.getNodeStringValue(bodyElems[i]);
                       
                    }

                    GNVByteBuffer dataBuff = null;
                    
                    try
                    {
                        dataBuff  = new GNVByteBuffer(result.getBytes(encodingInfo));
                    }
                    catch (UnsupportedEncodingException uex)
                    {

                        throw new GXSException("xs009408", new Object[]
                        { bodyElems[i].getNodeName() }, uex);

                    }

                    // Types that do not start with text are taken to carry base64 text, so the
                    // bytes are decoded; for example, the text SGk= becomes the two bytes of Hi.
                    if (!type.startsWith("text"))
                    {
                        dataBuff = new GNVByteBuffer(decode(dataBuff.toByteArray()));
                    }

                    attachment = GNVAttachmentDataSource.createDataHandler(type, bodyElems[i].getNodeName(),
                            (byte[]) dataBuff.toByteArray());

                    // Identifiers come from the part index, so the third part becomes attachment_2
                    // with href cid:attachment_2, unique within one response.
                    String attachmentIdentifier = "attachment_" + i;
                    attachments.put(attachmentIdentifier, attachment);
                    bodyElems[i].setAttribute("href", "cid:" + attachmentIdentifier);

                    Node temp = null;
                    // With one child, that child is removed; with more, only the child at index 1
                    // is removed and the others stay.
                    if (bodyElems[i].getChildNodes().getLength() == 1)
                    {
                        temp = bodyElems[i].getFirstChild();
                    }
                    else if (bodyElems[i].getChildNodes().getLength() > 1)
                    {
                        temp = bodyElems[i].getChildNodes().item(1);
                    }
                    if (temp != null)
                    {
                        bodyElems[i].removeChild(temp);
                    }

                }
            }
        }

        oResponse.setBodyElements(bodyElems);

        if (attachments.size() > 0)
            oResponse.setAttachments(attachments);

    }

    /**
     * Before the skeleton answers a GET, the WSDL is parsed again, its existing service elements
     * are removed, and a new one pointing at this request's URL is added. The result is stored as
     * the xmlrpc.wsdl property. A GXSException while doing this is only printed, and the
     * superclass still runs.
     */
    public void doGet(HttpServletRequest oRequest, HttpServletResponse oResponse) throws ServletException, IOException
    {
        try
        {
            GNVWSDLDefinitions wsdlHelper = prepareWSDLHelper();
            if (wsdlHelper != null && wsdlHelper.getDocumentRoot() != null)
            {
                Element defElem = wsdlHelper.getDocumentRoot();

                Element[] existingServices = wsdlHelper.getElementsByLocalName(defElem, "service");
                for (int i = 0; existingServices != null && i < existingServices.length; i++)
                {
                    defElem.removeChild(existingServices[i]);
                }
                String serverUrl = oRequest.getRequestURL().toString();
                // check for 'named virtual hosts', i.e. servername in the WSDL
                // BEGIN {
                if (_overrideServerName != null && _overrideServerName.length() > 0)
                {
                    StringBuffer sbTmp = new StringBuffer(serverUrl.length());
                    URL urlTmp = new URL(serverUrl);
                    sbTmp.append(urlTmp.getProtocol());
                    sbTmp.append("://");
                    sbTmp.append(_overrideServerName);
                    sbTmp.append(urlTmp.getFile());
                    serverUrl = sbTmp.toString();
                }
                // } END - check for 'named virtual hosts'

                addDynamicService(wsdlHelper,serverUrl);
                // rebuild the wsdl! 
                _setProperty("xmlrpc.wsdl", GXSServiceFactory.convertDOMToString(defElem.getOwnerDocument()));
            }
        }
        catch (GXSException e)
        {
            e.printStackTrace();
        }

        super.doGet(oRequest, oResponse);
    }
    /**
     * adds service information to wsdl
     * @param _wsdlHelper
     * @param serverUrl
     */
    private void addDynamicService(GNVWSDLDefinitions _wsdlHelper, String serverUrl) {
        // Adds a service element with one port under the definitions root; the port's binding is
        // the port type's binding and its SOAP address location is serverUrl. The new elements
        // reuse the root's prefix. The binding reference and the address element take the prefixes
        // found for the port type namespace and the WSDL SOAP namespace, and stay unprefixed when
        // none is found.
        if (_wsdlHelper == null || GNVStringUtil.isEmpty(serverUrl) ) {
            return;
        }
        Element defElem = _wsdlHelper.getDocumentRoot();
        String defPrefix = "";
        if (defElem.getPrefix()!=null)
        	defPrefix = defElem.getPrefix();
         // the prefix of the port type namespace is not known in advance, so look it up
        String prefix_wsdl = "";
		String wsdl_tns =_portType.getNamespaceURI();
        if (GNVStringUtil.hasContent(wsdl_tns)) {
            // The binding attribute is a qualified name, so its prefix is looked up on the root,
            // where the WSDL declares the target namespace.
            String prefix = GNVBase.getNamespacePrefix(defElem, wsdl_tns, true);
            if (GNVStringUtil.hasContent(prefix)) {
                prefix_wsdl = prefix + ":";
            }
        }    
        // find the binding for port type
        Element binding = _wsdlHelper.getBindingElementFromPortType(_portType.getLocalPart());
        // get the binding name, attention: prefixing with the prefix_wsdl
        String binding_name = null;
        if (binding != null) {
            binding_name = prefix_wsdl + binding.getAttribute("name");
        }
        
        // calculate the soap/wsdl namespace prefix
        String prefix_soap = "";
        String soap_ns = "http://schemas.xmlsoap.org/wsdl/soap/";
        String prefix = GNVBase.getNamespacePrefix(defElem, soap_ns, true);
        if (GNVStringUtil.hasContent(prefix)) {
            prefix_soap = prefix + ":";
        }
        
        // trim the fully qualified name of the service
        // it is used for the names of the service and port
        String shortName = msServiceName!=null? msServiceName.substring(msServiceName.lastIndexOf('.')+1):msServiceName; 
        
        
        // creates service element
        Element serv_elem = GNVBase.createSubElement(defElem, 
                                                     (defPrefix.length()>0)?(defPrefix+":service"):"service");
        // The last dotted segment of the service name is used. For example, com.x.OrderService
        // gives OrderServiceService and OrderServicePort, assuming the segment is already a valid
        // NCName.
        String srv_name = GNVXMLUtil.getValidNCName(shortName) + "Service";
        serv_elem.setAttribute("name", srv_name);
        // creates the port child element of service
        Element port_elem = GNVBase.createSubElement(serv_elem, 
                                                     (defPrefix.length()>0)?(defPrefix+":port"):"port");
        port_elem.setAttribute("binding", binding_name);
        port_elem.setAttribute("name", GNVXMLUtil.getValidNCName(shortName) +"Port");
        // creates the address element, with the location
        Element port_soap = GNVBase.createSubElement(port_elem, prefix_soap + "address"); 
        // The location is the request URL, or the URL with the override host, so clients fetching
        // the WSDL see an address that reaches this servlet.
        port_soap.setAttribute("location", serverUrl);

    }

}
