package com.syrorio.b2b.ee.edi.rt.action;

import FESI.Data.ESWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import org.mozilla.javascript.Scriptable;
import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIInterchange;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GNVEDICreateInterchangeAction is an Action object that
 * creates an EDI Interchange object.
 */

public class GNVEDICreateInterchangeAction
    extends GNVEDIAction
{


    public GNVEDICreateInterchangeAction(final String actionTypeName, final GNVActionComponent oParent)
    {
        super(actionTypeName, oParent);
        // New actions get a default interchange name from a message text.
        setInterchangeName(new GNVEDIMessage("rtEDI000702").getText());
    }

    public GNVEDICreateInterchangeAction(final String actionTypeName, final GNVActionComponent oParent, final Element oActionElement)
    {
        super(actionTypeName, oParent, oActionElement);
        readFromDOM(oActionElement);
    }

    /**
     * Copy constructor used by clone; all fields are copied, including the multi-group flag.
     */
    public GNVEDICreateInterchangeAction(final GNVEDICreateInterchangeAction oAction)
    {
        super(oAction.getActionTypeName(), oAction);
        setInterchangeName(oAction.getInterchangeName());
        setMetadataName(oAction.getMetadataName());
        setSourceExprType(oAction.getSourceExprType());
        setSourceContext(oAction.getSourceContext());
        setSourceExpr(oAction.getSourceExpr());
        setMultiGroup(oAction.getMultiGroup());
    }

    /**
     * Constructs this object from an XML dom.
     */
    protected boolean readFromDOM(final Element oActionElement)
    {
        Element oInterchangeElement = GNVBase.getSubElement(oActionElement, "XEDI");

        setInterchangeName(GNVBase.getSubElementString(oInterchangeElement,"XEDINAME", null));
        setMetadataName(GNVBase.getSubElementString(oInterchangeElement,"XEDIMETADATA", null));
		
        // A missing XMULTIGROUP element reads as false; only the exact text "true" turns it on.
        setMultiGroup(GNVBase.getSubElementString(oInterchangeElement, "XMULTIGROUP", "false").equals("true"));
        
        Element oSourceElement = GNVBase.getSubElement(oInterchangeElement, "XMAPSOURCE");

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
        super.writeObjectToDOM(oActionElement);
        Element oInterchangeElement = GNVBase.createSubElement(oActionElement, "XEDI");
        
        GNVBase.createSubElement(oInterchangeElement,"XEDINAME", getInterchangeName());
        GNVBase.createSubElement(oInterchangeElement,"XEDIMETADATA", getMetadataName());
        // String.valueOf writes "true" or "false", which readFromDOM parses back.
        GNVBase.createSubElement(oInterchangeElement,"XMULTIGROUP", String.valueOf(getMultiGroup()));
        Element oSourceElement = GNVBase.createSubElement(oInterchangeElement, "XMAPSOURCE");

        GNVBase.createSubElement(oSourceElement, "XMAPTYPE",Integer.toString(getSourceExprType()));
        GNVBase.createSubElement(oSourceElement, "XMAPCONTEXT",getSourceContext());
        GNVBase.createSubElement(oSourceElement, "XMAPEXPR", getSourceExpr());

        return oActionElement;
    }

    
    GNVEDIComponent getEDIComponent() {
    	return (GNVEDIComponent) getComponent();
    }
    
    /**
     * apply this action.  This action creates an interchange object in
     * the Script.
     */
    public void apply()
        throws GNVException
    {
        final String sExpr = getSourceScript();
        // Only the first node of the result is used; an empty result passes null to the
        // interchange.
        final Element oSourceElement =(Element)(((NodeList)getComponent().evaluateObjectExpression(sExpr)).item(0));
        
        final GNVEDIInterchange oEDIInterchange =
        	new GNVEDIInterchange(
        		getInterchangeName(),
                getEDIComponent(),
                oSourceElement,
                getComponent().evaluateExpression(getMetadataName()),
                getMultiGroup());

        try
        {
            if(GNVXObject.evaluateViaRhino())
            {
                final Scriptable oScriptable =
                        getEDIComponent().getScriptScope();
                // The interchange is bound under its name in the active script engine before it is
                // published on the component.
                oScriptable.put(getInterchangeName(), 
                                oScriptable, 
                                oEDIInterchange);
            }else
            {
                Evaluator oEvaluator =
                    getEDIComponent().getEvaluator().getEvaluator();
                ESWrapper oESInterchange =
                    new ESWrapper(oEDIInterchange, oEvaluator, true);
                oEvaluator.getGlobalObject().putHiddenProperty(getInterchangeName(),
                                                   oESInterchange);
            }
            // Publishing and notification happen only if the binding did not throw.
            this.publishEDIInterchange(oEDIInterchange);
            this.actionApplied(this, oEDIInterchange);
        }
        catch(final EcmaScriptException oException)
        {
            throw new GNVEDIException("rtEDI000301", 
                                      new Object[]{getInterchangeName()}, 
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
        	(getMultiGroup() == false?
		         new GNVEDIMessage("rtEDI002001",
                                    new Object[] {getInterchangeName(),
                                                  getSourceDescription(),
                                                  getMetadataName()}) :
		        new GNVEDIMessage("rtEDI002002",
                                new Object[] {getInterchangeName(),
                                              getSourceDescription(),
                                              getMetadataName()})
                                              );

        return oMessage.getText();        
    }
    
    
    /**
     * clone this action.
     */
    public Object clone()
    {
        return new GNVEDICreateInterchangeAction(this);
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
        // Same "$context/expr" parsing as the group action, for example "$src/x" gives context
        // "src" and expression "x".
        if(sExpr.length() > 0 && sExpr.charAt(0) == '$')
        {
            int iIndex = sExpr.indexOf('/');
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
            // Any type other than 1 is treated as an XPath on the named context.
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
            oScript.append("<PROPERTY Name=XPathSourceExpr>$");
            oScript.append(getSourceContext());
            oScript.append("/");
            oScript.append(getSourceExpr());
            oScript.append("</PROPERTY>");
        }
        return(oScript.toString());
    }
    
	/**
	 * Returns the Interchange name
	 *
	 * @return            the interchange name
	 */
	public String getInterchangeName()
	{
		return(msInterchangeName);
	}

				   
	public void setInterchangeName(final String sInterchangeName)
	{
		msInterchangeName = sInterchangeName.intern();
	}

	/**
	 * Returns the metadata name
	 *
	 * @return            the metadata name
	 */
	public String getMetadataName()
	{
		return msMetadataName;
	}

				   
	public void setMetadataName(final String sMetadataName)
	{
		msMetadataName = sMetadataName.intern();
	}
	

	public boolean getMultiGroup()
	{
		return(mbMultiGroup);
	}
	
	public void setMultiGroup(boolean bOnOff)
	{
		mbMultiGroup = bOnOff;
	}
	
   /**
     * Publishes the current EDI Interchange for runtime access
     *
     * @param oEDIInterchange the interchange to publish
     */
    private void publishEDIInterchange(final GNVEDIInterchange oEDIInterchange)
    {
        getEDIComponent().addEDIInterchange(oEDIInterchange);
    }
    
    private String msInterchangeName = "";
    private String msMetadataName = "";
    private boolean mbMultiGroup = false;
    
    private String msSourceExpr = "";
    private String msSourceContext = "";
    private int miSourceExprType = 0;
}
