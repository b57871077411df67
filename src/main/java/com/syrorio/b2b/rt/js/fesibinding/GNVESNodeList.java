/*
 * Holds a list of DOM nodes that serves both as a FESI script value and as a DOM NodeList, and it
 * is its own wrapped Java object. DOM callers read items as Node; script code reads them through
 * getESItem, which wraps each node with normalizeValue. XPath applies a pattern to every node and
 * folds the results by type. evaluateAggregate evaluates a script argument once per node, with
 * that node pushed on the scope chain. The string, number and default values all come from the
 * first node.
 */
package com.syrorio.b2b.rt.js.fesibinding;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.GNVAggregateValue;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVNodeList;
import com.syrorio.b2b.rt.action.GNVRepeatAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class extends GNVESWrapper and wraps a list of DOM nodes,
 * so that it can act both as a script value and as a NodeList.
 */
public class GNVESNodeList extends GNVESWrapper implements NodeList
{

    /**
     * This constructor calls the superconstructor with no wrapped object;
     * the wrapper then wraps this instance itself.
     * 
     * @param fesi
     *            a Evaluator object
     * @param list
     *            a NodeList object
     */
    public GNVESNodeList(Evaluator fesi, NodeList list)
    {
        // null is passed because this instance cannot be referred to in the super call;
        // setJavaObject(this) at the end then makes the wrapper wrap itself.
        super(null, fesi, true);
        
		// The nodes are copied into a new list, so later changes to the source NodeList are not
		// seen here.
		mNodeList = new ArrayList(list.getLength());
		
		for (int i = 0; i < list.getLength(); i++)
		{
		    mNodeList.add(list.item(i));
		}
		
		setJavaObject(this);
    }

    /**
     * This constructor calls the superconstructor with no wrapped object;
     * the wrapper then wraps this instance itself.
     * 
     * @param fesi
     *            a Evaluator object
     * @param aList
     *            a List object
     */
    public GNVESNodeList(Evaluator fesi, List aList)
    {
        super(null, fesi, true);
        
		// The given list is kept, not copied, so changes to it show through; its elements must be
		// Node objects because item casts them.
		mNodeList = aList;
		
		setJavaObject(this);
    }
    
	public Enumeration getProperties()
	{
		return Collections.enumeration(mNodeList);
	}
	
    /**
     * @see org.w3c.dom.NodeList#getLength()
     */
    public int getLength()
    {
        return mNodeList.size();
    }

    /**
     * @see org.w3c.dom.NodeList#item(int)
     */
    public Node item(int aiIndex)
    {
        Node result = null;
        // An index outside 0 to size-1 throws a RuntimeException carrying the rt004401 message
        // built from the index and the size, rather than returning null.
        if (aiIndex >= 0 && aiIndex < mNodeList.size())
        {
            result = (Node) mNodeList.get(aiIndex);
        }
        else
        {
            GNVException e = new GNVException("rt004401", new Object[] {new Integer(aiIndex), new Integer(mNodeList.size())});
            throw new RuntimeException(e.getMessage());                   
        }
        return result;
    }

	public GNVESNode getESItem(int aiIndex) throws EcmaScriptException
	{
		GNVESNode result = null;
		// Out of range returns null here instead of throwing, because the bounds are checked
		// before item is called; the cast requires normalizeValue to turn a Node into a GNVESNode.
		if (aiIndex >= 0 && aiIndex < mNodeList.size())
		{
			Node ln = item(aiIndex);
			result = (GNVESNode) normalizeValue(ln, getEvaluator());
		}
		return result;
	}

