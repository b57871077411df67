package com.syrorio.b2b.rt.action;

import com.ixvetro.crypto.PrivateKey;
import com.ixvetro.crypto.PrivateKeyPKCS8;
import com.syrorio.shr.codec.Base64Decoder;
import com.syrorio.shr.codec.Base64Encoder;
import com.syrorio.shr.codec.Base64FormatException;
import com.syrorio.b2b.ee.httpclient.HTTPConnection;
import HTTPClient.NVPair;
import com.syrorio.b2b.ee.httpclient.SSLSetupParams;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVRuntimeException;
import com.syrorio.b2b.rt.GNVSearchCriteria;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.security.GNVSecurityResource;
import com.syrorio.b2b.rt.util.GNVAttachmentDataSource;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.util.GNVByteBufferInputStream;
import com.syrorio.b2b.rt.util.GNVByteBufferOutputStream;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLEncodingHelper;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;
import com.syrorio.jbroker.web.portable.ApplicationException;
import com.syrorio.jbroker.web.portable.Stub;
import com.syrorio.jbroker.web.xml.rpc.ServiceFactoryDelegate;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The GNVWSDLAction class extends from GNVHttpBaseAction that support "wsdl" type action.
 */
public class GNVWSDLAction extends GNVHttpBaseAction{
	String				msResourceName = null;
	String				msServiceName = null;
	String				msBindingName = null;
	String				msOperationName = null;
	String				msEndpointName = null;
	String				msConnectionName = null;
	String				msTargetNamespace = null;
	String				msBindingType = null;
	String				msBindingStyle = null;
	String				msTransport = null;
	String				msInputEncStyle = null;
	String				msInputNamespace = null;
	String				msInputUse = null;
	String				msOutputEncStyle = null;
	String				msOutputNamespace = null;
	String				msOutputUse = null;
	Vector				mHeaderParams = null;
	Vector				mMessageParts = null;
	Vector				mInputParts = null;
	Vector				mOutputParts = null;
	Vector				mFaultParts = null;

	Hashtable			mXMLSignatureInfo = new Hashtable(5);
	public final static String	CERTIFICATE_FILENAME = "certificate file path";
	public final static String	CERTIFICATE_TEXT = "certificate text";
	public final static String	PRIVATE_KEY_FILENAME = "private key file path";
	public final static String	PRIVATE_KEY_DATA = "private key data";
	public final static String	IS_VALIDATE = "validate";
	public final static String	PRIVATE_KEY_PWD = "private key pwd";
	public final static String	IS_EXPRESSION = "is Expr PWD field";

	private GNVWSDLResource	mWSDLResource = null;
	private static String	DEFAULT_SOAP_ACTION = "\"\"";
	private String	msSoapAction = DEFAULT_SOAP_ACTION;

	static Object mSeedObject = new Object();

	private GNVSecurityResource  mSecurityResource = null;
	private boolean mbIsValidate = false;
	private String msSecurityResourcename = null;

	
	/**
	 * Creates a new GNVWSDLAction object with the provided action type name, action component, and resource name.
	 *
	 * @param			typeName		String corresponding to type of action.
	 * @param			component		GNVActionComponent containing the action.
	 * @param			rsrcName		String corresponding to a GNVResource name.
	 */
	public GNVWSDLAction(String typeName, GNVActionComponent component, String rsrcName) {
		super(typeName, component);
		msResourceName = rsrcName;
		mMessageParts = new Vector();

		initHeaderTable(true);
	}                                                       

	/**
	 * Creates a new GNVWSDLAction object with the provided action type name, action component, and XML
	 * Element that contains the initializing data for this action object.
	 *
	 * @param			typeName		String corresponding to type of action.
	 * @param			component		GNVActionComponent containing the action.
	 * @param			elem			org.w3c.Document.Element containing initailzing data.
	 */

	public GNVWSDLAction(String typeName, GNVActionComponent component, Element elem) {
		super(typeName, component, elem);
		mMessageParts = new Vector();
		mInputParts = new Vector();
		mOutputParts = new Vector();
		mFaultParts = new Vector();

		Element						actElem;

		initHeaderTable(true);

		actElem = (Element)GNVXMLDocument.findDescendentNode(elem,"XWSDLACTION");

		// Read the Object attributes
		setResourceName(GNVBase.getSubElementString(actElem,"XRESOURCE",null));
		setServiceName(GNVBase.getSubElementString(actElem,"XSERVICE",null));
		setBindingName(GNVBase.getSubElementString(actElem,"XBINDING",null));
		setOperationName(GNVBase.getSubElementString(actElem,"XOPERATION",null));
		setEndpointName(GNVBase.getSubElementString(actElem,"XENDPOINT",null));
		setTargetNamespace(GNVBase.getSubElementString(actElem,"XTARGETNS",null));
		setConnectionName(GNVBase.getSubElementString(actElem,"XCONNECTION_NAME",null));
		setTimeout(GNVBase.getSubElementInt(actElem,"XTIMEOUT"));

		Element bindElem = (Element)GNVBase.getSubElement(actElem,"XBINDING");

		if (bindElem != null) {
			setBindingType(bindElem.getAttribute("type"));
			setBindingStyle(bindElem.getAttribute("style"));
			setTransport(bindElem.getAttribute("transport"));
		}

		Element messageParts = (Element)GNVBase.getSubElement(actElem,"MESSAGEPARTS");

		if (messageParts != null) {
			Element		inp = null;
			Element		output = null;

			inp = (Element)GNVBase.getSubElement(actElem,"INPUT");

			output = (Element)GNVBase.getSubElement(actElem,"OUTPUT");

			GNVNodeList faultList = GNVXMLDocument.getElementsByName((Element)messageParts,"FAULT");

			// inp and output are dereferenced without a check, so a MESSAGEPARTS element is
			// expected to always carry both INPUT and OUTPUT children of actElem.
			String message = inp.getAttribute("name");

			// Each part is added both to the combined list and to the list for its direction. The
			// combined list keeps the input, output, fault order, and prepareCall walks it in that
			// order.
			addMessageParts("input="+message, inp, mMessageParts);
			addMessageParts("input="+message, inp, mInputParts);

			message = output.getAttribute("name");

			addMessageParts("output="+message, output, mMessageParts);
			addMessageParts("output="+message, output, mOutputParts);

			Enumeration enumFaults = faultList.getElements();
			while (enumFaults != null && enumFaults.hasMoreElements()) {
				Element fault = (Element)enumFaults.nextElement();
				message = fault.getAttribute("name");
				addMessageParts("fault="+message, fault, mMessageParts);
				addMessageParts("fault="+message, fault, mFaultParts);
			}
			
			setInputEncStyle(inp.getAttribute("encodingStyle"));
			setInputNamespace(inp.getAttribute("namespace"));
			setInputUse(inp.getAttribute("use"));

			setOutputEncStyle(output.getAttribute("encodingStyle"));
			setOutputNamespace(output.getAttribute("namespace"));
			setOutputUse(output.getAttribute("use"));
		}

		GNVNodeList nodeHTTP;
		Element headerParam = (Element) GNVBase.getSubElement(actElem, "HTTPHEADERS");
		Element param;
		if ( headerParam != null) {
			nodeHTTP = GNVXMLDocument.getElementsByName(headerParam, "PARAM");
			int hdrParamCount = nodeHTTP.getLength();
			String name = null;
			String value = null;

			for (int i = 0; i < hdrParamCount; i++) {
				param = (Element) nodeHTTP.item(i);

				name = GNVBase.getElementAttribute(param, "name");
				value = GNVXMLDocument.getNodeStringValue(param);
				if (value == null) {
					value = "";
				}
				if (name != null) {
					// A SOAPAction header read from the configuration also becomes the action's
					// SOAPAction. It is still kept in the header list, but addHTTPHeadersToCall
					// skips it there.
					if ("SOAPAction".equalsIgnoreCase(name)) {
						setSoapAction(value);
					}

					addUpdateHeader(name, value);
				}
			}
		}

		Element securityResource = GNVBase.getSubElement(actElem, "CERTIFICATE_RESOURCE");
		if(securityResource != null)
		{
			msSecurityResourcename = GNVBase.getElementString(securityResource);
		}

		Element bValidate = GNVBase.getSubElement(actElem, "VALIDATE_RESPONSE");
		if(bValidate != null)
		{
			// Boolean(String) is true only for "true" ignoring case. Any other text, including an
			// empty element, leaves validation off.
			mbIsValidate = new Boolean(GNVBase.getElementString(bValidate)).booleanValue();
		}
	}

	/**
	 * Sets the SOAPAction value.
	 *
	 * @param			soapAction		SOAPAction value for the operation.
	 */
	private void setSoapAction(String soapAction) {
		msSoapAction = soapAction;
	}

	/**
	 * Gets the SOAPAction value.
	 *
	 * @return			SOAPAction value for the operation.
	 */
	protected String getSoapAction() {
		return msSoapAction;
	}

	/**
	 * Creates a new GNVWSDLAction object, a copy of existing one.
	 *
	 * @param			action		GNVWSDLAction to be copied.
	 */
	public GNVWSDLAction(GNVWSDLAction action) {
		super(action.getActionTypeName(), action);
		msResourceName = action.msResourceName;
		msServiceName = action.msServiceName;
		msBindingName = action.msBindingName;
		msOperationName = action.msOperationName;
		msEndpointName = action.msEndpointName;
		msConnectionName = action.msConnectionName;
		msTargetNamespace = action.msTargetNamespace;
		msBindingType = action.msBindingType;
		msBindingStyle = action.msBindingStyle;
		msTransport = action.msTransport;
		msInputEncStyle = action.msInputEncStyle;
		msInputNamespace = action.msInputNamespace;
		msInputUse = action.msInputUse;
		msOutputEncStyle = action.msOutputEncStyle;
		msOutputNamespace = action.msOutputNamespace;
		msOutputUse = action.msOutputUse;

		// The header list is copied element by element. The NVPair objects themselves are shared
		// with the source action.
		int nsize = action.mHeaderParams.size() > 0 ? action.mHeaderParams.size() : 1;
		mHeaderParams = new Vector (nsize);
		for (int i = 0; i < action.mHeaderParams.size(); i++) {
			Object obj = action.mHeaderParams.elementAt(i);
			mHeaderParams.addElement(obj);
		}

		setSoapAction(action.getSoapAction());

		// nsize is at least 1 so the Vector gets a non-zero capacity. The isEmpty check inside the
		// loop prevents elementAt(0) from being called on an empty source.
		nsize = action.mMessageParts.size() > 0 ? action.mMessageParts.size() : 1;
		mMessageParts = new Vector(nsize);
		for (int i=0; i < nsize; i++) {
			if (!action.mMessageParts.isEmpty()) {
			mMessageParts.addElement(action.mMessageParts.elementAt(i));
		}
		}

		if (action.mInputParts != null) {
			mInputParts = new Vector (action.mInputParts.size());
			for (int i=0; i < action.mInputParts.size(); i++) {
				mInputParts.addElement(action.mInputParts.elementAt(i));
			}
		}
		if (action.mOutputParts != null) {
			mOutputParts = new Vector (action.mOutputParts.size());
			for (int i=0; i < action.mOutputParts.size(); i++) {
				mOutputParts.addElement(action.mOutputParts.elementAt(i));
			}
		}

		if (action.mFaultParts != null) {
			mFaultParts = new Vector (action.mFaultParts.size());
			for (int i=0; i < action.mFaultParts.size(); i++) {
				mFaultParts.addElement(action.mFaultParts.elementAt(i));
			}
		}
	}

