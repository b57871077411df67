package com.syrorio.b2b.rt;

import com.syrorio.b2b.rt.xmlparser.GNVXMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Project-wide settings document stored as PROJECT.xml through the factory's store driver. Free
 * named values are direct children of the root element; project values sit under a single
 * PROJECT_CONFIG child.
 */
public class GNVProjectConfig extends GNVXMLDocument
{
    GNVXObjectFactory mFactory;

    public static final String PROJECT_CONFIG = "PROJECT";
    public static final String PROJECT_CONFIG_FILE = "PROJECT.xml";
    public static final String PROJECT_CONFIG_NODE = "PROJECT_CONFIG";

    /**
     * This constructor creates a project config file within the storage device
     * of the collection.
     */
    public GNVProjectConfig(GNVXObjectFactory factory)
    {
        super(factory);
        mFactory = factory;
        setName(PROJECT_CONFIG);

        try {
            //Load the existing project config element
            Element e = GNVXObjectFactory.getComponentElement("", factory.getXObjectStoreDriver(), PROJECT_CONFIG);

            if (e != null)
            {
                //Place this value under an empty documents root node
                Document d = GNVXMLFactory.createDocument();
                // The imported copy is attached to the local document d, which then becomes the
                // document this object holds.
                d.appendChild ( GNVXMLFactory.importNode(d,e,true));
                setDocument(d);
            }
            else
            {
                //This file does not exist, make an empty project config file
                Document d = GNVXMLFactory.createDocument();
                // A new file gets a root element named USERCONFIG; getAllNamedValues and the
                // project value methods work on whatever the root element is called.
                d.appendChild (d.createElement("USERCONFIG"));
                //Set document before saving
                setDocument(d);
                // setDocument must come first, because save() serializes the current document. At
                // runtime the empty file is kept in memory only and is not written to the store.
                if (!GNVXObjectFactory.isRuntime()) save();
            }
            setRepositoryName(GNVProjectConfig.PROJECT_CONFIG);
            // These two lines are skipped if loading throws, so the fallback below leaves the
            // repository name and data file unset.
            setXMLDataFile( factory.getXObjectStoreDriver().buildXObjectLocation("", PROJECT_CONFIG_FILE, true));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.err.println("Unable to load the project config file");
            // An empty document has no document element, so the named value methods will fail with
            // a null element after this fallback.
            setDocument(GNVXMLFactory.createDocument());
        }
    }

    public void save()
    {
        save(PROJECT_CONFIG_FILE);
    }

    public void save(String fileName)
    {
        //Save the document through the store driver.
        try
        {
            // Failures are only printed and then swallowed, so callers such as setProjectValue
            // cannot tell whether the file was written.
            mFactory.getXObjectStoreDriver().putStreamObject("",fileName,getXMLDocInputStream());
        }
        catch (Exception ex)
        {
            System.out.println("Error saving project config");
        }
    }


    /**
     * Get all the project config file's data in the form of
     * a NodeList.
     */
    public NodeList getAllNamedValues()
    {
        GNVNodeList list = new GNVNodeList();
        //Get a list of nodes from the nodelist
        NodeList nodes = getDocument().getDocumentElement().getChildNodes();
        // Only element children that have content are returned. Empty elements and the
        // PROJECT_CONFIG block are left out, so clearing keeps both.
        for (int i=0;i<nodes.getLength();i++)
        {
            //If this node is an element type node, but not PROJECT_CONFIG
            if (nodes.item(i).getNodeType()== Node.ELEMENT_NODE &&
                    nodes.item(i).hasChildNodes() &&
                    !((Element) nodes.item(i)).getNodeName().equals(PROJECT_CONFIG_NODE))
            {
                list.addNode(nodes.item(i));
            }
        }
        return list;
    }

    /**
     * Clears out all of the project config information.
     * Note:  This does not erase the PROJECT_CONFIG node.
     */
    public void clearAllNamedValues()
    {
        //Get a list of nodes from the nodelist
        NodeList nodes = getAllNamedValues();
        // The loop removes from the document root, not from this list. GNVNodeList is a separate
        // list, so indexes stay valid while nodes are detached.
        for (int i=0;i<nodes.getLength();i++)
        {
            getDocument().getDocumentElement().removeChild(nodes.item(i));
        }
    }

    /**
     * Adds a key/value pair into the project config file
     */
    public boolean addNamedValues(String key, String value)
    {
        // The key becomes an element name, so a key that is not a legal XML name makes
        // createElement throw and false is returned. Duplicate keys add sibling elements rather
        // than replacing the old one, and nothing is saved here.
        boolean status = true;
        try
        {
            Node newNode = getDocument().createElement(key);
            newNode.appendChild(getDocument().createTextNode(value));
            getDocument().getDocumentElement().appendChild(newNode);
        }
        catch (Exception e) {status=false;}
        return status;
    }

    /**
     * Searches the PROJECT_CONFIG node for the named element
     * that is specified as 'name'.  If there is no PROJECT_CONFIG
     * node an empty string is returned.
     */
    public String getProjectValue(String name)
    {
        Element e = GNVBase.getSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
        if (e != null)
        {
            return GNVBase.getSubElementString(e, name);
        }
        // The same empty string comes back when PROJECT_CONFIG is absent, so the caller cannot
        // tell a missing block from a missing value.
        return "";
    }

    /**
     * Sets or creates a value under the PROJECT_CONFIG node and saves the file
     */
    public void setProjectValue(String name, String value)
    {
        //Search for the object
        Element projectConfig = GNVBase.getSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
        // The PROJECT_CONFIG block is created lazily, so the first call on a new file adds it.
        if (projectConfig == null)
        {
            projectConfig = GNVBase.createSubElement(getDocument().getDocumentElement(), PROJECT_CONFIG_NODE);
        }

        Element dataElement = GNVBase.getSubElement(projectConfig, name);
        if (dataElement != null)
        {
            //set string value
            GNVXMLDocument.setNodeStringValue(dataElement, value);
        }
        else
        {
            GNVBase.createSubElement(projectConfig, name, value);
        }
        //Save the file
        save();
    }
}
