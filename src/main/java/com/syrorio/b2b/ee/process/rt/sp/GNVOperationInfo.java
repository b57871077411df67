/*
 * Holds the settings for one operation of a service provider: which WSDL port type operation it
 * implements, and whether the work is done through a WSDL service, a component or a process. It
 * also carries endpoint, authentication, inbound/outbound/fault message maps and HTTP parameters.
 * readFromDOM and writeToDOM move these settings to and from an OPERATION_INFO element.
 * setImplementedOperationXMLDocuments builds template messages for the implemented side from the
 * named WSDL. setImplementerOperationXMLDocuments builds them for the implementer side from
 * mWSDL/mWSDLResource or mComponent, so those must be set before it is called.
 * analyzeSignaturesOfOperations and getMessageData then summarise the two message lists.
 */
package com.syrorio.b2b.ee.process.rt.sp;

import HTTPClient.NVPair;
import com.syrorio.b2b.ee.process.rt.GNVProcessException;
import com.syrorio.b2b.ee.process.rt.GNVProcessFaultFactory;
import com.syrorio.b2b.ee.process.rt.impl.GNVMessage;
import com.syrorio.b2b.ee.process.rt.impl.GNVWSDLTemplateMessageGenerator;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A container for a single part
 * of a implemented operation.
 */
public class GNVOperationInfo
{

	/**
	 * Supplies the XObject factory used to load WSDL components in
	 * setImplementedOperationXMLDocuments and isValidWSDLForSPT, and is handed to each
	 * GNVAuthenticationInfo this class creates.
	 */
	private GNVServiceProvider mServiceProvider = null;

	  //information about  operation in the SPT
	private String msName = null;
	private String msType = null;
	private String msImplementedPortType = null;
	private String msWSDL = null;
	private String msViaType = null;
	private String msViaComponentType = null;
	private String msViaComponentTypeDisplay = null;
	private String msViaName = null;
	private String msServiceName = null;
	private String msBinding = null;
	private String msOperationName = null;
	private String msEndpointLocation = null;
	private String msConnectionName = null;

	/**
	 * Each entry in these three vectors is a two-element Vector of Strings (input, output),
	 * matching the input and output attributes of a MAP element; writeToDOM casts both elements to
	 * String.
	 */
	private Vector mvInboundMessageMaps = new Vector();
	private Vector mvOutboundMessageMaps = new Vector();
	private Vector mvFaultMessageMaps = new Vector();

	private GNVEndpointInfo mEndpointInfo = null;
	private GNVAuthenticationInfo mAuthenticationInfo = null;

	/**
	 * mWSDL and mWSDLResource are read only on the WSDL branch of
	 * setImplementerOperationXMLDocuments, so setWSDLDefinition and setWSDLResource must run
	 * before that call when the via type is "WSDL".
	 */
	protected GNVWSDLDefinitions mWSDL = null;
	protected GNVWSDLResource mWSDLResource = null;
	/**
	 * Read on the non-WSDL branch of setImplementerOperationXMLDocuments; while it is null, that
	 * branch adds no documents.
	 */
	protected GNVActionComponent mComponent = null;
	/**
	 * Holds NVPair elements; addHTTPParam appends to it and writeToDOM writes it out only for Send
	 * operations.
	 */
	protected Vector mHTTPParams = new Vector();

	/**
	 * Vectors of GNVMessage: the first is filled by setImplementedOperationXMLDocuments and the
	 * second by setImplementerOperationXMLDocuments.
	 */
	protected Vector mImplementedOperationXMLDocuments = new Vector(2);
	protected Vector mImplementerOperationXMLDocuments = new Vector(2);

	/**
	 * These labels become GNVMessage names through the ms*Message fields below, and
	 * analyzeSignaturesOfOperations matches messages against them to set its bits.
	 */
	public static final String OPERATION_INPUT = "_OperationInput";
	public static final String OPERATION_OUTPUT = "_OperationOutput";
	public static final String OPERATION_FAULT = "_OperationFault";
	public static final String IMPLEMENTATION_INPUT = "_ImplementationInput";
	public static final String IMPLEMENTATION_OUTPUT = "_ImplementationOutput";
	public static final String IMPLEMENTATION_FAULT = "_ImplementationFault";

	public static final String OPERATION_SEND = "Send";
	public static final String OPERATION_RECEIVE = "Receive";

	/**
	 * Values of the VIA attribute; readFromDOM, writeToDOM and toString branch on COMPONENT and
	 * PROCESS, and setImplementerOperationXMLDocuments tests the literal "WSDL".
	 */
	public static final String WSDL = "WSDL";
	public static final String COMPONENT = "Component";
	public static final String PROCESS = "Process";

	public static final String SELECT_IMPLEMENTATION = "-- Select Implementation --";
	public static final String SELECT_WSDL = "-- Select WSDL --";
	public static final String SELECT_COMPONENT_TYPE = "-- Select Component Type --";
	public static final String SELECT_COMPONENT = "-- Select Component --";
	public static final String SELECT_PROCESS = "-- Select Process --";

