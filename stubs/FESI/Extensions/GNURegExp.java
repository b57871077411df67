// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Interpreter.Evaluator;

/**
 * Loaded by name with the product's evaluators. It adds nothing: RegExp and regular
 * expression literals are Rhino's own.
 */
public class GNURegExp extends Extension {
    public void initializeExtension(Evaluator evaluator) {
    }
}
