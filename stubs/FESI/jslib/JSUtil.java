// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.jslib;

import FESI.Data.JSGlobalWrapper;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

public class JSUtil {
    /** Makes an evaluator with the extensions of the given class names loaded, in order. */
    public static JSGlobalObject makeEvaluator(String[] extensions) throws JSException {
        Evaluator evaluator = new Evaluator();
        for (int i = 0; i < extensions.length; i++) {
            try {
                evaluator.addExtension(extensions[i]);
            } catch (EcmaScriptException e) {
                throw new JSException(e.getMessage(), e);
            }
        }
        return new JSGlobalWrapper(evaluator.getGlobalObject(), evaluator);
    }
}