	/**
	 * The label fields start from the constants above and have no setters here; the matching *Name
	 * fields stay null until a document builder fills them.
	 */
	private String msInputMessage = OPERATION_INPUT;
	private String msOutputMessage = OPERATION_OUTPUT;
	private String msFaultMessage = OPERATION_FAULT;
	private String msInputMessageName = null;
	private String msOutputMessageName = null;
	private String msFaultMessageName = null;
	private String msImplementerInputMessage = IMPLEMENTATION_INPUT;
	private String msImplementerOutputMessage = IMPLEMENTATION_OUTPUT;
	private String msImplementerFaultMessage = IMPLEMENTATION_FAULT;
	private String msImplementerInputMessageName = null;
	private String msImplementerOutputMessageName = null;
	private String msImplementerFaultMessageName = null;

	/**
	 * toString compares the via name with NO_PROCESS_COMPONENT_DEFINED to suppress a placeholder
	 * process name.
	 */
	public static String NO_PROCESS_COMPONENT_DEFINED = "No Processes";
	public static String NO_TYPES_DEFINED = "<None>";
	public static String NO_COMPOSER_COMPONENT_DEFINED = "No Components";

	/**
	 * Creates the info container.
	 * @param fields container vector elements are WSDL, PortType, OperationName, OperationType in this order.
	 */
	public GNVOperationInfo(Vector fields, GNVServiceProvider serviceProvider)
	{
		// The fields vector must hold at least four String entries, or elementAt throws. Message
		// documents are not built here, so the via type starts at the placeholder until a caller
		// sets it.
		mServiceProvider = serviceProvider;
		msWSDL = (String)fields.elementAt(0);
		msImplementedPortType = (String)fields.elementAt(1);
		msName = (String)fields.elementAt(2);
		msType = (String)fields.elementAt(3);
		msViaType = GNVOperationInfo.SELECT_IMPLEMENTATION;  // default value
		mEndpointInfo = new GNVEndpointInfo();
		mAuthenticationInfo = new GNVAuthenticationInfo(mServiceProvider);
	}

	public GNVOperationInfo(Element element, GNVServiceProvider serviceProvider)
	{
		mServiceProvider = serviceProvider;
		// mServiceProvider has to be assigned first, because readFromDOM passes it to the
		// GNVAuthenticationInfo constructors.
		readFromDOM(element);
	}

	public GNVOperationInfo(GNVOperationInfo aoldOpInfo) throws GNVProcessException{
		mServiceProvider = aoldOpInfo.mServiceProvider;
		
		msName = aoldOpInfo.msName;
		msType = aoldOpInfo.msType;
		msImplementedPortType = aoldOpInfo.msImplementedPortType;
		msWSDL = aoldOpInfo.msWSDL;
		msViaType = aoldOpInfo.msViaType;
		msViaComponentType = aoldOpInfo.msViaComponentType;
		msViaComponentTypeDisplay = aoldOpInfo.msViaComponentTypeDisplay;
		msViaName = aoldOpInfo.msViaName;
		msServiceName = aoldOpInfo.msServiceName;
		msBinding = aoldOpInfo.msBinding;
		msOperationName = aoldOpInfo.msOperationName;
		msEndpointLocation = aoldOpInfo.msEndpointLocation;
		msConnectionName = aoldOpInfo.msConnectionName;
		// Vector.clone is shallow, so the copy gets new outer vectors but shares the inner (input,
		// output) pair vectors with the original.
		mvInboundMessageMaps = (Vector)aoldOpInfo.mvInboundMessageMaps.clone();
		mvOutboundMessageMaps = (Vector)aoldOpInfo.mvOutboundMessageMaps.clone();
		mvFaultMessageMaps = (Vector)aoldOpInfo.mvFaultMessageMaps.clone();
		// Endpoint and authentication go through their own copy constructors, while mWSDL,
		// mComponent and the service provider below stay shared references.
		mEndpointInfo = new GNVEndpointInfo(aoldOpInfo.mEndpointInfo);
		mAuthenticationInfo = new GNVAuthenticationInfo(aoldOpInfo.mAuthenticationInfo);
		
		mWSDL = aoldOpInfo.mWSDL;
		mComponent = aoldOpInfo.mComponent;
		mHTTPParams = (Vector)aoldOpInfo.mHTTPParams.clone();
	    mServiceProvider = aoldOpInfo.mServiceProvider;
		
		// The implemented-side documents are rebuilt from the named WSDL rather than copied; if
		// that WSDL cannot be found or lacks the port type and operation, the copy fails with
		// msWSDL as the message argument.
		if (!setImplementedOperationXMLDocuments()) throw new GNVProcessException("rtPROCESS037000", new String[]{msWSDL});
	}
	
