/*
 * Calls a configured function expression on the page's script component, optionally scoped to a
 * form or form control. The form and control numbers are 1-based and are saved to and read from
 * the XFORMNUM and XCONTROLNUM sub-elements, next to the base function-action fields. apply stores
 * the evaluation result for getResult.
 */
package com.syrorio.b2b.ee.http.rt;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVFunctionAction;

import org.w3c.dom.Element;

/**
 * This is the JavaBean representation for GNVObjectFunctionAction gem.
 */

public class GNVObjectFunctionAction extends GNVFunctionAction
{
/**
 * Zero or less means no form, so apply evaluates the call in the default scope.
 */
int miFormNumber;
int miControlNumber;

Object mResult;

 public GNVObjectFunctionAction(
    String sTypeName,
    GNVActionComponent gbean)
 {
	super(sTypeName,gbean);
 }

public GNVObjectFunctionAction(
   String sTypeName,
   GNVActionComponent parent,
   String functionCall, int formNumber, int controlNumber)
 {
	super(sTypeName,parent,functionCall);
	miFormNumber=formNumber;
	miControlNumber=controlNumber;
 }

 public GNVObjectFunctionAction(GNVObjectFunctionAction gem)
 {
	super(gem);
	miFormNumber=gem.miFormNumber;
	miControlNumber=gem.miControlNumber;
 }
 
 public GNVObjectFunctionAction(
	String sTypeName,
	GNVActionComponent parent,
	Element element)
 {
  super(sTypeName,parent,element);
  miFormNumber = GNVBase.getSubElementInt(element, "XFORMNUM");
  miControlNumber = GNVBase.getSubElementInt(element, "XCONTROLNUM");
 }


 public Element writeObjectToDOM(Element pNode)
 {

	super.writeObjectToDOM(pNode);
	GNVBase.createSubElement(pNode,"XFORMNUM",Integer.toString(miFormNumber));
	GNVBase.createSubElement(pNode,"XCONTROLNUM",Integer.toString(miControlNumber));
	return pNode;
 }
public int getFormNumber()
{
	return miFormNumber;
}

public void setFormNumber(int formnum)
{
	miFormNumber=formnum;
}
public int getControlNumber()
{
	return miControlNumber;
}

public void setControlNumber(int contnum)
{
	miControlNumber=contnum;
}

public void apply()throws GNVException
{
 GNVActionComponent gbean;
 StringBuffer locSb;

  
	// E.g. form 2 and control 3 give "document.forms[1].elements[2]"; a control of 0 or less gives
	// only "document.forms[1]".
	if (miFormNumber>0)
	{
		try
		{
		  locSb = new StringBuffer("document.forms[");
		  locSb.append(miFormNumber-1); // js forms start with 0 not 1
		  locSb.append("]");
		  if(miControlNumber > 0)
		  {
			  locSb.append(".elements[");
			  locSb.append(miControlNumber-1);
			  locSb.append("]");
        	  
		  }
          gbean=getComponent();
          Object res = gbean.evaluateObjectExpression(locSb.toString());
          // Only a Scriptable target becomes the call's scope; null or any other result falls
          // through to the unscoped call.
          if ( res != null && res instanceof Scriptable)
          {
        		mResult = gbean.evaluateObjectExpression(getFunctionCall(),(Scriptable)res);
                return;
          }
		}
		catch(GNVException gne)
		{
			// target object not available, evaluate without it
		}
      	
		
	}
	// Also reached when the form number is 0 or less or when resolving the form path threw a
	// GNVException.
	mResult = getComponent().evaluateObjectExpression(getFunctionCall());
}	

public Object getResult()
{
	return mResult;
}

}
