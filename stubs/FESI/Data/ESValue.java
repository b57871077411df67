// Stand-in for the FESI EcmaScript interpreter API, written from the project's callers; scripts run on Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;

/** A script value. The function-call markers are read by IGNVFESIErrorReporter. */
public abstract class ESValue {
    private String functionName = "";
    private boolean valueFromReturn;
    private boolean valueFromFunctionCall;

    /** @return the value as a Java object (String, Double, Boolean, null, or the wrapped object) */
    public abstract Object toJavaObject();

    public abstract boolean booleanValue();

    public abstract double doubleValue();

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        throw new EcmaScriptException("'" + this + "' is not a function");
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String name) {
        functionName = name;
    }

    public boolean isValueFromReturn() {
        return valueFromReturn;
    }

    public void setValueFromReturn(boolean flag) {
        valueFromReturn = flag;
    }

    public boolean isValueFromFunctionCall() {
        return valueFromFunctionCall;
    }

    public void setValueFromFunctionCall(boolean flag) {
        valueFromFunctionCall = flag;
    }
}
