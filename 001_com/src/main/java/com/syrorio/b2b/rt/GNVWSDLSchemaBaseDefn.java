/*
 * Wraps the root element of a WSDL or XML Schema document and answers lookups by local name,
 * following import and include elements into other documents. setupImports gathers the import and
 * include elements into ImportIncludedSchemaWSDL entries. Each entry loads and caches its
 * referenced document on the first getDefinition call: it asks an entity resolver first, and
 * otherwise treats the location as a file path relative to the owning document's system id. Search
 * methods look in this document first, then use the imported definitions either as a fallback or
 * as extra results, recursing through their own imports. The list search shares a table of visited
 * system ids across the recursion so that a document is not searched again under the same id.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import org.xml.sax.InputSource;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides schema base WSDL functinality used by both WSDL and
 * Schema.
 *
 */
public class GNVWSDLSchemaBaseDefn {

    /**
     * Each constructor assigns only one of mDriver and mFactory, leaving the other null.
     * getDriver, setupImports and import loading use whichever one is set.
     */
    private IGNVXObjectStoreDriver mDriver = null;
    private GNVXObjectFactory      mFactory = null;
    private Element                mRootElement;
    /**
     * Stays null until setupImports finds at least one import or include element. Entries follow
     * the merged element array, with imports before includes.
     */
    private ImportIncludedSchemaWSDL[] mImports = null;
    /**
     * Path or URI this document was loaded from. It is the base for resolving relative import
     * locations and the key this definition records in the visited table of the list search.
     */
    private String                 msSystemId = null;

    public GNVWSDLSchemaBaseDefn(IGNVXObjectStoreDriver aDriver, Element aRootElement) {
        mRootElement = aRootElement;
        mDriver = aDriver;
    }

    public GNVWSDLSchemaBaseDefn(GNVXObjectFactory aFactory, Element aRootElement) {
        mRootElement = aRootElement;
        mFactory = aFactory;
    }

    /**
     * Prefers the driver passed to the constructor, and otherwise obtains one from the factory, so
     * a factory-built definition still yields a driver.
     */
    public IGNVXObjectStoreDriver getDriver() {
        if (mDriver != null)
            return mDriver;
        if (mFactory != null)
            return mFactory.getXObjectStoreDriver();
        return null;
    }

    public GNVXObjectFactory getGNVXObjectFactory() {
        return mFactory;
    }

    public void setDocumentRoot(Element aRootElement) {
        mRootElement = aRootElement;
    }

    public Element getDocumentRoot() {
        return mRootElement;
    }
    
    /**
     * Sets the document's system id
     * 
     * @param aSystemId
     */
    public void setSystemId(String aSystemId) {
        msSystemId = aSystemId;
    }

    /**
     * Returns at once when mImports is already built. Because getElementsByLocalName descends when
     * no direct child matches, import elements nested below the root (for example inside
     * types/schema in a WSDL) are also found.
     */
    protected void setupImports() {
        if (mImports != null)
            return;
        Element[] ielements = getElementsByLocalName(getDocumentRoot(), "import");
        Element[] jelements = getElementsByLocalName(getDocumentRoot(), "include");
        // Merge the arrays
        Element[] elements = null;
        // When both kinds are found, imports are placed first and includes after them; for
        // example, 2 imports and 1 include give a 3-entry array with the include at index 2. If
        // only one kind exists, that array is used as is. If neither exists, elements stays null
        // and no entries are built.
        if (ielements != null && jelements != null) {
            elements = new Element[ielements.length + jelements.length];
            int index = 0;
            for (int i = 0; i < ielements.length; i++, index++)
                elements[index] = ielements[i];
            for (int i = 0; i < jelements.length; i++, index++)
                elements[index] = jelements[i];
        } else if (jelements != null)
            elements = jelements;
        else
            elements = ielements;

        if (elements != null) {
            mImports = new ImportIncludedSchemaWSDL[elements.length];
            for (int i = 0; i < elements.length; i++) {
                Element element = elements[i];
                String namespace = element.getAttribute("namespace");
                // getAttribute returns an empty string for a missing attribute, so an element
                // without location falls back to schemaLocation.
                String location = element.getAttribute("location");
                if (location.length() == 0)
                	location = element.getAttribute("schemaLocation");

                // The entry is built with the same backing object as this definition, so the
                // imported definition is created the same way.
                if (mFactory != null)
                    mImports[i] = new ImportIncludedSchemaWSDL(mFactory, namespace, location);
                else
                    mImports[i] = new ImportIncludedSchemaWSDL(mDriver, namespace, location);
            }
        }
    }