    public Object getObject()
    {
        // Returns a new enumeration over the nodes on each call, not the list itself.
        return Collections.enumeration(mNodeList);
    }
    
    
	public ESValue XPath(String asPattern) throws EcmaScriptException
	{
		ESValue lReturnValue = null;
		
		// On an empty list no node is evaluated and the result is null.
		for (int i = 0; i < getLength(); i++)
		{
			GNVESNode lESNode = getESItem(i);
			ESValue lValue = lESNode.XPath(asPattern);

			// Results are folded left to right: strings concatenate (a then b gives ab), numbers
			// add (2 and 3 give 5), booleans combine by and, and node lists join in order.
			if (lReturnValue == null)
			{
				lReturnValue = lValue;
			}
			else
			{
				// check if type of returned value is the same for all nodes
				if (!lReturnValue.getClass().getName().equals(lValue.getClass().getName()))
				{
					// Error: Attempt to return sequence of heterogeneous data types.
					GNVException e = new GNVException("rt004402");
					// Every node must return a value of the same class as the first result, or the
					// whole call fails with rt004402.
					throw new EcmaScriptException(e.getMessage());
				}
				if (lReturnValue instanceof ESString)
				{
					ESString lRet1 = (ESString) lReturnValue;
					ESString lVal = (ESString) lValue;
					lReturnValue = new ESString(lRet1.toString() + lVal.toString());
				}
				else if (lReturnValue instanceof ESNumber)
				{
					ESNumber lRet1 = (ESNumber) lReturnValue;
					ESNumber lVal = (ESNumber) lValue;
					
					lReturnValue = new ESNumber(lRet1.doubleValue() + lVal.doubleValue());
				}
				else if (lReturnValue instanceof ESBoolean)
				{
					ESBoolean lRet1 = (ESBoolean) lReturnValue;
					ESBoolean lVal = (ESBoolean) lValue;
					lReturnValue = ESBoolean.makeBoolean(lRet1.booleanValue() && lVal.booleanValue());
				}
				else if (lReturnValue instanceof GNVESNodeList)
				{
					GNVESNodeList lRet1 = (GNVESNodeList) lReturnValue;
					GNVESNodeList lVal = (GNVESNodeList) lValue;
					// No duplicates are removed, so a node reached from two context nodes appears
					// twice in the merged list.
					Vector lMergedVector = new Vector(lRet1.getLength() + lVal.getLength());
					
					for (int ii = 0; ii < lRet1.getLength(); ii++)
					{
						lMergedVector.addElement(lRet1.item(ii));
					}
					
					for (int ii = 0; ii < lVal.getLength(); ii++)
					{
						lMergedVector.addElement(lVal.item(ii));
					}

					GNVNodeList lNewList = new GNVNodeList(lMergedVector);
					
					GNVESNodeList lRetList = new GNVESNodeList(getEvaluator(), lNewList);
					
					lReturnValue = lRetList;
				}
				else
				{
					// Error: xpath return value is some other unexpected type
					GNVException e = new GNVException("rt004403", new Object[] {lReturnValue.getClass().getName(), lValue.getClass().getName()});
					// Other value kinds cannot be merged and raise rt004403 with both class names;
					// a list with a single node returns such a value unmerged.
					throw new EcmaScriptException(e.getMessage());
				}
			}
		}
		return lReturnValue;
	}

