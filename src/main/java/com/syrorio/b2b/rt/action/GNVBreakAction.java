/*
 * Implements a "Break" action inside an action list. When the list is interpreted, apply throws
 * GNVBreakContinueException marked as a break, so the enclosing action list returns from its
 * current operation. When the list is turned into ECMAScript, getECMAScript writes an indented
 * break statement, but only if the action is enabled. The class holds no state of its own, so
 * cloning and writing to the DOM only pass through to the superclass.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVMessage;

import org.w3c.dom.Element;

/**
 * "Break" action class
 *
 */
public class GNVBreakAction extends GNVDefaultAction
{

    public GNVBreakAction(String resID, GNVActionComponent component)
    {
        super(resID, component);
    } // end constructor

    public GNVBreakAction(GNVBreakAction actionToClone)
    {
        super(actionToClone.getActionTypeName(), actionToClone);
    }

    public GNVBreakAction(String actionTypeString, GNVActionComponent component, Element actionElement)
    {
        super(actionTypeString, component, actionElement);
    }

    public Element writeObjectToDOM(Element parentElem)
    {

        super.writeObjectToDOM(parentElem);
        // No break-specific data is written; any XACTION attributes come from the superclass call
        // above.
        return null;

    }

    public String getDescription()
    {
        GNVMessage msg = new GNVMessage("rt013002");
        return msg.getText();
    }

    /**
     * Outputs ECMAScript for this action.
     *
     * @param buf The buffer to append ECMAScript to.
     * @param level The indent level.
     */
    public void getECMAScript(StringBuffer buf, int level)
    {
        if (!isEnabledAction())
            return;

        buf.append("\n");

        setIndent(buf, level);

        buf.append("break;");
    }

    public void apply()
    {
        // We break out of our actionlist.
        boolean bisBreakOperation = true;
        // Passing true marks this as a break rather than a continue.
        throw new GNVBreakContinueException(bisBreakOperation);
    }

    public Object clone()
    {
        return new GNVBreakAction(this);
    }
    public IGNVGemAction find(String actionID){
        // A break holds no nested actions, so there is nothing to search.
        return null;
    }

}
