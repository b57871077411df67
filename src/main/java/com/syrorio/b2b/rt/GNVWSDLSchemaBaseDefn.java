package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.schema.GNVSchemaEntityResolver;
import com.syrorio.b2b.rt.wsdl.GNVWSDLSchemaHelper;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;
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

public class GNVWSDLSchemaBaseDefn {
    private ImportIncludedSchemaWSDL[] mImports = null;
    private GNVXObjectFactory mFactory;
    private Element mRootElement;
    private IGNVXObjectStoreDriver mDriver = null;
    private String msSystemId = null;

    public GNVWSDLSchemaBaseDefn(GNVXObjectFactory aFactory, Element aRootElement) {
        mRootElement = aRootElement;
        mFactory = aFactory;
    }

    public GNVWSDLSchemaBaseDefn(IGNVXObjectStoreDriver aDriver, Element aRootElement) {
        mRootElement = aRootElement;
        mDriver = aDriver;
    }

    // returns the driver for this imported defn
    public IGNVXObjectStoreDriver getDriver() {
        if ( mDriver != null ) {
            return mDriver;
        } else if ( mFactory != null ) {
            return mFactory.getXObjectStoreDriver();
        } else {
            return null;
        }
    }

    public GNVXObjectFactory getGNVXObjectFactory() {
        return mFactory;
    }

    public void setDocumentRoot(Element aRoot) {
        mRootElement = aRoot;
    }

    public Element getDocumentRoot() {
        return mRootElement;
    }

    public void setSystemId(String asSystemId) {
        msSystemId = asSystemId;
    }

    protected void setupImports() {
        if ( mImports != null ) return;

        Element[] lImports = getElementsByLocalName(getDocumentRoot(),"import");
        Element[] lIncludes = getElementsByLocalName(getDocumentRoot(),"include");

        // combine the two into one list (imports and includes)
        if ((lImports != null) && (lIncludes != null)) {
            Element[] lNew = new Element[ lImports.length + lIncludes.length ];

            int i = 0;

            for ( i = 0; i < lImports.length; i++ ) {
                lNew[i] = lImports[i];
            }

            for (int j = 0; j < lIncludes.length; j++ ) {
                lNew[i] = lIncludes[j];

                i++;
            }
            lImports = lNew;
        } else if ( lIncludes != null )
            lImports = lIncludes;

        if ( lImports != null ) {
            mImports = new ImportIncludedSchemaWSDL[ lImports.length ];

            for ( int i = 0;i < lImports.length;i++ ) {
                Element lImport = lImports[i];
                String lsName = lImport.getAttribute("namespace");
                String lsLocation = lImport.getAttribute("location");

                if ( lsLocation.length() == 0 )
                    lsLocation = lImport.getAttribute("schemaLocation");

                ImportIncludedSchemaWSDL limp = null;

                if ( mFactory != null )
                    limp = new ImportIncludedSchemaWSDL(mFactory,lsName,lsLocation);
                else
                    limp = new ImportIncludedSchemaWSDL(mDriver,lsName,lsLocation);

                mImports[ i ] = limp;
            }
            return;
        }
    }//end of setupImports

