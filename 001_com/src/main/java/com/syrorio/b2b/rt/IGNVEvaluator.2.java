package com.syrorio.b2b.rt;

import FESI.jslib.JSGlobalObject;

import com.novell.mozilla.javascript.Scriptable;

/**
 * IGNVEvaluator is an interface that provides methods to wrap access to an
 * Javascript evaluator.  This provides just the basic methods for providing the facilities for the
 * interpreting an JavaScript or related interpreted language.
 *
 */
public interface IGNVEvaluator {
  
  /**
   * Returns the current version of the JavaScript Evaluator being used so
   * that it can be interfaced directly.
   * @return Javascriptable used for evaluation of data 
   * @throws GNVException if evaluator is not available
   */
  public JSGlobalObject getEvaluator() throws GNVException;
  
  
  /**
   * Evaluate a general String that has been passed to the evaluator and return the output
   * as a String.  This is for data that needs to be returned to the user and turned
   * into a UNICODE format for transmission or viewing.
   * @param sExpression - the String aEntry that needs to be reviewed or evaluated
   * based on the interpreter that is being used.
   * @return String representation of the evaluation of the String after it has passed
   * through the JavaScript evaluator.
   * @throws GNVException if the evaluator is not available or stream is bad.
   */
  public String evaluateExpression (String sExpression) throws GNVException;

  /**
   * Evaluate a general String that has been passed to the evaluator and return the output
   * as a String.  This is for data that needs to be returned to the user and turned
   * into a UNICODE format for transmission or viewing. This adds a scope to the nodes so that the
   * statement can resolve namespaces if they exists within the probe; this should be
   * used when there is data residing within the XSL rather than the data.
   * @param sExpression - the String aEntry that needs to be reviewed or evaluated
   * based on the interpreter that is being used.
   * @param aScope - Scriptable set of nodes to use while resolving the expression
   * @return String representation of the evaluation of the String after it has passed
   * through the JavaScript evaluator.
   * @throws GNVException if the evaluator is not available or stream is bad.
   */
  public String evaluateExpression (String sExpression, Scriptable aScope)
                throws GNVException;
  
  
  
  /**
   * Evaluate a general String that has been passed to the evaluator and return the output
   * as a object (typically JavaScript object).  Typically used when a
   * JavaScript copy or other JavaScript object is needed to be retrieved
   * from an expression.
   * @param aString - the String aEntry that needs to be reviewed or evaluated
   * based on the interpreter that is being used.
   * @return the Javascript object for the text specified after being evaluating
   * by the JavaScript evaluator.  Otherwise return the literal representing the
   * String aEntry.
   * @throws GNVException if either the current token is invalid or if there is a
   * fatal error evaluating the String.
   */
  public Object evaluateObjectExpression (String aString) throws GNVException;
  
  /**
   * Evaluates a boolean expression using the JavaScript evaluator, and return
   * a response of true or false for the still.
   * @param aString - the String aEntry that needs to be reviewed or evaluated
   * based on the interpreter that is being used.
   * @return boolean true or false depending on the response from the evaluation of
   * the expression
   * @throws GNVException if the value returned is not boolean or the evaluator has
   * experienced a problem.
   */
  public boolean evaluateBooleanExpression (String aString) throws GNVException;

}
