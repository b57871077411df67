package com.syrorio.b2b.rt.action;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Binds the node selected by an alias expression to a script variable named by the alias name, so
 * later actions can refer to it by that name.
 */
public class GNVAliasAction extends GNVDefaultAction  {

    //Private data members
    private String msAliasExpr = "";
    private String msAliasName = "";
    /**
     * Filled by initApply only for expressions starting with '$'; setOutputAliasProperty reads it
     * in that case.
     */
    private NodeList mOutputList = null;
    /**
     * Remembers a node to reuse or to clone as a sibling when the indexed lookup finds nothing;
     * initApply clears it on every apply.
     */
    private Element mOutputElem = null;

    public GNVAliasAction(String actionTypeString, GNVActionComponent gdsComponent, String aliasExpr) {
        super(actionTypeString, gdsComponent);
        msAliasExpr = aliasExpr;
    }

    public GNVAliasAction(GNVAliasAction actionToClone) {
        super(actionToClone.getActionTypeName(), actionToClone);
        msAliasExpr = actionToClone.getAliasExpr();
        msAliasName = actionToClone.getAliasName();
    }

    public GNVAliasAction(String actionTypeString,
        GNVActionComponent gdsComponent, Element actionElement) {

        super(actionTypeString, gdsComponent, actionElement);
        Element aliasElement = (Element) GNVXMLDocument.findDescendentNode(actionElement, "ALIASACTION");
        setAliasExpr(GNVBase.getSubElementString(aliasElement, "ALIASEXPR"));
        setAliasName(GNVBase.getSubElementString(aliasElement, "ALIASNAME"));
        // Expressions saved by components with a major version below 2 get their aggregate XPath
        // arguments quoted, but only when Rhino evaluates scripts.
        if (getComponent().getMajorVersionNumber() < 2 && GNVXObject.evaluateViaRhino())
        {
            setAliasExpr(replaceAggregate(getAliasExpr()));
        }
    }

    /**
     *  Writes the object to the DOM tree.  Returns the newly added node.
     */
    public Element writeObjectToDOM(Element parentElem) {

        // Lets the base class write the enabled, breakpoint and ID attributes onto the parent
        // before the alias sub-elements are added.
        super.writeObjectToDOM(parentElem);

        Element aliasAction = GNVBase.createSubElement(parentElem, "ALIASACTION");
        if(getAliasExpr() != null) {
            GNVBase.createSubElement(aliasAction, "ALIASEXPR", getAliasExpr());
        } // endif...

        if(getAliasName() != null) {
            GNVBase.createSubElement(aliasAction, "ALIASNAME", getAliasName());
        } // endif...

        return aliasAction;

    } // end of writeObjectToDOM()

    public String getAliasName() {
        return msAliasName;
    }

    public String getAliasExpr() {
        return msAliasExpr;
    }

    public void setAliasName(String name) {
        msAliasName = name;
    }

    public void setAliasExpr(String expr) {
        msAliasExpr = expr;
    }

    public IGNVGemAction find(String actionID) {
        return super.find(actionID);
    }

    public String getDescription() {
        GNVMessage msg = new GNVMessage("rt013001", new Object[] {
            new StringBuffer().append( "<PROPERTY Name=AliasName>").append( getAliasName()).append( "</PROPERTY>").toString(),
            new StringBuffer().append( "<PROPERTY Name=AliasExpr>").append( getAliasExpr()).append( "</PROPERTY>").toString()
           });

        return msg.getText();
    }

    public String toString() {
        return msAliasName;
    }

    /**
     * Apply this action.  The element selected by the alias expression
     * is bound to a dynamic property named by the alias name.
     */
    public void apply() throws GNVException {

        // Initialize apply, which will also fetch outputList if applicable
        initApply();

        // Set the Output Alias Property
        setOutputAliasProperty(0);

    } // End of apply()

    /**
     * Initialize the apply of this action.
     */
    protected void initApply() throws GNVException {

        // Clearing this first keeps a node remembered from an earlier apply from being reused.
        mOutputElem = null;

        // Check to make sure there is an alias expression and name
        if(getAliasExpr() != null && getAliasExpr().length() > 0 && getAliasName() != null && getAliasName().length() > 0) {

            String exprStr = getAliasExpr();

            // Now, evaluate expression $Xpath
            if(exprStr != null && exprStr.charAt(0) == '$') {
                // A '$' expression with no '/' makes substring fail with an exception, so '$'
                // expressions must contain a slash.
                int slashPos = exprStr.indexOf("/");
                // Builds a script call from the text after '$' up to the first '/', e.g.
                // "$doc/A/B" becomes doc.XPath("A/B").
                StringBuffer xPathStr = new StringBuffer(exprStr.substring(1, slashPos));
                xPathStr.append(".XPath(\"");
                xPathStr.append(exprStr.substring(slashPos + 1));
                xPathStr.append("\")");

                // Now, create the XPath like $xmlDoc.XPath("/Records/Customer/Name/Fname");
                mOutputList = (NodeList) getComponent().evaluateObjectExpression(xPathStr.toString());
            } // end if

        } // end if

    } // End of initApply()