    /********************************************************************
     * This routine will return the list of elements that have a local name of asChildElementName.
     * It is a recursive method that will search through all the elements under aParentElement
     * 
     * @param aParentElement Element The parent element to start the search
     * @param asChildElementName String The name of the element to return
     * @param aStopAtElements String [] An array of element local names to stop the lookup at.
     * @return Element [] The list of Element objects that have a local name of asChildElementName or null if
     * there were none listed.
     **********************************************************************/
    public Element[] getElementsByLocalName(Element aParentElement, String asChildElementName, 
                                    String[] aStopAtElements) {

        Vector lElementList = new Vector();
        String lsElementName = null;
        int index;

        if ( aParentElement != null ) {
            NodeList nl = aParentElement.getChildNodes();
            int size = nl.getLength();

            // First add the elements under the parent element aParentElement of the
            // name asChildElementName
            if ( size > 0 ) {
                for ( int i = 0;i < size;i++ ) {
                    Node ln = nl.item(i);

                    if ( ln.getNodeType() == Node.ELEMENT_NODE ) {
                        lsElementName = ln.getNodeName();
                        index = lsElementName.indexOf(':');

                        if ( index != -1 ) {
                            lsElementName = lsElementName.substring(index + 1,lsElementName.length());
                        }

                        if ( lsElementName.equals(asChildElementName) ) {
                            lElementList.addElement(ln);
                        }

                    }
                }
            }

            // Second, if elements with a local name of asChildElementName are not found under aParentElement, then
            // go through the children and then their children until one is found or no more left. I dont
            // search all children because dont want any matches to any elements of the same local
            // name, so I will search all nodes under children looking for the first node and no more.
            if ( lElementList.size() == 0 ) {
                Element[] lChildList = null;

                for ( int i = 0;i < size;i++ ) {
                    boolean lbSkipThis = false;
                    Node lNode = nl.item(i);

                    // Check to see if we need to skip this child (cause we havent found the elements
                    // yet but are supposed to stop at these)
                    if ( aStopAtElements != null ) {
                        for ( int j = 0;j < aStopAtElements.length;j++ ) {
                            if ( aStopAtElements[ j ].equals(lNode.getLocalName()) ) {
                                lbSkipThis = true;

                                break;
                            }
                        }
                    }

                    // If it is ok to process this element AND this node is an ELEMENT_NODE, then
                    // process it
                    if ( !lbSkipThis && (nl.item(i).getNodeType() == Node.ELEMENT_NODE) ) {
                        Element lElement = (Element)nl.item(i);
                        lChildList = getElementsByLocalName(lElement,asChildElementName,aStopAtElements);
                        // if an element of a children list has an element of the
                        // right name, return the whole list.
                        if ( lChildList != null && lChildList.length > 0 )
                            break;
                    }
                }

                // Add the child list for this child to the return list
                if ( (lChildList != null) && (lChildList.length > 0) )
                    for ( int i = 0;i < lChildList.length;i++ ) {
                        lElementList.addElement(lChildList[i]);
                    }
            }
        }

        if ( lElementList.size() > 0 ) {
            Element[] lnn = new Element[ lElementList.size() ];
            for ( int i = 0;i < lnn.length;i++ ) {
                lnn[ i ] = (Element)lElementList.elementAt(i);
            }
            return lnn;
        }
        return null;
    }//end of getElementsByLocalName

    public Element[] getElementsByLocalName(Element aParentElement, String asChildElementName) {
        return getElementsByLocalName(aParentElement,asChildElementName,(String[])null);
    }

    /**
     * Get the list for asTagName that is in aElem. This method is general for any list for
     * any given element. This searches in all the imports and includes for the tag name. If
     * no import is found then nothing is returned (empty vector).
     * @param aElem Element the Element to search
     * @param asTagName String the tag name that has attribute name
     * @return Vector list of names of elements with tag = asTagName that is in aElem
     */
    protected Vector getListByLocalName(Element aElem, String asTagName) throws GNVException {
        setupImports();

        Vector lVec = new Vector();

        if ( aElem != null ) {
            Element[] lNodes = getElementsByLocalName(aElem,asTagName);

            if ( lNodes != null && lNodes.length > 0 ) {
                for ( int i = 0;i < lNodes.length;i++ ) {
                    Element lElement = (Element)lNodes[ i ];
                    lVec.addElement(lElement.getAttribute("name"));
                }
                return lVec;
            } else {
                // search the imports
                if ( (mImports != null) && (mImports.length > 0) )
                    for ( int i = 0;i < mImports.length;i++ ) {
                        ImportIncludedSchemaWSDL lim = mImports[ i ];
                        GNVWSDLSchemaBaseDefn lgw = lim.getDefinition();

                        if ( lgw != null ) {
                            lVec = lgw.getListByLocalName(lgw.getDocumentRoot(),asTagName);
                            if (lVec != null && lVec.size() > 0)
                                return lVec;
                        }
                    }
                return lVec;
            }
        } else {
            return lVec;
        }
    }

    /**
     * Get the elements for asTagName that are in aElem. This method is general for any list for
     * any given element. When abStrictDescent is set, this also searches in all the imports and
     * includes for the tag name.
     * @param aElem Element the Element to search
     * @param asTagName String the tag name to look for
     * @param aStopAtElements String [] element local names to stop the lookup at
     * @param abStrictDescent boolean whether to search the imports and includes too
     * @return Vector list of elements with tag = asTagName that is in aElem
     */
    public Vector getElementListByLocalName(Element aElem, String asTagName, String[] aStopAtElements, boolean abStrictDescent)
        throws GNVException 
    {
        return getElementListByLocalName(aElem, asTagName, aStopAtElements, abStrictDescent, null);
    }

