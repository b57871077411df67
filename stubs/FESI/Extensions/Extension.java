// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/** Adds objects or functions to an evaluator when it loads the extension (Evaluator.addExtension). */
public abstract class Extension {
    public abstract void initializeExtension(Evaluator evaluator) throws EcmaScriptException;
}
