/*
 * Runs one SAP function call as an action of a SAP component: apply hands the parent RFC action to
 * the component's SAP wrapper, fills request data, executes, then builds the response document.
 * The parent action must be set through setParentAction before apply, since it is the only state
 * the steps share.
 */
package com.syrorio.b2b.ee.sap.rt;

import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVDefaultAction;
import com.syrorio.b2b.rt.action.IGNVGemAction;

import org.w3c.dom.Element;

public class GNVSAPExecuteRFCAction extends GNVDefaultAction
{
    GNVSAPRFCAction mParentAction = null;
    
    public GNVSAPExecuteRFCAction(String actionTypeName, GNVActionComponent actionComponent)
    {
        super(actionTypeName, actionComponent);
    }

    public GNVSAPExecuteRFCAction(String actionTypeName, GNVActionComponent actionComponent, Element element)
    {
        super(actionTypeName, actionComponent, element);
    }

    public GNVSAPExecuteRFCAction(GNVSAPExecuteRFCAction origAction)
    {
        super(origAction.getActionTypeName(), origAction);
    }

    /**
     * Nothing is read from the element; true is returned so loading always succeeds.
     */
    protected boolean readFromDOM(Element element)
    {
        return true;
    }

    public Element writeObjectToDOM(Element element)
    {
        return element;
    }

    public String getDescription()
    {
		String sCompName = "<PROPERTY Name=ExecuteSAPFunction></PROPERTY>";
		GNVSAPMessage msg = new GNVSAPMessage("rtSAP000402",new Object[]{sCompName});
		return msg.getText();
	}

    public void apply()
    throws GNVException
    {
        // The parent action is set on the wrapper again before each of the three steps (request
        // data, execution, response document), so every step runs with that action.
        try
        {
            getSAPComponent().getSAPWrapper().setSAPAction(getParentAction());
            getSAPComponent().getSAPWrapper().setSAPRequestData();
            getSAPComponent().getSAPWrapper().setSAPAction(getParentAction());
            getSAPComponent().getSAPWrapper().execute();
            getSAPComponent().getSAPWrapper().setSAPAction(getParentAction());
            getSAPComponent().getSAPWrapper().setSAPResponseDoc();
        }
        catch (GNVException sapExc)
        {
            // Any GNVException from these steps is wrapped under one SAP error key, keeping the
            // original as cause.
            throw new GNVSAPException("rtSAP000401", sapExc);
        }
    }

    public Object clone()
    {
        GNVSAPExecuteRFCAction clonedAction = new GNVSAPExecuteRFCAction(this);
        return clonedAction;
    }

    /**
     * Always returns null; this action has no nested actions to search.
     */
    public IGNVGemAction find(String actionTypeName)
    {
        IGNVGemAction searchedAction = null;
        
		return searchedAction;
    }
    
    /**
     * Gets the SAPComponent that holds this action.
     * @return the component that holds this action
     */
    public GNVSAPComponent getSAPComponent()
    {
        // The cast assumes the holding component is a GNVSAPComponent; any other type throws
        // ClassCastException.
        return (GNVSAPComponent) getComponent();
    }

    /**
     * Gets the SAP Parent Action.
     * @return the SAP Parent Action
     */
    public GNVSAPRFCAction getParentAction()
    {
        return mParentAction;
    }
    
    /**
     * Sets the SAP Parent Action.
     * @param parentAction SAP Parent Action.
     */
    public void setParentAction(GNVSAPRFCAction parentAction)
    {
        mParentAction = parentAction;
    }

    /**
     * Returns false. You cannot delete this action from the SAPComponent.
     */
	public boolean isDeletableAction()
	{
		return false;
	}
}