	/**
	 * Returns false when the WSDL resource is missing, when isValidWSDLForSPT rejects it, or when
	 * a GNVException is caught and printed. Because the list is cleared first, an early false
	 * return leaves it empty.
	 */
	public boolean setImplementedOperationXMLDocuments()
	{
		boolean found = true;
		// Every existing entry is dropped, so a repeated call rebuilds the
		// message documents without piling up duplicates.
		mImplementedOperationXMLDocuments.removeAllElements();
		try
		{
			// Each call looks the WSDL up again through the provider's factory, so the fields
			// mWSDL and mWSDLResource play no part on this side.
			GNVXObjectFactory xobjectFactory =
				mServiceProvider.getGNVXObjectFactory();

			// A null result means no WSDL object is registered under msWSDL.
			GNVWSDLResource wsdl = (GNVWSDLResource)xobjectFactory.createXObjectByName("wsdl", msWSDL);
			if (wsdl == null)
				return false;
			Element component =
				xobjectFactory.getComponentElement("wsdl", msWSDL);
			GNVWSDLDefinitions wsdlDefn = new GNVWSDLDefinitions(xobjectFactory, component);
			
			// isValidWSDLForSPT loads the component again and checks that msImplementedPortType
			// holds operation msName, so a renamed or missing operation yields false.
			if(isValidWSDLForSPT(msWSDL) == false) return false;
			GNVWSDLTemplateMessageGenerator msgGen = new GNVWSDLTemplateMessageGenerator(wsdl);
			Vector pairs;
			
			
		
			// Each element returned is a Vector in which element 0 gives the kind ("input",
			// "output", or anything else) and element 2 gives the WSDL message name used to
			// generate the template.
			pairs = wsdlDefn.getMessagesForPortType(msImplementedPortType,msName,"");
			for(int i=0;i<pairs.size();i++)
			{
				Vector pair = (Vector)pairs.elementAt(i);
				String type;
				String name=null;
				Document doc;
				// Any kind other than "input" or "output" takes the fault branch, and each such
				// pair overwrites msFaultMessageName, so after several faults only the last name
				// remains.
				int docType=0;
				// document kinds: 0 input, 1 output, 2 fault
				if(pair.elementAt(0).equals("input"))
			    {
					type = msInputMessage;
					msInputMessageName = (String)pair.elementAt(2);
					name = msInputMessageName;
					docType = 0;
			    }
				else if(pair.elementAt(0).equals("output"))
			    {
			    	type = msOutputMessage;
					msOutputMessageName = (String)pair.elementAt(2);
					name = msOutputMessageName;
					docType = 1;
			    }
			    else
			    {
			    	type = msFaultMessage;
					msFaultMessageName = (String)pair.elementAt(2);
					name = msFaultMessageName;
					docType = 2;
			    }
				// The template is built from the WSDL message name; the GNVMessage below is named
				// with the label, such as "_OperationInput", and tagged with kind code 0, 1 or 2.
				doc = msgGen.getMessageTemplateDocument(name);
				GNVMessage mesg = new GNVMessage( 0, type, docType, doc);
				mImplementedOperationXMLDocuments.addElement(mesg);
			}
		}
		catch (GNVException e)
		{
			found = false;
			e.printStackTrace();
		}
		return found;
	}
	
