// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Extensions;

import FESI.Data.RhinoBridge;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoFile;

import org.mozilla.javascript.Context;

/**
 * Loaded by name with the product's evaluators. It gives scripts the class File, the one the
 * Rhino evaluator defines (GNVRhinoFile), in the evaluator's global scope.
 */
public class FileIO extends Extension {
    public void initializeExtension(Evaluator evaluator) throws EcmaScriptException {
        Context cx = RhinoBridge.enter();
        try {
            GNVRhinoFile.init(cx, evaluator.getRhinoBridge().getGlobalScope(), false);
        } catch (Exception e) {
            throw new EcmaScriptException("Cannot define File: " + e, e);
        } finally {
            Context.exit();
        }
    }
}
