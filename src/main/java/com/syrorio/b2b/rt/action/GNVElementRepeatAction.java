/*
 * Repeats a set of child actions once for each element of a node list. It can run the children
 * directly in Java, or it can generate ECMAScript that does the same work. apply resolves the list
 * from the repeat-via expression and binds each element to the script scope under the element
 * alias. It then filters the element through the optional where clause and runs the children.
 * getECMAScript emits a for loop that declares the list, binds each item and then adds the
 * children's script. The always-create flag is read from and written to the XREPEATMAP settings.
 * It decides whether the generated script reuses existing output nodes or always creates new ones.
 */
package com.syrorio.b2b.rt.action;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVAggregateEvaluator;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.IGNVJSElement;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GNVElementRepeatAction extends GNVRepeatAction
{
   /**
    * Element bound to the alias for the current iteration of apply or tempApplyGroup; it is
    * per-run state, so the copy constructor does not take it over.
    */
   private Node mCurrentNode;
   /**
    * When true, the generated script builds a new output node for each iteration instead of first
    * looking in the existing output list; it defaults to false.
    */
   private boolean mbAlwaysCreateOutputElement = false;

   public GNVElementRepeatAction(String msActionName, GNVActionComponent component, String s)
   {
      super(msActionName, component, s);
   }

   public GNVElementRepeatAction(GNVElementRepeatAction a)
   {
      super(a);
      this.mbAlwaysCreateOutputElement = a.mbAlwaysCreateOutputElement;
   }

   public GNVElementRepeatAction(String msActionName, GNVActionComponent component, Element element)
   {
      super(msActionName, component, element);
      // Only the exact string "true" turns the flag on, so any other value or an absent attribute
      // leaves it false.
      Element xMap = GNVBase.getSubElement(element, "XREPEATMAP");
      boolean bAlways = "true".equals(xMap.getAttribute("XALWAYSCREATEOUTPUTELEMENTS"));
      if(bAlways == true)
      {
         setAlwaysCreateOutputElements(true);
      }
   }

   public Element writeObjectToDOM(Element parent)
   {
      Element element = super.writeObjectToDOM(parent);
      // The attribute is written only when the flag is set, and the element constructor treats an
      // absent attribute as false, so both states round-trip.
      if(getAlwaysCreateOutputElements() == true)
      {
         element.setAttribute("XALWAYSCREATEOUTPUTELEMENTS", "true");
      }
      return element;
   }


   public boolean getAlwaysCreateOutputElements()
   {
      return this.mbAlwaysCreateOutputElement;
   }


   public void setAlwaysCreateOutputElements(boolean b)
   {
      this.mbAlwaysCreateOutputElement = b;
   }


   public void getECMAScript(StringBuffer buffer, int indent)
      throws GNVException
   {
      if(!isEnabledAction())
      {
         return;
      }

      addDebugToDescription(buffer, indent);

      // The generated script declares <alias>List from the source expression and then loops over
      // it. For alias "ln" the header reads for( var lnIndex = 0; lnIndex < lnList.getLength();
      // lnIndex++), and the body binds ln to each list item and sets its index.
      createOutputInitIndex(buffer, indent);
      createInputInitVariable(buffer, indent);
      buffer.append("\n");
      GNVDefaultAction.setIndent(buffer,indent);
      

      buffer.append("for( var ");
      buffer.append(getInputIndexName());
      buffer.append(" = 0; ");
      buffer.append(getInputIndexName());
      buffer.append(" < ");
      buffer.append(getInputListVariableName());
      buffer.append(".getLength(); ");
      buffer.append(getInputIndexName());
      buffer.append("++");
      buffer.append(")\n");

      GNVDefaultAction.setIndent(buffer,indent);
      
      buffer.append("{");
      buffer.append("\n");

      GNVDefaultAction.setIndent(buffer,indent+1);

      buffer.append("var ");
      buffer.append(getElementAlias());
      buffer.append(" = ");
      buffer.append(this.getInputListVariableName());
      buffer.append(".getListItem(");
      buffer.append(getInputIndexName());
      buffer.append(");");
      buffer.append("\n");
      GNVDefaultAction.setIndent(buffer,indent+1);

      buffer.append(getElementAlias() + ".setIndex(");
      buffer.append(getInputIndexName());
      buffer.append(");");

      // The output binding is emitted before the children's script, so it runs ahead of them in
      // every iteration.
      createOutputActionString(buffer, indent+1);
      

      // add the rest of the child actions
      this.getChildActionList().getECMAScript(buffer, indent+1);
      
      createOutputIncIndex(buffer, indent);

      buffer.append("\n");

      GNVDefaultAction.setIndent(buffer,indent);
      
      buffer.append("}");
   }

   protected void createOutputActionString(StringBuffer buffer, int indent)
   {
      // Nothing is emitted unless the output alias is non-blank. The generated code tests the
      // script variable <out>Flag: on the pass where it is true, the flag is cleared and the
      // output node is obtained. Every later pass takes the else branch, which attaches a node to
      // the parent of the current output node.
      if ((getOutputAlias() != null) && (getOutputAlias().trim().length() > 0))
      {
         // With no usable output expression there is nothing to bind, so no script is emitted.
         if (!hasOutputTarget())
            return;

         buffer.append("\n");
         GNVDefaultAction.setIndent(buffer,indent);
         
         // create an if so the output binding object is only created on the first pass, clearing the flag afterwards.
         buffer.append("if(");
         buffer.append(getOutputAlias());
         buffer.append("Flag == true)\n");
         
         GNVDefaultAction.setIndent(buffer,indent);
         buffer.append("{\n");
         
         GNVDefaultAction.setIndent(buffer,indent+1);
         
         buffer.append(getOutputAlias());
         buffer.append("Flag = false;\n");

         GNVDefaultAction.setIndent(buffer,indent+1);
         
         // need to create output element, and then put it into the DOM at the right spot.
         if(getOutputExpr().charAt(0) != '$')
         {
            buffer.append(getOutputAlias());
            buffer.append(" = ");
            buffer.append((getOutputExpr())); // assume its an aggregate function.
         }
         else  // its an xpath
         {
            String temp = null;
            // if xalwayscreatexml ie true, then we have to create a node and then put it in the tree

            // split the expression at its first '/' into the context name and the rest of the xpath.
            int ilocation = getOutputExpr().indexOf("/");
            
            if(getAlwaysCreateOutputElements() == false)
            {
               // check to see if theres enough
               buffer.append("if(");
               buffer.append(getOutputAlias());
               buffer.append("Index < mOutputList.getLength())\n");
               
               GNVDefaultAction.setIndent(buffer,indent+2);
               
               buffer.append(getOutputAlias());
               buffer.append(" = ");
               buffer.append("mOutputList.item(");
               buffer.append(getInputIndexName());
               buffer.append(");\n");
               GNVDefaultAction.setIndent(buffer,indent+1);
               buffer.append("else\n");
               GNVDefaultAction.setIndent(buffer,indent+1);
               buffer.append("{\n");
               GNVDefaultAction.setIndent(buffer,indent+2);
               buffer.append(getOutputAlias());
               buffer.append(" = ");
                              
               // now create the temp string
               temp = getOutputExpr().substring(1, ilocation) + '.' + "createXPath(\"" + getOutputExpr().substring(ilocation+1) + "\")";
            }
            else
            {
               buffer.append(getOutputAlias());
               buffer.append(" = ");
               // In always-create mode the node is always built, for example with
               // Out.createXPathInternal("order/line", true).
               temp = getOutputExpr().substring(1, ilocation) + '.' + "createXPathInternal(\"" + getOutputExpr().substring(ilocation+1) + "\", true)";
            }
            buffer.append(temp);
            buffer.append(";\n");

            // Closes the else block that only the reuse branch opened, so the braces balance in
            // both modes.
            if(getAlwaysCreateOutputElements() == false)
            {
            	GNVDefaultAction.setIndent(buffer,indent+1);
            	buffer.append("}\n");
            }
         }
         
         GNVDefaultAction.setIndent(buffer,indent);
         buffer.append("}\n");

         GNVDefaultAction.setIndent(buffer,indent);
         
         buffer.append("else\n");
         GNVDefaultAction.setIndent(buffer,indent);
         
         buffer.append("{\n");
         
         GNVDefaultAction.setIndent(buffer,indent+1);
         
         // On later passes the script takes the output node's parent. Only when that parent is an
         // element does it replace the alias with the node GNVXMLFactory.importNode returns and
         // append that node to the parent. A node with no parent, or whose parent is not an
         // element, leaves the alias unchanged.
         buffer.append("var lParent = ");
         buffer.append(getOutputAlias());
         buffer.append(".getParentNode();\n");

         GNVDefaultAction.setIndent(buffer,indent+1);
         
         buffer.append("if(lParent != null)\n");

         GNVDefaultAction.setIndent(buffer,indent+1);
         
         buffer.append("{\n");

         GNVDefaultAction.setIndent(buffer,indent+2);
         
         buffer.append("if(lParent.getNodeType() == Packages.org.w3c.dom.Node.ELEMENT_NODE)\n");
         buffer.append("{\n");
         
         GNVDefaultAction.setIndent(buffer,indent+3);
         
         buffer.append(getOutputAlias());
         buffer.append(" = ");
         buffer.append("Packages.com.syrorio.b2b.rt.xmlparser.GNVXMLFactory.importNode(");
         buffer.append(getOutputAlias());
         buffer.append(".getOwnerDocument(), ");
         buffer.append(getOutputAlias());
         buffer.append(", false);\n");
         
         GNVDefaultAction.setIndent(buffer,indent+3);
         
         buffer.append("lParent.appendChild(");
         buffer.append(getOutputAlias());
         buffer.append(");\n");
         
         GNVDefaultAction.setIndent(buffer,indent+2);
         
         buffer.append("}\n");
         GNVDefaultAction.setIndent(buffer,indent+1);
         buffer.append("}\n");

         GNVDefaultAction.setIndent(buffer,indent);
         buffer.append("}\n");
      }      
   }

   private void createInputInitVariable(StringBuffer buffer, int indent)
   {
      buffer.append("\n");
      GNVDefaultAction.setIndent(buffer,indent);
      
      buffer.append("var ");
      // Emits, for example, var lnList  = Doc.XPath("a/b"); using the rewritten source expression.
      buffer.append(getInputListVariableName());
      buffer.append("  = ");
      buffer.append(getSourceExpr());
      buffer.append(";");
   }

   private String getInputListVariableName()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append(getElementAlias());
      buffer.append("List");
      return buffer.toString();
   }


   private String getOutputListVariableName()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getElementAlias());
      buffer.append("List");
      return buffer.toString();
   }

   
   private String getInputIndexName()
   {
      StringBuffer b = new StringBuffer();
      b.append(getElementAlias());
      b.append("Index");
      return b.toString();
   }
   


   public void apply() throws GNVException
   {
      // A null result, or a value that is neither an Element nor a NodeList, makes the action do
      // nothing, so the children never run.
      NodeList nodelist = getNodeList();
      if(nodelist == null)
      {
         return;
      }
      getComponent().setupAggregateEvaluator();
      GNVAggregateEvaluator mAggregateEvaluator = (GNVAggregateEvaluator)(getComponent().getAggregateEvaluator());

      this.initApply();

      getComponent().initRepeatIndex(this.getRepeatIndex());

      // iAdj counts only the elements that pass the where clause. With four nodes where only nodes
      // 1 and 3 match, setOutputAliasProperty receives 0 and then 1, while setIndex receives 1 and
      // 3.
      int iAdj = 0;
      int len = nodelist.getLength();
      for(int ix = 0; ix < len; ++ix)
      {
         mCurrentNode = nodelist.item(ix);
         try
         {
            IGNVJSElement obj = null;
            // The element is exposed under the alias either through the FESI wrapper or as a
            // GNVRhinoElement put into the Rhino scope. Each item is cast to Element, so a
            // non-element item fails here and is rethrown as GNVException rt001901 naming the
            // alias.
            if(GNVXObject.evaluateViaRhino() == false)
            {
               obj = GNVESWrapper.setDynamicProperty(getComponent(), getElementAlias(), (Element)mCurrentNode);
            }
            else
            {
               Scriptable scope = getComponent().getRhinoScriptScope();
               obj = new GNVRhinoElement(scope, (Element)mCurrentNode);
               scope.put(this.getElementAlias(), scope, obj);
            }
            obj.setIndex(ix);

         }
         catch(Exception e)
         {
            throw new GNVException("rt001901",  new Object[] { getElementAlias() }, e);
         }
         
         // A null or blank where clause lets every element through; otherwise the clause is
         // evaluated with the current element already bound.
         if((this.msWhereClause == null) || (this.msWhereClause.trim().length() <= 0) || 
               (getComponent().evaluateBooleanExpression(this.msWhereClause)))
         {
            
            this.setOutputAliasProperty(iAdj++);
            
            try
            {
               // A break from the children ends the whole loop and skips incRepeatIndex for that
               // element. A continue only ends this element's children, and the repeat index still
               // advances.
               getChildActionList().apply();
            }
            catch(GNVBreakContinueException e)
            {
               if(e.isBreak())
               {
                  break;
               }
            }
            getComponent().incRepeatIndex(this.getRepeatIndex());
         }
      }
   }

   private NodeList getNodeList()
      throws GNVException
   {
      NodeList nodelist = null;
      // Without a leading '$' the expression is evaluated as is. A single Element expands to all
      // elements with its name under its parent, a NodeList is used directly, and anything else
      // yields null. A '$' form is rewritten by getSourceExpr and must evaluate to a NodeList. An
      // empty msRepeatVia makes charAt(0) throw.
      if(msRepeatVia.charAt(0) != '$')
      {
         Object obj = getComponent().evaluateObjectExpression(msRepeatVia);
         if(obj == null)
         {
            return null;
         }
         else if(obj instanceof Element)
         {
            // this is a single element, so get all the elements of the same name.
            Element element = (Element)obj;
            nodelist = GNVXMLDocument.getElementsByName(element.getParentNode(), element.getNodeName());
         }
         else if(obj instanceof NodeList)
         {
            nodelist = (NodeList)obj;
         }
         else
         {
            return null;
         }
      }
      else
      {
         String source = getSourceExpr();
         
         Object obj = getComponent().evaluateObjectExpression(source);
         if(obj != null)
         {
            if(obj instanceof NodeList)
            {
               nodelist = (NodeList)obj;
            }
            else
            {
               return null;
            }
         }
         else
         {
            return null;
         }
      }
      return nodelist;
   }

   private String getSourceExpr()
   {
      String newExpr = "";
      if(msRepeatVia.charAt(0) == '$')
      {
         // For "$Doc/a/b" the first '/' is at index 4, which gives Doc.XPath("a/b"); expressions
         // without a leading '$' are returned unchanged.
         int iloc = msRepeatVia.indexOf("/");
         newExpr = msRepeatVia.substring(1, iloc) + '.' + "XPath(\"" + msRepeatVia.substring(iloc+1) + "\")";
      }
      else
      {
         newExpr = msRepeatVia;
      }
      return newExpr;
   }

   /**
    * Binds only the first element, with index 0, skips the where clause, and calls tempApplyGroup
    * on the children instead of apply; an empty or unresolved list does nothing.
    */
   public void tempApplyGroup() throws GNVException
   {
      NodeList nodelist = getNodeList();
      if(nodelist == null)
      {
         return;

      }

      getComponent().setupAggregateEvaluator();
      GNVAggregateEvaluator mAggregateEvaluator = (GNVAggregateEvaluator)(getComponent().getAggregateEvaluator());

      initApply();


      getComponent().initRepeatIndex(this.getRepeatIndex());

      int len = nodelist.getLength();
      int iAdj = 0;
      int ix   = 0;
      
      if(len > 0)
      {
         mCurrentNode = nodelist.item(0);
         try
         {
            IGNVJSElement obj = null;
            if(GNVXObject.evaluateViaRhino() == false)
            {
               obj = GNVESWrapper.setDynamicProperty(getComponent(), getElementAlias(), (Element)mCurrentNode);
            }
            else
            {
               Scriptable scope = getComponent().getRhinoScriptScope();
               obj = new GNVRhinoElement(scope, (Element)mCurrentNode);
               scope.put(this.getElementAlias(), scope, obj);
            }
            obj.setIndex(ix);
         }
         catch(Exception e)
         {
            throw new GNVException("rt001901",  new Object[]{getElementAlias()}, e);
         }

         this.setOutputAliasProperty(iAdj++);
         
         getChildActionList().tempApplyGroup();
      }
   }


   public String getDescription()
   {
      // Starts with message rt013022 built from the alias and repeat-via, and appends the
      // where-clause message when the clause is non-blank. When both the output alias and the
      // output expression are non-blank, it adds rt013024 if always-create is on and then
      // rt013025. Otherwise it adds the repeat-index message rt013026, and only when that index is
      // non-blank.
      StringBuffer buffer =  new StringBuffer(new GNVMessage("rt013022",  new Object[]{
                                                                "<PROPERTY Name=ElementAlias>" + this.getElementAlias() + "</PROPERTY> ",
                                                                "<PROPERTY Name=RepeatingVia>" + this.getRepeatingVia() + "</PROPERTY>"
                                                             }
                                                   ).getText());
      if(this.getWhereClause() != null && this.getWhereClause().trim().length() > 0)
      {
         buffer.append(new StringBuffer(new GNVMessage("rt013023",  new Object[]{
                                                          " <PROPERTY Name=WhereClause>" + this.getWhereClause() + "</PROPERTY>"
                                                       }
                                             ).getText())
                      );
      }
      if(this.getOutputAlias() != null  && this.getOutputAlias().trim().length() > 0
            && this.getOutputExpr() != null && this.getOutputExpr().trim().length() > 0)
      {
         if(getAlwaysCreateOutputElements() == true)
         {
            buffer.append(" ");
            buffer.append(new StringBuffer(new GNVMessage("rt013024").getText()));
         }
         buffer.append(" ");
         buffer.append(new StringBuffer(new GNVMessage("rt013025",  new Object[]{
                                                          "<PROPERTY Name=OutputAlias>" + this.getOutputAlias() + " </PROPERTY> ",
                                                          "<PROPERTY Name=OutputExpr> " + this.getOutputExpr() + "</PROPERTY>"}
                                             ).getText())
                      );
      }
      else
      {
         if(this.getRepeatIndex() != null  && this.getRepeatIndex().trim().length() > 0)
         {
            buffer.append(" ");
            buffer.append(new StringBuffer(new GNVMessage("rt013026",  new Object[]{
                                                             "<PROPERTY Name=RepeatIndex>" + this.getRepeatIndex() + " </PROPERTY>"}
                                                ).getText())
                         );
         }
      }
      return buffer.toString();
   }
   public Object clone()
   {
      return new GNVElementRepeatAction(this);
   }
}