	/**
	 * Creates the XMLDocs with that default nodes for holding the message structures for a via component
	 */
	public void setImplementerOperationXMLDocuments()
	{
		// Only the input and output names are cleared here. On the component branch, each name is
		// set to "" only when the component has documents of that kind.
		msImplementerInputMessageName = null;
		msImplementerOutputMessageName = null;
		int size = 0;
		// A fresh Vector replaces the old one rather than clearing it, so a Vector obtained
		// earlier from getImplementerOperationDocuments keeps its old messages.
		mImplementerOperationXMLDocuments = new Vector();
		// msViaType must be non-null here. Every value other than "WSDL", including COMPONENT,
		// PROCESS and the placeholder, takes the component branch below.
		if (msViaType.equals("WSDL"))
		{
			GNVWSDLTemplateMessageGenerator msgGen = new GNVWSDLTemplateMessageGenerator(mWSDLResource);
			Vector pairs;
			String portType = null;
			// A non-empty service name resolves the port type through that service's port for
			// msBinding; otherwise the binding alone decides it.
			if ((msServiceName != null) && (msServiceName.length() != 0))
			{
				portType = mWSDL.getPortTypeForServicePort(msServiceName, msBinding);
			}
			else
			{
				portType = mWSDL.getPortTypeForBinding(msBinding);
			}
			
		
			pairs = mWSDL.getMessagesForPortType(portType,msOperationName,"");
			for(int i=0;i<pairs.size();i++)
			{
				Vector pair = (Vector)pairs.elementAt(i);
				String type = null;
				String name = null;
				Document doc = null;
				
				// document kinds: 0 input, 1 output, 2 fault
				if(pair.elementAt(0).equals("input"))
			    {
					// Here size carries the kind code 0/1/2 passed to GNVMessage, not a count.
					type = msImplementerInputMessage;
					msImplementerInputMessageName = (String)pair.elementAt(2);
					name = msImplementerInputMessageName;
					size = 0;
			    }
				else if(pair.elementAt(0).equals("output"))
			    {
			    	type = msImplementerOutputMessage;
					msImplementerOutputMessageName = (String)pair.elementAt(2);
					name = msImplementerOutputMessageName;
					size = 1;
			    }
			    else if(pair.elementAt(0).equals("fault"))
			    {
			    	type = msImplementerFaultMessage;
					msImplementerFaultMessageName = (String)pair.elementAt(2);
					name = msImplementerFaultMessageName;
					size = 2;
			    }
				
				doc = msgGen.getMessageTemplateDocument(name);
				if (size == 2)
				{
					// wrap the fault message parts into the detail of a SOAP fault
					Document soap = GNVXMLFactory.createDocument();
					// The fault document gets an _ImplementationInput root holding a deep copy of
					// the SOAP fault template; the WSDL fault parts are then placed in that
					// template's detail element.
					Element soapInput = soap.createElement(IMPLEMENTATION_INPUT);
					soap.appendChild(soapInput);
					Document soapFaultTemplate = GNVProcessFaultFactory.createSoapFaultTemplate();
					soapInput.appendChild(soap.importNode(soapFaultTemplate.getDocumentElement(), true));
					Element detailElement = GNVBase.getSubElement(soap.getDocumentElement(), "detail");
					// Two nested loops copy only the grandchildren of the template root. For a
					// root holding part elements A and B, the children of A and then of B are
					// appended under detail, and the A and B wrappers themselves are left out.
					NodeList nodeList = doc.getDocumentElement().getChildNodes();
					for (int j = 0; j < nodeList.getLength(); j++) 
					{
						NodeList nodeList2 = nodeList.item(j).getChildNodes();
						for (int k = 0; k < nodeList2.getLength(); k++) 
						{
							detailElement.appendChild(soap.importNode( nodeList2.item(k),true));
						}
					}
					doc = soap;
				}
				
				GNVMessage mesg = new GNVMessage(0, type, size, doc);
				mImplementerOperationXMLDocuments.addElement(mesg);
			}
		}
		else
		{
			//Fill out component input message
			Element msgNode = null;
			
			// The input document gets an _ImplementationInput root with one child per component
			// input, named after that input's definition, holding a deep copy of its document's
			// root when one exists. For two inputs X and Y, the result is _ImplementationInput/X
			// and _ImplementationInput/Y.
			if ((mComponent != null) && (mComponent.getInputDocCount() > 0))
			{
				Document doc = GNVXMLFactory.createDocument();
				Element docNode = doc.createElement(IMPLEMENTATION_INPUT);
				doc.appendChild(docNode);
				GNVMessage mesg = new GNVMessage(0, IMPLEMENTATION_INPUT, 0, doc);
				for (int i = 0; i < mComponent.getInputDocCount(); i++)
				{
					msgNode = doc.createElement(mComponent.getInputDocument(i).getName());
					docNode.appendChild(msgNode);
					Document compdoc = mComponent.getInputDoc(i);
					if (compdoc != null)
					{
						if (compdoc.getDocumentElement() != null)
						{
							msgNode.appendChild(doc.importNode(compdoc.getDocumentElement(), true));
						}
					}
				}
				// Component messages have no WSDL message name, so the name becomes "" and
				// getMessageData reports "" instead of null.
				msImplementerInputMessageName = "";
				mImplementerOperationXMLDocuments.addElement(mesg);
			}
			//Fill out component output message
			if ((mComponent != null) && (mComponent.getOutputDocCount() > 0))
			{
				// Same layout as the input document, under an _ImplementationOutput root with kind
				// code 1.
				Document doc = GNVXMLFactory.createDocument();
				Element docNode = doc.createElement(IMPLEMENTATION_OUTPUT);
				doc.appendChild(docNode);
				GNVMessage mesg = new GNVMessage(0, IMPLEMENTATION_OUTPUT, 1, doc);
				for (int i = 0; i < mComponent.getOutputDocCount(); i++)
				{
					msgNode = doc.createElement( mComponent.getOutputDocument(i).getName());
					docNode.appendChild(msgNode);
					Document compdoc = mComponent.getOutputDoc(i);
					if (compdoc != null)
					{
						if (compdoc.getDocumentElement() != null)
						{
							msgNode.appendChild(doc.importNode(compdoc.getDocumentElement(), true));
						}
					}
				}
				msImplementerOutputMessageName="";
				mImplementerOperationXMLDocuments.addElement(mesg);
			}
			
			if ((mComponent != null) && (mComponent.getFaultDocCount() > 0))
			{
				Document doc = GNVXMLFactory.createDocument();
				Element docNode = doc.createElement(IMPLEMENTATION_FAULT);
				doc.appendChild(docNode);
				// The fault document wraps a system fault template under an _ImplementationFault
				// root, and each component fault document's root is deep-copied into that
				// template's Message element.
				Document systemFaultTemplate = GNVProcessFaultFactory.createSystemFaultTemplate();
				docNode.appendChild(doc.importNode(systemFaultTemplate.getDocumentElement(), true));
				Element msgElem = GNVBase.getSubElement(doc.getDocumentElement(), "Message");
				for (int i = 0; i < mComponent.getFaultDocCount(); i++)
				{
					msgElem.appendChild(doc.importNode(mComponent.getFaultDocument(i). getDocument()	.getDocumentElement(), true));					
				}
				GNVMessage mesg = new GNVMessage(0, IMPLEMENTATION_FAULT, 2, doc);
				msImplementerFaultMessageName = "";	
			
				mImplementerOperationXMLDocuments.addElement(mesg) ;
			}
		
			
		}
	}
	
	public void resetDefaultValues()
	{
		// Only the via choice and the WSDL routing fields are cleared. The implemented operation,
		// maps, endpoint, authentication, HTTP parameters and built documents stay as they are.
		msViaType = GNVOperationInfo.SELECT_IMPLEMENTATION;  // default value
		msViaComponentType = null;
		msViaComponentTypeDisplay = null;
		msViaName = null;
		msServiceName = null;
		msBinding = null;
		msOperationName = null;
		msEndpointLocation = null;
		msConnectionName = null;
	}

