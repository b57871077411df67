package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/** Turns Java objects into script values; registered on ESLoader in place of its own wrapping. */
public interface INormalizeValueFactory {
    /**
     * Receives the evaluator doing the conversion and may throw a script exception when the object
     * cannot be turned into a value.
     */
    ESValue normalizeValue(Object object, Evaluator evaluator) throws EcmaScriptException;
}
