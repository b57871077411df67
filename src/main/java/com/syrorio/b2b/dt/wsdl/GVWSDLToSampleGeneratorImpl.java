package com.syrorio.b2b.dt.wsdl;

import com.syrorio.b2b.dt.GVMessage;
import com.syrorio.b2b.dt.GVSchemaWSDLTemplateCreator;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import com.syrorio.b2b.rt.wsdl.GNVSimpleSchemaElementException;
import com.syrorio.b2b.rt.wsdl.GNVWSDLDefinitions;
import com.syrorio.b2b.rt.wsdl.GNVWSDLResource;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.wsdl.InvalidDocStyleWSDLException;
import com.syrorio.b2b.rt.wsdl.InvalidWSDLException;
import com.syrorio.b2b.rt.wsdl.NoServiceException;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import java.io.CharArrayReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Helper class for returning the services, ports, operations, messages and
 * input, output soap messages in XML for a WSDL.
 *
 */
public class GVWSDLToSampleGeneratorImpl implements IGVWSDLToSampleGenerator
{
    /**
     * Set only by the constructors from the WSDL source; every lookup below reads it.
     */
    GNVWSDLDefinitions mWSDLDefinitions;
    /**
     * Prefix the root element binds to the target namespace, or "" when it is the default
     * namespace. It stays null when no xmlns attribute on the root carries that URI.
     */
    private String msTargetNameSpacePrefix = null;
    /**
     * Passed to the template creator as the element count for unbounded occurrences, read each
     * time a sample is built.
     */
    private int miMinElementsInArray = 2;
    /**
     * Applied to each template creator after its tree is built, just before adjustAllSamples runs.
     */
    private boolean mbAddXSITypes = true;

    /**
     * Create an instance of the WSDL to Sample functions
     *
     * @param aWSDLStream
     *            InputStream of the WSDL file
     * @param asFileName
     *            The name of the file to be used as a system Id for the parsing
     *            of local resources or imports (The WSDL and schema import
     *            location paths are set relative to this path)
     * @throws Exception
     *             is thrown if not able to parse the WSDL or not valid
     */
    public GVWSDLToSampleGeneratorImpl(InputStream aWSDLStream,String asFileName) throws Exception
    {
        // A null stream is rejected here, before GNVWSDLDefinitions is built, so callers get a
        // NullPointerException with the localized message.
        if (aWSDLStream == null)
            throw new NullPointerException(GVMessage.getMsg("dt018701"));
        mWSDLDefinitions = new GNVWSDLDefinitions(null,aWSDLStream);
        // The system id has to be set before init() runs, because init() resolves services and
        // bindings through these definitions.
        mWSDLDefinitions.setSystemId(asFileName);
        //check the WSDL
        init();
    }

    public GVWSDLToSampleGeneratorImpl(InputStream aWSDLStream) throws Exception
    {
    	// With a null file name there is no system id, so relative WSDL or schema imports have no
    	// base path.
    	this(aWSDLStream, null);
    }
    /**
     * Create an instance of the WSDL to Sample functions
     *
     * @param asWSDLFile
     *            The content of the WSDL as a string
     * @throws Exception
     *             is thrown if not able to parse the WSDL or not valid
     */
    public GVWSDLToSampleGeneratorImpl(String asWSDLFile) throws Exception
    {
        if (asWSDLFile == null)
            throw new NullPointerException(GVMessage.getMsg("dt018701"));
        // The whole string is copied into a char array and read through a reader, so there is no
        // system id for relative imports.
        mWSDLDefinitions = new GNVWSDLDefinitions(null,
                new CharArrayReader(asWSDLFile.toCharArray()));
        //check the WSDL
        init();
    }

    /**
     * Create an instance of the WSDL to Sample functions
     *
     * @param aWSDLDoc
     *            DOM of the WSDL
     * @throws Exception
     *             is thrown if not able to parse the WSDL or not valid
     */
    public GVWSDLToSampleGeneratorImpl(Document aWSDLDoc) throws Exception
    {
        if (aWSDLDoc == null)
            throw new NullPointerException(GVMessage.getMsg("dt018701"));
        // Only the root element is handed over, so nothing is re-parsed from the Document.
        mWSDLDefinitions = new GNVWSDLDefinitions((GNVXObjectFactory)null, aWSDLDoc.getDocumentElement());
        //check the WSDL
        init();
    }

