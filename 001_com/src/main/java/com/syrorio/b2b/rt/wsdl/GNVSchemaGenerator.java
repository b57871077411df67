/*
 * Builds XML Schema definitions inside the wsdl:types section of a WSDL document, working from
 * sample XML instance documents. generateSchema resets the per-run tables, finds or creates
 * wsdl:types, and passes each document to addDefinition. addDefinition picks one strategy per
 * document: copy the schemas named in the document's schema info list, add import elements from
 * xsi:schemaLocation or xsi:noNamespaceSchemaLocation, or infer element and complexType
 * declarations by walking the instance tree recursively. Inferred schemas are kept one per target
 * namespace in mElementsURITable, and addSchemaURI declares namespace prefixes on the WSDL root
 * using a shared "sc" counter. In RPC style the run also fills a prefix table that
 * getPrefixForElement reads, so that lookup must follow generateSchema.
 */
package com.syrorio.b2b.rt.wsdl;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVSchemaInfo;
import com.syrorio.b2b.rt.GNVWSDLSchemaBaseDefn;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXMLResource;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.schema.GNVSchemaResource;
import com.syrorio.b2b.rt.util.GNVByteBuffer;
import com.syrorio.b2b.rt.util.GNVXMLUtil;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a simple schema generator class. It takes care of creating simple
 * type and complex type schema XSD elements for given XML documents.
 *
 */

public class GNVSchemaGenerator implements IGNVSchemaGenerator
{
    /**
     * The binding style constants
     */
    public final static int DOC_STYLE_BINDING = 1;
    public final static int RPC_STYLE_BINDING = 2;


    /**
     * Counter behind generated namespace prefixes. addSchemaURI increments it before use, so from
     * 0 the first new prefix is "sc1". generateSchema does not reset it, so numbering keeps
     * climbing across runs unless setPrefixCount is called.
     */
    int miPrefixCnt = 0;

    /**
     * The component name.
     */

    private String msComponentName;

    /**
     * This is to track documentation
     */

    private boolean mbDocumentationCreated = false;

    /**
     * The tracker for the binding style - can be either doc or rpc
     */
    private int miBindingStyle = GNVSchemaGenerator.DOC_STYLE_BINDING;

    /**
     * Schema element that currently receives inferred types. The RPC branch of addDefinition
     * reuses it while the next document's root namespace matches its targetNamespace, and the
     * recursive addDefinition reassigns it on every call.
     */
    private Element mCurrentSchemaElem = null;

    /**
     * Maps keys of the form "nsURI:localName" or "docName:nodeName" to prefix strings. It is
     * created lazily only in the RPC branch of addDefinition, so it is still null after a run made
     * only in document style.
     */
    private Hashtable mPrefixElementList = null;

    private GNVXObjectFactory mFactory;

    /**
     * Cache from target namespace to the schema element created for it, so that documents sharing
     * a namespace add their declarations to one schema. generateSchema replaces it with an empty
     * table at the start of each run.
     */
    private Hashtable mElementsURITable = null;

    /**
     * Created lazily by addSchemaURI in RPC style to search the schema elements. generateSchema
     * clears it so that a new run does not reuse a wrapper around an earlier root.
     */
    private GNVWSDLDefinitions mWSDLDefinitions = null;

    /**
     * Written only by setAttrFormDefault and returned by getAttrFormDefault; no other code in this
     * class reads it.
     */
    private boolean mbAttrFormDefQualified = false;

    /**
     * Creates a generator for the given factory, component name and
     * binding style.
     */

    public GNVSchemaGenerator(GNVXObjectFactory fact, String componentName,
        int aBindingStyle)
    {
        mFactory = fact;
        msComponentName = componentName;
        miBindingStyle = aBindingStyle;
    }

    int getPrefixCount()
    {
        return miPrefixCnt;
    }

    void setPrefixCount(int aPrefCnt)
    {
        miPrefixCnt = aPrefCnt;
    }

    /**
     * Always true here, so findOrCreateDefaultSchemaElem adds a wsdl:documentation element when
     * the WSDL root has none. Being a non-final public method, it can be overridden to return
     * false and suppress that element.
     */
    public boolean getCanCreateDocumentation()
    {
        return true;
    }

    /**
     * While this returns true, addDefinition tries to copy the schemas listed in the document's
     * schema info list before it looks at xsi attributes or infers types.
     */
    protected boolean useExistingSchemasForGeneration()
    {
        return true;
    }

    /**
     * Gates the two document-style branches of addDefinition that turn xsi:schemaLocation or
     * xsi:noNamespaceSchemaLocation into import elements instead of inferring types.
     */
    protected boolean getUseSchemaLocationAttr()
    {
        return true;
    }

    void setAttrFormDefault(boolean val)
    {
        mbAttrFormDefQualified = val;
    }

    public boolean getAttrFormDefault()
    {
        return mbAttrFormDefQualified;
    }

    protected boolean isSetAttrFormDefaultQualified()
    {
        return true;
    }

    /**
     * Generates the schema DOM.
     */

    public void generateSchema(Collection listOfXMLDoc, Element schemaElement)
        throws GNVException
    {
        Iterator iter;
        Element typesElem;

        // Both checks run before any state is reset, so a rejected call leaves the tables from a
        // previous run untouched.
        if (schemaElement == null) {
            throw new GNVException("rt006601"); //$NON-NLS-1$
        }

        if (listOfXMLDoc == null || listOfXMLDoc.size() == 0) {
            throw new GNVException("rt006603"); //$NON-NLS-1$
        }

        // Resets per-run state. mPrefixElementList, miPrefixCnt and mbDocumentationCreated are not
        // reset here, so their values carry over from earlier runs on the same instance.
        mWSDLDefinitions = null;

        mElementsURITable = new Hashtable();
        mCurrentSchemaElem = null;

        try {
            // first create wsdl:types schema element
            Document doc = schemaElement.getOwnerDocument();

            // An existing types element anywhere below the given element is reused, so repeated
            // runs append to it instead of adding a second one.
            typesElem = (Element)
                GNVXMLDocument.findLocalDescendentNode(schemaElement, "types"); //$NON-NLS-1$

            if (typesElem == null) {
                typesElem =
                    GNVXMLFactory.createElement(
                        doc,
                        "http://schemas.xmlsoap.org/wsdl/",
                        "wsdl:types");

                schemaElement.appendChild(typesElem);
            }

            // now iterate the schema sources list. If input schema source
            // exists then add that input schema definition into wsdl:types
            // schema element

            for (iter = listOfXMLDoc.iterator();
                 iter != null && iter.hasNext();
                    ) {
                // Every entry must be a GNVXMLDocument. Any other type fails the cast, and the
                // Throwable handler below wraps that failure as rt006602.
                GNVXMLDocument xmlDoc = (GNVXMLDocument)iter.next();

                addDefinition(xmlDoc, typesElem);
            }

            // Delete the existing wsdl:types element if there are no schema
            // element references

            if (GNVBase.getSubElement(typesElem, "schema") == null &&
                GNVBase.getSubElement(typesElem, "xsd:schema") == null &&
                GNVBase.getSubElement(typesElem, "import") == null &&
                GNVBase.getSubElement(typesElem, "xsd:import") == null) {
                // The types element is dropped when getSubElement finds none of the four schema or
                // import names under it, for example when every document in the collection was
                // null and skipped.
                schemaElement.removeChild(typesElem);
            }
        } catch (GNVException ee) {
            // A GNVException is rethrown unchanged. Any other failure, including runtime
            // exceptions from DOM calls, is wrapped with its class name and message as arguments.
            throw ee;
        } catch (Throwable t) {
            throw new GNVException("rt006602",        //$NON-NLS-1$
                new Object[] { t.getClass().getName(), t.getMessage()},
                t);
        }
    }

