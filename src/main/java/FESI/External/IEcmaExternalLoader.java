package FESI.External;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/** Asked by the evaluator for a global name that a script uses but does not define. */
public interface IEcmaExternalLoader {
    /** @return the function value for the name, or null if there is none */
    ESValue evalExternalFunction(String name) throws EcmaScriptException;
}