    /**
     * Runs at the end of every constructor. It fills msTargetNameSpacePrefix and throws when the
     * WSDL has no usable service.
     */
    private void init() throws Exception
    {
        // check the target namespace prefix (from the root ns attributes)
        Element lDefinitionElement = mWSDLDefinitions.getDocumentRoot();
        String lsTargetNameSpaceURI = lDefinitionElement.getAttribute("targetNamespace");
        NamedNodeMap lnm = lDefinitionElement.getAttributes();
        for (int i = 0; i < lnm.getLength(); i++)
        {
            // Node type 2 is Node.ATTRIBUTE_NODE.
            if (lnm.item(i).getNodeType() == 2) // attribute
            {
                Attr la = (Attr) lnm.item(i);
                if (!la.getName().equals("targetNamespace"))
                {
                    // When several xmlns declarations map to the target URI, the one the loop
                    // reaches last wins.
                    if (la.getValue().equals(lsTargetNameSpaceURI))
                    {
                        if (la.getName().equals("xmlns"))
                        {
                            msTargetNameSpacePrefix = "";
                        } else if (la.getName().startsWith("xmlns:"))
                        {
                            // For example, "xmlns:tns" gives the prefix "tns".
                            msTargetNameSpacePrefix =  la.getName().substring(la.getName().indexOf(":") + 1);
                        }
                    }
                }
            }
        }
        //check if its a valid wsdl
        if (!checkWSDLValiditity())
            throw new InvalidWSDLException(GVMessage.getMsg("dt018702"));
    }

    /**
     * getServices() throws NoServiceException itself when there are no service elements. Null is
     * returned only when services exist but none has a document-style port with operations.
     */
    private boolean checkWSDLValiditity() throws Exception
    {
        String[] lServices = getServices();
        if (lServices == null)
        {
            // not a valid wsdl without usable service elements
            return false;
        }
        return true;
    }

    public String getTargetNamespace() throws Exception
    {
        return mWSDLDefinitions.getTargetNamespace();
    }

    public String[] getServices() throws Exception
    {
        Vector lv = mWSDLDefinitions.getServicelist();
        // An empty service list throws instead of returning null, so callers never receive an
        // empty array.
        if ((lv == null) || (lv.size() <= 0))
            throw new NoServiceException(GVMessage.getMsg("wsdl.GVWSDLToSampleGeneratorImpl.NoServiceElementFound"));
        String[] lServices = null;
        // The array grows by one element per accepted service. The result keeps WSDL order and is
        // null when no service qualifies.
        for (int i = 0; i < lv.size(); i++)
        {
            // A service is skipped when it has no document-style port that has operations.
            if (getPorts(lv.elementAt(i).toString()) == null)
                continue;
            if (lServices == null)
            {
                lServices = new String[1];
                lServices[0] = lv.elementAt(i).toString();
            } else
            {
                int liLen = lServices.length;
                String[] ls1 = new String[liLen + 1];
                System.arraycopy(lServices, 0, ls1, 0, lServices.length);
                lServices = ls1;
                lServices[liLen] = lv.elementAt(i).toString();
            }
        }
        return lServices;
    }

    public String[] getPorts(String asServiceName) throws Exception
    {
    	String[] lsPorts = null;
        // The port loop below dereferences this Vector, so it must not be null.
        Vector lPorts = mWSDLDefinitions.getPortsForService(asServiceName);
        // check if they have operations
        boolean lbHasOperations = false;
        for (int i = 0; i < lPorts.size(); i++)
        {
            String lsPort = lPorts.elementAt(i).toString();
            // getOperations throws when the binding cannot be found, or when every operation is
            // non-document style, so one bad port aborts the whole listing.
            String[] lOperations = this.getOperations(lsPort);
            if (lOperations != null)
            {
                lbHasOperations = true;
                // check if document style
                if (isDocumentStyleBinding(asServiceName, lsPort))
                {
                	if (lsPorts == null)
                    {
                		lsPorts = new String[1];
                		lsPorts[0] = lsPort;
                    } else
                    {
                        int liLen = lsPorts.length;
                        String[] ls1 = new String[liLen + 1];
                        System.arraycopy(lsPorts, 0, ls1, 0, lsPorts.length);
                        lsPorts = ls1;
                        lsPorts[liLen] = lsPort;
                    }
                }
            }
        }
        // Null means no document-style port with operations; it never returns an empty array.
        return lsPorts;
    }

