package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVXObjectStoreDriver;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
import com.syrorio.b2b.xs.util.GXSKeyValuePair;

import java.io.FileReader;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVWSDLDefinitions extends GNVWSDLSchemaBaseDefn
{
	
	protected Element mCurrentWSDL = null;
	
	/**
	 * 
	 */
	public GNVWSDLDefinitions(Element aRootElem)
	{
		super((GNVXObjectFactory)null, aRootElem);
		mCurrentWSDL = aRootElem;
	}
	
	/**
	 * Constructor
	 * @param aGNVXObjectFactory
	 * @param lsFileName
	 * @throws GNVException
	 */
	public GNVWSDLDefinitions(GNVXObjectFactory aGNVXObjectFactory,
			String lsFileName)
		throws GNVException
	{
		super(aGNVXObjectFactory, (Element)null);
		Reader lReader = null;
		IGNVParser lParser = null;
		IGNVXObjectStoreDriver lDriver = aGNVXObjectFactory.getXObjectStoreDriver();
		
		try
		{
			lReader = new FileReader(lsFileName);
			if (lReader != null)
			{
				lParser = GNVXMLFactory.createParser(lDriver);
				// The document is parsed from a second reader; lReader is only opened to test the
				// file.
				Document lDoc = lParser.parseXML(new FileReader(lsFileName));

				mCurrentWSDL = lDoc.getDocumentElement();
			}
		}
		catch (Exception ex)
		{
			//Wrap and rethrow.
			throw new GNVException("rt007010", new Object[]{lsFileName}, ex);
		}
	}
	
	
	/**
	 * Parses the WSDL from a stream (or, below, a reader); a null factory parses without an
	 * object store.
	 */
	public GNVWSDLDefinitions(GNVXObjectFactory aGNVXObjectFactory, InputStream aStream) throws GNVException
	{
		super(aGNVXObjectFactory, (Element)null);
		mCurrentWSDL = createParser(aGNVXObjectFactory).parseXML(aStream, null).getDocumentElement();
	}

	public GNVWSDLDefinitions(GNVXObjectFactory aGNVXObjectFactory, Reader aReader) throws GNVException
	{
		super(aGNVXObjectFactory, (Element)null);
		mCurrentWSDL = createParser(aGNVXObjectFactory).parseXML(aReader).getDocumentElement();
	}

	private static IGNVParser createParser(GNVXObjectFactory aFactory) throws GNVException
	{
		return GNVXMLFactory.createParser(aFactory == null ? null : aFactory.getXObjectStoreDriver());
	}

	public GNVWSDLDefinitions(GNVXObjectFactory aGNVXObjectFactory, Element aRootElem)
	{
		super(aGNVXObjectFactory, aRootElem);
		mCurrentWSDL = aRootElem;
	}

	/**
	 * @return the part element of the message with the given name, or null
	 */
	public Element getPartElementByName(Element aMessage, String asPartName)
	{
		NodeList lParts = GNVXMLDocument.getElementsByLocalName(aMessage, "part");
		for (int i = 0; i < lParts.getLength(); i++)
		{
			if (((Element) lParts.item(i)).getAttribute("name").equals(asPartName))
				return (Element) lParts.item(i);
		}
		return null;
	}

	/**
	 * @return
	 */
	public Element getDocumentRoot()
	{
		return mCurrentWSDL;
	}
	
	
	/**
	 * @return
	 */
	public Vector getMessageList()
	{
		return getListByTagName(mCurrentWSDL, "message");
	}
	
	/**
	 * @return
	 */
	public Vector getPortTypeList()
	{
		return getListByTagName(mCurrentWSDL, "portType");
	}
	
	/**
	 * @return
	 */
	public Vector getBindingList()
	{
		return getListByTagName(mCurrentWSDL, "binding");
	}
	
	/**
	 * @return
	 */
	public Vector getServicelist()
	{
		return getListByTagName(mCurrentWSDL, "service");
	}
	
	/**
	 * @param asServiceName
	 * @return
	 */
	public Vector getPortsForService(String asServiceName)
	{
		Vector lSoapPorts = new Vector();
		
		Element lService = getServiceElementByName(asServiceName);
		Vector lAllPorts = getListByTagName(lService, "port");
		
		Enumeration lEnum = lAllPorts.elements();
		while (lEnum.hasMoreElements())
		{
			String lsPort = (String) lEnum.nextElement(); 
			String lsBindingName = getBindingForServicePort(lService, lsPort);
			Element lBinding     = getBindingElementByName(GNVWSDLResource.getLocalName (lsBindingName));
			// Only ports whose binding resolves and whose concrete binding is in the WSDL SOAP
			// namespace are kept; ports with an unknown binding are skipped rather than failing.
			if ((lBinding != null) &&
				(getProtocalForBinding(lBinding)).equals("soap"))
			{
				lSoapPorts.add(lsPort);
			}
		}

		//We have no visible ports .. so we add <none>
		if (lSoapPorts.isEmpty())
		{
			lSoapPorts.add("<none>");
		}

		return lSoapPorts;
	}

		
	/**
	 * @param asPortTypeName
	 * @return
	 */
	public Vector getOperationsForPortType(String asPortTypeName)
	{
		Vector lVec = new Vector();
		
		Element lPortType = getPortTypeElementByName(asPortTypeName);
		
		String lInput  = null;
		String lOutput = null;
		
		StringBuffer los = new StringBuffer();
		
		GNVNodeList lNodes = 
			GNVXMLDocument.getElementsByLocalName(lPortType, "operation");
		
		if (lNodes != null)
		{
			Enumeration lEnum = lNodes.getElements();
			while (lEnum.hasMoreElements())
			{
				Element lOperation = (Element) lEnum.nextElement();
				
				String lsOperationName = lOperation.getAttribute("name");
				
				NodeList lChildren = lOperation.getChildNodes();
				
				lsOperationName = getQualifiedOperationName(lsOperationName, lChildren);
				
				lVec.add(lsOperationName);
			}
		}
		
		return lVec;
	}
	
	/**
	 * @param asBindingName
	 * @return
	 */
	public Vector getOperationsForBinding(String asBindingName)
	{
		String lsBinding = GNVWSDLResource.getLocalName(asBindingName);
		
		Element lBinding = getBindingElementByName(lsBinding);  
		
		String lPortType = lBinding.getAttribute("type");
		
		lPortType = GNVWSDLResource.getLocalName(lPortType);
		
		return getOperationsForPortType(lPortType);
	}
	
	
	/**
	 * @param aBinding
	 * @return
	 */
	public String getProtocalForBinding(Element aBinding)
	{
		String lsProtocal = "unknown";
		
		Node lConcreteBinding = null;
		if (aBinding != null)	            
		{
			lConcreteBinding = GNVXMLDocument.findLocalDescendentNode(aBinding, "binding");
		}
		if (lConcreteBinding != null)
		{
			String lsURI = lConcreteBinding.getNamespaceURI();
			// Only these two exact namespace URIs are recognised; anything else, or no concrete
			// binding, is "unknown".
			if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(lsURI))
			{
				lsProtocal = "soap";
			}
		    else if ("http://schemas.xmlsoap.org/soap/http".equals(lsURI))
		    {
		    	lsProtocal = "http";
		    }
		}
		
		return lsProtocal;
	}
	
	/**
	 * @param asServiceName
	 * @param asPortName
	 * @return
	 */
	public Vector getOperationsForServicePort(String asServiceName, String asPortName)
	{
		String lsServiceName = GNVWSDLResource.getLocalName(asServiceName);
		String lsPortName    = GNVWSDLResource.getLocalName(asPortName);
		
		Element lService = getServiceElementByName(lsServiceName);
		
		String lsBinding = getBindingForServicePort(lService, lsPortName);
		
		Vector lVec = getOperationsForBinding(lsBinding);
		
		return lVec;
	}
	/**
	 * @param asServiceName
	 * @param asPortName
	 * @return
	 */
	public String getPortTypeForServicePort(String asServiceName, String asPortName)
	{
		String lsServiceName = GNVWSDLResource.getLocalName(asServiceName);
		String lsPortName    = GNVWSDLResource.getLocalName(asPortName);
		
		String lsPortTypeName = null;
		
		Element lService = getServiceElementByName(lsServiceName);
		
		String lsBinding = getBindingForServicePort(lService, lsPortName);
		
		lsPortTypeName = getPortTypeForBinding(lsBinding);
		
		return lsPortTypeName;
	}
	
	
	/**
	 * @param asBinding
	 * @return
	 */
	public String getPortTypeForBinding(String asBinding)
	{
		String lsBinding = GNVWSDLResource.getLocalName(asBinding);
		
		Element lBinding = getBindingElementByName(lsBinding);  
		
		return lBinding.getAttribute("type");
		
	}
	
	/**
	 * @param asServiceName
	 * @param asPortName
	 * @return
	 */
	public String getAddressForService(String asServiceName, String asPortName)
	{
		String lsLocation = null;
		
		if (asServiceName.equals("<none>"))
		{
		   //We need to return something if we have no service/ port to go with this...
			lsLocation = "";
		}
		else
		{
			Element lService = getServiceElementByName(asServiceName);
			Element lPort    = getPortElementFromService(lService, asPortName);
			
			lsLocation = getAttributeForChildInSoapNS(lPort, "address", "location");
		}
		
		return lsLocation;
	}
	
	
	/**
	 * @param asBinding
	 * @param asOperation
	 * @return
	 */
	public String getSoapBindingStyle(String asBinding, String asOperation)
	{
		if (mCurrentWSDL == null) return null;
		
		String lsStyle = null;
		
		String lsBinding = GNVWSDLResource.getLocalName(asBinding);
		
		Element lBinding          = getBindingElementByName(lsBinding);
		Element lOperation        = getOperationElement(lBinding, asOperation);
		
		lsStyle = getAttributeForChildInSoapNS(lOperation, "operation", "style");

		// The style is resolved operation first, then the binding's soap:binding, then "document".
		if ((lsStyle == null) || lsStyle.equals(""))
		{
			//Fall back to binding
		    lsStyle = getAttributeForChildInSoapNS(lBinding, "binding", "style");

		    // getAttribute on a found soap:binding returns "" when style is absent, so an empty
		    // style is returned there rather than "document".
		    if (lsStyle == null)
			{
				//Fall back to default.
			    lsStyle = "document";
			}
		}
		
		
	 	
		return lsStyle;
	}
	
	/**
	 * @param asBindingName
	 * @return
	 */
	public String getSoapTransport(String asBindingName)
	{
		String lsTransport   = null;
		String lsBindingName = GNVWSDLResource.getLocalName(asBindingName);
		
		Element lBinding = getBindingElementByName(lsBindingName);
		lsTransport = getAttributeForChildInSoapNS(lBinding, "binding", "transport");
		
		return lsTransport;
	}
	
	
	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @return
	 */
	public String getNamespaceForSoapBody(String asBindingName,
							    String         asOperation, 
							    String         asType)
	{
		return getAttributeForSoapBody(asBindingName, asOperation, asType, "namespace");
	}
	
	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @return
	 */
	public String getUseForSoapBody(String asBindingName,
								    String         asOperation, 
								    String         asType)
	{
		return getAttributeForSoapBody(asBindingName, asOperation, asType, "use");
	}
	
	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @return
	 */
	public String getEncStyleForSoapBody(String asBindingName,
									     String asOperation, 
									     String asType)
	{
		return getAttributeForSoapBody(asBindingName, asOperation, asType, "encodingStyle");
	}
	
	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @return
	 */
	public String getPartsForSoapBody(String asBindingName,
				    				  String asOperation, 
				    				  String asType)
	{
		return getAttributeForSoapBody(asBindingName, asOperation, asType, "parts");
	}

	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @param asAttribute
	 * @return
	 */
	public String getAttributeForSoapBody(String asBindingName,
										  String asOperation, 
										  String asType,
										  String asAttribute)
	{
		String lsAttribute   = null;
		String lsBindingName = GNVWSDLResource.getLocalName(asBindingName);
		
		Element lSoapBody = getSoapBody(lsBindingName, asOperation, asType);
		
		if (lSoapBody != null)
		{
			lsAttribute = lSoapBody.getAttribute(asAttribute);
		}

		return lsAttribute;
	}

	/**
	 * @param asBindingName
	 * @param asOperation
	 * @param asType
	 * @return
	 */
	public Element getSoapBody(String asBindingName, String asOperation, String asType)
	{
		Element lSoapBody = null;

		Element lBinding   = getBindingElementByName(asBindingName); 
		Element lOperation = getOperationElement(lBinding, asOperation);

		// asType is the local name of the message child to look in, for example input or output.
		Element lMessage =
			(Element)GNVXMLDocument.findLocalDescendentNode(lOperation, asType, true);

		GNVNodeList lChildren = 
			GNVXMLDocument.getElementsByLocalName(lMessage,  "body");

		if (lChildren != null)
		{
			Enumeration lEnum = lChildren.getElements();
			// Only the first body element in the WSDL SOAP namespace is returned, which skips
			// bodies from other bindings such as MIME.
			while (lEnum.hasMoreElements() &&
				   (lSoapBody == null))
			{
				Element lElem = (Element) lEnum.nextElement();
				if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(lElem.getNamespaceURI()))
				{
				    lSoapBody = lElem; //Hold on to this guy!
				}
			}
		}
		return lSoapBody;
	}

	
	/**
	 * @return
	 */
	public String getTargetNamespace()
	{
		String lsNamespace = null;
		
        lsNamespace = mCurrentWSDL.getAttribute("targetNamespace");

		return lsNamespace;
	}

	
	/*
	 * Helper methods to return the DOM Element for the 
	 * given name off the current definitions element.
	 */
	
	/**
	 * @param asBindingName
	 * @return
	 */
	public Element getBindingElementByName(String asBindingName)
	{
		return getElementByNameAttribute("binding", asBindingName);
	}
	
	
	/**
	 * @param asServiceName
	 * @return
	 */
	public Element getServiceElementByName(String asServiceName)
	{
		return getElementByNameAttribute("service", asServiceName);
	}
	
	
	/**
	 * @param asPortTypeName
	 * @return
	 */
	public Element getPortTypeElementByName(String asPortTypeName)
	{
		return getElementByNameAttribute("portType", asPortTypeName);
	}
	
	
	/**
	 * @param asMessageName
	 * @return
	 */
	public Element getMessageElementByName(String asMessageName)
	{
		return getElementByNameAttribute("message", asMessageName);
	}

	/**
	 * @param aService
	 * @param asPortName
	 * @return
	 */
	public String getBindingForServicePort(Element aService, String asPortName)
	{
		String lsBinding = null;
		
		boolean lbFound = false;
		
		try
		{
			GNVNodeList lNodeList = 
				GNVXMLDocument.getElementsByLocalName(aService, "port");
		
			Enumeration lEnum  = lNodeList.getElements();
			Element     lPort = null;
			while (lEnum.hasMoreElements() && !lbFound)
			{
				lPort = (Element) lEnum.nextElement();
				String lPortName = lPort.getAttribute("name");
				if (lPortName.equals(asPortName))
				{
					lbFound = true;
					lsBinding = lPort.getAttribute("binding");
				}
			}
		}
		catch (Exception e)
		{
			lsBinding = null;
		}
		
		return lsBinding;
	}

	/**
	 * @param asPortType
	 * @param asOperation
	 * @return
	 */
	public Vector getMessageParts(String asPortType, String asOperation)
	{
		Vector lData = new Vector(5);
		
		String lsPortType = GNVWSDLResource.getLocalName(asPortType);
		String lsOperation = getOperationName(asOperation);

		Element lPortType = getPortTypeElementByName(lsPortType);
		
		Element lOperation = getOperationElementForPortType(lPortType, lsOperation);

		NodeList lMessages = lOperation.getChildNodes();
		for	(int j = 0; j < lMessages.getLength(); j++)
		{
			// Whitespace and comment children are skipped; each element child (input, output,
			// fault) adds its message's parts.
			if (lMessages	.item(j).getNodeType() == Node.ELEMENT_NODE)
			{
				Element lMessagePart = (Element)lMessages.item(j);
				String lsMessageName = lMessagePart.getAttribute("message");
				lsMessageName = GNVWSDLResource.getLocalName(lsMessageName);
				String lsTagName = lMessagePart.getTagName();
            
				Element lMessage = getMessageElementByName(lsMessageName);
            
				GNVNodeList lParts = 
					GNVXMLDocument.getElementsByLocalName(lMessage, "part");
            
				Enumeration lEnum = lParts.getElements();
				while (lEnum.hasMoreElements())
				{
					Element lPart = (Element) lEnum.nextElement();
                
					String lsPartType = lPart.getAttribute("type");
                
					//Special case for anyType...
					if ("xsd:anyType".equals(lsPartType))
					{
						lsPartType = "*";
					}
                
					//If either type or element is null, use the other
					if (lsPartType == null || lsPartType.equals(""))
					{
						lsPartType = lPart.getAttribute("element");
					}
                
					String lsPartName = lPart.getAttribute("name");
                
					// Each row holds "tag=message", part name, part type and an empty fourth
					// column, in that order.
					Vector lRow = new Vector();
					
					lRow.addElement(lsTagName + "=" + lsMessageName);
					lRow.addElement(lsPartName);
					lRow.addElement(lsPartType);
					lRow.addElement("");
                
					lData.addElement(lRow);
				}
			}
		}
		return lData;
					
	}

	/**
	 * The rows of getMessageParts(String, String), only those of the message asMessage when it is
	 * given, each with two more columns: "" and the part's place in the binding as a pair of
	 * location ("header", "attachment" or "body") and attachment MIME type ("" if none).
	 */
	public Vector getMessageParts(String asPortType, String asOperation, String asMessage)
	{
		Vector lData = getMessageParts(asPortType, asOperation);
		Element lBinding = getBindingElementFromPortType(asPortType);
		Element lOperation = lBinding == null ? null : getOperationElement(lBinding, getOperationName(asOperation));
		for (int i = lData.size() - 1; i >= 0; i--)
		{
			Vector lRow = (Vector) lData.elementAt(i);
			String lsTag = (String) lRow.elementAt(0);
			String lsMessage = lsTag.substring(lsTag.indexOf('=') + 1);
			if (asMessage != null && !GNVWSDLResource.getLocalName(asMessage).equals(lsMessage))
			{
				lData.removeElementAt(i);
				continue;
			}
			lRow.addElement("");
			lRow.addElement(getPartLocation(lOperation,
				GNVWSDLResource.getLocalName(lsTag.substring(0, lsTag.indexOf('='))), (String) lRow.elementAt(1)));
		}
		return lData;
	}

	/**
	 * The place of part asPart in the asTag ("input" or "output") of the binding operation: a pair
	 * of location ("header", "attachment" or "body") and attachment MIME type ("" if none).
	 */
	private GXSKeyValuePair getPartLocation(Element aBindingOperation, String asTag, String asPart)
	{
		String lsLocation = "body";
		String lsType = "";
		GNVNodeList lIO = aBindingOperation == null ? null : GNVXMLDocument.getElementsByLocalName(aBindingOperation, asTag);
		for (Enumeration e = lIO == null ? new Vector().elements() : lIO.getElements(); e.hasMoreElements();)
		{
			// soap:header is a child of the input or output, mime:content lies deeper
			NodeList lAll = ((Element) e.nextElement()).getElementsByTagName("*");
			for (int j = 0; j < lAll.getLength(); j++)
			{
				Element lElem = (Element) lAll.item(j);
				String lsName = GNVWSDLResource.getLocalName(lElem.getNodeName());
				if (!asPart.equals(lElem.getAttribute("part")))
					continue;
				if (lsName.equals("header"))
					lsLocation = "header";
				else if (lsName.equals("content"))
				{
					lsLocation = "attachment";
					lsType = lElem.getAttribute("type");
				}
			}
		}
		return new GXSKeyValuePair(lsLocation, lsType);
	}

	/**
	 * The parts of the message of the operation's asTag ("input" or "output") in the port type,
	 * under the message's name: an array of (part name, part element) pairs in the message's
	 * order. Empty when the operation has no such message.
	 */
	public Map getMsgPartLocElems(String asPortType, String asOperation, String asTag)
	{
		Map lMap = new Hashtable();
		Element lOperation = getOperationElementForPortType(getPortTypeElementByName(asPortType), asOperation);
		Element lIO = lOperation == null ? null : (Element) GNVXMLDocument.findLocalDescendentNode(lOperation, asTag, true);
		if (lIO != null)
		{
			String lsMessage = GNVWSDLResource.getLocalName(lIO.getAttribute("message"));
			NodeList lParts = GNVXMLDocument.getElementsByLocalName(getMessageElementByName(lsMessage), "part");
			GXSKeyValuePair[] lPairs = new GXSKeyValuePair[lParts.getLength()];
			for (int i = 0; i < lPairs.length; i++)
				lPairs[i] = new GXSKeyValuePair(((Element) lParts.item(i)).getAttribute("name"), lParts.item(i));
			lMap.put(lsMessage, lPairs);
		}
		return lMap;
	}

	/**
	 * The place in the binding of a message part (a part element of the WSDL), found through the
	 * first port type operation whose input or output names the part's message; see
	 * getPartLocation.
	 */
	public GXSKeyValuePair generateLocationInfoForMsgPart(Element aPart)
	{
		String lsMessage = ((Element) aPart.getParentNode()).getAttribute("name");
		for (Enumeration p = GNVXMLDocument.getElementsByLocalName(mCurrentWSDL, "portType").getElements(); p.hasMoreElements();)
		{
			Element lPortType = (Element) p.nextElement();
			for (Enumeration o = GNVXMLDocument.getElementsByLocalName(lPortType, "operation").getElements(); o.hasMoreElements();)
			{
				Element lOperation = (Element) o.nextElement();
				for (Node lIO = lOperation.getFirstChild(); lIO != null; lIO = lIO.getNextSibling())
				{
					if (lIO instanceof Element && lsMessage.equals(GNVWSDLResource.getLocalName(((Element) lIO).getAttribute("message"))))
					{
						Element lBinding = getBindingElementFromPortType(lPortType.getAttribute("name"));
						return getPartLocation(lBinding == null ? null : getOperationElement(lBinding, lOperation.getAttribute("name")),
							GNVWSDLResource.getLocalName(lIO.getNodeName()), aPart.getAttribute("name"));
					}
				}
			}
		}
		return new GXSKeyValuePair("body", "");
	}

	/**
	 * One row per input, output and fault of the operation: its tag without prefix, its name and
	 * its message without prefix. A non-empty asTag keeps only the rows of that tag.
	 */
	public Vector getMessagesForPortType(String asPortType, String asOperation, String asTag)
	{
		Vector lData = new Vector(3);
		Element lOperation = getOperationElementForPortType(
			getPortTypeElementByName(GNVWSDLResource.getLocalName(asPortType)), getOperationName(asOperation));
		for (Node lNode = lOperation.getFirstChild(); lNode != null; lNode = lNode.getNextSibling())
		{
			if (lNode.getNodeType() != Node.ELEMENT_NODE || !((Element) lNode).hasAttribute("message"))
				continue;
			String lsTag = GNVWSDLResource.getLocalName(((Element) lNode).getTagName());
			if (asTag != null && asTag.length() > 0 && !asTag.equals(lsTag))
				continue;
			Vector lRow = new Vector(3);
			lRow.addElement(lsTag);
			lRow.addElement(((Element) lNode).getAttribute("name"));
			lRow.addElement(GNVWSDLResource.getLocalName(((Element) lNode).getAttribute("message")));
			lData.addElement(lRow);
		}
		return lData;
	}

	/**
	 * The binding whose type is the given port type (names compared without prefix), or null.
	 */
	public Element getBindingElementFromPortType(String asPortType)
	{
		String lsPortType = GNVWSDLResource.getLocalName(asPortType);
		for (Enumeration e = GNVXMLDocument.getElementsByLocalName(mCurrentWSDL, "binding").getElements(); e.hasMoreElements();)
		{
			Element lBinding = (Element) e.nextElement();
			if (lsPortType.equals(GNVWSDLResource.getLocalName(lBinding.getAttribute("type"))))
				return lBinding;
		}
		return null;
	}

	/**
	 * @param aPortType
	 * @param asOperation
	 * @return
	 */
	public Element getOperationElementForPortType(Element aPortType, String asOperation)
	{
		Element lOperation = null;
		
		boolean lbFound = false;
		
		GNVNodeList lOperations = GNVXMLDocument.getElementsByLocalName(aPortType, "operation");
		Enumeration lEnum = lOperations.getElements();
		while (lEnum.hasMoreElements() && !lbFound)
		{
			lOperation = (Element) lEnum.nextElement();
			String lName = lOperation.getAttribute("name");
			if (asOperation.equals(lName))
			{
				lbFound = true;
			}
			else
			{
				lOperation = null;
			}
		}
		
		return lOperation;
	}
	
	public Element getOperationElement(Element aParent, String asOperation)
	{
		Element lOperation = null;
		
		boolean lbFound = false;
		
		GNVNodeList lOperations = GNVXMLDocument.getElementsByLocalName(aParent, "operation");
		Enumeration lEnum = lOperations.getElements();
		while (lEnum.hasMoreElements() && !lbFound)
		{
			lOperation = (Element) lEnum.nextElement();
			String lName = lOperation.getAttribute("name");
			if (asOperation.equals(lName))
			{
				lbFound = true;
			}
			else
			{
				lOperation = null;
			}
		}
		
		return lOperation;
	}

	
	/**
	 * @param asBinding
	 * @param asOperation
	 * @return
	 */
	public String getSoapAction(String asBinding, String asOperation)
	{
		String lsSoapAction = "";
		
		Element lBinding = getBindingElementByName(asBinding);
		
		GNVNodeList lOperations = GNVXMLDocument.getElementsByLocalName(lBinding, "operation");
		Enumeration lEnum = lOperations.getElements();
		while (lEnum.hasMoreElements())
		{
			Element lOperation = (Element) lEnum.nextElement();
			String lName = lOperation.getAttribute("name");
			// No early exit, so if several operations share the name, the last one's soapAction
			// wins; it is null if that operation has no SOAP child.
			if (asOperation.equals(lName))
			{
				lsSoapAction = getAttributeForChildInSoapNS(lOperation, "operation", "soapAction");
			}
		}

		return lsSoapAction;
	}
	
	
	/**
	 * 
	 * @param aPartElem
	 * @return
	 */
	public String getTargetNamespaceForMessagePart(Element aPartElem)
	{
		String  lsTargetNS = null;
		String  lsValue = null;
		Element lSchemaElem = null;
		boolean lbComplexType = false;
		
		
		// A part uses "element" or "type"; when neither is present lAttr stays null and getValue
		// throws.
		Attr lAttr = aPartElem.getAttributeNode("element");
		if (lAttr == null)
		{
			lbComplexType = true;
			lAttr = 	aPartElem.getAttributeNode("type");
		}
		
		lsValue = lAttr.getValue();
		int liIndex = lsValue.indexOf(':');
		// Unprefixed values give a null namespace; only the prefix is resolved against the part's
		// in-scope declarations.
		if (liIndex != -1)
		{
			String lsPrefix = lsValue.substring(0, liIndex);
			lsTargetNS = GNVWSDLSchemaHelper.getURIForPrefix(aPartElem, lsPrefix);
		}
		
		return lsTargetNS;
	}
	
	/**
	 * @param aService
	 * @param asPortName
	 * @return
	 */
	private Element getPortElementFromService(Element aService, String asPortName)
	{
		boolean lbFound = false;

		Element     lPort = null;
		
		GNVNodeList lNodeList = GNVXMLDocument.getElementsByLocalName(aService, "port");
		Enumeration lEnum = lNodeList.getElements();
		String      lsPort = GNVWSDLResource.getLocalName(asPortName); 
		
		while (lEnum.hasMoreElements() && !lbFound)
		{
			lPort = (Element) lEnum.nextElement();
			String lPortName = lPort.getAttribute("name");
			if (lPortName.equals(lsPort))
			{
				lbFound = true;
			}
			else
			{
				lPort = null;
			}
		}
		
	    return lPort;
	}
	
	/**
	 * @param aElem
	 * @param asTagName
	 * @return
	 */
	private Vector getListByTagName(Element aElem, String asTagName)
	{
		Vector lVec = new Vector();
		// A null element gives an empty list rather than an exception.
		if (aElem != null)	
		{
			GNVNodeList lNodes = 
				GNVXMLDocument.getElementsByLocalName(aElem, asTagName);
			if (lNodes != null)
			{
				Enumeration lEnum = lNodes.getElements();
				while (lEnum.hasMoreElements())
				{
					Element lElement = (Element) lEnum.nextElement();
					lVec.addElement(lElement.getAttribute("name"));
				}
			}
		}
	    
		
		return lVec;
	
	}
	
	
	
	/**
	 * Given an Element this method gets the value of the specified attribute
	 * on the first element below the given node that has the local name
	 * asChildLocalName and is in the SOAP namespace.
	 * 
	 * So this is kind of like a two level getAttribute('.')
	 * 
	 * This is used for things like getting the operation style 
	 * attribute from soap:binding.style == aNode(binding).getAttribute("style")
	 * 
	 * @param aParent
	 * @param asChildLocalName
	 * @param asAttribute
	 * @return
	 */
	private String getAttributeForChildInSoapNS(Element aParent, 
			String asChildLocalName, 
			String asAttribute)
	{
		String lsAttributeValue = null;
	
		GNVNodeList lChildren = 
			GNVXMLDocument.getElementsByLocalName(aParent,  asChildLocalName);
		
		if (lChildren != null)
		{
			Enumeration lEnum = lChildren.getElements();
			// Stops at the first match in the SOAP namespace; an element there lacking the
			// attribute yields "", which also ends the loop.
			while (lEnum.hasMoreElements() &&
				   (lsAttributeValue == null))
			{
				Element lElem = (Element) lEnum.nextElement();
				if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(lElem.getNamespaceURI())) 
				{
				    lsAttributeValue = lElem.getAttribute(asAttribute);
				}
			}
		}
    
	
		return lsAttributeValue;
	}
	
	

	
	/**
	 * This returns the DOM element off the current WSDL structure for the given name.
	 *
	 * @param asTagName
	 * @param asNameAttribute
	 * @return
	 */
	protected Element getElementByNameAttribute(String asTagName, String asNameAttribute)
	{
		boolean lbFound = false;
		
		Element lElement = null;
		String  lsName   = null;
		
		try
		{
			GNVNodeList lNodes = 
				GNVXMLDocument.getElementsByLocalName(mCurrentWSDL, asTagName);
			if (lNodes != null)
			{
				Enumeration lEnum = lNodes.getElements();
				// The first element with a matching name wins, and lookups are by unqualified
				// name, so callers strip prefixes first.
				while (lEnum.hasMoreElements() && !lbFound)
				{
					lElement = (Element) lEnum.nextElement();
					lsName = lElement.getAttribute("name");
					if (lsName.equals(asNameAttribute))
					{
						lbFound = true;
					}
					else
					{
						lElement = null;
					}
				}
			}
		}
		catch (Exception e)
		{
			lElement = null;
		}
		
		return lElement;
	}
	
	   /**
	    * Builds a qualified name of the form "N( I=R O=T ) "
	    * which says that the operation N
	    * has the input message R and 
	    * the output message T
	    * 
	    * @param asOperationName
	    * @param aChildren
	    * @return
	    */

	   public static String getQualifiedOperationName(String asOperationName, NodeList aChildren)
	   {
		   String lsOperationName = null;
		   Element lChild   = null;
		   String  lsTagName = null;
		   String  lsMessage = null;
		   String  lInput  = "";
		   String  lOutput = "";
		   
		   for (int j = 0; j < aChildren.getLength(); j++)
		   {
			   if (aChildren.item(j).getNodeType() == Node.ELEMENT_NODE)
			   {
				   lChild = (Element) aChildren.item(j);
	               
				   lsTagName = lChild.getTagName();
	               
				   lsMessage = lChild.getAttribute("message");
	               
				   if (lsTagName.equalsIgnoreCase("input"))
				   {
					   lInput = " I="+lsMessage;
				   }
				   else if (lsTagName.equalsIgnoreCase("output"))
				   {
					   lOutput = " O="+lsMessage;
				   }
	               
				   // The name is rebuilt after every element child, so the result reflects all
				   // input and output children seen. With input "tns:A" and output "tns:B" on
				   // operation "Get" it reads "Get( I=tns:A O=tns:B ) ". It stays null if there
				   // are no element children.
				   lsOperationName = asOperationName + "("+lInput+lOutput+" ) ";
	               
			   }
			   
		   }
		   
		   return lsOperationName;
	   }

	   /**
	    * @param asQualifiedName
	    * @return
	    */
	   public static String getOperationName(String asQualifiedName)
	   {
		   String lsOperationName = null;
		   
		   //Special case for NONE
		   if (asQualifiedName.equals("<none>"))
		   {
			   lsOperationName = "";
			   return lsOperationName;
		   }
		   // Takes everything before the first "(", so "Get( I=tns:A ) " gives "Get". A name with
		   // no "(" throws StringIndexOutOfBoundsException.
		   lsOperationName = asQualifiedName.substring(0, asQualifiedName.indexOf("("));
		   
		   return lsOperationName;
	   }
	   
	   
	   
}
