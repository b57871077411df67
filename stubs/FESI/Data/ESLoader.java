// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/** Turns Java values into script values. */
public class ESLoader {
    private static INormalizeValueFactory normalizer;

    /** Hands the wrapping of Java objects (not strings, numbers, booleans or arrays) to the factory. */
    public static void setNormalizeValue(INormalizeValueFactory factory) {
        normalizer = factory;
    }

    public static ESValue normalizeValue(Object value, Evaluator evaluator) throws EcmaScriptException {
        if (value == null) {
            return ESNull.theNull;
        } else if (value instanceof ESValue) {
            return (ESValue) value;
        } else if (value instanceof String || value instanceof Character) {
            return new ESString(value.toString());
        } else if (value instanceof Number) {
            return new ESNumber(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            return ESBoolean.makeBoolean(((Boolean) value).booleanValue());
        } else if (value.getClass().isArray()) {
            return new ESArrayWrapper(value, evaluator);
        }
        INormalizeValueFactory factory = normalizer;
        return factory != null ? factory.normalizeValue(value, evaluator) : new ESWrapper(value, evaluator);
    }

    /** As normalizeValue, but a string, number or boolean becomes a wrapped Java object; null stays null. */
    public static ESObject normalizeObject(Object value, Evaluator evaluator) throws EcmaScriptException {
        ESValue result = normalizeValue(value, evaluator);
        return value == null || result instanceof ESObject ? (ESObject) (value == null ? null : result)
                : new ESWrapper(value, evaluator);
    }
}
