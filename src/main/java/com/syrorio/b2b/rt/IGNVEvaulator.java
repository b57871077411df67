package com.syrorio.b2b.rt;

import FESI.Data.ESObject;
import FESI.jslib.JSGlobalObject;

/**
 * Interface describing a standard evaluator.
 *
 */

public interface IGNVEvaulator
{
    /**
     * Get the evaluator
     *
     * @exception GNVException general error when obtaining the evaluator.
     */
    public JSGlobalObject getEvaluator() throws GNVException;

    /**
     * Evaluate the expression and return the result
     *
     * @param asExpression The supplied expression.
     * @exception GNVException general error when expression evaluates.
     */
    public String evaluateExpression(String asExpression) throws GNVException;

    /**
     * Evaluate the expression and return the result
     *
     * @param asExpression The supplied expression.
     * @param aExprxnScope The expression scope
     * @exception GNVException general error when expression evaluates.
     */
    public String evaluateExpression(String asExpression,
            ESObject aExprxnScope) throws GNVException;

    /**
     * Evaluate the expression and return the result
     *
     * @param asExpression The supplied expression.
     * @exception GNVException general error when expression evaluates.
     */
    public Object evaluateObjectExpression(String asExpression)
            throws GNVException;

    /**
     * Evaluate the expression and return the result
     *
     * @param asExpression The supplied expression.
     * @exception GNVException general error when expression evaluates.
     */
    public boolean evaluateBooleanExpression(String asExpression)
            throws GNVException;
}
