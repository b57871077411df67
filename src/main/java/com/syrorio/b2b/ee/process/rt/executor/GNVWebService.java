/*
 * Runs one web service operation through JAX-RPC and turns the reply into a process message. The
 * constructor fixes the endpoint, operation, binding style, WSDL service and port, and the input
 * and output message names. It also loads the WSDL definitions, so every later method can rely on
 * those fields. postRequest asks prepareCall to build a Call whose IN parameters come from the
 * process message parts, matched to WSDL input parts. Its OUT parameters come from the WSDL output
 * parts. After the invoke, a SOAP fault goes to handleSoapFault and a normal reply goes to
 * processResponse. Either one leaves mResponseDocument, the response type and the response name
 * ready for the getters.
 */
package com.syrorio.b2b.ee.process.rt.executor;

import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.api.IGNVActivity;
import com.syrorio.b2b.ee.process.rt.api.IGNVMessage;
import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnLocator;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMessage;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnMessageSet;
import com.syrorio.b2b.ee.process.rt.defn.GNVDefnWebServiceExecutor;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessagePart;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcess;
import com.syrorio.b2b.ee.process.rt.impl.GNVProcessObject;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.action.GNVWSDLAction;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.js.fesibinding.GNVESNode;
import com.syrorio.b2b.rt.security.GNVSecurityResource;
import com.syrorio.b2b.rt.soap.GNVSoapMessage;
import com.syrorio.b2b.rt.util.GNVAttachmentDataSource;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLEncodingHelper;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.apache.xpath.objects.XNodeSet;
import org.apache.xpath.objects.XObject;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;
import com.syrorio.jbroker.web.portable.ApplicationException;
import com.syrorio.jbroker.web.portable.Stub;
import com.syrorio.jbroker.web.xml.rpc.ServiceFactoryDelegate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A new instance is needed for each request, because the response document, response type and
 * response name stay on the instance after postRequest.
 */
public class GNVWebService {

	protected GNVActionComponent         mComponent = null;
    protected IGNVProcess                mProcess;
    protected GNVDefnWebServiceExecutor  mDefn = null;
    /**
     * forceCloseConnection stops this connection when it is non-null, and prepareCall sets it back
     * to null when it finishes, whether it succeeds or fails.
     */
    protected HTTPConnection             mConnection = null;
    protected String                     msSoapResponse = null;
    protected String                     msSoapRequest = null;
    protected GNVSoapMessage             mSoapResponse = null;
	protected Document                   mResponseDocument = null;
	/**
	 * Stays 1 for a normal reply; handleSoapFault sets it to 2 so callers can tell a fault
	 * document from an output document.
	 */
	protected int                        mResponseType = 1;
	/**
	 * Starts as the activity's output message name; handleSoapFault replaces it with the matching
	 * fault message name or "_SOAPFault".
	 */
	protected String                     msResponseName = null;
	protected String                     msConnectionName = null;
	protected GNVConnectionComponent     mConnectionComp = null;
    protected String                     msEndpoint = null;
    /**
     * After initFromDefinitions this holds only the operation name, with everything from the first
     * "(" onward removed.
     */
    protected String                    	msOperation = null;
    protected String                     msBindingStyle = null;
    protected String                     msWSDLService = null;
    protected String                     msWSDLPort = null;
    protected String                     msInputNamespace = null;
    protected Vector                     mUserHttpParams = null;
    protected GNVWSDLDefinitions         mWSDL = null;
    /**
     * Name of the "wsdl" component element that getWSDLResource loads into mWSDL.
     */
    protected String                     msResourceName = null;
    protected String                     msWSDLInputMessageName = null;
    protected String                     msWSDLOutputMessageName = null;
    /**
     * Definition of the activity's message set; getFaultMessageDefn searches its "fault" messages.
     */
    protected GNVDefnMessageSet          mDefnMessageSet = null;
    protected IGNVMessage                mMsg = null;

	/**
	 * The fields must be assigned before initFromDefinitions runs, because it uses mComponent to
	 * load the WSDL and mMsg and mProcess to evaluate the endpoint XPath. The process must be a
	 * GNVProcess, or the cast fails.
	 */
	public GNVWebService(GNVDefnWebServiceExecutor defn, 
						 IGNVProcess process, 
						 IGNVMessage msg, 
						 IGNVActivity activity) throws GNVProcessException
	{
		mProcess = process;
		GNVProcess p = (GNVProcess) process;
		mDefn = defn;
		mComponent = p.getComponent();
		mMsg = msg;
        // Default response name, kept unless a SOAP fault replaces it.
        msResponseName = activity.getMessageSet().getOutputMessage();
		mDefnMessageSet = (GNVDefnMessageSet) 
                  ((GNVProcessObject) activity.getMessageSet()).getDefinitionObject();
		initFromDefinitions();
	}
	