	protected void addMessageParts(String inp, Element messageElem, Vector vMessages) {
		String partType;
		String partName;
		Element elem = null;
		Vector vParts = null;

		Enumeration partEnum = GNVXMLDocument.getElementsByName(messageElem,"PART").getElements();
		while (partEnum != null && partEnum.hasMoreElements()) {
			elem = (Element) partEnum.nextElement();

			partName = elem.getAttribute("name");
			partType = elem.getAttribute("type");
			// A type of "*" is stored as xsd:AnyType. The fault matching and the response name
			// check treat the local name AnyType as matching any element.
			partType = "*".equals(partType) ? "xsd:AnyType" : partType;
			int position = partType.lastIndexOf(':');

			String nspace = elem.getAttribute("type-ns-uri");
			if (position != -1) {
				// if the type is prefixed but has no namespace uri, get the message
				// element and its part element from the WSDL and take the part's
				// target namespace
				if (GNVStringUtil.isEmpty(nspace)) {
					try {
						GNVWSDLDefinitions defHelper = getWSDLHelper();
						Element msg= defHelper.getMessageElementByName(messageElem.getAttribute("name"));
						Element pt = defHelper.getPartElementByName(msg,partName);
						if (pt != null) {							
							nspace = defHelper.getTargetNamespaceForMessagePart(pt);
						}
					} catch (GNVException e) {
						GNVMsgDebug.printError("Unable to get targetnamespace for message part");
						GNVMsgDebug.printError((Throwable) e);
					}
				}
			}
			
			// These three variables are for mime attachments
			String soapLocation = elem.getAttribute("soap-location");
			String mimeType = elem.getAttribute("mime-type");
			// A part with no soap-location counts as a body part. The value "attachment" is what
			// prepareCall checks to send the part as a DataHandler, and "header" is what it checks
			// to flag the part as a header.
			if (GNVStringUtil.isEmpty(soapLocation)) {
				soapLocation = "body";
			}
			String userDefMimeType = elem.getAttribute("user-def-mime-type");
			if (GNVStringUtil.isEmpty(userDefMimeType)) {
				userDefMimeType = partType;
				// For attachments the user-defined type defaults to the WSDL mime type in quotes,
				// for example image/gif becomes "image/gif". This way prepareCall's
				// evaluateContentType reads it as a string literal expression. With no mime type
				// the default is the empty string.
				if ("attachment".equals(soapLocation)) {
					if (GNVStringUtil.hasContent(mimeType)) {
						userDefMimeType = new StringBuffer()
							.append("\"").append(mimeType).append("\"")
							.toString();
					} else {
						userDefMimeType = "";
					}
				}
			}

			// Each part is stored as a positional Vector: 0 direction=message, 1 part name, 2
			// type, 3 value expression, 4 type namespace, 5 (soap-location, mime-type) pair, 6
			// user-defined mime type. writeObjectToDOM, sortMessageParts, prepareCall,
			// processResponse and locateFaultMsgParts all read these slots by index, so their
			// order must not change.
			vParts = new Vector();
			vParts.add(inp);
			vParts.add(partName);
			vParts.add(partType);
			vParts.add(elem.getAttribute("value"));
			vParts.add(nspace);
			vParts.add(new GXSKeyValuePair(soapLocation, mimeType));
			vParts.add(userDefMimeType);

			vMessages.addElement(vParts);
		}
	}

	/**
	 * Writes this action object to a create org.w3c.dom.Element.
	 *
	 * @param			parentElem	org.w3c.dom.Element in which to write this object.
	 *
	 * @return			always null.
	 */
	public Element writeObjectToDOM(Element parentElem) {
		String name;
		String nameVal;
		String msgType;
		String value;
		String msgName;
		String typens;
		String userDefMimeType;
		String st;
		Element elem = null;
		Element baseElem = null;

		super.writeObjectToDOM(parentElem);

		// Create XWSDLACTION Sub-Element
		baseElem = (Element) GNVBase.createSubElement(parentElem, "XWSDLACTION");
		// Write the object
		GNVBase.createSubElement(baseElem, "XRESOURCE", getResourceName());
		GNVBase.createSubElement(baseElem, "XSERVICE", getServiceName());
		elem = GNVBase.createSubElement(baseElem, "XBINDING", getBindingName());
		elem.setAttribute("type", getBindingType());
		elem.setAttribute("style", getBindingStyle());
		elem.setAttribute("transport", getTransport());
		GNVBase.createSubElement(baseElem, "XOPERATION", getOperationName());
		GNVBase.createSubElement(baseElem, "XENDPOINT", getEndpointName());
		GNVBase.createSubElement(baseElem, "XTARGETNS", getTargetNamespace());
		GNVBase.createSubElement(baseElem, "XCONNECTION_NAME",getConnectionName());
		GNVBase.createSubElement(baseElem, "XTIMEOUT", Integer.toString(getTimeout()));

		// save the message parts
		// when read the configuration back, the only way to distinguish the input,output or fault parts -
		// check the msgType prefix. if msgType starts with input then it is input part, etc.

		Element messageParts = (Element) GNVBase.createSubElement(baseElem, "MESSAGEPARTS");

		Element inp = null;
		Element output = null;

		inp = (Element) GNVBase.createSubElement(messageParts, "INPUT");
		inp.setAttribute("namespace", getInputNamespace());
		inp.setAttribute("encodingStyle", getInputEncStyle());
		inp.setAttribute("use", getInputUse());

		output = (Element) GNVBase.createSubElement(messageParts, "OUTPUT");
		output.setAttribute("namespace", getOutputNamespace());
		output.setAttribute("encodingStyle", getOutputEncStyle());
		output.setAttribute("use", getOutputUse());

		for (int i = 0; i < mMessageParts.size(); i++) {
			Vector vParts = (Vector) mMessageParts.get(i);

			msgType = (String) vParts.get(0);
			name = (String) vParts.get(1);
			nameVal = (String) vParts.get(2);
			value = (String) vParts.get(3);
			typens = (String) vParts.get(4);
			GXSKeyValuePair mime = (GXSKeyValuePair)vParts.get(5);
			userDefMimeType = (String)vParts.get(6);

			// msgType always holds "direction=messageName", for example "input=GetQuoteRequest".
			// The text before '=' picks the INPUT, OUTPUT or FAULT element, and the text after it
			// becomes that element's name attribute.
			st = msgType.substring(0, msgType.indexOf('='));
			msgName = msgType.substring(msgType.indexOf('=') + 1);

			// A prefixed direction such as "wsdl:input" is reduced to the text after the colon
			// before it is compared.
			if (st != null && st.toLowerCase().indexOf(":") > 0 && st.toLowerCase().indexOf(":") < st.length()) { //$NON-NLS-1$
				st = st.substring(st.toLowerCase().indexOf(":") + 1); //$NON-NLS-1$
			}
			if ("input".equalsIgnoreCase(st)) {
				elem = inp;
			} else if ("output".equalsIgnoreCase(st)) {
				elem = output;
			} else if ("fault".equalsIgnoreCase(st)) {
				// Each fault part gets its own FAULT element. Input and output parts all share the
				// one INPUT or OUTPUT element, so the name attribute written last is the one that
				// stays.
				elem = (Element) GNVBase.createSubElement(messageParts, "FAULT");
			} else {
				elem = null;
			}
			if (elem != null) {
				elem.setAttribute("name", msgName);
				Element part = (Element) GNVBase.createSubElement(elem, "PART");
				part.setAttribute("name", name);
				part.setAttribute("type", nameVal);
				part.setAttribute("type-ns-uri", typens);
				part.setAttribute("soap-location", (String) mime.getKey());
				part.setAttribute("mime-type", (String) mime.getValue());
				part.setAttribute("user-def-mime-type", userDefMimeType);
				part.setAttribute("value", value);
			}
		}

		elem = (Element) GNVBase.createSubElement(baseElem, "HTTPHEADERS");

		for (int i = 0, size = mHeaderParams.size(); i < size; i++) {
			NVPair head = (NVPair)mHeaderParams.elementAt(i);

			String tag = head.getName();
			Element param = (Element) GNVBase.createSubElement(elem, "PARAM", head.getValue());
			param.setAttribute("name", tag);
		}
		// A null security resource name is turned into "" before it is written, so the text of the
		// CERTIFICATE_RESOURCE element is never null.
		if(msSecurityResourcename == null)
		{
			msSecurityResourcename = "";
		}
		GNVBase.createSubElement(baseElem, "CERTIFICATE_RESOURCE", msSecurityResourcename);
		GNVBase.createSubElement(baseElem, "VALIDATE_RESPONSE", mbIsValidate?"true":"false");

		// This always returns null, even though XWSDLACTION has been created under parentElem.
		return null;
	}

	/**
	 * Gets the resource name associated with this action.
	 *
	 * @return			resource name associated with this action.
	 */
	public String getResourceName() {
		return msResourceName;
	}

	/**
	 * Gets the service name associated with this action such as the PayPurchaseOrder.
	 *
	 * @return			service name associated with this action.
	 */
	public String getServiceName() {
		return msServiceName;
	}

	/**
	 * Gets the binding name associated with this action such as the PayPurchaseOrderSoapBinding.
	 *
	 * @return			binding name associated with this action.
	 */
	public String getBindingName() {
		return msBindingName;
	}

	/**
	 * Gets the operation name associated with this action such as the submitPurchaseOrder(PurchaseOrder).
	 *
	 * @return			operation name associated with this action.
	 */
	public String getOperationName() {
		return msOperationName;
	}

	/**
	 * Gets the endpoint name associated with this action such as http://services.example:8070/PayPurchaseOrder.
	 *
	 * @return			endpoint name associated with this action.
	 */
	public String getEndpointName() {
		return msEndpointName;
	}

	/**
	 * Gets the targetNamespaces associated with this action such as "PayPurchaseOrder.wsdl".
	 *
	 * @return			targetNamespaces associated with this action.
	 */
	public String getTargetNamespace() {
		return msTargetNamespace;
	}

	/**
	 * Gets the bindingType associated with this action such as "Soap".
	 *
	 * @return			bindingType associated with this action.
	 */
	public String getBindingType() {
		return msBindingType;
	}

	/**
	 * Gets the bindingStyle associated with this action such as "rpc".
	 *
	 * @return			bindingStyle associated with this action.
	 */
	public String getBindingStyle() {
		return msBindingStyle;
	}

	/**
	 * Gets the transport associated with this action such as "http://schemas.xmlsoap.org/soap/http".
	 *
	 * @return			transport associated with this action.
	 */
	public String getTransport() {
		return msTransport;
	}

	/**
	 * Gets the InputEncStyle associated with this action such as "http://schemas.xmlsoap.org/soap/encoding/".
	 *
	 * @return			InputEncStyle associated with this action.
	 */
	public String getInputEncStyle() {
		return msInputEncStyle;
	}

	/**
	 * Gets the InputNamespace associated with this action such as "a:SampleAttachments".
	 *
	 * @return			InputNamespace associated with this action.
	 */
	public String getInputNamespace() {
		return msInputNamespace;
	}