	public ESValue evaluateAggregate(EcmaScriptEvaluateVisitor aVisitor, String asAggregateName, FESI.AST.Node aFuncParamNode) throws EcmaScriptException
	{
		// The aggregate name is mapped to a numeric type by GNVRepeatAction; every type other than
		// 6 folds values into a single number.
		int liAggrType = GNVRepeatAction.getAggregateType(asAggregateName);
		// type 6 filters the nodes whose argument evaluates to true
		if (liAggrType == 6)
		{
			Vector lV = new Vector();
			for (int i = 0; i < mNodeList.size(); i++)
			{
			    GNVESNode lCurrentNode = getESItem(i);
			    // Pushing the node lets the argument expression see it, and the finally block pops
			    // it so the scope chain stays balanced even when evaluation throws.
			    getEvaluator().pushScopeChain(lCurrentNode);
			    try
    			{
    				// now evaluate the aggregate
    				ESValue[] lValues = (ESValue[]) aFuncParamNode.jjtAccept(aVisitor, new Object());
    				// The argument expression is evaluated again for each node, and only its first
    				// value is used.
    				if (lValues.length > 0)
    				{
    					if (lValues[0] != null)
    					{
    						// For a node-list argument the node is kept when any of its items
    						// reads exactly true; for any other value, the value's own string must
    						// be true.
    						if (lValues[0] instanceof GNVESNodeList)
    						{
    							GNVESNodeList lArgList = (GNVESNodeList) lValues[0];
    							for (int liArgIndex = 0; liArgIndex < lArgList.getLength(); liArgIndex++)
    							{
    								GNVESNode lArgNode = lArgList.getESItem(liArgIndex);
    								if (lArgNode.toString().equals("true"))
    								{
    									// The DOM node itself is collected, not its script
    									// wrapper.
    									lV.addElement(lCurrentNode.getObject());
    									break;
    								}
    							}
    						}
    						else
    						{
    							if (lValues[0].toString().equals("true"))
    								lV.addElement(lCurrentNode.getObject());
    						}
    					}
    				}
			    }
			    finally
			    {
			        getEvaluator().popScopeChain();
			    }
			}
			
			// When no node matches, the result is ESNull rather than an empty list.
			if (lV.size() > 0)
			{
				GNVNodeList lList = new GNVNodeList(lV);
	
				// Return the selected, to be filtered
				// list of nodes based on xpath test
				GNVESNodeList lReturnList = new GNVESNodeList(getEvaluator(), lList);
	
				return lReturnList;
			}
			else
			{
				return ESNull.theNull;
			}
		}
		else
		{
			// run the aggregate
			GNVAggregateValue lCurrentValue = new GNVAggregateValue(liAggrType);
			for (int i = 0; i < mNodeList.size(); i++)
			{
			    GNVESNode lCurrentNode = getESItem(i);
                try
                {
    			    getEvaluator().pushScopeChain(lCurrentNode);
    			    
    				// now evaluate the aggregate
    			    String lsNodeValue = null;
    			    ESValue[] lValues = (ESValue[]) aFuncParamNode.jjtAccept(aVisitor, new Object());
    			    if (lValues.length > 0)
    			    {
    			    	ESValue lNodeValue = lValues[0];
    			    	if (lNodeValue != null)
    			    	{				    		
    			    		// Each item of a node-list argument is fed in as a separate value, so
    			    		// a node whose argument yields three items adds three values.
    			    		if (lNodeValue instanceof GNVESNodeList)
    			    		{
    			    			GNVESNodeList lArgList = (GNVESNodeList) lNodeValue;
    			    			for (int liArgIndex = 0; liArgIndex < lArgList.getLength(); liArgIndex++)
    			    			{
    			    				GNVESNode lArgNode = lArgList.getESItem(liArgIndex);
    			    				lsNodeValue = lArgNode.toString();
    			    				lCurrentValue.calculateRunningValue(lsNodeValue);
    			    			}								    		
    			    		}
    			    		else
    			    		{
    			    			lsNodeValue = lNodeValue.toString();
    			    			lCurrentValue.calculateRunningValue(lsNodeValue);
    			    		}
    			    	}
    			    }
    			    else
    			    {
    			    	// no data passed, use the node's own value
    			    	lsNodeValue = lCurrentNode.toString();
    			    	lCurrentValue.calculateRunningValue(lsNodeValue);
    			    }
                }
                finally
                {
                    getEvaluator().popScopeChain();
                }
			}
			// The result is always a script number built from the final aggregate; on an empty
			// list no value is fed in at all.
			return new ESNumber(lCurrentValue.getFinalAggregate());			
		}	   
	}

    public String toString()
    {
        String lsReturn = "";
		try
		{
			// The list's string value is that of its first node; an empty list gives an empty
			// string because getESItem returns null.
			GNVESNode lArgNode = getESItem(0);
			if (lArgNode != null)
				lsReturn = lArgNode.toString();
		}
		catch (EcmaScriptException e)
		{
			// A script error while wrapping the first node also gives an empty string.
			lsReturn = "";
		}
        return lsReturn;
    }

	public ESNumber toNumber()
	{
	    String lsString = toString();
	    // Blank text counts as 0 and text that does not parse as a double counts as NaN; for
	    // example 12.5 gives 12.5 and abc gives NaN.
	    if (lsString.trim().length() == 0)
	        return new ESNumber(0.0);
	    
	    double value;
		try
		{
			value = Double.valueOf(lsString).doubleValue();
		}
		catch (NumberFormatException e)
		{
			value = Double.NaN;
		}
						
		return new ESNumber(value);
	}

	public boolean exists()
	{
		// True as soon as the list holds at least one node.
		return mNodeList.size() > 0;
	}

    public ESValue getDefaultValue(int hint) throws EcmaScriptException
    {
        // Whatever hint is asked for, the default value is the first node's string.
        return new ESString(toString());
    }

	public void setCDataValue(String asValue) throws EcmaScriptException
	{
		// Only the first node's character data is set, so the list must not be empty.
		GNVESNode lNode = getESItem(0);
		lNode.setCDataValue(asValue);
	}
	
	public ESValue createXPath(String asPattern) throws EcmaScriptException
	{
		// An empty list has no context node, so the call fails with an EcmaScriptException;
		// otherwise the path is created from the first node only.
		if (getLength() == 0)
			throw new EcmaScriptException("Invalid CreateXPathExpression. Empty Node List encountered");
		GNVESNode lContextNode = getESItem(0);
		return lContextNode.createXPath(asPattern);
	}

	/**
	 * Elements are DOM Nodes; the list is set by a constructor and never replaced afterwards.
	 */
	private List mNodeList;
}