	/**
	 * DOM getAttribute returns "" for an absent attribute, so a missing VIA leads to the else
	 * branch below and the WSDL sub-elements are read. The element is returned unchanged on both
	 * paths.
	 */
	public Element readFromDOM(Element element)
	{
		msName = element.getAttribute("name");
		msType = element.getAttribute("type");
		msImplementedPortType = element.getAttribute("portType");
		msWSDL = element.getAttribute("WSDL");
		msViaType = element.getAttribute("VIA");
		// Both COMPONENT and PROCESS get a fresh authentication object and skip the WSDL
		// sub-elements, but only COMPONENT reads the component type attributes; for PROCESS they
		// keep their previous values.
		if (msViaType.equals(COMPONENT) || msViaType.equals(PROCESS))
		{
			if (msViaType.equals(COMPONENT))
			{
				msViaComponentType = element.getAttribute("COMPONENTTYPE");
				msViaComponentTypeDisplay = element.getAttribute("COMPONENTTYPEDISPLAY");
			}
			mAuthenticationInfo = new GNVAuthenticationInfo(mServiceProvider);
		}
		else
		{
			setServiceName(GNVBase.getSubElementString(element, "SERVICENAME"));
			setBinding(GNVBase.getSubElementString(element, "BINDING"));
			setImplementerOperationName(GNVBase.getSubElementString(element, "OPERATION"));
			setEndpointLocation(GNVBase.getSubElementString(element, "ENDPOINTLOCATION"));
			mAuthenticationInfo = new GNVAuthenticationInfo(GNVBase.getSubElement(element, "AUTHENTICATION"), mServiceProvider);
		}
		// Only the exact type "Send" counts as sending; every other type, including "", is handled
		// as receive for the endpoint and HTTP parameters.
		boolean isSend = msType.equals(OPERATION_SEND);
		mEndpointInfo = new GNVEndpointInfo(GNVBase.getSubElement(element, "ENDPOINT"), isSend);
		msViaName = element.getAttribute("COMPONENTNAME");

		// The three map vectors are replaced, not appended to, so reading twice gives the maps of
		// the last element only.
		mvInboundMessageMaps = new Vector();
		Element inMapsElem = GNVBase.getSubElement(element, "INBOUND_MAPS");
		Element[] inMaps = GNVBase.getSubElements(inMapsElem, "MAP");
		for (int i=0; i<inMaps.length; i++)
		{
	  		Vector aMapPairVector = new Vector(2);
	  		aMapPairVector.addElement(inMaps[i].getAttribute("input"));
	  		aMapPairVector.addElement(inMaps[i].getAttribute("output"));
	  		mvInboundMessageMaps.addElement(aMapPairVector);
		}
		mvOutboundMessageMaps = new Vector();
		Element outMapsElem = GNVBase.getSubElement(element, "OUTBOUND_MAPS");
		Element[] outMaps = GNVBase.getSubElements(outMapsElem, "MAP");
		for (int i=0; i<outMaps.length; i++)
		{
	  		Vector aMapPairVector = new Vector(2);
	  		aMapPairVector.addElement(outMaps[i].getAttribute("input"));
	  		aMapPairVector.addElement(outMaps[i].getAttribute("output"));
	  		mvOutboundMessageMaps.addElement(aMapPairVector);
		}
		mvFaultMessageMaps = new Vector();
		Element faultMapsElem = GNVBase.getSubElement(element, "FAULT_MAPS");
		Element[] faultMaps = GNVBase.getSubElements(faultMapsElem, "MAP");
		for (int i=0; i<faultMaps.length; i++)
		{
	  		Vector aMapPairVector = new Vector(2);
	  		aMapPairVector.addElement(faultMaps[i].getAttribute("input"));
	  		aMapPairVector.addElement(faultMaps[i].getAttribute("output"));
	  		mvFaultMessageMaps.addElement(aMapPairVector);
		}
		if (isSend)
		{
			// Parameters are appended to the existing mHTTPParams without clearing it, so calling
			// readFromDOM twice on the same object repeats each parameter.
			Element[] params = GNVBase.getSubElements(element, "composer:httpparam");
			Element param = null;
			for (int i = 0; i < params.length; i++)
			{
	  		    param = params[i];
				addHTTPParam(param.getAttribute("name"), param.getAttribute("value"));
			}
			return element;
		}
		else	// receive
		{
			return element;
		}
	}