	/**
	 * Gets the InputUse associated with this action such as "literal".
	 *
	 * @return			InputUse associated with this action.
	 */
	public String getInputUse() {
		return msInputUse;
	}

	/**
	 * Gets the OutputEncStyle associated with this action such as "http://schemas.xmlsoap.org/soap/encoding/".
	 *
	 * @return			OutputEncStyle associated with this action.
	 */
	public String getOutputEncStyle() {
		return msOutputEncStyle;
	}

	/**
	 * Gets the OutputNamespace associated with this action such as "a:SampleAttachments".
	 *
	 * @return			OutputNamespace associated with this action.
	 */
	public String getOutputNamespace() {
		return msOutputNamespace;
	}

	/**
	 * Gets the OutputUse associated with this action such as "literal".
	 *
	 * @return			OutputUse associated with this action.
	 */
	public String getOutputUse() {
		return msOutputUse;
	}

	/**
	 * Gets the connection name associated with this action.
	 *
	 * @return			connection name associated with this action.
	 */
	public String getConnectionName() {
		return msConnectionName;
	}

	/**
	 * Gets the message parts of this operation.
	 *
	 * @return			message parts of this operation.
	 */
	public Vector getMessageParts() {
		return mMessageParts;
	}

	/**
	 * Sets the resource name associated with this action.
	 *
	 * @param			rsrcName		resource name associated with this action.
	 */
	public void setResourceName(String rsrcName) {
		msResourceName = rsrcName;
	}

	/**
	 * Sets the service name associated with this action.
	 *
	 * @param			serviceName		service name associated with this action.
	 */
	public void setServiceName(String serviceName) {
		msServiceName = serviceName;
	}

	/**
	 *  Sets the binding name associated with this action.
	 *
	 * @param			bindingName		binding name associated with this action.
	 */
	public void setBindingName(String bindingName) {
		msBindingName = bindingName;
	}

	/**
	 *  Sets the operation name associated with this action.
	 *
	 * @param			operationName		operation name associated with this action.
	 */
	public void setOperationName(String operationName) {
		msOperationName = operationName;
	}

	/**
	 *  Sets the endpoint name associated with this action.
	 *
	 * @param			endpointName		endpoint name associated with this action.
	 */
	public void setEndpointName(String endpointName) {
		msEndpointName = endpointName;
	}

	/**
	 *  Sets the targetNamespaces associated with this action.
	 *
	 * @param			targetNamespace		targetNamespace associated with this action.
	 */
	public void setTargetNamespace(String targetNamespace) {
		msTargetNamespace = targetNamespace;
	}

	/**
	 * Sets the bindingType associated with this action.
	 *
	 * @param			bindingType		bindingType associated with this action.
	 */
	public void setBindingType(String bindingType) {
		msBindingType = bindingType;
	}

	/**
	 *  Sets the bindingStyle associated with this action.
	 *
	 * @param			bindingStyle		bindingStyle associated with this action.
	 */
	public void setBindingStyle(String bindingStyle) {
		msBindingStyle = bindingStyle;
	}

	/**
	 *  Sets the transport associated with this action.
	 *
	 * @param			transport		transport associated with this action.
	 */
	public void setTransport(String transport) {
		msTransport = transport;
	}

	/**
	 *  Sets the InputEncStyle associated with this action.
	 *
	 * @param			inpEncStyle		InputEncStyle associated with this action.
	 */
	public void setInputEncStyle(String inpEncStyle) {
		msInputEncStyle = inpEncStyle;
	}

	/**
	 *  Sets the InputNamespace associated with this action.
	 *
	 * @param			inpNamespace		InputNamespace associated with this action.
	 */
	public void setInputNamespace(String inpNamespace) {
		msInputNamespace = inpNamespace;
	}

	/**
	 *  Sets the InputUse associated with this action.
	 *
	 * @param			inpUse		InputUse associated with this action.
	 */
	public void setInputUse(String inpUse) {
		msInputUse = inpUse;
	}

	/**
	 * Sets the OutputEncStyle associated with this action.
	 *
	 * @param			outEncStyle		OutputEncStyle associated with this action.
	 */
	public void setOutputEncStyle(String outEncStyle) {
		msOutputEncStyle = outEncStyle;
	}

	/**
	 * Sets the OutputNamespace associated with this action.
	 *
	 * @param			outNamespace		OutputNamespace associated with this action.
	 */
	public void setOutputNamespace(String outNamespace) {
		msOutputNamespace = outNamespace;
	}

	/**
	 * Sets the OutputUse associated with this action.
	 *
	 * @param			outUse		OutputUse associated with this action.
	 */
	public void setOutputUse(String outUse) {
		msOutputUse = outUse;
	}


	/**
	 * Sets the connection name associated with this action.
	 *
	 * @param			connName		connection name associated with this action.
	 */
	public void setConnectionName(String connName) {
		msConnectionName = connName;
	}

	/**
	 * Sets the message parts of this operation.
	 *
	 * @param			messParts		message parts of this operation.
	 */
	public void setMessageParts(Vector messParts) {
		// mMessageParts replaces the existing vector, and the input, output and fault vectors are
		// rebuilt from it. Any part whose direction is not input or output ends up in the fault
		// list.
		mMessageParts = messParts;
                
                //sort the MessageParts into Input and Output vectors
                sortMessageParts();
	}

	/**
	 * Gets the description of this action.
	 *
	 * @return			action description.
	 */
	public String getDescription() {
		StringBuffer sb;
		sb = new StringBuffer (
				new GNVMessage("rt013069", new Object[] {
					new StringBuffer().append("<B>").append(getResourceName()).append("</B>").toString()
				}).getText() );

		String tmp = getServiceName();
		if (tmp != null && !tmp.equals("<none>")) {
			sb.append(new GNVMessage("rt013070", new Object[] {
					new StringBuffer().append("<B>").append(tmp).append("</B>").toString()
			}).getText());
		}
		else {
			sb.append(new GNVMessage("rt013071", new Object[] {
					new StringBuffer().append("<B>").append(getBindingName()).append("</B>").toString()
			}).getText());
		}
		sb.append( " " );

		sb.append(new GNVMessage("rt013072", new Object[] {
				new StringBuffer().append("<PROPERTY Name=EndpointName>")
					.append(getEndpointName()).append("</PROPERTY>").toString()
		}).getText());

		tmp = getConnectionName();
		if (tmp != null && tmp.length() > 0) {
			sb.append(new GNVMessage("rt013073", new Object[] {
					new StringBuffer().append("<PROPERTY Name=ConnectionName> ")
						.append(tmp).append("</PROPERTY>").toString()
			}).getText());
		}

		return sb.toString();
	}

	/**
	 * Executes this action.
	 */
	public void execute() {
		try {
			apply();
			getComponent().getEvaluator();
		}
		catch (GNVException ex){
			// execute cannot throw GNVException, so the failure is rethrown unchecked with only
			// the message. The original exception is not kept as the cause.
			throw new RuntimeException(ex.getMessage());
		}
	}
	
	
	/**
	 * Evaluates the endpoint expression and invokes the web service operation.
	 *
	 * @exception		GNVException
	 */
	public void apply()
			throws GNVException 
	{
		String endpoint = getEndpointName();
		endpoint = getComponent().evaluateExpression(endpoint);

		evaluateXMLAction(endpoint);
	}

	public void sortMessageParts() {
            
                mInputParts = new Vector();
                mOutputParts = new Vector();
                mFaultParts = new Vector();
                
                String msgType = null;
                String value = null;
                Vector vParts = null;
		Enumeration partEnum = mMessageParts.elements();
                while (partEnum.hasMoreElements()) {
			vParts = (Vector)partEnum.nextElement();
                        msgType = (String) vParts.get(0);
			// Every msgType is expected to contain '='. Without one, indexOf returns -1 and
			// substring throws.
			value = msgType.substring( 0, msgType.indexOf('=') );
                        if ("input".equalsIgnoreCase(value)) {
                            mInputParts.addElement(vParts);
                        } else if ("output".equalsIgnoreCase(value)) {
                            mOutputParts.addElement(vParts);
                        } else {
                            mFaultParts.addElement(vParts);
                        }
                }
        }
        
	/**
	 * Performs the Web Service operation through the WebService SDK.
	 *
	 * @param endpoint - evaluated endpoint address of the operation
	 */
	private void evaluateXMLAction(String endpoint)
		throws GNVException
	{     
		try {
			// Prepare the call obj to invoke the method
			Vector vInParams = new Vector(mInputParts.size()); 
			
			// The headers are scanned only while the SOAPAction still holds its default value,
			// which is two quote characters. A value set from the configuration is never
			// overridden.
			if (getSoapAction()!= null && getSoapAction().equals(DEFAULT_SOAP_ACTION)) {
				setupSoapActionFromHdrs();
			}
			
			Call call = prepareCall(endpoint, vInParams);
			ApplicationException soapFault = null;
			boolean bFaultFound = false;

			try {
				// invoke operation
				call.invoke(vInParams.toArray());		
				
			} catch (RemoteException re) {
				// A SOAP fault arrives as a RemoteException whose detail is an
				// ApplicationException. It is mapped to fault parts. Any other detail is rethrown
				// as itself, so the caller sees the real cause wrapped in rt007005.
				if (re.detail != null && re.detail instanceof ApplicationException) {
					//evaluate SOAP fault message
					soapFault = (ApplicationException)re.detail;
					bFaultFound = true;
				} else if (re.detail != null) {
					throw re.detail;
				} else {
					throw re;
				}
			}
			
			if (bFaultFound) {
				handleSoapFault(soapFault);
			} else {
				// The output values are taken only when no fault was found. handleSoapFault always
				// throws, so processResponse never runs after a fault.
				Object[] out = call.getOutputValues().toArray();
				processResponse(out);
			}

		} catch (Throwable t) {
			GNVMsgDebug.printError(t);

			throw new GNVException("rt007005", t);
		}
	}

	/**
	 * Setup_SoapAction_FromHdrs
	 * 
	 * If the user didn't speficy a SOAPAction value, check the HTTP headers
	 * for SOAPAction header and update the SOAPAction if it is found.
	 */
	private void setupSoapActionFromHdrs() {

		int size = mHeaderParams.size();
		for (int i=0; i<size; i++){
			NVPair nvPair = (NVPair)mHeaderParams.elementAt(i);
			
			String name = nvPair.getName();
			String value = nvPair.getValue();
			if ("SOAPAction".equalsIgnoreCase(name)){
				setSoapAction(value);
				break;
			}
		}
	}
	
