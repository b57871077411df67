package com.syrorio.b2b.rt.js.rhinobinding;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVGroupRepeatAction;
import com.syrorio.b2b.rt.js.IGNVJSGroupElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Script view of the group node of a repeat action. Names of nodes the action knows are resolved
 * before normal element properties, and the aggregates run over the detail rows of the group.
 */
public class GNVRhinoGroupElement extends GNVRhinoElement implements IGNVJSGroupElement
{
    private GNVGroupRepeatAction mGroupRepeatAction;

    public GNVRhinoGroupElement(Scriptable scope, GNVGroupRepeatAction aGroupAction) throws GNVException
    {
        super(scope, (Element) aGroupAction.getGroupNode());
        mGroupRepeatAction = aGroupAction;
    }

    public Object get(String name, Scriptable start)
    {
        // Names the action knows take precedence over element properties of the same name.
        Node lNode = mGroupRepeatAction.getNode(name);
        if (lNode instanceof Element)
        {
            try
            {
                return new GNVRhinoElement(mScope, (Element) lNode);
            }
            catch (GNVException e)
            {
                // When wrapping fails, the name is reported missing and the element lookup is not
                // tried.
                return NOT_FOUND;
            }
        }
        return super.get(name, start);
    }

    public Element getParent()
    {
        // This is the parent of the action's group node.
        return (Element) mGroupRepeatAction.getGroupNode().getParentNode();
    }

    public Object calcAggregate(String query, GNVAggregateValue gnvVal) throws GNVException
    {
        // The aggregate comes back as a double and is normalized for this scope.
        return GNVRhinoWrapper.normalizeValue(new Double(mGroupRepeatAction.calculateRhinoAggregate(query, gnvVal)), mScope);
    }
}
