// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.External.IEcmaExternalLoader;
import FESI.Interpreter.Evaluator;

import java.util.Vector;

/**
 * The global object of an evaluator: the scope scripts run in. Names put here come first, then
 * Rhino's standard objects (Math, String, parseInt, ...); a name still unknown to a script is
 * asked of the external loaders.
 */
public class GlobalObject extends ESObject {
    final Vector loaders = new Vector();

    public GlobalObject(Evaluator evaluator) {
        super(evaluator);
    }

    public String getESClassName() {
        return "global";
    }

    public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
        ESValue value = super.getProperty(propertyName, hash);
        if (value == null) {
            RhinoBridge rhino = evaluator.getRhinoBridge();
            Object standard = rhino.standard.get(propertyName, rhino.standard);
            if (standard != org.mozilla.javascript.Scriptable.NOT_FOUND) {
                value = rhino.toES(standard);
            }
        }
        return value;
    }

    /** @return the function an external loader gives for the name, or null */
    ESValue loadExternal(String name) throws EcmaScriptException {
        for (int i = 0; i < loaders.size(); i++) {
            ESValue value = ((IEcmaExternalLoader) loaders.elementAt(i)).evalExternalFunction(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