    public String getServiceEndPoint(String asServiceName, String asPort) throws Exception
    {
        return mWSDLDefinitions.getAddressForService(asServiceName, asPort);
    }

    /**
     * Reads the style attribute of the first element named "binding" under the wsdl binding, such
     * as soap:binding. A missing style counts as not document.
     */
    private boolean isDocumentStyleBinding(String asServiceName, String asPort)
    {
        Element lService = mWSDLDefinitions.getServiceElementByName(asServiceName);
        String lsBinding = mWSDLDefinitions.getBindingForServicePort(lService, asPort);
        // The prefix is dropped at the first colon, so "tns:MyBinding" becomes "MyBinding".
        if (lsBinding.indexOf(":") > 0)
            lsBinding = lsBinding.substring(lsBinding.indexOf(":") + 1);
        Element lBinding = mWSDLDefinitions.getBindingElementByName(lsBinding);
        Element lSoapBinding = (Element) GNVXMLDocument.findLocalDescendentNode(lBinding, "binding");
        if ((lSoapBinding != null) && ("document".equals(lSoapBinding.getAttribute("style"))))
            return true;
        return false;
    }

    /**
     * The first service with a matching port picks the binding. That port name can also appear in
     * a later service, and the scan goes on, so a port found there replaces the earlier result.
     */
    private Element findBinding(String asPort) throws Exception
    {
        Element lBinding = null;
        Vector lServices = mWSDLDefinitions.getServicelist();
        for (int i = 0; i < lServices.size(); i++)
        {
            String lsServiceName = lServices.elementAt(i).toString();
            Element lServiceElem = mWSDLDefinitions.getServiceElementByName(lsServiceName);
            // get the port elements
            NodeList ln = lServiceElem.getChildNodes();
            for (int j = 0; j < ln.getLength(); j++)
            {
                if (ln.item(j).getNodeType() == Element.ELEMENT_NODE)
                {
                    Element lPort = (Element) ln.item(j);
                    if (asPort.equals(lPort.getAttribute("name")))
                    {
                        String lsBinding = lPort.getAttribute("binding");
                        // The lastIndexOf check is > 0, so a value that starts with ':' is left as
                        // it is.
                        if (lsBinding.lastIndexOf(":") > 0)
                            lsBinding = lsBinding.substring(lsBinding.lastIndexOf(":") + 1);
                        lBinding = mWSDLDefinitions.getBindingElementByName(lsBinding);
                        break;
                    }
                }
            }
        }
        if (lBinding != null)
            return lBinding;
        // Thrown both when no port matches and when the binding name does not resolve.
        throw new Exception(GVMessage.getMsg("wsdl.GVWSDLToSampleGeneratorImpl.NoBindingElementFound"));
    }

    public String[] getOperations(String asPort) throws Exception
    {
        String[] lsOperations = null;
        Element lBinding = findBinding(asPort);
        String lsPortType = lBinding.getAttribute("type");
        if (lsPortType.lastIndexOf(":") > 0)
            lsPortType = lsPortType.substring(lsPortType.lastIndexOf(":") + 1);

        Vector lOperations = mWSDLDefinitions.getOperationsForPortType(lsPortType);
        Element lPortType = mWSDLDefinitions.getPortTypeElementByName(lsPortType);
        String lsOperationName;
        boolean lbRPCWSDL = false;
        for (int i = 0; i < lOperations.size(); i++)
        {
            lsOperationName = lOperations.elementAt(i).toString();
            // strip the signature suffix of overloaded names.
            if (lsOperationName.indexOf("(") > 0)
                lsOperationName = lsOperationName.substring(0, lsOperationName.indexOf("("));

            //only operations whose binding style is document are listed;
            //if none is, this wsdl is not supported.
            String style = mWSDLDefinitions.getSoapBindingStyle(lBinding.getAttribute("name"), lsOperationName );
            if (!"document".equals(style))
            {
            	lbRPCWSDL  = true;
            	continue;
            }

            Element lOperation = mWSDLDefinitions.getOperationElementForPortType(lPortType, lsOperationName);

            boolean lbInputFound = false;
            boolean lbOutputFound = false;
            GNVNodeList lInputs = GNVXMLDocument.getElementsByLocalName(lOperation, "input");
            GNVNodeList lOutputs = GNVXMLDocument.getElementsByLocalName(lOperation, "output");
            // Operations with neither an input nor an output are dropped without raising an error.
            if ((lInputs.getLength() == 0)&& (lOutputs.getLength() == 0) )
            {
                continue;
            }
            if (lsOperations == null)
            {
                lsOperations = new String[1];
                lsOperations[0] = lsOperationName;
            }
            else
            {
            	int iLen = lsOperations.length;
                String[] ls1 = new String[iLen + 1];
                System.arraycopy(lsOperations, 0, ls1, 0, lsOperations.length);
                lsOperations = ls1;
                lsOperations[iLen] = lsOperationName;
            }
        }
        // The exception is raised only when non-document operations were seen and none were kept.
        // A port with no operations at all returns null instead.
        if ((lsOperations == null) && (lbRPCWSDL))
        	throw new InvalidDocStyleWSDLException(GVMessage.getMsg("wsdl.GVWSDLToSampleGeneratorImpl.noValidBindingElement"));
        return lsOperations;
    }