	/* Prepare a single MIME part of the response.
	 * 
	 * Content of type text/xml is parsed into an element; any other content
	 * is placed in a CDATA section of a new element, base64 encoded unless
	 * it is text.
	 */
	public static Element prepareAttachRespPart(String partName, String nsprefix, DataHandler handler, Document doc) 
			throws java.io.IOException 
	{
		Element element = null;
		String contentType = handler.getContentType();
		
		java.io.InputStream is = handler.getInputStream();
		GNVByteBufferOutputStream bOut =
			new GNVByteBufferOutputStream(is);
		
		String charEncoding = null;
		GNVByteBuffer buffer = bOut.getBuffer();
		// The whole stream is read into the buffer before the streams are closed. Non-text content
		// is base64 encoded so it can sit in a CDATA section.
		bOut.close();
		is.close();
		if (contentType.startsWith("text")) { 
			//$NON-NLS-1$
			//text data, retrieve the char encoding
			charEncoding = getEncodingFromContentType(contentType);	
		}
		else {
			buffer = encodeData(buffer.toByteArray());
		}

		// Text content types without a charset, and all non-text content, fall back to UTF-8 when
		// the bytes are turned into the CDATA string.
		if (GNVStringUtil.isEmpty(charEncoding)) {
			charEncoding = "UTF-8";
		}
		Document newDoc = doc == null ? GNVXMLFactory.createDocument() : doc;
		if (contentType.startsWith("text/xml")) { 
			//$NON-NLS-1$
			//parsing for xmlpart

			try {
				//parsing xml part to node
				Document partDoc = GNVXMLFactory.createParser(null).parseXML(
						new GNVByteBufferInputStream(buffer),partName); 
				// When a target document is given, the parsed root is imported into it. Otherwise
				// the root of the parse document is returned. If parsing fails the error is logged
				// and the method returns null.
				if (doc != null) {
					Node node = doc.importNode(partDoc.getDocumentElement(), true);
					element = (Element) node;                
				} else {
					element = partDoc.getDocumentElement();
				}
			} catch (GNVException e) {
				GNVMsgDebug.printError((Throwable) e);
			}
		} else {
			//create aCDATASection for text data
			element = GNVXMLFactory.createElement( newDoc, nsprefix, partName.substring(partName.indexOf( ':' ) + 1));
			if ( doc == null) {
				newDoc.appendChild(element);
			}
			element.appendChild(
					newDoc.createCDATASection(
							new String (buffer.toByteArray(), charEncoding))
			);
		}
		return element;
	}
	
	/**
	 * processResponse
	 * 
	 * Applies the XML response to the GNV output parameters.
	 * 
	 * @param value_obj_array response from the operation call
	 */
	private void processResponse(Object[] value_obj_array)
		throws GNVException
	{
		// The local variable shadows the field. Values that are not elements are paired with
		// output parts by position i, so the response order must match the order of mOutputParts.
		Vector mOutputParts = this.mOutputParts;
		try {
            // Each response element is placed in a separate document
            Element[] soapMessageElems = new Element[value_obj_array.length];
            for (int i=0; i<value_obj_array.length; i++) {
                Document docSoapMessage = GNVXMLFactory.createDocument();
                
                if (value_obj_array[i] instanceof Element) {
				    soapMessageElems[i] =
						(Element)GNVXMLFactory.importNode(docSoapMessage, 
								(Element)value_obj_array[i], true);
				} else {
					Vector outParam = (Vector) mOutputParts.get(i);
					GXSKeyValuePair mime = (GXSKeyValuePair)outParam.get(5); 
					// An attachment part in the response must have a mime type. Without one,
					// rt007024 is raised as an IllegalStateException and wrapped in rt007004.
					if (GNVStringUtil.isEmpty((String)mime.getValue())) {
						GNVBaseMessage bm = new GNVMessage("rt007024");
						throw new IllegalStateException(bm.getText());
					}
					String nsprefix = (String)outParam.get(4);
					
					// Add the element as a CDATA text node to the soapMessageElems doc
					
					soapMessageElems[i] = prepareAttachRespPart((String)outParam.get(1),nsprefix,
							((DataHandler)value_obj_array[i]),docSoapMessage);
				}
                // Each response element becomes the root of its own new document. That document is
                // what mapAnyType may hand to a Document result variable.
                docSoapMessage.appendChild(soapMessageElems[i]);
            }
            //get rid of the soap stubs; only for rpc binding style
            if("rpc".equals(getBindingStyle())) {
				for (int i = 0; i < soapMessageElems.length; i++) {
					GNVWSDLEncodingHelper.deSerializeElement(soapMessageElems[i]);
				}
			}

            // Remove any placeholder reps for namespaces that we will
            // put back in
            GNVWSDLEncodingHelper.removeNamespaceDefs(soapMessageElems);
			
			processSoapOutputMessage(soapMessageElems, mOutputParts);
		} catch (Exception e) {
			throw new GNVException("rt007004", e);
		}
	}
	
	private Vector locateFaultMsgParts(Element[] soapFaultElems) {
		
		Vector faultMsgParts = new Vector();
		
		if (soapFaultElems == null || mFaultParts == null) {
			return faultMsgParts;
		}

		for (int i=0; i<soapFaultElems.length; i++) {
			Enumeration enumFaultParts = mFaultParts.elements();
			Vector vFoundFaultPart = null;
			String eltName = soapFaultElems[i].getLocalName();				
			
			// The first pass matches a fault element's local name against each fault part's local
			// name. The part name is used for rpc and the type for document style. AnyType and
			// ur-type parts are skipped here so that an exact match wins.
			while (enumFaultParts != null && vFoundFaultPart == null && enumFaultParts.hasMoreElements()) {
				Vector vParams = (Vector) enumFaultParts.nextElement();
				String messagePartName = (String) vParams.get(1);
				String messagePartType = (String) vParams.get(2);
				
				String msgName = messagePartName;
				// msBindingStyle is dereferenced without a null check, so a binding style must be
				// set before a fault is handled.
				if (msBindingStyle.equalsIgnoreCase("document")) {
					msgName = messagePartType;
				}
				String ln = GNVWSDLResource.getLocalName(msgName);
				if (!ln.equals("AnyType") && !ln.equals("ur-type")) { //xsd:AnyType may match any Fault msg
					// See if the name from WSDL matches the name of the Fault elt htat was found during SOAP Fault processing
					if (eltName.equals(ln)) {
						vFoundFaultPart = vParams;
					}
				}
			} //end while
			
			// If no matching part was found, try looking for one of type xsd:AnyType
			Enumeration enumFaultPartsAT = mFaultParts.elements();

			// The second pass runs only when there was no exact match. It takes the first AnyType
			// or ur-type fault part.
			while (enumFaultPartsAT != null && vFoundFaultPart == null && enumFaultPartsAT.hasMoreElements()) {
				Vector vParams = (Vector)enumFaultPartsAT.nextElement();				
				String messagePartName = (String) vParams.get(1);
				String messagePartType = (String) vParams.get(2);

				String msgName = messagePartName;
				if (msBindingStyle.equalsIgnoreCase("document")) {
					msgName = messagePartType;
				}					
				String ln = GNVWSDLResource.getLocalName(msgName);
				if (ln.length() > 0) {
					if (ln.equals("AnyType") || ln.equals("ur-type")) {
						vFoundFaultPart = vParams;
					}
				}
			}
			
			
			// Fault elements with no matching part are dropped. The returned list can then be
			// shorter than soapFaultElems, and processSoapOutputMessage pairs them by index only
			// up to the shorter length.
			if (vFoundFaultPart != null) {
				// Add the part to the list
				faultMsgParts.add(vFoundFaultPart);
			}
		}
		
		return faultMsgParts;
	}
	
	/**
	 * Maps the SOAP response or fault elements onto the result variables of
	 * the corresponding parts. Used by processResponse and handleSoapFault.
	 * 
	 * @param soapMsgElems Soap Response / Fault Message Elements
	 * @param outputVector Vector of Parts associated 1:1 with Elements passed in
	 * 
	 * @throws GNVException
	 */
	private void processSoapOutputMessage(Element[] soapMsgElems, Vector outputVector) 
		throws GNVException
	{
		// Elements and parts are paired by index, up to whichever list is shorter. Extra entries
		// on either side are ignored.
		for(int i = 0; i < outputVector.size() && i < soapMsgElems.length; i++) 
		{
			// For each message part: [1]partName [2]partType [3]partValue

			Vector vSoapMsgParts = (Vector) outputVector.get(i);
			String messagePartName = (String) vSoapMsgParts.get(1);
			String messagePartType = (String) vSoapMsgParts.get(2);
			String resultVarName = (String) vSoapMsgParts.get(3);
			String msgName = messagePartName;
			
			if (msBindingStyle.equalsIgnoreCase("document")) {
				msgName = messagePartType;
			} else if (msBindingStyle.equalsIgnoreCase("rpc")) {
				// name of wrapper element of rpc enc may be different from the part name, if there is only one parm.	
				
				if (soapMsgElems.length == 1) {
					msgName = soapMsgElems[0].getNodeName();
				}
			}
			String ln = GNVWSDLResource.getLocalName(msgName);

			Element elem = soapMsgElems[i];
			// If a WSDL mapped SOAP element was not found, throw exception.  
			if (elem == null) {
				throw new GNVException("rt007009", new Object[] {ln, messagePartType, resultVarName });
			}	

			// just check that the element name matches what we expect to get back
			if (ln.length() > 0 && !"*".equals(ln)) {
				if (!ln.equals(elem.getLocalName())) {
					if (!ln.equals("AnyType") && !ln.equals("ur-type")) {
						throw new GNVException("rt007011", new Object[] {ln, Integer.toString(i), GNVXMLFactory.getLocalName(elem), resultVarName });
					}
				}
			}

			// Example: a wrapper <ns1:string> for part "in0" is renamed to <ns1:in0>. The prefix
			// and its namespace are kept, and the attributes and content are copied.
			if (msBindingStyle.equalsIgnoreCase("rpc") && soapMsgElems.length == 1 && !messagePartName.equals(ln)) {
				// Replace the name of the rpc wrapper element with the name of
				// the message part.  E.g. <ns1:string> --> <pkg:in0>.
				String wrapperNm = elem.getNodeName();
				// Preserve the prefix
				String pfx = "";
				String replacementNm = messagePartName;
				int prefixIndx = wrapperNm.indexOf(':');
				if (prefixIndx != -1) {
					pfx = wrapperNm.substring(0, prefixIndx);
					replacementNm = pfx + ":" + messagePartName;
				}
     
				String namespace = GNVBase.getNamespaceURI(elem, pfx);
               
				// Create new node that we want
				Document d = elem.getOwnerDocument();
				Element newelem = GNVXMLFactory.createElement(d, namespace, replacementNm);
				// Copy attributes, contentss
				GNVWSDLEncodingHelper.copyElement(newelem, elem, true);
				// The wrapper is replaced by newelem in its parent. The array slot and elem are
				// then pointed at newelem.
				elem.getParentNode().replaceChild(newelem, elem);
				soapMsgElems[i] = newelem;
				elem = newelem;
			}
			mapAnyType(resultVarName, elem);
		}
	}


	private void mapAnyType(String resultVarName, Object obj)
				throws GNVException {

		Object objToSet = obj; // Based on type of result variable, we might change what we put in.
		String name = "__wsdlpart";
		//map DOM to a interal object
		Object rsltVarObj =  getComponent().evaluateObjectExpression(resultVarName);
		// A Document result variable is given the element's owner document rather than the
		// element. processResponse and handleSoapFault give each element its own document, so that
		// document holds just this element.
		if (rsltVarObj instanceof Document && obj instanceof Element) {
			objToSet = ((Element)obj).getOwnerDocument();
		}
		// The value goes through a temporary registered name, "__wsdlpart", so that an expression
		// like "var.setValue( __wsdlpart )" can reach the Java object. The name is unregistered
		// afterwards, but only if the evaluation does not throw.
		getComponent().registerObject(name, objToSet);
		String setValueExpr = new StringBuffer()
			.append(resultVarName).append(".setValue( ")
			.append(name).append(" )").toString();
		getComponent().evaluateExpression(setValueExpr);
		getComponent().unRegisterObject(name);
		
	}

