/*
 * Base script wrapper for a form control. It caches the name, type and value from the DOM
 * element's attributes at construction. The name and value setters write back to the element so
 * the DOM reflects script changes. Focus, blur and click do nothing, and the disabled flag lives
 * only in this object, never in the DOM.
 */
package com.syrorio.b2b.ee.http.rt.js.fesibinding;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class GNVESFormElement extends GNVESWrapper
{
  private final static String id = "element";

  protected String msName;
  protected String msType;
  protected String msValue;

  protected GNVESForm    mForm;
  protected Element mElemDOM;

  private boolean mbDisabledFlag;

  public GNVESFormElement(Evaluator oEval,
                          Element elemDOM,
                          GNVESForm Form)
  {
	super(null,oEval,true);
    mElemDOM = elemDOM;
    mForm = Form;

		// Under the DOM standard, getAttribute returns an empty string for a missing attribute, so
		// these fields are empty rather than null; GNVESForm's name-length test relies on this.
		msName = mElemDOM.getAttribute("name");
		msType = mElemDOM.getAttribute("type");
		msValue = mElemDOM.getAttribute("value");

  }
  public void setForm(GNVESForm Form)
  {
    mForm = Form;
  }
	public Object getObject()
  {
    return id;
  }
	public String getName()     { return msName; }
    public void setName(String sName)		
  { 
    msName = sName;
    mElemDOM.setAttribute("name", msName);
  }
  public String getType()     { return msType; }
	public String getValue()    { return msValue; }
	public void setValue(String sValue)		
  { 
    msValue = sValue;
    // An existing value attribute node is updated in place; otherwise a new attribute is added.
    Attr attr = mElemDOM.getAttributeNode("value");
    if(attr == null)
    {        
      mElemDOM.setAttribute("value", msValue);
    }
    else
      attr.setValue(msValue);
  }	
  public GNVESForm getForm()	{ return mForm; }
	public void focus() {}
	public void blur()  {}
	public void click() {}

	/**
	 * Runs the script text with this wrapper's evaluator and returns the result value.
	 */
	public ESValue eval(String strScript)
		throws EcmaScriptException
	{
		return getEvaluator().evaluate(strScript);
	}
  public String valueOf()
  {
    return toString();
  }
  public void setDisabled(boolean bDisable)
  {
    mbDisabledFlag = bDisable;
  }
  public boolean getDisabled()
  {
    return mbDisabledFlag;
  }
}
