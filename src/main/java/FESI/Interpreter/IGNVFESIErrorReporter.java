package FESI.Interpreter;

import FESI.Data.ESValue;

/**
 * Told by the evaluator about the value of each expression it evaluates, so that deprecated
 * uses (type 1: a function value used without an explicit return) can be reported.
 */
public interface IGNVFESIErrorReporter {
    /**
     * Called once per evaluated expression; errorType tells which deprecated use the value shows.
     */
    void reportError(ESValue value, int errorType);
}
