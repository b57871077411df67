// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Data.RhinoBridge;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoDatabase;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoRowSet;

import org.mozilla.javascript.Context;

/**
 * Loaded by name with the product's evaluators. It gives scripts the classes Database and RowSet,
 * the ones the Rhino evaluator defines (GNVRhinoDatabase, GNVRhinoRowSet), in the evaluator's
 * global scope.
 */
public class Database extends Extension {
    public void initializeExtension(Evaluator evaluator) throws EcmaScriptException {
        Context cx = RhinoBridge.enter();
        try {
            GNVRhinoDatabase.init(cx, evaluator.getRhinoBridge().getGlobalScope(), false);
            GNVRhinoRowSet.init(cx, evaluator.getRhinoBridge().getGlobalScope(), false);
        } catch (Exception e) {
            throw new EcmaScriptException("Cannot define Database: " + e, e);
        } finally {
            Context.exit();
        }
    }
}