    public String getInputMessage(String asPort, String asOperation) throws Exception
    {
    	String lsOperation = asOperation;
        // get portType for the port and then retrieve the message names
        Element lBinding = findBinding(asPort);
        String lsPortType = lBinding.getAttribute("type");
        if (lsPortType.lastIndexOf(":") > 0)
            lsPortType = lsPortType.substring(lsPortType.lastIndexOf(":") + 1);

        Element lPortType = mWSDLDefinitions.getPortTypeElementByName(lsPortType);
        Element lOperation = mWSDLDefinitions.getOperationElementForPortType(lPortType, lsOperation);
        // Takes the first element named "input" anywhere under the operation. The prefix is cut at
        // the first colon, and null is returned when there is no input.
        Element lInputElem = (Element) GNVXMLDocument.findLocalDescendentNode(lOperation, "input");
       	String lsMessageName = null;
        if (lInputElem != null)
         	lsMessageName = lInputElem.getAttribute("message");
        if (lsMessageName != null && lsMessageName.indexOf(":") > 0)
        	lsMessageName = lsMessageName.substring(lsMessageName.indexOf(":") + 1);
		return lsMessageName;
    }

    public String getOutputMessage(String asPort, String asOperation) throws Exception
    {
       	String lsOperation = asOperation;
        // get portType for the port and then retrieve the message names
        Element lBinding = findBinding(asPort);
        String lsPortType = lBinding.getAttribute("type");
        if (lsPortType.lastIndexOf(":") > 0)
            lsPortType = lsPortType.substring(lsPortType.lastIndexOf(":") + 1);

        Element lPortType = mWSDLDefinitions.getPortTypeElementByName(lsPortType);
        Element lOperation = mWSDLDefinitions.getOperationElementForPortType(lPortType, lsOperation);
        // Same lookup as getInputMessage, but for the first "output" element.
        Element lInputElem = (Element) GNVXMLDocument.findLocalDescendentNode(lOperation, "output");
       	String lsMessageName = null;
        if (lInputElem != null)
         	lsMessageName = lInputElem.getAttribute("message");
        if (lsMessageName != null && lsMessageName.indexOf(":") > 0)
        	lsMessageName = lsMessageName.substring(lsMessageName.indexOf(":") + 1);
		return lsMessageName;
    }

    /**
     * asPortType and asOperation are not used. Only the first message whose name matches is read,
     * and an unknown message gives an empty array.
     */
    public String[] getMessageParts(String asPortType, String asOperation, String asMessage) throws Exception
    {
        ArrayList lPartList = new ArrayList();
        Element lDefinitions = mWSDLDefinitions.getDocumentRoot();
        NodeList lMessageList = GNVXMLDocument.getElementsByLocalName(lDefinitions, "message");
        for (int i=0; i<lMessageList.getLength();i++)
        {
            Element lMessage = (Element)lMessageList.item(i);
            if (asMessage.equals(lMessage.getAttribute("name")))
            {
                //collect the names of all parts
                NodeList lParts = GNVXMLDocument.getElementsByLocalName(lMessage, "part");
                for (int j=0; j<lParts.getLength();j++)
                {
                    Element lPart = (Element)lParts.item(j);
                    lPartList.add(lPart.getAttribute("name"));
                }
                break;
            }
        }
        // Part names are copied in document order.
        String[] lRet = new String[lPartList.size()];
        Iterator lit = lPartList.iterator();
        int i=0;
        while (lit.hasNext())
        {
            lRet[i++] = lit.next().toString();
        }
        return lRet;
    }

