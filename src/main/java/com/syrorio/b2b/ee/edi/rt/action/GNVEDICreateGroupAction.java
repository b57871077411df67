package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIGroup;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GNVEDICreateGroupAction is an Action object that creates an EDI Group object.
 */

public class GNVEDICreateGroupAction
    extends GNVEDIAction
{

    public GNVEDICreateGroupAction(final String actionTypeName, final GNVActionComponent oParent)
    {
        super(actionTypeName, oParent);
        // A new action starts with a default group name taken from a message text rather than an
        // empty string.
        setGroupName(new GNVEDIMessage("rtEDI000716").getText());
    }

    public GNVEDICreateGroupAction(final String actionTypeName, final GNVActionComponent oParent, final Element oActionElement)
    {
        super(actionTypeName, oParent, oActionElement);
        // Fields are loaded after the superclass constructor, so they hold their initial empty
        // values until readFromDOM runs.
        readFromDOM(oActionElement);
    }

    /**
     * Copy constructor used by clone; each setter interns its value, so a null in the source
     * action makes this throw.
     */
    public GNVEDICreateGroupAction(final GNVEDICreateGroupAction oAction)
    {
        super(oAction.getActionTypeName(), oAction);
        setGroupName(oAction.getGroupName());
        setSourceExprType(oAction.getSourceExprType());
        setSourceContext(oAction.getSourceContext());
        setSourceExpr(oAction.getSourceExpr());
    }

    /**
     * Constructs this object from an XML dom.
     */
    protected boolean readFromDOM(final Element oActionElement)
    {
        final Element oGroupElement = GNVBase.getSubElement(oActionElement, "XEDIGROUP");

        // A missing XEDIGROUPNAME yields null, and setGroupName then throws NullPointerException
        // through intern.
        setGroupName(GNVBase.getSubElementString(oGroupElement,"XEDIGROUPNAME", null));

        final Element oSourceElement = GNVBase.getSubElement(oGroupElement, "XMAPSOURCE");

        // These three reads must match the element names written by writeObjectToDOM, or saved
        // actions will not reload.
        setSourceExprType(GNVBase.getSubElementInt(oSourceElement,"XMAPTYPE"));
        setSourceContext(GNVBase.getSubElementString(oSourceElement,"XMAPCONTEXT"));
        setSourceExpr(GNVBase.getSubElementString(oSourceElement,"XMAPEXPR"));
        
        return true;

    }

    /**
     * Creates an XML dom representation of this object.
     */
    public Element writeObjectToDOM(final Element oActionElement)
    {
        // The superclass writes its own part first, and the group element is added under the same
        // action element.
        super.writeObjectToDOM(oActionElement);
        final Element oGroupElement = GNVBase.createSubElement(oActionElement, "XEDIGROUP");
        
        GNVBase.createSubElement(oGroupElement,"XEDIGROUPNAME", getGroupName());
        final Element oSourceElement = GNVBase.createSubElement(oGroupElement, "XMAPSOURCE");

        GNVBase.createSubElement(oSourceElement, "XMAPTYPE",Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(oSourceElement, "XMAPCONTEXT",getSourceContext());
        GNVBase.createSubElement(oSourceElement, "XMAPEXPR", getSourceExpr());

        return oActionElement;
    }

    
    GNVEDIComponent getEDIComponent() {
    	return (GNVEDIComponent) getComponent();
    }
    
    /**
     * apply this action.  This action creates an EDI group variable in
     * the Script from the first node the source expression evaluates to,
     * and publishes the group on the EDI component.
     */
    public void apply()
        throws GNVException
    {
        final String sExpr = getSourceScript();
        // Only the first node of the evaluated NodeList is used; if the result is empty, item(0)
        // gives null and the group is built from null.
        final Element oSourceElement =(Element)(((NodeList)getComponent().evaluateObjectExpression(sExpr)).item(0));
        final GNVEDIGroup oEDIGroup =new GNVEDIGroup(getGroupName(), getEDIComponent(),oSourceElement);

        try
        {
            // The group is bound under its name in whichever script engine is active, so scripts
            // can refer to it by that name.
            if(GNVXObject.evaluateViaRhino())
            {
                final Scriptable oScriptable =
                        getEDIComponent().getScriptScope();
                
                oScriptable.put(getGroupName(), 
                                oScriptable, 
                                oEDIGroup);
            }else
            {
                Evaluator oEvaluator =
                    getEDIComponent().getEvaluator().getEvaluator();
                // The wrapper lets the FESI interpreter expose the Java group object; the hidden
                // property keeps it off enumeration of the global object.
                ESWrapper oESGroup = new ESWrapper(oEDIGroup,oEvaluator,true);
                oEvaluator.getGlobalObject().putHiddenProperty(getGroupName(),
                                                   oESGroup);
            }
            // The group is published and reported only after the script binding succeeds; an
            // EcmaScriptException skips both.
            this.publishEDIGroup(oEDIGroup);
            this.actionApplied(this, oEDIGroup);
        }
        catch(final EcmaScriptException oException)
        {
            throw new GNVEDIException("rtEDI001801", 
            		                  new Object[]{getGroupName()}, 
                                      oException);
        }
    }

    /**
     * Returns the description of this action.  This is the text displayed to
     * the user in the designer.
     */
    public String getDescription()
    {
        final GNVBaseMessage oMessage = 
              new GNVEDIMessage("rtEDI001802",
                                new Object[] {getGroupName(),
                                              getSourceDescription()});
        return oMessage.getText();        
    }
    
    
    /**
     * clone this action.
     */
    public Object clone()
    {
        return new GNVEDICreateGroupAction(this);
    }

    /**
     * Sets the type of source for this transformation
     *
     * @param iSourceExprType            the type of expression
     */
    public void setSourceExprType(int iSourceExprType)
    {
        miSourceExprType = iSourceExprType;
    }

    /**
     * Returns the type of source for this transformation
     *
     * @return            the type of expression
     */
    public int getSourceExprType()
    {
        return (miSourceExprType);
    }
    

    /**
     * Sets the object expression for this transformation. This is used by
     * Java Script XObject translation only.
     *
     * @param sExpr the source expression
     */
    public void setSourceExpr(String sExpr)
    {
        // Interning throws NullPointerException on null, so every setter here requires a non-null
        // value.
        msSourceExpr = sExpr.intern();
    }
    /**
     * Sets the XPath expression for this transformation. This is used by
     * XPath only.
     *
     * @param sExpr the source XPath expression
     */
    public void setXPathSourceExpr(String sExpr)
    {
        // Accepts only the form "$context/expr", for example "$input/a/b" gives context "input"
        // and expression "a/b". Other input leaves both fields unchanged.
        if(sExpr.length() > 0 && sExpr.charAt(0) == '$')
        {
            int iIndex = sExpr.indexOf('/');
            // iIndex > 0 always holds once the first character is '$', so this check only fails
            // when no '/' is present.
            if(iIndex > 0)
            {
                msSourceContext = sExpr.substring( 1, iIndex).intern();
                msSourceExpr = sExpr.substring(iIndex + 1).intern();
            }
        }
    }

    /**
     * Returns the Script expression
     */
    public String getSourceExpr()
    {
        return (msSourceExpr);
    }


    /**
     * Sets the source context for this transformation.
     *
     * @param sContext  the source context name
     */
    public void setSourceContext(String sContext)
    {
        msSourceContext = sContext.intern();
    }

    /**
     * Returns the source context.
     *
     * @return the sourc context name
     */
    public String getSourceContext()
    {
        return (msSourceContext);
    }
    
    /**
     * Returns the source script expression for this assignment.
     *
     * @return  the source expression
     */
    public String getSourceScript()
    {
        final StringBuffer oScript = new StringBuffer();

        // type 1 is a plain script expression, anything else is an XPath
        if(getSourceExprType() == 1)
        {
            oScript.append(getSourceExpr());
        }else
        {
            oScript.append(getSourceContext());
            oScript.append(".XPath(\"");
            oScript.append(getSourceExpr());
            oScript.append("\")");
        }
        return(oScript.toString());
    }


    /**
     * Returns the description of this action. This is the text
     * displayed to the user in the designer.
     *
     * @return  the description
     */
    public String getSourceDescription()
    {
        final StringBuffer oScript = new StringBuffer();

        if(getSourceExprType() == 1)
        {
            oScript.append("<PROPERTY Name=SourceExpr>");
            oScript.append(getSourceExpr());
            oScript.append("</PROPERTY>");
        }else
        {
            // Rebuilds the "$context/expr" form that setXPathSourceExpr parses.
            oScript.append("<PROPERTY Name=XPathSourceExpr>$");
            oScript.append(getSourceContext());
            oScript.append("/");
            oScript.append(getSourceExpr());
            oScript.append("</PROPERTY>");
        }
        return(oScript.toString());
    }

    
    /**
     * Returns the group name describing the target variable name
     *
     * @return the target variable name
     */
    public String getGroupName()
    {
        return(msGroupName);
    }

    /**
     * Sets the target name
     *
     * @param sName
     */
    public void setGroupName(final String sName)
    {
        msGroupName = sName.intern();
    }

    /**
     * Publishes the current EDI Group for runtime access
     *
     * @param oEDIGroup the group to publish
     */
    private void publishEDIGroup(final GNVEDIGroup oEDIGroup)
    {
    	getEDIComponent().addEDIGroup(oEDIGroup);
    }


    private String msGroupName = "";
    private String msSourceExpr = "";
    private String msSourceContext = "";
    private int miSourceExprType = 0;
}
