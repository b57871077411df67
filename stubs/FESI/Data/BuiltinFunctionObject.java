// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/** A function written in Java: subclasses override callFunction, and doConstruct for "new". */
public class BuiltinFunctionObject extends ESObject {
    private final String functionName;
    private final int length;

    public BuiltinFunctionObject(ESObject functionPrototype, Evaluator evaluator, String functionName, int length) {
        // Ignores functionPrototype, which FESI makes this function's prototype.
        super(evaluator);
        this.functionName = functionName;
        this.length = length;
    }

    public String getESClassName() {
        return "Function";
    }

    public ESValue getProperty(String propertyName, int hash) throws FESI.Exceptions.EcmaScriptException {
        ESValue value = super.getProperty(propertyName, hash);
        if (value == null && propertyName.equals("length")) {
            value = new ESNumber(length);
        }
        return value;
    }

    public String toString() {
        return "function " + functionName + "() { [native code] }";
    }
}
