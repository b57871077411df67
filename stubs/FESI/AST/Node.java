// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.AST;

import FESI.Interpreter.EcmaScriptEvaluateVisitor;

/** A piece of a parsed program. */
public interface Node {
    /**
     * Evaluates this piece with the visitor's evaluator, under its current scope chain. For the
     * arguments of an aggregate call the result is an ESValue[] holding their values.
     */
    Object jjtAccept(EcmaScriptEvaluateVisitor visitor, Object data);
}