	/**
	 * handleSoapFault - Map SOAP Fault message back to the GNV format.
 	 *
	 * @param e ApplicationException carrying the SOAP fault
	 * @throws GNVException always, describing the fault
	 */
	private void handleSoapFault(ApplicationException e)
		throws GNVException 
	{
		
		String faultCode = e.getFaultCode();
		String faultString = e.getFaultString();
		Element detail = e.getDetail();
		
		// A fault with no detail cannot be mapped to fault parts, so only the code and the string
		// are reported.
		if (detail == null) {
			throw new GNVException("rt007017", new Object[] {
					faultCode, 
					faultString});
		}	
		
		Element[] soapFaultElems = GNVBase.getSubElements(detail);
		// Each child of detail is imported into its own document, as with responses. When detail
		// has no element children, detail itself is the single fault element.
		if (soapFaultElems != null && soapFaultElems.length != 0) {

			// Each fault element is placed in a separate document
			for (int i=0; i<soapFaultElems.length; i++) {
				Document docSoapMessage = GNVXMLFactory.createDocument();
				Element elt = (Element)docSoapMessage.importNode(
																		soapFaultElems[i], 
																		true);
				docSoapMessage.appendChild(elt);
				soapFaultElems[i] = elt;
			}
		} else {
			//convert the detail element to an array.
			soapFaultElems = new Element[] { detail};
		}

		// Set the variable ERROR to the SOAP Fault message: the serialized
		// first fault element, or else the <message> sub element of <detail>.
		String faultXML = null;
		
		try {
			faultXML = GNVRhinoNode.getXMLString((Element)soapFaultElems[0]);
			
			// look for <message> elt
			if (faultXML == null || faultXML.length() == 0) {
				faultXML = GNVBase.getSubElementString(detail, "message");  
			}
			String errSetStmt = new StringBuffer().append("ERROR = ") //$NON-NLS-1$
					.append(GNVXObject.formatStringForExpr(faultXML)).toString();
			getComponent().evaluateExpression(errSetStmt);			
		} catch (Exception ee) {
			ee.printStackTrace();
		}
			

		Vector vFoundFaults = null;
		{
			// Find the fault parts that match the Fault elements that were found.
			vFoundFaults = locateFaultMsgParts(soapFaultElems);

			if (vFoundFaults == null || vFoundFaults.size() == 0) {
				throw new GNVException("rt007027", new Object[]{soapFaultElems[0].getNodeName()});
			}
		}
		try {
			processSoapOutputMessage(soapFaultElems, vFoundFaults);	
		} catch (Exception ee) {
			throw new GNVException("rt007002", new Object[] {faultCode, faultString }, ee); 
		} finally {
			// The matched parts list is cleared whether or not mapping succeeded. Every path
			// through this method ends in a GNVException.
			vFoundFaults.clear();
		}
		if (faultXML != null && !faultXML.equals("")) {
			throw new GNVException("rt007003", new Object[] {faultCode, faultString,faultXML });
		} else {
			throw new GNVException("rt007002", new Object[] {faultCode, faultString });
		}			
	}
	
	

	/**
	 * Creates a copy of the GNVWSDLAction object.
	 *
	 * @return			Object containing copy of GNVWSDLAction object.
	 */
	public Object clone() {
		return new GNVWSDLAction(this);
	}

	private void initHeaderTable(boolean includeContentType) {
		mHeaderParams = new Vector();
		// The default Content-type header is added only when the header table is initialized.
		// setHTTPParams replaces the whole table, default included.
		if(includeContentType)
			mHeaderParams.addElement(new NVPair("Content-type", "\"text/xml\""));
	}

	/**
	 * Look at the requested header to see if we have one with this name. If so,
	 * replace its value, otherwise add a new one.
	 */
	private void addUpdateHeader(String name, String value) {
		if (mHeaderParams == null) {
			return;
		}
    
		if (name == null || value == null) {
			return;
		}
    
		boolean found = false;
		int size = mHeaderParams.size();
		for (int i=0; i<size; i++){
			NVPair nvPair = (NVPair)mHeaderParams.elementAt(i);			
			String oldName = nvPair.getName();
			
			// Header names are matched ignoring case, and the first match is replaced in place,
			// keeping its position. Null names or values are ignored.
			if (name.equalsIgnoreCase(oldName)){
				mHeaderParams.setElementAt(new NVPair(name, value), i);
				found = true;
				break;
			}
		}
		
		if (!found){
			mHeaderParams.addElement(new NVPair(name, value));
		}
	}

	public Vector getHTTPHeaders() {
		return mHeaderParams;
	}

	public void setHTTPParams(Vector header) {
		int nsize = header.size() > 0 ? header.size() : 1;
		mHeaderParams = new Vector (nsize);
		for (int i = 0; i < header.size(); i++) {
			Object obj = header.elementAt(i);
			mHeaderParams.addElement(obj);
		}
	}

	private Document getWSDLDoc() throws GNVException {
		// The WSDL resource is created once and cached. The helper built from it is not cached,
		// and a new one is made on each call.
		if (mWSDLResource == null) {
			mWSDLResource =
				(GNVWSDLResource)
					getComponent().getGNVXObjectFactory().createXObjectByName(
						"wsdl",
						msResourceName);
		}
		return mWSDLResource.getXMLDocument().getDocument();
	}
	
	protected GNVWSDLDefinitions getWSDLHelper() throws GNVException {
		Document wsdl = getWSDLDoc();
		Element el = wsdl.getDocumentElement();
		return new GNVWSDLDefinitions(
			getComponent().getGNVXObjectFactory(), el);
	}
	
	public boolean fitsSearchCriteria(GNVSearchCriteria criteria) {
		boolean b = super.fitsSearchCriteria(criteria);
		if ("wsdl".equals(criteria.msResourceType)) {
			String name = getResourceName();

			if (name != null
				&& getComponent().isResourceNameMatched(name, criteria)) {
				criteria.mbFitsResource = true;
				b = true;
			}
		}
		return b;
	}

