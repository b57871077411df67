/*
 * Script wrapper for a checkbox input that keeps its checked state in step with the DOM element's
 * checked attribute. Both the current and the default state start from whether that attribute
 * exists.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Interpreter.Evaluator;

import org.w3c.dom.Element;

public class GNVESCheckboxElement extends GNVESFormElement
{
  private final static String id = "checkbox";
  private boolean mbChecked;
  private boolean mbDefaultChecked;

  public GNVESCheckboxElement(Evaluator oEval, Element elemDOM, GNVESForm Form)
  {
    super(oEval, elemDOM, Form);
    // Only presence counts, so checked="" and checked="false" both start the box checked.
    if(elemDOM.getAttributeNode("checked") != null)
    {
      mbChecked = true;
      mbDefaultChecked = true;
    }
  }
	public Object getObject()
  {
    return id;
  }
  
  public boolean getChecked()
  {
    return mbChecked;
  }
  public void setChecked(boolean bChecked)
  {
    mbChecked = bChecked;
    // Writing the attribute back keeps the DOM in agreement with the script state, while
    // defaultChecked is left unchanged.
    if(mbChecked)
      mElemDOM.setAttribute("checked", "");
    else
      mElemDOM.removeAttribute("checked");
  }
  public boolean getDefaultChecked()
  {
    return mbDefaultChecked;
  }
  public void setDefaultChecked(boolean bChecked)
  {
    mbDefaultChecked = bChecked;
  }
}
