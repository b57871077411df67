/*
 * Adds DTD-driven placement to the base descriptor writer. After the base constructor has loaded
 * or created the document, this constructor parses the DTD file that the subclass names, taken
 * from the given directory. The overridden addElement then uses that DTD's content model, so
 * elements created through createElement land in an order the DTD allows. The parsed DTD is kept
 * for the writer's lifetime.
 */
package com.syrorio.b2b.rt.deploy2.j2ee.writer;

import com.syrorio.b2b.rt.GNVException;
import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDChoice;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDItem;
import com.wutka.dtd.DTDName;
import com.wutka.dtd.DTDParser;
import com.wutka.dtd.DTDSequence;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class GNVDTDDescriptorWriter extends GNVBaseDescriptorWriter
{
    private DTD mDTD;
    private File mDTDRoot;
    
    public GNVDTDDescriptorWriter(File pDescriptorFile, File pDTDRoot) throws com.syrorio.b2b.rt.GNVException
    {
        // The base constructor runs first, while mDTDRoot and mDTD are still null; this works only
        // because it never calls addElement.
        super(pDescriptorFile);
        mDTDRoot = pDTDRoot;
        try
        {
            // The path is resolved against mDTDRoot and made canonical, and any exception while
            // resolving or parsing is wrapped as rt010201.
            File aFile = getDTDFile().getCanonicalFile();
            DTDParser aParser = new DTDParser(aFile);
            mDTD = aParser.parse();
        }
        catch (Exception ex)
        {
            throw new GNVException("rt010201", ex);
        }
    }
    
    public File getDTDRoot()
    {
        return mDTDRoot;
    }
    
    protected File getDTDFile()
    {
        return new File(getDTDRoot(), getDTDName());
    }
    
    protected DTD getDTD()
    {
        return mDTD;
    }

    // Places the new element after existing siblings of the same name, otherwise
    // at the position given by the parent's content model in the DTD.
    protected void addElement(Element pParent, Element pNewElem)
    {
        Node aRefNode = null;
        Vector aChildren = getChildNodesByName(pParent, pNewElem.getNodeName());
        if (!aChildren.isEmpty())
        {
            Node aNode = (Node) aChildren.lastElement();
            if (aNode.getNextSibling()!=null)
            {
                pParent.insertBefore(pNewElem, aNode.getNextSibling());
            }
            else
            {
                pParent.appendChild(pNewElem);
            }
            return;
        }
        
        // Example: a parent whose model is (a, b, c) has only a c child. Adding b finds b in the
        // list, then sees that c has a child, so b is inserted before that first c; if no later
        // item had children, b would be appended.
        DTDItem[] anItems = getSubelementSequence(pParent.getNodeName());
        boolean aFound = false;
        String aNewName = pNewElem.getNodeName();
        if (anItems!=null)
        {
            // Non-name items such as nested sequences are skipped, and a parent whose whole model
            // is a choice has its alternatives walked like a sequence.
            for (int i=0; i<anItems.length; i++)
            {
                DTDItem aCur = anItems[i];
                if (aCur instanceof DTDName)
                {
                    String aCurName = ((DTDName) aCur).getValue(); 
                    if (!aFound)
                    {
                        if (aCurName.equals(aNewName))
                            aFound = true;
                    }
                    else
                    {
                        Vector aNameList = getChildNodesByName(pParent, aCurName);
                        if (!aNameList.isEmpty())
                        {
                            aRefNode = (Node) aNameList.firstElement();
                            break;
                        }
                    }
                }
                else if (aCur instanceof DTDChoice)
                {
                    DTDItem[] aChoices = ((DTDChoice) aCur).getItems();
                    for (int j=0; j<aChoices.length; j++)
                    {
                        // Choice alternatives are assumed to be plain names, and anything else
                        // fails this cast.
                        String aCurName = ((DTDName) aChoices[j]).getValue(); 
                        if (!aFound)
                        {
                            if (aCurName.equals(aNewName))
                            {
                                aFound = true;
                                // Existing children of every alternative in the choice are removed
                                // first, so the parent ends up holding only the new alternative.
                                removeChoicesFromElement(pParent, (DTDChoice) aCur);
                                break;
                            }
                        }
                        else
                        {
                            Vector aNameList = getChildNodesByName(pParent, aCurName);
                            if (!aNameList.isEmpty())
                            {
                                aRefNode = (Node) aNameList.firstElement();
                                break;
                            }
                        }
                    }
                    if (aRefNode!=null)
                        break;
                }
            }
        }
        
        // If the name never appears in the parent's model, or the parent is not declared in the
        // DTD, the element stays detached, so it and anything set on it are missing from the saved
        // file.
        if (aFound)
        {
            if (aRefNode!=null)
                pParent.insertBefore(pNewElem, aRefNode);
            else
                pParent.appendChild(pNewElem);
        }
    }
    
    private void removeChoicesFromElement(Element pParent, DTDChoice pChoice)
    {
        DTDItem[] aItems = pChoice.getItems();
        for (int i=0; i<aItems.length;i++)
        {
            removeChildrenWithName(pParent, ((DTDName) aItems[i]).getValue());
        }
    }
    
    /**
     * Looks up the element's declaration by name, and returns null for undeclared elements and for
     * content that is neither a sequence nor a choice.
     */
    private DTDItem[] getSubelementSequence(String pNodeName)
    {
        DTDElement aDTDEle = (DTDElement) getDTD().elements.get(pNodeName);
        if (aDTDEle!=null)
        {
            DTDItem aItem = aDTDEle.getContent();
            if (aItem instanceof DTDSequence)
            {
                return ((DTDSequence) aItem).getItems();
            }
            else if (aItem instanceof DTDChoice)
            {
                return ((DTDChoice) aItem).getItems();
            }
        }
        return null;
    }
    
    protected abstract String getDTDName();
    protected abstract String getRootElementName();
}
