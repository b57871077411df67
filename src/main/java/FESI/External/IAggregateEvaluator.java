package FESI.External;

import FESI.AST.Node;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EcmaScriptEvaluateVisitor;

/**
 * Decides which method calls in a script are aggregates (sum, count, ...) and evaluates them;
 * the arguments of an aggregate call reach it unevaluated, as a node that the evaluator's
 * visitor evaluates once per item.
 */
public interface IAggregateEvaluator {
    boolean isAggregateFunction(ESValue object, String functionName);

    /**
     * The arguments arrive as the raw node and are evaluated once per item through the visitor
     * given to setScriptEvaluateVisitor.
     */
    ESValue evaluateAggregate(ESValue object, String functionName, Node arguments) throws EcmaScriptException;

    void setScriptEvaluateVisitor(EcmaScriptEvaluateVisitor visitor);

    EcmaScriptEvaluateVisitor getScriptEvaluateVisitor();

    /**
     * Lets callers tell whether an aggregate evaluation is currently running.
     */
    boolean isEvaluatingAggregate();
}