	/**
	 * Mirrors readFromDOM under a new OPERATION_INFO child of parent, with the element order: WSDL
	 * sub-elements or component attributes, endpoint, then INBOUND_MAPS, OUTBOUND_MAPS, FAULT_MAPS
	 * and Send-only HTTP parameters. Returns the new element either way.
	 */
	public Element writeToDOM(Element parent)
	{
		Element opInfoElem = GNVBase.createSubElement(parent, "OPERATION_INFO");
		opInfoElem.setAttribute("name", msName);
		opInfoElem.setAttribute("type", msType);
		opInfoElem.setAttribute("portType", msImplementedPortType);
		opInfoElem.setAttribute("WSDL", msWSDL);
		opInfoElem.setAttribute("VIA", msViaType);
		// Only COMPONENT skips the WSDL sub-elements and authentication here, while readFromDOM
		// skips them for PROCESS too, so a Process entry writes them but does not read them back.
		if (msViaType.equals(COMPONENT))
		{
			opInfoElem.setAttribute("COMPONENTTYPE", msViaComponentType);
			opInfoElem.setAttribute("COMPONENTTYPEDISPLAY", msViaComponentTypeDisplay);
		}
		else
		{
			GNVBase.createSubElement(opInfoElem, "SERVICENAME", getServiceName());
			GNVBase.createSubElement(opInfoElem, "BINDING", getBinding());
			GNVBase.createSubElement(opInfoElem, "OPERATION", getImplementerOperationName());
			GNVBase.createSubElement(opInfoElem, "ENDPOINTLOCATION", getEndpointLocation());
			mAuthenticationInfo.writeToDOM(opInfoElem);  // authentication info is under opinfo
		}
		boolean isSend = msType.equals(OPERATION_SEND);
		mEndpointInfo.writeToDOM(opInfoElem, isSend);
		opInfoElem.setAttribute("COMPONENTNAME", msViaName);

		Element inMapsElem = GNVBase.createSubElement(opInfoElem, "INBOUND_MAPS");
		for (int i=0; i<mvInboundMessageMaps.size(); i++)
	    {
			Vector aMapPairVector = (Vector)mvInboundMessageMaps.elementAt(i);
			Element aMapElem = GNVBase.createSubElement(inMapsElem, "MAP");
			// Each map entry must be a Vector whose first two elements are Strings, or these casts
			// throw.
			aMapElem.setAttribute("input", (String)aMapPairVector.elementAt(0));
			aMapElem.setAttribute("output", (String)aMapPairVector.elementAt(1));
		}

		Element outMapsElem = GNVBase.createSubElement(opInfoElem, "OUTBOUND_MAPS");
		for (int i=0; i<mvOutboundMessageMaps.size(); i++)
	    {
			Vector aMapPairVector = (Vector)mvOutboundMessageMaps.elementAt(i);
			Element aMapElem = GNVBase.createSubElement(outMapsElem, "MAP");
			aMapElem.setAttribute("input", (String)aMapPairVector.elementAt(0));
			aMapElem.setAttribute("output", (String)aMapPairVector.elementAt(1));
		}

		Element faultMapsElem = GNVBase.createSubElement(opInfoElem, "FAULT_MAPS");
		for (int i=0; i<mvFaultMessageMaps.size(); i++)
	    {
			Vector aMapPairVector = (Vector)mvFaultMessageMaps.elementAt(i);
			Element aMapElem = GNVBase.createSubElement(faultMapsElem, "MAP");
			aMapElem.setAttribute("input", (String)aMapPairVector.elementAt(0));
			aMapElem.setAttribute("output", (String)aMapPairVector.elementAt(1));
		}
		
		// Parameters are written only for Send operations with at least one entry; each element
		// must be an NVPair.
		if (isSend && (mHTTPParams != null) && (mHTTPParams.size() > 0))
		{
			Enumeration paramEnum = mHTTPParams.elements();
			while (paramEnum.hasMoreElements())
			{
		  		NVPair aPair = (NVPair)paramEnum.nextElement();
				Element paramElem = GNVBase.createSubElement(opInfoElem, "composer:httpparam");
				paramElem.setAttribute("name", aPair.getName());
				paramElem.setAttribute("value", aPair.getValue());
			}
			return opInfoElem;
		}
		else
		{
			return opInfoElem;
		}
	}

	// getters and setters


	public String getImplementedOperationName()
	{
		return msName;
	}

	public void setImplementedOperationName(String name)
	{
		// Changing the name does not rebuild the implemented message documents;
		// setImplementedOperationXMLDocuments reads msName when it runs.
		msName = name;
	}

	public String getImplementedOperationType()
	{
		return msType;
	}

	public void setImplementedOperationType(String type)
	{
		msType = type;
	}

	public String getImplementedOperationWSDLName()
	{
		return msWSDL;
	}

	public String getViaType()
	{
		return msViaType;
	}

	public void setViaType(String type)
	{
		msViaType = type;
	}

	public String getViaComponentType()
	{
		return msViaComponentType;
	}

	public void setViaComponentType(String type)
	{
		msViaComponentType = type;
	}

	public String getViaComponentTypeDisplay()
	{
		return msViaComponentTypeDisplay;
	}

	public void setViaComponentTypeDisplay(String type)
	{
		msViaComponentTypeDisplay = type;
	}

	public String getViaName()
	{
		return msViaName;
	}

	public void setViaName(String name)
	{
		msViaName = name;
	}

	public String getServiceName()
	{
		return msServiceName;
	}

	public void setServiceName(String name)
	{
		msServiceName = name;
	}

	public String getBinding()
	{
		return msBinding;
	}

	public void setBinding(String type)
	{
		msBinding = type;
	}

	public String getImplementerOperationName()
	{
		return msOperationName;
	}

	public void setImplementerOperationName(String name)
	{
		msOperationName = name;
	}

	public String getConnectionName()
	{
		return msConnectionName;
	}

	public void setConnectionName(String name)
	{
		msConnectionName = name;
	}

	public String getEndpointLocation()
	{
		return msEndpointLocation;
	}

	public void setEndpointLocation(String location)
	{
		msEndpointLocation = location;
	}

	public Vector getInboundMaps()
	{
		// Returns the live vector, so a caller's edits appear in the next writeToDOM.
		return mvInboundMessageMaps;
	}

	public void setInboundMaps(Vector value)
	{
		// Stores the reference as given; its elements must follow the two-String layout that
		// writeToDOM casts.
		mvInboundMessageMaps = value;
	}