    // aVisited holds the definitions already searched, by system id; null starts a new search
    private Vector getElementListByLocalName(Element aElem, String asTagName, String[] aStopAtElements, boolean abStrictDescent, Hashtable aVisited)
        throws GNVException 
    {
        setupImports();

        Vector lVec = new Vector();

        if ( aElem != null ) {
            Element[] lNodes = getElementsByLocalName(aElem,asTagName,aStopAtElements);

            if ( lNodes != null && lNodes.length > 0 ) {
                for ( int i = 0;i < lNodes.length;i++ ) {
                    Element lElement = (Element)lNodes[ i ];
                    lVec.addElement(lElement);
                }
            }

            if ( abStrictDescent ) {
                Hashtable lVisited = (aVisited != null) ? aVisited : new Hashtable();
                if ( msSystemId != null )
                    lVisited.put(msSystemId, this);
                // search the imports
                if ( (mImports != null) && (mImports.length > 0) )
                    for ( int i = 0;i < mImports.length;i++ ) {
                        ImportIncludedSchemaWSDL lim = mImports[ i ];
                        GNVWSDLSchemaBaseDefn lgw = null;

                        try {
                            // don't fail if the definition can't be loaded
                            lgw = lim.getDefinition();
                        } catch (GNVException ex1) {
                            lgw = null;
                        }

                        // skip a definition that has already been searched
                        if ( (lgw != null) && (lgw.msSystemId != null) && lVisited.containsKey(lgw.msSystemId) )
                            lgw = null;

                        if ( lgw != null ) {
                            // Check to see if the parent tag name is what is desired
                            if ( asTagName.equals(lgw.getDocumentRoot().getLocalName()) ) {
                                lVec.addElement(lgw.getDocumentRoot());
                            }

                            // get the list under the imported/included defn
                            Vector lVec1 = lgw.getElementListByLocalName(lgw.getDocumentRoot(),asTagName,aStopAtElements,true,lVisited);

                            // add lVec1 to lVec, the return list
                            if ( lVec1.size() > 0 )
                                for ( int j = 0;j < lVec1.size();j++ ) {
                                    lVec.addElement(lVec1.elementAt(j));
                                }
                        }
                    }
            }

            return lVec;
        } else {
            return lVec;
        }
    }//end of getElemenetListByLocalName

    public Vector getElementListByLocalName(Element aElem, String asTagName, String[] aStopAtElements)
        throws GNVException 
    {
        return getElementListByLocalName(aElem, asTagName, aStopAtElements, true);
    }

    public Vector getElementListByLocalName(Element aElem, String asTagName)
        throws GNVException 
    {
        return getElementListByLocalName(aElem, asTagName, true);
    }

    public Vector getElementListByLocalName(Element aElem, String asTagName,
                                            boolean abStrictDescent) 
        throws GNVException 
    {
        return getElementListByLocalName(aElem, asTagName, null, abStrictDescent);
    }


    /**
     * returns the element for tag name asTagName that has an attribute "name" with a value
     * equal to asNameAttribute
     * @return Element
     * @param asTagName String tag name
     * @param asNameAttribute String
     */
    protected Element getElementByNameAttribute(String asTagName, String asNameAttribute) {
        setupImports();  

        boolean lbFound = false;
        Element lElement = null;
        String lsName = null;

        try {
            Element[] lNodes = (Element[])getElementsByLocalName(mRootElement, asTagName);

            if ( lNodes != null ) {
                for ( int i = 0;i < lNodes.length && !lbFound;i++ ) {
                    lElement = (Element)lNodes[ i ];
                    lsName = lElement.getAttribute("name");

                    if ( lsName.equals(asNameAttribute) ) {
                        lbFound = true;
                    } else {
                        lElement = null;
                    }
                }
            }

            if ( (lElement == null) && (mImports != null) && (mImports.length > 0) ) {
                for ( int i = 0;i < mImports.length;i++ ) {
                    ImportIncludedSchemaWSDL lim = mImports[ i ];
                    try {
                        GNVWSDLSchemaBaseDefn lgw = lim.getDefinition();
                        if ( lgw != null )
                            lElement = lgw.getElementByNameAttribute(asTagName,asNameAttribute);
                    } catch (GNVException gnvE) {
                        // An imported location may not be loadable; skip it in that case
                    }
                    if ( lElement != null ) 
                        return lElement;
                }
            }
        } catch (Exception e) {
            lElement = null;
        }

        return lElement;
    }

