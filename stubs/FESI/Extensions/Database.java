// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Interpreter.Evaluator;

/**
 * Loaded by name with the product's evaluators. It adds no objects: no script or class of the
 * product uses database objects from scripts.
 */
public class Database extends Extension {
    public void initializeExtension(Evaluator evaluator) {
    }
}
