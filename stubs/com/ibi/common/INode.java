/* Stand-in for iWay's com.ibi.common.INode (iWay can't be had): an element of an IDocument. */
package com.ibi.common;

import java.util.List;

public interface INode
{
    /** The first child element of that name, or null. */
    INode findChildByName(String name);

    /** The child elements of that name. */
    List getAllChildren(String name);

    /** The attribute's value, or null when the element has none. */
    String getAttribute(String name);

    void setAttribute(String name, String value);

    /** The element's text. */
    String getValue();

    /** Puts a copy of node in this element's place. */
    void replace(INode node);
}
