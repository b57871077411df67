/*
 * Holds an optional WATCH element tree for a GNVActionComponent and converts it to and from a
 * GNVXMLDocument. getGNVXMLDocument builds a new document from the tree, or from an empty WATCH
 * element when there is none. updateWatchModel rebuilds the tree from an edited document, keeping
 * only element names, name attributes and nested CATEGORY structure. writeObjectToDOM appends the
 * tree to a given parent element.
 */
package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVWatchModel {

    public static final String WATCH_MODEL_NAMESPACE = "http://b2b.novell.com";
    public static final String CATEGORY_NODE_NAME = "CATEGORY";
    public static final String WATCH_NODE_NAME = "WATCH";
    public static final String WATCH_NAME_ATTRIB = "name";
    

    private GNVActionComponent mComponent;
    /**
     * Null means there is no watch model. updateWatchModel sets it to null when the incoming
     * document's root has no child nodes.
     */
    private Element mWatchModelRoot = null;
    private final static String NAME_ATTR = "name";    
    
    public GNVWatchModel(GNVActionComponent component) {
        mComponent = component;
    }
    public Element getWatchModelRoot() {
        return mWatchModelRoot;
    }
    public void setWatchModelRoot(Element watchModelRoot) {
        mWatchModelRoot = watchModelRoot;
    }
    /**
     * The document is named "watch_" plus the component name; for example, a component named
     * "Orders" gives "watch_Orders".
     */
    public GNVXMLDocument getGNVXMLDocument() {
        GNVXMLDocument aXMLDoc = new GNVXMLDocument(mComponent.getGNVXObjectFactory());
        aXMLDoc.setName("watch_" + mComponent.getName());
        Document doc = GNVXMLFactory.createDocument();
        aXMLDoc.setDocument(doc);
        Element node = null;
        
        if(mWatchModelRoot != null)
            node = (Element) GNVXMLFactory.importNode(aXMLDoc.getDocument(), mWatchModelRoot, true);
        else
            node = aXMLDoc.getDocument().createElement(WATCH_NODE_NAME);
        doc.appendChild(node);
        return aXMLDoc;
    }
    
    public void updateWatchModel(GNVXMLDocument xmlDoc) {
        // hasChildNodes counts any child node, so a root holding only whitespace text still
        // triggers a rebuild.
        if(xmlDoc.getDocument().getDocumentElement().hasChildNodes()) {
            
            Document createdDocument = null;
            Node importNode = null;
            // The first update creates a new document. Later updates reuse the existing owner
            // document and detach the old root from its parent, and the new WATCH root is appended
            // to that parent.
            if(mWatchModelRoot == null) {
                createdDocument = GNVXMLFactory.createDocument();
                importNode = createdDocument;
            } else {
                createdDocument = mWatchModelRoot.getOwnerDocument();
                importNode = mWatchModelRoot.getParentNode();
                if (importNode != null)
                    importNode.removeChild(mWatchModelRoot);
            }
        
            mWatchModelRoot = createdDocument.createElement(WATCH_NODE_NAME);
            importNode.appendChild(mWatchModelRoot);

            updateWatchModel(xmlDoc.getDocument().getDocumentElement(), mWatchModelRoot);
        }
        else
            mWatchModelRoot = null;
    }

    /**
     * Copies each element child as a namespaced element carrying only its name attribute. It
     * descends only into children whose tag name is exactly CATEGORY, so other elements are copied
     * without their children. Example: CATEGORY name="a" holding WATCH name="b" yields the same
     * two-level tree.
     */
    private void updateWatchModel(Element resNode, Element newNode) {
        String modelNameSpace = "http://b2b.novell.com";
        NodeList resultNodeList = resNode.getChildNodes();
        for(int index = 0; index < resultNodeList.getLength(); index++) {
            Node child = resultNodeList.item(index);
            if (!(child instanceof Element))
                continue;
            Element sourceElement = (Element)child;
            Element newElement = newNode.getOwnerDocument().createElementNS(modelNameSpace, sourceElement.getLocalName());
            newElement.setAttribute("xmlns", modelNameSpace);
            newElement.setAttribute(NAME_ATTR, sourceElement.getAttribute(NAME_ATTR));
            newNode.appendChild(newElement);
            if(sourceElement.getTagName().equals(CATEGORY_NODE_NAME) ) 
                updateWatchModel(sourceElement, newElement);
        }
    }
    
    /**
     * Does nothing when there is no model. Otherwise the node is imported into the parent's owner
     * document before being appended.
     */
    public void writeObjectToDOM(Element parentElement) {
        if(mWatchModelRoot != null)
            parentElement.appendChild(GNVXMLFactory.importNode(parentElement.getOwnerDocument(), mWatchModelRoot, true));
    }

}