	public Vector getOutboundMaps()
	{
		return mvOutboundMessageMaps;
	}

	public void setOutboundMaps(Vector value)
	{
		mvOutboundMessageMaps = value;
	}

	public Vector getFaultMaps()
	{
		return mvFaultMessageMaps;
	}

	public void setFaultMaps(Vector value)
	{
		mvFaultMessageMaps = value;
	}
	
  	public String toString()
	{
  		StringBuffer sbuf = new StringBuffer();
		// Builds a display label from the via type; unset pieces add nothing, so an unconfigured
		// entry yields "".
		if (getViaType() == null)
		{
	  		sbuf.append("");
		}
		else if ( getViaType().equals(COMPONENT) )
		{
	  		sbuf.append("Component     ");
			// The test is on the component type, but the text appended is the display form of it,
			// followed by " / " and the via name when that name is set.
			if ( (getViaComponentType() == null)  || getViaComponentType().equals("") )
			{
		  		sbuf.append("");
			}
			else
			{
		  		sbuf.append(getViaComponentTypeDisplay());
		  		if (getViaName() == null)
		  		{
		  	  		sbuf.append("");
		  		}
		  		else
		  		{
		  	  		sbuf.append(" / ").append(getViaName());
		  		}
			}
		}
		else if ( getViaType().equals(PROCESS) )
		{
	  		sbuf.append("Process            ");
	  		if ( (getViaName() == null) || getViaName().equals(NO_PROCESS_COMPONENT_DEFINED) )
	  		{
	  	  		sbuf.append("");
	  		}
	  		else
	  		{
	  	  		sbuf.append(getViaName());
	  		}
		}
		else
		{
	  		// A WSDL-style label is produced only when both the via name and the implementer
	  		// operation name are non-empty.
	  		if (getViaName()== null)
	  		{
	  	  		sbuf.append("");
	  		}
	  		else if ( (getImplementerOperationName() == null) || (getImplementerOperationName().length() == 0) )
	  		{
	  	  		sbuf.append("");
	  		}
	  		else
	  		{
	  	  		sbuf.append("WSDL               ");
	  	  		// With via name "orders" and service "Svc", this gives "WSDL
	  	  		// orders.wsdl / Svc / " followed by what GNVWSDLDefinitions.getOperationName
	  	  		// returns for the stored operation name.
	  	  		sbuf.append(getViaName()).append(".wsdl / ").append(getServiceName()).append(" / ").append(GNVWSDLDefinitions.getOperationName(getImplementerOperationName()));
	  		}
		}
	  	 return sbuf.toString();
	}

  	public String getInputMessage()
  	{
  		return msInputMessage;
  	}

  	public String getInputMessageName()
  	{
  		return msInputMessageName;
  	}

  	public String getOutputMessage()
  	{
  		return msOutputMessage;
  	}

  	public String getOutputMessageName()
  	{
  		return msOutputMessageName;
  	}

  	public String getFaultMessage()
  	{
  		return msFaultMessage;
  	}

  	public String getFaultMessageName()
  	{
  		return msFaultMessageName;
  	}

  	public String getImplementerInputMessage()
  	{
  		return msImplementerInputMessage;
  	}

  	public String getImplementerInputMessageName()
  	{
  		return msImplementerInputMessageName;
  	}

  	public String getImplementerOutputMessage()
  	{
  		return msImplementerOutputMessage;
  	}

  	public String getImplementerOutputMessageName()
  	{
  		return msImplementerOutputMessageName;
  	}

  	public String getImplementerFaultMessage()
  	{
  		return msImplementerFaultMessage;
  	}

  	public String getImplementerFaultMessageName()
  	{
  		return msImplementerFaultMessageName;
  	}
  	
  	/**
  	 * @param messageKind: either "input", "output", or "fault"
  	 * @return Vector of Vectors of the form (kind, message, message name)
  	 *         with the Implemented message element first
  	 */
  	public Vector getMessageData(String messageKind)
  	{
  		// For "input" it returns [["input", "_OperationInput", input name], ["input",
  		// "_ImplementationInput", implementer input name]]. Any kind other than "input" or
  		// "output" selects the fault fields. The names stay null until the matching document
  		// builder has run.
  		Vector retConnections = new Vector();
  		String msg1Type=null,msg2Type=null;
  		String msg1Name=null,msg2Name=null;  		
  		if(messageKind.equals("input"))
  		{
  			msg1Type = getInputMessage();
  			msg1Name = getInputMessageName();
  			msg2Type = getImplementerInputMessage();
  			msg2Name = getImplementerInputMessageName();
  		}
  		else if(messageKind.equals("output"))
  		{
  			msg1Type = getOutputMessage();
  			msg1Name = getOutputMessageName();
  			msg2Type = getImplementerOutputMessage();
  			msg2Name = getImplementerOutputMessageName();
  		}
  		else
  		{
  			msg1Type = getFaultMessage();
  			msg1Name = getFaultMessageName();
  			msg2Type = getImplementerFaultMessage();
  			msg2Name = getImplementerFaultMessageName();
  		}
  		
  		//Put the easily accessed criteria into a vector
  		Vector searchCriteria1 = new Vector();
  		searchCriteria1.addElement(messageKind);
  		searchCriteria1.addElement(msg1Type);
  		searchCriteria1.addElement(msg1Name);

  		Vector searchCriteria2 = new Vector();
  		searchCriteria2.addElement(messageKind);
  		searchCriteria2.addElement(msg2Type);
  		searchCriteria2.addElement(msg2Name);

  		// The implemented-side triple is always first and the implementer-side triple second.
  		retConnections.addElement(searchCriteria1);
  		retConnections.addElement(searchCriteria2);
  		return retConnections;
  	}