    /**
     * Returns the matching direct children. Only when none match does it search descendants,
     * depth-first, stopping at the first child subtree that yields any match. Returns null rather
     * than an empty array when nothing matches. Example: searching the root for "element" with
     * root → types → schema → element children finds no direct match, recurses into types, then
     * into schema, and returns schema's element children.
     */
    public Element[] getElementsByLocalName(Element element, String localName, String[] excludeTags) {
        Vector v = new Vector();
        Element nodes[] = null;

        if (element != null) {
            NodeList childNodes = element.getChildNodes();
            int size = childNodes.getLength();

            // Wow, is there no getElementByLocalName(...)?
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Node node = childNodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName =  node.getNodeName();
                        // Matching uses the part of the tag name after the first colon, so
                        // "xsd:import" and "import" both match "import". The namespace URI is not
                        // compared.
                        int index = nodeName.indexOf(':');
                        // Strip the prefix
                        if (index != -1)
                            nodeName = nodeName.substring(index+1, nodeName.length());
                        if (nodeName.equals(localName))
                            v.addElement(node);
                    }
                }
            }
            // Hmm, did not find any, search the level below
            if (v.size() == 0) {
                // Fallback pass over the same children. Excluded tags are compared with the DOM
                // local name of each child, not the prefix-stripped tag name used in the first
                // pass.
                for (int i = 0; i < size; i++) {
                	// Skip children whose local name is one of the excluded tags
                	boolean skipThis = false;
                	Node node = childNodes.item(i);
                	if (excludeTags != null)
	                	for (int j=0;j<excludeTags.length;j++) {
	                		if (excludeTags[j].equals(node.getLocalName())) {
	                			skipThis = true;
	                			break;
	                		}
	                	}
                    if (!skipThis)
                    	if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    		nodes = getElementsByLocalName((Element)childNodes.item(i), localName, excludeTags);
                    		// Later siblings are not searched once one child subtree has produced
                    		// matches.
                    		if (nodes != null && nodes.length > 0)
                    			break;
                    	}
                }
                if (nodes != null && nodes.length > 0)
                    for (int i = 0; i < nodes.length; i++)
                        v.addElement(nodes[i]);
            }
        }
        // The recursion never returns an empty array, so nodes stays null here when v is empty.
        if (v.size() > 0) {
            nodes = new Element[v.size()];
            for (int i = 0; i < nodes.length; i++)
                nodes[i] = (Element) v.elementAt(i);
        }
        return nodes;
    }

    public Element[] getElementsByLocalName(Element element, String localName) {
        return getElementsByLocalName(element, localName, null);
    }

    // Get all the local name elements
    protected Vector getListByLocalName(Element element, String localName) throws GNVException {
        setupImports();
        Vector nodes = new Vector();

        if (element != null) {
            Element elements[] = getElementsByLocalName(element, localName);
            if (elements != null && elements.length > 0) {
                for (int i = 0; i < elements.length; i++) {
                    Element node = elements[i];
                    nodes.addElement(node.getAttribute("name"));
                }
            } else {
                if (mImports != null && mImports.length > 0) {
                    // Iterate over the imported definitions and look for the type definition
                    for (int i = 0; i < mImports.length; i++) {
                        GNVWSDLSchemaBaseDefn importedDefn = mImports[i].getDefinition();

                        if (importedDefn != null) {
                            // The result replaces nodes, so an empty list from one import is
                            // discarded when the loop moves to the next.
                            nodes = importedDefn.getListByLocalName(importedDefn.getDocumentRoot(), localName);
                            if (nodes != null && nodes.size() > 0)
                                break;
                        }
                    }
                }
            }
        }
        return nodes;
    }

    /**
     * Public entry point; a null visited table makes the private overload start a new one.
     */
    public Vector getElementListByLocalName(Element element, String localName, String[] skipTags, boolean searchImports) throws GNVException {
        return getElementListByLocalName(element, localName, skipTags, searchImports, null);
    }

    // visitedImports holds the definitions already searched, by system id; null starts a new search
    private Vector getElementListByLocalName(Element element, String localName, String[] skipTags, boolean searchImports, Hashtable visitedImports) throws GNVException {
        setupImports();
        Vector nodes = new Vector();

        if (element != null) {
            // Local matches are always kept, and when searchImports is true the imports are
            // searched in addition, not only as a fallback.
            Element elements[] = getElementsByLocalName(element, localName, skipTags);
            if (elements != null && elements.length > 0) {
                for (int i = 0; i < elements.length; i++) {
                    Element node = elements[i];
                    nodes.addElement(node);
                }
            }
            if (searchImports) {
                // One table is passed down the whole recursion. Any import whose system id is
                // already in it is skipped. Example: if A has id "a.xsd" and imports "b.xsd",
                // which imports a document that also gets the id "a.xsd", then A records itself, B
                // records itself, and B's import of A is skipped. A definition with a null system
                // id is never recorded.
                Hashtable visited = (visitedImports != null) ? visitedImports : new Hashtable();
                if (msSystemId != null)
                    visited.put(msSystemId, this);
                if (mImports != null && mImports.length > 0) {
                    // Iterate over the imported definitions and look for the type definition
                    for (int i = 0; i < mImports.length; i++) {
                        ImportIncludedSchemaWSDL importIncludeDefn = mImports[i];
                        GNVWSDLSchemaBaseDefn importedDefn = null;
                        // An imported location may not be loadable; skip it in that case
                        try {
                            // Unlike getListByLocalName, a failure to load an import is swallowed
                            // here and the loop moves on.
                            importedDefn = importIncludeDefn.getDefinition();
                        } catch (GNVException gnvE) {
                            importedDefn = null;
                            continue;
                        }

                        // skip a definition that has already been searched
                        if (importedDefn != null && importedDefn.msSystemId != null && visited.containsKey(importedDefn.msSystemId))
                            importedDefn = null;

                        if (importedDefn != null) {
                            // if this is the root, then we don't need to search for the incldued or imported doc.
                            if (localName.equals(importedDefn.getDocumentRoot().getLocalName()))
                                nodes.addElement(importedDefn.getDocumentRoot());
                            else {
                                // The recursive call always searches imports and shares the same
                                // visited table.
                                Vector elementsInImporedDoc = importedDefn.getElementListByLocalName(importedDefn.getDocumentRoot(), localName, skipTags, true, visited);
                                if (elementsInImporedDoc.size() > 0)
                                    for (int x=0;x<elementsInImporedDoc.size();x++)
                                        nodes.addElement(elementsInImporedDoc.elementAt(x));
                            }
                        }
                    }
                }
            }
        }
        return nodes;
    }

    public Vector getElementListByLocalName(Element element, String localName, String[] skipTags) throws GNVException {
        return getElementListByLocalName(element, localName, skipTags, true);
    }

    public Vector getElementListByLocalName(Element element, String localName) throws GNVException {
        return getElementListByLocalName(element, localName, true);
    }

    public Vector getElementListByLocalName(Element element, String localName, boolean searchImports) throws GNVException {
        return getElementListByLocalName(element, localName, null, searchImports);
    }

    /**
     * Finds the first element with this local name whose name attribute equals the value. It
     * searches under the root first, then each import in order, depth-first through their imports.
     * Any exception yields null.
     */
    protected Element getElementByNameAttribute(String localName, String nameAttributeValue) {
        setupImports();
        Element node = null;
        Element elements[] = null;
        boolean found = false;

        try {
            elements = getElementsByLocalName(mRootElement, localName);
            if (elements != null) {
                // On a mismatch, node is reset to null, so node is non-null after the loop only on
                // a match.
                for (int i = 0; i < elements.length && !found; i++) {
                    node = elements[i];
                    if (node.getAttribute("name").equals(nameAttributeValue))
                        found = true;
                    else
                        node = null;
                }
            }
            if (node == null) {
                if (mImports != null && mImports.length > 0) {
                    // Iterate over the imported definitions and look for the type definition
                    for (int i = 0; i < mImports.length; i++) {
                        try {
                            GNVWSDLSchemaBaseDefn importedDefn = mImports[i].getDefinition();
                            if (importedDefn != null)
                                node = importedDefn.getElementByNameAttribute(localName, nameAttributeValue);
                        } catch (GNVException gnvE) {
                            // An imported location may not be loadable; skip it in that case
                        }
                        if (node != null)
                            break;
                    }
                }
            }
        } catch (Exception e) {
            node = null;
        }
        return node;
    }

    /**
     * Looks the argument up with GNVWSDLSchemaHelper.getURIForPrefix on this root. If that gives
     * null, it tries each import recursively and returns the first non-null result. setupImports
     * is not called here, so imports are consulted only if an earlier lookup has already built
     * mImports.
     */
    public String checkImportURIs(String nsURI) {
        String namespaceURI = null;
        namespaceURI = GNVWSDLSchemaHelper.getURIForPrefix(getDocumentRoot(), nsURI);

        if (namespaceURI == null) {
            if (mImports != null && mImports.length > 0)
                // Iterate over the imported definitions and look for the type definition
                for (int i = 0; i < mImports.length; i++)
                    try {
                        // getDefinition caches its result, so calling it twice does not parse the
                        // import again.
                        if (mImports[i].getDefinition() != null)
                            namespaceURI = mImports[i].getDefinition().checkImportURIs(nsURI);
                        if (namespaceURI != null)
                            return namespaceURI;
                    } catch (GNVException gnvE) {
                    	// Exception : but cannot do anything
                    }
        }
        return namespaceURI;
    }

    /**
     * Collects the nonempty name attributes of element children of every schema element found,
     * imports included, plus the root itself. Example: a types/schema with element name="Order"
     * and element name="Item" gives {"Order","Item"}. The result is null when nothing is found,
     * and an empty array only when the schema search throws a GNVException.
     */
    public String[] getAllGlobalElementDefinitions() {
        String[] elementDefns = null;

        try {
            Vector vSchemas = getElementListByLocalName(getDocumentRoot(), "schema");
            // The root is added last so that a document whose root is itself a schema contributes
            // its top-level elements. In a WSDL, it adds only element children sitting directly
            // under the root.
            vSchemas.addElement(getDocumentRoot());
            Enumeration en = vSchemas.elements();
            while (en.hasMoreElements()) {
                Element schema = (Element) en.nextElement();
                NodeList nodes = schema.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) nodes.item(i);
                        if (element.getLocalName().equals("element")) {
                            String name = element.getAttribute("name");
                            if (name.length() > 0) {
                                if (elementDefns == null) {
                                    elementDefns = new String[1];
                                    elementDefns[0] = name;
                                } else {
                                    // The array grows by one slot per name, with the existing
                                    // names copied over in order.
                                    String newNames[] = new String[elementDefns.length + 1];
                                    System.arraycopy(elementDefns, 0, newNames, 0, elementDefns.length);
                                    newNames[elementDefns.length] = name;
                                    elementDefns = newNames;
                                }
                            }
                        }
                    }
                }
            }
        } catch (GNVException gnvE) {
            if (elementDefns == null)
                elementDefns = new String[0];
        }

        return elementDefns;
    }

    /**
     * Same walk as getAllGlobalElementDefinitions, but returns the named element nodes themselves,
     * with the same null and empty-array outcomes.
     */
    public Element[] getAllGlobalElements() {
        Element[] elementNodes = null;

        try {
            Vector vSchemas = getElementListByLocalName(getDocumentRoot(), "schema");
            vSchemas.addElement(getDocumentRoot());
            Enumeration en = vSchemas.elements();
            while (en.hasMoreElements()) {
                Element schema = (Element) en.nextElement();
                NodeList nodes = schema.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) nodes.item(i);
                        if (element.getLocalName().equals("element")) {
                            String name = element.getAttribute("name");
                            if (name.length() > 0) {
                                if (elementNodes == null) {
                                    elementNodes = new Element[1];
                                    elementNodes[0] = element;
                                } else {
                                    Element newNodes[] = new Element[elementNodes.length + 1];
                                    System.arraycopy(elementNodes, 0, newNodes, 0, elementNodes.length);
                                    newNodes[elementNodes.length] = element;
                                    elementNodes = newNodes;
                                }
                            }
                        }
                    }
                }
            }
        } catch (GNVException gnvE) {
            if (elementNodes == null)
                elementNodes = new Element[0];
        }

        return elementNodes;
    }
    
    /**
     * One import or include reference, loaded lazily. It is an inner class so that getDefinition
     * can read the enclosing definition's msSystemId as the base for relative locations.
     */
    class ImportIncludedSchemaWSDL {
        GNVXObjectFactory mFactory;
        IGNVXObjectStoreDriver mDriver;
        String msNamespace;
        String msLocation;
        Element mImportElement;
        GNVWSDLSchemaBaseDefn mImportedDefn;

        /**
         * An empty location falls back to a default location for three well-known namespaces. Any
         * other namespace leaves msLocation null.
         */
        ImportIncludedSchemaWSDL(IGNVXObjectStoreDriver aDriver, String namespace, String location) {
            mDriver = aDriver;
            msNamespace = namespace;
            if (location != null && location.length() != 0)
                msLocation = location;
            else {
                if (msNamespace.equals("http://www.w3.org/XML/1998/namespace"))
                    msLocation = "http://www.w3.org/2001/xml.xsd";
                else if (msNamespace.equals("http://schemas.xmlsoap.org/soap/encoding/"))
                    msLocation = "http://schemas.xmlsoap.org/soap/encoding/";
                else if (msNamespace.equals("http://schemas.xmlsoap.org/wsdl/"))
                    msLocation = "http://schemas.xmlsoap.org/wsdl/";
            }
        }

        ImportIncludedSchemaWSDL(GNVXObjectFactory aFactory, String namespace, String location) {
            mFactory = aFactory;
            msNamespace = namespace;
            if (location != null && location.length() != 0)
                msLocation = location;
            else {
                if (msNamespace.equals("http://www.w3.org/XML/1998/namespace"))
                    msLocation = "http://www.w3.org/2001/xml.xsd";
                else if (msNamespace.equals("http://schemas.xmlsoap.org/soap/encoding/"))
                    msLocation = "http://schemas.xmlsoap.org/soap/encoding/";
                else if (msNamespace.equals("http://schemas.xmlsoap.org/wsdl/"))
                    msLocation = "http://schemas.xmlsoap.org/wsdl/";
            }
        }

        /**
         * On the first call, resolves, parses and caches the referenced document, and later calls
         * return the cached definition. If no stream is obtained, nothing is cached and the next
         * call tries again. Any failure is wrapped in a GNVException carrying the location.
         */
        GNVWSDLSchemaBaseDefn getDefinition() throws GNVException {
            if (mImportedDefn == null) {
                try {
                    IGNVXObjectStoreDriver driver = null;
                    if (mFactory != null)
                        driver = mFactory.getXObjectStoreDriver();
                    else
                        driver = mDriver;

					InputSource inputSource = null;
                    // A new resolver with an empty table is created on each load attempt. It is
                    // asked first, with the location as the system id.
                    GNVSchemaEntityResolver schEntityResolver = new GNVSchemaEntityResolver(mFactory, new Hashtable());
                    inputSource = schEntityResolver.resolveEntity(null, msLocation);
                    InputStream stream = null;
					Document doc = null;
					String sLocation = msLocation;
                    
                    // When the resolver supplies nothing, the location is read as a file. Example:
                    // system id "/data/svc/order.wsdl" with location "types.xsd" gives
                    // "/data/svc/types.xsd". The backslash branch is taken only when there is no
                    // forward slash.
                    if (inputSource == null) {
                    	// Resolve the location relative to the directory of this document
                    	if (msSystemId != null) {
                    		String sdoc = msSystemId;
                    		if (msSystemId.indexOf("/") >= 0)
                    			sdoc = msSystemId.substring(0,msSystemId.lastIndexOf("/"));
                    		else if (msSystemId.indexOf("\\") > 0)
                    			sdoc = msSystemId.substring(0,msSystemId.lastIndexOf("\\"));
                    		sLocation = sdoc + "/" + msLocation;
                    	}
                        stream = new FileInputStream(sLocation);
                    } else {
                        stream = inputSource.getByteStream();
                    }

                    if (stream != null) {
                        // The parser is created for the driver chosen above, either directly or
                        // from the factory.
                        doc = GNVXMLFactory.createParser(driver).parseXML(stream, null);

                        if (mFactory != null)
                            mImportedDefn = new GNVWSDLSchemaBaseDefn(mFactory, doc.getDocumentElement());
                        else
                            mImportedDefn = new GNVWSDLSchemaBaseDefn(mDriver, doc.getDocumentElement());
                        // The new definition's system id is the path that was read, or the raw
                        // location when the resolver supplied the stream. It becomes the base for
                        // that document's own imports and its key in the visited table.
                        mImportedDefn.setSystemId(sLocation);
                    }
                } catch (Exception e) {
                    throw new GNVException("rt007010", new Object[]{msLocation}, e);
                }
            }
            return mImportedDefn;
        }
    }
}
