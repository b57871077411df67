/*
 * Exposes one DOM attribute to scripts. Reads and writes go straight to the attribute's node
 * value, and setValueAdvanced turns plain script values, wrapped nodes and node lists into the
 * text it stores. The Attr field is kept alongside the object held by the base node wrapper, so
 * setAttribute updates both. setValue and setCDataValue both end in setValueAdvanced, with the
 * empty string as the fallback text.
 */
package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.js.IGNVJSAttribute;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Script-side wrapper around a DOM attribute.
 */
public class GNVRhinoAttribute extends GNVRhinoNode implements IGNVJSAttribute
{
    /**
     * This is the same attribute the base wrapper holds. getText, setText and toString call it
     * directly, so it must be set before they run.
     */
    private Attr mAttribute = null;

    public GNVRhinoAttribute(Scriptable scope, Attr attr)
    {
        super(scope, attr, GNVRhinoAttribute.class);
        mAttribute = attr;
    }

    public String getClassName()
    {
        return "Attribute";
    }

    public Attr getAttribute()
    {
        return mAttribute;
    }

    public void setAttribute(Attr attr)
    {
        mAttribute = attr;
        // Without this call the base wrapper would keep pointing at the old node.
        setObject(attr);
    }

    public String getText()
    {
        return mAttribute.getNodeValue();
    }

    public void setText(String string)
    {
        mAttribute.setNodeValue(string);
    }

    public String toString()
    {
        return mAttribute.getNodeValue();
    }

    public void setValue(Object value)
    {
        // The empty string is the text written when an empty node list is passed.
        setValueAdvanced(value, "");
    }

    /**
     * A node gives its string value; of a node list only the first node is used, and an empty
     * list writes nullValue. A null value leaves the attribute unchanged.
     */
    public void setValueAdvanced(Object value, String nullValue)
    {
        // Null keeps the current value; unlike an empty node list, it does not write nullValue.
        if (value == null)
            return;
        // Wrappers that are node lists stay whole so the NodeList branch below sees them; other
        // wrappers are unwrapped to the Java object they hold.
        if (value instanceof GNVRhinoWrapper && !(value instanceof NodeList))
            value = ((GNVRhinoWrapper) value).getObject();

        if (value instanceof Node)
        {
            setText(GNVXMLDocument.getNodeStringValue((Node) value));
        }
        else if (value instanceof NodeList)
        {
            NodeList nodeList = (NodeList) value;
            if (nodeList.getLength() >= 1)
            {
                Node firstNode = nodeList.item(0);
                // Elements and attributes give their string value through GNVXMLDocument; other
                // nodes, such as text, give their own node value.
                if ((firstNode instanceof Element) || (firstNode instanceof Attr))
                    setText(GNVXMLDocument.getNodeStringValue(firstNode));
                else
                    setText(firstNode.getNodeValue());
            }
            else
            {
                setText(nullValue);
            }
        }
        else
        {
            // Any other value is stored as its toString text, e.g. the Double 3.5 becomes "3.5".
            setText(value.toString());
        }
    }

    public void setCDataValue(String value)
    {
        setValue(value);
    }
}