	/**
	 * Builds the Call, invokes it with the IN values, and passes the results to the fault or
	 * output handler. Any failure, including the GNVProcessException thrown by prepareCall,
	 * reaches the caller wrapped as rtPROCESS014006.
	 */
	public void postRequest() throws GNVProcessException
	{
        try {
            // prepareCall adds one value here for each message part, in the same order as its IN
            // addParameter calls, so the array lines up with the declared parameters.
            Vector vInputParams = new Vector();  
            Call jaxRpcCall = prepareCall(vInputParams);
            Object[] params = vInputParams.toArray();
            ApplicationException applicationEx = null;
            boolean soapFaultExcep = false;
            // A RemoteException whose detail is an ApplicationException counts as a SOAP fault.
            // Any other detail is thrown unwrapped, and a RemoteException without detail is thrown
            // as it is.
            try {
                jaxRpcCall.invoke(params);
            } catch (RemoteException remoteEx) {
                // Cast to Application exception.
                if (remoteEx.detail instanceof ApplicationException) {
                    applicationEx = (ApplicationException)remoteEx.detail;
                    soapFaultExcep = true;
                } else {
                    // Rethrow.
                    if (remoteEx.detail != null){ 
                        // The outer catch wraps this throwable as rtPROCESS014006, just like every
                        // other failure in the request.
                        throw (Throwable)remoteEx.detail;
                    } else {
                        throw remoteEx;
                    }
                }
            }
            // The fault and output paths are exclusive, so a fault never leaves a partly built
            // output document next to the fault document.
            if (soapFaultExcep) {
                handleSoapFault(applicationEx);
            } else {
                // The output values come back in the order the OUT parameters were added. They are
                // passed as they are, so Element and DataHandler values both reach processResponse.
                List outputs = jaxRpcCall.getOutputValues();
                // Build response
                processResponse(outputs.toArray());
            }
        } catch (Throwable t) {
            // The original throwable is kept as the cause, so the real error stays reachable.
            throw new GNVProcessException("rtPROCESS014006", t);
        }
	}
    /**
     * Builds a JAX-RPC Call and adds one IN parameter per process message part, then one OUT
     * parameter per WSDL output part. It then sets the header and attachment arrays, encoding
     * style, SOAPAction, signature, proxy and connection settings. The value list passed in is
     * filled as a side effect. Any failure is wrapped as rtPROCESS014002.
     */
    private Call prepareCall(Vector vInputParams) throws GNVProcessException {
        try {
            String service = msWSDLService;
            Object servicePort = msWSDLPort;
            String portType = null;
            // With a named service, the port type comes from the service port. Otherwise the port
            // field names a binding, the port type comes from that binding, and the service QName
            // uses the local name "DefaultService".
            if ( !"<none>".equals(service) ) {
                // Port & PortType info present, set from here.
                portType = mWSDL.getPortTypeForServicePort(service, (String)servicePort);
            } else {
                // PortType not present from WSDD, set from here instead.
                portType = mWSDL.getPortTypeForBinding((String)servicePort);
                service = "DefaultService";
            }
            String targetNamespace = mWSDL.getTargetNamespace();
            ServiceFactory sf = new ServiceFactoryDelegate();
            // The service and port type QNames use the WSDL target namespace, while the operation
            // QName uses the SOAP body namespace that the constructor chose.
            QName qname0 = new QName(targetNamespace, service);
            QName qName1 = new QName(targetNamespace, portType);
            QName qName2 = new QName(msInputNamespace, msOperation);
            Service svc = sf.createService(qname0);
            Call call = svc.createCall(qName1);
            call.setOperationName(qName2);
            call.setPortTypeName(qName1);
            call.setTargetEndpointAddress(msEndpoint);
            // The binding style taken from the locator, compared with "rpc" below, decides how
            // parameters are named.
            call.setProperty("javax.xml.rpc.soap.operation.style", msBindingStyle);
            //Here we know that doc/rpc, we could be now inspecting input
            //and output messages defined under given port type.
            HashMap hmMessageParts = getMessagePartsFromWSDL(msWSDLInputMessageName);
            Collection coll = mMsg.getPartList();
            ArrayList alIsHeader = new ArrayList(10);
            ArrayList alAttachements = new ArrayList(10);
            boolean hasAttachments = false;
            int counter = 0;
            // Every message part element needs a WSDL input part with the same tag name. The first
            // one without a match stops the call with rtPROCESS014005, naming that tag.
            for (Iterator iter = coll.iterator(); iter.hasNext(); counter++) {
                org.w3c.dom.Element elem = (org.w3c.dom.Element)iter.next();
                GNVMessagePart actDefPart = null;
                String elemName = elem.getTagName();
                actDefPart = (GNVMessagePart)hmMessageParts.get(elemName);
                if (actDefPart == null) {
                    throw new GNVProcessException("rtPROCESS014005", 
                        new Object[] {elemName});
                } else {
                    // alAttachements and alIsHeader each gain one entry per IN part here and one
                    // per OUT part later. Index i of both arrays therefore describes the i-th
                    // addParameter call.
                    alAttachements.add(actDefPart.getAttachmentType());
                    if ( GNVStringUtil.hasContent(
                         actDefPart.getAttachmentType()) ) hasAttachments = true;
                }

                String typeValue = actDefPart.getTypeValue();
                String partType = GNVWSDLResource.getLocalName(typeValue);
                // The parameter type QName pairs the part's target namespace with the local name
                // of its type value; for example, "tns:OrderType" gives the local part
                // "OrderType".
                QName responseType = new QName(actDefPart.getTargetNS(), partType);
                alIsHeader.add(new Boolean("header".equals(actDefPart.getSOAPLocation())));

                java.lang.Class cls = null;
                // The element's text becomes the attachment body. Types starting with "text" are
                // sent as UTF-8 bytes, and all others first go through GNVWSDLAction.decodeData.
                // The bytes are wrapped in a DataHandler labelled with the attachment type and the
                // part name.
                if (actDefPart.getSOAPLocation().equals("attachment")) {
                    String msgContent = GNVBase.getElementString(elem);
                    // text attachments are sent as they are, others are decoded first
                    GNVByteBuffer buff = null;
                    if ( actDefPart.getAttachmentType().startsWith("text") ) {
                       buff  = new GNVByteBuffer(msgContent.getBytes("UTF-8"));
                    } else {
                       buff = com.syrorio.b2b.rt.action.GNVWSDLAction.
                                         decodeData(msgContent.getBytes("UTF-8"));
                    }
                    vInputParams.add(GNVAttachmentDataSource.createDataHandler(
                                                    actDefPart.getAttachmentType(), 
                                                    elemName,
                                                    buff.toByteArray()));
                    // The Class object is loaded once and kept in the static cache for later
                    // calls.
                    cls = (dataHandlerClass == null) ?
                                    (dataHandlerClass = loadClass("javax.activation.DataHandler")) :
                                                            dataHandlerClass;
                } else {
                    cls = (elementClass == null) ?
                                    (elementClass = loadClass("org.w3c.dom.Element")) :
                                                            elementClass;
                    // For rpc/encoded bindings the encoding helper serializes the part element.
                    // The use value is looked up again from the WSDL for each part.
                    if ("rpc".equals(msBindingStyle) && "encoded".equals(getUseType())) {
                        GNVWSDLEncodingHelper encHelper = null;
                        encHelper = new GNVWSDLEncodingHelper(
                                            mWSDL, 
                                            msWSDLInputMessageName, 
                                            actDefPart.getName(),
                                            actDefPart.getTargetNS(),
                                            elem);
                        vInputParams.add(encHelper.serializeElement());
                    } else {
                        // For a part declared with an element attribute, the prefix is removed
                        // from the element name; for example, "ns:Order" becomes "Order". The
                        // first matching descendant of the part element is sent instead of the
                        // wrapper. For rpc calls, that element name also becomes the parameter
                        // name.
                        if ("element".equals(actDefPart.getTypeAttr())) {
                            // handle the case where we are sending an element in a complex type:)
                            // if we get here, we know that it is doc-literal or rpc-doc/lit
                            
                            // at this point, we know that we have a message part with an 
                            // element attribute, so we get the tag name of the part (which is a
                            // schema element value and find it in the message!!!
                            String inputElement = typeValue;
                            String prefix = "xsd:element";
                            int i = inputElement.indexOf(":");
                            if (i >= 0)
                                inputElement = inputElement.substring(i+1);
                            elemName = inputElement;

                            // anyType/ur-type parts are sent as the whole element
                            if( !"anyType".equals( inputElement ) &&
                                !"ur-type".equals( inputElement )) {
                                org.w3c.dom.Node sub = GNVXMLDocument.findLocalDescendentNode(
                                                                              elem,
                                                                              inputElement,
                                                                              true);
                                // elem becomes null when no descendant matches, and the check
                                // below then reports the element name as rtPROCESS014005.
                                elem = (sub == null) ? null : (org.w3c.dom.Element)sub;
                                
                            }
                            // The default namespace is added only when the type value had a prefix
                            // and the element has no xmlns attribute of its own. An existing
                            // declaration is never overwritten.
                            if (elem == null) {
                                throw new GNVProcessException("rtPROCESS014005", 
                                        new Object[] {inputElement});
                            } else if ((i >= 0) && (elem.hasAttribute("xmlns") == false)) {
								// copy namespace decl. to element
                                elem.setAttribute("xmlns",actDefPart.getTargetNS());
							}
                        }
                        // In the rpc/literal and document paths the DOM element itself is the
                        // parameter value, so later changes to it, such as the xmlns attribute, go
                        // out with the request.
                        vInputParams.add(elem);
                    }
                }
                // rpc parameters are named by the part or element name. Document-style parameters
                // are named by the type QName's string form, "{namespace}local".
                if ("rpc".equals(msBindingStyle)) 
                    call.addParameter(elemName, responseType, cls, javax.xml.rpc.ParameterMode.IN);
                else 
                    call.addParameter(responseType.toString(), responseType, cls, javax.xml.rpc.ParameterMode.IN);
            }
            //prepare result params now, iter over out msg parts
            hmMessageParts = getMessagePartsFromWSDL(msWSDLOutputMessageName);
            coll = hmMessageParts.values();
            for (Iterator iter = coll.iterator(); iter.hasNext(); counter++) {
                GNVMessagePart actDefPart = (GNVMessagePart)iter.next();
                // A map built by getMessagePartsFromWSDL holds no null values, so this check
                // guards only against an unexpected entry.
                if (actDefPart == null)
                    throw new GNVProcessException(
                        "rtPROCESS014005", new Object[]{"unknown-output-part"});
                String partName = actDefPart.getName();
                String partType = GNVWSDLResource.getLocalName(actDefPart.getTypeValue());
                String attachment = actDefPart.getAttachmentType();
                String soapLocation = actDefPart.getSOAPLocation();
                QName responseType = new QName(actDefPart.getTargetNS(), partType);
                alIsHeader.add(new Boolean("header".equals(soapLocation)));
                alAttachements.add(attachment);
                if ( GNVStringUtil.hasContent(actDefPart.getAttachmentType()) ) 
                    hasAttachments = true;
                Class cls = null;
                // The OUT parameter class follows the SOAP location: DataHandler for attachments
                // and Element for everything else, with the same static caches as the IN side.
                if ("attachment".equals(soapLocation)) {
                    cls = (dataHandlerClass == null) ?
                                    (dataHandlerClass = loadClass("javax.activation.DataHandler")) :
                                                            dataHandlerClass;
                } else {
                    cls = (elementClass == null) ?
                                    (elementClass = loadClass("org.w3c.dom.Element")) :
                                                            elementClass;
                }
                // OUT parameters follow the same naming rule as the IN parameters above.
                if ("rpc".equals(msBindingStyle)) {
                    call.addParameter(partName, responseType, cls, javax.xml.rpc.ParameterMode.OUT);
                } else {
                    call.addParameter(responseType.toString(), responseType, cls, javax.xml.rpc.ParameterMode.OUT);
                }
            }
            // The attachment type array is set only when at least one IN or OUT part has an
            // attachment type. It then holds one entry for every parameter, whether that parameter
            // is an attachment or not.
            if (hasAttachments) {
                call.setProperty(Stub.ATTACHMENTS, 
                    alAttachements.toArray(new String[alAttachements.size()]));
            }
            // The Boolean list is unboxed into a primitive array with the same indexing, and the
            // list is then emptied.
            int size = alIsHeader.size();
            boolean[] isHeader = new boolean[size];
            for (int i =0; i < size; i++) isHeader[i] = (Boolean)alIsHeader.get(i);
            alIsHeader.clear();
            call.setProperty(Stub.HEADERS, isHeader);
            
            // The use and encoding style come from the input soap:body of the operation in the
            // binding for this port type. The encoding style URI is set only when the use is
            // "encoded".
            Element binding = this.mWSDL.getBindingElementFromPortType(portType);
            String bindingName = binding.getAttribute("name");
            String useType = this.mWSDL.getUseForSoapBody(bindingName, msOperation, "input");
            String encodingStyleURI = this.mWSDL.getEncStyleForSoapBody(bindingName, msOperation, "input");
            if ("encoded".equals(useType)) {
                call.setProperty(Call.ENCODINGSTYLE_URI_PROPERTY, encodingStyleURI);
            }
    
            // When the WSDL gives no SOAPAction the header is turned off; otherwise it is turned
            // on and set to that value.
            String soapAction = this.mWSDL.getSoapAction(bindingName, msOperation);
            if (GNVStringUtil.isEmpty(soapAction)) {
                call.setProperty(Call.SOAPACTION_USE_PROPERTY, new Boolean(false));
            } else {
                call.setProperty(Call.SOAPACTION_USE_PROPERTY, new Boolean(true));
                call.setProperty(Call.SOAPACTION_URI_PROPERTY, soapAction);
            }
            
            // Set XML signature properties and validate signature option.
            GNVDefnLocator locator = mDefn.getPlugLink().getLocator();
            GNVSecurityResource signatureCert = null;
            String signatureCertName = locator.getCertificateInfo();
            // A signature certificate is looked up only when the locator names one; otherwise a
            // null certificate is passed along with the locator's validate flag.
            if (GNVStringUtil.hasContent(signatureCertName)) {
                signatureCert = (GNVSecurityResource) getProcess().getComponent().getXObjectFactory()
                        .createXObjectByName("certificate", signatureCertName);
            }
            
            GNVWSDLAction.setXMLSignaturePropertiesToCall( call,
                    GNVWSDLAction.setXMLSignatureProperties( signatureCert, new Boolean(locator.getValidateXMLSignature())) );
            
            // Set Proxy info.
            GNVWSDLAction.addProxyInfoToCall(call);
            
            // A connection name takes precedence over a connection object, and at most one of them
            // is applied. With neither, the call keeps only the proxy settings.
            if (GNVStringUtil.hasContent(msConnectionName)) {
                GNVWSDLAction.addConnInfoToCall(call, msConnectionName, getComponent());
                return call;
            }
            
            if (this.mConnectionComp != null) {
                GNVWSDLAction.addConnInfoToCall(call, mConnectionComp, getComponent());
                return call;
            }
            return call;
        } catch (Throwable t) {
            throw new GNVProcessException("rtPROCESS014002", t);
        } finally {
            // Clear connection.
            mConnection = null;
        }
    }
	/**
	 * Builds a document rooted at MESSAGE with one entry per WSDL output part. Each entry is
	 * filled from the first unused output value that matches the part. Empty or null input leaves
	 * mResponseDocument as it was, which is null on a fresh instance.
	 */
	protected void processResponse( Object[] outputParams ) throws GNVException {
		// If no response, nothing to process -- just return
		//
		if ( outputParams == null || outputParams.length == 0 )
			return;

		// There is a response, so start building the output
		//
		mResponseDocument = GNVXMLFactory.createDocument();

		// Cycle through all the parts of the output -- place them as
		//   a hierarchy of nodes in the output document under a root
		//   element named MESSAGE
		//
		org.w3c.dom.Element messageNode  = mResponseDocument.createElement("MESSAGE");
		mResponseDocument.appendChild( messageNode );

		// Parts are walked in HashMap order, and each part claims at most one output value.
		HashMap outputs = getMessagePartsFromWSDL(msWSDLOutputMessageName);
		Iterator iter = outputs.keySet().iterator();
		while( iter.hasNext() ){
			org.w3c.dom.Node parent = messageNode;
			String partName = (String) iter.next();
			GNVMessagePart actMsgPart = (GNVMessagePart)outputs.get(partName);
            // A part declared with an element attribute gets a wrapper element named after the
            // part. The value searched for is the element's local name, for example "tns:Quote"
            // becomes "Quote", and the match is appended under the wrapper.
            if ( actMsgPart.getTypeAttr().equals("element") ) {
				org.w3c.dom.Node n = mResponseDocument.createElement(partName);
				messageNode.appendChild(n);
				parent = n;
				partName = actMsgPart.getTypeValue();
				int nCol = partName.indexOf(':');
				if ( nCol >= 0 ) partName = partName.substring(nCol+1);
			}
			boolean found = false;
			// The search stops once a value is matched, and matched values are set to null so a
			// later part cannot claim them again.
			for (int i=0, len=outputParams.length; i<len && !found; i++) {
				// 1-level handling!!!
				org.w3c.dom.Element e = null;
				try {
					// Attachment results become an element built by prepareAttachRespPart under
					// the part's name and namespace. Element results are used as they are.
					if ( outputParams[i] instanceof DataHandler ) {
						e = GNVWSDLAction.
								prepareAttachRespPart(partName,
													  actMsgPart.getTargetNS(),
													  (DataHandler)outputParams[i],
													  null);
					} else if ( outputParams[i] instanceof org.w3c.dom.Element ) {
                        e = (org.w3c.dom.Element) outputParams[i];
                    }
                    // When an rpc call returns exactly one value whose tag differs from the part
                    // name, the value is copied under the part name with the same prefix. For
                    // example, "ns1:getQuoteReturn" for part "result" becomes "ns1:result", in the
                    // namespace that e binds to "ns1". The loop ends because len is 1.
                    if(len == 1 &&
                       msBindingStyle.equalsIgnoreCase("rpc") &&
                       !partName.equals(e.getTagName())){
						String tag = e.getTagName();
						String nsPrefix = "";
						String newTag = partName;
						int ind = tag.indexOf(':');
						if (ind != -1){
							nsPrefix = tag.substring(0,ind);
							newTag = nsPrefix + ":" + partName;
						}
						String targetNameSpace = GNVBase.getNamespaceURI(e,nsPrefix);
						
						org.w3c.dom.Element localElem;
						localElem=	GNVXMLFactory.createElement(mResponseDocument,
																targetNameSpace,
																newTag);
						
						// The copy is deep and then deserialized, so the encoded content reaches
						// the response in decoded form.
						GNVWSDLEncodingHelper.copyElement(localElem, e, true);
						GNVWSDLEncodingHelper.deSerializeElement(localElem);
						parent.appendChild(localElem);
					} else if (e != null && 
						   (GNVWSDLResource.getLocalName(e.getTagName()).equals(partName) || 
							"anyType".equals(partName) ||
							"ur-type".equals(partName))) {
							// The element is imported deeply into the response document before it
							// is appended, because it belongs to the SOAP reply's document.
							org.w3c.dom.Node n = GNVXMLFactory.importNode(mResponseDocument, e, true);
							parent.appendChild(n);
							GNVWSDLEncodingHelper.deSerializeElement((org.w3c.dom.Element)n);
							outputParams[i] = null;
							found = true;
					}	
				} catch (Throwable t) {
					// Any failure while placing a value is wrapped as rtPROCESS014025's sibling
					// code rt007025, with the original cause kept.
					throw new GNVException("rt007025", t);
				}
			}
		}
        // xsi:type attributes from the encoded reply are stripped after all parts are placed.
        removeXSITypeAttrs(messageNode);
	}
    private void removeXSITypeAttrs(Element response) throws GNVException {
        try {
            XObject x = GNVESNode.evalXPathNS(response, "//*", true);
            if (x instanceof XNodeSet) {
                NodeList nodes = x.nodelist();
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        Element el = (Element)nodes.item(i);
                        Attr typeAttr = el.getAttributeNode("xsi:type");
                        if (typeAttr != null)
                            el.removeAttributeNode(typeAttr);
                    }
                }
            }
        } catch (Exception ex) {
			throw new GNVException("rt007007", ex);
        }
    }
    /**
     * Builds the fault document and names it. With no detail element, the root stays empty and the
     * name is "_SOAPFault". Otherwise the local name of the first element child of the detail is
     * matched against the activity's fault messages. A match gives a part wrapper holding a copy
     * of that child. No match gives a copy of the whole detail element plus faultcode and
     * faultstring children.
     */
    protected void handleSoapFault(ApplicationException appException) throws GNVException {
        // Build response
        String sFaultName = "_SOAPFault";
        // Type 2 marks the response as a fault before any document is built.
        setResponseType(2);
        
        String faultCode = appException.getFaultCode();
        String faultString = appException.getFaultString();
        Element faultDetails = null;
        Element detailChild = null;
        GNVDefnMessage faultMessage = null;
        faultDetails = appException.getDetail();
        
        mResponseDocument = GNVXMLFactory.createDocument();

        org.w3c.dom.Element responseNode  = mResponseDocument.createElement("_SOAPFault");
        mResponseDocument.appendChild( responseNode );
        if (faultDetails != null) {
            NodeList detailList = faultDetails.getChildNodes();
            for (int i = 0; i < detailList.getLength(); ++i) {
                Node node = detailList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    detailChild = (Element)node;
                    String fault = GNVXMLFactory.getLocalName(node);
                    faultMessage = getFaultMessageDefn(fault);
                    if (faultMessage != null)
                        sFaultName = faultMessage.getMessageName();
                    // Only the first element child of the detail is used for matching; later
                    // children are ignored.
                    break;
                }
            }
        }
        setResponseName(sFaultName);
        if (faultDetails != null) {
            // "_SOAPFault" here means that no fault message matched the detail child, so the
            // generic layout is built.
            if (sFaultName.equals("_SOAPFault")) {
                String namespaceURI = faultDetails.getNamespaceURI();
                String name = GNVWSDLResource.getLocalName(faultDetails.getNodeName());
                Element newFaultNode = GNVXMLFactory.createElement(
                                                            mResponseDocument,
                                                            namespaceURI,
                                                            name);
                GNVWSDLEncodingHelper.copyElement(newFaultNode, faultDetails, true);
                responseNode.appendChild(newFaultNode);
                GNVBase.createSubElement(responseNode, "faultcode", faultCode);
                GNVBase.createSubElement(responseNode, "faultstring", faultString);
            } else {
                String partName = null;
                // The wrapper is named after the first part element of the WSDL message that the
                // matched fault definition refers to.
                Element faultMessageElem = mWSDL.getMessageElementByName(faultMessage.getMessage());
                Element part = GNVBase.getSubElement(faultMessageElem, "part");
                partName = part.getAttribute("name");
                Node partNode = mResponseDocument.createElement(partName);
                responseNode.appendChild(partNode);
                
                // The detail child is rebuilt in its own namespace under its local name, then
                // deep-copied into the response document.
                String namespaceURI = GNVXMLFactory.getNameSpaceURI(detailChild);
                String name = GNVXMLFactory.getLocalName(detailChild);
                Element newFaultNode = GNVXMLFactory.createElement(
                                                                mResponseDocument,
                                                                namespaceURI,
                                                                name);
                GNVWSDLEncodingHelper.copyElement(newFaultNode, detailChild, true);
                partNode.appendChild(newFaultNode);
            }
        }
        //to make $MESSAGE to work 
         GNVXMLDocument doc = new GNVXMLDocument(
                                                 this.getComponent().getGNVXObjectFactory());
         // The root is renamed from _SOAPFault to MESSAGE after the content is in place, so both
         // kinds of response share the same root name.
         doc.setDocument(mResponseDocument);
         doc.changeDOMRootElements("MESSAGE");
     }
    /**
     * Scans the message set's "fault" messages in order and returns the first one whose WSDL
     * message name equals the given local name, or null if none does.
     */
    private GNVDefnMessage getFaultMessageDefn(String messageName) {
        GNVDefnMessage faultDefnMsg = null;
		Enumeration enumMessage = mDefnMessageSet.getMessagesByType("fault");
        while (enumMessage.hasMoreElements()) {
            GNVDefnMessage faultMessage = (GNVDefnMessage)enumMessage.nextElement();
            if (messageName.equals(faultMessage.getMessage())) {
                faultDefnMsg = faultMessage;
                break;
            }
        }
        return faultDefnMsg;
    }
    /**
     * Method getSoapRequest.
     * @return String
     */
	public String getSoapRequest() { return msSoapRequest; }

	/**
	 * Null until processResponse or handleSoapFault has built a document.
	 */
	public Document getOutputXMLDoc( ){ return mResponseDocument; }

    /**
     * Method getSoapResponse.
     * @return String
     */
	public String getSoapResponse(){ return msSoapResponse; }

    /**
     * Method getProcess.
     * @return IGNVProcess
     */
    public IGNVProcess getProcess(){ return mProcess; }

    /**
     * Method getComponent.
     * @return GNVActionComponent
     */
    public GNVActionComponent getComponent() { return mComponent; }
    
    
    /**
     * Method initFromDefinitions. Initializes the control parameters for 
     * the Web Service call.
     *
     * @throws GNVProcessException 
     */
    private void initFromDefinitions() throws GNVProcessException { 
        // Reads all call settings from the plug link locator and the target. The XPath evaluation
        // and the WSDL load must come before the operation trim and the namespace lookup, which
        // both need mWSDL.
        GNVDefnLocator locator = mDefn.getPlugLink().getLocator();
        msConnectionName = locator.getConnectionName();
        mConnectionComp = locator.getConnectionObject();
        msEndpoint = locator.getService();
        msBindingStyle = locator.getBindingStyle();
        msOperation = mDefn.getTarget().getOperation();
        mUserHttpParams = mDefn.getPlugLink().getLocator().getHTTPParams();
        msResourceName = locator.getWSDLResource();
        msWSDLService = locator.getWSDLService();
        
        
		// When the message set lists several input or output messages, the last one of each type
		// wins.
		Enumeration enumMessage = mDefn.getParentActivity().getMessageSet().getMessages();
        msWSDLPort = locator.getWSDLPort();
        //find out input message name and output message name
        while (enumMessage.hasMoreElements()){
            GNVDefnMessage actDefnMsg = (GNVDefnMessage)enumMessage.nextElement();
                if (actDefnMsg.getMessageType().equals("input")) {
                        msWSDLInputMessageName = actDefnMsg.getMessage();
                } else if (actDefnMsg.getMessageType().equals("output")) {
                        msWSDLOutputMessageName = actDefnMsg.getMessage();
                }
   
        }   
        try {
                // The locator's service value is treated as an XPath expression and evaluated
                // against the current message. Its result replaces the value as the endpoint
                // address.
                msEndpoint = evaluateXPath( msEndpoint );
                getWSDLResource();
        } catch (GNVException e) {
            // A failed XPath evaluation and a failed WSDL load both surface as rtPROCESS014004.
            throw new GNVProcessException("rtPROCESS014004", e);
        }
        // strip the parameter list from the operation name
        msOperation = msOperation.substring(0,msOperation.indexOf("("));
        // The namespace depends on msOperation, so it can only be read after the trim above.
        msInputNamespace = getNamespaceForSoapBody();
    }

    /**
     * Method getWSDLResource. Loads the WSDL definitions.
     */
    private void getWSDLResource() throws GNVException {
        //get wsdl resource
        Element wsdlResourceElem = 
            mComponent.getGNVXObjectFactory().getComponentElement("wsdl", msResourceName);
        // Every later lookup of port types, bindings, messages and namespaces goes through these
        // definitions.
        mWSDL = new GNVWSDLDefinitions(mComponent.getGNVXObjectFactory(),wsdlResourceElem);
    }
    
    /**
     * Method getUseType. i.e "encoded" or "literal"
     * 
     * @return String
     */
    String getUseType() {
        // "literal" is returned when no binding is found for the port type; otherwise the input
        // soap:body use of the operation is returned.
        String useType = "literal";
        
        String service = msWSDLService;
        String servicePort = msWSDLPort;
        String portName = null;
        if (!"<none>".equals(service)) {
            portName = mWSDL.getPortTypeForServicePort(service, servicePort);
        } else {
            //AUTOMAP (No Service Port)
            portName = mWSDL.getPortTypeForBinding(servicePort);
        }
        Element binding = mWSDL.getBindingElementFromPortType(portName);
        if (binding != null) {
            String bindingName = binding.getAttribute("name");
            useType = mWSDL.getUseForSoapBody(bindingName, msOperation, "input");
        }
        return useType;
    }

    /**
     * Method getMessagePartsFromWSDL. 
     * @param messageName
     */
    private HashMap getMessagePartsFromWSDL(String messageName) {
        // Builds a map from part name to message part for one WSDL message. Each part carries the
        // target namespace and, when the operation's part descriptors list the same name, the SOAP
        // location and attachment type. A later part with a duplicate name replaces the earlier
        // one.
        HashMap hmMessagePart = new HashMap();
        String service = msWSDLService;
        String servicePort = msWSDLPort;
        String portName = null;
        if (!"<none>".equals(service)) {
            portName = mWSDL.getPortTypeForServicePort(service, servicePort);
        } else {
            //Here we will default.
            portName = mWSDL.getPortTypeForBinding(servicePort);
        }
        // Each descriptor is a Vector: index 1 holds the part name, and index 5 holds a pair whose
        // key is the SOAP location and whose value is the attachment type.
        Vector msgParts = mWSDL.getMessageParts(portName, msOperation, messageName);
        Element msg = mWSDL.getMessageElementByName(messageName);
        //now get the part roots for the message in hand
        NodeList partList = msg.getElementsByTagName("part");
        for (int i=0; i < partList.getLength(); i++) {
            org.w3c.dom.Node currNode = partList.item(i);
            GNVMessagePart actPart = null;
            if (currNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                Element currMsgPart = (Element) currNode;
                actPart = new GNVMessagePart(currMsgPart);
                String targetNamespace =  mWSDL.getTargetNamespaceForMessagePart(currMsgPart);
                actPart.setTargetNS(targetNamespace);
                //if possible attach attachement part and location (from wsdl part too)
                for(int k = 0; k < msgParts.size(); k++){
                    Vector tmpPart = (Vector)msgParts.get(k);
                    //1 is index of the part name in the gotten descriptor Vector
                    if(((String) tmpPart.get(1)).equals(actPart.getName())) {
                        //location and attachement type
                        GXSKeyValuePair partLocType = (GXSKeyValuePair)tmpPart.get(5);
                          // If several descriptors share a name, the last one sets the location
                          // and attachment type.
                          actPart.setLocation((String)partLocType.getKey());
                          actPart.setAttachementType((String)partLocType.getValue());   
                    }    
            }
            hmMessagePart.put(actPart.getName(), actPart);
              }
        }
        
        return hmMessagePart;
    }

    /**
     * Method getNamespaceForSoapBody. Get namespace defined under SOAP Body.
     */
    private String getNamespaceForSoapBody(){
        // With a named service, the binding comes from that service's port; otherwise the port
        // field is itself the binding name. An empty or missing soap:body namespace falls back to
        // the WSDL target namespace.
        String sBindingName = null;
        if (!msWSDLService.equals("<none>")) { 
            Element svcEl = mWSDL.getServiceElementByName(msWSDLService);
            sBindingName = mWSDL.getBindingForServicePort(svcEl, this.msWSDLPort);
        } else {
            //AUTOMAP(No Service Port)
            sBindingName = msWSDLPort;
        }
        String nameSpace = this.mWSDL.getNamespaceForSoapBody(sBindingName, msOperation, "input");
        if (nameSpace != null && !nameSpace.equals("")) {
            return nameSpace;                
        } else {
            return mWSDL.getTargetNamespace();
        }
    }
    /**
     * Method getResponseType.  
     *
     * @return mResponseType
     */
	public int getResponseType() { return mResponseType; }
    /**
     * Method setResponseType.  
     */
	public void setResponseType(int type) { mResponseType = type; }
    /**
     * Method getResponseName.  
     * @return responsename
     */
	public String getResponseName() { return msResponseName; }
    /**
     * Method setResponseName.  
     */
	public void setResponseName(String name) { msResponseName = name; }

	/**
	 * Copies every attribute whose name starts with "xmlns", both the default and the prefixed
	 * declarations. Each copy is imported shallowly into dest's document before it is set, and any
	 * same-named attribute already on dest is replaced.
	 */
	public void copyNSAttributes(Element src, Element dest){
		NamedNodeMap list = src.getAttributes();
		for(int i = 0; i < list.getLength(); i++){
			if( list.item(i).getNodeType() == org.w3c.dom.Node.ATTRIBUTE_NODE ){
				Attr attr = (Attr)list.item(i);
				String name = attr.getName();
				if(name.startsWith("xmlns"))
					dest.setAttributeNode((Attr)GNVXMLFactory.importNode(dest.getOwnerDocument(), attr, false));
			}
		}
	}
	/**
	 * Evaluates the expression against the current message in the process component. A failure is
	 * reported as rtPROCESS008005, with the expression and the component name.
	 */
	public String evaluateXPath( String sXPath ) throws GNVProcessException {
		try {
			return mMsg.evaluateXPath( getProcess().getComponent(), sXPath );
		} catch( GNVException e ){
			throw new GNVProcessException("rtPROCESS008005", 
				new String[]{ sXPath, getComponent().getName() }, e );
		}
	}
	/**
	 * Interrupt the executor.
	 */
	protected void interrupt() {
	    // Close connection if still connected.
	    forceCloseConnection();
	}
    /**
     * Any error while stopping the connection is ignored, so an interrupt never throws.
     */
    protected void forceCloseConnection() {
        try {
            if (mConnection != null)
                mConnection.stop();
        } catch (Throwable ex) {
            // ignore
        }
    }
    /**
     * Lazily filled caches shared by all instances, used as parameter classes for attachment and
     * element parts.
     */
    static java.lang.Class dataHandlerClass;
    static java.lang.Class elementClass;
    /**
     * A missing class becomes NoClassDefFoundError, an Error, which prepareCall's Throwable catch
     * still wraps as rtPROCESS014002.
     */
    static java.lang.Class loadClass( String name ) {
        try {
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
