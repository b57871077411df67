/*
 * Represents a script continue statement. When the action list is turned into ECMAScript it emits
 * "continue;", and when the action runs directly its apply throws GNVBreakContinueException with
 * false, so apply never returns normally.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;

import org.w3c.dom.Element;

/**********************************************************************

GNVContinueAction

represents an action that can be performed in a Java Script
that represents the continue statement.

***********************************************************************/
public class GNVContinueAction extends GNVDefaultAction
{

public GNVContinueAction(String actionName, GNVActionComponent parent)
{
   super(actionName, parent);
}

public GNVContinueAction(GNVContinueAction source)
{
  super(source.getActionTypeName(), source);
}

public GNVContinueAction(String lpName, GNVActionComponent ac, Element tag)
{
   super(lpName, ac, tag);
}

public Element writeObjectToDOM(Element parentElem)
{
    super.writeObjectToDOM(parentElem);
    // Only the base action data is written, and null is returned instead of an element.
    return null;
}

public String getDescription()
{
   GNVMessage msg = new GNVMessage("rt013005" );
   return msg.getText();
}

public void getECMAScript(StringBuffer sb, int indent)
{
  // A disabled action contributes no text, so the generated script has no continue at this spot.
  if (isEnabledAction()) {
    sb.append("\n");
    setIndent(sb, indent);
    sb.append("continue;");
  }
}

/* (non-Javadoc)
 * @see com.syrorio.b2b.rt.IGNVAction#apply()
 */
public void apply() throws GNVException {
	throw new GNVBreakContinueException(false);
}
public Object clone() {
	return new GNVContinueAction(this);
}
/**
 * This action holds no nested actions, so any path lookup finds nothing.
 */
public IGNVGemAction find( String path )
{
  return null;
}
}