	public GNVEndpointInfo getEndpointInfo()
	{
		return mEndpointInfo;
	}

	public void setEndpointInfo(GNVEndpointInfo info)
	{
		mEndpointInfo = info;
	}

	public GNVAuthenticationInfo getAuthenticationInfo()
	{
		return mAuthenticationInfo;
	}

	public void setAuthenticationInfo(GNVAuthenticationInfo info)
	{
		mAuthenticationInfo = info;
	}

	public Object getComponent()
	{
		// Returned as Object although the field is a GNVActionComponent, so callers have to cast.
		return mComponent;
	}

	public void setComponent(GNVActionComponent component)
	{
		mComponent = component;
	}

	public Object getWSDLDefinition()
	{
		return mWSDL;
	}

	public void setWSDLDefinition(GNVWSDLDefinitions wsdlDefinition)
	{
		mWSDL = wsdlDefinition;
	}

	public void setWSDLResource(GNVWSDLResource wsdlResource)
	{
		mWSDLResource = wsdlResource;
	}

	public void addHTTPParam(String name, String value)
	{
		NVPair pair = new NVPair(name, value);
		// Appends without checking names, so the same name added twice gives two pairs and two
		// httpparam elements.
		mHTTPParams.addElement(pair);
	}

	public void setHTTPParams(Vector params)
	{
		// The vector is stored as given; addHTTPParam needs it to be non-null, while writeToDOM
		// checks for null itself.
		mHTTPParams = params;
	}
	
	public Vector getHTTPParams()
	{
		return mHTTPParams;
	}
	
	public Vector getImplementedOperationDocuments()
	{
		return mImplementedOperationXMLDocuments;
	}

	public Vector getImplementerOperationDocuments()
	{
		return mImplementerOperationXMLDocuments;
	}
	
	/**
	 * Bits 1, 2 and 4 mark implemented input, output and fault; bits 8, 16 and 32 mark the same on
	 * the implementer side. Messages whose names match none of the labels add no bit.
	 */
	public byte analyzeSignaturesOfOperations() {
		byte r = 0;
	// implemented operation:
	// 1 if there is input, 2 there is out, 4 there is fault
	// implementer operation:
	// 8 if there is input, 16 there is out, 32 there is fault
		for (int i = 0; i < mImplementedOperationXMLDocuments.size(); i++) {
			// Implemented input and output plus implementer input give 1|2|8 = 11. The largest
			// result, 63, fits in a byte.
			GNVMessage msg = (GNVMessage)mImplementedOperationXMLDocuments.elementAt(i);
			if(msInputMessage.equals(msg.getName())){
				r |=1;
			}
			else if(msOutputMessage.equals(msg.getName())){
				r |=2;
			}
			else if(msFaultMessage.equals(msg.getName())){
				r |=4;
			}
		}
		for (int i = 0; i < mImplementerOperationXMLDocuments.size(); i++) {
			GNVMessage msg = (GNVMessage)mImplementerOperationXMLDocuments.elementAt(i);
			if(msImplementerInputMessage.equals(msg.getName())){
				r |=8;
			}
			else if(msImplementerOutputMessage.equals(msg.getName())){
				r |=16;
			}
			else if(msImplementerFaultMessage.equals(msg.getName())){
				r |=32;
			}
		}
		// Zero means neither list holds a message with a known label, for example before either
		// builder has run.
		return r;
	}
	
	
	
    public String getImplementedPortType() {
		return msImplementedPortType;
	}
    
    /**
     * Only the WSDL name comes from the argument; the port type and operation checked are this
     * object's msImplementedPortType and msName.
     */
    public boolean isValidWSDLForSPT(String implWSDLName)
    {
    	boolean valid = false;
    	GNVWSDLDefinitions wsdlDefs = null;
    	GNVXObjectFactory xobjectFactory = mServiceProvider.getGNVXObjectFactory();
    	
		// Any exception while loading the WSDL component counts as invalid rather than being
		// passed on.
		try{
			Element component = xobjectFactory.getComponentElement( "wsdl", implWSDLName);
			wsdlDefs = new GNVWSDLDefinitions( xobjectFactory, component);  
		}
		catch (Exception e)
		{
			return valid;
		}
    	String implPort = getImplementedPortType();
    	String implOp = getImplementedOperationName();
    	// The port type is reduced to its local name and the operation name goes through
    	// getOperationName before the lookups, so a qualified stored name is matched by its local
    	// part.
    	String portTypeName = GNVWSDLResource.getLocalName(implPort);
    	String opName = GNVWSDLDefinitions.getOperationName(implOp);
    	
    	Element portTypeElem = wsdlDefs.getPortTypeElementByName(portTypeName);
        if(portTypeElem != null)
        {
        	Element opNode = wsdlDefs.getOperationElementForPortType(portTypeElem, opName);
        	if(opNode != null)
        		valid = true;
        }
    	// True only when the port type element exists and contains the operation element.
    	return valid;
    }
}
