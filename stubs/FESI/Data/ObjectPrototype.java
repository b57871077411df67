// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/** The prototype of the evaluator's objects: Rhino's Object.prototype. */
public class ObjectPrototype extends RhinoBridge.Native {
    public ObjectPrototype(Evaluator evaluator) {
        super(evaluator, evaluator.getRhinoBridge().objectPrototype);
    }
}
