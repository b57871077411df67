/*
 * Logon action that keeps its steps in a nested action list and reads and writes them as XML.
 * Building from an element loads the list from an XLOGONACTIONS descendant, or starts an empty
 * list when none is found, and tags it with the shared logon description. Writing appends an
 * XLOGON element holding an XLOGONACTIONS child with the list. The copy constructor backs clone.
 */
package com.syrorio.b2b.ee.unisys.rt.pool;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVXMLDocument;

import org.w3c.dom.Element;

public class GNVLogOnAction extends GNVLogAction
{

    public GNVLogOnAction(String s, GNVActionComponent gnvactioncomponent)
    {
        super(s, gnvactioncomponent);
    }

    public GNVLogOnAction(String s, GNVActionComponent gnvactioncomponent, Element element)
    {
        super(s, gnvactioncomponent, element);
        // Runs after the superclass constructor, so the list it builds is the one this action
        // keeps; the two-argument constructor never calls it and leaves mActions to the base
        // class.
        readFromDOM(element);
    }

    protected void readFromDOM(Element element)
    {
        element.getElementsByTagName("XLOGON");
        // findDescendentNode searches below element, so XLOGONACTIONS need not be a direct child;
        // a null result gives an empty list bound to the same component.
        Element element1 = (Element)GNVXMLDocument.findDescendentNode(element, "XLOGONACTIONS");
        if(element1 != null)
            mActions = new GNVLogonActionList(getComponent(), element1);
        else
            mActions = new GNVLogonActionList(getComponent());
        mActions.setDescription(GNVLogAction.GNV_UNISYS_LOGON_DESCRIPTION);
    }

    public GNVLogOnAction(GNVLogOnAction gnvlogonaction)
    {
        super(gnvlogonaction);
    }

    public Element writeObjectToDOM(Element element)
    {
        // The base class writes its own data into element first; the XLOGON subtree goes beneath
        // it, and that subtree, not element, is returned.
        super.writeObjectToDOM(element);
        Element element1 = GNVBase.createSubElement(element, "XLOGON");
        Element element2 = GNVBase.createSubElement(element1, "XLOGONACTIONS");
        mActions.writeObjectToDOM(element2);
        return element1;
    }

    public String getDescription()
    {
        StringBuffer stringbuffer = new StringBuffer("LOGON");
        return stringbuffer.toString();
    }

    public Object clone()
    {
        return new GNVLogOnAction(this);
    }
}