	/*
	 * Prepares the javax.xml.rpc.Call object (WSSDK dynamic invocation) for
	 * the operation and collects the input values into parmsIN.
	 */
	protected Call prepareCall(String endpoint, Vector parmsIN)
		throws GNVException {
			
		Call call= null;  //set by WSSDK
		try {
			if (parmsIN == null) {
				GNVBaseMessage bm = new GNVMessage("rt007014");
				throw new NullPointerException(bm.getText());
			}

			boolean hasAttachment = false;
			String name = null;
			Object paramObj = null;
			boolean isHeader = false;
			ArrayList vecHeaders= new ArrayList(10);
			ArrayList vecAttachments = new ArrayList(10);

			String serviceName = getTargetNamespace();
			boolean alternateServiceName=false;
			
			ServiceFactory sf = new ServiceFactoryDelegate();
			Service service = null;
			QName serviceQName;
			
			String serviceNameFromWSDL=getServiceName();

			// Without a service name a generic one is used.
			if ("<none>".equals(serviceNameFromWSDL) || GNVStringUtil.isEmpty(serviceNameFromWSDL)) {
				serviceNameFromWSDL="WebService";
				alternateServiceName=true;
			}

			serviceQName = new QName(serviceName, serviceNameFromWSDL);
			service = sf.createService(serviceQName);
			GNVMsgDebug.printInfo("WSSDK Call Preparation:");
			GNVMsgDebug.printInfo("Service Name: " + serviceQName.toString());

			QName portNameQName = new QName(serviceName, "WebServicePort");
			call = service.createCall(portNameQName);

			// Set the operation parm
			// operation has name and signature so cut the signature
			String tmp = getOperationName();
			// The operation name is stored with its signature, for example
			// "submit(PurchaseOrder)", which is cut to "submit". A name without '(' makes indexOf
			// return -1, and substring throws.
			tmp = tmp.substring(0, tmp.indexOf('('));

			QName operationQName = new QName(getInputNamespace(), tmp);
			call.setOperationName(operationQName);
			// Set the portType
			call.setPortTypeName(portNameQName);

			//set endpoint
			call.setTargetEndpointAddress(endpoint);
			
			GNVMsgDebug.printInfo("Operation name: " + operationQName);
			GNVMsgDebug.printInfo("Port type name: " + portNameQName);
			GNVMsgDebug.printInfo("Endpoint address: " + endpoint);

			Enumeration enumIter = getMessageParts().elements();
			while (enumIter != null && enumIter.hasMoreElements()) {
				Vector vec = (Vector) enumIter.nextElement();
				String msgType = (String) vec.get(0);
				String typeToUse = msgType.substring( 0, msgType.indexOf('=') );
				
				ParameterMode mode = null;

				//find parameter mode for this part				
				if ("input".equals(typeToUse)) {
					mode = ParameterMode.IN;
				} else if ("output".equals(typeToUse)) {
					mode = ParameterMode.OUT;
				}

                if (mode != null) {
                	String msgName = msgType.substring( msgType.indexOf('=') + 1);
                	String messagePartName = (String) vec.get(1);
                	String messagePartType = (String) vec.get(2);
					String resultVarName = (String) vec.get(3);
					
					String nspace = (String) vec.get(4);
					GXSKeyValuePair mime = (GXSKeyValuePair)vec.get(5); 
					boolean isAttachment = "attachment".equals(mime.getKey());
					String mimeType = null;
					
					if (isAttachment) {
						mimeType = evaluateContentType((String)vec.get(6));
					}
					// When mimeType is null, getEncodingFromContentType returns null, so the
					// charset falls back to UTF-8. A content type with no charset gives "utf-8".
					String charEncoding = getEncodingFromContentType(mimeType);
					if (GNVStringUtil.isEmpty(charEncoding)) {
						charEncoding = "UTF-8";
					}
					
				   	isHeader = "header".equals(mime.getKey());
					// vecHeaders and vecAttachments get one entry per input or output part, in the
					// order of the message parts. The Stub.HEADERS and Stub.ATTACHMENTS arrays are
					// read by that position.
					vecHeaders.add(new Boolean(isHeader));
                	
                	name = GNVWSDLResource.getLocalName(messagePartType);
                	QName xmlType = new QName(nspace, name);

                	paramObj = getComponent().evaluateObjectExpression(resultVarName);

					// For document style or literal use, each input is passed as an Element, a
					// DataHandler, a byte array or a string. Output parts are only declared here
					// and add nothing to parmsIN.
					if ("document".equals(getBindingStyle()) || "literal".equals(getInputUse())) {
						Class className = elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass;
						NodeList nodeList = null;
						Object objDefElem = null;
						
						if (mode == ParameterMode.IN) {
							
							if (paramObj instanceof Document) {
								objDefElem =((Document)paramObj).getDocumentElement();
								if (objDefElem == null) {
									GNVBaseMessage bm = new GNVMessage("rt007018", new Object[] {resultVarName});
									throw new IllegalArgumentException(bm.getText());									
								}
							} else if(paramObj instanceof NodeList && !(paramObj instanceof Node)) {
								nodeList = (NodeList) paramObj;
								// Only the first node of a NodeList is used. If it is not an
								// element, objDefElem becomes null. An empty list makes item(0)
								// return null, and the node type check then throws.
								Node tmpNode = nodeList.item(0);
								if (((Node)tmpNode).getNodeType() == Node.ELEMENT_NODE) {
									objDefElem = (Element) tmpNode;
								} else {
									objDefElem =null;
								}
							} else if (paramObj instanceof Element) {
							objDefElem = (Element) paramObj;
						} else if (paramObj instanceof byte[]) {
								objDefElem = paramObj;
						} else {
								// Any value that is not DOM or bytes is sent as its toString()
								// form. A null paramObj throws here.
								objDefElem = paramObj.toString();
							}
							
							if (isAttachment) {
								GNVByteBuffer buffer = null;
								
								// Node attachments are serialized to XML text and encoded with the
								// part's charset. Binary types expect either raw bytes or base64
								// text, which is decoded. Other text is encoded as is. No value
								// gives an empty attachment.
								if (objDefElem != null && objDefElem instanceof Node) {
									String valueString = getNodeAsString((Node)objDefElem);
									//get the encoded string from the content type charset
																		
									buffer = new GNVByteBuffer(valueString.getBytes(charEncoding));
								} else if (isAttachmentBinary(mimeType) && objDefElem != null) {
									if (objDefElem instanceof byte[]) {
										buffer =
											new GNVByteBuffer((byte[]) objDefElem);
									} else {
										buffer = decodeData(objDefElem.toString().getBytes(charEncoding));
									}
								} else if (objDefElem != null) {
									buffer = new GNVByteBuffer (((String) objDefElem).getBytes(charEncoding));
								} else {
									buffer = new GNVByteBuffer (new byte[] {});
								}								
								//the parameter in the soap body itself is replaced by the attachment
								objDefElem = 
									GNVAttachmentDataSource.createDataHandler(mimeType, messagePartName,
																			  buffer.toByteArray());
								className = dataHandlerClass == null ? (dataHandlerClass = classForName("javax.activation.DataHandler")) : dataHandlerClass;
         					}
                        	
                        	//add a parameter for call
                        	parmsIN.add(objDefElem);
						} else if (isAttachment) {
							className = dataHandlerClass == null ? (dataHandlerClass = classForName("javax.activation.DataHandler")) : dataHandlerClass;
						}
                        
                        call.addParameter(xmlType.toString(), xmlType, className, mode);

						if (GNVMsgDebug.isInfoActive()) {
							GNVMsgDebug.printInfo("\tparam\tname: " + xmlType.toString());
							GNVMsgDebug.printInfo("\t\tXML type: " + xmlType);
							GNVMsgDebug.printInfo("\t\tJava type: " + className.getName());
							GNVMsgDebug.printInfo("\t\tmode: " + mode);
							// Logging reads the last collected input. For an output part nothing
							// was added, so this may show the previous input, or fail with
							// NoSuchElementException when no input precedes it.
							Object vObj = parmsIN.lastElement();
							if (vObj instanceof DataHandler) {
								vObj = ((DataHandler)vObj).getDataSource();
							}
							GNVMsgDebug.printInfo("\t\tValue: " + vObj.toString());
						}
					} else if ("rpc".equals(getBindingStyle())) {
						if (mode == ParameterMode.OUT) {
							Class className = elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass;
							if ("attachment".equals(mime.getKey())) {
								className = dataHandlerClass == null ? (dataHandlerClass = classForName("javax.activation.DataHandler")) : dataHandlerClass;
							}
							call.addParameter(messagePartName, xmlType, className, mode);

							if (GNVMsgDebug.isInfoActive()) {
								GNVMsgDebug.printInfo("\tparam\tname: "+messagePartName);
								GNVMsgDebug.printInfo("\t\tXML type: "+xmlType);
								GNVMsgDebug.printInfo("\t\tJava type: "+className.getName());
								GNVMsgDebug.printInfo("\t\tmode: "+mode);
							}
						}
						else { // mode == ParameterMode.IN)
							// A NodeList that is not also a Node is reduced to its first item, and
							// an empty list becomes null.
							if (paramObj instanceof NodeList && !(paramObj instanceof Node)) {
								NodeList nList = (NodeList) paramObj;
								if (nList.getLength() > 0) {
									paramObj = nList.item(0);
								} else {
									paramObj = null;
								}
							}
							
							if (!isAttachment) {
								if (paramObj != null && paramObj instanceof String) {
								// convert to a DOM element
									Document tempDoc = GNVXMLFactory.createDocument();
									Element tempElt = null;
								
									tempElt = tempDoc.createElementNS(xmlType.getNamespaceURI(), xmlType.getLocalPart());
								// add trick so namespace is not declared on every
								// annoying element if possible
								if (GNVStringUtil.hasContent(xmlType.getNamespaceURI())) {
									tempElt.setAttribute("xmlns", xmlType.getNamespaceURI());
								}
								tempDoc.appendChild(tempElt);
								GNVXMLDocument.setNodeStringValue(tempElt,(String)paramObj);
								paramObj = tempElt;
							}
							}
							
							// Add parameter to call
							Class className = elementClass == null ? (elementClass = classForName("org.w3c.dom.Element")) : elementClass;
							// An Element that is not an attachment is serialized with the rpc
							// encoding helper. Other Nodes are passed as Node. Attachments are
							// passed as a DataHandler, and null is passed as a null argument.
							if (paramObj == null || !(paramObj instanceof Element) || isAttachment) {

								if (paramObj != null && paramObj instanceof Node && !isAttachment) {
									className = nodeClass == null ? (nodeClass = classForName("org.w3c.dom.Node")) : nodeClass;
									parmsIN.add(paramObj);
								}
								else if (isAttachment) {
									//handle attachment
									//abstract the data source so that might be able
									//to handle content types other than ones supported
									//by wssdk
									GNVByteBuffer buffer = null;
									
									// Nodes, and text-type attachments that have a value, are sent
									// as encoded text. Binary attachments take raw bytes or base64
									// text, which is decoded.
									if ( (!isAttachmentBinary(mimeType) && paramObj != null) || 
										   paramObj instanceof Node ) {
										//text data
										String textValue;
										if (paramObj instanceof Node) {
											textValue = getNodeAsString((Node)paramObj);
										} else {
											textValue = paramObj.toString();
										}
										//get the encoded string from the content type charset
										buffer = new GNVByteBuffer(textValue.getBytes(charEncoding));
									} else {
										if (paramObj != null) {
											if (paramObj instanceof byte[]) {
												buffer = new GNVByteBuffer((byte[]) paramObj);
											} else {
												buffer = decodeData(paramObj.toString().getBytes(charEncoding));
											}								
										} else {
											buffer =  new GNVByteBuffer(new byte[] {});
										}
									} 
									className = dataHandlerClass == null ? (dataHandlerClass = classForName("javax.activation.DataHandler")) : dataHandlerClass;
									parmsIN.add( 
											   GNVAttachmentDataSource.createDataHandler(mimeType, messagePartName,
																			  buffer.toByteArray()));
								  }
								else if (paramObj == null) {
									parmsIN.add(null);
									}
								}
							else {
								// serialize the element with the rpc encoding
								Element paramElem = (Element) paramObj;
								parmsIN.add(new GNVWSDLEncodingHelper(getWSDLHelper(), msgName, messagePartName,
										xmlType.getNamespaceURI(), paramElem).serializeElement());
							}
							
								call.addParameter(messagePartName, xmlType, className, mode);

								if (GNVMsgDebug.isInfoActive()) {
									GNVMsgDebug.printInfo("\tparam\tname: "+messagePartName);
									GNVMsgDebug.printInfo("\t\tXML type: "+xmlType);
									GNVMsgDebug.printInfo("\t\tJava type: " + className.getName());
									GNVMsgDebug.printInfo("\t\tmode: " + mode);
								Object vObj = parmsIN.lastElement();
								if (vObj instanceof DataHandler) {
									vObj = ((DataHandler)vObj).getDataSource();
									}
									GNVMsgDebug.printInfo("\t\tValue: " + vObj.toString());
							}
						}
					}

					vecAttachments.add(mimeType);

						if (GNVMsgDebug.isInfoActive()) {
							GNVMsgDebug.printInfo("\t\tContent type: " + mimeType);
						}
                	
					//for the attachments
					if (GNVStringUtil.hasContent(mimeType)) {
						hasAttachment = true;
					}
					if (GNVMsgDebug.isInfoActive()) {
						GNVMsgDebug.printInfo("\t\tIn header: "+isHeader);
					}
				}
			} //end while

			if (hasAttachment) {
				call.setProperty(Stub.ATTACHMENTS,
											vecAttachments.toArray(new String[vecAttachments.size()]));
			}

			//set the headers property
					boolean[] headerParamArr = new boolean[vecHeaders.size()];
			for (int i = 0; i < headerParamArr.length; i++) {
				headerParamArr[i] = ((Boolean) vecHeaders.get(i)).booleanValue();
			}
			vecHeaders.clear();
					call.setProperty(Stub.HEADERS, headerParamArr);

			// set SOAPAction
			if (getSoapAction() != null) {
				call.setProperty("javax.xml.rpc.soap.http.soapaction.use", Boolean.TRUE);
				call.setProperty("javax.xml.rpc.soap.http.soapaction.uri", getSoapAction());
				GNVMsgDebug.printInfo("javax.xml.rpc.soap.http.soapaction.uri = " + getSoapAction());
			}

			//set BINDING STYLE
			//    rpc or document
			call.setProperty("javax.xml.rpc.soap.operation.style", getBindingStyle());
			GNVMsgDebug.printInfo("javax.xml.rpc.soap.operation.style = " + getBindingStyle());

			//set ENCODED STYLE
			if ("encoded".equals(getInputUse())) {
			call.setProperty(
				"javax.xml.rpc.encodingstyle.namespace.uri",
				getInputEncStyle());
				GNVMsgDebug.printInfo("javax.xml.rpc.encodingstyle.namespace.uri = " + getInputEncStyle());
			}
            
            // Setup the XML signature infoformation
            setXMLSignaturePropertiesToCall(call, 
                                            setXMLSignatureProperties(getCertificateResource(), 
                                            			mbIsValidate?Boolean.TRUE:Boolean.FALSE));
            
			addProxyInfoToCall(call);

			// Add custom authentication scheme for the current stub
			if (GNVStringUtil.hasContent(getConnectionName())) {
				addConnInfoToCall(call, 
						getConnectionName(), (GNVActionComponent) getComponent());
			} 
			addHTTPHeadersToCall(getComponent(), call, getHTTPHeaders());
			GNVMsgDebug.printInfo("End of WSSDK Call Preparation\n");
			return call;
		} catch (Throwable t) {
			throw new GNVException("rt007016", t);
		}
	}