    public String getSoapAction(String asPort, String asOperation) throws Exception
    {
        Element lBinding = findBinding(asPort);
        return mWSDLDefinitions.getSoapAction(lBinding.getAttribute("name"), asOperation);
    }

    public Document getInputSampleDoc(String asPort, String asOperation, String asPartName) throws Exception
    {
        return createSampleDoc(asPort, asOperation, asPartName, true);
    }

    public String getInputSample(String asPort, String asOperation, String asPartName) throws Exception
    {
        return createSample(asPort, asOperation, asPartName, true);
    }

    public String getInputSample(String asPort, String asOperation) throws Exception
    {
        return createSample(asPort, asOperation, true);
    }

    public Document getOutputSampleDoc(String asPort, String asOperation, String asPartName) throws Exception
    {
        return createSampleDoc(asPort, asOperation, asPartName, false);
    }

    public String getOutputSample(String asPort, String asOperation, String asPartName) throws Exception
    {
        return createSample(asPort, asOperation, asPartName, false);
    }

    public String getOutputSample(String asPort, String asOperation) throws Exception
    {
        return createSample(asPort, asOperation, false);
    }

    public void setMinArrayElements(int aiMinElementsInArray)
    {
        miMinElementsInArray = aiMinElementsInArray;
    }

    public void setCreateXsiTypesForElements(boolean abFlag)
    {
        mbAddXSITypes = abFlag;
    }

    /**
     * Returns the WSDL message element used as input or output of the given
     * operation, or null if the operation has none.
     */
    private Element getMessageElement(String asPort, String asOperation, boolean abInput) throws Exception
    {
        Element lBinding = findBinding(asPort);
        String lsPortType = lBinding.getAttribute("type");
        if (lsPortType.lastIndexOf(":") > 0)
            lsPortType = lsPortType.substring(lsPortType.lastIndexOf(":") + 1);
        Element lPortType = mWSDLDefinitions.getPortTypeElementByName(lsPortType);
        Element lOperation = mWSDLDefinitions.getOperationElementForPortType(lPortType, asOperation);
        //input
        GNVNodeList lMessageList = null;
        if (abInput)
        	lMessageList = GNVXMLDocument.getElementsByLocalName(lOperation, "input");
        else
           	lMessageList = GNVXMLDocument.getElementsByLocalName(lOperation, "output");
        // Only the first input or output element is used; null means the operation has no message
        // in that direction.
        Element lMessageElem = (Element)lMessageList.item(0);
    	if (lMessageElem == null)
    		return null;
		String lsMessageValue = lMessageElem.getAttribute("message");

        if (lsMessageValue.indexOf(":")>0)
        	lsMessageValue = lsMessageValue.substring(
                lsMessageValue.indexOf(":") + 1);
        Element lMessage = mWSDLDefinitions.getMessageElementByName(lsMessageValue);
        return lMessage;
    }

