/*
 * Declares expression evaluation that returns a string, a general object or a boolean, with one
 * string variant that evaluates against a given Rhino Scriptable scope; getEvaluator exposes a
 * FESI global object.
 */
package com.syrorio.b2b.rt;

import FESI.jslib.JSGlobalObject;

import org.mozilla.javascript.Scriptable;

public interface IGNVEvaluator
{
	public JSGlobalObject getEvaluator() throws GNVException;

	public String evaluateExpression(String psExpression)
		 throws GNVException;

	public String evaluateExpression(String psExpression, Scriptable oScope)
		 throws GNVException;

	public Object evaluateObjectExpression(String psExpression)
		 throws GNVException;

	public boolean evaluateBooleanExpression(String psExpression)
		 throws GNVException;
}
