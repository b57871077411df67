/*
 * Connects the FESI script interpreter to aggregate functions. The interpreter asks
 * isAggregateFunction whether a call on a value is an aggregate, and evaluateAggregate then passes
 * that call to the GNVESWrapper together with the stored visitor. The visitor must be set before
 * evaluation. The evaluating-aggregate flag marks that an aggregate is in progress.
 */
package com.syrorio.b2b.rt;

import FESI.AST.Node;
import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.External.IAggregateEvaluator;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;

import com.syrorio.b2b.rt.js.fesibinding.GNVESWrapper;

public class GNVAggregateEvaluator implements IAggregateEvaluator
{
	private EcmaScriptEvaluateVisitor mVisitor;
	private GNVActionComponent mComponent;
	private boolean mbEvaluatingAggregate;
	
	public void setComponent(GNVActionComponent component)
	{
		mComponent = component;
	}
	
	public GNVActionComponent getComponent()
	{
		return mComponent;
	}

	public void setScriptEvaluateVisitor(EcmaScriptEvaluateVisitor visitor)
	{
		mVisitor = visitor;
	}

	public EcmaScriptEvaluateVisitor getScriptEvaluateVisitor()
	{
		return mVisitor;
	}

	public boolean isEvaluatingAggregate()
	{
		return mbEvaluatingAggregate;
	}

	public void setEvaluatingAggregate(boolean bFlag)
	{
		mbEvaluatingAggregate = bFlag;
	}

	public ESValue evaluateAggregate(ESValue arg1, String arg2, Node arg3) throws EcmaScriptException
	{
		// Only wrapped host objects support aggregates. Any other value yields the script null
		// instead of an error.
		if (!(arg1 instanceof GNVESWrapper))
		{
			return ESNull.theNull;
		}
		GNVESWrapper wrapper = (GNVESWrapper)arg1;
		// Saves the previous flag and restores it in finally. Nested aggregates then keep the
		// outer state, and an exception still leaves the flag as it was.
		boolean bPrev = isEvaluatingAggregate();
		setEvaluatingAggregate(true);
		Object[] args = null;
		try
		{
			return wrapper.evaluateAggregate(mVisitor, arg2, arg3);
		}
		finally
		{
			setEvaluatingAggregate(bPrev);
		}
	}

	public boolean isAggregateFunction(ESValue arg1, String arg2)
	{
		if (!(arg1 instanceof GNVESWrapper))
		{
			return false;
		}
		// Names match case-insensitively, so "Sum" and "COUNT" qualify. A null name is not an
		// aggregate.
		boolean bAggFunc = arg2 != null && 
			(arg2.equalsIgnoreCase("sum") || 
			 arg2.equalsIgnoreCase("min") || 
			 arg2.equalsIgnoreCase("max") || 
			 arg2.equalsIgnoreCase("avg") || 
			 arg2.equalsIgnoreCase("where") || 
			 arg2.equalsIgnoreCase("count"));

		if (bAggFunc)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
