/*
 * Edits an enterprise application descriptor whose root is application, with element placement
 * following the application 1.2 DTD through the inherited DTD writer. The constructor loads or
 * creates the document and then clears its display name. addWebModule and addEJBModule first look
 * for an existing module by its web-uri or ejb text, so repeated calls with the same value do not
 * duplicate modules. Changes stay in memory until the inherited save writes the file.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GNVApplication12Writer extends GNVDTDDescriptorWriter
{
    public GNVApplication12Writer(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
    {
        super(pDescriptorFile, pDTDRoot);
        // A loaded document's display-name element is reused, otherwise one is created, and it is
        // emptied to a blank value; setNodeValue drops any existing text first, so an existing
        // display name is cleared on every open.
        NodeList aNames = getDocument().getDocumentElement().getElementsByTagName("display-name");
        Element aName = aNames.getLength()>0 ? (Element) aNames.item(0) : createElement(getDocument().getDocumentElement(), "display-name");
        setNodeValue(aName, "");
    }
    
    public void addWebModule(String pWebURI, String pContextRoot)
    {
        // Each module element is searched in turn for a web child with the given web-uri, and the
        // loop stops at the first hit.
        Element aWebMod = null;
        NodeList aMods = getDocument().getDocumentElement().getElementsByTagName("module");
        for (int i=0; i<aMods.getLength() && aWebMod==null; i++)
        {
            aWebMod = (Element) getNodeWithChildValue((Element) aMods.item(i), "web", "web-uri", pWebURI);
        }
        
        if (aWebMod==null)
        {
            aWebMod = createElement(createElement(getDocument().getDocumentElement(), "module"), "web");
            setChildValue(aWebMod, "web-uri", pWebURI);
        }
        // On a hit only context-root is replaced, so calling again with the same URI and a new
        // root updates it in place rather than adding a module.
        setChildValue(aWebMod, "context-root", pContextRoot);
    }
    
    public void addEJBModule(String pEJBJar)
    {
        // The match is on the text of a module's ejb child, so a jar that is already listed is
        // left alone.
        Element aMod = (Element) getNodeWithChildValue(getDocument().getDocumentElement(), "module", "ejb", pEJBJar);
        if (aMod==null)
        {
            setChildValue(createElement(getDocument().getDocumentElement(), "module"), "ejb", pEJBJar);
        }
    }
    
    public String getRootElementName()
    {
        return "application";
    }
    
    protected String getDTDName()
    {
        return "application_1_2.dtd";
    }

    /**
     * The array order is root name, public identifier, system URL, which is how the base
     * constructor reads it when the file does not exist yet.
     */
    protected String[] getDocType()
    {
        return new String[] { 
        	"application",
			"-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN", 
			"http://java.sun.com/j2ee/dtds/application_1_2.dtd" };
    }

    public String getWriterType()
    {
        return "EARWRITER";
    }
    
}