    private Element getPartForMessage(Element aMessage)
    {
        return getPartForMessage(aMessage, null);
    }
    /**
     * A null name picks the first part. A name that matches no part, or a message with no parts,
     * gives null.
     */
    private Element getPartForMessage(Element aMessage, String asPartName)
    {
        GNVNodeList lParts = GNVXMLDocument.getElementsByLocalName(aMessage, "part");
        if (lParts.getLength() > 0)
        {
        	if (asPartName == null)
        		return (Element) lParts.item(0);
        	for (int i=0; i<lParts.getLength(); i++)
        	{
        		Element lPart = (Element) lParts.item(i);
        		if (asPartName.equals(lPart.getAttribute("name")))
        		{
        			return lPart;
        		}
        	}
        	return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Creates the default namespace and element namespace based on the
     * TargetNamespace of the Schema from the WSDL.
     *
     * @param aDOM
     *            DOM to be associated with the request message
     * @param aElementElem
     *            the Element to search for its parent Schema
     */
    private void createDefaultNS(Document aDOM, Element aElementElem)
    {
        org.w3c.dom.Element lDestRoot = aDOM.getDocumentElement();
        org.w3c.dom.Element lSchemaElem = null;
        // try to find the schema that corresponds to the element that was found
        org.w3c.dom.Element lCurrentElem = aElementElem;
        // Climbs from the element toward the root and stops at the first ancestor named "schema",
        // checked both by local name and by full node name.
        while (lCurrentElem != null)
        {
            if ((GNVXMLFactory.getLocalName(lCurrentElem).equals("schema"))||
                    (lCurrentElem.getNodeName().equals("schema")))
            {
                lSchemaElem = lCurrentElem;
                break;
            }
            // check if this element has a parent element
            if ((lCurrentElem.getParentNode() != null)&&
                    (lCurrentElem.getParentNode().getNodeType() == Element.ELEMENT_NODE))
                lCurrentElem = (org.w3c.dom.Element)lCurrentElem.getParentNode();
            else
                break;
        }
        // The default xmlns is set only when an enclosing schema was found.
        if (lSchemaElem != null)
        {
            org.w3c.dom.Attr lDestTargetAttr = null;
            org.w3c.dom.Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
             lDestTargetAttr = GNVXMLFactory.createAttribute(aDOM, null, "xmlns");
             lDestTargetAttr.setValue(lTargetAttr.getValue());
            GNVXMLFactory.setAttr(lDestRoot, lDestTargetAttr);
        }
    }

    /**
     * Given the name of the part the method should retrieve the corresponding
     * element (or type) from the schema and associate the root element for the
     * sample.
     *
     * @param aSampleDoc
     *            DOM Doc for the generating the output
     * @param aPart
     *            Element object of the corresponding part
     * @return org.w3c.dom.Element for whom the sample is being generated
     */
    private Element createSampleRoot(Document aSampleDoc, Element aPart)
        throws Exception
	{
		Element lSchemaElement = null;
		Element lSampleRoot = null;
		// A part with an element attribute is sampled from that global element. Otherwise its type
		// attribute is used, and the root is named after the part.
		Attr lElemAttr = aPart.getAttributeNode("element");
		if (lElemAttr == null)
		{
			Attr lTypeAttr = aPart.getAttributeNode("type");
			if (lTypeAttr == null)
				throw new InvalidWSDLException(new GVMessage("dt018703",new Object[] {aPart.getAttribute("name")}).getText());
			String lsVal = lTypeAttr.getValue();
			lsVal = GNVWSDLResource.getLocalName(lsVal);
			Attr lName = aPart.getAttributeNode("name");
			lSampleRoot = GNVXMLFactory.createElement(aSampleDoc, null, lName.getValue());
    		aSampleDoc.appendChild(lSampleRoot);
    		try
    		{
	    		Element lComplexTypeElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(
	    				mWSDLDefinitions, mWSDLDefinitions.getDocumentRoot(),
	    				lTypeAttr.getValue(), false);
	    		// When the type cannot be found, no namespace is set and null is returned, so
	    		// buildDOMTree is given a null schema element.
	    		if (lComplexTypeElem != null)
	    		{
	    			createDefaultNS(lSampleRoot.getOwnerDocument(), lComplexTypeElem);
	    			lSchemaElement = lComplexTypeElem;
	    		}
    		} catch (GNVSimpleSchemaElementException ex)
			{
				// Rethrown before the general GNVException catch, so that createSampleDoc can keep
				// the empty root for simple types.
				throw ex; // handled by the caller
			} catch (GNVException eg)
			{
				throw new Exception(new GVMessage("dt018704",new Object[] {aPart.getAttribute("name")}).getText());
			}
		}
		else
		{
			String lsElemValue = lElemAttr.getValue();
			Element lElementElem = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mWSDLDefinitions,
								mWSDLDefinitions.getDocumentRoot(), lsElemValue, true);
			// An element value without a colon uses the default namespace, looked up with an
			// empty prefix.
			String lsURI = GNVWSDLSchemaHelper.getURIForPrefix( mWSDLDefinitions.getDocumentRoot(),
								lsElemValue.indexOf(":") > 0 ? lsElemValue.substring(0, lsElemValue.indexOf(":")) : "");
			Element lSchemaElem = GNVWSDLSchemaHelper.getXSDSchemaForTargetNS(mWSDLDefinitions,
								mWSDLDefinitions.getDocumentRoot(), lsURI);
			if (lElementElem != null)
			{
				Attr lElemNameAttr = lElementElem.getAttributeNode("name");
	    		// create the sample root based on this element
	    		lSampleRoot = GNVXMLFactory.createElement(aSampleDoc, null, lElemNameAttr.getValue());
        		aSampleDoc.appendChild(lSampleRoot);
                // set the default namespace
				Attr lTargetAttr = GNVWSDLSchemaHelper.getTargetNSNode(lSchemaElem);
				Attr lDestTargetAttr = null;
					lDestTargetAttr = GNVXMLFactory.createAttribute(aSampleDoc, null, "xmlns");
		        lDestTargetAttr.setValue(lTargetAttr.getValue());
                GNVXMLFactory.setAttr(lSampleRoot,lDestTargetAttr);
	    		//get the typeName to be used in build DOM Tree
				Element lParam = lElementElem;
				Attr lTypeAttr = lElementElem.getAttributeNode("type");
				// For a typed element, the named type is passed on to buildDOMTree; an anonymous
				// type keeps the element itself.
				if (lTypeAttr != null)
				{
					lParam = GNVWSDLSchemaHelper.findElementFromFullAttrValue(mWSDLDefinitions,
							lSchemaElem, lTypeAttr.getValue(), false);
				}
                lSchemaElement = lParam;
			}
		}
		return lSchemaElement;
	}

    /**
     * Given the part, Operation and Port name (this is for internal use of
     * other methods of the GVWSDLToSampleGenerator class) the method finds the
     * WSDL message name from the portType and generates the sample.
     *
     * @param asPort
     *            name of the port
     * @param asOperation
     *            name of the operation
     * @param asMessage
     *            name of the part (the first part if null)
     * @param abInput
     *            if true then generate input sample else output sample

     * @return the generated DOM
     * @see #getInputSampleDoc(String, String, String)
     * @see #getOutputSampleDoc(String, String, String)
     */
    private Document createSampleDoc(String asPort, String asOperation,
        String asMessage, boolean abInput) throws Exception
    {
    	// A null result means the operation has no message in that direction, or the named part is
    	// missing.
    	Element lMessageElem = getMessageElement(asPort, asOperation, abInput);
    	if (lMessageElem == null)
    		return null;
        // get the part element of the message
        Element lPart = getPartForMessage(lMessageElem, asMessage);
        if (lPart == null)
        	return null;
        GVSchemaWSDLTemplateCreator lWSDLTemplateCreator =
            new GVSchemaWSDLTemplateCreator(null, mWSDLDefinitions, false);
        // set Validation to false (just required for XML files)
        lWSDLTemplateCreator.setValidation(false);
        lWSDLTemplateCreator.setSchemaWSDLName(null);
        Document lDoc = GNVXMLFactory.createDocument();
        lWSDLTemplateCreator.setSampleDoc(lDoc);
		lWSDLTemplateCreator.setXMLCategory(null);
		lWSDLTemplateCreator.setXMLTemplate(null);
		lWSDLTemplateCreator.setXMLSample(null);
		// All of these settings have to be applied before buildDOMTree runs.
		lWSDLTemplateCreator.setSaveInProgress(true);
		lWSDLTemplateCreator.setMinElemsForUnboundedOccurs(miMinElementsInArray);
		try
        {
			Element lSchemaElement = createSampleRoot(lDoc, lPart);
            Element lSampleDOMElement = lDoc.getDocumentElement();
            lWSDLTemplateCreator.buildDOMTree(lSampleDOMElement, lSchemaElement);
            // This is set after buildDOMTree and before adjustAllSamples, which comes last.
            lWSDLTemplateCreator.setCreateXsiTypesForElements(mbAddXSITypes);
            lWSDLTemplateCreator.adjustAllSamples();
        }
		catch(GNVSimpleSchemaElementException e)
		{
			//do nothing
		}
        return lDoc;
    }

    /**
     * Generates the Input or output XML sample message based on the name of the
     * part. If abInput is true then it generates a sample input message else it
     * creates a sample output message.
     * @param asPort
     *            name of the port
     * @param asOperation
     *            name of the operation
     * @param asMessage
     *            name of the part (the first part if null)
     * @param abInput
     *            if true then generate input sample else output sample
     *
     *
     * @return the SOAP Request or response serialized as a string
     */
    private String createSample(String asPort, String asOperation, String asMessage,
            boolean abInput)
            throws Exception
    {
        Document lDoc = createSampleDoc(asPort, asOperation, asMessage, abInput);
        // lDoc can be null when there is no message or no matching part.
        return GNVRhinoNode.getXMLString(lDoc);
    }

    /**
     * Generates the Input or output sample XML Soap Message for the first part.
     *
     * @return the SOAP request or response serialized as a string
     */
    private String createSample(String asPort, String asOperation,
        boolean abInput) throws Exception
    {
        return createSample(asPort, asOperation, (String)null, abInput);
    }

}