    private static void addHTTPHeadersToCall(
            GNVActionComponent ownerComponent, Call call, Vector hdrs)
            throws GNVException {
        if (ownerComponent == null || call == null || hdrs == null) {
            return;
        }
        Properties headers = new Properties();
        for (int i = 0; i < hdrs.size(); i++) {
            NVPair nvp = (NVPair) hdrs.get(i);
            String name = nvp.getName();
            String value = null;

			// Content-Type and SOAPAction headers are not passed as custom headers
			if ("Content-Type".equalsIgnoreCase(name) || "SOAPAction".equalsIgnoreCase(name)) {
				continue;
			}
			
            try {
                // Header values are expressions, evaluated at call time. A failing one raises
                // rt001804, naming the header and its expression.
                value = ownerComponent.evaluateExpression(nvp.getValue());
            } catch (GNVException ne) {
                throw new GNVException("rt001804",new Object[] {name, nvp.getValue()},ne);
            }
            headers.setProperty(name, value);
        }
        if (headers.size() > 0) {
			call.setProperty("wssdk.http.headers", headers);
        }
    }

	
	private String evaluateContentType(String contentTypeExpr)
		throws GNVException {

		String contentTypeStr = null;
		Object contentTypeObj = null;
		contentTypeObj = getComponent().evaluateObjectExpression(contentTypeExpr);
		
		// The content type expression must give a string or a node value. A NodeList gives its
		// first item and a Document gives its root. Anything else, including null, raises
		// rt007028.
		if (contentTypeObj instanceof String) {
			contentTypeStr = contentTypeObj.toString();
		} else { 
			if (contentTypeObj instanceof NodeList) {
				contentTypeObj = ((NodeList) contentTypeObj).item(0);
			}
			if (contentTypeObj instanceof Document) {
				contentTypeObj =((Document)contentTypeObj).getDocumentElement();
			} 
		if (contentTypeObj instanceof Node) {
				contentTypeStr = GNVXMLDocument.getNodeStringValue((Node)contentTypeObj);
		} else {
				String type = "unknown type"; //$NON-NLS-1$
				if (contentTypeObj != null) {
					type = contentTypeObj.getClass().getName();
				}
				throw new GNVException("rt007028", new Object[] {contentTypeExpr, type}); //$NON-NLS-1$
			}
		}
		return contentTypeStr;
	}
    
	/**
	 * Add connection information to WSSDK SOAP call object
	 * @param call
	 * @param connName
	 * @param ownerComponent
	 * @throws GNVException
	 */
	public static void addConnInfoToCall(
			Call call,
			String connName, GNVActionComponent ownerComponent)
		throws GNVException {
			
		GNVConnectionComponent connection = 
			(GNVConnectionComponent) 
			ownerComponent.getGNVXObjectFactory().createXObjectByName("connection", connName);
			
		addConnInfoToCall( call, connection, ownerComponent );
	}
	
	public static void addProxyInfoToCall(Call call) throws GNVException {

		GNVConfig gnvConfig = GNVXObject.getConfig();
		String proxyHost = System.getProperty("http.proxyHost"); //$NON-NLS-1$
		String proxyPort = System.getProperty("http.proxyPort"); //$NON-NLS-1$
		Integer pport = null;
		if (GNVStringUtil.hasContent(proxyHost)) {
			// Default proxy port is 80
			if (GNVStringUtil.isEmpty(proxyPort)) {
				proxyPort = "80"; //$NON-NLS-1$
			}
			try {
				pport = Integer.valueOf(proxyPort);
			} catch (NumberFormatException e) {
				GNVMsgDebug.printError(e);
				pport = new Integer(80);
			}

			call.setProperty("wssdk.http.proxyHost", proxyHost);
			call.setProperty("wssdk.http.proxyPort", pport);

			if (gnvConfig.getProxyNTLMProtected()) {
				// NTLM proxy authentication needs SSLSetupParams to allow NTLM. Otherwise an
				// unchecked GNVRuntimeException is thrown. A failure while setting the credentials
				// is only logged.
				if (!SSLSetupParams.allowNTLM()) {
					throw new GNVRuntimeException("rt007603"); //$NON-NLS-1$
				}
				String user;
				String domain;
				String password;
				user = gnvConfig.getNTLMUser();
				domain = gnvConfig.getNTLMDomain();
				password = gnvConfig.getNTLMPassword();
				try {
					String decryptpwd;
					decryptpwd = HTTPConnection.decrypt(gnvConfig, password, 1);
					call.setProperty(
						"jbroker.web.http.auth.scheme.proxy",
						Stub.NTLM_AUTH_SCHEME);
					call.setProperty("jbroker.web.ntlm.domain.proxy", domain);
					call.setProperty(
						"javax.xml.rpc.security.auth.username.proxy",
						user);
					call.setProperty(
						"javax.xml.rpc.security.auth.password.proxy",
						decryptpwd);
				} catch (Exception e) {
					GNVMsgDebug.printError(e);
				}
			}
		}
    }

    public static void addConnInfoToCall(Call call, GNVConnectionComponent connection,
            GNVActionComponent ownerComponent)
            throws GNVException {
		try {
            if (call == null) {
				GNVBaseMessage bm = new GNVMessage("rt007020");
				throw new NullPointerException(bm.getText());
            }
			String targetUrl = call.getTargetEndpointAddress();
			// The endpoint must be set on the call first, because it is used to get the
			// HTTPConnection for the host used by NTLM.
			if (GNVStringUtil.isEmpty(targetUrl)) {
				GNVBaseMessage bm = new GNVMessage("rt007021");
				throw new IllegalArgumentException(bm.getText());
			}
            if (connection == null) {
				GNVBaseMessage bm = new GNVMessage("rt007022");
				throw new NullPointerException(bm.getText());
			}
            if (ownerComponent == null) {
				GNVBaseMessage bm = new GNVMessage("rt007023");
				throw new NullPointerException(bm.getText());
            }

			String ctype = connection.getConnectionType();

			HTTPConnection hc = ownerComponent.getHttpConnection(
					new URL (targetUrl));
			
			Integer authScheme = Stub.BASIC_AUTH_SCHEME;
			String user = connection.getVar("userid");
			String pw = connection.getVar("password"); //$NON-NLS-1$
			// Credentials are set only when the connection has a user ID. Basic is used unless the
			// connection type names Digest or NTLM. NTLM also needs the domain and the target
			// host.
			if (GNVStringUtil.hasContent(user)) {
				if ("HTTP Digest Authentication".equals(ctype)) {
					authScheme = Stub.DIGEST_AUTH_SCHEME;
				} else if ("HTTP NTLM Authentication".equals(ctype)) {
					String host = hc.getHost();
					String domain = connection.getVar("domain");
					authScheme = Stub.NTLM_AUTH_SCHEME;
					call.setProperty("jbroker.web.ntlm.domain", domain);
					call.setProperty("jbroker.web.ntlm.host", host);
				}
				call.setProperty("javax.xml.rpc.security.auth.username", user);
				call.setProperty("javax.xml.rpc.security.auth.password", pw);
				call.setProperty("jbroker.web.http.auth.scheme", authScheme);
			}

            // If the connection's timeout is not a number, no timeout is set.
            try {
            	// these are seconds, need ms
				String timestr = connection.getVar("timeout");
				// The connection timeout is in seconds and the property is in milliseconds, so 30
				// becomes 30000. A missing or non-numeric value throws NumberFormatException, and
				// no timeout is set.
				int timeout = Integer.parseInt(timestr) * 1000; 
				call.setProperty(
					"jbroker.web.http.time.out",
                        	new Integer(timeout));
            } catch (NumberFormatException nfe) {
                // do nothing
                }
           	loadClientCert(call, connection.getVar("certificate"), connection.getVar("privatekey"), connection.getVar("privatekeypwd"));
            } catch (Throwable t) {
				GNVMsgDebug.printError(t);
				throw new GNVException("rt007019", t);
            }
    }

    /**
	 * Loads client certificate and private key information from strings
	 * passed via call to wssdk call.
	 */
	private static void loadClientCert(Call call, String cert, String privatekey, String pwd) {
        try {
            if (GNVStringUtil.isEmpty(cert)) {
                return;
            }
             String line;
			 BufferedReader bri = null;
			 bri = new BufferedReader(new StringReader(cert));

            GNVByteBufferOutputStream bos = new GNVByteBufferOutputStream();
            // Simple parser to pull out the base64 text between the begin/end
            // certificate marks.
            while ((line = bri.readLine()) != null) {
				// Lines between the BEGIN and END markers are collected as base64 text. Each END
				// decodes its block and replaces the cert chain property, so with several
				// certificates only the last one is kept.
				if (line.equals("-----BEGIN CERTIFICATE-----")) { //$NON-NLS-1$
                    bos = new GNVByteBufferOutputStream ();
                    continue;
				} else if (line.equals("-----END CERTIFICATE-----")) { //$NON-NLS-1$
                    try {
                        // ok, bos now has base64 bits in it --
                        // convert to DER raw bits.
                        GNVByteBuffer buf = decodeData(bos.toByteArray());
                        byte[][] parm = { buf.toByteArray() };
                        
						call.setProperty("wssdk.ssl.cert.chain", parm);
                    } catch (Exception tb) {
                        GNVMsgDebug.printError(tb);
                    }
                    finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (Throwable ee) {
                                // do nothing
                            }
                        }
                    }
                    continue;
                }
                bos.write(line.getBytes());
            }

            if(bri != null) {
				try { bri.close(); } catch(java.io.IOException io) {}
            }

            // Read private key data
			GNVByteBuffer keyFileBuffer;
			// This is reached only when cert is not empty. The private key must then be base64
			// text, since a null key would throw.
			keyFileBuffer = decodeData(privatekey.getBytes());
			call.setProperty("wssdk.ssl.private.key", keyFileBuffer.toByteArray());
			