    /**
     * Set the output property of this action
     * @param index which index to use to get the index alias node.  This is
     * useful for example if you are copying a group of children and want
     * to link the input to the output one at a time.
     */
    protected void setOutputAliasProperty(int index) throws GNVException {

        // Check to make sure there is an alias expression and name
        if(getAliasExpr() == null || getAliasExpr().length() <= 0 || getAliasName() == null || getAliasName().length() <= 0)
            return;

        Element outputElem = null;

        // If the first character isn't $, the expression is evaluated
        // with a position appended
        if(getAliasExpr().charAt(0) != '$') {
            // Strip off the right parenthesis so we can append position
            String exprStr = getAliasExpr();
            // Assumes the expression ends in a call, e.g. f("x") becomes f("x" + "[1]" ) for index
            // 0. Without a ')' lastIndexOf returns -1 and substring throws.
            exprStr = exprStr.substring(0,exprStr.lastIndexOf(')'));
            // Append the position predicate
            exprStr = new StringBuffer(exprStr).append("+ \"[").append(Integer.toString(index+1)).append("]\" )").toString();
            // Evaluate the indexed expression
            Object tnodeObj = getComponent().evaluateObjectExpression( exprStr);
            if(tnodeObj instanceof Element) {
                outputElem = (Element) tnodeObj;
            } else if(tnodeObj instanceof NodeList) {
                // From a node list only the first item is used; an empty list leaves outputElem
                // null.
                outputElem = (Element) ((NodeList) tnodeObj).item(0);
            } // endif...

        }  else {

            // Protect this call
            if(mOutputElem == null) {
                // Check to see if there are any values now
                if(index < mOutputList.getLength()) {
                    // Get the node at this position from the list
                    outputElem = (Element) mOutputList.item(index);
                } else if(mOutputList.getLength() > 0) {
                    // Use the first element of the list
                    mOutputElem = (Element) mOutputList.item(0);
                } else {
                    // If $.XPath fails, then then perhaps this node still doesn't exist, so lets create!
                    int slashPos = getAliasExpr().indexOf("/");
                    // Same "$name/path" split as in initApply, but calling createXPath so a
                    // missing path is built instead of only looked up.
                    StringBuffer xPathStr = new StringBuffer(getAliasExpr().substring(1,slashPos));
                    xPathStr.append(".createXPath(\"");
                    xPathStr.append(getAliasExpr().substring(slashPos + 1));
                    xPathStr.append("\")");
                    Element tempElem = (Element) getComponent().evaluateObjectExpression(xPathStr.toString());
                    // Keep track of the last output, just in case I need this element again
                    mOutputElem = tempElem;
                    outputElem = tempElem;
                } // endif..
            } // endif...

        } // end if...

        // If we still don't have an output node, then create a sibling of the last output
        if(outputElem == null) {
            // Reached when the lookup gave no element. Without mOutputElem set (the non-'$'
            // path never sets it) there is no template, so the error below is reported.
            Node anotherParent = (mOutputElem == null) ? null : mOutputElem.getParentNode();
            // If there is no parent...then send an error, can't add to parent
            if(anotherParent == null) {
                // A template with no parent cannot get a sibling, so this is reported as an error.
                throw new GNVException("rt002202", new Object[]{msAliasName, msAliasExpr} );
            } else if(anotherParent.getNodeType() == Node.ELEMENT_NODE) {
                // Create the element
                Element elem = mOutputElem.getOwnerDocument().createElement(mOutputElem.getNodeName());
                // Append the newly created elem to the parent
                anotherParent.appendChild(elem);
                // The new sibling is an empty element with the template's name; attributes and
                // children are not copied.
                outputElem = elem;
            } else {
                // Use the original mOutputElem
                outputElem = mOutputElem;
            } // endif...

        } // endif...

        // Now set as a dynamic property another thing
        try {
            // The binding has to match the script engine in use: the wrapper call for one, a Rhino
            // global scope property for the other.
            if(!GNVXObject.evaluateViaRhino()) {
                GNVESWrapper.setDynamicProperty( getComponent(), getAliasName(), outputElem);
            } else {
                Scriptable globalScope = getComponent().getRhinoScriptScope();
                GNVRhinoElement rhinoElem = new GNVRhinoElement(globalScope, outputElem);
                // Putting the wrapped element in the global scope makes it visible to every later
                // expression under the alias name.
                globalScope.put(getAliasName(), globalScope, rhinoElem);
            }
        } catch(Exception e) {
            // Alias Action Error While Setting Dynamic Property property1 Exception1.
            throw new GNVException("rt002201", new Object[]{e.getMessage()}, e);
        } // end try/catch

    } // End of setOutputAliasProperty(index).

    public Object clone() {
        return new GNVAliasAction(this);
    }
}
