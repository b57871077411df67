// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/** The prototype of the evaluator's functions: Rhino's Function.prototype. */
public class FunctionPrototype extends RhinoBridge.Native {
    public FunctionPrototype(Evaluator evaluator) {
        super(evaluator, evaluator.getRhinoBridge().functionPrototype);
    }
}