    public String checkImportURIs(String asPrefix) {
        String lsURI = null;

        lsURI = GNVWSDLSchemaHelper.getURIForPrefix(getDocumentRoot(),asPrefix);

        if ( (lsURI == null) && (mImports != null) && (mImports.length > 0) ) {
            for ( int i = 0;i < mImports.length;i++ ) {
                try {
                    if ( mImports[ i ].getDefinition() != null )
                        lsURI = mImports[ i ].getDefinition().checkImportURIs(asPrefix);
                    if ( lsURI != null ) {
                        break;
                    }
                } catch (GNVException ex) {
                }
            }
        }

        return lsURI;
    }

    /**
     * This routine will return all global element definitions in the schema. This routine will include 
     * imports into its search.
     * 
     * @return String [] Array of element names as defined in the schema
     **/
    public String[] getAllGlobalElementDefinitions() {
        String[] lRootElements = null;

        try {
            Vector lv = getElementListByLocalName(getDocumentRoot(),"schema");
            lv.addElement(getDocumentRoot());

            for ( Enumeration e = lv.elements();e.hasMoreElements(); ) {
                Element lSchemaElement = (Element)e.nextElement();

                NodeList ln = lSchemaElement.getChildNodes();

                for ( int i = 0;i < ln.getLength();i++ ) {
                    if ( ln.item(i).getNodeType() == Node.ELEMENT_NODE ) {
                        Element lChild = (Element)ln.item(i);

                        if ( lChild.getLocalName().equals("element") ) {
                            String lsName = lChild.getAttribute("name");

                            if ( lsName.length() > 0 ) {
                                if ( lRootElements == null ) {
                                    lRootElements = new String[ 1 ];
                                    lRootElements[ 0 ] = lsName;
                                } else {
                                    String[] ls1 = new String[ lRootElements.length + 1 ];
                                    System.arraycopy(lRootElements,0,ls1,0,lRootElements.length);
                                    ls1[ lRootElements.length ] = lsName;
                                    lRootElements = ls1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (GNVException ex) {
            if ( lRootElements == null ) {
                lRootElements = new String[ 0 ];
            }
        }
        return lRootElements;
    }

    /**
     * This routine will return all global element definitions in the schema. This routine will include 
     * imports into its search.
     * 
     * @return Element [] Array of named global element definitions in the schema
     **/
    public Element[] getAllGlobalElements() {
        Element[] lRootElements = null;

        try {
            Vector lv = getElementListByLocalName(getDocumentRoot(),"schema");
            lv.addElement(getDocumentRoot());

            for ( Enumeration e = lv.elements();e.hasMoreElements(); ) {
                Element lSchemaElement = (Element)e.nextElement();

                NodeList ln = lSchemaElement.getChildNodes();

                for ( int i = 0;i < ln.getLength();i++ ) {
                    if ( ln.item(i).getNodeType() == Node.ELEMENT_NODE ) {
                        Element lChild = (Element)ln.item(i);

                        if ( lChild.getLocalName().equals("element") ) {
                            String lsName = lChild.getAttribute("name");

                            if ( lsName.length() > 0 ) {
                                if ( lRootElements == null ) {
                                    lRootElements = new Element[ 1 ];
                                    lRootElements[ 0 ] = lChild;
                                } else {
                                    Element[] ls1 = new Element[ lRootElements.length + 1 ];
                                    System.arraycopy(lRootElements,0,ls1,0,lRootElements.length);
                                    ls1[ lRootElements.length ] = lChild;
                                    lRootElements = ls1;
                                }
                            }
                        }
                    }
                }
            }
        } catch (GNVException ex) {
            lRootElements = new Element[ 0 ];
        }
        return lRootElements;
    }

    class ImportIncludedSchemaWSDL {
        String msNamespace;
        String msLocation;
        GNVWSDLSchemaBaseDefn mImportedDefn;
        GNVXObjectFactory mFactory;
        IGNVXObjectStoreDriver mDriver;
        Element mImportElement;

        ImportIncludedSchemaWSDL(GNVXObjectFactory aFactory, String asNamespace, 
                                 String asLocation)
        {
            mFactory = aFactory;
            msNamespace = asNamespace;

            if ( (asLocation == null) || (asLocation.length() == 0) ) {
                // known locations and alt resolvers
                if ( msNamespace.equals("http://www.w3.org/XML/1998/namespace") ) {
                    msLocation = "http://www.w3.org/2001/xml.xsd";
                } else if ( msNamespace.equals("http://schemas.xmlsoap.org/soap/encoding/") ) {
                    msLocation = "http://schemas.xmlsoap.org/soap/encoding/";
                } else if ( msNamespace.equals("http://schemas.xmlsoap.org/wsdl/") ) {
                    msLocation = "http://schemas.xmlsoap.org/wsdl/";
                }
            } else {
                msLocation = asLocation;
            }
        }

        ImportIncludedSchemaWSDL(IGNVXObjectStoreDriver aDriver, String asNamespace, 
                                 String asLocation)
        {
            mDriver = aDriver;
            msNamespace = asNamespace;

            if ( (asLocation == null) || (asLocation.length() == 0) ) {
                // known locations and alt resolvers
                if ( msNamespace.equals("http://www.w3.org/XML/1998/namespace") ) {
                    msLocation = "http://www.w3.org/2001/xml.xsd";
                } else if ( msNamespace.equals("http://schemas.xmlsoap.org/soap/encoding/") ) {
                    msLocation = "http://schemas.xmlsoap.org/soap/encoding/";
                } else if ( msNamespace.equals("http://schemas.xmlsoap.org/wsdl/") ) {
                    msLocation = "http://schemas.xmlsoap.org/wsdl/";
                }
            } else {
                msLocation = asLocation;
            }
        }

        GNVWSDLSchemaBaseDefn getDefinition()
            throws GNVException 
        {
            // The imported definition is loaded once and then cached.
            if ( mImportedDefn == null ) {
                try {
                    IGNVXObjectStoreDriver lDriver = null;

                    if ( mFactory != null ) {
                        lDriver = mFactory.getXObjectStoreDriver();
                    } else {
                        lDriver = mDriver;
                    }

                    GNVSchemaEntityResolver lResolver = new GNVSchemaEntityResolver(mFactory,new Hashtable());

                    InputSource lSource = lResolver.resolveEntity(null,msLocation);

                    InputStream lim = null;
                    String lsPath = msLocation;


                    if ( lSource == null ) { 
                        // If the system id is set then take its folder and append
                        // msLocation to that path
                        if ( msSystemId != null ) {
                            if ( msSystemId.indexOf("/") >= 0 ) {
                                lsPath = msSystemId.substring(0,msSystemId.lastIndexOf("/"));
                            } else if ( msSystemId.indexOf("\\") > 0 ) {
                                lsPath = msSystemId.substring(0, msSystemId.lastIndexOf("\\") );
                            } else {
                                lsPath = msSystemId;
                            }
                            lsPath = lsPath + "/" + msLocation;
                        }
                            
                        lim = new FileInputStream(lsPath);
                    } else {
                        lim = lSource.getByteStream();
                    }

                    if ( lim != null ) {
                        // now i have the input stream, create defn
                        IGNVParser lParser = GNVXMLFactory.createParser(lDriver);

                        Document lDoc = lParser.parseXML(lim, null);
                        if ( mFactory != null )
                            mImportedDefn = new GNVWSDLSchemaBaseDefn(mFactory,lDoc.getDocumentElement());
                        else
                            mImportedDefn = new GNVWSDLSchemaBaseDefn(mDriver,lDoc.getDocumentElement());

                       // Set this path up for next relative time
                        mImportedDefn.setSystemId(lsPath);
                    }
                } catch (Exception ex) {
                    throw new GNVException("rt007010",new Object[] { msLocation }, ex);
                }
            }

            return mImportedDefn;
        }
    }
}	// end of class