			    call.setProperty("wssdk.ssl.pass.phrase", pwd);
			

        } catch (IOException io) {
            io.printStackTrace();
        } catch(Base64FormatException b64) {
            b64.printStackTrace();
        }
    }
    
    /**
	 * Is the attachment binary per it's content type - base64 encoded
	 *  @param pair
	 * @return boolean
	 */
	protected boolean isAttachmentBinary(GXSKeyValuePair pair) {
		boolean binary = false;
		
		if (pair != null && "attachment".equals(pair.getKey())) {
			binary = isAttachmentBinary((String)pair.getValue());
		}
		
		return binary;
	}
	
	protected boolean isAttachmentBinary(String mimeType) {
		boolean binary = false;
		
		// Any type not starting with "text/" counts as binary, for example application/xml. A null
		// type counts as text.
		if (mimeType != null && !(mimeType.startsWith("text/"))) { //$NON-NLS-1$
			binary = true;
		}
		
		return binary;
	}
	
	/**
	 * decodeData
	 * 
	 * BASE64 decodes the input byte array.
	 * 
	 * @param dataBytes base64 encoded input data
	 * @return decoded data
	 * @throws IOException
	 * @throws Base64FormatException
	 */
	public static GNVByteBuffer decodeData(byte[] dataBytes)
		throws IOException, Base64FormatException{
		  
			InputStream is = null;
			GNVByteBufferOutputStream bos = null;

		is = new GNVByteBufferInputStream(dataBytes);
		bos =
				new GNVByteBufferOutputStream();
		Base64Decoder bdecoder =
			new Base64Decoder(is, bos);
		bdecoder.process();
		
		GNVByteBuffer b = bos.getBuffer();
		bos.close();
		is.close();
		return b;
	}
	
	static Class elementClass;
	static Class dataHandlerClass;
	static Class nodeClass;
	
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			// A missing JDK or activation class is turned into NoClassDefFoundError. The results
			// are cached in the static fields below.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	


    /**
	 * encodeData
	 * 
	 * BASE64 encodes a byte array into a GNVByteBuffer (byte array)
	 * @param dataBytes data to be encoded
	 * @return Encoded data
	 * @throws IOException
	 */
	public static GNVByteBuffer encodeData(byte[] dataBytes)
		throws IOException {
		
		InputStream is = null;
		GNVByteBufferOutputStream bos = null;
		is = new GNVByteBufferInputStream(dataBytes);
		bos =
			new GNVByteBufferOutputStream();
		Base64Encoder bencoder =
			new Base64Encoder(is, bos, false);
		bencoder.process();

		GNVByteBuffer b = bos.getBuffer();
		bos.close();
		is.close();
		
		return b;
    }
    

	/**
	 * encrypt
	 * 
	 * Encrypts the string using the seed object. A reverse function is
	 * provided to perform the decryption of the passed in string.
	 * 
	 * @param sString string to be encrypted
	 * @return encrypted string
	 *  
	 */
	public static String encrypt(String sString) {
		try {
			//don't encrypted empty string, similarly for holding on to null pointer
			if ((sString == null) || (sString.length() == 0)) {
				return sString;
			}

			return HTTPConnection.encrypt(mSeedObject, sString, 2);
		} catch (Exception e) {
			System.err.println("Error encrypting field " ); //$NON-NLS-1$
      		return sString;
		}
	}

	/**
	 * decrypt
	 * 
	 * Reverse of the encrypt call.
	 * 
	 * @param sEncryptedString
	 *            string to be decrypted
	 * @return decrypted string
	 *  
	 */
	public static String decrypt(String sEncryptedString) {
		try {
			//don't encrypted empty string, similarly for holding on to null pointer
			if ((sEncryptedString == null)
				|| (sEncryptedString.length() == 0)) {
				return sEncryptedString;
			}

			return HTTPConnection.decrypt(mSeedObject, sEncryptedString, 2);
		} catch (Exception e) {
			System.err.println("Error decrypting field "); //$NON-NLS-1$
      		return sEncryptedString;
		}
	}

    /**
	 * set signature info to a Hashtable. Return the Hashtable.
	 * @param cr security resource holding certificate, private key and password
	 * @param validate whether incoming signatures are validated
	 * @return Hashtable
	 */
	public static Hashtable setXMLSignatureProperties(GNVSecurityResource cr,
			Boolean validate){
		String cert = null;
		String keyData = null;
		String keyPwdData= null;
		
		if(cr != null)
		{
			cert = cr.getCertificate();
			keyData = cr.getPrivateKey();
			keyPwdData = cr.getPrivateKeyPassword();
		}
		
		return setXMLSignatureProperties(cert, keyData, keyPwdData, validate);
		
	}
	
	public static Hashtable setXMLSignatureProperties(String cert, String keyData,
			String keyPwdData, Boolean validate){

		final String KEYS_WSSDK_SIGNATURE_SIGN_OUTGOING =
			"wssdk.signature.sign.outgoing"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_VALIDATE_INCOMING =
			"wssdk.signature.validate.incoming"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_CERTIFICATE =
			"wssdk.signature.certificate"; //$NON-NLS-1$

		final String KEYS_WSSDK_SIGNATURE_PRIVATE_KEY =
			"wssdk.signature.private.key"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_DIGEST_URI =
			"wssdk.signature.digest.uri"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_TRANSFORM_URIS =
			"wssdk.signature.transform.uris"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_CANONICALIZATION_METHOD_URI =
			"wssdk.signature.canonicalization.method.uri"; //$NON-NLS-1$
		final String KEYS_WSSDK_SIGNATURE_METHOD_URI =
			"wssdk.signature.method.uri"; //$NON-NLS-1$

        Hashtable signatureInfo = new Hashtable();
			
		signatureInfo.put(KEYS_WSSDK_SIGNATURE_VALIDATE_INCOMING,
		                  validate);

			// Outgoing signing is turned on only when both the certificate and the key data are
			// non-empty. Otherwise the table holds only the validation flag.
			if (GNVStringUtil.hasContent(cert) && GNVStringUtil.hasContent(keyData)) {

				signatureInfo.put(KEYS_WSSDK_SIGNATURE_SIGN_OUTGOING,
					Boolean.TRUE);
				
				signatureInfo.put(KEYS_WSSDK_SIGNATURE_DIGEST_URI,
						"http://www.w3.org/2000/09/xmldsig#sha1");

				String[] transforms = null;
				transforms = new String[] { "http://www.w3.org/2000/09/xmldsig#enveloped-signature"};
	
					
				signatureInfo.put(KEYS_WSSDK_SIGNATURE_TRANSFORM_URIS,
			                  transforms);
				
				signatureInfo.put(KEYS_WSSDK_SIGNATURE_CANONICALIZATION_METHOD_URI,
		                  "http://www.w3.org/TR/2001/REC-xml-c14n-20010315");

				// convertClientCert returns null when parsing fails, so the get calls right after
				// this would throw.
				Hashtable clientCertInfo = convertClientCert(cert, keyData, keyPwdData);
				GNVByteBuffer cert_buffer = (GNVByteBuffer) clientCertInfo.get(KEYS_WSSDK_SIGNATURE_CERTIFICATE);
				PrivateKey pkey = (PrivateKey) clientCertInfo.get(KEYS_WSSDK_SIGNATURE_PRIVATE_KEY);
				if(cert_buffer != null) {
					signatureInfo.put(KEYS_WSSDK_SIGNATURE_CERTIFICATE, cert_buffer.toByteArray());
				}
				if(pkey != null) {
					String keyuri="";
					// A key algorithm other than RSA or DSA leaves the method URI as an empty
					// string.
					if ( pkey.getAlgorithm().equals("RSA") )
						keyuri = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
					else if ( pkey.getAlgorithm().equals("DSA") )
						keyuri = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
					signatureInfo.put(KEYS_WSSDK_SIGNATURE_METHOD_URI,keyuri);
                	signatureInfo.put(KEYS_WSSDK_SIGNATURE_PRIVATE_KEY, pkey.getEncoded());
				}
			}

        return signatureInfo;
    }

	public static Hashtable convertClientCert(String cert, String privatekey, String pwd) {
		Hashtable clientCert = new Hashtable(2); 
        try {
            if (GNVStringUtil.isEmpty(cert)) {
                return null;
            }

			String line;
			BufferedReader bri = null;
			bri = new BufferedReader(new StringReader(cert));

			GNVByteBufferOutputStream bos = new GNVByteBufferOutputStream();
			// Simple parser to pull out the base64 text between the begin/end
			// certificate marks.
            while ((line = bri.readLine()) != null) {
				if (line.equals("-----BEGIN CERTIFICATE-----")) { //$NON-NLS-1$
					bos = new GNVByteBufferOutputStream();
                    continue;
				} else if (line.equals("-----END CERTIFICATE-----")) { //$NON-NLS-1$
					try {
						// ok, bos now has base64 bits in it --
						// convert to DER raw bits.
						GNVByteBuffer buf = decodeData(bos.toByteArray());
						
						clientCert.put("wssdk.signature.certificate", buf);
						
					} catch (Exception tb) {
						GNVMsgDebug.printError(tb);
                    }
                    finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (Throwable ee) {
                                // do nothing
                            }
                        }
                    }
                    continue;
                }
                bos.write(line.getBytes());
            }

            if(bri != null) {
				try { bri.close(); } catch(java.io.IOException io) {}
			}

			// Read private key data
			GNVByteBuffer keyFileBuffer;
			keyFileBuffer = decodeData(privatekey.getBytes());
			// The key password is stored encrypted and is decrypted with the static seed before
			// the PKCS8 key is opened.
			String decryptpwd = decrypt(pwd);
			clientCert.put("wssdk.signature.private.key", 
				new PrivateKeyPKCS8( decryptpwd, new ByteArrayInputStream(
					keyFileBuffer.toByteArray())).getKey());

            return clientCert;
        } catch (IOException io) {
            io.printStackTrace();
        } catch(Base64FormatException b64) {
            b64.printStackTrace();
        }
        return null;
    }
    
    public static void setXMLSignaturePropertiesToCall(Call call, Hashtable signatureProperties){
        if (signatureProperties == null){
            return;
        }
        
        Enumeration keyEnum = signatureProperties.keys();
        while (keyEnum.hasMoreElements()){
            String key = (String)keyEnum.nextElement();
            call.setProperty(key,signatureProperties.get(key));
        }
		
	}
	
	public void setSecurityResourceInfo(
		String securityResourcename,
		boolean b) {

		// Changing the resource name drops the cached resource, so getCertificateResource loads
		// the new one on demand.
		mSecurityResource = null;
		msSecurityResourcename = securityResourcename;
		mbIsValidate = b;
	}
	
	public String getCertificateResourceName() throws GNVException
	{
		return msSecurityResourcename;
	}

	public GNVSecurityResource getCertificateResource() throws GNVException
	{
		if(mSecurityResource == null && !GNVStringUtil.isEmpty(msSecurityResourcename))
		{
			mSecurityResource =
	            (GNVSecurityResource)
	                getComponent().getGNVXObjectFactory().createXObjectByName(
	                    "certificate",
	                    msSecurityResourcename);
		}
		return mSecurityResource;
	}

	public boolean IsValidateSoapReponseXMLSignature()
	{
		return mbIsValidate;
	}

	/** 
	 * Pick out the charset encoding for text based data
	 * contentType is associated with the soap operation call
	 * The content type can have the format as shown:
	 *  text/html; charset=iso-8859-4
	 *  text/html; charset="gb2312"
	 * @param contentType - content type associated with the soap attachment
	 * @return the character encoding based on the content type
	 */
	public static String getEncodingFromContentType(String contentType) 
	{	
		String charEncSubStr = "; charset"; //$NON-NLS-1$
		String charEncSubStrWithoutSpace = ";charset"; //$NON-NLS-1$
		
		String encoding = null;
		
		if (GNVStringUtil.hasContent(contentType)) {
			int posIdx = contentType.lastIndexOf(charEncSubStr);
			if (posIdx == -1) {
				posIdx = contentType.lastIndexOf(charEncSubStrWithoutSpace);
			}
			// The charset marker must come after at least one character, because the check is
			// posIdx > 0. For example, "text/html; charset=\"gb2312\"" gives "gb2312" with the
			// quotes removed. A type with no charset gives "utf-8", and an empty type gives null.
			if (posIdx > 0) {
				posIdx = contentType.indexOf('=', posIdx);
				if (posIdx > 0) {
					encoding = contentType.substring(posIdx + 1).trim();
					if (encoding.length() > 1 && encoding.startsWith("\"") && encoding.endsWith("\"")) {
						encoding = encoding.substring(1, encoding.length() - 1);
					}
				}
			}  else {
				//use default encoding
				encoding = "utf-8";
			}
		}
		
		return encoding;
	}

	private String getNodeAsString(Node inputNode) throws GNVException {
		String name = "__wsdlpart";
		String getStrExpr = 
			new StringBuffer().append(name).append(
				".XML").toString(); //$NON-NLS-1$
		// The node is serialized through the expression evaluator's .XML property of a temporary
		// registered name.
		getComponent().registerObject(name, inputNode);
		String valueString = 
			getComponent().evaluateExpression(getStrExpr);
		getComponent().unRegisterObject(name);
		return valueString;
	}
    
}
