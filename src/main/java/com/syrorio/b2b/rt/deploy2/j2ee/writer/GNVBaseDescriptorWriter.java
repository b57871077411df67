/*
 * Holds one XML deployment descriptor in memory as a DOM document tied to a file. The constructor
 * parses the file if it exists, or otherwise builds a new document with a doctype and root
 * element. Protected helpers find, create, replace and remove child elements, and save serializes
 * the whole tree back over the same file. Subclasses supply the root name and doctype, and each
 * new element goes through createElement and then the overridable addElement, which is where
 * subclasses control placement. Failures are reported as GNVException, with a separate code for
 * loading, creating and saving.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.deploy2.IGNVArchiveWriter;
import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;
import com.syrorio.b2b.rt.xmlparser.IGNVParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Vector;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVBaseDescriptorWriter implements IGNVArchiveWriter
{
    /**
     * Assigned only in the constructor and then edited in place by the helpers; mFile is both the
     * source that is read and the target that save overwrites.
     */
    private Document mDocument = null;
    private File mFile = null;
    
    public GNVBaseDescriptorWriter(File pFile) throws GNVException
    {
        mFile = pFile;
        if (mFile.exists())
        {
            Reader aDocReader = null;
            try
            {
                // The file is read as UTF-8, and the reader is closed in finally whether parsing
                // succeeds or fails.
                IGNVParser aParser = GNVXMLFactory.createParser(null);
                aDocReader = new InputStreamReader(new FileInputStream(mFile), "UTF-8");
                mDocument = aParser.parseXML(aDocReader);
            }
            catch (Exception ex) { throw new GNVException("rt010501", ex); }
            finally
            {
                if (aDocReader!=null)
                {
                    try { aDocReader.close(); } catch (IOException ex) { }
                }
            }            
        }
        else
        {
            try
            {
                // getDocType and getRootElementName are subclass overrides called here, before any
                // subclass constructor body or field initializer runs, so they must return
                // constants rather than read subclass state.
                String[] aDocType = getDocType();
                mDocument = GNVXMLFactory.createDocument();
                // An empty array skips the doctype; a non-empty one must hold at least three
                // entries, read as root name, public identifier and system identifier.
                if (aDocType.length>0)
                    GNVXMLFactory.createDocumentType(mDocument, aDocType[0], aDocType[1], aDocType[2]);
                createRootElement();
            }
            catch (Exception ex)
            {
                throw new GNVException("rt010502", ex);
            }
        }
    }
    
    protected void createRootElement()
    {
        // The root is appended straight to the document rather than through addElement, whose DTD
        // subclass override needs a DTD that is not loaded yet at this point.
        mDocument.appendChild(
            mDocument.createElement(getRootElementName()) );
    }
    
    protected Document getDocument()
    {
        return mDocument;
    }

    /**
     * Joins the trimmed text of direct text-node children only, skipping nested elements and other
     * node types. For <a> x <b>y</b> z </a> the result is "xz".
     */
    public static String getTextChildren(Node pElement)
    {
        StringBuffer sb = new StringBuffer();
        for(Node curNode = pElement.getFirstChild(); curNode !=null; curNode = curNode.getNextSibling())
        {
            if (curNode.getNodeType()==Node.TEXT_NODE)
            {
                sb.append(curNode.getNodeValue().trim());
            }
        }
        return sb.toString();
    }

    protected Node getChildNode(Node pRoot, String pChildName)
    {        
        if (pRoot!=null)
        {
            for(Node curNode = pRoot.getFirstChild(); curNode !=null; curNode = curNode.getNextSibling())
            {
                if (curNode.getNodeName().equals(pChildName))
                    return curNode;
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Collects direct children only, in document order, and returns an empty Vector when none
     * match.
     */
    protected Vector getChildNodesByName(Node pParent, String pChildName)
    {
        Vector aVec = new Vector();
        NodeList aChildList = pParent.getChildNodes();
        for (int i=0; i<aChildList.getLength(); i++)
        {
            Node aNode = aChildList.item(i);
            if (aNode.getNodeName()!=null && aNode.getNodeName().equals(pChildName))
            {
                aVec.add(aNode);
            }            
        }
        
        return aVec;
    }
    
    /**
     * getElementsByTagName searches all descendants, not just direct children. The first match in
     * document order whose named direct child has exactly the given trimmed text is returned, or
     * null if there is none.
     */
    protected Node getNodeWithChildValue(Element pParent, String pElementName, String pChildElementName, String pChildValue)
    {
        NodeList aChildNodes = pParent.getElementsByTagName(pElementName);
        for (int i=0; i<aChildNodes.getLength(); i++)
        {
            Node aNode = aChildNodes.item(i);
            String aNodeVal = getChildValue(aNode, pChildElementName);
            if (aNodeVal!=null && aNodeVal.equals(pChildValue))
                return aNode;
        }
        return null;
    }

    /**
     * Uses the same descendant search as getNodeWithChildValue but matches an attribute value, and
     * each candidate is cast to Element.
     */
    protected Node getNodeWithChildAttribute(Element pParent, String pElementName, String pAttributeName, String pAttributeValue)
    {
        NodeList aChildNodes = pParent.getElementsByTagName(pElementName);
        for (int i=0; i<aChildNodes.getLength(); i++)
        {
            Element aNode = (Element) aChildNodes.item(i);
            String aNodeVal = aNode.getAttribute(pAttributeName);
            if (aNodeVal!=null && aNodeVal.equals(pAttributeValue))
                return aNode;
        }
        return null;
    }
    
    /**
     * Only the first direct child with the name counts. The result is null when there is no such
     * child and the trimmed text, possibly empty, when there is one, so callers can tell a missing
     * child from an empty one.
     */
    protected String getChildValue(Node pParent, String pChildName)
    {
        for(Node curNode = pParent.getFirstChild(); curNode !=null; curNode = curNode.getNextSibling())
        {
            if (curNode.getNodeName().equals(pChildName))
                return GNVBaseDescriptorWriter.getTextChildren(curNode);
        }
        return null;
    }
    
    /**
     * Replaces all content, child elements included, with a single text node.
     */
    protected void setNodeValue(Node pElement, String pValue)
    {
        while(pElement.hasChildNodes())
            pElement.removeChild(pElement.getFirstChild());
        
        pElement.appendChild(
            getDocument().createTextNode(pValue));
    }
    
    /**
     * Placement is delegated to addElement, so a subclass override decides where, or whether, the
     * new element is attached.
     */
    protected Element createElement(Element pParent, String pName)
    {
        Element aTempEle = getDocument().createElement(pName);
        addElement(pParent, aTempEle);
        return aTempEle;
    }
    
    protected void addElement(Element pParent, Element pNewElem)
    {
        pParent.appendChild(pNewElem);
    }

    protected Element setChildValue(Element pParent, String pName, String pValue)
    {
        return setChildValue(pParent, pName, pValue, true);
    }
    
    /**
     * A null value changes nothing and returns null. With pReplace, the first direct child of that
     * name has its content replaced; otherwise, or when no such child exists, a new child is
     * added. For <p><a>1</a></p>, setting a to 2 gives <p><a>2</a></p>, while pReplace false adds
     * a second a element.
     */
    protected Element setChildValue(Element pParent, String pName, String pValue, boolean pReplace)
    {
        if (pValue!=null)
        {
            if (pReplace)
            {
                for (Node aChild = pParent.getFirstChild(); aChild!=null; aChild = aChild.getNextSibling())
                {
                    if (aChild.getNodeName().equals(pName))
                    {
                        removeAllChildren(aChild);
                        aChild.appendChild(getDocument().createTextNode(pValue));
                        return (Element) aChild;
                    }
                }
            }
            
            Element aEle = createElement(pParent, pName);
            setNodeValue(aEle, pValue);
            return aEle;
        }
        return null;        
    }
    
    protected void removeChildrenWithName(Node pParent, String pName)
    {
        Node aCurNode = pParent.getFirstChild();
        while(aCurNode != null)
        {
            Node aRemove = null;
            if (aCurNode.getNodeName().equals(pName))
            {
                aRemove = aCurNode;
            }
            // The next sibling is read before the removal because a removed node no longer has
            // siblings, which would end the walk early.
            aCurNode = aCurNode.getNextSibling();
            
            if (aRemove!=null)
            {
                pParent.removeChild(aRemove);
            }
        }
    }
    
    protected void removeAllChildren(Node pParent)
    {
        while(pParent.hasChildNodes())
            pParent.removeChild(pParent.getFirstChild());
    }
    
    public void save() throws GNVException
    {
        try
        {
            // The third argument turns on indenting, here at four spaces, and a line width of 0
            // disables wrapping. The file is overwritten in full with UTF-8 output.
            OutputFormat aFormat = new OutputFormat(mDocument, "UTF-8", true);
            aFormat.setIndent(4);
            aFormat.setLineWidth(0);
            OutputStreamWriter aWriter = new OutputStreamWriter(new FileOutputStream(mFile), "UTF-8");            
            XMLSerializer aSerializer = new XMLSerializer(aWriter, aFormat);
            aSerializer.serialize(mDocument);
            aWriter.close();
        }
        catch (Exception ex)
        {
            throw new GNVException("rt010503", ex);
        }
    }
    
    protected abstract String getRootElementName();
    protected abstract String[] getDocType();
    public abstract String getWriterType();
}
