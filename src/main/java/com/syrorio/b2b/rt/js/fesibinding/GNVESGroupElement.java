package com.syrorio.b2b.rt.js.fesibinding;

import FESI.AST.Node;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.action.GNVGroupRepeatAction;
import com.syrorio.b2b.rt.js.IGNVJSGroupElement;

import org.w3c.dom.Element;

/**
 * Script view of the group node of a repeat action. Names of nodes the action knows are resolved
 * before normal element properties.
 */
public class GNVESGroupElement extends GNVESElement implements IGNVJSGroupElement
{
	private GNVGroupRepeatAction mGroupRepeatAction;
	private int miIndex;
	
	public GNVESGroupElement(Evaluator evaluator, GNVGroupRepeatAction aGroupAction) throws EcmaScriptException
	{
		super(evaluator, (Element) aGroupAction.getGroupNode());
		mGroupRepeatAction = aGroupAction;
		miIndex = 0;
	}
	
	/**
	 * A name the action resolves to a node hides any element property of the same name.
	 */
	public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException
	{
		// get the node associated with the action.
		Element lElement = (Element) mGroupRepeatAction.getNode(propertyName);
		if (lElement != null)
		{
			return new GNVESElement(getEvaluator(), lElement);
		}
		// A failed lookup returns Java null instead of the script null, so callers must handle
		// both.
		try {
			return super.getProperty(propertyName, hash);
		}
		catch (EcmaScriptException e)
		{
			return null;
		}
	}
	
	public Element getParent()
	{
		return (Element) mGroupRepeatAction.getGroupNode().getParentNode();
	}
	
	/**
	 * Pushing this element onto the scope chain lets bare names in the aggregate argument resolve
	 * through getProperty above.
	 */
	public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor aVisitor, String asAggregateName, Node aFuncParamNode)
	{
		ESValue lVal = null;
    	getEvaluator().pushScopeChain(this);
    	try
		{
    		lVal = mGroupRepeatAction.calculateAggregate(asAggregateName, aFuncParamNode);
		}
		finally
		{
			// need to pop it from the stack
			getEvaluator().popScopeChain();
			if (lVal == null)
				lVal = ESNull.theNull;
		}
		return lVal;
	}
	
	public ESNumber countOfElement(String propertyName)
	{
		return super.countOfElement(propertyName);
	}
	
    /**
     * Return the index of this node.
     * @return The index of this node from the parent list of nodes (if available)
     */
    public int getIndex()
    {
        return miIndex;
    }
    
    /**
     * Set the index for this node
     * @param aiIndex the new index
     */
    public void setIndex(int aiIndex)
    {
        miIndex = aiIndex;
    }    


}