    /**
     * The prefix to element mapping, filled for RPC style binding.
     */

    Hashtable getPrefixElemList()
    {
        // Returns null until an RPC-style run has handled at least one document with a root
        // element.
        return mPrefixElementList;
    }

    /**
     * Generates the schema definition for a given xml source file.
     */

    protected void addDefinition(GNVXMLDocument aXMLDocument,
        Element schemaElement)
        throws GNVException
    {
        Enumeration enums;
        Element rootElem;

        // A null document is skipped without error, unlike generateSchema, which rejects a null or
        // empty collection.
        if (aXMLDocument == null || aXMLDocument.getDocument() == null) {
            return;
        }

        enums = aXMLDocument.getSchemaInfoValidationList();

        rootElem = ((aXMLDocument.getDocument()).getDocumentElement());

        aXMLDocument.getTemplateName();

        aXMLDocument.getXMLCategory();

        String preferredLoc = null;

        // if schemalist store exists
        if (enums != null && enums.hasMoreElements() &&
            hasSchemaXObjectDefined(aXMLDocument) &&
            this.useExistingSchemasForGeneration()
            ) {
            // Copies whole schema documents into wsdl:types. This branch is taken only when the
            // list is non-empty and hasSchemaXObjectDefined accepts it; that check runs after the
            // null test, so it never sees a null enumeration.
            addDefinition(enums, schemaElement, aXMLDocument.getGNVXObjectFactory());
        } else if (miBindingStyle == DOC_STYLE_BINDING &&
                        getUseSchemaLocationAttr() &&
                        (preferredLoc =  hasXSISchemaLocationDefined(aXMLDocument)) != null) {

            // schemaLocation holds namespace/location pairs, so true tells the helper to read
            // tokens in pairs. hasXSISchemaLocationDefined has already checked that the token
            // count is even.
            addDefinition(preferredLoc, schemaElement, true);
        } else if (miBindingStyle == DOC_STYLE_BINDING &&
                        getUseSchemaLocationAttr() &&
                        (preferredLoc = hasXSINoNameSpaceSchemaLocationDefined(aXMLDocument)) != null) {

            // noNamespaceSchemaLocation holds only locations, so the import elements are written
            // without a namespace attribute.
            addDefinition(preferredLoc, schemaElement, false);
        } else if ( rootElem != null) {

            if (miBindingStyle == RPC_STYLE_BINDING) {

                String targetNsVal = rootElem.getNamespaceURI();
                // getAttribute returns "" for a missing targetNamespace, and equals(null) is
                // false. So a root without a namespace always goes back through
                // findOrCreateDefaultSchemaElem, which keys its lookup on the default URN instead.
                if (mCurrentSchemaElem == null ||
                        ! mCurrentSchemaElem.getAttribute("targetNamespace").equals(targetNsVal))
                    {
                    mCurrentSchemaElem = findOrCreateDefaultSchemaElem(
                        aXMLDocument,
                        schemaElement.getOwnerDocument(), schemaElement);

                }

                // The root itself becomes a top-level element declaration of the current schema,
                // with isArray false.
                addDefinition(aXMLDocument, schemaElement, rootElem,
                        mCurrentSchemaElem, false);

                // Records, for each direct child element of the root, the prefix its namespace is
                // declared with, so that RPC message parts can later be qualified through
                // getPrefixForElement.
                NodeList chList = rootElem.getChildNodes();

                for (int i = 0; i < chList.getLength(); i++) {
                    if (chList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        // rootElem is reused here to hold the child, so after this loop it no
                        // longer refers to the document root.
                        rootElem = (Element)chList.item(i);

                        String prefix = "";
                        StringBuffer elemName = new StringBuffer();

                        // The root has a namespace. The prefix comes from the first xmlns:
                        // declaration, on any schema element below the given element, whose value
                        // equals the child's namespace. It stays "" when none matches.
                        if (targetNsVal != null) {
                            String localName = GNVXMLFactory.getLocalName(rootElem);
                            String nsURI = GNVXMLFactory.getNameSpaceURI(rootElem);

                            if (localName != null && nsURI != null) {
                                elemName.append(nsURI).append(":").append(localName);
                            } else {
                                elemName.append(aXMLDocument.getName()).
                                                append(":").append(rootElem.getNodeName());
                            }

                            NodeList list = GNVXMLDocument.getElementsByLocalName(schemaElement, "schema");
                            for (int k = 0; k < list.getLength(); k++) {
                                Element sElement = (Element)list.item(k);

                                NamedNodeMap atrrs = sElement.getAttributes();
                                for (int idx = 0; idx < atrrs.getLength(); idx++) {

                                    if (atrrs.item(idx).getNodeType() == Node.ATTRIBUTE_NODE) {
                                        Attr attr = (Attr)atrrs.item(idx);
                                        String atrName = attr.getName();
                                        if (atrName.startsWith("xmlns:")) {
                                            if (attr.getValue().equals(nsURI)) {
                                                prefix = atrName.substring(atrName.indexOf(":") + 1);
                                                // This break leaves only the attribute loop; the
                                                // length test below ends the scan over schema
                                                // elements once a prefix is found.
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (prefix.length() > 0) {
                                    break;
                                }
                            }

                        } else {
                            // The root has no namespace, so the child belongs to the default-URN
                            // schema. Its prefix is read from that schema element's own
                            // declarations, using the same getValidQName key that
                            // findOrCreateDefaultSchemaElem stored. The result is "" when the URN
                            // is the default namespace or is not declared there.
                            String qName = GNVXMLUtil.getValidQName(getDefaultNamespace(aXMLDocument, msComponentName));
                            prefix = getXMLNSPrefixFromURI((Element)mElementsURITable.get(qName), qName);

                            elemName.append(aXMLDocument.getName()).
                                    append(":").append(rootElem.getNodeName());
                        }

                        if (mPrefixElementList == null) {
                            mPrefixElementList = new Hashtable();
                        }

                        // Keys have the form "nsURI:localName", or "docName:nodeName" when
                        // namespace data is missing. getPrefixForElement looks up the same
                        // forms.
                        mPrefixElementList.put(elemName.toString(), prefix);

                    }
                }
            } else {

                // Document style: the root becomes a top-level element of the schema for its
                // namespace, and its full structure is nested inline as anonymous types.
                addDefinition(aXMLDocument, schemaElement, rootElem,
                        findOrCreateDefaultSchemaElem(aXMLDocument,
                            schemaElement.getOwnerDocument(), schemaElement), false);

            }
        }
    }

    /**
     * Returns the root's xsi:schemaLocation value. It returns null when no root attribute is in
     * the XSI namespace, when schemaLocation is absent, or when the value has an odd number of
     * whitespace-separated tokens. Example: "urn:a a.xsd" has two tokens and is returned; "a.xsd"
     * alone has one and gives null.
     */
    static String hasXSISchemaLocationDefined (GNVXMLDocument anXMLDocument)
    {
        NamedNodeMap attrs;
        String retVal = null;
        Element rootElem = anXMLDocument.getDocument().getDocumentElement();
        if(rootElem != null) {
            attrs = rootElem.getAttributes();
            for (int id = 0; id < attrs.getLength();id++) {
                // schemaLocation is looked up by local name only, and only after some attribute of
                // the root has been found in the XSI namespace.
                if ("http://www.w3.org/2001/XMLSchema-instance".equals(attrs.item(id).getNamespaceURI())) {
                    retVal = GNVXMLDocument.getAttrValueFromElementByLocalName(rootElem, "schemaLocation");
                    if (retVal != null) {
                        StringTokenizer tokens = new StringTokenizer(retVal, " \n\t\r", false);
                        boolean isEven = tokens.countTokens() % 2 == 0;
                        if(!isEven) {
                            return null;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Same search for noNamespaceSchemaLocation, but with no token check, since that value is a
     * plain list of locations. Returns null when the attribute is absent.
     */
    static String hasXSINoNameSpaceSchemaLocationDefined (GNVXMLDocument anXMLDocument)
    {
        NamedNodeMap attrs;
        String retVal = null;
        Element rootElem = anXMLDocument.getDocument().getDocumentElement();

        if (rootElem != null) {
            attrs = rootElem.getAttributes();
            for (int id = 0; id < attrs.getLength();id++) {
                if ("http://www.w3.org/2001/XMLSchema-instance".equals(attrs.item(id).getNamespaceURI())) {
                    retVal = GNVXMLDocument.getAttrValueFromElementByLocalName(rootElem, "noNamespaceSchemaLocation");
                    if (retVal  != null) {
                        break;
                    }
                }
            }
        }
        return retVal;
    }


    /**
     * Builds the same key format used when mPrefixElementList was filled. So it finds a prefix
     * only for direct children of an RPC root seen by an earlier generateSchema call, and returns
     * null otherwise. It requires that an RPC-style run has already created the table.
     */
    public String getPrefixForElement(GNVXMLDocument aXMLDocument, Element elem)
    {
        StringBuffer elemName = new StringBuffer();

        String localName = GNVXMLFactory.getLocalName(elem);
        String nsURI = GNVXMLFactory.getNameSpaceURI(elem);

        if (localName != null && nsURI != null) {
            elemName.append(nsURI).append(":").append(localName);
        } else {
            elemName.append(aXMLDocument.getName()).append(":").append(elem.getNodeName());
        }

        Object obj = mPrefixElementList.get(elemName.toString());

        if (obj != null) {
            return obj.toString();
        }

        return null;
    }


    /**
     * Decides whether the document's schema info list can be copied as it is. Returns false when
     * the document's component disables validation, when any entry is marked "--None--", or when
     * any entry outside the XSD and XSI namespaces cannot be loaded by getSchema. Returns true
     * only if at least one such entry loads. Example: a list holding only the XMLSchema-instance
     * URI yields false, so addDefinition falls through to its other strategies.
     */
    static boolean hasSchemaXObjectDefined (GNVXMLDocument anXMLDocument) {
        boolean retVal = false;

        if(anXMLDocument.getGNVXObjectFactory() != null && anXMLDocument.getDocumentComponent(anXMLDocument.getGNVXObjectFactory()) != null) {
            boolean docVal = anXMLDocument.getDocumentComponent(anXMLDocument.getGNVXObjectFactory()).doValidation();
            if(!docVal) {
                return false;
            }
        }

        Enumeration enums = anXMLDocument.getSchemaInfoValidationList();

        while(enums.hasMoreElements()) {
            GNVSchemaInfo aSchemaInfo = (GNVSchemaInfo)enums.nextElement();
            if(aSchemaInfo.getURIValue().equals("http://www.w3.org/2001/XMLSchema-instance") || aSchemaInfo.getURIValue().equals("http://www.w3.org/2001/XMLSchema") ) { //$NON-NLS-1$ //$NON-NLS-2$
                continue;
            } else if(aSchemaInfo.getXSDXObjectName().equals("--None--")) { //$NON-NLS-1$
                return false;
            } else {
                try {
                    GNVXMLResource aResource = GNVSchemaGenerator.getSchema(anXMLDocument.getGNVXObjectFactory(),aSchemaInfo);
                    if(aResource != null && aResource.getXMLDocument()!= null && aResource.getXMLDocument().getDocument() != null) {
                        retVal = true;
                    } else {
                        return false;
                    }
                } catch (GNVException e) {
                    return false;
                }
            }
        }

        return retVal;
    }


    /**
     * First tries to create the schema by name through the factory's "schema" object type. If that
     * throws or yields nothing, it resolves the entry's URI with a fresh GNVSchemaEntityResolver
     * and reads the stream into a string. Exceptions on either path are swallowed and give null,
     * which callers treat as "not available".
     */
    static GNVSchemaResource getSchema(GNVXObjectFactory anObjectFactory, GNVSchemaInfo aSchemaInfo) throws GNVException {
        InputSource anInputSource = null;
        InputStream aStream = null;
        GNVByteBuffer aBuff = null;
        GNVSchemaResource aResource = null;

        try {
            aResource = (GNVSchemaResource)anObjectFactory.createXObjectByName("schema", aSchemaInfo.getXSDXObjectName());
        } catch (Exception e) {
            aResource = null;
        }

        if(aResource == null) {
            try {
                GNVSchemaEntityResolver anEntityResolver = new GNVSchemaEntityResolver(null,new Hashtable());
                anInputSource = anEntityResolver.resolveEntity(null,aSchemaInfo.getURIValue());
                if(anInputSource != null) {
                    aStream = anInputSource.getByteStream();
                    aBuff = new GNVByteBuffer(aStream);
                    // No charset is passed, so the bytes are decoded with the platform default
                    // charset.
                    aResource = new GNVSchemaResource(new String(aBuff.toByteArray()));
                }
            } catch (Exception e ) {
                aResource  = null;
            }
        }

        return aResource;
    }

    /**
     * Returns the root's unprefixed xmlns value when it is non-empty; DOM getAttribute gives ""
     * when it is absent. Otherwise it builds a URN from "urn:", input and the document name, with
     * no separator between them. Example: input "Orders" and document "Po" give "urn:OrdersPo".
     */
    public static String getDefaultNamespace(GNVXMLDocument aXMLDoc, String input) {
        String retVal = ((aXMLDoc.getDocument()).getDocumentElement()).getAttribute("xmlns"); //$NON-NLS-1$
        if (retVal != null && retVal.length() > 0) {
            return retVal;
        } else {
            StringBuffer buff = new StringBuffer();

            buff.append("urn:"); //$NON-NLS-1$
            buff.append(input);
            buff.append(aXMLDoc.getName());

            return buff.toString();
        }
    }

    /**
     * Returns the schema element for the document's target namespace, creating and registering it
     * on first use. The key is the root's namespace URI; for a root without one it is the default
     * URN passed through GNVXMLUtil.getValidQName, the same key addDefinition uses for its prefix
     * lookup.
     */
    public Element findOrCreateDefaultSchemaElem(
        GNVXMLDocument aXMLDocument, Document doc, Element parentElem)
    {
        String targetNsVal = null;

        if (aXMLDocument.getDocument().getDocumentElement() != null) {
            targetNsVal = aXMLDocument.getDocument().getDocumentElement().getNamespaceURI();
        }

        if (targetNsVal == null) {
            targetNsVal = GNVXMLUtil.getValidQName(getDefaultNamespace(aXMLDocument, msComponentName));
        }

        Element retVal = null;

        if (mElementsURITable != null) {
            retVal = (Element)mElementsURITable.get(targetNsVal);
        }

        // A cached schema is returned at once, so the prefix registration and documentation steps
        // below run only when a schema is first created.
        if (retVal != null) {
            return retVal;
        }

        // New schemas declare XSD as their default namespace, so unprefixed type names such as
        // "string" and "anyType" refer to the XSD built-ins. Elements are qualified and attributes
        // are not.
        retVal = GNVXMLFactory.createElement(doc, "http://www.w3.org/2001/XMLSchema", "schema"); //$NON-NLS-1$

        Attr attrTargetNs =
            GNVXMLFactory.createAttribute(doc, null, "targetNamespace"); //$NON-NLS-1$

        if (mElementsURITable == null) {
            mElementsURITable = new Hashtable();
        }

        mElementsURITable.put(targetNsVal, retVal);

        StringBuffer buff = new StringBuffer();

        buff.append(targetNsVal);

        attrTargetNs.setValue(buff.toString());
        retVal.setAttributeNode(attrTargetNs);

        Attr attrXNS =
            GNVXMLFactory.createAttribute(doc, null, "xmlns"); //$NON-NLS-1$

        attrXNS.setValue("http://www.w3.org/2001/XMLSchema");
        retVal.setAttributeNode(attrXNS);

        Attr attrAttributeDefault = GNVXMLFactory.createAttribute(
            doc, null, "attributeFormDefault");

        attrAttributeDefault.setValue("unqualified");

        retVal.setAttributeNode(attrAttributeDefault);

        Attr attrElementDefault = GNVXMLFactory.createAttribute(
            doc, null, "elementFormDefault");
        attrElementDefault.setValue("qualified");

        retVal.setAttributeNode(attrElementDefault);

        // With no parent, the schema becomes the document's own child.
        if (parentElem != null) {
            parentElem.appendChild(retVal);
        } else {
            doc.appendChild(retVal);
        }

        // Declares a prefix for the target namespace on the WSDL root so that type references can
        // be qualified. In RPC style, addSchemaURI also copies the declaration onto this new
        // schema, which is already attached to the document and so can be found.
        addSchemaURI(doc.getDocumentElement(), buff.toString());

        Element tmpElement = (Element)GNVXMLDocument.findLocalDescendentNode(
            doc.getDocumentElement(), "documentation");

        // The documentation element is inserted as the first child element of the WSDL root.
        // mbDocumentationCreated allows this insertion only once per generator instance.
        if (getCanCreateDocumentation() && tmpElement == null) {
            tmpElement = GNVXMLFactory.createElement(
                doc,
                "http://www.w3.org/2001/XMLSchema",
                "wsdl:documentation");

            NodeList nList = doc.getDocumentElement().getChildNodes();

            Element firstElem = null;
            // Find the first child element
            for (int i = 0; i < nList.getLength(); i++) {
                if (nList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    firstElem = (Element)nList.item(i);
                    break;
                }
            }

            if (! mbDocumentationCreated) {
                mbDocumentationCreated = true;
                if (firstElem != null) {
                    doc.getDocumentElement().insertBefore(tmpElement, firstElem);
                } else {
                    doc.getDocumentElement().appendChild(tmpElement);
                }
            }
        }

        // Writes the rt007601 message text into the documentation element found or created above,
        // each time a new schema is created.
        GNVXMLDocument.setNodeStringValue(
            tmpElement, (new GNVMessage("rt007601")).getText()); //$NON-NLS-1$
        return retVal;
    }

    /**
     * Scans the element's attributes for a namespace declaration whose value equals sValue. It
     * returns "" for a default xmlns declaration, the prefix for xmlns:p, and also "" when nothing
     * matches, so callers cannot tell those last two cases apart. Example: xmlns:sc2="urn:x" with
     * sValue "urn:x" gives "sc2".
     */
    static String getXMLNSPrefixFromURI(Element anElement, String sValue) {
        String retVal = ""; //$NON-NLS-1$

        NamedNodeMap attrs = anElement.getAttributes();
        for(int id=0;id<attrs.getLength();id++) {
            Attr tmpAttr = (Attr)attrs.item(id);
            if(tmpAttr.getValue().equals(sValue)) {
                if(tmpAttr.getName().equals("xmlns")) { //$NON-NLS-1$
                    return ""; //$NON-NLS-1$
                } else if(tmpAttr.getName().startsWith("xmlns:")) {  //$NON-NLS-1$
                    return tmpAttr.getName().substring(tmpAttr.getName().indexOf(":")+1);//$NON-NLS-1$
                }
            }
        }
        return retVal;
    }

    /**
     * Returns false here. An override returning true makes new declarations, for instance elements
     * that carry an empty xmlns="", get form="unqualified".
     */
    protected boolean getAddQualifiedAttr()
    {
        return false;
    }

    /**
     * Adds the definition directly to the schema element.
     */

    private void addDefinition(GNVXMLDocument aXMLDocument,
        Element schemaElement, Element rootElement, Element parentElem, boolean isArray)
        throws GNVException
    {
        NodeList chList;
        NamedNodeMap attrs = null;
        Attr attr;
        Element tmpElement =  null;
        Element newElement = null;
        String tmpString = null;
        boolean newlyCreated = true;
        boolean hasChildElem = false;
        String newName = null;

        if (rootElement == null) {
            throw new GNVException("rt006603"); //$NON-NLS-1$
        }

        if (parentElem == null) {
            throw new GNVException("rt006601"); //$NON-NLS-1$
        }

        Document doc = parentElem.getOwnerDocument();

        // The presence of child elements and of attributes decides below between a plain string
        // element and a complex type.
        hasChildElem = GNVXMLDocument.hasChildElement(rootElement);

        attrs = rootElement.getAttributes();

        tmpString = rootElement.getNodeName();

        // Splits the qualified name. Example: "ns1:Order" gives idx 3 and newName "Order". The
        // namespace bound to ns1 is looked up, and the prefix bound to it where parentElem sits
        // sets tmpString: "p:Order" if one exists, "sc1:Order" style if addSchemaURI must declare
        // one, or plain "Order" for a default binding. Only the RPC branch uses tmpString, to form
        // type names.
        final int idx = tmpString.lastIndexOf(':');

        if (idx == -1) {
            newName = tmpString;
        } else {
            newName = tmpString.substring(idx + 1);
            String nsValue = GNVBase.getNamespaceURI(rootElement, tmpString.substring(0, idx));
            String prefix = GNVBase.getNamespacePrefix(parentElem, nsValue, true);

            if (prefix != null && prefix.length() > 0) {
                tmpString = new StringBuffer(prefix).append(':').append(newName).toString();
            } else if (prefix == null) {
                StringBuffer buff = new StringBuffer();
                buff.append(addSchemaURI(parentElem, nsValue)).
                     append(':').append(newName);
                tmpString = buff.toString();
            } else if (prefix.length() == 0) {
                tmpString = newName;
            }
        }

        // Recomputed on every call from this element's document, so nested calls share the schema
        // of the root's namespace.
        mCurrentSchemaElem = findOrCreateDefaultSchemaElem(
            aXMLDocument, schemaElement.getOwnerDocument(), schemaElement);

        // Looks among parentElem's direct children for an existing declaration with the same
        // unprefixed name. A match means the element was already described, for example by a
        // second document with the same root, and it is reused instead of duplicated.
        chList = parentElem.getChildNodes();

        for (int i = 0; i < chList.getLength(); i++) {
            if (chList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                tmpElement = (Element)chList.item(i);

                Attr id = tmpElement.getAttributeNode("name");

                // Compares the unprefixed newName against the unprefixed name that is stored.
                if (id != null && id.getValue().equals(newName)) {
                    newElement = tmpElement;
                    newlyCreated = false;
                    break;
                }
            }
        }

        if (newlyCreated) {
            newElement = doc.createElement("element");
            parentElem.appendChild(newElement);
            newElement.setAttribute("name", newName); //$NON-NLS-1$

            if (getAddQualifiedAttr()) {
                attr = rootElement.getAttributeNode("xmlns");

                if (attr != null && attr.getValue().length() == 0) {
                    newElement.setAttribute( "form", "unqualified");
                }
            }
        }

        boolean isSimpleType = false;

        // A simple type means no attributes and no child elements. In RPC style a repeated leaf is
        // the exception: it is treated as complex so that it can get an ArrayOf type. Example in
        // RPC style: a single "<qty>3</qty>" becomes type string; a repeated one does not.
        if (((attrs == null || attrs.getLength() == 0) && hasChildElem == false)
            && (this.miBindingStyle != RPC_STYLE_BINDING ||
                (this.miBindingStyle == RPC_STYLE_BINDING && !isArray))) {
            isSimpleType = true;
        }

        if (isSimpleType == true) {
            if (newlyCreated) {
                newElement.setAttribute("type", "string"); //$NON-NLS-1$
                // Declarations sitting directly under schema get no occurrence bounds. Nested ones
                // get "unbounded" when repeated and exactly one otherwise.
                if (!"schema".equals(newElement.getParentNode().getLocalName())) {
                    if (isArray) {
                        newElement.setAttribute("maxOccurs", "unbounded");
                    } else {
                        newElement.setAttribute("maxOccurs", "1");
                        newElement.setAttribute("minOccurs", "1");
                    }
                }
            }
        } else {
            Element schemaNode = null;
            Element sequenceNode = null;

            // RPC style: structures become named top-level complexTypes in the current schema,
            // which the element refers to through its type attribute, instead of anonymous nested
            // types.
            if (this.miBindingStyle == RPC_STYLE_BINDING) {
                String fullName = tmpString;

                String newLastName = null;
                String prefix = null;

                // Example: tmpString "sc1:Order" gives prefix "sc1" and base "Order", so the type
                // is named "OrderType" and referenced as "sc1:OrderType". An unprefixed name on an
                // element without a namespace takes its prefix from the current schema's own
                // targetNamespace declaration, which may be "".
                if (fullName.indexOf(":") > 0) {
                    prefix = fullName.substring(0, fullName.indexOf(":"));
                    newLastName = fullName.substring(fullName.indexOf(":") + 1);
                } else {
                    if (rootElement.getNamespaceURI() == null) {
                        Attr targetAttr = GNVWSDLSchemaHelper.getTargetNSNode(mCurrentSchemaElem);
                        String val = targetAttr.getValue();
                        prefix = getXMLNSPrefixFromURI(mCurrentSchemaElem, val);
                        newLastName = fullName;
                    } else {
                        newLastName = fullName;
                    }
                }

                fullName = new StringBuffer().append(newLastName).append("Type").toString();
                newLastName = null;

                if (prefix != null) {
                    newLastName = new StringBuffer().append(prefix).append(":").append(fullName).toString();
                } else {
                    newLastName = new StringBuffer().append(fullName).toString();
                }

                Element tElement = null;
                GNVWSDLSchemaBaseDefn defn = new GNVWSDLSchemaBaseDefn(mFactory, doc.getDocumentElement());

                try {
                    // Looks for an existing complexType with that qualified name, and treats
                    // lookup errors as not found. If one is found, newlyCreated becomes false and
                    // the method returns below without adding new children to it.
                    tElement = GNVWSDLSchemaHelper.findElementFromFullAttrValue(defn, mCurrentSchemaElem, newLastName, 2);
                }catch (GNVException ee) {
                    tElement = null;
                }

                if (tElement != null) {
                    newlyCreated = false;
                } else {
                    // Array example: the element refers to "sc1:ArrayOfOrderType", which restricts
                    // SOAP-ENC:Array with arrayType "sc1:OrderType[]". A separate "OrderType"
                    // complexType is created to hold the item structure, and both types are
                    // appended to the current schema.
                    if (isArray) {
                        String typeName2 = null;
                        if (prefix != null) {
                            typeName2 =  new StringBuffer().append(prefix).
                                            append(":").append("ArrayOf").
                                                append(fullName).toString();
                        } else {
                            typeName2 = new StringBuffer().append("ArrayOf").
                                                append(fullName).toString();
                        }
                        newElement.setAttribute("type", typeName2);
                        tElement = doc.createElement("complexType");
                        mCurrentSchemaElem.appendChild(tElement);

                        tElement.setAttribute("name", new StringBuffer().
                            append("ArrayOf").append(fullName).toString());

                        Element tele = doc.createElement("complexContent");

                        tele.setAttribute("mixed" ,"false");
                        tElement.appendChild(tele);

                        Element tmpTele = mCurrentSchemaElem.getOwnerDocument().getDocumentElement();

                        // Declares the SOAP-ENC prefix on the WSDL root so that the restriction
                        // base and the arrayType reference can be resolved.
                        tmpTele.setAttribute("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
                        Element tele1 = doc.createElement("restriction");
                        tele1.setAttribute("base", "SOAP-ENC:Array");
                        tele.appendChild(tele1);
                        Element tele2 = doc.createElement("attribute");
                        tele2.setAttribute("d7p1:arrayType",
                                new StringBuffer().append(newLastName).append("[]").toString());
                        tele2.setAttribute("ref", "SOAP-ENC:arrayType");
                        // The d7p1 prefix is bound on the attribute element itself, so that its
                        // arrayType attribute is qualified there.
                        tele2.setAttribute("xmlns:d7p1", "http://schemas.xmlsoap.org/wsdl/");
                        tele1.appendChild(tele2);

                        tElement = doc.createElement("complexType");
                        mCurrentSchemaElem.appendChild(tElement);
                        tElement.setAttribute("name", fullName);
                    } else {
                        newElement.setAttribute("type", newLastName);
                        tElement = doc.createElement("complexType");
                        mCurrentSchemaElem.appendChild(tElement);
                        tElement.setAttribute("name", fullName);
                    }
                }

                // schemaNode is the complexType to fill; for arrays it is the item type, not the
                // ArrayOf wrapper.
                schemaNode = tElement;
            } else {
                if (newlyCreated) {
                    schemaNode = doc.createElement("complexType");
                    newElement.appendChild(schemaNode);
                } else {
                    // Document style with a reused element: its nested complexType is located only
                    // so that the early return below has a value. Nothing is added to it.
                    schemaNode =
                        (Element)GNVXMLDocument.findDescendentNode(
                            newElement, "complexType", true);
                }
            }

            // Existing declarations are not merged. Once an element or type exists, later
            // occurrences add no children, bounds or attributes, so the first sample seen sets the
            // structure.
            if (newlyCreated == false) {
                return;
            }

            // Now add a sequence
            Hashtable typeList = new Hashtable();

            // Two passes over the children. The first pass marks a node name seen more than once
            // as "true" (array) and a name seen once as "false". Example: children item, total,
            // item give item "true" and total "false". Repeats need not be adjacent.
            chList = rootElement.getChildNodes();

            if (hasChildElem) {
                for (int i = 0; i < chList.getLength(); i++) {
                    if (chList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        tmpElement = (Element)chList.item(i);

                        if (typeList.get(tmpElement.getNodeName()) == null) {
                            typeList.put(tmpElement.getNodeName(), "false");
                        } else {
                            typeList.remove(tmpElement.getNodeName());
                            typeList.put(tmpElement.getNodeName(), "true");
                        }
                    }
                }
            }

            if (hasChildElem) {

                if (newlyCreated) {
                    sequenceNode = doc.createElement("sequence");
                    schemaNode.appendChild(sequenceNode);
                } else {
                    sequenceNode = (Element)GNVXMLDocument.findDescendentNode(
                        schemaNode, "sequence", true);
                }

                for (int i = 0; i < chList.getLength(); i++) {
                    if (chList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        tmpElement = (Element)chList.item(i);

                        if (typeList.get(tmpElement.getNodeName()) != null) {
                            boolean isAnArray = false;
                            if (typeList.get(tmpElement.getNodeName()).toString().equals("true")) {
                                isAnArray = true;
                            }

                            // Removing the entry after first use means each distinct name is
                            // declared once. For item, total, item, this recurses for item with
                            // isArray true and for total with false, and skips the second item.
                            typeList.remove(tmpElement.getNodeName());
                            addDefinition(aXMLDocument, schemaElement, tmpElement,
                                sequenceNode, isAnArray);
                        }
                    }
                }

            } else {
                Element extensionNode = null;
                Element tmpNode = null;

                // An element with attributes but no children gets a simpleContent extension of
                // string, so that both text and attributes are allowed. The attributes below are
                // then added to the extension node.
                if (newlyCreated) {
                    tmpNode = doc.createElement("simpleContent");
                    extensionNode = doc.createElement("extension");
                    schemaNode.appendChild(tmpNode);
                    tmpNode.appendChild(extensionNode);
                    extensionNode.setAttribute("base", "string");
                    schemaNode = extensionNode;
                }
            }

            // The document root gets no bounds. Other elements get "unbounded" for document-style
            // arrays and exactly one otherwise; RPC arrays already carry their repetition in the
            // ArrayOf type.
            if (rootElement.getOwnerDocument().getDocumentElement() != rootElement) {
                if (this.miBindingStyle == DOC_STYLE_BINDING && isArray) {
                    newElement.setAttribute("maxOccurs", "unbounded");
                } else {
                    newElement.setAttribute("maxOccurs", "1");
                    newElement.setAttribute("minOccurs", "1");
                }
            }

            // Attributes for child elements need to be handled.
            if (attrs != null && attrs.getLength() > 0) {
                for (int i = 0; i < attrs.getLength(); i++) {
                    Node item = attrs.item(i);
                    String xsi_nil = item.getNodeName();

                    // xml:lang becomes an attribute named "lang" whose default is the sample's
                    // value; an empty value defaults to "en-US".
                    if ("xml:lang".equals(xsi_nil)) {
                        Element nNode = doc.createElement("attribute");
                        nNode.setAttribute("name", "lang");
                        nNode.setAttribute("type", "string");

                        String lang = ((Attr)item).getValue();
                        if (lang.length() == 0) {
                            lang = "en-US";
                        }

                        nNode.setAttribute("default", lang);
                        schemaNode.appendChild(nNode);
                    } else if (xsi_nil.startsWith("xmlns:") || xsi_nil.equals("xmlns")) {
                        // Do nothing, as this will be handled by XMLNS creation stuff
                    } else {
                        String prefix = "";

                        // An unprefixed attribute keeps prefix "", and getURIForPrefix resolves
                        // that prefix against the source element.
                        if (xsi_nil.indexOf(":") > 0) {
                            prefix = xsi_nil.substring(0, xsi_nil.indexOf(":"));
                        }

                        String mURI =
                            GNVWSDLSchemaHelper.getURIForPrefix(rootElement, prefix);

                        if ("http://www.w3.org/2001/XMLSchema-instance".equals(mURI)) {
                            if ("nil".equals(xsi_nil) ||
                                xsi_nil.endsWith(":nil")) {
                                // For xsi:nil, walks up from schemaNode to the nearest ancestor
                                // whose node name is "element" and marks it nillable. The walk
                                // stops at the first parent that is not an element.
                                Element tmpTarget = schemaNode;
                                while (tmpTarget != null) {
                                    if ("element".equals(tmpTarget.getNodeName())) {
                                        tmpTarget.setAttribute("nillable", "true");
                                        break;
                                    } else if (tmpTarget.getParentNode() != null &&
                                        tmpTarget.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
                                        tmpTarget = (Element)tmpTarget.getParentNode();
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else if ("http://www.w3.org/2001/XMLSchema".equals(mURI)) {
                            // Do nothing for now
                        } else {
                            // Any other attribute is declared by local name as a string, and a
                            // prefixed one also gets form="qualified". Attributes in the XSD
                            // namespace produce no declaration.
                            Element nNode = doc.createElement("attribute");
                            nNode.setAttribute("name", ((Attr)item).getLocalName());
                            nNode.setAttribute("type", "string");

                            schemaNode.appendChild(nNode);

                            if (xsi_nil.indexOf(":") > 0) {
                                nNode.setAttribute("form", "qualified");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an anyType element definition.
     */

    private void addDefinition(Element schemaElement) throws GNVException
    {
        if (schemaElement == null) {
            throw new GNVException("rt006601"); //$NON-NLS-1$
        }

        // Appends a top-level declaration named XCS-ANY-TYPE of type anyType as the last child of
        // the given element.
        Element element = schemaElement.getOwnerDocument().createElement("element");

        element.setAttribute("name", "XCS-ANY-TYPE");
        element.setAttribute("type", "anyType");
        schemaElement.appendChild(element);
    }

    /**
     * Adds the definition based on the stored location.
     */

    private void addDefinition(String aString, Element schemaElement, boolean namespacePresent) throws GNVException {
        // Splits on whitespace. With namespacePresent, tokens are consumed in pairs, which
        // requires an even count. Example: "urn:a a.xsd urn:b b.xsd" gives namespaces [urn:a,
        // urn:b] and locations [a.xsd, b.xsd].
        StringTokenizer tokens = new StringTokenizer(aString, " \n\t\r", false);
        Vector namespaces = null;
        Vector locations = new Vector();

        if(namespacePresent == true) {
            namespaces = new Vector();
            while (tokens.hasMoreTokens()) {
                String ns = tokens.nextToken();
                String loc = tokens.nextToken();
                namespaces.addElement(ns);
                locations.addElement(loc);
            }
        } else {
            while (tokens.hasMoreTokens()) {
                locations.addElement(tokens.nextToken());
            }
        }

        Document doc = schemaElement.getOwnerDocument();
        String prefix = "";

        // Finds the prefix the WSDL root binds to XSD, so that imports are written as "xsd:import"
        // when the root declares xmlns:xsd, and as "import" when XSD is the default namespace or
        // is not declared there.
        NamedNodeMap attrs = doc.getDocumentElement().getAttributes();

        for (int i = 0; i < attrs.getLength(); i++) {
            if (attrs.item(i).getNodeType() == Node.ATTRIBUTE_NODE) {
                Attr iAttr = (Attr)attrs.item(i);

                if ("http://www.w3.org/2001/XMLSchema".equals(iAttr.getValue()) &&
                        (iAttr.getName().equals("xmlns") || iAttr.getName().startsWith("xmlns:"))) {

                    if (iAttr.getName().startsWith("xmlns:")) {
                        prefix = iAttr.getName().substring(iAttr.getName().indexOf(":") + 1);
                        prefix += ":";
                    }

                    break;
                }
            }
        }
        String name = new StringBuffer().append(prefix).append("import").toString();

        // Compares each import's schemaLocation with the whole original attribute string, which
        // can match only a single-location value. Duplicates of individual locations are filtered
        // again in findOrAddImportSchemaLocation.
        NodeList nodeList = doc.getDocumentElement().getElementsByTagName(name);
        boolean linkExists = false;

        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element tElement = (Element)nodeList.item(i);
                if (tElement.getAttribute("schemaLocation").equals(aString)) {
                    linkExists = true;
                    break;
                }
            }
        }

        if (linkExists == false) {
            if(namespacePresent) {
                for(int id=0; id<locations.size();id++) {
                    String ns = namespaces.elementAt(id).toString();
                    String loc = locations.elementAt(id).toString();
                    findOrAddImportSchemaLocation(schemaElement, name, ns, loc);
                }
            } else {
                for(int id=0; id<locations.size();id++) {
                    String loc = locations.elementAt(id).toString();
                    findOrAddImportSchemaLocation(schemaElement, name, null, loc);
                }
            }
        }
    }

    /**
     * Appends one import element with the given tag name to schemaElement, unless an import with
     * that tag anywhere under the WSDL root already points to schemaLocation. With a namespace, it
     * also writes the namespace attribute and declares a prefix through addSchemaURI when none is
     * bound where schemaElement sits.
     */
    private void findOrAddImportSchemaLocation(Element schemaElement, String name, String namespace, String schemaLocation) {
        Document doc = schemaElement.getOwnerDocument();
        Element tElement;

        NodeList nodeList = doc.getDocumentElement().getElementsByTagName(name);

        for (int j = 0; j < nodeList.getLength(); j++) {
            if (nodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                tElement = (Element)nodeList.item(j);
                if (tElement.getAttribute("schemaLocation").equals(schemaLocation)) {
                    return;
                }
            }
        }

        tElement = GNVXMLFactory.createElement(doc, "http://www.w3.org/2001/XMLSchema", name);
        schemaElement.appendChild(tElement);

        if (namespace != null) {
            tElement.setAttribute("namespace", namespace);
            String prefix = GNVBase.getNamespacePrefix(schemaElement, namespace, true);
            if (prefix == null || prefix.length() == 0) {
                this.addSchemaURI(schemaElement, namespace);
            }
        }

        tElement.setAttribute("schemaLocation", schemaLocation);
    }

    /**
     * Extracts namespace from schemaLocationString
     */
    static String getSchemaLocationTargetNS(String input) throws GNVException
    {
        StringTokenizer tokens;
        int idx;

        // Returns the first namespace of a namespace/location pair list. Example: "urn:a a.xsd
        // urn:b b.xsd" gives "urn:a". An odd token count throws GNVException. An empty string has
        // zero tokens, which is even, and elementAt(0) then throws ArrayIndexOutOfBoundsException.
        tokens = new StringTokenizer(input, " \n\t\r", false); //$NON-NLS-1$
        idx = tokens.countTokens();

        boolean isEven = idx % 2 == 0;

        if (!isEven) {
            throw new GNVException("error");
        } else {
            Vector namespaces = new Vector();
            Vector locations = new Vector();

            while (tokens.hasMoreTokens()) {
                String ns = tokens.nextToken();
                String loc = tokens.nextToken();

                namespaces.addElement(ns);
                locations.addElement(loc);
            }

            return namespaces.elementAt(0).toString();
        }
    }

    /**
     * Adds the definitions by resolving the namespaces.
     */

    private void addDefinition(Enumeration enums, Element schemaElement, GNVXObjectFactory anObjectFactory) throws GNVException {
        GNVSchemaInfo aSchemaInfo = null;
        GNVXMLResource aResource = null;
        Document aDocument = null;
        Document doc = null;
        String uriVal;

        while(enums != null && enums.hasMoreElements()) {
            aSchemaInfo = (GNVSchemaInfo)enums.nextElement();
            // Entries marked "--None--" and entries whose schema cannot be loaded are skipped, not
            // reported.
            if(aSchemaInfo.getXSDXObjectName().equals("--None--")) { //$NON-NLS-1$
                continue;
            }
            aResource = getSchema(anObjectFactory,aSchemaInfo);
            if(aResource == null || aResource.getXMLDocument() == null || aResource.getXMLDocument().getDocument() == null) {
                continue;
            }
            aDocument = aResource.getXMLDocument().getDocument();
            uriVal = aSchemaInfo.getURIValue();
            // A namespace that already has a non-empty prefix where schemaElement sits is taken as
            // already present and skipped, so each namespace's schema is copied at most once.
            // Otherwise a prefix is declared before the copy.
            String prefixVal = GNVBase.getNamespacePrefix(schemaElement,uriVal,true);
            if(prefixVal != null && prefixVal.length() != 0) {
                continue;
            } else {
                addSchemaURI(schemaElement,uriVal);
            }
            doc = schemaElement.getOwnerDocument();
            Element docElem = aDocument.getDocumentElement();

            if (docElem != null) {
                // Deep-imports the loaded schema's root into this document and appends it to
                // wsdl:types.
                Node newNode = GNVXMLFactory.importNode(doc, docElem, true);
                if (newNode != null) {
                    schemaElement.appendChild(newNode);
                }
            }
        }
    }


    /**
     * returns the prefix to be used for the uri and if a new prefix is
     * created it is added as an attribute to rootElement.
     */
    protected String addSchemaURI(Node aDummyElem, String uri)
    {
        // Declarations are searched for and added on the WSDL root, whatever node is passed in;
        // aDummyElem only supplies the owner document.
        Element encElem = aDummyElem.getOwnerDocument().getDocumentElement();
        NamedNodeMap atrrs = encElem.getAttributes();
        String newPrefix = null;
        StringBuffer buff = null;

        for (int id = 0; id < atrrs.getLength(); id++) {
            if (atrrs.item(id).getNodeType() == Node.ATTRIBUTE_NODE) {
                Attr attr = (Attr)atrrs.item(id);
                if (attr.getName().startsWith("xmlns:")) {
                    if (uri.equals(attr.getValue())) {

                        // In RPC style, the existing declaration is also copied onto the schema
                        // element whose targetNamespace equals uri, so that it is visible within
                        // that schema.
                        if (this.miBindingStyle == RPC_STYLE_BINDING) {
                            NodeList list = GNVXMLDocument.getElementsByLocalName(encElem, "schema");

                            for (int k = 0; k < list.getLength(); k++) {
                                Element sElement = (Element)list.item(k);
                                String targetNS = sElement.getAttribute("targetNamespace");
                                if (uri.equals(targetNS)) {
                                    sElement.setAttribute(attr.getName(), uri);
                                    break;
                                }
                            }
                        }

                        return attr.getName().substring(attr.getName().indexOf(":") + 1);
                    }
                }
            }
        }

        // No declaration exists yet, so a new prefix "sc" plus the incremented counter is declared
        // on the root. Example: counter 2 gives xmlns:sc3=uri and the return value "sc3". A null
        // or empty uri declares nothing and returns null.
        if (aDummyElem != null && uri != null && uri.length() > 0) {
            buff = new StringBuffer("sc");

            miPrefixCnt++;

            newPrefix = buff.append(miPrefixCnt).toString();
            buff = new StringBuffer("xmlns:");
            buff.append(newPrefix);
            encElem.setAttribute(buff.toString(), uri);

            if (this.miBindingStyle == RPC_STYLE_BINDING) {
                if (mWSDLDefinitions == null) {
                    mWSDLDefinitions = new GNVWSDLDefinitions(this.mFactory, encElem);
                }

                // In RPC style the new declaration is also copied onto the schema with a matching
                // targetNamespace. If none exists yet, a message is printed and the prefix is
                // still returned.
                Element[] elist = mWSDLDefinitions.getElementsByLocalName(encElem, "schema");
                boolean found = false;
                Element tElem = null;
                if (elist != null) {
                    for (int k = 0; k < elist.length; k++) {
                        tElem = elist[k];
                        String targetNS = tElem.getAttribute("targetNamespace");

                        if (uri.equals(targetNS)) {
                            found = true;
                            break;
                        }
                    }
                }

                if (found == true) {
                    tElem.setAttribute(buff.toString(), uri);
                } else {
                    System.out.println("Error. Unable to find schema element for " + uri);
                }
            }
        }
        return newPrefix;
    }
}
