/*
 * Action that evaluates a single script function call. apply passes the stored call to the
 * component's object evaluator, and getECMAScript emits it as a script statement. The call is
 * loaded from and saved as the XFUNCTION CDATA element.
 */
package com.syrorio.b2b.rt.action;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVStringUtil;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;

public  class GNVFunctionAction extends GNVDefaultAction
{
   String msCall = "";

   public GNVFunctionAction(String s, GNVActionComponent c) {
      super(s, c);
   }

   public GNVFunctionAction(String s, GNVActionComponent c, String newCall) {
      this(s, c);
      msCall = newCall;
   }
   
   public GNVFunctionAction( GNVFunctionAction a) {
      super(a.getActionTypeName(), a);
      msCall = new String( a.getFunctionCall() );
   }

   public GNVFunctionAction(String s, GNVActionComponent c, Element element) {
      super(s, c, element);
      msCall = GNVBase.getSubElementString(element, "XFUNCTION");
      
      // For definitions with a major version below 2, the call is rewritten by replaceAggregate,
      // but only when Rhino is the evaluator.
      if(getComponent().getMajorVersionNumber() < 2)
      {
         if(GNVXObject.evaluateViaRhino() == true)
         {
            setFunctionCall(GNVBaseAction.replaceAggregate(this.getFunctionCall()));
         }
      }
      
   }


   /**
    * Adds the XFUNCTION section under the given parent and returns that parent, not the superclass
    * result.
    */
   public Element writeObjectToDOM( Element parent ) {
      super.writeObjectToDOM( parent );
      GNVBase.createCDataSection( parent, "XFUNCTION", msCall );
      return parent;
   }

   public void setFunctionCall( String s ) {
      msCall = s;
   }

   public String getFunctionCall() {
      return msCall;
   }

   public String getDescription() {
      return new GNVMessage( "rt013027", 
         new Object[] { 
         "<PROPERTY Name=FunctionCall>" + getFunctionCall() + "</PROPERTY>"
      } ).getText();
   }
  

   public void apply() throws GNVException {
      getComponent().evaluateObjectExpression( this.getFunctionCall() );
   }

   public Object clone() {
      return ( new GNVFunctionAction( this ) );
   }
   
   public void getECMAScript(StringBuffer buffer, int indent) throws GNVException
   {
      if(!isEnabledAction())
      {
         return;
      }

     buffer.append("\n");
     GNVDefaultAction.setIndent(buffer,indent);

     // The statement is the unformatted action description with its first five characters removed,
     // followed by ';'. A description shorter than five characters makes substring throw.
     String functionName = (GNVStringUtil.getActionDescriptionNoFormat(this)).substring(5);

     buffer.append(functionName);
     buffer.append(";");
   }
   
}
